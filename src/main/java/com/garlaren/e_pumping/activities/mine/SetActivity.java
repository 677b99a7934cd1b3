/*
 * Settings screen with two rows: tapping the first opens ModSec and the second opens Feedback.
 * setListener makes this activity the click handler for both rows. onClick chooses the target by
 * view id and stores the new Intent in the inherited intent field before starting it.
 */
package com.garlaren.e_pumping.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设置
 *
 */
public class SetActivity extends BaseActivity {
	/** 修改密码 */
	@ViewInject(R.id.set_rl1)
	private RelativeLayout set_rl1;
	/** 意见反馈 */
	@ViewInject(R.id.set_rl2)
	private RelativeLayout set_rl2;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_rl1:
			intent = new Intent(context, ModSec.class);
			startActivity(intent);
			break;
		case R.id.set_rl2:
			intent = new Intent(context, Feedback.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public int setLayout() {
		return R.layout.setactivity;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("设置");
		context = this;
	}

	@Override
	public void setListener() {
		set_rl1.setOnClickListener(this);
		set_rl2.setOnClickListener(this);
	}
}
