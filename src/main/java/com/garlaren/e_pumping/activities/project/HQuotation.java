/*
 * Lets the user build a project budget by adding name and amount rows through a popup dialog,
 * shows them in a list with a running total, and submits them to the server. Each confirmed row is
 * added to two parallel lists. The EqiBean list is what the adapter draws, and the list of
 * billKey/billValue JSON objects is what the submit button sends. On a 200 response it broadcasts
 * MDetail.UPDATA_PROGRESS so the detail screen reloads, then calls the application's exit. The
 * purchaseNo and content extras read in init are passed unchanged to the submit request.
 */
package com.garlaren.e_pumping.activities.project;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.EqiBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价单
 */
public class HQuotation extends BaseActivity {
	@ViewInject(R.id.hquotation_lv)
	private ListView hquotation_lv;// 填写预算LISTVIEW
	@ViewInject(R.id.hquotation_btn)
	private Button hquotation_btn;// 提交按钮
	@ViewInject(R.id.hquotation_tv)
	private TextView hquotation_tv;//合计金额额文字
	// 数据适配器
	private MyAdapter adapter;
	private AlertDialog alertDialog;
	private EditText name, money;
	private Button sure;
	
	/**
	 * Rows drawn by MyAdapter; kept in step with sublist, with one entry added to each per
	 * confirmed dialog.
	 */
	private List<EqiBean> list = new ArrayList<EqiBean>();//封装数据
	/**
	 * Request payload: one object per row with billKey as the name and billValue as the amount, in
	 * the same order as list.
	 */
	private List<JSONObject> sublist=new ArrayList<JSONObject>();
	private String purchaseNo;
	private String content;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hquotation_btn:
			// Sends every row added so far; an empty list is submitted as well.
			commit(sublist);
			break;

		default:
			break;
		}
	}

	@Override
	public int setLayout() {
		return R.layout.hquotation;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		setBack();
		setTopTitle("项目预算单");
		context = this;
		setRightIv(R.drawable.add_ico, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new dialog and rebinds the name, money and sure fields to that
				// dialog's views, so the confirm handler always reads the current inputs.
				alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.show();
				Window window = alertDialog.getWindow();
				// The custom content is set after show(), once the dialog's window has been built;
				// the 500 by 300 size is in pixels.
				window.setContentView(R.layout.hqdialog);
				window.setLayout(500, 300);
				// 让弹窗可获得焦点，输入框才能弹出软键盘
				window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				name = (EditText) window.findViewById(R.id.hqdialog_et1);
				money = (EditText) window.findViewById(R.id.hqdialog_et2);
				sure = (Button) window.findViewById(R.id.hqdialog_btn);
				sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String eqname = name.getText().toString();
						String eqmoney = money.getText().toString();
						String total=hquotation_tv.getText().toString();
						// Both inputs must be non-empty; otherwise a toast asks for them and the
						// dialog stays open.
						if(!TextUtils.isEmpty(eqname)&&!TextUtils.isEmpty(eqmoney)){
							try {
								
							// 封装数据
							EqiBean bean = new EqiBean();
							bean.setName(eqname);
							bean.setMoney(eqmoney);
							list.add(bean);
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("billKey", eqname);
							jsonObject.put("billValue", eqmoney);
							sublist.add(jsonObject);
							
							alertDialog.dismiss();
							adapter.notifyDataSetChanged();
							// Running total: the label text and the new amount are parsed as
							// integers and added, e.g. a label of "300" plus an amount of "150"
							// shows "450"; a non-integer amount throws NumberFormatException,
							// which is caught below.
							hquotation_tv.setText(String.valueOf(Integer.parseInt(total)+Integer.parseInt(eqmoney)));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							MyToastUtils.showShortToast(context, "请填写设备名称或预算");
						}
						
					}
				});
				
				
			}
		});
		intent=getIntent();
		// The launching intent must carry extras; getExtras() returns null when it has none.
		Bundle extras = intent.getExtras();
		 purchaseNo=extras.getString("purchaseNo");
		 content=extras.getString("content");
		adapter = new MyAdapter();
		hquotation_lv.setAdapter(adapter);

	}

	@Override
	public void setListener() {
		hquotation_btn.setOnClickListener(this);
	}

	
	/**
	 * 提交预算明细
	 * @param sublist  预算明细（billKey/billValue）
	 */
	private void commit(final List<JSONObject> sublist) {
		new HttpTask<Void, Void, String>(context) {

			@Override
			protected String doInBackground(Void... params) {
				// Uses the purchaseNo and content stored in init, so it relies on init having run
				// first.
				return EngineManager.getMyDemondEngine().addPDInfos(purchaseNo, content, 7, 2, null, sublist);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result is ignored; 400 and 500 show the server's desc text, and any other
				// code does nothing.
				if(result!=null){
					try {
						JSONObject json=new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							// Lets a registered MDetail clear and reload its progress list before
							// the exit call.
							sendBroadcast(new Intent(MDetail.UPDATA_PROGRESS));
							MyApplication.getInstance().exit();
						}else if ("400".equals(response)) {
					    	MyToastUtils.showShortToast(context, json.getString("desc"));
						}else if ("500".equals(response)) {
					    	MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.executeProxy();
		
		
	}
	// 数据适配器
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows list, so the notifyDataSetChanged call after list.add is what
			// makes the new row appear.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Row views are inflated only when none is recycled, and their two TextViews are
			// cached in a Holder through setTag.
			if (convertView==null) {
				holder=new Holder();
				convertView=View.inflate(context, R.layout.budget, null);
				holder.budget_tv1=(TextView) convertView.findViewById(R.id.budget_tv1);
				holder.budget_tv2=(TextView) convertView.findViewById(R.id.budget_tv2);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			holder.budget_tv1.setText("项目名称："+list.get(position).name);
			holder.budget_tv2.setText("预算金额："+list.get(position).money);
			return convertView;
		}
		
		class Holder{
			TextView budget_tv1;
			TextView budget_tv2;
		}

	}

}
