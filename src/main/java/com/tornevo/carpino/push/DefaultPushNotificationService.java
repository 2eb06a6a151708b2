/*
 * Supplies what push handlers share: bundle keys, category strings, and helpers that apply a
 * rating or user status to the stored profile, invalidate the session, match a push against the
 * ride stored in shared preferences, and start or stop the ongoing-ride service. Subclasses
 * implement processNotification and call these helpers by category. Profile and session writes are
 * Rx streams blocked on with toBlocking().first(), so each helper finishes its write before
 * returning, and the Rx-based helpers catch their own failures.
 */
package com.tornevo.carpino.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.managers.UserProfileManager;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.UserStatus;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.SharedPreferencesHelper;

/**
 * Default Push Notification Service. This class should be extended in order to provide specific behavior
 */
public abstract class DefaultPushNotificationService extends IntentService {
	private String TAG = this.getClass().getName();

	// push notification categories
	public static final String CATEGORY_INVALIDATE_SESSION = "INVALIDATE_SESSION";
	public static final String CATEGORY_ONGOING = "ONGOING";
	public static final String CATEGORY_ONGOING_EXPIRED = "ONGOING_EXPIRED";
	public static final String CATEGORY_RIDE_STATUS_CHANGED = "RIDE_STATUS_CHANGED";
	public static final String CATEGORY_RIDE_NOTIFICATION = "RIDE_NOTIFICATION";
	public static final String CATEGORY_PICKUP_REMINDER = "PICKUP_REMINDER";
	public static final String CATEGORY_USER_STATUS_CHANGED = "USER_STATUS_CHANGED";
	public static final String CATEGORY_PICKUP = "PICKUP";
	public static final String CATEGORY_CANCELLATION = "CANCELLATION";
	public static final String CATEGORY_CANCELLATION_ALERT = "CANCELLATION_ALERT";
	public static final String CATEGORY_AUTO_COMPLETED = "AUTO_COMPLETED";
	public static final String CATEGORY_RATING = "RATING";

	// notification fields
	protected static final String KEY_MESSAGE = "message";
	/**
	 * Keys read from the push bundle; numeric and enum values such as rateAverage, ridesCount and
	 * status arrive as strings and are parsed by the handlers.
	 */
	protected static final String KEY_MESSAGE_TITLE = "title";
	protected static final String KEY_MESSAGE_CATEGORY = "category";
	protected static final String KEY_RIDE_ID = "rideId";
	protected static final String KEY_RIDE_INFO = "rideInfo";
	protected static final String KEY_STATUS = "status";
	protected static final String KEY_REASON = "reason";
	protected static final String KEY_ERROR_NUMBER = "errorNumber";
	protected static final String KEY_RATE = "rate";
	protected static final String KEY_RATE_AVERAGE = "rateAverage";
	protected static final String KEY_RIDES_COMPLETED = "ridesCount";
	protected static final String KEY_RIDE_CURRENT_STATUS = "currentStatus";
	protected static final String KEY_RIDE_VALIDATION = "rideValidation";
	protected static final String KEY_PRICE_CHANGED = "priceChanged";

	// payment fields
	protected static final String KEY_PRICE = "price";
	/**
	 * The subclass's PAYMENT branch reads paymentType and paymentStatus and maps them through the
	 * PaymentType and PaymentStatus enums.
	 */
	protected static final String KEY_COMMISSION = "commission";
	protected static final String KEY_PRICE_PLUS_COMMISSION = "pricePlusCommission";
	protected static final String KEY_PAYMENT_INFO = "paymentInfo";
	protected static final String KEY_PAYMENT_STATUS = "paymentStatus";
	protected static final String KEY_PAYMENT_TYPE = "paymentType";
	protected static final String KEY_PAYMENT_METHOD_ID = "methodId";
	protected static final String KEY_PAYMENT_CARD_TOKEN = "cardToken";
	protected static final String KEY_PAYMENT_CAR_CATEGORY = "carCategory";
	protected static final String KEY_TRANSACTION = "transactionId";
	protected static final String KEY_STATEMENT_DESCRIPTOR = "statementDescriptor";
	protected static final String KEY_USER_DESCRIPTION = "userDescription";
	protected static final String KEY_USER_ID = "userId";

