/*
 * Drives a car profile form. When its activity is created, the fragment binds its views and loads
 * car makes and cities from the business delegate. The user fills each field through selector
 * dialogs, and each choice is written straight into a bound text view. Choosing a make fetches
 * that make's models, and choosing a city fetches its controllers, so the model and controller
 * dialogs open only once those lists are loaded. A car picture comes from the camera or gallery
 * through a bottom-sheet dialog and returns through onActivityResult. The hosting activity reads
 * the form through the getters, checks it with isValid, and receives the save action through
 * IMainAction.onMainEvent.
 */
package com.tornevo.carpino.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.business.IBottonSheetsPicture;
import com.tornevo.carpino.fragments.DefaultFragment;
import com.tornevo.carpino.fragments.DialogPhotoFragment;
import com.tornevo.carpino.repository.LocalModel.Car;
import com.tornevo.carpino.repository.LocalModel.City;
import com.tornevo.carpino.repository.LocalModel.ControllerInfo;
import com.tornevo.carpino.tools.DialogHelper;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.ui.activities.DefaultActivity;
import com.tornevo.carpino.views.CarColor;
import com.tornevo.carpino.views.ICarProfileActivity;
import com.tornevo.carpino.views.ICollapsableMenuItem;
import com.tornevo.carpino.views.IMainAction;
import com.tornevo.carpino.views.IProgressMenuItem;
import com.tornevo.carpino.views.TaxiPlateView;
import com.tornevo.carpino.views.adapters.CarType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The hosting activity must be a DefaultActivity that also implements ICarProfileActivity and
 * IMainAction, because onActivityCreated and both save paths cast it to these types.
 */
public class CarProfileFragment extends DefaultFragment implements View.OnClickListener, IProgressMenuItem, ICollapsableMenuItem, IBottonSheetsPicture {

    private static final String BITMAP_PICTURE_CAR_STORAGE_KEY = "com.tornevo.carpino.BITMAP_PICTURE_CAR";
    private static final String TAG = "CarProfileFragment";
    /**
     * Holds the display name of every CarColor. It is filled and then sorted alphabetically in
     * onActivityCreated, so its order does not follow CarColor.values(). The colour dialog shows
     * this array, and getColor maps a chosen name back to its code.
     */
    private String[] colors = new String[CarColor.values().length];
    /**
     * Holds the display name of every CarType in enum order, filled in onActivityCreated and shown
     * by the type dialog.
     */
    private String[] carTypes = new String[CarType.values().length];
    /**
     * Both menu items stay null until onCreateOptionsMenu runs, which is why showMenuItem and
     * showProgressMenuItem check for null.
     */
    protected MenuItem menuActionConfirm;
    protected MenuItem menuActionProgress;
    @BindView(R.id.imgPictureCar) public ImageView imgPictureCar;
    @BindView(R.id.lblError) protected TextView lblError;
    @BindView(R.id.txtPictureCar) protected TextView txtPictureCar;
    @BindView(R.id.btnCarMake) protected TextView btnCarMake;
    @BindView(R.id.btnYear) protected TextView btnYear;
    @BindView(R.id.btnCarModel) protected TextView btnCarModel;
    @BindView(R.id.btnColor) protected TextView btnColor;
    @BindView(R.id.btnCarType) protected TextView btnCarType;
    @BindView(R.id.btnCity) protected TextView btnCity;
    @BindView(R.id.txtTaxiCode) protected TextView txtTaxiCode;
    @BindView(R.id.btnController) protected TextView btnController;
    @BindView(R.id.plateView) protected TaxiPlateView plateView;
    @BindView(R.id.txtOther) protected EditText txtOther;
    @BindView(R.id.tilOther) protected LinearLayout tilOther;
    /**
     * Becomes true once any picture is known: either a new one from onActivityResult, or one
     * flagged by setBitmapNotNull without a bitmap being held here. isValid accepts the picture
     * when this flag or mBitmapPictureCar is set.
     */
    private boolean hasBitmap;
    /**
     * Set only by a camera or gallery result in this fragment. It is read through isHasNewPicture
     * or hasNewPicture and can be reset through setHasNewPicture.
     */
    private boolean hasNewPicture;
    private DefaultActivity mActivity;
    /**
     * Holds the make and city loads; it is rebuilt by setupApiSubscription and disposed in
     * onDestroy.
     */
    private CompositeDisposable mApiSubscription;
    /**
     * In these lists, null means not loaded yet. For models and controllers, null also means the
     * last fetch returned an empty list.
     */
    private List<String> mCarMakes;
    private List<Car> mCarModels;
    private List<String> mCities;
    private List<ControllerInfo> mControllers;
    /**
     * Only one selector dialog chain is live at a time: each show method disposes the previous
     * chain first, and onPause disposes it as well.
     */
    private Disposable mDialogSubscription;
    /**
     * Holds the car model chosen in the model dialog, returned by getCurrentCar.
     */
    private AtomicReference<Car> mCurrentCarModel = new AtomicReference<>(null);
    /**
     * Holds the controller chosen in the controller dialog or passed to
     * setController(ControllerInfo).
     */
    private AtomicReference<ControllerInfo> mCurrentController = new AtomicReference<>(null);
    /**
     * Holds the controller already stored in the profile; choosing a different one in the dialog
     * asks for confirmation first.
     */
    private AtomicReference<ControllerInfo> mProfileController = new AtomicReference<>(null);
    private Bitmap mBitmapPictureCar;
    /**
     * Bottom sheet offering camera or gallery, created in setupApiSubscription with this fragment
     * as its callback.
     */
    private DialogPhotoFragment bsdFragment;
    private boolean isCollapsed;
    /**
     * Gallery permission check, disposed in onDestroy.
     */
    private Disposable permissionDisposable;

