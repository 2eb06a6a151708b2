/*
 * Runnable that calls onVisiblePassengerGetInTvPosted on the OngoingActivity it was created with,
 * so that callback can be queued wherever a Runnable is accepted.
 */
package com.tornevo.carpino.activities;

final class VisiblePassengerGetInRunnable implements Runnable {

  private final OngoingActivity activity;

  private VisiblePassengerGetInRunnable(OngoingActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(OngoingActivity activity) {
    return new VisiblePassengerGetInRunnable(activity);
  }

  @Override public void run() {
    activity.onVisiblePassengerGetInTvPosted();
  }
}
