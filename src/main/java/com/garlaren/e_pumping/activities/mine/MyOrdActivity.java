/*
 * Loads the signed-in user's orders when the page opens and lists each order's number, status and
 * creation time. init reads the stored user id, with 0 when none is saved, and passes it to
 * getMyOrder. getMyOrder fetches in the background and, on a "200" reply, appends the parsed
 * orders to beans and binds a new MyAdapter. Any other reply toasts the server's "desc" text.
 */
package com.garlaren.e_pumping.activities.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.MyOrderBean;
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

/**
 * 我的订单
 *
 */
public class MyOrdActivity extends BaseActivity {
	/** 我的订单列表 */
	@ViewInject(R.id.myord_lv)
	private ListView myord_lv;
	/**
	 * Filled by getMyOrder and read by MyAdapter by position; getMyOrder runs only from init, so
	 * the list is filled once per page open.
	 */
	private List<MyOrderBean> beans = new ArrayList<MyOrderBean>();

	@Override
	public void onClick(View v) {

	}

	@Override
	public int setLayout() {
		return R.layout.myord;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("我的订单");
		context = this;
		// Kept local because the single load is its only use.
		int userId = SharedPreferencesUtil.getIntData(context, "userId", 0);
		getMyOrder(userId);
	}

	@Override
	public void setListener() {

	}

	/**
	 * Adapter over beans, bound after each successful load.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A recycled row reuses the Holder from its tag, so views are looked up only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.myord_item, null);
				holder.myord_item_tv1 = (TextView) convertView.findViewById(R.id.myord_item_tv1);
				holder.myord_item_tv2 = (TextView) convertView.findViewById(R.id.myord_item_tv2);
				holder.myord_item_tv3 = (TextView) convertView.findViewById(R.id.myord_item_tv3);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.myord_item_tv1.setText("项目单号：" + beans.get(position).purchaseNo);
			// The status is displayed as the raw string from the server.
			holder.myord_item_tv2.setText("状态：" + beans.get(position).status);
			holder.myord_item_tv3.setText(beans.get(position).createTime);
			return convertView;
		}

		class Holder {
			/** 项目单号 */
			TextView myord_item_tv1;
			/** 订单状态 */
			TextView myord_item_tv2;
			/** 创建时间 */
			TextView myord_item_tv3;
		}
	}

	private void getMyOrder(final int userId) {
		new HttpTask<Void, Void, String>(context) {

			protected String doInBackground(Void... params) {
				// Runs off the UI thread; "0" is passed as given along with the user id from init.
				return EngineManager.getUserEngine().getMyOrder("0", userId);
			}

			protected void onPostExecute(String result) {
				// A null result shows nothing; only the base callback runs.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							JSONArray orderArray = json.getJSONArray("data");
							for (int i = 0; i < orderArray.length(); i++) {
								JSONObject order = orderArray.getJSONObject(i);
								MyOrderBean bean = new MyOrderBean();
								// optString gives "" for any absent key, so an incomplete order
								// still becomes a row.
								bean.purchaseId = order.optString("purchaseId");
								bean.purchaseNo = order.optString("purchaseNo");
								bean.responseId = order.optString("responseId");
								bean.status = order.optString("status");
								bean.createTime = order.optString("createTime");
								beans.add(bean);
							}
							// Binding a new adapter displays the appended beans.
							myord_lv.setAdapter(new MyAdapter());
						} else {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing "response", "data" or "desc" key is only
						// printed.
						e.printStackTrace();
					}
				}
				// The base callback runs on every path.
				super.onPostExecute(result);
			}
		}.executeProxy();
	}
}
