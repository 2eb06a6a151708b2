/*
 * Shows the signed-in driver's profile as pages in a ViewPager, with a custom toolbar whose button
 * forwards to the user-profile page's edit action. On each resume it reads the stored driver
 * profile synchronously and pushes it into whichever page fragments already exist. It then
 * subscribes to a refresh broadcast and to a server fetch of the driver's record; the fetched
 * record is saved through DriverProfileManager and redrawn into the user and car fragments. The
 * adapter creates page fragments lazily and keeps them in activity fields, which the setters can
 * also replace. Static helpers map a UserStatus to dialog string ids and show an OK dialog for it.
 */
package com.tornevo.carpino.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.fragments.CarProfileViewFragment;
import com.tornevo.carpino.fragments.DefaultFragment;
import com.tornevo.carpino.fragments.DefaultUserProfileViewFragment;
import com.tornevo.carpino.fragments.PaymentInfoViewFragment;
import com.tornevo.carpino.fragments.UserProfileViewFragment;
import com.tornevo.carpino.managers.DriverProfileManager;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.DriverProfile;
import com.tornevo.carpino.models.UserProfile;
import com.tornevo.carpino.models.UserStatus;
import com.tornevo.carpino.notifications.PushNotification;
import com.tornevo.carpino.utils.DialogHelper;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;
import com.tornevo.rx.android.content.ContentObservable;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This class handles the view user profile
 */
public class ProfileActivity extends DefaultActivity {
    @Bind(R.id.toolbar_back_press_iv)
    protected ImageView backPressIv;
    /**
     * Set in setupSubscription to the Boolean emitted after the fetched profile is saved through
     * DriverProfileManager.
     */
    protected AtomicBoolean mRatingLoaded = new AtomicBoolean();
    @Bind(R.id.pagerDriverProfile)
    protected ViewPager pagerDriverProfile;
    @Bind(R.id.toolbar_title_tv)
    protected TextView toolbarTitleTv;
    @Bind(R.id.toolbar_custom_btn)
    protected Button toolbarCustomBtn;
    /**
     * Replaced on every resume from DriverProfileManager, then again when the server fetch emits;
     * it stays null until the first onResume.
     */
    private DriverProfile mDriverProfile;
    private DefaultUserProfileViewFragment mUserProfileFragment;
    private CarProfileViewFragment mCarProfileFragment;
    private PaymentInfoViewFragment mPaymentInfoViewFragment;

