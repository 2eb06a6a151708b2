/*
 * Holds the app's shared constants: numeric limits, timings, zoom levels and request codes, the
 * string keys that name Intent actions and extras, and a few shared objects. Every field of an
 * interface is implicitly public, static and final, so these values are read as Constants.X or
 * inherited by any class that implements the interface. Most fields are plain literals, but the
 * IntentFilter fields, the Facebook permission list, the business delegate and the colour function
 * are built once, when the interface is first initialized, and then shared by all callers. The
 * nested interfaces group keys by use, and several names recur across them with different string
 * values.
 */
package com.tornevo.carpino;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Pair;
import android.widget.TextView;

import com.tornevo.carpino.business.BusinessDelegate;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.RxHelper;

import io.reactivex.functions.Function;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Extending Serializable adds no members, but any class that implements Constants to inherit these
 * fields also becomes Serializable.
 */
public interface Constants extends Serializable {

    String FLAVOR_PASSENGER = "passenger";
    String FLAVOR_DRIVER = "driver";
    int MAXIMUN_DISTANCE_CHANGED = 10000;
    int MINIMUN_DISTANCE_CHANGED = 25;
    int SMALLEST_DISPLACEMENT = 10; // 10 meters
    /**
     * The Constant PERMISSION_FACEBOOK_EMAIL.
     */
    String PERMISSION_FACEBOOK_EMAIL = "email";

    /**
     * The Constant FACEBOOK_PERMISSIONS.
     */
    List<String> FACEBOOK_PERMISSIONS = Collections.singletonList("email");

    double PICKER_INTERPOLATION_TIME = 1.0;

    /**
     * The Constant DRIVER_SERVICE_INTENT_FILTER.
     */
    IntentFilter DRIVER_SERVICE_INTENT_FILTER = Functions.getIntentFilter(Action.START_SERVICE, Action.STOP_SERVICE);
    /**
     * The Constant MQTT_CONNECTED_TO_SERVER_INTENT_FILTERS.
     */
    IntentFilter MQTT_CONNECTED_TO_SERVER_INTENT_FILTERS = Functions.getIntentFilter(Action.MQTT_IS_CONNECTED, Action.MQTT_IS_CONNECTING, Action.MQTT_IS_DISCONNECTED);
    /**
     * Built from the same START_SERVICE and STOP_SERVICE actions as the driver filter above. Each
     * IntentFilter field is a single mutable instance created at interface initialization and
     * shared by every caller that uses it, so a change made to it through one caller is seen by
     * all.
     */
    IntentFilter PASSENGER_SERVICE_INTENT_FILTER = Functions.getIntentFilter(Action.START_SERVICE, Action.STOP_SERVICE);


    /**
     * The Constant BUSINESS_DELEGATE.
     */
    BusinessDelegate<Bitmap> BUSINESS_DELEGATE = new NeksoDelegate();


    /**
     * An RxJava Function from a Pair of a Boolean and a TextView to a Boolean, created once by
     * RxHelper.applyTextValidationColor from the platform's black and red colour ints. As a
     * Function, it can be passed to operators such as map over a stream of such pairs.
     */
    Function<Pair<Boolean, TextView>, Boolean> applyColor = RxHelper.applyTextValidationColor(android.graphics.Color.BLACK, android.graphics.Color.RED);

    int PLAY_SERVICES_RESOLUTION_REQUEST = 9544;


    int FARZAD_PICKER_ANIMATION_DELAY = 50;
    /**
     * Worked value: 30 * 1000 = 30000, which equals 30 * SECOND_IN_MILLIS.
     */
    int REQUESTED_RIDE_INTERVAL = 30 * 1000; // 30 seconds

    /**
     * The five category strings equal the matching TOPIC_* values below; for example, both VAN
     * constants are "VAN", so comparing a category with its topic gives equal strings. Changing
     * one side alone breaks that equality.
     */
    String CAR_CATEGORY_SAHAND = "SAHAND";
    String CAR_CATEGORY_NORMAL = "NORMAL";
    String CAR_CATEGORY_VAN = "VAN";
    String CAR_CATEGORY_VIP = "VIP";
    String CAR_CATEGORY_WOMEN = "WOMEN";

    int MAXIMUN_DRIVER_SUGGESTEDS = 5;

