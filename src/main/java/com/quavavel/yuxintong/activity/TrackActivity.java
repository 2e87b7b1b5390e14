/*
 * Shows one ship's recent track on an AMap map, with the ship id and name read from the launching
 * intent. onResume and the refresh button call getTrack, which fetches track points on a worker
 * thread and posts the outcome to handler_trackList on the thread that created the activity. That
 * handler works out a zoom from the points' extent and calls showTrack, which thins the points for
 * the current projection and draws segments, rotated arrow markers and a ship icon on the last
 * point. Each zoom change redraws the track. Marker titles hold indexes into newTrackData, which
 * the info window adapter reads.
 */
package com.quavavel.yuxintong.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.quavavel.yuxintong.entity.TrackInfo;
import com.quavavel.yuxintong.map.GeoPointBounds;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackActivity extends FragmentActivity implements IActivityInit,AMap.OnCameraChangeListener,AMap.OnMapClickListener,AMap.OnMarkerClickListener,View.OnClickListener
{
	/**
	 * Assigned in findViews; showTrack looks the map fragment up again if this is null.
	 */
	private AMap TrackaMap;
	private View view_window;
	private ViewHolder viewHolder;
	private Button btn_base_back;
	private Button btn_base_refresh;
	private Button btn_change_map;
	private Context mContext;
	
	private Marker marker;
	private LatLng LatLngcenter;
	private Drawable drawable_point;
	private String shipId;
	private String shipName;
	/**
	 * Rounded result of getBoundsZoomLevel, set in the handler; vacuateData uses it to decide
	 * whether status "1"/"2" points are always kept.
	 */
	private int zoom;
	public int width;
	public int height;
	/**
	 * Zoom recorded at the start of showTrack; onCameraChange redraws only when the camera zoom
	 * differs from it.
	 */
	private float lastZoom;
	/**
	 * Thinning threshold, measured as this many pixels right and down from the first point.
	 */
	private int distance = 80;//像素距离
	/**
	 * Set after the first camera fit, so later redraws keep the user's view.
	 */
	private boolean isMove = false;
	private boolean isStartTrack = false;
	private TextView tv_status;
	private ProgressBar pgb;
	
	/**
	 * Raw fetch result, written by the worker thread in getTrack.
	 */
	private ArrayList<TrackInfo> TrackinfoList;
	/**
	 * Thinned points currently drawn; a marker title is an index into this list.
	 */
	private List<TrackInfo> newTrackData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		this.findViews();
		this.initVars();
		this.setListeners();	
	}

	@Override
	public void findViews()
	{
		TrackaMap = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_track)).getMap();
		btn_change_map = (Button) this.findViewById(R.id.button_chanageMap_track);
		btn_base_back = (Button) this.findViewById(R.id.button_base_back);
		btn_base_refresh = (Button) this.findViewById(R.id.button_base_btn);
		tv_status = (TextView) this.findViewById(R.id.textView_base);
		pgb = (ProgressBar) this.findViewById(R.id.progressBar_base);
	}

	@Override
	public void initVars() 
	{
		this.mContext = this;
		this.btn_base_back.setText("返回");
		this.btn_base_refresh.setText("刷新");
		this.tv_status.setText("24小时轨迹");

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.width = metric.widthPixels;  
	    this.height = metric.heightPixels;
	    
	    
	    this.shipId = getIntent().getStringExtra("shipId");
	    this.shipName = getIntent().getStringExtra("shipName");
	    
	    this.drawable_point = this.getResources().getDrawable(R.drawable.track_arrow);
	    
	    this.view_window = LayoutInflater.from(this.mContext).inflate(R.layout.activity_track_window_view, null);
	    
	    UiSettings uiSettings = TrackaMap.getUiSettings();
	    uiSettings.setZoomControlsEnabled(true);
	    uiSettings.setZoomGesturesEnabled(true);
	    uiSettings.setTiltGesturesEnabled(true);
	    uiSettings.setRotateGesturesEnabled(true);
	    uiSettings.setScrollGesturesEnabled(true);
	    
	    // Fixed starting view at zoom 4, shown until a track is drawn.
	    LatLng point = new LatLng(31.35501, 121.50852);
	    this.setCenter(point,4);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Refetches every time the activity comes to the front, as well as on refresh.
		getTrack();
	}

	@Override
	public void setListeners() 
	{
		this.TrackaMap.setOnMarkerClickListener(this);   
		this.TrackaMap.setInfoWindowAdapter(new CustomInfoWindowAdapter()); 
		this.TrackaMap.setOnMapClickListener(this);
		this.TrackaMap.setOnCameraChangeListener(this);
		
		this.btn_base_back.setOnClickListener(this);
		this.btn_base_refresh.setOnClickListener(this);
		this.tv_status.setOnClickListener(this);
		this.btn_change_map.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.button_chanageMap_track:
			if (TrackaMap.getMapType() == AMap.MAP_TYPE_NORMAL)
			{
				TrackaMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			}
			else
			{
				TrackaMap.setMapType(AMap.MAP_TYPE_NORMAL);
			}
			break;
			
		case R.id.button_base_back:
			finish();
			break;
		case R.id.button_base_btn:
			getTrack();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Message 0 means at least one point arrived; anything else shows a no-track notice.
	 */
	Handler handler_trackList = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			pgb.setVisibility(View.GONE);
			if(msg.what==0)
			{
				GeoPointBounds bounds = getTrackBounds();

				LatLngcenter= bounds.getCenter();
				// Rounds the result, for example 6.6 becomes 7.
				zoom = (int) Math.round(getBoundsZoomLevel(bounds));
				showTrack();
			}
			else
			{
				U.sysOut(mContext, "此船没有轨迹点");
			}
		}
	};
	
	public void getTrack()
	{
		// The progress bar stays visible until handler_trackList runs on the thread that owns this
		// Handler.
		pgb.setVisibility(View.VISIBLE);
		new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Blocking network call, kept off the UI thread; the list is handed over through
				// the message.
				TrackinfoList =NetUtils.getTrack(shipId,"","","0");
				Message message=new Message();
				if(TrackinfoList!=null && TrackinfoList.size()>0)
				{
					message.what=0;
				}
				else
				{
					message.what=1;
				}
				handler_trackList.sendMessage(message);
			}
		}).start();
	}
	
	private synchronized void showTrack()
	{	
		// Fewer than two points draw nothing, because every segment and arrow needs a next point.
		if (this.TrackinfoList != null  && this.TrackinfoList.size()>=2)
		{
			if (this.TrackaMap == null)
			{
				this.TrackaMap = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_track)).getMap();
			}
			
			lastZoom = TrackaMap.getCameraPosition().zoom;	
			newTrackData = vacuateData(TrackinfoList);
			
			// Removes all earlier overlays, so each redraw starts from an empty map.
			TrackaMap.clear();
	
			// Seeded with the first and last points; the loop then adds every segment start.
			LatLngBounds bounds = new LatLngBounds.Builder()
			.include(newTrackData.get(0).getGaoDeLatLng())
			.include(newTrackData.get(newTrackData.size()-1).getGaoDeLatLng())
			.build();
			
			int ii=0;
			int degree = 0;
			String course = null;
			String dateTime = null;
			// Stops one short of the end; after the loop ii equals the last index, which the ship
			// marker below uses.
			for (ii=0; ii<newTrackData.size()-1; ii++)
			{
				TrackaMap.addPolyline(new PolylineOptions().width(5).color(Color.BLUE).add(newTrackData.get(ii).getGaoDeLatLng(), newTrackData.get(ii+1).getGaoDeLatLng()));	
				
				TrackInfo trackInfo = newTrackData.get(ii);
				
				LatLng startPos = trackInfo.getGaoDeLatLng();
				
				bounds = bounds.including(startPos);

				LatLng endPos = newTrackData.get(ii+1).getGaoDeLatLng();
				// Bearing in whole degrees, clockwise from north, on a flat lat/lng plane: a step
				// due north gives atan2 = 90°, so -90 + 90 = 0, and a step due east gives 0 + 90 =
				// 90.
				degree =(int) (-Math.atan2(endPos.latitude-startPos.latitude, endPos.longitude-startPos.longitude)*180/Math.PI)+90;
				
				course="" + trackInfo.coursegroup;
				dateTime = "" + trackInfo.time;

				// The title is the index ii, so render can find this point in newTrackData.
				TrackaMap.addMarker(new MarkerOptions()
				.position(trackInfo.getGaoDeLatLng())
				.title(ii+"")
				.snippet(course+"#"+dateTime)
				.icon(BitmapDescriptorFactory.fromBitmap(U.rotateDrawable(drawable_point, degree)))
				.anchor(0.5f, 0.5f));
			}
			
			Drawable drawable = getResources().getDrawable(R.drawable.ship_red);
			TrackInfo trackInfo = newTrackData.get(ii);
			bounds = bounds.including(trackInfo.getGaoDeLatLng());
			// The ship icon reuses the last segment's bearing, so it points along the final leg.
			Bitmap bitmap = U.rotateDrawable(drawable, degree);
			TrackaMap.addMarker(new MarkerOptions()
			.position(trackInfo.getGaoDeLatLng())
			.title(ii+"")
			.snippet(course+"#"+dateTime)
			.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
			.anchor(0.5f, 0.5f));
			
			if(!isMove)
			{
				// Padding 0 fits the bounds exactly, and this happens on the first draw only.
				TrackaMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,0));
				isMove = true;
			}
			isStartTrack = true;
		}
	}
	
	public void setCenter(LatLng point,int zoom)
	{
		TrackaMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
	}
		
	@Override
	public boolean onMarkerClick(Marker marker)
	{
		// Stored so a later map tap can close its info window.
		this.marker = marker;
		
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}
	
	@Override
	public void onMapClick(LatLng point) 
	{
		if(this.marker!=null)
		{
			this.marker.hideInfoWindow();
		}
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition)
	{
		// Only zoom changes matter, because the thinning threshold depends on pixels per degree.
		if (cameraPosition.zoom!=lastZoom)
		{
			this.showTrack();
		}
	}
		
	/**
	 * Keeps the first and last points always and drops middle points that lie too close to the
	 * last kept one; lists of fewer than three points come back unchanged.
	 */
	public List<TrackInfo> vacuateData(List<TrackInfo> TrackinfoList)//抽稀算法
	{
		if (TrackinfoList.size() >=3)
		{
			List<TrackInfo> newTrackData=new ArrayList<TrackInfo>();
			TrackInfo firstItem = TrackinfoList.get(0);//第一个数据
			LatLng firstLatLng = TrackinfoList.get(0).getGaoDeLatLng();//第一个经纬度
			
			// Projects the first point, then an offset of distance px on both axes, back to
			// lat/lng. The squared degree gap between them is the threshold, so it shrinks as the
			// zoom grows.
			Point firstPoint = TrackaMap.getProjection().toScreenLocation(firstLatLng);
			Point newPoint = new Point(firstPoint.x+distance, firstPoint.y+distance);
			LatLng newLatLng = TrackaMap.getProjection().fromScreenLocation(newPoint);
			//根据当前的缩放级别计算抽稀的阈值,新经纬度到上一点
			double GeoPoint_DIS = Math.pow((firstLatLng.latitude - newLatLng.latitude),2)+Math.pow((firstLatLng.longitude - newLatLng.longitude), 2);
			
			newTrackData.add(firstItem);
			
			for (int i=1; i<TrackinfoList.size()-1; i++)
			{
				TrackInfo temp=TrackinfoList.get(i);
				// From zoom 7 up, points with status "1" or "2" are kept whatever their spacing,
				// and they become the new reference point.
				if(zoom>=7 &&(temp.status.equals("2") || temp.status.equals("1")))
				{
					newTrackData.add(temp);
					firstLatLng=temp.getGaoDeLatLng();
				}
				else
				{
					LatLng tempLatLng = temp.getGaoDeLatLng();
					
					double a = Math.pow((firstLatLng.latitude - tempLatLng.latitude),2);
					double b = Math.pow((firstLatLng.longitude - tempLatLng.longitude), 2);
					// Squared distance in degrees, compared with the squared threshold, so no
					// square root is needed.
					double dis = a+b;
					
					if(dis >= GeoPoint_DIS )
					{
						newTrackData.add(temp);
						firstLatLng=temp.getGaoDeLatLng();
					}
				}
			}
			
			newTrackData.add(TrackinfoList.get(TrackinfoList.size()-1));
			
			TrackinfoList = newTrackData;
		}
		
		return TrackinfoList;
	}
	
	static class ViewHolder
	{	
		TextView tv_shipName,tv_course,tv_speed,tv_lastTime;
		TextView tv_mmsi,tv_callsign,tv_imo;
	}
	
	/**
	 * Both callbacks fill and return the single view_window inflated in initVars.
	 */
	class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter
	{
		@Override
		public View getInfoWindow(Marker marker)
		{
			render(marker,view_window);
			return view_window;
		}
		
		@Override
		public View getInfoContents(Marker marker) 
		{
			render(marker,view_window);
			return view_window;
		}

		private void render(Marker marker,View view_window) 
		{
			view_window.setVisibility(View.VISIBLE);
			// The title is the index in newTrackData written when the marker was created.
			TrackInfo trackInfo = newTrackData.get(Integer.parseInt(marker.getTitle()));
			
			viewHolder = new ViewHolder();
			viewHolder.tv_shipName = (TextView) view_window.findViewById(R.id.textView_shipName_track_window_view);
			viewHolder.tv_speed = (TextView) view_window.findViewById(R.id.textView_speed_track_window_view);
			viewHolder.tv_course = (TextView) view_window.findViewById(R.id.textView_course_track_window_view);
			viewHolder.tv_lastTime = (TextView) view_window.findViewById(R.id.textView_lastTime_track_window_view);
			
			// An empty ship name falls back to showing the ship id.
			if (!shipName.equals(""))
			{
				viewHolder.tv_shipName.setText("船名："+shipName);
			}
			else
			{
				viewHolder.tv_shipName.setText("船名："+shipId);
			}
			
			// Integer division on the stored value: "5140" gives 10 and "600" gives 1.
			viewHolder.tv_speed.setText("船速："+Integer.parseInt(trackInfo.speedgroup)/514+"节");
			
			// Integer division by 100 drops the remainder: "4550" shows 45.
			viewHolder.tv_course.setText("航向："+Integer.parseInt(trackInfo.coursegroup)/100+"度");
			viewHolder.tv_lastTime.setText("时间："+U.UTCTimeToString(Integer.parseInt(trackInfo.time)));
		}
	}
	
	/**
	 * Sorts latitudes and longitudes separately, so the smallest of each forms the south-west
	 * corner and the largest the north-east corner. It needs a non-empty list, which the handler
	 * guarantees.
	 */
	private GeoPointBounds getTrackBounds() 
	{
		List<Double> arrCoordLat = new ArrayList<Double>();
		List<Double> arrCoordLng = new ArrayList<Double>();

		for(int i=0;i<TrackinfoList.size();i++)
		{
			TrackInfo temp = TrackinfoList.get(i);
			arrCoordLat.add(temp.getGaoDeLatLng().latitude);
			arrCoordLng.add(temp.getGaoDeLatLng().longitude);
		}
		
		Collections.sort(arrCoordLat);
		Collections.sort(arrCoordLng);
		
		LatLng southWest = new LatLng(arrCoordLat.get(0), arrCoordLng.get(0));
		LatLng northEast = new LatLng(arrCoordLat.get(arrCoordLat.size()-1), arrCoordLng.get(arrCoordLng.size()-1));
						
		GeoPointBounds bounds = new GeoPointBounds(southWest, northEast);
		return bounds;
	}
	
	//根据经纬度范围,计算最大缩放级别
	private double getBoundsZoomLevel(GeoPointBounds bounds)
	{        
		// Projects the bounds corners at the current zoom, then finds how many powers of two the
		// span must shrink or grow to fill the screen. For example, at zoom 4 a span 4× the screen
		// width gives log2 4 = 2, so zoom 2. A span 1/8 of the screen gives 4 + 3 = 7. The result
		// is clamped between the map minimum and 9. A single point gives pare 0 and a log of
		// negative infinity, so it ends at 9.
		double zoom = TrackaMap.getCameraPosition().zoom;
		Point northEast =TrackaMap.getProjection().toScreenLocation(bounds.getRightTop());
		Point southWest =TrackaMap.getProjection().toScreenLocation(bounds.getLeftBottom());
		double dx=Math.abs(northEast.x-southWest.x);
		double dy=Math.abs(northEast.y-southWest.y);
		double pare=Math.max(dx/width, dy/height);
		double zoomPare = Math.log(pare)/Math.log(2); //以2为底的对数
		return zoom-zoomPare>=9?9:zoom-zoomPare<=TrackaMap.getMinZoomLevel()?TrackaMap.getMinZoomLevel():zoom-zoomPare;
	}
}
