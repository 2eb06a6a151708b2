/*
 * Profile view that hooks its tabs to the host activity's pager and shows a pending-update label.
 * onMainEvent checks the activity's profile and either opens the editor or shows an explanatory
 * dialog.
 */
package com.teldania.nekso.fragments;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.EditProfileActivity;
import com.teldania.nekso.models.DriverProfile;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.RxHelper;

import rx.android.schedulers.AndroidSchedulers;

public class UserProfileViewFragment extends DefaultUserProfileViewFragment {

    @Bind(R.id.lblEmail) protected TabLayout tabsUser;
    @Bind(R.id.fabEditUserProfile) protected TextView lblUpdatePending;

    @Override
    protected void setupReferences() {
        tabsUser.setupWithViewPager(mActivity.getViewPager());
        // With no profile loaded the label keeps the visibility set by the layout.
        if (mUserProfile != null) {
            lblUpdatePending.setVisibility(mUserProfile.hasPendingUpdate() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the profile editor, or shows a dialog when the profile
     * is not editable or already has an update pending.
     */
    @Override
    public void onMainEvent(int eventId) {
        // The editable check runs first, so a profile that is both non-editable and pending gets
        // the rejected dialog, not the busy one.
        if (!mActivity.getUserProfile().isEditable()) {
            // The dialog subscription goes to the activity, and errors are routed to
            // RxHelper.onFail.
            mActivity.addSubscription(DialogHelper.showOkDialog(mActivity, R.string.dlg_title_user_status_rejected, R.string.dlg_msg_service_cancelled_ongoing_problem).subscribeOn(AndroidSchedulers.mainThread()).subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity)));
        } else if (mActivity.getUserProfile().hasPendingUpdate()) {
            mActivity.addSubscription(DialogHelper.showOkDialog(mActivity, R.string.dlg_title_busy_mode).subscribeOn(AndroidSchedulers.mainThread()).subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity)));
        } else {
            // The cast requires the profile to be a DriverProfile; any other type throws
            // ClassCastException.
            EditProfileActivity.show(mActivity, (DriverProfile) mActivity.getUserProfile());
        }
    }
}
