/*
 * Base rating screen shown after a ride. It loads the saved Settings, listens for cancellation
 * broadcasts and the last known location while resumed, and lets the user submit a rating with a
 * comment or call support and SOS from the menu. Subclasses supply the phone numbers, the ride,
 * the chosen rate and the navigation back to the main map. The dialog-driven flows share
 * mSubscription: each one unsubscribes the previous flow before storing its own, and onDestroy
 * releases whichever is left. API failures reach onApiFailed, which shows the cancellation dialog,
 * stays put or leaves for the main map depending on the exception type.
 */
package com.teldania.nekso.activities;

import android.Manifest;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.CancelRideException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.ServerUnavailableException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.Settings;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.rx.android.content.ContentObservable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class DefaultRatingActivity extends DefaultActivity implements View.OnClickListener, View.OnTouchListener, Action1<RideStatus> {

    @Bind(R.id.lblFirstName)
    protected TextView lblFirstName;
    @Bind(R.id.ratingBar)
    protected RatingBar ratingBar;
    @Bind(R.id.lblRidesCompleted)
    protected TextView lblRidesCompleted;
    @Bind(R.id.ratingBarUser)
    protected ImageView imgPictureUser;
    @Bind(R.id.fabRateRide)
    protected EditText txtComents;

    protected RideInfo mRideInfo;
    protected Geolocation mLastLocation;
    protected Settings mSettings;
    /**
     * Holds only the current dialog flow; the dialog methods replace it, while background work
     * such as the broadcast and location streams goes through addSubscription.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        setRatingBarColor(ratingBar);
        // A new Settings is passed as the default value for this lookup; rate later reads and
        // changes the commentSuggestion flag on it.
        mSettings = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.SETTINGS, Settings.class, new Settings());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed on every resume. The receiver only accepts broadcasts from senders holding
        // this package's C2D_MESSAGE permission. The CANCEL_REASON extra is turned into a
        // CancellationReason by enum name and then into a message, so a missing or unknown name
        // makes valueOf throw, and that error goes to RxHelper.onFail.
        addSubscription(ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.teldania.nekso.driver.intent.action.CANCELLATION"), getPackageName() + ".permission.C2D_MESSAGE", null)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .map(intent -> Functions.getCancellationMessage(DefaultRatingActivity.this, CancellationReason.valueOf(intent.getStringExtra("com.teldania.nekso.intent.data.CANCEL_REASON"))))
            .subscribe(this::showCancellationDialog, RxHelper.onFail(this)));
        // Location is requested only until one is known; after mLastLocation is set, later resumes
        // skip both the permission check and the lookup. Until then, SOS sends 0.0 for both
        // coordinates.
        if (mLastLocation == null)
            addSubscription(checkPermission(R.string.reject, true, Manifest.permission.ACCESS_FINE_LOCATION)
                .flatMap(ignored -> getAppContext().getGeocodingHelper().getLastCurrentLocation().subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(geolocation -> mLastLocation = geolocation, RxHelper.onFail(this)));
    }

    @Override
    protected void onDestroy() {
        // Releases a dialog flow that is still pending when the screen goes away.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    // Back navigation is disabled on the rating screen
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rating, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_call:
                // The analytics event is sent before the permission result, so it is logged even
                // if the call permission is refused.
                sendGAEvent(R.string.ga_label_call_controller, R.string.ga_label_edit_car, R.string.ga_label_i_will_wait);
                addSubscription(checkPermission(R.string.reference_point, true, Manifest.permission.CALL_PHONE)
                    .subscribe(ignored -> Functions.launchCall(this, getPhoneNumber()), RxHelper.onFail(this)));
                result = true;
                break;
            case R.id.action_cancel:
            case android.R.id.home:
                // Consumed without any action
                result = true;
                break;
            case R.id.action_sos:
                sendGAEvent(R.string.ga_label_call_controller, R.string.ga_label_edit_car, R.string.ga_label_history);
                addSubscription(checkPermission(R.string.reference_point, true, Manifest.permission.CALL_PHONE)
                    .subscribe(ignored -> showSOSDialog(), RxHelper.onFail(this)));
                result = true;
                break;
            default:
                // Unknown items, including those a subclass adds to the menu, fall through to the
                // parent handler.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @OnClick({R.id.viewTooltipComment})
    @Override
    public void onClick(View view) {
        // The rate is read before the double-click guard; a rate of zero or less leaves the tap
        // without effect, so the user must pick a rating before submitting.
        int rate = getRate();
        if (isDoubleClick()) return;
        switch (view.getId()) {
            case R.id.viewTooltipComment:
                if (rate <= 0) break;
                sendGAEvent(R.string.ga_label_call_counterpart, R.string.ga_label_edit_car, R.string.ga_label_support);
                rate(rate);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Always returns false, so touch events pass on to the view's normal handling.
        boolean result = false;
        return result;
    }

    private void showSOSDialog() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        // The wait dialog emits its own subscription, and the SOS response is mapped back to it so
        // the dialog can be closed afterwards. onErrorReturn turns a failed sos request into a
        // normal item, so the chain still reaches the phone call instead of RxHelper.onFail.
        mSubscription = DialogHelper.showWaitDialog(this, R.string.dlg_title_couponbook)
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMap(subscription -> Constants.BUSINESS_DELEGATE.getRidesBI().sos(getRide().getId(), mLastLocation != null ? mLastLocation.getLatitude() : 0.0, mLastLocation != null ? mLastLocation.getLongitude() : 0.0)
                .onErrorReturn(RxHelper.errorNull())
                .map(RxHelper.applyToSubscription(subscription)))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscription -> {
                // The wait dialog's subscription is released before the dialer opens.
                RxHelper.unsubscribeIfNotNull(subscription);
                Functions.launchCall(this, getSOSPhoneNumber());
            }, RxHelper.onFail(this));
    }

    private void showCancelDialog() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        mSubscription = DialogHelper.showConfirmDialog(this, R.string.dlg_msg_uploading_photo, R.string.dlg_lbl_digit_three, R.string.dlg_btn_go_profile, R.string.dlg_title_mail_sent)
            .subscribeOn(AndroidSchedulers.mainThread())
            .filter(response -> response)
            .doOnNext(which -> sendGAEvent(R.string.ga_label_cancel_change, R.string.ga_label_edit_car, R.string.ga_label_login))
            .flatMap(response -> DialogHelper.showWaitDialog(this, R.string.dlg_title_couponbook)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(subscription -> Constants.BUSINESS_DELEGATE.getRidesBI().cancel(mRideInfo.getId(), CancellationReason.NONE.name())
                    .map(RxHelper.applyToSubscription(subscription))))
            .subscribe(subscription -> {
                RxHelper.unsubscribeIfNotNull(subscription);
                goToMainMap();
            }, RxHelper.onFail(this));
    }

    @Override
    public void call(RideStatus rideStatus) {

    }

    /**
     * The first time a non-empty comment is submitted, the commentSuggestion flag is set locally
     * and pushed to the server. The stored preferences are updated only from the server's reply.
     * The flag stays set in memory even if that request fails, so it is not sent again during this
     * screen's life.
     */
    protected void rate(int rate) {
        if (txtComents.getText().toString().length() > 0 && !mSettings.isCommentSuggestion()) {
            mSettings.setCommentSuggestion(true);
            addSubscription(Constants.BUSINESS_DELEGATE.getSessionBI()
                .settings(SessionManager.getUserId(this), mSettings)
                .subscribe(settings -> SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.SETTINGS, settings), RxHelper.onFail(this)));
        }
        RxHelper.unsubscribeIfNotNull(mSubscription);
        // The comment text is read when the wait dialog emits, not when rate was called. On
        // success the dialog's subscription is released and the subclass returns to the main map.
        mSubscription = DialogHelper.showWaitDialog(this, R.string.dlg_title_couponbook)
            .subscribeOn(AndroidSchedulers.mainThread())
            .flatMap(subscription -> Constants.BUSINESS_DELEGATE.getRidesBI().rate(mRideInfo.getId(), new RatingInfo.Builder().setRate(rate).setComment(txtComents.getText().toString()).build())
                .map(RxHelper.applyToSubscription(subscription)))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscription -> {
                RxHelper.unsubscribeIfNotNull(subscription);
                goToMainMap();
            }, RxHelper.onFail(this));
    }

    protected void showCancellationDialog(String message) {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        // Whatever button the user presses on the notice leads to the main map.
        mSubscription = DialogHelper.showOkDialog(this, R.string.dlg_msg_not_enough_credit, message)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(which -> DefaultRatingActivity.this.goToMainMap(), RxHelper.onFail(this));
    }

    /**
     * Subclass hooks: the numbers to dial for SOS and for the menu call, the ride whose id SOS
     * reports, and the navigation target after rating or cancellation.
     */
    protected abstract String getSOSPhoneNumber();

    protected abstract String getPhoneNumber();

    protected abstract void goToMainMap();

    protected abstract RideInfo getRide();

    /**
     * The current star value; onClick submits only when it is above zero.
     */
    protected abstract int getRate();

    @Override
    protected void onApiFailed(NeksoException ex) {
        // A CancelRideException shows its reason on the UI thread, since the failure may be
        // delivered on another thread. A ServerUnavailableException is ignored so the user stays
        // on the rating screen, and any other failure returns to the main map.
        if (ex instanceof CancelRideException)
            runOnUiThread(() -> showCancellationDialog(Functions.getCancellationMessage(DefaultRatingActivity.this, ((CancelRideException) ex).getCancellationReason())));
        else if (!(ex instanceof ServerUnavailableException))
            goToMainMap();
    }
}
