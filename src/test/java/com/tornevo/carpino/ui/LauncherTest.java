/*
 * Drives LauncherActivity through its start paths against the test backend. Each test sets the
 * backend's version pair, a stored session or the server state, then builds the activity with
 * Robolectric. It then waits for the dialog, the retry views or the next screen that start should
 * lead to. The tests change the shared backend's versions and may take the server down, so the
 * @After method puts both back before the next test. Dialogs are found through ShadowDialog, and
 * their text is read by id from the SweetAlert layout.
 */
package com.tornevo.carpino.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.ui.activities.LauncherActivity;
import com.tornevo.carpino.ui.activities.LoginSignUpActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start (version gate, session restore, retry) from the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Runs after every test, failing ones included, so a server left down or a raised version pair
     * does not reach the next test.
     */
    @After
    public void restoreServer() throws Exception {
        TestHost.server.up();
        // This pair is the baseline. Raising only the first value (to 2.11.0) gives the optional
        // update dialog, and raising both (2.12.0, 2.11.0) gives the unsupported-version dialog.
        TestHost.backend().setVersions("2.10.1", "2.0.0");
    }

    @Test
    public void newVersionShowsTheUpdateDialogAndDecliningGoesOn() throws Exception {
        TestHost.backend().setVersions("2.11.0", "2.0.0");
        // setup() takes the activity through create, start and resume, but the dialog is not read
        // at once; shownDialog polls for it.
        Robolectric.buildActivity(LauncherActivity.class).setup();

        Dialog dialog = shownDialog();
        assertEquals(text(R.string.new_update_title), dialogText(dialog, cn.pedant.SweetAlert.R.id.title_text));
        // The optional update must be cancelable, while the forced one below must not be.
        assertTrue(shadowOf(dialog).isCancelable());
        // Declining must not stop the start: the launcher has to go on to the login screen.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();

        TestHost.nextScreen(LoginSignUpActivity.class, 20000);
    }

    @Test
    public void confirmingTheUpdateOpensTheDriverAppsUpdatePage() throws Exception {
        TestHost.backend().setVersions("2.11.0", "2.0.0");
        Robolectric.buildActivity(LauncherActivity.class).setup();

        shownDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        // The started intent's data URI carries a type query parameter, and the value "driver"
        // shows which app's update page was opened.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("driver", update.getData().getQueryParameter("type"));
    }

    @Test
    public void unsupportedVersionShowsTheForceUpdateDialogThatCannotBePassed() throws Exception {
        TestHost.backend().setVersions("2.12.0", "2.11.0");
        Robolectric.buildActivity(LauncherActivity.class).setup();

        Dialog dialog = shownDialog();
        assertEquals(text(R.string.unsupported_version_title), dialogText(dialog, cn.pedant.SweetAlert.R.id.title_text));
        // A dialog that is not cancelable cannot be closed by back or an outside tap, which the
        // next steps rely on.
        assertFalse(shadowOf(dialog).isCancelable());
        // Confirming starts the update page, and the back press that follows must leave the dialog
        // up. The idle lets any posted reaction run before the checks.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        dialog.onBackPressed();
        TestHost.idleFor(1000);

        assertTrue(dialog.isShowing());
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        // Exactly one activity start is allowed; a second one would mean the gate was passed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void storedSessionOfAnOkDriverIsRefreshedAndOpensTheMainMap() throws Exception {
        Backend backend = TestHost.backend();
        Backend.Driver driver = backend.addDriver("09121110011", "Hasan", "Rahimi");
        TestHost.storeSession(driver);
        // The token is read before launch so the test can prove the launcher replaced it.
        String oldToken = NeksoApplication.getCurrentToken();
        Robolectric.buildActivity(LauncherActivity.class).setup();

        TestHost.nextScreen(MainMapActivity.class, 20000);
        // A different token that the backend still maps to the same driver id shows the session
        // was refreshed, not lost or swapped.
        assertNotEquals(oldToken, NeksoApplication.getCurrentToken());
        assertEquals(driver.id, backend.authenticate(NeksoApplication.getCurrentToken()));
    }

    @Test
    public void refusedRefreshOpensTheLoginScreen() throws Exception {
        Backend backend = TestHost.backend();
        Backend.Driver driver = backend.addDriver("09121110012", "Maryam", "Jafari");
        TestHost.storeSession(driver);
        // The session was renewed elsewhere, so the stored refresh token is no longer valid.
        backend.refresh(NeksoApplication.getRefreshToken());
        Robolectric.buildActivity(LauncherActivity.class).setup();

        // When the refresh is refused, the start ends at login instead of the main map.
        TestHost.nextScreen(LoginSignUpActivity.class, 20000);
    }

    @Test
    public void serverDownShowsTheRetryViewsAndRetryGoesOnOnceItIsUp() throws Exception {
        TestHost.storeSession(TestHost.backend().addDriver("09121110013", "Reza", "Sadeghi"));
        // The server goes down before the activity is built, so the launcher's first request
        // fails.
        TestHost.server.down();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        View retry = launcher.findViewById(R.id.retry_on_connection_available);
        // The retry button turns visible some time after setup, so it is polled rather than
        // checked once. The loading layout is expected INVISIBLE, not GONE.
        TestHost.waitUntil("the retry button", 20000, () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.no_connection_layout).getVisibility());
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.loading_layout).getVisibility());

        // The server comes back before the tap, so reaching the main map shows that retry runs the
        // whole start again with the stored session.
        TestHost.server.up();
        retry.performClick();
        TestHost.nextScreen(MainMapActivity.class, 20000);
    }

    @Test
    public void theStartWaitsWithoutHoldingTheMainThread() throws Exception {
        // setup() must return within 5000 ms of wall time. A launcher that blocked the main thread
        // on the network or a wait would exceed that, yet the screen change must still follow.
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(System.currentTimeMillis() - start < 5000);

        TestHost.nextScreen(LoginSignUpActivity.class, 20000);
    }

    /**
     * Waits for a dialog that exists and is showing, so a dialog that has been created but not yet
     * shown is not returned.
     */
    private static Dialog shownDialog() throws InterruptedException {
        TestHost.waitUntil("a dialog", 20000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The id must name a TextView in the dialog; otherwise the cast or getText() throws.
     */
    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(int id) {
        // Reading the expected text from resources keeps the assertions tied to the app's strings
        // rather than to literals.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
