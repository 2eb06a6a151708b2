/*
 * Shows the driver's car details inside ProfileActivity and opens the edit screen from a floating
 * button. Views are bound in onCreateView, the fragment registers itself with the activity once
 * that exists, and onResume pushes the stored DriverProfile into the labels and starts the car
 * picture download. The edit action checks the activity's user profile and either shows a dialog
 * or launches EditProfileActivity.
 */
package com.tornevo.carpino.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.EditProfileActivity;
import com.tornevo.carpino.activities.ProfileActivity;
import com.tornevo.carpino.business.ImageBI;
import com.tornevo.carpino.models.DriverProfile;
import com.tornevo.carpino.services.UploadImageService;
import com.tornevo.carpino.utils.DialogHelper;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;
import com.tornevo.carpino.views.CarColor;
import com.tornevo.carpino.views.ICollapsableMenuItem;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CarProfileViewFragment extends DefaultFragment implements View.OnClickListener, ICollapsableMenuItem
{
    @Bind(R.id.lblCarCategory)
    protected TextView       lblCarCategory;
    @Bind(R.id.lblCarMake)
    protected TextView       lblCarMake;
    @Bind(R.id.lblCarModel)
    protected TextView       lblCarModel;
    @Bind(R.id.lblColor)
    protected TextView       lblColor;
    @Bind(R.id.lblYear)
    protected TextView       lblYear;
    @Bind(R.id.lblPlate)
    protected TextView       lblPlate;
    @Bind(R.id.lblController)
    protected TextView       lblController;
    @Bind(R.id.imgPictureCar)
    protected ImageView      imgPictureCar;
    @Bind(R.id.imgCapLeft)
    protected ImageView      imgCapLeft;
    @Bind(R.id.imgCapRight)
    protected ImageView      imgCapRight;
    @Bind(R.id.tabsCar)
    protected TabLayout      mTabs;
    @Bind(R.id.lblUpdatePending)
    protected TextView       lblUpdatePending;
    /**
     * Set in onActivityCreated by casting the host, so the fragment only works inside a
     * ProfileActivity; onResume and onClick use it without a null check.
     */
    protected ProfileActivity mActivity;
    /**
     * Holds the picture download started in setDriverProfile; cancelled in onDestroy.
     */
    private                   Subscription    mSubscription;
    /**
     * May be assigned through setDriverProfile with setupUI false before the views exist; onResume
     * applies it later, and a null value leaves the views as inflated.
     */
    protected                 DriverProfile mDriverProfile;
    /**
     * Found in onCreateOptionsMenu; stays null until the menu is created, which showMenuItem
     * guards against.
     */
    protected MenuItem menuActionEdit;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so imgCapLeft and imgCapRight are already bound when handed to
        // setBackgroundColor.
        mActivity = (ProfileActivity) getActivity();
        mActivity.setCarProfileFragment(this);
        mActivity.setBackgroundColor(R.color.Brand_Accent, imgCapLeft, imgCapRight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this flag the system never calls onCreateOptionsMenu, and menuActionEdit stays
        // null.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_car_profile_view, container, false);

        // Fills the @Bind fields through the ViewBinder; every later view access depends on this
        // having run.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-applies the stored profile on each resume, so a profile passed in while the fragment
        // was not visible reaches the views here.
        setDriverProfile(mDriverProfile, true);
        mTabs.setupWithViewPager(mActivity.getViewPager());
        lblPlate.setTypeface(Functions.getTypeFace("fonts/BYekan.ttf"));
        lblYear.setTypeface(Functions.getTypeFace("fonts/BYekan.ttf"));


    }

    @Override
    public void onDestroy()
    {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // findItem returns null if the menu holds no action_edit item; showMenuItem then does
        // nothing.
        menuActionEdit = menu.findItem(R.id.action_edit) ;
        showMenuItem(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @OnClick(R.id.fabEditCarProfile)
    public void onClick(View v)
    {
        // Clicks the activity reports as a double click are dropped before any dialog or screen
        // opens.
        if (! mActivity.isDoubleClick())
        {
            if (v.getId() == R.id.fabEditCarProfile)
            {
                // Order matters: a non-editable profile always gets the disable-edition dialog,
                // even if an update is also pending.
                if (! mActivity.getUserProfile().isEditable())
                {
                    mActivity.addSubscription(DialogHelper.showOkDialog(mActivity, R.string.dlg_title_profile_disable_edition, R.string.dlg_msg_profile_disable_edition)
                                                          .subscribeOn(AndroidSchedulers.mainThread())
                                                          .subscribe(RxHelper. emptyResult(),RxHelper.onFail(mActivity)));
                } else if (mActivity.getUserProfile().hasPendingUpdate()){
                    mActivity.addSubscription(DialogHelper.showOkDialog(mActivity, R.string.dlg_msg_user_status_pending_update)
                                                          .subscribeOn(AndroidSchedulers.mainThread())
                                                          .subscribe(RxHelper. emptyResult(),RxHelper.onFail(mActivity)));
                }
                else
                {
                    // Casts the activity's profile to DriverProfile, so it must be a driver
                    // profile here or a ClassCastException follows.
                    EditProfileActivity.show(mActivity, (DriverProfile) mActivity.getUserProfile());
                }
            }
        }
    }

    @Override
    public void showMenuItem(boolean show)
    {
        if (menuActionEdit != null)
            menuActionEdit.setVisible(show);
    }

    /**
     * Always stores the profile; the views are touched only when setupUI is true and the profile
     * is non-null. With setupUI true, getCarInfo, getCar and getControllerInfo must all return
     * non-null values.
     */
    public void setDriverProfile(DriverProfile driverProfile, boolean setupUI)
    {
        this.mDriverProfile = driverProfile;
        if (setupUI && mDriverProfile != null)
        {
            lblCarCategory.setText(getCategoryTranslation(mDriverProfile.getCarInfo().getCategory()));
            lblCarMake.setText(mDriverProfile.getCarInfo().getCar().getMake());
            lblCarModel.setText(mDriverProfile.getCarInfo().getCar().getModel());
            lblColor.setText(CarColor.getColorName(mDriverProfile.getCarInfo().getColor()));
            // If the year is numeric, String.valueOf keeps setText from treating it as a string
            // resource id.
            lblYear.setText(String.valueOf(mDriverProfile.getCarInfo().getYear()));
            lblPlate.setText(mDriverProfile.getCarInfo().getPlate());

            lblController.setText(mDriverProfile.getControllerInfo().getName());

            // Skip the download while an upload is still running
            if (UploadImageService.isStopped())
            {
                // Loads the car picture at MEDIUM size, rounded, into imgPictureCar; the
                // subscription is kept so onDestroy can cancel it.
                mSubscription = Constants.BUSINESS_DELEGATE.getImageBI().downloadRounded(mActivity, mDriverProfile.getCarInfo().getPicture(), ImageBI.Size.MEDIUM, imgPictureCar)
                                                           .subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));
            }
            lblUpdatePending.setVisibility(mDriverProfile.hasPendingUpdate() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Maps a server category code to a localized label; for example "VIP" gives the
     * car_category_vip text, while an unlisted value such as "TRUCK" is returned unchanged. A null
     * category throws NullPointerException from the string switch.
     */
    @NonNull
    private String getCategoryTranslation(String category)
    {
        switch (category)
        {

            case "NORMAL":
                category = getString(R.string.car_category_normal);
                break;
            case "VIP":
                category = getString(R.string.car_category_vip);
                break;
            case "WOMEN":
                category = getString(R.string.car_category_women);
                break;
            case "VAN":
                category = getString(R.string.car_category_van);
                break;
        }
        return category;
    }
}
