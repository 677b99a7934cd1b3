/*
 * Shows history entries for the logged-in user in a pull-to-refresh list. On start it reads the
 * userId and category saved at login and requests a page. It then turns each element of the
 * reply's "data" array into a HistoryMsg and appends it to historyMsgs, which the adapter reads
 * directly. Pulling down clears the list and fetches again, while pulling up only ends the
 * gesture. Tapping a row opens InHis with that entry passed as a serializable extra.
 */
package com.garlaren.e_pumping.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.HistoryMsg;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.pulltorefrush.PullToRefreshBase;
import com.garlaren.e_pumping.pulltorefrush.PullToRefreshListView;
import com.garlaren.e_pumping.utils.MyTimeUtils;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMActivity extends BaseActivity {

	@ViewInject(R.id.hisprolv)
	private PullToRefreshListView hisprolv;
	/**
	 * Sent as the page number; nothing here changes it, so each request asks for page "0".
	 */
	private int pages=0;
	/**
	 * Appended to in onPostExecute and read by MyAdapter, both on the main thread.
	 */
	private List<HistoryMsg> historyMsgs=new ArrayList<HistoryMsg>();
	private MyAdapter adapter;
	private String category;
	private int userId;
	@Override
	public void onClick(View v) {

	}

	@Override
	public int setLayout() {
		return R.layout.his_pro;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("历史项目");
		context=this;
		// Falls back to "" and 0 when nothing was saved, and these are sent as they are.
		category=SharedPreferencesUtil.getStringData(context, "category", "");
		userId=SharedPreferencesUtil.getIntData(context, "userId", 0);
		getHistorymsg(pages,userId,category);
		hisprolv.setPullRefreshEnabled(true);
		hisprolv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				hisprolv.setLastUpdatedLabel(MyTimeUtils.getStringDate());
				// The refresh indicator is closed at once, before the new request returns.
				hisprolv.onPullDownRefreshComplete();
				if (historyMsgs != null) {
					// Clearing and notifying first empties the list on screen and keeps the new
					// reply from being appended after the old rows.
					historyMsgs.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					getHistorymsg(pages,userId,category);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				hisprolv.onPullUpRefreshComplete();
			}
		});
		hisprolv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HistoryMsg historyMsg=(HistoryMsg) adapter.getItem(position);
				intent=new Intent(context,InHis.class);
				intent.putExtra("historyMsg", historyMsg);
				startActivity(intent);
			}
		});
	}

	@Override
	public void setListener() {

	}


	/** 
	 * 获取历史项目
	 */
	private void getHistorymsg(final int pages,final int userId,final String category){
		new HttpTask<Void, Void, String>(context) {

			@Override
			protected String doInBackground(Void... params) {
				return EngineManager.getUserEngine().getHistoryMessage(pages+"", userId, category);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String code = json.getString("response");
						if ("200".equals(code)) {
							JSONArray array=json.getJSONArray("data");
							// Each field is read with getString or getInt, so a missing key throws
							// JSONException, which ends the loop; the rest of the reply is skipped
							// and the adapter is not notified.
							for (int i = 0; i < array.length(); i++) {
								HistoryMsg historyMsg=new HistoryMsg();
								historyMsg.createTime=array.getJSONObject(i).getString("createTime");
								historyMsg.historyId=array.getJSONObject(i).getInt("historyId");
								historyMsg.historyInfo=array.getJSONObject(i).getString("historyInfo");
								historyMsg.receiveId=array.getJSONObject(i).getInt("receiveId");
								historyMsg.receiveMobile=array.getJSONObject(i).getString("receiveMobile");
								historyMsg.receiveName=array.getJSONObject(i).getString("receiveName");
								historyMsg.sendId=array.getJSONObject(i).getInt("sendId");
								historyMsg.sendMobile=array.getJSONObject(i).getString("sendMobile");
								historyMsg.sendName=array.getJSONObject(i).getString("sendName");
								historyMsgs.add(historyMsg);
							}
							// The first successful reply creates and attaches the adapter. Later
							// replies pass the same list to notifyDataSet, which assigns it back
							// to the field and redraws.
							if (adapter == null) {
								adapter = new MyAdapter();
								hisprolv.getRefreshableView().setAdapter(adapter);
							} else {
								adapter.notifyDataSet(historyMsgs);
							}
						} else if ("400".equals(code)) {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						} else if ("500".equals(code)) {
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
	
	/**
	 * Reads the outer historyMsgs field on each call, so rows always reflect whatever list that
	 * field currently holds.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return historyMsgs.size();
		}
		public void notifyDataSet(List<HistoryMsg> list) {
			historyMsgs = list;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return historyMsgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A row view is inflated only when none is recycled, and its TextView is cached in a
			// Holder tag; a reused view skips findViewById and just gets new text.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.his_pro_item, null);
				holder.his_item_tv=(TextView) convertView.findViewById(R.id.his_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.his_item_tv.setText(historyMsgs.get(position).historyInfo);
			return convertView;
		}

		class Holder {
			TextView his_item_tv;
		}
	}
}
