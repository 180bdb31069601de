/*
 * Converts a GCJ-02 point to WGS-84 in one pass. It evaluates the offset polynomials at the given
 * point, turns them into degrees with the radii of curvature at that latitude, and subtracts them.
 */
package com.velnorel.texturemapview.internal;

/**
 * GCJ-02 (AMap) to WGS-84 (GPS) conversion.
 */
public class MapUtil {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * Subtracts the WGS-84 to GCJ-02 shift computed at the GCJ point, accurate to a few metres.
     * Points outside China are returned unchanged.
     */
    public static UtilLatLng gcj_To_Gps84(double lat, double lng) {
        // The comparisons are strict, so a point exactly on an edge of this box is still
        // converted.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new UtilLatLng(lat, lng);
        }
        // Worked case: at lat 35, lng 105 every sine and the square root are 0, so dLat starts at
        // -100 and dLng at 300; after scaling, the result is about 35.0009, 104.9967.
        double x = lng - 105, y = lat - 35, pi = Math.PI;
        double common = (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
        double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + common
                + (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi)) * 2 / 3
                + (160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;
        double dLng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + common
                + (20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi)) * 2 / 3
                + (150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
        double rad = Math.toRadians(lat);
        double magic = 1 - EE * Math.sin(rad) * Math.sin(rad);
        double sqrtMagic = Math.sqrt(magic);
        // The divisors are the meridian radius A(1-EE)/magic^1.5 and the parallel radius
        // A·cos(lat)/sqrt(magic), each times π/180, so the offsets turn into degrees.
        dLat = dLat * 180 / ((A * (1 - EE)) / (magic * sqrtMagic) * pi);
        dLng = dLng * 180 / (A / sqrtMagic * Math.cos(rad) * pi);
        return new UtilLatLng(lat - dLat, lng - dLng);
    }
}
