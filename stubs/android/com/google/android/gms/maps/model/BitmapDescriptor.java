// Stand-in for the Google Maps SDK class of the same name, which no registry serves here: remembers which icon was asked for.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /** Drawable resource id, or 0 for a default marker. */
    public final int resourceId;
    /** Hue of a default marker, or -1 for a resource icon. */
    public final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