    /**
     * TOPIC_CONTROLER has no CAR_CATEGORY_* counterpart, while the other five topics mirror the
     * categories above one for one.
     */
    String TOPIC_SAHAND = "SAHAND";
    String TOPIC_NORMAL = "NORMAL";
    String TOPIC_VAN = "VAN";
    String TOPIC_VIP = "VIP";
    String TOPIC_WOMEN = "WOMEN";
    String TOPIC_CONTROLER = "CONTROLER";

    int PICTURE_WIDTH = 1080;
    /**
     * The four picture request codes are distinct from each other and from
     * PLAY_SERVICES_RESOLUTION_REQUEST (9544). A result handler can therefore tell capture from
     * gallery, and user photo from car photo, by the code alone.
     */
    int PICTURE_USER_CAPTURE_REQUEST = 9074;
    int PICTURE_USER_GALLERY_REQUEST = 9064;
    int PICTURE_CAR_CAPTURE_REQUEST = 9174;
    int PICTURE_CAR_GALLERY_REQUEST = 9164;
    int MIN_LENGTH_PHONE_NUMBER = 10;
    int MIN_LENGTH_ACTIVATION_CODE = 5;
    int MIN_LENGTH_PASSSWORD = 6;
    int MIN_LENGTH_CONTROLLER_NAME = 5;

    int MIN_LENGTH_PLATE2 = 2;
    int MIN_LENGTH_PLATE3 = 3;
    int SHOW_ERROR_TIME = 6;
    /**
     * With DX at 0, the offset is purely vertical: 50 units toward negative y.
     */
    int PICKER_ANIMATION_DX = 0;
    int PICKER_ANIMATION_DY = -50;
    int PICKER_ANIMATION_TIME = 1500;
    int PICKER_ANIMATION_DELAY = 16;
    int PICKER_TRASLATION_ANIMATION_TIME = 400;
    int HURRYUP_TIME = 10;


    int ANIMATION_DURATION = 50000;

    /**
     * Zoom levels run 16, 15 and 14 from in to out, with the searching level between the other
     * two.
     */
    int CAMERA_ZOOM_IN = 16;
    int CAMERA_ZOOM_SEARCHING = 15;
    int CAMERA_ZOOM_OUT = 14;
    /**
     * Derived: 16 + 3 = 19. Because it is defined from CAMERA_ZOOM_IN, it moves whenever that
     * value changes.
     */
    int ZOOM_ADDRESS = CAMERA_ZOOM_IN + 3;


    /**
     * The factor for turning a count of seconds into milliseconds; for example, 30 seconds becomes
     * 30000.
     */
    int SECOND_IN_MILLIS = 1000;
    String NOCREDIT = "NOCREDIt";

    int PAGE_SIZE = 10;


    String PDUS = "pdus";
    /**
     * The Constant SERIAL_VERSION_UID.
     */
    long SERIAL_VERSION_UID = 8774L;

    String CARPINO_NOTIFICATION_CHANNEL_NAME = "carpino_notification_channel_name";
    String CARPINO_NOTIFICATION_CHANNEL_ID = "carpino_notification_channel_id";
    int DEFAULT_HTTP_REQUEST_RETRY = 2;
    int CAR_YEARS = 12;


