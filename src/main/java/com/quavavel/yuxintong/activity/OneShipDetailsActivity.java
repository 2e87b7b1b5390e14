/*
 * Shows one ship's details from the ShipInfo passed in the launching Intent under "ShipInfo".
 * initVars builds two parallel lists, labels and values, and hands them to OneShipDetailAdapter,
 * with an OneShipDetailsButton as the final value. While the activity is alive, a receiver on
 * "com.quavavel.yuxintong.oneshipdetails" reads the "share" extra and either finishes, opens
 * TrackActivity, or starts a call-out thread whose status comes back through handler_callOut. The
 * header's right button opens MsgActivity for this ship and clears its entry from
 * U.list_new_msg_ids.
 */
package com.quavavel.yuxintong.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavel.yuxintong.adapter.OneShipDetailAdapter;
import com.quavavel.yuxintong.entity.OneShipDetailsButton;
import com.quavavel.yuxintong.entity.ShipInfo;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条船详细信息
 */
public class OneShipDetailsActivity extends Activity implements
		IActivityInit, View.OnClickListener {

	/** 上下文 */
	private Context mContext;
	/** 声明变量：控件 */
	private TextView tv_status;
	private Button btn_base_back, btn_base_refresh;
	private ListView lv;

	/** 声明变量：适配器 */
	private OneShipDetailAdapter oneShipDetailAdapter;

	/** 船信息 */
	private ShipInfo shipInfo;

	/** 储存列表数据 */
	private List<Object> list_target;
	/** 储存列表名字 */
	private ArrayList<String> list_name;

	/** 船的类型数组 */
	private static String[] shipTypeArray = { "引航船", "搜救船", "拖轮", "港口供应船",
			"装有防污染装置和设备的船舶", "执法艇", "备用-用于当地船舶的任务分配", "备用-用于当地船舶的任务分配", "医疗船",
			"符合18号决议(Mob-83)的船舶", "捕捞", "拖引", "拖引并且船长>200m或船宽>25m", "疏浚或水下作业",
			"潜水作业", "参与军事行动", "帆船航行", "娱乐船", "地效应船", "高速船", "客船", "货船", "油轮",
			"其他类型的船舶" };

	/** 船的导航状态数组 */
	private static String[] navStatusArray = { "在航(主机推动)", "锚泊", "失控",
			"操作受限", "吃水受限", "靠泊", "搁浅", "捕捞作业", "靠船帆提供动力" };

	/**
	 * 接收广播
	 * */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A "share" value of "share" closes this screen and sets
			// ManyShipActivity.isShareManyShip. Any value other than the three handled here is
			// ignored.
			if (intent.getStringExtra("share").equals("share")) {
				finish();
				ManyShipActivity.isShareManyShip = true;
			} else if (intent.getStringExtra("share").equals("track")) {
				// The received broadcast Intent is retargeted rather than copied, so its existing
				// extras, including "share", go to TrackActivity along with the ship id and name.
				intent.setClass(OneShipDetailsActivity.this,
						TrackActivity.class);
				intent.putExtra("shipId", "" + shipInfo.shipid);
				intent.putExtra("shipName", "" + shipInfo.Name_yxw);
				startActivity(intent);
			} else if (intent.getStringExtra("share").equals("position")) {
				callOut();
			}
		}
	};

	/**
	 * 调船位
	 * */
	Handler handler_callOut = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 0) {
				U.sysOut(mContext, "请求已发出，正等待卫星回传船位。稍后请返回地图，点“刷新”查看最新船位");
			} else {
				U.sysOut(mContext, "该船没有卫星设备不能调船位");
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_ship_details);
		findViews();
		// The order matters: initVars writes to views that findViews looks up, and setListeners
		// needs the buttons to exist.
		initVars();
		setListeners();

		U.registerReceiver(this, broadcastReceiver,
				"com.quavavel.yuxintong.oneshipdetails");
	}

	@Override
	protected void onDestroy() {

		// This pairs with the registration in onCreate, so the receiver only fires while this
		// activity exists.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void findViews() {

		lv = (ListView) findViewById(R.id.listView_one_ship_details);
		btn_base_back = (Button) findViewById(R.id.button_base_back);
		btn_base_refresh = (Button) findViewById(R.id.button_base_btn);
		tv_status = (TextView) findViewById(R.id.textView_base);
		
	}

	@Override
	public void initVars() {

		mContext = this;
		
		btn_base_back.setText("返回");
		tv_status.setText("详细信息");

		Intent intent = getIntent();
		shipInfo = (ShipInfo) intent.getSerializableExtra("ShipInfo");

		// Index i of list_name labels index i of list_target. There are 26 labels, while
		// list_target gets 26 values plus the button, so the button at index 26 has no label.
		list_target = new ArrayList<Object>();
		list_name = new ArrayList<String>();
		list_name.add("本地船名");
		list_name.add("船名");
		list_name.add("渔区");
		list_name.add("船舶类型");
		list_name.add("終端");
		list_name.add("作业类型");
		list_name.add("呼号");
		list_name.add("作业方式");
		list_name.add("主机功率");
		list_name.add("船体材料");
		list_name.add("卫星电话");
		list_name.add("联系方式");
		list_name.add("船东");
		list_name.add("型长");
		list_name.add("型深");
		list_name.add("船宽");
		list_name.add("经度");
		list_name.add("纬度");
		list_name.add("航行状态");
		list_name.add("航速");
		list_name.add("船首向");
		list_name.add("船迹向");
		list_name.add("更新时间");
		list_name.add("属地");
		list_name.add("船检登记号");
		list_name.add("建造时间");

		list_target.add(shipInfo.Name_yxw);
		list_target.add(shipInfo.name);
		list_target.add(U.getFishArea(shipInfo));
		list_target.add(getShipType(shipInfo.type));

		// The terminal value is shown as the type name followed by the id in brackets, for example
		// 12 with id 5 becomes "北斗(5)".
		list_target.add(getterminaltype(shipInfo.terminaltype) + "("+shipInfo.terminalid+")");
		list_target.add(shipInfo.TaskType_yxw + "");
		list_target.add(shipInfo.callsign + "");
		list_target.add(shipInfo.TaskMode_yxw + "");
		list_target.add(shipInfo.MainPower_yxw + "kw");
		list_target.add(shipInfo.ShipStuff_yxw+ "");
		list_target.add(shipInfo.SatellitePhone_yxw + "");
		list_target.add(shipInfo.OwnerTel_yxw + "");
		list_target.add(shipInfo.Owner_yxw + "");
		// Integer division by 10 picks the source. A length of 345 gives "34米", but a length of 0
		// to 9 gives 0, so Length_yxw is shown instead. Width below uses the same rule.
		list_target
				.add((shipInfo.length / 10 == 0 ? shipInfo.Length_yxw + "米"
						: shipInfo.length / 10 + "米"));
		list_target.add(shipInfo.Depth_yxw + "米");
		list_target
				.add((shipInfo.width / 10 == 0 ? shipInfo.Width_yxw + "米"
						: shipInfo.width / 10 + "米"));
		// The coordinate is multiplied by 0.000001 and then by 1000000, and the cast to int
		// truncates the result before it is formatted.
		list_target.add(U.lngNe((int) (shipInfo.lon * 0.000001 * 1000000)));
		list_target.add(U.latNe((int) (shipInfo.lat * 0.000001 * 1000000)));
		list_target.add(getNaviStatus(shipInfo.navistatus));
		// Speed uses integer division by 514. A sog of 1542 shows "3节", and any sog below 514
		// shows an empty string.
		list_target.add((shipInfo.sog / 514 == 0 ? "" : shipInfo.sog / 514
				+ "节"));
		// A stored value of 0 counts as unknown, so an exact 0 heading or course also shows 未知.
		list_target.add((shipInfo.hdg == 0 ? "未知" : shipInfo.hdg
				+ "度"));
		list_target.add((shipInfo.cog == 0 ? "未知" : shipInfo.cog
				+ "度"));
		list_target.add(U.UTCTimeToString(shipInfo.lastdyn));
		list_target.add(shipInfo.OwnerAddr_yxw);
		// The last two labels, 船检登记号 and 建造时间, always get empty values.
		list_target.add("");
		list_target.add("");

		OneShipDetailsButton oneShipDetailsButton = new OneShipDetailsButton();
		list_target.add(oneShipDetailsButton);

		oneShipDetailAdapter = new OneShipDetailAdapter(mContext, list_target,
				list_name);
		lv.setAdapter(oneShipDetailAdapter);
	}

	/**
	 * 返回船舶类型
	 * 
	 * @param type
	 *            船舶类型代码
	 * */
	private String getShipType(int type) {

		String shipType = "";

		// Only codes from 10 to 99 are mapped. The tens digit picks a group: 5 indexes entries 0
		// to 9, for example 52 gives 拖轮. 3 with a units digit of 0 to 7 indexes 10 to 17, for
		// example 37 gives 娱乐船, while 38 gives "". The digits 2, 4, 6, 7, 8 and 9 each map to one
		// entry from 18 to 23. The tens digit 1 gives "".
		if (type >= 10 && type < 100) {

			int num_10 = type / 10;
			int num_1 = type % 10;

			if (num_10 == 5) {
				shipType = shipTypeArray[num_1];
			} else if (num_10 == 3) {
				shipType = (num_1 >= 0 && num_1 <= 7) ? shipTypeArray[num_1 + 10]
						: "";
			} else {
				switch (num_10) {
				case 2:
					shipType = shipTypeArray[18];
					break;
				case 4:
					shipType = shipTypeArray[19];
					break;
				case 6:
					shipType = shipTypeArray[20];
					break;
				case 7:
					shipType = shipTypeArray[21];
					break;
				case 8:
					shipType = shipTypeArray[22];
					break;
				case 9:
					shipType = shipTypeArray[23];
					break;
				default:
					shipType = "";
					break;
				}
			}
		}

		return shipType;
	}

	/**
	 * 返回航行状态
	 * */
	public static String getNaviStatus(int navi) {

		String status = "";

		// Only 0 to 8 are valid indexes into navStatusArray. Any other code gives an empty string.
		if (navi >= 0 && navi <= 8) {
			status = navStatusArray[navi];
		}

		return status;
	}

	@Override
	public void setListeners() {

		btn_base_back.setOnClickListener(this);
		btn_base_refresh.setOnClickListener(this);
		// onClick handles only the two button ids, so clicks on the title text do nothing.
		tv_status.setOnClickListener(this);
		btn_base_refresh.setOnClickListener(this);
	}

	/**
	 * 监听页面控件
	 * */
	@Override
	public void onClick(View v) {

		// 初始化Intent对象
		Intent intent = null;

		// 判断按钮Id
		switch (v.getId()) {

		case R.id.button_base_back:
			finish();
			break;

		case R.id.button_base_btn:

			intent = new Intent(this, MsgActivity.class);
			// The message screen prefers name and falls back to Name_yxw when name is null or
			// empty.
			if (!TextUtils.isEmpty(shipInfo.name)) {
				intent.putExtra("shipName", shipInfo.name);
			} else {
				intent.putExtra("shipName", shipInfo.Name_yxw);
			}
			String shipId = shipInfo.shipid + "";
			intent.putExtra("shipId", shipId);

			// 消除消息这条船的提醒
			if (U.list_new_msg_ids != null && U.list_new_msg_ids.size() > 0) {
				// Only the first matching id is removed. The break stops the loop right after
				// remove, before the shifted indexes are read.
				for (int i = 0; i < U.list_new_msg_ids.size(); i++) {
					if (U.list_new_msg_ids.get(i).equals(shipId)) {
						U.list_new_msg_ids.remove(i);
						break;
					}
				}
			}

			startActivity(intent);
			break;
		}
	}

	/**
	 * 返回终端类型名称
	 */
	public String getterminaltype(int terminaltype) {
		String terminalTypeStr="";
		// Codes 11 to 14 are named. Code 0 and any other code give an empty string.
		switch (terminaltype) {
		case 11:
			terminalTypeStr="海事卫星";
			break;
		case 12:
			terminalTypeStr="北斗";
			break;
		case 13:
			terminalTypeStr="普适";
			break;
		case 14:
			terminalTypeStr="AIS";
			break;

		case 0:
			break;
		}
		return terminalTypeStr;

	}

	/**
	 * 开启线程 调船位
	 *
	 * */
	public void callOut() {
		// The network call runs off the UI thread. The returned status becomes msg.what, and
		// handler_callOut shows the result on the main thread. Status 0 means the request was
		// sent, and any other value shows the no-satellite message.
		new Thread(new Runnable() {

			@Override
			public void run() {

				int status =NetUtils.callOut(shipInfo.name + "", shipInfo.shipid+"" );
				Message message = new Message();
				message.what = status;
				handler_callOut.sendMessage(message);
			}
		}).start();
	}


}
