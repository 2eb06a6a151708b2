/*
 * Shows the signed-in user's profile inside ProfileActivity: name, email, phone, a rating label
 * with stars, the profile picture, and tabs tied to the activity's view pager. It also offers
 * logout and edit actions. The host activity is cast in onActivityCreated and registers this
 * fragment, and later calls such as setupReferences, onClick and onMainEvent rely on that field
 * being set. The profile is kept in mUserProfile and reapplied to the views on each onResume.
 * Logout, the dialogs and the picture download are Rx chains whose subscriptions are collected in
 * mDisposables and cleared when the fragment is destroyed.
 */
package com.tornevo.carpino.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.business.ImageBI;
import com.tornevo.carpino.fragments.DefaultFragment;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.RatingInfo;
import com.tornevo.carpino.repository.LocalModel.UserProfile;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.services.UploadImageService;
import com.tornevo.carpino.tools.DialogHelper;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.ui.activities.EditProfileActivity;
import com.tornevo.carpino.ui.activities.LoginSignUpActivity;
import com.tornevo.carpino.ui.activities.ProfileActivity;
import com.tornevo.carpino.views.ICollapsableMenuItem;
import com.tornevo.carpino.views.IMainAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class UserProfileViewFragment extends DefaultFragment implements View.OnClickListener, IMainAction, ICollapsableMenuItem {
    private static final String TAG = "UserProfileViewFragment";
    @BindView(R.id.tabsUser)
    protected TabLayout tabsUser;
    @BindView(R.id.lblEmail)
    protected TextView lblEmail;

    @BindView(R.id.lblPhone)
    protected TextView lblPhone;

    @BindView(R.id.lblRate)
    protected TextView lblRate;

    @BindView(R.id.lblServicesBased)
    protected TextView lblServicesBased;

    @BindView(R.id.ratingBar)
    protected RatingBar ratingBar;

    @BindView(R.id.imgPictureUser)
    protected ImageView imgPictureUser;

    @BindView(R.id.lblFirstName)
    protected TextView lblFirstName;

    @BindView(R.id.btnLogout)
    protected View btnLogout;

    /**
     * Set in onActivityCreated and null before then, so clicks and onResume work only after the
     * activity has been created.
     */
    protected ProfileActivity mActivity;

    /**
     * Null until onCreateOptionsMenu finds action_edit in the menu. showMenuItem checks for that.
     */
    protected MenuItem menuActionEdit;

    /**
     * May be null until setUserProfile is called. onResume passes whatever it holds back into
     * setUserProfile.
     */
    protected UserProfile mUserProfile;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity. The
        // activity is then given this fragment and asked to style ratingBar.
        mActivity = (ProfileActivity) getActivity();
        mActivity.setUserProfileFragment(this);
        mActivity.setRatingBarColor(ratingBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onCreateOptionsMenu, and menuActionEdit would
        // stay null.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_view, container, false);
        ButterKnife.bind(this, view);
        btnLogout.setVisibility(View.VISIBLE);
        // On first creation this runs before the options menu exists, so showMenuItem does nothing
        // then. onCreateOptionsMenu repeats the call once the item is found.
        showMenuItem(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored profile to the views on every resume, so a profile set while the
        // views were not ready appears now. A null profile leaves the views as they are.
        setUserProfile(mUserProfile, true);
        setupReferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the subscriptions this fragment added are cancelled. The shared DisposableManager
        // is left to the screens that own it.
        mDisposables.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menuActionEdit = menu.findItem(R.id.action_edit);
        showMenuItem(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @OnClick({
            R.id.btnLogout,
            R.id.fabEditUserProfile,
    })
    public void onClick(View v) {
        // A tap the activity rules a double click is ignored before any dialog opens.
        if (mActivity.isDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btnLogout:
                // After confirmation: stop background services, show a wait dialog, then invalidate the session
                mDisposables.add(DialogHelper.showConfirmDialog(mActivity, R.string.dlg_msg_accept_logout, R.string.logout, R.string.logout)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .filter(isOk -> isOk)
                        .flatMap(isOk -> {
                                    // Only reached when the user confirmed, since the filter drops
                                    // a false answer and the chain then ends without output. Both
                                    // services are stopped before the session is invalidated.
                                    RideMatchingService.stopService(mActivity);
                                    GeolocationPublisher.stopService(mActivity);
                                    // The wait dialog's emission triggers invalidateSession on an
                                    // io thread, and its result is observed back on the main
                                    // thread.
                                    return DialogHelper.showWaitDialog(mActivity, R.string.please_wait_progress).subscribeOn(AndroidSchedulers.mainThread());
                                }
                        )
                        .flatMap(dialog ->
                                mActivity.invalidateSession()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                        )
                        .subscribeWith(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean ignore) {
                                // Whatever boolean invalidateSession emits, the user is sent to
                                // the login screen and all activities are finished.
                                Log.i(TAG, "onNext: " + ignore);
                                LoginSignUpActivity.showAndFinishAllActivities(mActivity);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure is only logged. No navigation happens and the user
                                // stays on this screen.
                                Log.e(TAG, "onError: " + e.toString());
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
                        })
                );
                break;

            case R.id.fabEditUserProfile:
                // The edit button is handled by the same path as the activity's main action.
                onMainEvent(v.getId());
                break;
        }
    }

    @Override
    public void showMenuItem(boolean enabled) {
        // Does nothing while the menu item has not been found yet.
        if (menuActionEdit != null) {
            menuActionEdit.setVisible(enabled);
        }
    }

    public void setUserProfile(UserProfile userProfile, boolean applyInViews) {
        // The profile is stored even when applyInViews is false or the profile is null, so
        // onResume can apply it later.
        mUserProfile = userProfile;
        if (applyInViews && mUserProfile != null) {
            lblFirstName.setText(mUserProfile.getFullName());
            lblEmail.setText(mUserProfile.getEmail());
            // setViewElementsByekan is applied to lblPhone before its text is set.
            setViewElementsByekan(lblPhone);
            lblPhone.setText(mUserProfile.getPhone());
            setRating(mUserProfile);
            // The picture is fetched only while UploadImageService reports it is stopped;
            // otherwise imgPictureUser keeps its current image. Download results and errors are
            // both discarded by the RxHelper handlers.
            if (UploadImageService.isStopped()) {
                mDisposables.add(Constants
                        .BUSINESS_DELEGATE.getImageBI()
                        .downloadRounded(getActivity(),
                                mUserProfile.getPicture(),
                                ImageBI.Size.NORMAL,
                                imgPictureUser
                        ).subscribe(
                                RxHelper.emptyResult(),
                                RxHelper.emptyError()
                        )
                );
            }

        }
    }

    public void setRating(UserProfile userProfile) {
        RatingInfo ratingInfo = userProfile.getRatingInfo();
        // The rate is mapped to a label index as rate minus one, truncated. For example, rate 3.7
        // gives index 2, and a rate below 1 gives index 0. A rate above the length of the rates
        // array would throw.
        lblRate.setText(getActivity().getResources().getStringArray(R.array.rates)[ratingInfo.getRate() >= 1 ? (int) ratingInfo.getRate() - 1 : 0]);
        // The label text uses the profile's ride count, while its visibility below depends on the
        // rating info's count. INVISIBLE keeps the label's space in the layout.
        lblServicesBased.setText(getActivity().getString(R.string.rate_based, userProfile.getRidesComplete()));
        lblServicesBased.setVisibility(ratingInfo.getRidesCompleted() > 0 ? View.VISIBLE : View.INVISIBLE);
        ratingBar.setRating(ratingInfo.getRate());
    }

    protected void setupReferences() {
        // Needs mActivity, so it can only run after onActivityCreated. It links the tabs to the
        // activity's pager each time the fragment resumes.
        tabsUser.setupWithViewPager(mActivity.getViewPager());
    }

    @Override
    public void onMainEvent(int id) {
        // The id argument is ignored, and the profile checked is the activity's, not mUserProfile.
        // A non-editable profile shows one dialog and a profile with a pending update shows
        // another. Only otherwise is the edit screen opened.
        if (!mActivity.getUserProfile().isEditable()) {
            mDisposables.add(DialogHelper.showOkDialog(mActivity, R.string.dlg_title_profile_disable_edition, R.string.dlg_msg_profile_disable_edition)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            RxHelper.emptyResult(),
                            RxHelper.emptyError()
                    ));
        } else if (mActivity.getUserProfile().hasPendingUpdate()) {
            mDisposables.add(
                    DialogHelper.showOkDialog(mActivity, R.string.dlg_msg_user_status_pending_update)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    RxHelper.emptyResult(),
                                    RxHelper.emptyError()
                            ));
        } else {
            // The cast throws ClassCastException unless the activity's profile is a DriverProfile.
            EditProfileActivity.show(mActivity, (DriverProfile) mActivity.getUserProfile());
        }
    }
}
