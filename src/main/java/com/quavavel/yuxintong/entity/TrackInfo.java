/*
 * Holds one track point's fields as strings. Its LatLng stays null until setGaoDeLatLng builds one
 * from two doubles, because nothing converts lat and lon to it on its own.
 */
package com.quavavel.yuxintong.entity;

import com.amap.api.maps.model.LatLng;

public class TrackInfo {

	public String lat;// 纬度
	public String lon;// 经度
	public String status;// 航迹点状态
	public String speedrote;// 航迹速度变化率
	public String headdir;// 航迹首向
	public String speedgroup;// 航迹速度分组
	public String coursegroup;// 航迹航向分组
	public String time;// 时间
	public LatLng latLng;
	
	public LatLng getGaoDeLatLng() {

		return latLng;

	}

	public void setGaoDeLatLng(double latitude, double longitude) {

		latLng = new LatLng(latitude, longitude);

	}

}
