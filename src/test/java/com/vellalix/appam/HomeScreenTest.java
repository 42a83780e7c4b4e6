/*
 * Drives HomeScreen through its four bottom tabs, its left and right drawers, the back key,
 * pull-to-refresh and the in-app update check. Each tab's icon and label must select together,
 * swap the container fragment and set the title, and back returns to the previously shown tab.
 * frames() draws and advances the clock so drawer slides and the refresh spinner finish. The
 * update tests shadow AppUpdateManagerFactory so HomeScreen gets a FakeAppUpdateManager set up per
 * case.
 */
package com.vellalix.appam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.vellalix.appam.fragment.*;
import com.vellalix.appam.screen.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

public class HomeScreenTest extends AppTest {
    /**
     * Row i holds the icon and label ids of tab i. Both of a tab's views must be selected, and
     * every other tab's views not.
     */
    private static final int[][] TABS = {{R.id.img_home, R.id.txt_appam}, {R.id.img_you_tube, R.id.txt_video},
            {R.id.img_service, R.id.txt_service}, {R.id.img_paster, R.id.txt_paster_list}};
    private HomeScreen home;
    private DrawerLayout drawer;

    /** Play's own fake update manager in place of the in-app update service, which is not here. */
    @Implements(AppUpdateManagerFactory.class)
    public static class PlayUpdates {
        static FakeAppUpdateManager manager;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            // The fake is made on first use, so every HomeScreen in a test reuses it unless
            // update() has replaced it.
            if (manager == null) manager = new FakeAppUpdateManager(context);
            return manager;
        }
    }

    @Before
    public void open() {
        // create and resume also ask the real Play in-app update service: none here, so no update
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        drawer = home.findViewById(R.id.drawer_layout);
        idle();
    }

    /** Robolectric never draws the window: draw half a second of frames as it would, so drawer slides and animations run. */
    private void frames() {
        View screen = home.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            // draw steps animations by the attach info's drawing time. Stamping it with the
            // current uptime on each frame lets them advance as the looper clock moves.
            ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            screen.draw(canvas);
            // 17 ms per step is about 60 frames a second, so 30 steps cover roughly half a second
            // of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        frames();
    }

    private void assertTab(int tab) {
        Class<?>[] fragments = {HomeFeedFragment.class, ChannelTabsFragment.class, PrayerTimingsFragment.class, PastorListFragment.class};
        int[] titles = {R.string.andrandu_appam, R.string.our_channels, R.string.aarathanai, R.string.bothargal_list};
        // The container's fragment class and the title must both match the tab index; for example,
        // tab 2 is PrayerTimingsFragment with aarathanai.
        assertEquals(fragments[tab], home.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals(home.getString(titles[tab]), ((TextView) home.findViewById(R.id.txt_title)).getText().toString());
        for (int i = 0; i < 4; i++) {
            for (int id : TABS[i]) assertEquals(i == tab, home.findViewById(id).isSelected());
        }
    }

    @Test
    public void tabsShowTheirFragmentAndTitleAndBackReturnsToThePreviousTab() {
        assertTab(0);
        // Visits tabs 1, 2, 3 and then 0, clicking the icon and then the label of each, so both
        // views switch tabs.
        for (int tab : new int[]{1, 2, 3, 0}) {
            for (int id : TABS[tab]) {
                click(id);
                assertTab(tab);
            }
        }
        // From tab 0, opening tab 2 and pressing txt_back twice goes to 0 and then to 2 again.
        // Back swaps with the previous tab rather than walking a stack.
        click(R.id.img_service);
        click(R.id.txt_back);
        assertTab(0);
        click(R.id.txt_back);
        assertTab(2);
    }

    @Test
    public void togglesOpenAndCloseTheDrawersAndEachMenuRowOpensItsScreen() {
        int[][] toggles = {{R.id.leftToggle, Gravity.START}, {R.id.rightToggle, Gravity.END}};
        for (int[] toggle : toggles) {
            click(toggle[0]);
            assertTrue(drawer.isDrawerOpen(toggle[1]));
            click(toggle[0]);
            assertFalse(drawer.isDrawerOpen(toggle[1]));
        }
        ListView menu = home.findViewById(R.id.menu_list);
        int[] rows = {R.string.about_us, R.string.bookmark_list, R.string.developer_profile, R.string.contact_us, R.string.prayer_request_form};
        Class<?>[] screens = {AboutMe.class, BookMarkScreen.class, DeveloperProfile.class, ContactUsScreen.class, RequestForm.class};
        // The left drawer is reopened for every row, because a row click closes it.
        for (int i = 0; i < rows.length; i++) {
            click(R.id.leftToggle);
            View row = menu.getChildAt(i);
            assertEquals(List.of(home.getString(rows[i])), texts(row));
            // performItemClick takes the row view, its position and an id; here the id equals the
            // position.
            menu.performItemClick(row, i, i);
            frames();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
            assertFalse(drawer.isDrawerOpen(Gravity.START));
        }
    }

    @Test
    public void backClosesDrawersAndASecondPressWithinASecondExitsOnTabsZeroToTwo() throws Exception {
        // On tab 3, back does not arm the exit: two presses give no toast and the activity stays.
        click(R.id.img_paster);
        home.onBackPressed();
        home.onBackPressed();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(home.isFinishing());
        click(R.id.img_service);
        home.onBackPressed();
        // On tab 2 the first press only warns with a toast.
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        click(R.id.rightToggle);
        home.onBackPressed(); // within the second, it only closes the drawer
        frames();
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(home.isFinishing());
        // Sleeping past one second lets the window expire, so the next press only warns again and
        // the one after it finishes.
        Thread.sleep(1100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsTheFeedAndStopsTheSpinner() throws Exception {
        RecyclerView feed = home.findViewById(R.id.feed_list);
        waitFor(() -> texts(feed).contains("Sample devotional 1"));
        // Replaces the sample feed, so finding this title later proves the refresh fetched again.
        Files.writeString(data.resolve("feed.tsv"), "Fresh devotional\thttps://example.org/fresh\tFri, 18 Dec 2026 06:00:00 +0000\tAppam\tNew.\t<p>New.</p>\n");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves the finger down 20 px at a time to 600, well past the refresh trigger distance,
        // before lifting it.
        for (int y = 20; y <= 600; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner only stops once the reload's frames run, which frames() supplies.
        frames();
        assertFalse(swipe.isRefreshing());
        waitFor(() -> texts(feed).contains("Fresh devotional"));
    }

    /** Opens HomeScreen over a fresh fake with an update available in these types; returns the fake. */
    private FakeAppUpdateManager update(Integer stalenessDays, int... types) {
        // Setting the static fake before building the screen makes HomeScreen's factory call
        // return this one.
        FakeAppUpdateManager updates = PlayUpdates.manager = new FakeAppUpdateManager(context());
        // 2 is the available version code. With no type given, the first case shows that
        // HomeScreen chooses the immediate flow.
        if (types.length == 1) updates.setUpdateAvailable(2, types[0]);
        else updates.setUpdateAvailable(2);
        // A null staleness leaves the client's staleness unknown to HomeScreen.
        updates.setClientVersionStalenessDays(stalenessDays);
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle();
        return updates;
    }

    private boolean shows(String text) {
        idle();
        // Idles first so any install-state message has been posted, then searches the whole
        // window, so a snackbar counts.
        return texts(home.getWindow().getDecorView()).contains(text);
    }

    @Test
    @Config(shadows = PlayUpdates.class, instrumentedPackages = "com.google.android.play.core.appupdate")
    public void anAvailableUpdateStartsItsFlowAndTheInstallStateOffersRestartOrRetry() {
        assertTrue(update(null).isImmediateFlowVisible());
        // flexible: no restart prompt before a download, retry when it fails
        FakeAppUpdateManager updates = update(null, AppUpdateType.FLEXIBLE);
        assertTrue(updates.isConfirmationDialogVisible());
        assertFalse(shows("An update has just been downloaded."));
        updates.userAcceptsUpdate();
        updates.downloadStarts();
        // The fake reports each step as an install state, and HomeScreen's message follows it:
        // retry text after a failure, restart text after a completed download.
        updates.downloadFails();
        assertTrue(shows("An update has failed to download."));
        // 30 days stale, flexible only: the flexible flow still starts, and restart follows the download
        updates = update(30, AppUpdateType.FLEXIBLE);
        assertTrue(updates.isConfirmationDialogVisible());
        updates.userAcceptsUpdate();
        updates.downloadStarts();
        updates.downloadCompletes();
        assertTrue(shows("An update has just been downloaded."));
    }
}