    /**
     * Only RESULT_OK is handled, so a cancelled camera or gallery leaves the previous picture and
     * both flags unchanged. Either request code sets the preview, keeps the bitmap for
     * getBitmapPictureCar and marks the picture as new.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: RequestCode = " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.PICTURE_CAR_CAPTURE_REQUEST:
                    imgPictureCar.setImageBitmap(mBitmapPictureCar = Functions.getBitmapFromCamera());
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
                case Constants.PICTURE_CAR_GALLERY_REQUEST:
                    imgPictureCar.setImageBitmap(mBitmapPictureCar = Functions.getBitmapFromGallery(data, mActivity));
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only for request code 127. The gallery opens at the first READ_EXTERNAL_STORAGE entry
     * that was granted, and the break keeps the picker from starting twice. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && requestCode == 127; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Functions.pickGalleryPicture(getActivity(), Constants.PICTURE_CAR_GALLERY_REQUEST);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment and the confirm and
        // progress items can be looked up.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_profile_form, container, false);
        // Binding must come before any bound view is touched, including the drop-down icons below.
        ButterKnife.bind(this, view);
        // Adds a grey drop-down icon to the make, model, colour, year and controller pickers; the
        // city and type pickers are not included.
        Functions.setDrawableRight(
                (DefaultActivity) getActivity(),
                R.drawable.ic_drop_down,
                R.color.Grey,
                btnCarMake, btnCarModel, btnColor, btnYear, btnController
        );
        // The menu items may still be null at this point, in which case this does nothing and
        // onCreateOptionsMenu sets the visibility later.
        showMenuItem(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity is set only here, so every click and dialog handler assumes onActivityCreated
        // has run. The fragment is then registered with the activity so the activity can read and
        // fill the form.
        mActivity = (DefaultActivity) getActivity();
        ((ICarProfileActivity) mActivity).setCarProfileFragment(this);
        for (int i = 0; i < colors.length; i++) {
            colors[i] = getString(CarColor.values()[i].getResId());
        }
        // Sorting only the display array is harmless because getColor re-reads CarColor.values()
        // and uses colors only for its length.
        Arrays.sort(colors);
        for (int i = 0; i < carTypes.length; i++) {
            carTypes[i] = getString(CarType.values()[i].getResId());
        }
        // Runs last because RxHelper.onFail receives mActivity, which must already be set.
        setupApiSubscription();
    }

    @Override
    public void onDestroy() {
        // Dialog chains are already stopped in onPause; here the data loads and the permission
        // check are disposed.
        DisposableManager.dispose(mApiSubscription);
        DisposableManager.dispose(permissionDisposable);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The plate font is applied again each time the fragment resumes.
        plateView.setTypeFace(Functions.getTypeFace("fonts/BYekan.ttf"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing here stops the open selector chain, including any model or controller fetch
        // started from it, so a result that arrives after pause is not applied.
        DisposableManager.dispose(mDialogSubscription);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both lookups may return null if the inflated menu lacks these ids, which the show
        // methods tolerate.
        menuActionProgress = menu.findItem(R.id.action_progress);
        menuActionConfirm = menu.findItem(R.id.action_confirm);
        // isCollapsed is never assigned here, so it stays false and the confirm item is shown once
        // the menu exists.
        showMenuItem(!isCollapsed);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for any item. Confirm sends the same save event as the floating
        // button, skips rapid repeats, and is reported as handled even when skipped.
        mActivity.hideKeyboard();
        if (item.getItemId() == R.id.action_confirm) {
            if (!mActivity.isDoubleClick()) {
                ((IMainAction) mActivity).onMainEvent(R.id.fabSaveCarProfile);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @OnClick({R.id.btnCarMake, R.id.btnCarModel, R.id.btnColor, R.id.btnYear, R.id.btnController,
            R.id.imgPictureCar, R.id.viewPictureCar, R.id.fabSaveCarProfile, R.id.btnCity, R.id.btnCarType})
    public void onClick(View v) {
        // A click inside the activity's double-click window is dropped before the keyboard is
        // hidden or any dialog opens.
        if (!mActivity.isDoubleClick()) {
            mActivity.hideKeyboard();
        } else {
            return;
        }
        switch (v.getId()) {
            case R.id.fabSaveCarProfile:
                ((IMainAction) mActivity).onMainEvent(R.id.fabSaveCarProfile);
                break;
            case R.id.btnCarMake:
                showCarMakeDialog();
                break;
            case R.id.btnCarModel:
                showCarModelDialog();
                break;
            case R.id.btnYear:
                showCarYearDialog();
                break;
            case R.id.btnColor:
                showCarColorDialog();
                break;
            case R.id.btnCarType:
                showCarTypeDialog();
                break;
            case R.id.btnCity:
                showCities();
                break;
            case R.id.btnController:
                showControllerDialog();
                break;
            case R.id.imgPictureCar:
            // Both the image and the view around it open the camera/gallery sheet, after clearing
            // any earlier picture error.
            case R.id.viewPictureCar:
                mActivity.removeError(txtPictureCar);
                bsdFragment.show(mActivity.getSupportFragmentManager(), "BSDialog");
                break;
        }
    }

    /**
     * Disposes any earlier loads before starting new ones. The shared loading dialog is cancelled
     * by whichever of the make or city requests finishes first, on success or error. An open photo
     * sheet is dismissed before a new one replaces it.
     */
    private void setupApiSubscription() {
        DisposableManager.dispose(mApiSubscription);
        mApiSubscription = new CompositeDisposable();
        showLoadingProgressDialog();
        getCarMakers();
        getCities();

        if (bsdFragment != null && bsdFragment.isVisible()) {
            bsdFragment.dismiss();
        }
        bsdFragment = DialogPhotoFragment.newInstance();
        bsdFragment.setiBottonSheetsPicture(this);
    }

