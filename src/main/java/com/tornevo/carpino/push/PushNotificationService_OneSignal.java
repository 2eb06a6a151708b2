/*
 * Handles OneSignal push notifications for the driver app. Each push's additional-data JSON is
 * flattened into a Bundle of strings and dispatched on its "category" value. Most ride categories
 * first check that the push's rideId matches the ride stored in SharedPreferences. They then
 * update that stored RideInfo, start or stop OngoingService, post local notifications and send
 * broadcasts limited to this app's package so open screens can react. Profile and status
 * categories refresh the driver profile through reactive chains that block on
 * toBlocking().first(), so a push is fully handled before notificationReceived returns.
 */
package com.tornevo.carpino.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.LauncherActivity;
import com.tornevo.carpino.activities.ProfileActivity;
import com.tornevo.carpino.managers.DriverProfileManager;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.managers.UserProfileManager;
import com.tornevo.carpino.models.CancellationReason;
import com.tornevo.carpino.models.PaymentInfo;
import com.tornevo.carpino.models.PaymentStatus;
import com.tornevo.carpino.models.PaymentType;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.RideStatus;
import com.tornevo.carpino.models.UserStatus;
import com.tornevo.carpino.notifications.OngoingNotification;
import com.tornevo.carpino.notifications.PaymentNotification;
import com.tornevo.carpino.notifications.PushNotification;
import com.tornevo.carpino.rest.models.Ride;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.JSONParser;
import com.tornevo.carpino.utils.SharedPreferencesHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneSignal calls notificationReceived on this handler for each push it receives; the handler
 * keeps only the Context it was built with.
 */
public class PushNotificationService_OneSignal implements OneSignal.NotificationReceivedHandler {

    /**
     * Category constants are matched against the payload's "category" value in
     * processNotification. Values declared here without a case below, such as ONGOING or
     * PRICE_CHANGED, reach the default branch and only show a plain notification.
     */
    public static final String CATEGORY_RATING = "RATING";
    public static final String CATEGORY_ONGOING = "ONGOING";
    public static final String CATEGORY_DRIVER_ARRIVAL = "DRIVER_ARRIVAL";
    public static final String CATEGORY_PICKUP = "PICKUP";
    public static final String CATEGORY_PICKUP_REMINDER = "PICKUP_REMINDER";
    public static final String CATEGORY_CANCELLATION_ALERT = "CANCELLATION_ALERT";
    public static final String CATEGORY_ONGOING_EXPIRED = "ONGOING_EXPIRED";
    public static final String CATEGORY_CANCELLATION = "CANCELLATION";
    public static final String CATEGORY_PAYMENT = "PAYMENT";
    public static final String CATEGORY_INVALIDATE_SESSION = "INVALIDATE_SESSION";
    /**
     * KEY_ constants name fields of the push's additional data, which become Bundle keys once
     * jsonToBundle has flattened it.
     */
    protected static final String KEY_ERROR_NUMBER = "errorNumber";
    protected static final String KEY_RATE = "rate";
    protected static final String KEY_USER_DESCRIPTION = "userDescription";
    protected static final String KEY_RATE_AVERAGE = "rateAverage";
    protected static final String KEY_RIDES_COMPLETED = "ridesCount";
    protected static final String KEY_MESSAGE = "message";
    protected static final String KEY_MESSAGE_TITLE = "title";
    protected static final String KEY_MESSAGE_CATEGORY = "category";
    public static final String CATEGORY_RIDE_NOTIFICATION = "RIDE_NOTIFICATION";
    public static final String CATEGORY_RIDE_STATUS_CHANGED = "RIDE_STATUS_CHANGED";
    public static final String CATEGORY_USER_STATUS_CHANGED = "USER_STATUS_CHANGED";
    private static final String CATEGORY_RIDE_REQUESTED = "RIDE_REQUESTED";
    private static final String CATEGORY_DRIVER_UR_CHANGED = "DRIVER_UR_CHANGED";
    public static final String CATEGORY_PRICE_CHANGED = "PRICE_CHANGED";
    public static final String CATEGORY_AUTO_PAYMENT = "AUTO_PAYMENT";
    public static final String CATEGORY_AUTO_COMPLETED = "AUTO_COMPLETED";
    private static final String CATEGORY_AUTO_CHARGE = "AUTO_CHARGE";
    public static final String CATEGORY_PRICE_SUBMITTED = "PRICE_SUBMITTED";
    private static final String CATEGORY_CHARGE_REMINDER = "CHARGE_REMINDER";
    private static final String CATEGORY_AUTO_PICKUP = "AUTO_PICKUP";
    private static final String CATEGORY_PAYMENT_REMINDER = "PAYMENT_REMINDER";
    private static final String USER_STATUS_APPROVED = "APPROVED";
    private static final String USER_STATUS_REJECTED = "REJECTED";
    /**
     * Although it lacks the CATEGORY_ prefix, this is a category value; it shares one case with
     * CATEGORY_DRIVER_UR_CHANGED.
     */
    private static final String DRIVER_UPDATED_BY_CONTROLLER = "DRIVER_UPDATED_BY_CONTROLLER";

