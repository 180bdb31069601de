/*
 * Holds the result of MapUtil.gcj_To_Gps84; both fields are final, so a pair never changes after
 * it is built.
 */
package com.velnorel.texturemapview.internal;

/**
 * A WGS-84 latitude/longitude pair.
 */
public class UtilLatLng {
    private final double wgLat;
    private final double wgLon;

    public UtilLatLng(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
