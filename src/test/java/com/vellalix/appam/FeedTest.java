/*
 * Tests the home feed. HomeScreen fetches feed.tsv from the backend, lists it and stores it
 * through AppDatabaseHelper; offline, it lists the stored items and shows the network message.
 * Taps open DetailActivity for text items and VideoActivity for video items. Dates are built a
 * given number of hours in the past, so relative labels such as Today hold on any run day. The
 * last tests cover AppUtils.formatRelativeDate and the database's column mapping.
 */
package com.vellalix.appam;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellalix.appam.model.FeedItem;
import com.vellalix.appam.screen.DetailActivity;
import com.vellalix.appam.screen.HomeScreen;
import com.vellalix.appam.screen.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.AppDatabaseHelper;
import app.core.AppUtils;

public class FeedTest extends AppTest {
    private RecyclerView list;

    /**
     * Uses the RFC 822 pattern with English names, so the result does not depend on the device
     * locale. For example, 1 gives the time one hour ago.
     */
    private static String rfc822(long hoursAgo) {
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH).format(ago(hoursAgo));
    }

    private static Date ago(long hours) {
        // 3600_000 is milliseconds per hour, and hours is a long, so the product is computed in
        // long arithmetic.
        return new Date(System.currentTimeMillis() - hours * 3600_000);
    }

    private RecyclerView feedList(HomeScreen home) {
        // Also stores the list in the field that row() scrolls.
        return list = home.findViewById(R.id.feed_list);
    }

    private View row(int position) {
        // Scrolling first binds the holder, since findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void onlineFeedShowsAndCachesItemsAndTapsOpenReaderOrVideo() throws Exception {
        Path feed = data.resolve("feed.tsv");
        // Rewrites the sample item's fixed date to one hour ago, so the first row reads Today
        // instead of a full date.
        Files.writeString(feed, Files.readString(feed).replace("Tue, 15 Dec 2026 06:00:00 +0000", rfc822(1)));
        feedList(Robolectric.buildActivity(HomeScreen.class).setup().get());
        // The adapter is set after the fetch completes, so the check guards against null before
        // reading the count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        assertEquals(List.of("Sample devotional 1", "Today", "A short sample reading about patience."), texts(row(0)));
        // The second stored item carries the second title, so items are cached in feed order.
        assertEquals("Sample devotional 2", new AppDatabaseHelper(context()).getFeeds().get(1).getTitle());
        row(0).performClick();
        Intent reader = nextStarted();
        assertEquals(DetailActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("Sample devotional 1", reader.getStringExtra("title"));
        assertTrue(reader.getStringExtra("content").startsWith("<p>This is sample devotional text"));
        // A feed item opens the reader with isBookMark true, unlike a saved bookmark.
        assertTrue(reader.getBooleanExtra("isBookMark", false));

        View video = row(2);
        assertEquals("Sample devotional 3 (video)", texts(video).get(0));
        assertEquals(2, texts(video).size()); // title and date: no text under the thumbnail
        assertEquals(View.VISIBLE, video.findViewById(R.id.img_placeholder).getVisibility());
        video.performClick();
        Intent player = nextStarted();
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        // A video row sends its full watch URL as content, whereas the channel list sends only the
        // id.
        assertEquals("https://www.youtube.com/watch?v=appamVid003", player.getStringExtra("content"));
    }

    @Test
    public void offlineShowsCachedFeedsAndNetworkSnackbar() {
        FeedItem item = new FeedItem();
        item.setTitle("Cached title");
        item.setPubDate(rfc822(2));
        item.setDescription("Cached text");
        // The item is saved before the screen opens and the network is cut, so the list can only
        // come from the database.
        new AppDatabaseHelper(context()).saveFeed(item);
        goOffline();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        feedList(home);
        idle();
        assertEquals(List.of("Cached title", "Today", "Cached text"), texts(row(0)));
        // texts walks the whole window, so the message is found wherever the snackbar is placed.
        assertTrue(texts(home.getWindow().getDecorView()).contains(home.getString(R.string.network_request)));
    }

    @Test
    public void formatRelativeDateGivesTodayYesterdayOrFullDate() {
        assertEquals("Today", AppUtils.formatRelativeDate(rfc822(3)));
        assertEquals("Yesterday, " + new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(ago(30)),
                AppUtils.formatRelativeDate(rfc822(30)));
        assertEquals(new SimpleDateFormat("E, MMMM dd, yyyy", Locale.ENGLISH).format(ago(100)),
                AppUtils.formatRelativeDate(rfc822(100)));
        // Input that does not parse as an RFC 822 date yields an empty string.
        assertEquals("", AppUtils.formatRelativeDate("16/12/2026"));
    }

    @Test
    public void saveFeedStoresFieldsInTheirColumnsAndGetFeedsReadsThemBack() {
        FeedItem item = new FeedItem();
        item.setTitle("title");
        item.setLink("link");
        item.setPubDate("pubDate");
        item.setCreator("creator");
        item.setDescription("description");
        item.setContent("content_encode");
        item.setType(1);
        AppDatabaseHelper db = new AppDatabaseHelper(context());
        db.saveFeed(item);
        // Reading the raw table shows that each field lands in the column of the same name, with
        // the content going to content_encode.
        try (Cursor row = db.getReadableDatabase().rawQuery("SELECT * FROM table_feeds", null)) {
            assertTrue(row.moveToFirst());
            for (String column : List.of("title", "link", "pubDate", "creator", "description", "content_encode")) {
                assertEquals(column, row.getString(row.getColumnIndexOrThrow(column)));
            }
        }
        FeedItem back = db.getFeeds().get(0);
        assertEquals(List.of("title", "link", "pubDate", "creator", "description", "content_encode", 1),
                List.of(back.getTitle(), back.getLink(), back.getPubDate(), back.getCreator(), back.getDescription(), back.getContent(), back.getType()));
        // clearFeeds empties the table, so a later getFeeds returns an empty list.
        db.clearFeeds();
        assertTrue(db.getFeeds().isEmpty());
    }
}
