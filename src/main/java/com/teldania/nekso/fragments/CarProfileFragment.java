/*
 * A form fragment for editing a car profile: a picture from the camera or gallery, make and model,
 * colour, year, city and controller, plate, controller code, and an extra text field shown for one
 * particular controller. onActivityCreated registers the fragment with its activity, builds the
 * sorted colour names and calls setupApiSubscription, which prefetches the makes and cities and
 * prepares the photo bottom sheet. Picker dialogs are Rx chains in mDialogSubscription; only one
 * is kept at a time, and it is cancelled on pause. API loads live in mApiSubscription until
 * onDestroy. Choosing a make loads its models, and choosing a city loads its controllers. The
 * activity reads the results back through the getters after isValid passes.
 */
package com.teldania.nekso.fragments;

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

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.business.IBottonSheetsPicture;
import com.teldania.nekso.models.Car;
import com.teldania.nekso.models.City;
import com.teldania.nekso.models.ControllerInfo;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.CarColor;
import com.teldania.nekso.views.ICarProfileActivity;
import com.teldania.nekso.views.ICollapsableMenuItem;
import com.teldania.nekso.views.IMainAction;
import com.teldania.nekso.views.IProgressMenuItem;
import com.teldania.nekso.views.TaxiPlateView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CarProfileFragment extends DefaultFragment implements View.OnClickListener, IProgressMenuItem, ICollapsableMenuItem, IBottonSheetsPicture {
    /**
     * Bundle keys for the two values onSaveInstanceState stores and onActivityCreated restores.
     */
    private static final String BITMAP_PICTURE_CAR_STORAGE_KEY = "com.teldania.nekso.BITMAP_PICTURE_CAR";
    private static final String HAS_NEW_PICTURE_STORAGE_KEY = "com.teldania.nekso.HAS_NEW_PICTURE";

    @Bind(R.id.mapView)
    public ImageView imgPictureCar;

    /**
     * The car picture from the camera, the gallery or restored state. It stays null until one of
     * those arrives.
     */
    private Bitmap mBitmapPictureCar;

    @Bind(R.id.progressCounter)
    protected TextView txtPictureCar;

    @Bind(R.id.btnController)
    protected TextView btnCarMake;

    @Bind(R.id.tilOther)
    protected TextView btnCarModel;

    @Bind(R.id.txtOther)
    protected TextView btnColor;

    @Bind(R.id.fabSaveCarProfile)
    protected TextView btnYear;

    @Bind(R.id.lblCost1)
    protected TextView txtTaxiCode;

    @Bind(R.id.tv_current_credit)
    protected TaxiPlateView plateView;

    @Bind(R.id.tv_payable_price)
    protected TextView btnCity;

    @Bind(R.id.lblMin)
    protected TextView btnController;

    @Bind(R.id.lblMax)
    protected EditText txtOther;

    @Bind(R.id.sbCost)
    protected LinearLayout tilOther;

    @Bind(R.id.viewPhotoGallery)
    protected TextView lblError;

    /**
     * Set in onActivityCreated; the click handlers, dialogs and loads below all assume it is
     * already set.
     */
    private DefaultActivity mActivity;
    /**
     * Holds the make and city loads; setupApiSubscription replaces it and onDestroy cancels it.
     */
    private CompositeSubscription mApiSubscription;
    /**
     * The photo-source bottom sheet, created in setupApiSubscription; the picture clicks show it
     * and the capture and gallery callbacks dismiss it.
     */
    private DialogPhotoFragment bsdFragment;
    /**
     * The one live picker-dialog chain. Each show method cancels the previous chain before
     * starting its own.
     */
    private Subscription mDialogSubscription;

    /**
     * One localised name per CarColor value, sorted in onActivityCreated. After sorting, an index
     * no longer matches CarColor.values(), so getColor maps back by name.
     */
    private String[] colors = new String[CarColor.values().length];

    /**
     * mCurrentCarModel is set when a model is picked. mCurrentController is set by the controller
     * picker or by setController(ControllerInfo). mProfileController is the controller a different
     * pick is compared against before a confirmation is asked for.
     */
    private AtomicReference<Car> mCurrentCarModel = new AtomicReference<>(null);
    private AtomicReference<ControllerInfo> mCurrentController = new AtomicReference<>(null);
    private AtomicReference<ControllerInfo> mProfileController = new AtomicReference<>(null);

    /**
     * Cached lookup results. null means not loaded yet; for models and controllers it also means
     * the last request returned an empty list.
     */
    private List<String> mCarMakes;
    private List<Car> mCarModels;
    private List<String> mCities;
    private List<ControllerInfo> mControllers;

    /**
     * Found in onCreateOptionsMenu and null before then, which is why the show methods below check
     * for null.
     */
    protected MenuItem menuActionProgress;
    protected MenuItem menuActionConfirm;

    /**
     * hasBitmap lets isValid accept a picture even when mBitmapPictureCar is null. hasNewPicture
     * marks a picture taken or picked in this form and survives recreation; hasBitmap is not
     * saved.
     */
    private boolean hasBitmap;
    private boolean hasNewPicture;
    private boolean isCollapsed;


    /**
     * Only RESULT_OK is handled. 9174 is the code showCapturePicture passes to capturePicture, and
     * 9164 the code the gallery picks use. Any other code or a cancelled result goes to super
     * untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9174: {
                    // The camera branch reads the bitmap through Functions without using data,
                    // while the gallery branch decodes it from the returned intent.
                    mBitmapPictureCar =  Functions.getBitmapFromCamera();
                    imgPictureCar.setImageBitmap(mBitmapPictureCar);
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
                }
                case 9164: {
                    mBitmapPictureCar = Functions.getBitmapFromGallery(data, mActivity);
                    imgPictureCar.setImageBitmap(mBitmapPictureCar);
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs only for request code 127, walking the parallel permissions and grantResults
        // arrays. For example, with [CAMERA, READ_EXTERNAL_STORAGE] and [DENIED, GRANTED], i = 1
        // matches and the gallery opens with 9164. If the permission was denied, nothing happens.
        for (int i = 0; i < permissions.length && requestCode == 127; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permissions[i]) &&
                    grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Functions.pickGalleryPicture(this, 9164);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_profile_form, container, false);
        // Binding must come first, because the next lines use the bound views.
        ButterKnife.bind(this, view);
        // Puts the edit icon on the right of five picker views; btnCity is not among them.
        Functions.setDrawableRight((DefaultActivity) getActivity(), R.drawable.ic_edit_mode, R.color.Grey, btnCarMake, btnCarModel, btnColor, btnYear, btnController);
        // Before onCreateOptionsMenu has run, menuActionConfirm is null and this call does
        // nothing.
        showMenuItem(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the bitmap and hasNewPicture are restored. After recreation, isValid's picture
        // check passes through the restored bitmap, not through hasBitmap.
        if (savedInstanceState != null) {
            mBitmapPictureCar = savedInstanceState.getParcelable(BITMAP_PICTURE_CAR_STORAGE_KEY);
            hasNewPicture = savedInstanceState.getBoolean(HAS_NEW_PICTURE_STORAGE_KEY, hasNewPicture);
            imgPictureCar.setImageBitmap(mBitmapPictureCar);
        }
        // The host must be a DefaultActivity that also implements ICarProfileActivity, or these
        // casts throw.
        mActivity = (DefaultActivity) getActivity();
        ((ICarProfileActivity) mActivity).setCarProfileFragment(this);
        // Fills colors from CarColor.values() in declaration order, then sorts it alphabetically
        // for display.
        for (int i = 0; i < colors.length; i++) {
            colors[i] = getString(CarColor.values()[i].getResId());
        }
        Arrays.sort(colors);
        // Must run after mActivity is set, because the loads and their error handlers use it.
        setupApiSubscription();
    }

    @Override
    public void onDestroy() {
        // Views are unbound and API loads are cancelled only here, in onDestroy.
        ButterKnife.unbind(this);
        RxHelper.unsubscribeIfNotNull(mApiSubscription);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The plate font is set again on every resume.
        plateView.setTypeFace(Functions.getTypeFace("fonts/BYekan.ttf"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any open picker chain is dropped on pause, so the user has to reopen the picker after
        // returning.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bitmap is stored as a Parcelable in the bundle.
        outState.putParcelable(BITMAP_PICTURE_CAR_STORAGE_KEY, mBitmapPictureCar);
        outState.putBoolean(HAS_NEW_PICTURE_STORAGE_KEY, hasNewPicture);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // These items come from a menu inflated elsewhere under another R class. findItem returns
        // null when an item is absent, and the show methods allow for that.
        menuActionProgress = menu.findItem(com.tornevo.carpino.R.id.action_progress);
        menuActionConfirm = menu.findItem(com.tornevo.carpino.R.id.action_confirm);
        // The confirm item is shown unless isCollapsed is set.
        showMenuItem(!isCollapsed);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected = true;
        // The keyboard is hidden for every menu item, including ones passed to super.
        mActivity.hideKeyboard();

        switch (item.getItemId()) {
            case com.tornevo.carpino.R.id.action_confirm:
                // Confirm sends the same event id as a viewCamera click, so both reach the same
                // IMainAction handler in the activity; the activity must implement IMainAction.
                if (!mActivity.isDoubleClick()) {
                    ((IMainAction) mActivity).onMainEvent(R.id.viewCamera);
                }
                break;

            default:
                isSelected = super.onOptionsItemSelected(item);
                break;
        }
        return isSelected;
    }

    @Override
    @OnClick({R.id.viewCamera, R.id.mapView, R.id.txtPlate3, R.id.btnController, R.id.tilOther, R.id.txtOther, R.id.fabSaveCarProfile,
            R.id.tv_payable_price, R.id.lblMin})
    public void onClick(View v) {
        // Clicks the activity reports as double clicks are ignored. This comes on top of
        // ButterKnife's own debouncing.
        if (!mActivity.isDoubleClick()) {
            mActivity.hideKeyboard();
            switch (v.getId()) {
                case R.id.viewCamera: {
                    ((IMainAction) mActivity).onMainEvent(R.id.viewCamera);
                    break;
                }
                // Both ids open the photo bottom sheet, and any picture error on txtPictureCar is
                // cleared first. bsdFragment must already exist, so setupApiSubscription must have
                // run.
                case R.id.mapView:
                case R.id.txtPlate3: {
                    mActivity.removeError(txtPictureCar);
                    bsdFragment.show(mActivity.getSupportFragmentManager(), "BSDialog");
                    break;
                }
                // The cases use layout ids, which differ from the fields: btnController is
                // btnCarMake's view, tilOther btnCarModel's, txtOther btnColor's,
                // fabSaveCarProfile btnYear's, tv_payable_price btnCity's and lblMin
                // btnController's.
                case R.id.btnController: {
                    showCarMakeDialog();
                    break;
                }
                case R.id.tilOther: {
                    showCarModelDialog();
                    break;
                }
                case R.id.txtOther: {
                    showCarColorDialog();
                    break;
                }
                case R.id.fabSaveCarProfile: {
                    showCarYearDialog();
                    break;
                }
                case R.id.tv_payable_price: {
                    showCities();
                    break;
                }
                case R.id.lblMin: {
                    showControllerDialog();
                    break;
                }
            }
        }
    }

    /**
     * Cancels any previous loads and starts a fresh composite. The new composite must exist before
     * getCarMakers and getCities add to it. Both loads are started unforced, so no wait dialog
     * appears.
     */
    private void setupApiSubscription() {
        RxHelper.unsubscribeIfNotNull(mApiSubscription);
        mApiSubscription = new CompositeSubscription();

        getCarMakers(false);
        getCities(false);

        // A visible old sheet is dismissed before being replaced. The new sheet gets this fragment
        // as its callback, so the capture and gallery choices come back to showCapturePicture and
        // pickGalleryPicture.
        if (bsdFragment != null && bsdFragment.isVisible()) {
            bsdFragment.dismiss();
        }
        bsdFragment = DialogPhotoFragment.newInstance();
        bsdFragment.setiBottonSheetsPicture(this);
    }

    @Override
    public void showProgressMenuItem(boolean showProgress) {
        if (menuActionProgress != null) {
            menuActionProgress.setVisible(showProgress);
        }
    }

    @Override
    public void showMenuItem(boolean showMenu) {
        if (menuActionConfirm != null) {
            menuActionConfirm.setVisible(showMenu);
        }
    }

    public Bitmap getBitmapPictureCar() {
        return mBitmapPictureCar;
    }

    /**
     * Returns trimmed display text. While no make is chosen, the text is the placeholder that
     * isValid compares against hint_login_email.
     */
    @NonNull
    public String getCarMake() {
        return btnCarMake.getText().toString().trim();
    }

    public void setCarMake(String text) {
        btnCarMake.setText(text);
    }

    @NonNull
    public String getCarModel() {
        return btnCarModel.getText().toString().trim();
    }

    public void setCarModel(String text) {
        btnCarModel.setText(text);
    }

    /**
     * Maps the displayed localised name back to its CarColor code, case-insensitively. If no name
     * matches, as with the placeholder, the raw text is returned, and isValid compares that with
     * hint_login_user_name.
     */
    @NonNull
    public String getColor() {
        for (int x = 0; x < colors.length; x++) {
            if (getString(CarColor.values()[x].getResId()).equalsIgnoreCase(btnColor.getText().toString().trim())) {
                return CarColor.values()[x].getCode();
            }
        }
        return btnColor.getText().toString().trim();
    }

    public void setColor(String color) {
        btnColor.setText(CarColor.getColorName(color));
    }

    /**
     * Keeps the first four characters when the text is four or longer, strips non-digits and
     * parses the rest. "1395 (2016)" gives "1395" and then 1395, while "98" stays 98. If no digits
     * remain, Integer.valueOf throws NumberFormatException.
     */
    @NonNull
    public Integer getYear() {
        String year = btnYear.getText().toString().trim();
        if (year.length() > 3) {
            year = year.substring(0, 4);
        }
        return Integer.valueOf(Functions.removeNonDigits(year));
    }

    @NonNull
    public String getYearString() {
        String year = btnYear.getText().toString().trim();
        if (year.length() > 3) {
            year = year.substring(0, 4);
        }
        return year;
    }

    public void setYear(int year) {
        btnYear.setText(year + "");
    }

    public String getControllerCode() {
        return txtTaxiCode.getText().toString().trim();
    }

    public void setControllerCode(String controllerCode) {
        txtTaxiCode.setText(controllerCode);
    }

    @NonNull
    public String getPlate() {
        return plateView.getPlate();
    }

    public void setPlate(String text) {
        plateView.setPlate(text);
    }

    public String getController() {
        return btnController.getText().toString().trim();
    }

    /**
     * This overload sets only the selected object, and the String overload below sets only the
     * displayed text. A caller restoring a profile sets both to keep them in step.
     */
    public void setController(ControllerInfo controllerInfo) {
        mCurrentController.set(controllerInfo);
    }

    public void setController(String text) {
        btnController.setText(text);
    }

    public void setCity(String text) {
        btnCity.setText(text);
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

    /**
     * Null until a model is picked in showCarModelDialog.
     */
    public Car getCurrentCar() {
        return mCurrentCarModel.get();
    }

    public ControllerInfo getCurrentController() {
        return mCurrentController.get();
    }

    /**
     * Once this is set, picking a different controller asks for confirmation first.
     */
    public void setProfileController(ControllerInfo controllerInfo) {
        mProfileController.set(controllerInfo);
    }

    /**
     * With force, a wait dialog is shown, and the subscription it emits is cancelled when the load
     * ends through doOnUnsubscribe. Without force, the current mDialogSubscription is passed along
     * instead, so cancelling the load also cancels that chain. The subscriber only stores the
     * list, so after a forced load the user has to tap the picker again.
     */
    public void getCarMakers(boolean force) {
        mApiSubscription.add((force ? DialogHelper.showWaitDialog(mActivity, R.string.dlg_title_couponbook).subscribeOn(AndroidSchedulers.mainThread()) : Observable.just(mDialogSubscription))
                .flatMap(subscription -> Constants.BUSINESS_DELEGATE.getCarsBI().getCarMakes()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnUnsubscribe(() -> RxHelper.unsubscribeIfNotNull(subscription)))
                .subscribe(carMakes -> {
                    mCarMakes = carMakes;
                }, RxHelper.onFail(mActivity)));
    }

    /**
     * Fetches the cities and reduces them to a list of names. An unforced request subscribes 10 ms
     * late and a forced one at once; the wait dialog handling is the same as in getCarMakers.
     */
    public void getCities(boolean force) {
        mApiSubscription.add((force ? DialogHelper.showWaitDialog(mActivity, R.string.dlg_title_couponbook).subscribeOn(AndroidSchedulers.mainThread()) : Observable.just(mDialogSubscription))
                .flatMap(subscription -> Constants.BUSINESS_DELEGATE.getControllersBI().getCities()
                        .flatMap(RxHelper.from())
                        .map(City::getName)
                        .toList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .delaySubscription(force ? 0 : 10, TimeUnit.MILLISECONDS)
                        .doOnUnsubscribe(() -> RxHelper.unsubscribeIfNotNull(subscription)))
                .subscribe(cities -> {
                    mCities = cities;
                }, RxHelper.onFail(mActivity)));
    }

    /**
     * Clears all field errors, then checks the fields in a fixed order. The first failure marks
     * its field, fills lblError and returns false, so only one error shows at a time. A field
     * still showing its placeholder text counts as unfilled.
     */
    public boolean isValid() {
        mActivity.removeError(txtPictureCar, btnCarMake, btnCarModel, btnColor, btnYear, btnCity, btnController, txtOther);
        lblError.setText("");
        // The picture check passes when either hasBitmap is set or a bitmap is present.
        if (!hasBitmap && mBitmapPictureCar == null) {
            mActivity.setErrorMessage(txtPictureCar, lblError, R.string.alert_input_city);
        } else if (getString(R.string.hint_login_email).equals(getCarMake())) {
            mActivity.setErrorMessage(btnCarMake, lblError, R.string.alert_input_car_make);
        } else if (getString(R.string.hint_login_email_or_phone).equals(getCarModel())) {
            mActivity.setErrorMessage(btnCarModel, lblError, R.string.alert_input_car_model);
        } else if (getString(R.string.hint_login_user_name).equals(getColor())) {
            mActivity.setErrorMessage(btnColor, lblError, R.string.alert_input_controller);
        } else if (getString(R.string.lbl_car_model).equals(getYearString())) {
            mActivity.setErrorMessage(btnYear, lblError, R.string.application_name);
        } else if (getString(R.string.hint_passenger_rating_comments).equals(getController())) {
            mActivity.setErrorMessage(btnController, lblError, R.string.alert_input_national_code);
        } else if (txtOther.getVisibility() == View.VISIBLE && getOther().length() == 0) {
            mActivity.setErrorMessage(txtOther, lblError, R.string.alert_input_year);
        } else if (txtOther.getVisibility() == View.VISIBLE && getOther().length() < 5) {
            mActivity.setErrorMessage(txtOther, lblError, R.string.alert_input_min_password_length);
        } else {
            return true;
        }
        return false;
    }

    /**
     * When makes are not loaded yet, no dialog opens; a forced load with a wait dialog starts
     * instead.
     */
    private void showCarMakeDialog() {
        if (mCarMakes != null) {
            final String[] makes = mCarMakes.toArray(new String[mCarMakes.size()]);
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);

            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_login_email, makes)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(item -> {
                        // The progress item is shown at selection and hidden again when the models
                        // arrive.
                        showProgressMenuItem(true);
                        // Picking the make already shown, with models cached, reuses the cached
                        // models and makes no request. This check runs before the text is
                        // overwritten below.
                        if (mCarModels != null && btnCarMake.getText().toString().equalsIgnoreCase(makes[item])) {
                            return Observable.just(mCarModels);
                        }
                        btnCarMake.setText(makes[item]);
                        return getCarModels(makes[item])
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(() -> {
                                    // The cache is cleared and the model reset to its placeholder
                                    // when the request starts. A model picker opened mid-load then
                                    // shows the make error instead of the previous make's models.
                                    mCarModels = null;
                                    btnCarModel.setText(R.string.hint_login_email_or_phone);
                                });
                    })
                    .subscribe(carModels -> {
                        showProgressMenuItem(false);
                        mActivity.removeError(btnCarMake, btnCarModel);
                    }, RxHelper.onFail(mActivity));
        } else {
            getCarMakers(true);
        }
    }

    /**
     * Needs mCarModels. It is null before a make is chosen and after a make that returned no
     * models, and in both cases the make field gets an error.
     */
    private void showCarModelDialog() {
        mActivity.hideKeyboard();
        if (mCarModels != null) {
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_login_email_or_phone, new ArrayAdapter<Car>(mActivity, R.layout.row_transaction, mCarModels) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Assumes the root of row_transaction is a TextView; its text is then replaced
                    // with the car's model name.
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setText(mCarModels.get(position).getModel());
                    Functions.overrideFonts(view, mActivity.getAppContext().getFont());
                    return view;
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(item -> {
                        // Stores the picked Car as well as showing its model name, so
                        // getCurrentCar returns the full object.
                        mCurrentCarModel.set(mCarModels.get(item));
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

        mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_login_user_name, colors)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    // Shows the localised name; getColor turns it back into a code.
                    btnColor.setText(colors[item]);
                    mActivity.removeError(btnColor);
                }, RxHelper.onFail(mActivity));
    }

    private void showCarYearDialog() {
        mActivity.hideKeyboard();
        // The selector lists these strings as they are, and getYear later parses only their first
        // four characters.
        final String[] years = Functions.getCarYears(mActivity);
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.lbl_car_model, years)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    btnYear.setText(years[item]);
                    mActivity.removeError(btnYear);
                }, RxHelper.onFail(mActivity));
    }

    /**
     * Works like showCarMakeDialog, one level down: choosing a city loads its controllers. An
     * empty or missing city list triggers a forced reload instead of a dialog.
     */
    private void showCities() {
        mActivity.hideKeyboard();
        if (mCities != null && !mCities.isEmpty()) {
            final String[] cities = mCities.toArray(new String[mCities.size()]);
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);

            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_login_password, cities)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(item -> {
                        showProgressMenuItem(true);
                        // Picking the city already shown, with controllers cached, reuses them.
                        // Otherwise the city text is set, and the controller cache and text are
                        // reset when the request starts.
                        if (mControllers != null && cities[item].equalsIgnoreCase(String.valueOf(btnCity.getText()))) {
                            return Observable.just(mControllers);
                        }
                        btnCity.setText(cities[item]);
                        return getControllers(cities[item])
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(() -> {
                                    mControllers = null;
                                    btnController.setText(R.string.hint_passenger_rating_comments);
                                });
                    })
                    .subscribe(controllers -> {
                        showProgressMenuItem(false);
                        mActivity.removeError(btnCity);
                    }, RxHelper.onFail(mActivity));
        } else {
            getCities(true);
        }
    }

    /**
     * Needs controllers for the chosen city; without them the error goes on the city field.
     */
    private void showControllerDialog() {
        mActivity.hideKeyboard();
        if (mControllers != null) {
            RxHelper.unsubscribeIfNotNull(mDialogSubscription);
            mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.hint_passenger_rating_comments, new ArrayAdapter<ControllerInfo>(mActivity, R.layout.row_transaction, mControllers) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setText(mControllers.get(position).getName());
                    Functions.overrideFonts(view, mActivity.getAppContext().getFont());
                    return view;
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(item -> (mProfileController.get() != null && !mControllers.get(item).equals(mProfileController.get())) ? DialogHelper.showConfirmDialog(mActivity, R.string.dlg_msg_service_cancelled_no_show,
                            R.string.dlg_lbl_digit_three, R.string.dlg_title_user_status_register).subscribeOn(AndroidSchedulers.mainThread())
                            .doOnNext(result -> mActivity.sendGAEvent(R.string.ga_category_rate_communication, R.string.ga_label_edit_car, result ? R.string.ga_label_recover : R.string.ga_label_in_location))
                            .flatMap(result -> result ? Observable.just(item) : Observable.empty()) : Observable.just(item))
                    .subscribe(item -> {
                        mCurrentController.set(mControllers.get(item));
                        btnController.setText(mCurrentController.get().getName());
                        mActivity.removeError(btnController);

                        // The extra field shows only when the picked controller's name equals the
                        // R.string.pink text. Otherwise txtOther becomes INVISIBLE and tilOther
                        // GONE, which also makes isValid skip it.
                        txtOther.setVisibility(getString(R.string.pink).equals(mCurrentController.get().getName()) ? View.VISIBLE : View.INVISIBLE);
                        tilOther.setVisibility(!getString(R.string.pink).equals(mCurrentController.get().getName()) ? View.GONE : View.VISIBLE);
                    }, RxHelper.onFail(mActivity));
        } else {
            mActivity.setErrorMessage(btnCity, lblError, R.string.alert_input_confirm_email);
            mActivity.removeError(btnController);
        }
    }

    /**
     * The request is lazy: it runs only when the caller subscribes. As a side effect it caches the
     * result, turning an empty list into null.
     */
    public Observable<List<Car>> getCarModels(@NonNull String makerName) {
        return Constants.BUSINESS_DELEGATE.getCarsBI().getCarModels(makerName)
                .doOnNext(carModels -> mCarModels = carModels.isEmpty() ? null : carModels);
    }

    /**
     * Also lazy. It caches the city's controllers and stores null for an empty result, which makes
     * showControllerDialog report an error.
     */
    public Observable<List<ControllerInfo>> getControllers(@NonNull String cityName) {
        return Constants.BUSINESS_DELEGATE.getControllersBI().getAll(null, cityName)
                .doOnNext(controllerInfos -> {
                    if (!controllerInfos.isEmpty()) {
                        mControllers = controllerInfos;
                    } else {
                        mControllers = null;
                    }
                });
    }

    /**
     * Lets the picture check in isValid pass without a bitmap being held here.
     */
    public void setBitmapNotNull() {
        hasBitmap = true;
    }

    public boolean hasNewPicture() {
        return hasNewPicture;
    }

    /**
     * Passing true disables the controller picker view.
     */
    public void blockTaxiLineField(boolean value) {
        btnController.setEnabled(!value);
    }

    /**
     * Called from the bottom sheet. The camera result comes back to onActivityResult under 9174.
     */
    @Override
    public void showCapturePicture() {
        bsdFragment.dismiss();
        Functions.capturePicture(this, 9174);
    }

    @Override
    public void pickGalleryPicture() {
        bsdFragment.dismiss();
        // READ_EXTERNAL_STORAGE is checked at run time from JELLY_BEAN on, and the gallery opens
        // once it is granted. The subscription is added to the activity, not to this fragment.
        // Older versions open the gallery directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mActivity.addSubscription(checkPermission(mActivity, R.string.register, false, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aVoid -> Functions.pickGalleryPicture(this, 9164),
                            RxHelper.onFail(mActivity)));
        } else {
            Functions.pickGalleryPicture(this, 9164);
        }
    }
}