    @Override
    public void showProgressMenuItem(boolean show) {
        if (menuActionProgress != null) {
            menuActionProgress.setVisible(show);
        }
    }

    @Override
    public void showMenuItem(boolean show) {
        if (menuActionConfirm != null) {
            menuActionConfirm.setVisible(show);
        }
    }

    /**
     * Returns null until a picture is captured or picked in this fragment.
     */
    public Bitmap getBitmapPictureCar() {
        return mBitmapPictureCar;
    }

    public String getCarMake() {
        // Each picker getter returns the trimmed button text, which is still the placeholder
        // string when nothing was picked; isValid compares against those placeholders.
        return btnCarMake.getText().toString().trim();
    }

    public void setCarMake(String make) {
        btnCarMake.setText(make);
    }

    public String getCarModel() {
        return btnCarModel.getText().toString().trim();
    }

    public void setCarModel(String model) {
        btnCarModel.setText(model);
    }

    public String getColor() {
        // Maps the shown colour name back to its CarColor code by comparing it, ignoring case,
        // with each enum value's string. When nothing matches, for example the placeholder, the
        // raw text is returned, which lets isValid detect the placeholder.
        for (int i = 0; i < colors.length; i++) {
            if (getString(CarColor.values()[i].getResId()).equalsIgnoreCase(btnColor.getText().toString().trim())) {
                return CarColor.values()[i].getCode();
            }
        }
        return btnColor.getText().toString().trim();
    }

