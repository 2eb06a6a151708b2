/*
 * Binds a RatingActivity to its layout after the parent binder has run. Each required view is
 * found by id, cast to its field's type and stored, and two views get debounced listeners that
 * call onClick. unbind runs the parent's unbind, then nulls this class's fields.
 */
package com.teldania.nekso.activities;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class RatingActivity$$ViewBinder<T extends RatingActivity> extends DefaultRatingActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The parent's views are bound first, so the inherited fields are set before this
        // subclass's lookups begin.
        super.bind(finder, target, source);

        View view;
        view = (View) finder.findRequiredView(source, R.id.lblPassengerName, "field 'lblPassengerName'");
        target.lblPassengerName = (TextView) finder.castView(view, R.id.lblPassengerName, "field 'lblPassengerName'");
        view = (View) finder.findRequiredView(source, R.id.viewPassengerInfo, "field 'lblCost'");
        target.lblCost = (TextView) finder.castView(view, R.id.viewPassengerInfo, "field 'lblCost'");
        view = (View) finder.findRequiredView(source, R.id.viewDriverInfo, "field 'lblPaymentType'");
        target.lblPaymentType = (TextView) finder.castView(view, R.id.viewDriverInfo, "field 'lblPaymentType'");
        // This one view both fills ratingBarUser and gets a click listener, so the description
        // given to findRequiredView names both uses for the error raised if the id is absent.
        view = finder.findRequiredView(source, R.id.tv_rating, "field 'ratingBarUser' and method 'onClick'");
        target.ratingBarUser = (RatingBar) finder.castView(view, R.id.tv_rating, "field 'ratingBarUser'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.txtComents, "field 'tv_rating'");
        target.tv_rating = (TextView) finder.castView(view, R.id.txtComents, "field 'tv_rating'");
        // This view is only given a listener and no field holds it, so unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.viewTooltipComment, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });


    }

    /**
     * Only field references are cleared here; the click listeners set in bind stay on their views.
     */
    public void unbind(T target) {
        super.unbind(target);
        target.lblPassengerName = null;
        target.lblCost = null;
        target.lblPaymentType = null;
        target.ratingBarUser = null;
        target.tv_rating = null;
    }
}
