package com.velnorel.dronectrl.LWGPSCtrl;

import com.velnorel.dronectrl.LGBCtrl.LGBCtrl;

/**
 * The controller of a GPS drone, one instance shared by the whole app.
 */
public class LWGPSCtrl extends LGBCtrl {

    private static final LWGPSCtrl sharedCtrl = new LWGPSCtrl();

    public static LWGPSCtrl shareLWGPSCtrl() {
        return sharedCtrl;
    }
}
