/*
 * Robolectric tests of AMapViewHolder against the stub AMap SDK: each test lays the holder's view
 * out at 1000×1000 through build(), then drives it with touch events and simulated GPS fixes and
 * checks the markers, polylines, camera and map type left on the stub map. fix() feeds a fix
 * through the shadow LocationManager and centres the camera on it. tap() sends a DOWN/UP pair,
 * which the stub view turns into a marker or map click. Screen offsets from the centre 500,500
 * become metres through the stub's flat projection.
 */
package com.velnorel.texturemapview.internal.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.velnorel.texturemapview.internal.MyAMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapViewHolderTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private AMapViewHolder holder;
    private AMap map;

    @Before
    public void createHolder() {
        // The stub map leaves my-location off when requesting GPS updates throws
        // SecurityException, so the permission is granted before the holder exists.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        holder = new AMapViewHolder(context, new FrameLayout(context));
    }

    @Test
    public void routeComesBackAsGpsWithNumberedMarkersAndOneLinePerSegment() {
        build();
        List<Location> route = Arrays.asList(gps(39.9, 116.4), gps(39.901, 116.401), gps(39.902, 116.4));
        holder.setDrawnTrajectoryGPSLocations(route);
        List<Location> back = holder.getDrawnTrajectoryGPSLocations();
        for (int i = 0; i < 3; i++) {
            // GPS goes to GCJ-02 on the map and back, and that round trip is not exact, so a 5 m
            // tolerance is used.
            assertTrue(back.get(i).distanceTo(route.get(i)) < 5);
            // Icons are numbered from 1, so marker i must match the icon for i + 1.
            assertTrue(map.getMarkers().get(i).getIcon().getBitmap().sameAs(WayPointMarkerTools.getIcon(context, i + 1)));
        }
        // Three points give two segments.
        assertEquals(2, map.getPolylines().size());
        holder.clearDrawTrajectory();
        assertTrue(map.getMarkers().isEmpty() && map.getPolylines().isEmpty());

        // Paris lies outside the China box in the stub converter, so it is not shifted and comes
        // back exactly.
        holder.setDrawnTrajectoryGPSLocations(Collections.singletonList(gps(48.85, 2.35)));
        Location paris = holder.getDrawnTrajectoryGPSLocations().get(0);
        assertTrue(paris.getLatitude() == 48.85 && paris.getLongitude() == 2.35);
    }

    @Test
    public void tapsAddWaypointsWithinRangeOfMyLocationUpTo32() {
        build();
        holder.openDrawTrajectoryMode(true, false);
        // This tap comes before any GPS fix, so it must add nothing.
        tap(500, 500);
        assertEquals(0, map.getMarkers().size());
        fix(39.9, 116.4);
        // 500 px below the centre is about 57 m at zoom 20 in the stub projection (156543.03392 ×
        // cos 39.9° / 2^20 ≈ 0.1145 m per pixel). It must be refused under the default range and
        // accepted after setAddMarkerRangeLimit(100).
        tap(500, 1000);
        assertEquals(0, map.getMarkers().size());
        tap(500, 500);
        // One waypoint alone has no segment yet.
        assertEquals(0, map.getPolylines().size());
        tap(600, 500);
        assertEquals(1, map.getPolylines().size());
        // Forty more taps at one spot are still added, but the count stops at 32 markers, which
        // means 31 segments.
        for (int i = 0; i < 40; i++) {
            tap(500, 500);
        }
        assertEquals(32, map.getMarkers().size());
        assertEquals(31, map.getPolylines().size());
        holder.clearDrawTrajectory();
        holder.setAddMarkerRangeLimit(100);
        tap(500, 1000);
        assertEquals(1, map.getMarkers().size());
        // Closing draw mode removes the drawn waypoints.
        holder.openDrawTrajectoryMode(false, false);
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void dragAddsPointsAtLeast15MetresApartUpTo32() {
        build();
        fix(39.9, 116.4);
        holder.openDrawTrajectoryMode(true, true);
        long now = SystemClock.uptimeMillis();
        View view = holder.getView();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 500, 0));
        // 50 px is about 5.7 m at zoom 20, under 15 m, so the move adds no second point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 550, 500, 0));
        assertEquals(1, map.getMarkers().size());
        for (int i = 0; i < 40; i++) {
            // Alternating x between 300 and 700 puts each move 400 px, about 46 m, from the one
            // before, so each move qualifies until the cap of 32.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, i % 2 == 0 ? 300 : 700, 500, 0));
        }
        assertEquals(32, map.getMarkers().size());
        assertEquals(31, map.getPolylines().size());
    }

    @Test
    public void aroundPointIsReplacedClearedAndSetByTap() {
        build();
        Location first = gps(39.9, 116.4);
        Location second = gps(39.91, 116.41);
        holder.setAroundPointGPSLocation(first);
        // A second point replaces the first instead of adding a marker.
        holder.setAroundPointGPSLocation(second);
        assertSame(second, holder.getAroundPointGPSLocation());
        assertEquals(1, map.getMarkers().size());
        holder.clearAroundPoint();
        assertNull(holder.getAroundPointGPSLocation());
        assertTrue(map.getMarkers().isEmpty());

        fix(39.9, 116.4);
        holder.openAddAroundPointMode(true);
        // 100 px south of the centre is 11.4 m at zoom 20 (100 × 0.1145 m).
        tap(500, 600);
        assertEquals(11.4, holder.getAroundPointGPSLocation().distanceTo(first), 1);
        assertEquals(1, map.getMarkers().size());
    }

    @Test
    public void droneAndHomeMarkersAreJoinedByALine() {
        build();
        Location drone = gps(39.9, 116.4);
        drone.setBearing(90);
        holder.updateDroneGPSLocation(drone);
        Location home = gps(39.901, 116.401);
        holder.updateRTHLocation(home);
        Marker droneMarker = map.getMarkers().get(0);
        Marker homeMarker = map.getMarkers().get(1);
        // A bearing of 90 must give a rotate angle of 270, that is, 360 minus the bearing.
        assertEquals(270, droneMarker.getRotateAngle(), 0);
        Polyline line = map.getPolylines().get(0);
        // The drone marker is added first and home second, and the line runs from home to the
        // drone.
        assertEquals(Arrays.asList(homeMarker.getPosition(), droneMarker.getPosition()), line.getPoints());

        Bundle extras = new Bundle();
        // With connect_to_drone false, the line is emptied rather than removed.
        extras.putBoolean("connect_to_drone", false);
        home.setExtras(extras);
        holder.updateRTHLocation(home);
        assertTrue(line.getPoints().isEmpty());
        holder.updateRTHLocation(null);
        // A null home hides its marker with alpha 0 rather than destroying it.
        assertEquals(0, homeMarker.getAlpha(), 0);
    }

    @Test
    public void callsBeforeTheMapExistsAreAppliedWhenItIsBuilt() {
        // Every call here comes before getView(), so it must be held and applied when build()
        // creates the map.
        holder.setMapType(3);
        holder.cameraMoveToGPSLocation(gps(30.5, 114.3));
        holder.updateDroneGPSLocation(gps(30.5, 114.3));
        holder.updateRTHLocation(gps(30.501, 114.3));
        holder.openDrawTrajectoryMode(true, false);
        build();
        // Holder map type 3 must become AMap type 2.
        assertEquals(2, map.getMapType());
        assertEquals(30.5, map.getCameraPosition().target.latitude, 0.01);
        // These are the drone and home markers.
        assertEquals(2, map.getMarkers().size());
        fix(30.5, 114.3);
        tap(500, 500);
        assertEquals(1, holder.getDrawnTrajectoryGPSLocations().size());
    }

    @Test
    public void cameraRoundTripsAndMyLocationComesBackAsGps() {
        build();
        BaseMapViewHolder.CameraPosition camera = new BaseMapViewHolder.CameraPosition();
        camera.lat = 31.2;
        camera.lng = 121.5;
        camera.zoom = 15;
        holder.moveToCameraPosition(camera);
        BaseMapViewHolder.CameraPosition back = holder.getCameraPosition();
        // zoom is compared with float 15, so the zoom must also round-trip exactly.
        assertTrue(back.lat == 31.2 && back.lng == 121.5 && back.zoom == 15);

        assertNull(holder.getGPSLocation());
        fix(39.9, 116.4);
        // The stub map reports its own location shifted to GCJ-02, which here is more than 100 m
        // off. getGPSLocation must convert it back to within 5 m.
        assertTrue(map.getMyLocation().distanceTo(gps(39.9, 116.4)) > 100);
        assertTrue(holder.getGPSLocation().distanceTo(gps(39.9, 116.4)) < 5);

        // Each row is {holder type, expected AMap type}.
        int[][] types = {{1, 1}, {4, 2}, {0, 2}};
        for (int[] type : types) {
            holder.setMapType(type[0]);
            assertEquals(type[1], map.getMapType());
        }
    }

    @Test
    public void markerClicksReachTheirListenersWithTheIndex() {
        build();
        // The -1 values show when a listener never fired.
        int[] clicked = {-1, -1};
        holder.setOnAroundPointMarkerClickListener((location, index) -> {
            clicked[0] = index;
            return true;
        });
        holder.setOnWayPointMarkerClickListener((location, index) -> {
            clicked[1] = index;
            return true;
        });
        holder.cameraMoveToGPSLocation(gps(39.9, 116.4));
        holder.setAroundPointGPSLocation(gps(39.9, 116.4));
        holder.setDrawnTrajectoryGPSLocations(Arrays.asList(gps(39.9001, 116.4), gps(39.9002, 116.4), gps(39.9003, 116.4)));
        // The around-point marker was added first (map index 0), and map index 3 is the third
        // waypoint, whose index must come back as 2.
        tapMarker(0);
        tapMarker(3);
        assertTrue(clicked[0] == 0 && clicked[1] == 2);
    }

    @Test
    public void onDestroyThenGetViewBuildsANewView() {
        View first = holder.getView();
        // getView() caches its view until onDestroy().
        assertSame(first, holder.getView());
        holder.onDestroy();
        assertNotSame(first, holder.getView());
    }

    private void build() {
        View view = holder.getView();
        // The layout gives the stub projection a size, so the camera target sits at 500,500.
        view.layout(0, 0, 1000, 1000);
        // The holder's view is a MyAMapView, which exposes the map.
        map = ((MyAMapView) view).getMap();
    }

    private static Location gps(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /** A GPS fix at this place, with the camera centred on it. */
    private void fix(double lat, double lng) {
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps(lat, lng));
        // The stub registers its listener on the main looper, so the looper is idled to deliver
        // the fix before returning.
        shadowOf(Looper.getMainLooper()).idle();
        holder.cameraMoveToGPSLocation(gps(lat, lng));
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The stub view claims the gesture on DOWN and treats UP as the tap. Both events use the
        // same point, so they form a tap and not a drag.
        holder.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        holder.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tapMarker(int index) {
        // The current camera is used for the projection, so the tap lands exactly on the marker,
        // within the stub's 24 px hit radius.
        Point point = map.getProjection().toScreenLocation(map.getMarkers().get(index).getPosition());
        tap(point.x, point.y);
    }
}
