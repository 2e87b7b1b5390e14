/*
 * Declares the three setup steps an activity runs in onCreate, in order.
 */
package com.quavavel.yuxintong.activity;

/**
 * 界面初始化的三个步骤：查找控件、初始化变量、设置监听器
 */
public interface IActivityInit {
	void findViews();

	void initVars();

	void setListeners();
}
