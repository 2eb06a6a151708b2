/*
 * Runs a two-page driver sign-up: a ViewPager shows a user-profile page and a car-profile page,
 * and back or up navigation returns from the car page to the user page before leaving the screen.
 * createProfile checks both pages and opens ValidationCodeActivity when no code is given. With a
 * code, it runs one Rx chain: wait dialog, register, log in and fetch the driver profile, upload
 * the profile and car pictures, show a dialog, then open the main map. mSubscription holds the
 * running chain so a new attempt or an API failure can cancel it. The adapter creates each
 * fragment lazily and stores it in the fields that createProfile and create read.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import butterknife.Bind;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.fragments.CarProfileFragment;
import com.teldania.nekso.fragments.DefaultFragment;
import com.teldania.nekso.fragments.UserProfileFragment;
import com.teldania.nekso.managers.DriverProfileManager;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.BitmapImage;
import com.teldania.nekso.models.CarInfo;
import com.teldania.nekso.models.DriverProfile;
import com.teldania.nekso.models.Image;
import com.teldania.nekso.models.RatingInfo;
import com.teldania.nekso.models.Session;
import com.teldania.nekso.models.UserStatus;
import com.teldania.nekso.push.PushNotificationHelper;
import com.teldania.nekso.services.UploadImageService;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.ICarProfileActivity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Locale;

public final class SignUpActivity extends DefaultSignUpActivity implements ICarProfileActivity {

    /**
     * Set by the generated ViewBinder; page 0 is the user profile and page 1 is the car profile.
     */
    @Bind(R.id.relPassword)
    protected ViewPager pagerDriverProfile;

    /**
     * Filled by the adapter's getItem or by setCarProfileFragment; createProfile and create
     * dereference it, so the car page must exist before they run.
     */
    private CarProfileFragment mCarProfileFragment;
    /**
     * Holds the current sign-up chain or confirm dialog; each place that replaces it unsubscribes
     * the old one first.
     */
    private Subscription mSubscription;

    public SignUpActivity() {
    }

    public static void show(final DefaultActivity activity) {
        activity.startActivity(new Intent(activity, SignUpActivity.class));
    }

    @Override
    public void onBackPressed() {
        // On the car page, back slides to the user page instead of closing; only page 0 falls
        // through to the default behavior.
        if (pagerDriverProfile.getCurrentItem() == 1) {
            pagerDriverProfile.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Defaults to true so the home case that only moves the pager reports the item as handled.
        boolean ret = true;
        hideKeyboard();
        switch (item.getItemId()) {
            case android.R.id.home:
                if (pagerDriverProfile.getCurrentItem() == 1) {
                    pagerDriverProfile.setCurrentItem(0, true);
                } else {
                    ret = super.onOptionsItemSelected(item);
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void setupReferences() {
        //show back navigation in toolbar
        setDisplayHomeAsUpEnabled(true);
        final PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // With only two pages, a limit of 2 keeps both fragments alive, so their form values
        // survive moving between pages.
        pagerDriverProfile.setOffscreenPageLimit(2);
        pagerDriverProfile.setAdapter(mPagerAdapter);
        // The pager does not save or restore its own state with the view hierarchy.
        pagerDriverProfile.setSaveEnabled(false);
        pagerDriverProfile.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // The title follows the selected page; any other position leaves it unchanged.
                switch (position) {
                    case PagerAdapter.USER_PROFILE_PAGE:
                        setTitle(R.string.activity_title_signup);
                        break;
                    case PagerAdapter.CAR_PROFILE_PAGE:
                        setTitle(R.string.activity_title_vehicle_signup);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    @Override
    protected synchronized void createProfile(final String validationCode) {
        // An invalid user page sends the pager back to page 0 and stops. An invalid car page or no
        // connection does nothing here.
        if (!mUserProfileFragment.isValid()) {
            pagerDriverProfile.setCurrentItem(0, true);
        } else if (mCarProfileFragment.isValid() && super.isConnected()) {
            // Cancels any earlier chain so a repeated tap does not run two sign-ups at once.
            RxHelper.unsubscribeIfNotNull(mSubscription);
            hideKeyboard();
            // Only a non-null code reaches the sign-up chain; without one, the phone number with
            // country code is sent to ValidationCodeActivity for a result.
            if (validationCode == null) {
                ValidationCodeActivity.showForResult(this, mUserProfileFragment.getPhoneWithCountryCode(), true);
            } else {
                // Built before the chain starts, so it captures the form values at the moment of
                // the call.
                final DriverProfile driverProfile = create();
                // The wait dialog's subscription is passed into signUp, which wraps it in the
                // SignupProcess. Each later step passes that same process along.
                mSubscription = DialogHelper.showWaitDialog(this, R.string.dlg_title_couponbook)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap((waitSubscription) -> signUp(waitSubscription, driverProfile, validationCode))
                        .flatMap((process) -> authAndGetProfile(process))
                        .flatMap((process) -> {
                            // The email is stored as the user name only after login and profile
                            // fetch have succeeded.
                            SessionManager.storeCurrentUserName(this, mUserProfileFragment.getEmail());
                            // Both images are tagged with the user id from the register response.
                            // The upload result is replaced by the process so the chain keeps its
                            // state.
                            return UploadImageService.startService(this, true,
                                    new BitmapImage.Builder().setUserId(process.getResponse())
                                            .setType(Image.Type.PROFILE)
                                            .setImage(mUserProfileFragment.getBitmapPictureUser()).build(),
                                    new BitmapImage.Builder().setUserId(process.getResponse())
                                            .setType(Image.Type.CAR)
                                            .setImage(mCarProfileFragment.getBitmapPictureCar()).build())
                                    .map(response -> process)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                        })
                        .flatMap((process) -> {
                                    // Closes the wait dialog before the OK dialog appears.
                                    RxHelper.unsubscribeIfNotNull(process.getSubscription());
                                    return DialogHelper
                                            .showOkDialog(this, R.string.edit, R.string.dlg_title_cancel_ride,
                                                    R.string.dlg_btn_edit)
                                            .subscribeOn(AndroidSchedulers.mainThread())
                                            .map(response -> process);
                                }
                        ).subscribe((process) -> {
                                    // Unsubscribes the wait dialog again after the OK dialog, then
                                    // leaves for the main map. Errors from any step go to
                                    // RxHelper.onFail.
                                    RxHelper.unsubscribeIfNotNull(process.getSubscription());
                                    MainMapActivity.showAndFinish(this);
                                }, RxHelper.onFail(this)
                        );
            }
        }
    }

    @Override
    protected Observable<SignupProcess> authAndGetProfile(final SignupProcess process) {
        // Logs in with the form's email and password. Locale.ROOT keeps the role string "DRIVER"
        // independent of the device language. The session is cached and stored in the process,
        // then the driver is fetched by the register response id and handed to
        // DriverProfileManager before the process is passed on.
        return Constants.BUSINESS_DELEGATE.getSessionBI()
                .login(mUserProfileFragment.getEmail(), mUserProfileFragment.getPassword(),
                        "driver".toUpperCase(Locale.ROOT), "2.0.0")
                .doOnNext(RxHelper.cacheSession())
                .doOnNext(session -> process.putSession(session))
                .flatMap(
                        session -> Constants.BUSINESS_DELEGATE.getDriversBI().get(process.getResponse()))
                .flatMap(DriverProfileManager.setDriverProfile(this))
                .map(dp -> process);
    }

    @Override
    public void onMainEvent(final int viewId) {
        hideKeyboard();
        // viewCamera starts createProfile with the current validation code. fabSaveUserProfile
        // moves to the car page only when the user page is valid.
        switch (viewId) {
            case R.id.viewCamera:
                createProfile(validationCode.get());
                break;
            case com.tornevo.carpino.R.id.fabSaveUserProfile:
                if (mUserProfileFragment.isValid()) {
                    pagerDriverProfile.setCurrentItem(1, true);
                }
                break;
        }
    }

    @Override
    public void setCarProfileFragment(final CarProfileFragment carProfileFragment) {
        // Replaces whatever instance the adapter created, so later reads use this fragment.
        mCarProfileFragment = carProfileFragment;
    }

    /**
     * Merges both pages into one DriverProfile with status IN_REVIEW and an empty RatingInfo. The
     * car details are nested in a CarInfo, and the controller is set at the top level.
     */
    private DriverProfile create() {
        return new DriverProfile.Builder()
                .setFirstName(mUserProfileFragment.getFirstName())
                .setLastName(mUserProfileFragment.getLastName())
                .setNationalCode(mUserProfileFragment.getNationalCode())
                .setEmail(mUserProfileFragment.getEmail())
                .setPhone(mUserProfileFragment.getPhoneWithCountryCode())
                .setRatingInfo(new RatingInfo())
                .setStatus(UserStatus.IN_REVIEW)
                .setCarInfo(new CarInfo.Builder()
                        .setModel(mCarProfileFragment.getCurrentCar())
                        .setColor(mCarProfileFragment.getColor())
                        .setPlate(mCarProfileFragment.getPlate())
                        .setYear(mCarProfileFragment.getYear())
                        .setControllerCode(mCarProfileFragment.getControllerCode())
                        .build())
                .setControllerInfo(mCarProfileFragment.getCurrentController())
                .build();
    }

    private Observable<DefaultSignUpActivity.SignupProcess> signUp(final Subscription waitSubscription,
                                                                   final DriverProfile driverProfile, final String validationCode) {
        // register runs only after the registration id observable emits. Its response and the wait
        // subscription go into a new SignupProcess for the later steps.
        Observable<String> registrationId = PushNotificationHelper.getRegistrationId(this);
        return registrationId
                .flatMap(gcm -> Constants.BUSINESS_DELEGATE.getDriversBI()
                        .register(driverProfile,
                                mUserProfileFragment.getPassword(),
                                this.getAppContext().getDeviceInfo(), validationCode, mLastLocation, "2.0.0"))
                .map(response -> DefaultSignUpActivity.SignupProcess.create().putResponse(response).putSubscription(waitSubscription));
    }

    @Override
    protected void onApiFailed(NeksoException ex) {
        // Cancels the running chain on every API failure before deciding how to report it.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        // Codes 668 and 669 get a confirm dialog held in mSubscription; every other code goes to
        // the parent handler.
        if (ex.getCode() == 668 || ex.getCode() == 669) {
            RxHelper.unsubscribeIfNotNull(mSubscription);
            mSubscription = DialogHelper.
                    showConfirmDialog(this, R.string.format_common_rides,
                            R.string.dlg_btn_update, R.string.dlg_btn_yes,
                            R.string.dlg_title_profile_disable_edition)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> {
                                // Confirming goes to NeedLoginActivity and finishes this screen;
                                // declining puts focus on the national code field.
                                if (response) {
                                    NeedLoginActivity.showAndFinish(this);
                                } else {
                                    mUserProfileFragment.setFocusNationalCode();
                                }
                            },
                            RxHelper.onFail(this));
        } else {
            super.onApiFailed(ex);
        }
    }


    public class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Must match the cases in getItem; a position without a case returns null.
         */
        private static final int NUM_PAGES = 2;

        private static final int USER_PROFILE_PAGE = 0;
        private static final int CAR_PROFILE_PAGE = 1;

        public PagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public Fragment getItem(final int position) {
            // Reuses the fragment already stored in the activity field, so the field and the pager
            // page are the same instance that validation reads.
            DefaultFragment f = null;
            switch (position) {
                case USER_PROFILE_PAGE:
                    if (mUserProfileFragment == null)
                        mUserProfileFragment = new UserProfileFragment();
                    f = mUserProfileFragment;
                    break;
                case CAR_PROFILE_PAGE:
                    if (mCarProfileFragment == null)
                        mCarProfileFragment = new CarProfileFragment();
                    f = mCarProfileFragment;
                    break;
            }
            return f;
        }
    }
}
