// Stand-in for Google Play services' CameraUpdate: a new camera position, or bounds to centre on.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLngBounds bounds) {
        this.position = position;
        this.bounds = bounds;
    }

    CameraPosition apply(CameraPosition current) {
        // Bounds only recentre here; the real update also zooms to fit them.
        return position != null ? position
                : new CameraPosition(bounds.getCenter(), current.zoom, current.tilt, current.bearing);
    }
}
