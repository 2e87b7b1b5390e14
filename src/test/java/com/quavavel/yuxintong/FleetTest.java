/*
 * Drives the fleet screen against the local server. Each test logs in, starts MyFleetActivity
 * through fleet(), and waits until the shared U.isMyFleetEnd flag turns true. It then builds rows
 * straight from the expandable list's adapter, and name() and badge() read a row's ship name and
 * new-message image. With these, the tests check group order, badges, the clicks that start other
 * activities, and the two broadcast actions the screen answers.
 */
package com.quavavel.yuxintong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavavel.yuxintong.activity.ManyShipActivity;
import com.quavavel.yuxintong.activity.MsgActivity;
import com.quavavel.yuxintong.activity.MyFleetActivity;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FleetTest extends FleetTestCase {
	private ExpandableListView list;

	/**
	 * Must run before ship(), because it fills the list field that ship() reads. logIn() comes
	 * first so that U holds a session when the activity starts loading.
	 */
	private MyFleetActivity fleet() {
		logIn();
		MyFleetActivity fleet = Robolectric.setupActivity(MyFleetActivity.class);
		waitFor(() -> U.isMyFleetEnd);
		list = (ExpandableListView) fleet.findViewById(R.id.expandableListView_my_fleet);
		return fleet;
	}

	private View ship(int group, int child) {
		// Asks the adapter for a child view instead of looking for an on-screen row, so any
		// group's ships can be read. Passing null as convertView offers the adapter no recycled
		// view.
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.textView_list_item_my_fleet_child)).getText().toString();
	}

	private static boolean badge(View row) {
		// True only when the new-message image is VISIBLE; GONE and INVISIBLE both count as no
		// badge.
		return shown(row.findViewById(R.id.imageView_message_list_item_my_fleet_child));
	}

	@Test
	public void groupsShowSortedShipsWithNewMessageBadges() {
		fleet();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("岱山船队", adapter.getGroup(0));
		assertTrue(list.isGroupExpanded(0));
		assertEquals("沪渔3号", name(ship(0, 0)));
		assertEquals("浙岱渔01001", name(ship(0, 1)));
		assertEquals("浙岱渔02002", name(ship(0, 2)));
		// Within the first group, only the second ship, 浙岱渔01001, is expected to carry a badge.
		assertFalse(badge(ship(0, 0)));
		assertTrue(badge(ship(0, 1)));
		assertEquals("412001005", name(ship(1, 0)));
		assertFalse(badge(ship(1, 0)));
	}

	@Test
	public void headerMapOpensTheWholeFleetWithABackButton() throws Exception {
		// fleet() returns the activity, so its header button can be clicked directly. open() then
		// turns the started intent into a live ManyShipActivity.
		click(fleet(), R.id.button_base_btn);
		ManyShipActivity map = open(nextStarted());
		assertTrue(shown(map.findViewById(R.id.button_base_back)));
		click(map, R.id.button_base_back);
		assertTrue(map.isFinishing());
		// Leaving through the back button is expected to leave U.MANY_SHIP_HEADER_CHANGE empty.
		assertEquals("", U.MANY_SHIP_HEADER_CHANGE);
	}

	@Test
	public void shipNameOpensTheMapOnThatShip() throws Exception {
		fleet();
		ship(0, 1).findViewById(R.id.textView_list_item_my_fleet_child).performClick();
		Intent intent = nextStarted();
		assertEquals("412001001", intent.getStringExtra("shipId"));
		// waitForShips fills MapTest's static map field. The map opened for one ship must end at
		// zoom 7 on latitude 30.25, with the first marker's info window already open.
		MapTest.waitForShips(open(intent));
		assertEquals(7f, MapTest.map.getCameraPosition().zoom, 0);
		assertEquals(30.25, MapTest.map.getCameraPosition().target.latitude, 1e-6);
		assertTrue(MapTest.marker(0).isInfoWindowShown());
	}

	@Test
	public void shipIconOpensItsChatAndClearsTheBadge() {
		fleet();
		View row = ship(0, 1);
		row.findViewById(R.id.imageView_list_item_my_fleet_child).performClick();
		Intent intent = nextStarted();
		assertEquals(MsgActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("412001001", intent.getStringExtra("shipId"));
		assertEquals("浙岱渔01001", intent.getStringExtra("shipName"));
		assertFalse(badge(row));
		// The icon click clears the ship id from the shared U.list_new_msg_ids as well as hiding
		// the row's badge.
		assertFalse(U.list_new_msg_ids.contains("412001001"));
	}

	@Test
	public void msgidBroadcastResyncsTheBadges() {
		fleet();
		// A return of 0 from sendMsg is taken as success. The new message only reaches the screen
		// after the msgid broadcast makes it reload, so the wait checks both the id list and the
		// end flag.
		assertEquals(0, NetUtils.sendMsg("浙岱渔05005", "412001005", "回港"));
		app.sendBroadcast(new Intent("com.quavavel.yuxintong.myfleet").putExtra("action_type", "msgid"));
		waitFor(() -> U.list_new_msg_ids.contains("412001005") && U.isMyFleetEnd);
		assertTrue(badge(ship(1, 0)));
	}

	@Test
	public void mapBroadcastOpensTheMap() {
		fleet();
		app.sendBroadcast(new Intent("com.quavavel.yuxintong.myfleet").putExtra("action_type", "map"));
		// The map action goes through U.MANY_SHIP_HEADER_CHANGE. The test waits for it to become
		// "1" before it reads the started activity.
		waitFor(() -> U.MANY_SHIP_HEADER_CHANGE.equals("1"));
		assertEquals(ManyShipActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
