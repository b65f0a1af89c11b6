// Stand-in for AMap's Marker: a point on the map made by AMap.addMarker. It keeps a copy of its
// options (changed by setIcon, setPosition, setTitle, setMarkerOptions), an attached object and
// whether its info window shows; remove or destroy takes it off its map.
package com.amap.api.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private MarkerOptions options;
    private final Consumer<Marker> onRemove;
    private Object object;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker; onRemove takes the marker off that map. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove) {
        this.options = options.copy();
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    /** A copy of the marker's current options. */
    public MarkerOptions getOptions() {
        return options.copy();
    }

    public void setMarkerOptions(MarkerOptions options) {
        if (options != null) this.options = options.copy();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setTitle(String title) {
        options.title(title);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        onRemove.accept(this);
    }

    /** Removes the marker from its map, as remove does. */
    public void destroy() {
        remove();
    }
}
