/*
 * Tests the campaign landing page and the three web-view screens under Robolectric, using the
 * local web host that TestHost.server provides. The side-menu tests build a main map for a driver
 * whose session and profile are stored as after a login, tap a side-menu button and take the next
 * screen started. The URL its web view loaded last is then fetched over HTTP to check what the
 * host serves there. The link tests hand a built request straight to each screen's WebViewClient
 * and check whether the screen finishes or starts another activity.
 */
package com.tornevo.carpino.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.ui.activities.HeatMapWebViewActivity;
import com.tornevo.carpino.ui.activities.LandingPage;
import com.tornevo.carpino.ui.activities.LauncherActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;
import com.tornevo.carpino.ui.activities.OtherServicesWebViewActivity;
import com.tornevo.carpino.ui.activities.WebViewProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campaign landing page and the web views (heat map, drivers club, profile completion). */
@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.backend();
        app = RuntimeEnvironment.getApplication();
        // Location permissions are granted before every test, so each screen starts with them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    @Test
    public void campaignLaunchOpensLandingPageWithPushedTitleAndText() throws Exception {
        // The launch carries the extras of a campaign push: the category, then the title and text
        // the landing page must show unchanged.
        Intent launch = new Intent(app, LauncherActivity.class).putExtra("Category", "Campaign")
                .putExtra("Title", "جایزه هفته").putExtra("Text", "با ده سفر در هفته جایزه بگیرید");
        // The launcher finishes in onCreate, so the host goes on to destroy it without resuming it.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).create().get();
        assertTrue(launcher.isFinishing());

        LandingPage page = TestHost.nextScreen(LandingPage.class, 5000);
        assertEquals("جایزه هفته", text(page, R.id.title_tv_landing_page_activity));
        assertEquals("با ده سفر در هفته جایزه بگیرید", text(page, R.id.body_tv_landing_page_activity));

        // The toolbar's back button must finish the landing page and start the launcher again.
        page.findViewById(R.id.toolbar_back_press_iv).performClick();
        assertTrue(page.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }


    @Test
    public void heatMapFromSideMenuLoadsThePageOfTheWebHost() throws Exception {
        MainMapActivity map = mainMap("09125554201");

        HeatMapWebViewActivity heatMap = fromSideMenu(map, R.id.heatmap_btn_fragment_side_menu, HeatMapWebViewActivity.class);
        // The loaded URL is read from the web view itself, without waiting for any page load.
        String url = loaded(heatMap, R.id.heatmap_web_view_activity);

        assertEquals(TestHost.server.baseUrl() + "heat-map", url);
        // The fetch shows that the host really serves a page at that URL, with a marker that the
        // page checks for.
        assertTrue(fetch(url).contains("android-app"));
    }


    @Test
    public void theLoadingDialogClosesOnceThePageReachesFullProgress() throws Exception {
        // Each row pairs a web-view screen's class with its web view's id, and both screens must
        // handle the loading dialog the same way.
        Object[][] screens = {
                {HeatMapWebViewActivity.class, R.id.heatmap_web_view_activity},
                {OtherServicesWebViewActivity.class, R.id.other_services_web_view_activity}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            WebView webView = Robolectric.buildActivity(type).setup().get().findViewById((Integer) screen[1]);
            // The address is only passed into the client callbacks; nothing is fetched.
            String url = TestHost.server.baseUrl() + "heat-map";

            // As a device may call them: the page finishes while its progress still reads below
            // 100, then reaches 100.
            shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
            shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            // When the page finishes while its progress is still below 100, the loading dialog
            // must stay open.
            assertTrue(type.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
            shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);

            // Once the progress reaches 100, the loading dialog must close.
            assertFalse(type.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void driversClubFromSideMenuLogsInWithTheStoredSession() throws Exception {
        MainMapActivity map = mainMap("09125554202");
        String userId = SessionManager.getUserId(app);
        // The stored token begins with Bearer. The page's URL must carry the token without that
        // prefix.
        String token = SessionManager.getTokenSession(app).substring("Bearer ".length());

        OtherServicesWebViewActivity club = fromSideMenu(map, R.id.drivers_club_fragment_side_menu, OtherServicesWebViewActivity.class);
        String url = loaded(club, R.id.other_services_web_view_activity);

        // The club is reached through the host's login-with-token page, which gets the user id,
        // the bare token and the start path /club as query parameters in this order.
        assertEquals(TestHost.server.baseUrl() + "login-with-token?user_id=" + userId + "&token=" + token + "&start_url=/club", url);
        // The page must show the name that mainMap gave the driver, so the host accepted the
        // session.
        assertTrue(fetch(url).contains("Reza Karimi"));
    }

    @Test
    public void driversClubAppLinksCloseOrOpenTheBrowser() throws Exception {
        OtherServicesWebViewActivity club = Robolectric.buildActivity(OtherServicesWebViewActivity.class).setup().get();
        WebView webView = club.findViewById(R.id.other_services_web_view_activity);

        // An OPEN_BROWSER link is handled by the app: everything after its first colon becomes the
        // data of an ACTION_VIEW intent, and the club stays open.
        assertTrue(follow(webView, "carpino://OPEN_BROWSER:https://example.org/news"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());
        assertFalse(club.isFinishing());

        // A CLOSE link is also handled by the app, and it finishes the club screen.
        assertTrue(follow(webView, "carpino://CLOSE"));
        assertTrue(club.isFinishing());
    }


    @Test
    public void driverInReviewIsSentToTheProfilePageWithTheStoredSession() throws Exception {
        Backend.Driver driver = backend.addDriver("09125554203", "Sara", "Ahmadi");
        // A driver under review must be sent to the profile-completion page rather than the main
        // map.
        driver.status = "IN_REVIEW";
        TestHost.storeSession(driver);

        Robolectric.buildActivity(LauncherActivity.class).setup();
        // The longer limit leaves time for the launcher's session refresh and its other server
        // calls before the screen starts.
        WebViewProfileActivity profile = TestHost.nextScreen(WebViewProfileActivity.class, 20000);
        Uri url = Uri.parse(loaded(profile, R.id.profile_web_view_activity));

        // The launcher refreshed the session first: the page gets the token stored now.
        assertEquals(TestHost.server.baseUrl() + "complete-profile", url.buildUpon().clearQuery().build().toString());
        assertEquals(driver.id, url.getQueryParameter("user_id"));
        assertEquals(SessionManager.getTokenSession(app), "Bearer " + url.getQueryParameter("token"));
        // The host's page names the driver and shows the driver's status, so the id and token in
        // the URL were accepted.
        assertTrue(fetch(url.toString()).contains("Sara Ahmadi (IN_REVIEW)"));
    }

    // The pages' own links, as each screen's WebViewClient gets them

    @Test
    public void exitLinkFinishesEachWebViewAndRestartLinkGoesToTheLauncher() throws Exception {
        // The profile screen is given its page's address as the intent data. The other two screens
        // start with plain intents.
        Intent profilePage = new Intent(app, WebViewProfileActivity.class).setData(Uri.parse(TestHost.server.baseUrl() + "complete-profile"));
        Object[][] screens = {
                {HeatMapWebViewActivity.class, new Intent(app, HeatMapWebViewActivity.class), R.id.heatmap_web_view_activity},
                {OtherServicesWebViewActivity.class, new Intent(app, OtherServicesWebViewActivity.class), R.id.other_services_web_view_activity},
                {WebViewProfileActivity.class, profilePage, R.id.profile_web_view_activity}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];

            Activity exited = Robolectric.buildActivity(type, (Intent) screen[1]).setup().get();
            // exit.me must finish the screen without starting any other.
            follow(exited.findViewById((Integer) screen[2]), "http://exit.me");
            assertTrue(type.getSimpleName() + " exit.me", exited.isFinishing());
            assertNull(type.getSimpleName() + " exit.me", shadowOf(app).getNextStartedActivity());

            // A new instance is built, because the one above has already finished.
            Activity restarted = Robolectric.buildActivity(type, (Intent) screen[1]).setup().get();
            follow(restarted.findViewById((Integer) screen[2]), "http://restart.me");
            assertTrue(type.getSimpleName() + " restart.me", restarted.isFinishing());
            assertEquals(type.getSimpleName() + " restart.me", LauncherActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** The main map of a driver with status OK whose session and profile are stored as after a login. */
    private MainMapActivity mainMap(String phone) throws Exception {
        Backend.Driver driver = backend.addDriver(phone, "Reza", "Karimi");
        TestHost.storeSession(driver);
        // Fetches the driver's profile from the backend and waits for it, then stores it and its
        // status the same way a login would.
        DriverProfile profile = Constants.BUSINESS_DELEGATE.getDriversBI().get(driver.id).blockingGet();
        SharedPreferencesHelper.put(app, SharedPreferencesHelper.Property.DRIVER_PROFILE, profile);
        SessionManager.setStatus(app, profile.getStatus());
        return Robolectric.buildActivity(MainMapActivity.class).setup().get();
    }

    /** Taps the side menu's button and brings up the screen it opens once the drawer has closed. */
    private static <T extends Activity> T fromSideMenu(MainMapActivity map, int button, Class<T> screen) throws Exception {
        // The tap guard is reset and two seconds pass, so the tap below is never taken as a second
        // tap.
        TestHost.freshTapGuard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        map.findViewById(button).performClick();
        // 300 ms of looper time let the drawer close before the screen it opens is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return TestHost.nextScreen(screen, 5000);
    }

    private static String loaded(Activity screen, int webView) {
        // Reads the URL the screen last asked its web view to load, as Robolectric's WebView
        // records it.
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    /** A navigation of the page, handed to the screen's own WebViewClient as the host hands it. */
    private static boolean follow(WebView webView, String url) {
        // A GET request for the main frame, made with a gesture, not a redirect and with no
        // headers: a link a user tapped on the page.
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        // Returns the client's answer: true means the screen handled the link itself instead of
        // letting the web view load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    /** The page the web host serves at this URL; fails unless it answers 200 with HTML. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The status is checked before the body is read, and the URL is the failure message, so a
        // failing page says which address it was.
        assertEquals(url, 200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // With \A as the delimiter, the only token is the whole stream, so next returns the
            // complete page.
            return all.useDelimiter("\\A").next();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
