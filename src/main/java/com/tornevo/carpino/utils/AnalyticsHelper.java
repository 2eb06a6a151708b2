/*
 * Sends app analytics to three back ends: Google Analytics through the application's shared
 * Tracker, Answers custom events, and Tapstream. Each sendGAEvent overload resolves category,
 * action and label string resources, attaches the session's user ID as GA custom dimension 1, and
 * mirrors the same values to Answers together with the tracker's current screen name. The Context
 * must belong to an application whose class is NeksoApplication, because the tracker is fetched by
 * casting the application context. All senders are static synchronized methods, so they lock the
 * same class monitor and run one at a time.
 */
package com.tornevo.carpino.utils;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.managers.SessionManager;
import com.tapstream.sdk.Event;
import com.tapstream.sdk.Tapstream;

public final class AnalyticsHelper {

    /**
     * Parameter key under which the GA Tracker holds the screen name, so reading it returns
     * whatever screen name was last set on the shared tracker.
     */
    private static final String KEY_GA_SCREEN_NAME = "&cd";

    public static Tracker getTracker(final Context context) {
        return ((NeksoApplication) context.getApplicationContext()).getTracker();
    }

    public static String getScreenName(final Context context) {
        return ((NeksoApplication) context.getApplicationContext()).getTracker().get(KEY_GA_SCREEN_NAME);
    }

    /**
     * Prefixes the event name by build flavor, so an event "ride_start" fires as "DRV--ride_start"
     * in the driver build and "PSG--ride_start" otherwise.
     */
    public synchronized static void sendTapstreamEvent(final String eventName) {
        String appInitials = (Functions.isDriverFlavor() ? "DRV" : "PSG");
        Event event = new Event(appInitials + "--" + eventName, false);
        Tapstream.getInstance().fireEvent(event);
    }

    /**
     * The Answers user attribute is keyed "UserID" here and "User ID" in the other overloads, so
     * these events report it under a separate attribute name.
     */
    public synchronized static void sendGAEvent(final Context context, final int categoryId, final int actionId, final int labelId) {
        getTracker(context).send(new HitBuilders.EventBuilder().setCategory(context.getString(categoryId))
                .setAction(context.getString(actionId))
                .setLabel(context.getString(labelId))
                .setCustomDimension(1, SessionManager.getUserId(context)).build());
        Answers.getInstance().logCustom(new CustomEvent(context.getString(categoryId))
                .putCustomAttribute("ScreenName", getScreenName(context))
                .putCustomAttribute("Action ID", context.getString(actionId))
                .putCustomAttribute("Label ID", context.getString(labelId))
                .putCustomAttribute("UserID", SessionManager.getUserId(context)));
    }

    /**
     * Same hit as the three-resource overload, plus the ride ID as GA custom dimension 3 and as an
     * Answers "Ride ID" attribute, passed through unchanged.
     */
    public synchronized static void sendGAEvent(final Context context, final int categoryId, final int actionId, final int labelId, final String rideId) {
        getTracker(context).send(new HitBuilders.EventBuilder().setCategory(context.getString(categoryId))
                .setAction(context.getString(actionId))
                .setLabel(context.getString(labelId))
                .setCustomDimension(1, SessionManager.getUserId(context))
                .setCustomDimension(3, rideId)
                .build());
        Answers.getInstance().logCustom(new CustomEvent(context.getString(categoryId))
                .putCustomAttribute("ScreenName", getScreenName(context))
                .putCustomAttribute("Action ID", context.getString(actionId))
                .putCustomAttribute("Label ID", context.getString(labelId))
                .putCustomAttribute("User ID", SessionManager.getUserId(context))
                .putCustomAttribute("Ride ID", rideId));
    }

    /**
     * Takes the label as a ready string instead of a resource ID, so a label computed by the
     * caller is sent to both GA and Answers as is.
     */
    public synchronized static void sendGAEvent(final Context context, final int categoryId, final int actionId, final String label) {
        getTracker(context).send(new HitBuilders.EventBuilder().setCategory(context.getString(categoryId))
                .setAction(context.getString(actionId))
                .setLabel(label)
                .setCustomDimension(1, SessionManager.getUserId(context))
                .build());
        Answers.getInstance().logCustom(new CustomEvent(context.getString(categoryId))
                .putCustomAttribute("ScreenName", getScreenName(context))
                .putCustomAttribute("Action ID", context.getString(actionId))
                .putCustomAttribute("Label ID", label)
                .putCustomAttribute("User ID", SessionManager.getUserId(context)));
    }

    /**
     * Sends only a GA timing hit with no Answers counterpart; the interval becomes the timing
     * value, and the name resource becomes the timing variable.
     */
    public synchronized static void sendGATiming(final Context context, int categoryId, long intervalInMs, final int name, final int label) {
        getTracker(context).send(new HitBuilders.TimingBuilder()
                .setCategory(context.getString(categoryId))
                .setValue(intervalInMs)
                .setVariable(context.getString(name))
                .setLabel(context.getString(label))
                .build());
    }
}
