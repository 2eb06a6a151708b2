/*
 * Shows a driver's car details read-only and offers one edit action. In the lifecycle, onCreate
 * turns on the options menu, onCreateView inflates and binds the views, and onActivityCreated
 * stores the host as a ProfileActivity and registers with it. onResume redraws the labels from
 * mDriverProfile and attaches the tabs to the activity's ViewPager. setDriverProfile stores a
 * profile and fills the labels only when asked to. The edit button either shows one of two OK
 * dialogs or opens EditProfileActivity, and the dialog subscriptions are collected in mDisposables
 * until onDestroy.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.tornevo.carpino.R;
import com.tornevo.carpino.fragments.DefaultFragment;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.tools.DialogHelper;
import com.tornevo.carpino.ui.activities.EditProfileActivity;
import com.tornevo.carpino.ui.activities.ProfileActivity;
import com.tornevo.carpino.views.CarColor;
import com.tornevo.carpino.views.ICollapsableMenuItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class CarProfileViewFragment extends DefaultFragment implements View.OnClickListener, ICollapsableMenuItem {
    private static final String TAG = "CarProfileViewFragment";

    /**
     * Collects dialog subscriptions made in onClick; CompositeDisposable.clear leaves it usable,
     * so later adds still work.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @BindView(R.id.lblCarCategory)
    protected TextView lblCarCategory;
    @BindView(R.id.lblCarMake)
    protected TextView lblCarMake;
    @BindView(R.id.lblCarModel)
    protected TextView lblCarModel;
    @BindView(R.id.lblColor)
    protected TextView lblColor;
    @BindView(R.id.lblYear)
    protected TextView lblYear;
    @BindView(R.id.lblPlate)
    protected TextView lblPlate;
    @BindView(R.id.lblController)
    protected TextView lblController;
    /**
     * Edit menu item, found in onCreateOptionsMenu; it stays null until the menu exists, which is
     * why showMenuItem checks for null.
     */
    protected MenuItem menuActionEdit;

    @BindView(R.id.imgCapLeft)
    protected ImageView imgCapLeft;

    @BindView(R.id.imgCapRight)
    protected ImageView imgCapRight;
    @BindView(R.id.tabsCar)
    protected TabLayout mTabs;


    /**
     * Set in onActivityCreated; onResume and onClick dereference it and rely on that step having
     * run first.
     */
    protected ProfileActivity mActivity;
    /**
     * May still be null when onResume runs, in which case the labels keep their layout defaults.
     */
    protected DriverProfile mDriverProfile;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // ProfileActivity.
        mActivity = (ProfileActivity) getActivity();
        mActivity.setCarProfileFragment(this);
        // imgCapLeft and imgCapRight are already bound here because onCreateView runs before
        // onActivityCreated.
        mActivity.setBackgroundColor(R.color.Brand_Accent, imgCapLeft, imgCapRight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and menuActionEdit
        // would stay null.
        setHasOptionsMenu(true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_profile_view, container, false);

        // Fills the @BindView fields and wires fabEditCarProfile to onClick through the binding
        // class.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing true re-applies a profile that setDriverProfile may have stored before the views
        // were bound.
        setDriverProfile(mDriverProfile, true);

        // Runs on every resume, so the tabs are attached to the activity's ViewPager each time the
        // fragment returns.
        mTabs.setupWithViewPager(mActivity.getViewPager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the dialog subscriptions this fragment adds, and no other screen's.
        mDisposables.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem returns null if the menu has no action_edit, which showMenuItem tolerates.
        menuActionEdit = menu.findItem(R.id.action_edit);
        showMenuItem(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @OnClick(R.id.fabEditCarProfile)
    @Override
    public void onClick(View v) {
        // An activity-level double-click check, on top of the binding's debouncing listener.
        if (mActivity.isDoubleClick())
            return;

        switch (v.getId()) {

            case R.id.fabEditCarProfile: {
                // The checks run in order: a non-editable profile gets the disable-edition dialog
                // even if an update is pending, and an editable profile with a pending update gets
                // the pending dialog. Only an editable profile with no pending update opens the
                // editor.
                if (!mActivity.getUserProfile().isEditable()) {
                    // The dialog result is only logged, so the user can only dismiss it.
                    final Disposable disposable = DialogHelper.showOkDialog(mActivity, R.string.dlg_title_profile_disable_edition, R.string.dlg_msg_profile_disable_edition)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {
                                    Log.i(TAG, "onNext: " + aBoolean);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "onError: " + e.toString());
                                    e.printStackTrace();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    // Adding it lets onDestroy dispose the subscription if the fragment is
                    // destroyed while the dialog is still subscribed.
                    mDisposables.add(disposable);
                } else if (mActivity.getUserProfile().hasPendingUpdate()) {
                    final Disposable disposable = DialogHelper.showOkDialog(mActivity, R.string.dlg_msg_user_status_pending_update)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {
                                    Log.i(TAG, "onNext: " + aBoolean);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "onError: " + e.toString());
                                    e.printStackTrace();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    mDisposables.add(disposable);
                } else {
                    // The cast throws ClassCastException if the activity's user profile is not a
                    // DriverProfile.
                    EditProfileActivity.show(mActivity, (DriverProfile) mActivity.getUserProfile());
                }
                break;
            }
        }
    }

    @Override
    public void showMenuItem(boolean showMenu) {
        if (menuActionEdit != null)
            menuActionEdit.setVisible(showMenu);
    }

    /**
     * With changesApplied false the profile is only stored. With true and a non-null profile the
     * labels are filled, which needs the views bound, so a true call before onCreateView fails on
     * the null labels.
     */
    public void setDriverProfile(DriverProfile driverProfile, boolean changesApplied) {
        mDriverProfile = driverProfile;

        if (changesApplied) {
            if (mDriverProfile != null) {
                // The category code is shown through getCategoryTranslation, while make, model and
                // controller name are shown as stored.
                lblCarCategory.setText(getCategoryTranslation(mDriverProfile.getCarInfo().getCategory()));
                lblCarMake.setText(mDriverProfile.getCarInfo().getCar().getMake());
                lblCarModel.setText(mDriverProfile.getCarInfo().getCar().getModel());
                lblColor.setText(CarColor.getColorName(mDriverProfile.getCarInfo().getColor()));
                // setViewElementsByekan is applied to the year and plate labels before their text
                // is set.
                setViewElementsByekan(lblYear, lblPlate);
                // Converting to a String keeps setText from reading the year as a string resource
                // id.
                lblYear.setText(String.valueOf(mDriverProfile.getCarInfo().getYear()));
                lblPlate.setText(mDriverProfile.getCarInfo().getPlate());
                lblController.setText(mDriverProfile.getControllerInfo().getName());
            }
        }
    }

    /**
     * Maps the five known category codes to localized strings; any other code is returned
     * unchanged, so "TRUCK" is shown as "TRUCK". A null category throws NullPointerException,
     * because a switch on a null String does.
     */
    private String getCategoryTranslation(String category) {
        switch (category) {
            case "NORMAL":
                return getString(R.string.car_category_normal);
            case "VIP":
                return getString(R.string.car_category_vip);
            case "WOMEN":
                return getString(R.string.car_category_women);
            case "VAN":
                return getString(R.string.car_category_van);
            case "SAHAND":
                return getString(R.string.car_category_sahand);
            default:
                return category;
        }
    }
}
