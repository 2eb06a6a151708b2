/*
 * Receives Firebase data messages, flattens their payload into a Bundle of strings and acts on it
 * by category. A campaign message, keyed by the capitalised "Category", opens LandingPage; ride
 * and session messages, keyed by the lowercase "category", become app broadcasts, session updates
 * or a cancellation notification. Ride-specific categories act only when the message's rideId
 * matches the ride stored in shared preferences. Exceptions raised while handling a message, such
 * as an unknown enum name, are caught in convertRemoteMessageToBundle, so a malformed message is
 * only logged.
 */
package com.tornevo.carpino.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.notifications.OngoingServiceNotifications;
import com.tornevo.carpino.repository.LocalModel.CancellationReason;
import com.tornevo.carpino.repository.LocalModel.OngoingMessageType;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.RideStatus;
import com.tornevo.carpino.repository.LocalModel.TalkMessage;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.LandingPage;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmService extends FirebaseMessagingService {
    private String TAG = FcmService.class.getName();

    /**
     * Values of the lowercase category key. Only RIDE_STATUS_CHANGED, INVALIDATE_SESSION,
     * USER_STATUS_CHANGED, AUTO_COMPLETED, CANCELLATION_ALERT and RIDE_NOTIFICATION are handled in
     * processNotification; any other value reaches its default branch and is ignored.
     */
    private static final String CATEGORY_RIDE_REQUESTED = "RIDE_REQUESTED";
    public static final String CATEGORY_RIDE_NOTIFICATION = "RIDE_NOTIFICATION";
    public static final String CATEGORY_RIDE_STATUS_CHANGED = "RIDE_STATUS_CHANGED";
    public static final String CATEGORY_PAYMENT = "PAYMENT";
    private static final String CATEGORY_PAYMENT_REMINDER = "PAYMENT_REMINDER";
    public static final String CATEGORY_AUTO_PAYMENT = "AUTO_PAYMENT";
    public static final String CATEGORY_ONGOING_EXPIRED = "ONGOING_EXPIRED";
    public static final String CATEGORY_RATING = "RATING";
    private static final String CATEGORY_AUTO_PICKUP = "AUTO_PICKUP";
    public static final String CATEGORY_PICKUP = "PICKUP";
    public static final String CATEGORY_DRIVER_ARRIVAL = "DRIVER_ARRIVAL";
    public static final String CATEGORY_ONGOING = "ONGOING";
    public static final String CATEGORY_PICKUP_REMINDER = "PICKUP_REMINDER";
    public static final String CATEGORY_CANCELLATION = "CANCELLATION";
    public static final String CATEGORY_CANCELLATION_ALERT = "CANCELLATION_ALERT";
    public static final String CATEGORY_INVALIDATE_SESSION = "INVALIDATE_SESSION";
    public static final String CATEGORY_USER_STATUS_CHANGED = "USER_STATUS_CHANGED";
    public static final String CATEGORY_PRICE_CHANGED = "PRICE_CHANGED";
    public static final String CATEGORY_AUTO_COMPLETED = "AUTO_COMPLETED";
    public static final String CATEGORY_PRICE_SUBMITTED = "PRICE_SUBMITTED";
    private static final String CATEGORY_AUTO_CHARGE = "AUTO_CHARGE";
    private static final String CATEGORY_DRIVER_UR_CHANGED = "DRIVER_UR_CHANGED";
    private static final String DRIVER_UPDATED_BY_CONTROLLER = "DRIVER_UPDATED_BY_CONTROLLER";
    private static final String CATEGORY_CHARGE_REMINDER = "CHARGE_REMINDER";
    private static final String USER_STATUS_APPROVED = "APPROVED";
    private static final String USER_STATUS_REJECTED = "REJECTED";

    protected static final String SERVICE_NAME = "PushNotificationService";

    /**
     * Keys read from the data payload. KEY_MESSAGE_TYPE is the key "notification", which carries
     * the message type for ride notifications.
     */
    protected static final String KEY_MESSAGE_TITLE = "title";
    protected static final String KEY_MESSAGE_TYPE = "notification";
    protected static final String KEY_MESSAGE = "message";
    protected static final String KEY_REASON = "reason";
    protected static final String KEY_PAYMENT_INFO = "paymentInfo";
    protected static final String KEY_PAYMENT_METHOD_ID = "methodId";
    protected static final String KEY_PAYMENT_CARD_TOKEN = "cardToken";
    protected static final String KEY_PAYMENT_TYPE = "paymentType";
    protected static final String KEY_PRICE = "price";
    protected static final String KEY_PRICE_PLUS_COMMISSION = "pricePlusCommission";
    protected static final String KEY_STATUS = "status";
    protected static final String KEY_USER_DESCRIPTION = "userDescription";
    protected static final String KEY_STATEMENT_DESCRIPTOR = "statementDescriptor";
    protected static final String KEY_TRANSACTION = "transactionId";
    protected static final String KEY_RATE_AVERAGE = "rateAverage";
    protected static final String KEY_RATE = "rate";
    protected static final String KEY_USER_ID = "userId";
    protected static final String KEY_RIDES_COMPLETED = "ridesCount";
    protected static final String KEY_MESSAGE_CATEGORY = "category";
    protected static final String KEY_ERROR_NUMBER = "errorNumber";
    protected static final String KEY_RIDE_ID = "rideId";
    protected static final String KEY_PAYMENT_STATUS = "paymentStatus";
    protected static final String KEY_PRICE_CHANGED = "priceChanged";
    protected static final String KEY_COMMISSION = "commission";
    protected static final String KEY_RIDE_INFO = "rideInfo";
    protected static final String KEY_RIDE_CURRENT_STATUS = "currentStatus";
    protected static final String KEY_RIDE_VALIDATION = "rideValidation";

    /**
     * The new token itself is unused; the method only starts FcmInstanceIdService.
     */
    @Override
    public void onNewToken(String token) {
        startService(new Intent(this, FcmInstanceIdService.class));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.i(TAG, "FUNCTION : onMessageReceived => called!!");

        // This JSONObject serves only the log line; the payload is parsed again for the Bundle
        // below.
        JSONObject jsonObject = new JSONObject(remoteMessage.getData());
        Log.i(TAG, "FUNCTION : onMessageReceived => RemoteMessageData => " + jsonObject.toString());

        convertRemoteMessageToBundle(remoteMessage);
    }

    private void convertRemoteMessageToBundle(RemoteMessage remoteMessage) {
        Log.i(TAG, "FUNCTION : convertRemoteMessaegToBundle");

        Bundle bundle;
        try {
            // Any exception from parsing or from processNotification, including
            // IllegalArgumentException from an unknown enum name or NullPointerException from a
            // missing key, lands in the catch below, so the service logs it and carries on.
            bundle = jsonToBundle(new JSONObject(remoteMessage.getData()));
            String notificationID = remoteMessage.getMessageId();
            Log.i(TAG, "FUNCTION : convertRemoteMessageToBundle => notificationID = " + notificationID);
            if (bundle != null) {
                Log.i(TAG, "FUNCTION : convertRemoteMessageToBundle => going to processNotification(bundle).");
                processNotification(bundle);
            }
        } catch (Exception e) {
            Log.e(TAG, "FUNCTION : convertRemoteMessageToBundle => ERROR on receiving notification.");
            e.printStackTrace();
        }
    }

    /**
     * The campaign check and the category switch are independent: a message can open LandingPage
     * and still be handled by category, and a campaign message without the lowercase category key
     * ends in the default branch.
     */
    protected void processNotification(Bundle bundle) {
        Log.i(TAG, "FUNCTION : processNotification");

        String notificationType;

        if (bundle.getString(KEY_MESSAGE) != null) {
            Log.i(TAG, "FUNCTION : processNotification => message not null");
        } else {
            Log.e(TAG, "FUNCTION : processNotification => message is null");
            getString(R.string.notify_title_welcome);
        }

        // A missing category becomes the empty string so the switch below, which cannot take null,
        // falls to its default branch.
        if (bundle.getString(KEY_MESSAGE_CATEGORY) != null) {
            Log.i(TAG, "FUNCTION : processNotification => category is not null");
            notificationType = bundle.getString(KEY_MESSAGE_CATEGORY);
        } else {
            Log.e(TAG, "FUNCTION : processNotification => category is null");
            notificationType = "";
        }

        String Image_url;
        String Text;
        String Title;
        // Bundle keys are case-sensitive, so "Category" is a different key from
        // KEY_MESSAGE_CATEGORY. Example: {"Category":"Campaign","Text":"Hi","Image_URL":"u"} opens
        // LandingPage, and with no lowercase category nothing else happens.
        if (bundle.getString("Category") != null) {
            if (bundle.get("Category").equals("Campaign")) {
                // Only Image_URL and Text are required; Title is read unchecked and passed on as
                // null when absent.
                if (bundle.get("Image_URL") != null && bundle.get("Text") !=null && bundle.get("Image_URL") !=null) {

                    Log.i(TAG, "FUCNTION : processNotification => Campaign notification!");
                    Image_url = bundle.getString("Image_URL");
                    Text = bundle.getString("Text");
                    Title = bundle.getString("Title");

                    Log.i(TAG, "FUCNTION : processNotification => Campaign notification! => Ongoing is not started,, going to start landing page");
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service rather than from an activity.
                    startActivity(new Intent(this, LandingPage.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("Title", Title)
                            .putExtra("Text", Text)
                            .putExtra("Image_URL", Image_url)
                            .putExtra("Called_From_Fcm", true)
                    );
                }

            }
        }


        Log.i(TAG, "FUNCTION : processNotification => category => " + notificationType);
        switch (notificationType) {
            case CATEGORY_RIDE_STATUS_CHANGED:
                // valueOf throws if currentStatus is missing or not a RideStatus name, and the
                // exception is caught upstream. Only CANCELLED is acted on; every other status
                // does nothing.
                RideStatus rideStatus = RideStatus.valueOf(bundle.getString(KEY_RIDE_CURRENT_STATUS));
                switch (rideStatus) {
                    case CANCELLED:

                        Log.i(TAG, "FUNCTION : processNotification => category => CATEGORY_RIDE_STATUS_CHANGED => " + RideStatus.CANCELLED);

                        // The reason must be a valid CancellationReason or nothing is sent. For
                        // the stored ride, the reason name is broadcast first, then a cancellation
                        // notification is posted from the stored RideInfo.
                        if (isCurrentRideId(bundle)) {
                            CancellationReason reason = CancellationReason.valueOf(bundle.getString(KEY_REASON));
                            sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.CANCELLATION_SERVICE").putExtra("com.tornevo.carpino.intent.data.CANCEL_REASON", reason.name()));
                            RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
                            OngoingServiceNotifications.notifyCancellation(this, "com.tornevo.carpino.carpino.intent.action.CANCELLATION", reason, rideInfo);
                        }
                        break;
                }
                break;
            case CATEGORY_INVALIDATE_SESSION:
                sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.data.INVALIDATE_SESSION"));
                break;
            // A valid status is always saved, but the broadcast goes out only while OngoingService
            // is not started. An invalid status is caught here rather than upstream, and nothing
            // is saved.
            case CATEGORY_USER_STATUS_CHANGED:
                try {
                    UserStatus status = UserStatus.valueOf(bundle.getString(KEY_STATUS));
                    SessionManager.setStatus(this, status);
                    if (!OngoingService.isStarted()) {
                        final Intent intent = new Intent("com.tornevo.carpino.carpino.intent.data.USER_STATUS_CHANGED");
                        intent.putExtra("com.tornevo.carpino.intent.data.USER_STATUS", status.name());
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "FUNCTION : processNotification => category => CATEGORY_USER_STATUS_CHANGED => CATCH => " + e.toString());
                    e.printStackTrace();
                }

                break;
            // Auto-complete and cancellation-alert messages carry no data forward; they only send
            // a bare action broadcast when the rideId matches the stored ride.
            case CATEGORY_AUTO_COMPLETED:
                if (isCurrentRideId(bundle)) {
                    sendBroadcast("com.tornevo.carpino.carpino.intent.action.AUTO_COMPLETE_SERVICE");
                }
                break;
            case CATEGORY_CANCELLATION_ALERT:
                if (isCurrentRideId(bundle)) {
                    sendBroadcast("com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT_SERVICE");
                }
                break;
            case CATEGORY_RIDE_NOTIFICATION:
                // Builds a TalkMessage from the type under "notification" and the text under
                // "message", stamped with the device's receive time. A missing type makes
                // detectMessageType throw, which is caught upstream.
                if (isCurrentRideId(bundle)) {
                    TalkMessage talkMessage = new TalkMessage.Builder()
                            .setMessageType(detectMessageType(bundle.getString(KEY_MESSAGE_TYPE)))
                            .setMessage(bundle.getString(KEY_MESSAGE))
                            .setTimestamp(System.currentTimeMillis())
                            .build();
                    Intent intent = new Intent("com.tornevo.carpino.carpino.intent.action.FCM_EVENT_MESSAGE_SERVICE");
                    intent.putExtra("com.tornevo.carpino.intent.data.FCM_MESSAGE", talkMessage);
                    sendBroadcast(intent);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Maps the payload's type string to OngoingMessageType. "NONE" maps to CUSTOM_MESSAGE, any
     * unrecognised string maps to NONE, and a null string throws NullPointerException from the
     * switch.
     */
    private OngoingMessageType detectMessageType(String messageType) {
        switch (messageType) {
            case "IN_LOCATION":
                return OngoingMessageType.IN_LOCATION;
            case "OK_WAIT":
                return OngoingMessageType.OK_WAIT;
            case "ONGOING":
                return OngoingMessageType.ONGOING;
            case "CUSTOM_MESSAGE":
                return OngoingMessageType.CUSTOM_MESSAGE;
            case "NONE":
                return OngoingMessageType.CUSTOM_MESSAGE;
            default:
                return OngoingMessageType.NONE;
        }
    }

    /**
     * Returns null when data is not valid JSON, so callers must check for it.
     */
    public Bundle jsonStringToBundle(String data) {
        try {
            JSONObject json = toJsonObject(data);
            return jsonToBundle(json);
        } catch (JSONException e) {
        }
        return null;
    }

    public JSONObject toJsonObject(String string) throws JSONException {
        return new JSONObject(string);
    }

    /**
     * Copies each top-level key into the Bundle as a string. getString turns non-string values
     * into text, so {"price":12} stores "12" and a nested object is stored as its JSON text. An
     * empty object gives an empty Bundle, never null.
     */
    public Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator iter = json.keys();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = json.getString(key);
            bundle.putString(key, value);
        }
        return bundle;
    }

    /**
     * Sends an implicit broadcast with only the action set and no extras.
     */
    protected void sendBroadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * True only when a ride is stored and its id equals the message's rideId ignoring case, so
     * "AB12" matches "ab12". A missing rideId compares against null and gives false; with no
     * stored ride the result is false without reading the message.
     */
    protected boolean isCurrentRideId(Bundle bundle) {
        if (SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)) {
            RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
            return rideInfo.getId().equalsIgnoreCase(bundle.getString(KEY_RIDE_ID));
        } else {
            return false;
        }
    }

}
