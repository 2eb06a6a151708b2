/*
 * Binds the views of a RideHistoryActivity to its fields and clears them again on unbind. The
 * parent binder first binds the inherited fields. Each view is then found in the source by
 * resource id and cast to the field's type. The two LinearLayouts at btnMessage and txtFour also
 * get a debounced click listener that forwards to the activity's onClick. bind must run after the
 * layout is inflated, and unbind undoes it field by field.
 */
package com.teldania.nekso.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

public class RideHistoryActivity$$ViewBinder<T extends RideHistoryActivity> extends DefaultActivity$$ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // The parent binder runs first, so the fields declared in DefaultActivity are bound before
        // this class adds its own.
        super.bind(finder, target, source);
        View view;
        // A required lookup fails with an error that quotes the field text given here if the id is
        // absent from the inflated layout.
        view = finder.findRequiredView(source, R.id.lblPrivacyPolicy, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.lblPrivacyPolicy, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.pagerDriverProfile, "field 'swpLayout'");
        target.swpLayout = finder.castView(view, R.id.pagerDriverProfile, "field 'swpLayout'");
        view = finder.findRequiredView(source, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
        target.lblRidesCompleted = finder.castView(view, R.id.lblRidesCompleted, "field 'lblRidesCompleted'");
        // An optional lookup yields null when the view is missing, and the cast passes that null
        // through to the field, in line with the @Nullable marking on lblRidesToday.
        view = finder.findOptionalView(source, R.id.viewMapScanner, null);
        target.lblRidesToday = finder.castView(view, R.id.viewMapScanner, "field 'lblRidesToday'");
        view = finder.findOptionalView(source, R.id.btnLinkAccount, null);
        target.lblNonRides = finder.castView(view, R.id.btnLinkAccount, "field 'lblNonRides'");
        view = finder.findRequiredView(source, R.id.txtThree, "field 'lbl_remains'");
        target.lbl_remains = finder.castView(view, R.id.txtThree, "field 'lbl_remains'");
        view = finder.findRequiredView(source, R.id.viewNoLinkedAccount, "field 'lbl_date'");
        target.lbl_date = finder.castView(view, R.id.viewNoLinkedAccount, "field 'lbl_date'");
        view = finder.findRequiredView(source, R.id.btnMessage, "field 'linear_all_rides' and method 'onClick'");
        target.linear_all_rides = finder.castView(view, R.id.btnMessage, "field 'linear_all_rides'");
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.txtFour, "field 'linear_today_rides' and method 'onClick'");
        target.linear_today_rides = finder.castView(view, R.id.txtFour, "field 'linear_today_rides'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btnSOS, "field 'linear_date'");
        target.linear_date = finder.castView(view, R.id.btnSOS, "field 'linear_date'");
        view = finder.findOptionalView(source, R.id.lineHorizontal, null);
        // The field is a plain View, so no cast is needed, and it stays null when the layout lacks
        // the view.
        target.viewCumulativeAmount = view;
        view = finder.findOptionalView(source, R.id.lineVertical, null);
        target.lblCumulativeAmount = finder.castView(view, R.id.lineVertical, "field 'lblCumulativeAmount'");
    }

    @Override
    public void unbind(T target)
    {
        super.unbind(target);
        // Each field is nulled after the parent unbinds so the activity no longer holds these
        // views once unbound.
        target.mRecyclerView = null;
        target.swpLayout = null;
        target.lblRidesCompleted = null;
        target.lblRidesToday = null;
        target.lblNonRides = null;
        target.lbl_remains = null;
        target.lbl_date = null;
        target.linear_all_rides = null;
        target.linear_today_rides = null;
        target.linear_date = null;
        target.viewCumulativeAmount = null;
        target.lblCumulativeAmount = null;
    }
}
