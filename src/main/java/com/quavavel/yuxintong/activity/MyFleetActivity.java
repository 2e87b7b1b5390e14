/*
 * Shows the fleet as an expandable list of ship groups and marks ships that have new messages.
 * Group data is fetched from the network once and cached in U.ListGroup, and later resumes reuse
 * it. getNewShipIds syncs messages through the same MsgEntityDao as the chat screen and collects
 * the ship ids of the fetched entries. It passes them to handler_newShipid, which merges them into
 * U.list_new_msg_ids and rebuilds the list through initGroup. U.isMyFleetEnd, set when initGroup
 * finishes, gates new syncs so only one runs until the list is rebuilt.
 */
package com.quavavel.yuxintong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.quavavel.yuxintong.adapter.MyFleetAdapter;
import com.quavavel.yuxintong.db.OrmliteDbHelper;
import com.quavavel.yuxintong.entity.MsgEntity;
import com.quavavel.yuxintong.entity.MyFleetShipData;
import com.quavavel.yuxintong.entity.MyFleetShipGroup;
import com.quavavel.yuxintong.entity.User;
import com.quavavel.yuxintong.service.MsgEntityDao;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.SortByZHCN;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已有的功能-- 1、获取所有船队列表和每个分船队下面的船舶列表 2、实现多船展示功能 3、实现收到消息时事实更改船队界面
 */
