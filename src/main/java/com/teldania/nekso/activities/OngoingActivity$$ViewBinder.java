/*
 * Connects the ongoing-ride screen's views to its fields and its click handler. bind lets the
 * parent binder wire its own views first. It then looks up four views that are stored in fields
 * and ten views whose clicks all go to target.onClick. unbind clears those four fields after the
 * parent clears its own. Every lookup is required, so a layout lacking any of these ids fails
 * inside bind instead of later. Clicks pass through ButterKnife's debouncing listener, which
 * filters out near-simultaneous repeat taps before onClick sees them.
 */
package com.teldania.nekso.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class OngoingActivity$$ViewBinder<T extends OngoingActivity> extends DefaultOngoingActivity$$ViewBinder<T> {
    /**
     * The parent binder runs first so inherited fields are set before this class's fields. The
     * description string passed with each lookup only appears in the error raised when a view is
     * missing or has the wrong type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.lblPassengerName, "field 'lblPassengerName'");
        target.lblPassengerName = finder.castView(view, R.id.lblPassengerName, "field 'lblPassengerName'");
        view = finder.findRequiredView(source, R.id.action0, "field 'lblPickupAddress'");
        target.lblPickupAddress = finder.castView(view, R.id.action0, "field 'lblPickupAddress'");
        view = finder.findRequiredView(source, R.id.cancel_action, "field 'lblReferencePoint'");
        target.lblReferencePoint = finder.castView(view, R.id.cancel_action, "field 'lblReferencePoint'");
        // The view with id lblCost both fills fabPassengerPickUp and gets a click listener, so one
        // lookup serves the field and the method. The view with id fabPassengerPickUp further down
        // is a different view that only gets a listener.
        view = finder.findRequiredView(source, R.id.lblCost, "field 'fabPassengerPickUp' and method 'onClick'");
        target.fabPassengerPickUp = finder.castView(view, R.id.lblCost, "field 'fabPassengerPickUp'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View view) {
                target.onClick(view);
            }
        });
        // The remaining views are not stored on the target. Each one only forwards its click to
        // onClick, which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.tilPassword, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.textViewPictureUserTitle, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btnPictureUser, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.lblEstimatedCost, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.fabPassengerPickUp, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.viewUserDetails, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.ratingBarUser, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.fabArriveNotify, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.txtPlate2, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(final View view) {
                target.onClick(view);
            }
        });
    }

    /**
     * Only the four fields assigned in bind are cleared. The click listeners stay on their views,
     * and each listener still holds the target until those views are released.
     */
    @Override public void unbind(final T target) {
        super.unbind(target);

        target.lblPassengerName = null;
        target.lblPickupAddress = null;
        target.lblReferencePoint = null;
        target.fabPassengerPickUp = null;
    }
}
