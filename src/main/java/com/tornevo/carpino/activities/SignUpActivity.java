/*
 * Runs a two-page driver sign-up screen: a user-profile page and a car-profile page in a
 * ViewPager, whose adapter creates both fragments and keeps them in activity fields so the
 * activity can validate and read them. The save button on the user page moves to the car page, and
 * the save button on the car page starts createProfile. Without a phone validation code,
 * createProfile first opens the validation screen. With one, it chains registration, login,
 * profile fetch, image upload and a confirmation dialog, then opens the main map. The running
 * chain is kept in mSubscription and unsubscribed before each new attempt and on any API failure.
 */
package com.tornevo.carpino.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;

import butterknife.Bind;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.exceptions.NeksoException;
import com.tornevo.carpino.fragments.CarProfileFragment;
import com.tornevo.carpino.fragments.UserProfileFragment;
import com.tornevo.carpino.managers.DriverProfileManager;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.models.BitmapImage;
import com.tornevo.carpino.models.CarInfo;
import com.tornevo.carpino.models.DriverProfile;
import com.tornevo.carpino.models.Image;
import com.tornevo.carpino.models.RatingInfo;
import com.tornevo.carpino.models.UserStatus;
import com.tornevo.carpino.push.PushNotificationHelper;
import com.tornevo.carpino.services.UploadImageService;
import com.tornevo.carpino.utils.DialogHelper;
import com.tornevo.carpino.utils.Functions;
import com.tornevo.carpino.utils.RxHelper;
import com.tornevo.carpino.views.ICarProfileActivity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Locale;

public final class SignUpActivity extends DefaultSignUpActivity implements ICarProfileActivity {

    /**
     * Set by the adapter on first creation or by the fragment through setCarProfileFragment.
     * createProfile and create dereference it, so it must be set before the car page's save is
     * handled.
     */
    private CarProfileFragment mCarProfileFragment;

    @Bind(R.id.pagerDriverProfile)
    protected ViewPager pagerDriverProfile;

    /**
     * Holds either the running sign-up chain or the API-error dialog; the old one is unsubscribed
     * before it is replaced.
     */
    private Subscription mSubscription;

    public static void show(DefaultActivity activity) {
        activity.startActivity(new Intent(activity, SignUpActivity.class));
    }

    @Override
    public void onBackPressed() {
        // On the car page, Back returns to the user page instead of leaving the activity.
        if (pagerDriverProfile.getCurrentItem() == PagerAdapter.CAR_PROFILE_PAGE) {
            pagerDriverProfile.setCurrentItem(PagerAdapter.USER_PROFILE_PAGE, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true when the home tap only moves the pager back a page, because that case breaks
        // before reaching super.
        boolean consumed = true;
        hideKeyboard();

        switch (item.getItemId()) {
            case android.R.id.home:
                if (pagerDriverProfile.getCurrentItem() == PagerAdapter.CAR_PROFILE_PAGE) {
                    pagerDriverProfile.setCurrentItem(PagerAdapter.USER_PROFILE_PAGE, true);
                    break;
                }
                // On the first page, fall through to the default handling
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    protected void setupReferences() {
        setDisplayHomeAsUpEnabled(true);

        PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager());

        // A limit of NUM_PAGES (2) with only two pages keeps both fragments alive, so
        // createProfile can still validate the user page while the car page is showing.
        pagerDriverProfile.setOffscreenPageLimit(PagerAdapter.NUM_PAGES);
        pagerDriverProfile.setAdapter(mPagerAdapter);
        // Turns off the ViewPager's own instance-state saving, so it does not restore its saved
        // page position when the activity is recreated.
        pagerDriverProfile.setSaveEnabled(false);
        pagerDriverProfile.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The title follows the selected page; any other position leaves the title
                // unchanged.
                switch (position) {
                    case PagerAdapter.USER_PROFILE_PAGE:
                        setTitle(R.string.activity_title_signup);
                        break;
                    case PagerAdapter.CAR_PROFILE_PAGE:
                        setTitle(R.string.activity_title_vehicle_signup);
                        break;
                }
            }
        });
    }

