/*
 * Shared Robolectric setup for the app's tests. Once per class, a local HTTP translation server
 * starts on a free port and its address goes into the translate.server.url system property, and a
 * shadow of AsyncHttpClient rewrites the app's requests to that address. Each test launches
 * MainActivity and drives it with clicks that drain the main looper. Polling helpers wait for
 * background network and database work.
 */
package com.raltevo.englishtorussiantranslation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.HttpEntity;

import googleapis.translate.TranslateServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Starts the stand-in translation server and MainActivity as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TranslatorTestBase.LocalTranslateServer.class, instrumentedPackages = "com.loopj.android.http")
public abstract class TranslatorTestBase {
    /** translate.googleapis.com can't be reached here: the app's requests to it go to translate.server.url. */
    @Implements(AsyncHttpClient.class)
    public static class LocalTranslateServer {
        /**
         * The real client, whose unshadowed get receives the rewritten request.
         */
        @RealObject
        AsyncHttpClient client;

        @Implementation
        public RequestHandle get(Context context, String url, HttpEntity entity, String contentType,
                                 ResponseHandlerInterface handler) {
            // The property is read on each request, so a test that changes it redirects the next
            // call; only the host prefix is swapped, and the path and query stay.
            url = url.replace("https://translate.googleapis.com", System.getProperty("translate.server.url"));
            // Calling client.get directly would land back in this shadow and recurse; the @Direct
            // reflector calls the real method.
            return reflector(ClientReflector.class, client).get(context, url, entity, contentType, handler);
        }

        @ForType(AsyncHttpClient.class)
        interface ClientReflector {
            @Direct
            RequestHandle get(Context context, String url, HttpEntity entity, String contentType,
                              ResponseHandlerInterface handler);
        }
    }

    static HttpServer server;
    MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = TranslateServer.start(0);
        System.setProperty("translate.server.url", "http://localhost:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.raltevo.englishtorussiantranslation");
        return launch(intent);
    }

    MainActivity launch(Intent intent) {
        // setup() runs create through resume and makes the view visible; the field is replaced, so
        // later helpers act on the newest activity.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return activity;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Drains posted main-thread work so the click's effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the input, taps Translate and waits until the translation is counted, or a toast says why not. */
    String translate(String input) {
        // Counted before the tap; a growing count marks a finished translation, and a latest toast
        // other than the progress one marks a refusal or an error.
        int ops = activity.getNumberOfOps();
        ((TextView) activity.findViewById(R.id.txtInput)).setText(input);
        click(R.id.btnTranslate);
        waitFor(() -> activity.getNumberOfOps() > ops || !"Translating…".equals(latestToast()));
        return text(R.id.txtOutput);
    }

    String awaitOutput() {
        waitFor(() -> !text(R.id.txtOutput).isEmpty());
        return text(R.id.txtOutput);
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls for ten seconds before the test fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs callbacks posted from background threads, then yields so those threads can make
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Reads the store off the main thread, as Room requires, once the app's background writes are done. */
    <T> List<T> rows(Callable<List<T>> query, int expected) throws Exception {
        // Polls until at least the expected count is present, then reads once more for the result.
        waitFor(() -> read(query).size() >= expected);
        return read(query);
    }

    static <T> List<T> read(Callable<List<T>> query) {
        try {
            // The query runs on a new worker thread and get() blocks for it; any failure is
            // rethrown as an assertion error.
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    TranslationHistoryDao dao() {
        // Uses the activity's own database instance, so reads see what the app wrote.
        return activity.historyDatabase.translationHistoryDao();
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
