package com.velnorel.dronectrl.LGBCtrl;

/**
 * One waypoint sent to the drone: GPS position and height in metres.
 */
public class WayPoint {
    public double lat;
    public double lng;
    public int wayPointH;

    public WayPoint(double lat, double lng, int wayPointH) {
        this.lat = lat;
        this.lng = lng;
        this.wayPointH = wayPointH;
    }
}