    @Override
    protected synchronized void createProfile(String validationCode) {
        // An invalid user page sends the pager back to that page. An invalid car page or a missing
        // connection does nothing in this method.
        if (!mUserProfileFragment.isValid()) {
            pagerDriverProfile.setCurrentItem(PagerAdapter.USER_PROFILE_PAGE, true);
        } else if (mCarProfileFragment.isValid() && super.isConnected()) {

            // Reset subscription
            RxHelper.unsubscribeIfNotNull(mSubscription);
            hideKeyboard();

            // With no code, the validation screen is opened for a result using the phone with its
            // country code. The profile is only sent when createProfile is called again with a
            // code.
            if (validationCode == null) {
                ValidationCodeActivity.showForResult(this, mUserProfileFragment.getPhoneWithCountryCode(), true);
            } else {

                // Built once before the chain, so the register call and the SOS dial step both use
                // the same snapshot of the form.
                DriverProfile driver = create();

                // The wait dialog emits its Subscription s, which signUp packs into the
                // SignupProcess; later steps unsubscribe it to close the dialog.
                mSubscription = DialogHelper.showWaitDialog(this, R.string.dlg_msg_wait)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap(s -> signUp(s, driver, validationCode))
                        .flatMap(process -> authAndGetProfile(process))
                        .flatMap(process -> {
                            // Runs only after login and the profile fetch have succeeded; it
                            // stores the email from the user page as the current user name.
                            SessionManager.storeCurrentUserName(SignUpActivity.this, mUserProfileFragment.getEmail());
                            // Uploads the profile and car bitmaps, tagged with the user id
                            // returned by register, on the io scheduler. The result is mapped back
                            // to process so the next steps keep the shared state.
                            return UploadImageService.startService(SignUpActivity.this, true,
                                    new BitmapImage.Builder()
                                            .setUserId(process.getResponse())
                                            .setType(Image.Type.PROFILE)
                                            .setImage(mUserProfileFragment.getBitmapPictureUser())
                                            .build(), new BitmapImage.Builder()
                                            .setUserId(process.getResponse())
                                            .setType(Image.Type.CAR)
                                            .setImage(mCarProfileFragment.getBitmapPictureCar()).build())
                                    .map(response -> process)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                        })
                        .flatMap(process -> {

                            // Dismiss the wait dialog
                            RxHelper.unsubscribeIfNotNull(process.getSubscription());

                            // The dialog's boolean answer decides whether to dial; either answer
                            // is re-emitted, so the chain continues.
                            return DialogHelper.showDriverRegisterConfirmDialog(SignUpActivity.this,
                                    R.string.dlg_title_user_status_register, R.string.dlg_msg_user_status_register,
                                    R.string.callCenter, R.string.dlg_btn_close)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .flatMap(b -> {
                                        SessionManager.getUserId(this);
                                        if (b) {
                                            // A true answer dials the SOS phone of the controller
                                            // that was chosen on the car page.
                                            Functions.launchDialer(SignUpActivity.this, driver.getControllerInfo().getSosPhone());
                                        }
                                        // Emitting the result lets the chain reach the final
                                        // subscribe, which opens the main screen.
                                        return Observable.just(b);
                                    })
                                    .map(response -> process);

                        })
                        .subscribe(process -> {

                            // Dismiss the wait dialog
                            RxHelper.unsubscribeIfNotNull(process.getSubscription());

                            // Reached only when every step succeeds. An error in any step skips
                            // straight to RxHelper.onFail(this).
                            MainMapActivity.showAndFinish(this);

                        }, RxHelper.onFail(this));
            }
        }
    }

    @Override
    protected Observable<SignupProcess> authAndGetProfile(SignupProcess process) {
        // Logs in with the phone from the user page, caches the session and stores it on process.
        // It then fetches the driver by the id returned from register, hands the profile to
        // DriverProfileManager, and emits the same process.
        return Constants.BUSINESS_DELEGATE.getSessionBI()
                .login(mUserProfileFragment.getPhone(), "1", "driver".toUpperCase(Locale.ROOT), "2.6.4")
                .doOnNext(RxHelper.cacheSession())
                .doOnNext(process::putSession)
                .flatMap(session -> Constants.BUSINESS_DELEGATE.getDriversBI().get(process.getResponse()))
                .flatMap(DriverProfileManager.setDriverProfile(SignUpActivity.this))
                .map(d -> process);
    }

    @Override
    public void onMainEvent(int event) {
        // Hide keyboard
        hideKeyboard();

        // Save on the car page submits using the code held in validationCode. Save on the user
        // page only advances to the car page when that page is valid.
        switch (event) {
            case R.id.fabSaveCarProfile:
                createProfile(validationCode.get());
                break;
            case R.id.fabSaveUserProfile:
                if (mUserProfileFragment.isValid()) {
                    pagerDriverProfile.setCurrentItem(PagerAdapter.CAR_PROFILE_PAGE, true);
                }
                break;
        }
    }

