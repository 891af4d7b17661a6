// Stand-in for the Google Maps SDK class of the same name, which no registry serves here: a fragment
// whose view draws the markers as dots on a plain world grid, with their titles; no tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /** Hands the map to the callback later, on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /** The map this fragment hands out; for tests. */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MarkersView view = new MarkersView(inflater.getContext(), map);
        map.onChange = view::invalidate;
        return view;
    }

    @Override
    public void onDestroyView() {
        map.onChange = null;
        super.onDestroyView();
    }

    /** Longitude maps to x and latitude to y over the whole view. */
    static class MarkersView extends View {
        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MarkersView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            paint.setTextSize(24f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            canvas.drawColor(Color.rgb(230, 236, 240));
            for (Marker marker : map.getMarkers()) {
                LatLng p = marker.getPosition();
                if (p == null) continue;
                float x = (float) ((p.longitude + 180) / 360 * w);
                float y = (float) ((90 - p.latitude) / 180 * h);
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 8f, paint);
                if (marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), x + 12f, y, paint);
                }
            }
        }
    }
}
