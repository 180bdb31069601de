/*
 * Shows and edits overlays on an AMap view and returns every placed point to callers as a GPS
 * Location: a bearing-rotated drone marker, a return point with an optional line to it, a numbered
 * chain of waypoint markers joined by segments, and one around-point marker. getView builds the
 * map lazily and calls onMapReady, which installs listeners and replays the map type, camera move,
 * drone marker and return marker requested earlier; other map calls made before then are ignored.
 * The two editing modes share the map click listener and the view touch listener. Positions are
 * converted between coordinate systems by toAMapLatLng and toGPSLocation.
 */
package com.velnorel.texturemapview.internal.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.velnorel.texturemapview.R;
import com.velnorel.texturemapview.internal.MapUtil;
import com.velnorel.texturemapview.internal.MyAMapView;
import com.velnorel.texturemapview.internal.UtilLatLng;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AMapViewHolder implements BaseMapViewHolder {
    /**
     * The view handed to onClickListener on every map click, in every mode, rather than the map
     * view itself.
     */
    private final View parent;
    Context context;
    /**
     * Null until getView first runs onMapReady; most public methods test it to decide whether to
     * act, queue the request or drop it.
     */
    AMap aMap;

    private CoordinateConverter converter;              // Amap & GPS coordinate converter
    private MarkerOptions shouldAddDroneMarkerOption;   // Save user action when amap is not ready
    private MarkerOptions shouldAddRTHMarkerOption;     // Save user action when amap is not ready
    private Location shouldMoveToLocation;              // Save user action when amap is not ready

    private View.OnClickListener onClickListener;
    private Marker droneMarker;
    private Marker rthMarker;
    private Polyline rthPolyline;
    private MyAMapView mapView;
    /**
     * Width and colour are shared by the route segments and the return line, so both are drawn
     * alike.
     */
    private final float LINE_WIDTH = 10;
    private final int LINE_COLOR = 0xB200FF7F;
    /**
     * Set from the connect_to_drone extra in updateRTHLocation; when false, the return line keeps
     * its Polyline but is given no points.
     */
    private boolean isRTHConnectToDrone = true;
    private BaseMapViewHolder.OnMarkerClickListener onWayPointMarkerClickListener;              // WayPoint Marker listener
    private BaseMapViewHolder.OnMarkerClickListener onAroundPointMarkerClickListener;           // AR Marker listener
    private boolean isOpenAddAroundPointMode;                                                   // remember if user open AddAroundPointMode
    private boolean isOpenDrawTrajectory;                                                       // remember if user open DrawTrajectory
    private boolean isDrawTrajectoryTouchAddPoint;                                              // remember if user use touch event to drawTrajectory Points

    /**
     * The route in drawing order: each marker is paired with the GPS location derived from its map
     * position, and a marker's index here is its label minus one and the position passed to the
     * waypoint click listener.
     */
    List<AbstractMap.SimpleEntry<Marker, Location>> waypointMarkerEntryList = new ArrayList<>();
    /**
     * A (null, null) entry means there is no around point, so getAroundPointGPSLocation then
     * returns null and clearAroundPoint has nothing to destroy.
     */
    private AbstractMap.SimpleEntry<Marker, Location> aroundPointMarkerEntry = new AbstractMap.SimpleEntry<>(null, null);

    private Circle rangeCircle;                                 // Map draw a circle to show range
    /**
     * Distance in metres, as AMapUtils.calculateLineDistance measures it, from the current
     * location point within which taps may place markers; onMapReady also uses it as the circle
     * radius.
     */
    private int addMarkerRangeLimit = 50;                       // means :Users are only allowed to add markers around the circle's radius(50) range
    /**
     * Holds route segments only, one per consecutive waypoint pair; the return line is kept in
     * rthPolyline, so clearing the route leaves it alone.
     */
    private final List<Polyline> polylineList = new ArrayList<>();

    public AMapViewHolder(Context context, View parent){
        this.parent = parent;
        this.context = context;
        this.converter = new CoordinateConverter(context);
    }

    @Override
    public View getView() {
        // The map view is created once and reused; after onDestroy the field is null, so the next
        // call builds a fresh map.
        if (mapView != null) {
            return mapView;
        }
        mapView = new MyAMapView(context);
        // onCreate has to run before getMap; a null Bundle means no saved state is restored.
        mapView.onCreate(null);

        // Set-up runs at once on the returned map rather than in a callback, so aMap is usable as
        // soon as getView returns.
        onMapReady(mapView.getMap());
        return mapView;
    }

    /**
     * Holds the requested type until onMapReady applies it; it starts as the normal map.
     */
    private int shouldSetMapType = 1;
    @Override
    public void setMapType(int mapType) {
        // 1: normal map, anything else: satellite map
        if (1 != mapType) {
            // Any other value collapses to 2; for example, 0 and 3 both become 2.
            mapType = 2;
        }
        if (aMap == null) {
            shouldSetMapType = mapType;
            return;
        }
        aMap.setMapType(mapType);
    }

    @Override
    public CameraPosition getCameraPosition() {
        // Returns null before the map exists. The values are in the map's own coordinates, which
        // is what moveToCameraPosition expects, so a saved position round-trips without
        // conversion.
        if (aMap == null) {
            return null;
        }
        CameraPosition cameraPosition = new CameraPosition();
        cameraPosition.lat = aMap.getCameraPosition().target.latitude;
        cameraPosition.lng = aMap.getCameraPosition().target.longitude;
        cameraPosition.zoom = aMap.getCameraPosition().zoom;
        return cameraPosition;
    }

    @Override
    public void moveToCameraPosition(CameraPosition cameraPosition) {
        if (aMap == null) {
            return;
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cameraPosition.lat
                        , cameraPosition.lng)
                , cameraPosition.zoom));
    }

    @Override
    public void setAroundPointGPSLocation(Location location) {
        // Unlike the drone and return markers, this request is not queued when there is no map
        // yet.
        if (aMap == null) {
            return;
        }
        // Only one around point exists at a time, so the old marker is destroyed first.
        clearAroundPoint();
        // to addMarker
        LatLng aMapLatLng = toAMapLatLng(location);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(aMapLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_surround_point));
        Marker marker = aMap.addMarker(markerOptions);
        // The caller's own GPS location is stored here, not a value converted back from the map
        // position as in the tap path.
        aroundPointMarkerEntry = new AbstractMap.SimpleEntry<>(marker, location);
    }

    @Override
    public void setDrawnTrajectoryGPSLocations(List<Location> locations) {
        if (aMap == null) {
            return;
        }
        // Replaces any existing route, and an empty list just leaves it cleared. Neither the range
        // limit nor the 32-marker cap applies to this path.
        clearDrawTrajectory();
        if (locations.size() < 1) {
            return;
        }
        addWayPointMarker(toAMapLatLng(locations.get(0)));
        for (int i = 1; i < locations.size(); i++) {
            // The previous marker's map position is read before the next marker is added, so each
            // segment joins neighbours; three locations give three markers and two segments.
            LatLng lastLatLng = waypointMarkerEntryList.get(waypointMarkerEntryList.size() - 1).getKey().getPosition();
            addWayPointMarker(toAMapLatLng(locations.get(i)));
            addPolyLine(toAMapLatLng(locations.get(i)), lastLatLng);
        }
    }

    /**
     * Each segment is its own Polyline, kept in polylineList so that clearDrawTrajectory can
     * remove it.
     */
    private void addPolyLine(LatLng latLng, LatLng lastLatLng) {
        PolylineOptions options =new PolylineOptions()
                .width(LINE_WIDTH)
                .color(LINE_COLOR)
                .add(latLng, lastLatLng);
        polylineList.add(aMap.addPolyline(options));
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public void cameraMoveToGPSLocation(Location location) {
        if (aMap == null) {
            // Only the latest request is kept, and onMapReady replays it.
            shouldMoveToLocation = location;
            return;
        }

        aMap.moveCamera(CameraUpdateFactory.newLatLng(toAMapLatLng(location)));
    }

    @Override
    public Location getGPSLocation() {
        if (aMap == null) {
            return null;
        }

        // The location point's position is converted to GPS. Accuracy, time and elapsed-realtime
        // are copied, while other fields such as bearing are not. Returns null when there is no
        // fix yet.
        Location myLocation = aMap.getMyLocation();
        if (myLocation == null) {
            return null;
        }

        Location gpsLocation = toGPSLocation(new LatLng(
                        myLocation.getLatitude(),
                        myLocation.getLongitude()));
        gpsLocation.setAccuracy(myLocation.getAccuracy());
        gpsLocation.setTime(myLocation.getTime());
        gpsLocation.setElapsedRealtimeNanos(myLocation.getElapsedRealtimeNanos());
        return gpsLocation;
    }

    @Override
    public void updateDroneGPSLocation(Location location) {
        // Location bearings run clockwise from north, and subtracting from 360 reverses that
        // direction: a bearing of 90 gives 270, and a bearing of 0 gives 360.
        float rotate = 360 - location.getBearing();
        if (aMap == null) {
            // Before the map exists, only the newest options are kept; onMapReady adds the marker
            // from them.
            shouldAddDroneMarkerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_drone))
                    .position(toAMapLatLng(location))
                    .rotateAngle(rotate);
            return;
        }
        if (droneMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_drone))
                    .position(toAMapLatLng(location))
                    .rotateAngle(rotate);
            droneMarker = aMap.addMarker(markerOptions);
            // Centres the icon on its position so that rotation turns it in place.
            droneMarker.setAnchor(0.5f, 0.5f);
        }

        droneMarker.setPosition(toAMapLatLng(location));
        droneMarker.setRotateAngle(rotate);
        if (rthMarker == null || droneMarker == null) {
            return;
        }
        LatLng rthLatLng = rthMarker.getPosition();
        LatLng droneLatLng = droneMarker.getPosition();
        if (rthLatLng != null && droneLatLng != null) {
            // The return line is created once, when both markers exist, and then reused; only its
            // points change after that.
            if (rthPolyline == null) {
                PolylineOptions polylineOptions = new PolylineOptions()
                        .width(LINE_WIDTH)
                        .color(LINE_COLOR);

                rthPolyline = aMap.addPolyline(polylineOptions);
            }
            List<LatLng> pointList = new ArrayList<>();
            if (isRTHConnectToDrone) {
                pointList.add(rthLatLng);
                pointList.add(droneLatLng);
            }
            // An empty list hides the line when the return point is not connected, without
            // removing the Polyline.
            rthPolyline.setPoints(pointList);
        }
    }

    @Override
    public void updateRTHLocation(Location location) {
        // A null location hides the marker rather than removing it and empties the line, so a
        // later non-null call shows the same marker again. This branch works even before the map
        // exists.
        if (location == null) {
            if (rthMarker != null) {
                rthMarker.setAlpha(0);
            }
            if (rthPolyline != null) {
                rthPolyline.setPoints(new ArrayList<>());
            }
            return;
        } else {
            if (rthMarker != null) {
                rthMarker.setAlpha(1);
            }
        }
        // location's Bundle tells whether the RTH point is connected to the drone
        Bundle extras = location.getExtras();
        // Without extras, the previous connect flag stays in effect.
        if (extras != null) {
            isRTHConnectToDrone = extras.getBoolean("connect_to_drone", true);
        }
        if (aMap == null) {
            // Queued like the drone marker; onMapReady adds it once the map exists.
            shouldAddRTHMarkerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_flyback_point))
                    .position(toAMapLatLng(location));
            return;
        }
        if (rthMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_flyback_point))
                    .position(toAMapLatLng(location));
            rthMarker = aMap.addMarker(markerOptions);
        }
        rthMarker.setPosition(toAMapLatLng(location));
        // The line is drawn here only if the drone marker already exists; otherwise
        // updateDroneGPSLocation draws it later.
        if (rthMarker == null || droneMarker == null) {
            return;
        }
        LatLng rthLatLng = rthMarker.getPosition();
        LatLng droneLatLng = droneMarker.getPosition();
        if (rthLatLng != null && droneLatLng != null) {
            if (rthPolyline == null) {
                PolylineOptions polylineOptions = new PolylineOptions()
                        .width(LINE_WIDTH)
                        .color(LINE_COLOR);

                rthPolyline = aMap.addPolyline(polylineOptions);
            }
            List<LatLng> pointList = new ArrayList<>();
            if (isRTHConnectToDrone) {
                pointList.add(rthLatLng);
                pointList.add(droneLatLng);
            }
            rthPolyline.setPoints(pointList);
        }
    }

    @Override
    public void openDrawTrajectoryMode(boolean isOpen, boolean isUseTouch) {
        // The flags are stored even without a map, so onMapReady can apply them.
        isOpenDrawTrajectory = isOpen;
        isDrawTrajectoryTouchAddPoint = isUseTouch;
        if (aMap != null) {
            toggleDrawTrajectory();
        }
    }

    /**
     * 开启或关闭 DrawTrajectory模式
     */
    private void toggleDrawTrajectory() {
        // Both listeners are reset first, which drops any handler left by around-point mode. The
        // plain click forwarder installed here stays active in touch mode and when the mode is
        // closed.
        mapView.setOnTouchListener(null);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (onClickListener != null) {
                    onClickListener.onClick(parent);
                }
            }
        });

        if (isOpenDrawTrajectory) {
            if (rangeCircle != null) {
                rangeCircle.setVisible(true);
            }
            if (isDrawTrajectoryTouchAddPoint) {
                // onTouch receives every down, move and up event, so dragging a finger lays points
                // along its path, spaced by the 15 m check below.
                mapView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Screen pixels are turned into a map position before any distance is
                        // measured.
                        LatLng latLng = aMap.getProjection().fromScreenLocation(new Point((int) motionEvent.getX(), (int)motionEvent.getY()));
                        Location location = aMap.getMyLocation();
                        if (location == null) {
                            // Returning false hands the event back to the map, so with no location
                            // fix, or outside the range, the map still pans and zooms.
                            return false;
                        }
                        double distance = AMapUtils.calculateLineDistance(latLng, new LatLng(location.getLatitude(),location.getLongitude()));
                        if (distance > addMarkerRangeLimit) {
                            return false;
                        }
                        if (waypointMarkerEntryList.size() == 0) {
                            addWayPointMarker(latLng);
                            return true;
                        }
                        float distanceToLastMarker = AMapUtils.calculateLineDistance(latLng, waypointMarkerEntryList.get(waypointMarkerEntryList.size() - 1).getKey().getPosition());
                        // Points closer than 15 m to the last marker are consumed without adding
                        // anything, so a slow drag adds no point until the finger is 15 m away.
                        if (distanceToLastMarker < 15) {
                            return true;
                        }
                        // Like click mode, touch input stops at 32 markers.
                        if (waypointMarkerEntryList.size() < 32) {
                            LatLng lastLatLng = waypointMarkerEntryList.get(waypointMarkerEntryList.size() - 1).getKey().getPosition();
                            addWayPointMarker(latLng);
                            addPolyLine(latLng, lastLatLng);
                            return true;
                        }
                        // The event is consumed even at the cap, so the map does not move while
                        // drawing.
                        return true;
                    }
                });
                return;
            }
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (onClickListener != null) {
                        onClickListener.onClick(parent);
                    }
                    // The click is forwarded before the range check, so callers see every tap even
                    // when no marker is added.
                    Location location = aMap.getMyLocation();
                    if (location == null) {
                        return;
                    }
                    double distance = AMapUtils.calculateLineDistance(latLng, new LatLng(location.getLatitude(), location.getLongitude()));
                    if (distance > addMarkerRangeLimit) {
                        return;
                    }
                    if (waypointMarkerEntryList.size() == 0) {
                        addWayPointMarker(latLng);
                        return;
                    }
                    LatLng lastLatLng = waypointMarkerEntryList.get(waypointMarkerEntryList.size() - 1).getKey().getPosition();
                    // With 31 markers a tap adds the 32nd; from 32 on, taps are ignored.
                    if (waypointMarkerEntryList.size() >= 32) {
                        return;
                    }
                    addWayPointMarker(latLng);
                    addPolyLine(latLng, lastLatLng);
                }
            });
        } else {
            if (rangeCircle != null) {
                rangeCircle.setVisible(false);
            }
            // Closing the mode discards the route drawn so far.
            clearDrawTrajectory();
        }
    }

    private void addWayPointMarker(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
        .icon(BitmapDescriptorFactory.fromBitmap(WayPointMarkerTools.getIcon(context, waypointMarkerEntryList.size() + 1)));
        Marker marker = aMap.addMarker(markerOptions);
        // The stored location is converted back from the map position, so
        // getDrawnTrajectoryGPSLocations yields GPS coordinates.
        Location gpsLocation = toGPSLocation(latLng);
        AbstractMap.SimpleEntry<Marker, Location> entry = new AbstractMap.SimpleEntry<>(marker, gpsLocation);
        waypointMarkerEntryList.add(entry);
    }

    @Override
    public List<Location> getDrawnTrajectoryGPSLocations() {
        // Builds a new list on each call; it is empty when no route exists.
        List<Location> locationList = new ArrayList<>();
        for (AbstractMap.SimpleEntry<Marker, Location> entry : waypointMarkerEntryList) {
            locationList.add(entry.getValue());
        }
        return locationList;
    }

    @Override
    public void clearDrawTrajectory() {
        // Markers and segments are removed from the map before the lists are cleared, because
        // afterwards no references to them remain.
        for (AbstractMap.SimpleEntry<Marker, Location> entry : waypointMarkerEntryList) {
            if (entry.getKey() != null) {
                entry.getKey().destroy();
            }
        }
        for (Polyline polyline : polylineList) {
            polyline.remove();
        }
        polylineList.clear();
        waypointMarkerEntryList.clear();
    }

    @Override
    public void openAddAroundPointMode(boolean isOpen) {
        // Stored for onMapReady when there is no map yet. Because each toggle installs its own
        // listeners, the mode toggled last decides how taps behave.
        isOpenAddAroundPointMode = isOpen;
        if (aMap != null) {
            toggleAddAroundPointMode();
        }
    }

    /**
     * 开启或关闭 openAddAroundPointMode
     */
    private void toggleAddAroundPointMode() {
        // Resetting first stops trajectory mode's touch handler from adding points while this mode
        // is active.
        mapView.setOnTouchListener(null);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (onClickListener != null) {
                    onClickListener.onClick(parent);
                }
            }
        });

        if (isOpenAddAroundPointMode) {
            if (rangeCircle != null) {
                rangeCircle.setVisible(true);
            }
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (onClickListener != null) {
                        onClickListener.onClick(parent);
                    }
                    Location location = aMap.getMyLocation();
                    if (location == null) {
                        return;
                    }
                    double distance = AMapUtils.calculateLineDistance(latLng, new LatLng(location.getLatitude(),location.getLongitude()));
                    if (distance > addMarkerRangeLimit) {
                        return;
                    }
                    // Each accepted tap moves the single around point: the old marker is destroyed
                    // before the new one is added.
                    clearAroundPoint();
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_surround_point));
                    Marker marker = aMap.addMarker(markerOptions);
                    Location gpsLocation = toGPSLocation(latLng);
                    aroundPointMarkerEntry = new AbstractMap.SimpleEntry<>(marker, gpsLocation);
                }
            });
        } else {
            if (rangeCircle != null) {
                rangeCircle.setVisible(false);
            }
            // Closing the mode removes the around point as well.
            clearAroundPoint();
        }
    }

    @Override
    public Location getAroundPointGPSLocation() {
        return aroundPointMarkerEntry.getValue();
    }

    @Override
    public void clearAroundPoint() {
        if (aroundPointMarkerEntry.getKey() != null) {
            aroundPointMarkerEntry.getKey().destroy();
        }
        aroundPointMarkerEntry = new AbstractMap.SimpleEntry<>(null, null);
    }

    @Override
    public void setOnWayPointMarkerClickListener(BaseMapViewHolder.OnMarkerClickListener listener) {
        onWayPointMarkerClickListener = listener;
    }

    @Override
    public void setOnAroundPointMarkerClickListener(BaseMapViewHolder.OnMarkerClickListener listener) {
        onAroundPointMarkerClickListener = listener;
    }

    public void onMapReady(AMap aMap) {
        this.aMap = aMap;
        // The circle follows the location point through the listener below, and it is shown or
        // hidden as the modes open and close.
        rangeCircle = aMap.addCircle(new CircleOptions()
                .radius(addMarkerRangeLimit)
                .strokeColor(Color.BLUE)
                .fillColor(Color.argb(50, 1, 1, 1))
                .strokeWidth(2));
        // Zoom 20 is set before the queued camera move, which changes only the target and keeps
        // this zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
        aMap.setMapType(shouldSetMapType);

        // 显示当前定位点
        aMap.setMyLocationEnabled(true);
        // 设置是否显示缩放控件
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 更新circle中心点
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (rangeCircle != null) {
                    rangeCircle.setCenter(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            }
        });

        // 设置点击 Marker 的监听事件
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 点击AR标志物
                if (onAroundPointMarkerClickListener != null
                        && Objects.equals(aroundPointMarkerEntry.getKey(), marker)) {
                    onAroundPointMarkerClickListener.onMarkerClick(aroundPointMarkerEntry.getValue(), 0);
                    return true;
                }
                if (onWayPointMarkerClickListener != null) {
                    int i = 0;
                    for (AbstractMap.SimpleEntry<Marker, Location> entry : waypointMarkerEntryList) {
                        if (Objects.equals(marker, entry.getKey())) {
                            // i counts from 0, so the reported index matches the marker's label
                            // minus one.
                            onWayPointMarkerClickListener.onMarkerClick(entry.getValue(), i);
                            break;
                        }
                        i++;
                    }
                    // Once a waypoint listener is set, every marker click not handled above is
                    // consumed, matched or not; with no listener, returning false leaves the map's
                    // default handling in place.
                    return true;
                }
                return false;
            }
        });

        // execute user action
        if (shouldMoveToLocation != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(toAMapLatLng(shouldMoveToLocation)));
        }
        if (shouldAddDroneMarkerOption != null) {
            // The queued options carry the last position and rotation, and later updates move this
            // marker.
            droneMarker = aMap.addMarker(shouldAddDroneMarkerOption);
            droneMarker.setAnchor(0.5f, 0.5f);
        }
        if (shouldAddRTHMarkerOption != null) {
            rthMarker = aMap.addMarker(shouldAddRTHMarkerOption);
        }
        // Each toggle resets the listeners of the other, so only the open mode's toggle runs.
        if (isOpenAddAroundPointMode) {
            toggleAddAroundPointMode();
        } else {
            toggleDrawTrajectory();
        }
    }

    private LatLng toAMapLatLng(Location location) {
        // The shared converter is reconfigured on every call, so from, coord and convert must stay
        // together and in this order for each conversion.
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
        return converter.convert();
    }

    private Location toGPSLocation(LatLng latLng) {
        // MapUtil.gcj_To_Gps84 is applied only where CoordinateConverter.isAMapDataAvailable
        // accepts the point; elsewhere the map position is copied unchanged.
        UtilLatLng utilLatLng = MapUtil.gcj_To_Gps84(latLng.latitude, latLng.longitude);
        Location location = new Location("");
        if (CoordinateConverter.isAMapDataAvailable(latLng.latitude, latLng.longitude)) {
            location.setLatitude(utilLatLng.getWgLat());
            location.setLongitude(utilLatLng.getWgLon());
        } else {
            location.setLatitude(latLng.latitude);
            location.setLongitude(latLng.longitude);
        }
        return location;
    }

    @Override
    public void onDestroy() {
        // Only the map view is released here; the next getView call builds a new one and runs
        // onMapReady again.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    @Override
    public void setAddMarkerRangeLimit(int addMarkerRangeLimit) {
        // The listeners read this field on each tap, so later range checks use the new value at
        // once.
        this.addMarkerRangeLimit = addMarkerRangeLimit;
    }
}
