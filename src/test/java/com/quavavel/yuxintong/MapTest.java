/*
 * Checks the AMap-based ship map. mapTab() logs in, builds ManyShipActivity and keeps its
 * controller for later lifecycle calls. waitForShips() stores the activity's map and map view in
 * static fields that tap(), marker() and FleetTest also use, and waits for the fleet's five
 * markers. Taps are sent as raw touch events on the map view, so marker and info-window hits go
 * through the map's own hit testing.
 */
package com.quavavel.yuxintong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;
import com.quavavel.yuxintong.activity.ManyShipActivity;
import com.quavavel.yuxintong.activity.OneShipActivity;
import com.quavavel.yuxintong.activity.OneShipDetailsActivity;
import com.quavavel.yuxintong.entity.ShipInfo;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

public class MapTest extends FleetTestCase {
	/**
	 * Static so FleetTest can reuse them; each waitForShips call overwrites them with the latest
	 * activity's map.
	 */
	static AMap map;
	static View mapView;

	/** Waits until the activity's map shows the fleet's five ships. */
	static void waitForShips(FragmentActivity activity) {
		SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(activity instanceof ManyShipActivity ? R.id.fragment_many_ship : R.id.fragment_track);
		map = fragment.getMap();
		mapView = fragment.getView();
		// Only the fleet map waits for markers. For other activities, the fields are just filled.
		if (activity instanceof ManyShipActivity) {
			waitFor(() -> map.getMapScreenMarkers().size() == 5);
		}
	}

	static Marker marker(int index) {
		return map.getMapScreenMarkers().get(index);
	}

	/** A tap on the map view, at the middle of the marker's icon (moved into view first) or at a point. */
	static void tap(Marker marker) {
		// Centring the marker at zoom 10 first keeps its projected point inside the view.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 10));
		Point p = map.getProjection().toScreenLocation(marker.getPosition());
		// The projected position is taken as the icon's bottom edge, so moving up half the icon
		// height reaches its middle.
		tap(p.x, p.y - marker.getOptions().getIcon().getBitmap().getHeight() / 2);
	}

	static void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a single tap.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private ActivityController<ManyShipActivity> controller;

	private ManyShipActivity mapTab() {
		logIn();
		// The controller is kept so the share test can pause and resume this same activity.
		controller = Robolectric.buildActivity(ManyShipActivity.class).setup();
		waitForShips(controller.get());
		return controller.get();
	}

	private static int centre(Marker marker) {
		Bitmap icon = marker.getOptions().getIcon().getBitmap();
		// The centre pixel carries the icon's fill colour, which is what the colour assertions
		// compare.
		return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
	}

	@Test
	public void markersAreColouredByAgeTintedAndTurned() {
		mapTab();
		assertEquals(Color.rgb(229, 57, 53), centre(marker(0)));
		assertEquals(Color.BLUE, centre(marker(1)));
		assertEquals(Color.rgb(120, 120, 120), centre(marker(2)));
		assertEquals(Color.rgb(67, 160, 71), centre(marker(4)));
		// the icons point up; ship 1 heads 90°, ship 3 has no heading and no speed
		assertEquals(0, Color.alpha(marker(0).getOptions().getIcon().getBitmap().getPixel(12, 3)));
		assertEquals(255, Color.alpha(marker(2).getOptions().getIcon().getBitmap().getPixel(12, 3)));
		assertEquals("浙岱渔01001", marker(0).getSnippet());
		assertEquals("老王的船", marker(1).getSnippet());
		// Marker 2's snippet shows its numeric id rather than a name.
		assertEquals("412001003", marker(2).getSnippet());
	}

	@Test
	public void markerTapShowsItsInfoWindowAndMapTapHidesIt() {
		ManyShipActivity activity = mapTab();
		tap(marker(3));
		assertTrue(marker(3).isInfoWindowShown());
		// The info window's content view sits in the activity's private view_window field, which
		// getField reads.
		TextView status = (TextView) ((View) getField(activity, "view_window"))
				.findViewById(R.id.textView_navStatus_many_ship_window);
		assertEquals("航行状态：捕捞作业", status.getText().toString());
		// A tap at (2, 2), near the view's corner, hits no marker, so the map treats it as a plain
		// map click that hides the window.
		tap(2, 2);
		assertFalse(marker(3).isInfoWindowShown());
	}

