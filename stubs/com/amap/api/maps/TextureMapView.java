// Plain stand-in for the AMap SDK class of this name: the real native renderer cannot run here.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public class TextureMapView extends View {
    private final AMap map;

    public TextureMapView(Context context) {
        super(context);
        BitmapDescriptorFactory.context = context.getApplicationContext();
        map = new AMap(context, this);
    }

    /** No saved state to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    /** Claims the gesture on ACTION_DOWN so that ACTION_UP, the tap, arrives. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY());
        }
        return true;
    }
}
