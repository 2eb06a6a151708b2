/*
 * Handles driver push data by reading its category entry and running the matching branch. The ride
 * branches act only when the push's rideId matches the ride stored in shared preferences. They
 * update that stored ride, start or stop the ongoing-ride service, post notifications and send
 * local broadcasts. Profile branches reload or patch the stored driver profile and clear the image
 * cache. A missing or unknown category falls through to a plain notification of the message text.
 */
package com.tornevo.carpino.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.LauncherActivity;
import com.tornevo.carpino.activities.ProfileActivity;
import com.tornevo.carpino.managers.DriverProfileManager;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.CancellationReason;
import com.tornevo.carpino.models.PaymentInfo;
import com.tornevo.carpino.models.PaymentStatus;
import com.tornevo.carpino.models.PaymentType;
import com.tornevo.carpino.models.RideInfo;
import com.tornevo.carpino.models.RideStatus;
import com.tornevo.carpino.models.UserStatus;
import com.tornevo.carpino.notifications.OngoingNotification;
import com.tornevo.carpino.notifications.PaymentNotification;
import com.tornevo.carpino.notifications.PushNotification;
import com.tornevo.carpino.rest.models.Ride;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.utils.JSONParser;
import com.tornevo.carpino.utils.SharedPreferencesHelper;

/**
 * Implementation of Push Notification Service
 */
public class PushNotificationService extends DefaultPushNotificationService {

	// internal push notification categories
	private static final String USER_STATUS_APPROVED = "APPROVED";
	/**
	 * Categories and status values used only by this subclass; categories are matched exactly, and
	 * APPROVED is compared ignoring case.
	 */
	private static final String USER_STATUS_REJECTED = "REJECTED";
	private static final String CATEGORY_AUTO_CHARGE = "AUTO_CHARGE";
	private static final String CATEGORY_CHARGE_REMINDER = "CHARGE_REMINDER";
	private static final String CATEGORY_RIDE_REQUESTED = "RIDE_REQUESTED";
	private static final String CATEGORY_PAYMENT = "PAYMENT";
	private static final String CATEGORY_DRIVER_UR_CHANGED = "DRIVER_UR_CHANGED";
	private static final String DRIVER_UPDATED_BY_CONTROLLER = "DRIVER_UPDATED_BY_CONTROLLER";

