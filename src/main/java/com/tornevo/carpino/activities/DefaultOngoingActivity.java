/*
 * Base screen for a ride in progress, shared by subclasses that supply the ride, the counterpart,
 * phone numbers, quick-message types and the cancel and next-view actions through abstract
 * methods. onCreate sets the layout, binds the map fragment, builds the quick-message texts and
 * loads the Config from preferences. onResume registers five broadcast listeners into a fresh
 * CompositeDisposable that onPause disposes, so they react only between those two calls, and then
 * replays any pending action from the launching intent or SessionManager. Actions, broadcasts and
 * API failures all end in dialogs. SweetAlertDialogs share the sweetAlertDialog field and
 * DialogHelper dialogs share mDialogSubscription, and each new dialog first replaces the previous
 * one held in its field.
 */
package com.tornevo.carpino.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.ActorInfo;
import com.tornevo.carpino.repository.LocalModel.CancellationReason;
import com.tornevo.carpino.repository.LocalModel.Config;
import com.tornevo.carpino.repository.LocalModel.EventMessage;
import com.tornevo.carpino.repository.LocalModel.OngoingMessageType;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.TalkMessage;
import com.tornevo.carpino.repository.remote.HttpExceptions.CancelRideException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NotAcceptableException;
import com.tornevo.carpino.repository.remote.HttpExceptions.PreconditionFailedException;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.tools.DialogHelper;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.ContentObservable;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.DefaultActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;
import com.tornevo.carpino.ui.activities.RatingActivity;
import com.tornevo.carpino.ui.fragments.OngoingMapFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses implement the abstract hooks below. getOngoingMessageTypes is called from inside this
 * class's onCreate, so it must not depend on state a subclass sets up after calling
 * super.onCreate.
 */
public abstract class DefaultOngoingActivity extends DefaultActivity implements View.OnClickListener {
    private static String TAG = DefaultOngoingActivity.class.getName();
    /**
     * Current ride. It may be null until a subclass sets it, or until onNewAction loads it from
     * the RIDE preference for cancel and complete actions. The payment listener and
     * shareRouteWithOtherApps read this field directly.
     */
    protected RideInfo mRideInfo;
    /**
     * Not null once onCreate has run, because getConfigIfNotNull falls back to a default Config.
     * showWaitCancelDialog reads its counterpart no-show time from here.
     */
    protected Config mConfig;
    /**
     * Looked up by id in initializeOngoingMap. It is null if the layout holds no fragment with
     * that id.
     */
    public OngoingMapFragment mOngoingMapFragment;

    //Rx
    protected Disposable mDialogSubscription; // Disposable for showing dialogs
    /**
     * Holds the broadcast listeners for one resumed period. It is created in onResume and handed
     * to DisposableManager in onPause.
     */
    private CompositeDisposable intentComposition; // Composition for receiving part of intents
    /**
     * True only between onResume and onPause. showTalkMessageDialog uses it to decide whether to
     * clear the talk message's should-show flag.
     */
    private boolean isActivityVisible = false;

    //UI
    @BindView(R.id.driver_arrived_tv_ongoing_activity)
    protected TextView driverArrivedTv; // Text view indicates if driver is arrived or not
    @BindView(R.id.passenger_name_tv_ongoing_activity)
    protected TextView passengerNameTv; // Text view indicates passenger name

    //other
    SweetAlertDialog sweetAlertDialog;

