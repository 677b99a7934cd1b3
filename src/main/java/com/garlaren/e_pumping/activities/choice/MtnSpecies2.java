/*
 * Second step of the choice flow, opened from a row tap in DemandActivity2. It asks the demand
 * engine for repair categories on a background task and lists each category's name, reusing the
 * demand list layout and row layout. Tapping a row saves that category's id and name under
 * "repairId" and "repairname", then opens WPDetailed2, which reads both keys back. As in
 * DemandActivity2, the list gets an adapter only after a "200" reply is fully parsed.
 */
package com.garlaren.e_pumping.activities.choice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.RepairInfo;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtnSpecies2 extends BaseActivity {
	@ViewInject(R.id.demand_lv)
	private ListView demand_lv;
	private MyAdapter adapter;
	/**
	 * Filled only by the parse loop in onPostExecute and read by the adapter. Each RepairInfo
	 * pairs the id sent onward with the name shown in its row.
	 */
	private List<RepairInfo> repairinfos = new ArrayList<RepairInfo>();

	@Override
	public void onClick(View v) {

	}

	@Override
	public int setLayout() {
		return R.layout.demand;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("维修种类");
		// Set before the request is built, because the task constructor, the toasts and the row
		// inflation in MyAdapter all use context.
		context = this;
		MyApplication.getInstance().addActivity(this);
		getDemandInfo();
	}

	@Override
	public void setListener() {

	}

	private void getDemandInfo() {
		new HttpTask<Void, Void, String>(context) {

			@Override
			protected String doInBackground(Void... params) {
				// Background call whose raw reply text is handed to onPostExecute. A null reply
				// skips all parsing and leaves the list empty.
				return EngineManager.getMyDemondEngine().getCategoryInfo("0");
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						// Only "200" fills the list. "400" and "500" toast the server's desc
						// field, and any other code does nothing visible.
						if ("200".equals(response)) {
							JSONArray array = json.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								RepairInfo repairinfo = new RepairInfo();
								repairinfo.repairId = array.getJSONObject(i).getString("repairId");
								repairinfo.repair = array.getJSONObject(i).getString("repair");
								repairinfos.add(repairinfo);
							}
							// Created after the loop so the ListView sees the full list at once.
							// If parsing throws midway, the catch runs and no adapter is attached.
							adapter = new MyAdapter();
							demand_lv.setAdapter(adapter);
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

	public class MyAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			return repairinfos.size();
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
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.deman_item, null);
				holder.demand_item_tv = (TextView) convertView.findViewById(R.id.demand_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.demand_item_tv.setText(repairinfos.get(position).repair);
			// Recycled row views keep their old tag until this line rebinds it, so the click
			// handler always reads the position currently shown in that row.
			holder.demand_item_tv.setTag(position);
			holder.demand_item_tv.setOnClickListener(this);
			return convertView;
		}

		class Holder {
			TextView demand_item_tv;
		}
		@Override
		public void onClick(View v) {
			// Reads back the position set in getView. For example, a tap on the third row gives 2
			// and selects repairinfos.get(2).
			int position = (Integer) v.getTag();
			intent = new Intent(context, WPDetailed2.class);
			// These keys must match the ones WPDetailed2 reads in init, since nothing is passed
			// through the Intent itself.
			SharedPreferencesUtil.saveStringData(context, "repairId", repairinfos.get(position).repairId);
			SharedPreferencesUtil.saveStringData(context, "repairname", repairinfos.get(position).repair);
			startActivity(intent);
		}

	}

}
