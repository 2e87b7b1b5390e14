/*
 * Shows the activity_one_ship layout; onCreate calls the three IActivityInit steps in order, and
 * each of them is empty.
 */
package com.quavavel.yuxintong.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavavel.yxt.R;

public class OneShipActivity extends FragmentActivity implements IActivityInit 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_ship);
		findViews();
		initVars();
		setListeners();
	}


	@Override
	public void findViews() 
	{
		
	}


	@Override
	public void initVars() 
	{
	}


	@Override
	public void setListeners() 
	{
	}
}
