/*
 * Collects pump details for the chosen intent and repair type and submits them through the demand
 * engine's selectChoice call, or submits the choice alone when the skip button is used. init loads
 * the ids and names saved by DemandActivity2 and MtnSpecies2, plus the user, company and response
 * ids, from shared preferences into fields. onClick copies the six inputs, validates them and
 * passes everything to selectIT, which sends the request on a background task. A "200" reply opens
 * a confirmation dialog whose button dismisses it and calls exit on the application object, while
 * "400" and "500" show the server's desc text.
 */
package com.garlaren.e_pumping.activities.choice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.WpdBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.ui.TimePopupWindow;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WPDetailed2 extends BaseActivity {
	@ViewInject(R.id.wpdetailed_rl)
	private RelativeLayout wpdetailed_rl;
	@ViewInject(R.id.wpd_sbtn)
	private Button wpd_sbtn;
	@ViewInject(R.id.wpd_jbtn)
	private Button wpd_jbtn;
	@ViewInject(R.id.wpdetailed_et1)
	private EditText wpdetailed_et1;
	@ViewInject(R.id.wpdetailed_et2)
	private EditText wpdetailed_et2;
	/**
	 * The purchase-date field is a TextView whose text is filled by the date picker in onClick.
	 */
	@ViewInject(R.id.wpdetailed_et3)
	private TextView wpdetailed_et3;
	@ViewInject(R.id.wpdetailed_et4)
	private EditText wpdetailed_et4;
	@ViewInject(R.id.wpdetailed_et5)
	private EditText wpdetailed_et5;
	@ViewInject(R.id.wpdetailed_et6)
	private EditText wpdetailed_et6;
	/**
	 * Working copies of the six inputs, overwritten from the views on every submit tap before
	 * validation.
	 */
	private String model;
	private String lift;
	private String buyTime;
	private String times;
	private String trouble;
	private String remark;
	/**
	 * Filled from shared preferences in init. If a key was never saved, the matching string field
	 * gets the empty default passed there.
	 */
	private String intentId;
	private String repairId;
	private String intent;
	private String repair;
	private int applyId;// 用户id
	private int responseId;// 回复id
	private int companyId;// 公司id
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wpdetailed_rl:
			TimePopupWindow timePopupWindow = new TimePopupWindow(context, TimePopupWindow.Type.YEAR_MONTH_DAY);
			// Limits the picker's selectable years to 2000 through 2050.
			timePopupWindow.setRange(2000, 2050);
			timePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, null);
			timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

				@SuppressLint("SimpleDateFormat")
				@Override
				public void onTimeSelect(Date date) {
					// Formats the picked date as a four-digit year, two-digit month and two-digit
					// day joined by hyphens. That string is later sent as buyTime.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					String t1 = format.format(date);
					wpdetailed_et3.setText(t1);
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
			// All six fields, remark included, must be non-empty. TextUtils.isEmpty rejects only
			// zero-length text, so a field holding just spaces passes.
			if (TextUtils.isEmpty(model) || TextUtils.isEmpty(lift) || TextUtils.isEmpty(buyTime)
					|| TextUtils.isEmpty(times) || TextUtils.isEmpty(trouble) || TextUtils.isEmpty(remark)) {
				MyToastUtils.showShortToast(context, "请完善内容");
			} else {
				WpdBean bean = new WpdBean();
				bean.setModel(model);
				bean.setLift(lift);
				bean.setBuyTime(buyTime);
				bean.setTimes(times);
				bean.setTrouble(trouble);
				bean.setRemark(remark);
				// The ids and names come from the fields loaded in init, not from the inputs. Only
				// the bean carries what the user typed.
				selectIT(applyId, responseId, companyId, intentId, intent, repairId, repair, bean);
			}
			break;
		case R.id.wpd_jbtn:
			// Skipping sends the same choice ids with no bean, so selectIT passes null for every
			// detail argument.
			selectIT(applyId, responseId, companyId, intentId, intent, repairId, repair, null);
			break;
		default:
			break;
		}
	}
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
		intentId = SharedPreferencesUtil.getStringData(context, "intentId", "");
		repairId = SharedPreferencesUtil.getStringData(context, "repairId", "");
		intent = SharedPreferencesUtil.getStringData(context, "intentname", "");
		repair = SharedPreferencesUtil.getStringData(context, "repairname", "");
		// Int keys default to 0, so a missing userId, companyId or responseId is sent as 0.
		applyId = SharedPreferencesUtil.getIntData(context, "userId", 0);
		companyId = SharedPreferencesUtil.getIntData(context, "companyId", 0);
		responseId = SharedPreferencesUtil.getIntData(context, "responseId", 0);
	}
	@Override
	public void setListener() {
		// Only these three views are wired to onClick, and its switch handles exactly these ids.
		wpd_sbtn.setOnClickListener(this);
		wpd_jbtn.setOnClickListener(this);
		wpdetailed_rl.setOnClickListener(this);
	}

		/**
		 * The parameters share names with the fields and shadow them inside the task. Callers pass
		 * the fields loaded in init, plus either a filled WpdBean or null.
		 */
		private void selectIT(final int applyId,  final int responseId, final int companyId,final String intentId , final String intent, final String repairId, final String repair, final WpdBean wpdBean) {
		new HttpTask<Void, Void, String>(context) {
			// Holds the doInBackground return value. onPostExecute gets the same value through its
			// own parameter, which shadows this field.
			private String result;
			@Override
			protected String doInBackground(Void... params) {
				// A null bean selects the call with all six detail arguments set to null.
				if (wpdBean == null) {
					result = EngineManager.getMyDemondEngine().selectChoice(applyId, responseId, companyId, intentId, intent, repairId, repair, null, null, null, null, null, null);
				}else {
					result = EngineManager.getMyDemondEngine().selectChoice(applyId, responseId, companyId, intentId, intent, repairId, repair, wpdBean.model, wpdBean.lift, wpdBean.buyTime, wpdBean.times, wpdBean.trouble, wpdBean.remark);
				}
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(String result) {
				// A null result skips parsing. Codes other than 200, 400 and 500 produce no
				// message.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
							// The dialog is shown before setContentView, because an AlertDialog
							// installs its own content when first shown, and that would replace a
							// layout set earlier.
							alertDialog.show();
							Window window = alertDialog.getWindow();
							window.setContentView(R.layout.selectitdialog);
							// Fixes the dialog window at 450 by 350 pixels, unscaled by screen
							// density.
							window.setLayout(450, 350);
							TextView sure = (TextView) window.findViewById(R.id.selectitdialog_tv);
							sure.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									// Runs after dismissal on the same application object that all
									// three choice screens registered themselves with in init.
									MyApplication.getInstance().exit();
								}
							});
						} else if ("400".equals(response)) {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						} else if ("500".equals(response)) {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}

		}.executeProxy();
	}
}
