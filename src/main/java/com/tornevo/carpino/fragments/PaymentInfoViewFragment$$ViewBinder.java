/*
 * Binds the five views that PaymentInfoViewFragment marks with @Bind by looking up each id in
 * source and assigning it to the target's field, cast to the field's type where needed. The link
 * button also gets a click listener that forwards to target.onClick, and unbind nulls the same
 * fields.
 */
package com.tornevo.carpino.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tornevo.carpino.R;

public class PaymentInfoViewFragment$$ViewBinder<T extends com.tornevo.carpino.fragments.PaymentInfoViewFragment> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails with the given description when the id is missing, so all five
        // views must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
        target.appBarLayout = finder.castView(view, R.id.appBarLayout, "field 'appBarLayout'");
        view = finder.findRequiredView(source, R.id.btnLinkAccount, "field 'btnLinkAccount' and method 'onClick'");
        target.btnLinkAccount = finder.castView(view, R.id.btnLinkAccount, "field 'btnLinkAccount'");
        // DebouncingOnClickListener drops a click that comes too soon after the previous one, so a
        // quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(
                    View p0)
            {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tabsPaymentInfo, "field 'mTabs'");
        target.mTabs = finder.castView(view, R.id.tabsPaymentInfo, "field 'mTabs'");
        view = finder.findRequiredView(source, R.id.viewNoLinkedAccount, "field 'viewNoLinkedAccount'");
        // Plain View fields need no cast.
        target.viewNoLinkedAccount = view;
        view = finder.findRequiredView(source, R.id.viewLinkedAccount, "field 'viewLinkedAccount'");
        target.viewLinkedAccount = view;
    }

    @Override public void unbind(T target)
    {
        target.appBarLayout = null;
        target.btnLinkAccount = null;
        target.mTabs = null;
        target.viewNoLinkedAccount = null;
        target.viewLinkedAccount = null;
    }
}
