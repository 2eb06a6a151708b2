/*
 * Wires RatingActivity's @BindView fields and its two @OnClick views to the inflated layout, in
 * the form Butter Knife generates. The constructor looks up each view by id under the source view,
 * fails when a view is missing, and fills the activity's fields. Clicks on the submit and support
 * views go through debouncing listeners to RatingActivity.onClick. unbind undoes this once: it
 * nulls the fields, detaches both listeners and then lets the parent binding clear its own fields.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public final class RatingActivity_ViewBinding extends DefaultActivity_ViewBinding {
  /**
   * The activity being bound. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private RatingActivity target;

  /**
   * The submit view, kept so that unbind can remove its click listener.
   */
  private View view2131296769;

  /**
   * The support view, kept for the same reason.
   */
  private View view2131296354;

  public RatingActivity_ViewBinding(RatingActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RatingActivity_ViewBinding(final RatingActivity target, View source) {
    // The parent binding first fills the fields inherited from DefaultActivity.
    super(target, source);
    this.target = target;

    View view;
    // Each lookup throws, with the quoted field description, when the id is absent or the view has
    // another type. A layout change therefore fails here instead of causing a null later.
    target.rideCostTv = Utils.findRequiredViewAsType(source, R.id.ride_cost_tv_rating_activity, "field 'rideCostTv'", TextView.class);
    target.payableCostTv = Utils.findRequiredViewAsType(source, R.id.payable_cost_tv_rating_activity, "field 'payableCostTv'", TextView.class);
    target.userRatingBar = Utils.findRequiredViewAsType(source, R.id.user_rating_bar_rating_activity, "field 'userRatingBar'", RatingBar.class);
    target.ratingResultStringTv = Utils.findRequiredViewAsType(source, R.id.rating_result_string_tv_rating_activity, "field 'ratingResultStringTv'", TextView.class);
    target.passengerFullName = Utils.findRequiredViewAsType(source, R.id.passenger_full_name_billing_activity, "field 'passengerFullName'", TextView.class);
    target.loadingAnimationProgress = Utils.findRequiredView(source, R.id.loading_animation_progress_rating_activity, "field 'loadingAnimationProgress'");
    // This view is both a field and a click target, so it is found once and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.submit_rating_tv_rating_activity, "field 'submitRatingTv' and method 'onClick'");
    target.submitRatingTv = Utils.castView(view, R.id.submit_rating_tv_rating_activity, "field 'submitRatingTv'", TextView.class);
    view2131296769 = view;
    // The debouncing listener drops a click that follows another too closely, which limits double
    // submits. Accepted clicks go to onClick, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rideActionsStateRl = Utils.findRequiredViewAsType(source, R.id.ride_actions_state_rl_rating_activity, "field 'rideActionsStateRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.call_to_support_ib_rating_activity, "method 'onClick'");
    view2131296354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RatingActivity target = this.target;
    // unbind may run only once for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rideCostTv = null;
    target.payableCostTv = null;
    target.userRatingBar = null;
    target.ratingResultStringTv = null;
    target.passengerFullName = null;
    target.loadingAnimationProgress = null;
    target.submitRatingTv = null;
    target.rideActionsStateRl = null;

    // Clearing the listeners stops the views from keeping a reference to the activity through this
    // binding.
    view2131296769.setOnClickListener(null);
    view2131296769 = null;
    view2131296354.setOnClickListener(null);
    view2131296354 = null;

    // The parent binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