    protected static final String KEY_RIDE_ID = "rideId";
    protected static final String KEY_RIDE_INFO = "rideInfo";
    protected static final String KEY_PRICE = "price";
    protected static final String KEY_PRICE_PLUS_COMMISSION = "pricePlusCommission";
    protected static final String KEY_STATEMENT_DESCRIPTOR = "statementDescriptor";
    protected static final String KEY_PAYMENT_CARD_TOKEN = "cardToken";
    protected static final String KEY_USER_ID = "userId";
    protected static final String KEY_PAYMENT_METHOD_ID = "methodId";
    protected static final String KEY_TRANSACTION = "transactionId";
    protected static final String KEY_RIDE_VALIDATION = "rideValidation";
    protected static final String KEY_RIDE_CURRENT_STATUS = "currentStatus";
    protected static final String KEY_PAYMENT_TYPE = "paymentType";
    protected static final String KEY_PAYMENT_STATUS = "paymentStatus";
    protected static final String KEY_PAYMENT_INFO = "paymentInfo";
    protected static final String KEY_COMMISSION = "commission";
    protected static final String KEY_STATUS = "status";
    protected static final String KEY_PRICE_CHANGED = "priceChanged";
    protected static final String SERVICE_NAME = "PushNotificationService";
    protected static final String KEY_REASON = "reason";

    private String TAG = getClass().getName();
    /**
     * Used for resources, broadcasts, SharedPreferences and starting services, so every branch
     * depends on it being valid.
     */
    private Context context;

    public PushNotificationService_OneSignal(Context context) {
        this.context = context;
    }

