/*
 * Shows the logged-in user's id and name taken from fields on U. It offers a back button and an
 * account switch. The switch starts the logout request in the background, finishes the activity
 * held in main and this one, and opens LoginActivity.
 */
package com.quavavel.yuxintong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

public class UserinfoActivity extends Activity{
	private TextView tv_userinfo_id;
	private TextView tv_userinfo_name;
	private Button btn_userinfo_change;
	private Button button_userinfo_back;
	private SharedPreferences sPreferences;
	/**
	 * Static reference closed by change(); it must be non-null before the switch button is
	 * pressed.
	 */
	public static Activity main;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_userinfo);
		this.findViews();
		this.initVars();
		this.setListeners();
	}
	

	public void findViews()
	{
		tv_userinfo_id=(TextView)this.findViewById(R.id.tv_userinfo_id);
		this.tv_userinfo_name=(TextView)this.findViewById(R.id.tv_userinfo_name);
		btn_userinfo_change=(Button)this.findViewById(R.id.btn_userinfo_change);
		button_userinfo_back=(Button)this.findViewById(R.id.button_userinfo_back);
	}

	
	public void initVars()
	{
		this.tv_userinfo_id.setText("用户ID："+U.Sys_id);
		this.tv_userinfo_name.setText("用户名："+U.username);
	}

	
	public void setListeners()
	{
		this.btn_userinfo_change.setOnClickListener(new View.OnClickListener()		
		{
			@Override
			public void onClick(View v) 
			{
				change();
			}	
		});

		this.button_userinfo_back.setOnClickListener(new View.OnClickListener()		
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}	
		});

	}
	public void change(){
		//先背景清除登录信息
		new Thread(
				new Runnable(){

					@Override
					public void run() {
						// Runs on its own thread; the activities below finish without waiting for
						// it.
						NetUtils.exitLogin();
						
					}
					
				}).start();
		
		main.finish();
		// Login opens before this screen finishes, so the user is not left on an empty task.
		Intent intent = new Intent(UserinfoActivity.this,LoginActivity.class);
		startActivity(intent);
		finish();
	}
	}
