/*
 * Runs a form that describes a car: picture, make, model, year, color, type, plate, city and
 * controller, most of them filled through selector dialogs. Makes and cities load in the
 * background once the host activity is attached. Picking a make fetches its models and picking a
 * city fetches its controllers, and each list is cached in a field that the next dialog needs. The
 * public getters turn shown text back into values, with codes for color and type, and isValid
 * checks the whole form. The picture comes from the camera or the gallery through a bottom sheet
 * and returns in onActivityResult; the click handlers depend on onActivityCreated having run.
 */
package com.tornevo.carpino.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.activities.DefaultActivity;
import com.tornevo.carpino.business.IBottonSheetsPicture;
import com.tornevo.carpino.models.Car;
import com.tornevo.carpino.models.ControllerInfo;
import com.tornevo.carpino.utils.DialogHelper;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;
import com.tornevo.carpino.views.CarColor;
import com.tornevo.carpino.views.ICarProfileActivity;
import com.tornevo.carpino.views.ICollapsableMenuItem;
import com.tornevo.carpino.views.IMainAction;
import com.tornevo.carpino.views.IProgressMenuItem;
import com.tornevo.carpino.views.TaxiPlateView;
import com.tornevo.carpino.views.adapters.CarType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the single click handler for all bound views and as the callback target of the picture
 * bottom sheet, and exposes the confirm and progress menu items through the menu-item interfaces.
 */
public class CarProfileFragment extends DefaultFragment implements View.OnClickListener, IProgressMenuItem, ICollapsableMenuItem, IBottonSheetsPicture {
    private static final String BITMAP_PICTURE_CAR_STORAGE_KEY = "com.tornevo.carpino.BITMAP_PICTURE_CAR";

    @Bind(R.id.imgPictureCar)
    public ImageView imgPictureCar;
    @Bind(R.id.txtPictureCar)
    protected TextView txtPictureCar;
    @Bind(R.id.btnCarMake)
    protected TextView btnCarMake;
    @Bind(R.id.btnCarModel)
    protected TextView btnCarModel;
    @Bind(R.id.btnColor)
    protected TextView btnColor;
    @Bind(R.id.btnCarType)
    protected TextView btnCarType;
    @Bind(R.id.btnYear)
    protected TextView btnYear;
    @Bind(R.id.txtTaxiCode)
    protected TextView txtTaxiCode;
    @Bind(R.id.plateView)
    protected TaxiPlateView plateView;
    @Bind(R.id.btnCity)
    protected TextView btnCity;
    @Bind(R.id.btnController)
    protected TextView btnController;
    @Bind(R.id.txtOther)
    protected EditText txtOther;
    @Bind(R.id.tilOther)
    protected LinearLayout tilOther;

    @Bind(R.id.lblError)
    protected TextView lblError;

    /**
     * Both menu items stay null until onCreateOptionsMenu runs, which is why the show methods
     * check for null.
     */
    protected MenuItem menuActionProgress;
    protected MenuItem menuActionConfirm;
    private DefaultActivity mActivity;
    /**
     * Holds the background loads of car makes and cities. It is replaced in setupApiSubscription
     * and unsubscribed in onDestroy, so getCarMakers and getCities must not run before
     * onActivityCreated.
     */
    private CompositeSubscription mApiSubscription;
    /**
     * Only one selector chain is kept: each dialog method unsubscribes the previous one before
     * storing its own, and onPause drops it.
     */
    private Subscription mDialogSubscription;
    private DialogPhotoFragment bsdFragment;
    /**
     * Filled with localized color names and then sorted, so an index here no longer matches
     * CarColor.values(); that is why getColor looks a name up in the enum instead of using a
     * position.
     */
    private String[] colors = new String[CarColor.values().length];
    /**
     * Unlike colors this stays in CarType.values() order, but getCarType still matches by name.
     */
    private String[] carTypes = new String[CarType.values().length];
    private Bitmap mBitmapPictureCar;
    /**
     * Cached lists from the server. Null means not loaded yet; for models and controllers an empty
     * result is also stored as null, so the dialogs treat it as nothing to choose from.
     */
    private List<String> mCarMakes;
    private List<Car> mCarModels;
    private List<String> mCities;
    private List<ControllerInfo> mControllers;
    private boolean isCollapsed;
    /**
     * hasBitmap marks that a picture is present even when no bitmap is held, through
     * setBitmapNotNull. hasNewPicture marks a picture chosen through the camera or the gallery in
     * this fragment.
     */
    private boolean hasBitmap;


