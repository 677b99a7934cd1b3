/*
 * Shows the signed-in user's equipment list and lets the user add an item through a dialog. init
 * reads the user id from shared preferences, wires the title-bar add icon to showAddDialog, and
 * loads the list with getEquipment. The dialog's confirm button calls addCategory, and a
 * successful reply to that request calls getEquipment again, so the list is reloaded from the
 * server after each add. Both requests run their network work in an HttpTask and parse the reply
 * in onPostExecute. Only a "response" of "200" changes state; any other reply toasts the server's
 * "desc" text.
 */
package com.garlaren.e_pumping.activities.mine;

import android.app.AlertDialog;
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

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.EquipmentBean;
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
 * 我的设备
 *
 */
public class MyEquiActivity extends BaseActivity {
	/** 我的设备列表 */
	@ViewInject(R.id.myequi_lv)
	private ListView myequi_lv;
	/**
	 * Filled by getEquipment and read by MyAdapter by position; it is cleared before each refill
	 * so repeated loads don't duplicate rows.
	 */
	private List<EquipmentBean> beans = new ArrayList<EquipmentBean>();
	/**
	 * Kept as a field so the confirm button's listener can dismiss the dialog it belongs to; each
	 * showAddDialog call replaces it.
	 */
	private AlertDialog alertDialog;
	/**
	 * Read once in init and sent with both the list request and the add request.
	 */
	private int userId;

	@Override
	public void onClick(View v) {

	}

	@Override
	public int setLayout() {
		return R.layout.myequi;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("我的设备");
		context = this;
		// The default 0 is returned when no id has been saved.
		userId = SharedPreferencesUtil.getIntData(context, "userId", 0);
		// Makes the title bar's right icon visible and opens the add dialog on tap.
		setRightIv(R.drawable.add_ico, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		getEquipment();
	}

	@Override
	public void setListener() {

	}

	/**
	 * 添加设备的弹窗
	 */
	private void showAddDialog() {
		// The dialog is shown before its window content is replaced, so the custom layout set on
		// the window afterwards is the content the dialog displays.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.myequi_dialog);
		// 让弹窗可获得焦点，输入框才能弹出软键盘
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// These views are looked up in the dialog's window, not in the activity layout.
		final EditText name = (EditText) window.findViewById(R.id.myequi_dialog_et1);
		final EditText model = (EditText) window.findViewById(R.id.myequi_dialog_et2);
		Button sure = (Button) window.findViewById(R.id.myequi_dialog_btn);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String repairName = name.getText().toString();
				// An empty name keeps the dialog open with a prompt; the model may be empty and is
				// sent as typed.
				if (TextUtils.isEmpty(repairName)) {
					MyToastUtils.showShortToast(context, "请输入设备名称");
				} else {
					alertDialog.dismiss();
					addCategory(repairName, model.getText().toString());
				}
			}
		});
	}

	/**
	 * Adapter over beans; a new instance is bound after every successful load.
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
			// A recycled row reuses the Holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.myequi_item, null);
				holder.myequi_item_tv1 = (TextView) convertView.findViewById(R.id.myequi_item_tv1);
				holder.myequi_item_tv2 = (TextView) convertView.findViewById(R.id.myequi_item_tv2);
				holder.myequi_item_tv3 = (TextView) convertView.findViewById(R.id.myequi_item_tv3);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.myequi_item_tv1.setText("设备名称：" + beans.get(position).repairName);
			holder.myequi_item_tv2.setText("设备型号：" + beans.get(position).repairModel);
			// The creation time is shown exactly as the server sent it, with no label.
			holder.myequi_item_tv3.setText(beans.get(position).createTime);
			return convertView;
		}

		class Holder {
			/** 设备名称 */
			TextView myequi_item_tv1;
			/** 设备型号 */
			TextView myequi_item_tv2;
			/** 添加时间 */
			TextView myequi_item_tv3;
		}
	}

	/**
	 * 获取我的设备
	 */
	private void getEquipment() {
		new HttpTask<Void, Void, String>(context) {

			// Runs off the UI thread; "0" is passed as given along with the user id read in init.
			protected String doInBackground(Void... params) {
				return EngineManager.getUserEngine().getEquipment("0", userId);
			}

			protected void onPostExecute(String result) {
				// A null result shows no message; only the base class's onPostExecute runs.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							// Cleared only after a "200" reply, so a failed reload leaves the
							// previous rows in place.
							beans.clear();
							JSONArray array = json.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								EquipmentBean bean = new EquipmentBean();
								// optInt and optString give 0 or "" for a missing key, so an
								// incomplete item is still added rather than aborting the loop.
								bean.repairInfoId = item.optInt("repairInfoId");
								bean.repairId = item.optInt("repairId");
								bean.userId = item.optInt("userId");
								bean.categoryName = item.optString("categoryName");
								bean.repairName = item.optString("repairName");
								bean.repairModel = item.optString("repairModel");
								bean.repairLogo = item.optString("repairLogo");
								bean.createTime = item.optString("createTime");
								beans.add(bean);
							}
							// A fresh adapter rebinds the list to the refilled beans.
							myequi_lv.setAdapter(new MyAdapter());
						} else {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
						// Parse failures, including a missing "response", "data" or "desc" key,
						// are only printed.
						e.printStackTrace();
					}
				}
				// The base callback runs on every path, including a null result and a parse
				// failure.
				super.onPostExecute(result);
			}
		}.executeProxy();
	}

	/**
	 * 添加设备，成功后刷新列表
	 */
	private void addCategory(final String repairName, final String repairModel) {
		new HttpTask<Void, Void, String>(context) {

			protected String doInBackground(Void... params) {
				// The last argument is sent as an empty string.
				return EngineManager.getMyDemondEngine().addCategory(userId,
						repairName, repairModel, "");
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							MyToastUtils.showShortToast(context, "添加成功");
							// Success reloads the whole list from the server instead of inserting
							// the new item locally.
							getEquipment();
						} else {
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
