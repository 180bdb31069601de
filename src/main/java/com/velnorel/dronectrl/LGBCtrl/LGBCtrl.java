package com.velnorel.dronectrl.LGBCtrl;

/**
 * The drone's controller. The drone itself is a device; nothing here talks to it yet.
 */
public class LGBCtrl {
}
