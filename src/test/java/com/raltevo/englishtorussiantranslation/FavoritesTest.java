/*
 * Checks the heart button. With a translation shown, it stores the source and output as one
 * favourite row, switches to the filled heart and shows a toast. With an empty output box, it
 * changes nothing.
 */
package com.raltevo.englishtorussiantranslation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FavoritesTest extends TranslatorTestBase {
    @Test
    public void heartStoresTheShownTranslation() throws Exception {
        launch();
        translate("Cat");
        click(R.id.imgFav);
        // The insert runs in the background, so wait for the row.
        List<TranslationFavorites> favorites = rows(dao()::getFavorites, 1);
        assertEquals(1, favorites.size());
        assertEquals("Cat", favorites.get(0).sourceText);
        assertEquals("Кат", favorites.get(0).translatedText);
        assertEquals(R.drawable.ic_heart, heart());
        assertEquals("Added to favourites.", latestToast());
    }

    @Test
    public void heartWithoutOutputStoresNothing() throws Exception {
        launch();
        click(R.id.imgFav);
        assertEquals(R.drawable.ic_heart_outline, heart());
        assertEquals(0, ShadowToast.shownToastCount());
        translate("Dog");
        // Waiting for Dog's history row lets the app's background writes land before the
        // favourites table is checked as empty.
        rows(dao()::getHistory, 1);
        assertTrue(read(dao()::getFavorites).isEmpty());
    }

    /**
     * The resource id the heart's current drawable came from, used to tell the filled heart from
     * the outline.
     */
    private int heart() {
        return shadowOf(((ImageView) activity.findViewById(R.id.imgFav)).getDrawable()).getCreatedFromResId();
    }
}
