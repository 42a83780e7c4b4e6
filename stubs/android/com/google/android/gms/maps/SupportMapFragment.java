// Stand-in for Google Maps' SupportMapFragment (play-services-maps cannot run here).
// It shows a plain "Map" placeholder instead of a map.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            updatePlaceholder();
        }
    });

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView placeholder = new TextView(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        placeholder.setTextColor(Color.BLACK);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setText(placeholderText());
        return placeholder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
    }

    /** Hands this fragment's map to the callback, posted to the main looper once the view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Unlike the real fragment, this stub skips the main-thread check; without a view,
        // callbacks wait for onViewCreated.
        if (getView() != null) {
            deliver(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private String placeholderText() {
        List<Marker> markers = map.getMarkers();
        if (markers.isEmpty()) {
            return "Map";
        }
        // The real map draws every marker; this stub shows only the newest title, printed as
        // "null" when no title was set.
        return "Map\n" + markers.get(markers.size() - 1).getTitle();
    }

    private void updatePlaceholder() {
        View view = getView();
        if (view instanceof TextView) {
            ((TextView) view).setText(placeholderText());
        }
    }
}
