/*
 * Robolectric tests of the screen's buttons other than translate: speech input language, reading
 * each box aloud, copy, clear, swap, the three share buttons, closing the reading card, the
 * operation counter with the install-age ad flag, and the toolbar's drawer button. They also cover
 * the fallbacks when there is no output, no microphone permission or no speech engine. A
 * TextToSpeech shadow reports speaking state, so the speaker buttons' stop-or-speak toggle can be
 * tested.
 */
package com.raltevo.englishtorussiantranslation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

public class ScreenJobsTest extends TranslatorTestBase {
    /** A TextToSpeech that is speaking from speak() with some text until stop(), as an engine would be. */
    @Implements(TextToSpeech.class)
    public static class SpeakingTextToSpeech extends ShadowTextToSpeech {
        @Implementation
        protected boolean isSpeaking() {
            // Until something non-empty is spoken, and again after stop(), it reports silence;
            // this lets a tap on a busy speaker stop speech instead of starting it.
            return getLastSpokenText() != null && !getLastSpokenText().isEmpty() && !isStopped();
        }
    }

    /**
     * Registers a package under the speech engine's name so the app finds it installed; the last
     * test leaves it out to reach the install prompt.
     */
    private void installGoogleTts() {
        PackageInfo tts = new PackageInfo();
        tts.packageName = "com.google.android.tts";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tts);
    }

    private ShadowTextToSpeech tts() {
        // Only valid after launch, once the activity holds its TextToSpeech.
        return shadowOf(activity.tts);
    }

    private Intent startedIntent() {
        // Each call consumes the next started intent and returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void micRecognisesSpeechInTheInputLanguage() {
        launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // One swap makes Russian the input language, so the recognizer is asked for ru-RU.
        click(R.id.imgSwap);
        click(R.id.imgMic);
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals("ru-RU", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    @Config(shadows = SpeakingTextToSpeech.class)
    public void speakersReadEachBoxInItsLanguageAndATapStopsThem() {
        installGoogleTts();
        launch();
        translate("Hello");
        // The input box is read in US English.
        click(R.id.imgSpeakerInputText);
        assertEquals("Hello", tts().getLastSpokenText());
        assertEquals(new Locale("en", "US"), tts().getCurrentLanguage());
        // The input is still speaking under the shadow, so this first tap only stops it.
        click(R.id.imgSpeakerOutputText);
        assertTrue(tts().isStopped());
        // A second tap, with nothing speaking, reads the output in Russian, trailing newline
        // included.
        click(R.id.imgSpeakerOutputText);
        assertEquals("Хелло\n", tts().getLastSpokenText());
        assertEquals(new Locale("ru", "RU"), tts().getCurrentLanguage());
        assertEquals("Reading the text…", latestToast());
    }

    @Test
    public void copyPutsEachBoxOnTheClipboard() {
        launch();
        translate("Hello");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        click(R.id.imgCopyInputBox);
        assertEquals("Hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copied output has no trailing newline, unlike the shared text checked in the share
        // test.
        click(R.id.imgCopy);
        assertEquals("Хелло", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard.", latestToast());
    }

    @Test
    public void clearEmptiesBothBoxesAndStopsSpeech() {
        installGoogleTts();
        launch();
        translate("Hello");
        // Hearting first shows that clear also resets the heart to its outline.
        click(R.id.imgFav);
        // This clear empties both boxes, not only one, and stops speech.
        click(R.id.imgClearTextO);
        assertEquals("", text(R.id.txtInput));
        assertEquals("", text(R.id.txtOutput));
        assertEquals(R.drawable.ic_heart_outline,
                shadowOf(((ImageView) activity.findViewById(R.id.imgFav)).getDrawable()).getCreatedFromResId());
        assertTrue(tts().isStopped());
    }

    @Test
    public void swapExchangesLabelsAndHints() {
        launch();
        click(R.id.imgSwap);
        assertEquals("Russian", text(R.id.txtPrimaryLanguage));
        assertEquals("English", text(R.id.txtSecondaryLanguage));
        assertEquals("Введите русский текст", ((TextView) activity.findViewById(R.id.txtInput)).getHint().toString());
        assertEquals("English translation", ((TextView) activity.findViewById(R.id.txtOutput)).getHint().toString());
        // A second swap restores the English labels and hints.
        click(R.id.imgSwap);
        assertEquals("English", text(R.id.txtPrimaryLanguage));
        assertEquals("Enter English text", ((TextView) activity.findViewById(R.id.txtInput)).getHint().toString());
    }

    @Test
    public void shareSendsTheTranslationToTheChosenApp() {
        launch();
        translate("Hello");
        // The general share button leaves the package unset so the chooser offers every app; the
        // other two buttons target one package each.
        String[] packages = {null, "com.whatsapp", "com.facebook.orca"};
        int[] buttons = {R.id.imgShare, R.id.imgWhatsApp, R.id.imgFacebook};
        for (int i = 0; i < buttons.length; i++) {
            // Each pass consumes its own started intent, so the three checks don't mix.
            click(buttons[i]);
            Intent chooser = startedIntent();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("Хелло\n", share.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(packages[i], share.getPackage());
        }
    }

    @Test
    public void closeHidesTheReadingCard() {
        launch();
        // The card starts hidden, so it is shown first to see the close take effect.
        activity.adsCard.setVisibility(View.VISIBLE);
        click(R.id.btnCloseReadingText);
        assertFalse(visible(R.id.card_ads));
    }

    @Test
    public void eachOperationIsCountedAndAdsFollowInstallAge() {
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.raltevo.englishtorussiantranslation");
        // With the install time set to now, ads are off.
        app.firstInstallTime = System.currentTimeMillis();
        launch();
        assertFalse(MainActivity.showAds);
        click(R.id.imgSwap);
        click(R.id.imgClearText);
        // Swap and clear each count as one operation, stored under TotalOpsVar.
        assertEquals(2, activity.getPreferences(Context.MODE_PRIVATE).getInt("TotalOpsVar", 0));
        // With ads off, no interstitial ad object exists.
        assertNull(activity.interstitialAd);
        // The install time is moved 31 days back and the activity relaunched; the static flag
        // turns on and the counter is read back from preferences as 2.
        app.firstInstallTime = System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000;
        launch();
        assertTrue(MainActivity.showAds);
        assertEquals(2, activity.opsCount);
        // The banner view is still not visible after this launch.
        assertFalse(visible(R.id.adView));
    }

    @Test
    public void optionsMenuInflatesAndTheToolbarButtonOpensTheDrawer() {
        launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(activity.onCreateOptionsMenu(toolbar.getMenu()));
        // The toolbar's ImageButton children include the navigation button; tapping each one opens
        // the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // 100 frames of 16 ms give the slide 1.6 s of looper time.
        for (int frame = 0; frame < 100; frame++) {
            // The host draws no frames: play the drawer's slide as drawing would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void missingOutputTtsOrPermissionIsHandled() {
        launch();
        click(R.id.imgShare);
        // With no output, share shows a toast and starts nothing.
        assertEquals("There is no translation to share.", latestToast());
        assertNull(startedIntent());
        click(R.id.imgMic);
        // Without the microphone permission, a tap asks for it instead of starting recognition.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        click(R.id.imgSpeakerInputText);
        // No speech engine package is installed in this test, so a speaker tap prompts the user to
        // install one.
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Google Text-to-Speech is needed to read the text aloud. Install it now?",
                shadowOf(install).getMessage().toString());
        // Yes opens the engine's store page and finishes the activity.
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.tts", startedIntent().getDataString());
        assertTrue(activity.isFinishing());
        assertFalse(ShadowToast.showedToast("null :: "));
    }
}
