package com.tornevo.carpino;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.BackendServer;
import backend.Broker;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app runs against in tests and in the start: the stand-in backend and broker on this
 * machine (started once per JVM; the app's settings point at them), and helpers that let the main
 * looper run while the app's background work goes on.
 */
public final class TestHost {

    public static BackendServer server;
    public static Broker broker;

    private TestHost() {
    }

    public static synchronized Backend backend() throws Exception {
        if (server == null) {
            broker = Broker.start(0);
            server = BackendServer.start(0);
            server.attach(broker);
            System.setProperty("carpino.api.url", server.baseUrl());
            System.setProperty("carpino.mqtt.url", broker.url());
            System.setProperty("carpino.web.url", server.baseUrl());
        }
        return server.backend();
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the main looper run for a while. */
    public static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Stores a fresh session of the driver as the app keeps it after a login. */
    public static void storeSession(Backend.Driver driver) throws Exception {
        backend().sendActivationCode(driver.phone);
        Backend.Session session = backend().login(driver.phone, backend().smsCode(driver.phone));
        NeksoApplication.setCurrentToken("Bearer " + session.token);
        NeksoApplication.setRefreshToken(session.refresh_token);
        NeksoApplication.setUserId(session.id);
    }

    /** Waits for the next screen the app starts and brings it up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextScreen(Class<T> expected, long timeoutMs) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil("a screen " + expected.getSimpleName(), timeoutMs, () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && next[0].getComponent() != null
                        && next[0].getComponent().getClassName().equals(expected.getName()));
        ActivityController<T> controller = (ActivityController<T>) Robolectric.buildActivity(expected, next[0]);
        return controller.setup().get();
    }
}
