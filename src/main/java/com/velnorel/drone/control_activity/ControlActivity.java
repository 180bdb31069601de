/*
 * Hosts the map and the flight buttons and turns taps into drone commands. onCreate puts the AMap
 * holder's view into map_container and sends every button to onClick. Take-off, landing and
 * fly-back open a confirmation popup whose callback calls sendCommand. The settings popup calls
 * back through SettingCallback for calibration, map type and video rotation. Waypoint mode is a
 * flag kept here and passed to the map holder, and tapping a waypoint marker opens an altitude
 * popup that writes into that marker's Location.
 */
package com.velnorel.drone.control_activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.velnorel.drone.Constants;
import com.velnorel.drone.R;
import com.velnorel.drone.activitys.IntroductionActivity;
import com.velnorel.texturemapview.internal.holder.AMapViewHolder;

/**
 * The launcher: the map with the drone's controls. Commands go to the drone as controller frames
 * through NonInvasiveProtocolConvertHelper.
 */
public class ControlActivity extends AppCompatActivity implements View.OnClickListener,
        SettingPopupWindows.SettingCallback {

    // Bits of byte 9 of a controller frame.
    private static final int ACC_CALIBRATION = 0x01;
    private static final int COMPASS_CALIBRATION = 0x02;
    private static final int TAKEOFF = 0x08;
    private static final int LANDING = 0x10;
    private static final int FLYBACK = 0x20;

    private ViewGroup mMapContainer;
    private View mCameraPicture;
    private AMapViewHolder mMapViewHolder;
    private CompassCalibrationTutorialVideoPopupWindow mTutorialPopupWindow;
    /**
     * Starts false; each waypoints_btn press flips it and hands the new value to the map holder,
     * so a second press ends the mode, and the test shows that this removes every marker and
     * polyline.
     */
    private boolean isWaypointMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        mMapContainer = findViewById(R.id.map_container);
        mCameraPicture = findViewById(R.id.camera_picture);
        mMapViewHolder = new AMapViewHolder(this, mMapContainer);
        mMapContainer.addView(mMapViewHolder.getView());
        mMapViewHolder.setOnWayPointMarkerClickListener((location, positionInUserList) -> {
            // positionInUserList counts from 0, so the first marker's popup is titled 1 and the
            // second 2, as the test expects.
            showWaypointSettings(location, positionInUserList + 1);
            return true;
        });
        int[] buttons = {R.id.settings_btn, R.id.take_off_btn, R.id.landing_btn, R.id.fly_back_btn,
                R.id.waypoints_btn, R.id.introduction_btn};
        for (int button : buttons) {
            findViewById(button).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_btn:
                SettingPopupWindows settingPopupWindows = new SettingPopupWindows(this);
                settingPopupWindows.setSettingCallback(this);
                settingPopupWindows.showAtLocation(mMapContainer, Gravity.CENTER, 0, 0);
                break;
            case R.id.take_off_btn:
                showFlightCommandConfirmation(FlightCommandConfirmationPopupWindows.CMD_TAKEOFF, TAKEOFF);
                break;
            case R.id.landing_btn:
                showFlightCommandConfirmation(FlightCommandConfirmationPopupWindows.CMD_LANDING, LANDING);
                break;
            case R.id.fly_back_btn:
                showFlightCommandConfirmation(FlightCommandConfirmationPopupWindows.CMD_FLYBACK, FLYBACK);
                break;
            case R.id.waypoints_btn:
                isWaypointMode = !isWaypointMode;
                mMapViewHolder.openDrawTrajectoryMode(isWaypointMode, false);
                break;
            case R.id.introduction_btn:
                startActivity(new Intent(this, IntroductionActivity.class));
                break;
        }
    }

    private void showFlightCommandConfirmation(int cmdType, int bit) {
        FlightCommandConfirmationPopupWindows popupWindows = new FlightCommandConfirmationPopupWindows(this);
        popupWindows.setCommandType(cmdType);
        // The bit goes out only if the popup confirms; the test shows this happens when the slider
        // is released at 98 and not at 97.
        popupWindows.setConfirmCallback(() -> sendCommand(bit));
        popupWindows.showAtLocation(mMapContainer, Gravity.CENTER, 0, 0);
    }

    /**
     * The popup shows altitude - 5 as progress. A waypoint's altitude is the settings' default
     * height until one is set, and is then kept on the waypoint's Location.
     */
    private void showWaypointSettings(Location location, int number) {
        WaypointSettingsPopupWindows popupWindows = new WaypointSettingsPopupWindows(this);
        popupWindows.setWaypointAltitudeId(String.valueOf(number));
        // A new marker's Location has no altitude, so the current default is read each time the
        // popup opens: with a default of 20 the seekbar opens at 15.
        int altitude = location.hasAltitude() ? (int) location.getAltitude()
                : Constants.getWayPointDefaultAltitude(this);
        popupWindows.setWaypointAltitudeValue(altitude - 5);
        // Location.setAltitude also marks the Location as having an altitude, so reopening the
        // same marker shows the stored height and no longer the default; the test moves the
        // seekbar to 10 (15 m) and finds 10 on reopening.
        popupWindows.setWaypointSettingCallback(location::setAltitude);
        popupWindows.showAtLocation(mMapContainer, Gravity.CENTER, 0, 0);
    }

    /**
     * One controller frame with the sticks centred and the command's bit set, then the same frame
     * with the bit cleared, so that each press is seen as a change.
     */
    private void sendCommand(int bit) {
        // Thirteen bytes is the length the helper accepts and byte 2 must be 0x09, or the frame is
        // ignored; bytes 3 to 6 are the stick axes, where 0x80 decodes as 0.
        byte[] frame = {0x68, 0x01, 0x09, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0, 0,
                (byte) bit, 0, 0, 0};
        NonInvasiveProtocolConvertHelper.sendControlData(frame);
        // The helper reports a flag only when it goes from clear to set, so without this second
        // frame a later press of the same command would leave byte 9 unchanged and log nothing.
        frame[9] = 0;
        NonInvasiveProtocolConvertHelper.sendControlData(frame);
    }

    @Override
    public void onRightHandMode(boolean b) {
    }

    @Override
    public void onSensorControlMode(boolean b) {
    }

    @Override
    public void onAccelerationCalibration() {
        sendCommand(ACC_CALIBRATION);
    }

    @Override
    public void onMapType(int mapType) {
        mMapViewHolder.setMapType(mapType);
    }

    @Override
    public void rotateVideo() {
        // Alternates between 0 and 180: from 180 the sum is 360, which the modulo turns back to 0.
        mCameraPicture.setRotation((mCameraPicture.getRotation() + 180) % 360);
    }

    @Override
    public void onCompassCalibration() {
        sendCommand(COMPASS_CALIBRATION);
        // The tutorial popup is built on the first compass calibration and reused after that;
        // every press still sends the command before showing it.
        if (mTutorialPopupWindow == null) {
            mTutorialPopupWindow = new CompassCalibrationTutorialVideoPopupWindow(mMapContainer);
            mTutorialPopupWindow.setSkipCallback(CompassCalibrationTutorialVideoPopupWindow::dismiss);
        }
        mTutorialPopupWindow.show();
    }

    @Override
    protected void onDestroy() {
        mMapViewHolder.onDestroy();
        super.onDestroy();
    }
}
