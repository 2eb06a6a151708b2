/*
 * Base screen for an ongoing ride, whose subclasses supply the ride, the counterpart, phone
 * numbers, message types and the cancel and next-view steps through abstract hooks. onCreate
 * builds the quick-message texts from the subclass's message types and loads the stored config.
 * onResume pads the map, lets the subclass subscribe, listens for ride broadcasts, and then
 * replays a pending action from the launching intent or from SessionManager. Every dialog runs
 * through the single mDialogSubscription slot: each show method unsubscribes the previous dialog
 * before storing the new one, and onDestroy releases the last. Dialog answers lead to GA events,
 * calls, SMS, talk messages or the subclass cancel hooks.
 */
package com.teldania.nekso.activities;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.CancelRideException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.NotAcceptableException;
import com.teldania.nekso.exceptions.PreconditionFailedException;
import com.teldania.nekso.fragments.MapFragment;
import com.teldania.nekso.fragments.OngoingMapFragment;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.Config;
import com.teldania.nekso.models.Image;
import com.teldania.nekso.models.OngoingMessageType;
import com.teldania.nekso.models.PaymentType;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.TalkMessage;
import com.teldania.nekso.notifications.OngoingNotification;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper.Property;
import com.teldania.nekso.views.IMainAction;
import com.teldania.rx.android.content.ContentObservable;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This is the base class for all ongoing activities
 * 1. setup ongoing receivers
 * 2. cancel ongoing
 * 3. resume ongoing
 * */
public abstract class DefaultOngoingActivity extends DefaultActivity implements View.OnClickListener, IMainAction {

    @Bind(R.id.lblFirstName)
    protected TextView lblFirstName;

    /**
     * Bound to the view with id fabPassengerPickUp; a click on it is passed on to onMainEvent with
     * that id.
     */
    @Bind(R.id.fabPassengerPickUp)
    protected Button fabArriveNotify;

    /**
     * Bound to the txtPlate2 view; a click on it opens the price dialog.
     */
    @Bind(R.id.txtPlate2)
    protected ImageView btnPaymentMethod;

    @Bind(R.id.ratingBarUser)
    protected ImageView imgPictureUser;

    @Bind(R.id.ratingBar)
    protected RatingBar ratingBar;

    /**
     * Bound to the fabArriveNotify view; onResume uses its height as the map's top padding.
     */
    @Bind(R.id.fabArriveNotify)
    protected LinearLayout viewMarginTop;

    /**
     * Either the config stored under Property.CONFIG or a fresh Config; onApiFailed reads its
     * counterpart no-show time from it.
     */
    protected Config mConfig;
    /**
     * The cancel dialog, the price dialog and the payment broadcast read this field. The only
     * assignment in this class is on COMPLETE_RIDE, and while it is null the cancel dialog is not
     * shown.
     */
    protected RideInfo mRideInfo;

    /**
     * Parallel to getOngoingMessageTypes(): entry i holds the text for type i, so an index picked
     * in the selector dialog addresses both arrays.
     */
    private String[] defaultMessages;

    /**
     * The one tracked dialog at a time; replacing it without unsubscribing first would leave the
     * old dialog's subscription live.
     */
    protected Subscription mDialogSubscription;
    /**
     * Set in setupReferences from the mapFragment container and used for recentring, traffic
     * toggling and SOS location.
     */
    public OngoingMapFragment mOngoingMapFragment;

    /**
     * Maps a message type to a string resource; any type without a case here yields an empty
     * message.
     */
    public static String getString(@NonNull Context context, @NonNull OngoingMessageType messageType) {
        String message;
        switch (messageType) {
            case IN_LOCATION:
                message = context.getString(R.string.dlg_msg_invalid_session);
                break;
            case ONGOING:
                message = context.getString(R.string.dlg_msg_main_map_set_available);
                break;
            case OK_WAIT:
                message = context.getString(R.string.dlg_msg_location_services_recommended);
                break;
            case PLEASE_WAIT:
                message = context.getString(R.string.dlg_msg_matching_unavailable);
                break;
            case ARRIVAL_DELAYED:
                message = context.getString(R.string.dlg_msg_exit_without_save);
                break;
            case SEND_SMS:
                message = context.getString(R.string.dlg_msg_must_complete_profile);
                break;
            default:
                message = "";
                break;
        }
        return message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ongoing);