    /**
     * The model and controller objects behind the text on the buttons. mProfileController is the
     * controller given by setProfileController; when it is set, choosing a different controller
     * asks for confirmation.
     */
    private AtomicReference<Car> mCurrentCarModel = new AtomicReference<>(null);
    private AtomicReference<ControllerInfo> mCurrentController = new AtomicReference<>(null);
    private AtomicReference<ControllerInfo> mProfileController = new AtomicReference<>(null);


    private boolean hasNewPicture;

    /**
     * Handles successful results only. 9164 is the request code passed when the gallery is opened
     * and 9174 the one passed to camera capture. The assignment inside setImageBitmap keeps the
     * bitmap for getBitmapPictureCar, and both flags mark that a picture now exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9164:
                    imgPictureCar.setImageBitmap(mBitmapPictureCar = Functions.getBitmapFromGallery(data, mActivity));
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
                case 9174:
                    imgPictureCar.setImageBitmap(mBitmapPictureCar = Functions.getBitmapFromCamera());
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the gallery only for request code 127, and only when READ_EXTERNAL_STORAGE is among
     * the results and was granted; the break stops after that first grant, so the gallery opens
     * once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (requestCode == 127) {
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Functions.pickGalleryPicture(this, 9164);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive onCreateOptionsMenu, and the confirm
        // and progress items would never be found.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_profile_form, container, false);

        ButterKnife.bind(this, view);

        // Adds the drop-down arrow to five selector buttons; btnCarType and btnCity are not in the
        // list.
        Functions.setDrawableRight((DefaultActivity) getActivity(), R.drawable.ic_drop_down, R.color.Grey,
                btnCarMake, btnCarModel, btnColor, btnYear, btnController);

        // Takes effect only when menuActionConfirm is already set, since showMenuItem ignores a
        // null item.
        showMenuItem(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every click handler and both background loads use mActivity, so it has to be set here
        // before setupApiSubscription. The host must implement ICarProfileActivity here, and
        // IMainAction when a save is raised, or these casts throw ClassCastException.
        mActivity = (DefaultActivity) getActivity();
        ((ICarProfileActivity) mActivity).setCarProfileFragment(this);

        for (int i = 0; i < colors.length; i++) {
            colors[i] = getString(CarColor.values()[i].getResId());
        }
        Arrays.sort(colors);

        for (int i = 0; i < carTypes.length; i++) {
            carTypes[i] = getString(CarType.values()[i].getResId());
        }
        setupApiSubscription();
    }

    @Override
    public void onDestroy() {
        // Clears the view fields, then cancels pending make and city loads so that their results
        // are not stored into a destroyed fragment.
        ButterKnife.unbind(this);

        RxHelper.unsubscribeIfNotNull(mApiSubscription);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        plateView.setTypeFace(Functions.getTypeFace("fonts/BYekan.ttf"));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops any open selector chain, so a choice or server reply that arrives after pausing is
        // not applied to the form.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menuActionProgress = menu.findItem(R.id.action_progress);
        menuActionConfirm = menu.findItem(R.id.action_confirm);
        // isCollapsed decides whether confirm is shown once the items are found.
        showMenuItem(!isCollapsed);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mActivity.hideKeyboard();
        switch (item.getItemId()) {
            case R.id.action_confirm:
                // The toolbar confirm raises the same save event as the floating button, guarded
                // by the activity's double-click check.
                if (!mActivity.isDoubleClick())
                    ((IMainAction) mActivity).onMainEvent(R.id.fabSaveCarProfile);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick({R.id.imgPictureCar, R.id.btnCarMake, R.id.btnCarModel, R.id.btnColor, R.id.btnYear, R.id.btnCarType, R.id.btnCity, R.id.btnController, R.id.fabSaveCarProfile, R.id.viewPictureCar})
    @Override
    public void onClick(View view) {
        // Every branch runs only when the activity does not report a double click, and only after
        // the keyboard is hidden.
        if (!mActivity.isDoubleClick()) {
            mActivity.hideKeyboard();
            switch (view.getId()) {
                // Both picture views clear the picture error and open the camera-or-gallery bottom
                // sheet created in setupApiSubscription; a click before onActivityCreated would
                // find bsdFragment null.
                case R.id.viewPictureCar:
                case R.id.imgPictureCar:
                    mActivity.removeError(txtPictureCar);
                    bsdFragment.show(mActivity.getSupportFragmentManager(), "BSDialog");
                    break;
                case R.id.btnCarMake:
                    showCarMakeDialog();
                    break;
                case R.id.btnCarModel:
                    showCarModelDialog();
                    break;
                case R.id.btnColor:
                    showCarColorDialog();
                    break;
                case R.id.btnYear:
                    showCarYearDialog();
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
                case R.id.fabSaveCarProfile:
                    ((IMainAction) mActivity).onMainEvent(R.id.fabSaveCarProfile);
                    break;
            }
        }
    }

    /**
     * Starts from a fresh CompositeSubscription, then fires silent loads of makes and cities whose
     * results fill mCarMakes and mCities. The bottom sheet is rebuilt on each call, after any
     * visible older one is dismissed, and this fragment is registered for its camera and gallery
     * callbacks.
     */
    private void setupApiSubscription() {
        RxHelper.unsubscribeIfNotNull(mApiSubscription);

        mApiSubscription = new CompositeSubscription();
        getCarMakers(false);
        getCities(false);

        if (bsdFragment != null && bsdFragment.isVisible())
            bsdFragment.dismiss();

        bsdFragment = DialogPhotoFragment.newInstance();
        bsdFragment.setiBottonSheetsPicture(this);
    }

