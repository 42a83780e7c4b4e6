/*
 * Exercises the video tab of HomeScreen: its two-page ViewPager of channels, the highlight on the
 * two channel labels, and each page's RecyclerView of videos loaded from the backend's playlist
 * TSV files. Rows show a title and a formatted duration. Lists load further pages of ten when
 * scrolled to the end, and load nothing while offline. A tap starts VideoActivity with the video
 * id.
 */
package com.vellalix.appam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vellalix.appam.screen.HomeScreen;
import com.vellalix.appam.screen.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

public class ChannelTest extends AppTest {

    private HomeScreen home;

    /** Opens tab 1 and returns its pager. */
    private ViewPager channels() {
        // Each call builds a new HomeScreen and keeps it in home, so tests can reach its tab
        // labels and fragment manager.
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.txt_video).performClick();
        idle();
        return home.findViewById(R.id.viewPager);
    }

    private static RecyclerView videoList(ViewPager pager, int page) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).requireView().findViewById(R.id.video_list);
    }

    /** The texts of the rows on screen, once each shows its duration. */
    private static List<String> rows(RecyclerView list) throws InterruptedException {
        // A row counts as ready only when none of the list's texts is empty, that is, when every
        // duration has arrived. Checking the child count alone would return before the durations
        // load.
        waitFor(() -> list.getChildCount() > 0 && !texts(list).contains(""));
        return texts(list);
    }

    @Test
    public void tabsAndSwipesSwitchPageAndHighlight() {
        ViewPager pager = channels();
        View appam = home.findViewById(R.id.txtAppam), elim = home.findViewById(R.id.txtElimGRC);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(appam.isSelected() && !elim.isSelected());
        elim.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(elim.isSelected() && !appam.isSelected());
        pager.setCurrentItem(0);
        idle();
        assertTrue(appam.isSelected() && !elim.isSelected());
        // the tabs' view made again (the fragment attached anew) still has two pages
        Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and then attaching the fragment destroys and recreates its view, so the count
        // below covers a pager built a second time.
        home.getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();
        assertEquals(2, ((ViewPager) tabs.requireView().findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void pagesListTheirVideosLoadMoreAtTheEndAndOpenThePlayer() throws Exception {
        StringBuilder more = new StringBuilder(); // 7 + 18 videos: pages of 10, 10 and 5
        // Each line holds id, title, thumbnail and ISO 8601 duration, separated by tabs. For
        // example, i = 8 gives appamVid008, Extra 8 and PT8S.
        for (int i = 8; i <= 25; i++) more.append(String.format("appamVid%03d\tExtra %d\thttps://i.ytimg.com/vi/x/hqdefault.jpg\tPT%dS\n", i, i, i));
        Files.writeString(data.resolve("playlists/PLappamSample.tsv"), more, StandardOpenOption.APPEND);
        ViewPager pager = channels();
        RecyclerView appam = videoList(pager, 0), elim = videoList(pager, 1);
        assertEquals(List.of("Appam sample message 1", "00:03:20", "Appam sample message 2", "01:02:03",
                "Appam sample message 3", "00:00:45"), rows(appam));
        assertEquals(List.of("Elim sample song 1", "00:03:20", "Elim sample song 2", "01:02:03",
                "Elim sample song 3", "00:00:45"), rows(elim));
        // page 2 loads once the list's end shows, not on the first layout; page 3 then loads only
        // if page 2 reset the adapter's loading flag
        Thread.sleep(300);
        idle();
        // After a real-time wait long enough for any load started by the first layout, only the
        // first page of ten is present.
        assertEquals(10, appam.getAdapter().getItemCount());
        // Scrolling far past the end brings the last row into view, and that triggers the next
        // page.
        appam.scrollBy(0, 10000);
        waitFor(() -> appam.getAdapter().getItemCount() == 20);
        // an offline scroll to the end loads nothing, its rows show no duration of a video shown
        // before, and a scroll back online loads page 3
        ConnectivityManager network = context().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        goOffline();
        appam.scrollBy(0, 10000);
        Thread.sleep(300);
        idle();
        List<String> shown = texts(appam);
        assertEquals("Extra 20", shown.get(shown.size() - 2));
        // Odd indexes are the duration texts, each following its title.
        for (int i = 1; i < shown.size(); i += 2) assertEquals("", shown.get(i));
        shadowOf(network).setActiveNetworkInfo(online);
        // A small upward scroll is enough to trigger the load once back online, because the end of
        // the list is still in view.
        appam.scrollBy(0, -50);
        waitFor(() -> appam.getAdapter().getItemCount() == 25);

        // Position 19 is the twentieth video, appamVid020, from the second page. Its id is sent as
        // both youtubeId and content.
        appam.findViewHolderForAdapterPosition(19).itemView.performClick();
        Intent intent = nextStarted();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("appamVid020", intent.getStringExtra("youtubeId"));
        assertEquals("appamVid020", intent.getStringExtra("content"));
    }

    @Test
    public void durationsShowAsHoursMinutesSecondsWithDaysAsHours() throws Exception {
        Files.writeString(data.resolve("playlists/PLelimSample.tsv"),
                "longVideo01\tLong\tt\tPT1H2M3S\nshortVideo1\tShort\tt\tPT5M\ndayVideo001\tDay\tt\tP1DT2H\n");
        // PT1H2M3S gives 01:02:03 and PT5M gives 00:05:00. P1DT2H counts its day as 24 hours, so
        // 24 + 2 = 26 gives 26:00:00.
        assertEquals(List.of("Long", "01:02:03", "Short", "00:05:00", "Day", "26:00:00"), rows(videoList(channels(), 1)));
    }
}
