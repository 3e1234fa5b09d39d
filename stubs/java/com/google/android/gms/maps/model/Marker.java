// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker kept by the GoogleMap
// stand-in. getIcon() is the stand-in's own getter, for a run to read the icon.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final Runnable onChange;

    /** onChange runs whenever the marker moves (the map's view shows it again). */
    public Marker(MarkerOptions options, Runnable onChange) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
