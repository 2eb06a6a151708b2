/*
 * Fills the side drawer with the signed-in user's picture, name, phone and rating, and routes each
 * menu entry to a screen, the dialer, a web page or back to the host activity. The host must be a
 * MainMapActivity: onCreateView casts to it and registers a callback that sets the status button
 * label from RideMatchingService's status each time the menu opens. onResume refreshes the profile
 * section and button icons. The picture download is disposed on pause and destroy. Clicks pass a
 * double-click guard, close the menu and require a session token before being dispatched by view
 * id, and most launches are delayed by HANDLER_DELAY.
 */
package com.tornevo.carpino.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.business.ImageBI;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.UserProfile;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.ui.activities.ChartActivity;
import com.tornevo.carpino.ui.activities.DriverCreditActivity;
import com.tornevo.carpino.ui.activities.HeatMapWebViewActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;
import com.tornevo.carpino.ui.activities.OtherServicesWebViewActivity;
import com.tornevo.carpino.ui.activities.ProfileActivity;
import com.tornevo.carpino.ui.activities.RideHistoryActivity;
import com.tornevo.carpino.ui.activities.SettingsActivity;
import com.tornevo.carpino.ui.activities.WebViewProfileActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public final class SideMenuFragment extends Fragment implements View.OnClickListener {


    protected MainMapActivity mActivity;
    @BindView(R.id.imgPictureUser)
    protected ImageView imgPictureUser;
    @BindView(R.id.driver_name)
    protected TextView driverFullName;
    @BindView(R.id.lblPhone)
    protected TextView lblPhone;
    @BindView(R.id.ratingBar)
    protected RatingBar ratingBar;
    @BindView(R.id.viewProfile)
    protected View viewProfile;
    @BindView(R.id.btnMyAccount)
    protected Button btnMyAccount;
    @BindView(R.id.btnMyCards)
    protected Button btnMyCards;
    @BindView(R.id.btnSettings_fragment_side_menu)
    protected Button btnSettings;
    @BindView(R.id.btnHistory)
    protected Button btnHistory;
    @BindView(R.id.btnSupport)
    protected Button btnSupport;
    @BindView(R.id.btnSideMenuStatus)
    protected Button status;
    @BindView(R.id.lblAppVersion)
    protected TextView lblAppVersion;

    /**
     * Static, so the last loaded profile is shared by all instances and outlives this fragment.
     * The profile entries in onClick check it for null.
     */
    protected static UserProfile mUserProfile;
    Disposable mSubscription, mDialogSubscription;
    private static final String TAG = "SideMenuFragment";
    private Button btnSideMenuStatus;
    /**
     * Milliseconds between the call to hideSideMenu and the launch of the chosen screen.
     */
    private int HANDLER_DELAY = 220;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_side_menu, container, false);
        ButterKnife.bind(this, rootLayout);
        mActivity = (MainMapActivity) getActivity();
        mActivity.setRatingBarColor(ratingBar);
        // Alias of the bound status button, used by the menu-open callback and onResume.
        btnSideMenuStatus = status;
        // app_version_lbl is used as a format string, and a fixed version text is inserted into
        // it.
        lblAppVersion.setText(String.format(getString(R.string.app_version_lbl), "2.10.1"));

        mActivity.setSideMenuInteractionInterface(() -> {
            Log.i(TAG, "sideMenuFragmentOpened");
            // getStatus() must return non-null, or equals throws. A status equal to the
            // start-service action labels the button offline; any other status labels it
            // start_to_work.
            if (RideMatchingService.getStatus().equals("com.tornevo.carpino.carpino.intent.action.START_SERVICE"))
            {
                Log.i(TAG, "sideMenuFragmentOpened => rideMatchingService status => started");
                btnSideMenuStatus.setText(getString(R.string.offline));
            } else
                {
                    Log.i(TAG, "sideMenuFragmentOpened => rideMatchingService status => stopped");
                    btnSideMenuStatus.setText(getString(R.string.start_to_work));
            }
        });

        return rootLayout;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // Runs on each resume, so the section shows whatever profile the activity holds at that
        // moment.
        setUpUserProfileSectionUi();
        Functions.setDrawableRight(mActivity, R.drawable.ic_profile_slide_menu, btnMyAccount);
        Functions.setDrawableRight(mActivity, R.drawable.ic_walet_slide_menu, btnMyCards);
        Functions.setDrawableRight(mActivity, R.drawable.ic_ride_report_slide_menu, btnHistory);
        Functions.setDrawableRight(mActivity, R.drawable.ic_support_slide_menu, btnSupport);
        Functions.setDrawableRight(mActivity, R.drawable.ic_logout, R.color.dim_gray, btnSideMenuStatus);
    }

    public void setUpUserProfileSectionUi() {
        Log.i(TAG, "setUpUserProfileSectionUi");
        // Any exception, such as a null phone or null rating info, is swallowed. The section is
        // then filled only up to the failing step.
        try {
            mUserProfile = mActivity.getUserProfile();
            if (mUserProfile != null) {
                // The earlier picture download is disposed before a new one starts, so two
                // downloads never write into imgPictureUser at once.
                RxHelper.unsubscribeIfNotNull(mSubscription);
                if (mUserProfile.getPicture() != null) {
                    mSubscription = Constants.BUSINESS_DELEGATE.getImageBI()
                            .downloadRounded(mActivity, mUserProfile.getPicture(), ImageBI.Size.BIG, imgPictureUser)
                            .subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));
                }
                viewProfile.setVisibility(View.VISIBLE);
                driverFullName.setText(mUserProfile.getFullName());
                setViewElementsByekan(lblPhone);
                // Any phone containing +98 loses its first three characters, so "+989121234567"
                // becomes "9121234567". The test is contains, not a prefix check, so the cut is
                // always the first three characters wherever +98 appears.
                lblPhone.setText(mUserProfile.getPhone().contains("+98") ? mUserProfile.getPhone().substring(3) : mUserProfile.getPhone());
                ratingBar.setRating(mUserProfile.getRatingInfo().getRate());
            } else {
                // Without a profile, the placeholder picture is shown, the details block is hidden
                // and the name label becomes a login prompt.
                imgPictureUser.setImageResource(R.drawable.bg_side_menu_picture);
                viewProfile.setVisibility(View.GONE);
                driverFullName.setText(getString(R.string.login));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        // The download is disposed here and restarted by setUpUserProfileSectionUi on the next
        // onResume.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        super.onDestroy();
    }

    /**
     * The font is loaded once and applied to each matching view; views that are not text views are
     * left unchanged.
     */
    public void setViewElementsByekan(View... views) {
        Typeface typeFace = Functions.getTypeFace("fonts/BYekan.ttf");
        for (View v : views) {
            if (v instanceof Button) ((Button) v).setTypeface(typeFace);
            else if (v instanceof TextView) ((TextView) v).setTypeface(typeFace);
            else if (v instanceof EditText) ((EditText) v).setTypeface(typeFace);
        }
    }

    @OnClick({
            R.id.btnMyAccount,
            R.id.btnMyCards,
            R.id.btnSettings_fragment_side_menu,
            R.id.btnSupport,
            R.id.imgPictureUser,
            R.id.viewProfile,
            R.id.btnHistory,
            R.id.btnSideMenuStatus,
            R.id.btnChart,
            R.id.drivers_club_fragment_side_menu,
            R.id.heatmap_btn_fragment_side_menu
        })
    @Override
    public void onClick(View v) {
        // Returns before closing the menu, so a rejected double click leaves the drawer as it is.
        if (mActivity.isDoubleClick()) {
            return;
        }
        mActivity.hideSideMenu();

        // Runs after hideSideMenu, so a user without a token sees the menu close and is sent out
        // before any entry is handled.
        if(!SessionManager.hasTokenSession(mActivity)){
            mActivity.kickUserOut();
            return;
        }

        switch (v.getId()) {
            case R.id.btnMyAccount:
            case R.id.imgPictureUser:
            case R.id.viewProfile:
                // The profile screen opens only if a profile has been loaded; otherwise the click
                // only closes the menu.
                if (mUserProfile != null) {
                    new Handler().postDelayed(() -> ProfileActivity.show(mActivity), HANDLER_DELAY);
                }
                break;
            case R.id.btnSettings_fragment_side_menu:
                new Handler().postDelayed(() -> SettingsActivity.show(mActivity), HANDLER_DELAY);
                break;
            case R.id.btnMyCards:
                mActivity.hideSideMenu();
                new Handler().postDelayed(() ->
                {
                    Intent intent = new Intent(mActivity, DriverCreditActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.startActivity(intent);
                }, HANDLER_DELAY);
                break;
            case R.id.btnHistory:
                // History opens only for the OK status. Any other status shows a status dialog
                // instead, and the previous dialog subscription is disposed first so only one is
                // held.
                UserStatus userStatus = SessionManager.getStatus(mActivity);
                if(UserStatus.OK.equals(userStatus))
                    new Handler().postDelayed(() -> RideHistoryActivity.show(mActivity), HANDLER_DELAY);
                else{
                    RxHelper.unsubscribeIfNotNull(mDialogSubscription);
                    mDialogSubscription = ProfileActivity.showUserStatusDialog(mActivity, userStatus)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                }
            break;
            case R.id.btnChart:
                new Handler().postDelayed(() -> ChartActivity.show(mActivity), HANDLER_DELAY);
                break;
            case R.id.btnSupport:
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission. It starts at once, without the delay.
                startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:02100000000")));
                break;
            case R.id.btnSideMenuStatus:
                // The status toggle is handled by the host activity's own onClick, which receives
                // the same view.
                mActivity.onClick(v);
                break;

            case R.id.drivers_club_fragment_side_menu:
                String userId = SessionManager.getUserId(getActivity());
                String token = SessionManager.getTokenSession(getActivity());
                // token.substring(7) drops the first seven characters of the stored token, and a
                // token shorter than seven characters throws StringIndexOutOfBoundsException. The
                // user id and token go into the query string, and start_url selects the club page
                // after login.
                String url = WebViewProfileActivity.getWebUrl(getActivity()) + "login-with-token?user_id=" + userId
                        + "&token="
                        + token.substring(7)
                        + "&start_url=/club";
                new Handler().postDelayed(() -> OtherServicesWebViewActivity.showWithURL(getActivity(), url), HANDLER_DELAY);
                break;
            case R.id.heatmap_btn_fragment_side_menu:
                // The heat map screen starts from this fragment rather than through mActivity,
                // after the same delay.
                new Handler().postDelayed(()->startActivity(new Intent(getActivity(), HeatMapWebViewActivity.class)), HANDLER_DELAY);
                break;
        }

    }
}
