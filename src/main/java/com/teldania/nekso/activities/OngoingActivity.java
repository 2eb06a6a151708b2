/*
 * Drives the driver's screen while a ride waits for pickup. The static helpers send a caller to
 * this screen, to billing or to rating, based on whether OngoingService runs and on the status of
 * the ride saved in preferences. Once shown, setupSubscriptions binds the service, fills the
 * passenger views through setup, and listens for talk messages and for PICKUP and AUTO_RATE
 * broadcasts; setupReferences draws the route to the pickup point when the map is ready. Many
 * methods read mRideInfo, which setup sets or onNewAction loads from preferences. Confirming
 * pickup, cancelling or a broadcast leaves the screen by stopping the service, updating or
 * removing the saved ride, and opening billing or the main map.
 */
package com.teldania.nekso.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.OngoingMessageType;
import com.teldania.nekso.models.PassengerInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.Route;
import com.teldania.nekso.models.TalkMessage;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.teldania.nekso.utils.SharedPreferencesHelper.Property;
import com.teldania.rx.android.content.ContentObservable;
import com.google.android.gms.maps.model.PolylineOptions;

import ir.smartlab.persindatepicker.util.Helper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class OngoingActivity extends DefaultOngoingActivity {
    /**
     * Returned by getOngoingMessageTypes without copying, so every instance of this screen shares
     * this one array.
     */
    private static final OngoingMessageType[] ONGOING_MESSAGE_TYPES = //
            {OngoingMessageType.ARRIVAL_DELAYED, OngoingMessageType.PLEASE_WAIT, //
                    OngoingMessageType.IN_LOCATION, OngoingMessageType.SEND_SMS};

    @Bind(R.id.lblPassengerName) protected TextView lblPassengerName;
    @Bind(R.id.action0) protected TextView lblPickupAddress;
    @Bind(R.id.cancel_action) protected TextView lblReferencePoint;

    /**
     * Bound to the view with id lblCost. onResume hides it, disableButton shows it in place of
     * fabArriveNotify, and tapping it (the lblCost case in onClick) confirms pickup.
     */
    @Bind(R.id.lblCost) protected Button fabPassengerPickUp;
    /**
     * Holds the pickup request and the NONE cancel. It is recreated on demand, because an
     * unsubscribed CompositeSubscription immediately unsubscribes anything added to it. It is
     * released in onDestroy.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Service binding plus broadcast listener. It is torn down in onPause and whenever the ride
     * leaves this screen, and rebuilt only by setupSubscriptions.
     */
    private CompositeSubscription mServiceSubscription;
    /**
     * Passenger picture download; each setup call replaces the previous one.
     */
    private Subscription mImageSubscription;
    /**
     * Stays null until the service binding emits. sendTalkMessage checks for that, but onMainEvent
     * does not.
     */
    private OngoingService mOngoingService;
    /**
     * One slot shared by the driver-arrived request and the no-show cancel. Each new request
     * unsubscribes whatever was there.
     */
    private Subscription mSubscription;

    /**
     * Finishing the caller right after starting this screen keeps the caller off the back stack.
     */
    public static void showAndFinish(final DefaultActivity activity) {
        OngoingActivity.show(activity);
        activity.finish();
    }

    /**
     * Returns true when it sent the caller elsewhere. The caller goes to this screen if the
     * service already runs, or if the saved ride is ONGOING or DRIVER_ARRIVED (starting the
     * service first). It goes to billing for PICKUP_CONFIRMED or CHARGED, and to rating for any
     * other saved status. Returns false only when the service is stopped and no ride is saved,
     * leaving the caller where it is.
     */
    public static boolean is(final DefaultActivity activity) {
        boolean result = true;

        if (OngoingService.isStarted()) {
            showAndFinish(activity);
        } else if (SharedPreferencesHelper.has(activity, Property.RIDE)) {
            final RideInfo rideInfo = SharedPreferencesHelper.get(activity, Property.RIDE, RideInfo.class);

            if (RideStatus.ONGOING == rideInfo.getStatus() || RideStatus.DRIVER_ARRIVED == rideInfo.getStatus()) {
                OngoingService.startService(activity, rideInfo);
                OngoingActivity.showAndFinish(activity);
            } else if (RideStatus.PICKUP_CONFIRMED == rideInfo.getStatus() || RideStatus.CHARGED == rideInfo.getStatus()) {
                BillingActivity.showAndFinish(activity, rideInfo);
            } else {
                RatingActivity.showAndFinish(activity, rideInfo);
            }
        } else {
            result = false;
        }

        return result;
    }

    public static void show(final DefaultActivity activity) {
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance of this screen, so
        // it comes back to the front.
        final Intent intent = new Intent(activity, OngoingActivity.class)//
                .setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(intent);
    }

    /**
     * Each resume moves the map's traffic icon 150 dp down (converted to pixels for this display),
     * keeping its other margins, and hides the pickup button. Only disableButton brings that
     * button back.
     */
    @Override protected void onResume() {
        super.onResume();
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mOngoingMapFragment.ivTraffic.getLayoutParams();
        lp.setMargins(lp.leftMargin, Helper.dpToPx(this, 150), lp.rightMargin, lp.bottomMargin);
        fabPassengerPickUp.setVisibility(View.GONE);
    }

    /**
     * Only the service binding and broadcast listener stop here. mSubscription and
     * mCompositeSubscription keep running until onDestroy.
     */
    @Override protected void onPause() {
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        super.onPause();
    }

    @Override protected void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        RxHelper.unsubscribeIfNotNull(mCompositeSubscription);
        super.onDestroy();
    }

    @Override protected void setupReferences() {
        super.setupReferences();

        // Asks for GPS to be required and shows the cumulative-amount label from the inherited
        // layout.
        setGpsNeeded(true);

        ButterKnife.findById(this, R.id.lblCumulativeAmount).setVisibility(View.VISIBLE);

        // The route needs the saved ride's pickup point, so it is only requested when a ride is
        // stored. A failed route request resumes as empty, so combineLatest never emits and no
        // line is drawn, instead of reporting an error. The encoded path is decoded into points
        // and styled as a 5-pixel geodesic line.
        if (SharedPreferencesHelper.has(this, Property.RIDE)) {
            final RideInfo rideInfo = SharedPreferencesHelper.get(this, Property.RIDE, RideInfo.class);

            // Draws the route from the current location to the pickup point once the map is ready
            addSubscription(Observable.combineLatest(getAppContext().getGeocodingHelper().getLastCurrentLocation()//
                            .subscribeOn(Schedulers.io())//
                            .flatMap(geolocation -> Constants.BUSINESS_DELEGATE.getMapsBI().getRoute(geolocation, rideInfo.getPickup()//
                                    .getGeolocation())//
                                    .onErrorResumeNext(RxHelper.errorEmpty()))//
                            .observeOn(AndroidSchedulers.mainThread())//
                            .map(Route::getPath)//
                            .map(Functions::decodePoly)//
                            .map(polyline -> new PolylineOptions().width(5).color(getColorResource(R.color.BlueDark)).geodesic(true)//
                                    .addAll(polyline)), //
                    mOngoingMapFragment.onMapReady(), (polyline, map) -> map.addPolyline(polyline)) //
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
        }
    }

    @Override protected OngoingMessageType[] getOngoingMessageTypes() {
        return ONGOING_MESSAGE_TYPES;
    }

    /**
     * Handles only the actions the parent did not consume, and returns true even for actions that
     * neither branch here recognises.
     */
    @Override protected boolean onNewAction(final String action) {
        if (!super.onNewAction(action)) {
            // Falls back to the saved ride when setup has not yet stored one, for example when the
            // broadcast arrives before the service binding emits.
            mRideInfo = mRideInfo != null ? mRideInfo : SharedPreferencesHelper.get(this, Property.RIDE, RideInfo.class);

            if (action.equalsIgnoreCase("com.teldania.nekso.driver.intent.action.TALK_MESSAGE")) {
                // The counterpart's name is cut at the first space, so a name "A B" shows as "A".
                // The text comes from SessionManager rather than from the intent.
                showTalkMessageDialog(new TalkMessage.Builder().setActorId(getCounterPart().getId()) //
                        .setActorName(getCounterPart().getName().split(" ")[0])//
                        .setMessage(SessionManager.getMessage(this)) //
                        .setTimestamp(System.currentTimeMillis()).build(), getCounterPart().getPicture());

            } else if (action.equalsIgnoreCase("com.teldania.nekso.driver.intent.action.PICKUP")) {
                // The pending arrival request is cancelled before leaving so its result cannot act
                // on a finished screen.
                RxHelper.unsubscribeIfNotNull(mSubscription);
                showToast(R.string.wait4CheckPhone);
                BillingActivity.showAndFinish(this, mRideInfo);
            }
        }

        return true;
    }

    /**
     * resource is ignored. The method shows a wait dialog, then calls driverArrived on the bound
     * service, mapping the reply back to the dialog's subscription. The handler unsubscribes that
     * subscription to close the dialog, then swaps the arrival button for the pickup button. Any
     * earlier request in mSubscription is dropped first. mOngoingService must already be bound.
     */
    @Override public void onMainEvent(final int resource) {
        sendGAEvent(R.string.ga_event_push_notification, R.string.ga_label_edit_car,
                com.tornevo.carpino.R.string.ga_label_send_arrival_notification);
        RxHelper.unsubscribeIfNotNull(mSubscription);
        mSubscription = DialogHelper.showWaitDialog(this, R.string.dlg_title_couponbook)//
                .flatMap(subscription -> mOngoingService.driverArrived()//
                        .map(RxHelper.applyToSubscription(subscription)))//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(subscription -> {
                    RxHelper.unsubscribeIfNotNull(subscription);
                    disableButton();
                }, RxHelper.onFail(this));
    }

    @Override protected RideInfo getRide() {
        return mRideInfo;
    }

    /**
     * Throws NullPointerException while mRideInfo is still null, before setup or onNewAction has
     * filled it.
     */
    @Override protected ActorInfo getCounterPart() {
        return mRideInfo.getPassengerInfo();
    }

    /**
     * Only the two no-show reasons are handled; any other reason does nothing. On success, the
     * no-argument cancel runs the local cleanup, and that cleanup sends a second cancel request
     * with reason NONE.
     */
    @Override protected void cancel(final CancellationReason cancelType) {
        switch (cancelType) {
            case COUNTERPART_NO_SHOW:
            case NO_SHOW:

                RxHelper.unsubscribeIfNotNull(mSubscription);

                mSubscription = cancel(mRideInfo.getId(), cancelType)//
                        .subscribe(subscription -> {
                            cancel();
                            RxHelper.unsubscribeIfNotNull(mServiceSubscription);
                        }, RxHelper.onFail(this));
                break;
        }
    }

    /**
     * Local state is cleared first: the service listeners, the saved ride and the service itself.
     * The main map then opens, so the screen leaves even if the server request that follows fails.
     */
    @Override protected void cancel() {
        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        SharedPreferencesHelper.remove(this, Property.RIDE);
        OngoingService.stopService(this);
        MainMapActivity.showAndFinish(this);

        // Recreated if onDestroy or an earlier unsubscribe already closed it, so the NONE cancel
        // is not dropped on arrival.
        mCompositeSubscription = RxHelper.getNewCompositeSubIfUnsubscribed(mCompositeSubscription);
        mCompositeSubscription.add(cancel(mRideInfo.getId(), CancellationReason.NONE)//
                .subscribe(subscription -> {
                    // Releases the wait dialog; the local cleanup above has already run.
                    RxHelper.unsubscribeIfNotNull(subscription);
                    RxHelper.unsubscribeIfNotNull(mSubscription);
                }, RxHelper.onFail(this)));
    }

    /**
     * Saving PICKUP_CONFIRMED before stopping the service means a later call to is finds no
     * running service and routes to billing.
     */
    @Override protected void goToNextView() {
        mRideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
        SharedPreferencesHelper.put(this, Property.RIDE, mRideInfo);

        RxHelper.unsubscribeIfNotNull(mServiceSubscription);
        OngoingService.stopService(this);
        BillingActivity.showAndFinish(this, mRideInfo);
    }

    @Override protected String getPhoneNumber() {
        return mRideInfo.getPassengerInfo().getPhone();
    }

    /**
     * Assumes the ride carries driver info with controller info. A missing link throws.
     */
    @Override protected String getSOSPhoneNumber() {
        return mRideInfo.getDriverInfo().getControllerInfo().getPhone();
    }

    /**
     * Silently drops the message until the service is bound. The actor is the driver, not the
     * counterpart.
     */
    @Override protected void sendTalkMessage(final OngoingMessageType messageType) {
        if (mOngoingService != null) {
            mOngoingService.sendMessage(new TalkMessage.Builder().setActorId(mRideInfo.getDriverInfo().getId()) //
                    .setActorName(mRideInfo.getDriverInfo().getName()) //
                    .setMessageType(messageType).build());
        }
    }

    /**
     * If the service is not running there is no live ride to show, so the screen jumps to the main
     * map. Otherwise the old service subscriptions are replaced by a new composite holding two
     * streams.
     */
    @Override protected void setupSubscriptions() {
        if (OngoingService.isStarted()) {
            RxHelper.unsubscribeIfNotNull(mServiceSubscription);
            mServiceSubscription = new CompositeSubscription();
            // Each bound service refreshes the views through setup before it is stored. The stream
            // then switches to that service's talk messages, which are shown on the main thread
            // with the passenger's picture.
            mServiceSubscription.add(OngoingService.bindService(this)//
                    .doOnNext(ongoingService -> {
                        setup(ongoingService.getRide());
                        mOngoingService = ongoingService;
                    }).flatMap(OngoingService::getTalkMessageObserver)//
                    .observeOn(AndroidSchedulers.mainThread()) //
                    .subscribe(talkMessage -> showTalkMessageDialog(talkMessage, getCounterPart().getPicture()), RxHelper.onFail(this)));

            // Receives PICKUP and AUTO_RATE broadcasts that require the app's C2D_MESSAGE
            // permission. PICKUP goes through onNewAction to billing. Any other action shows a
            // notice (R.string.other_color for AUTO_RATE, R.string.other otherwise) and then
            // cancels locally.
            mServiceSubscription.add(ContentObservable.fromBroadcast(this,
                    Functions.getIntentFilter("com.teldania.nekso.driver.intent.action.AUTO_RATE",
                            "com.teldania.nekso.driver.intent.action.PICKUP"), getPackageName() + ".permission.C2D_MESSAGE", null)//
                    .subscribeOn(Schedulers.io()) //
                    .unsubscribeOn(Schedulers.io()) //
                    .map(RxHelper.applyIntentToAction())//
                    .subscribe(action -> {
                        if (action.equalsIgnoreCase("com.teldania.nekso.driver.intent.action.PICKUP")) {
                            onNewAction(action);
                        } else {
                            showToast(action.equalsIgnoreCase("com.teldania.nekso.driver.intent.action.AUTO_RATE")
                                    ? R.string.other_color : R.string.other);
                            cancel();
                        }
                    }, RxHelper.onFail(this)));
        } else {
            MainMapActivity.showAndFinish(this);
        }
    }

    /**
     * fabArriveNotify opens the pickup details unless the tap is a double click or no ride is
     * loaded. lblCost confirms pickup on the server, saves PICKUP_CONFIRMED and reuses the PICKUP
     * path to billing. btnPictureUser opens SMS to the passenger only for corporate passengers.
     * Other ids go to the parent.
     */
    @Override @OnClick({R.id.lblCost, R.id.tilPassword, R.id.textViewPictureUserTitle, R.id.btnPictureUser, R.id.lblEstimatedCost,
            R.id.fabPassengerPickUp, R.id.viewUserDetails, R.id.ratingBarUser, R.id.fabArriveNotify, R.id.txtPlate2})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.fabArriveNotify:
                if (!isDoubleClick()) {
                    sendGAEvent(R.string.ga_event_push_notification, R.string.ga_label_edit_car,
                            com.tornevo.carpino.R.string.ga_label_show_pickup_details);
                    if (mRideInfo != null) {
                        showPickupInfo();
                    }
                }

                break;
            case R.id.lblCost:
                sendGAEvent(R.string.ga_event_push_notification, R.string.ga_label_edit_car, R.string.ga_label_request);

                mCompositeSubscription = RxHelper.getNewCompositeSubIfUnsubscribed(mCompositeSubscription);

                // Throws if mRideInfo is null, since its id is read before the request is built.
                mCompositeSubscription.add(Constants.BUSINESS_DELEGATE.getRidesBI().pickup(mRideInfo.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ret -> {
                            mRideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
                            SharedPreferencesHelper.put(this, Property.RIDE, mRideInfo);
                            onNewAction("com.teldania.nekso.driver.intent.action.PICKUP");
                        }, RxHelper.onFail(this)));
                break;

            case R.id.btnPictureUser:
                if (mRideInfo.getPassengerInfo().isCorporate()) {
                    sendGAEvent(R.string.ga_event_request, R.string.ga_label_edit_car,
                            com.tornevo.carpino.R.string.ga_label_send_message);
                    sendGAEvent(R.string.ga_event_tap, R.string.ga_label_edit_car,
                            com.tornevo.carpino.R.string.ga_label_send_sms);
                    Functions.launchSMS(this, getPhoneNumber());
                    break;
                }
            // The break for btnPictureUser sits inside the if, so non-corporate passengers fall
            // through to the parent handler.
            default:
                super.onClick(v);
        }
    }

    /**
     * Builds a separate dialog view with its own address and reference-point labels; these local
     * variables hide the fields of the same name. Text sizes are set in pixels from the normal,
     * medium and large dimension resources.
     */
    private void showPickupInfo() {
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(this).inflate(R.layout.view_picture_car_circle, null);
        // setPadding takes raw pixels, so this spacing changes with screen density.
        view.setPadding(17, 21, 17, 25);

        final TextView lblCumulativeAmount = ButterKnife.findById(view, R.id.lblCumulativeAmount);
        lblCumulativeAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_normal));

        final TextView lblPickupAddress = ButterKnife.findById(view, R.id.action0);
        lblPickupAddress.setText(mRideInfo.getPickup().getFullAddress());
        lblPickupAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));

        final TextView lblReferencePoint = ButterKnife.findById(view, R.id.cancel_action);
        lblReferencePoint.setText(mRideInfo.getPickup().getReferencePoint());
        lblReferencePoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));

        // Any dialog still tracked in mDialogSubscription is unsubscribed before the new one
        // replaces it.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);

        mDialogSubscription = DialogHelper.showCustomDialog(this, view, true)//
                .subscribeOn(AndroidSchedulers.mainThread())//
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    }

    /**
     * Runs on every service binding. It stores the ride, points the map at the pickup, hides the
     * payment-method button and fills the passenger views.
     */
    private void setup(final RideInfo rideInfo) {
        mRideInfo = rideInfo;

        mOngoingMapFragment.setPickup(mRideInfo.getPickup().getGeolocation());
        mOngoingMapFragment.setMoveToCurrentLocation(true);

        btnPaymentMethod.setVisibility(View.GONE);

        final PassengerInfo passengerInfo = mRideInfo.getPassengerInfo();

        // Corporate passengers show the company name, a greeting with the first word of the name,
        // and no rating. Others show the last word of the name and their rate. For a name "A B C"
        // the greeting uses "A" and the other label shows "C".
        if (passengerInfo.isCorporate()) {
            lblFirstName.setText(passengerInfo.getCorporateInfo().getName());
            lblPassengerName.setText(String.format(getString(R.string.good), passengerInfo.getName().split(" ")[0]));
            lblPassengerName.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
        } else {
            lblFirstName.setText(passengerInfo.getName().split(" ")[passengerInfo.getName().split(" ").length - 1]);
            ratingBar.setRating(passengerInfo.getRatingInfo().getRate());
        }

        lblPickupAddress.setText(mRideInfo.getPickup().getFullAddress());
        lblReferencePoint.setText(mRideInfo.getPickup().getReferencePoint());

        RxHelper.unsubscribeIfNotNull(mImageSubscription);
        mImageSubscription = Constants.BUSINESS_DELEGATE.getImageBI().downloadRounded(this, passengerInfo.getPicture(), ImageBI.Size.SMALL, imgPictureUser)//
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
        // A ride that has already reached DRIVER_ARRIVED gets the same button swap that
        // onMainEvent applies after the arrival request succeeds.
        if (mRideInfo.getStatus().equals(RideStatus.DRIVER_ARRIVED)) {
            disableButton();
        }
    }

    /**
     * runOnUiThread runs the swap at once when called on the UI thread and posts it otherwise, so
     * the swap works from any caller's thread.
     */
    private void disableButton() {
        runOnUiThread(() -> {
            fabPassengerPickUp.setVisibility(View.VISIBLE);
            fabArriveNotify.setVisibility(View.GONE);
        });
    }
}
