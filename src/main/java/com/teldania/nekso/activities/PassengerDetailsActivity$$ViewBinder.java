/*
 * Wires the activity's view fields and its click handler to views in the inflated layout, then
 * clears those fields again on teardown. bind first lets the parent binder set the inherited
 * fields. It then looks up each required view by id, casts it to the field's declared type and
 * stores it on the target. unbind mirrors this: it calls the parent first and then nulls every
 * field set here, so the activity holds no view references once unbound.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class PassengerDetailsActivity$$ViewBinder<T extends com.teldania.nekso.activities.PassengerDetailsActivity>
        extends DefaultActivity$$ViewBinder<T> {
    /**
     * findRequiredView fails with an exception when the id is absent from the source, so every id
     * here must exist in the layout in use. castView likewise fails if the view does not match the
     * field's type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        // A single scratch variable is reused for each lookup. Each result is copied into its
        // field before the next lookup overwrites it.
        View view;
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
        // This lookup and the viewReject lookup below use the same id, so lblRemindTime and
        // viewReject end up referring to one view instance.
        view = finder.findRequiredView(source, R.id.viewReject, "field 'lblRemindTime'");
        target.lblRemindTime = finder.castView(view, R.id.viewReject, "field 'lblRemindTime'");
        view = finder.findRequiredView(source, R.id.lbl_accept, "field 'lbl_accept'");
        target.lbl_accept = finder.castView(view, R.id.lbl_accept, "field 'lbl_accept'");
        view = finder.findRequiredView(source, R.id.viewReject, "field 'viewReject'");
        // viewReject is declared as a plain View, so the lookup result is stored without a
        // castView call.
        target.viewReject = view;
        view = finder.findRequiredView(source, R.id.cancel_action, "field 'lblReferencePoint'");
        target.lblReferencePoint = finder.castView(view, R.id.cancel_action, "field 'lblReferencePoint'");
        view = finder.findRequiredView(source, R.id.action0, "field 'lblPickupAddress'");
        target.lblPickupAddress = finder.castView(view, R.id.action0, "field 'lblPickupAddress'");
        view = finder.findRequiredView(source, R.id.media_actions, "field 'lblDropoffAddress'");
        target.lblDropoffAddress = finder.castView(view, R.id.media_actions, "field 'lblDropoffAddress'");
        view = finder.findRequiredView(source, R.id.lblTimer, "field 'lblTimer'");
        target.lblTimer = finder.castView(view, R.id.lblTimer, "field 'lblTimer'");
        view = finder.findRequiredView(source, R.id.ratingBarUser, "field 'imgPictureUser'");
        target.imgPictureUser = finder.castView(view, R.id.ratingBarUser, "field 'imgPictureUser'");
        view = finder.findRequiredView(source, R.id.progressTimeout, "field 'progressTimeout'");
        target.progressTimeout = finder.castView(view, R.id.progressTimeout, "field 'progressTimeout'");
        view = finder.findRequiredView(source, R.id.ll_rideInfo, "field 'ImageViewMap'");
        target.ImageViewMap = finder.castView(view, R.id.ll_rideInfo, "field 'ImageViewMap'");

        // This view is only used to attach the listener and is not stored in any field. Clicks on
        // the lblCreditLabel id therefore reach onClick.
        view = finder.findRequiredView(source, R.id.lblCreditLabel, "method 'onClick'");

        // DebouncingOnClickListener drops rapid repeat clicks before they reach doClick, on top of
        // the activity's own double-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Fields are cleared in the same order they were bound. This drops the activity's
        // references to the views so the view tree is not kept alive through them.
        target.lblFirstName = null;
        target.lblPassengerName = null;
        target.ratingBar = null;
        target.lblRidesCompleted = null;
        target.lblCommonRides = null;
        target.lblRemindTime = null;
        target.lbl_accept = null;
        target.viewReject = null;
        target.lblReferencePoint = null;
        target.lblPickupAddress = null;
        target.lblDropoffAddress = null;
        target.lblTimer = null;
        target.imgPictureUser = null;
        target.progressTimeout = null;
        target.ImageViewMap = null;
    }
}
