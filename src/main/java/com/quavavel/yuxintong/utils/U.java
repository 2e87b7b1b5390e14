/*
 * Holds the session and fleet state that activities and NetUtils share through static fields. It
 * also has helpers for toasts, time text, bitmap tinting and rotation, coordinate text and fishing
 * areas. The fishing-area list loads from a classpath resource when the class initializes, so a
 * read error there fails the class load.
 */
package com.quavavel.yuxintong.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.quavavel.yuxintong.activity.OneShipDetailsActivity;
import com.quavavel.yuxintong.entity.FishAreaEntity;
import com.quavavel.yuxintong.entity.ShipInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 全局状态和工具方法
 */
public class U {
	/** 登录后服务器给的会话标识 */
	public static String sid = "";
	/** 登录用户的系统标识 */
	public static String Sys_id = "";
	/**
	 * LoginActivity sets this to the name typed at login.
	 */
	public static String username = "";
	/** 为空时多船地图不显示返回按钮 */
	public static String MANY_SHIP_HEADER_CHANGE = "";
	/** 不为空时船队界面回到前台要同步消息 */
	public static String msgid = "";
	/** 船队列表已建好 */
	public static boolean isMyFleetEnd = false;
	/** 有新消息的船舶标识号 */
	public static ArrayList<String> list_new_msg_ids = null;
	/** 船队：每项为分船队及其船舶 */
	public static ArrayList<ArrayList<Object>> ListGroup = null;
	/** 海事公布渔区，每个为0.5度见方的中心点 */
	public static ArrayList<FishAreaEntity> fish_areas = loadFishAreas("/fish_areas.txt");

	public static void sysOut(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 当前时间（毫秒） */
	public static long getTime() {
		return System.currentTimeMillis();
	}

	public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
		context.registerReceiver(receiver, new IntentFilter(action));
	}

	/** 秒数转为本地时间 */
	public static String UTCTimeToString(long seconds) {
		// Seconds times 1000 gives the Date's milliseconds. The pattern is applied in the device's
		// default time zone, and each call uses a new formatter, so threads never share one.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/** 把图片转过 angle 度（顺时针） */
	public static Bitmap rotateDrawable(Drawable drawable, float angle) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Rotating the canvas about the center before drawing turns the image in place. The output
		// keeps the original width and height, so at most angles parts of the image fall outside
		// and are cut off.
		canvas.rotate(angle, w / 2f, h / 2f);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** 船首向有效时按船首向，否则在航时按航迹向，都没有时朝北 */
	public static float getAngle(int hdg, int sog, int cog) {
		// 0 and 511 count as no heading. Example: hdg 511, sog 10, cog 88 gives 88; with sog 0 it
		// gives 0.
		if (hdg != 0 && hdg != 511) {
			return hdg;
		}
		return sog > 0 ? cog : 0;
	}

	/** 用颜色（如 #FF0000）替换图片的颜色，保留透明部分 */
	public static Bitmap DrawBitmap(Bitmap bitmap, String color) {
		Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// SRC_IN keeps each pixel's alpha and takes the new color, and the copy leaves the input
		// bitmap unchanged. "FF0000" and "#FF0000" both work.
		new Canvas(out).drawColor(Color.parseColor(color.startsWith("#") ? color : "#" + color),
				PorterDuff.Mode.SRC_IN);
		return out;
	}

	/** 可以在上面画的位图 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Copying gives a mutable bitmap, so drawing on it leaves the drawable's own bitmap
			// untouched.
			return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static String getNaviStatus(int navi) {
		return OneShipDetailsActivity.getNaviStatus(navi);
	}

	/** 百万分之一度转为度分，如 121°30.511'E */
	public static String lngNe(int lng) {
		return degreeMinute(lng, lng < 0 ? "W" : "E");
	}

	public static String latNe(int lat) {
		return degreeMinute(lat, lat < 0 ? "S" : "N");
	}

	private static String degreeMinute(int micro, String hemisphere) {
		int abs = Math.abs(micro);
		// Example: 122500000 gives 122 degrees and 500000 * 60 / 1000000.0 = 30.000 minutes, so
		// 122°30.000'E. The integer product stays within int range because the remainder is below
		// 1000000.
		return String.format(Locale.US, "%d°%.3f'%s", abs / 1000000, (abs % 1000000) * 60 / 1000000.0, hemisphere);
	}

	/** 船所在的渔区，不在任何渔区时为空 */
	public static String getFishArea(ShipInfo shipInfo) {
		double lat = shipInfo.lat * 0.000001;
		double lng = shipInfo.lon * 0.000001;
		for (FishAreaEntity area : fish_areas) {
			// Tests a box 0.25 degree each way around the center. A point on a shared edge takes
			// the first matching area in file order.
			if (Math.abs(lat - area.getLat()) <= 0.25 && Math.abs(lng - area.getLng()) <= 0.25) {
				return area.getId();
			}
		}
		return "";
	}

	/** 每行：渔区号 纬度 经度 */
	static ArrayList<FishAreaEntity> loadFishAreas(String resource) {
		ArrayList<FishAreaEntity> areas = new ArrayList<FishAreaEntity>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				U.class.getResourceAsStream(resource), "UTF-8"))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] parts = line.trim().split("\\s+");
				// Lines that do not split into exactly three fields, such as blank lines, are
				// skipped.
				if (parts.length == 3) {
					FishAreaEntity area = new FishAreaEntity();
					area.setId(parts[0]);
					area.setLat(Double.parseDouble(parts[1]));
					area.setLng(Double.parseDouble(parts[2]));
					areas.add(area);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return areas;
	}
}
