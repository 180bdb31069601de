/*
 * Shows a full-screen black popup over the anchor view's window and loops one of three
 * compass-calibration videos, chosen by calling the matching playStep method. playingTag records
 * which clip is loaded, so repeating a request for the current step does not restart it.
 * Dismissing the window, by any route, stops and resets the video and clears both playingTag and
 * isShowing, so the next show starts from step one again. An optional five-second RxJava timer can
 * close the popup; show, showFailText and the step one and two methods cancel a pending timer. The
 * skip button only forwards to the SkipCallback, which decides what to do.
 */
package com.velnorel.drone.control_activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnorel.drone.R;
import com.yqritc.scalablevideoview.ScalableVideoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 指南针校准视频教程弹出框
 */

public class CompassCalibrationTutorialVideoPopupWindow {

    private final TextView failText;
    private final PopupWindow window;
    //1-播放教程一。2-播放教程二。3-播放教程三。-1-未播放
    volatile int playingTag = -1;
    private final ScalableVideoView mVideoView;
    private boolean isShowing = false;
    private Context context;
    private View anchorView;
    private SkipCallback skipCallback;
    private Disposable autoDismissTask;

    public CompassCalibrationTutorialVideoPopupWindow(View anchorView) {
        this.context = anchorView.getContext();
        this.anchorView = anchorView;
        View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_tutorial_video, null, false);
        mVideoView = v.findViewById(R.id.video_view);
        failText = v.findViewById(R.id.fail_text);
        failText.setVisibility(View.GONE);
        try {
            mVideoView.setDataSource("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        v.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skipCallback != null){
                    skipCallback.skip(CompassCalibrationTutorialVideoPopupWindow.this);
                }
            }
        });
        // The fourth argument makes the popup focusable so it receives touch and key input;
        // disabling clipping lets the full-screen window extend past the normal screen bounds.
        window  = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        window.setOutsideTouchable(false);
        window.setTouchable(true);
        window.setClippingEnabled(false);
        // Runs for every dismissal, including the auto-dismiss timer and system back, so state is
        // reset in one place.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowing = false;
                try {
                    mVideoView.stop();
                    mVideoView.reset();
                }catch (Exception e){
                    e.printStackTrace();
                }
                playingTag = -1;
            }
        });
    }

    // 自动消失
    public void autoDismiss(){
        // A pending timer is left alone, so calling this repeatedly does not stack timers or push
        // the deadline back.
        if (autoDismissTask != null && !autoDismissTask.isDisposed()){
            return;
        }
        // The timer fires once after 5 seconds on RxJava's computation scheduler; observeOn moves
        // the callback to the main thread because dismiss touches the window.
        autoDismissTask = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        dismiss();
                    }
                });
    }

    // 显示失败文本
    public void showFailText(){
        // Cancelling the pending auto-dismiss keeps the failure message on screen until the caller
        // closes the popup.
        if (autoDismissTask != null){
            autoDismissTask.dispose();
        }
        failText.setVisibility(View.VISIBLE);
    }

    // 播放步骤一视频
    public void playStepOneVideo(){
        if (autoDismissTask != null){
            autoDismissTask.dispose();
        }
        if (playingTag == 1){
            return;
        }
        // The clip starts only in the prepared callback, after asynchronous preparation finishes.
        // playingTag is set last, so if setRawData throws, the tag keeps its old value and a later
        // call tries again.
        try {
            mVideoView.setRawData(R.raw.calibration_video_01);
            mVideoView.setLooping(true);
            mVideoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mVideoView.start();
                }
            });
            playingTag = 1;
        } catch (IOException e) {
        }
    }

    // 播放步骤二视频
    public void playStepTwoVideo(){
        if (autoDismissTask != null){
            autoDismissTask.dispose();
        }
        if (playingTag == 2){
            return;
        }
        try {
            mVideoView.setRawData(R.raw.calibration_video_02);
            mVideoView.setLooping(true);
            mVideoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mVideoView.start();
                }
            });
            playingTag = 2;
        } catch (IOException e) {
        }
    }

    // 播放步骤三视频
    public void playStepThreeVideo(){
        if (playingTag == 3){
            return;
        }
        try {
            mVideoView.setRawData(R.raw.calibration_video_03);
            mVideoView.setLooping(true);
            mVideoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mVideoView.start();
                }
            });
            playingTag = 3;

        } catch (IOException e) {
        }
    }

    // 暂停
    public void pauseVideo(){
        // Returns early when nothing is playing, for example while a clip is still preparing.
        if (!mVideoView.isPlaying()){
            return;
        }
        try {
            mVideoView.pause();
        } catch (Exception e) {
        }
    }

    // 显示
    public void show() {
        if (autoDismissTask != null){
            autoDismissTask.dispose();
        }
        // isShowing is set before the window appears and is cleared again only by the dismiss
        // listener.
        isShowing = true;
        try {
            mVideoView.setDataSource("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Gravity.CENTER with zero offsets places the popup in the middle of the anchor's window.
        // Because dismissal reset playingTag to -1, the step-one call below always loads and
        // starts the first clip.
        window.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        playStepOneVideo();
    }

    // 关闭
    public void dismiss(){
        // The window's dismiss listener does the stop, reset and flag clearing.
        window.dismiss();
    }

    public void setSkipCallback(SkipCallback skipCallback) {
        this.skipCallback = skipCallback;
    }

    public interface SkipCallback{
        void skip(CompassCalibrationTutorialVideoPopupWindow popupWindow);
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Overrides the flag without showing or hiding the window, so it can disagree with the real
     * window state.
     */
    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public int getPlayingTag() {
        return playingTag;
    }
}
