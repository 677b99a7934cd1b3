/*
 * Screen for adding a quotation to a purchase order. It can open HQuotation for an overall
 * quotation or PQuotation for a parts quotation, passing each the order number and the current
 * notes text, or it can submit the notes directly. Submitting calls addPDInfos with the codes 7
 * and 2 and no attachments. A "200" reply broadcasts MDetail.UPDATA_PROGRESS and calls the
 * application's exit, and "400" or "500" shows the server's desc text.
 */
package com.garlaren.e_pumping.activities.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加报价单详情页
 *
 */
public class AddQuotation extends BaseActivity{
	@ViewInject(R.id.addquotation_rl3)//添加总报价单
	private RelativeLayout addquotation_rl3;
	@ViewInject(R.id.addquotation_rl4)//添加零件报价单
	private RelativeLayout addquotation_rl4;
	@ViewInject(R.id.addquotation_et)
	private EditText addquotation_et;
	@ViewInject(R.id.addquotation_btn)//提交
	private Button addquotation_btn;
	@ViewInject(R.id.addquotation_tv1)//报价单类型
	private TextView addquotation_tv1;
	private String purchaseNo,content,quotation;
	@Override
	public int setLayout() {
		return R.layout.addquotation;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		setBack();
		setTopTitle("添加报价单");
		
		context=this;
		// The type label's text is captured once here and is not passed to either quotation
		// screen.
		quotation=addquotation_tv1.getText().toString();
		intent = getIntent();
		// The launching intent must carry a purchaseNo extra; with no extras, getExtras() returns
		// null and this line throws.
		purchaseNo = intent.getExtras().getString("purchaseNo");
	}

	@Override
	public void setListener() {
		addquotation_btn.setOnClickListener(this);
		addquotation_rl3.setOnClickListener(this);
		addquotation_rl4.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so the notes typed so far reach whichever screen or request this
		// click triggers; empty notes are passed on as they are.
		content = addquotation_et.getText().toString();
		switch (v.getId()) {
		case R.id.addquotation_rl3://添加总报价单
			intent = new Intent(context, HQuotation.class);
			intent.putExtra("purchaseNo", purchaseNo);
			intent.putExtra("content", content);
			startActivity(intent);
			break;
		case R.id.addquotation_rl4://添加零件报价单
			intent = new Intent(context, PQuotation.class);
			intent.putExtra("purchaseNo", purchaseNo);
			intent.putExtra("content", content);
			startActivity(intent);
			break;
		case R.id.addquotation_btn://提交
			commit(quotation,content);
			break;

		}
	}

	private void commit(String quotation, String content) {
		new HttpTask<Void, Void, String>(context) {
			@Override
			protected String doInBackground(Void... params) {
				return EngineManager.getMyDemondEngine().addPDInfos(purchaseNo, content, 7, 2, null, null);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result, an unlisted response code, or unparsable JSON leaves the screen
				// unchanged with no message.
				if (result!=null) {
					try {
						JSONObject json=new JSONObject(result);
						String response=json.getString("response");
						if ("200".equals(response)) {
							sendBroadcast(new Intent(MDetail.UPDATA_PROGRESS));
							MyApplication.getInstance().exit();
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
