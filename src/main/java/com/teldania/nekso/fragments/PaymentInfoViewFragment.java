/*
 * Shows a driver's payment-account state inside ProfileActivity: one of two panels depending on
 * whether the profile has payment info, plus a button that opens a browser to connect an account.
 * onCreateView binds the views and tracks app bar collapse to toggle an edit menu item.
 * onActivityCreated stores the host activity, and setDriverProfile needs both it and the bound
 * views, so it must come after those two steps.
 */
package com.teldania.nekso.fragments;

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

import com.teldania.nekso.R;
import com.teldania.nekso.activities.ProfileActivity;
import com.teldania.nekso.models.DriverProfile;
import com.teldania.nekso.views.ICollapsableMenuItem;

public class PaymentInfoViewFragment extends DefaultFragment implements View.OnClickListener, ICollapsableMenuItem {

    @Bind(R.id.lblUserPicture) protected TabLayout mTabs;
    @Bind(R.id.txtPlate1) protected TextView btnLinkAccount;
    @Bind(R.id.lblActionTime) protected AppBarLayout appBarLayout;
    @Bind(R.id.firstGap) protected View viewNoLinkedAccount;
    @Bind(R.id.gap2) protected View viewLinkedAccount;

    protected MenuItem menuActionEdit;
    protected ProfileActivity mActivity;
    protected DriverProfile mDriverProfile;
    /**
     * Stays true until setDriverProfile reads the profile, so the no-account state is assumed by
     * default.
     */
    protected boolean showNoPaymentInfo = true;
    /**
     * Updated on each app bar offset change.
     */
    private boolean isCollapsed;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a ProfileActivity; any other host throws ClassCastException here.
        mActivity = (ProfileActivity)getActivity();
        mActivity.setPaymentMethodFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment receives no options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_method, container, false);
        ButterKnife.bind(this, view);

        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener((layout, verticalOffset) -> {
                try {
                    // Collapse fraction of the app bar: an offset of -170 with a scroll range of
                    // 200 gives 0.85, which counts as collapsed. A zero range yields NaN for a
                    // zero offset (not collapsed) and Infinity otherwise (collapsed); float
                    // division does not throw.
                    float range = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
                    boolean isCollapsed = range >= 0.85;
                    this.isCollapsed = isCollapsed;
                    showMenuItem(isCollapsed);
                } catch (Throwable ignored) { }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.txtPlate1)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtPlate1: {
                // Needs mDriverProfile set by setDriverProfile; otherwise getId() throws
                // NullPointerException. The driver id fills the %1$s placeholder in the URL path.
                Uri uriUrl = Uri.parse(String.format("https://api.app.example/v1/drivers/%1$s/mercadopago/connect", mDriverProfile.getId()));
                // ACTION_VIEW hands the URL to whatever app handles it, normally a browser.
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                startActivity(launchBrowser);
                break;
            }
        }
    }

    @Override
    public void showMenuItem(boolean visible) {
        if (menuActionEdit != null) {
            menuActionEdit.setVisible(visible);
        }
    }

    public void setDriverProfile(DriverProfile driverProfile) {
        mDriverProfile = driverProfile;
        // The flag is the inverse of hasPaymentInfo: a profile with payment info gives false,
        // showing the linked panel.
        showNoPaymentInfo = !mDriverProfile.hasPaymentInfo();
        mTabs.setupWithViewPager(mActivity.getViewPager());
        // The two visibilities are set from one flag, so exactly one of the two panels is shown.
        viewNoLinkedAccount.setVisibility(showNoPaymentInfo ? View.VISIBLE : View.GONE);
        viewLinkedAccount.setVisibility(!showNoPaymentInfo ? View.VISIBLE : View.GONE);
    }
}
