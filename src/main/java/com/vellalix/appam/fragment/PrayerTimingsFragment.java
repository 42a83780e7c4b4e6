/*
 * Turns the days array of a JSON asset into one flat list of LabeledCount rows: a label row per
 * day, followed by a row per time. PrayerTimeAdapter shows the list and tells the two kinds apart
 * by count. The file is read again each time the view is created.
 */
package com.vellalix.appam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.PrayerTimeAdapter;
import app.core.AppUtils;

import com.vellalix.appam.R;
import com.vellalix.appam.model.LabeledCount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 2: prayer days and their times, read from assets/prayer_timings.json.
 */
public class PrayerTimingsFragment extends Fragment {

    private static final String TAG = "PrayerTimingsFragment";

    private ListView prayerTimeList;

    /**
     * Count 0 makes a day row and count 1 a time row, as PrayerTimeAdapter expects.
     */
    private static LabeledCount newRow(String label, int count) {
        LabeledCount row = new LabeledCount();
        row.setLabel(label);
        row.setCount(count);
        return row;
    }

    /**
     * Each day gives a day row followed by one row per time.
     */
    private List<LabeledCount> loadRows(Context context) {
        // For example, days [{day: Sunday, times: [6 AM, 7 PM]}] gives Sunday/0, 6 AM/1, 7 PM/1.
        // getString and getJSONArray throw on a missing day or times key; the error is logged and
        // the rows built up to then are shown.
        List<LabeledCount> rows = new ArrayList<>();
        try {
            JSONArray days = new JSONObject(AppUtils.readAssetFile(context, "prayer_timings.json")).getJSONArray("days");
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                rows.add(newRow(day.getString("day"), 0));
                JSONArray times = day.getJSONArray("times");
                for (int j = 0; j < times.length(); j++) {
                    rows.add(newRow(times.getString(j), 1));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Invalid prayer_timings.json", e);
        }
        return rows;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer_timings, container, false);
        prayerTimeList = view.findViewById(R.id.prayer_time_list);
        // The rows are fully built before the adapter is made; an invalid file gives an empty or
        // partial list.
        prayerTimeList.setAdapter(new PrayerTimeAdapter(requireContext(), loadRows(requireContext())));
        return view;
    }
}