public class MyFleetActivity extends BaseActivity implements IActivityInit,
		OnChildClickListener, OnClickListener {
	private Context context;

	private Button btn_header_back;// 标题按钮
	private TextView tv_header;// 标题中间的文字
	private Button btn_header_btn;// 标题右边的按钮

	private Intent intent;

	private Dao<MsgEntity, ?> msgEntityDao;
	private OrmliteDbHelper ormliteDbHelper;
	private AndroidDatabaseConnection connection;

	private ExpandableListView melv_my_fleet;// 船队列表
	private ArrayList<String> GroupList;
	private ArrayList<ArrayList<MyFleetShipData>> ChildList;
	/**
	 * Each inner list holds a MyFleetShipGroup at index 0 followed by its MyFleetShipData entries;
	 * initGroup relies on that layout.
	 */
	private ArrayList<ArrayList<Object>> ListGroup;
	private MyFleetAdapter myFleetAdapter;
	/**
	 * Ship ids with new messages, shared through U.list_new_msg_ids; this class only adds ids to
	 * it.
	 */
	private ArrayList<String> list_new_msg_ids = null;
	private Dao<User, ?> userDao;
	// 加载动画
	private ProgressBar pgb;
	// 用于数据库事物处理
	private String pointName = "pointName";
	private Savepoint savepoint = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fleet);
		// setListeners runs before initVars here; it needs only the views found by findViews.
		findViews();
		setListeners();
		initVars();
		U.registerReceiver(this, bReceiver, "com.quavavel.yuxintong.myfleet");
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(bReceiver);
		super.onDestroy();
	}

	@Override
	public void findViews() {// 初始化用到的View
		melv_my_fleet = (ExpandableListView) findViewById(R.id.expandableListView_my_fleet);
		btn_header_back = (Button) findViewById(R.id.button_base_back);
		tv_header = (TextView) findViewById(R.id.textView_base);
		btn_header_btn = (Button) findViewById(R.id.button_base_btn);
		pgb = (ProgressBar) findViewById(R.id.progressBar_base);
	}

	@Override
	public void initVars() {// 初始化各种变量
		context = this;
		btn_header_back.setVisibility(View.GONE);
		tv_header.setText("船   队");
		btn_header_btn.setText("地图");
		ormliteDbHelper = OrmliteDbHelper.initHelper(context);
		try {
			connection = new AndroidDatabaseConnection(
					ormliteDbHelper.getWritableDatabase(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有分船队
	 */
	public void getShipGroup() {
		pgb.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {// 开启新线程获取网络数据
					public void run() {// 重写run()方法
						ArrayList<Object> listObject = NetUtils
								.getShipGroupAllShips();
						Message message = new Message();
						if (listObject != null && listObject.size() > 0) {
							// Element 0 of the result is taken as the whole group structure and
							// cached in U.ListGroup so later resumes skip the network.
							ListGroup = (ArrayList<ArrayList<Object>>) listObject
									.get(0);
							U.ListGroup = ListGroup;
							message.what = 0;
						} else {
							// A null or empty result is reported as what 1, which shows the
							// network hint.
							message.what = 1;
						}
						handler_Group.sendMessage(message);
					}
				}).start();
	}

	Handler handler_Group = new Handler() {
		public void handleMessage(Message msg) {
			// The progress bar is hidden whichever way the fetch ended.
			pgb.setVisibility(View.GONE);
			if (msg.what == 0) {// 当有消息返回时更新船队数据
				getNewShipIds();
			} else {
				U.sysOut(MyFleetActivity.this, "您的网络有点不给力，请检查网络");
			}
		}
	};

	public void getNewShipIds() {
		new Thread(new Runnable() {
			public void run() {
				// Defaults to "1" when no tick row is stored yet.
				String tick = "1";
				try {
					msgEntityDao = MsgEntityDao
							.getInstance(ormliteDbHelper);
					MsgEntity msgEntity = new MsgEntity();
					msgEntity.setSystemId(U.Sys_id);
					msgEntity.setShipId(U.Sys_id);
					List<MsgEntity> list = msgEntityDao
							.queryForMatchingArgs(msgEntity);
					if (list != null && list.size() > 0) {
						tick = list.get(0).getTick();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				ArrayList<MsgEntity> list_msg = NetUtils.getHostoryMsg(tick);
				try {
					// Same storing steps as the chat screen's initDao, but run here on the worker
					// thread before the ids are posted.
					msgEntityDao.setAutoCommit(connection, false);
					savepoint = connection.setSavePoint(pointName);
					for (int i = 0; i < list_msg.size(); i++) {
						if (list_msg.get(i).getShipId().equals(U.Sys_id)) { // Tick点
							MsgEntity msgEntity = new MsgEntity();
							msgEntity.setSystemId(U.Sys_id);
							msgEntity.setShipId(U.Sys_id);
							List<MsgEntity> list = msgEntityDao
									.queryForMatchingArgs(msgEntity);
							if (list != null && list.size() > 0) {
								list.get(0).setTick(list_msg.get(i).getTick());
								msgEntityDao.update(list.get(0));
							} else {
								msgEntityDao.create(list_msg.get(i));
							}
						} else if (msgEntityDao.queryForMatchingArgs(list_msg.get(i)).isEmpty()) {
							// A message the chat's own sync already stored is not stored again.
							msgEntityDao.create(list_msg.get(i));
						}
					}
					connection.commit(savepoint);
					msgEntityDao.setAutoCommit(connection, true);
				} catch (SQLException e) {
					e.printStackTrace();
					try {
						connection.rollback(savepoint);
						msgEntityDao.setAutoCommit(connection, true);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
				// Every fetched entry's ship id is collected, the tick entry's included; the
				// handler drops U.Sys_id afterwards.
				ArrayList<String> arraylist = new ArrayList<>();
				for (int i = 0; i < list_msg.size(); i++) {
					arraylist.add(list_msg.get(i).getShipId());
				}
				Message message = new Message();
				message.what = 0;
				message.obj = arraylist;
				handler_newShipid.sendMessage(message);
			}
		}).start();
	}

	Handler handler_newShipid = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ArrayList<String> list = (ArrayList<String>) msg.obj;
				// Merges into the existing list, skipping U.Sys_id and ids already present:
				// existing [A] with incoming [A, B, Sys_id] gives [A, B].
				if (list_new_msg_ids == null) {
					list_new_msg_ids = new ArrayList<String>();
				}
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (!list.get(i).equals(U.Sys_id)) {
							if (!list_new_msg_ids.contains(list.get(i))) {
								list_new_msg_ids.add(list.get(i));
							}
						}
					}
				}
				// Published before initGroup, because initGroup reads the list back from U.
				U.list_new_msg_ids = list_new_msg_ids;
				initGroup();
			}

		}
	};

	public void initGroup() {
		// Nothing is built while no id list has been published, and U.isMyFleetEnd then keeps its
		// value.
		list_new_msg_ids = U.list_new_msg_ids;
		if (list_new_msg_ids != null) {
			GroupList = new ArrayList<String>();
			ChildList = new ArrayList<ArrayList<MyFleetShipData>>();
			if (ListGroup != null && ListGroup.size() > 0) {
				for (int i = 0; i < ListGroup.size(); i++) {
					ArrayList<Object> List_object = ListGroup.get(i);
					GroupList.add(((MyFleetShipGroup) List_object.get(0)).GroupName);
					ChildList.add(new ArrayList<MyFleetShipData>());
					for (int j = 1; j < List_object.size(); j++) {
						MyFleetShipData myFleetShipData = (MyFleetShipData) List_object
								.get(j);
						// Reset first, so a ship stays marked only while its id is in the current
						// list.
						myFleetShipData.isNewMsg = false;
						for (int k = 0; k < list_new_msg_ids.size(); k++) {
							if (myFleetShipData.ShipId.equals(list_new_msg_ids
									.get(k))) {
								myFleetShipData.isNewMsg = true;
							}
						}
						ChildList.get(i).add(myFleetShipData);
					}
				}
			} else {
				ListGroup = new ArrayList<ArrayList<Object>>();
			}
			// 排序
			if (ChildList != null && ChildList.size() > 0) {
				SortByZHCN sortByZHCN = new SortByZHCN();
				for (ArrayList<MyFleetShipData> item : ChildList) {
					// Only groups of two or more ships are sorted, with the SortByZHCN comparator.
					if (item != null && item.size() > 1) {
						Collections.sort(item, sortByZHCN);
					}
				}
			}

			myFleetAdapter = new MyFleetAdapter(context, GroupList, ChildList);
			melv_my_fleet.setAdapter(myFleetAdapter);
			melv_my_fleet.expandGroup(0);
			// Marks the rebuild as done, which lets the next msgid broadcast or resume start a
			// sync.
			U.isMyFleetEnd = true;
		}
	}

	@Override
	public void setListeners() {// 给各个控件设置监听器
		melv_my_fleet.setOnChildClickListener(this);
		btn_header_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_base_btn:// 打开多船地图界面
			// Set before opening ManyShipActivity, as the map broadcast also does.
			U.MANY_SHIP_HEADER_CHANGE = "1";
			intent = new Intent();
			intent.setClass(context, ManyShipActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {// 子项被点击的时候
		// Returning false leaves the click unhandled, so the list applies its default behaviour.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		list_new_msg_ids = U.list_new_msg_ids;
		if (U.ListGroup == null) {
			getShipGroup();
		} else {
			ListGroup = U.ListGroup;
			// With no pending message id the cached groups are only redrawn; otherwise a sync runs
			// only once the previous rebuild has finished.
			if (U.msgid.equals("")) {
				initGroup();
			} else {// 当消息到来时根据消息动态的加载相应的分船队信息
				if (U.isMyFleetEnd) {
					getNewShipIds();
					U.isMyFleetEnd = false;
					U.msgid = "";
				}
			}
		}
	}

	BroadcastReceiver bReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("action_type").equals("map")) {
				U.MANY_SHIP_HEADER_CHANGE = "1";
				// The received intent itself is redirected to ManyShipActivity, so its extras go
				// along.
				intent.setClass(context, ManyShipActivity.class);
				startActivity(intent);
			}
			if (intent.getStringExtra("action_type").equals("msgid")) {
				// Same guard as onResume: skipped while a sync is still running, and U.msgid then
				// keeps its value.
				if (U.isMyFleetEnd) {
					list_new_msg_ids = U.list_new_msg_ids;
					ListGroup = U.ListGroup;
					getNewShipIds();
					U.msgid = "";
					U.isMyFleetEnd = false;
				}
			}
		}
	};
}
