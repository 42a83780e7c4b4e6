/*
 * Checks the bookmark flow end to end. Tapping the reader's bookmark icon writes the title,
 * content and date as JSON under files/Appam, confirms with a dialog and disables the icon, even
 * in a reader opened later. BookMarkScreen lists such files, opens the reader on a tap, and after
 * a long press and confirmation deletes the file and shows the empty view.
 */
package com.vellalix.appam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellalix.appam.screen.BookMarkScreen;
import com.vellalix.appam.screen.DetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.core.AppUtils;

public class BookmarksTest extends AppTest {

    @Test
    public void bookmarkWritesJsonFileShowsDialogAndStaysDisabled() throws Exception {
        View button = ReaderTest.open(true).findViewById(R.id.img_book_mark);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isEnabled());
        button.performClick();
        idle();

        // The file is named after the title, so a title of Psalm gives Appam/Psalm.json.
        File file = new File(context().getFilesDir(), "Appam/Psalm.json");
        JSONObject saved = new JSONObject(Files.readString(file.toPath()));
        assertEquals("Psalm", saved.getString("title"));
        assertEquals("Psalm 23\nBread & wine\n", saved.getString("content"));
        assertEquals(AppUtils.getFormattedDate(), saved.getString("date"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your feed has successfully been added to the Bookmarks tab",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(button.isEnabled());
        // A second reader on the same title also starts disabled, so the disabled state outlives
        // the first screen.
        assertFalse(ReaderTest.open(true).findViewById(R.id.img_book_mark).isEnabled());
    }

    @Test
    public void bookmarksListOpensReaderAndLongPressDeletesAndReloads() throws Exception {
        File file = new File(context().getFilesDir(), "Appam/Psalm.json");
        file.getParentFile().mkdirs();
        // The file is written before the screen is set up so the list finds it on its first load.
        Files.writeString(file.toPath(), "{\"title\":\"Psalm\",\"content\":\"The Lord\",\"date\":\"Wed, 16 Dec 2026\"}");
        BookMarkScreen screen = Robolectric.buildActivity(BookMarkScreen.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        idle();
        View row = list.getChildAt(0);
        // A row shows its 1-based position before the date, then the title.
        assertEquals(List.of("1. Wed, 16 Dec 2026", "Psalm"), texts(row));

        row.performClick();
        Intent reader = nextStarted();
        assertEquals(DetailActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("Psalm", reader.getStringExtra("title"));
        assertEquals("The Lord", reader.getStringExtra("content"));
        // A saved bookmark opens the reader with isBookMark false, while a feed item sends true.
        // The default of true makes a missing extra fail.
        assertFalse(reader.getBooleanExtra("isBookMark", true));

        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding the press for a second on the paused main looper passes the long-press timeout,
        // so the long click fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertNull(nextStarted()); // a long press only asks, it does not open the reader too
        // Confirming with btn_update in the latest dialog deletes the file. With no bookmarks
        // left, the list hides in favour of txt_empty_view.
        ReaderTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_update);
        assertFalse(file.exists());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_empty_view).getVisibility());
    }
}