    /**
     * Keys for Intent extras. Most share the com.tornevo.carpino.intent.data prefix, but
     * RIDE_MUST_BE_PULL and the three *_OBJ keys use the action-style prefix. Only the literal
     * string matters when an extra is written and later read back.
     */
    interface DataIntent {
        String CAR_CATEGORY = "com.tornevo.carpino.intent.data.CAR_CATEGORY";
        String USER_PROFILE = "com.tornevo.carpino.intent.data.USER_PROFILE";
        String DRIVER_PROFILE = "com.tornevo.carpino.intent.data.DRIVER_PROFILE";
        String TOPIC_STATUS = "com.tornevo.carpino.intent.data.TOPIC_STATUS";
        String RIDE = "com.tornevo.carpino.intent.data.RIDE";
        String PHONE = "com.tornevo.carpino.intent.data.PHONE";
        String RIDE_MUST_BE_PULL = "com.tornevo.carpino.carpino.intent.action.RIDE_MUST_BE_PULL";
        String RIDE_REQUEST = "com.tornevo.carpino.intent.data.RIDE_REQUEST";
        String ACCEPT_REQUEST = "com.tornevo.carpino.intent.data.ACCEPT_REQUEST";
        String MESSAGE = "com.tornevo.carpino.intent.data.MESSAGE";
        String MESSAGE_EVENT_OBJECT = "com.tornevo.carpino.intent.data.MESSAGE_OBJECT";
        /**
         * MESSAGE_EVENT_OBJECT and EVENT_MESSAGE_DATA hold the same string. An extra put under
         * either name is found under the other, and one Intent cannot carry separate values under
         * the two names.
         */
        String EVENT_MESSAGE_DATA = "com.tornevo.carpino.intent.data.MESSAGE_OBJECT";
        String TALK_MESSAGE_OBJECT = "com.tornevo.carpino.intent.data.TALK_MESSAGE_OBJECT";
        String MQTT__MESSAGE_ARRIVED_EVENT = "com.tornevo.carpino.intent.data.MQTT__MESSAGE_ARRIVED_EVENT";
        String MESSAGE_DETAIL = "com.tornevo.carpino.intent.data.MESSAGE_DETAIL";
        String MQTT_ARRIVED_MESSAGE_OBJECT = "com.tornevo.carpino.intent.data.MQTT_ARRIVED_MESSAGE_OBJECT";
        String MQTT_EVENT = "com.tornevo.carpino.intent.data.MQTT_EVENT";
        String MQTT_MESSAGE = "com.tornevo.carpino.intent.data.MQTT_MESSAGE";
        String INPUT_MODE = "com.tornevo.carpino.intent.data.INPUT_MODE";
        String CANCEL_REASON = "com.tornevo.carpino.intent.data.CANCEL_REASON";
        String PAYMENT_INFO = "com.tornevo.carpino.intent.data.PAYMENT_INFO";
        String PRICE_INFO = "com.tornevo.carpino.intent.data.PRICE_INFO";
        String PRICE = "com.tornevo.carpino.intent.data.PRICE";
        String RIDE_REQUEST_OBJECT = "com.tornevo.carpino.intent.data.RIDE_REQUEST_OBJECT";

        String STOP_SERVICE = "com.tornevo.carpino.intent.data.STOP_SERVICE";
        String RIDE_STATUS = "com.tornevo.carpino.intent.data.RIDE_STATUS";
        String USER_STATUS = "com.tornevo.carpino.intent.data.USER_STATUS";
        /**
         * Differs from Action.ACTOR_LOCATION, which uses the action-style prefix, so this extra
         * key never equals that action string.
         */
        String ACTOR_LOCATION = "com.tornevo.carpino.intent.data.ACTOR_LOCATION";
        String ACTOR_LOCATION_LIST = "com.tornevo.carpino.intent.data.ACTOR_LOCATION_LIST";

        String SECOND_DESTINATION = "com.tornevo.carpino.intent.data.SECOND_DESTINATION";
        String ACTOR_INFO = "com.tornevo.carpino.intent.data.ACTOR_INFO";
        String RIDE_ZOOM = "com.tornevo.carpino.intent.data.RIDE_ZOOM";

        String FCM_MESSAGE = "com.tornevo.carpino.intent.data.FCM_MESSAGE";
        String DRIVER_PREFERRED = "com.tornevo.carpino.intent.data.DRIVER_PREFERRED";
        String UPLOAD_IMAGE = "com.tornevo.carpino.intent.data.UPLOAD_IMAGE";
        /**
         * The field name and the stored suffix differ: code that matches on the string must use
         * CREATE_IMAGE, not PERSIST_IMAGE.
         */
        String PERSIST_IMAGE = "com.tornevo.carpino.intent.data.CREATE_IMAGE";
        String CATEGORY = "com.tornevo.carpino.intent.data.CATEGORY";
        /**
         * Shares its field name with Action.NEW_RIDE_REQUEST_HAPPENED but holds a different
         * string, so the two fields are not interchangeable.
         */
        String NEW_RIDE_REQUEST_HAPPENED = "com.tornevo.carpino.intent.data.NEW_RIDE_REQUEST_HAPPENED";
        String AUTO_ACCEPTANCE = "com.tornevo.carpino.intent.data.AUTO_ACCEPTANCE";
        String ROUND_TRIP_OBJ = "com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_OBJ";
        String SECOND_DESTINATION_OBJ = "com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_OBJ";
        String WAITING_TIME_OBJ = "com.tornevo.carpino.carpino.intent.action.WAITING_TIME_OBJ";
    }

