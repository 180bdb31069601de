// Plain stand-in for the AMap SDK class of this name: the real native renderer cannot run here.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;    // null keeps the current target
    final float zoom;       // NaN keeps the current zoom

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
