/*
 * Stand-in for the map SDK's Projection: Web Mercator between LatLng and view pixels, for one
 * camera (centre, zoom) and view size.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
	/** The world's width in pixels at zoom 0. */
	static final double TILE = 256;
	private final double centerX, centerY, scale;
	private final int width, height;

	Projection(LatLng center, float zoom, int width, int height) {
		this.centerX = worldX(center.longitude);
		this.centerY = worldY(center.latitude);
		this.scale = TILE * Math.pow(2, zoom);
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round((worldX(latLng.longitude) - centerX) * scale + width / 2.0),
				(int) Math.round((worldY(latLng.latitude) - centerY) * scale + height / 2.0));
	}

	public LatLng fromScreenLocation(Point point) {
		return toLatLng(centerX + (point.x - width / 2.0) / scale, centerY + (point.y - height / 2.0) / scale);
	}

	/** Longitude as a fraction of the world's width, from 180°W. */
	static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude as a fraction of the world's height, from the top. */
	static double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static LatLng toLatLng(double x, double y) {
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}
}
