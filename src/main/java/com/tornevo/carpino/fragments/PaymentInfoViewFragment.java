/*
 * Shows whether a driver has linked a payment account and lets them start linking in the browser.
 * The fragment registers itself with ProfileActivity once the activity exists, and binds its views
 * in onCreateView. setDriverProfile then fills those views, so it depends on both earlier steps.
 * An app bar offset listener shows or hides an edit menu item as the bar collapses.
 */
package com.tornevo.carpino.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.ProfileActivity;
import com.tornevo.carpino.models.DriverProfile;
import com.tornevo.carpino.views.ICollapsableMenuItem;

public class PaymentInfoViewFragment extends DefaultFragment implements View.OnClickListener, ICollapsableMenuItem
{
    @Bind(R.id.appBarLayout)
    protected AppBarLayout appBarLayout;

    @Bind(R.id.btnLinkAccount)
    protected TextView btnLinkAccount;

    @Bind(R.id.tabsPaymentInfo)
    protected TabLayout mTabs;

    @Bind(R.id.viewNoLinkedAccount)
    protected View viewNoLinkedAccount;

    @Bind(R.id.viewLinkedAccount)
    protected View viewLinkedAccount;

    /**
     * showMenuItem does nothing while this is null.
     */
    protected MenuItem menuActionEdit;

    protected ProfileActivity mActivity;
    protected DriverProfile mDriverProfile;

    private boolean isCollapsed;
    /**
     * Starts true and is recomputed from the profile by setDriverProfile.
     */
    protected boolean showNoPaymentInfo = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Throws a ClassCastException unless the host activity is a ProfileActivity.
        mActivity = (ProfileActivity) getActivity();
        mActivity.setPaymentMethodFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Lets this fragment take part in the options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_payment_method, container, false);

        ButterKnife.bind(this, view);

        if (appBarLayout != null)
        {
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
            {
                @Override
                public void onOffsetChanged(AppBarLayout layout, int offset)
                {
                    try
                    {
                        // Show the menu item once the app bar is mostly collapsed
                        isCollapsed = (float) Math.abs(offset) / appBarLayout.getTotalScrollRange() >= 0.85;
                        showMenuItem(isCollapsed);

                    }
                    catch (Throwable e) { }
                }
            });
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    @OnClick({R.id.btnLinkAccount })
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnLinkAccount:
                // mDriverProfile is null here unless setDriverProfile has already run; the driver
                // id fills the %1$s slot of the address.
                Uri uriUrl = Uri.parse(String.format("https://api.service.example/v1/drivers/%1$s/mercadopago/connect", mDriverProfile.getId()));
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
                break;

            default:
                break;
        }
    }

    @Override
    public void showMenuItem(boolean value)
    {
        if (menuActionEdit != null)
        {
            menuActionEdit.setVisible(value);
        }
    }

    public void setDriverProfile(DriverProfile profile)
    {
        mDriverProfile = profile;
        // For example, a profile with payment info gives false, which shows viewLinkedAccount and
        // hides viewNoLinkedAccount.
        showNoPaymentInfo = !mDriverProfile.hasPaymentInfo();

        // Uses mTabs and mActivity, so onCreateView and onActivityCreated must have run first.
        mTabs.setupWithViewPager(mActivity.getViewPager());

        viewNoLinkedAccount.setVisibility(showNoPaymentInfo ? View.VISIBLE : View.GONE);
        viewLinkedAccount.setVisibility(showNoPaymentInfo ? View.GONE : View.VISIBLE);
    }
}
