/*
 * Shows the "more" screen as three list rows built from the parallel mString and mArrayId arrays.
 * The row position selects user info, an update check through CheckUpdate, or a logout
 * confirmation. Confirming runs NetUtils.exitLogin on a background thread and reports status 0
 * through handler_exit. Flag 0 also clears the stored userName and passWord and opens
 * LoginActivity, and the activity finishes after either flag.
 */
package com.quavavel.yuxintong.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavel.yuxintong.adapter.SystemAdapter;
import com.quavavel.yuxintong.service.CheckUpdate;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

/**
 * 系统界面
 */
public class SystemActivity extends Activity implements
		IActivityInit, AdapterView.OnItemClickListener {

	/** 上下文 */
	private Context context;
	/** 声明变量：控件 */
	private Button btn_header_back, btn_header_btn;
	private TextView tv_header;
	private ListView listview;

	/** 声明变量：文本内容、文本图片ID */
	private static String[] mString = { "用户信息", "版本检测(V2.0.0 Build161123)", "退出登录" };
	/**
	 * Icon i belongs to label i in mString, so both arrays must keep the same order and length.
	 */
	private static int[] mArrayId = { R.drawable.activity_system_change,
			R.drawable.activity_system_versions,
			R.drawable.activity_system_logout };

	/** 声明Class对象 */
	private CheckUpdate checkUpdate;
	private SharedPreferences sPreferences;



	/**
	 * 运行线程 退出
	 * */
	Handler handler_exit = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// Only status 0 gives feedback. Any other logout status is silent.
			if (msg.what == 0) {
				U.sysOut(context, "退出成功");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		listview = (ListView) findViewById(R.id.listView_system);
		btn_header_back = (Button) findViewById(R.id.button_base_back);
		tv_header = (TextView) findViewById(R.id.textView_base);
		btn_header_btn = (Button) findViewById(R.id.button_base_btn);
		btn_header_btn.setVisibility(View.GONE);
		btn_header_back.setVisibility(View.GONE);
		tv_header.setText("更   多");
	}

	@Override
	public void initVars() {

		context = this;
		// CheckUpdate is built here, and row 1 reuses it with the argument true.
		checkUpdate = new CheckUpdate(context);
		listview.setAdapter(new SystemAdapter(context, mString, mArrayId));
	}

	@Override
	public void setListeners() {
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Positions follow the order of mString: 0 user info, 1 version check, 2 logout.
		if (position == 0) {
			// 用户信息
			Intent intent = new Intent();
			intent.setClass(this, UserinfoActivity.class);
			startActivity(intent);

		} else if (position == 1) {
			checkUpdate.checkUpdateInfo(true);
		} else if (position == 2) {
			myDialog(2);
		}
	}

	/**
	 * Flag 0 asks about switching accounts and 2 about logging out. This class only calls the
	 * method with 2, and any other flag leaves the dialog without a message.
	 */
	public void myDialog(final int Flag) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (Flag == 0) {
			builder.setMessage("你确定要切换账号吗？");
		} else if (Flag == 2) {
			builder.setMessage("你确定要退出登录吗？");
		}

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 退出
				new Thread(new Runnable() {
					
					@Override
					public void run() {

						// The logout request runs on a worker thread, and the handler created with
						// the activity shows the result on the main thread.
						int status = NetUtils.exitLogin();
						Message message = new Message();
						message.what = status;
						handler_exit.sendMessage(message);
					}
				}).start();

				// 切换账号
				if (Flag == 0) {
					// Blank credentials are written with commit, which saves synchronously, before
					// LoginActivity starts.
					sPreferences = getSharedPreferences("yuxintong",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sPreferences.edit();
					editor.putString("userName", "");
					editor.putString("passWord", "");
					editor.commit();

					Intent intent = new Intent(SystemActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}

				// finish is called right after the thread starts, without waiting for the logout
				// result.
				finish();
			}
		});

		// Cancel only closes the dialog.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}
}
