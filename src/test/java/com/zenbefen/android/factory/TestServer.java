package com.zenbefen.android.factory;

import android.os.Looper;

import com.zenbefen.android.factory.util.ConfigureUtils;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the content server in-process, pointed at by the app's API base, and waiting for
 * background work to reach the main thread (the main looper's clock moves on as it waits).
 */
public class TestServer {

    public static ContentServer start() throws Exception {
        // Port 0 lets the system choose a free port; base() carries it to the app.
        ContentServer server = ContentServer.start(0);
        System.setProperty(ConfigureUtils.API_BASE_PROPERTY, server.base());
        return server;
    }

    /** Points the app at a port where nothing listens. */
    public static void down() {
        System.setProperty(ConfigureUtils.API_BASE_PROPERTY, "http://127.0.0.1:9/");
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round moves the main looper clock 10 ms and sleeps 10 ms of real time so server
        // threads can answer; after about 10 seconds the last check fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Lets pending requests finish and their answers run. */
    public static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
