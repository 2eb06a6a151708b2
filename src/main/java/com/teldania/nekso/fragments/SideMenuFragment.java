/*
 * Adds a credit entry to the side menu. onResume makes it visible and sets its right-hand
 * drawable, and a click either opens DriverCreditActivity when the session status is OK or shows a
 * status dialog for any other status.
 */
package com.teldania.nekso.fragments;

import android.content.Intent;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.DriverCreditActivity;
import com.teldania.nekso.activities.ProfileActivity;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;

import rx.android.schedulers.AndroidSchedulers;

public final class SideMenuFragment extends DefaultSideMenuFragment {

    @Bind(R.id.btnHistory) protected View viewMyCards;

    @Override
    public void onResume() {
        super.onResume();
        viewMyCards.setVisibility(View.VISIBLE);
        Functions.setDrawableRight(mActivity, R.drawable.ic_currency, R.color.dim_gray, btnMyCards);
    }

    @OnClick(R.id.btnSupport)
    public void showMyCards() {
        // Repeated taps, as judged by the activity, are ignored before any event is sent.
        if (mActivity.isDoubleClick()) return;
        mActivity.sendGAEvent(R.string.ga_label_cancel_ride,  R.string.ga_label_edit_car,  R.string.hint_confirm_password);
        // The status is read on each click, so a changed status takes effect without reopening the
        // menu.
        UserStatus status = SessionManager.getStatus(mActivity);
        if (UserStatus.OK.equals(status)) {
            // The menu is hidden before the new activity starts.
            mActivity.hideSideMenu();
            Intent intent = new Intent(mActivity, DriverCreditActivity.class).setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        } else {
            // Any earlier dialog subscription is cancelled first, so only one is held in the
            // field.
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = ProfileActivity.showUserStatusDialog(mActivity, status).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
    }
}