    /**
     * Takes a colour code, not a display name, which is the reverse of what getColor returns.
     */
    public void setColor(String colorCode) {
        btnColor.setText(CarColor.getColorName(colorCode));
    }

    public String getCarType() {
        // Works like getColor: a matching type name yields its CarType code, and any other text is
        // returned unchanged.
        for (int i = 0; i < carTypes.length; i++) {
            if (getString(CarType.values()[i].getResId()).equalsIgnoreCase(btnCarType.getText().toString().trim())) {
                return CarType.values()[i].getCode();
            }
        }
        return btnCarType.getText().toString().trim();
    }

    /**
     * Takes a type code and shows the name that CarType.getCarType gives for it.
     */
    public void setCarType(String typeCode) {
        btnCarType.setText(CarType.getCarType(typeCode));
    }

    public Integer getYear() {
        // Text longer than three characters is cut to its first four, then non-digits are stripped
        // and the rest is parsed. For "2015 x" the cut gives "2015" and the result is 2015.
        // Integer.valueOf throws NumberFormatException if nothing parseable remains.
        String year = btnYear.getText().toString().trim();
        if (year.length() > 3) {
            year = year.substring(0, 4);
        }
        return Integer.valueOf(Functions.removeNonDigits(year));
    }

    public String getYearString() {
        // Uses the same four-character cut as getYear but does not parse, so isValid can compare
        // the text without a parse failure.
        String year = btnYear.getText().toString().trim();
        if (year.length() > 3) {
            year = year.substring(0, 4);
        }
        return year;
    }

    public void setYear(int year) {
        // Shows the year as plain decimal text, which getYear can parse back.
        btnYear.setText("" + year);
    }

    public String getControllerCode() {
        return txtTaxiCode.getText().toString().trim();
    }

    public void setControllerCode(final String taxistCode) {
        txtTaxiCode.setText(taxistCode);
    }

    public String getPlate() {
        return plateView.getPlate();
    }

    public void setPlate(final String plate) {
        plateView.setPlate(plate);
    }

    public String getController() {
        // Returns the button text, which can differ from getCurrentController because the two
        // setController overloads update different state.
        return btnController.getText().toString().trim();
    }

    /**
     * Updates only the stored controller and leaves the button text alone; the String overload
     * below does the opposite.
     */
    public void setController(ControllerInfo controller){
        mCurrentController.set(controller);
    }

    public void setController(final String taxiLine) {
        btnController.setText(taxiLine);
    }

    public void setCity(final String city) {
        btnCity.setText(city);
    }

    public boolean isHasNewPicture() {
        return hasNewPicture;
    }

    public void setHasNewPicture(boolean hasNewPicture) {
        this.hasNewPicture = hasNewPicture;
    }

    public String getOther() {
        return txtOther.getText().toString().trim();
    }

    public Car getCurrentCar() {
        return mCurrentCarModel.get();
    }

    public ControllerInfo getCurrentController() {
        return mCurrentController.get();
    }

    public void setProfileController(ControllerInfo controller) {
        mProfileController.set(controller);
    }

    public void getCarMakers() {
        // Fetches makes on the io scheduler and stores them on the main thread. On error,
        // RxHelper.onFail gets the throwable and mCarMakes keeps its old value, so a null list
        // makes the next make click retry. mApiSubscription must exist before this call, which
        // setupApiSubscription ensures.
        Disposable subscription = Constants.BUSINESS_DELEGATE.getCarsBI().getCarMakes()
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(list -> cancelLoadingProgressDialog())
                .doOnError(e -> cancelLoadingProgressDialog())
                .subscribe(list -> mCarMakes = list, RxHelper.onFail(mActivity));
        mApiSubscription.add(subscription);
    }

