/*
 * Fragment hosted by a ProfileActivity that shows a driver's car details, the controller name, the
 * car picture and a pending-update label, and offers an edit action. It registers itself with the
 * activity in onActivityCreated and binds its views in onCreateView. It fills the views in
 * setDriverProfile, which onResume calls again with the last stored DriverProfile. A click on
 * ivTraffic either shows a dialog or opens EditProfileActivity, depending on the user profile's
 * state.
 */
package com.teldania.nekso.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.EditProfileActivity;
import com.teldania.nekso.activities.ProfileActivity;
import com.teldania.nekso.business.ImageBI;
import com.teldania.nekso.models.DriverProfile;
import com.teldania.nekso.services.UploadImageService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.CarColor;
import com.teldania.nekso.views.ICollapsableMenuItem;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Car Profile View Fragment
 */
public class CarProfileViewFragment extends DefaultFragment implements View.OnClickListener, ICollapsableMenuItem {

    @Bind(R.id.btnCity)
    protected TextView lblCarCategory;

    @Bind(R.id.lblYear)
    protected TextView lblCarMake;

    @Bind(R.id.lblPlate)
    protected TextView lblCarModel;

    @Bind(R.id.lblController)
    protected TextView lblColor;

    @Bind(R.id.iv_cancel)
    protected TextView lblYear;

    @Bind(R.id.tv_title)
    protected TextView lblPlate;

    @Bind(R.id.plateView)
    protected TextView lblController;

    /**
     * Subscription of the latest car picture download; onDestroy unsubscribes it.
     */
    private Subscription mSubscription;

    @Bind(R.id.fabEditCarProfile)
    protected TabLayout mTabs;

    @Bind(R.id.fabEditUserProfile)
    protected TextView lblUpdatePending;

    /**
     * Last profile passed to setDriverProfile, kept so onResume can redraw it; may be null.
     */
    protected DriverProfile mDriverProfile;
    protected MenuItem menuActionEdit;
    protected ProfileActivity mActivity;

    @Bind(R.id.mapView)
    protected ImageView imgPictureCar;

    @Bind(R.id.label)
    protected ImageView imgCapLeft;

    @Bind(R.id.txtContent)
    protected ImageView imgCapRight;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast fails with ClassCastException if the host is any other activity, so this
        // fragment must live in a ProfileActivity.
        mActivity = (ProfileActivity) getActivity();
        mActivity.setCarProfileFragment(this);
        // imgCapLeft and imgCapRight are bound by now, since onCreateView runs before
        // onActivityCreated.
        mActivity.setBackgroundColor(R.color.Brand_Accent, imgCapLeft, imgCapRight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the edit item is never looked up.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_profile_view, container, false);
        // Must run before any view field is used; setDriverProfile with setupUI true would
        // otherwise hit null views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the stored profile, so a profile set while the views could not be touched
        // (setupUI false) still appears.
        setDriverProfile(mDriverProfile, true);
        mTabs.setupWithViewPager(mActivity.getViewPager());
    }

    @Override
    public void onDestroy() {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menuActionEdit = menu.findItem(com.tornevo.carpino.R.id.action_edit);
        // showMenuItem checks for null, so calls made before this point do nothing.
        showMenuItem(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @OnClick(R.id.ivTraffic)
    @Override
    public void onClick(View v) {
        // isDoubleClick on the activity filters repeated taps before any event is sent or dialog
        // shown.
        if (!mActivity.isDoubleClick()) {
            int id = v.getId();
            if (id == R.id.ivTraffic) {
                mActivity.sendGAEvent(R.string.ga_category_request_notification, R.string.ga_label_edit_car, R.string.ga_label_select_request);
                // Order matters: a profile that is not editable gets the rejection dialog even
                // when it also has a pending update, and only an editable profile with no pending
                // update opens EditProfileActivity, after a cast to DriverProfile.
                if (!mActivity.getUserProfile().isEditable()) {
                    // The dialog subscription is handed to the activity, which holds it instead of
                    // this fragment.
                    mActivity.addSubscription(DialogHelper.showOkDialog(mActivity, R.string.dlg_title_user_status_rejected, R
                            .string.dlg_msg_service_cancelled_ongoing_problem)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity)));
                } else if (mActivity.getUserProfile().hasPendingUpdate()) {
                    mActivity.addSubscription(DialogHelper.showOkDialog(mActivity, R.string.dlg_title_busy_mode)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity)));
                } else
                    EditProfileActivity.show(mActivity, (DriverProfile) mActivity.getUserProfile());
            }
        }
    }

    @Override
    public void showMenuItem(boolean show) {
        if (menuActionEdit != null)
            menuActionEdit.setVisible(show);
    }

    public void setDriverProfile(DriverProfile driverProfile, boolean setupUI) {
        mDriverProfile = driverProfile;
        // The profile is stored even when it is null or setupUI is false; the views are touched
        // only when both allow it, and they must already be bound.
        if (setupUI && mDriverProfile != null) {
            lblCarCategory.setText(mDriverProfile.getCarInfo().getCategory());
            lblCarMake.setText(mDriverProfile.getCarInfo().getCar().getMake());
            lblCarModel.setText(mDriverProfile.getCarInfo().getCar().getModel());
            lblColor.setText(CarColor.getColorName(mDriverProfile.getCarInfo().getColor()));
            lblYear.setText(String.valueOf(mDriverProfile.getCarInfo().getYear()));
            lblPlate.setText(mDriverProfile.getCarInfo().getPlate());
            lblController.setText(mDriverProfile.getControllerInfo().getName());
            // The picture is downloaded only when UploadImageService reports it is stopped;
            // otherwise imgPictureCar keeps what it already shows.
            if (UploadImageService.isStopped())
                mSubscription = Constants.BUSINESS_DELEGATE.getImageBI().downloadRounded(mActivity, mDriverProfile.getCarInfo().getPicture(),
                        ImageBI.Size.MEDIUM, imgPictureCar).subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));
            // GONE rather than INVISIBLE, so the label takes no space when there is no pending
            // update.
            lblUpdatePending.setVisibility(mDriverProfile.hasPendingUpdate() ? View.VISIBLE : View.GONE);
        }
    }
}
