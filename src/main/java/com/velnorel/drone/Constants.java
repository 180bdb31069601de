/*
 * Persists the app's settings as typed static getter and setter pairs over one private
 * SharedPreferences file, each pair sharing one string key. No state is held here: every call
 * reopens the file from the given Context, so any Context of the app reads the same values. A key
 * that was never written reads back as false for booleans and as the passed default for ints.
 * Setters use apply(), so the new value can be read at once in this process while the disk write
 * finishes later.
 */
package com.velnorel.drone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved settings, kept in one SharedPreferences file.
 */
public class Constants {

    /**
     * This name is the only link to values already saved on the device; changing it makes every
     * setting read back its default.
     */
    private static final String PREFERENCES_NAME = "drone_settings";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    /**
     * Each write opens its own editor, so a caller that sets several values makes separate apply()
     * calls, and the group is not written as one unit.
     */
    private static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    private static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * The key string appears in both the getter and the setter; editing it in only one of them
     * makes the setting always read back its default.
     */
    public static boolean getIsRightHandMode(Context context) {
        return getBoolean(context, "IsRightHandMode");
    }

    public static void setIsRightHandMode(Context context, boolean isRightHandMode) {
        putBoolean(context, "IsRightHandMode", isRightHandMode);
    }

    public static boolean getIsGravitySensorControlMode(Context context) {
        return getBoolean(context, "IsGravitySensorControlMode");
    }

    public static void setIsGravitySensorControlMode(Context context, boolean isGravitySensorControlMode) {
        putBoolean(context, "IsGravitySensorControlMode", isGravitySensorControlMode);
    }

    public static boolean getIsVideoRecord1080P(Context context) {
        return getBoolean(context, "IsVideoRecord1080P");
    }

    public static void setIsVideoRecord1080P(Context context, boolean isVideoRecord1080P) {
        putBoolean(context, "IsVideoRecord1080P", isVideoRecord1080P);
    }

    public static boolean getIsPhoto16M(Context context) {
        return getBoolean(context, "IsPhoto16M");
    }

    public static void setIsPhoto16M(Context context, boolean isPhoto16M) {
        putBoolean(context, "IsPhoto16M", isPhoto16M);
    }

    // The defaults are the values that reset_waypoint_params sets: height 5, speed 1, stay time 1.
    public static int getWayPointDefaultAltitude(Context context) {
        return getInt(context, "WayPointDefaultAltitude", 5);
    }

    public static void setWayPointDefaultAltitude(Context context, int wayPointDefaultAltitude) {
        putInt(context, "WayPointDefaultAltitude", wayPointDefaultAltitude);
    }

    public static int getWayPointSpeed(Context context) {
        return getInt(context, "WayPointSpeed", 1);
    }

    public static void setWayPointSpeed(Context context, int wayPointSpeed) {
        putInt(context, "WayPointSpeed", wayPointSpeed);
    }

    public static int getWayPointStayTime(Context context) {
        return getInt(context, "WayPointStayTime", 1);
    }

    public static void setWayPointStayTime(Context context, int wayPointStayTime) {
        putInt(context, "WayPointStayTime", wayPointStayTime);
    }
}