    /**
     * Action strings. Several events come in three forms, X, X_SERVICE and X_ACTIVITY, each with
     * its own string, so a filter on one form does not match the other two.
     */
    interface Action {
        /**
         * START_SERVICE and STOP_SERVICE feed both the driver and the passenger service filters,
         * so editing either one changes what both filters are built from.
         */
        String START_SERVICE = "com.tornevo.carpino.carpino.intent.action.START_SERVICE";
        String STOP_SERVICE = "com.tornevo.carpino.carpino.intent.action.STOP_SERVICE";

        /**
         * These three feed MQTT_CONNECTED_TO_SERVER_INTENT_FILTERS. A new connection state has to
         * be added both here and to that filter's argument list.
         */
        String MQTT_IS_CONNECTED = "com.tornevo.carpino.carpino.intent.action.MQTT_IS_CONNECTED";
        String MQTT_IS_CONNECTING = "com.tornevo.carpino.carpino.intent.action.MQTT_IS_CONNECTING";
        String MQTT_IS_DISCONNECTED = "com.tornevo.carpino.carpino.intent.action.MQTT_IS_DISCONNECTED";
        /**
         * This value sits under an intent.data path even though it lives in Action, as do
         * REFRESH_PROFILE, REFRESH_IMAGES and the user-status actions. Receivers match the full
         * string as written.
         */
        String INVALIDATE_SESSION = "com.tornevo.carpino.carpino.intent.data.INVALIDATE_SESSION";
        String MQTT_MESSAGE_ARRIVED_EVENT = "com.tornevo.carpino.carpino.intent.action.MQTT_MESSAGE_ARRIVED_EVENT";
        String MQTT_EVENT_MESSAGE = "com.tornevo.carpino.carpino.intent.action.MQTT_EVENT_MESSAGE|";
        String IMAGE_UPLOADED = "com.tornevo.carpino.carpino.intent.action.IMAGE_UPLOADED";
        String IMAGE_FAIL_UPLOAD = "com.tornevo.carpino.carpino.intent.action.IMAGE_FAIL_UPLOAD";
        String EVENT_MESSAGE = "com.tornevo.carpino.carpino.intent.action.EVENT_MESSAGE";
        String TALK_MESSAGE = "com.tornevo.carpino.carpino.intent.action.TALK_MESSAGE";
        String IS_STOPPING_SERVICE = "com.tornevo.carpino.carpino.intent.action.IS_STOPPING_SERVICE";
        String ACTOR_LOCATION = "com.tornevo.carpino.carpino.intent.action.ACTOR_LOCATION";
        /**
         * The stored suffixes read NEW_ACTION_RIDE_REQUEST and REMOVE_ACTION_RIDE_REQUEST rather
         * than the field names, so string matches must use the literals.
         */
        String NEW_RIDE_REQUEST = "com.tornevo.carpino.carpino.intent.action.NEW_ACTION_RIDE_REQUEST";
        String REMOVE_RIDE_REQUEST = "com.tornevo.carpino.carpino.intent.action.REMOVE_ACTION_RIDE_REQUEST";

        /**
         * Differs from DataIntent.RIDE_REQUEST, which uses the intent.data prefix, so the action
         * and the extra key never collide.
         */
        String RIDE_REQUEST = "com.tornevo.carpino.carpino.intent.action.ACTION_RIDE_REQUEST";
        String GEOLOCATION_SERVICE_STARTED = "com.tornevo.carpino.carpino.intent.action.GEOLOCATION_SERVICE_STARTED";
        String GEOLOCATION_SERVICE_STOPPED = "com.tornevo.carpino.carpino.intent.action.GEOLOCATION_SERVICE_STOPPED";
        String RIDEMATCHING_SERVICE_STARTED = "com.tornevo.carpino.carpino.intent.action.RIDEMATCHING_SERVICE_STARTED";
        String RIDEMATCHING_SERVICE_STOPPED = "com.tornevo.carpino.carpino.intent.action.RIDEMATCHING_SERVICE_STOPPED";
        String RIDE_REJECTED = "com.tornevo.carpino.carpino.intent.action.RIDE_REJECTED";
        String RIDE_ACCEPTED = "com.tornevo.carpino.carpino.intent.action.RIDE_ACCEPTED";
        String RIDE_ACCEPTANCE = "com.tornevo.carpino.carpino.intent.action.RIDE_ACCEPTANCE";
        String RIDE_INFO_OBJECT_UPDATED_IN_SHARED_PREFERENCES = "com.tornevo.carpino.carpino.intent.action.RIDE_INFO_OBJECT_UPDATED_IN_SHARED_PREFERENCES";
        String MQTT_EVENT_MESSAGE_SERVICE = "com.tornevo.carpino.carpino.intent.action.MQTT_EVENT_MESSAGE_SERVICE";
        String FCM_EVENT_MESSAGE_SERVICE = "com.tornevo.carpino.carpino.intent.action.FCM_EVENT_MESSAGE_SERVICE";

