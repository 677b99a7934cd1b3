/*
 * Shows the applicant name and mobile passed in the "applyName" and "responmobile" extras in two
 * text views, and handles no clicks.
 */
package com.garlaren.e_pumping.activities.project;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 提交报价申请
 */
public class CommitBudget extends BaseActivity {

	@ViewInject(R.id.commitbudget_tv1)
	private TextView commitbudget_tv1;
	@ViewInject(R.id.commitbudget_tv2)
	private TextView commitbudget_tv2;
	private String applyName;
	private String responmobile;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	@Override
	public int setLayout() {
		return R.layout.commitbudget;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("报价提交申请");
		
		intent = getIntent();
		 Bundle bundle=intent.getExtras();
		 // Bundle.getString returns null for a missing extra, and setText then shows an empty
		 // field.
		 applyName=bundle.getString("applyName");
		 responmobile=bundle.getString("responmobile");
		 commitbudget_tv1.setText(applyName);
		 commitbudget_tv2.setText(responmobile);
	}

	@Override
	public void setListener() {

	}

}
