/*
 * Driver version of the side menu: on every resume it hides the coupon and phone entries and shows
 * the cards entry. Tapping that entry opens DriverCreditActivity only when the session's user
 * status is OK; any other status shows the status dialog instead.
 */
package com.tornevo.carpino.fragments;

import android.content.Intent;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.DriverCreditActivity;
import com.tornevo.carpino.activities.ProfileActivity;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.UserStatus;
import com.tornevo.carpino.utils.RxHelper;

import rx.android.schedulers.AndroidSchedulers;

public final class SideMenuFragment extends DefaultSideMenuFragment {

    @Bind(R.id.viewMyCards)
    protected View viewMyCards;

    @Override
    public void onResume() {
        super.onResume();
        btnMyCoupon.setVisibility(View.GONE);
        lblPhone.setVisibility(View.GONE);

        viewMyCards.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnMyCards)
    public void showMyCards() {
        // A tap the activity reports as a double click does nothing, on top of the binder's
        // debouncing.
        if (!mActivity.isDoubleClick()) {
            UserStatus status = SessionManager.getStatus(mActivity);
            if (UserStatus.OK.equals(status)) {
                mActivity.hideSideMenu();
                Intent intent = new Intent(mActivity, DriverCreditActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                mActivity.startActivity(intent);
            } else {
                // The previous dialog subscription is cancelled before the new one replaces it, so
                // only one status dialog is tracked at a time.
                RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                mDialogSubscription = ProfileActivity.showUserStatusDialog(mActivity, status)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe();
            }
        }
    }
}