	@Test
	public void infoWindowTapOpensTheShipsDetails() {
		mapTab();
		tap(marker(1));
		Point p = map.getProjection().toScreenLocation(marker(1).getPosition());
		// Going a full icon height plus 5 pixels above the ship lands on the info window opened by
		// the previous tap.
		tap(p.x, p.y - marker(1).getOptions().getIcon().getBitmap().getHeight() - 5);
		Intent intent = nextStarted();
		assertEquals(OneShipDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The details screen receives the whole ShipInfo as a serializable extra; marker 1 is ship
		// 412001002.
		assertEquals(412001002L, ((ShipInfo) intent.getSerializableExtra("ShipInfo")).shipid);
	}

	@Test
	public void refreshButtonAndBroadcastReloadTheShips() {
		ManyShipActivity activity = mapTab();
		Marker before = marker(0);
		click(activity, R.id.button_base_btn);
		// Markers are rebuilt on reload, so a different object at index 0 shows the reload
		// finished. The count check keeps the test from reading while the markers are being
		// refilled.
		waitFor(() -> map.getMapScreenMarkers().size() == 5 && marker(0) != before);
		Marker second = marker(0);
		app.sendBroadcast(new Intent("com.quavavel.yuxintong.manyship").putExtra("action_type", "refresh"));
		waitFor(() -> map.getMapScreenMarkers().size() == 5 && marker(0) != second);
		assertNotSame(second, marker(0));
	}

	@Test
	public void mapTypeButtonToggles() {
		ManyShipActivity activity = mapTab();
		click(activity, R.id.button_chanageMap_many_ship);
		// Each click flips between the satellite and normal map types.
		assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
		click(activity, R.id.button_chanageMap_many_ship);
		assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
	}

	@Test
	public void shareSavesTheMapWithTheInfoWindowAndOffersIt() throws Exception {
		mapTab();
		tap(marker(0));
		Point p = map.getProjection().toScreenLocation(marker(0).getPosition());
		// Thirty pixels above the ship falls on the open info window, which opens the details
		// screen.
		tap(p.x, p.y - 30);
		OneShipDetailsActivity details = open(nextStarted());
		ListView rows = (ListView) details.findViewById(R.id.listView_one_ship_details);
		// Row 26 of the details list holds the share button.
		rows.getAdapter().getView(26, null, rows).findViewById(R.id.button_share_list_item_one_ship_detail).performClick();
		waitFor(details::isFinishing);
		// The screenshot is checked only after the map activity has been paused and resumed, as it
		// would be when the details screen closes.
		controller.pause().resume();
		File png = new File(Environment.getExternalStorageDirectory(), "quavavel/shareShip.png");
		byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
		Bitmap shot = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// The saved image is as wide as the map view, so on-screen coordinates such as p apply to
		// it directly.
		assertEquals(mapView.getWidth(), shot.getWidth());
		// the info window (white) stands above the ship
		assertEquals(Color.WHITE, shot.getPixel(p.x, p.y - 30));
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(png.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The share flag is expected to be cleared again once the chooser has been started.
		assertFalse(ManyShipActivity.isShareManyShip);
	}

	@Test
	public void fishAreasAreDrawnAtZoomSevenToEleven() {
		ManyShipActivity activity = mapTab();
		activity.showFishArea();
		// No areas are drawn at the starting zoom. Zoom 8 falls inside the seven to eleven range.
		assertEquals(0, map.getPolylines().size());
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30, 122), 8));
		activity.showFishArea();
		List<PolylineOptions> squares = map.getPolylines();
		// There is one polyline per entry of U.fish_areas. Corners 0 and 2 of the first square
		// differ by half a degree in both latitude and longitude.
		assertEquals(U.fish_areas.size(), squares.size());
		List<LatLng> corners = squares.get(0).getPoints();
		assertEquals(0.5, corners.get(0).latitude - corners.get(2).latitude, 1e-9);
		assertEquals(0.5, corners.get(2).longitude - corners.get(0).longitude, 1e-9);
	}

	@Test
	public void oneShipActivityShowsItsLayout() {
		Activity activity = Robolectric.setupActivity(OneShipActivity.class);
		// Only checks that the activity's layout, with the base header, is inflated.
		assertTrue(activity.findViewById(R.id.relativeLayout_head_base) != null);
	}

	/**
	 * getDeclaredField looks only at the object's own class, not its superclasses. Any reflection
	 * failure becomes an AssertionError, so the calling test fails.
	 */
	static Object getField(Object object, String name) {
		try {
			java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