    @Override
    public void showProgressMenuItem(boolean show) {
        if (menuActionProgress != null)
            menuActionProgress.setVisible(show);
    }

    @Override
    public void showMenuItem(boolean show) {
        if (menuActionConfirm != null)
            menuActionConfirm.setVisible(show);
    }

    public Bitmap getBitmapPictureCar() {
        return mBitmapPictureCar;
    }

    @NonNull
    public String getCarMake() {
        return btnCarMake.getText().toString().trim();
    }

    public void setCarMake(String make) {
        btnCarMake.setText(make);
    }

    @NonNull
    public String getCarModel() {
        return btnCarModel.getText().toString().trim();
    }

    public void setCarModel(String model) {
        btnCarModel.setText(model);
    }

    /**
     * Returns the code of the CarColor whose localized name equals the button text, ignoring case.
     * When nothing matches, as with the untouched hint, the trimmed text itself comes back, and
     * that is what isValid compares with the color hint.
     */
    @NonNull
    public String getColor() {
        for (int i = 0; i < colors.length; i++) {
            if (getString(CarColor.values()[i].getResId()).equalsIgnoreCase(btnColor.getText().toString().trim()))
                return CarColor.values()[i].getCode();
        }
        return btnColor.getText().toString().trim();
    }

    public void setColor(String color) {
        btnColor.setText(CarColor.getColorName(color));
    }

    @NonNull
    public String getCarType() {
        for (int i = 0; i < carTypes.length; i++) {
            if (getString(CarType.values()[i].getResId()).equalsIgnoreCase(btnCarType.getText().toString().trim()))
                return CarType.values()[i].getCode();
        }
        return btnCarType.getText().toString().trim();
    }

    public void setCarType(String carType) {
        btnCarType.setText(CarType.getCarType(carType));
    }

    @NonNull
    public Integer getYear() {
        // Text of four or more characters is cut to its first four, so a label such as "1998
        // model" becomes "1998" before non-digits are removed and the rest is parsed.
        String year = btnYear.getText().toString().trim();
        if (year.length() > 3)
            year = year.substring(0, 4);

        return Integer.valueOf(Functions.removeNonDigits(year));
    }

    @NonNull
    public String getYearString() {
        // The same first-four-characters cut as getYear but without parsing, so isValid can
        // compare the result with the year hint.
        String year = btnYear.getText().toString().trim();
        if (year.length() > 3)
            year = year.substring(0, 4);

        return year;
    }

    public void setYear(int year) {
        btnYear.setText(year + "");
    }

    public String getControllerCode() {
        return txtTaxiCode.getText().toString().trim();
    }

    public void setControllerCode(String code) {
        txtTaxiCode.setText(code);
    }

    @NonNull
    public String getPlate() {
        return plateView.getPlate();
    }

    public void setPlate(String plate) {
        plateView.setPlate(plate);
    }

    public String getController() {
        return btnController.getText().toString().trim();
    }

    /**
     * Stores only the object. The button text is set separately by setController(String), and
     * neither overload updates the other.
     */
    public void setController(ControllerInfo controllerInfo) {
        mCurrentController.set(controllerInfo);
    }

    public void setController(String controller) {
        btnController.setText(controller);
    }

    public void setCity(String city) {
        btnCity.setText(city);
    }

