/*
 * Collects six text fields describing a service request and opens ChoiceServer with them packed
 * into a WpdBean under the extra key "wpdbean". The date field is filled only from a
 * year-month-day picker. The submit button will not continue until every field has text. The skip
 * button opens the same screen with a null bean under that key, so the next screen can receive
 * either a filled bean or null.
 */
package com.garlaren.e_pumping.activities.demand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.WpdBean;
import com.garlaren.e_pumping.ui.TimePopupWindow;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WPDetailed extends BaseActivity {
	
	
	@ViewInject(R.id.wpdetailed_et1)
	private EditText wpdetailed_et1;
	@ViewInject(R.id.wpdetailed_et2)
	private EditText wpdetailed_et2;
	@ViewInject(R.id.wpdetailed_et3)
	private TextView wpdetailed_et3;
	@ViewInject(R.id.wpdetailed_et4)
	private EditText wpdetailed_et4;
	@ViewInject(R.id.wpdetailed_et5)
	private EditText wpdetailed_et5;
	@ViewInject(R.id.wpdetailed_et6)
	private EditText wpdetailed_et6;
	@ViewInject(R.id.wpd_sbtn)
	private Button wpd_sbtn;
	@ViewInject(R.id.wpd_jbtn)
	private Button wpd_jbtn;
	@ViewInject(R.id.wpdetailed_rl)
	private RelativeLayout wpdetailed_rl;
	
	/**
	 * Snapshot of the field texts, refreshed on every submit tap and read only while building the
	 * bean.
	 */
	private String model;
	private String lift;
	private String buyTime;
	private String times;
	private String trouble;
	private String remark;

	@Override
	public int setLayout() {
	
		return R.layout.wpdetailed;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("详细描述");
		context = this;
		MyApplication.getInstance().addActivity(this);
		
	}

	@Override
	public void setListener() {
		wpd_sbtn.setOnClickListener(this);
		wpd_jbtn.setOnClickListener(this);
		wpdetailed_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The whole row is the tap target for the date, because et3 is a TextView that only the
		// picker fills.
		case R.id.wpdetailed_rl:
			TimePopupWindow timePopupWindow = new TimePopupWindow(context,
					TimePopupWindow.Type.YEAR_MONTH_DAY);
			// Limits the selectable years to 2000 through 2050.
			timePopupWindow.setRange(2000, 2050);
			timePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, null);
			// 时间选择后回调
			timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

				@SuppressLint("SimpleDateFormat")
				@Override
				public void onTimeSelect(Date date) {
					// The pattern gives a four-digit year and a two-digit, zero-padded month and
					// day joined by hyphens; this string is later sent unchanged as buyTime.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String time = sdf.format(date);
					wpdetailed_et3.setText(time);

				}
			});
			break;
		case R.id.wpd_sbtn:
			model = wpdetailed_et1.getText().toString();
			lift = wpdetailed_et2.getText().toString();
			buyTime = wpdetailed_et3.getText().toString();
			times = wpdetailed_et4.getText().toString();
			trouble = wpdetailed_et5.getText().toString();
			remark = wpdetailed_et6.getText().toString();
			// TextUtils.isEmpty checks only for null or zero length, so a field holding just
			// spaces passes, while a date row that was never tapped stays empty and blocks
			// submission.
			if (TextUtils.isEmpty(model) || TextUtils.isEmpty(lift)
					|| TextUtils.isEmpty(buyTime) || TextUtils.isEmpty(times)
					|| TextUtils.isEmpty(trouble) || TextUtils.isEmpty(remark)) {
				MyToastUtils.showShortToast(context, "请完善内容");
			} else {
				WpdBean wpdbean = new WpdBean();
				wpdbean.model = model;
				wpdbean.lift = lift;
				wpdbean.buyTime = buyTime;
				wpdbean.times = times;
				wpdbean.trouble = trouble;
				wpdbean.remark = remark;
				// intent is a field inherited from BaseActivity and is reused by every branch that
				// navigates.
				intent = new Intent(WPDetailed.this, ChoiceServer.class);
				intent.putExtra("wpdbean", wpdbean);
				startActivity(intent);
			}
			break;
		case R.id.wpd_jbtn:
			// Skipping sends the same extra key with a null value, so the next screen finds no
			// description under "wpdbean".
			WpdBean wpdbean=null;
			intent = new Intent(WPDetailed.this, ChoiceServer.class);
			intent.putExtra("wpdbean", wpdbean);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
