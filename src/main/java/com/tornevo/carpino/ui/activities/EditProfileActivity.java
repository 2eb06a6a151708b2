/*
 * Lets a driver edit their profile on two ViewPager pages: personal details first, then car
 * details. Both pages are filled from a DriverProfile passed in the launching intent. Each page's
 * fragment hands itself to the activity, which copies the profile into its fields and downloads
 * the stored picture unless a bitmap was restored. The user page's save button only moves on to
 * the car page once that form is valid. The car page's save button builds a new DriverProfile from
 * both forms, sends it, uploads any new pictures through a service, and waits for a broadcast
 * before finishing with a result. Every Rx subscription is held in a field so onDestroy can
 * dispose it.
 */
package com.tornevo.carpino.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.fragments.UserProfileFragment;
import com.tornevo.carpino.repository.LocalModel.BitmapImage;
import com.tornevo.carpino.repository.LocalModel.CarInfo;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.Image;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.NotAcceptableException;
import com.tornevo.carpino.services.UploadImageService;
import com.tornevo.carpino.tools.DialogHelper;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.ContentObservable;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.ui.fragments.CarProfileFragment;
import com.tornevo.carpino.views.ICarProfileActivity;
import com.tornevo.carpino.views.IMainAction;
import com.tornevo.carpino.views.IUserProfileActivity;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

public final class EditProfileActivity extends DefaultActivity implements IUserProfileActivity, ICarProfileActivity, IMainAction {
    private static final String TAG = "EditProfileActivity";
    /**
     * Holds the action of the latest upload broadcast; the broadcast observer sets it and reads it
     * right away to pick the result.
     */
    private AtomicReference<String> mImageAction;
    private UserProfileFragment mUserProfileFragment;
    /**
     * The dialog subscription that is current; onApiFailed replaces it, and saveProfile clears it
     * before it starts a save.
     */
    private Disposable mDialogSubscription;
    /**
     * Collects the image downloads and list loads started while the two fragments are filled, so
     * they can all be disposed together.
     */
    private CompositeDisposable mSubscription;
    private Disposable uploadServiceDisposable;
    private Disposable apiDisposable;
    private Disposable broadcastDisposable;

    /**
     * the car profile fragment instance
     */
    private CarProfileFragment mCarProfileFragment;

    /**
     * The profile as it was launched, read in setupReferences. It fills both pages and supplies
     * the fields the forms do not edit, such as id, picture ids, rating and status.
     */
    protected DriverProfile mDriverProfile;
    /**
     * Only restoreInstanceState assigns these. A non-null value makes the fragment callbacks skip
     * the download and mark the picture as new.
     */
    private Bitmap mBitmapPictureUser;
    private Bitmap mBitmapPictureCar;
    private static final String BITMAP_PICTURE_USER_STORAGE_KEY = "com.tornevo.carpino.BITMAP_PICTURE_USER";
    private static final String BITMAP_PICTURE_CAR_STORAGE_KEY = "com.tornevo.carpino.BITMAP_PICTURE_CAR";
    @BindView(R.id.pagerDriverProfile)
    protected ViewPager pagerDriverProfile;
    @BindView(R.id.toolbar_back_press_iv)
    protected ImageView backPressIv;
    @BindView(R.id.toolbar_title_tv)
    protected TextView toolbarTitleTv;

    /**
     * The containers are created here so they already exist for every lifecycle callback,
     * onDestroy included.
     */
    public EditProfileActivity() {
        mSubscription = new CompositeDisposable();
        mImageAction = new AtomicReference<>(null);
    }

    /**
     * The extra key must match the one that setupReferences reads back with getSerializableExtra.
     */
    public static void show(DefaultActivity activity, DriverProfile driverProfile) {
        activity.startActivity(new Intent(activity, EditProfileActivity.class)
                .putExtra("com.tornevo.carpino.intent.data.DRIVER_PROFILE", driverProfile));
    }

