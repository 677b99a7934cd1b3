/*
 * Shows the stored user's projects in a pull-to-refresh list and opens MDetail when one is tapped.
 * getProjectList asks the demand engine for the project list with the "finish" argument.
 * onPostExecute turns each "data" element into a ProjectBean with purchaseNo, progress and
 * lastTime, appends it to beans, and creates or notifies a ProjectAdapter. A pull-down clears
 * beans and fetches again. A non-200 status shows the server's desc.
 */
package com.garlaren.e_pumping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.activities.project.MDetail;
import com.garlaren.e_pumping.adapter.ProjectAdapter;
import com.garlaren.e_pumping.base.BaseFragment;
import com.garlaren.e_pumping.bean.ProjectBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.pulltorefrush.PullToRefreshBase;
import com.garlaren.e_pumping.pulltorefrush.PullToRefreshListView;
import com.garlaren.e_pumping.utils.MyTimeUtils;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的项目
 */
public class HistoryProjectFragment extends BaseFragment {

	@ViewInject(R.id.hisproject_fm_prl)
	private PullToRefreshListView hisproject_fm_prl;

	/**
	 * Appended to by every successful fetch. Only the pull-down handler clears it.
	 */
	private List<ProjectBean> beans = new ArrayList<ProjectBean>();

	/**
	 * Null until the first successful response.
	 */
	private ProjectAdapter adapter;

	@Override
	public View initView(LayoutInflater inflater) {
		view = View.inflate(context, R.layout.history_project_fm, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Pull-down is the only enabled gesture. Pull-up just ends its indicator.
		hisproject_fm_prl.setPullRefreshEnabled(true);
		hisproject_fm_prl.setPullLoadEnabled(false);
		// The fetch starts before the tap handler is attached. Rows only appear after
		// onPostExecute sets the adapter, so the order does not affect taps.
		getProjectList();
		hisproject_fm_prl.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intent = new Intent(context, MDetail.class);
						// MDetail receives the tapped item as "purchaseNo". The cast requires the
						// adapter's getItem to return a String.
						String purchaseNo = (String) adapter.getItem(position);
						intent.putExtra("purchaseNo", purchaseNo);
						startActivity(intent);
					}
				});
	}

	@Override
	public void setListener() {
		hisproject_fm_prl
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						hisproject_fm_prl.setLastUpdatedLabel(MyTimeUtils
								.getStringDate());
						// The indicator is dismissed before the request is sent, so it does not
						// wait for the new data.
						hisproject_fm_prl.onPullDownRefreshComplete();
						if (beans != null) {
							// Clearing stops the new results from being appended after the old
							// ones. The adapter is told to redraw immediately.
							beans.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						getProjectList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						hisproject_fm_prl.onPullUpRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	private void getProjectList() {
		new HttpTask<Void, Void, String>(context) {
			// Read when the task object is built, on each getProjectList call, so every refresh
			// uses the currently stored id, or 0 if none is stored.
			int userId = SharedPreferencesUtil.getIntData(context, "userId", 0);

			protected String doInBackground(Void... params) {
				return EngineManager.getMyDemondEngine().getProject(
						"0", userId, "finish");
			}

			protected void onPostExecute(String result) {
				String response;
				// A null result, such as a failed request, leaves the list unchanged and shows
				// nothing.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						response = json.getString("response");
						// Any status other than "200" shows the server's desc. If desc is missing,
						// getString throws and the error is only logged.
						if ("200".equals(response)) {
							JSONArray purchaseList = json.getJSONArray("data");
							// A missing key in any element throws and ends the loop. Beans added
							// earlier remain, but the adapter is not updated.
							for (int i = 0; i < purchaseList.length(); i++) {
								ProjectBean bean = new ProjectBean();
								bean.purchaseNo = purchaseList.getJSONObject(i)
										.getString("purchaseNo");
								bean.progress = purchaseList.getJSONObject(i)
										.getString("progress");
								bean.lastTime = purchaseList.getJSONObject(i)
										.getString("lastTime");
								beans.add(bean);
							}
							// The first success binds the adapter. Later ones pass the same beans
							// list to notifyData.
							if (adapter == null) {
								adapter = new ProjectAdapter(context, beans);
								hisproject_fm_prl.getRefreshableView()
										.setAdapter(adapter);
							} else {
								adapter.notifyData(beans);
							}
						} else {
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
}