    /**
     * With CLEAR_TOP, any activities above an existing ProfileActivity in the task are finished.
     * Without SINGLE_TOP, that instance is recreated, which is how the refresh broadcast reloads
     * this screen.
     */
    public static void show(@NonNull DefaultActivity activity) {
        activity.startActivity(new Intent(activity, ProfileActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * A title id of zero or below marks a status with no message. In that case an empty observable
     * completes without showing anything; otherwise an OK dialog with the accept button is shown.
     */
    public static Observable<Boolean> showUserStatusDialog(DefaultActivity activity, UserStatus userStatus) {
        Pair<Integer, Integer> msg = getStatusMessage(userStatus);
        return msg.first > 0 ? DialogHelper.showOkDialog(activity, msg.first, msg.second, R.string.dlg_btn_accept) : Observable.<Boolean>empty();
    }

    /**
     * Returns a (title, message) pair of string resource ids. CONTROLLER_SUSPENDED reuses the
     * suspended title with its own message.
     */
    public static Pair<Integer, Integer> getStatusMessage(UserStatus userStatus) {
        int title;
        int msg = 0;
        switch (userStatus) {
            case OK:
                title = R.string.dlg_title_user_status_ok;
                msg = R.string.dlg_msg_user_status_ok;
                break;
            case IN_REVIEW:
                title = R.string.dlg_title_user_status_in_review;
                msg = R.string.dlg_msg_user_status_in_review;
                break;
            case REJECTED:
                title = R.string.dlg_title_user_status_rejected;
                msg = R.string.dlg_msg_user_status_rejected;
                break;
            case SUSPENDED:
                title = R.string.dlg_title_user_status_suspended;
                msg = R.string.dlg_msg_user_status_suspended;
                break;
            case APPROVAL_EXPIRED:
                title = R.string.dlg_title_user_status_not_confirmed;
                msg = R.string.dlg_msg_user_status_not_confirmed;
                break;
            case PENDING_RESIGNATION:
                title = R.string.dlg_title_user_status_pending_resignation;
                msg = R.string.dlg_msg_user_status_pending_resignation;
                break;
            case CONTROLLER_SUSPENDED:
                title = R.string.dlg_title_user_status_suspended;
                msg = R.string.dlg_msg_user_status_controller_suspended;
                break;
            case WAZE:
                title = R.string.dlg_title_user_status_wazed;
                msg = R.string.dlg_msg_user_status_controller_wazed;
                break;
            default:
                // Any other status yields (-1, 0), which showUserStatusDialog treats as nothing to
                // show.
                title = -1;
        }

        return Pair.create(title, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // initializeToolbar dereferences the bound toolbar views, so it must run after the content
        // view is set.
        initializeToolbar();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // toBlocking().first() waits on the main thread for the first emitted profile and throws
        // if the observable completes without emitting.
        mDriverProfile = DriverProfileManager.getDriverProfile(this).toBlocking().first();

        // Force to redraw the FRAGMENT (with mDriverProfile)
        if (mUserProfileFragment != null)
            mUserProfileFragment.setUserProfile(mDriverProfile, true);

        // The true flag forces the fragment to redraw even though it already exists, so edits
        // saved elsewhere show up on return.
        if (mCarProfileFragment != null)
            mCarProfileFragment.setDriverProfile(mDriverProfile, true);

        // The payment fragment gets the profile only here, because getItem creates it without one.
        if (mPaymentInfoViewFragment != null) {
            mPaymentInfoViewFragment.setDriverProfile(mDriverProfile);
        }

        // Runs on every resume, so the server profile is fetched again each time the screen
        // returns to the foreground.
        setupSubscription();

        PushNotification.cancel(this);
    }

    @Override
    protected void setupReferences() {
        setSessionNeeded();
        setDisplayHomeAsUpEnabled(true);

        // Two offscreen pages on each side of the current one keep both of the adapter's pages
        // attached at all times. With save disabled, the pager does not restore its page position
        // after recreation.
        final PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerDriverProfile.setOffscreenPageLimit(2);
        pagerDriverProfile.setAdapter(mPagerAdapter);
        pagerDriverProfile.setSaveEnabled(false);

    }

    private void initializeToolbar() {

        backPressIv.setOnClickListener(view -> {
            // super here is DefaultActivity's onBackPressed, called from inside the lambda.
            super.onBackPressed();
        });

        // The title is a literal string, not a resource, so it is not localised.
        toolbarTitleTv.setText("\u067e\u0631\u0648\u0641\u0627\u06cc\u0644");

        toolbarCustomBtn.setVisibility(View.VISIBLE);

        toolbarCustomBtn.setText("\u0648\u06cc\u0631\u0627\u06cc\u0634");

        toolbarCustomBtn.setOnClickListener(view -> {
            // Triggers the user profile page's action for the fabEditUserProfile id, as if that
            // button had been pressed.
            mUserProfileFragment.onMainEvent(R.id.fabEditUserProfile);
        });
    }

    /**
     * The first subscription listens for the REFRESH_PROFILE broadcast and relaunches this
     * activity through show. The second fetches the driver by the session user id. doOnNext stores
     * the fetched profile before flatMap saves it, so the stored field is already current when the
     * fragments redraw on the main thread.
     */
    private void setupSubscription() {

        // Refresh profile info
        addSubscription(
                ContentObservable.fromBroadcast(this, Functions.getIntentFilter("com.tornevo.carpino.driver.intent.data.REFRESH_PROFILE"))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(intent -> Log.e("ProfileActivity", "setupSubscription00: "))
                        .subscribe(intent -> show(this), RxHelper.onFail(this)));
        Log.e("ProfileActivity", "setupSubscription: ");
        // Update rating
        addSubscription(
                Constants.BUSINESS_DELEGATE.getDriversBI().get(SessionManager.getUserId(this))
                        .doOnNext(driverProfile -> mDriverProfile = driverProfile)
                        .flatMap(DriverProfileManager.setDriverProfile(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pl -> {
                            Log.e("ProfileActivity", "setupSubscription11 : " + pl.toString());
                            // pl is the Boolean produced by the save step in
                            // DriverProfileManager.setDriverProfile.
                            mRatingLoaded.set(pl);
                            mUserProfileFragment.setUserProfile(mDriverProfile, true);
                            mCarProfileFragment.setDriverProfile(mDriverProfile, true);
                        }, RxHelper.onFail(this)));
    }

    public UserProfile getUserProfile() {
        // The DriverProfile is returned through its UserProfile type.
        return mDriverProfile;
    }

    public ViewPager getViewPager() {
        return pagerDriverProfile;
    }

    /**
     * Replaces the instance that the adapter returns for the user page and that onResume and the
     * fetch update.
     */
    public void setUserProfileFragment(DefaultUserProfileViewFragment userProfileViewFragment) {
        mUserProfileFragment = userProfileViewFragment;
    }

    public void setCarProfileFragment(CarProfileViewFragment carProfileViewFragment) {
        mCarProfileFragment = carProfileViewFragment;
    }

    public void setPaymentMethodFragment(PaymentInfoViewFragment defaultUserProfileViewFragment) {
        mPaymentInfoViewFragment = defaultUserProfileViewFragment;
    }

    /**
     * getCount is 2, so the pager only requests positions 0 and 1. FragmentPagerAdapter calls
     * getItem only when the FragmentManager has no fragment yet for a position.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private static final int NUM_PAGES = 2;
        private static final int USER_PROFILE_VIEW_PAGE = 0;
        private static final int CAR_PROFILE_VIEW_PAGE = 1;
        private static final int PAYMENT_INFO_VIEW_PAGE = 2;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTextTitle;
            switch (position) {
                case USER_PROFILE_VIEW_PAGE:
                    pageTextTitle = getString(R.string.lbl_view_profile_personal);
                    break;
                case PAYMENT_INFO_VIEW_PAGE:
                    pageTextTitle = getString(R.string.payment_info);
                    break;
                default:
                case CAR_PROFILE_VIEW_PAGE:
                    pageTextTitle = getString(R.string.car);
                    break;
            }
            return pageTextTitle;
        }

        @Override
        public Fragment getItem(int position) {
            DefaultFragment fragment;
            switch (position) {
                case USER_PROFILE_VIEW_PAGE:
                    if (mUserProfileFragment == null) {
                        mUserProfileFragment = new UserProfileViewFragment();
                    }
                    mUserProfileFragment.setUserProfile(mDriverProfile, false);
                    fragment = mUserProfileFragment;
                    break;
                case CAR_PROFILE_VIEW_PAGE:
                    if (mCarProfileFragment == null) {
                        mCarProfileFragment = new CarProfileViewFragment();
                    }
                    mCarProfileFragment.setDriverProfile(mDriverProfile, false);
                    fragment = mCarProfileFragment;
                    break;
                case PAYMENT_INFO_VIEW_PAGE:
                    if (mPaymentInfoViewFragment == null) {
                        mPaymentInfoViewFragment = new PaymentInfoViewFragment();
                    }
                    fragment = mPaymentInfoViewFragment;
                    break;
                default:
                    // Any position that is not listed returns no fragment.
                    fragment = null;

            }
            return fragment;
        }

    }
}
