/*
 * Shows a four-tab settings popup covering controller, waypoint, map and other options, and keeps
 * its widgets in sync with values saved through Constants. init finds every widget, restores saved
 * values, and then attaches this object or anonymous listeners. onCheckedChanged saves toggle
 * changes and forwards them to an optional SettingCallback. onClick handles the step buttons, the
 * waypoint reset, calibration, video rotation and closing. For the three waypoint values, the seek
 * bars are the single source: their change listeners update the label text and write to Constants,
 * so any code that moves a bar also saves the value.
 */
package com.velnorel.drone.control_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnorel.drone.Constants;
import com.velnorel.drone.R;

/**
 * 设置PopupWindows
 */

public class SettingPopupWindows extends PopupWindow implements
        CompoundButton.OnCheckedChangeListener,View.OnClickListener{
//标签栏
    private RadioButton mPopupWindowsSettingsController;
    /**
     * Tab buttons; the one that becomes checked decides which of the four content panels is
     * visible.
     */
    private RadioButton mPopupWindowsSettingsWaypoint,mPopupWindowsSettingsMap,mPopupWindowsSettingsOthers;
    // 遥控器
    private RadioButton mAmericanRockerMode, mJapaneseRockerMode;
    /**
     * Of each open/close pair, only the open button gets a listener, so its checked flag alone
     * carries the saved setting.
     */
    private RadioButton mRockerSensorControlClose,mRockerSensorControlOpen;
    // 地图
    private RadioButton mDroneAlwaysInTheCenterOpen, mDroneAlwaysInTheCenterClose;
    private RadioButton mManuallyCalibrateMapLocationsOpen, mManuallyCalibrateMapLocationsClose;
    /**
     * Map type buttons report only when they become checked; they restore nothing from Constants.
     */
    private RadioButton mMapTypeStandard,mMapTypeSatellite,mMapTypeHybrid;
    private RadioButton mVideo960P,mVideo1080P;
    private RadioButton mPhoto16M;
    private ImageView mPopupWindowsClose;
    private ImageView mWaypointDefaultHeightReduce,mWaypointDefaultHeightAdd,mWaypointSpeedReduce,mWaypointSpeedAdd;
    private ImageView mWaypointStayTimeReduce,mWaypointStayTimeAdd;
    private SeekBar mWaypointDefaultHeightSeekbar,mWaypointSpeedSeekbar,mWaypointStayTimeSeekbar;
    private  TextView mWaypointDefaultHeightText,mWaypointSpeedText,mWaypointStayTimeText;
    private TextView mCalibratedAcceleration,mCalibratedMagnetometer;
    private TextView mResetWaypointParams;
    private TextView mVideoRotate;
    /**
     * Content panels, one per tab, switched by hideAllContent plus a single
     * setVisibility(VISIBLE).
     */
    private  View mContentController,mContentWaypointParams,mContentMap,mContentOthers;
    /**
     * Used for inflation and for every Constants read and write, including those made inside the
     * seek bar listeners.
     */
    private final Context context;
    /**
     * Optional; every use is null-checked, so events before setSettingCallback still save
     * controller toggles but never reach a listener.
     */
    private  SettingCallback settingCallback;

    public SettingPopupWindows(Context context){
        super(context);
        this.context = context;
        //创建view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout params are not applied; the window size
        // is set explicitly below.
        View rootView = inflater.inflate(R.layout.popup_windows_setting, null);
        setContentView(rootView);

        //初始化弹出窗口
        init(rootView);
        //设置弹出窗口大小为最佳大小
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(null);
    }

    /**
     * Saved state is applied to each button before its listener is attached, so restoring values
     * does not fire callbacks or rewrite Constants.
     */
    private void init(View view) {
        mPopupWindowsSettingsController = view.findViewById(R.id.popup_windows_settings_controller);
        // Checked before the listener is attached, so the initial tab selection does not run
        // onCheckedChanged.
        mPopupWindowsSettingsController.setChecked(true);
        mPopupWindowsSettingsController.setOnCheckedChangeListener(this);

        mPopupWindowsSettingsWaypoint = view.findViewById(R.id.popup_windows_settings_waypoint);
        mPopupWindowsSettingsWaypoint.setOnCheckedChangeListener(this);

        mPopupWindowsSettingsMap = view.findViewById(R.id.popup_windows_settings_map);
        mPopupWindowsSettingsMap.setOnCheckedChangeListener(this);

        mPopupWindowsSettingsOthers = view.findViewById(R.id.popup_windows_settings_others);
        mPopupWindowsSettingsOthers.setOnCheckedChangeListener(this);
//控制器
        mAmericanRockerMode = view.findViewById(R.id.american_rocker_mode);

        mJapaneseRockerMode = view.findViewById(R.id.japanese_rocker_mode);

        // Restored before the listener is attached, so onRightHandMode is not called for the saved
        // value.
        if (Constants.getIsRightHandMode(context)) {
            mJapaneseRockerMode.setChecked(true);
        }
        mJapaneseRockerMode.setOnCheckedChangeListener(this);

        mRockerSensorControlOpen = view.findViewById(R.id.rocker_sensor_control_open);

        if (Constants.getIsGravitySensorControlMode(context)){
            mRockerSensorControlOpen.setChecked(true);
        }
        mRockerSensorControlOpen.setOnCheckedChangeListener(this);

        mRockerSensorControlClose = view.findViewById(R.id.rocker_sensor_control_close);
//航点参数设置
        mWaypointDefaultHeightText = view.findViewById(R.id.waypoint_default_height_text);
        mWaypointDefaultHeightReduce = view.findViewById(R.id.waypoint_default_height_reduce);
        mWaypointDefaultHeightReduce.setOnClickListener(this);
        mWaypointDefaultHeightSeekbar = view.findViewById(R.id.waypoint_default_height_seekbar);
        // The bar maps progress to an altitude of progress + 5, so progress 0 is 5.
        mWaypointDefaultHeightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label and the saved value always move together, whether the user drags the
                // bar or the step buttons move it.
                mWaypointDefaultHeightText.setText(String.valueOf(i+5));
                Constants.setWayPointDefaultAltitude(context, i+5);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The listener is attached first, so this restore fills the label; a saved altitude of 20
        // gives progress 15, and the listener shows and re-saves 20.
        mWaypointDefaultHeightSeekbar.setProgress(Constants.getWayPointDefaultAltitude(context)-5);
        mWaypointDefaultHeightAdd = view.findViewById(R.id.waypoint_default_height_add);
        mWaypointDefaultHeightAdd.setOnClickListener(this);

        mWaypointSpeedText = view.findViewById(R.id.waypoint_speed_text);
        mWaypointSpeedReduce= view.findViewById(R.id.waypoint_speed_reduce);
        mWaypointSpeedReduce.setOnClickListener(this);
        mWaypointSpeedSeekbar = view.findViewById(R.id.waypoint_speed_seekbar);
        mWaypointSpeedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Speed is progress + 1, so progress 0 is speed 1.
                mWaypointSpeedText.setText(String.valueOf(i+1));
                Constants.setWayPointSpeed(context, i+1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The reverse of the +1 offset: a saved speed of 3 gives progress 2.
        mWaypointSpeedSeekbar.setProgress(Constants.getWayPointSpeed(context)-1);
        mWaypointSpeedAdd = view.findViewById(R.id.waypoint_speed_add);
        mWaypointSpeedAdd.setOnClickListener(this);

        mWaypointStayTimeText = view.findViewById(R.id.waypoint_stay_time_text);
        mWaypointStayTimeReduce = view.findViewById(R.id.waypoint_stay_time_reduce);
        mWaypointStayTimeReduce.setOnClickListener(this);
        mWaypointStayTimeSeekbar = view.findViewById(R.id.waypoint_stay_time_seekbar);
        mWaypointStayTimeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Stay time has no offset, so progress equals the stored value.
                mWaypointStayTimeText.setText(String.valueOf(i));
                Constants.setWayPointStayTime(context, i);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mWaypointStayTimeSeekbar.setProgress(Constants.getWayPointStayTime(context));
        mWaypointStayTimeAdd = view.findViewById(R.id.waypoint_stay_time_add);
        mWaypointStayTimeAdd.setOnClickListener(this);

        mResetWaypointParams= view.findViewById(R.id.reset_waypoint_params);
        mResetWaypointParams.setOnClickListener(this);
//地图设置
        mDroneAlwaysInTheCenterOpen = view.findViewById(R.id.drone_always_in_the_center_open);

        mDroneAlwaysInTheCenterClose = view.findViewById(R.id.drone_always_in_the_center_close);

        mManuallyCalibrateMapLocationsOpen = view.findViewById(R.id.manually_calibrate_map_locations_open);

        mManuallyCalibrateMapLocationsClose = view.findViewById(R.id.manually_calibrate_map_locations_close);

        mMapTypeStandard = view.findViewById(R.id.map_type_standard);
        mMapTypeStandard.setOnCheckedChangeListener(this);

        mMapTypeSatellite = view.findViewById(R.id.map_type_satellite);
        mMapTypeSatellite.setOnCheckedChangeListener(this);

        mMapTypeHybrid = view.findViewById(R.id.map_type_hybrid);
        mMapTypeHybrid.setOnCheckedChangeListener(this);
//其他设置
        mVideo960P = view.findViewById(R.id.video_960p);

        mVideo1080P = view.findViewById(R.id.video_1080p);

        // Only the 1080p button is restored; 960p is left to the layout's default.
        if (Constants.getIsVideoRecord1080P(context)) {
            mVideo1080P.setChecked(true);
        }
        mVideo1080P.setOnCheckedChangeListener(this);

        mPhoto16M = view.findViewById(R.id.photo_16m);

        if (Constants.getIsPhoto16M(context)) {
            mPhoto16M.setChecked(true);
        }
        mPhoto16M.setOnCheckedChangeListener(this);
        //加速度校准
        mCalibratedAcceleration = view.findViewById(R.id.calibrated_acceleration);
        mCalibratedAcceleration.setOnClickListener(this);
       //磁力计校准
        mCalibratedMagnetometer = view.findViewById(R.id.calibrated_magnetometer);
        mCalibratedMagnetometer.setOnClickListener(this);
        //关闭弹窗
        mPopupWindowsClose = view.findViewById(R.id.popup_windows_close);
        mPopupWindowsClose.setOnClickListener(this);
        //视频旋转
        mVideoRotate = view.findViewById(R.id.video_rotate);
        mVideoRotate.setOnClickListener(this);
        mContentController = view.findViewById(R.id.content_controller);
        mContentMap = view.findViewById(R.id.content_map);
        mContentWaypointParams = view.findViewById(R.id.content_waypoint_parameters);
        mContentOthers = view.findViewById(R.id.content_others);
    }

    /**
     * The 1080p listener is already attached, so checking it here also saves true through
     * onCheckedChanged; 960p is then made unclickable.
     */
    public void setFixedVideo1080P() {
        mVideo1080P.setChecked(true);
        mVideo960P.setClickable(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
        // The first switch handles toggles in both directions, because these settings save both
        // true and false.
        switch (buttonView.getId()) {

            // Remote controller settings start here
            case R.id.japanese_rocker_mode:

                if (settingCallback != null) {
                    // The callback hears the change before Constants is written, so a listener
                    // that reads Constants here still sees the old value.
                    settingCallback.onRightHandMode(b);
                }

                Constants.setIsRightHandMode(context, b);

                break;

            case R.id.rocker_sensor_control_open:
                if (settingCallback != null)
                    settingCallback.onSensorControlMode(b);
                Constants.setIsGravitySensorControlMode(context, b);
                break;

            // Remote controller settings end here

            // Camera settings start here

            case R.id.video_1080p:

                Constants.setIsVideoRecord1080P(context, b);

                break;

            case R.id.photo_16m:

                Constants.setIsPhoto16M(context, b);

                break;

            // Camera settings end here

        }

        // An unchecked event stops here, so map types and tabs react only to the button that has
        // just been selected.
        if (!b) {
            return ;
        }

        switch (buttonView.getId()) {

            // map type settings start here
            case R.id.map_type_standard:

                if (settingCallback != null) {
                    // The map type codes 1, 2 and 4 are passed through unchanged.
                    settingCallback.onMapType(1);
                }

                break;

            case R.id.map_type_satellite:

                if (settingCallback != null) {
                    settingCallback.onMapType(2);
                }

                break;

            case R.id.map_type_hybrid:

                if (settingCallback != null) {
                    settingCallback.onMapType(4);
                }

                break;


//标签栏相互切换
            case R.id.popup_windows_settings_controller:
                // Hiding all panels first leaves exactly one panel visible after each tab switch.
                hideAllContent();

                mContentController.setVisibility(View.VISIBLE);
                break;

            case R.id.popup_windows_settings_map:
                hideAllContent();

                mContentMap.setVisibility(View.VISIBLE);
                break;
            case R.id.popup_windows_settings_waypoint:
                hideAllContent();

                mContentWaypointParams.setVisibility(View.VISIBLE);
                break;
            case R.id.popup_windows_settings_others:
                hideAllContent();

                mContentOthers.setVisibility(View.VISIBLE);
                break;

        }

    }
    private void hideAllContent() {
        // INVISIBLE rather than GONE, so hidden panels keep their layout space and the popup size
        // does not change between tabs.
        mContentController.setVisibility(View.INVISIBLE);

        mContentWaypointParams.setVisibility(View.INVISIBLE);

        mContentMap.setVisibility(View.INVISIBLE);

        mContentOthers.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_windows_close://取消按钮
                dismiss();
                break;
//航点
            case R.id.waypoint_default_height_reduce:
                // SeekBar clamps progress to its range, so at progress 0 a reduce click has no
                // effect and the height stays 5. Any real change runs the listener, which updates
                // the label and Constants.
                mWaypointDefaultHeightSeekbar.setProgress(mWaypointDefaultHeightSeekbar.getProgress()-1);
                break;

            case R.id.waypoint_default_height_add:
                mWaypointDefaultHeightSeekbar.setProgress(mWaypointDefaultHeightSeekbar.getProgress()+1);
                break;
            case R.id.waypoint_speed_reduce:
                mWaypointSpeedSeekbar.setProgress(mWaypointSpeedSeekbar.getProgress()-1);
                break;
            case R.id.waypoint_speed_add:
                mWaypointSpeedSeekbar.setProgress(mWaypointSpeedSeekbar.getProgress()+1);
                break;

            case R.id.waypoint_stay_time_reduce:
                mWaypointStayTimeSeekbar.setProgress(mWaypointStayTimeSeekbar.getProgress()-1);
                break;
            case R.id.waypoint_stay_time_add:
                mWaypointStayTimeSeekbar.setProgress(mWaypointStayTimeSeekbar.getProgress()+1);
                break;

            case R.id.reset_waypoint_params:
                // Through the offsets this resets height to 5, stay time to 1 and speed to 1, and
                // each value is saved by its bar's listener.
                mWaypointDefaultHeightSeekbar.setProgress(0);
                mWaypointStayTimeSeekbar.setProgress(1);
                mWaypointSpeedSeekbar.setProgress(0);
                break;
            case R.id.video_rotate:
                // The action happens only in the callback; without one, the click is ignored.
                if (settingCallback != null) {
                    settingCallback.rotateVideo();
                }
                break;
            case R.id.calibrated_acceleration:
                if (settingCallback != null) {
                    settingCallback.onAccelerationCalibration();
                }

                break;

            case R.id.calibrated_magnetometer:
                if (settingCallback != null) {
                    settingCallback.onCompassCalibration();
                }
                break;
        }
    }

    /**
     * Implemented by the host to apply settings; onMapType receives the 1, 2 or 4 codes from
     * onCheckedChanged.
     */
    public interface SettingCallback {
        void onRightHandMode(boolean b);
        void onSensorControlMode(boolean b);

        void onAccelerationCalibration();
        void onMapType(int mapType);
        void rotateVideo();
        void onCompassCalibration();
    }
    /**
     * Replaces any earlier callback; passing null turns forwarding off again.
     */
    public void setSettingCallback(SettingCallback settingCallback) {
        this.settingCallback = settingCallback;

    }

}
