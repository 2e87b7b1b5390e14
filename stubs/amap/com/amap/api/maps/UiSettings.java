/*
 * Stand-in for the map SDK's UiSettings: it keeps the choices; the plain map view has no
 * controls or gestures beyond taps.
 */
package com.amap.api.maps;

public class UiSettings {
	private boolean zoomControls, zoomGestures, tiltGestures, rotateGestures, scrollGestures;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGestures = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}
}
