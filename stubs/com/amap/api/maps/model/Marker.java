// Plain stand-in for the AMap SDK class of this name: the real native renderer cannot run here.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final BitmapDescriptor icon;
    private LatLng position;
    private float rotateAngle;
    private float alpha = 1;

    /** Adds itself to owner, the map's marker list, until destroy. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        icon = options.icon;
        position = options.position;
        rotateAngle = options.rotateAngle;
        owner.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    /** Nothing is drawn, so the anchor has no effect. */
    public void setAnchor(float u, float v) {
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void destroy() {
        owner.remove(this);
    }
}