    public boolean isHasNewPicture() {
        return hasNewPicture;
    }

    public void setHasNewPicture(boolean hasNewPicture) {
        this.hasNewPicture = hasNewPicture;
    }

    @NonNull
    public String getOther() {
        return txtOther.getText().toString().trim();
    }

    public Car getCurrentCar() {
        return mCurrentCarModel.get();
    }

    public ControllerInfo getCurrentController() {
        return mCurrentController.get();
    }

    public void setProfileController(ControllerInfo controllerInfo) {
        mProfileController.set(controllerInfo);
    }

    /**
     * Loads car makes into mCarMakes. With wait, a wait dialog is shown first and its subscription
     * is handed into flatMap, where doOnUnsubscribe releases it when the load is unsubscribed.
     * Without wait, the current mDialogSubscription is passed through in its place. The result
     * only fills the cache and does not open the selector, so the user has to tap again.
     */
    public void getCarMakers(boolean wait) {
        mApiSubscription.add(
                (wait ? DialogHelper.showWaitDialog(mActivity, R.string.dlg_msg_wait)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        : Observable.just(mDialogSubscription))
                        .flatMap(subscription ->
                                Constants.BUSINESS_DELEGATE.getCarsBI().getCarMakes()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnUnsubscribe(() -> RxHelper.unsubscribeIfNotNull(subscription))
                        )
                        .subscribe(cars -> mCarMakes = cars, RxHelper.onFail(mActivity))
        );
    }

    /**
     * Loads the city list into mCities, flattening it and keeping only each city's name. It works
     * like getCarMakers otherwise, except that without wait the request starts 10 ms later.
     */
    public void getCities(boolean wait) {
        mApiSubscription.add(
                (wait ? DialogHelper.showWaitDialog(mActivity, R.string.dlg_msg_wait)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        : Observable.just(mDialogSubscription))
                        .flatMap(subscription ->
                                Constants.BUSINESS_DELEGATE.getControllersBI().getCities()
                                        .flatMap(RxHelper.from())
                                        .map(city -> city.getName())
                                        .toList()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .delaySubscription(!wait ? 10l : 0l, TimeUnit.MILLISECONDS)
                                        .doOnUnsubscribe(() -> RxHelper.unsubscribeIfNotNull(subscription))
                        )
                        .subscribe(cities -> mCities = cities, RxHelper.onFail(mActivity))
        );
    }

    /**
     * Clears old errors and the error label, then checks the fields in a fixed order and stops at
     * the first failure, which gets the error mark and message, so each call reports only one
     * problem. A field still showing its hint counts as empty, and the plate must be exactly 9
     * characters long. The free-text controller is checked only while it is visible, first for
     * being empty and then for being shorter than 5 characters.
     */
    public boolean isValid() {
        mActivity.removeError(txtPictureCar, btnCarMake, btnCarModel, btnColor, btnYear, btnCity, btnController, txtOther);
        lblError.setText("");

        // Passes when a bitmap is held or setBitmapNotNull was called.
        if (!hasBitmap && mBitmapPictureCar == null)
            mActivity.setErrorMessage(txtPictureCar, lblError, R.string.alert_input_car_picture);
        else if (getString(R.string.hint_car_make).equals(getCarMake()))
            mActivity.setErrorMessage(btnCarMake, lblError, R.string.alert_input_car_make);
        else if (getString(R.string.hint_car_model).equals(getCarModel()))
            mActivity.setErrorMessage(btnCarModel, lblError, R.string.alert_input_car_model);
        else if (getString(R.string.hint_year).equals(getYearString()))
            mActivity.setErrorMessage(btnYear, lblError, R.string.alert_input_year);
        else if (getString(R.string.hint_color).equals(getColor()))
            mActivity.setErrorMessage(btnColor, lblError, R.string.alert_input_color);
        else if (getString(R.string.hint_car_type).equals(getCarType()))
            mActivity.setErrorMessage(btnCarType, lblError, R.string.alert_input_car_type);
        else if (getPlate().length() != 9)
            mActivity.setErrorMessage(plateView, lblError, R.string.alert_input_min_plate_length);
        else if (getString(R.string.hint_city).equals(btnCity.getText()))
            mActivity.setErrorMessage(btnCity, lblError, R.string.alert_input_city);
        else if (getString(R.string.hint_controller).equals(getController()))
            mActivity.setErrorMessage(btnController, lblError, R.string.alert_input_controller);
        else if (txtOther.getVisibility() == View.VISIBLE && getOther().length() == 0)
            mActivity.setErrorMessage(txtOther, lblError, R.string.alert_input_other_controller);
        else if (txtOther.getVisibility() == View.VISIBLE && getOther().length() < 5)
            mActivity.setErrorMessage(txtOther, lblError, R.string.alert_input_min_controller_length);
        else return true;

        return false;
    }

