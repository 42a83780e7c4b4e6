/*
 * Robolectric tests for HomeScreen's prayer-timings and pastor tabs, and for PastorDetailActivity.
 * Each list test builds a fresh HomeScreen through tab() and reads the row views that the ListView
 * has created. The pastor test then follows the started Intent, which carries a PastorItem as a
 * Serializable extra under "name". The detail test builds the activity with that same extra by
 * hand, then watches which language the WebView last loaded as the two language buttons are
 * tapped.
 */
package com.vellalix.appam;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellalix.appam.model.PastorItem;
import com.vellalix.appam.screen.HomeScreen;
import com.vellalix.appam.screen.PastorDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

public class PrayerPastorTest extends AppTest {

    /** Taps a HomeScreen tab and lays out its list tall enough for every row. */
    private static ListView tab(int tabId, int listId) {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(tabId).performClick();
        idle();
        ListView list = home.findViewById(listId);
        // A ListView only creates child views for rows that fit its height. Laying it out 3000 px
        // tall makes all ten prayer rows real children, so the child count in the test covers
        // every row and not only the first screenful.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(3000, EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list;
    }

    @Test
    public void prayerTimingsShowDayAndTimeRows() {
        ListView list = tab(R.id.txt_service, R.id.prayer_time_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i); // each row layout is a single TextView: txt_day or txt_time
            // Each row is labelled by its view id, so the expected list checks both the order and
            // which row layout was used. A row from any other layout shows up as "? " and fails
            // the comparison.
            rows.add((row.getId() == R.id.txt_day ? "day " : row.getId() == R.id.txt_time ? "time " : "? ") + ((TextView) row).getText());
        }
        assertEquals(List.of("day Sunday", "time 6:00 AM - First service", "time 9:00 AM - Second service",
                "time 6:00 PM - Evening service", "day Wednesday", "time 10:00 AM - Prayer meeting",
                "time 7:00 PM - Bible study", "day Friday", "time 10:00 AM - Fasting prayer",
                "time 7:00 PM - Night prayer"), rows);
    }

    @Test
    public void pastorRowsShowNamesAndATapOpensThatPastor() {
        ListView list = tab(R.id.txt_paster_list, R.id.pastor_list);
        assertEquals(List.of("Pastor One", "Pastor Two", "Pastor Three"), texts(list));
        ((ViewGroup) list.getChildAt(1)).getChildAt(1).performClick(); // view_line (its id is now the position)
        Intent intent = nextStarted();
        assertEquals(PastorDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The extra key is "name" even though the value is the whole PastorItem, with its English
        // HTML description.
        PastorItem pastor = (PastorItem) intent.getSerializableExtra("name");
        assertEquals("Pastor Two", pastor.getName());
        assertEquals("<p>This is a placeholder description of Pastor Two.</p>", pastor.getDescriptionEnglish());
    }

    @Test
    public void detailShowsTheNameAndLoadsTheChosenLanguage() {
        PastorItem pastor = new PastorItem();
        pastor.setName("Pastor Two");
        pastor.setDescriptionEnglish("<p>English</p>");
        // The percent sign, hash and Tamil characters must reach the WebView exactly as set,
        // because the assertions below compare the loaded data string for equality.
        pastor.setDescriptionTamil("<p>தமிழ் 100% #1</p>");
        PastorDetailActivity detail = Robolectric.buildActivity(PastorDetailActivity.class,
                new Intent(context(), PastorDetailActivity.class).putExtra("name", pastor)).setup().get();
        View english = detail.findViewById(R.id.txt_english), tamil = detail.findViewById(R.id.txt_tamil);
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.txt_content));
        assertEquals("Pastor Two", ((TextView) detail.findViewById(R.id.txt_header)).getText().toString());
        // English is selected on open. Each tap must swap both selection states and reload the
        // WebView with that language's HTML.
        assertTrue(english.isSelected() && !tamil.isSelected());
        assertEquals("<p>English</p>", web.getLastLoadDataWithBaseURL().data);
        tamil.performClick();
        assertTrue(tamil.isSelected() && !english.isSelected());
        assertEquals("<p>தமிழ் 100% #1</p>", web.getLastLoadDataWithBaseURL().data);
        english.performClick();
        assertTrue(english.isSelected() && !tamil.isSelected());
        assertEquals("<p>English</p>", web.getLastLoadDataWithBaseURL().data);
    }
}
