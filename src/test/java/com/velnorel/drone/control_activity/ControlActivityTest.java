/*
 * Robolectric tests of ControlActivity and its popups. They check results through what the app
 * leaves behind: the views of the latest popup window, saved Constants values, the AMap map's
 * state, and the messages NonInvasiveProtocolConvertHelper logs under the tag
 * ProtocolConvertHelper. launch() fakes the media player, sends RxJava's computation scheduler to
 * a TestScheduler, grants fine location and starts the activity, and resetRx undoes the RxJava
 * hook. Popups are reached through Robolectric's record of the last popup shown, so find and text
 * always search whichever popup opened most recently.
 */
package com.velnorel.drone.control_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.velnorel.drone.Constants;
import com.velnorel.drone.R;
import com.velnorel.drone.activitys.IntroductionActivity;
import com.velnorel.texturemapview.internal.MyAMapView;
import com.yqritc.scalablevideoview.ScalableVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {

    private ControlActivity activity;
    /**
     * Time on this scheduler stands still until passSeconds advances it, so timed dismissals
     * happen only at chosen points.
     */
    private final TestScheduler timer = new TestScheduler();

    @Before
    public void launch() {
        // The host's media decoder: any source plays, and an empty path fails as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException());
        // Every computation scheduler request gets the same TestScheduler, so any delay the popups
        // start with RxJava is controlled by the test.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
        // The permission is granted before the activity is built, so the location layer can start;
        // the waypoint test needs a location fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(ControlActivity.class).setup().get();
    }

    @After
    public void resetRx() {
        // Static RxJava hooks would otherwise carry over into later test classes in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void launchPutsTheMapViewInItsContainer() {
        assertTrue(mapView() instanceof MyAMapView);
    }

    @Test
    public void settingsTabShowsItsPageAlone() {
        click(R.id.settings_btn);
        int[] tabs = {R.id.popup_windows_settings_controller, R.id.popup_windows_settings_waypoint,
                R.id.popup_windows_settings_map, R.id.popup_windows_settings_others};
        int[] pages = {R.id.content_controller, R.id.content_waypoint_parameters, R.id.content_map, R.id.content_others};
        // Going from the last tab back to the first means each click moves away from the page the
        // previous click showed; the pages not shown are INVISIBLE, not GONE.
        for (int tab = 3; tab >= 0; tab--) {
            find(tabs[tab]).performClick();
            for (int page = 0; page < 4; page++) {
                assertEquals(tab == page ? View.VISIBLE : View.INVISIBLE, find(pages[page]).getVisibility());
            }
        }
    }

    @Test
    public void waypointParametersAreSavedRestoredAndReset() {
        click(R.id.settings_btn);
        String[] names = {"waypoint_default_height", "waypoint_speed", "waypoint_stay_time"};
        String[] fresh = {"5", "1", "1"};
        // A fresh install shows the defaults 5, 1 and 1, read from Constants.
        for (int i = 0; i < 3; i++) {
            assertEquals(fresh[i], text(id(names[i] + "_text")));
        }
        // setProgress(3), two adds and one reduce leave every seekbar at 4, which is saved as
        // height 9, speed 5 and stay time 4.
        for (String name : names) {
            ((SeekBar) find(id(name + "_seekbar"))).setProgress(3);
            find(id(name + "_add")).performClick();
            find(id(name + "_add")).performClick();
            find(id(name + "_reduce")).performClick();
        }
        assertEquals(9, Constants.getWayPointDefaultAltitude(activity));
        assertEquals(5, Constants.getWayPointSpeed(activity));
        assertEquals(4, Constants.getWayPointStayTime(activity));
        popup().dismiss();
        click(R.id.settings_btn);
        String[] texts = {"9", "5", "4"};
        for (int i = 0; i < 3; i++) {
            // Reopening rebuilds the popup from the saved values, so every seekbar comes back at
            // 4.
            assertEquals(4, ((SeekBar) find(id(names[i] + "_seekbar"))).getProgress());
            assertEquals(texts[i], text(id(names[i] + "_text")));
        }
        // Reset writes the defaults back at once, without the popup being closed.
        find(R.id.reset_waypoint_params).performClick();
        assertEquals(5, Constants.getWayPointDefaultAltitude(activity));
        assertEquals(1, Constants.getWayPointSpeed(activity));
        assertEquals(1, Constants.getWayPointStayTime(activity));
    }

    @Test
    public void choicesAreSavedAndRestored() {
        click(R.id.settings_btn);
        int[] chosen = {R.id.japanese_rocker_mode, R.id.rocker_sensor_control_open, R.id.video_1080p, R.id.photo_16m};
        for (int id : chosen) {
            find(id).performClick();
        }
        assertTrue(Constants.getIsRightHandMode(activity) && Constants.getIsGravitySensorControlMode(activity)
                && Constants.getIsVideoRecord1080P(activity) && Constants.getIsPhoto16M(activity));
        popup().dismiss();
        click(R.id.settings_btn);
        for (int id : chosen) {
            assertTrue(((RadioButton) find(id)).isChecked());
        }
        int[] others = {R.id.american_rocker_mode, R.id.rocker_sensor_control_close, R.id.video_960p, R.id.photo_normal};
        for (int id : others) {
            find(id).performClick();
        }
        assertFalse(Constants.getIsRightHandMode(activity) || Constants.getIsGravitySensorControlMode(activity)
                || Constants.getIsVideoRecord1080P(activity) || Constants.getIsPhoto16M(activity));
    }

    @Test
    public void mapTypeChoiceSetsTheMapType() {
        click(R.id.settings_btn);
        AMap map = mapView().getMap();
        find(R.id.map_type_satellite).performClick();
        // Satellite and hybrid both read back as type 2 here, so only the standard choice gives 1.
        assertEquals(2, map.getMapType());
        find(R.id.map_type_standard).performClick();
        assertEquals(1, map.getMapType());
        find(R.id.map_type_hybrid).performClick();
        assertEquals(2, map.getMapType());
    }

    @Test
    public void rotateVideoTurnsTheCameraPictureAndBack() {
        click(R.id.settings_btn);
        find(R.id.video_rotate).performClick();
        // Two presses bring the picture back to 0, because 180 + 180 wraps to 0.
        assertEquals(180f, activity.findViewById(R.id.camera_picture).getRotation(), 0f);
        find(R.id.video_rotate).performClick();
        assertEquals(0f, activity.findViewById(R.id.camera_picture).getRotation(), 0f);
    }

    @Test
    public void fixedVideo1080PIsCheckedSavedAndLocks960P() {
        // The popup is never shown: its content view already exists after construction, and
        // setFixedVideo1080P saves to Constants by itself.
        SettingPopupWindows settings = new SettingPopupWindows(activity);
        settings.setFixedVideo1080P();
        assertTrue(((RadioButton) settings.getContentView().findViewById(R.id.video_1080p)).isChecked());
        assertTrue(Constants.getIsVideoRecord1080P(activity));
        assertFalse(settings.getContentView().findViewById(R.id.video_960p).isClickable());
    }

    @Test
    public void closeDismissesTheSettings() {
        click(R.id.settings_btn);
        find(R.id.popup_windows_close).performClick();
        assertFalse(popup().isShowing());
    }

    @Test
    public void accelerometerCalibrationIsHandedToTheDrone() {
        click(R.id.settings_btn);
        find(R.id.calibrated_acceleration).performClick();
        // sendCommand sets bit 0x01 and then clears it, so the helper sees exactly one rising
        // edge.
        assertEquals(1, logged("startAccCalibration"));
    }

    @Test
    public void compassCalibrationPlaysTheTutorialUntilSkipped() {
        click(R.id.settings_btn);
        find(R.id.calibrated_magnetometer).performClick();
        // Idling lets the video start before isPlaying is checked; the tutorial is now the latest
        // popup, over the settings.
        idle();
        PopupWindow tutorial = popup();
        assertTrue(tutorial.isShowing());
        assertTrue(((ScalableVideoView) find(R.id.video_view)).isPlaying());
        assertEquals(1, logged("isSendCompassCalibrationData"));
        find(R.id.skip).performClick();
        assertFalse(tutorial.isShowing());
    }

    @Test
    public void tutorialStepsPauseFailTextAutoDismissAndReset() {
        CompassCalibrationTutorialVideoPopupWindow tutorial = new CompassCalibrationTutorialVideoPopupWindow(mapView());
        tutorial.show();
        ScalableVideoView video = (ScalableVideoView) find(R.id.video_view);
        tutorial.playStepTwoVideo();
        idle();
        // Each step sets the playing tag to its number and starts the video.
        assertTrue(tutorial.getPlayingTag() == 2 && video.isPlaying());
        // Asking for the step that is already playing leaves the video running.
        tutorial.playStepTwoVideo();
        assertTrue(video.isPlaying());
        tutorial.playStepThreeVideo();
        idle();
        assertTrue(tutorial.getPlayingTag() == 3 && video.isPlaying());
        tutorial.pauseVideo();
        assertFalse(video.isPlaying());

        // Six seconds after this call, with the fail text shown in between, the popup is still
        // open.
        tutorial.autoDismiss();
        tutorial.showFailText();
        passSeconds(6);
        assertTrue(tutorial.isShowing());
        assertEquals(View.VISIBLE, find(R.id.fail_text).getVisibility());
        tutorial.autoDismiss();
        passSeconds(3);
        // The popup is still open one second after this last call and closed one second later;
        // closing sets the tag to -1.
        tutorial.autoDismiss();
        passSeconds(1);
        assertTrue(tutorial.isShowing());
        passSeconds(1);
        assertFalse(tutorial.isShowing());
        assertEquals(-1, tutorial.getPlayingTag());
        // Showing again after the close starts over at step 1.
        tutorial.show();
        idle();
        assertTrue(tutorial.getPlayingTag() == 1 && video.isPlaying());
    }

    @Test
    public void flightCommandsConfirmOnlyAtTheEndOfTheSlider() {
        int[] buttons = {R.id.take_off_btn, R.id.landing_btn, R.id.fly_back_btn};
        int[] titles = {R.string.popup_windows_flight_command_confirm_takeoff_title,
                R.string.popup_windows_flight_command_confirm_landing_title,
                R.string.popup_windows_flight_command_confirm_flyback_title};
        int[] contents = {R.string.popup_windows_flight_command_confirm_takeoff_content,
                R.string.popup_windows_flight_command_confirm_landing_content,
                R.string.popup_windows_flight_command_confirm_flyback_content};
        String[] commands = {"takeOff", "landing", "startFlyBack"};
        for (int i = 0; i < 3; i++) {
            click(buttons[i]);
            PopupWindow confirm = popup();
            assertEquals(activity.getString(titles[i]), text(R.id.confirm_title));
            assertEquals(activity.getString(contents[i]), text(R.id.confirm_content));
            SeekBar slider = (SeekBar) find(R.id.confirm_seek_bar);
            // release() sets the progress and then calls onStopTrackingTouch itself, because
            // setProgress alone does not fire it.
            release(slider, 97);
            // Released short of the end, the slider snaps back to 0, the popup stays open and
            // nothing is sent.
            assertEquals(0, slider.getProgress());
            assertTrue(confirm.isShowing());
            assertEquals(0, logged(commands[i]));
            // At 98 the popup closes and the command is logged once.
            release(slider, 98);
            assertFalse(confirm.isShowing());
            assertEquals(1, logged(commands[i]));
        }
        // Cancel closes the popup without any slider movement.
        click(R.id.take_off_btn);
        find(R.id.confirm_cancel).performClick();
        assertFalse(popup().isShowing());
    }

    @Test
    public void waypointsAreTappedNumberedGivenAnAltitudeAndCleared() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The fix is simulated before waypoint mode starts, and idling delivers it, so
        // getMyLocation has a point to tap on.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        click(R.id.waypoints_btn);
        AMap map = mapView().getMap();
        Location me = map.getMyLocation();
        Point here = map.getProjection().toScreenLocation(new LatLng(me.getLatitude(), me.getLongitude()));
        tap(here.x, here.y);
        tap(here.x + 100, here.y);
        tap(here.x + 100, here.y + 100);
        // Three taps give three numbered markers and one polyline between each consecutive pair.
        assertEquals(3, map.getMarkers().size());
        assertEquals(2, map.getPolylines().size());

        // Tapping an existing marker opens its popup without adding a marker; with the default 5
        // it shows 5m.
        tap(here.x, here.y);
        assertEquals(activity.getString(R.string.altitude) + "5m", text(R.id.waypoint_altitude_content));
        popup().dismiss();
        // The new default applies to markers that have no altitude of their own yet, such as
        // marker 2.
        Constants.setWayPointDefaultAltitude(activity, 20);
        tap(here.x + 100, here.y);
        assertEquals("2", text(R.id.waypoint_altitude_id));
        SeekBar altitude = (SeekBar) find(R.id.waypoint_altitude_seekbar);
        assertEquals(15, altitude.getProgress());
        altitude.setProgress(10);
        assertEquals(activity.getString(R.string.altitude) + "15m", text(R.id.waypoint_altitude_content));
        popup().dismiss();
        tap(here.x + 100, here.y);
        assertEquals(10, ((SeekBar) find(R.id.waypoint_altitude_seekbar)).getProgress());

        // Leaving waypoint mode clears markers and polylines together.
        click(R.id.waypoints_btn);
        assertTrue(map.getMarkers().isEmpty() && map.getPolylines().isEmpty());
    }

    @Test
    public void introductionButtonStartsTheIntroduction() {
        click(R.id.introduction_btn);
        assertEquals(IntroductionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private MyAMapView mapView() {
        return (MyAMapView) ((ViewGroup) activity.findViewById(R.id.map_container)).getChildAt(0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Robolectric records the most recently shown popup, so this does not depend on which object
     * opened it.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View find(int id) {
        return popup().getContentView().findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /**
     * Looks ids up by name at runtime so that loops can build them from a prefix; an unknown name
     * gives 0, and find then returns null.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Counts only exact matches, so a message that occurs twice counts 2.
     */
    private static long logged(String message) {
        return ShadowLog.getLogsForTag("ProtocolConvertHelper").stream().filter(log -> log.msg.equals(message)).count();
    }

    private static void release(SeekBar slider, int progress) {
        slider.setProgress(progress);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        mapView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Idling after the advance runs any main-thread work that the timed actions posted.
     */
    private void passSeconds(int seconds) {
        timer.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
