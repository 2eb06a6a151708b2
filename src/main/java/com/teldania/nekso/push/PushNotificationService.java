/*
 * Turns incoming push payloads into driver-app actions. processNotification reads the "category"
 * extra and dispatches on it: ride events gated by isCurrentRideId either send a local broadcast,
 * start or stop the ongoing service, or update the stored ride. The stored ride lives under
 * SharedPreferencesHelper.Property.RIDE and several branches read, modify and write it back. The
 * profile branches reload the driver profile by blocking on reactive calls through loadProfile.
 * Branches wrapped in try/catch drop a malformed payload silently, and any unrecognised category
 * falls through to a plain notification built from the message.
 */
package com.teldania.nekso.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.LauncherActivity;
import com.teldania.nekso.activities.ProfileActivity;
import com.teldania.nekso.managers.DriverProfileManager;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.PaymentInfo;
import com.teldania.nekso.models.PaymentStatus;
import com.teldania.nekso.models.PaymentType;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.notifications.OngoingNotification;
import com.teldania.nekso.notifications.PaymentNotification;
import com.teldania.nekso.notifications.PushNotification;
import com.teldania.nekso.rest.models.Ride;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.services.RideMatchingService;
import com.teldania.nekso.utils.JSONParser;
import com.teldania.nekso.utils.SharedPreferencesHelper;

/**
 * Each case of processNotification runs on a single payload Bundle, and no branch keeps state in
 * this class between calls; persistent state goes through SessionManager and
 * SharedPreferencesHelper.
 */
public class PushNotificationService extends DefaultPushNotificationService {
    /**
     * Category values compared exactly against the payload's "category" extra by the switch.
     */
    private static final String CATEGORY_RIDE_REQUESTED = "RIDE_REQUESTED";
    private static final String CATEGORY_PAYMENT = "PAYMENT";
    private static final String CATEGORY_AUTO_CHARGE = "AUTO_CHARGE";
    private static final String CATEGORY_CHARGE_REMINDER = "CHARGE_REMINDER";
    private static final String CATEGORY_DRIVER_UR_CHANGED = "DRIVER_UR_CHANGED";

    /**
     * Status strings for the driver-update branch, where only APPROVED is read, compared ignoring
     * case against the payload's "status".
     */
    private static final String USER_STATUS_APPROVED = "APPROVED";
    private static final String USER_STATUS_REJECTED = "REJECTED";
    private static final String DRIVER_UPDATED_BY_CONTROLLER="DRIVER_UPDATED_BY_CONTROLLER";