    /**
     * The category is normalised to "" when absent, because a switch on a null String throws
     * NullPointerException; "" matches no case and falls to default.
     */
    protected void processNotification(Bundle extras) {
        String message = extras.getString(KEY_MESSAGE);

        // This fallback only reaches the default branch; the RIDE_NOTIFICATION branch reads
        // KEY_MESSAGE again and can forward null.
        if (message == null) {
            message = context.getString(R.string.notify_title_welcome);
        }

        String category = extras.getString(KEY_MESSAGE_CATEGORY);
        if (category == null) {
            category = "";
        }
        switch (category) {
            // Only parses rideInfo, which is nested JSON kept as text by jsonToBundle, and logs
            // it; a parse failure is ignored and no state changes.
            case CATEGORY_RIDE_REQUESTED:
                Ride ride;
                try {
                    ride = JSONParser.readValue(extras.getString(KEY_RIDE_INFO), Ride.class);
                    Log.e("subscribe 33 : ", ride.toRideInfo().toString());
                } catch (Exception e) {
                }
                break;
            case CATEGORY_RIDE_STATUS_CHANGED:

                // valueOf throws for a missing or unknown status name, which escapes to
                // notificationReceived's catch. Only CANCELLED has an action; other statuses do
                // nothing.
                RideStatus status = RideStatus.valueOf(extras.getString(KEY_RIDE_CURRENT_STATUS));
                switch (status) {
                    case CANCELLED:
                        // For the current ride the reason is broadcast to open screens and also
                        // persisted through SessionManager as action plus reason name. A
                        // notification is then built from the stored ride.
                        if (isCurrentRideId(extras)) {
                            CancellationReason reason = CancellationReason.valueOf(extras.getString(KEY_REASON));
                            context.sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.CANCELLATION").setPackage(context.getPackageName()).putExtra("com.tornevo.carpino.intent.data.CANCEL_REASON", reason.name()));
                            SessionManager.storeAction(context, "com.tornevo.carpino.driver.intent.action.CANCELLATION");
                            SessionManager.storeMessage(context, reason.name());
                            OngoingNotification.notifyCancellation(context, "com.tornevo.carpino.driver.intent.action.CANCELLATION", reason, SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.RIDE, RideInfo.class));
                        }
                        break;
                }

                break;
            // Forwards the chat text of the current ride to listeners; pushes for other rides are
            // dropped.
            case CATEGORY_RIDE_NOTIFICATION:
                if (isCurrentRideId(extras)) {
                    context.sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.TALK_MESSAGE").setPackage(context.getPackageName()).putExtra("com.tornevo.carpino.intent.data.MESSAGE", extras.getString(KEY_MESSAGE)));
                }
                break;
            // Makes sure OngoingService is running with the stored ride before telling the UI
            // about the reminder.
            case CATEGORY_PICKUP_REMINDER:
                if (isCurrentRideId(extras)) {
                    startOngoingService(SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.RIDE, RideInfo.class));
                    sendBroadcast("com.tornevo.carpino.driver.intent.action.PICKUP_REMINDER");
                }
                break;
            case CATEGORY_CANCELLATION_ALERT:
                if (isCurrentRideId(extras))
                    sendBroadcast("com.tornevo.carpino.driver.intent.action.CANCELLATION_ALERT");
                break;
            // This case has no statements and falls through into PICKUP, so an expired-ongoing
            // push also marks the current ride PICKUP_CONFIRMED.
            case CATEGORY_ONGOING_EXPIRED:

