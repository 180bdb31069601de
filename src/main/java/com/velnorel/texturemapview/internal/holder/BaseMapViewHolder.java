package com.velnorel.texturemapview.internal.holder;

import android.location.Location;
import android.view.View;

import java.util.List;

/**
 * All Markers are converted to GPS coordinate system and provided to external
 */
public interface BaseMapViewHolder {

    /**
     * positionInUserList is the zero-based index in the drawn trajectory. For the around point it
     * is always 0.
     */
    interface OnMarkerClickListener {
        /**
         * onMarkerClick
         * @param location GPS Location
         * @param positionInUserList 0 Start with
         */
        boolean onMarkerClick(Location location, int positionInUserList);
    }

    /**
     * AMapViewHolder fills these with the map's camera target, without GPS conversion.
     */
    class CameraPosition {
        public double lat;
        public double lng;
        public float zoom;
    }

    /**
     * AMapViewHolder maps 1 to the normal map and every other value to 2.
     */
    void setMapType(int mapType);

    CameraPosition getCameraPosition();

    void moveToCameraPosition(CameraPosition cameraPosition);

    /**
     * 设置(添加) AR点，若已经存在，则覆盖之前的
     * @param location GPS Location
     */
    void setAroundPointGPSLocation(Location location);

    /**
     * 设置用户绘制的航道
     * @param locations GPS Location
     */
    void setDrawnTrajectoryGPSLocations(List<Location> locations);

    /**
     * AMapViewHolder creates the view once and returns the same instance until onDestroy.
     */
    View getView();

    void setOnClickListener(View.OnClickListener listener);

    /**
     * 摄像机移动到指定位置
     * @param location GPS Location
     */
    void cameraMoveToGPSLocation(Location location);

    /**
     * 返回当前 "定位蓝点" 的GPS坐标
     * @return GPS Location
     */
    Location getGPSLocation();

    /**
     * 更新无人机位置
     * @param location GPS Location
     */
    void updateDroneGPSLocation(Location location);

    /**
     * 更新返航位置
     * @param location GPS Location
     */
    void updateRTHLocation(Location location);

    /**
     * 设置航道绘制模式
     * @param isOpen true为开启，手指点击屏幕添加航道点,包括触摸拖拽后添加航道点
     * @param isUseTouch 若为ture为DrawMode, 则触屏时addMarker后不响应drag,即用户触屏时的点击将自动打一个航道点
     */
    void openDrawTrajectoryMode(boolean isOpen, boolean isUseTouch);

    /**
     *
     * @return GPS Locations, 若不存在则 Size为0
     */
    List<Location> getDrawnTrajectoryGPSLocations();

    void clearDrawTrajectory();

    /**
     * 设置AR点添加模式 (AR标志模式)
     * @param isOpen true为开启
     */
    void openAddAroundPointMode(boolean isOpen);

    /**
     * 设置可添加Marker的范围
     * @param radius 半径，单位为m
     */
    void setAddMarkerRangeLimit(int radius);

    /**
     *
     * @return GPS Location, 若不存在则为null
     */
    Location getAroundPointGPSLocation();

    void clearAroundPoint();

    /**
     * 设置航道点 Marker 的点击监听事件
     */
    void setOnWayPointMarkerClickListener(OnMarkerClickListener listener);

    /**
     * 设置AR点 Marker 的点击监听事件
     */
    void setOnAroundPointMarkerClickListener(OnMarkerClickListener listener);

    /**
     * After this call, getView builds a fresh view.
     */
    void onDestroy();
}
