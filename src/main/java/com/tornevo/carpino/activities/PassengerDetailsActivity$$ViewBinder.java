/*
 * Connects a PassengerDetailsActivity instance to its layout: bind looks up each view by resource
 * id through the ButterKnife finder, casts it to the declared field type and stores it on the
 * target, then hooks the accept button to the activity's click handler, while unbind clears those
 * same fields. Both methods call the superclass first, so the fields declared by DefaultActivity
 * are handled by DefaultActivity$$ViewBinder before this class touches its own.
 */
package com.tornevo.carpino.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class PassengerDetailsActivity$$ViewBinder<T extends com.tornevo.carpino.activities.PassengerDetailsActivity> extends DefaultActivity$$ViewBinder<T> {
  /**
   * Every lookup here is required, so a layout lacking any of these ids makes bind fail with the
   * description string passed alongside, such as "field 'lblFirstName'", rather than leaving a
   * null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // Each pair first finds the view, then castView converts it to the field's declared type, and
    // a view of the wrong class fails at this step with the same description.
    view = finder.findRequiredView(source, R.id.lblFirstName, "field 'lblFirstName'");
    target.lblFirstName = finder.castView(view, R.id.lblFirstName, "field 'lblFirstName'");
    view = finder.findRequiredView(source, R.id.lblPassengerName, "field 'lblPassengerName'");
    target.lblPassengerName = finder.castView(view, R.id.lblPassengerName, "field 'lblPassengerName'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.ratingBar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
    view = finder.findRequiredView(source, R.id.lblCommonRides, "field 'lblCommonRides'");
    target.lblCommonRides = finder.castView(view, R.id.lblCommonRides, "field 'lblCommonRides'");
    view = finder.findRequiredView(source, R.id.lbl_accept, "field 'lbl_accept'");
    target.lbl_accept = finder.castView(view, R.id.lbl_accept, "field 'lbl_accept'");
    // viewReject is declared as a plain View, so it is stored exactly as found with no cast.
    view = finder.findRequiredView(source, R.id.viewReject, "field 'viewReject'");
    target.viewReject = view;
    view = finder.findRequiredView(source, R.id.lblPrice, "field 'lblPrice'");
    target.lblPrice = finder.castView(view, R.id.lblPrice, "field 'lblPrice'");
    view = finder.findRequiredView(source, R.id.lblTimer, "field 'lblTimer'");
    target.lblTimer = finder.castView(view, R.id.lblTimer, "field 'lblTimer'");
    view = finder.findRequiredView(source, R.id.imgPictureUser, "field 'imgPictureUser'");
    target.imgPictureUser = finder.castView(view, R.id.imgPictureUser, "field 'imgPictureUser'");
    view = finder.findRequiredView(source, R.id.progressTimeout, "field 'progressTimeout'");
    target.progressTimeout = finder.castView(view, R.id.progressTimeout, "field 'progressTimeout'");
    view = finder.findRequiredView(source, R.id.ImageViewMap, "field 'ImageViewMap'");
    target.ImageViewMap = finder.castView(view, R.id.ImageViewMap, "field 'ImageViewMap'");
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
    // btnAccept is looked up only to receive the listener and is kept in no field; its description
    // names the method it feeds instead of a field.
    view = finder.findRequiredView(source, R.id.btnAccept, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that arrive right after a previous one, and doClick
    // hands the clicked view to target.onClick, which then branches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind set, in the same order, so the activity stops holding views after
   * unbinding; the listener set on btnAccept stays on that view.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.lblFirstName = null;
    target.lblPassengerName = null;
    target.ratingBar = null;
    target.lblRidesCompleted = null;
    target.lblCommonRides = null;
    target.lbl_accept = null;
    target.viewReject = null;
    target.lblPrice = null;
    target.lblTimer = null;
    target.imgPictureUser = null;
    target.progressTimeout = null;
    target.ImageViewMap = null;
    target.lblwaitingtime = null;
    target.linear2ndDropoffAddress = null;
    target.lbl2ndDropoffAddress = null;
    target.lblReferencePoint = null;
    target.lblPickupAddress = null;
    target.lblDropoffAddress = null;
    target.lblDropOff = null;
  }
}
