package com.zalrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrofen.app.Activity.VerifyActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The server stand-in for the tests, and waiting for answers that arrive on the main looper. */
public final class Net {
    private static StubServer server;

    private Net() {
    }

    /** Starts the stand-in once and points the JVM's http and https proxies at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.verbose = false;
            server.useAsProxy();
        }
        return server;
    }

    /** Fails if a request since the last call carried a token or a phone number over plain http. */
    public static synchronized void assertNoCleartext() {
        if (server == null) {
            return;
        }
        List<String> sent = new ArrayList<>(server().cleartext);
        server().cleartext.clear();
        assertEquals("a token or phone sent over plain http", List.of(), sent);
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out; the latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Runs the steps while the server cannot be reached: http and https go to a closed port. */
    public static void unreachable(Runnable steps) {
        server();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", port);
        }
    }

    /** How many receivers the broadcast manager holds for "INTENT_CLOSE", which the login and lock screens register. */
    public static int closeReceivers(Context context) {
        Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(context), "mActions");
        return actions.containsKey("INTENT_CLOSE") ? actions.get("INTENT_CLOSE").size() : 0;
    }

    /** Stops a login screen's resend countdown, whose timer thread would post into the tests that follow. */
    public static void stopCountdown(VerifyActivity verify) {
        try {
            Field timer = VerifyActivity.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((Timer) timer.get(verify)).cancel();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
