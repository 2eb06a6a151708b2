/*
 * Copies view references from the activity's inflated layout into its annotated fields, and later
 * clears them. bind first hands off to the parent binder so the base activity's fields are filled.
 * It then looks up each view by resource id in the source and casts it to the field's declared
 * type. unbind mirrors this: it calls the parent and then nulls the same set of fields. The type
 * parameter limits the binder to DefaultRideDetailsActivity and its subclasses, whose
 * package-visible protected fields it writes directly.
 */
package com.tornevo.carpino.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.tornevo.carpino.R;

// Generated code from Butter Knife. Do not modify!
public class DefaultRideDetailsActivity$$ViewBinder<T extends DefaultRideDetailsActivity> extends DefaultActivity$$ViewBinder<T> {
  /**
   * Every lookup here is required. When the layout lacks one of these ids, findRequiredView fails
   * with an exception whose message names the quoted field, so bind must run against a view tree
   * that holds all of them. castView fails in the same way when the found view is not of the
   * field's type, for example if lblRideDate were not a TextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent call comes first, so the base class's own bound fields are set before this
    // subclass's fields.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
    target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
    view = finder.findRequiredView(source, R.id.lblRideDate, "field 'lblRideDate'");
    target.lblRideDate = finder.castView(view, R.id.lblRideDate, "field 'lblRideDate'");
    view = finder.findRequiredView(source, R.id.lblRideTime, "field 'lblRideTime'");
    target.lblRideTime = finder.castView(view, R.id.lblRideTime, "field 'lblRideTime'");
    view = finder.findRequiredView(source, R.id.lblRideTotalPrice, "field 'lblRideTotalPrice'");
    target.lblRideTotalPrice = finder.castView(view, R.id.lblRideTotalPrice, "field 'lblRideTotalPrice'");
    view = finder.findRequiredView(source, R.id.lblRidePayablePrice, "field 'lblRidePayablePrice'");
    target.lblRidePayablePrice = finder.castView(view, R.id.lblRidePayablePrice, "field 'lblRidePayablePrice'");
    view = finder.findRequiredView(source, R.id.lblPaymentType, "field 'lblPaymentType'");
    target.lblPaymentType = finder.castView(view, R.id.lblPaymentType, "field 'lblPaymentType'");
    view = finder.findRequiredView(source, R.id.scrollViewRideInfo, "field 'scrollViewRideInfo'");
    target.scrollViewRideInfo = finder.castView(view, R.id.scrollViewRideInfo, "field 'scrollViewRideInfo'");
    // viewRatingReceived is declared as a plain View, so the found view is assigned without a
    // cast.
    view = finder.findRequiredView(source, R.id.viewRatingReceived, "field 'viewRatingReceived'");
    target.viewRatingReceived = view;
    view = finder.findRequiredView(source, R.id.ratingBarReceived, "field 'ratingBarReceived'");
    target.ratingBarReceived = finder.castView(view, R.id.ratingBarReceived, "field 'ratingBarReceived'");
    view = finder.findRequiredView(source, R.id.lblRatingReceived, "field 'lblRatingReceived'");
    target.lblRatingReceived = finder.castView(view, R.id.lblRatingReceived, "field 'lblRatingReceived'");
    view = finder.findRequiredView(source, R.id.imgPictureUser, "field 'imgPictureUser'");
    target.imgPictureUser = finder.castView(view, R.id.imgPictureUser, "field 'imgPictureUser'");
    view = finder.findRequiredView(source, R.id.lblwaitingtime, "field 'lblwaitingtime'");
    target.lblwaitingtime = finder.castView(view, R.id.lblwaitingtime, "field 'lblwaitingtime'");
    view = finder.findRequiredView(source, R.id.linear2ndDropoffAddress, "field 'linear2ndDropoffAddress'");
    target.linear2ndDropoffAddress = finder.castView(view, R.id.linear2ndDropoffAddress, "field 'linear2ndDropoffAddress'");
    view = finder.findRequiredView(source, R.id.lbl2ndDropoffAddress, "field 'lbl2ndDropoffAddress'");
    target.lbl2ndDropoffAddress = finder.castView(view, R.id.lbl2ndDropoffAddress, "field 'lbl2ndDropoffAddress'");
    view = finder.findRequiredView(source, R.id.lblReferencePoint, "field 'lblReferencePoint'");
    target.lblReferencePoint = finder.castView(view, R.id.lblReferencePoint, "field 'lblReferencePoint'");
    view = finder.findRequiredView(source, R.id.lblPickupAddress, "field 'lblPickupAddress'");
    target.lblPickupAddress = finder.castView(view, R.id.lblPickupAddress, "field 'lblPickupAddress'");
    view = finder.findRequiredView(source, R.id.lblDropoffAddress, "field 'lblDropoffAddress'");
    target.lblDropoffAddress = finder.castView(view, R.id.lblDropoffAddress, "field 'lblDropoffAddress'");
    view = finder.findRequiredView(source, R.id.lblDropOff, "field 'lblDropOff'");
    target.lblDropOff = finder.castView(view, R.id.lblDropOff, "field 'lblDropOff'");
    view = finder.findRequiredView(source, R.id.linearRideInfo, "field 'linearRideInfo'");
    target.linearRideInfo = finder.castView(view, R.id.linearRideInfo, "field 'linearRideInfo'");
    view = finder.findRequiredView(source, R.id.linear_referencePickup, "field 'linear_referencePickup'");
    target.linear_referencePickup = finder.castView(view, R.id.linear_referencePickup, "field 'linear_referencePickup'");
    view = finder.findRequiredView(source, R.id.linear_pickup, "field 'linear_pickup'");
    target.linear_pickup = finder.castView(view, R.id.linear_pickup, "field 'linear_pickup'");
    // Here the layout id and the field name differ. The quoted text names the field rather than
    // the id toolbar_back_press_iv, so a failure message points at backPressIv.
    view = finder.findRequiredView(source, R.id.toolbar_back_press_iv, "field 'backPressIv'");
    target.backPressIv = finder.castView(view, R.id.toolbar_back_press_iv, "field 'backPressIv'");
    view = finder.findRequiredView(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
    target.toolbarTitleTv = finder.castView(view, R.id.toolbar_title_tv, "field 'toolbarTitleTv'");
  }

  /**
   * Nulling each field releases the activity's references into the view tree. After this, any
   * access to these fields reads null, so no code may use them once unbind has run.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.lblFirstName = null;
    target.lblRideDate = null;
    target.lblRideTime = null;
    target.lblRideTotalPrice = null;
    target.lblRidePayablePrice = null;
    target.lblPaymentType = null;
    target.scrollViewRideInfo = null;
    target.viewRatingReceived = null;
    target.ratingBarReceived = null;
    target.lblRatingReceived = null;
    target.imgPictureUser = null;
    target.lblwaitingtime = null;
    target.linear2ndDropoffAddress = null;
    target.lbl2ndDropoffAddress = null;
    target.lblReferencePoint = null;
    target.lblPickupAddress = null;
    target.lblDropoffAddress = null;
    target.lblDropOff = null;
    target.linearRideInfo = null;
    target.linear_referencePickup = null;
    target.linear_pickup = null;
    target.backPressIv = null;
    target.toolbarTitleTv = null;
  }
}
