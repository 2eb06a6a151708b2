/*
 * Side menu shown over a MainMapActivity: it inflates and binds its views, fills a profile header
 * from the host's UserProfile, and routes each bound tap through one onClick that first checks the
 * host's double-click guard and the stored session token. Actions that need an approved account
 * read the session's UserStatus and show a status dialog instead when it is not OK. While resumed
 * it listens for a profile-refresh broadcast and asks the host to reload. A static copy of the
 * status button lets sideMenuFragmentOpened relabel it without an instance.
 */
package com.tornevo.carpino.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.ChartActivity;
import com.tornevo.carpino.activities.HeatMapWebViewActivity;
import com.tornevo.carpino.activities.InboxActivity;
import com.tornevo.carpino.activities.MainMapActivity;
import com.tornevo.carpino.activities.NeedLoginActivity;
import com.tornevo.carpino.activities.ProfileActivity;
import com.tornevo.carpino.activities.RideHistoryActivity;
import com.tornevo.carpino.activities.WebBrowserActivity;
import com.tornevo.carpino.business.ImageBI;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.UserProfile;
import com.tornevo.carpino.models.UserStatus;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;
import com.tornevo.rx.android.content.ContentObservable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DefaultSideMenuFragment extends Fragment implements View.OnClickListener {

    public static String TAG = DefaultSideMenuFragment.class.getName();

    /**
     * Static, so it is shared by every instance; set only in setUpUserProfileSectionUi and null
     * until the host has a profile, which gates the profile and share actions.
     */
    protected static UserProfile mUserProfile;

    @Bind(R.id.lblUserPicture)
    protected TextView lblUserPicture;

    @Bind(R.id.imgPictureUser)
    protected ImageView imgPictureUser;

    @Bind(R.id.viewProfile)
    protected View viewProfile;

    @Bind(R.id.lblFirstName)
    protected TextView lblFirstName;

    @Bind(R.id.ratingBar)
    protected RatingBar ratingBar;

    @Bind(R.id.lblPhone)
    protected TextView lblPhone;

    @Bind(R.id.btnMyCards)
    protected Button btnMyCards;

    @Bind(R.id.lblAppVersion)
    protected TextView lblAppVersion;

    @Bind(R.id.btnMyAccount)
    protected Button btnMyAccount;

    @Bind(R.id.btnMyInbox)
    protected Button btnMyInbox;

    @Bind(R.id.btnSocial)
    protected Button btnSocial;

    @Bind(R.id.btnHistory)
    protected Button btnHistory;

    @Bind(R.id.btnSupport)
    protected Button btnSupport;

    @Bind(R.id.btnAbout)
    protected Button btnAbout;

    @Bind(R.id.btnMyCoupon)
    protected Button btnMyCoupon;

    @Bind(R.id.btnSideMenuStatus)
    protected Button status;

    /**
     * Set in onCreateView by casting getActivity(), so any other host activity fails there with a
     * ClassCastException; onClick and onResume rely on it.
     */
    protected MainMapActivity mActivity;

    /**
     * Holds whichever subscription was started last, the picture download or the refresh-broadcast
     * listener; onPause and onDestroy release it.
     */
    Subscription mSubscription;

    /**
     * Status dialog for a non-OK account; each new dialog first unsubscribes the previous one, so
     * only one is tracked.
     */
    Subscription mDialogSubscription;

    /**
     * Filled in onCreateView so the static sideMenuFragmentOpened can reach the button; it points
     * at the most recently created fragment's button.
     */
    private static Button btnSideMenuStatus;


    /**
     * Every tap must pass the host's isDoubleClick check and then closes the menu. With a token
     * session the id picks the action; without one, support opens a help page in
     * WebBrowserActivity and every other id opens the login screen.
     */
    @OnClick({R.id.imgPictureUser, R.id.viewProfile, R.id.btnMyAccount, R.id.btnMyInbox, R.id.btnSocial, R.id.btnHistory,
            R.id.btnSupport, R.id.btnMyCoupon, R.id.btnSideMenuStatus, R.id.btnChart, R.id.heatmap_btn_fragment_side_menu})
    @Override
    public void onClick(final View view) {

        if (!mActivity.isDoubleClick()) {
            mActivity.hideSideMenu();
            if (SessionManager.hasTokenSession(mActivity)) {

                switch (view.getId()) {

                    case R.id.imgPictureUser:
                    case R.id.viewProfile:
                    case R.id.btnMyAccount:
                        // Picture, profile view and My Account all open the profile screen, but
                        // only once a profile is loaded; otherwise the tap just closes the menu.
                        if (mUserProfile != null) {
                            ProfileActivity.show(mActivity);
                        }
                        break;
                    case R.id.btnMyInbox: {
                        // Only status OK opens the inbox; any other status goes to
                        // showUserStatusDialog, whose observable is subscribed on the main thread.
                        final UserStatus uStatus = SessionManager.getStatus(mActivity);
                        if (UserStatus.OK.equals(uStatus)) {
                            InboxActivity.show(mActivity);
                        } else {
                            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                            mDialogSubscription = ProfileActivity.showUserStatusDialog(mActivity, uStatus)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe();
                        }
                        break;
                    }
                    case R.id.btnHistory: {
                        final UserStatus status = SessionManager.getStatus(mActivity);
                        if (UserStatus.OK.equals(status))
                            RideHistoryActivity.show(mActivity);
                        else {
                            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                            mDialogSubscription = ProfileActivity.showUserStatusDialog(mActivity, status)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe();
                        }
                        break;
                    }
                    case R.id.btnSideMenuStatus:
                        // The host activity handles the status button itself and gets the view
                        // unchanged.
                        mActivity.onClick(view);
                        break;
                    case R.id.btnMyCoupon:
                        // Only a non-OK status does anything here, showing the status dialog; with
                        // OK the tap just closes the menu.
                        if (!UserStatus.OK.equals(SessionManager.getStatus(mActivity))) {
                            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                            mDialogSubscription = ProfileActivity.showUserStatusDialog(mActivity, SessionManager.getStatus(mActivity))
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe();
                        }
                        break;
                    case R.id.btnSocial:
                        // Builds the share text from the download URL and the referral code. Before
                        // a profile has been loaded the tap just closes the menu.
                        if (mUserProfile != null)
                        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                                        .setType("text/plain")
                                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
                                        .putExtra(Intent.EXTRA_TEXT,
                                                getString(R.string.format_share_message,
                                                        "http://rideshare.example/fa/getapp", mUserProfile.getReferenceInfo().getReferralCode())),
                                getString(R.string.share_action))
                        );
                        break;
                    case R.id.btnSupport:
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user, so no call permission is needed.
                        startActivity(new Intent(Intent.ACTION_DIAL)
                                .setData(Uri.parse("tel:5550100")));
                        break;
                    case R.id.btnChart:
                        ChartActivity.show(mActivity);
                        break;

                    case R.id.heatmap_btn_fragment_side_menu:

                        startActivity(new Intent(getActivity(), HeatMapWebViewActivity.class));
                        break;
                }
            } else {
                switch (view.getId()) {
                    case R.id.btnSupport:
                        WebBrowserActivity.show(mActivity, R.string.activity_title_feedback, "http://rideshare.example/faq");
                        break;
                    default: {
                        NeedLoginActivity.show(mActivity);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.fragment_side_menu, container, false);
        // Must come first: every bound field used below is null until this fills it from v.
        ButterKnife.bind(this, v);
        mActivity = (MainMapActivity) getActivity();
        mActivity.setRatingBarColor(ratingBar);
        btnSideMenuStatus = status;
        Typeface tf = Functions.getTypeFace("fonts/IRANSANS.TTF");
        lblUserPicture.setTypeface(tf);
        lblFirstName.setTypeface(tf);
        btnMyCards.setTypeface(tf);
        btnMyCoupon.setTypeface(tf);
        btnMyAccount.setTypeface(tf);
        btnMyInbox.setTypeface(tf);
        btnSocial.setTypeface(tf);
        btnHistory.setTypeface(tf);
        btnSupport.setTypeface(tf);
        btnAbout.setTypeface(tf);
        btnSideMenuStatus.setTypeface(tf);
        // The version is passed as a literal into the lbl_support_app_version format string.
        lblAppVersion.setText(String.format(getString(R.string.lbl_support_app_version), "2.6.4"));

        return v;
    }

    /**
     * Chooses between two labels for the status button: one when RideMatchingService.getStatus()
     * equals the START_SERVICE action, the other for any other value. It only reads the static
     * button, so onCreateView must have run at least once, and it updates the latest fragment's
     * button.
     */
    public static void sideMenuFragmentOpened() {
        Log.i(TAG, "FUNCTION : sideMenuFragmentOpened");
        if (RideMatchingService.getStatus().equals("com.tornevo.carpino.driver.intent.action.START_SERVICE")) {
            Log.i(TAG, "FUNCTION : sideMenuFragmentOpened => rideMatchingService status => started");
            btnSideMenuStatus.setText("\u067e\u0627\u06cc\u0627\u0646 \u06a9\u0627\u0631");
        } else {
            Log.i(TAG, "FUNCTION : sideMenuFragmentOpened => rideMatchingService status => stopped");
            btnSideMenuStatus.setText("\u0634\u0631\u0648\u0639 \u0628\u0647 \u06a9\u0627\u0631");
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();

        // Refreshes the header on each return to the foreground, so a profile loaded meanwhile
        // shows up.
        setUpUserProfileSectionUi();

        // Set up on the io scheduler but delivered on the main thread, so mActivity.reload() runs
        // on the UI thread; it lives until onPause.
        mSubscription = ContentObservable.fromBroadcast(mActivity, new IntentFilter("com.tornevo.carpino.driver.intent.data.REFRESH_PROFILE"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> mActivity.reload(), RxHelper.onFail(mActivity));

        Functions.setDrawableRight(mActivity, R.drawable.ic_profile_slide_menu, btnMyAccount);
        Functions.setDrawableRight(mActivity, R.drawable.ic_walet_slide_menu, btnMyCards);
        Functions.setDrawableRight(mActivity, R.drawable.ic_ride_report_slide_menu, btnHistory);
        Functions.setDrawableRight(mActivity, R.drawable.ic_support_slide_menu, btnSupport);

        Functions.setDrawableRight(mActivity, R.drawable.ic_logout, R.color.dim_gray, btnSideMenuStatus);

    }


    public void setUpUserProfileSectionUi() {
        Log.i(TAG, "FUNCTION : setUpUserProfileSectionUi");

        // Any exception while filling the header is caught and dropped, so views set before the
        // failing step keep their new values and the rest keep their old ones.
        try {
            // Re-read from the host on each call into the static field, so a null here clears the
            // profile for every instance.
            mUserProfile = mActivity.getUserProfile();
            if (mUserProfile != null) {
                // Stops the previous mSubscription before a new download may replace it.
                RxHelper.unsubscribeIfNotNull(mSubscription);

                if (mUserProfile.getPicture() != null) {
                    mSubscription = Constants.BUSINESS_DELEGATE.getImageBI()
                            .downloadRounded(mActivity, mUserProfile.getPicture(), ImageBI.Size.BIG, imgPictureUser)
                            .subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));
                }
                viewProfile.setVisibility(View.VISIBLE);

                lblFirstName.setText(mUserProfile.getFullName());

                lblAppVersion.setTypeface(Functions.getTypeFace("fonts/BYekan.ttf"));
                // Worked case for the rule below: "+981234567890" contains "+98", so substring(3)
                // shows "1234567890"; a number without "+98" is shown as given.
                lblPhone.setTypeface(Functions.getTypeFace("fonts/BYekan.ttf"));
                // Strip the country code prefix for display
                lblPhone.setText(mUserProfile.getPhone().contains("+98") ? mUserProfile.getPhone().substring(3) : mUserProfile.getPhone());
                ratingBar.setRating(mUserProfile.getRatingInfo().getRate());

                lblUserPicture.setVisibility(View.GONE);
            } else {
                // Logged-out header: placeholder picture, profile view hidden, and the name label
                // shows the login text.
                imgPictureUser.setImageResource(R.drawable.bg_side_menu_picture);

                viewProfile.setVisibility(View.GONE);

                lblUserPicture.setVisibility(View.GONE);

                lblFirstName.setText(getString(R.string.login));
            }
        } catch (final Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        // Pairs with onResume, which starts a fresh broadcast subscription each time.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The dialog subscription is released only here, so it stays tracked across pause and
        // resume.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        super.onDestroy();
    }
}
