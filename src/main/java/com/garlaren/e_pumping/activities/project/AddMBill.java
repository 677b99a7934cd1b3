/*
 * Repair-bill screen that only sets its layout, back action and title; it registers no listeners
 * and its click handler does nothing.
 */
package com.garlaren.e_pumping.activities.project;

import android.os.Bundle;
import android.view.View;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;

/**
 * 添加维修单界面
 *
 */
public class AddMBill extends BaseActivity{

	@Override
	public int setLayout() {
		return R.layout.addmbill;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("添加维修单");
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
