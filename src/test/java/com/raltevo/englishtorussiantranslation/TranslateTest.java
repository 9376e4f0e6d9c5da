/*
 * Covers each way text reaches translation: typing, typing after a swap, paste-and-translate, text
 * shared into the app at start, and a speech result. The typed case also checks the stored history
 * row and the operation counter.
 */
package com.raltevo.englishtorussiantranslation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class TranslateTest extends TranslatorTestBase {
    @Test
    public void typedTextIsTranslatedStoredAndCounted() throws Exception {
        launch();
        // Each sentence of the reply comes on its own line, ending in a newline.
        assertEquals("Хелло ворлд.\nГоод дай\n", translate("Hello world. Good day"));
        // The history insert is written in the background, so wait for the row.
        List<TranslationHistory> history = rows(dao()::getHistory, 1);
        assertEquals(1, history.size());
        assertEquals("Hello world. Good day", history.get(0).sourceText);
        assertEquals("Хелло ворлд.\nГоод дай\n", history.get(0).translatedText);
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("TotalOpsVar", 0));
        // A doubled space in the input gives the same single-spaced line.
        assertEquals("Гоод дай\n", translate("Good  day"));
    }

    @Test
    public void afterSwapRussianIsTranslatedToEnglish() {
        launch();
        click(R.id.imgSwap);
        assertEquals("Privet\n", translate("Привет"));
    }

    @Test
    public void pasteAndTranslateTakesTheClipboardText() {
        launch();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Moscow"));
        click(R.id.btnPasteAndTranslate);
        // Nothing is typed here, so wait on the output box rather than use translate(), which sets
        // the input itself.
        assertEquals("Москов\n", awaitOutput());
        assertEquals("Moscow", text(R.id.txtInput));
    }

    @Test
    public void sharedTextIsTranslatedAtStart() {
        // A plain-text send intent, as another app's share would deliver it.
        launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Tea")
                .setClassName("com.raltevo.englishtorussiantranslation", MainActivity.class.getName()));
        assertEquals("Tea", text(R.id.txtInput));
        assertEquals("Теа\n", awaitOutput());
    }

    @Test
    public void speechResultIsAppendedAndTranslated() {
        launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((TextView) activity.findViewById(R.id.txtInput)).setText("Good");
        click(R.id.imgMic);
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("en-US", speech.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Feeds back a recognizer result for the request just started; "morning" is appended to
        // "Good" with a space and a closing period, and the joined text is translated.
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("morning"))));
        assertEquals("Good morning.", text(R.id.txtInput));
        assertEquals("Гоод морнинг.\n", awaitOutput());
    }
}