    /**
     * Without cached makes it only starts a load behind a wait dialog. If models are cached and
     * the same make is picked again, they are reused. Otherwise the make is shown and its models
     * are fetched, and doOnSubscribe first clears the model cache and resets the model button to
     * its hint, so the button no longer shows a model of the old make. The progress item shows
     * during the fetch and is hidden when the models arrive.
     */
    private void showCarMakeDialog() {
        if (null != mCarMakes) {
            final String[] makes = mCarMakes.toArray(new String[mCarMakes.size()]);
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_car_make, makes)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(which -> {
                        showProgressMenuItem(true);
                        if (mCarModels != null && btnCarMake.getText().toString().equalsIgnoreCase(makes[which])) {
                            return Observable.just(mCarModels);
                        } else {
                            btnCarMake.setText(makes[which]);
                            return getCarModels(makes[which])
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(() -> {
                                        mCarModels = null;
                                        btnCarModel.setText(R.string.hint_car_model);
                                    });
                        }
                    })
                    .subscribe(cars -> {
                        showProgressMenuItem(false);
                        mActivity.removeError(btnCarMake, btnCarModel);
                    }, RxHelper.onFail(mActivity));
        } else
            getCarMakers(true);
    }

    /**
     * Needs the models of a chosen make; without them it marks the make button instead. Each row
     * shows a Car's model name in the app font, and the chosen Car is kept in mCurrentCarModel for
     * getCurrentCar.
     */
    private void showCarModelDialog() {
        mActivity.hideKeyboard();

        if (null != mCarModels) {
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_car_model,
                    new ArrayAdapter<Car>(mActivity, R.layout.row_simple_text, mCarModels) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            TextView textView = (TextView) super.getView(position, convertView, parent);
                            textView.setText(mCarModels.get(position).getModel());
                            Functions.overrideFonts(textView, mActivity.getAppContext().getFont());

                            return textView;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(which -> {
                        mCurrentCarModel.set(mCarModels.get(which));
                        btnCarModel.setText(mCurrentCarModel.get().getModel());
                        mActivity.removeError(btnCarModel);
                    }, RxHelper.onFail(mActivity));
        } else
            mActivity.setErrorMessage(btnCarMake, R.string.alert_input_car_make);
    }

    private void showCarColorDialog() {
        mActivity.hideKeyboard();
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_color, colors)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(which -> {
                    // The button shows the localized name; getColor converts it back to a code.
                    btnColor.setText(colors[which]);
                    mActivity.removeError(btnColor);
                }, RxHelper.onFail(mActivity));
    }

    private void showCarTypeDialog() {
        mActivity.hideKeyboard();
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_car_type, carTypes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(which -> {
                    // Shows the localized type name, which getCarType later maps back to its code.
                    btnCarType.setText(carTypes[which]);
                    mActivity.removeError(btnCarType);
                }, RxHelper.onFail(mActivity));
    }

    private void showCarYearDialog() {
        mActivity.hideKeyboard();
        // The year list comes from Functions.getCarYears and is fetched again each time the dialog
        // opens.
        final String[] years = Functions.getCarYears(mActivity);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_year, years)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(which -> {
                    btnYear.setText(years[which]);
                    mActivity.removeError(btnYear);
                }, RxHelper.onFail(mActivity));
    }

    /**
     * Mirrors showCarMakeDialog for cities. An empty or missing list starts a wait-dialog load.
     * Picking the city already shown while controllers are cached reuses them; any other city
     * resets the controller cache and button before its controllers are fetched.
     */
    private void showCities() {
        mActivity.hideKeyboard();
        if (null != mCities && !mCities.isEmpty()) {
            final String[] cities = mCities.toArray(new String[mCities.size()]);
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_city, cities)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(which -> {
                        showProgressMenuItem(true);
                        if (mControllers != null && cities[which].equalsIgnoreCase(String.valueOf(btnCity.getText()))) {
                            return Observable.just(mControllers);
                        } else {
                            btnCity.setText(cities[which]);
                            return getControllers(cities[which])
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(() -> {
                                        mControllers = null;
                                        btnController.setText(R.string.hint_controller);
                                    });
                        }
                    })
                    .subscribe(controllers -> {
                        showProgressMenuItem(false);
                        mActivity.removeError(btnCity);
                    }, RxHelper.onFail(mActivity));
        } else
            getCities(true);
    }

    /**
     * Needs the controllers of a chosen city; without them it marks the city as missing. When the
     * profile already has a controller and a different one is picked, a confirmation is asked.
     * Declining yields an empty stream, so the subscriber never runs and the selection stays
     * unchanged.
     */
    private void showControllerDialog() {
        mActivity.hideKeyboard();
        if (null != mControllers) {
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_controller,
                    new ArrayAdapter<ControllerInfo>(mActivity, R.layout.row_simple_text, mControllers) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            TextView textView = (TextView) super.getView(position, convertView, parent);
                            textView.setText(mControllers.get(position).getName());
                            Functions.overrideFonts(textView, mActivity.getAppContext().getFont());

                            return textView;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(which -> {
                        if (mProfileController.get() != null && !mControllers.get(which).equals(mProfileController.get()))
                            return DialogHelper.showConfirmDialog(mActivity, R.string.dlg_msg_profile_change_controller, R.string.dlg_btn_ok, R.string.dlg_title_profile_confirm_modification)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .flatMap(result -> {
                                        if (result)
                                            return Observable.just(which);
                                        else
                                            return Observable.empty();
                                    });
                        else
                            return Observable.just(which);
                    })
                    .subscribe(which -> {
                        mCurrentController.set(mControllers.get(which));
                        btnController.setText(mCurrentController.get().getName());
                        mActivity.removeError(btnController);
                        // The free-text field is shown only when the chosen name equals the
                        // other_controller string; otherwise txtOther is set INVISIBLE and
                        // tilOther GONE. isValid checks the text only while txtOther is VISIBLE.
                        txtOther.setVisibility(getString(R.string.other_controller).equals(mCurrentController.get().getName()) ? View.VISIBLE : View.INVISIBLE);
                        tilOther.setVisibility(!getString(R.string.other_controller).equals(mCurrentController.get().getName()) ? View.GONE : View.VISIBLE);
                    }, RxHelper.onFail(mActivity));
        } else {
            mActivity.setErrorMessage(btnCity, lblError, R.string.alert_input_city);
            mActivity.removeError(btnController);
        }
    }

    /**
     * The request runs only when subscribed. Each emitted list replaces mCarModels, and an empty
     * list is stored as null, so showCarModelDialog refuses to open.
     */
    public Observable<List<Car>> getCarModels(@NonNull String make) {
        return Constants.BUSINESS_DELEGATE.getCarsBI().getCarModels(make)
                .doOnNext(cars -> {
                    mCarModels = cars.isEmpty() ? null : cars;
                });
    }

    /**
     * Same caching rule as getCarModels, for the controllers of the given city; the first argument
     * to getAll is always null here.
     */
    public Observable<List<ControllerInfo>> getControllers(@NonNull String city) {
        return Constants.BUSINESS_DELEGATE.getControllersBI().getAll(null, city)
                .doOnNext(controllers -> {
                    if (!controllers.isEmpty())
                        mControllers = controllers;
                    else
                        mControllers = null;
                });
    }

    /**
     * Lets isValid pass the picture check although mBitmapPictureCar is null.
     */
    public void setBitmapNotNull() {
        this.hasBitmap = true;
    }

    public boolean hasNewPicture() {
        return hasNewPicture;
    }

    /**
     * Blocking disables only the controller button; the city button stays usable.
     */
    public void blockTaxiLineField(boolean block) {
        btnController.setEnabled(!block);
    }

    /**
     * Closes the bottom sheet and starts capture with request code 9174, which onActivityResult
     * handles.
     */
    @Override
    public void showCapturePicture() {
        bsdFragment.dismiss();
        Functions.capturePicture(this, 9174);
    }

    /**
     * From API 16 on, the gallery opens only after the READ_EXTERNAL_STORAGE check emits, and the
     * activity holds that subscription; older versions open the gallery directly. Failures of the
     * check go to RxHelper.onFail.
     */
    @Override
    public void pickGalleryPicture() {
        bsdFragment.dismiss();
        if (Build.VERSION.SDK_INT >= 16)
            mActivity.addSubscription(
                    checkPermission(mActivity, R.string.permission_gallery, false, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(v -> Functions.pickGalleryPicture(this, 9164),
                                    RxHelper.onFail(mActivity)));
        else
            Functions.pickGalleryPicture(this, 9164);

    }
}
