/*
 * Receives push messages from Google Cloud Messaging as a base IntentService and hands each one to
 * subclasses. Each intent arrives from a wakeful broadcast receiver and its extras are filtered in
 * onHandleIntent. Only regular messages addressed to the signed-in user reach the abstract
 * processNotification. The protected helpers let subclasses update the stored profile and session,
 * invalidate the session, match a message against the stored current ride, and start or stop
 * OngoingService. The Rx calls are made blocking, which IntentService permits because it handles
 * intents one at a time on a worker thread.
 */
package com.teldania.nekso.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.managers.UserProfileManager;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.services.OngoingService;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.SharedPreferencesHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public abstract class DefaultPushNotificationService extends IntentService {

	/**
	 * Passed to the IntentService constructor, which uses it to name the worker thread.
	 */
	protected static final String SERVICE_NAME = "PushNotificationService";

	/**
	 * Keys read from the message extras; values arrive as strings and are parsed where numbers or
	 * enums are needed.
	 */
	protected static final String KEY_MESSAGE_CATEGORY = "category";
	protected static final String KEY_MESSAGE = "message";
	protected static final String KEY_MESSAGE_TITLE = "title";

	protected static final String KEY_ERROR_NUMBER = "errorNumber";
	protected static final String KEY_STATUS = "status";
	protected static final String KEY_REASON = "reason";
	protected static final String KEY_PRICE = "price";
	protected static final String KEY_COMMISSION = "commission";
	protected static final String KEY_PRICE_PLUS_COMMISSION = "pricePlusCommission";
	protected static final String KEY_TRANSACTION = "transactionId";
	protected static final String KEY_USER_ID = "userId";
	protected static final String KEY_RATE = "rate";
	protected static final String KEY_RATE_AVERAGE = "rateAverage";
	protected static final String KEY_RIDES_COMPLETED = "ridesCount";
	protected static final String KEY_RIDE_ID = "rideId";
    protected static final String KEY_RIDE_VALIDATION = "rideValidation";

    protected static final String KEY_RIDE_CURRENT_STATUS = "currentStatus";
	protected static final String KEY_PRICE_CHANGED = "priceChanged";
	protected static final String KEY_STATEMENT_DESCRIPTOR = "statementDescriptor";
	protected static final String KEY_PAYMENT_STATUS = "paymentStatus";
	protected static final String KEY_PAYMENT_TYPE = "paymentType";
    protected static final String KEY_PAYMENT_METHOD_ID = "methodId";
	protected static final String KEY_PAYMENT_CARD_TOKEN = "cardToken";
	protected static final String KEY_USER_DESCRIPTION = "userDescription";
	protected static final String KEY_PAYMENT_INFO = "paymentInfo";
	protected static final String KEY_RIDE_INFO = "rideInfo";

	/**
	 * Values of the category extra, public so other classes can compare against them.
	 */
	public static final String CATEGORY_INVALIDATE_SESSION = "INVALIDATE_SESSION";
	public static final String CATEGORY_CANCELLATION = "CANCELLATION";
	public static final String CATEGORY_RATING = "RATING";
	public static final String CATEGORY_RIDE_STATUS_CHANGED = "RIDE_STATUS_CHANGED";
    public static final String CATEGORY_USER_STATUS_CHANGED = "USER_STATUS_CHANGED";
	public static final String CATEGORY_CANCELLATION_ALERT = "CANCELLATION_ALERT";
	public static final String CATEGORY_RIDE_NOTIFICATION = "RIDE_NOTIFICATION";
	public static final String CATEGORY_PICKUP = "PICKUP";
	public static final String CATEGORY_PICKUP_REMINDER = "PICKUP_REMINDER";
	public static final String CATEGORY_ONGOING = "ONGOING";
    public static final String CATEGORY_AUTO_COMPLETED = "AUTO_COMPLETED";
	public static final String CATEGORY_ONGOING_EXPIRED = "ONGOING_EXPIRED";

	public DefaultPushNotificationService() {
		super(SERVICE_NAME);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		Bundle extras = intent.getExtras();
		// Only MESSAGE_TYPE_MESSAGE gets through; the user id check is case-insensitive, so "ABC"
		// in the message matches a session id of "abc", and a missing userId becomes "" and
		// matches only an empty session id.
		if (!"send_error".equals(messageType) && !"deleted_messages".equals(messageType)
				&& GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			// Only handle notifications addressed to the logged in user
			if (extras.getString(KEY_USER_ID, "").equalsIgnoreCase(SessionManager.getUserId(this))) {
				processNotification(extras);
			}
		}

		// Releases the wake lock taken by the WakefulBroadcastReceiver once filtering is done,
		// whether or not the message was processed.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	protected void sendBroadcast(String data) {
		sendBroadcast(new Intent(data));
	}

	/**
	 * Parses the average and ride count from string extras, for example "4.5" and "12" giving rate
	 * 4.5f and 12 rides, then saves the profile and blocks until the save emits; a missing or
	 * unparsable value leaves the profile unchanged.
	 */
	protected void processRatingNotification(@NonNull Bundle data) {
		try {
			UserProfileManager.getUserProfile(this)
					.flatMap(userProfile -> {
						userProfile.setRatingInfo(new RatingInfo.Builder()
								.setRate(Float.valueOf(data.getString(KEY_RATE_AVERAGE)))
								.setRidesCompleted(Integer.valueOf(data.getString(KEY_RIDES_COMPLETED)))
								.build());
						return UserProfileManager.setUserProfile(this, userProfile);
					})
					.toBlocking()
					.first();
		} catch (Exception exception) {
		}
	}

	/**
	 * Process notification regarding to user status
	 *
	 * @param intent for getting data of the notification
	 * @return processed status
	 */
	protected UserStatus processUserStatus(@NonNull Bundle intent) {
		// The status extra must be an exact UserStatus constant name.
		UserStatus status = UserStatus.valueOf(intent.getString(KEY_STATUS));
		try {
			// A suspended user has the whole session invalidated rather than the new status
			// stored.
			if (status.equals(UserStatus.SUSPENDED)) {
				Functions.invalidateSession(this).toBlocking().first();
			} else {
				// A final copy for the lambda, because status is reassigned in the catch block.
				final UserStatus newStatus = status;
				UserProfileManager.getUserProfile(this)
						.flatMap(userProfile -> {
							userProfile.setStatus(newStatus);
							return UserProfileManager.setUserProfile(this, userProfile);
						})
						.toBlocking()
						.first();

				// Stored in the session as well as the profile, after the profile save has
				// completed.
				SessionManager.setStatus(this, status);
			}

			// Sent for suspension and for every other status, but skipped if an earlier step
			// threw, in which case NONE is returned.
			sendBroadcast(new Intent("com.teldania.nekso.driver.intent.data.USER_STATUS_CHANGED")
					.putExtra("com.teldania.nekso.intent.data.USER_STATUS", status.name()));
		} catch (Exception exception) {
			status = UserStatus.NONE;
		}

		return status;
	}

	protected void invalidateSession() {
		try {
			Functions.invalidateSession(this).toBlocking().first();
			// Broadcast only after invalidation completes without throwing.
			sendBroadcast("com.teldania.nekso.driver.intent.data.INVALIDATE_SESSION");
		} catch (Exception exception) {
		}
	}

	protected boolean isCurrentRideId(Bundle intent) {
		// The has() check short-circuits, so get() is called only when a ride is stored; ids are
		// compared case-insensitively.
		return SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)
				&& SharedPreferencesHelper
				.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class)
				.getId()
				.equalsIgnoreCase(intent.getString(KEY_RIDE_ID));
	}

	protected void startOngoingService(RideInfo info) {
		// Guarded so a running service is not started a second time.
		if (OngoingService.isStopped()) {
			OngoingService.startService(this, info);
		}
	}

	protected void stopOngoingService() {
		// Guarded so a stop is issued only for a running service.
		if (OngoingService.isStarted()) {
			OngoingService.stopService(this);
		}
	}

	/**
	 * Receives only extras that passed the type and user filter in onHandleIntent.
	 */
	protected abstract void processNotification(Bundle data);
}
