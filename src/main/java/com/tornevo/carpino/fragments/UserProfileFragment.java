/*
 * Collects a user's profile for sign-up or update: first and last name, email, phone with country
 * code, national code, referral code and a picture. On each resume it subscribes to text-change
 * streams that color fields by validity and, for valid email, phone or national code, ask
 * UserService whether the value already exists, recording each answer in a DuplicateCheckState
 * field. The host activity reads values through the getters and calls isValid, which reports the
 * first failing rule through the activity's error display. The picture comes from a bottom-sheet
 * dialog offering camera or gallery, and the chosen image arrives in onActivityResult.
 */
package com.tornevo.carpino.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding3.widget.RxTextView;
import com.jakewharton.rxbinding3.widget.TextViewTextChangeEvent;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.RestClient.Services.UserService;
import com.tornevo.carpino.business.IBottonSheetsPicture;
import com.tornevo.carpino.repository.LocalModel.ReferenceInfo;
import com.tornevo.carpino.tools.DialogHelper;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.ui.activities.DefaultActivity;
import com.tornevo.carpino.views.ICollapsableMenuItem;
import com.tornevo.carpino.views.IMainAction;
import com.tornevo.carpino.views.IUserProfileActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as click listener for the bound views, as a collapsable menu item through showMenuItem, and
 * as the callback target of DialogPhotoFragment for camera or gallery choice.
 */
public class UserProfileFragment extends DefaultFragment implements View.OnClickListener, ICollapsableMenuItem, IBottonSheetsPicture {

