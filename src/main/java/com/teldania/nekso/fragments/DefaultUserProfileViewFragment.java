/*
 * Shows the signed-in user's profile and handles its actions inside a ProfileActivity.
 * onCreateView inflates and binds the layout, onActivityCreated registers the fragment with its
 * host, and onResume redraws from mUserProfile before calling the subclass hook setupReferences.
 * Clicks start the change-password screen, run a confirm, wait, invalidate-session and exit chain
 * for logout, or pass the id to onMainEvent. A rounded picture download is held in mSubscription
 * and cancelled in onDestroy or on logout.
 */
package com.teldania.nekso.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.teldania.nekso.activities.ChangePasswordActivity;
import com.teldania.nekso.activities.NeedLoginActivity;
import com.teldania.nekso.activities.ProfileActivity;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.services.RideMatchingService;
import com.teldania.nekso.services.UploadImageService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.ICollapsableMenuItem;
import com.teldania.nekso.views.IMainAction;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class DefaultUserProfileViewFragment extends DefaultFragment implements View.OnClickListener, IMainAction, ICollapsableMenuItem {
    @Bind ( R.id.ratingBarUser ) protected ImageView imgPictureUser;
    @Bind ( R.id.lblName ) protected View btnLogout;
    @Bind ( R.id.lblFirstName ) protected TextView lblFirstName;
    @Bind ( R.id.lblPhone ) protected TextView lblRate;
    @Bind ( R.id.btnLogout ) protected TextView lblPhone;
    @Bind ( R.id.ratingBar ) protected RatingBar ratingBar;
    @Bind ( R.id.btnChangePassword ) protected TextView lblEmail;
    @Bind ( R.id.crdItem ) protected Button btnChangePassword;
    @Bind ( R.id.lblUpdatePending ) protected TextView lblServicesBased;
    private boolean isCollapsed;

    protected ProfileActivity mActivity;
    protected UserProfile mUserProfile;
    protected MenuItem menuActionEdit;
    protected Subscription mSubscription;

    @Override public void onActivityCreated ( Bundle savedInstanceState ) {
        super.onActivityCreated ( savedInstanceState );

        // The host must be a ProfileActivity, or this cast throws ClassCastException.
        mActivity = (ProfileActivity) getActivity ( );
        mActivity.setUserProfileFragment ( this );
        mActivity.setRatingBarColor ( ratingBar );
    }

    @Override public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );

        // Needed so that onCreateOptionsMenu is called and can cache the edit menu item.
        setHasOptionsMenu ( true );
    }

    @Override public View onCreateView ( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {
        View view = inflater.inflate ( R.layout.fragment_user_profile_view , container , false );
        ButterKnife.bind ( this , view );

        // In the driver flavor the view is forced visible; otherwise it keeps the visibility set
        // in the layout.
        if ( Functions.isDriverFlavor ( ) )
            btnLogout.setVisibility ( View.VISIBLE );

        // menuActionEdit may still be null here, in which case showMenuItem does nothing and
        // onCreateOptionsMenu makes the item visible later.
        showMenuItem ( true );

        return view;
    }

    @Override public void onResume ( ) {
        super.onResume ( );

        // Redraws from the stored profile on every resume; if no profile has been set yet, only
        // the null is stored and the UI is left as it is.
        setUserProfile ( mUserProfile , true );
        setupReferences ( );
    }

    /**
     * Called by onResume after the profile has been redrawn.
     */
    protected abstract void setupReferences ( );

    @Override public void onDestroy ( ) {
        // Cancels a pending picture download so it does not write into the fragment after it is
        // destroyed.
        RxHelper.unsubscribeIfNotNull ( mSubscription );

        super.onDestroy ( );
    }

    @Override public void onCreateOptionsMenu ( Menu menu , MenuInflater inflater ) {
        // findItem returns null when the menu has no such item, and showMenuItem tolerates that
        // null.
        menuActionEdit = menu.findItem ( com.tornevo.carpino.R.id.action_edit );
        showMenuItem ( true );

        super.onCreateOptionsMenu ( menu , inflater );
    }

    @OnClick ( { R.id.crdItem , R.id.lblName , R.id.lblActiveDrivers } )
    @Override public void onClick ( View v ) {
        // Repeated taps that the host reports as a double click are ignored.
        if ( mActivity.isDoubleClick ( ) )
            return;

        switch ( v.getId ( ) ) {
            case R.id.crdItem:
                mActivity.sendGAEvent ( R.string.ga_event_call , R.string.ga_label_edit_car , R.string.ga_label_manual_rate );
                ChangePasswordActivity.show ( mActivity , mUserProfile );
                break;

            case R.id.lblName:
                mActivity.sendGAEvent ( R.string.ga_label_cancel_ride , R.string.ga_label_edit_car , R.string.ga_label_show_pickup_details );

                // Logout chain: only a positive answer passes the filter, then the matching
                // service is stopped and a wait dialog is shown whose Subscription is carried on.
                // The session is invalidated on the io scheduler. If invalidation fails,
                // onErrorReturn still emits the wait-dialog Subscription, so the exit goes ahead
                // either way.
                mActivity.addSubscription ( DialogHelper.showConfirmDialog (
                        mActivity ,
                        R.string.dlg_msg_coupon_invalid ,
                        R.string.dlg_btn_verify_code ,
                        R.string.dlg_title_incomplete_profile
                )
                        .subscribeOn ( AndroidSchedulers.mainThread ( ) )
                        .filter ( response -> response )
                        .flatMap ( response -> {
                            RideMatchingService.stopService ( mActivity );

                            return DialogHelper.showWaitDialog (
                                    mActivity ,
                                    R.string.dlg_title_couponbook
                            )
                                    .subscribeOn ( AndroidSchedulers.mainThread ( ) );
                        } )
                        .flatMap ( subscription -> mActivity.invalidateSession ( )
                                .subscribeOn ( Schedulers.io ( ) )
                                .observeOn ( AndroidSchedulers.mainThread ( ) )
                                .map ( RxHelper.applyToSubscription ( subscription ) )
                                .onErrorReturn ( e -> subscription ) )
                        .subscribe ( subscription -> {
                            // Cancels any picture download and unsubscribes the wait dialog before
                            // leaving the screen.
                            RxHelper.unsubscribeIfNotNull ( mSubscription );
                            RxHelper.unsubscribeIfNotNull ( subscription );

                            // Drivers are sent to the login screen, while other builds just close
                            // the profile activity.
                            if ( Functions.isDriverFlavor ( ) )
                                NeedLoginActivity.showAndFinish ( mActivity );
                            else
                                mActivity.finish ( );
                        } , RxHelper.onFail ( mActivity ) ) );
                break;

            case R.id.lblActiveDrivers:
                mActivity.sendGAEvent ( R.string.ga_event_call , R.string.ga_label_edit_car , R.string.ga_label_send_arrival_notification );
                // Passes the clicked id on to the IMainAction handler.
                onMainEvent ( v.getId ( ) );
                break;

            default:
                return;
        }
    }

    @Override public void showMenuItem ( boolean show ) {
        if ( menuActionEdit != null )
            menuActionEdit.setVisible ( show );
    }

    /**
     * The profile is always stored, even when null, but the views are filled only when setupUI is
     * true and the profile is non-null.
     */
    public void setUserProfile ( UserProfile profile , boolean setupUI ) {
        mUserProfile = profile;

        if ( setupUI && mUserProfile != null ) {
            lblFirstName.setText ( mUserProfile.getFullName ( ) );
            lblEmail.setText ( mUserProfile.getEmail ( ) );
            lblPhone.setText ( mUserProfile.getPhone ( ) );
            setRating ( mUserProfile.getRatingInfo ( ) );

            // Profiles with Facebook info hide the change-password button; INVISIBLE still keeps
            // its space in the layout.
            btnChangePassword.setVisibility ( mUserProfile.hasFacebookInfo ( ) ? View.INVISIBLE : View.VISIBLE );

            // The picture is fetched only while the upload service is stopped, and the new
            // download replaces the reference held in mSubscription.
            if ( UploadImageService.isStopped ( ) )
                mSubscription = Constants.BUSINESS_DELEGATE.getImageBI ( )
                        .downloadRounded ( getActivity ( ) , profile.getPicture ( ) , ImageBI.Size.NORMAL , imgPictureUser )
                        .subscribe ( RxHelper.emptyResult ( ) , RxHelper.onFail ( mActivity ) );
        }
    }

    /**
     * ratingInfo must be non-null. A rate below 1 uses the first string, as does a rate of 1;
     * e.g. 3.7 truncates to 3 and picks index 2. A rate above the array length throws.
     */
    public void setRating ( RatingInfo ratingInfo ) {
        lblRate.setText ( getActivity ( ).getResources ( ).getStringArray ( R.array.rates ) [ ratingInfo.getRate ( ) >= 1 ? (int) ratingInfo.getRate ( ) - 1 : 0 ] );
        // The label is formatted with the completed-ride count, for example 12 rides giving
        // R.string.lbl_text filled with 12.
        lblServicesBased.setText ( getActivity ( ).getString ( R.string.lbl_text , ratingInfo.getRidesCompleted ( ) ) );
        // With zero completed rides the label is hidden but keeps its space.
        lblServicesBased.setVisibility ( ratingInfo.getRidesCompleted ( ) > 0 ? View.VISIBLE : View.INVISIBLE );
        ratingBar.setRating ( ratingInfo.getRate ( ) );
    }
}
