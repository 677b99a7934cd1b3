/*
 * Shows one history entry passed in the "historyMsg" extra, filling three labelled text views with
 * the sender's name, the sender's mobile and the entry's info.
 */
package com.garlaren.e_pumping.activities.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.HistoryMsg;
import com.lidroid.xutils.view.annotation.ViewInject;

public class InHis extends BaseActivity {
	
	@ViewInject(R.id.inhis_tv1)
	private TextView inhis_tv1;
	@ViewInject(R.id.inhis_tv2)
	private TextView inhis_tv2;
	@ViewInject(R.id.inhis_tv3)
	private TextView inhis_tv3;

	private HistoryMsg historyMsg;

	@Override
	public void onClick(View v) {

	}

	@Override
	public int setLayout() {
		return R.layout.inhis;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("历史项目详情");
		intent=getIntent();
		// Expects the extra set by HistoryMActivity; with no extras, getExtras returns null and
		// this line throws.
		historyMsg=(HistoryMsg) intent.getExtras().getSerializable("historyMsg");
		inhis_tv1.setText("联系人："+historyMsg.sendName);
		inhis_tv2.setText("联系方式："+historyMsg.sendMobile);
		inhis_tv3.setText("详细信息："+historyMsg.historyInfo);
	}

	@Override
	public void setListener() {
	}
}
