/*
 * A TextureMapView from the AMap SDK, built from a context alone.
 */
package com.velnorel.texturemapview.internal;

import android.content.Context;

import com.amap.api.maps.TextureMapView;

public class MyAMapView extends TextureMapView {
    public MyAMapView(Context context) {
        super(context);
    }
}