    /**
     * The caller finishes after the new screen starts, so back navigation from here does not
     * return to it.
     */
    public static void showAndFinish(DefaultActivity activity, DriverProfile driverProfile) {
        show(activity, driverProfile);
        activity.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * restore the user's and car's pictures from a saved instance state
     *
     * @param savedInstanceState the saved instance state bundle
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
        // getParcelable gives null for an absent key. The field then stays null, and the matching
        // fragment downloads the picture again.
        mBitmapPictureUser = savedInstanceState.getParcelable(BITMAP_PICTURE_USER_STORAGE_KEY);
        mBitmapPictureCar = savedInstanceState.getParcelable(BITMAP_PICTURE_CAR_STORAGE_KEY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Together with the check in onCreate, this means the same keys are read twice on
        // recreation, which has no other effect.
        restoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: RequestCode = " + requestCode);
        // getItem returns the fragment cached in the activity's fields rather than a new one. The
        // result therefore reaches the fragment that is actually shown, and only the one on the
        // current page.
        Fragment fragment = ((PagerAdapter) pagerDriverProfile.getAdapter())
                .getItem(pagerDriverProfile.getCurrentItem());
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Must run first: it sets up the adapter and reads mDriverProfile, which both fragment
        // callbacks use without a null check.
        setupReferences();
        initializeToolbar();
        // The bundle is null on a first launch, so restoring only happens when the activity is
        // recreated.
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        }
    }

    private void initializeToolbar() {
        // Goes through onBackPressed so the toolbar arrow follows the same page-then-confirm rules
        // as the system back key.
        backPressIv.setOnClickListener(view -> onBackPressed());
        toolbarTitleTv.setText("ویرایش پروفایل");
    }

    @Override
    protected void onDestroy() {
        // Disposes every subscription field before the superclass tears down, so no callback
        // touches the finished activity's views.
        DisposableManager.dispose(uploadServiceDisposable, apiDisposable, broadcastDisposable, mDialogSubscription, mSubscription);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Page 1 is the car form and page 0 the user form. Back from the car page returns to the
        // user page; back from the user page asks before leaving.
        if (pagerDriverProfile.getCurrentItem() == 1) {
            pagerDriverProfile.setCurrentItem(0, true); // go back to user profile page
        } else {
            exitWithoutSave();
        }
    }

    private void setupReferences() {
        setSessionNeeded();
        setDisplayHomeAsUpEnabled(true);
        PagerAdapter adapterViewPager = new PagerAdapter(getSupportFragmentManager());
        // Keeps both fragments alive while the other page is shown, so saveProfile can read and
        // validate both forms whatever page is visible.
        pagerDriverProfile.setOffscreenPageLimit(2);
        pagerDriverProfile.setAdapter(adapterViewPager);
        // Stops the pager from saving its own state, so a recreated screen does not bring back the
        // page it was on.
        pagerDriverProfile.setSaveEnabled(false);
        pagerDriverProfile.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Both pages set the same title; any other index leaves the title as it is.
                switch (i) {
                    case 0:
                        setTitle(R.string.profile);
                        break;
                    case 1:
                        setTitle(R.string.profile);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Reads the profile that show() put in the intent; the cast requires that extra to be a
        // DriverProfile.
        mDriverProfile = (DriverProfile) getIntent().getSerializableExtra("com.tornevo.carpino.intent.data.DRIVER_PROFILE");
    }

    @Override
    protected void onApiFailed(NeksoException e) {
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        // Only NotAcceptableException shows a dialog. If the code is USER_ALREADY_EXIST, both
        // title and message speak of an existing user; any other code passes -1 as the title and
        // uses the invalid SMS code message.
        if (e instanceof NotAcceptableException) {
            mDialogSubscription = DialogHelper.showOkDialog(this, e.getCode() == NeksoException.USER_ALREADY_EXIST ? R.string.dlg_title_user_already_exist : -1,
                    e.getCode() == NeksoException.USER_ALREADY_EXIST ?
                            R.string.error_server_user_already_exist : R.string.error_server_sms_code_invalid, R.string.accept)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(EditProfileActivity.this));
        }
    }

