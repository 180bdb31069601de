// Plain stand-in for the AMap SDK class of this name: the real native renderer cannot run here.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** Flat projection around the camera target, which sits at the view's centre. */
public final class Projection {
    private static final double M_PER_DEG = 111320;
    private final AMap map;
    private final View view;

    Projection(AMap map, View view) {
        this.map = map;
        this.view = view;
    }

    public LatLng fromScreenLocation(Point p) {
        CameraPosition c = map.getCameraPosition();
        double mpp = metresPerPixel(c), cos = Math.cos(Math.toRadians(c.target.latitude));
        return new LatLng(c.target.latitude - (p.y - view.getHeight() / 2.0) * mpp / M_PER_DEG,
                c.target.longitude + (p.x - view.getWidth() / 2.0) * mpp / (M_PER_DEG * cos));
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        double mpp = metresPerPixel(c), cos = Math.cos(Math.toRadians(c.target.latitude));
        return new Point(
                (int) Math.round(view.getWidth() / 2.0 + (latLng.longitude - c.target.longitude) * M_PER_DEG * cos / mpp),
                (int) Math.round(view.getHeight() / 2.0 - (latLng.latitude - c.target.latitude) * M_PER_DEG / mpp));
    }

    private static double metresPerPixel(CameraPosition c) {
        return 156543.03392 * Math.cos(Math.toRadians(c.target.latitude)) / Math.pow(2, c.zoom);
    }
}
