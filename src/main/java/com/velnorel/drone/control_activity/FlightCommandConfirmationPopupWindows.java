/*
 * Slide-to-confirm popup for a flight command. setCommandType stores the command and fills the
 * title and body text for take-off, landing or fly-back. Dragging the seek bar moves a separate
 * thumb image along with it. Releasing at a progress of 98 or more fires OnConfirmCallback and
 * closes the popup. Any release snaps the bar back to 0. The cancel text closes the popup without
 * calling back, and touches outside the popup also dismiss it.
 */
package com.velnorel.drone.control_activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.velnorel.drone.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 飞控命令确认弹出框
 * 一键飞回，一键降落，一键起飞
 */

public class FlightCommandConfirmationPopupWindows extends PopupWindow {

    /**
     * Restricts the command arguments to the three constants at compile time; the values are only
     * compared for equality in this class.
     */
    @IntDef({CMD_TAKEOFF, CMD_LANDING, CMD_FLYBACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommandType{

    }

    public static final int CMD_TAKEOFF = 0x283;
    public static final int CMD_LANDING = 0x16D;
    public static final int CMD_FLYBACK = 0x12D;

    private final Context context;
    private OnConfirmCallback confirmCallback;
    private TextView mConfirmTitle;
    private TextView mConfirmContent;
    private SeekBar mConfirmSeekBar;
    private ImageView mConfirmSeekBarThumb;
    private TextView mConfirmCancel;
    private int cmdType;

    public FlightCommandConfirmationPopupWindows(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_windows_flight_command_confirm, null);
        setContentView(contentView);
        init(contentView);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void init(View contentView) {
        mConfirmTitle = contentView.findViewById(R.id.confirm_title);
        mConfirmContent = contentView.findViewById(R.id.confirm_content);
        mConfirmSeekBar = contentView.findViewById(R.id.confirm_seek_bar);
        mConfirmSeekBarThumb = contentView.findViewById(R.id.confirm_seek_bar_thumb);
        mConfirmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                float v;
                // Integer math turns progress into a pixel offset, then clamps the thumb inside
                // the bar. With width 400, max 100 and thumb 60: at progress 5 the offset 20 is
                // under 30, so the thumb sits at the left edge; at progress 95 the offset 380
                // exceeds 370, so it sits at x+340; at progress 50 it sits at x+200-30=x+170.
                if (seekBar.getWidth() * i / seekBar.getMax() < mConfirmSeekBarThumb.getWidth() / 2){
                    v = seekBar.getX();
                }else if (seekBar.getWidth() * i / seekBar.getMax() > seekBar.getWidth() - mConfirmSeekBarThumb.getWidth() / 2){
                    v = seekBar.getX() + seekBar.getWidth() - mConfirmSeekBarThumb.getWidth();
                }else {
                    v = seekBar.getX() + seekBar.getWidth() * i / seekBar.getMax() - mConfirmSeekBarThumb.getWidth() / 2;
                }
                mConfirmSeekBarThumb.setX(v);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 98 is compared with the raw progress and is not scaled by getMax(). The callback
                // fires before dismiss, so the receiver runs while the popup is still showing.
                if (mConfirmSeekBar.getProgress() >= 98){
                    if (confirmCallback != null){
                        confirmCallback.onConfirm();
                    }
                    dismiss();
                }
                // Also runs after a confirmation, so a reopened popup starts with the bar at 0.
                // onProgressChanged then moves the thumb image back to the left.
                mConfirmSeekBar.setProgress(0);
            }
        });
        mConfirmCancel = contentView.findViewById(R.id.confirm_cancel);
        mConfirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setConfirmCallback(OnConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    /**
     * Call this before showing the popup. A value outside the three constants is still stored but
     * leaves both texts unchanged.
     */
    public void setCommandType(@CommandType int cmdType) {
        this.cmdType = cmdType;
        if (this.cmdType == CMD_FLYBACK){
            mConfirmTitle.setText(context.getString(R.string.popup_windows_flight_command_confirm_flyback_title));
            mConfirmContent.setText(context.getString(R.string.popup_windows_flight_command_confirm_flyback_content));
        }else if (this.cmdType == CMD_LANDING){
            mConfirmTitle.setText(context.getString(R.string.popup_windows_flight_command_confirm_landing_title));
            mConfirmContent.setText(context.getString(R.string.popup_windows_flight_command_confirm_landing_content));
        }else if (this.cmdType == CMD_TAKEOFF){
            mConfirmTitle.setText(context.getString(R.string.popup_windows_flight_command_confirm_takeoff_title));
            mConfirmContent.setText(context.getString(R.string.popup_windows_flight_command_confirm_takeoff_content));
        }
    }

    public @CommandType int getCmdType() {
        return cmdType;
    }

    public interface OnConfirmCallback{
        void onConfirm();
    }
}
