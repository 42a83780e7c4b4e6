/*
 * Reads the pastors from a JSON array asset into PastorItems each time the view is created, and
 * shows them through PastorAdapter. A click opens PastorDetailActivity for that row. The adapter
 * reports a row position, which onItemClick uses as an index into the same items list the adapter
 * was given, so the two must stay in step.
 */
package com.vellalix.appam.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.PastorAdapter;
import app.core.AppUtils;

import com.vellalix.appam.R;
import com.vellalix.appam.model.PastorItem;
import com.vellalix.appam.screen.PastorDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 3: pastors read from assets/pastors.json; a row click opens PastorDetailActivity.
 */
public class PastorListFragment extends Fragment implements PastorAdapter.ItemClickListener {

    private static final String TAG = "PastorListFragment";

    private ListView pastorList;
    /**
     * Replaced on each view creation; onItemClick indexes into it.
     */
    private List<PastorItem> items = new ArrayList<>();

    /**
     * Missing keys become empty strings through optString. Invalid JSON is logged and the pastors
     * parsed before the error are returned, so a broken file gives a short or empty list.
     */
    private List<PastorItem> loadPastors(Context context) {
        List<PastorItem> pastors = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(AppUtils.readAssetFile(context, "pastors.json"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                PastorItem pastor = new PastorItem();
                pastor.setName(object.optString("name"));
                pastor.setImage(object.optString("image"));
                pastor.setDescriptionEnglish(object.optString("description_english"));
                pastor.setDescriptionTamil(object.optString("description_tamil"));
                pastors.add(pastor);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Invalid pastors.json", e);
        }
        return pastors;
    }

    /**
     * id is the row position, as passed by PastorAdapter.
     */
    @Override
    public void onItemClick(int id) {
        Intent intent = new Intent(requireContext(), PastorDetailActivity.class);
        // The whole PastorItem travels as a Serializable extra under the key "name";
        // PastorDetailActivity reads it by that key.
        intent.putExtra("name", items.get(id));
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pastor_list, container, false);
        pastorList = view.findViewById(R.id.pastor_list);
        // The asset is parsed on the main thread at each view creation.
        items = loadPastors(requireContext());
        pastorList.setAdapter(new PastorAdapter(requireContext(), items, this));
        return view;
    }
}