    public void getCities() {
        // Fetches cities, turns the list into a stream of City items, maps each to its name and
        // collects the names into mCities. The first observeOn makes the dialog-cancel callbacks
        // run on the main thread. A zero delaySubscription still moves the subscription onto
        // RxJava's computation scheduler, so the request starts off the calling thread.
        Disposable subscription = Constants.BUSINESS_DELEGATE.getControllersBI().getCities()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(list -> cancelLoadingProgressDialog())
                .doOnError(e -> cancelLoadingProgressDialog())
                .toObservable().flatMap(RxHelper.from())
                .map(City::getName)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .delaySubscription(0, TimeUnit.MILLISECONDS)
                .subscribe(list -> mCities = list, RxHelper.onFail(mActivity));
        mApiSubscription.add(subscription);
    }

    public boolean isValid() {
        // Clears earlier errors, then checks the fields in a fixed order and reports only the
        // first failure. A picker counts as empty while its text still equals its placeholder
        // string. The plate must be exactly 9 characters as returned by the plate view.
        mActivity.removeError(txtPictureCar, btnCarMake, btnCarModel, btnColor, btnYear, btnCity, btnController, txtOther);
        lblError.setText("");
        if (!hasBitmap && mBitmapPictureCar == null) {
            mActivity.setErrorMessage(txtPictureCar, lblError, R.string.alert_input_car_picture);
            return false;
        } else if (getString(R.string.car_make).equals(getCarMake())) {
            mActivity.setErrorMessage(btnCarMake, lblError, R.string.alert_input_car_make);
            return false;
        } else if (getString(R.string.car_model).equals(getCarModel())) {
            mActivity.setErrorMessage(btnCarModel, lblError, R.string.alert_input_car_model);
            return false;
        } else if (getString(R.string.year).equals(getYearString())) {
            mActivity.setErrorMessage(btnYear, lblError, R.string.alert_input_year);
            return false;
        } else if (getString(R.string.color).equals(getColor())) {
            mActivity.setErrorMessage(btnColor, lblError, R.string.alert_input_color);
            return false;
        } else if (getString(R.string.car_type).equals(getCarType())) {
            mActivity.setErrorMessage(btnCarType, lblError, R.string.alert_input_car_type);
            return false;
        } else if (getPlate().length() != 9) {
            mActivity.setErrorMessage(plateView, lblError, R.string.alert_input_min_plate_length);
            return false;
        } else if (getString(R.string.city).equals(btnCity.getText())){
            mActivity.setErrorMessage(btnCity, lblError, R.string.alert_input_city);
            return false;
        } else if (getString(R.string.controller).equals(getController())) {
            mActivity.setErrorMessage(btnController, lblError, R.string.alert_input_controller);
            return false;
        } else if (txtOther.getVisibility() == View.VISIBLE && getOther().length() == 0) {
            mActivity.setErrorMessage(txtOther, lblError, R.string.alert_input_other_controller);
            return false;
        } else if (txtOther.getVisibility() == View.VISIBLE && getOther().length() < 5) {
            mActivity.setErrorMessage(txtOther, lblError, R.string.alert_input_min_controller_length);
            return false;
        }
        return true;
    }