	/**
	 * A null category becomes an empty string because switching on a null String throws
	 * NullPointerException; the empty string then reaches default. The welcome-title fallback for
	 * message is used only by that default notification.
	 */
	@SuppressWarnings("ConstantConditions")
	@Override
	protected void processNotification(Bundle data) {
		// get push notification message, title and category
		String message = data.getString(DefaultPushNotificationService.KEY_MESSAGE);
		if (message == null)
			message = getString(R.string.notify_title_welcome);
		String category = data.getString(DefaultPushNotificationService.KEY_MESSAGE_CATEGORY);
		if (category == null)
			category = "";

		// process notification
		switch (category) {
			// ride requested
			case CATEGORY_RIDE_REQUESTED:
				try {
					// parse ride
					Ride ride = JSONParser.readValue(data.getString(DefaultPushNotificationService.KEY_RIDE_INFO), Ride.class);
					// The parsed ride is only logged; a missing or malformed rideInfo is
					// swallowed, so this category has no other effect.
					Log.e("subscribe 33 : ", ride.toRideInfo().toString());
				} catch (Exception ignored) {
				}
				break;
			// ride status changed
			case DefaultPushNotificationService.CATEGORY_RIDE_STATUS_CHANGED:
				// get ride status
				RideStatus status = RideStatus.valueOf(data.getString(DefaultPushNotificationService.KEY_RIDE_CURRENT_STATUS));
				// valueOf above runs outside any try, so a missing or unrecognised currentStatus
				// throws out of processNotification; only CANCELLED triggers any action.
				switch (status) {
					case CANCELLED:
						if (isCurrentRideId(data)) {
							// An unknown reason throws here, before anything is broadcast or
							// stored.
							CancellationReason cancellationReason = CancellationReason.valueOf(data.getString(DefaultPushNotificationService.KEY_REASON));
							sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.CANCELLATION").putExtra("com.tornevo.carpino.intent.data.CANCEL_REASON", cancellationReason.name()));
							// The action and reason are saved through SessionManager as well as
							// broadcast; the notification is then built from the ride still stored
							// in preferences.
							SessionManager.storeAction(this, "com.tornevo.carpino.driver.intent.action.CANCELLATION");
							SessionManager.storeMessage(this, cancellationReason.name());

							OngoingNotification.notifyCancellation(this, "com.tornevo.carpino.driver.intent.action.CANCELLATION", cancellationReason, SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class));
						}
						break;
				}
				break;
			// talk message
			case DefaultPushNotificationService.CATEGORY_RIDE_NOTIFICATION:
				// send broadcast
				if (isCurrentRideId(data)) {
					// Forwards the raw message entry rather than the welcome fallback, so a talk
					// push without message broadcasts a null extra.
					sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.TALK_MESSAGE").putExtra("com.tornevo.carpino.intent.data.MESSAGE", data.getString(DefaultPushNotificationService.KEY_MESSAGE)));
				}
				break;
			// pickup reminder received
			case DefaultPushNotificationService.CATEGORY_PICKUP_REMINDER:
				if (isCurrentRideId(data)) {
					// The service receives the stored ride, not the push data, and is skipped if
					// it already runs.
					startOngoingService(SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class));
					// send broadcast
					sendBroadcast("com.tornevo.carpino.driver.intent.action.PICKUP_REMINDER");
				}
				break;
			// cancellation alert
			case DefaultPushNotificationService.CATEGORY_CANCELLATION_ALERT:
				if (isCurrentRideId(data)) {
					sendBroadcast("com.tornevo.carpino.driver.intent.action.CANCELLATION_ALERT");
				}
				break;
			// Both categories mark the stored ride PICKUP_CONFIRMED and save it before starting
			// the ongoing service with that same updated object.
			case DefaultPushNotificationService.CATEGORY_ONGOING_EXPIRED:
			case DefaultPushNotificationService.CATEGORY_PICKUP:
				if (isCurrentRideId(data)) {
					RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
					rideInfo.setStatus(RideStatus.PICKUP_CONFIRMED);
					SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, rideInfo);
					startOngoingService(rideInfo);
					// send broadcast
					sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.PICKUP").putExtra("com.tornevo.carpino.intent.data.RIDE", data.getString(DefaultPushNotificationService.KEY_RIDE_ID)));
				}
				break;
			case CATEGORY_PAYMENT:
				try {
					// The service is stopped before the payment values are parsed, so an unknown
					// paymentType or paymentStatus leaves it stopped while the ride update,
					// notification and broadcast are skipped by the catch.
					if (isCurrentRideId(data)) {
						stopOngoingService();

						RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
						PaymentInfo paymentInfo = new PaymentInfo.Builder()
								.setType(PaymentType.valueOf(data.getString(DefaultPushNotificationService.KEY_PAYMENT_TYPE)))
								.setStatus(PaymentStatus.valueOf(data.getString(DefaultPushNotificationService.KEY_PAYMENT_STATUS)))
								.build();
						rideInfo.setPaymentInfo(paymentInfo);
						// The ride is saved as PAYED with its payment info before the notification
						// is built from it and the broadcast carries the same PaymentInfo.
						rideInfo.setStatus(RideStatus.PAYED);
						SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, rideInfo);

						PaymentNotification.notifyPayment(this, rideInfo);

						// send broadcast
						sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.PAYMENT").putExtra("com.tornevo.carpino.intent.data.PAYMENT_INFO", paymentInfo));
					}
				} catch (Exception ignored) {
				}
				break;
			// auto completed
			case DefaultPushNotificationService.CATEGORY_AUTO_COMPLETED:
				if (isCurrentRideId(data)) {
					stopOngoingService();
					SessionManager.deleteRide(this);
					sendBroadcast("com.tornevo.carpino.driver.intent.action.AUTO_RATE");
				}
				break;
			//charge reminder
			case CATEGORY_CHARGE_REMINDER:
			case CATEGORY_AUTO_CHARGE:
				// Both categories stop the ongoing service; only AUTO_CHARGE changes the stored
				// ride, setting it CHARGED with its price marked final and broadcasting that price
				// info, while CHARGE_REMINDER leaves the ride unchanged and only notifies and
				// broadcasts.
				if (isCurrentRideId(data)) {
					stopOngoingService();
					RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);
					if (category.equals(CATEGORY_AUTO_CHARGE)) {
						rideInfo.setStatus(RideStatus.CHARGED);
						rideInfo.getPriceInfo().setFinalPrice(true);
						SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, rideInfo);
						// send broadcast
						sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.AUTO_CHARGE").putExtra("com.tornevo.carpino.intent.data.PRICE", rideInfo.getPriceInfo()));
					} else {
						PaymentNotification.notifyChargeReminder(this, rideInfo);
						// send broadcast
						sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.action.CHARGE_REMINDER"));
					}
				}
				break;
			// rating notification
			case DefaultPushNotificationService.CATEGORY_RATING:
				if (isCurrentRideId(data)) {
					stopOngoingService();
					// The rating values are applied by the base helper, which ignores missing or
					// malformed numbers.
					processRatingNotification(data);
				}
				break;
			// suspend or resume user
			case DefaultPushNotificationService.CATEGORY_USER_STATUS_CHANGED:
				try {
					// process user status
					UserStatus userStatus = UserStatus.valueOf(data.getString(DefaultPushNotificationService.KEY_STATUS));

					// The status is saved before the profile is reloaded; a failed reload does not
					// stop the status from being stored and announced.
					SessionManager.setStatus(this, userStatus);
					try {
						loadProfile();
					} catch (Exception ignored) {
					}

					// clear cache image
					Constants.BUSINESS_DELEGATE.getImageBI().clearCache(this);
					// The stored status is saved either way; the broadcast is sent only while
					// neither the ride-matching nor the ongoing service is running.
					if (!RideMatchingService.isStarted() && !OngoingService.isStarted()) {
						sendBroadcast(new Intent("com.tornevo.carpino.driver.intent.data.USER_STATUS_CHANGED").putExtra("com.tornevo.carpino.intent.data.USER_STATUS", userStatus.name()));
					}
					Pair<Integer, Integer> statusToastMsg = ProfileActivity.getStatusMessage(userStatus);
					// The pair's first value gates the notification and its second is the string
					// resource shown; a first value of 0 or less means no notification.
					if (statusToastMsg.first > 0) {
						PushNotification.notify(this, LauncherActivity.class, getString(statusToastMsg.second), true, true);
					}

				} catch (Exception ignored) {
				}
				break;
			// invalidate session
			case DefaultPushNotificationService.CATEGORY_INVALIDATE_SESSION:
				invalidateSession();
				break;

			// driver profile updated
			case DRIVER_UPDATED_BY_CONTROLLER:
			case CATEGORY_DRIVER_UR_CHANGED:
				try {
					// reload driver profile
					int stringId;
					// A controller update, or a DRIVER_UR_CHANGED push whose status equals
					// APPROVED ignoring case, reloads the full profile; any other status,
					// including a missing one, only clears the local pending-update flag. Example:
					// DRIVER_UR_CHANGED with status "REJECTED" saves the profile with
					// pendingUpdate false and shows the rejected title.
					if (category.equalsIgnoreCase(DRIVER_UPDATED_BY_CONTROLLER) || USER_STATUS_APPROVED.equalsIgnoreCase(data.getString(DefaultPushNotificationService.KEY_STATUS))) {
						loadProfile();
						stringId = category.equalsIgnoreCase(DRIVER_UPDATED_BY_CONTROLLER) ? R.string.notify_title_profile_modified : R.string.notify_title_pending_update_approved;
					} else {
						DriverProfileManager.getDriverProfile(this)
								.flatMap(driverProfile -> {
									driverProfile.setPendingUpdate(false);
									return DriverProfileManager.setDriveProfile(this, driverProfile);
								})
								.toBlocking()
								.first();
						stringId = R.string.notify_title_pending_update_rejected;
					}

					// clear cache image
					Constants.BUSINESS_DELEGATE.getImageBI().clearCache(this);
					// send broadcast and notification
					sendBroadcast("com.tornevo.carpino.driver.intent.data.REFRESH_PROFILE");
					// Reached only if every step above succeeded, since any exception jumps to the
					// empty catch.
					PushNotification.notify(this, ProfileActivity.class, getString(stringId), true, true);
				} catch (Exception ignored) {
				}
				break;
			default:
				// default push notification
				PushNotification.notify(this, message, true);
				break;
		}
	}

	/**
	 * Uses the stored profile only for its id, fetches the driver record for that id through the
	 * drivers business interface and saves it over the stored profile, blocking until the save
	 * emits; errors propagate so each caller decides whether to ignore them.
	 */
	private void loadProfile() throws Exception {
		DriverProfileManager.getDriverProfile(this)
				.flatMap(driverProfile -> Constants.BUSINESS_DELEGATE.getDriversBI().get(driverProfile.getId()))
				.flatMap(driverProfile -> DriverProfileManager.setDriveProfile(PushNotificationService.this, driverProfile))
				.toBlocking()
				.first();
		Constants.BUSINESS_DELEGATE.getImageBI().clearCache(this);

	}
}