    private static final String TAG = "UserProfileFragment";
    @BindView(R.id.txtFirstName)
    protected EditText txtFirstName;
    @BindView(R.id.txtLastName)
    protected EditText txtLastName;
    @BindView(R.id.txtEmail)
    protected AutoCompleteTextView txtEmail;
    @BindView(R.id.txtReferralCode)
    protected EditText txtRefCode;
    @BindView(R.id.referralPlace)
    protected LinearLayout referralPlace;
    @BindView(R.id.txtPhone)
    protected EditText txtPhone;
    @BindView(R.id.txtNationalCode)
    protected EditText txtNationalCode;
    @BindView(R.id.tilNationalCode)
    protected View tilNationalCode;
    @BindView(R.id.profilePlace)
    protected RelativeLayout viewUserProfile;
    @BindView(R.id.txtPictureUser)
    protected TextView txtPictureUser;
    @BindView(R.id.lblError)
    protected TextView lblError;
    @BindView(R.id.imgPictureUser)
    public ImageView imgPictureUser;
    @BindView(R.id.btnCountryCode)
    protected EditText btnCountryCode;
    @BindView(R.id.relPassword)
    protected LinearLayout lylPassword;
    /**
     * Filled from the gallery, the camera or setBitmapPictureUser; isValid counts a non-null value
     * as having a picture.
     */
    public Bitmap mBitmapPictureUser;
    protected MenuItem menuActionConfirm;
    private DialogPhotoFragment bsdFragment;
    private DefaultActivity mActivity;
    private Disposable mDialogSubscription;
    private String[] countriesCodes;
    private String[] countriesNames;
    /**
     * Lets isValid pass the picture rule even while mBitmapPictureUser is null, once
     * setBitmapNotNull has been called.
     */
    private boolean hasBitmap;
    private boolean isCollapsed;
    private ReferenceInfo referenceInfo;
    private Disposable mSubscription, permissionDisposable;
    /**
     * Set whenever a picture is picked, captured or given; readable through two getters and
     * cleared only through setHasNewPicture.
     */
    private boolean hasNewPicture;
    private IMainAction mIMainAction;
    /**
     * Each starts notChecked and stays there until a server answer arrives or a setter preloads
     * the value; checkedDuplicate makes isValid fail, and notChecked makes it ask the user to
     * wait.
     */
    private DuplicateCheckState emailChecked = DuplicateCheckState.notChecked;
    private DuplicateCheckState phoneChecked = DuplicateCheckState.notChecked;
    private DuplicateCheckState nationalCodeChecked = DuplicateCheckState.notChecked;
    /**
     * Values loaded through the setters; isValid compares the current text to them so an unchanged
     * value is not reported as a duplicate of itself.
     */
    private String userEmail = null;
    private String userphone = null;
    private String userNationalCode = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: RequestCode = " + requestCode + " ResultCode = " + resultCode);
        // A cancelled pick or capture leaves the current picture and flags untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.PICTURE_USER_GALLERY_REQUEST:
                    // The bitmap is stored and shown in one expression, so the field and the image
                    // view always hold the same picture.
                    imgPictureUser.setImageBitmap(mBitmapPictureUser = Functions.getBitmapFromGallery(data, mActivity));
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
                case Constants.PICTURE_USER_CAPTURE_REQUEST:
                    imgPictureUser.setImageBitmap(mBitmapPictureUser = Functions.getBitmapFromCamera());
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
            }
        }
        // Passes the result on to DefaultFragment after this fragment's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this request code with a granted READ_EXTERNAL_STORAGE opens the gallery. Every
        // other result is ignored, and the loop stops after the first match so the gallery opens
        // at most once.
        for (int i = 0; i < permissions.length; i++) {
            if (requestCode != DefaultActivity.REQUEST_PERMISSIONS_CODE) continue;
            if (!Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permissions[i])) continue;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Functions.pickGalleryPicture(getActivity(), Constants.PICTURE_USER_GALLERY_REQUEST);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user_profile_form, container, false);
        // Fills every @BindView field and wires the @OnClick handler; no view field may be used
        // before this runs.
        ButterKnife.bind(this, view);
        countriesCodes = getResources().getStringArray(R.array.countries_codes);
        countriesNames = getResources().getStringArray(R.array.countries_names);
        // The first country code is the default; countriesNames must list the same countries in
        // the same order, because the dialog index picks from countriesCodes.
        btnCountryCode.setText(countriesCodes[0]);
        // One instance per view; getRefCode updates and returns this same object.
        referenceInfo = new ReferenceInfo();
        // Returning false leaves the keyboard action to its default handling.
        txtPhone.setOnEditorActionListener((v, actionId, keyEvent) -> false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a DefaultActivity that also implements IUserProfileActivity and
        // IMainAction, or these casts throw ClassCastException; registering lets the activity call
        // this fragment's getters and isValid.
        mActivity = (DefaultActivity) getActivity();
        ((IUserProfileActivity) mActivity).setUserProfileFragment(this);
        mIMainAction = (IMainAction) mActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Streams are rebuilt on every resume and disposed in onPause, so validation and server
        // checks only run while the fragment is visible.
        setupSubscriptions();
    }

    @Override
    public void onPause() {
        super.onPause();
        DisposableManager.dispose(mSubscription);
        DisposableManager.dispose(mDialogSubscription);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is not inflated here, so it must already hold action_confirm; the item is kept
        // so showMenuItem can toggle it later.
        menuActionConfirm = menu.findItem(R.id.action_confirm);
        // The driver flavor shows a forward arrow titled next, the other flavor a done icon titled
        // signup.
        menuActionConfirm.setIcon(Functions.isDriverFlavor() ? R.drawable.ic_arrow_forward : R.drawable.ic_done);
        menuActionConfirm.setTitle(Functions.isDriverFlavor() ? R.string.next : R.string.signup);
        // Applies the visibility that showMenuItem could not set while the menu did not yet exist.
        showMenuItem(isCollapsed);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for every menu item, not only confirm.
        mActivity.hideKeyboard();
        if (item.getItemId() == R.id.action_confirm) {
            // A fast repeated tap is ignored, yet true is still returned so the confirm item
            // counts as handled.
            if (!mActivity.isDoubleClick()) {
                ((IMainAction) mActivity).onMainEvent(R.id.fabSaveUserProfile);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @OnClick({2131296465, 2131296502, 2131296895})
    public void onClick(View view) {
        if (!mActivity.isDoubleClick()) {
            mActivity.hideKeyboard();
            switch (view.getId()) {
                // Sends the same event as the menu confirm, so both save paths reach the activity
                // the same way.
                case R.id.fabSaveUserProfile:
                    mIMainAction.onMainEvent(R.id.fabSaveUserProfile);
                    return;
                case R.id.viewPictureUser:
                case R.id.imgPictureUser:
                    mActivity.removeError(txtPictureUser);
                    // bsdFragment is created in setupSubscriptions, so this relies on onResume
                    // having run; its choices come back through showCapturePicture or
                    // pickGalleryPicture.
                    bsdFragment.show(mActivity.getSupportFragmentManager(), "BSDialog");
                    break;
                case R.id.btnCountryCode:
                    // With a single country code there is nothing to choose, so no dialog opens.
                    if (countriesCodes.length > 1) {
                        showCountriesCodesDialog();
                    }
                    break;
            }
        }
    }

    /**
     * Builds five text streams, subscribes to all of them at once through combineLatest, then
     * replaces the photo bottom sheet.
     */
    private void setupSubscriptions() {
        final InputFilter[] FilterArray0 = new InputFilter[1];
        // Phone length limits: 11 characters when the text starts with 0, otherwise 10, so 0
        // followed by ten digits and the same ten digits alone both fit.
        FilterArray0[0] = new InputFilter.LengthFilter(11);
        final InputFilter[] FilterArray1 = new InputFilter[1];
        FilterArray1[0] = new InputFilter.LengthFilter(10);
        // Names are merged into one stream; Constants.applyColor turns each (valid, view) pair
        // into a Boolean.
        Observable<Boolean> observableFirstName = RxTextView.textChangeEvents(txtFirstName).mergeWith(RxTextView.textChangeEvents(txtLastName)).map(event -> Pair.create(Functions.isValidName(event.getText().toString()), event.getView())).map(Constants.applyColor);
        // Only texts of two or more characters are checked, and distinctUntilChanged passes a
        // result only when validity flips.
        Observable<Boolean> observableNational = RxTextView.textChangeEvents(txtNationalCode).filter(event -> event.getText().length() > 1).map(event -> Pair.create(Functions.isValidNationalCode(event.getText().toString()), event.getView())).map(Constants.applyColor).doOnNext(isValid -> {
        }).distinctUntilChanged().subscribeOn(AndroidSchedulers.mainThread());
        // doOnNext runs before distinctUntilChanged, so every keystroke that leaves a valid email
        // starts a new server check.
        Observable<Boolean> observableEmail = RxTextView.textChangeEvents(txtEmail).filter(event -> event.getText().length() > 1).map(event -> Pair.create(Functions.isValidEmailAddress(event.getText().toString()), event.getView())).map(Constants.applyColor).doOnNext(isValid -> {
            if (isValid) {
                // The table is chosen by whether the ApplicationInfo string contains driver:
                // drivers if so, passengers otherwise.
                new UserService().checkEntry(getActivity().getApplicationInfo().toString().contains("driver") ? "drivers" : "passengers", "email", "" + txtEmail.getText()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(e -> null)
                        .subscribe((r) -> {
                            // A true answer means the value already exists.
                            if (r)
                                emailChecked = DuplicateCheckState.checkedDuplicate;
                            else emailChecked = DuplicateCheckState.checkedOk;
                        });
            }
        }).distinctUntilChanged().subscribeOn(AndroidSchedulers.mainThread());
        Observable<Boolean> observablePhone = RxTextView.textChangeEvents(txtPhone)
                .map(TextViewTextChangeEvent::getText)
                .map(CharSequence::toString)
                .flatMap(m -> {
                    // The filter is switched before the text is validated; for example typing a
                    // leading 0 allows 11 characters.
                    if (m.length() > 0 && m.charAt(0) == '0') {
                        txtPhone.setFilters(FilterArray0);
                    } else {
                        txtPhone.setFilters(FilterArray1);
                    }
                    if (Functions.isValidPhoneNumber(txtPhone.getText().toString())) {
                        // The number is sent as +98 followed by the digits with one leading 0
                        // removed, so 0123456789 is sent as +98123456789.
                        new UserService().checkEntry(getActivity().getApplicationInfo().toString().contains("driver") ? "drivers" : "passengers",
                                "phone", "+98" + (txtPhone.getText().toString().startsWith("0") ?
                                        txtPhone.getText().toString().substring(1, txtPhone.getText().toString().length())
                                        : txtPhone.getText().toString())).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(e -> null)
                                .subscribe((r) -> {
                                    if (r)
                                        phoneChecked = DuplicateCheckState.checkedDuplicate;
                                    else phoneChecked = DuplicateCheckState.checkedOk;
                                });
                    }
                    // The text passes through unchanged; the filter switch and the server check
                    // are side effects of this step.
                    return Observable.just(m);
                })
                .map(phone -> Pair.create(Functions.isValidPhoneNumber(phone), (TextView) txtPhone))
                .map(Constants.applyColor).distinctUntilChanged();
        // A second stream on the national code field; only the driver flavor runs its duplicate
        // check, and unlike observableNational it has no minimum length.
        Observable<Boolean> observable = RxTextView.textChangeEvents(txtNationalCode)
                .map(TextViewTextChangeEvent::getText)
                .map(CharSequence::toString)
                .flatMap(m -> {
                    if (Functions.isDriverFlavor() && Functions.isValidNationalCode(txtNationalCode.getText().toString())) {
                        new UserService().checkEntry(getActivity().getApplicationInfo().toString().contains("driver") ? "drivers" : "passengers", "nationalCode", "" + txtNationalCode.getText()).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(e -> null)
                                .subscribe((r) -> {
                                    if (r)
                                        nationalCodeChecked = DuplicateCheckState.checkedDuplicate;
                                    else nationalCodeChecked = DuplicateCheckState.checkedOk;
                                });
                    }
                    return Observable.just(m);
                })
                .map(nationalCode -> Pair.create(Functions.isValidNationalCode(nationalCode), (TextView) txtNationalCode))
                .map(Constants.applyColor).distinctUntilChanged();

        // combineLatest emits only after all five streams have emitted once; subscribing keeps
        // them all live, which is what drives the coloring and server checks, and the handle is
        // disposed in onPause.
        mSubscription = Observable.combineLatest(
                observableFirstName,
                observableNational,
                observableEmail,
                observablePhone,
                observable,
                (nameValid, nationalCodeValid, emailValid, phoneValid, nationalCodeCheckValid) -> nationalCodeValid && phoneValid)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(mActivity));

        // Dismissing first keeps an old sheet with a stale callback from staying on screen after a
        // resume.
        if (bsdFragment != null && bsdFragment.isVisible()) {
            bsdFragment.dismiss();
        }
        bsdFragment = DialogPhotoFragment.newInstance();
        bsdFragment.setiBottonSheetsPicture(this);
    }

    @Override
    public void showMenuItem(boolean isUpdateMode) {
        // The menu may not exist yet when the activity calls this.
        if (menuActionConfirm != null) {
            menuActionConfirm.setVisible(isUpdateMode);
        }
    }

    public Bitmap getBitmapPictureUser() {
        return mBitmapPictureUser;
    }

    public void setBitmapPictureUser(Bitmap bitmap) {
        // The given bitmap goes through Functions.readjust before being stored and shown, and
        // counts as a new picture.
        imgPictureUser.setImageBitmap(mBitmapPictureUser = Functions.readjust(bitmap, null));
        hasNewPicture = true;
        hasBitmap = true;
    }

    public void setFabSaveUserProfileAsset(int resId) {
    }

    public String getFirstName() {
        return txtFirstName.getText().toString().trim();
    }

    public void setFirstName(String first) {
        txtFirstName.setText(first);
    }

    public String getLastName() {
        return txtLastName.getText().toString().trim();
    }

    public void setLastName(String last) {
        txtLastName.setText(last);
    }

    /**
     * setText fires the email stream, whose server check may report this very value as a
     * duplicate; isValid undoes that by comparing against userEmail.
     */
    public void setEmail(String email) {
        txtEmail.setText(email);
        emailChecked = DuplicateCheckState.checkedOk;
        userEmail = email;
    }

    public String getEmail() {
        return txtEmail.getText().toString().trim();
    }

    public void setNationalCode(String text) {
        txtNationalCode.setText(text);
        nationalCodeChecked = DuplicateCheckState.checkedOk;
        userNationalCode = text;
    }

    public String getNationalCode() {
        return txtNationalCode.getText().toString().trim();
    }

    /**
     * Ten characters are written so the length rule in isValid holds, the check is marked done,
     * and both the national code field and the profile picture area are hidden.
     */
    public void hideNationalCode() {
        txtNationalCode.setText("0000000000");
        nationalCodeChecked = DuplicateCheckState.checkedOk;
        tilNationalCode.setVisibility(View.GONE);
        viewUserProfile.setVisibility(View.GONE);
    }

    public void disablePhoneNumberSection() {
        txtPhone.setEnabled(false);
    }

    public void showReferralPlace() {
        referralPlace.setVisibility(View.VISIBLE);
    }

    public ReferenceInfo getRefCode() {
        final String refCode = txtRefCode.getText().toString().trim();
        // An empty or blank code is stored as null.
        if (!refCode.isEmpty())
            referenceInfo.setReferenceCode(refCode);
        else referenceInfo.setReferenceCode(null);
        return referenceInfo;
    }

    public String getCountryCode() {
        return btnCountryCode.getText().toString().trim();
    }

    public void setCountryCode(String countryCode) {
        btnCountryCode.setText(countryCode);
    }

    public String getPhone() {
        final String number = txtPhone.getText().toString().trim();
        // One leading 0 is dropped, so 0123456789 becomes 123456789.
        return number.startsWith("0") ? number.substring(1, number.length()) : number;
    }

    public void setPhone(String phone) {
        txtPhone.setText(phone);
        phoneChecked = DuplicateCheckState.checkedOk;
        userphone = phone;
    }

    public String getPhoneWithCountryCode() {
        // Joined with no separator, for example country code +98 and phone 123456789 give
        // +98123456789.
        return getCountryCode() + getPhone();
    }

    public boolean isHasNewPicture() {
        return hasNewPicture;
    }

    public void setHasNewPicture(boolean has) {
        hasNewPicture = has;
    }

    public void showPasswordField(boolean show) {
        lylPassword.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets self-duplicates, clears old errors, then checks rules in a fixed order; the first
     * failure shows an error or a wait toast and returns false, and true means every rule passed.
     */
    public boolean isValid() {
        if (userNationalCode != null && txtNationalCode.getText().toString().equalsIgnoreCase(userNationalCode))
            nationalCodeChecked = DuplicateCheckState.checkedOk;
        if (userphone != null && txtPhone.getText().toString().equalsIgnoreCase(userphone))
            phoneChecked = DuplicateCheckState.checkedOk;
        if (userEmail != null && txtEmail.getText().toString().equalsIgnoreCase(userEmail))
            emailChecked = DuplicateCheckState.checkedOk;


        mActivity.removeError(txtPictureUser, txtFirstName, txtLastName, txtEmail, txtPhone);
        lblError.setText("");
        if (!hasBitmap && mBitmapPictureUser == null) {
            mActivity.setErrorMessage(txtPictureUser, lblError, R.string.alert_input_user_picture);
        } else if (!Functions.isValidPhoneNumber(getCountryCode() + getPhone())) {
            mActivity.setErrorMessage(txtPhone, lblError, R.string.alert_input_valid_phone);
        } else if (nationalCodeChecked == DuplicateCheckState.checkedDuplicate) {
            mActivity.setErrorMessage(txtNationalCode, lblError, R.string.alert_duplicate_nationalcode);
        } else if (emailChecked == DuplicateCheckState.checkedDuplicate) {
            mActivity.setErrorMessage(txtEmail, lblError, R.string.alert_duplicate_email);
        } else if (phoneChecked == DuplicateCheckState.checkedDuplicate) {
            mActivity.setErrorMessage(txtPhone, lblError, R.string.alert_duplicate_phone);
        } else if (getFirstName().length() == 0) {
            mActivity.setErrorMessage(txtFirstName, lblError, R.string.alert_input_first_name);
        } else if (!Functions.isValidName(getFirstName())) {
            mActivity.setErrorMessage(txtFirstName, lblError, R.string.alert_input_valid_first_name);
        } else if (getLastName().length() == 0) {
            mActivity.setErrorMessage(txtLastName, lblError, R.string.alert_input_last_name);
        } else if (!Functions.isValidName(getLastName())) {
            mActivity.setErrorMessage(txtLastName, lblError, R.string.alert_input_valid_last_name);
        } else if (getNationalCode().length() != 10) {
            mActivity.setErrorMessage(txtNationalCode, lblError, R.string.alert_input_national_code);
        } else if (!Functions.isValidNationalCode(getNationalCode()) && txtNationalCode.getText().length() > 0) {
            mActivity.setErrorMessage(txtNationalCode, lblError, R.string.alert_input_national_code);
        } else if (!Functions.isValidEmailAddress(getEmail()) && txtEmail.getText().length() > 0) {
            mActivity.setErrorMessage(txtEmail, lblError, R.string.alert_input_valid_email);
        } else if (getPhone().length() < 10) {
            mActivity.setErrorMessage(txtPhone, lblError, R.string.alert_input_phone);
        } else if (nationalCodeChecked == DuplicateCheckState.notChecked && txtNationalCode.getText().length() > 0) {
            Toast.makeText(getActivity(), getString(R.string.wait4CheckNationalCode), Toast.LENGTH_SHORT).show();
            txtNationalCode.requestFocus();
        } else if (emailChecked == DuplicateCheckState.notChecked && txtEmail.getText().length() > 0) {
            Toast.makeText(getActivity(), getString(R.string.wait4CheckEmail), Toast.LENGTH_SHORT).show();
            txtEmail.requestFocus();
        } else if (phoneChecked == DuplicateCheckState.notChecked) {
            Toast.makeText(getActivity(), getString(R.string.wait4CheckPhone), Toast.LENGTH_SHORT).show();
            txtPhone.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    private void showCountriesCodesDialog() {
        // The previous dialog subscription is dropped so only the latest choice sets the code.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showSelectorDialog(mActivity, R.string.country_code, countriesNames)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> btnCountryCode.setText(countriesCodes[integer]), RxHelper.onFail(mActivity));
    }

    public void setBitmapNotNull() {
        hasBitmap = true;
    }

    public boolean hasNewPicture() {
        return hasNewPicture;
    }

    public void blockEmailField(boolean block) {
        if (block) {
            // Blocking removes focus only; unblocking through setFocusableInTouchMode(true) also
            // makes the field focusable again.
            txtEmail.setFocusable(false);
        } else {
            txtEmail.setFocusableInTouchMode(true);
        }
    }

    public void setFocusEmail() {
        txtEmail.requestFocus();
    }

    public void setFocusPhone() {
        txtPhone.requestFocus();
    }

    public void setFocusNationalCode() {
        txtNationalCode.requestFocus();
    }

    @Override
    public void showCapturePicture() {
        // The sheet is dismissed first; the photo returns through onActivityResult under the
        // capture request code.
        bsdFragment.dismiss();
        Functions.capturePicture(getActivity(), Constants.PICTURE_USER_CAPTURE_REQUEST);
    }

    @Override
    public void pickGalleryPicture() {
        bsdFragment.dismiss();
        // From Jelly Bean on, the gallery opens only after checkPermission completes; older
        // versions open it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This subscription is disposed in onDestroy, not onPause, so it can outlive a pause
            // while the permission prompt is open.
            permissionDisposable = checkPermission(mActivity, R.string.permission_gallery, false, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(() -> Functions.pickGalleryPicture(getActivity(), Constants.PICTURE_USER_GALLERY_REQUEST), RxHelper.onFail(mActivity));
        } else {
            Functions.pickGalleryPicture(getActivity(), Constants.PICTURE_USER_GALLERY_REQUEST);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DisposableManager.dispose(permissionDisposable);
    }

    /**
     * Outcome of a server duplicate check for one field.
     */
    private enum DuplicateCheckState {
        notChecked,
        checkedOk,
        checkedDuplicate
    }
}