    private void showCarMakeDialog() {
        // When makes are not loaded yet, a click only retries the load and shows no dialog, so the
        // user has to click again.
        if (mCarMakes != null) {
            String[] adapter = mCarMakes.toArray(new String[mCarMakes.size()]);
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.car_make, adapter)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(pos -> {
                        showProgressMenuItem(true);
                        // Picking the make already shown reuses its loaded models. Any other pick
                        // sets the make text and fetches that make's models through getCarModels,
                        // with the progress item visible until the list arrives.
                        if (mCarModels != null && btnCarMake.getText().toString().equalsIgnoreCase(adapter[pos])) {
                            return Observable.just(mCarModels);
                        } else {
                            btnCarMake.setText(adapter[pos]);
                            return getCarModels(adapter[pos]).observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(disposable -> {
                                        // Cleared when the fetch subscribes, so the model dialog
                                        // cannot open with the previous make's models while
                                        // loading. The model button also goes back to its
                                        // placeholder.
                                        mCarModels = null;
                                        btnCarModel.setText(R.string.car_model);
                                    });
                        }
                    }).subscribe(list -> {
                        showProgressMenuItem(false);
                        mActivity.removeError(btnCarMake, btnCarModel);
                    }, RxHelper.onFail(mActivity));
        } else {
            getCarMakers();
        }
    }

    private void showCarModelDialog() {
        mActivity.hideKeyboard();
        // Models exist only after a make was chosen and its fetch returned a non-empty list;
        // otherwise the make button is marked with an error instead.
        if (mCarModels != null) {
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.car_model,
                    new ArrayAdapter<Car>(mActivity, R.layout.row_simple_text, mCarModels) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Each row shows the Car's model name, and the chosen position indexes
                            // the same mCarModels list.
                            final TextView child = (TextView) super.getView(position, convertView, parent);
                            child.setText(mCarModels.get(position).getModel());
                            Functions.overrideFonts(child, mActivity.getAppContext().getFont());
                            return child;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pos -> {
                        mCurrentCarModel.set(mCarModels.get(pos));
                        btnCarModel.setText(mCurrentCarModel.get().getModel());
                        mActivity.removeError(btnCarModel);
                    }, RxHelper.onFail(mActivity));
        } else {
            mActivity.setErrorMessage(btnCarMake, R.string.alert_input_car_make);
        }
    }

    private void showCarColorDialog() {
        mActivity.hideKeyboard();
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Positions index the sorted colors array, which is the same array the dialog shows.
        mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.color, colors)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pos -> {
                    btnColor.setText(colors[pos]);
                    mActivity.removeError(btnColor);
                }, RxHelper.onFail(mActivity));
    }

    private void showCarTypeDialog() {
        mActivity.hideKeyboard();
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.car_type, carTypes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pos -> {
                    btnCarType.setText(carTypes[pos]);
                    mActivity.removeError(btnCarType);
                }, RxHelper.onFail(mActivity));
    }

    /**
     * show car year
     */
    private void showCarYearDialog() {
        mActivity.hideKeyboard();
        // The year list is rebuilt from Functions.getCarYears every time the dialog opens.
        String[] carYears = Functions.getCarYears(mActivity);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.year, carYears)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(pos -> {
                    btnYear.setText(carYears[pos]);
                    mActivity.removeError(btnYear);
                }, RxHelper.onFail(mActivity));
    }

    private void showCities() {
        mActivity.hideKeyboard();
        // Mirrors the make dialog: a missing or empty city list only triggers a reload. Picking
        // the city already shown reuses its controllers; any other city refetches controllers and
        // resets the controller button to its placeholder.
        if (mCities != null && !mCities.isEmpty()) {
            String[] adapter = mCities.toArray(new String[mCities.size()]);
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.city, adapter)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMap(pos -> {
                        showProgressMenuItem(true);
                        // String.valueOf turns the button's CharSequence into a String for the
                        // comparison.
                        if (mControllers != null && adapter[pos].equalsIgnoreCase(String.valueOf(btnCity.getText()))) {
                            return Observable.just(mControllers);
                        } else {
                            btnCity.setText(adapter[pos]);
                            return getControllers(adapter[pos]).observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(disposable -> {
                                        mControllers = null;
                                        btnController.setText(R.string.controller);
                                    });
                        }
                    }).subscribe(list -> {
                        showProgressMenuItem(false);
                        mActivity.removeError(btnCity);
                    }, RxHelper.onFail(mActivity));
        } else {
            getCities();
        }
    }

    private void showControllerDialog() {
        mActivity.hideKeyboard();
        // Controllers exist only after a city was chosen and its fetch returned a non-empty list;
        // otherwise the city field is flagged.
        if (mControllers != null) {
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.controller,
                    new ArrayAdapter<ControllerInfo>(mActivity, R.layout.row_simple_text, mControllers) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            final TextView child = (TextView) super.getView(position, convertView, parent);
                            child.setText(mControllers.get(position).getName());
                            return child;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(pos -> {
                        // Without a stored profile controller, or when the same controller is
                        // picked again, the pick passes through. Any other pick needs
                        // confirmation, and declining gives an empty stream, so the subscriber
                        // never runs and the current selection stays.
                        if (mProfileController.get() == null || mControllers.get(pos).equals(mProfileController.get())) {
                            return Observable.just(pos);
                        }
                        return DialogHelper.showConfirmDialog(
                                mActivity,
                                R.string.dlg_msg_profile_change_controller,
                                R.string.okay,
                                R.string.dlg_title_profile_confirm_modification
                        ).subscribeOn(AndroidSchedulers.mainThread())
                                .flatMap(result -> {
                                    if (result) {
                                        return Observable.just(pos);
                                    }
                                    return Observable.empty();
                                });
                    })
                    .subscribe(pos -> {
                        mCurrentController.set(mControllers.get(pos));
                        btnController.setText(mCurrentController.get().getName());
                        mActivity.removeError(btnController);
                        // Picking an entry whose name equals the controller placeholder text
                        // reveals the free-text field, which isValid then requires. txtOther is
                        // hidden with INVISIBLE and tilOther with GONE, and isValid looks only at
                        // txtOther's visibility.
                        txtOther.setVisibility(getString(R.string.controller).equals(mCurrentController.get().getName()) ? View.VISIBLE : View.INVISIBLE);
                        tilOther.setVisibility(getString(R.string.controller).equals(mCurrentController.get().getName()) ? View.VISIBLE : View.GONE);
                    }, RxHelper.onFail(mActivity));
        } else {
            mActivity.setErrorMessage(btnCity, lblError, R.string.alert_input_city);
            mActivity.removeError(btnController);
        }
    }

    public Observable<List<Car>> getCarModels(String make) {
        // The list is stored in doOnSuccess, so it happens only when the returned stream is
        // subscribed and succeeds. An empty result is stored as null, which keeps the model dialog
        // closed.
        return Constants.BUSINESS_DELEGATE.getCarsBI().getCarModels(make)
                .doOnSuccess(list -> mCarModels = list.isEmpty() ? null : list)
                .toObservable();
    }

    public Observable<List<ControllerInfo>> getControllers(String city) {
        // Fetches controllers for the city with a null first argument. As with models, an empty
        // result is stored as null, so the controller dialog stays closed.
        return Constants.BUSINESS_DELEGATE.getControllersBI().getAll(null, city)
                .doOnSuccess(it -> {
                    if (!it.isEmpty()) {
                        mControllers = it;
                    } else {
                        mControllers = null;
                    }
                }).toObservable();
    }

    public void setBitmapNotNull() {
        // Lets the caller mark that a picture already exists, so isValid accepts the form even
        // though no bitmap is held here.
        hasBitmap = true;
    }

    public boolean hasNewPicture() {
        return hasNewPicture;
    }

    public void blockTaxiLineField(boolean block) {
        // Blocking disables only the controller picker; every other field stays usable.
        btnController.setEnabled(!block);
    }

    @Override
    public void showCapturePicture() {
        // The sheet closes before the camera launches, and the result comes back through
        // onActivityResult with PICTURE_CAR_CAPTURE_REQUEST.
        bsdFragment.dismiss();
        Functions.capturePicture(getActivity(), Constants.PICTURE_CAR_CAPTURE_REQUEST);
    }

    @Override
    public void pickGalleryPicture() {
        bsdFragment.dismiss();

        // On API 16 and above, the gallery opens only after checkPermission completes for
        // READ_EXTERNAL_STORAGE, and failures go to RxHelper.onFail. Older versions open the
        // gallery directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionDisposable = checkPermission(mActivity, R.string.permission_gallery, false,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(() -> Functions.pickGalleryPicture(getActivity(), Constants.PICTURE_CAR_GALLERY_REQUEST),
                            RxHelper.onFail(mActivity));
        } else {
            Functions.pickGalleryPicture(getActivity(), Constants.PICTURE_CAR_GALLERY_REQUEST);
        }
    }
}