        // The array length comes from the hook and is then indexed again on each pass, so the hook
        // must return the same types in the same order every time.
        defaultMessages = new String[getOngoingMessageTypes().length];
        for (int i = 0; i < defaultMessages.length; i++) {
            defaultMessages[i] = getString(this, getOngoingMessageTypes()[i]);
        }

        // With no stored config, the defaults of a new Config are used.
        mConfig = SharedPreferencesHelper.has(this, Property.CONFIG) ? SharedPreferencesHelper.get(this, Property.CONFIG, Config.class) : new Config();

        setRatingBarColor(this.ratingBar);

        this.setMqttNeeded(true);
    }

    @Override
    protected void onResume() {
        // The map padding reads viewMarginTop's height here, when the padding function is built,
        // and not later when the map reports ready. All subscriptions go through addSubscription,
        // and setupSubscriptions runs after the padding and before the broadcast listeners.
        super.onResume();

        // draw margin map from top to add the margin of view margin top with its own size
        addSubscription(((MapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment))
                .onMapReady()
                .subscribe(RxHelper.mapPadding(0, viewMarginTop.getHeight(), 0, 0),
                        RxHelper.onFail(this)));


        // setup subscriptions for its flavor need
        setupSubscriptions();

        // listen for pickup reminder, cancellation alert and payment messages
        addSubscription(ContentObservable.fromBroadcast(this, Functions.getIntentFilter(
                "com.teldania.nekso.driver.intent.action.PICKUP_REMINDER",
                "com.teldania.nekso.driver.intent.action.CANCELLATION_ALERT",
                "com.teldania.nekso.driver.intent.action.PAYMENT"), getPackageName() + ".permission.C2D_MESSAGE", null)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(RxHelper.applyIntentToAction())
                .subscribe(action -> {
                            // Only broadcasts from senders holding the app's C2D_MESSAGE
                            // permission reach this listener. The filter admits three actions, so
                            // whatever matches neither reminder is treated as PAYMENT.
                            if ("com.teldania.nekso.driver.intent.action.PICKUP_REMINDER".equalsIgnoreCase(action)) {
                                showPickupReminderDialog();
                            } else if ("com.teldania.nekso.driver.intent.action.CANCELLATION_ALERT".equalsIgnoreCase(action)) {
                                showCancelReminderDialog();
                            } else {
                                // For payment, the service is stopped first and then the rating
                                // screen opens with the current mRideInfo and this activity
                                // finishes.
                                OngoingService.stopService(this);
                                RatingActivity.showAndFinish(this, mRideInfo);
                            }
                        },
                        RxHelper.onFail(this)));

        // listen for no server response messages
        addSubscription(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.driver.intent.action.SERVER_UNAVAILABLE"))
                .subscribeOn(Schedulers.io())
                .subscribe(intent -> {
                            // A server-unavailable broadcast replaces any open dialog with a plain
                            // OK notice.
                            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                            mDialogSubscription = DialogHelper.showOkDialog(this, R.string.dlg_msg_ongoing_im_not_show)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
                        },
                        RxHelper.onFail(this)));

        // listen for cancel ride messages
        addSubscription(ContentObservable.fromBroadcast(this, new IntentFilter("com.teldania.nekso.driver.intent.action.CANCELLATION"), getPackageName() + ".permission.C2D_MESSAGE", null)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(intent -> Functions.getCancellationMessage(this, CancellationReason.valueOf(intent.getStringExtra("com.teldania.nekso.intent.data.CANCEL_REASON"))))
                .subscribe(message -> showCancellationDialog((String) message), RxHelper.onFail(this)));

        // The category is removed before acting, because getIntent() returns the same intent on
        // every later resume and the cancel dialog would otherwise reopen each time. A category
        // takes precedence over any stored session action.
        if (getIntent().hasCategory("com.teldania.nekso.driver.intent.action.CANCEL_RIDE")) {
            getIntent().removeCategory("com.teldania.nekso.driver.intent.action.CANCEL_RIDE");
            onNewAction("com.teldania.nekso.driver.intent.action.CANCEL_RIDE");
        } else if (SessionManager.hasAction(this)) {
            // The stored action is not cleared here; the reminder and talk dialogs clear it
            // through removeAction once answered.
            onNewAction(SessionManager.getAction(this));
        }
    }

    @Override
    protected void onDestroy() {
        // The open dialog is released before the parent tears down the activity.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; while mRideInfo is null the cancel dialog is skipped, so
        // back does nothing.
        showCancelDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ongoing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Stays true for the items handled here; any other item takes the parent's result.
        boolean result = true;
        switch (item.getItemId()) {

            case android.R.id.home:
            // The home button and the cancel item both open the same cancel dialog.
            case com.tornevo.carpino.R.id.action_cancel:
                showCancelDialog();
                break;

            case com.tornevo.carpino.R.id.action_sos:
                // The SOS dialog opens only after the CALL_PHONE permission check emits.
                addSubscription(checkPermission(R.string.reference_point, true, Manifest.permission.CALL_PHONE).subscribe(aVoid -> showSOSDialog(), RxHelper.onFail(this)));
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    @Override
    protected void setupReferences() {
        this.setSessionNeeded();
        this.mOngoingMapFragment = (OngoingMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
    }

    @Override
    protected void onApiFailed(NeksoException exception) {
        // For a NotAcceptableException with code 637, the main map opens and this activity
        // finishes, and then the stored ride is removed. Exception types not listed here are
        // ignored.
        if (exception instanceof NotAcceptableException && exception.getCode() == 637) {
            MainMapActivity.showAndFinish(this);
            SharedPreferencesHelper.remove(this, Property.RIDE);
        } else if (exception instanceof PreconditionFailedException) {
            // Dialogs must be shown on the main thread, so these branches post to it.
            runOnUiThread(() -> showWaitCancelDialog(mConfig.getCounterPartNoShowTime()));
        } else if (exception instanceof CancelRideException) {
            runOnUiThread(() -> showCancellationDialog(Functions.getCancellationMessage(this, ((CancelRideException) exception).getCancellationReason())));
        }

    }

    @Override
    @OnClick({R.id.viewUserDetails, R.id.btnCancel, R.id.tilPassword, R.id.fabPassengerPickUp, R.id.lblEstimatedCost, R.id.btnPictureUser, R.id.ratingBarUser, R.id.txtPlate2})
    public void onClick(View view) {
        // Taps that isDoubleClick reports are dropped before any case runs. The ratingBarUser id
        // is listed in @OnClick but has no case, so its clicks do nothing here.
        if (!isDoubleClick()) {
            switch (view.getId()) {
                case R.id.txtPlate2: {
                    // The price dialog shows the passenger-only payment line only in the passenger
                    // flavor.
                    sendGAEvent(R.string.ga_event_push_notification, R.string.ga_label_edit_car, com.tornevo.carpino.R.string.ga_label_show_cost_detail);
                    showPrinceInfo(Functions.isPassengerFlavor());
                    break;
                }
                case R.id.tilPassword: {
                    mOngoingMapFragment.moveToCurrentLocation();
                    break;
                }
                case R.id.viewUserDetails: {
                    sendGAEvent(R.string.ga_event_push_notification, R.string.ga_label_edit_car, com.tornevo.carpino.R.string.ga_label_show_counterpart_details);
                    showDetailsInfo(Image.Type.PROFILE);
                    break;
                }
                // Passes the clicked id, whereas the reminder dialogs call onMainEvent with 0.
                case R.id.fabPassengerPickUp:
                    onMainEvent(view.getId());
                    break;

                case R.id.lblEstimatedCost: {
                    sendGAEvent(R.string.ga_event_request, R.string.ga_label_edit_car, R.string.ga_label_i_will_wait);
                    // The counterpart is dialled only after the CALL_PHONE permission check emits.
                    addSubscription(checkPermission(R.string.reference_point, true, Manifest.permission.CALL_PHONE).subscribe(aVoid -> Functions.launchCall(this, getPhoneNumber()), RxHelper.onFail(this)));
                    break;
                }

                case R.id.btnPictureUser: {
                    sendGAEvent(R.string.ga_event_request, R.string.ga_label_edit_car, com.tornevo.carpino.R.string.ga_label_send_message);
                    showMessageDialog();
                    break;
                }

                case R.id.btnCancel: {
                    // Before the map is ready mMap is null and the tap does nothing; otherwise
                    // each tap flips the traffic layer.
                    if (mOngoingMapFragment.mMap != null) {
                        if (mOngoingMapFragment.mMap.isTrafficEnabled()) {
                            mOngoingMapFragment.mMap.setTrafficEnabled(false);
                        } else {
                            mOngoingMapFragment.mMap.setTrafficEnabled(true);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns true when the action is recognised and shown, and false for anything else.
     * COMPLETE_RIDE is matched case-sensitively; the other actions ignore case.
     */
    protected boolean onNewAction(String action) {

        boolean result = false;

        if (action.equalsIgnoreCase("com.teldania.nekso.driver.intent.action.CANCEL_RIDE")) {
            showCancelDialog();
            result = true;
        } else if (action.equalsIgnoreCase("com.teldania.nekso.driver.intent.action.PICKUP_REMINDER")) {
            showPickupReminderDialog();
            result = true;
        } else if (action.equalsIgnoreCase("com.teldania.nekso.driver.intent.action.CANCELLATION_ALERT")) {
            showCancelReminderDialog();
            result = true;
        } else if (action.equalsIgnoreCase("com.teldania.nekso.driver.intent.action.CANCELLATION")) {
            String reason = SessionManager.getMessage(this);
            // valueOf throws unless the stored message is exactly a CancellationReason constant
            // name.
            String msg = Functions.getCancellationMessage(this, CancellationReason.valueOf(reason));
            showCancellationDialog(msg);
            result = true;
        } else if (action.equals("com.teldania.nekso.driver.intent.action.COMPLETE_RIDE")) {
            // An existing mRideInfo is kept; only when it is null is the stored ride loaded, so
            // goToNextView has a ride.
            mRideInfo = mRideInfo != null ? mRideInfo : SharedPreferencesHelper.get(this, Property.RIDE, RideInfo.class);
            goToNextView();
            result = true;
        } else if (action.equalsIgnoreCase("com.teldania.nekso.driver.intent.action.PAYMENT")) {
            // Unlike the payment broadcast, which uses mRideInfo, this branch passes the ride
            // stored in preferences.
            RatingActivity.showAndFinish(this, SharedPreferencesHelper.get(this, Property.RIDE, RideInfo.class));
            result = true;
        }
        return result;
    }

    /**
     * Clears the pending session action and its message so onResume stops replaying it, then
     * refreshes the ongoing notification with getRide().
     */
    protected void removeAction() {
        SessionManager.removeAction(this);
        SessionManager.removeMessage(this);
        OngoingNotification.notify(this, getRide());
    }

    // show a received talk message
    protected void showTalkMessageDialog(TalkMessage talkMessage, String pictureId) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // The dialog shows only the first space-separated word of the sender's name, so a name "A
        // B" shows "A". Every answer clears the action, because doOnNext runs before the filter;
        // only a true answer goes on to open the reply selector.
        this.mDialogSubscription = DialogHelper.showTalkMessageDialog(this, pictureId, talkMessage.getActorName().split(" ")[0], talkMessage.getTimestamp(), talkMessage.getMessage()).subscribeOn(AndroidSchedulers.mainThread()).doOnNext(response -> removeAction()).filter(response -> response).subscribe(response -> showMessageDialog(), RxHelper.onFail(this));
    }

    // show a selection message dialog
    private void showMessageDialog() {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // The selector emits the index of the chosen line in defaultMessages.
        this.mDialogSubscription = DialogHelper.showSelectorDialog(this, R.string.dlg_title_user_status_in_review, defaultMessages, R.string.dlg_message_billing_credit_card_unlinked, R.string.dlg_btn_go_back)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(which->{
                    // Logs a GA tap per type; ARRIVAL_DELAYED has no case, so it is sent without
                    // an event.
                    switch (getOngoingMessageTypes()[which]) {
                        case IN_LOCATION:
                            sendGAEvent(R.string.ga_event_tap, R.string.ga_label_edit_car, R.string.ga_label_show_cost_detail);
                            break;
                        case ONGOING:
                            sendGAEvent(R.string.ga_event_tap, R.string.ga_label_edit_car, R.string.ga_label_pay_ride);
                            break;
                        case OK_WAIT:
                            sendGAEvent(R.string.ga_event_tap, R.string.ga_label_edit_car, R.string.ga_label_set_non_available);
                            break;
                        case PLEASE_WAIT:
                            sendGAEvent(R.string.ga_event_tap, R.string.ga_label_edit_car, R.string.ga_label_update_mandatory);
                            break;
                        case SEND_SMS:
                            sendGAEvent(R.string.ga_event_tap, R.string.ga_label_edit_car, com.tornevo.carpino.R.string.ga_label_send_sms);
                            break;
                    }
                })
                .subscribe(which -> {
                    // SEND_SMS opens the SMS app to the counterpart; every other type goes to the
                    // subclass as a talk message.
                    if (getOngoingMessageTypes()[which] == OngoingMessageType.SEND_SMS) {
                        Functions.launchSMS(this, getPhoneNumber());
                    } else {
                        sendTalkMessage(getOngoingMessageTypes()[which]);
                    }
                }, RxHelper.onFail(this));
    }

    protected void showCancelDialog() {
        // The previous dialog is released even when mRideInfo is null, so no dialog remains open
        // in that case.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        if (mRideInfo != null) {
            // Before PICKUP_CONFIRMED, index 0 maps to NO_SHOW and any other index to
            // COUNTERPART_NO_SHOW. Once the pickup is confirmed the onboard list is shown instead,
            // and index 1 maps to COUNTERPART_ONGOING_PROBLEM. The status is read again when the
            // choice arrives.
            this.mDialogSubscription = DialogHelper.showSelectorDialog(this, R.string.dlg_title_mail_sent, mRideInfo.getStatus() != RideStatus.PICKUP_CONFIRMED ? getResources().getStringArray(R.array.cancelation_messages)
                    : getResources().getStringArray(R.array.cancelation_messages_onboard), R.string.dlg_message_billing_credit_card_unlinked, R.string.dlg_btn_save)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(which-> sendGAEvent(R.string.ga_event_push_notification, R.string.ga_label_edit_car, R.string.ga_label_login))
                    .subscribe(which -> cancel(mRideInfo.getStatus() != RideStatus.PICKUP_CONFIRMED ?
                            which == 0 ? CancellationReason.NO_SHOW : CancellationReason.COUNTERPART_NO_SHOW :
                            which == 0 ? CancellationReason.ONGOING_PROBLEM : CancellationReason.COUNTERPART_ONGOING_PROBLEM),
                            RxHelper.onFail(this));
        }
    }

    protected void showCancellationDialog(String message) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Any value the OK dialog emits triggers the subclass's no-argument cancel().
        this.mDialogSubscription = DialogHelper.showOkDialog(this, R.string.dlg_msg_not_enough_credit, message, R.string.dlg_btn_edit)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(which -> cancel(), RxHelper.onFail(this));
    }

    protected void showWaitCancelDialog(long msgTime) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // The time is converted from milliseconds to whole minutes, truncating, so 150000 ms shows
        // as 2.
        this.mDialogSubscription = DialogHelper.showOkDialog(this, R.string.dlg_title_user_already_exist, String.format(getString(R.string.dlg_msg_service_cancelled_auto_cancel), TimeUnit.MILLISECONDS.toMinutes(msgTime)), R.string.dlg_btn_edit)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    }

    // show the cancellation alert reminder
    protected void showCancelReminderDialog() {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Differs from the pickup reminder only in its layout. An answer clears the pending
        // action, and only a true answer calls onMainEvent(0).
        this.mDialogSubscription = DialogHelper.showOkCustomDialog(this, R.layout.dialog_alert_cancel, R.string.dlg_btn_logout, R.string.dlg_lbl_digit_four)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> removeAction())
                .filter(response -> response)
                .subscribe(response -> onMainEvent(0), RxHelper.onFail(this));
    }

    // show the pickup reminder
    protected void showPickupReminderDialog() {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        this.mDialogSubscription = DialogHelper.showOkCustomDialog(this, R.layout.dialog_reminder, R.string.dlg_btn_logout, R.string.dlg_lbl_digit_four)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> removeAction())
                .filter(response -> response)
                .subscribe(response -> onMainEvent(0), RxHelper.onFail(this));
    }

    //use when have a problem on the ride and the SOS will send the current location for notify to support
    private void showSOSDialog() {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Waits for the map, shows a wait dialog, and then sends the SOS with the device location,
        // or 0,0 for both coordinates when the location is unknown. onErrorReturn swaps a failed
        // request for a value, so the support call is still placed.
        this.mDialogSubscription = mOngoingMapFragment.onMapReady()
                //show a wait dialog
                .flatMap(googleMap -> DialogHelper.showWaitDialog(this, R.string.dlg_title_couponbook)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        //send the SOS
                        .flatMap(dialog -> Constants.BUSINESS_DELEGATE.getRidesBI()
                                .sos(getRide().getId(), googleMap.getMyLocation() != null ? googleMap.getMyLocation().getLatitude() : 0, googleMap.getMyLocation() != null ? googleMap.getMyLocation().getLongitude() : 0)
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorReturn(RxHelper.errorNull())
                                .map(RxHelper.applyToSubscription(dialog))))
                //dismiss the dialog
                .subscribe(dialog -> {
                    // Unsubscribing the wait dialog's subscription closes it before the support
                    // number is dialled.
                    RxHelper.unsubscribeIfNotNull(dialog);
                    //call the support
                    Functions.launchCall(this, getSOSPhoneNumber());
                }, RxHelper.onFail(this));
    }

    /**
     * Releases the current dialog, shows a wait dialog, and sends the cancel request with the enum
     * constant's name. The returned stream emits the wait dialog's subscription for the caller to
     * unsubscribe.
     */
    protected Observable<Subscription> cancel(String id, CancellationReason reason) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        return DialogHelper.showWaitDialog(this, R.string.dlg_title_couponbook)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(dialog -> Constants.BUSINESS_DELEGATE.getRidesBI().cancel(id, reason.name()).map(RxHelper.applyToSubscription(dialog)));
    }

    protected void showDetailsInfo(Image.Type type) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Shows the counterpart's details with the requested image type; only true answers pass
        // the filter.
        mDialogSubscription = DialogHelper.showActorInfoDetails(this, getCounterPart(), type)
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(response -> response)
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    }

    /**
     * Amounts are divided by 10 and truncated before grouped formatting, so a payable of 123456
     * becomes 12345.6, then 12345, then "12,345" (the separator follows the locale). The payment
     * line is shown only for passengers: CASH picks one label and one payment type picks the
     * currency icon.
     */
    protected void showPrinceInfo(boolean isPassenger) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_car_profile, null);
        TextView lblEstimatedCost = (TextView) ButterKnife.findById(view, R.id.viewPassengerInfo);
        TextView lblTaxiCode = (TextView) ButterKnife.findById(view, R.id.txtTaxiCode);
        String cost = String.format("%s %,d \n %s", getString(R.string.purple), new Double(mRideInfo.getPriceInfo().getPayable() / 10.0).longValue(), mRideInfo.getPriceInfo().getCurrency());
        String yourCredit = String.format("%s %,d \n %s", getString(R.string.yourCredit), new Double(mRideInfo.getPriceInfo().getTotal() / 10.0).longValue(), mRideInfo.getPriceInfo().getCurrency());
        lblEstimatedCost.setText(cost);
        lblTaxiCode.setText(yourCredit);

        if (isPassenger) {

            TextView lblOfficialCode = (TextView) ButterKnife.findById(view, R.id.viewDriverInfo);
            lblOfficialCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_normal));
            lblOfficialCode.setText(getString(mRideInfo.getPaymentInfo().getType().equals(PaymentType.CASH) ? R.string.confirm : R.string.deficient));

            Functions.setDrawableLeft(this, mRideInfo.getPaymentInfo().getType() == PaymentType.MERCADOPAGO ? R.drawable.ic_currency : R.drawable.ic_directory, R.color.Black, lblOfficialCode);
            lblOfficialCode.setVisibility(View.VISIBLE);
        }

        // The previous dialog is released only after the view has been built, just before the new
        // dialog is stored.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showCustomDialog(this, view, true)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    }

    /**
     * Called on every onResume, after the map padding and before the broadcast listeners.
     */
    protected abstract void setupSubscriptions();

    /**
     * The order of the returned types fixes the order of defaultMessages and the meaning of each
     * selector index.
     */
    protected abstract OngoingMessageType[] getOngoingMessageTypes();

    /**
     * Called after COMPLETE_RIDE, once mRideInfo has been filled if it was null.
     */
    protected abstract void goToNextView();

    protected abstract String getPhoneNumber();

    protected abstract ActorInfo getCounterPart();

    protected abstract String getSOSPhoneNumber();

    /**
     * Supplies the ride id for SOS and the ride shown by the ongoing notification.
     */
    protected abstract RideInfo getRide();

    /**
     * Called when the cancellation notice is acknowledged.
     */
    protected abstract void cancel();

    /**
     * Receives the reason picked in the cancel selector.
     */
    protected abstract void cancel(CancellationReason reason);

    /**
     * Called for every quick-message choice except SEND_SMS.
     */
    protected abstract void sendTalkMessage(OngoingMessageType messageType);

}
