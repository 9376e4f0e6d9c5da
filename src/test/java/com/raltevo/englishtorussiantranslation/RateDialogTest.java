/*
 * Tests the rate prompt shown at launch. It is driven by the launch count and the first-launch
 * time kept in the rate_this_app preferences, which each test seeds before it starts.
 */
package com.raltevo.englishtorussiantranslation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class RateDialogTest extends TranslatorTestBase {
    @Before
    public void firstStartedFourDaysAgoAndEighteenTimesSince() {
        // Sets four days since the first launch and 18 launches; commit writes synchronously, so
        // the first launch sees these values.
        RuntimeEnvironment.getApplication().getSharedPreferences("rate_this_app", Context.MODE_PRIVATE).edit()
                .putLong("first_launch_time", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000)
                .putInt("launch_times", 18).commit();
    }

    private AlertDialog launchAndTap(int button) {
        // Clearing stored dialogs makes a null result mean this launch showed none, rather than a
        // leftover from the last launch.
        ShadowAlertDialog.reset();
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            // Taps the given button and drains the looper so its effects land before the next
            // launch.
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    @Test
    public void askedOnceDaysAndLaunchesAreReachedAgainAfterLaterNotAfterNo() {
        // With this seed, the first launch shows no prompt and the second does; Later keeps the
        // prompt coming.
        assertNull(launchAndTap(AlertDialog.BUTTON_NEUTRAL));
        AlertDialog dialog = launchAndTap(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        assertEquals("If you enjoy this app, please take a moment to rate it.", shadowOf(dialog).getMessage().toString());
        // The third launch taps No if a prompt shows; the fourth launch must then show none.
        launchAndTap(AlertDialog.BUTTON_NEGATIVE);
        assertNull(launchAndTap(AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void yesOpensTheStorePageAndStopsAsking() {
        // The first launch shows no prompt, so its tap is skipped; the second launch taps Yes.
        launchAndTap(AlertDialog.BUTTON_POSITIVE);
        launchAndTap(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.raltevo.englishtorussiantranslation",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertNull(launchAndTap(AlertDialog.BUTTON_POSITIVE));
    }
}
