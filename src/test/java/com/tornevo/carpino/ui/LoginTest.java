/*
 * Drives the SMS login as a driver would, from the phone-number screen to the code screen and on
 * to the next screen. Each test then checks the backend, the stored session and any toasts.
 * codeScreen chains loginScreen with a wait for ActivationCodeActivity. submitCode fills in the
 * code and taps, and nextStarted polls the application's queue of started activities. Every click
 * goes through tap, which first advances the main looper one second because the screens ignore
 * taps that come too soon. setUp takes the backend and calls freshTapGuard before any screen is
 * built.
 */
package com.tornevo.carpino.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.R;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.ui.activities.ActivationCodeActivity;
import com.tornevo.carpino.ui.activities.LoginSignUpActivity;
import com.tornevo.carpino.ui.activities.MainMapActivity;
import com.tornevo.carpino.ui.activities.WebViewProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen asks for an SMS code, the code screen logs in, the code is sent again. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Set in setUp; tests use it to add drivers and to read the SMS code the app requested for a
     * phone.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.backend();
        TestHost.freshTapGuard();
    }


    @Test
    public void validNumberRequestsCodeAndOpensCodeScreen() throws Exception {
        // The number is typed with a leading 0 but stored in two other forms. The backend keys the
        // SMS by the +98 form and the intent extra carries ten digits, for example 09125550101
        // gives +989125550101 and 9125550101.
        ActivationCodeActivity code = codeScreen("09125550101");

        assertNotNull(backend.smsCode("+989125550101"));
        assertEquals("9125550101", code.getIntent().getStringExtra(ActivationCodeActivity.PHONE_NUMBER_INTENT_TAG));
        assertTrue(text(code, R.id.passenger_mobile_number_txtView).contains("9125550101"));
    }

    @Test
    public void malformedNumberShowsFormatMessageAndSendsNothing() throws Exception {
        // 912555010 has nine digits and no leading 0, so it must be rejected before any request.
        LoginSignUpActivity login = loginScreen("912555010");
        TestHost.idleFor(500);

        assertEquals("فرمت شماره موبایل اشتباه است.", ShadowToast.getTextOfLatestToast());
        // No SMS under the +98 form proves nothing reached the backend.
        assertNull(backend.smsCode("+98912555010"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }


    @Test
    public void rightCodeLogsInAndOpensMainMapForOkDriver() throws Exception {
        Backend.Driver driver = backend.addDriver("09125550102", "Ali", "Rezaei");
        ActivationCodeActivity code = codeScreen("09125550102");

        // The real code is read from the backend by the phone form it stored, so the submission
        // always matches.
        submitCode(code, backend.smsCode(driver.phone));
        Intent next = nextStarted(code);

        assertEquals(MainMapActivity.class.getName(), next.getComponent().getClassName());
        // A successful login must leave the user id, a refresh token, a session token the backend
        // accepts, status OK, and device info uploaded to the backend.
        assertEquals(driver.id, SessionManager.getUserId(code));
        assertNotNull(NeksoApplication.getRefreshToken());
        assertEquals(driver.id, backend.authenticate(SessionManager.getTokenSession(code)));
        assertEquals("OK", SessionManager.getStatus(code).name());
        assertNotNull(backend.driver(driver.id).deviceInfo);
    }

    @Test
    public void driverNotOkGoesToProfileCompletion() throws Exception {
        Backend.Driver driver = backend.addDriver("09125550103", "Sara", "Ahmadi");
        // A status other than OK, here IN_REVIEW, leads to the profile web view instead of the
        // map.
        driver.status = "IN_REVIEW";
        ActivationCodeActivity code = codeScreen("09125550103");

        submitCode(code, backend.smsCode(driver.phone));

        assertEquals(WebViewProfileActivity.class.getName(), nextStarted(code).getComponent().getClassName());
    }

    @Test
    public void driverWithoutCarOrControllerYetGoesToProfileCompletion() throws Exception {
        Backend.Driver driver = backend.addDriver("09125550151", "Nader", "Soltani");
        driver.status = "IN_REVIEW";
        // Null car info and controller must not break the login; the driver still reaches profile
        // completion.
        driver.carInfo = null;
        driver.controller = null;
        ActivationCodeActivity code = codeScreen("09125550151");

        submitCode(code, backend.smsCode(driver.phone));

        assertEquals(WebViewProfileActivity.class.getName(), nextStarted(code).getComponent().getClassName());
    }

    @Test
    public void loginErrorsShowTheirMessages() throws Exception {
        Backend.Driver driver = backend.addDriver("09125550104", "Hamid", "Moradi");
        ActivationCodeActivity code = codeScreen("09125550104");
        // Chooses a code that cannot match: 654321 if the real code is 123456, otherwise 123456.
        String wrong = "123456".equals(backend.smsCode(driver.phone)) ? "654321" : "123456";

        submitCode(code, wrong);
        TestHost.waitUntil("the wrong-code message", 10000, () -> code.getString(R.string.wrong_verification_code)
                .equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the submit button must be enabled again so the driver can retry.
        assertTrue(code.findViewById(R.id.submit_btn_login_activation_code_activity).isEnabled());

        Backend.Driver suspended = backend.addDriver("09125550105", "Mina", "Karimi");
        suspended.status = "SUSPENDED";
        ActivationCodeActivity suspendedCode = codeScreen("09125550105");
        submitCode(suspendedCode, backend.smsCode(suspended.phone));
        // Toasts are global, so the message is read the same way whichever screen showed it, and
        // the suspended driver's screen must start nothing.
        TestHost.waitUntil("the suspended message", 10000, () -> code.getString(R.string.driver_suspend_message)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(suspendedCode).getNextStartedActivity());
    }

    @Test
    public void malformedCodeShowsFormatMessageAndSendsNothing() throws Exception {
        Backend.Driver driver = backend.addDriver("09125550106", "Reza", "Nouri");
        ActivationCodeActivity code = codeScreen("09125550106");

        // Five digits fail the format check on the device, so the waiting text stays INVISIBLE and
        // nothing is sent.
        submitCode(code, "12345");
        TestHost.idleFor(500);

        assertEquals(code.getString(R.string.wrong_verification_code_format), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, code.findViewById(R.id.waiting_text_ll_activation_code_activity).getVisibility());
        assertTrue(code.findViewById(R.id.submit_btn_login_activation_code_activity).isEnabled());
        assertNull(shadowOf(code).getNextStartedActivity());
    }


    @Test
    public void resendRefusedDuringCountdownAndSentAfterIt() throws Exception {
        ActivationCodeActivity code = codeScreen("09125550107");
        String first = backend.smsCode("+989125550107");
        View timer = code.findViewById(R.id.timer_txtView);

        // 30 s of idling plus the tap's own second puts the tap inside the countdown. An unchanged
        // code for the number shows that no new SMS was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        tap(timer);
        TestHost.idleFor(500);
        assertEquals(first, backend.smsCode("+989125550107"));

        // Another 31 s brings the total past 62 s, so the label must now show the resend text and
        // a tap must be accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(code.getString(R.string.resend_verification_code), text(code, R.id.timer_txtView));
        tap(timer);
        // Passes only when the backend issues a different code from the first.
        TestHost.waitUntil("a new code", 10000, () -> !first.equals(backend.smsCode("+989125550107")));
        // Once the resend is accepted, the label leaves the resend text because the countdown runs
        // again.
        TestHost.waitUntil("the countdown again", 10000, () -> !code.getString(R.string.resend_verification_code)
                .equals(text(code, R.id.timer_txtView)));
    }

    // Helpers: the screens as the driver uses them.

    private LoginSignUpActivity loginScreen(String phone) {
        // Returns without waiting, so callers that expect a new screen must wait for it
        // themselves.
        LoginSignUpActivity login = Robolectric.buildActivity(LoginSignUpActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_number_et_login_sign_up_activity)).setText(phone);
        tap(login.findViewById(R.id.submit_btn_login_sign_up_activity));
        return login;
    }

    private ActivationCodeActivity codeScreen(String phone) throws Exception {
        // Only a number the screen accepts leads to the code screen; a malformed one would make
        // the wait below time out.
        loginScreen(phone);
        return TestHost.nextScreen(ActivationCodeActivity.class, 10000);
    }

    private static void submitCode(ActivationCodeActivity code, String value) {
        ((EditText) code.findViewById(R.id.activation_code_et_activation_code_activity)).setText(value);
        tap(code.findViewById(R.id.submit_btn_login_activation_code_activity));
    }

    private static Intent nextStarted(ActivationCodeActivity code) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // polled value. A lambda cannot assign a plain local variable.
        Intent[] next = new Intent[1];
        TestHost.waitUntil("the next screen", 10000, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * A tap after the driver's pause: the screens drop a tap within a second of the last one or of
     * the device's start (SystemClock.elapsedRealtime), and the host's clock starts near zero.
     */
    private static void tap(View view) {
        // The idle also runs any main-looper work due in that second before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
