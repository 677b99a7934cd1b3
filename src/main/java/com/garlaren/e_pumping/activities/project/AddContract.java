/*
 * Screen for adding a contract step to a purchase order. It reads the order number from the
 * launching intent. From there the user can open Contractpic, passing the order number, the typed
 * text and the contract-type label, or submit the typed text directly. Submitting calls addPDInfos
 * with the fixed codes 10 and 3 and no attachments. A "200" reply broadcasts
 * MDetail.UPDATA_PROGRESS and calls the application's exit, while "400" or "500" shows the
 * server's desc text as a toast.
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
 * 添加合同观详情页
 *
 */
public class AddContract extends BaseActivity{
	@ViewInject(R.id.addcontract_rl1)//合同图片
	private RelativeLayout addcontract_rl1;
	@ViewInject(R.id.addcontract_et)
	private EditText addcontract_et;
	@ViewInject(R.id.addcontract_btn)//提交
	private Button addcontract_btn;
	@ViewInject(R.id.addcontract_tv1)//合同类型
	private TextView addcontract_tv1;
	/**
	 * purchaseNo comes from the intent, contract is the type label captured once in init, and
	 * content is re-read from the edit box on every click.
	 */
	private String purchaseNo,content,contract;
	@Override
	public int setLayout() {
		return R.layout.addcontract;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		setBack();
		setTopTitle("确认报价");
		context=this;
		intent=getIntent();
		// The launching intent must carry a purchaseNo extra; if it has no extras at all,
		// getExtras() returns null and this line throws.
		purchaseNo=intent.getExtras().getString("purchaseNo");
		// The label is read only once, so its text at startup is what the picture screen receives.
		contract=addcontract_tv1.getText().toString();
		
	}

	@Override
	public void setListener() {
		addcontract_rl1.setOnClickListener(this);
		addcontract_btn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so both branches get the text as it stands at click time; empty
		// text is passed on unchecked.
		content=addcontract_et.getText().toString();
		switch (v.getId()) {
		case R.id.addcontract_rl1://合同图片
			intent = new Intent(context,Contractpic.class);
			intent.putExtra("purchaseNo", purchaseNo);
			intent.putExtra("content", content);
			intent.putExtra("contract", contract);
			startActivity(intent);
			break;

		case R.id.addcontract_btn://提交
			commit(contract,content);
			break;

		}
	}

	private void commit(String contract, String content) {
		new HttpTask<Void, Void, String>(context) {
			@Override
			protected String doInBackground(Void... params) {
				return EngineManager.getMyDemondEngine().addPDInfos(purchaseNo,content,10,3,null,null);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result, a response code other than the three listed, or unparsable JSON
				// leaves the screen as it is with no message.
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
