/*
 * Shows a user's profile (name, email, phone, rating and rounded picture) inside a
 * ProfileActivity, and handles the edit and logout actions. onActivityCreated casts the host to
 * ProfileActivity and registers this fragment with it, so the fragment must live in that activity.
 * onCreateView binds the views, and onResume then fills them from the stored mUserProfile before
 * calling the subclass's setupReferences. mSubscription holds the picture download and is
 * cancelled on destroy or logout.
 */
package com.tornevo.carpino.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.LoginSignUpActivity;
import com.tornevo.carpino.activities.ProfileActivity;
import com.tornevo.carpino.business.ImageBI;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.UserProfile;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.services.UploadImageService;
import com.tornevo.carpino.utils.DialogHelper;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;
import com.tornevo.carpino.views.ICollapsableMenuItem;
import com.tornevo.carpino.views.IMainAction;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DefaultUserProfileViewFragment extends DefaultFragment
        implements View.OnClickListener, IMainAction, ICollapsableMenuItem {
    @Bind(R.id.lblEmail)
    protected TextView lblEmail;
    @Bind(R.id.lblPhone)
    protected TextView lblPhone;
    @Bind(R.id.lblRate)
    protected TextView lblRate;
    @Bind(R.id.lblServicesBased)
    protected TextView lblServicesBased;
    @Bind(R.id.ratingBar)
    protected RatingBar ratingBar;
    @Bind(R.id.imgPictureUser)
    protected ImageView imgPictureUser;
    @Bind(R.id.lblFirstName)
    protected TextView lblFirstName;
    @Bind(R.id.btnLogout)
    protected View btnLogout;


    protected UserProfile mUserProfile;
    protected MenuItem menuActionEdit;
    private boolean isCollapsed;
    protected ProfileActivity mActivity;
    protected Subscription mSubscription;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any host other than ProfileActivity makes this cast throw, and every later use of
        // mActivity depends on it.
        mActivity = (ProfileActivity) getActivity();
        mActivity.setUserProfileFragment(this);
        mActivity.setRatingBarColor(ratingBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and menuActionEdit stays null.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_view, container, false);
        ButterKnife.bind(this, view);

        // The logout button is made visible only in the driver flavor; otherwise it keeps the
        // layout's visibility.
        if(Functions.isDriverFlavor())
            btnLogout.setVisibility(View.VISIBLE);
        // The menu may not exist yet here, in which case this does nothing; onCreateOptionsMenu
        // repeats the call once the item is found.
        showMenuItem(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the stored profile with update true, so a profile stored before the views
        // existed is drawn now. A null profile leaves the views as they are.
        setUserProfile(mUserProfile, true);
        lblPhone.setTypeface(Functions.getTypeFace("fonts/BYekan.ttf"));
        setupReferences();
    }

    protected abstract void setupReferences();

    @Override
    public void onDestroy() {
        // Cancels any pending picture download so it no longer targets this fragment's views.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menuActionEdit = menu.findItem(R.id.action_edit);
        showMenuItem(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @OnClick({R.id.fabEditUserProfile, R.id.btnLogout})
    @Override
    public void onClick(View view) {
        // The activity-level double-click check runs on top of the debouncing listener, and a
        // repeated click is dropped.
        if (mActivity.isDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.fabEditUserProfile:
                onMainEvent(view.getId());
                break;

            case R.id.btnLogout:
                // Logout runs as one chain. First a confirmation dialog is shown, and the filter
                // lets only a true answer through. Next the two services are stopped and a wait
                // dialog is shown. Then the session is invalidated on the io scheduler and the
                // result is mapped to the wait dialog's subscription; on error that same
                // subscription is returned instead, so logout still completes. The whole chain is
                // registered with the activity.
                mActivity
                        .addSubscription(
                                DialogHelper.showConfirmDialog(mActivity, R.string.dlg_msg_accept_logout
                                        , R.string.dlg_btn_logout, R.string.dlg_title_accept_logout)
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .filter(response -> response)
                                        .flatMap(response1 -> {
                                                    // The services are stopped only after the user
                                                    // confirms and before the session is invalidated.
                                                    RideMatchingService.stopService(mActivity);
                                                    GeolocationPublisher.stopService(mActivity);
                                                    return DialogHelper.showWaitDialog(mActivity, R.string.dlg_msg_wait)
                                                            .subscribeOn(AndroidSchedulers.mainThread());
                                                }
                                        )
                                        .flatMap(response -> {
                                            // the wait dialog subscription is passed on even if invalidating fails
                                            return mActivity.invalidateSession()
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .map(RxHelper.applyToSubscription(response))
                                                    .onErrorReturn(e -> response)
                                                    ;
                                        })
                                        .subscribe(subscriptions -> {
                                            // Both the picture download and the subscription
                                            // carried from the wait dialog are cancelled before
                                            // the login screen is shown.
                                            RxHelper.unsubscribeIfNotNull(mSubscription);
                                            RxHelper.unsubscribeIfNotNull(subscriptions);
                                            LoginSignUpActivity.showAndFinish(mActivity);
                                        }, RxHelper.onFail(mActivity))
                        );
                break;
        }
    }

    @Override
    public void showMenuItem(boolean show) {
        // menuActionEdit is null until onCreateOptionsMenu has run, so early calls have no effect.
        if (menuActionEdit != null)
            menuActionEdit.setVisible(show);
    }

    /**
     * The profile is always stored, but the views are touched only when update is true and the
     * profile is non-null; callers passing true need the views bound. With update false, the
     * profile appears on the next onResume.
     */
    public void setUserProfile(UserProfile mUserProfile, boolean update) {
        this.mUserProfile = mUserProfile;
        if (update && mUserProfile != null) {
            lblFirstName.setText(mUserProfile.getFullName());
            lblEmail.setText(mUserProfile.getEmail());
            lblPhone.setText(mUserProfile.getPhone());
            setRating(mUserProfile.getRatingInfo());
            // The picture is downloaded only while UploadImageService reports it is stopped;
            // otherwise the current image is left in place.
            if (UploadImageService.isStopped())
                mSubscription = Constants.BUSINESS_DELEGATE.getImageBI()
                        .downloadRounded(getActivity(), mUserProfile.getPicture(), ImageBI.Size.NORMAL, imgPictureUser)
                        .subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));
        }
    }

    public void setRating(RatingInfo ratingInfo) {
        // Maps the rate to a zero-based index into R.array.rates: a rate of 3.7 truncates to 3 and
        // selects index 2, and any rate below 1 selects index 0. A rate above the array
        // length would throw, so the array must cover the highest rate.
        lblRate.setText(getActivity().getResources().getStringArray(R.array.rates)[ratingInfo.getRate() >= 1.0F ? (int) ratingInfo.getRate() - 1 : 0]);
        // The label shows the completed-ride count, for example 12 rides inserted into
        // lbl_rate_based.
        lblServicesBased.setText(getActivity().getString(R.string.lbl_rate_based, ratingInfo.getRidesCompleted()));
        // With zero rides the label is hidden but keeps its space, since INVISIBLE is used rather
        // than GONE.
        lblServicesBased.setVisibility(ratingInfo.getRidesCompleted() > 0 ? View.VISIBLE : View.INVISIBLE);
        // The bar gets the raw rate, so 3.7 shows as 3.7 stars even though the text label used
        // index 2.
        ratingBar.setRating(ratingInfo.getRate());
    }
}