            case CATEGORY_PICKUP:
                if (isCurrentRideId(extras)) {
                    // The stored ride is updated and written back before the service starts, so
                    // later reads from SharedPreferences see PICKUP_CONFIRMED. The broadcast
                    // carries the rideId string, not the RideInfo.
                    RideInfo ri = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                    ri.setStatus(RideStatus.PICKUP_CONFIRMED);
                    SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.RIDE, ri);
                    startOngoingService(ri);
                    context.sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.PICKUP")
                            .setPackage(context.getPackageName())
                            .putExtra("com.tornevo.carpino.intent.data.RIDE", extras.getString(KEY_RIDE_ID)));
                }
                break;

            // The try covers the enum parsing: a missing or unknown paymentType or paymentStatus
            // throws before the stored ride is written. The service has already been stopped at
            // that point.
            case CATEGORY_PAYMENT:
                try {
                    if (isCurrentRideId(extras)) {
                        stopOngoingService();
                        RideInfo ride_Info = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                        // The PaymentInfo carries only type and status; it replaces any payment
                        // info the stored ride had.
                        PaymentInfo paymentInfo = new PaymentInfo.Builder().setType(PaymentType.valueOf(extras.getString(KEY_PAYMENT_TYPE)))
                                .setStatus(PaymentStatus.valueOf(extras.getString(KEY_PAYMENT_STATUS)))
                                .build();
                        ride_Info.setPaymentInfo(paymentInfo);
                        ride_Info.setStatus(RideStatus.PAYED);
                        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.RIDE, ride_Info);
                        PaymentNotification.notifyPayment(context, ride_Info);
                        context.sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.PAYMENT").setPackage(context.getPackageName()).putExtra("com.tornevo.carpino.intent.data.PAYMENT_INFO", paymentInfo));
                    }
                } catch (Exception e) {
                }
                break;

            // Deleting the stored ride means isCurrentRideId returns false for any later push
            // about this ride.
            case CATEGORY_AUTO_COMPLETED:
                if (isCurrentRideId(extras)) {
                    stopOngoingService();
                    SessionManager.deleteRide(context);
                    sendBroadcast("com.tornevo.carpino.driver.intent.action.AUTO_RATE");
                }
                break;

            // Both categories stop the service, and category.equals picks the branch. AUTO_CHARGE
            // marks the ride CHARGED with a final price, stores it and broadcasts the price info.
            // CHARGE_REMINDER leaves the stored ride unchanged and only notifies.
            case CATEGORY_AUTO_CHARGE:
            case CATEGORY_CHARGE_REMINDER:
                if (isCurrentRideId(extras)) {
                    stopOngoingService();
                    RideInfo ride_info = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                    if (category.equals(CATEGORY_AUTO_CHARGE)) {
                        ride_info.setStatus(RideStatus.CHARGED);
                        ride_info.getPriceInfo().setFinalPrice(true);
                        SharedPreferencesHelper.put(context, SharedPreferencesHelper.Property.RIDE, ride_info);
                        context.sendBroadcast(
                                new Intent("com.tornevo.carpino.driver.intent.action.AUTO_CHARGE").setPackage(context.getPackageName()).putExtra("com.tornevo.carpino.intent.data.PRICE", ride_info.getPriceInfo()));
                    } else {
                        PaymentNotification.notifyChargeReminder(context, ride_info);
                        context.sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.CHARGE_REMINDER").setPackage(context.getPackageName()));
                    }
                }
                break;
            // The ride is over once rated, so the ongoing service is stopped before the driver's
            // rating totals are saved.
            case CATEGORY_RATING:
                if (isCurrentRideId(extras)) {
                    stopOngoingService();
                    processRatingNotification(extras);
                }
                break;
            // Order matters: the status is parsed, then the profile is reloaded from the server.
            // The session status is stored only if that reload succeeds, because any exception
            // skips the rest. The status broadcast is sent only when neither RideMatchingService
            // nor OngoingService is running.
            case CATEGORY_USER_STATUS_CHANGED:
                try {
                    UserStatus status_user = UserStatus.valueOf(extras.getString(KEY_STATUS));
                    loadProfile();

                    SessionManager.setStatus(context, status_user);
                    Constants.BUSINESS_DELEGATE.getImageBI().clearCache(context);

                    if (!RideMatchingService.isStarted() && !OngoingService.isStarted())
                        context.sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.data.USER_STATUS_CHANGED")
                                .setPackage(context.getPackageName())
                                .putExtra("com.tornevo.carpino.intent.data.USER_STATUS", status_user.name()));

                    // getStatusMessage returns a pair; a notification is posted only when first is
                    // positive, and second is the string resource shown.
                    Pair<Integer, Integer> msg = ProfileActivity.getStatusMessage(status_user);
                    if (msg.first > 0)
                        PushNotification.notify(context, LauncherActivity.class, context.getString(msg.second), true, true);
                } catch (Exception e) {
                }
                break;

            // Clears the local session; the broadcast is sent only after clearing succeeds.
            case CATEGORY_INVALIDATE_SESSION:
                invalidateSession();
                break;

            // Example: DRIVER_UR_CHANGED with status "approved" matches APPROVED
            // case-insensitively, reloads the profile and shows the approved message. Any other
            // status, or none, takes the rejected path. DRIVER_UPDATED_BY_CONTROLLER always
            // reloads and shows the profile-modified message.
            case DRIVER_UPDATED_BY_CONTROLLER:
            case CATEGORY_DRIVER_UR_CHANGED:
                try {
                    int msg;

                    if (category.equalsIgnoreCase(DRIVER_UPDATED_BY_CONTROLLER) || USER_STATUS_APPROVED.equalsIgnoreCase(extras.getString(KEY_STATUS))) {
                        loadProfile();
                        msg = category.equalsIgnoreCase(DRIVER_UPDATED_BY_CONTROLLER) ?
                                R.string.notify_title_profile_modified : R.string.notify_title_pending_update_approved;
                    } else {
                        // The rejected path only clears the local pendingUpdate flag and does not
                        // fetch the server profile.
                        DriverProfileManager.getDriverProfile(context)
                                .flatMap(profile -> {
                                    profile.setPendingUpdate(false);
                                    return DriverProfileManager.setDriveProfile(context, profile);
                                })
                                .toBlocking()
                                .first();
                        msg = R.string.notify_title_pending_update_rejected;
                    }

                    // After either path the image cache is cleared and the profile screen is told
                    // to refresh before the notification opens ProfileActivity.
                    Constants.BUSINESS_DELEGATE.getImageBI().clearCache(context);
                    sendBroadcast("com.tornevo.carpino.driver.intent.data.REFRESH_PROFILE");
                    PushNotification.notify(context, ProfileActivity.class, context.getString(msg), true, true);
                } catch (Exception e) {
                }
                break;

            // Unknown or empty categories show the payload message, or the welcome text when the
            // message is absent.
            default:
                PushNotification.notify(context, message, true);
                break;
        }
    }

    /**
     * Reads the locally stored driver profile to get its id, fetches the current profile for that
     * id and stores it locally. It blocks until the first result; a failure at any step surfaces
     * as an exception to the caller.
     */
    private void loadProfile() throws Exception {
        DriverProfileManager.getDriverProfile(context)
                .flatMap(driverProfile -> Constants.BUSINESS_DELEGATE.getDriversBI()
                        .get(driverProfile.getId()))
                .flatMap(driverProfile -> DriverProfileManager.setDriveProfile(context, driverProfile))
                .toBlocking()
                .first();
        Constants.BUSINESS_DELEGATE.getImageBI().clearCache(context);
    }

    /**
     * Any exception raised while converting or dispatching the push ends in the catch below, so a
     * failed push leaves no further trace.
     */
    @Override
    public void notificationReceived(OSNotification osNotification) {
        try {
            Bundle data = new Bundle();

            JSONObject additionalData = osNotification.payload.additionalData;
            data = jsonToBundle(additionalData);

            Log.e("notificationReceived step1: ", osNotification.toJSONObject().toString());

            String notificationID = osNotification.payload.notificationID;
            String title = osNotification.payload.title;
            String body = osNotification.payload.body;
            String smallIcon = osNotification.payload.smallIcon;
            String largeIcon = osNotification.payload.largeIcon;
            String bigPicture = osNotification.payload.bigPicture;
            String smallIconAccentColor = osNotification.payload.smallIconAccentColor;
            String sound = osNotification.payload.sound;
            String ledColor = osNotification.payload.ledColor;
            int lockScreenVisibility = osNotification.payload.lockScreenVisibility;
            String groupKey = osNotification.payload.groupKey;
            String groupMessage = osNotification.payload.groupMessage;
            String fromProjectNumber = osNotification.payload.fromProjectNumber;
            String rawPayload = osNotification.payload.rawPayload;

            Log.i("OneSignalExample", "NotificationID received: " + notificationID);

            //If the notification has an additional data payload, there will be a JSONObject here as well.
            if (additionalData != null) {
                // customkey is only logged and does not affect dispatch.
                String customKey = additionalData.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);

                // Dispatch happens only when the push carries additional data, because every
                // category and key is read from it.
                processNotification(data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null instead of throwing when the string is not a valid JSON object, so callers must
     * check for null.
     */
    public Bundle jsonStringToBundle(String jsonString) {
        Bundle result = null;
        try {
            JSONObject jsonObject = toJsonObject(jsonString);
            result = jsonToBundle(jsonObject);
        } catch (JSONException e) {
        }
        return result;
    }

    public JSONObject toJsonObject(String jsonString) throws JSONException {
        return new JSONObject(jsonString);
    }

    /**
     * Flattens only the top level, converting each value to a string. Example:
     * {"rideId":"r1","ridesCount":12} gives rideId "r1" and ridesCount "12". Nested objects such
     * as rideInfo stay as JSON text.
     */
    public Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        Bundle result = new Bundle();
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = jsonObject.getString(key);
            result.putString(key, value);
        }
        return result;
    }

    /**
     * setPackage limits delivery to receivers inside this app.
     */
    protected void sendBroadcast(String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    /**
     * The profile is changed only if both values parse; for example "4.5" and "12" give rate 4.5
     * and 12 rides. A missing or non-numeric value throws inside the chain and leaves the profile
     * unchanged.
     */
    protected void processRatingNotification(@NonNull final Bundle extras) {
        // Store the updated rating info in the user profile
        try {
            UserProfileManager.getUserProfile(context)
                    .flatMap(userProfile -> {
                        userProfile.setRatingInfo(
                                new RatingInfo.Builder().setRate(Float.valueOf(extras.getString(KEY_RATE_AVERAGE)))
                                        .setRidesCompleted(Integer.valueOf(extras.getString(KEY_RIDES_COMPLETED)))
                                        .build());
                        return UserProfileManager.setUserProfile(context, userProfile);
                    })
                    .toBlocking()
                    .first();
        } catch (Exception e) {
        }
    }

    /**
     * valueOf runs outside the try, so a missing or unknown status throws to the caller, while
     * later failures return NONE. SUSPENDED invalidates the session; other statuses are saved to
     * both the user profile and the session. The broadcast is sent in both cases.
     */
    protected UserStatus processUserStatus(@NonNull final Bundle extras) {
        UserStatus result;
        final UserStatus status = UserStatus.valueOf(extras.getString(KEY_STATUS));
        try {
            if (status.equals(UserStatus.SUSPENDED)) {
                Functions.invalidateSession(context).toBlocking().first();
            } else {
                UserProfileManager.getUserProfile(context)
                        .flatMap(userProfile -> {
                            userProfile.setStatus(status);
                            return UserProfileManager.setUserProfile(context, userProfile);
                        })
                        .toBlocking()
                        .first();
                SessionManager.setStatus(context, status);
            }
            context.sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.data.USER_STATUS_CHANGED")
                    .setPackage(context.getPackageName())
                    .putExtra("com.tornevo.carpino.intent.data.USER_STATUS", status.name()));
            result = status;
        } catch (Exception e) {
            result = UserStatus.NONE;
        }
        return result;
    }

    protected void invalidateSession() {
        try {
            Functions.invalidateSession(context).toBlocking().first();
            sendBroadcast("com.tornevo.carpino.driver.intent.data.INVALIDATE_SESSION");
        } catch (Exception e) {
        }
    }

    /**
     * False when no ride is stored or the push has no rideId, since equalsIgnoreCase(null) returns
     * false. Ids are compared case-insensitively.
     */
    protected boolean isCurrentRideId(Bundle extras) {
        return SharedPreferencesHelper.has(context, SharedPreferencesHelper.Property.RIDE)
                && SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.RIDE, RideInfo.class).getId()
                .equalsIgnoreCase(extras.getString(KEY_RIDE_ID));
    }

    /**
     * Checks the service's own state first so repeated pushes do not start a second instance.
     */
    protected void startOngoingService(RideInfo rideInfo) {
        if (OngoingService.isStopped())
            OngoingService.startService(context, rideInfo);
    }

    /**
     * Checks the service's state first, so calling this when the service is not running does
     * nothing.
     */
    protected void stopOngoingService() {
        if (OngoingService.isStarted())
            OngoingService.stopService(context);
    }
}
