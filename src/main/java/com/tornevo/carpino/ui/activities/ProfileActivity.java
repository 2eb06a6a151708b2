/*
 * Shows the signed-in driver's profile on two swipeable pages, one for the driver and one for the
 * car, and maps account statuses to dialog texts. On each resume it asks the business layer for
 * the profile of the session's user, off the main thread. It pushes the cached profile to
 * whichever page fragments exist right away, and pushes the new one again when the fetch succeeds.
 * The pager adapter creates the two fragments lazily and keeps them in fields that the setters can
 * also fill, so the activity and the adapter share them.
 */
package com.tornevo.carpino.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.notifications.PushNotification;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.UserProfile;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.tools.DialogHelper;
import com.tornevo.carpino.ui.fragments.CarProfileViewFragment;
import com.tornevo.carpino.ui.fragments.UserProfileViewFragment;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProfileActivity extends DefaultActivity {

    private static final String TAG = "ProfileActivity";
    @BindView(R.id.pagerDriverProfile)
    protected ViewPager pagerDriverProfile;
    @BindView(R.id.toolbar_back_press_iv)
    protected ImageView backPressIv;
    @BindView(R.id.toolbar_title_tv)
    protected TextView toolbarTitleTv;
    @BindView(R.id.toolbar_custom_btn)
    protected Button toolbarCustomBtn;
    /**
     * Stays false until the first profile fetch succeeds, then is set to true and is never reset
     * here.
     */
    protected AtomicBoolean mRatingLoaded = new AtomicBoolean(false);
    private CarProfileViewFragment mCarProfileFragment;
    private UserProfileViewFragment mUserProfileFragment;
    /**
     * Null until the first fetch succeeds, so onResume and getItem may pass null to the fragments
     * before then.
     */
    private DriverProfile mDriverProfile;

    public static void show(DefaultActivity activity) {
        // CLEAR_TOP finishes any activities above an existing ProfileActivity in the task, so none
        // are left stacked over it.
        activity.startActivity(new Intent(activity, ProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public static Observable<Boolean> showUserStatusDialog(DefaultActivity activity, UserStatus status) {
        Pair<Integer, Integer> statusMessage = getStatusMessage(status);
        // Only statuses that have dialog text get a dialog. For the others, getStatusMessage
        // leaves the title at -1 and the caller gets an empty Observable that completes without
        // emitting.
        if (statusMessage.first > 0) {
            return DialogHelper.showOkDialog(activity, statusMessage.first, statusMessage.second, R.string.accept);
        } else {
            return Observable.empty();
        }
    }

    public static Pair<Integer, Integer> getStatusMessage(UserStatus status1) {
        // A title of -1 marks "no dialog", and any status not named below keeps it. A null status
        // throws NullPointerException at the switch.
        int statusTitle = -1, statusMessage = 0;
        switch (status1) {
            case OK:
                statusTitle = R.string.dlg_title_user_status_ok;
                statusMessage = R.string.dlg_msg_user_status_ok;
                break;
            case IN_REVIEW:
                statusTitle = R.string.dlg_title_user_status_in_review;
                statusMessage = R.string.dlg_msg_user_status_in_review;
                break;
            case SUSPENDED:
                statusTitle = R.string.dlg_title_user_status_suspended;
                statusMessage = R.string.dlg_msg_user_status_suspended;
                break;
            case REJECTED:
                statusTitle = R.string.dlg_title_user_status_rejected;
                statusMessage = R.string.dlg_msg_user_status_rejected;
                break;
            case APPROVAL_EXPIRED:
                statusTitle = R.string.dlg_title_user_status_not_confirmed;
                statusMessage = R.string.dlg_msg_user_status_not_confirmed;
                break;
            case PENDING_RESIGNATION:
                statusTitle = R.string.dlg_title_user_status_pending_resignation;
                statusMessage = R.string.dlg_msg_user_status_pending_resignation;
                break;
            case CONTROLLER_SUSPENDED:
                // CONTROLLER_SUSPENDED shares the suspended title but has its own message.
                statusTitle = R.string.dlg_title_user_status_suspended;
                statusMessage = R.string.dlg_msg_user_status_controller_suspended;
                break;
            case WAZE:
                statusTitle = R.string.dlg_title_user_status_wazed;
                statusMessage = R.string.dlg_msg_user_status_controller_wazed;
                break;
        }
        return Pair.create(statusTitle, statusMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setupReferences();
        initializeToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch is asynchronous, so the two calls below push whatever profile was cached from
        // an earlier resume. The success callback pushes the fresh one later.
        getDriverProfile();
        if (mUserProfileFragment != null)
            mUserProfileFragment.setUserProfile(mDriverProfile, true);
        if (mCarProfileFragment != null)
            mCarProfileFragment.setDriverProfile(mDriverProfile, true);
        PushNotification.cancel(this);
    }

    private void setupReferences() {
        setSessionNeeded();
        setDisplayHomeAsUpEnabled(true);
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        // A limit of 2 covers both pages, so swiping does not destroy either fragment.
        pagerDriverProfile.setOffscreenPageLimit(2);
        pagerDriverProfile.setAdapter(adapter);
        // The pager does not save or restore its own state, such as the current page, when the
        // activity is recreated.
        pagerDriverProfile.setSaveEnabled(false);
    }

    private void initializeToolbar() {
        // Calls the superclass's back handling directly, bypassing any onBackPressed override in
        // this class.
        backPressIv.setOnClickListener(view -> super.onBackPressed());
        toolbarTitleTv.setText("پروفایل");
        // The edit button starts hidden. Its text and click handler are still set, so if something
        // shows it later it forwards the edit event to the user page fragment.
        toolbarCustomBtn.setVisibility(View.GONE);
        toolbarCustomBtn.setText("ویرایش");
        toolbarCustomBtn.setOnClickListener(view -> mUserProfileFragment.onMainEvent(R.id.fabEditUserProfile));
    }


    private void getDriverProfile() {
        Log.i(TAG, "getDriverProfile");
        // The work runs on the io scheduler and the result is delivered on the main thread, so the
        // callbacks update the fragments on the UI thread.
        Constants.BUSINESS_DELEGATE.getDriversBI().get(SessionManager.getUserId(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<DriverProfile>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(DriverProfile p) {
                Log.i(TAG, "getDriverProfile => onNext: " + p.toString());
                // Caches the profile for later resumes and for getItem, then pushes it to any
                // fragment that already exists.
                ProfileActivity.this.mDriverProfile = p;
                mRatingLoaded.set(true);
                if (mUserProfileFragment != null)
                    mUserProfileFragment.setUserProfile(mDriverProfile, true);
                if (mCarProfileFragment != null)
                    mCarProfileFragment.setDriverProfile(mDriverProfile, true);
            }

            @Override
            public void onError(Throwable e) {
                // On failure, the cached profile and mRatingLoaded stay as they were and the
                // fragments are not updated.
                Log.e(TAG, "getDriverProfile => onError: " + e.toString());
                e.printStackTrace();
            }
        });
    }

    public UserProfile getUserProfile() {
        // The DriverProfile is returned through its UserProfile type. It is null before the first
        // successful fetch.
        return this.mDriverProfile;
    }

    public ViewPager getViewPager() {
        return pagerDriverProfile;
    }

    /**
     * Lets a fragment be registered from outside the adapter, so onResume and the fetch callback
     * can reach it.
     */
    public void setUserProfileFragment(UserProfileViewFragment fragment) {
        mUserProfileFragment = fragment;
    }

    public void setCarProfileFragment(CarProfileViewFragment fragment) {
        mCarProfileFragment = fragment;
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        private static final int NUM_PAGES = 2;

        private static final int USER_PROFILE_VIEW_PAGE = 0;

        private static final int CAR_PROFILE_VIEW_PAGE = 1;

        private static final int PAYMENT_INFO_VIEW_PAGE = 2;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the driver title. Every other position, including any out of range,
            // gets the car title.
            switch (position) {
                case USER_PROFILE_VIEW_PAGE:
                    return getString(R.string.driver);
                default:
                case CAR_PROFILE_VIEW_PAGE:
                case PAYMENT_INFO_VIEW_PAGE:
                    return getString(R.string.car);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 yield a fragment. Since getCount returns 2, those are the
            // only positions the pager asks for.
            Fragment fragment = null;
            switch (position) {
                case USER_PROFILE_VIEW_PAGE:
                    if (mUserProfileFragment == null)
                        mUserProfileFragment = new UserProfileViewFragment();
                    fragment = mUserProfileFragment;
                    // Passes false here, while onResume and the fetch callback pass true.
                    mUserProfileFragment.setUserProfile(mDriverProfile, false);
                    break;
                case CAR_PROFILE_VIEW_PAGE:
                    if (mCarProfileFragment == null)
                        mCarProfileFragment = new CarProfileViewFragment();
                    fragment = mCarProfileFragment;
                    mCarProfileFragment.setDriverProfile(mDriverProfile, false);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }


    }

}
