// Stand-in for Google Maps' GoogleMap (play-services-maps cannot run here).
// It only records the camera position and the markers it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the Maps SDK, which must be called on the main thread, this stub checks no thread and
 * draws nothing.
 */
public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private final Runnable onMarkersChanged;
    private CameraPosition cameraPosition;

    /** @param onMarkersChanged run after each added marker; may be null */
    GoogleMap(Runnable onMarkersChanged) {
        this.onMarkersChanged = onMarkersChanged;
    }

    /** Moves the camera at once; there is no animation in this stand-in. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
    }

    /**
     * The Maps SDK draws each added marker on the map; this stub only stores it and runs the
     * change callback.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        if (onMarkersChanged != null) {
            onMarkersChanged.run();
        }
        return marker;
    }

    /** The position the camera last moved to, or null before any move. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Stand-in-only accessor: the markers added so far, in order (read-only). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
