/*
 * Drives the profile and edit-profile screens under Robolectric against the in-process backend
 * that TestHost provides. Each test adds a driver to the backend and stores a session for it. It
 * then opens the profile screen and waits until the server's data has reached the views. Edit
 * tests share helpers that open the edit screen from the profile's edit button, supply pictures
 * through a media-store provider or a registered camera activity, and run the upload service the
 * app started once the edit screen listens for its outcome. Every tap goes through click, which
 * first moves the main looper past the app's one-second double-tap window. The assertions read
 * back both the views and the driver stored in the backend.
 */
package com.tornevo.carpino.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.tornevo.carpino.R;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.services.UploadImageService;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.ui.activities.EditProfileActivity;
import com.tornevo.carpino.ui.activities.LoginSignUpActivity;
import com.tornevo.carpino.ui.activities.ProfileActivity;
import com.tornevo.carpino.views.CustomProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile: viewing the driver and car, editing with pictures from the gallery and the
 * camera, the form rules, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Action of the broadcast the edit screen registers a receiver for. runUpload does not start
     * the service until a receiver with this action is registered, so the screen can hear the
     * upload's outcome.
     */
    private static final String REFRESH_IMAGES = "com.tornevo.carpino.carpino.intent.data.REFRESH_IMAGES";

    /**
     * Each test is a fresh start of the app, but Robolectric keeps static fields while it resets the
     * clock: the app's tap timer (a static) starts over as in a new process.
     */
    @Before
    public void freshProcess() throws Exception {
        TestHost.freshTapGuard();
    }

    @Test
    public void profileShowsTheServersDriverAndCar() throws Exception {
        Backend backend = TestHost.backend();
        Backend.Driver driver = backend.addDriver("09121330001", "Ali", "Rahimi");
        driver.email = "ali@example.com";
        // Stores a profile picture so the picture wait below has something on the server to load.
        backend.storePicture(driver.id, driver.id, png(), "PROFILE");
        TestHost.storeSession(driver);

        ProfileActivity profile = open(ProfileActivity.class, null);
        TestHost.waitUntil("the driver's name", 10000, () -> text(profile, R.id.lblFirstName).length() > 0);
        assertEquals("Ali Rahimi", text(profile, R.id.lblFirstName));
        // The stored phone is shown with its leading 0 replaced by the +98 prefix.
        assertEquals("+989121330001", text(profile, R.id.lblPhone));
        assertEquals("ali@example.com", text(profile, R.id.lblEmail));
        // The test never sets the car fields, so make, model, colour, year and category come from
        // the values addDriver gives every new driver.
        assertEquals("Peugeot", text(profile, R.id.lblCarMake));
        assertEquals("405", text(profile, R.id.lblCarModel));
        // The colour is compared through a string resource, so the server's value must be turned
        // into the localized label, not shown raw.
        assertEquals(profile.getString(R.string.white), text(profile, R.id.lblColor));
        assertEquals("2015", text(profile, R.id.lblYear));
        assertEquals(driver.carInfo.plate, text(profile, R.id.lblPlate));
        assertEquals(driver.controller.name, text(profile, R.id.lblController));
        assertEquals(profile.getString(R.string.car_category_normal), text(profile, R.id.lblCarCategory));
        ImageView picture = profile.findViewById(R.id.imgPictureUser);
        // The layout's placeholder, read from its resource: the server's picture may already be shown.
        Bitmap placeholder = ((BitmapDrawable) profile.getDrawable(R.drawable.bg_side_menu_picture)).getBitmap();
        // The bitmap is compared by identity with the placeholder's bitmap. Each poll lets a frame
        // pass so the looper can run the image loading callbacks.
        TestHost.waitUntil("the driver's picture from the server", 10000, () -> {
            frame();
            return picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap() != placeholder;
        });
    }

    @Test
    public void aRatingBelowOneShowsTheFirstRateText() throws Exception {
        Backend.Driver driver = TestHost.backend().addDriver("09121330090", "Sara", "Moradi");
        // A rating of 0.5 is below one, and the label must still get the first entry of the rates
        // array rather than an index outside it.
        driver.rating = 0.5f;
        TestHost.storeSession(driver);

        ProfileActivity profile = open(ProfileActivity.class, null);
        TestHost.waitUntil("the driver's name", 10000, () -> text(profile, R.id.lblFirstName).length() > 0);
        assertEquals(profile.getResources().getStringArray(R.array.rates)[0], text(profile, R.id.lblRate));
    }

    @Test
    public void theServersAnswerBeforeThePagesAreLaidOutShowsWithoutACrash() throws Exception {
        Backend.Driver driver = TestHost.backend().addDriver("09121330007", "Omid", "Nazari");
        TestHost.storeSession(driver);
        // Unlike open, this builds the screen and waits for the server's answer without first
        // letting a frame pass. noCrash wraps the whole sequence, so a crash while the early
        // answer is handled fails the test.
        ProfileActivity profile = TestHost.noCrash(() -> {
            ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            TestHost.waitUntil("the server's answer", 10000, () -> screen.getUserProfile() != null);
            return screen;
        });
        // Only now does a frame run, and the profile that has already arrived must then be in the
        // views.
        frame();
        assertEquals("Omid Nazari", text(profile, R.id.lblFirstName));
        assertEquals("Peugeot", text(profile, R.id.lblCarMake));
    }

    @Test
    public void savingAValidEditUpdatesTheDriverAndUploadsBothPictures() throws Exception {
        Backend backend = TestHost.backend();
        Backend.Driver driver = backend.addDriver("09121330002", "Sara", "Ahmadi");
        // A national code is set so the user form's national-code rule passes. The save must keep
        // it, as checked below.
        driver.nationalCode = "1122334451";
        // With the camera flag set, the profile picture comes from the gallery at 400 pixels wide
        // and the car picture comes from the camera at 640.
        EditProfileActivity edit = editWithNewPictures(driver, "Zahra", true);
        // Position 1 is the second entry of the car-type list.
        chooseCarType(edit, 1);
        click(edit.findViewById(R.id.fabSaveCarProfile));

        // The service is started only after both saves have been tapped, so the upload carries
        // both new pictures.
        ServiceController<UploadImageService> upload = runUpload(edit);
        TestHost.waitUntil("the edit to close", 10000, () -> {
            frame();
            return edit.isFinishing();
        });
        // The service controller is destroyed once the edit has closed, so the service's life ends
        // inside this test.
        upload.destroy();
        assertEquals(edit.getString(R.string.lbl_edit_profile_saved), ShadowToast.getTextOfLatestToast());
        Backend.Driver saved = backend.driver(driver.id);
        assertEquals("Zahra", saved.firstName);
        assertEquals("1122334451", saved.nationalCode);
        assertEquals("12-345-67", saved.carInfo.plate);
        // The two widths tell the pictures apart: the 400-wide gallery image must be stored as the
        // profile picture and the 640-wide camera image as the car picture. Both are decoded from
        // the backend's bytes with ImageIO.
        assertEquals("the gallery's photo", 400, ImageIO.read(new ByteArrayInputStream(backend.picture(saved.profilePictureId))).getWidth());
        assertEquals("the camera's photo", 640, ImageIO.read(new ByteArrayInputStream(backend.picture(saved.carInfo.pictureId))).getWidth());
    }

    @Test
    public void savingAnEditWithoutNewPicturesClosesTheEdit() throws Exception {
        Backend backend = TestHost.backend();
        Backend.Driver driver = backend.addDriver("09121330012", "Nima", "Rostami");
        driver.nationalCode = "3344556673";
        // Both pictures are already on the server and none is picked. No upload service is run in
        // this test, yet the edit must still close.
        backend.storePicture(driver.id, driver.id, png(), "PROFILE");
        backend.storePicture(driver.id, driver.id, png(), "CAR");
        EditProfileActivity edit = openEdit(driver);
        ((EditText) edit.findViewById(R.id.txtFirstName)).setText("Navid");
        // Saving the user page moves the pager to the car page, where the type is chosen and the
        // car save is tapped.
        click(edit.findViewById(R.id.fabSaveUserProfile));
        chooseCarType(edit, 1);
        click(edit.findViewById(R.id.fabSaveCarProfile));

        TestHost.waitUntil("the edit to close", 10000, () -> {
            frame();
            return edit.isFinishing();
        });
        assertEquals(edit.getString(R.string.lbl_edit_profile_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("Navid", backend.driver(driver.id).firstName);
    }

    @Test
    public void aFailedUploadSaysSoAndKeepsTheEditOpen() throws Exception {
        Backend backend = TestHost.backend();
        Backend.Driver driver = backend.addDriver("09121330003", "Reza", "Karimi");
        driver.nationalCode = "2233445562";
        EditProfileActivity edit = saveWithNewPictures(driver);

        // The test waits for the upload service's start intent before taking the server down. The
        // edit's earlier calls therefore still succeed, and only the upload meets the outage.
        TestHost.waitUntil("the upload to start", 10000, () -> shadowOf(application()).peekNextStartedService() != null);
        TestHost.server.down();
        ServiceController<UploadImageService> upload = null;
        try {
            upload = runUpload(edit);
            // The limit is longer than elsewhere because failed requests to a down server must
            // give up before the toast appears.
            TestHost.waitUntil("the failure toast", 20000, () -> {
                frame();
                return edit.getString(R.string.dlg_msg_picture_not_uploaded).equals(ShadowToast.getTextOfLatestToast());
            });
            UploadImageService service = upload.get();
            // Besides the toast, the service must stop itself after the failure.
            TestHost.waitUntil("the upload service to stop", 20000, () -> {
                frame();
                return shadowOf(service).isStoppedBySelf();
            });
        } finally {
            // The server is brought back up and the service destroyed even when a wait fails, so
            // later tests start with a running server.
            TestHost.server.up();
            if (upload != null) upload.destroy();
        }
        assertFalse(edit.isFinishing());
        // The failed upload must leave no picture id recorded for either the driver or the car.
        assertNull(backend.driver(driver.id).profilePictureId);
        assertNull(backend.driver(driver.id).carInfo.pictureId);
    }

    @Test
    public void eachFormRuleGivesItsMessageAndSendsNothing() throws Exception {
        Backend backend = TestHost.backend();
        // A second driver holding this code, so typing it later must be refused as a duplicate.
        backend.addDriver("09121330005", "Nima", "Saberi").nationalCode = "0499370899";
        Backend.Driver driver = backend.addDriver("09121330004", "Mina", "Jafari");
        driver.nationalCode = "3344556673";
        String plate = driver.carInfo.plate;
        // Both pictures are stored on the server, and the wait below lets them load before any
        // rule is tried.
        backend.storePicture(driver.id, driver.id, png(), "PROFILE");
        backend.storePicture(driver.id, driver.id, png(), "CAR");
        EditProfileActivity edit = openEdit(driver);
        ImageView userPicture = edit.findViewById(R.id.imgPictureUser), carPicture = edit.findViewById(R.id.imgPictureCar);
        Bitmap placeholder = ((BitmapDrawable) edit.getDrawable(R.drawable.bg_side_menu_picture)).getBitmap();
        TestHost.waitUntil("the pictures from the server", 10000, () -> {
            frame();
            // Only the user picture is checked against the placeholder. For the car picture it is
            // enough that its drawable is a BitmapDrawable.
            return userPicture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) userPicture.getDrawable()).getBitmap() != placeholder
                    && carPicture.getDrawable() instanceof BitmapDrawable;
        });
        EditText first = edit.findViewById(R.id.txtFirstName), nationalCode = edit.findViewById(R.id.txtNationalCode);
        View saveUser = edit.findViewById(R.id.fabSaveUserProfile), saveCar = edit.findViewById(R.id.fabSaveCarProfile);

        // An empty first name is tried first. Each refusal is read from the error line of the page
        // whose button was tapped.
        first.setText("");
        click(saveUser);
        assertEquals(edit.getString(R.string.alert_input_first_name), error(saveUser));
        first.setText("Mina");

        // This code differs from the accepted one only in its last digit and is refused as
        // malformed.
        nationalCode.setText("3344556674");
        click(saveUser);
        assertEquals(edit.getString(R.string.alert_input_national_code), error(saveUser));

        nationalCode.setText("0499370899");
        // Two seconds of looper time pass after the duplicate is typed and before the save is
        // tapped.
        TestHost.idleFor(2000);
        click(saveUser);
        assertEquals(edit.getString(R.string.alert_duplicate_nationalcode), error(saveUser));
        nationalCode.setText("3344556673");
        click(saveUser);
        // With the valid code back in place, the user save passes and the pager moves to the car
        // page (index 1).
        assertEquals(1, ((ViewPager) edit.findViewById(R.id.pagerDriverProfile)).getCurrentItem());

        click(saveCar);
        // No car type has been chosen yet, so the car save is refused with the car-type message
        // before any other car rule.
        assertEquals(edit.getString(R.string.alert_input_car_type), error(saveCar));
        chooseCarType(edit, 2);
        ((EditText) edit.findViewById(R.id.txtPlate3)).setText("6");
        click(saveCar);
        assertEquals(edit.getString(R.string.alert_input_min_plate_length), error(saveCar));

        assertFalse(edit.isFinishing());
        // The backend still holds every original value and no car type, so no refused save reached
        // the server.
        Backend.Driver unchanged = backend.driver(driver.id);
        assertEquals("Mina", unchanged.firstName);
        assertEquals("3344556673", unchanged.nationalCode);
        assertEquals(plate, unchanged.carInfo.plate);
        assertNull(unchanged.carType);
    }

    @Test
    public void aRefusedSaveClosesTheLoadingAndSaysWhy() throws Exception {
        Backend backend = TestHost.backend();
        Backend.Driver driver = backend.addDriver("09121330008", "Leila", "Hosseini");
        driver.nationalCode = "4455667784";
        // A second driver with the same national code, so the server refuses this driver's save.
        backend.addDriver("09121330009", "Kaveh", "Amini").nationalCode = driver.nationalCode;
        EditProfileActivity edit = saveWithNewPictures(driver);

        TestHost.waitUntil("the refusal's message", 10000, () ->
                TestHost.dialogTexts().contains(edit.getString(R.string.error_server_user_already_exist)));
        // After the refusal, every progress dialog that was shown must be closed.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));
    }

    @Test
    public void aNationalCodeStartingWithZeroLeavesThePhoneBlack() throws Exception {
        EditProfileActivity edit = openEdit(TestHost.backend().addDriver("09121330010", "Parisa", "Kamali"));
        EditText nationalCode = edit.findViewById(R.id.txtNationalCode), phone = edit.findViewById(R.id.txtPhone);
        // A national code that starts with zero. After a frame, neither this field nor the phone
        // field may have changed colour from black.
        nationalCode.setText("0012345679");
        frame();
        assertEquals(Color.BLACK, nationalCode.getCurrentTextColor());
        assertEquals(Color.BLACK, phone.getCurrentTextColor());
    }

    @Test
    public void choosingTheGalleryClosesThePhotoSheet() throws Exception {
        EditProfileActivity edit = openEdit(TestHost.backend().addDriver("09121330011", "Babak", "Zand"));
        click(edit.findViewById(R.id.imgPictureUser));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.lblPhotoGallery));
        // Picking the gallery must dismiss the photo sheet it was chosen from.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void logoutClearsTheStoredSessionAndOpensTheLoginScreen() throws Exception {
        Backend backend = TestHost.backend();
        Backend.Driver driver = backend.addDriver("09121330006", "Hadi", "Moradi");
        TestHost.storeSession(driver);
        ProfileActivity profile = open(ProfileActivity.class, null);
        TestHost.waitUntil("the driver's name", 10000, () -> text(profile, R.id.lblFirstName).length() > 0);

        click(profile.findViewById(R.id.btnLogout));
        // Logout asks for confirmation first, and the positive button confirms it.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // A one-element array, because the lambda cannot assign a local variable but must hand the
        // started intent out.
        Intent[] next = new Intent[1];
        TestHost.waitUntil("the login screen", 10000, () -> {
            frame();
            // Each poll takes the next started activity and discards it unless it is the login
            // screen.
            return (next[0] = shadowOf(application()).getNextStartedActivity()) != null
                    && LoginSignUpActivity.class.getName().equals(next[0].getComponent().getClassName());
        });
        assertTrue(profile.isFinishing());
        // Masks out the CLEAR_TASK bit, so the login screen must replace the whole task whatever
        // other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Logout must leave the token, the refresh token and the user id stored as empty strings.
        assertEquals("", SessionManager.getTokenSession(application()));
        assertEquals("", SessionManager.getRefreshToken(application()));
        assertEquals("", SessionManager.getUserId(application()));
        // Builds the login screen from the very intent the app started and checks that its phone
        // entry is visible.
        LoginSignUpActivity login = Robolectric.buildActivity(LoginSignUpActivity.class, next[0]).setup().get();
        assertTrue(login.findViewById(R.id.phone_number_et_login_sign_up_activity).isShown());
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * The edit screen opened from the profile: the first name typed, a new profile picture from the
     * gallery, on to the car page, a new car picture from the camera or the gallery.
     */
    private static EditProfileActivity editWithNewPictures(Backend.Driver driver, String firstName, boolean carFromCamera) throws Exception {
        EditProfileActivity edit = openEdit(driver);
        ((EditText) edit.findViewById(R.id.txtFirstName)).setText(firstName);
        // READ_EXTERNAL_STORAGE is granted, so the gallery choice goes on to start the pick.
        shadowOf(application()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Gallery.class, "media");
        // A 400 by 300 JPEG. The width checks below show that the picked file was decoded at full
        // size.
        Gallery.file = jpeg(new File(application().getCacheDir(), "gallery.jpg"), 400, 300);
        pickFromGallery(edit, R.id.imgPictureUser);
        assertEquals(400, shownBitmapWidth(edit, R.id.imgPictureUser));
        // Saving the user page must move the pager to the car page, where the car picture lives.
        click(edit.findViewById(R.id.fabSaveUserProfile));
        assertEquals(1, ((ViewPager) edit.findViewById(R.id.pagerDriverProfile)).getCurrentItem());
        if (!carFromCamera) {
            pickFromGallery(edit, R.id.imgPictureCar);
            assertEquals(400, shownBitmapWidth(edit, R.id.imgPictureCar));
            return edit;
        }
        PackageManager packageManager = application().getPackageManager();
        // Declares a camera feature and an activity with an IMAGE_CAPTURE filter in the default
        // category, so the app finds something to handle its capture intent.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter captures = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captures.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addActivityIfNotPresent(camera);
        shadowOf(packageManager).addIntentFilterForActivity(camera, captures);
        click(edit.findViewById(R.id.imgPictureCar));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lblPhotoCamera));
        Intent capture = startedForResult(edit, MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written to the path the app put in Functions.currentPicturePath before the
        // capture was started. The result then carries no data, so the app must read the picture
        // from that path.
        jpeg(new File(Functions.currentPicturePath), 640, 480);
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        frame();
        assertEquals(640, shownBitmapWidth(edit, R.id.imgPictureCar));
        return edit;
    }

    /** The edit with both pictures new from the gallery and the first car type, saved. */
    private static EditProfileActivity saveWithNewPictures(Backend.Driver driver) throws Exception {
        // Keeps the driver's own first name and takes both pictures from the gallery.
        EditProfileActivity edit = editWithNewPictures(driver, driver.firstName, false);
        // Position 0 is the first car type.
        chooseCarType(edit, 0);
        click(edit.findViewById(R.id.fabSaveCarProfile));
        return edit;
    }

    /** The picture's sheet, its gallery choice, and the gallery answering with the picked photo. */
    private static void pickFromGallery(Activity edit, int picture) {
        click(edit.findViewById(picture));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lblPhotoGallery));
        // Delivers RESULT_OK to the pick request with a media URI. Gallery ignores the URI and
        // always answers with its static file.
        shadowOf(edit).receiveResult(startedForResult(edit, Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        frame();
    }

    private static int shownBitmapWidth(Activity activity, int picture) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(picture)).getDrawable()).getBitmap().getWidth();
    }

    /** The profile screen of a freshly logged-in driver, then the edit screen from its edit button. */
    private static EditProfileActivity openEdit(Backend.Driver driver) throws Exception {
        TestHost.storeSession(driver);
        ProfileActivity profile = open(ProfileActivity.class, null);
        TestHost.waitUntil("the driver's name", 10000, () -> text(profile, R.id.lblFirstName).length() > 0);
        click(profile.findViewById(R.id.fabEditUserProfile));
        // Takes the next started activity; it must be the edit screen. The edit screen is then
        // opened with that same intent, so whatever the profile put into it reaches the edit.
        Intent next = shadowOf(application()).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        EditProfileActivity edit = open(EditProfileActivity.class, next);
        // The edit form must open with the driver's current first name filled in.
        assertEquals(driver.firstName, ((EditText) edit.findViewById(R.id.txtFirstName)).getText().toString());
        return edit;
    }

    /** Runs the upload service the app started, once the edit screen listens for its outcome. */
    private static ServiceController<UploadImageService> runUpload(Activity edit) throws Exception {
        // The wait uses peekNextStartedService, which leaves the intent in place.
        // getNextStartedService then takes it, and the same intent is passed to the service being
        // built.
        TestHost.waitUntil("the upload to start", 10000, () -> shadowOf(application()).peekNextStartedService() != null);
        Intent intent = shadowOf(application()).getNextStartedService();
        assertEquals(UploadImageService.class.getName(), intent.getComponent().getClassName());
        // Frames keep running during this wait, because the edit screen may register its receiver
        // from posted work.
        TestHost.waitUntil("the edit screen to listen", 10000, () -> {
            frame();
            return shadowOf(application()).getRegisteredReceivers().stream()
                    .anyMatch(wrapper -> wrapper.getIntentFilter().hasAction(REFRESH_IMAGES));
        });
        // Creates the service and delivers one start command, with flags 0 and start id 1.
        return Robolectric.buildService(UploadImageService.class, intent).create().startCommand(0, 1);
    }

    private static void chooseCarType(Activity edit, int position) {
        click(edit.findViewById(R.id.btnCarType));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        frame();
    }

    /** Opens a screen and lets its first frame pass. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume before the first frame is let
        // pass.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        frame();
        return activity;
    }

    /** A tap, a moment after the last one (the app takes taps within a second for a double tap). */
    private static void click(View view) {
        // 1100 ms is more than the one-second window, so two taps in a row are never taken as a
        // double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        frame();
    }

    /** Lets a display frame pass (layout, pending frame callbacks). */
    private static void frame() {
        // 50 ms of main-looper time runs layout and any posted or frame callbacks that are due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The error line of the form the button belongs to. */
    private static String error(View button) {
        // Looks for lblError in the button's parent, so each page reports through its own error
        // line and not through the first match in the screen.
        return ((TextView) ((View) button.getParent()).findViewById(R.id.lblError)).getText().toString();
    }

    private static Intent startedForResult(Activity activity, String action) {
        // Takes intents started for result one by one and discards those with another action. It
        // fails the test once none is left.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(started.intent.getAction())) return started.intent;
        }
        throw new AssertionError("no " + action + " started");
    }

    /** A photo as the camera or the gallery leaves it. */
    private static File jpeg(File file, int width, int height) throws Exception {
        // The image's size is all that matters here, since the width checks compare against it.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 300 by 300 PNG, used as a picture already stored on the server.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The media store as the gallery hands over a picked picture: its file path and its bytes. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can set the file before Robolectric creates the provider instance.
         * Every pick returns whatever file was set last.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
