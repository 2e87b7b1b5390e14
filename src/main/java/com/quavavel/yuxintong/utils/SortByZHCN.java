/*
 * Compares ships with a Collator for Locale.CHINA, so Chinese names sort by that locale's rules
 * instead of by character codes.
 */
package com.quavavel.yuxintong.utils;

import com.quavavel.yuxintong.entity.MyFleetShipData;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按显示的船名（船名、本地船名、船舶标识号依次取第一个非空的）中文排序
 */
public class SortByZHCN implements Comparator<MyFleetShipData> {
	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(MyFleetShipData lhs, MyFleetShipData rhs) {
		return collator.compare(shownName(lhs), shownName(rhs));
	}

	/**
	 * ShipName and LocalName must not be null; an empty string counts as absent.
	 */
	private static String shownName(MyFleetShipData shipData) {
		if (!shipData.ShipName.equals("")) {
			return shipData.ShipName;
		}
		return shipData.LocalName.equals("") ? shipData.ShipId : shipData.LocalName;
	}
}
