/*
 * Keeps the binder and target activity from its constructor, and on each debounced click hands the
 * clicked view to the activity's onClick.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RatingActivity$$ViewBinder$5 extends DebouncingOnClickListener {
  final RatingActivity$$ViewBinder binder;

  final RatingActivity target;

  RatingActivity$$ViewBinder$5(RatingActivity$$ViewBinder binder, RatingActivity activity)
  {
    this.binder = binder;
    target = activity;
  }

  public void doClick(View clicked)
  {
    target.onClick(clicked);
  }
}
