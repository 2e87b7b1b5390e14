package com.quavavel.yuxintong;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quavavel.yuxintong.entity.MyFleetShipData;
import com.quavavel.yuxintong.entity.ShipInfo;
import com.quavavel.yuxintong.utils.SortByZHCN;
import com.quavavel.yuxintong.utils.U;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void angleTakesHeadingThenCourseWhenMoving() {
		assertEquals(45f, U.getAngle(45, 0, 90), 0);
		assertEquals(90f, U.getAngle(0, 100, 90), 0);
		assertEquals(90f, U.getAngle(511, 100, 90), 0);
		assertEquals(0f, U.getAngle(511, 0, 90), 0);
	}

	@Test
	public void tintKeepsTransparency() {
		Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(0, 0, Color.RED);
		Bitmap tinted = U.DrawBitmap(bitmap, "00FF00");
		assertEquals(Color.GREEN, tinted.getPixel(0, 0));
		assertEquals(0, Color.alpha(tinted.getPixel(1, 0)));
	}

	@Test
	public void coordinatesAsDegreesAndMinutes() {
		assertEquals("121°30.511'E", U.lngNe(121508520));
		assertEquals("73°30.000'W", U.lngNe(-73500000));
		assertEquals("33°15.000'S", U.latNe(-33250000));
	}

	@Test
	public void fishAreaIsTheSquareHoldingTheShip() {
		ShipInfo ship = new ShipInfo();
		ship.lat = 30100000;
		ship.lon = 122900000;
		String id = U.getFishArea(ship);
		double lat = 0, lng = 0;
		for (int i = 0; i < U.fish_areas.size(); i++) {
			if (U.fish_areas.get(i).getId().equals(id)) {
				lat = U.fish_areas.get(i).getLat();
				lng = U.fish_areas.get(i).getLng();
			}
		}
		assertEquals(30.25, lat, 0);
		assertEquals(122.75, lng, 0);
		ship.lat = 10000000;
		assertEquals("", U.getFishArea(ship));
	}

	@Test
	public void timeIsShownFromSeconds() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		try {
			assertEquals("2016-11-23 08:00:00", U.UTCTimeToString(1479859200L));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static MyFleetShipData ship(String shipName, String localName, String shipId) {
		MyFleetShipData data = new MyFleetShipData();
		data.ShipName = shipName;
		data.LocalName = localName;
		data.ShipId = shipId;
		return data;
	}

	@Test
	public void shipsSortByShownChineseName() {
		List<MyFleetShipData> ships = new ArrayList<MyFleetShipData>(List.of(ship("浙渔1", "", "3"),
				ship("", "闽渔2", "2"), ship("沪渔3", "浙", "1"), ship("", "", "412")));
		Collections.sort(ships, new SortByZHCN());
		StringBuilder order = new StringBuilder();
		for (MyFleetShipData data : ships) {
			order.append(data.ShipId);
		}
		assertEquals("412123", order.toString());
	}
}