        String CANCEL_RIDE = "com.tornevo.carpino.carpino.intent.action.CANCEL_RIDE";
        String COMPLETE_RIDE = "com.tornevo.carpino.carpino.intent.action.COMPLETE_RIDE";

        String REFRESH_PROFILE = "com.tornevo.carpino.carpino.intent.data.REFRESH_PROFILE";
        String REFRESH_IMAGES = "com.tornevo.carpino.carpino.intent.data.REFRESH_IMAGES";

        String USER_STATUS_CHANGED = "com.tornevo.carpino.carpino.intent.data.USER_STATUS_CHANGED";
        String ONGOING = "com.tornevo.carpino.carpino.intent.data.ONGOING";
        String WAITING_FOR_PASSENGER = "com.tornevo.carpino.carpino.intent.data.WAITING_FOR_PASSENGER";
        String USER_UNAVAILABLE = "com.tornevo.carpino.carpino.intent.data.USER_UNAVAILABLE";


        String NEW_RIDE_REQUEST_HAPPENED = "com.tornevo.carpino.carpino.intent.action.NEW_RIDE_REQUEST_HAPPENED";
        String SECOND_DESTINATION = "com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION";
        String SECOND_DESTINATION_SERVICE = "com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_SERVICE";
        String SECOND_DESTINATION_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.SECOND_DESTINATION_ACTIVITY";
        String WAITING_TIME = "com.tornevo.carpino.carpino.intent.action.WAITING_TIME";
        String WAITING_TIME_SERVICE = "com.tornevo.carpino.carpino.intent.action.WAITING_TIME_SERVICE";
        String WAITING_TIME_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.WAITING_TIME_ACTIVITY";

        String ROUND_TRIP = "com.tornevo.carpino.carpino.intent.action.ROUND_TRIP";
        String ROUND_TRIP_SERVICE = "com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_SERVICE";
        String ROUND_TRIP_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.ROUND_TRIP_ACTIVITY";


        String CHARGE_REMINDER = "com.tornevo.carpino.carpino.intent.action.CHARGE_REMINDER";
        String AUTO_CHARGE = "com.tornevo.carpino.carpino.intent.action.AUTO_CHARGE";


        String PICKUP_REMINDER_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.PICKUP_REMINDER_ACTIVITY";
        String PICKUP_REMINDER = "com.tornevo.carpino.carpino.intent.action.PICKUP_REMINDER";
        String PICKUP_REMINDER_SERVICE = "com.tornevo.carpino.carpino.intent.action.PICKUP_REMINDER_SERVICE";

        String PICKUP = "com.tornevo.carpino.carpino.intent.action.PICKUP";
        String PICKUP_SERVICE = "com.tornevo.carpino.carpino.intent.action.PICKUP_SERVICE";
        String PICKUP_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.PICKUP_ACTIVITY";

        String CANCELLATION = "com.tornevo.carpino.carpino.intent.action.CANCELLATION";
        String CANCELLATION_SERVICE = "com.tornevo.carpino.carpino.intent.action.CANCELLATION_SERVICE";
        String CANCELLATION_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.CANCELLATION_ACTIVITY";

        String CANCELLATION_ALERT = "com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT";
        String CANCELLATION_ALERT_SERVICE = "com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT_SERVICE";
        String CANCELLATION_ALERT_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.CANCELLATION_ALERT_ACTIVITY";

        /**
         * PAYMENT_REMINDER has no SERVICE or ACTIVITY form, unlike PAYMENT below.
         */
        String PAYMENT_REMINDER = "com.tornevo.carpino.carpino.intent.action.PAYMENT_REMINDER";

        String PAYMENT = "com.tornevo.carpino.carpino.intent.action.PAYMENT";
        String PAYMENT_SERVICE = "com.tornevo.carpino.carpino.intent.action.PAYMENT_SERVICE";
        String PAYMENT_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.PAYMENT_ACTIVITY";

