/*
 * Launches from the launcher intent and checks the starting screen. Every listed view is inflated,
 * English is the input language and Russian the output, the input is capped, no toast has
 * appeared, and the reading card is hidden.
 */
package com.raltevo.englishtorussiantranslation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.text.InputFilter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends TranslatorTestBase {
    @Test
    public void launcherStartsTheTranslatorWithItsDefaults() {
        launch();
        for (int id : new int[]{R.id.toolbar, R.id.drawer_layout, R.id.nav_view, R.id.nav_host_fragment,
                R.id.txtInput, R.id.txtOutput, R.id.btnTranslate, R.id.btnPasteAndTranslate, R.id.btnCloseReadingText,
                R.id.imgMic, R.id.imgSpeakerInputText, R.id.imgCopyInputBox, R.id.imgClearText, R.id.imgSpeakerOutputText,
                R.id.imgShare, R.id.imgWhatsApp, R.id.imgFacebook, R.id.imgCopy, R.id.imgFav, R.id.imgClearTextO,
                R.id.imgSwap, R.id.adView, R.id.adViewCustomDialog, R.id.card_ads}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals("English", text(R.id.txtPrimaryLanguage));
        assertEquals("Russian", text(R.id.txtSecondaryLanguage));
        InputFilter[] filters = ((TextView) activity.findViewById(R.id.txtInput)).getFilters();
        // The first input filter must be a length filter capping input at 499 characters; any
        // other filter in that slot would fail the cast.
        assertEquals(499, ((InputFilter.LengthFilter) filters[0]).getMax());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(visible(R.id.card_ads));
    }
}