    /**
     * the method will be called from the user profile fragment to set itself
     *
     * @param userProfileFragment the user profile fragment
     */
    @Override
    public void setUserProfileFragment(UserProfileFragment userProfileFragment) {
        // Called by the user fragment once it exists; it depends on mDriverProfile, which onCreate
        // has already set.
        this.mUserProfileFragment = userProfileFragment;
        this.mUserProfileFragment.showPasswordField(false); // hide password field
        this.mUserProfileFragment.setFirstName(mDriverProfile.getFirstName());
        this.mUserProfileFragment.setLastName(mDriverProfile.getLastName());
        this.mUserProfileFragment.setNationalCode(mDriverProfile.getNationalCode());
        this.mUserProfileFragment.setEmail(mDriverProfile.getEmail());
        // The stored phone is split into the local number and the country code;
        // getPhoneWithCountryCode later joins them again for the comparison in saveProfile.
        this.mUserProfileFragment.setPhone(Functions.getPhone(mDriverProfile.getPhone()));
        this.mUserProfileFragment.setCountryCode(Functions.getCountryCode(mDriverProfile.getPhone()));
        if (mBitmapPictureUser == null) { // first time that you want to show the picture
            // download the profile image from the server and put it into the user profile fragment
            mSubscription.add(Constants.BUSINESS_DELEGATE.getImageBI().download(this, mDriverProfile.getPicture(), this.mUserProfileFragment.imgPictureUser)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .filter(result -> result)
                    .subscribe(downloadSuccess -> this.mUserProfileFragment.setBitmapNotNull(), RxHelper.onFail(this)));
        } else { // already has the picture, so show it
            // A restored bitmap counts as a new picture, so the next save uploads it.
            this.mUserProfileFragment.setBitmapNotNull();
            this.mUserProfileFragment.setHasNewPicture(true);
        }
    }

