package com.tornevo.carpino.repository;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.TestHost;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.remote.BI.SessionBI;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.UnauthorizedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Login (S1), refresh (S3) and the version check (S4) through the app's SessionAPI against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SessionApiTest {

    @Test
    public void loginWithTheSmsCodeOpensASessionAndAWrongCodeIsRefused() throws Exception {
        Backend backend = TestHost.backend();
        Backend.Driver driver = backend.addDriver("09121110001", "Ali", "Ahmadi");
        SessionBI sessions = Constants.BUSINESS_DELEGATE.getSessionBI();

        backend.sendActivationCode(driver.phone);
        assertAppError(UnauthorizedException.class, NeksoException.INVALID_CREDENTIALS,
                () -> sessions.login("09121110001", "000000", "DRIVER", "2.10.1").blockingGet());

        // Both local forms of the number ("09..." and "9...") reach the same driver.
        for (String phone : new String[]{"09121110001", "9121110001"}) {
            backend.sendActivationCode(driver.phone);
            Session session = sessions.login(phone, backend.smsCode(driver.phone), "DRIVER", "2.10.1").blockingGet();
            assertEquals(driver.id, session.getId());
            assertEquals(driver.id, backend.authenticate(session.getTokenAndTokenType()));
        }
    }

    @Test
    public void refreshRotatesTheSessionAndTheOldRefreshTokenIsRefused() throws Exception {
        Backend backend = TestHost.backend();
        Backend.Driver driver = backend.addDriver("09121110002", "Sara", "Moradi");
        TestHost.storeSession(driver);
        String oldRefresh = NeksoApplication.getRefreshToken();
        SessionBI sessions = Constants.BUSINESS_DELEGATE.getSessionBI();

        Session session = sessions.refreshToken(oldRefresh, "2.10.1").blockingGet();
        assertEquals(driver.id, session.getId());
        assertEquals(driver.id, backend.authenticate(session.token()));
        assertNotEquals(oldRefresh, session.getRefreshToken());

        assertAppError(UnauthorizedException.class, NeksoException.REFRESH_TOKEN_INVALID,
                () -> sessions.refreshToken(oldRefresh, "2.10.1").blockingGet());
    }

    @Test
    public void versionCheckTellsNewVersionAndUnsupportedVersionAndOtherwiseNoUpdate() throws Exception {
        Backend backend = TestHost.backend();
        SessionBI sessions = Constants.BUSINESS_DELEGATE.getSessionBI();
        try {
            backend.setVersions("2.10.1", "2.0.0");
            assertFalse(sessions.hasNewVersion("DRIVER", "2.10.1").blockingGet());
            backend.setVersions("2.11.0", "2.0.0");
            assertTrue(sessions.hasNewVersion("DRIVER", "2.10.1").blockingGet());
            // Errors other than 401 (here a 400, then no server at all) count as "no update".
            assertFalse(sessions.hasNewVersion("DRIVER", "2.x").blockingGet());
            TestHost.server.down();
            assertFalse(sessions.hasNewVersion("DRIVER", "2.10.1").blockingGet());
            TestHost.server.up();
            backend.setVersions("2.12.0", "2.11.0");
            assertAppError(UnauthorizedException.class, NeksoException.UNSUPPORTED_VERSION,
                    () -> sessions.hasNewVersion("DRIVER", "2.10.1").blockingGet());
        } finally {
            TestHost.server.up();
            backend.setVersions("2.10.1", "2.0.0");
        }
    }

    /** The call fails with this NeksoException type carrying this application code. */
    static void assertAppError(Class<? extends NeksoException> type, int code, Runnable call) {
        try {
            call.run();
            fail("expected " + type.getSimpleName() + " " + code);
        } catch (RuntimeException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            assertEquals(type, cause.getClass());
            assertEquals(code, ((NeksoException) cause).getCode());
        }
    }
}
