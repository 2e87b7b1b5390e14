/*
 * Start screen that fills in saved credentials, sends a login on a worker thread, and handles the
 * reply on the main thread through handler_login. On success it sets the session globals in U,
 * saves the credentials and replaces itself with MainActivity. The IActivityInit steps run in a
 * fixed order, because initVars writes into views that findViews must look up first.
 */
package com.quavavel.yuxintong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavavel.yuxintong.net.HttpClientHelper;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

/**
 * 登录界面（启动界面）。用户名和密码保存在 "yuxintong" 里，下次打开时填好。
 */
public class LoginActivity extends Activity implements IActivityInit, View.OnClickListener {
	private EditText et_username;
	private EditText et_password;
	private Button btn_login;
	private SharedPreferences sPreferences;
	private String userName;
	private String passWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 网络错误提示要在主线程上
		HttpClientHelper.initHelper(getApplicationContext());
		findViews();
		initVars();
		setListeners();
	}

	@Override
	public void findViews() {
		et_username = (EditText) findViewById(R.id.editText_login_username);
		et_password = (EditText) findViewById(R.id.editText_login_password);
		btn_login = (Button) findViewById(R.id.button_login);
	}

	@Override
	public void initVars() {
		// A missing key reads as an empty string, so on a first launch both fields are empty.
		sPreferences = getSharedPreferences("yuxintong", Context.MODE_PRIVATE);
		et_username.setText(sPreferences.getString("userName", ""));
		et_password.setText(sPreferences.getString("passWord", ""));
	}

	@Override
	public void setListeners() {
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the user name is trimmed; the password is sent exactly as typed.
		userName = et_username.getText().toString().trim();
		passWord = et_password.getText().toString();
		if (userName.equals("") || passWord.equals("")) {
			U.sysOut(this, "用户名和密码不能为空");
			return;
		}
		// Stays disabled until handler_login runs, so only one login is in flight and the userName
		// and passWord read there match the request.
		btn_login.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.obj = NetUtils.login(userName, passWord);
				handler_login.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler handler_login = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			btn_login.setEnabled(true);
			String[] session = (String[]) msg.obj;
			if (session == null) {
				U.sysOut(LoginActivity.this, "登录失败，请检查用户名和密码");
				return;
			}
			U.sid = session[0];
			U.Sys_id = session[1];
			U.username = userName;
			sPreferences.edit().putString("userName", userName).putString("passWord", passWord).commit();
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			// Finishing removes the login screen from the back stack once MainActivity has
			// started.
			finish();
		}
	};
}
