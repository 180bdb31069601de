/*
 * Shows a small popup for editing one waypoint's altitude. The caller sets the waypoint label and
 * the bar position, and every bar change shows the altitude as progress + 5 metres and forwards it
 * to an optional SettingCallback. The transparent background together with setOutsideTouchable
 * lets a touch outside the popup dismiss it.
 */
package com.velnorel.drone.control_activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnorel.drone.R;

/**
 * 航点设置Windows
 */

public class WaypointSettingsPopupWindows extends PopupWindow  {

    private TextView mWaypointAltitudeId, mWaypointAltitudeContent;
    private SeekBar mWaypointAltitudeSeekbar;
    private final Context context;



    public WaypointSettingsPopupWindows(Context context) {
        super(context);
        this.context = context;
        // 创建对应的view对象
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.popup_windows_waypoint_settings, null);
        setContentView(rootView);

        init(rootView);
        //设置窗口大小最佳
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        // A non-null background lets PopupWindow handle touches outside the popup, so
        // setOutsideTouchable can dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    private void init(View rootView) {

        mWaypointAltitudeId = rootView.findViewById(R.id.waypoint_altitude_id);
        mWaypointAltitudeContent = rootView.findViewById(R.id.waypoint_altitude_content) ;
        mWaypointAltitudeSeekbar = rootView.findViewById(R.id.waypoint_altitude_seekbar) ;
        //设置进度条改变时监听
        mWaypointAltitudeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar Seekbar, int progress, boolean b) {
                // Progress 15 shows the altitude string followed by 20m and passes 20 to the
                // callback.
                mWaypointAltitudeContent.setText(context.getString(R.string.altitude) + (progress + 5) + "m");
                // This reads the outer field declared further down; it stays null until
                // setWaypointSettingCallback is called, and until then changes are shown but not
                // reported.
                if (settingCallback != null)
                    settingCallback.onAltitude(progress+5);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


    }
    public void setWaypointAltitudeId(String id){
        mWaypointAltitudeId.setText(id);
    }
    /**
     * The argument is used as raw progress, so the shown and reported altitude is altitudeValue +
     * 5; for example, 20 displays 25m.
     */
    public void setWaypointAltitudeValue(int altitudeValue){
        //设置航点对应的高度
        mWaypointAltitudeSeekbar.setProgress(altitudeValue);
    }



   private SettingCallback settingCallback;

    public interface  SettingCallback{
        void onAltitude(int altitude);
    }
    /**
     * Replaces any earlier callback; passing null stops altitude reports.
     */
    public void setWaypointSettingCallback(SettingCallback settingCallback){
        this.settingCallback =settingCallback;
    }


}
