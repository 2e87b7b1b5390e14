/*
 * Hosts three tab activities in a TabHost and switches between them when a radio button in the
 * group is checked. Each tag is both the tab's indicator and the key used to select it.
 */
package com.quavavel.yuxintong.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.quavavel.yxt.R;

/**
 * 主界面：地图、船队、更多三个标签，由底部的单选按钮切换
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 切换账号时由用户信息界面关闭
		UserinfoActivity.main = this;
		tabHost = getTabHost();
		addTab("map", ManyShipActivity.class);
		addTab("myFleet", MyFleetActivity.class);
		addTab("system", SystemActivity.class);
		((RadioGroup) findViewById(R.id.radioGroup_main)).setOnCheckedChangeListener(this);
	}

	private void addTab(String tag, Class<?> activity) {
		// Each tab runs the given activity class inside the TabHost through an Intent.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, activity)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radioButton_map) {
			tabHost.setCurrentTabByTag("map");
		} else if (checkedId == R.id.radioButton_myFleet) {
			tabHost.setCurrentTabByTag("myFleet");
		} else if (checkedId == R.id.radioButton_system) {
			tabHost.setCurrentTabByTag("system");
		}
	}
}
