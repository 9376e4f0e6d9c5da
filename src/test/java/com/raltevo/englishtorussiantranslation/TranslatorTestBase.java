package com.raltevo.englishtorussiantranslation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import googleapis.translate.TranslateServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Starts the stand-in translation server and MainActivity as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class TranslatorTestBase {
    static HttpServer server;
    MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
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
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return activity;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the input, taps Translate and waits until the translation is counted, or a toast says why not. */
    String translate(String input) {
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
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Reads the store off the main thread, as Room requires, once the app's background writes are done. */
    <T> List<T> rows(Callable<List<T>> query, int expected) throws Exception {
        waitFor(() -> read(query).size() >= expected);
        return read(query);
    }

    static <T> List<T> read(Callable<List<T>> query) {
        try {
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    TranslationHistoryDao dao() {
        return activity.historyDatabase.translationHistoryDao();
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
