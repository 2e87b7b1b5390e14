/*
 * Stand-in for the map SDK's AMap (its real map core is native/OpenGL and does not run under
 * Robolectric). Only the members the app calls: a camera (centre, zoom) over a Web Mercator
 * projection on the view's size, markers, polylines and one info window drawn plainly, taps turned
 * into the listeners, and a screenshot of the map.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	private static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition cameraPosition);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface onMapPrintScreenListener {
		void onMapPrint(Drawable drawable);
	}

	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private LatLng center = new LatLng(39.90923, 116.397428);
	private float zoom = 10;
	private int mapType = MAP_TYPE_NORMAL;
	private Marker infoWindowMarker;
	private View infoWindow;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;

	AMap(View view) {
		this.view = view;
	}

	View getView() {
		return view;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
		view.invalidate();
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(center, zoom);
	}

	public Projection getProjection() {
		return new Projection(center, zoom, width(), height());
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds == null) {
			center = update.target;
			zoom = update.zoom;
		} else {
			LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
			double x1 = Projection.worldX(sw.longitude), x2 = Projection.worldX(ne.longitude);
			double y1 = Projection.worldY(sw.latitude), y2 = Projection.worldY(ne.latitude);
			center = Projection.toLatLng((x1 + x2) / 2, (y1 + y2) / 2);
			double scale = Math.min((width() - 2 * update.padding) / Math.abs(x2 - x1),
					(height() - 2 * update.padding) / Math.abs(y2 - y1));
			zoom = (float) (Math.log(scale / Projection.TILE) / Math.log(2));
		}
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		view.invalidate();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(getCameraPosition());
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		view.invalidate();
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** The polylines on the map, oldest first. */
	public List<PolylineOptions> getPolylines() {
		return new ArrayList<PolylineOptions>(polylines);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		infoWindow = null;
		view.invalidate();
	}

	public void getMapPrintScreen(onMapPrintScreenListener listener) {
		Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
		drawMap(new Canvas(bitmap));
		listener.onMapPrint(new BitmapDrawable(view.getResources(), bitmap));
	}

	/** Shows the adapter's view for this marker above it; without a view nothing shows. */
	public void showInfoWindow(Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window != null) {
			window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
			infoWindowMarker = marker;
			infoWindow = window;
			view.invalidate();
		}
	}

	public void hideInfoWindow(Marker marker) {
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
			infoWindow = null;
			view.invalidate();
		}
	}

	public boolean isInfoWindowShown(Marker marker) {
		return infoWindowMarker == marker;
	}

	/** A tap at a view point: the info window, else the top marker under it, else the map. */
	void tap(int x, int y) {
		if (infoWindow != null && infoWindowRect().contains(x, y)) {
			if (infoWindowClickListener != null) {
				infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
			}
			return;
		}
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (markerRect(marker).contains(x, y)) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
		}
	}

	void draw(Canvas canvas) {
		drawMap(canvas);
		if (infoWindow != null) {
			Rect rect = infoWindowRect();
			canvas.save();
			canvas.translate(rect.left, rect.top);
			infoWindow.draw(canvas);
			canvas.restore();
		}
	}

	private void drawMap(Canvas canvas) {
		canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? Color.rgb(40, 60, 45) : Color.rgb(170, 210, 240));
		Projection projection = getProjection();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (PolylineOptions polyline : polylines) {
			paint.setColor(polyline.getColor());
			paint.setStrokeWidth(polyline.getWidth());
			List<LatLng> points = polyline.getPoints();
			for (int i = 0; i + 1 < points.size(); i++) {
				Point a = projection.toScreenLocation(points.get(i));
				Point b = projection.toScreenLocation(points.get(i + 1));
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}
		for (Marker marker : markers) {
			Rect rect = markerRect(marker);
			canvas.drawBitmap(marker.getOptions().getIcon().getBitmap(), rect.left, rect.top, null);
		}
	}

	private Rect markerRect(Marker marker) {
		MarkerOptions options = marker.getOptions();
		Bitmap icon = options.getIcon().getBitmap();
		Point p = getProjection().toScreenLocation(options.getPosition());
		int left = p.x - Math.round(options.getAnchorU() * icon.getWidth());
		int top = p.y - Math.round(options.getAnchorV() * icon.getHeight());
		return new Rect(left, top, left + icon.getWidth(), top + icon.getHeight());
	}

	private Rect infoWindowRect() {
		Rect marker = markerRect(infoWindowMarker);
		int left = marker.centerX() - infoWindow.getWidth() / 2;
		return new Rect(left, marker.top - infoWindow.getHeight(), left + infoWindow.getWidth(), marker.top);
	}

	private int width() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}
}
