/*
 * Shows a group's ships as markers on an AMap map, lets the user open one ship's details, and
 * shares a screenshot of the map. The ship list is fetched on a worker thread and handed to the UI
 * thread through handler_getShips, which stores it in list_ships and redraws through showShip.
 * Each marker's title holds its index in list_ships, and the info window adapter and the
 * info-window click both read that index back. When an info window renders, it records the ship's
 * position and icon height, which captureMapAndShare later uses to place the window on the
 * screenshot. The map object must be fetched in findViews before initVars and setListeners use it.
 */
package com.quavavel.yuxintong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.quavavel.yuxintong.entity.FishAreaEntity;
import com.quavavel.yuxintong.entity.ShipInfo;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ManyShipActivity extends FragmentActivity implements
		IActivityInit, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,AMap.OnMapClickListener,View.OnClickListener {
	private AMap ManyaMap; // 地图对象
	private Context mContext;
	private ViewHolder viewHolder;
	private View view_window;
	private Button btn_change_map;
	/**
	 * Static so that other code can request a share. onResume handles the request once and clears
	 * the flag.
	 */
	public static Boolean isShareManyShip = false;
	/**
	 * Written by render and read by captureMapAndShare to place the overlay.
	 */
	private LatLng latlng_bitmap;
	private int bitmap_height;
	private RelativeLayout mrl_header;
	private Button btn_header_back;
	private TextView tv_header;
	private Button btn_header_btn;
	private ProgressBar pgb;
	private Intent intent;
	private ArrayList<ShipInfo> list_ships;
	private Marker mMarker;
	/**
	 * Ship to select, taken from the launching intent. It can be null when the extra is absent,
	 * which showShip allows for.
	 */
	private String shipId = "";
	private Marker markerShowWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_many_ship);
		// The order matters: findViews creates the map through init, then initVars moves its
		// camera, and setListeners attaches to it.
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		mrl_header = (RelativeLayout) findViewById(R.id.relativeLayout_head_base);
		btn_change_map = (Button) findViewById(R.id.button_chanageMap_many_ship);
		init();
		btn_header_back = (Button) findViewById(R.id.button_base_back);
		tv_header = (TextView) findViewById(R.id.textView_base);
		btn_header_btn = (Button) findViewById(R.id.button_base_btn);
		pgb = (ProgressBar) findViewById(R.id.progressBar_base);
	}

	@Override
	public void initVars() {
		mContext = ManyShipActivity.this;
		view_window = LayoutInflater.from(mContext).inflate(
				R.layout.activity_many_ship_window_view, null);
		btn_header_btn.setText("刷新");
		tv_header.setText("地   图");
		shipId = getIntent().getStringExtra("shipId");
		LatLng point = new LatLng(31.35501, 121.50852);
		// An empty flag means the screen opens without a back button and with a wide zoom of 4.
		// Otherwise it gets a back button and zoom 7, and pressing back resets the flag to empty.
		if (U.MANY_SHIP_HEADER_CHANGE.equals("")) {
			btn_header_back.setVisibility(View.GONE);
			setCenter(point, 4);
		} else {
			btn_header_back.setText("返回");
			btn_header_back.setVisibility(View.VISIBLE);
			setCenter(point, 7);
		}
		// Ships are fetched only when a non-empty session id exists.
		if (U.sid == null || U.sid.equals("")) {
		} else {
			getShips("1", "0");
		}
	}

	@Override
	public void setListeners() {
		btn_header_back.setOnClickListener(this);
		btn_header_btn.setOnClickListener(this);
		btn_change_map.setOnClickListener(this);
		ManyaMap.setOnMarkerClickListener(this);
		ManyaMap.setOnInfoWindowClickListener(this);
		ManyaMap.setOnMapClickListener(this);
		ManyaMap.setInfoWindowAdapter(new CustomInfoWindowA());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_base_back:
			U.MANY_SHIP_HEADER_CHANGE = "";
			finish();
			break;
		case R.id.button_base_btn:
			getShips("1", "0");
			break;
		case R.id.button_chanageMap_many_ship:
			if (ManyaMap.getMapType() == AMap.MAP_TYPE_NORMAL) {
				ManyaMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			} else {
				ManyaMap.setMapType(AMap.MAP_TYPE_NORMAL);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress bar and runs the network call off the UI thread. The handler then
	 * receives what 0 with the ship list, or what 1 on failure.
	 */
	public void getShips(String enc, String src) {
		pgb.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<Object> listObject = NetUtils.getShipGroupAllShips();
				Message message = new Message();
				// The result counts as a success only when it has exactly two elements, and
				// element 1 is the ship list.
				if (listObject != null && listObject.size() == 2) {
					message.what = 0;
					// The handler replaces list_ships on the UI thread.
					message.obj = listObject.get(1);
				} else {
					message.what = 1;
				}
				handler_getShips.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views and the map.
	 */
	Handler handler_getShips = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pgb.setVisibility(View.GONE);
			if (msg.what == 0) {
				list_ships = (ArrayList<ShipInfo>) msg.obj;
				showShip();
			} else {
				U.sysOut(ManyShipActivity.this, "您的网络有点不给力，请检查网络");
			}
		}

	};

	private void showShip() {
		if (ManyaMap == null)
			return;
		// Removes all old markers, so marker titles always index into the newly stored list.
		ManyaMap.clear();
		if (list_ships != null) {
			if (list_ships.size() > 0) {
				for (int j = 0; j < list_ships.size(); j++) {
					ShipInfo shipInfo = list_ships.get(j);
					if (shipInfo == null)
						continue;
					// The label falls back from Custom_Name to Name_yxw to the numeric shipid. For
					// example, with both names empty and shipid 412, the label is "412".
					String snippet;
					if (shipInfo.Custom_Name.equals("")) {
						if (shipInfo.Name_yxw.equals("")) {
							snippet = shipInfo.shipid + "";
						} else {
							snippet = shipInfo.Name_yxw;
						}
					} else {
						snippet = shipInfo.Custom_Name;
					}
					Drawable drawable;
					// The age of the last position decides the colour. For example, an age of 3600
					// passes the 1800 check and fails it, then passes the 7200 check, so the icon
					// is green.
					if ((U.getTime()/1000 - shipInfo.lastdyn) <= 1800) {
						// 更新时间不超过30分钟的为红色
						drawable = mContext
								.getResources()
								.getDrawable(R.drawable.ship_red);
					} else if ((U.getTime()/1000 - shipInfo.lastdyn) <= 7200) {
						// 更新时间30分钟到2小时之间为绿色
						drawable = mContext
								.getResources()
								.getDrawable(R.drawable.ship_green);
					} else {
						// 更新时间超过2小时为灰色
						drawable = mContext
								.getResources()
								.getDrawable(R.drawable.ship_gray);
					}
					// Rotates the icon to the angle that U.getAngle derives from heading, speed
					// and course.
					Bitmap bitmap = U.rotateDrawable(drawable,
							U.getAngle(shipInfo.hdg, shipInfo.sog,
									shipInfo.cog));
					if (!shipInfo.Color.equals("")) {
						bitmap = U.DrawBitmap(bitmap, shipInfo.Color);
					}
					// Coordinates are stored as integers in millionths of a degree, so 31355010
					// becomes 31.35501. The title keeps the list index j as text for later lookup.
					MarkerOptions markerOption = new MarkerOptions()
							.position(
									new LatLng((shipInfo.lat) * 0.000001,
											(shipInfo.lon) * 0.000001))
							.title(j + "").snippet(snippet)
							.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
							.draggable(false);
					Marker this_marker = ManyaMap.addMarker(markerOption);
					if (shipId != null && shipId.equals(list_ships.get(j).shipid + "")) {
						markerShowWindow = this_marker;
					}
				}
				// With no shipId, the camera centres on the first ship at zoom 4. Otherwise it
				// centres on the matching ship at zoom 7. If no ship matches, the camera stays
				// where it is.
				if (TextUtils.isEmpty(shipId)) {
					ManyaMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(list_ships.get(0).lat * 0.000001,
									list_ships.get(0).lon * 0.000001),4));
				} else {
					for (int i = 0; i < list_ships.size(); i++) {
						if (shipId.equals(list_ships.get(i).shipid + "")) {
							ManyaMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
									new LatLng(list_ships.get(i).lat * 0.000001,
											list_ships.get(i).lon * 0.000001),7));
							break;
						}
					}
				}
			}
		}
		// Opens the selected ship's window and records it in mMarker, so a map click can close it.
		if (markerShowWindow != null) {
			markerShowWindow.showInfoWindow();
			mMarker = markerShowWindow;
		}
	}

	// 实例化地图对象
	public void init() {
		ManyaMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_many_ship)).getMap();
	}

	public void setCenter(LatLng point, int level) {
		ManyaMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, level));
	}

	/**
	 * Renders every marker's window into the single shared view_window.
	 */
	class CustomInfoWindowA implements AMap.InfoWindowAdapter {

		CustomInfoWindowA() {
			// This replaces the view inflated in initVars. One view is shared by every marker and
			// refilled on each render, and it is also the view captured in captureMapAndShare.
			view_window = LayoutInflater.from(mContext).inflate(
					R.layout.activity_many_ship_window_view, null);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			render(marker, view_window);
			return view_window;
		}

		@Override
		public View getInfoContents(Marker marker) {
			render(marker, view_window);
			return view_window;
		}

		/**
		 * Parses the marker title back into a list_ships index and saves that ship's position and
		 * rotated icon height for the screenshot overlay.
		 */
		private void render(Marker marker, View view) {
			int j = Integer.parseInt(marker.getTitle());
			latlng_bitmap = new LatLng(list_ships.get(j).lat*0.000001,
					list_ships.get(j).lon*0.000001);
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.ship_yellow);
			Bitmap bitmap = U.rotateDrawable(drawable, U.getAngle(
					list_ships.get(j).hdg, list_ships.get(j).sog,
					list_ships.get(j).cog));
			// The yellow icon is rotated only to measure its height, which lifts the overlay above
			// the ship in the screenshot.
			bitmap_height = bitmap.getHeight();
			viewHolder = new ViewHolder();
			viewHolder.tv_shipName = (TextView) view
					.findViewById(R.id.textView_shipName_many_ship_window);
			viewHolder.tv_navStatus = (TextView) view
					.findViewById(R.id.textView_navStatus_many_ship_window);
			viewHolder.tv_lastTime = (TextView) view
					.findViewById(R.id.textView_lastTime_many_ship_window);

			viewHolder.tv_shipName.setText(marker.getSnippet());
			viewHolder.tv_navStatus.setText("航行状态："
					+ U.getNaviStatus(list_ships.get(j).navistatus));
			viewHolder.tv_lastTime.setText("时间："
					+ U.UTCTimeToString(list_ships.get(j).lastdyn));

		}
	}

	static class ViewHolder {
		TextView tv_shipName;
		TextView tv_navStatus;
		TextView tv_lastTime;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after one capture, so later resumes do not share again.
		if (isShareManyShip) {
			captureMapAndShare();
			isShareManyShip = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so refresh broadcasts are handled only while the
		// activity is started.
		U.registerReceiver(ManyShipActivity.this,bReceiver,"com.quavavel.yuxintong.manyship");
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(bReceiver);
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Closes the window of the marker last clicked or auto-selected.
		if (mMarker != null)
			mMarker.hideInfoWindow();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The title is the marker's index in list_ships, and the matching ShipInfo goes to the
		// detail screen.
		int index = Integer.parseInt(marker.getTitle());
		intent = new Intent(mContext,
				OneShipDetailsActivity.class);
		intent.putExtra("ShipInfo", list_ships.get(index));
		startActivity(intent);
	}

	BroadcastReceiver bReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose action_type is "refresh" reload the ships. Anything else is
			// ignored.
			if("refresh".equals(intent.getStringExtra("action_type"))){
				getShips("1", "0");
			}

		}
	};

	@Override
	public boolean onMarkerClick(Marker marker) {
		mMarker = marker;
		marker.showInfoWindow();
		// Returning true consumes the click, so the map's default marker handling does not run.
		// The window is shown here instead.
		return true;
	}
	// 截取地图并在选中船舶位置叠加信息窗口后分享
	public void captureMapAndShare(){
		// The map screenshot arrives asynchronously, and the overlay is drawn only when a drawable
		// is delivered.
		ManyaMap.getMapPrintScreen(new AMap.onMapPrintScreenListener() {
			@Override
			public void onMapPrint(Drawable drawable) {
				if(null != drawable){
					// Converts the last rendered ship position into screen pixels within the map.
					Point p = ManyaMap.getProjection().toScreenLocation(latlng_bitmap);
					view_window.setDrawingCacheEnabled(true);
					view_window.buildDrawingCache();
					Bitmap bmOver = view_window.getDrawingCache();
					Bitmap bmp = U.drawableToBitmap(drawable);
					Canvas cv = new Canvas(bmp);
					// Centres the window horizontally on the ship and puts its bottom edge one
					// icon height above the ship. For example, with p=(500,800), a 200x100 window
					// and a 40-pixel icon, the window is drawn at (400,660).
					cv.drawBitmap(bmOver, p.x-bmOver.getWidth()/2, p.y-bmOver.getHeight()-bitmap_height, new Paint());

					shareShip(bmp);

				}
			}
		});
	}
	/**
	 * 保存船位截图并分享
	 */
	public void shareShip(Bitmap bitmap) {
		// Writes the image as a PNG under the external storage directory, replacing any earlier
		// copy, then offers it through a send chooser. Any IOException on the way shows a failure
		// toast.
		try {
			File SDFile = new File(
					Environment.getExternalStorageDirectory()
							+ "/quavavel/");
			if (!SDFile.exists()) {
				SDFile.mkdir();
			}
			File f = new File(
					Environment.getExternalStorageDirectory()
							+ "/quavavel/shareShip.png");
			if (f.exists()) {
				f.delete();
			}
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			// The stream closes in finally even if compressing or flushing throws.
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
			// The file URI goes as EXTRA_STREAM, with a fixed subject and text.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			Uri u = Uri.fromFile(f);
			intent.putExtra(Intent.EXTRA_STREAM, u);
			intent.putExtra(Intent.EXTRA_SUBJECT, "晒船位");
			intent.putExtra(Intent.EXTRA_TEXT, "示例平台晒船位："
					+ "www.shipshare.example");
			startActivity(Intent.createChooser(intent, "晒船位"));
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "晒船位失败,请稍后再试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 海事公布渔区
	 */
	public void showFishArea() {
		// Areas are drawn only at zoom levels 7 through 11 inclusive, and only once U.fish_areas
		// has been set.
		if (ManyaMap.getCameraPosition().zoom >= 7
				&& ManyaMap.getCameraPosition().zoom <= 11
				&& U.fish_areas != null) {
			for (FishAreaEntity fishAreaEntity : U.fish_areas) {
				// Each area becomes a 0.5-degree square centred on its point. The corners are
				// added clockwise from the north-west and back to it, closing the square.
				LatLng coord1 = new LatLng(fishAreaEntity.getLat() + 0.25,
						fishAreaEntity.getLng() - 0.25);
				// For a centre at (30.0, 122.0), the corners are (30.25, 121.75), (30.25, 122.25),
				// (29.75, 122.25) and (29.75, 121.75).
				LatLng coord2 = new LatLng(fishAreaEntity.getLat() + 0.25,
						fishAreaEntity.getLng() + 0.25);
				LatLng coord3 = new LatLng(fishAreaEntity.getLat() - 0.25,
						fishAreaEntity.getLng() + 0.25);
				LatLng coord4 = new LatLng(fishAreaEntity.getLat() - 0.25,
						fishAreaEntity.getLng() - 0.25);
				PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.width(1);
				polylineOptions.add(coord1);
				polylineOptions.add(coord2);
				polylineOptions.add(coord3);
				polylineOptions.add(coord4);
				polylineOptions.add(coord1);
				// Each call adds new polylines without removing earlier ones. Only the clear in
				// showShip removes them.
				ManyaMap.addPolyline(polylineOptions);
			}
		}
	}
}