	// service name
	protected static final String SERVICE_NAME = "PushNotificationService";

	/**
	 * IntentService uses the name passed to super to label its worker thread, so every subclass
	 * shares SERVICE_NAME.
	 */
	public DefaultPushNotificationService() {
		super(SERVICE_NAME);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// do nothing
	}

	protected void sendBroadcast(String action) {
		sendBroadcast(new Intent(action));
	}

	/**
	 * Replaces the stored profile's rating with rateAverage and ridesCount and saves it, blocking
	 * until the save emits. A missing or non-numeric value, for example ridesCount "4.5", which
	 * Integer.valueOf rejects, throws inside flatMap; the exception is swallowed and the old
	 * rating stays.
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
					}).toBlocking().first();
		} catch (Exception ignored) {
		}
	}

	/**
	 * UserStatus.valueOf sits inside the try, so a missing or unknown status yields NONE instead
	 * of throwing to the caller.
	 */
	protected UserStatus processUserStatus(@NonNull Bundle data) {
		// get user status
		UserStatus status = UserStatus.NONE;

		// SUSPENDED invalidates the session and leaves the profile alone; any other status is
		// written to the stored profile first, then to SessionManager. The broadcast follows in
		// both cases.
		try {
			status = UserStatus.valueOf(data.getString(KEY_STATUS));
			// if status is suspended -> invalidate session
			if (status.equals(UserStatus.SUSPENDED))
				Functions.invalidateSession(this).toBlocking().first();
			else {
				// update user profile
				final UserStatus newStatus = status;
				UserProfileManager.getUserProfile(this)
						.flatMap(userProfile -> {
							userProfile.setStatus(newStatus);
							return UserProfileManager.setUserProfile(this, userProfile);
						}).toBlocking().first();

				// update status shared preferences
				SessionManager.setStatus(this, status);
			}

			// send broadcast
			sendBroadcast(
					new Intent("com.tornevo.carpino.driver.intent.data.USER_STATUS_CHANGED")
							.putExtra("com.tornevo.carpino.intent.data.USER_STATUS", status.name()));

		} catch (Exception e) {
			// set the status to NONE
			status = UserStatus.NONE;
		}

		// An exception after valueOf, such as from the profile save or the broadcast, still makes
		// the result NONE even if some writes already happened.
		return status;
	}

	/**
	 * The broadcast is sent only after invalidation completes; if invalidation throws, neither the
	 * broadcast nor the error reaches the caller.
	 */
	protected void invalidateSession() {
		try {
			Functions.invalidateSession(this).toBlocking().first();

			sendBroadcast("com.tornevo.carpino.driver.intent.data.INVALIDATE_SESSION");
		} catch (Exception ignored) {
		}
	}

	/**
	 * True only when a ride is stored and its id equals the bundle's rideId ignoring case, e.g.
	 * stored "ab12" matches "AB12". has is checked first so get is never asked for an absent ride;
	 * a missing rideId gives false because equalsIgnoreCase(null) is false.
	 */
	protected boolean isCurrentRideId(Bundle data) {
		return SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.RIDE)
				&& SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class).getId().equalsIgnoreCase(data.getString(KEY_RIDE_ID));
	}

	/**
	 * The isStopped guard keeps a repeated push from starting the service again with another ride
	 * object.
	 */
	protected void startOngoingService(RideInfo rideInfo) {
		if (OngoingService.isStopped()) {
			OngoingService.startService(this, rideInfo);
		}
	}

	protected void stopOngoingService() {
		if (OngoingService.isStarted()) {
			OngoingService.stopService(this);
		}
	}

	/**
	 * Implemented by subclasses to handle one push bundle according to its category entry.
	 */
	protected abstract void processNotification(Bundle data);
}
