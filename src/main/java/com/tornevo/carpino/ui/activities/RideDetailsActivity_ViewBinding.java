/*
 * Binds the ride details screen's labels, address rows, rating bars, picture, scroll view and back
 * arrow into RideDetailsActivity's fields after the parent binding. There are no listeners: every
 * view is a field only, so unbind just nulls each field and then unbinds the parent. A second
 * unbind throws because target is cleared at the start of the first.
 */
package com.tornevo.carpino.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.tornevo.carpino.R;

/**
 * Binds the ride details views into the activity's fields and clears them on unbind.
 */
public class RideDetailsActivity_ViewBinding extends DefaultActivity_ViewBinding {
  /**
   * Nulled at the start of unbind.
   */
  private RideDetailsActivity target;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's layout is
   * reachable.
   */
  public RideDetailsActivity_ViewBinding(RideDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RideDetailsActivity_ViewBinding(RideDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Any id absent from the layout, or bound to a view of the wrong type, makes the constructor
    // throw instead of leaving a null field.
    target.toolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'", TextView.class);
    // The third and fourth drop-off rows are required like the rest, so the layout must contain
    // them even for a ride with fewer stops; showing or hiding them is left to the activity.
    target.fourthDropOffLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear4ndDropoffAddress, "field 'fourthDropOffLinearLayout'", LinearLayout.class);
    target.thirdDropOffLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear3ndDropoffAddress, "field 'thirdDropOffLinearLayout'", LinearLayout.class);
    target.fourthDropOffTV = Utils.findRequiredViewAsType(source, R.id.lbl4ndDropoffAddress, "field 'fourthDropOffTV'", TextView.class);
    target.thirdDropOffTV = Utils.findRequiredViewAsType(source, R.id.lbl3ndDropoffAddress, "field 'thirdDropOffTV'", TextView.class);
    // The quoted string only names the field in the error thrown when the view is missing; the
    // field names keep the activity's own spelling.
    target.linear_pickup = Utils.findRequiredViewAsType(source, R.id.linear_pickup, "field 'linear_pickup'", LinearLayout.class);
    target.lblwaitingtime = Utils.findRequiredViewAsType(source, R.id.lblwaitingtime, "field 'lblwaitingtime'", TextView.class);
    target.linear_referencePickup = Utils.findRequiredViewAsType(source, R.id.linear_referencePickup, "field 'linear_referencePickup'", LinearLayout.class);
    target.lblPickupAddress = Utils.findRequiredViewAsType(source, R.id.lblPickupAddress, "field 'lblPickupAddress'", TextView.class);
    target.lblDropOff = Utils.findRequiredViewAsType(source, R.id.lblDropOff, "field 'lblDropOff'", TextView.class);
    target.lblRidePayablePrice = Utils.findRequiredViewAsType(source, R.id.lblRidePayablePrice, "field 'lblRidePayablePrice'", TextView.class);
    target.lblRideTotalPrice = Utils.findRequiredViewAsType(source, R.id.lblRideTotalPrice, "field 'lblRideTotalPrice'", TextView.class);
    target.lbl2ndDropoffAddress = Utils.findRequiredViewAsType(source, R.id.lbl2ndDropoffAddress, "field 'lbl2ndDropoffAddress'", TextView.class);
    target.lblDropoffAddress = Utils.findRequiredViewAsType(source, R.id.lblDropoffAddress, "field 'lblDropoffAddress'", TextView.class);
    target.lblFirstName = Utils.findRequiredViewAsType(source, R.id.lblFirstName, "field 'lblFirstName'", TextView.class);
    // The second drop-off row is looked up the same way as the third and fourth, so all three
    // extra stop rows are always bound.
    target.linear2ndDropoffAddress = Utils.findRequiredViewAsType(source, R.id.linear2ndDropoffAddress, "field 'linear2ndDropoffAddress'", LinearLayout.class);
    target.imgPictureUser = Utils.findRequiredViewAsType(source, R.id.imgPictureUser, "field 'imgPictureUser'", ImageView.class);
    // Bound as a plain View without a type check, so any view type at this id works.
    target.viewRatingReceived = Utils.findRequiredView(source, R.id.viewRatingReceived, "field 'viewRatingReceived'");
    // Two separate RatingBars with different ids are bound, and each is cleared on unbind.
    target.ratingBarReceived = Utils.findRequiredViewAsType(source, R.id.ratingBarReceived, "field 'ratingBarReceived'", RatingBar.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.lblRatingReceived = Utils.findRequiredViewAsType(source, R.id.lblRatingReceived, "field 'lblRatingReceived'", TextView.class);
    target.backPressIv = Utils.findRequiredViewAsType(source, R.id.toolbar_back_press_iv, "field 'backPressIv'", ImageView.class);
    target.lblRidesCompleted = Utils.findRequiredViewAsType(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'", TextView.class);
    target.lblRideTime = Utils.findRequiredViewAsType(source, R.id.lblRideTime, "field 'lblRideTime'", TextView.class);
    target.lblRideDate = Utils.findRequiredViewAsType(source, R.id.lblRideDate, "field 'lblRideDate'", TextView.class);
    // The scroll view is bound like the labels, as a field with no listener.
    target.scrollViewRideInfo = Utils.findRequiredViewAsType(source, R.id.scrollViewRideInfo, "field 'scrollViewRideInfo'", ScrollView.class);
    target.lblPaymentType = Utils.findRequiredViewAsType(source, R.id.lblPaymentType, "field 'lblPaymentType'", TextView.class);
  }

  @Override
  public void unbind() {
    RideDetailsActivity target = this.target;
    // Guard against a second unbind, which would otherwise null fields twice and unbind the parent
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the activity stops holding views from the layout; the order does not
    // matter here because no listeners are involved.
    target.toolbarTitleTv = null;
    target.fourthDropOffLinearLayout = null;
    target.thirdDropOffLinearLayout = null;
    target.fourthDropOffTV = null;
    target.thirdDropOffTV = null;
    target.linear_pickup = null;
    target.lblwaitingtime = null;
    target.linear_referencePickup = null;
    target.lblPickupAddress = null;
    target.lblDropOff = null;
    target.lblRidePayablePrice = null;
    target.lblRideTotalPrice = null;
    target.lbl2ndDropoffAddress = null;
    target.lblDropoffAddress = null;
    target.lblFirstName = null;
    target.linear2ndDropoffAddress = null;
    target.imgPictureUser = null;
    target.viewRatingReceived = null;
    target.ratingBarReceived = null;
    target.ratingBar = null;
    target.lblRatingReceived = null;
    target.backPressIv = null;
    target.lblRidesCompleted = null;
    target.lblRideTime = null;
    target.lblRideDate = null;
    target.scrollViewRideInfo = null;
    target.lblPaymentType = null;

    // The parent binding is cleared last, after all of this class's fields.
    super.unbind();
  }
}