    /**
     * the method will be called from the car profile fragment to set itself
     *
     * @param carProfileFragment the car profile fragment
     */
    @Override
    public void setCarProfileFragment(CarProfileFragment carProfileFragment) {
        this.mCarProfileFragment = carProfileFragment;
        this.mCarProfileFragment.setCarMake(mDriverProfile.getCarInfo().getCar().getMake()); // show car make
        // Starts loading the model list for the stored make and then sets the stored model; the
        // list request is asynchronous, so it need not have finished by then.
        mSubscription.add(mCarProfileFragment.getCarModels(mDriverProfile.getCarInfo().getCar().getMake())
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
        this.mCarProfileFragment.setCarModel(mDriverProfile.getCarInfo().getCar().getModel()); // show car model
        this.mCarProfileFragment.setCarType(mDriverProfile.getCarType());
        this.mCarProfileFragment.setColor(mDriverProfile.getCarInfo().getColor());
        this.mCarProfileFragment.setYear(mDriverProfile.getCarInfo().getYear());
        this.mCarProfileFragment.setControllerCode(mDriverProfile.getCarInfo().getControllerCode());
        this.mCarProfileFragment.setPlate(mDriverProfile.getCarInfo().getPlate());
        // The controller's name is set here, and the overload taking the whole controller info
        // follows below.
        this.mCarProfileFragment.setController(mDriverProfile.getControllerInfo().getName());
        // The city and the controller list for that city load only when both the address and its
        // city name are present; otherwise the city field stays as the fragment set it.
        if (mDriverProfile.getControllerInfo().getAddress() != null &&
                mDriverProfile.getControllerInfo().getAddress().getCityName() != null) {
            this.mCarProfileFragment.setCity(mDriverProfile.getControllerInfo().getAddress().getCityName());
            mSubscription.add(mCarProfileFragment.getControllers(mDriverProfile.getControllerInfo().getAddress().getCityName())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
        }

        this.mCarProfileFragment.setController(mDriverProfile.getControllerInfo());

        if (mBitmapPictureCar == null) { // first time that you want to show the picture
            // download the car image from the server and put it into the car profile fragment
            mSubscription.add(Constants.BUSINESS_DELEGATE.getImageBI().download(this, mDriverProfile.getCarInfo().getPicture(), this.mCarProfileFragment.imgPictureCar)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .filter(result -> result)
                    .subscribe(downloadSuccess -> this.mCarProfileFragment.setBitmapNotNull(), RxHelper.onFail(this)));
        } else { // already has the picture, so show it
            this.mCarProfileFragment.setBitmapNotNull();
            this.mCarProfileFragment.setHasNewPicture(true);
        }
        this.mCarProfileFragment.setProfileController(mDriverProfile.getControllerInfo());
    }

    @Override
    public void onMainEvent(int eventId) {
        // The keyboard is hidden before either action, so it doesn't cover the page switch or the
        // loading dialog.
        hideKeyboard();
        switch (eventId) {
            case R.id.fabSaveCarProfile:
                // Passes a non-empty code, so sendSmsCode stays true: the phone from the form is
                // sent and "OK" goes to updateProfile as the code.
                saveProfile("OK");
                break;
            case R.id.fabSaveUserProfile:
                // An invalid user form keeps the user on page 0; the fragment's isValid decides
                // what is shown.
                if (mUserProfileFragment.isValid()) {
                    pagerDriverProfile.setCurrentItem(1, true); // go to car profile page
                }
                break;
            default:
                break;
        }
    }

    protected void exitWithoutSave() {
        // The filter lets only a confirmed (true) result through to finishActivity; cancelling
        // leaves the screen open with its edits.
        DialogHelper.showConfirmDialog(this, R.string.dlg_msg_exit_without_save,
                R.string.accept, R.string.cancel, -1)
                .filter(result -> result)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHelper.finishActivity(this), RxHelper.onFail(EditProfileActivity.this));
    }

    /**
     * Synchronized on the activity so two quick taps cannot run the checks and start two updates
     * at once.
     */
    private synchronized void saveProfile(String sms_code) {
        // The checks run in order: user form, then car form, then network. A bad user form also
        // brings its page back into view.
        if (!mUserProfileFragment.isValid()) {
            pagerDriverProfile.setCurrentItem(0, true); // back to the user profile page
            return;
        }
        if (!mCarProfileFragment.isValid())
            return;
        if (!super.isWifiOrDataNetworkAvailable()) return;
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        boolean sendSmsCode = true; // by default the code is sent along with the update

        // hiding the keyboard
        hideKeyboard();

        // Logs the stored phone, the phone from the form and the code, to show why the comparison
        // below passes or fails.
        Log.i("saveProfile: ", mDriverProfile.getPhone() + "    " + mUserProfileFragment.getPhoneWithCountryCode() + "   " + sms_code);

        // a changed phone number or a missing code stops the update
        if (!mDriverProfile.getPhone().equalsIgnoreCase(mUserProfileFragment.getPhoneWithCountryCode()) || sms_code == null) {
            // Returns before any loading dialog or request, so nothing changes and nothing is
            // shown.
            return;
        }
        if (sms_code.length() <= 0) { // an empty code is not sent
            // For example, an empty code sets this to false; the stored phone is then kept and
            // null is passed as the code.
            sendSmsCode = false;
        }
        // Merges the two sources: editable fields come from the fragments, and the id, pictures,
        // rating and status come from the launched profile.
        DriverProfile driverProfile = new DriverProfile.Builder()
                .setId(mDriverProfile.getId())
                .setFirstName(mUserProfileFragment.getFirstName())
                .setLastName(mUserProfileFragment.getLastName())
                .setNationalCode(mUserProfileFragment.getNationalCode())
                .setEmail(mUserProfileFragment.getEmail())
                .setPhone(sendSmsCode ? mUserProfileFragment.getPhoneWithCountryCode() : mDriverProfile.getPhone())
                .setPicture(mDriverProfile.getPicture())
                .setRatingInfo(mDriverProfile.getRatingInfo())
                .setCarType(mCarProfileFragment.getCarType())
                .setStatus(mDriverProfile.getStatus())
                .setCarInfo(new CarInfo.Builder()
                        .setModel(mCarProfileFragment.getCurrentCar() != null ? mCarProfileFragment.getCurrentCar() : mDriverProfile.getCarInfo().getCar())
                        .setColor(mCarProfileFragment.getColor())
                        .setYear(mCarProfileFragment.getYear())
                        .setControllerCode(mCarProfileFragment.getControllerCode())
                        .setPlate(mCarProfileFragment.getPlate())
                        .setPicture(mDriverProfile.getCarInfo().getPicture())
                        .build())
                .setControllerInfo(mCarProfileFragment.getCurrentController())
                .build();

        Log.i("saveProfile: ", driverProfile.toString());
        // The dialog stays up until one of the completion paths below cancels it.
        showLoadingProgressDialog();
        // Results are observed on the main thread, because the callbacks touch views, toasts and
        // the activity result.
        apiDisposable = Constants.BUSINESS_DELEGATE.getDriversBI().updateProfile(driverProfile, (sendSmsCode ? sms_code : null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // The array is sized by how many pictures are new. For example, a new user
                        // picture and an unchanged car picture give length 1, and i ends at 1.
                        BitmapImage[] bitmapImages = new BitmapImage[(mUserProfileFragment.hasNewPicture() ? 1 : 0) +
                                (mCarProfileFragment.hasNewPicture() ? 1 : 0)];
                        int i = 0;
                        if (mUserProfileFragment.hasNewPicture()) {
                            bitmapImages[i++] = new BitmapImage.Builder()
                                    .setUserId(mDriverProfile.getId())
                                    .setId(mDriverProfile.getPicture())
                                    .setType(Image.Type.PROFILE)
                                    .setImage(mUserProfileFragment.getBitmapPictureUser())
                                    .build();
                        }
                        if (mCarProfileFragment.hasNewPicture()) {
                            bitmapImages[i++] = new BitmapImage.Builder()
                                    .setUserId(mDriverProfile.getId())
                                    .setId(mDriverProfile.getCarInfo().getPicture())
                                    .setType(Image.Type.CAR)
                                    .setImage(mCarProfileFragment.getBitmapPictureCar())
                                    .build();
                        }
                        // i counts the filled slots, so it is positive exactly when the array is
                        // not empty.
                        if (i > 0) { // we have some images to upload
                            // The service is started on an io thread and reports a Boolean. True
                            // means the upload was started; the final outcome arrives as a
                            // broadcast.
                            uploadServiceDisposable = UploadImageService
                                    .startService(EditProfileActivity.this, false, bitmapImages)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(new DisposableObserver<Boolean>() {
                                        @Override
                                        public void onNext(Boolean success) {
                                            Log.i(TAG, "onNext: Success " + success);
                                            if (success) {
                                                // Listens for two actions: the refresh action counts
                                                // as success and the failure action as failure.
                                                broadcastDisposable = ContentObservable.fromBroadcast(EditProfileActivity.this,
                                                        Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.data.REFRESH_IMAGES",
                                                                "com.tornevo.carpino.carpino.intent.action.IMAGE_FAIL_UPLOAD"))
                                                        .subscribeOn(Schedulers.io())
                                                        .unsubscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribeWith(new DisposableObserver<Intent>() {
                                                            @Override
                                                            public void onNext(Intent data) {
                                                                Log.i(TAG, "onNext: " + data.getAction());
                                                                // The action is compared ignoring case; anything
                                                                // other than the failure action is treated as
                                                                // success.
                                                                mImageAction.set(data.getAction());
                                                                if (mImageAction.get().equalsIgnoreCase
                                                                        ("com.tornevo.carpino.carpino.intent.action.IMAGE_FAIL_UPLOAD")) {
                                                                    // On failure the screen stays open with
                                                                    // RESULT_CANCELED, so the user can try saving again.
                                                                    setResult(Activity.RESULT_CANCELED);
                                                                    runOnUiThread(() -> {
                                                                        cancelLoadingProgressDialog();
                                                                        showToast(R.string.dlg_msg_picture_not_uploaded);
                                                                    });

                                                                } else {
                                                                    // RESULT_OK is set before finishing, so the caller
                                                                    // learns that the profile and pictures were saved.
                                                                    setResult(Activity.RESULT_OK);
                                                                    runOnUiThread(() -> {
                                                                        cancelLoadingProgressDialog();
                                                                        showToast(R.string.lbl_edit_profile_saved);
                                                                        finish();
                                                                    });
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                Log.e(TAG, "onError: 1", e);
                                                                // A failing broadcast stream only closes the dialog
                                                                // and shows a toast; the screen stays open.
                                                                cancelLoadingProgressDialog();
                                                                showToast(R.string.dlg_msg_picture_not_uploaded);
                                                            }

                                                            @Override
                                                            public void onComplete() {
                                                                Log.i(TAG, "onComplete: 1");
                                                            }
                                                        });

                                            } else {
                                                // The service reported false: the dialog is closed,
                                                // an info toast is shown, and the screen stays open.
                                                cancelLoadingProgressDialog();
                                                Toasty.info(EditProfileActivity.this, "هر دو تصویر خودرو و پروفایل باید مجددا انتخاب شود").show();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.e(TAG, "onError: 2", e);
                                            // A failure to start the upload is handled like a
                                            // failed upload: the dialog closes, a toast shows, and
                                            // the screen stays.
                                            cancelLoadingProgressDialog();
                                            showToast(R.string.dlg_msg_picture_not_uploaded);

                                        }

                                        @Override
                                        public void onComplete() {
                                            Log.i(TAG, "onComplete: 2");
                                        }
                                    });
                        } else { // no new image to upload
                            cancelLoadingProgressDialog();
                            // With no new pictures, the profile update has already succeeded, so
                            // the screen closes with RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            showToast(R.string.lbl_edit_profile_saved);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: 3", e);
                        cancelLoadingProgressDialog();
                        // A failed update closes the dialog and goes to the shared onFail
                        // handling; no result is set.
                        onFail(e);
                    }
                });
    }

    /**
     * PagerAdapter has a method called getItem which returns the fragment based on the position.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        /**
         * Two pages, with the page indices below matching the checks in onBackPressed and
         * onMainEvent.
         */
        private static final int NUM_PAGES = 2;
        private static final int USER_PROFILE_PAGE = 0;
        private static final int CAR_PROFILE_PAGE = 1;

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created lazily and stored in the activity's fields, so every call for
            // a position returns the same instance.
            switch (position) {
                case USER_PROFILE_PAGE: // user profile fragment
                    // if user profile fragment has not been created, create it
                    if (mUserProfileFragment == null) {
                        mUserProfileFragment = new UserProfileFragment();
                    }
                    return mUserProfileFragment;
                case CAR_PROFILE_PAGE: // car profile fragment
                    // if car profile fragment has not been created, create it
                    if (mCarProfileFragment == null) {
                        mCarProfileFragment = new CarProfileFragment();
                    }
                    return mCarProfileFragment;
                default:
                    // Unreachable while getCount returns 2, because the pager asks only for
                    // positions 0 and 1.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
