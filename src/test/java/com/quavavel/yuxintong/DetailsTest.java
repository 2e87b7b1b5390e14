/*
 * Robolectric tests for the single-ship details screen and the track map opened from it, using
 * ships fetched through NetUtils after logging in. Helpers build the details activity for a ship
 * id, read cell text from its list adapter and click buttons in the last row; track goes further
 * and waits for the map to load. Assertions cover computed row values, the chat and back buttons,
 * position request toasts, and track markers, polylines, fitting and thinning at different zooms.
 */
package com.quavavel.yuxintong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Marker;
import com.quavavel.yuxintong.activity.MsgActivity;
import com.quavavel.yuxintong.activity.OneShipDetailsActivity;
import com.quavavel.yuxintong.activity.TrackActivity;
import com.quavavel.yuxintong.entity.ShipInfo;
import com.quavavel.yuxintong.entity.TrackInfo;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class DetailsTest extends FleetTestCase {
	private ListView rows;

	@SuppressWarnings("unchecked")
	private OneShipDetailsActivity details(String shipId) {
		logIn();
		// Index 1 of the getShipGroupAllShips result is the flat ShipInfo list. The ship is
		// matched by its shipid as text and passed to the activity under the "ShipInfo" extra.
		for (ShipInfo ship : (ArrayList<ShipInfo>) NetUtils.getShipGroupAllShips().get(1)) {
			if (String.valueOf(ship.shipid).equals(shipId)) {
				OneShipDetailsActivity activity = Robolectric.buildActivity(OneShipDetailsActivity.class,
						new Intent().putExtra("ShipInfo", ship)).setup().get();
				rows = (ListView) activity.findViewById(R.id.listView_one_ship_details);
				return activity;
			}
		}
		// Failing with the id names the ship that the server data lacks.
		throw new AssertionError(shipId);
	}

	private String row(int position, int id) {
		// Builds the row view straight from the adapter without a recycled view, so it reads what
		// the adapter would show at that position.
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
	}

	private String value(int position) {
		return row(position, R.id.textView_status_list_item_one_ship_detail);
	}

	private void button(int id) {
		// Row 26 is the last of the 27 rows, and it holds the position and track buttons.
		rows.getAdapter().getView(26, null, rows).findViewById(id).performClick();
	}

	@Test
	public void detailsShowTheComputedRows() {
		details("412001001");
		// The rows checked below are computed from the ship's fields, such as the fishing area,
		// the coordinates in degrees and minutes, and values in knots and degrees.
		assertEquals(27, rows.getAdapter().getCount());
		assertEquals("渔区", row(2, R.id.textView_name_list_item_one_ship_detail));
		// The expected area is read from the loaded U.fish_areas list, so the test follows the
		// resource file.
		assertEquals(U.fish_areas.get(14 * 11 + 4).getId(), value(2));
		assertEquals("捕捞", value(3));
		assertEquals("北斗(100001)", value(4));
		assertEquals("36米", value(13));
		assertEquals("122°30.000'E", value(16));
		assertEquals("30°15.000'N", value(17));
		assertEquals("捕捞作业", value(18));
		assertEquals("10节", value(19));
		assertEquals("90度", value(20));
		assertEquals("88度", value(21));
	}

	@Test
	public void unknownValuesAndOtherTypes() {
		details("412001003");
		assertEquals("娱乐船", value(3));
		assertEquals("海事卫星(100003)", value(4));
		assertEquals("锚泊", value(18));
		// For this ship row 19 is empty and row 20 shows the unknown text, unlike the first ship's
		// knots and degrees.
		assertEquals("", value(19));
		assertEquals("未知", value(20));
		details("412001002");
		assertEquals("拖轮", value(3));
		assertEquals("AIS(412001002)", value(4));
		// Terminal type 0 maps to an empty string.
		assertEquals("", new OneShipDetailsActivity().getterminaltype(0));
	}

	@Test
	public void headerButtonsCloseAndOpenTheChat() {
		OneShipDetailsActivity activity = details("412001001");
		// The list must be mutable, because the chat button removes the shown ship's id from it.
		U.list_new_msg_ids = new ArrayList<String>(List.of("412001002", "412001001"));
		click(activity, R.id.button_base_btn);
		Intent intent = nextStarted();
		assertEquals(MsgActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("浙岱渔01001", intent.getStringExtra("shipName"));
		// Only the id of the ship being viewed is removed; the other unread id stays.
		assertEquals(List.of("412001002"), U.list_new_msg_ids);
		click(activity, R.id.button_base_back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void positionRequestNeedsASatelliteTerminal() {
		details("412001001");
		button(R.id.button_position_list_item_one_ship_detail);
		// The toast arrives later, so the test polls for it.
		waitFor(() -> lastToast() != null);
		assertTrue(lastToast().startsWith("请求已发出"));
		details("412001004");
		button(R.id.button_position_list_item_one_ship_detail);
		waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("该船没有卫星设备不能调船位"));
	}

	private TrackActivity track(String shipId) throws Exception {
		details(shipId);
		button(R.id.button_track_list_item_one_ship_detail);
		// Waits until the details screen has started the track activity, then opens that Intent
		// and waits through MapTest.waitForShips.
		waitFor(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
		TrackActivity track = open(nextStarted());
		MapTest.waitForShips(track);
		return track;
	}

	@Test
	public void trackShowsTheLastDaysPointsFitted() throws Exception {
		TrackActivity track = track("412001001");
		AMap map = MapTest.map;
		waitFor(() -> map.getMapScreenMarkers().size() > 1);
		List<Marker> markers = map.getMapScreenMarkers();
		// There is one polyline per pair of neighbouring markers, so n markers give n - 1 lines.
		assertEquals(markers.size() - 1, map.getPolylines().size());
		assertEquals(android.graphics.Color.BLUE, map.getPolylines().get(0).getColor());
		for (Marker marker : markers) {
			assertTrue(onScreen(marker));
		}
		// 8 points lie in the last 24 hours; the thinned track keeps the first and the last
		assertEquals(29.9, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(30.25, markers.get(markers.size() - 1).getPosition().latitude, 1e-9);
		// Tapping the first marker fills view_window, read by reflection through MapTest.getField,
		// with that point's speed.
		MapTest.tap(markers.get(0));
		TextView speed = (TextView) ((android.view.View) MapTest.getField(track, "view_window"))
				.findViewById(R.id.textView_speed_track_window_view);
		assertEquals("船速：10节", speed.getText().toString());
		click(track, R.id.button_chanageMap_track);
		assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
		click(track, R.id.button_base_btn);
		// The refresh button shows the progress bar; once the bar hides, the track is redrawn with
		// the same markers-to-lines relation.
		assertTrue(shown(track.findViewById(R.id.progressBar_base)));
		waitFor(() -> !shown(track.findViewById(R.id.progressBar_base)));
		assertEquals(map.getMapScreenMarkers().size() - 1, map.getPolylines().size());
	}

	@Test
	public void trackFitTakesInPointsBeyondItsEnds() throws Exception {
		track("412001002");
		AMap map = MapTest.map;
		// Three points are expected, and the middle marker must lie within the map view after
		// fitting.
		waitFor(() -> map.getMapScreenMarkers().size() == 3);
		assertTrue(onScreen(map.getMapScreenMarkers().get(1)));
	}

	private static boolean onScreen(Marker marker) {
		Point p = MapTest.map.getProjection().toScreenLocation(marker.getPosition());
		// Converts the marker's position to screen pixels and checks them against the map view's
		// width and height, edges included.
		return p.x >= 0 && p.x <= MapTest.mapView.getWidth() && p.y >= 0 && p.y <= MapTest.mapView.getHeight();
	}

	@Test
	public void zoomingRedrawsAThinnerOrFullerTrack() throws Exception {
		TrackActivity track = track("412001001");
		AMap map = MapTest.map;
		waitFor(() -> map.getMapScreenMarkers().size() > 1);
		// At zoom 5 fewer markers remain than the 8 shown at zoom 14, where every point of the
		// last day is drawn.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 5));
		int far = map.getMapScreenMarkers().size();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 14));
		assertEquals(8, map.getMapScreenMarkers().size());
		assertTrue(far < 8);
		List<TrackInfo> two = new ArrayList<TrackInfo>(((List<TrackInfo>) MapTest.getField(track, "TrackinfoList")).subList(0, 2));
		// vacuateData returns the very same list for two points, checked by identity rather than
		// equality.
		assertTrue(two == track.vacuateData(two));
	}

	@Test
	public void shipWithoutPointsSaysSo() throws Exception {
		TrackActivity track = track("412001004");
		waitFor(() -> "此船没有轨迹点".equals(lastToast()));
		// A ship without points shows a toast and puts no marker on the map.
		assertEquals(0, MapTest.map.getMapScreenMarkers().size());
	}
}
