/*
 * Lists the company's history projects in a pull-to-refresh list. initData enables pull-down only,
 * reads companyId from shared preferences with 0 as the default, and loads the list. Pulling down
 * clears the rows and loads again. gethistoryCaseList appends each item's number, progress and
 * last time to beans. It creates the ProjectAdapter on the first successful load and passes beans
 * to its notifyData on later loads.
 */
package com.garlaren.e_pumping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.garlaren.e_pumping.activities.main.R;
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
 * 企业介绍--历史任务
 */
public class HistoryDisplayFragment extends BaseFragment {

	/**
	 * Bound in initView by ViewUtils.inject(this, view), because BaseFragment does not inject.
	 */
	@ViewInject(R.id.hisproject_fm_prl)
	private PullToRefreshListView hisproject_fm_prl;

	/**
	 * The shared list that ProjectAdapter is built on and later refreshed with.
	 */
	private List<ProjectBean> beans = new ArrayList<ProjectBean>();

	/**
	 * Null until the first successful load creates it.
	 */
	private ProjectAdapter adapter;

	/**
	 * Read in initData and reused by every pull-down reload.
	 */
	private int companyId;

	@Override
	public View initView(LayoutInflater inflater) {
		view = View.inflate(context, R.layout.history_project_fm, null);
		// Fragments inject against the inflated view explicitly, whereas BaseActivity injects
		// itself.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		hisproject_fm_prl.setPullRefreshEnabled(true);
		// Pull-up is disabled; its callback only ends the gesture.
		hisproject_fm_prl.setPullLoadEnabled(false);
		companyId = SharedPreferencesUtil.getIntData(context, "companyId", 0);
		gethistoryCaseList(companyId);
	}

	@Override
	public void setListener() {
		hisproject_fm_prl
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Sets the "last updated" label to the current time string.
						hisproject_fm_prl.setLastUpdatedLabel(MyTimeUtils
								.getStringDate());
						// The pull indicator ends right away rather than when the request returns.
						hisproject_fm_prl.onPullDownRefreshComplete();
						// The rows are cleared and the adapter is notified before the reload, so
						// the list is empty while the request is in flight.
						beans.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						gethistoryCaseList(companyId);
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

	private void gethistoryCaseList(final int companyId) {
		new HttpTask<Void, Void, String>(context) {

			// Runs off the UI thread with the id from initData.
			protected String doInBackground(Void... params) {
				return EngineManager.getMyDemondEngine()
						.gethistoryCaseList(companyId);
			}

			protected void onPostExecute(String result) {
				String response;
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						response = json.getString("response");
						if ("200".equals(response)) {
							JSONArray array = json.getJSONArray("data");
							// getString throws on a missing key, which stops the loop; rows added
							// before that remain in beans.
							for (int i = 0; i < array.length(); i++) {
								ProjectBean bean = new ProjectBean();
								bean.purchaseNo = array.getJSONObject(i)
										.getString("purchaseNo");
								bean.progress = array.getJSONObject(i)
										.getString("progress");
								bean.lastTime = array.getJSONObject(i)
										.getString("lastTime");
								beans.add(bean);
							}
							// The first success builds and binds the adapter; later successes pass
							// the same list to notifyData.
							if (adapter == null) {
								adapter = new ProjectAdapter(context, beans);
								hisproject_fm_prl.getRefreshableView()
										.setAdapter(adapter);
							} else {
								adapter.notifyData(beans);
							}
						} else {
							// A non-200 reply toasts the server's "desc".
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
