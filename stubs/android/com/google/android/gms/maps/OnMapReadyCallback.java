// Stand-in for the Google Maps SDK interface of the same name, which no registry serves here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
