/*
 * Robolectric tests of the drawer menu. Each item is fired through the navigation view's menu, the
 * main looper is drained, and the intent the activity started is checked. The history item is
 * checked instead by the items of the dialog it opens, after translations and a favourite have
 * been stored.
 */
package com.raltevo.englishtorussiantranslation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DrawerTest extends TranslatorTestBase {
    /**
     * Fires the item's listener as a tap would, runs the posted work, and returns the next intent
     * the activity started, or null if there is none; each call consumes that intent.
     */
    private Intent select(int itemId) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuItemsStartTheirIntents() {
        launch();
        Intent share = select(R.id.nav_share);
        // Share wraps a send intent in a chooser; the text checked is the one on the inner intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Translate English to Russian with this app:\n\n"
                        + "https://play.google.com/store/apps/details?id=com.raltevo.englishtorussiantranslation"
                        + "&referrer=utm_source%3DInAppShare%26utm_medium%3DInAppShare%26utm_term%3DInAppShare",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.raltevo.englishtorussiantranslation",
                select(R.id.nav_rateus).getDataString());
        assertEquals("https://example.com/placeholder/demo", select(R.id.nav_demo).getDataString());
        assertEquals("https://example.com/placeholder/feedback", select(R.id.nav_feedback).getDataString());
        Intent privacy = select(R.id.nav_privacypolicy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://example.com/placeholder/privacy-policy", privacy.getDataString());
        // Home has no branch in the listener, so it starts nothing.
        assertEquals(null, select(R.id.nav_home));
    }

    @Test
    public void historyListsTranslationsNewestFirstAndFavourites() {
        launch();
        translate("One");
        // The heart is tapped after the first translation only, so just "One" becomes a favourite.
        click(R.id.imgFav);
        translate("Two");
        select(R.id.nav_history);
        // The dialog appears only after the background read, so poll for it rather than assert at
        // once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Newest history comes first, then the heading, then the favourites, with translations
        // shown without their trailing newline.
        assertArrayEquals(new CharSequence[]{"Two\nТво", "One\nОне", "Favourites", "One\nОне"},
                shadowOf(dialog).getItems());
    }
}
