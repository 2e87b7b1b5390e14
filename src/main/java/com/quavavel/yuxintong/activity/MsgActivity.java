/*
 * Shows the chat for one ship, whose id and name come from the launching Intent, and keeps a local
 * ORMLite table of messages in step with the server. Each sync reads the stored tick row and
 * fetches newer messages on a worker thread. It then hands them through handler_hostory to initDao
 * on the main thread, which stores them in one transaction and rebuilds the list. The list shows
 * the newest ten stored rows, and each pull-down adds ten more. Syncs start on resume, on the
 * refresh button, after a successful send and on a "msgid" broadcast.
 */
package com.quavavel.yuxintong.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.quavavel.yuxintong.adapter.MsgAdapter;
import com.quavavel.yuxintong.db.OrmliteDbHelper;
import com.quavavel.yuxintong.entity.MsgEntity;
import com.quavavel.yuxintong.refreshlistview.UpRefreshListView;
import com.quavavel.yuxintong.refreshlistview.UpRefreshListView.IXListViewListener;
import com.quavavel.yuxintong.service.MsgEntityDao;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends Activity implements IActivityInit, OnClickListener, IXListViewListener {

	private EditText et_msg_message;

	private Button btn_msg_send;
	private Button btn_base_back;
	private Button btn_base_refresh;
	private TextView tv_header;

	private String shipId;
	private String shipName;
	/**
	 * All stored rows for this ship, as last read by getitems; onRefresh and onClick treat null as
	 * nothing loaded yet.
	 */
	private ArrayList<MsgEntity> MsgEntities;
	private MsgAdapter msgAdapter;
	private UpRefreshListView lv_msg;
	// 跟刷新时间有关
	private Handler mHandler;

	private Context context;
	/**
	 * Server sync point passed to NetUtils.getHostoryMsg; starts at "1" and is replaced by the
	 * stored tick row's value when one exists.
	 */
	private String tick = "1";
	private boolean isMessageEnd = false;
	// 涉及到刷新
	private int Flag = 1;

	/**
	 * Assigned only on the worker thread in getHostoryMsg; getitems and initDao use it after that.
	 */
	private Dao<MsgEntity, ?> msgEntityDao;
	private OrmliteDbHelper ormliteDbHelper;
	/**
	 * Read-write connection over the helper's database; initDao toggles auto-commit and sets its
	 * savepoint on it.
	 */
	private AndroidDatabaseConnection connection;
	private ArrayList<MsgEntity> finalListMsgEntity;
	// 用于数据库事物处理
	private String pointName = "pointNameaa";
	private Savepoint savepoint = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		findViews();
		initVars();
		setListeners();
		// Registered here and unregistered in onDestroy, so broadcasts reach this screen from
		// creation until it is destroyed.
		U.registerReceiver(this, bReceiver, "com.quavavel.yuxintong.myfleet");

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(bReceiver);
		super.onDestroy();
	}

	@Override
	public void findViews() {
		lv_msg = (UpRefreshListView) findViewById(R.id.UpRefreshListView_msg);
		et_msg_message = (EditText) findViewById(R.id.editText_msg_message);
		btn_msg_send = (Button) findViewById(R.id.button_msg_send);
		btn_base_back = (Button) findViewById(R.id.button_base_back);
		btn_base_refresh = (Button) findViewById(R.id.button_base_btn);
		tv_header = (TextView) findViewById(R.id.textView_base);
	}

	@Override
	public void setListeners() {
		btn_msg_send.setOnClickListener(this);
		et_msg_message.setOnClickListener(this);
		btn_base_back.setOnClickListener(this);
		btn_base_refresh.setOnClickListener(this);
		lv_msg.setXListViewListener(this);
	}

	@Override
	public void initVars() {
		context = this;
		// ADJUST_RESIZE shrinks the layout so the input box stays above the keyboard, and
		// STATE_HIDDEN keeps the keyboard closed on entry.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		shipId = getIntent().getStringExtra("shipId");
		shipName = getIntent().getStringExtra("shipName");
		btn_base_back.setText("返回");
		tv_header.setText(shipName);
		btn_base_refresh.setText("刷新");
		mHandler = new Handler();
		finalListMsgEntity = new ArrayList<MsgEntity>();
		ormliteDbHelper = OrmliteDbHelper.initHelper(context);
		try {
			// The true flag opens the connection read-write.
			connection = new AndroidDatabaseConnection(
					ormliteDbHelper.getWritableDatabase(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Syncs on every return to the screen, not only on creation, so messages that arrived
		// meanwhile are stored and shown.
		getHostoryMsg();
	}

	/**
	 * 获取用来显示的信息
	 * 
	 * @param Flag 显示的页数，每页10条
	 */
	public void getitems(int Flag) {
		// Fills finalListMsgEntity with the last Flag*10 stored rows for this ship, in query
		// order. For example, with 25 rows and Flag 1 it copies indices 15 to 24; with Flag 3 the
		// start would be -5, so the whole list is used.
		finalListMsgEntity = new ArrayList<MsgEntity>();
		MsgEntity msgEntity = new MsgEntity();
		msgEntity.setSystemId(U.Sys_id);
		msgEntity.setShipId(shipId);
		try {
			MsgEntities = (ArrayList<MsgEntity>) msgEntityDao
					.queryForMatchingArgs(msgEntity);
			if (MsgEntities != null) {
				int length = MsgEntities.size();
				if (length - Flag * 10 > 0) {
					for (int i = length - Flag * 10; i < length; i++) {
						finalListMsgEntity.add(MsgEntities.get(i));
					}
				} else {
					// In this case the shown list is the query result itself, not a copy.
					finalListMsgEntity = MsgEntities;
				}
			} else {
				MsgEntities = new ArrayList<MsgEntity>();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (MsgEntities != null) {
					// Keeps the old size so the selection lands on the row that was first before
					// the page grew: with 10 shown and 25 stored, Flag 2 shows 20 and selects
					// index 10.
					int position = finalListMsgEntity.size();
					getitems(++Flag);
					msgAdapter = new MsgAdapter(context, finalListMsgEntity);
					lv_msg.setAdapter(msgAdapter);
					lv_msg.setSelection(finalListMsgEntity.size() - position);
				}
			}
		}, 1000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only redraws the current rows and closes the footer; it loads no further data.
				msgAdapter.notifyDataSetChanged();
				lv_msg.stopLoadMore();
			}
		}, 2000);
	}

	/**
	 * Batch fetched by the worker thread in getHostoryMsg and consumed by initDao once
	 * handler_hostory receives what 0.
	 */
	ArrayList<MsgEntity> list_msg;
	/**
	 * Created with the activity on the main thread, so handleMessage runs initDao on the thread
	 * that may touch the views.
	 */
	Handler handler_hostory = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				initDao();
			}
		};
	};

	/**
	 * 获取历史消息
	 */
	public void getHostoryMsg() {
		new Thread(new Runnable() {
			public void run() {
				try {
					msgEntityDao = MsgEntityDao
							.getInstance(ormliteDbHelper);
					MsgEntity msgEntity = new MsgEntity();
					msgEntity.setSystemId(U.Sys_id);
					// Setting both ids to U.Sys_id selects the tick row rather than a chat
					// message.
					msgEntity.setShipId(U.Sys_id);
					List<MsgEntity> list = msgEntityDao
							.queryForMatchingArgs(msgEntity);
					if (list != null && list.size() > 0) {
						tick = list.get(0).getTick();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Runs even when the lookup threw, using the default or previously read tick.
				list_msg = NetUtils.getHostoryMsg(tick);
				Message message = new Message();
				message.what = 0;
				handler_hostory.sendMessage(message);
			};
		}).start();
	}

	/**
	 * Stores the fetched messages in one transaction. An entry whose shipId is U.Sys_id updates
	 * the tick row, or creates it if absent. Every other entry is inserted unless an identical row
	 * is already stored. If storing throws, nothing of this batch is kept.
	 */
	public void initDao() {
		try {
			// With auto-commit off, the inserts only become visible together when auto-commit is
			// turned back on, which ends the transaction.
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
					// A message another sync already stored (same tick and text) is not stored again.
					msgEntityDao.create(list_msg.get(i));
				}
			}
			connection.commit(savepoint);
			msgEntityDao.setAutoCommit(connection, true);
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				// Ends the savepoint unsuccessfully, so ending the outer transaction drops every row.
				connection.rollback(savepoint);
				msgEntityDao.setAutoCommit(connection, true);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
		// Runs even if storing threw, so the list shows whatever the table holds. The pull-down
		// count starts again from one page.
		Flag = 1;
		getitems(1);
		msgAdapter = new MsgAdapter(context, finalListMsgEntity);
		lv_msg.setAdapter(msgAdapter);
		lv_msg.setSelection(MsgEntities.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_base_back:
			finish();
			break;
		case R.id.button_base_btn:
			getHostoryMsg();
			break;
		case R.id.editText_msg_message:
			if (MsgEntities != null) {
				lv_msg.setSelection(MsgEntities.size() - 1);
			}
			break;
		case R.id.button_msg_send:
			String message = et_msg_message.getText().toString();
			et_msg_message.setText("");
			if (message.equals("")) {
				U.sysOut(getApplicationContext(), "发送消息内容不能为空");
			} else {
				sendMsg(message);
			}
			break;
		}
	}

	public void sendMsg(final String message) {
		new Thread(new Runnable() {
			public void run() {
				// The network status becomes msg.what; handler_send_message treats 0 as success
				// and any other value as failure.
				int status = NetUtils.sendMsg(shipName, shipId, message);
				Message msg = new Message();
				msg.what = status;
				handler_send_message.sendMessage(msg);
			};
		}).start();
	}

	Handler handler_send_message = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				U.sysOut(MsgActivity.this, "发送消息成功");
				// A successful send triggers a sync so the sent message can appear in the list.
				getHostoryMsg();
			} else {
				U.sysOut(MsgActivity.this, "发送消息失败");
			}
		};
	};
	BroadcastReceiver bReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "msgid" broadcasts start a sync; other action types are ignored here.
			if (intent.getStringExtra("action_type").equals("msgid")) {
				getHostoryMsg();
			}
		}
	};

}
