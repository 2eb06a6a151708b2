/*
 * Static helpers shared across the app: input checks (email, phone, national code with its check
 * digit, names, and a password character filter); map geometry (great-circle distance, ETA,
 * bounds, point-in-polygon and encoded-polyline decoding); Google Maps marker and camera helpers;
 * picture capture and decoding with downsampling and Exif rotation; and intents for SMS, calls and
 * the web. Camera capture keeps its state in the static currentPicturePath. capturePicture must
 * set it before the camera runs, and getBitmapFromCamera reads and clears it after the activity
 * result. The Observable-returning helpers do their work only when subscribed. invalidateSession
 * stops services, clears session data and the MQTT link, then waits on a main-thread timer before
 * emitting.
 */
package com.tornevo.carpino.tools;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.CancellationReason;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.remote.MQTT.MqttManager;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.services.UploadImageService;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.ui.activities.DefaultActivity;
import com.tornevo.carpino.tools.AnimationHelper;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Functions {

    private static Pattern EMAIL_PATTERN = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    /**
     * An optional leading '+' followed by 10 to 13 ASCII digits; spaces, dashes and brackets are
     * not allowed.
     */
    private static Pattern PHONE_PATTERN = Pattern.compile("^[+]?[0-9]{10,13}$");
    /**
     * Exactly ten ASCII digits; the check digit is verified separately by
     * checkNationalCodeChecksum.
     */
    private static Pattern NATIONAL_CODE_PATTERN = Pattern.compile("^[0-9]{10}$");
    /**
     * One or more characters drawn from whitespace, apostrophe, dot, hyphen, ASCII letters and
     * digits, the Unicode Arabic block, and the listed accented Latin letters. The '+' quantifier
     * makes an empty string fail.
     */
    private static Pattern NAME_PATTERN = Pattern.compile("[\\s\\'\\.a-zA-Z\\p{InArabic}0-9\u00e1\u00e9\u00ed\u00f3\u00fa\u00c1\u00c9\u00cd\u00d3\u00da\u00fc\u00dc\u00f1\u00d1-]+");

    // Maximum width or height of pictures taken from camera or gallery
    private static final int IMAGES_MAX_SIZE = 1080;

    /**
     * Besides letters and digits, these are the only characters the password input filter lets
     * through.
     */
    private static final String VALID_SYMBOLS_FOR_PASSWORD = "+-_.,:;*=@&%$!?";

    public static String TAG = Functions.class.getName();

    /**
     * Uses matches(), so the whole string must fit the pattern. A null argument throws from
     * Pattern.matcher.
     */
    public static boolean isValidEmailAddress(String emailAddress) {
        final Matcher matcher = EMAIL_PATTERN.matcher(emailAddress);
        return matcher.matches();
    }

    /**
     * One leading '0' is dropped before matching, so an 11-digit local form such as "0" plus ten
     * digits is checked as its ten remaining digits.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {

        if (phoneNumber.startsWith("0")) {
            phoneNumber = phoneNumber.substring(1, phoneNumber.length());
        }

        final Matcher matcher = PHONE_PATTERN.matcher(phoneNumber);

        return matcher.matches();
    }

    /**
     * The regex runs first, and && short-circuits, so the checksum never parses a string that is
     * not exactly ten digits.
     */
    public static boolean isValidNationalCode(String nationalCode) {
        final Matcher matcher = NATIONAL_CODE_PATTERN.matcher(nationalCode);
        return matcher.matches() && checkNationalCodeChecksum(nationalCode);
    }

    /**
     * Weights the first nine digits 10 down to 2, takes the sum mod 11, and expects the tenth
     * digit to equal the remainder when it is 0 or 1, otherwise 11 minus the remainder. Example
     * "0000000019": only the ninth digit counts, 1*2 = 2, remainder 2, expected check digit 11-2 =
     * 9, so it passes.
     */
    private static boolean checkNationalCodeChecksum(String nationalCode) {
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (10 - i) * Integer.parseInt(nationalCode.substring(i, i + 1));
        }
        int remainder = sum % 11;
        if (remainder < 2) {
            return nationalCode.substring(9).equalsIgnoreCase(remainder + "");
        }
        return nationalCode.substring(9).equalsIgnoreCase(11 - remainder + "");
    }

    /**
     * The phone branch uses the raw string with no leading-zero strip, unlike isValidPhoneNumber,
     * so a number passes here only if the whole string already has 10 to 13 digits.
     */
    public static boolean isValidEmailAddressOrPhone(String emailAddress) {
        final Matcher emailMatcher = EMAIL_PATTERN.matcher(emailAddress);
        final Matcher phoneMatcher = PHONE_PATTERN.matcher(emailAddress);
        return emailMatcher.matches() || phoneMatcher.matches();
    }

    public static boolean isValidName(String name) {
        final Matcher matcher = NAME_PATTERN.matcher(name);
        return matcher.matches();
    }

    /**
     * Calendar.MONTH is zero-based, so values 0 to 3 (January to April) count as the previous
     * year; from May on, the current calendar year is returned.
     */
    private static int getActualYear() {
        final Calendar calendar = new GregorianCalendar();

        if (calendar.get(Calendar.MONTH) < 4) {
            return calendar.get(Calendar.YEAR) - 1;
        } else {
            return calendar.get(Calendar.YEAR);
        }
    }

    /**
     * Builds twelve labels in descending order, from two years after getActualYear down to nine
     * years before it. Each label is "Y - Z", where Z = Y - 621; if getActualYear gives N, the
     * first label uses N+2 and the last N-9. The context parameter is not read.
     */
    public static String[] getCarYears(Context context) {
        final String[] years = new String[12];
        int year = getActualYear() + 2;
        for (int i = 0; i < years.length; i++) {
            years[i] = year + " - " + (year - 621);
            year--;
        }
        return years;
    }

    /**
     * Assumes the first three characters are the country prefix, such as a '+' and two digits;
     * strings shorter than three characters throw StringIndexOutOfBoundsException.
     */
    public static String getCountryCode(final String phoneNumber) {
        return phoneNumber.substring(0, 3);
    }

    /**
     * Counterpart of getCountryCode: returns everything after the first three characters, with the
     * same length precondition.
     */
    public static String getPhone(final String phoneNumber) {
        return phoneNumber.substring(3, phoneNumber.length());
    }

    /**
     * Keeps the first five characters of a random UUID string. These are always hex digits,
     * because the UUID text starts with eight hex digits before the first hyphen.
     */
    public static String getRandomId() {
        return UUID.randomUUID().toString().substring(0, 5);
    }

    public static LatLng geolocationTo(final Geolocation geolocation) {
        return new LatLng(geolocation.getLatitude(), geolocation.getLongitude());
    }

    public static Geolocation latLngTo(final LatLng latLng) {
        return new Geolocation(latLng.latitude, latLng.longitude);
    }

    public static LatLng toLatLng(final Geolocation geolocation) {
        return new LatLng(geolocation.getLatitude(), geolocation.getLongitude());
    }

    /**
     * Divides the distance in meters by speed, so the result is in time units that match the
     * speed's (seconds for meters per second). Rounding up at two decimals and then intValue,
     * which truncates, means only values within 0.01 of the next integer round up. For example
     * 1239.99 m at 10 gives 123.999, then 124.00, then 124, while 1234.5 m gives 123.45, then 123.
     * A speed of zero yields Infinity, which the BigDecimal constructor rejects.
     */
    public static long getCalculateETA(final Geolocation source, final Geolocation destination, final double speed) {
        final BigDecimal durationETA = new BigDecimal(Functions.distanceBetween(source, destination) / speed).setScale(2,
                BigDecimal.ROUND_UP);

        return durationETA.intValue();
    }

    public static double distanceBetween(final Geolocation source, final Geolocation destination) {
        return distanceBetween(source.getLatitude(), source.getLongitude(),
                destination.getLatitude(), destination.getLongitude());
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371 km, returned in meters. One
     * degree of latitude along a meridian comes out near 111,195 m.
     */
    private static double distanceBetween(final double lat1, final double lon1,
                                          final double lat2, final double lon2) {
        final int earthRadius = 6371;

        final Double latDistance = Math.toRadians(lat2 - lat1);
        final Double lonDistance = Math.toRadians(lon2 - lon1);

        // a is the squared half-chord between the points; c is the central angle in radians. atan2
        // keeps c accurate for near-antipodal points, where a approaches 1.
        final Double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        final Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return (earthRadius * c) * 1000; // convert to meters
    }

    /**
     * Tells whether the route's east-west extent is wider than its north-south extent, so the
     * camera can choose a padding layout.
     */
    public static boolean isLandscape(final LatLng source, final LatLng destination) {
        return isLandscape(source.latitude, source.longitude, destination.latitude, destination.longitude);
    }

    private static boolean isLandscape(final double lat1, final double lon1,
                                       final double lat2, final double lon2) {
        // The east-west leg is measured along the source latitude, and the north-south leg along
        // the destination longitude, forming the two sides of a right-angled path.
        final double landscapeCase = distanceBetween(lat1, lon1, lat1, lon2);
        final double portraitCase = distanceBetween(lat1, lon2, lat2, lon2);

        return landscapeCase > portraitCase;
    }

    /**
     * Fits the given bounds into the display-sized map area. A wide route uses the full display
     * with padding of one third of the width, for example 360 px on a 1080x1920 screen. A tall
     * route uses two thirds of the height with padding of one fifth of it: 1080x1280 with 384 px
     * padding.
     */
    public static CameraUpdate getMapCameraZoom(
            final LatLngBounds SOUTH_WEST_TO_NORTH_EAST_ZONE, final LatLng source,
            final LatLng destination, Activity activity) {
        final Point displaySize = new Point();
        // Display.getSize is available from API 13; older devices read width and height
        // separately.
        if (Build.VERSION.SDK_INT >= 13) {
            activity.getWindowManager()
                    .getDefaultDisplay()
                    .getSize(displaySize);
        } else {
            displaySize.set(activity.getWindowManager()
                            .getDefaultDisplay()
                            .getWidth(),
                    activity.getWindowManager()
                            .getDefaultDisplay().getHeight());
        }

        if (Functions.isLandscape(source, destination)) {
            return CameraUpdateFactory.newLatLngBounds(
                    SOUTH_WEST_TO_NORTH_EAST_ZONE, displaySize.x, displaySize.y,
                    displaySize.x / 3);
        } else {
            return CameraUpdateFactory.newLatLngBounds(
                    SOUTH_WEST_TO_NORTH_EAST_ZONE, displaySize.x,
                    displaySize.y - displaySize.y / 3, displaySize.y / 5);
        }
    }

    /**
     * A box 0.01 degrees in each direction around the origin, which is roughly 1.1 km north and
     * south of it.
     */
    public static LatLngBounds computeLatLngBounds(final LatLng origin) {
        return new LatLngBounds.Builder()
                .include(new LatLng(origin.latitude - 0.01, origin.longitude - 0.01))
                .include(new LatLng(origin.latitude + 0.01, origin.longitude + 0.01)).build();
    }

    /**
     * The same 0.01-degree box around the source, widened to include the destination point, so the
     * bounds always cover both.
     */
    public static LatLngBounds computeLatLngBounds(final LatLng source, final LatLng destination) {
        return new LatLngBounds.Builder()
                .include(new LatLng(source.latitude - 0.01,
                        source.longitude - 0.01))
                .include(new LatLng(source.latitude + 0.01,
                        source.longitude + 0.01))
                .include(new LatLng(destination.latitude, destination.longitude)).build();
    }

    /**
     * The anchor x is fixed at 0.5, so the icon is centered horizontally. The anchor argument sets
     * the vertical point: 1 pins the icon's bottom edge to the position, 0.5 its middle.
     */
    public static Marker addMarker(final GoogleMap googleMap, final Geolocation position, final int resource, final float anchor) {
        return googleMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(resource))
                .position(new LatLng(position.getLatitude(), position.getLongitude()))
                .anchor(0.5f, anchor));
    }

    /**
     * Sets the position on the caller's MarkerOptions before adding it, so the same options object
     * keeps that position afterwards. The bounce animation starts only when asked.
     */
    public static Marker addMarker(final GoogleMap googleMap, final Geolocation position,
                                   final MarkerOptions markerOptions, final boolean needsBounce) {
        Log.e("StartRout ", "Step44  " + markerOptions.getIcon());
        final Marker marker = googleMap.addMarker(markerOptions
                .position(new LatLng(position.getLatitude(), position.getLongitude())));

        if (needsBounce) {
            AnimationHelper.bouncingMarker(googleMap, marker);
        }

        return marker;
    }

    public static Marker addMarker(final GoogleMap googleMap, final MarkerOptions markerOptions) {
        Log.e("StartRout ", "Step44  " + markerOptions.getIcon());
        return googleMap.addMarker(markerOptions);
    }

    /**
     * Moves the marker by animation rather than setting its position at once; the interpolation
     * itself lives in AnimationHelper.
     */
    public static void updateMarker(final GoogleMap googleMap, final Marker marker, final Geolocation geolocation) {
        AnimationHelper.interpolationMarker(googleMap, marker,
                new LatLng(geolocation.getLatitude(), geolocation.getLongitude()));
    }

    /**
     * Null-tolerant. The marker is hidden first, and any exception from the icon swap is swallowed
     * so that remove() still runs.
     */
    public static void removeMarker(final Marker marker) {
        if (marker != null) {
            marker.setVisible(false);
            try {
                marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
            } catch (Exception e) {
            }
            marker.remove();
        }
    }

    /**
     * Reads the stored driver profile and picks the icon from its car category. Unknown categories
     * fall back to the normal icon, but a null category makes the String switch throw
     * NullPointerException, as does a missing profile or car info.
     */
    public static void setDriverMarkerIconFromCategory(Context context, MarkerOptions markerOptions) {
        Log.i(TAG, "FUNCTION : setDriverMarkerIconFromCategory");
        final DriverProfile driverProfile = SharedPreferencesHelper.get(context,
                SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class);
        final String category = driverProfile.getCarInfo().getCategory();
        int markerIconResource;
        switch (category) {
            case "NORMAL":
                markerIconResource = R.drawable.marker_driver_normal;
                break;
            case "VAN":
                markerIconResource = R.drawable.marker_driver_van;
                break;
            case "VIP":
                markerIconResource = R.drawable.marker_driver_vip;
                break;
            case "WOMEN":
                markerIconResource = R.drawable.marker_driver_women;
                break;
            case "SAHAND":
                markerIconResource = R.drawable.marker_driver_sahand;
                break;
            default:
                markerIconResource = R.drawable.marker_driver_normal;
        }

        markerOptions.icon(BitmapDescriptorFactory.fromResource(markerIconResource));
    }

    public static Geolocation locationToGeolocation(final Location location) {
        return new Geolocation(location.getLatitude(), location.getLongitude());
    }

    public static Geolocation latLngToGeolocation(final LatLng latLng) {
        return new Geolocation(latLng.latitude, latLng.longitude);
    }

    /**
     * Encodes at JPEG quality 100, the largest output size the method offers; transparency is lost
     * because JPEG has no alpha channel.
     */
    synchronized public static byte[] getBytes(final Bitmap bitmap) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Null or empty input returns null without decoding. Bad Base64 throws
     * IllegalArgumentException, which is caught here. Bytes that are not an image make
     * decodeByteArray itself return null.
     */
    synchronized public static Bitmap getBitmapFromBase64(final String encodedString) {
        if (encodedString != null && encodedString.length() > 0) {
            try {
                final byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Round-trips with getBitmapFromBase64, through the JPEG encoding of getBytes.
     */
    synchronized public static String toBase64(final Bitmap bitmap) {
        return Base64.encodeToString(getBytes(bitmap), Base64.DEFAULT);
    }

    public static boolean isDeviceSupportCamera(final Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }

    /**
     * Absolute path of the file the camera app writes to. capturePicture sets it, and
     * getBitmapFromCamera consumes it and resets it to null. Because it is static, only one
     * capture can be pending at a time.
     */
    public static String currentPicturePath = null;

    /**
     * The toast appears when the device lacks a camera or no app handles ACTION_IMAGE_CAPTURE. Any
     * failure while creating the file or building its content URI clears currentPicturePath, so a
     * later getBitmapFromCamera returns null instead of reading a stale path.
     */
    public static void capturePicture(final Activity activity, final int requestCode) {
        if (isDeviceSupportCamera(activity)) {
            final Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            if (takePictureIntent.resolveActivity(activity
                    .getPackageManager()) != null) {

                File photoFile;
                try {
                    photoFile = createPictureFile(activity);

                    // The camera app writes to a content URI granted through FileProvider. The
                    // authority string has to match a provider declared by the app, or
                    // getUriForFile throws and the catch below handles it.
                    final Uri photoUri = FileProvider.getUriForFile(activity,
                            "com.tornevo.carpino.driver.provider",
                            photoFile);

                    currentPicturePath = photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT, photoUri);

                    activity.startActivityForResult(
                            takePictureIntent, requestCode);
                } catch (Throwable throwable) {
                    currentPicturePath = null;
                }
            } else {
                Toasty.info(activity, activity.getString(R.string.toast_not_support_camera)).show();
            }
        } else {
            Toasty.info(activity, activity.getString(R.string.toast_not_support_camera)).show();
        }
    }

    /**
     * Asks for any image from the shared media store; the chosen URI comes back in the activity
     * result for getBitmapFromGallery.
     */
    public static void pickGalleryPicture(final DefaultActivity activity, final int requestCode) {
        final Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");

        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Same intent as the DefaultActivity overload, for a plain Activity.
     */
    public static void pickGalleryPicture(final Activity activity, final int requestCode) {
        final Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");

        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Returns the app-specific external Pictures directory, creating it when needed.
     * getExternalFilesDir returns null when shared storage is unavailable. Both that case and a
     * failed mkdirs surface as an Exception with the localized message.
     */
    public static File getStorageDir(final Context context) throws Exception {
        File imageDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (imageDirectory == null) {
            throw new Exception(context.getString(R.string.error_picture_directory_failed));
        }

        if (!imageDirectory.exists()) {
            if (!imageDirectory.mkdirs()) {
                throw new Exception(context.getString(R.string.error_picture_directory_failed));
            }
        }

        return imageDirectory;
    }

    /**
     * Depth-first, so a directory is emptied before its own delete() runs; delete() fails on
     * non-empty directories. Failures are ignored, and nothing is returned.
     */
    public static void deleteDirectoryTree(final File directory) {
        if (directory.isDirectory()) {
            final File[] children = directory.listFiles();
            for (File child : children) {
                deleteDirectoryTree(child);
            }
        }
        directory.delete();
    }

    /**
     * The file name is fixed, so every capture overwrites the previous picture in the same
     * directory.
     */
    public static File createPictureFile(final Context context) throws Exception {
        return new File(getStorageDir(context), "picture.jpg");
    }

    /**
     * Decodes the pending capture with downsampling and Exif rotation, then deletes the temporary
     * file and clears the path. Any failure also clears the path and returns null, so each capture
     * can be read at most once.
     */
    synchronized public static Bitmap getBitmapFromCamera() {
        if (currentPicturePath != null) {
            try {
                final Bitmap bitmap = readjust(
                        getPicture(currentPicturePath),
                        currentPicturePath);

                new File(currentPicturePath).delete();
                currentPicturePath = null;

                return bitmap;
            } catch (Throwable throwable) {
                currentPicturePath = null;
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The content URI is decoded twice, once for size and once for pixels. Its file path is used
     * only to read Exif rotation, and any failure returns null.
     */
    synchronized public static Bitmap getBitmapFromGallery(
            final Intent data, final DefaultActivity activity) {
        try {
            return readjust(
                    getPicture(data.getData(), activity),
                    getPicturePath(data.getData(), activity));
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Two passes: inJustDecodeBounds reads only the dimensions, then the real decode subsamples by
     * the integer ratio to 1080. For a 4000x3000 photo the ratio is max(3, 2) = 3. A photo under
     * 1080 on both sides gives 0, which BitmapFactory treats as no subsampling; readjust then
     * finishes the exact scaling.
     */
    synchronized private static Bitmap getPicture(final String picPath) {
        if (picPath == null) {
            return null;
        }

        final BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, option);

        final int inSampleSize = Math.max(option.outWidth / IMAGES_MAX_SIZE,
                option.outHeight / IMAGES_MAX_SIZE);

        option.inJustDecodeBounds = false;
        option.inSampleSize = inSampleSize;
        // inPurgeable is ignored on newer Android releases; there decoding behaves as if it were
        // false.
        option.inPurgeable = true;
        return BitmapFactory.decodeFile(picPath, option);
    }

    /**
     * The same two-pass decode as the path version, but the content resolver stream is opened once
     * per pass, because the bounds pass consumes the first stream.
     */
    synchronized private static Bitmap getPicture(
            final Uri data, final Context context) throws Exception {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(data),
                null, options);

        final int inSampleSize = Math.max(options.outWidth / IMAGES_MAX_SIZE,
                options.outHeight / IMAGES_MAX_SIZE);

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        return BitmapFactory.decodeStream(
                context.getContentResolver().openInputStream(data),
                null, options);
    }

    /**
     * Looks up the MediaStore DATA column, the file path, for the picked URI. The path is used
     * only to read Exif orientation in readjust.
     */
    synchronized private static String getPicturePath(
            final Uri data, final Context context) {
        final String[] proj = {MediaStore.Images.Media.DATA};
        final Cursor cursor = context.getContentResolver().query(data, proj,
                null, null, null);
        // query may return null, and an unindexed DATA column may give a null path; either way
        // readjust keeps the bitmap without Exif rotation.
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        final String picPath = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return picPath;
    }

    /**
     * Builds one matrix that scales the long side down to 1080 and then applies the Exif rotation.
     * For 2000x1500, scale = 1080/2000 = 0.54, giving 1080x810; for 1500x2000 the height is used
     * instead, giving 810x1080. Returns null if the original is null or createBitmap fails.
     */
    synchronized public static Bitmap readjust(
            final Bitmap original, final String picPath) {
        if (original == null) {
            return null;
        }
        Bitmap resultBitmap = null;

        final Matrix matrix = new Matrix();

        if (original.getWidth() > IMAGES_MAX_SIZE || original.getHeight() > IMAGES_MAX_SIZE) {
            float scale = IMAGES_MAX_SIZE / (float) original.getWidth();
            if (original.getWidth() < original.getHeight()) {
                scale = IMAGES_MAX_SIZE / (float) original.getHeight();
            }
            matrix.postScale(scale, scale);
        }

        try {
            // A null or unreadable path makes ExifInterface throw; the catch leaves the matrix
            // with scaling only, so the picture keeps its stored orientation.
            final ExifInterface exif = new ExifInterface(picPath);
            final int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // The values 6, 3 and 8 are the Exif orientation codes for 90, 180 and 270 degree
            // clockwise rotation. Mirrored orientations and normal (1) leave the matrix unrotated.
            switch (orientation) {
                case 6:
                    matrix.postRotate(90);
                    break;
                case 3:
                    matrix.postRotate(180);
                    break;
                case 8:
                    matrix.postRotate(270);
                    break;
            }
        } catch (Throwable ignored) {
        }
        try {
            resultBitmap = Bitmap.createBitmap(original, 0, 0,
                    original.getWidth(), original.getHeight(), matrix, true);
        } catch (Throwable ignored) {
        }

        return resultBitmap;
    }

    /**
     * From Android M onward this always returns false without reading the setting, because the &&
     * short-circuits. Before M it is true only when the setting equals "1".
     */
    public static boolean isMockLocationSet(final Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION)
                .equals("1");
    }

    /**
     * Nothing is sent until subscription. A true emission means SmsManager accepted the message;
     * no sent or delivery intents are passed, so delivery is not observed. Exceptions such as a
     * missing SMS permission reach onError.
     */
    public static Observable<Boolean> sendSms(final Context context, final String phoneNumber, final int messageRes) {
        return Observable.create(emitter -> {
            try {
                SmsManager.getDefault().sendTextMessage(phoneNumber, null,
                        context.getString(messageRes), null, null);

                emitter.onNext(true);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Writes the bitmap as JPEG at quality 90 when subscribed and emits the resulting path. The
     * extension comes from the enum name, so it is the upper-case "JPEG", and the five-character
     * random id keeps names mostly distinct between calls.
     */
    public static Observable<String> fromBitmap(final Context context, final Bitmap bitmap) {
        return Observable.create(emitter -> {
            try {
                final String path = context.getCacheDir().getAbsolutePath() + "file" +
                        "_" + Functions.getRandomId() + "." + Bitmap.CompressFormat.JPEG.name();

                final FileOutputStream outputStream = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.close();
                emitter.onNext(path);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * One drawable instance is tinted with the color by MULTIPLY and set as the left compound
     * drawable of every given view, so they all share that tint.
     */
    public static void setDrawableLeft(
            final DefaultActivity activity, final int drawableResource,
            final int colorResource, final TextView... textViews) {
        final Drawable drawable = activity.getDrawableResource(drawableResource);
        drawable.setColorFilter(activity.getColorResource(colorResource), PorterDuff.Mode.MULTIPLY);
        for (TextView textView : textViews) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    public static void setDrawableRight(
            final DefaultActivity activity, final int drawableResource,
            final int colorResource, final TextView... textViews) {
        final Drawable drawable = activity.getDrawableResource(drawableResource);
        drawable.setColorFilter(activity.getColorResource(colorResource), PorterDuff.Mode.MULTIPLY);
        for (TextView textView : textViews) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Untinted variant: the drawable keeps its own colors and is placed on the right of each view.
     */
    public static void setDrawableRight(
            final DefaultActivity activity, final int drawableResource,
            final TextView... textViews) {
        final Drawable drawable = activity.getDrawableResource(drawableResource);
        for (TextView textView : textViews) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * The SMS app opens with the recipient prefilled from the "sms:" URI, and nothing is sent
     * automatically.
     */
    public static void launchSMS(final DefaultActivity activity, final String phoneNumber) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setType("vnd.android-dir/mms-sms")
                .setData(Uri.parse("sms:" + phoneNumber)));
    }

    /**
     * ACTION_CALL dials immediately, so the CALL_PHONE permission must be granted; without it
     * startActivityForResult throws SecurityException. The request code 0 means the result is not
     * told apart from others.
     */
    public static void launchCall(final DefaultActivity activity, final String phoneNumber) {
        activity.startActivityForResult(
                new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)), 0);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed.
     */
    public static void launchDialer(final DefaultActivity activity, final String phoneNumber) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL)
                .setData(Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * The link is parsed as is. Without an activity able to handle the URI, startActivity throws
     * ActivityNotFoundException.
     */
    public static void launchWeb(final DefaultActivity activity, final String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link)));
    }

    /**
     * Flips the shared AtomicBoolean, which stays the caller's record of the current mode, and
     * swaps the input type, transformation and eye icon to match. The cursor position is captured
     * first and put back afterwards, because changing the input type resets the selection.
     */
    public static void changePasswordVisibility(
            final AtomicBoolean passwordVisibility, final EditText passwordEditText,
            final ImageView changeVisibilityButton, final Typeface appFont) {
        int selectionStart = passwordEditText.getSelectionStart();
        if (passwordVisibility.get()) {
            passwordVisibility.set(false);
            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Changing the input type can replace the typeface, so the app font is applied again
            // right after.
            Functions.overrideFonts(passwordEditText, appFont);
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
            changeVisibilityButton.setImageResource(R.drawable.ic_visibility_off);
            // getSelectionStart returns -1 when there is no selection, so negatives are clamped to
            // 0 before setSelection.
            passwordEditText.setSelection(selectionStart <= 0 ? 0 : selectionStart);
        } else {
            passwordVisibility.set(true);
            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Functions.overrideFonts(passwordEditText, appFont);
            passwordEditText.setTransformationMethod(null);
            changeVisibilityButton.setImageResource(R.drawable.ic_visibility_on);
            passwordEditText.setSelection(selectionStart <= 0 ? 0 : selectionStart);
        }
    }

    /**
     * Lazy teardown run on subscribe: stop the four services, clear the session, image cache,
     * token and Crashlytics user, and disconnect MQTT if connected. It then emits true once the
     * two services report stopped or 3.5 seconds pass, followed by completion.
     */
    public static Observable<Boolean> invalidateSession(final Context context) {
        Log.i(TAG, "FUNCTION : invalidateSession ");
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Log.i(TAG, "FUNCTION : invalidateSession : Observable.create");

                RideMatchingService.stopService(context);
                OngoingService.stopService(context);
                GeolocationPublisher.stopService(context);
                UploadImageService.stopService(context);

                SessionManager.invalidateSession(context);

                Constants.BUSINESS_DELEGATE.getImageBI().clearCache(context);

                NeksoApplication.clearToken();

                Crashlytics.setUserIdentifier(null);

                if (MqttManager.isConnected()) {
                    MqttManager.disconnectWithOutCheckingIsConnected(context);
                }

                // CountDownTimer needs a thread with a Looper, so the timer is started from a
                // runnable posted to the main looper. That lets the subscription itself run on any
                // thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Waits until the services report they are stopped, at most 3.5 seconds
                        new CountDownTimer(3500L, 500L) {
                            // Set when the early-stop path has already emitted true, so onFinish
                            // emits completion only and does not send a second true.
                            private boolean isFinished = false;

                            @Override
                            public void onTick(long millisUntilFinished) {
                                Log.i(TAG, "FUNCTION : invalidateSession => Timer => onTick => " + millisUntilFinished);
                                // Checked every 500 ms; only these two services gate the early
                                // emit, while GeolocationPublisher and UploadImageService are not
                                // waited on.
                                if (RideMatchingService.isStopped() && OngoingService.isStopped()) {
                                    Log.i(TAG, "FUNCTION : invalidateSession => Timer => RideMatchingService and OngoingService are stopped");

                                    emitter.onNext(true);
                                    isFinished = true;
                                    // onFinish is called directly to send completion now, and
                                    // cancel() stops the remaining ticks and the timer's own
                                    // onFinish call.
                                    onFinish();
                                    this.cancel();
                                }
                            }

                            @Override
                            public void onFinish() {
                                Log.i(TAG, "FUNCTION : invalidateSession => Timer => onFinish");
                                // Reached on timeout without an early stop: true is still emitted,
                                // so subscribers see the same single value whether or not the
                                // services stopped in time.
                                if (!isFinished) {
                                    emitter.onNext(true);
                                }
                                emitter.onComplete();
                            }
                        }.start();
                    }
                };
                handler.post(runnable);
            }
        });
    }

    public static Observable<Boolean> stopService(final Context context) {
        Observable.just(MqttManager.disconnect()
                .onErrorReturn(RxHelper.applyToBoolean(true))
                .map(RxHelper.applyToBoolean(true)));

        return Observable.just(true);
    }

    /**
     * Returns a single filter that drops any character that is not a letter or digit
     * (Character.isLetterOrDigit, so any script) or one of VALID_SYMBOLS_FOR_PASSWORD. Typing or
     * pasting "ab cd!" yields "abcd!".
     */
    public static InputFilter[] getPasswordFilters() {
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(
                    final CharSequence source, final int start,
                    final int end, final Spanned dest,
                    final int dstart, final int dend) {
                final StringBuilder builder = new StringBuilder(end - start);
                boolean isAllCharacterValid = true;

                for (int i = start; i < end; i++) {
                    final char character = source.charAt(i);
                    if (isCharAllowed(character)) {
                        builder.append(character);
                    } else {
                        isAllCharacterValid = false;
                    }
                }

                // Returning null tells the framework to accept the source unchanged, which avoids
                // building a replacement when every character passes.
                if (isAllCharacterValid) {
                    return null;
                }

                // Spanned input, such as pasted styled text, gets its spans copied onto the
                // filtered text so the styling carried by the source is preserved.
                if (source instanceof Spanned) {
                    final SpannableString spannableString = new SpannableString(builder);
                    TextUtils.copySpansFrom((Spanned) source, start, builder.length(),
                            null, spannableString, 0);

                    return spannableString;
                } else {
                    return builder;
                }
            }

            private boolean isCharAllowed(char character) {
                return Character.isLetterOrDigit(character) || isValidPasswordSymbol(character);
            }

            private boolean isValidPasswordSymbol(char character) {
                return VALID_SYMBOLS_FOR_PASSWORD.contains(character + "");
            }
        }};
    }

    /**
     * Keeps only characters with codes 48 to 57, the ASCII digits '0' to '9'. Digits from other
     * scripts are dropped too. Example "(021) 55-01" gives "0215501".
     */
    public static String removeNonDigits(final CharSequence text) {
        final StringBuilder stringBuilder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char character = text.charAt(i);
            if (character > 47 && character < 58) {
                stringBuilder.append(character);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Standard Java serialization. Any IOException, including NotSerializableException for an
     * object graph with a non-Serializable member, makes it return null.
     */
    public static byte[] serializeObject(final Object object) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            final ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(object);
            out.close();

            return bos.toByteArray();
        } catch (IOException ignore) {
        }

        return null;
    }

    /**
     * Inverse of serializeObject. Unknown classes or corrupt bytes return null; a null array
     * throws from the ByteArrayInputStream constructor.
     */
    public static Object deserializeObject(final byte[] bytes) {
        final ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        try {
            ObjectInput in = new ObjectInputStream(bis);
            final Object object = in.readObject();
            in.close();

            return object;
        } catch (ClassNotFoundException | IOException ignore) {
        }

        return null;
    }

    /*
     * Override default font
     */
    public static void overrideFonts(final View v, final Typeface typeface) {
        if (typeface == null || v == null) {
            return;
        }

        try {
            // TextView subclasses such as EditText and Button get the typeface directly.
            // Containers are walked recursively, so every nested text view under v is updated.
            // Exceptions anywhere in the walk are swallowed.
            if (TextView.class.isAssignableFrom(v.getClass())) {
                ((TextView) v).setTypeface(typeface);
            } else if (ViewGroup.class.isAssignableFrom(v.getClass())) {
                ViewGroup vg = (ViewGroup) v;

                // TextInputLayout is a ViewGroup whose hint and labels do not come from a child
                // TextView, so it gets its own setTypeface before its children are visited.
                if (v instanceof TextInputLayout) {
                    ((TextInputLayout) v).setTypeface(typeface);
                }

                for (int i = 0; i < vg.getChildCount(); i++) {
                    overrideFonts(vg.getChildAt(i), typeface);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean isEmpty(final CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Returns null for null or "", otherwise an equal string.
     */
    public static String nullIfEmpty(final String text) {
        return isEmpty(text) ? null : "" + text;
    }

    public static List<LatLng> decodeCedarPoly(final com.tornevo.carpino.repository.LocalModel.Point[] points) {
        final List<LatLng> decodedPoints = new ArrayList<>();

        for (com.tornevo.carpino.repository.LocalModel.Point point : points) {
            decodedPoints.add(new LatLng(
                    point.toGeolocation().getLongitude(),
                    point.toGeolocation().getLatitude()));
        }

        return decodedPoints;
    }

    /**
     * Converts each point through its Geolocation in latitude, longitude order, preserving the
     * input order.
     */
    public static List<LatLng> decodePolygon(final List<com.tornevo.carpino.repository.LocalModel.Point> points) {
        final List<LatLng> latLngList = new ArrayList<>();

        for (com.tornevo.carpino.repository.LocalModel.Point point : points) {
            latLngList.add(new LatLng(
                    point.toGeolocation().getLatitude(),
                    point.toGeolocation().getLongitude()));
        }

        return latLngList;
    }

    /**
     * Decodes each encoded string separately and concatenates the points in argument order. Each
     * string starts from a zero origin, not from where the previous one ended.
     */
    public static List<LatLng> decodePoly(final String... encodeds) {
        final List<LatLng> decoded = new ArrayList<>();

        for (String encoded : encodeds) {
            decoded.addAll(decodePoly(encoded));
        }

        return decoded;
    }

    /**
     * Decodes the encoded-polyline format. Each character minus 63 carries 5 value bits, and bit
     * 0x20 marks that more chunks follow. The low bit of each number is its sign (zigzag), and
     * coordinates are deltas scaled by 1e5. Example "AB": 'A' gives 2, so latitude delta +1; 'B'
     * gives 3, so longitude delta -2, making the point (0.00001, -0.00002).
     */
    private static List<LatLng> decodePoly(final String encoded) {
        final List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        try {
            while (index < len) {
                int b;
                int shift = 0;
                int result = 0;
                do {
                    // Subtracting 63 maps each printable character back to a 6-bit chunk; a result
                    // of 32 or more means another chunk follows.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zigzag decode: an even result r means r/2, and an odd r means ~(r>>1). So 2
                // gives 1 and 3 gives -2.
                final int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lat += dlat;

                shift = 0;
                result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                final int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
                lng += dlng;

                // lat and lng are running sums, so each point adds onto the previous one; dividing
                // by 1e5 restores degrees to five decimals.
                poly.add(new LatLng((((double) lat / 1E5)), (((double) lng / 1E5))));
            }
        } catch (Exception ignore) {
        }

        return poly;
    }

    /**
     * Reads the developer option "don't keep activities" and returns true only when it equals 1; a
     * missing setting defaults to 0, which gives false.
     */
    public static boolean isAlwaysFinishActivitiesOptionEnabled(final Context context) {
        int alwaysFinishActivitiesInt;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alwaysFinishActivitiesInt = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
        } else {
            alwaysFinishActivitiesInt = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
        }

        return alwaysFinishActivitiesInt == 1;
    }

    public final static class Comparators {
        /**
         * Gives -1, 0 or 1 for less, equal or greater, which matches Long.compare.
         */
        public static int compare(long t1, long t2) {
            return t1 < t2 ? -1 : t1 == t2 ? 0 : 1;
        }
    }

    /**
     * Keeps only account names that pass the email pattern; the HashSet drops duplicates shared by
     * several account types. The list order is unspecified, and only accounts visible to this app
     * are seen.
     */
    public static ArrayList<String> getEmailAccounts(final DefaultActivity activity) {
        final AccountManager accountManager = AccountManager.get(activity);
        final Account[] accounts = accountManager.getAccounts();
        final HashSet<String> emailSet = new HashSet<>();
        for (Account account : accounts) {
            if (Functions.isValidEmailAddress(account.name)) {
                emailSet.add(account.name);
            }
        }

        return new ArrayList<>(emailSet);
    }

    public static byte[] readBytes(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        final int bufferSize = 1024;
        final byte[] buffer = new byte[bufferSize];

        int len;
        // Reads until end of stream in 1 KB chunks. The stream is not closed here, so the caller
        // still owns it.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }

    public static IntentFilter getIntentFilter(final String... actions) {
        // Anonymous IntentFilter subclass whose instance initializer registers every action
        // passed, in order; with no actions the filter matches nothing.
        return new IntentFilter() {
            {
                for (String action : actions) {
                    addAction(action);
                }
            }
        };
    }

    /**
     * Maps each known reason to its dialog message; other enum values get null. A null reason
     * throws NullPointerException from the enum switch.
     */
    public static String getCancellationMessage(Context context, final CancellationReason cancellationReason) {
        switch (cancellationReason) {
            case AUTO_CANCELLED:
                return context.getString(R.string.dlg_msg_service_cancelled_auto_cancel);
            case NO_SHOW:
                return context.getString(R.string.dlg_msg_service_cancelled_no_show);
            case ONGOING_PROBLEM:
                return context.getString(R.string.dlg_msg_service_cancelled_ongoing_problem);
            case COUNTERPART_NO_SHOW:
                return context.getString(R.string.dlg_msg_service_cancelled_counterpart_no_show);
            case COUNTERPART_ONGOING_PROBLEM:
                return context.getString(R.string.dlg_msg_service_cancelled_counterpart_ongoing_problem);
            case NONE:
                return context.getString(R.string.dlg_msg_service_cancelled_none_problem);
            default:
                return null;
        }
    }

    /**
     * Runs pending finalizers, then requests garbage collection twice. These calls are only hints
     * to the runtime, so memory is not guaranteed to be freed.
     */
    public static void freeMemory() {
        try {
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Throwable throwable) {
            Log.e(Functions.class.getName(), "freeMemory()", throwable);
        }
    }

    /**
     * Cache of typefaces keyed by asset path, so each font file is loaded from assets once per
     * process.
     */
    private static final HashMap<String, Typeface> typeFaceCache = new HashMap<String, Typeface>();

    /**
     * A successful load is cached. If the asset is missing, the bundled fallback font is returned
     * but not cached, so a bad path retries the load and falls back again on every call.
     */
    public static Typeface getTypeFace(final String path) {
        if (!typeFaceCache.containsKey(path)) {
            try {
                Typeface tf = Typeface.createFromAsset(
                        NeksoApplication.getContext().getAssets(), path);

                typeFaceCache.put(path, tf);
                return tf;
            } catch (Exception ignored) {
                return Typeface.createFromAsset(NeksoApplication.getContext().getAssets(),
                        "fonts/Iransans_Light.ttf");
            }
        } else {
            return typeFaceCache.get(path);
        }
    }

    /**
     * Ray casting toward the east: each edge crossed flips inside and outside. Only consecutive
     * pairs are tested, so the closing edge counts only if the list repeats its first vertex at
     * the end. A list with fewer than two points always gives false.
     */
    public static boolean isPointInPolygon(final LatLng latLng, final ArrayList<LatLng> polygon) {
        int intersectCount = 0;
        for (int j = 0; j < polygon.size() - 1; j++) {
            if (rayCastIntersect(latLng, polygon.get(j),
                    polygon.get(j + 1))) {
                intersectCount++;
            }
        }

        return ((intersectCount % 2) == 1); // odd = inside, even = outside;
    }

    private static boolean rayCastIntersect(LatLng latLng, LatLng vertA, LatLng vertB) {
        double aY = vertA.latitude;
        double bY = vertB.latitude;
        double aX = vertA.longitude;
        double bX = vertB.longitude;
        double pY = latLng.latitude;
        double pX = latLng.longitude;

        if ((aY > pY && bY > pY) || (aY < pY && bY < pY) || (aX < pX && bX < pX)) {
            return false; // a and b can't both be above or below pt.y, and a or b must be east of pt.x
        }

        // A vertical edge would give an infinite slope, so it is compared by aX directly. A
        // horizontal edge at the point's latitude divides by zero and gives NaN,
        // which counts as no crossing.
        if (aX == bX) {
            return aX > pX;
        }
        double m = (aY - bY) / (aX - bX); // Rise over run
        double intercept = (-aX) * m + aY; // y = mx + b
        // Solves the edge's line for the longitude at the point's latitude; a crossing counts only
        // when that longitude lies east of the point.
        double x = (pY - intercept) / m;

        return x > pX;
    }

    /**
     * Tries the telephony device id first, which requires phone-state permission. A null or empty
     * result falls back to Settings.Secure.ANDROID_ID.
     */
    public static String getDeviceIMEI(final Context context) {
        String deviceUniqueIdentifier = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            deviceUniqueIdentifier = tm.getDeviceId();
        }

        if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length()) {
            deviceUniqueIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceUniqueIdentifier;
    }

    /**
     * Only logs the call; no files are removed.
     */
    public static void deleteCache(final Context context) {
        Log.i(TAG, "FUNCTION : deleteCache");
    }

    /**
     * File.delete removes a plain file or an empty directory only, so this returns false for a
     * directory that still has entries.
     */
    public static boolean deleteDir(File dir) {
        return dir.delete();
    }

    /**
     * Works on the parent of the external cache directory, the app's whole external folder, and
     * deletes every entry in it through deleteFile. Failures, including a null cache directory
     * when external storage is unavailable, are logged and do not propagate.
     */
    public static void clearExternalCacheData(Context context) {
        Log.i(TAG, "FUNCTION : clearExternalCacheData");
        try {

            File cache = context.getExternalCacheDir();
            File appDir = new File(cache.getParent());
            if (appDir.exists()) {
                String[] children = appDir.list();
                for (String s : children) {
                    deleteFile(new File(appDir, s));
                }
            }

        } catch (Exception e) {
            Log.i(TAG, "FUNCTION : clearExternalCacheData => CATCH => ERROR => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * A directory argument has every file beneath it deleted recursively. delete() is called only
     * on non-directories, so the directories themselves remain. The result is true only if every
     * file delete succeeded, and a null file counts as success.
     */
    public static boolean deleteFile(File file) {

        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call is evaluated before && so a failed earlier delete does
                    // not stop the remaining children from being deleted.
                    deletedAll = deleteFile(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Fixed at false in this code; callers use it and isDriverFlavor to branch between passenger
     * and driver behavior.
     */
    public static boolean isPassengerFlavor() {
        return false;
    }


    /**
     * Fixed at true in this code, the counterpart of isPassengerFlavor.
     */
    public static boolean isDriverFlavor() {
        return true;
    }
}
