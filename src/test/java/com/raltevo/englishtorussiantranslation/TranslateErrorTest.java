/*
 * Covers translations that fail or are never sent: blank input, an empty clipboard, no connected
 * network, an unreachable server and an error reply, plus the cut to the input's length cap. Tests
 * that point the server property elsewhere have it restored afterwards.
 */
package com.raltevo.englishtorussiantranslation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class TranslateErrorTest extends TranslatorTestBase {
    /**
     * Read when JUnit builds this test's instance, after the base class has set it, so it holds
     * the local server's address.
     */
    private final String serverUrl = System.getProperty("translate.server.url");

    @After
    public void restoreServer() {
        System.setProperty("translate.server.url", serverUrl);
    }

    @Test
    public void emptyInputOrClipboardSendsNothing() {
        launch();
        translate("   ");
        assertEquals("Please enter the text to translate.", latestToast());
        click(R.id.btnPasteAndTranslate);
        assertTrue(ShadowToast.showedToast("There is no text in the clipboard."));
        // No progress toast means no request was started.
        assertFalse(ShadowToast.showedToast("Translating…"));
    }

    @Test
    public void noConnectedNetworkSaysNoInternet() {
        launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Marks both mobile and Wi-Fi as disconnected, so no connected network is reported.
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        ((TextView) activity.findViewById(R.id.txtInput)).setText("Hello");
        click(R.id.btnTranslate);
        assertEquals("No internet connection.", latestToast());
        assertFalse(ShadowToast.showedToast("Translating…"));
    }

    @Test
    public void inputIsCutToTheMaximumLength() {
        launch();
        // The input filter cuts 600 characters to 499, and the reply holds as many once trimmed.
        assertEquals(499, translate("a".repeat(600)).trim().length());
        assertEquals(499, text(R.id.txtInput).length());
    }

    @Test
    public void noServerOrAnErrorReplySaysErrorOccurred() throws Exception {
        launch();
        // Binding port 0 gets a free port; closing the socket at the end of the block leaves
        // nothing listening there, so the request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("translate.server.url", "http://localhost:" + closed.getLocalPort());
        }
        translate("Hello");
        waitFor(() -> ShadowToast.showedToast("An error occurred. Please try again."));
        // Cleared so the second wait can't pass on the first error's toast.
        ShadowToast.reset();
        // Uses a path on the same server, which tests an error reply rather than a failed
        // connection.
        System.setProperty("translate.server.url", serverUrl + "/missing");
        translate("Hello");
        waitFor(() -> ShadowToast.showedToast("An error occurred. Please try again."));
        assertEquals("", text(R.id.txtOutput));
    }
}
