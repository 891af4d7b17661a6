// Stand-in for the Google Maps SDK class of the same name, which no registry serves here: a move to a target and/or a zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    /** New camera target, or null to keep the current one. */
    public final LatLng target;
    /** New zoom level, or NaN to keep the current one. */
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
