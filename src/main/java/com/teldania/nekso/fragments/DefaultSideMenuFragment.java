/*
 * Base fragment for the map screen's side menu: it inflates the menu layout, binds its views and
 * gives them a shared font. Each onResume fills the header from the host activity's user profile,
 * subscribes to a profile-refresh broadcast that reloads the activity and sets icons on the menu
 * buttons. onPause and onDestroy cancel the held subscriptions. onClick hides the menu, then
 * routes by view id, with the routes depending on whether a session token exists. The host
 * activity must be a MainMapActivity, because onCreateView casts to it.
 */
package com.teldania.nekso.fragments;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.MainMapActivity;
import com.teldania.nekso.activities.NeedLoginActivity;
import com.teldania.nekso.activities.ProfileActivity;
import com.teldania.nekso.activities.RideHistoryActivity;
import com.teldania.nekso.activities.SupportActivity;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.rx.android.content.ContentObservable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DefaultSideMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * In onResume this holds the picture download first and is then replaced by the broadcast
     * subscription; onPause and onDestroy unsubscribe whichever one it holds at that moment.
     */
    Subscription mSubscription;
    /**
     * Holds the status dialog started from onClick; it is cancelled on the next such click or in
     * onDestroy, and onPause does not touch it.
     */
    Subscription mDialogSubscription;
    /**
     * Set in onCreateView, so onResume and onClick depend on the view having been created first.
     */
    protected MainMapActivity mActivity;
    /**
     * Refreshed on every resume; null means there is no profile, which shows placeholders in the
     * header and skips the profile and share actions.
     */
    protected UserProfile mUserProfile;

    @Bind(R.id.ratingBarUser)
    protected ImageView imgPictureUser;

    @Bind(R.id.btnMyAccount)
    protected TextView lblUserPicture;

    @Bind(R.id.viewMyCards)
    protected View viewProfile;

    @Bind(R.id.lblFirstName)
    protected TextView lblFirstName;

    @Bind(R.id.ratingBar)
    protected RatingBar ratingBar;

    @Bind(R.id.btnSupport)
    protected Button btnMyCards;

    @Bind(R.id.btnSocial)
    protected Button btnMyAccount;

    @Bind(R.id.btnAbout)
    protected Button btnSocial;

    @Bind(R.id.imgFigure)
    protected Button btnHistory;

    @Bind(R.id.viewUserPicture)
    protected Button btnSupport;

    @Bind(R.id.btnMyCards)
    protected Button btnSideMenuStatus;

    @Bind(R.id.tabsUser)
    protected Button btnAbout;

    /**
     * Every bound field stays null until ButterKnife.bind runs, so binding has to happen before
     * any styling below.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_side_menu, container, false);

        ButterKnife.bind(this, root);

        // Throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (MainMapActivity) getActivity();
        mActivity.setRatingBarColor(ratingBar);

        // The font is loaded once and applied to the two labels and all seven buttons.
        Typeface font = Functions.getTypeFace("fonts/IRANSANS.TTF");
        lblUserPicture.setTypeface(font);
        lblFirstName.setTypeface(font);
        btnMyCards.setTypeface(font);
        btnMyAccount.setTypeface(font);
        btnSocial.setTypeface(font);
        btnHistory.setTypeface(font);
        btnSupport.setTypeface(font);
        btnAbout.setTypeface(font);
        btnSideMenuStatus.setTypeface(font);


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The profile is re-read on every resume, so the header shows changes made on other
            // screens.
            mUserProfile = mActivity.getUserProfile();
            if (mUserProfile != null) {
                // Any earlier subscription is cancelled before a new download starts.
                RxHelper.unsubscribeIfNotNull(mSubscription);
                // With no picture set, nothing is downloaded and the image view keeps its current
                // content.
                if (mUserProfile.getPicture() != null)
                    mSubscription = Constants.BUSINESS_DELEGATE.getImageBI().downloadRounded(mActivity, mUserProfile.getPicture(), ImageBI.Size.BIG,
                            imgPictureUser).subscribe(RxHelper.emptyResult(),
                            RxHelper.onFail(mActivity));

                viewProfile.setVisibility(View.VISIBLE);
                lblFirstName.setText(mUserProfile.getFirstName());
                // A null rating or any other exception in this block goes to the catch, which
                // leaves the header partly filled, but the broadcast subscription and icons below
                // are still set.
                ratingBar.setRating(mUserProfile.getRatingInfo().getRate());
                lblUserPicture.setVisibility(View.GONE);
            } else {
                // Without a profile, the header shows the placeholder picture, hides the profile
                // area and puts the my_cards string in the name label.
                imgPictureUser.setImageResource(R.drawable.bg_side_menu_picture);
                viewProfile.setVisibility(View.GONE);
                lblUserPicture.setVisibility(View.GONE);
                lblFirstName.setText(getString(R.string.my_cards));
            }
        } catch (Exception e) {
        }

        // Reload the activity whenever a profile refresh is broadcast
        mSubscription = ContentObservable.fromBroadcast(mActivity, new IntentFilter("com.teldania.nekso.driver.intent.data.REFRESH_PROFILE"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ign -> mActivity.reload(),
                        RxHelper.onFail(mActivity));

        // The right-hand icons are applied again on every resume, after the subscription above.
        Functions.setDrawableRight(mActivity, R.drawable.ic_photo_album, R.color.dim_gray, btnMyAccount);
        Functions.setDrawableRight(mActivity, R.drawable.ic_sos, R.color.dim_gray, btnSocial);
        Functions.setDrawableRight(mActivity, R.drawable.ic_marker, R.color.dim_gray, btnHistory);
        Functions.setDrawableRight(mActivity, R.drawable.ic_time_reminder, R.color.dim_gray, btnSupport);
        Functions.setDrawableRight(mActivity, R.drawable.ic_add_carpino, R.color.dim_gray, btnAbout);
        Functions.setDrawableRight(mActivity, R.drawable.ic_menu, R.color.dim_gray, btnSideMenuStatus);
    }

    @Override
    public void onPause() {

        // Only mSubscription is cancelled here; an open status dialog's subscription lives until
        // the next click or onDestroy.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.ratingBarUser, R.id.viewMyCards, R.id.btnSocial, R.id.btnAbout, R.id.btnMyCards, R.id.imgFigure,
            R.id.viewUserPicture})
    public void onClick(View v) {
        // The activity's double-click check filters taps on top of the per-view debouncing.
        if (!mActivity.isDoubleClick()) {
            // The menu is hidden before routing, even for ids that match no case.
            mActivity.hideSideMenu();

            // The token decides the branch: with a session every listed id has its own action, and
            // without one only support stays reachable.
            if (SessionManager.hasTokenSession(mActivity)) {

                switch (v.getId()) {
                    // These three ids share the profile path, and ProfileActivity opens only if
                    // onResume loaded a profile.
                    case R.id.ratingBarUser:
                    case R.id.viewMyCards:
                    case R.id.btnSocial:
                        mActivity.sendGAEvent(R.string.ga_label_cancel_ride, R.string.ga_label_edit_car,
                                R.string.ga_label_tutorial);
                        if (mUserProfile != null)
                            ProfileActivity.show(mActivity);
                        break;
                    // This id is passed back to the activity's own onClick with the same view.
                    case R.id.btnMyCards:
                        mActivity.onClick(v);
                        break;
                    // Opens a share chooser whose text formats hint_city with a site link and the
                    // user's referral code, which requires getReferenceInfo to be non-null.
                    case R.id.btnAbout:
                        mActivity.sendGAEvent(R.string.ga_label_cancel_ride, R.string.ga_label_edit_car,
                                R.string.ga_label_show_counterpart_details);
                        if (mUserProfile != null)
                            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                                        .setType("text/plain")
                                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support))
                                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.hint_city, "http://app-site.example",
                                                mUserProfile.getReferenceInfo().getReferralCode())),
                                getString(R.string.stop)));
                        break;
                    case R.id.imgFigure:
                        mActivity.sendGAEvent(R.string.ga_label_cancel_ride, R.string.ga_label_edit_car,
                                R.string.ga_label_set_available);

                        // Only the OK status opens the history screen; any other status, including
                        // null, shows a status dialog instead.
                        UserStatus status = SessionManager.getStatus(mActivity);

                        if (UserStatus.OK.equals(status))
                            RideHistoryActivity.show(mActivity);
                        else {

                            // The previous dialog subscription is cancelled so that at most one is
                            // held at a time.
                            RxHelper.unsubscribeIfNotNull(mDialogSubscription);

                            mDialogSubscription = ProfileActivity.showUserStatusDialog(mActivity, status)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe();
                        }
                        break;
                    // Support is opened the same way in both branches, so it works with or without
                    // a session.
                    case R.id.viewUserPicture:
                        mActivity.sendGAEvent(R.string.ga_label_cancel_ride, R.string.ga_label_edit_car,
                                com.tornevo.carpino.R.string.ga_label_support);
                        SupportActivity.show(mActivity);
                        break;

                }
            } else {
                // Without a token, every id except viewUserPicture sends the user to the login
                // screen.
                switch (v.getId()) {
                    case R.id.viewUserPicture:
                        mActivity.sendGAEvent(R.string.ga_label_cancel_ride, R.string.ga_label_edit_car,
                                com.tornevo.carpino.R.string.ga_label_support);
                        SupportActivity.show(mActivity);
                        break;
                    default:
                        NeedLoginActivity.show(mActivity);
                        break;
                }
            }
        }
    }
}
