// Stand-in for AMap's Polyline: a line on the map made by AMap.addPolyline, keeping the points,
// colour and width it was made with; remove takes it off its map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final Consumer<Polyline> onRemove;

    /** Made by AMap.addPolyline; onRemove takes the line off that map. */
    public Polyline(PolylineOptions options, Consumer<Polyline> onRemove) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.color = options.getColor();
        this.width = options.getWidth();
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
