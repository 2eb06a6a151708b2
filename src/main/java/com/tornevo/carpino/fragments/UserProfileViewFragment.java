/*
 * Driver profile view: the tab strip follows the activity's ViewPager, a label flags a pending
 * profile update, and the main action either opens the profile editor or explains in an OK dialog
 * why editing is blocked. Both dialog subscriptions are handed to the activity through
 * addSubscription.
 */
package com.tornevo.carpino.fragments;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.EditProfileActivity;
import com.tornevo.carpino.models.DriverProfile;
import com.tornevo.carpino.utils.DialogHelper;
import com.tornevo.carpino.utils.RxHelper;

import rx.android.schedulers.AndroidSchedulers;

public class UserProfileViewFragment extends DefaultUserProfileViewFragment {

    @Bind(R.id.tabsUser)
    protected TabLayout tabsUser;

    @Bind(R.id.lblUpdatePending)
    protected TextView lblUpdatePending;


    @Override
    protected void setupReferences() {
        tabsUser.setupWithViewPager(mActivity.getViewPager());
        // With no profile loaded the label keeps whatever visibility it already has; otherwise it
        // shows only while an update is pending.
        if (mUserProfile != null)
            lblUpdatePending.setVisibility(mUserProfile.hasPendingUpdate() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMainEvent(int resCode) {

        // The order of checks matters: a non-editable profile gets its dialog even when an update
        // is also pending, and the editor opens only when neither case holds. resCode is not read.
        if (!mActivity.getUserProfile().isEditable()) {
            mActivity.addSubscription(
                    DialogHelper.showOkDialog(mActivity,
                            R.string.dlg_title_profile_disable_edition,
                            R.string.dlg_msg_profile_disable_edition)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(RxHelper.<Void>emptyResult(), RxHelper.onFail(mActivity)));
        } else if (mActivity.getUserProfile().hasPendingUpdate()) {
            mActivity.addSubscription(
                    DialogHelper.showOkDialog(mActivity, R.string.dlg_msg_user_status_pending_update)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(RxHelper.<Void>emptyResult(), RxHelper.onFail(mActivity)));
        } else {
            // The cast requires the activity's profile to be a DriverProfile.
            EditProfileActivity.show(mActivity, (DriverProfile) mActivity.getUserProfile());
        }
    }
}