    //Options
    private String[] defaultMessages;
    /**
     * Holds the same texts as defaultMessages, in the order of getOngoingMessageTypes(). A
     * position picked in showMessageDialog can therefore index straight back into that array.
     */
    private ArrayList<String> defaultMessagesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreate");
        // The order here matters. The layout must be set before the map fragment can be found by
        // id, and the message texts need getOngoingMessageTypes() from the subclass.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ongoing);
        setSessionNeeded();
        initializeOngoingMap();
        initializeRideMessages();
        getConfigIfNotNull();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "FUNCTION : onResume");
        isActivityVisible = true;
        // A new composition is built on every resume, because the previous one was handed to
        // DisposableManager in onPause. All five listeners below are added to it.
        intentComposition = new CompositeDisposable();
        handleCancellationAlertBroadcastIntent();
        handlePaymentBroadcastIntent();
        handleServerUnavailableIntent();
        handleCancellationBroadcastIntent();
        handleAutoCompleteBroadCastIntent();
        // Runs after the listeners are registered. A cancel category on the launching intent wins
        // over any action stored in SessionManager.
        checkIfWeHaveNewActionDoJobs();
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "FUNCTION : onDestroy");
        // Only the DialogHelper subscription is released here. The broadcast listeners were
        // already disposed in onPause.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
        // Ends every broadcast listener registered in onResume, so broadcasts sent while the
        // screen is paused are not handled here.
        DisposableManager.dispose(intentComposition);
    }

    /**
     * This method will initialize ongoing map
     */
    private void initializeOngoingMap() {
        Log.i(TAG, "FUNCTION : initializeOngoingMap");
        // A cast lookup from the support fragment manager. When it returns null, no map-ready
        // subscription is made.
        mOngoingMapFragment = (OngoingMapFragment) getSupportFragmentManager().findFragmentById(R.id.ongoing_mapFragment_ongoing_activity);
        if (mOngoingMapFragment != null) {
            Log.i(TAG, "FUNCTION : onCreate => onMapReady is NOT null");
            // When the map is ready, the GoogleMap is stored on the fragment's public gMap field.
            // Errors are only logged and printed.
            mOngoingMapFragment.onMapReady().subscribe(new DisposableObserver<GoogleMap>() {
                @Override
                public void onNext(GoogleMap gMap) {
                    Log.i(TAG, "FUNCTION : onCreate => onMapReady => onNext");
                    mOngoingMapFragment.gMap = gMap;
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "FUNCTION : onCreate => onMapReady => ERROR => " + e.toString());
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            Log.i(TAG, "FUNCTION : onCreate => onMapReady is null");
        }
    }

    /**
     * This method will initialize ride messages from the ongoing message types
     */
    private void initializeRideMessages() {
        Log.i(TAG, "FUNCTION : initializeRideMessages");
        // Walks the subclass's message types and fills the array and the list with the same text
        // per index, using the static getString mapping. A type that mapping doesn't cover becomes
        // an empty string. For example, types {OK_WAIT, CALL_ME} give index 0 the OK_WAIT text and
        // index 1 the CALL_ME text.
        defaultMessages = new String[getOngoingMessageTypes().length];
        defaultMessagesList = new ArrayList<>();
        for (int i = 0; i < defaultMessages.length; i++) {
            defaultMessages[i] = getString(this, getOngoingMessageTypes()[i]);
            defaultMessagesList.add(getString(this, getOngoingMessageTypes()[i]));
        }
    }

    /**
     * this method checks if there is any action in sessionManager
     */
    private void checkIfWeHaveNewActionDoJobs() {
        Log.i(TAG, "FUNCTION : checkIfWeHaveNewActionDoJobs");
        // The cancel request is read as a category on the intent that started this activity, and
        // it is checked before the SessionManager action.
        if (getIntent().hasCategory("com.tornevo.carpino.carpino.intent.action.CANCEL_RIDE")) {
            onNewAction("com.tornevo.carpino.carpino.intent.action.CANCEL_RIDE");
        } else if (SessionManager.hasAction(this)) {
            // The stored action is passed on as is. onNewAction returns false for strings it
            // doesn't recognise, and nothing else is done with them here.
            onNewAction(SessionManager.getAction(this));
        }
    }

    /**
     * this method gets config object from sharedPreferences
     */
    private void getConfigIfNotNull(){
        Log.i(TAG, "FUNCTION : getConfigIfNotNull");
        // Reads a saved Config if one exists. Otherwise it uses a default-constructed one, so
        // later reads of mConfig never meet null.
        if (SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG)){
            Log.i(TAG, "FUNCTION : getConfigIfNotNull => not null");
            mConfig = SharedPreferencesHelper.get(this ,SharedPreferencesHelper.Property.CONFIG , Config.class);
        }else {
            Log.e(TAG, "FUNCTION : getConfigIfNotNull => null config");
            mConfig = new Config();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //region <|==========================< INTENTS >============================|>
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * This method listens server connection. If the server is unavailable, it will shows a dialog
     */
    private void handleServerUnavailableIntent() {
        Log.i(TAG, "FUNCTION : handleServerUnavailableIntent");
        // Each server-unavailable broadcast replaces any open DialogHelper dialog with a
        // no-connection OK dialog. The dialog result is only logged.
        intentComposition.add(
                ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.SERVER_UNAVAILABLE_ACTIVITY"))
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(new DisposableObserver<Intent>() {
                            @Override
                            public void onNext(Intent intent) {
                                Log.i(TAG, "FUNCTION : handleServerUnavailableIntent => intent received");
                                // Releasing the old subscription first keeps mDialogSubscription
                                // tied to a single dialog at a time.
                                RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                                mDialogSubscription = DialogHelper.showOkDialog(DefaultOngoingActivity.this, R.string.dlg_msg_not_connection)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribeWith(new DisposableObserver<Boolean>() {
                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                Log.i(TAG, "FUNCTION : handleServerUnavailableIntent => showOkDialog => " + aBoolean);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Log.e(TAG, "FUNCTION : handleServerUnavailableIntent => showOkDialog => ERROR => " + e.toString());
                                                e.printStackTrace();
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "FUNCTION : handleServerUnavailableIntent => ERROR => " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
    }

    /**
     * this method listens cancellation alert broadcast intent and shows the reminder dialog
     */
    private void handleCancellationAlertBroadcastIntent() {
        Log.i(TAG, "FUNCTION : handleCancellationAlertBroadcastIntent");
        // Unlike the payment and auto-complete listeners, this chain observes on the main thread
        // before building the SweetAlertDialog. Only the arrival of the broadcast matters, not its
        // action string.
        intentComposition.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT_ACTIVITY"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(RxHelper.applyIntentToAction())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String action) {
                        Log.i(TAG, "FUNCTION : handleCancellationAlertBroadcastIntent => intent received");
                        showCancelReminderDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : handleCancellationAlertBroadcastIntent => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * this method listens payment intent to pay and show rating activity
     */
    private void handlePaymentBroadcastIntent() {
        Log.i(TAG, "FUNCTION : handlePaymentBroadcastIntent");
        // A payment broadcast stops the ongoing service and then opens the rating screen. It
        // passes the in-memory mRideInfo, whereas onNewAction's PAYMENT branch passes the ride
        // stored in preferences.
        intentComposition.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.PAYMENT_ACTIVITY"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String action) {
                        Log.i(TAG, "FUNCTION : handlePaymentBroadcastIntent => intent received");
                        OngoingService.stopService(DefaultOngoingActivity.this);
                        RatingActivity.showAndFinish(DefaultOngoingActivity.this, mRideInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : handlePaymentBroadcastIntent => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * this method listens ride cancellation intent and shows the cancellation reason
     */
    private void handleCancellationBroadcastIntent() {
        Log.i(TAG, "FUNCTION : handleCancellationBroadcastIntent");
        // This filter is built directly with new IntentFilter, while the other listeners get
        // theirs from Functions.getIntentFilter.
        intentComposition.add(ContentObservable.fromBroadcast(this, new IntentFilter("com.tornevo.carpino.carpino.intent.action.CANCELLATION_ACTIVITY"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onNext(Intent intent) {
                        Log.i(TAG, "FUNCTION : handleCancellationBroadcastIntent => intent received");
                        String cancelationMessage = "";
                        // The reason extra must hold the exact name of a CancellationReason
                        // constant. Enum.valueOf throws NullPointerException when the extra is
                        // missing and IllegalArgumentException for an unknown name.
                        CancellationReason cancellationReason = CancellationReason.valueOf(intent.getStringExtra("com.tornevo.carpino.intent.data.CANCEL_REASON"));
                        // The reason is turned into display text, which is then shown in the
                        // not-cancelable cancellation dialog.
                        cancelationMessage = Functions.getCancellationMessage(DefaultOngoingActivity.this, cancellationReason);
                        showCancellationDialog(cancelationMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "FUNCTION : handleCancellationBroadcastIntent => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * this method listens auto complete broadcast, stops the ongoing service and shows the auto complete dialog
     */
    private void handleAutoCompleteBroadCastIntent() {
        Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent");
        intentComposition.add(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.AUTO_COMPLETE_ACTIVITY"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String action) {
                        Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent => intent received");
                        //if ongoingService is started stop it immediately
                        if (OngoingService.isStarted()) {
                            Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent => ongoing service is started and will be stopped");
                            OngoingService.stopService(DefaultOngoingActivity.this);
                        }
                        SessionManager.deleteRide(DefaultOngoingActivity.this);
                        //show the dialog
                        showAutoCompleteDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "FUNCTION : handleAutoCompleteBroadCastIntent => ERROR => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    //endregion

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //region <|==========================< EVENTS >============================|>
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        Log.i(TAG, "FUNCTION : onBackPressed");
        // Back only finishes this screen. It triggers no confirmation and no ride cancellation.
        finish();
    }

    @Override
    protected void onApiFailed(NeksoException ex) {
        Log.e(TAG, "FUNCTION : onApiFailed => " + ex.toString());
        ex.printStackTrace();
        // Only a NotAcceptableException whose code is INVALID_STATUS_CHANGE takes this path: the
        // stored ride is removed, the service is stopped if running, and the user goes to the main
        // map. Other codes fall through to the remaining instanceof checks.
        if (ex instanceof NotAcceptableException && ex.getCode() == NeksoException.INVALID_STATUS_CHANGE) {
            SharedPreferencesHelper.remove(this, SharedPreferencesHelper.Property.RIDE);
            if (OngoingService.isStarted())
                OngoingService.stopService(this);
            MainMapActivity.showAndFinish(DefaultOngoingActivity.this);
        } else if (ex instanceof PreconditionFailedException) {

            /**
             * this code shows how long to wait until the ride can be cancelled
             * the time for waiting is determined by mConfig.getCounterPartNoShowTime()
             */
            runOnUiThread(() -> {
                // Dialogs are posted with runOnUiThread so they are built on the main thread,
                // whichever thread reports the failure. The wait time passed here is a millisecond
                // value from the Config.
                showWaitCancelDialog(mConfig.getCounterPartNoShowTime());
            });
        } else if (ex instanceof CancelRideException) {
            // The reason carried by the exception picks the cancellation text.
            runOnUiThread(() -> showCancellationDialog(Functions.getCancellationMessage(this , ((CancelRideException) ex).getCancellationReason())));
        }
    }

    @Override
    @OnClick({R.id.start_ride_btn, R.id.cancel_ride_btn, R.id.send_sms_btn, R.id.call_btn, R.id.goto_current_location_iv_ongoing_activity})
    public void onClick(View view) {
        // isDoubleClick from the base class drops quick repeat taps before the switch runs. Ids
        // with no case below are ignored.
        if (isDoubleClick()) return;
        switch (view.getId()) {
            case R.id.ongoing_call_to_btn_iv_ongoing_activity:
                callToCallCenter();
                break;
            case R.id.goto_current_location_iv_ongoing_activity:
                mOngoingMapFragment.moveToCurrentLocation();
                break;
            case R.id.share_route_with_other_apps_ib_ongoing_activity:
                shareRouteWithOtherApps();
                break;
        }
    }

    /**
     * This method is a super method. it checks what kind of action arrived then corresponds it
     */
    protected boolean onNewAction(String action) {
        // Returns true when the action was handled, so an overriding subclass can check its own
        // actions after a false result. Matching ignores case for every action except
        // COMPLETE_RIDE, which uses equals.
        if (action.equalsIgnoreCase("com.tornevo.carpino.carpino.intent.action.CANCEL_RIDE")) {
            // The ride is loaded from preferences only if none is held yet. If neither source has
            // one, mRideInfo stays null and showCancelDialog shows no selector.
            mRideInfo = (mRideInfo != null) ? mRideInfo : SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            showCancelDialog();
            return true;
        } else if (action.equalsIgnoreCase("com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT")) {
            showCancelReminderDialog();
            return true;
        } else if (action.equalsIgnoreCase("com.tornevo.carpino.carpino.intent.action.CANCELLATION")) {
            // This action carries no reason, so the NONE message is shown.
            showCancellationDialog(Functions.getCancellationMessage(this , CancellationReason.NONE));
            return true;
        } else if (action.equals("com.tornevo.carpino.carpino.intent.action.COMPLETE_RIDE")) {
            // As with CANCEL_RIDE, the stored ride is loaded only if none is held, before the
            // subclass moves on with goToNextView.
            mRideInfo = (mRideInfo != null) ? mRideInfo : SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            goToNextView();
            return true;
        } else if (action.equalsIgnoreCase("com.tornevo.carpino.carpino.intent.action.PAYMENT")) {
            // Opens the rating screen with the ride read from preferences, ignoring mRideInfo.
            RatingActivity.showAndFinish(this, SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class));
            return true;
        }
        return false;
    }

    /**
     * cancelation dialog
     */
    protected void showCancelDialog() {
        Log.e("showCancelDialog: ", String.valueOf(mRideInfo));
        // Any open DialogHelper dialog is released even when mRideInfo is null and no new selector
        // follows.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // The option list depends on status: one string array before PICKUP_CONFIRMED and another
        // once it is reached.
        if (mRideInfo != null)
            mDialogSubscription = DialogHelper.showSelectorDialog(this, R.string.dlg_title_cancel_ride_driver, mRideInfo.getStatus() != RideStatus.PICKUP_CONFIRMED ? getResources().getStringArray(R.array.cancelation_messages) : getResources().getStringArray(R.array.cancelation_messages_onboard), R.string.cancel_ride, R.string.continue_ride)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(position -> cancel(mRideInfo.getStatus() != RideStatus.PICKUP_CONFIRMED
                            ? (position == 0 ? CancellationReason.NO_SHOW : CancellationReason.COUNTERPART_NO_SHOW)
                            : (position == 0 ? CancellationReason.ONGOING_PROBLEM : CancellationReason.COUNTERPART_ONGOING_PROBLEM)),
                            RxHelper.onFail(this));
    }

    /**
     * this dialog shows cancellation reason message
     */
    protected void showCancellationDialog(String cancellationMessage) {
        Log.i(TAG, "FUNCTION : showCancellationDialog");
        // A SweetAlertDialog still showing from another handler is dismissed and cleared first, so
        // only one of them is on screen at a time.
        if ((sweetAlertDialog != null && sweetAlertDialog.isShowing())) {
            Log.i(TAG, "FUNCTION : showCancellationDialog => is showing and will be dismiss");
            sweetAlertDialog.dismiss();
            sweetAlertDialog.cancel();
            sweetAlertDialog = null;
        }
        sweetAlertDialog = new SweetAlertDialog(DefaultOngoingActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sweetAlertDialog.setCustomImage(R.drawable.error_center_x);
        sweetAlertDialog.setTitleText("سفر کنسل شد !");
        sweetAlertDialog.setContentText(cancellationMessage);
        sweetAlertDialog.setConfirmText("باشه");
        // The dialog is not cancelable, so the only way out is the confirm button. The button
        // closes the dialog and then runs the subclass's no-argument cancel().
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmClickListener((SweetAlertDialog dialog) -> {
            dialog.dismiss();
            dialog.cancel();
            cancel();
        });
        sweetAlertDialog.show();
    }

    /**
     * this dialog shows auto completed of ride dialog
     */
    protected void showAutoCompleteDialog(){
        Log.i(TAG, "FUNCTION : showAutoCompleteDialog");
        // Uses the same replace-before-show rule as showCancellationDialog, sharing the
        // sweetAlertDialog field.
        if ((sweetAlertDialog != null && sweetAlertDialog.isShowing())) {
            Log.i(TAG, "FUNCTION : showAutoCompleteDialog => is showing and will be dismiss");
            sweetAlertDialog.dismiss();
            sweetAlertDialog.cancel();
            sweetAlertDialog = null;
        }
        sweetAlertDialog = new SweetAlertDialog(DefaultOngoingActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sweetAlertDialog.setCustomImage(R.drawable.error_center_x);
        sweetAlertDialog.setTitleText("سفر به پایان رسید");
        sweetAlertDialog.setContentText("سفر شما توسط سیستم به پایان رسید!");
        sweetAlertDialog.setConfirmText("باشه");
        sweetAlertDialog.show();
        sweetAlertDialog.setCancelable(false);
        // Unlike showCancellationDialog, this listener only calls cancel() and does not dismiss
        // the dialog itself.
        sweetAlertDialog.setConfirmClickListener((SweetAlertDialog dialog) -> {
            cancel();
        });
    }

    /**
     * this dialog shows how long to wait before the ride can be cancelled
     */
    protected void showWaitCancelDialog(long rideNoShowTime) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // The millisecond no-show time is converted to whole minutes, and toMinutes truncates. For
        // example, 150000 ms gives 2, which is formatted into the message string.
        mDialogSubscription = DialogHelper.showOkDialog(this, R.string.dlg_title_ongoing_wait_to_cancel, String.format(getString(R.string.dlg_msg_ongoing_wait_to_cancel), TimeUnit.MILLISECONDS.toMinutes(rideNoShowTime)), R.string.accept)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    }

    /**
     * this dialog warns that the passenger is not reached yet and the ride will be cancelled soon
     */
    protected void showCancelReminderDialog() {
        Log.i(TAG, "FUNCTION : showCancelReminderDialog");
        // Replaces any showing SweetAlertDialog, the same way the other two SweetAlertDialog
        // methods do.
        if ((sweetAlertDialog != null && sweetAlertDialog.isShowing())) {
            Log.i(TAG, "FUNCTION : showCancelReminderDialog => is showing and will be dismiss");
            sweetAlertDialog.dismiss();
            sweetAlertDialog.cancel();
            sweetAlertDialog = null;
        }
        // This reminder sets no confirm listener and no cancelable flag, so closing it triggers no
        // ride action.
        sweetAlertDialog = new SweetAlertDialog(DefaultOngoingActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sweetAlertDialog.setCustomImage(R.drawable.caution_ic);
        sweetAlertDialog.setTitleText("اخطار !");
        sweetAlertDialog.setContentText("مدت زیادی از شروع سفر گذشته ولی شما به مسافر نرسیده اید.در صورتی که تا چند دقیقه دیگر به مسافر نرسید سفر کنسل می شود");
        sweetAlertDialog.setConfirmText("باشه");
        sweetAlertDialog.show();
    }

    /**
     * this method will be called when call to support button is pressed
     */
    private void callToCallCenter() {
        // Opens the dialer with the number the subclass returns from getSOSPhoneNumber.
        Functions.launchDialer(this, getSOSPhoneNumber());
    }

    //endregion

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //region <|==========================< TALK >============================|>
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * this method will send event message via MQTT to passenger or driver
     */
    protected abstract void sendEventViaMQTT(EventMessage.EVENT_TYPE event_type);

    /**
     * this method shows a dialog for choosing a message to send
     */
    protected void showMessageDialog() {
        Log.i(TAG, "FUNCTION : showMessageDialog");
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // The options come from defaultMessagesList, so the chosen position indexes
        // getOngoingMessageTypes() directly. For example, position 1 sends the second type.
        mDialogSubscription = DialogHelper.showSelectorDialogWithCustomText(this, defaultMessagesList)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(position -> {
                    // The same type goes out twice: first as an MQTT message, then through the
                    // subclass's talk-message path.
                    sendMessageViaMQTT(getOngoingMessageTypes()[position]);
                    sendTalkMessage(getOngoingMessageTypes()[position]);
                }, RxHelper.onFail(this));
    }

    /**
     * this method will send talk message
     */
    protected abstract void sendTalkMessage(OngoingMessageType ongoingMessageType);

    /**
     * this method will send talk message via MQTT to passanger or driver
     */
    protected abstract void sendMessageViaMQTT(OngoingMessageType ongoingMessageType);

    /**
     * this method will show a dialog with the received talk message
     */
    protected void showTalkMessageDialog(TalkMessage talkMessage) {
        Log.i(TAG, "FUNCTION : showTalkMessageDialog => Called!");
        // The should-show flag is cleared only while the screen is visible. A message handled
        // while paused keeps its flag set.
        if (isActivityVisible) {
            SessionManager.setTalkMessageShouldToShow(this, false);
        }
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // A CUSTOM_MESSAGE shows its own text, and other types are turned into text by
        // getMessageByType. Any answer clears the stored action and message, and only a true
        // answer opens the reply selector.
        mDialogSubscription = DialogHelper.showTalkMessageDialog(this, talkMessage.getMessageType() == OngoingMessageType.CUSTOM_MESSAGE ? talkMessage.getMessage() : getMessageByType(talkMessage.getMessageType()))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(yes -> removeAction())
                .filter(yes -> yes)
                .subscribe(yes -> {
                    showMessageDialog();
                }, RxHelper.onFail(this));

    }

    /**
     * this method returns the message text for the given message type
     */
    public String getMessageByType(OngoingMessageType messageType) {
        // Covers fewer types than the static getString below, and uses fixed text instead of
        // resources. CUSTOM_MESSAGE and NONE fall back to the talk message saved in
        // SessionManager. Other unlisted types, and the two mapped here to empty text, give an
        // empty string.
        switch (messageType) {
            case PLEASE_WAIT:
                return "";
            case OK_WAIT:
                return "منتظر هستم!";
            case ONGOING:
                return "دارم میام!";
            case ARRIVAL_DELAYED:
                return "";
            case IN_LOCATION:
                return "در محل حاضر هستم!";
            case CUSTOM_MESSAGE:
            case NONE:
                return SessionManager.getTalkMessage(this);

            default:
                return "";
        }
    }

    /**
     * this method will remove the action because it is received
     */
    protected void removeAction() {
        // Clears the pending action and the saved talk message together. showTalkMessageDialog
        // calls this once a talk message dialog gets any answer.
        SessionManager.removeAction(this);
        SessionManager.removeMessage(this);
    }

    //endregion

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //region <|==========================< ACTIONS >============================|>
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     *이 방법은 요구를 취소하는 데 사용됩니다
     */
    protected abstract void cancel();


    /**
     * 이 방법은 요구를 취소하는 데 사용됩니다
     */
    protected abstract void cancel(CancellationReason reason);

    /**
     * 이 방법은 활동을 다음 활동으로 변경하는 데 사용됩니다
     */
    protected abstract void goToNextView();

    /**
     * 이 메서드는 RxJava를 사용하기 위해 모든 구독자를 다시 만듭니다
     */
    protected abstract void setupSubscriptions();

    /**
     * Returns the other party in the ride.
     */
    protected abstract ActorInfo getCounterPart();

    protected abstract RideInfo getRide();

    protected abstract String getSOSPhoneNumber();

    protected abstract String getPhoneNumber();

    /**
     * Called during onCreate and again whenever a quick message is picked. Its order must stay the
     * same between calls, because dialog positions index into it.
     */
    protected abstract OngoingMessageType[] getOngoingMessageTypes();


    /**
     * Static, so other classes can use the mapping without an activity. Each listed type maps to a
     * string resource. Any other type, NONE included, falls out of the switch and returns an empty
     * string.
     */
    public static String getString(Context context, OngoingMessageType ongoingMessageType) {
        switch (ongoingMessageType) {
            case OK_WAIT:
                return context.getString(R.string.dlg_msg_chat_ok_wait);
            case ARRIVAL_DELAYED:
                return context.getString(R.string.dlg_msg_chat_arrival_delayed);
            case ONGOING:
                return context.getString(R.string.dlg_msg_chat_ongoing);
            case PLEASE_WAIT:
                return context.getString(R.string.dlg_msg_chat_please_wait);
            case IN_LOCATION:
                return context.getString(R.string.dlg_msg_chat_in_location);
            case CUSTOM_MESSAGE:
                return context.getString(R.string.dlg_msg_chat_send_sms);
            case CALL_ME:
                return context.getString(R.string.dlg_msg_chat_call_me);
            case WHERE_ARE_YOU:
                return context.getString(R.string.dlg_msg_chat_where_are_you);
        }
        return "";
    }

    //endregion

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //region <|==========================< OTHERS >============================|>
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void shareRouteWithOtherApps() {
        Log.i(TAG, "FUNCTION : shareRouteWithOtherApps");
        // Each coordinate becomes text by concatenation with an empty string, which gives Java's
        // default double formatting. The driver position is read from the fragment's driver
        // marker.
        String sourceLatitude = mRideInfo.getPickup().getLatitude() + "";
        String sourceLongitude = mRideInfo.getPickup().getLongitude() + "";
        String destLatitude = mRideInfo.getDropoff().getLatitude() + "";
        String destLongitude = mRideInfo.getDropoff().getLongitude() + "";
        String driveLat = mOngoingMapFragment.mMarkerDriver.getPosition().latitude + "";
        String driverLng = mOngoingMapFragment.mMarkerDriver.getPosition().longitude + "";
        String urlString = "";

        try {
            // Once the driver has arrived, the target is the dropoff; for every other status it is
            // the pickup. A geo URI both centres on and queries the same point. For example,
            // dropoff 35.7, 51.4 gives geo:35.7,51.4?q=35.7,51.4.
            if (mRideInfo.getStatus().equals(RideStatus.DRIVER_ARRIVED)) {
                Log.i(TAG, "FUNCTION : shareRouteWithOtherApps => rideStatus => DRIVER_ARRIVED");
                urlString = "geo:" + destLatitude + "," + destLongitude + "?q=" + destLatitude + "," + destLongitude;
            } else {
                Log.i(TAG, "FUNCTION : shareRouteWithOtherApps => rideStatus => " + mRideInfo.getStatus());
                urlString = "geo:" + sourceLatitude + "," + sourceLongitude + "?q=" + sourceLatitude + "," + sourceLongitude;
            }
            // The chooser lets the user pick any app that handles the geo URI. If building or
            // starting it throws, the catch builds a web maps URL instead.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)), "لطفا برنامه ای را جهت مسیریابی انتخاب کنید"));
        } catch (Exception e) {
            Log.e(TAG, "FUNCTION : shareRouteWithOtherApps => CATCH => ERROR => " + e.toString());
            e.printStackTrace();
            // The fallback always plans a route from the driver marker to the pickup, whatever the
            // status. The source goes in saddr and the destination in daddr, for example
            // saddr=driverLat,driverLng&daddr=pickupLat,pickupLng.
            urlString = "http://maps.google.com/maps?f=d&hl=en&saddr=" + driveLat + "," + driverLng + "&daddr=" + sourceLatitude + "," + sourceLongitude;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            startActivity(Intent.createChooser(intent, "Select an application"));
        }
    }
    //endregion
}