    @Override
    public void setCarProfileFragment(CarProfileFragment fragment) {
        // Lets the car fragment hand itself back. A FragmentPagerAdapter skips getItem for
        // fragments the manager already holds, such as restored ones, and without this call the
        // field would stay null.
        mCarProfileFragment = fragment;
    }

    /**
     * An inner, non-static class, so getItem can fill the activity's fragment fields that
     * createProfile reads.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private static final int NUM_PAGES = 2;
        private static final int USER_PROFILE_PAGE = 0;
        private static final int CAR_PROFILE_PAGE = 1;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Each page's fragment is created once and cached in an activity field. A position
            // outside 0..1 returns null.
            switch (position) {
                case USER_PROFILE_PAGE:
                    if (mUserProfileFragment == null) mUserProfileFragment = new UserProfileFragment();
                    fragment = mUserProfileFragment;
                    break;
                case CAR_PROFILE_PAGE:
                    if (mCarProfileFragment == null) mCarProfileFragment = new CarProfileFragment();
                    fragment = mCarProfileFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    private DriverProfile create() {
        // Maps the form fields into a DriverProfile with a new RatingInfo and IN_REVIEW status.
        // The car model, color, plate, year and controller code come from the car page.
        return new DriverProfile.Builder()
                .setFirstName(mUserProfileFragment.getFirstName())
                .setLastName(mUserProfileFragment.getLastName())
                .setNationalCode(mUserProfileFragment.getNationalCode())
                .setEmail(mUserProfileFragment.getEmail())
                .setPhone(mUserProfileFragment.getPhoneWithCountryCode())
                .setRatingInfo(new RatingInfo())
                .setStatus(UserStatus.IN_REVIEW)
                .setCarType(mCarProfileFragment.getCarType())
                .setCarInfo(new CarInfo.Builder()
                        .setModel(mCarProfileFragment.getCurrentCar())
                        .setColor(mCarProfileFragment.getColor())
                        .setPlate(mCarProfileFragment.getPlate())
                        .setYear(mCarProfileFragment.getYear())
                        .setControllerCode(mCarProfileFragment.getControllerCode()).build())
                .setControllerInfo(mCarProfileFragment.getCurrentController())
                .build();
    }

    private Observable<SignupProcess> signUp(Subscription s, DriverProfile driver, String validationCode) {
        Log.e(SignUpActivity.class.getName(), "createProfile... Step555 " + driver.toString());
        // register runs only after this push registration Observable emits, once for each id it
        // emits.
        final Observable<String> gcm = PushNotificationHelper.getRegistrationId(SignUpActivity.this);
        // The register response, later used as the user id, and the wait dialog's subscription are
        // packed into a new SignupProcess for the later steps.
        return gcm.flatMap(our -> Constants.BUSINESS_DELEGATE.getDriversBI()
                .register(driver, "1", getAppContext().getDeviceInfo(),
                        validationCode, mLastLocation, "2.6.4"))
                .map(r -> SignupProcess.create().putResponse(r).putSubscription(s));
    }

    @Override
    protected void onApiFailed(NeksoException ncae) {
        RxHelper.unsubscribeIfNotNull(mSubscription);
        // Codes 668 and 669 get a dialog that offers a choice between logging in and editing the
        // national code. Every other code goes to the superclass handling.
        switch (ncae.getCode()) {
            case 668:
            case 669:
                RxHelper.unsubscribeIfNotNull(mSubscription);
                mSubscription = DialogHelper.showConfirmDialog(SignUpActivity.this, R.string.error_server_national_code_already_exist,
                        R.string.dlg_btn_login, R.string.dlg_btn_modify, R.string.dlg_title_national_code_exists)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(r -> {
                            if (r) {
                                // Login with this user
                                LoginSignUpActivity.showAndFinish(SignUpActivity.this);
                            } else {
                                // Modify national code
                                mUserProfileFragment.setFocusNationalCode();
                            }
                        }, RxHelper.onFail(SignUpActivity.this));
                // The dialog subscription replaces the failed chain in mSubscription, so the next
                // attempt unsubscribes it.
                break;
            default:
                super.onApiFailed(ncae);
                break;
        }
    }
}
