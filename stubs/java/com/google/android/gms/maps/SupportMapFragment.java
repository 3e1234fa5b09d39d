// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment. No map renderer runs
// on this host: the fragment shows a light grey panel listing the camera and each marker's title
// and position, and hands its GoogleMap to getMapAsync callbacks on the main looper once its view
// exists. getMap() is the stand-in's own getter, for a run to read the markers.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(this::showMap);
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private TextView text;

    public SupportMapFragment() {
    }

    public GoogleMap getMap() {
        return map;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (text == null) {
            waiting.add(callback);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout panel = new FrameLayout(inflater.getContext());
        panel.setBackgroundColor(Color.rgb(0xE5, 0xE5, 0xE5));
        text = new TextView(inflater.getContext());
        text.setTextColor(Color.DKGRAY);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        panel.addView(text);
        showMap();
        for (OnMapReadyCallback callback : waiting) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
        waiting.clear();
        return panel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        text = null;
    }

    private void showMap() {
        if (text == null) {
            return;
        }
        StringBuilder lines = new StringBuilder("Map (no renderer)\nCamera: ")
                .append(format(map.getCameraTarget())).append(" zoom ").append(map.getCameraZoom());
        for (Marker marker : map.getMarkers()) {
            lines.append("\n\u2022 ").append(marker.getTitle()).append(' ').append(format(marker.getPosition()));
        }
        text.setText(lines);
    }

    private static String format(LatLng latLng) {
        return String.format(Locale.US, "(%.5f, %.5f)", latLng.latitude, latLng.longitude);
    }
}
