/*
 * Builds the parameters for each server call, sends them through HttpClientHelper, and turns the
 * JSON replies into entities or status codes. get and post add U.sid to the parameter map, parse
 * turns a body into JSON or null, and code reduces any failure to -1, so callers test one number.
 * fill copies JSON values into public fields by name through reflection.
 */
package com.quavavel.yuxintong.utils;

import com.quavavel.yuxintong.entity.MsgEntity;
import com.quavavel.yuxintong.entity.MyFleetShipData;
import com.quavavel.yuxintong.entity.MyFleetShipGroup;
import com.quavavel.yuxintong.entity.ShipInfo;
import com.quavavel.yuxintong.entity.TrackInfo;
import com.quavavel.yuxintong.net.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 船队服务器的接口。应答为 JSON，code 为 0 时成功；除登录和版本外都带上会话标识 sid。
 */
public class NetUtils {
	/** 服务器地址，默认为本机 */
	public static String server = "http://localhost:8089";
	/**
	 * Charset passed to HttpClientHelper on every request.
	 */
	private static final String ENCODER = "UTF-8";

	/** 登录，成功时返回 {会话标识, 用户系统标识}，否则 null */
	public static String[] login(String userName, String passWord) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("passWord", passWord);
		JSONObject json = post("/login", params);
		// A missing reply, an unparsable body or an absent code all give -1 here, so they fail
		// like a rejected login.
		if (code(json) != 0) {
			return null;
		}
		return new String[] { json.optString("sid"), json.optString("sysId") };
	}

	/** [0] 分船队列表，每项为 MyFleetShipGroup 及其 MyFleetShipData；[1] 所有船的 ShipInfo */
	public static ArrayList<Object> getShipGroupAllShips() {
		JSONObject json = get("/ships", new HashMap<String, String>());
		if (code(json) != 0) {
			return null;
		}
		// A missing key or wrong type anywhere in the reply makes the whole call return null,
		// never a partial list.
		try {
			ArrayList<ArrayList<Object>> groups = new ArrayList<ArrayList<Object>>();
			JSONArray jsonGroups = json.getJSONArray("groups");
			for (int i = 0; i < jsonGroups.length(); i++) {
				JSONObject jsonGroup = jsonGroups.getJSONObject(i);
				ArrayList<Object> group = new ArrayList<Object>();
				// Each group list starts with its MyFleetShipGroup, followed by one
				// MyFleetShipData per ship in that group.
				group.add(fill(new MyFleetShipGroup(), jsonGroup));
				JSONArray jsonShips = jsonGroup.getJSONArray("ships");
				for (int j = 0; j < jsonShips.length(); j++) {
					group.add(fill(new MyFleetShipData(), jsonShips.getJSONObject(j)));
				}
				groups.add(group);
			}
			ArrayList<ShipInfo> ships = new ArrayList<ShipInfo>();
			// The flat ship list comes from a separate top-level ships array, not from the groups.
			JSONArray jsonShips = json.getJSONArray("ships");
			for (int i = 0; i < jsonShips.length(); i++) {
				ships.add(fill(new ShipInfo(), jsonShips.getJSONObject(i)));
			}
			ArrayList<Object> result = new ArrayList<Object>();
			result.add(groups);
			result.add(ships);
			return result;
		} catch (JSONException e) {
			return null;
		}
	}

	/** tick 之后的消息，最后一项为 tick 行（shipId 为 U.Sys_id）；失败时为空表 */
	public static ArrayList<MsgEntity> getHostoryMsg(String tick) {
		ArrayList<MsgEntity> list = new ArrayList<MsgEntity>();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tick", tick);
		JSONObject json = get("/history", params);
		if (code(json) != 0) {
			return list;
		}
		try {
			JSONArray msgs = json.getJSONArray("msgs");
			for (int i = 0; i < msgs.length(); i++) {
				JSONObject jsonMsg = msgs.getJSONObject(i);
				MsgEntity msgEntity = msgEntity(jsonMsg.getString("shipId"), jsonMsg.getString("tick"));
				msgEntity.setType(jsonMsg.getString("type"));
				msgEntity.setMsg(jsonMsg.getString("msg"));
				msgEntity.setUtc(jsonMsg.getString("utc"));
				list.add(msgEntity);
			}
			// Example: two messages in the reply give three entries, and the last holds the
			// reply's tick with shipId set to U.Sys_id.
			list.add(msgEntity(U.Sys_id, json.getString("tick")));
		} catch (JSONException e) {
			// Clearing drops any messages already added, so callers never get messages without the
			// closing tick row.
			list.clear();
		}
		return list;
	}

	public static int sendMsg(String shipName, String shipId, String msg) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shipName", shipName);
		params.put("shipId", shipId);
		params.put("msg", msg);
		return code(post("/send", params));
	}

	/** 调船位 */
	public static int callOut(String shipName, String shipId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shipName", shipName);
		params.put("shipId", shipId);
		return code(post("/callout", params));
	}

	public static int exitLogin() {
		return code(get("/logout", new HashMap<String, String>()));
	}

	/** 轨迹点，begin 和 end 为空时为最近24小时；失败时 null */
	public static ArrayList<TrackInfo> getTrack(String shipId, String begin, String end, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shipId", shipId);
		params.put("begin", begin);
		params.put("end", end);
		params.put("type", type);
		JSONObject json = get("/track", params);
		if (code(json) != 0) {
			return null;
		}
		try {
			ArrayList<TrackInfo> list = new ArrayList<TrackInfo>();
			JSONArray points = json.getJSONArray("points");
			for (int i = 0; i < points.length(); i++) {
				TrackInfo trackInfo = fill(new TrackInfo(), points.getJSONObject(i));
				// Coordinates arrive as millionths of a degree in strings, so "30250000" becomes
				// 30.25.
				trackInfo.setGaoDeLatLng(Integer.parseInt(trackInfo.lat) * 0.000001,
						Integer.parseInt(trackInfo.lon) * 0.000001);
				list.add(trackInfo);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 最新版本：versionCode、versionName、url；失败时 null */
	public static JSONObject getVersion() {
		// Uses the doGet overload without a parameter map, so no sid is sent.
		JSONObject json = parse(HttpClientHelper.getInstance().doGet(server + "/version", ENCODER));
		return code(json) == 0 ? json : null;
	}

	private static MsgEntity msgEntity(String shipId, String tick) {
		MsgEntity msgEntity = new MsgEntity();
		msgEntity.setSystemId(U.Sys_id);
		msgEntity.setShipId(shipId);
		msgEntity.setTick(tick);
		return msgEntity;
	}

	/**
	 * Adds sid to the caller's map, so the map is changed after the call. Any exception from the
	 * request becomes null, which code maps to -1.
	 */
	private static JSONObject get(String path, HashMap<String, String> params) {
		params.put("sid", U.sid);
		try {
			return parse(HttpClientHelper.getInstance().doGet(server + path, params, ENCODER));
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject post(String path, HashMap<String, String> params) {
		// The body goes through parse, so a null or non-JSON body gives null.
		params.put("sid", U.sid);
		return parse(HttpClientHelper.getInstance().doPost(server + path, params, ENCODER));
	}

	private static JSONObject parse(String body) {
		try {
			return body == null ? null : new JSONObject(body);
		} catch (JSONException e) {
			return null;
		}
	}

	/** 应答的 code，没有应答时为 -1 */
	private static int code(JSONObject json) {
		// Example: {"code":0} gives 0, while {} or a null reply gives -1.
		return json == null ? -1 : json.optInt("code", -1);
	}

	/** 按字段名从 JSON 填实体的公有字段，缺少的字符串为空串 */
	private static <T> T fill(T target, JSONObject json) {
		try {
			// getFields lists public fields, including inherited public ones. Fields of any type
			// other than the four below are left unchanged.
			for (Field field : target.getClass().getFields()) {
				String name = field.getName();
				Class<?> type = field.getType();
				if (type == String.class) {
					// optString also returns a number as its text, so a numeric JSON value still
					// fills a String field.
					field.set(target, json.optString(name, ""));
				} else if (type == int.class) {
					field.setInt(target, json.optInt(name));
				} else if (type == long.class) {
					field.setLong(target, json.optLong(name));
				} else if (type == double.class) {
					// The explicit 0 replaces optDouble's NaN default for a missing key; missing
					// ints and longs already default to 0.
					field.setDouble(target, json.optDouble(name, 0));
				}
			}
		} catch (IllegalAccessException e) {
			// Setting a final public field throws here, and that surfaces as an
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
		return target;
	}
}
