/*
 * Shows three choices (progress log, budget or contract) and opens AddProgressActivity,
 * AddQuotation or AddContract for the tapped row, forwarding the purchaseNo it received from its
 * own launcher.
 */
package com.garlaren.e_pumping.activities.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 添加进度的种类页面
 * 
 * **/
public class ProgressKindActivity extends BaseActivity {

	@ViewInject(R.id.progresskind_rl1)
	private RelativeLayout progresskind_rl1;// 添加进度日志
	@ViewInject(R.id.progresskind_rl2)
	private RelativeLayout progresskind_rl2;//添加项目预算单 
	@ViewInject(R.id.progresskind_rl3)
	private RelativeLayout progresskind_rl3;//添加合同
	
	private String purchaseNo;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.progresskind_rl1:
			// Each branch reuses the inherited intent field and passes only purchaseNo, under the
			// same key that this screen itself reads.
			intent = new Intent(context, AddProgressActivity.class);
			intent.putExtra("purchaseNo", purchaseNo);
			startActivity(intent);
			
			break;
		case R.id.progresskind_rl2:
			intent = new Intent(context, AddQuotation.class);
			intent.putExtra("purchaseNo", purchaseNo);
			startActivity(intent);
			break;
		case R.id.progresskind_rl3:
			intent = new Intent(context, AddContract.class);
			intent.putExtra("purchaseNo", purchaseNo);
			startActivity(intent);
			break;
		}

	}

	@Override
	public int setLayout() {
		return R.layout.progresskind;
	}

	@Override
	public void init(Bundle savedInstanceState) {

		MyApplication.getInstance().addActivity(this);
		context = this;
		setBack();
		setTopTitle("进度种类");
		
		intent = getIntent();
		// getExtras is used without a null check, so this screen must be started with an extras
		// bundle; a missing key leaves purchaseNo null, and that null is forwarded.
		Bundle bundle = intent.getExtras();
		purchaseNo =bundle.getString("purchaseNo");
		
	}

	@Override
	public void setListener() {
		progresskind_rl1.setOnClickListener(this);
		progresskind_rl2.setOnClickListener(this);
		progresskind_rl3.setOnClickListener(this);
	}

}
