package com.briverel.kids_dr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * The host's part for tests and the start: the stand-in server on loopback, the device's identity,
 * and waiting while the main looper runs.
 */
public final class StandIns {
    private static StubServer server;

    private StandIns() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.applyProperties();
        }
        return server;
    }

    /** Gives the Robolectric device an identity, e.g. the one the stand-in knows. */
    public static void device(String imei) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, imei);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