    /**
     * Dispatches one payload on its category; each case either acts or ignores the payload, and
     * only the default case uses the defaulted message.
     */
    @Override
    protected void processNotification(Bundle data) {
        String message = data.getString("message");
        // The message falls back to a string resource when absent, so the default notification
        // always has text.
        message = (message == null) ? getString(R.string.payment_type) : message;
        String category = data.getString("category");
        // A switch on a null String throws NullPointerException, so a missing category becomes
        // empty, which matches no case and reaches the default notification.
        category = (category == null) ? "" : category;
        switch (category) {
            case CATEGORY_RIDE_REQUESTED:
                try {
                    // A missing or malformed "rideInfo" makes parsing throw, and the catch drops
                    // the request before any broadcast.
                    Ride rideJson = JSONParser.readValue(data.getString("rideInfo"), Ride.class);
                    RideInfo requestInfo = rideJson.toRideInfo();
                    // The broadcast carries a RideRequest marking the current user as preferred,
                    // taking the response window from the ride params and stamped with the local
                    // receipt time.
                    sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.ACTION_RIDE_REQUEST")
                            .putExtra("com.teldania.nekso.intent.data.RIDE_REQUEST",
                                    new RideRequest.Builder()
                                            .setId(requestInfo.getId())
                                            .setPreferred(SessionManager.getUserId(this))
                                            .setActorInfo(requestInfo.getPassengerInfo())
                                            .setPriceInfo(requestInfo.getPriceInfo())
                                            .setPickup(requestInfo.getPickup())
                                            .setDropoff(requestInfo.getDropoff())
                                            .setResponseTime(rideJson.getRideParams().getDriverRequestExpiration())
                                            .setEta(requestInfo.getEta())
                                            .setCommonRides(rideJson.getRideInfo().getCommonRides())
                                            .setTimestamp(System.currentTimeMillis())
                                            .build()));
                } catch (Exception e) {
                    // failures are ignored; the notification is dropped
                }
                break;
            case "RIDE_STATUS_CHANGED":
                try {
                // RideStatus.valueOf throws on a missing or unknown "currentStatus"; the catch
                // below drops such a payload like the guarded categories.
                RideStatus currentStatus = RideStatus.valueOf(data.getString("currentStatus"));
                // Only CANCELLED is handled here; every other status is ignored.
                switch (currentStatus) {
                    case CANCELLED:
                        if (isCurrentRideId(data)) {
                            // An unknown "reason" throws before the broadcast, so nothing is sent
                            // or stored for it.
                            CancellationReason canceledReason = CancellationReason.valueOf(data.getString("reason"));
                            sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.CANCELLATION")
                                    .putExtra("com.teldania.nekso.intent.data.CANCEL_REASON", canceledReason.name()));
                            // Besides the broadcast, the action and reason name are persisted
                            // through SessionManager, and a cancellation notification is raised
                            // with the stored ride.
                            SessionManager.storeAction(this, "com.teldania.nekso.driver.intent.action.CANCELLATION");
                            SessionManager.storeMessage(this, canceledReason.name());
                            OngoingNotification.notifyCancellation(this,
                                    "com.teldania.nekso.driver.intent.action.CANCELLATION", canceledReason,
                                    SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class));
                        }
                        break;
                }
                } catch (Exception e) {
                    // failures are ignored; the notification is dropped
                }
                break;
            case "RIDE_NOTIFICATION":
                if (isCurrentRideId(data)) {
                    // This passes the raw "message" extra, which may be null, not the defaulted
                    // message.
                    sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.TALK_MESSAGE")
                            .putExtra("com.teldania.nekso.intent.data.MESSAGE", data.getString("message")));
                }
                break;
            case "PICKUP_REMINDER":
                if (isCurrentRideId(data)) {
                    // The ongoing service is started with the stored ride before the reminder
                    // broadcast.
                    startOngoingService(SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class));
                    sendBroadcast("com.teldania.nekso.driver.intent.action.PICKUP_REMINDER");
                }
                break;
            case "CANCELLATION_ALERT":
                if (isCurrentRideId(data)) {
                    sendBroadcast("com.teldania.nekso.driver.intent.action.CANCELLATION_ALERT");
                }
                break;
            // ONGOING_EXPIRED and PICKUP share one handler.
            case "ONGOING_EXPIRED":
            case "PICKUP":
                if (isCurrentRideId(data)) {
                    RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                    // The stored ride is marked PICKUP_CONFIRMED and written back before
                    // startOngoingService, so the service receives the updated status.
                    rideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
                    SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, rideInfo);
                    startOngoingService(rideInfo);
                    sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.PICKUP")
                            .putExtra("com.teldania.nekso.intent.data.RIDE", data.getString("rideId")));
                }
                break;
            case CATEGORY_PAYMENT:
                try {
                    if (isCurrentRideId(data)) {
                        // The service is stopped first, so a bad paymentType or paymentStatus that
                        // throws below leaves it stopped while the stored ride stays unchanged and
                        // nothing is broadcast.
                        stopOngoingService();
                        RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                        PaymentInfo paymentInfo = new PaymentInfo.Builder()
                                .setType(PaymentType.valueOf(data.getString("paymentType")))
                                .setStatus(PaymentStatus.valueOf(data.getString("paymentStatus")))
                                .build();
                        rideInfo.setPaymentInfo(paymentInfo);
                        // The ride is saved as PAYED with its payment info before the notification
                        // and broadcast, which share the same PaymentInfo.
                        rideInfo.setStatus(RideStatus.PAYED);
                        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, rideInfo);
                        PaymentNotification.notifyPayment(this, rideInfo);
                        sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.PAYMENT")
                                .putExtra("com.teldania.nekso.intent.data.PAYMENT_INFO", paymentInfo));
                    }
                } catch (Exception e) {
                    // failures are ignored; the notification is dropped
                }
                break;
            case "AUTO_COMPLETED":
                if (isCurrentRideId(data)) {
                    stopOngoingService();
                    // The stored ride is deleted before the AUTO_RATE broadcast.
                    SessionManager.deleteRide(this);
                    sendBroadcast("com.teldania.nekso.driver.intent.action.AUTO_RATE");
                }
                break;
            case CATEGORY_CHARGE_REMINDER:
            case CATEGORY_AUTO_CHARGE:
                if (isCurrentRideId(data)) {
                    stopOngoingService();
                    RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                    // Example: category AUTO_CHARGE marks the ride CHARGED, flags its price final,
                    // saves it and broadcasts the price; CHARGE_REMINDER leaves the stored ride
                    // untouched and only notifies and broadcasts.
                    boolean isAutoCharge = category.equals(CATEGORY_AUTO_CHARGE);
                    if (isAutoCharge) {
                        rideInfo.setStatus(RideStatus.CHARGED);
                        rideInfo.getPriceInfo().setFinalPrice(true);
                        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, rideInfo);
                        sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.AUTO_CHARGE")
                                .putExtra("com.teldania.nekso.intent.data.PRICE", rideInfo.getPriceInfo()));
                    } else {
                        PaymentNotification.notifyChargeReminder(this, rideInfo);
                        sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.CHARGE_REMINDER"));
                    }
                }
                break;
            case "RATING":
                if (isCurrentRideId(data)) {
                    stopOngoingService();
                    // The ongoing service stops before the payload is handed to
                    // processRatingNotification.
                    processRatingNotification(data);
                }
                break;
            case "USER_STATUS_CHANGED":
                try {
                    // An unknown or missing status throws here, before any profile reload or
                    // session change.
                    UserStatus userStatus = UserStatus.valueOf(data.getString("status"));
                    // The profile reload blocks until saved, and it runs before the new status is
                    // stored.
                    loadProfile();
                    SessionManager.setStatus(this, userStatus);
                    Constants.BUSINESS_DELEGATE.getImageBI().clearCache(this);

                    // The status broadcast is sent only while neither RideMatchingService nor
                    // OngoingService is started.
                    if (!RideMatchingService.isStarted() && !OngoingService.isStarted()) {
                        sendBroadcast(new Intent("com.teldania.nekso.driver.intent.data.USER_STATUS_CHANGED")
                                .putExtra("com.teldania.nekso.intent.data.USER_STATUS", userStatus.name()));
                    }
                    Pair<Integer,Integer> msg= ProfileActivity.getStatusMessage(userStatus);
                    // The pair's first value gates the notification; when it is above zero, the
                    // second is the string resource used as its text.
                    if(msg.first>0){
                        PushNotification.notify(this,LauncherActivity.class,getString(msg.second),true,true);
                    }

                } catch (Exception e) {
                    // failures are ignored; the notification is dropped
                }
                break;
            case "INVALIDATE_SESSION":
                invalidateSession();
                break;
            case DRIVER_UPDATED_BY_CONTROLLER:
            case CATEGORY_DRIVER_UR_CHANGED:
                try {
                    int msgCode;
                    // A controller update, or a status equal to APPROVED ignoring case, reloads
                    // the full profile; any other status, including a missing one, only clears the
                    // local pending-update flag.
                    if(category.equalsIgnoreCase(DRIVER_UPDATED_BY_CONTROLLER) || USER_STATUS_APPROVED.equalsIgnoreCase(data.getString("status"))) {
                        loadProfile();
                        // The message resource depends only on the category, chosen after the
                        // reload succeeds.
                        msgCode = category.equalsIgnoreCase(DRIVER_UPDATED_BY_CONTROLLER) ?
                                R.string.payable : R.string.pattern_sms_validation_code;
                    }else{
                        // toBlocking().first() waits for the save to emit; an error or an empty
                        // stream throws and is swallowed by the catch below, so no refresh
                        // broadcast or notification follows.
                        DriverProfileManager.getDriverProfile(this)
                                .flatMap(driverProfile -> {
                                    driverProfile.setPendingUpdate(false);
                                    return DriverProfileManager.setDriveProfile(this, driverProfile);
                                })
                                .toBlocking()
                                .first();
                        msgCode=R.string.pause;
                    }
                    // After either path, the image cache is cleared, listeners are told to refresh
                    // the profile, and a notification opens ProfileActivity.
                    Constants.BUSINESS_DELEGATE.getImageBI().clearCache(this);
                    sendBroadcast("com.teldania.nekso.driver.intent.data.REFRESH_PROFILE");
                    PushNotification.notify(this, ProfileActivity.class,
                            getString(msgCode), true, true);
                } catch (Exception e) {
                    // failures are ignored; the notification is dropped
                }
                break;
            default:
                // Any unrecognised or missing category shows the message text as a notification.
                PushNotification.notify(this, message, true);
        }
    }

    /**
     * Reads the local driver profile, fetches a fresh copy by its id, and stores it, blocking the
     * calling thread until the first save emits. Failures surface from first() as exceptions,
     * which the calling try blocks catch. The image cache is cleared only after the save
     * completes.
     */
    private void loadProfile() throws Exception {
        DriverProfileManager.getDriverProfile(this)
                .flatMap(driverProfile -> Constants.BUSINESS_DELEGATE.getDriversBI().get(driverProfile.getId()))
                .flatMap(driverProfile -> DriverProfileManager.setDriveProfile(this, driverProfile))
                .toBlocking()
                .first();

        Constants.BUSINESS_DELEGATE.getImageBI().clearCache(this);
    }
}