        String PRICE_SUBMITTED = "com.tornevo.carpino.carpino.intent.action.PRICE_SUBMITTED";
        String PRICE_SUBMITTED_SERVICE = "com.tornevo.carpino.carpino.intent.action.PRICE_SUBMITTED_SERVICE";
        String PRICE_SUBMITTED_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.PRICE_SUBMITTED_ACTIVITY";

        String PAYMENT_TYPE_CHANGE = "com.tornevo.carpino.carpino.intent.action.PAYMENT_TYPE_CHANGE";
        String GPS_UNAVAILABLE = "com.tornevo.carpino.carpino.intent.action.GPS_UNAVAILABLE";
        String SERVER_UNAVAILABLE = "com.tornevo.carpino.carpino.intent.action.SERVER_UNAVAILABLE";
        String SERVER_UNAVAILABLE_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.SERVER_UNAVAILABLE_ACTIVITY";
        String SERVER_UNAVAILABLE_SERVICE = "com.tornevo.carpino.carpino.intent.action.SERVER_UNAVAILABLE_SERVICE";


        String AUTO_COMPLETE = "com.tornevo.carpino.carpino.intent.action.AUTO_COMPLETE";
        String AUTO_COMPLETE_SERVICE = "com.tornevo.carpino.carpino.intent.action.AUTO_COMPLETE_SERVICE";
        String AUTO_COMPLETE_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.AUTO_COMPLETE_ACTIVITY";

        String AUTO_RATE = "com.tornevo.carpino.carpino.intent.action.AUTO_RATE";
        String AUTO_RATE_SERVICE = "com.tornevo.carpino.carpino.intent.action.AUTO_RATE_SERVICE";
        String AUTO_RATE_ACTIVITY = "com.tornevo.carpino.carpino.intent.action.AUTO_RATE_ACTIVITY";

        String PASSENGER_AVAILABLE = "com.tornevo.carpino.carpino.intent.action.PASSENGER_AVAILABLE";

        String DRIVER_ARRIVED = "com.tornevo.carpino.carpino.intent.action.DRIVER_ARRIVED";
        String DRIVER_REPLACED = "com.tornevo.carpino.carpino.intent.action.DRIVER_REPLACED";

    }

    /**
     * Pairs one for one with ERROR below: both have the same seven names, and each value here is
     * the ERROR value with a NARRATION_ prefix. For example, NARRATION_ERROR_MQTT_CONNECTION pairs
     * with ERROR_MQTT_CONNECTION. Adding a code to one interface without the other breaks that
     * pairing.
     */
    interface NARRATION {

        String ERROR_MQTT_CONNECTION = "NARRATION_ERROR_MQTT_CONNECTION";
        String ERROR_GEO_LOCATION_PUBLISHER_STOPPED = "NARRATION_ERROR_GEO_LOCATION_PUBLISHER_STOPPED";
        String ERROR_IN_GET_LOCATION = "NARRATION_ERROR_IN_GET_LOCATION";
        String ERROR_GET_RIDE_INFO = "NARRATION_ERROR_GET_RIDE_INFO";
        String ERROR_RECEIVE_RIDE_REQUEST = "NARRATION_ERROR_RECEIVE_RIDE_REQUEST";
        String ERROR_VALIDATE_DRIVER = "NARRATION_ERROR_VALIDATE_DRIVER";
        String ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED = "NARRATION_ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED";
    }

    /**
     * Each value equals its field name, so a code read back as a string maps directly to the field
     * of the same name.
     */
    interface ERROR {

        String ERROR_MQTT_CONNECTION = "ERROR_MQTT_CONNECTION";
        String ERROR_GEO_LOCATION_PUBLISHER_STOPPED = "ERROR_GEO_LOCATION_PUBLISHER_STOPPED";
        String ERROR_IN_GET_LOCATION = "ERROR_IN_GET_LOCATION";
        String ERROR_GET_RIDE_INFO = "ERROR_GET_RIDE_INFO";
        String ERROR_RECEIVE_RIDE_REQUEST = "ERROR_RECEIVE_RIDE_REQUEST";
        String ERROR_VALIDATE_DRIVER = "ERROR_VALIDATE_DRIVER";
        String ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED = "ERROR_GEO_LOCATION_PUBLISHER_NOT_STARTED";
    }
}
