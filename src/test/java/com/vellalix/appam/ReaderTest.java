/*
 * Robolectric tests of DetailActivity, the reader. It strips the content HTML to plain text,
 * stores night mode and font size in preferences and restores them in the next instance, toggles
 * text-to-speech from the fab, and shares the title and text through a bottom sheet. open() and
 * click() are package-visible so that other tests can reuse them.
 */
package com.vellalix.appam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vellalix.appam.screen.DetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import app.core.PreferenceHelper;

public class ReaderTest extends AppTest {

    /**
     * The content has a bold tag, two paragraphs and a bare ampersand, so the tests can check how
     * the reader strips HTML. isBookMark controls whether the bookmark icon shows.
     */
    static DetailActivity open(boolean isBookMark) {
        Intent intent = new Intent(context(), DetailActivity.class).putExtra("title", "Psalm")
                .putExtra("content", "<p><b>Psalm</b> 23</p><p>Bread & wine</p>").putExtra("isBookMark", isBookMark);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static TextView description(DetailActivity reader) {
        return reader.findViewById(R.id.txt_description);
    }

    @Test
    public void readerShowsStrippedTextKeepsNightModeAndFontSizeAndReadsAloud() {
        DetailActivity reader = open(false);
        View screen = reader.getWindow().getDecorView();
        assertEquals("Psalm", ((TextView) reader.findViewById(R.id.txt_header)).getText().toString());
        // Worked example: each closing paragraph becomes two newlines and the bold tag is dropped,
        // so "<p><b>Psalm</b> 23</p><p>Bread & wine</p>" becomes "Psalm 23\n\nBread & wine\n\n".
        assertEquals("Psalm 23\n\nBread & wine\n\n", description(reader).getText().toString());
        assertEquals(View.GONE, reader.findViewById(R.id.img_book_mark).getVisibility());

        click(screen, R.id.img_bright);
        assertTrue(PreferenceHelper.getBooleanPref(context(), "night_mode"));
        assertEquals(Color.WHITE, description(reader).getCurrentTextColor());
        float normalSize = description(reader).getTextSize();
        click(screen, R.id.img_font);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_font).getVisibility());
        click(screen, R.id.layout_large);
        // Large text is stored as font_mode 3, and small text as 1 further down. The sizes are
        // compared with the default size recorded before any change.
        assertEquals(3, PreferenceHelper.getIntPref(context(), "font_mode"));

        // This second instance gets no state from the first except the preferences. The selected
        // icons, white text and larger size prove they are read back on creation.
        DetailActivity again = open(false);
        View page = again.getWindow().getDecorView();
        assertTrue(again.findViewById(R.id.img_bright).isSelected());
        assertEquals(Color.WHITE, description(again).getCurrentTextColor());
        assertTrue(again.findViewById(R.id.txt_large).isSelected());
        assertTrue(description(again).getTextSize() > normalSize);
        click(page, R.id.layout_small);
        assertEquals(1, PreferenceHelper.getIntPref(context(), "font_mode"));
        assertTrue(description(again).getTextSize() < normalSize);

        // The last TextToSpeech created belongs to `again`, the most recently built activity, so
        // the fab taps below drive this engine.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        click(page, R.id.fab);
        // The spoken text opens with the title in upper case and a blank line, then the stripped
        // body.
        assertTrue(tts.getLastSpokenText().startsWith("PSALM\n\nPsalm 23"));
        assertFalse(tts.isStopped());
        click(page, R.id.fab);
        assertTrue(tts.isStopped());
    }

    @Test
    public void shareSheetSendsTitleAndTextByWhatsAppSmsOrMailElseToasts() {
        click(open(false).getWindow().getDecorView(), R.id.img_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        // In shared text the paragraph breaks collapse to single spaces, so the body reads "Psalm
        // 23 Bread & wine" after the upper-case title. startsWith leaves room for anything the
        // reader appends.
        String text = "PSALM\n\nPsalm 23 Bread & wine";

        sheet.findViewById(R.id.iconWhatsapp).performClick();
        Intent whatsApp = nextStarted();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertEquals("whatsapp", whatsApp.getData().getScheme());
        assertTrue(whatsApp.getData().getQueryParameter("text").startsWith(text));

        sheet.findViewById(R.id.iconMessage).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("text/plain", sms.getType());
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));

        sheet.findViewById(R.id.iconMail).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("PSALM", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));

        // Once checkActivities is on, starting an Intent that no activity resolves throws
        // ActivityNotFoundException. The WhatsApp tap then takes the reader's fallback path and
        // shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sheet.findViewById(R.id.iconWhatsapp).performClick();
        assertEquals("Whatsapp Application not found", ShadowToast.getTextOfLatestToast());
    }
}
