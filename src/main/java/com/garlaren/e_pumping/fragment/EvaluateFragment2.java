/*
 * Lists service providers near the current location in a pull-to-refresh list and opens
 * CompanyIntr with flag 2 when one is tapped. initData wires the tap handler and calls getChoice,
 * which sends only the two fixed string arguments and the coordinates. onPostExecute turns each
 * "data" element, including its lat and lng, into a ChoiceServerBean1, appends it to beans, and
 * creates or notifies a SelectTeamAdapter2. A pull-down clears beans and repeats the request.
 */
package com.garlaren.e_pumping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlaren.e_pumping.activities.demand.CompanyIntr;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.adapter.SelectTeamAdapter2;
import com.garlaren.e_pumping.base.BaseFragment;
import com.garlaren.e_pumping.bean.ChoiceServerBean1;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.engine.GlobalParams;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.pulltorefrush.PullToRefreshBase;
import com.garlaren.e_pumping.pulltorefrush.PullToRefreshListView;
import com.garlaren.e_pumping.utils.MyTimeUtils;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateFragment2 extends BaseFragment {

	@ViewInject(R.id.project_fm_prl)
	private PullToRefreshListView project_fm_prl;

	/**
	 * Stays null until the first successful response. The refresh handler and onPostExecute both
	 * check for that.
	 */
	private SelectTeamAdapter2 adapter;

	private List<ChoiceServerBean1> beans = new ArrayList<ChoiceServerBean1>();

	@Override
	public View initView(LayoutInflater inflater) {
		view = View.inflate(context, R.layout.project_fm, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Only pull-down refresh is enabled. Pull-up only closes its indicator.
		project_fm_prl.setPullRefreshEnabled(true);
		project_fm_prl.setPullLoadEnabled(false);
		project_fm_prl.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						intent = new Intent(context, CompanyIntr.class);
						// Rows exist only once the adapter has been set, so the adapter is never
						// null when a row is tapped.
						ChoiceServerBean1 bean = (ChoiceServerBean1) adapter
								.getItem(position);
						intent.putExtra("bean", bean);
						// No WpdBean is sent from this screen, only the bean and flag 2.
						intent.putExtra("flag", 2);
						startActivity(intent);
					}
				});

		getChoice();
	}

	@Override
	public void setListener() {
		project_fm_prl
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						project_fm_prl.setLastUpdatedLabel(MyTimeUtils
								.getStringDate());
						// The indicator closes before the new request starts, so it does not show
						// the fetch in progress.
						project_fm_prl.onPullDownRefreshComplete();
						// Clearing first keeps a refresh from appending a second copy of the
						// providers. The adapter is asked to redraw at once.
						beans.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						getChoice();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						project_fm_prl.onPullUpRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取选择服务商
	 */
	private void getChoice() {
		new HttpTask<Void, Void, String>(context) {
			// Left null unless both coordinates are known. A null return makes onPostExecute skip
			// everything.
			private String result;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				if (GlobalParams.longitude != null
						&& GlobalParams.latitude != null) {
					// Both coordinates are unboxed here, which is why the null check above has to
					// come first.
					result = EngineManager.getMyDemondEngine().getChoice("0",
							"1", GlobalParams.longitude.doubleValue(),
							GlobalParams.latitude.doubleValue());
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							JSONArray data = json.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								ChoiceServerBean1 bean = new ChoiceServerBean1();
								bean.address = data.getJSONObject(i)
										.getString("address");
								bean.companyId = data.getJSONObject(i).getInt(
										"companyId");
								bean.picture = data.getJSONObject(i).getString(
										"picture");
								bean.companyName = data.getJSONObject(i)
										.getString("companyName");
								bean.enterpriseArea = data.getJSONObject(i)
										.getString("enterpriseArea");
								// introduction, companyTel, lat and lng are optional through
								// optString. Every other key uses get* and throws when absent.
								bean.introduction = data.getJSONObject(i)
										.optString("introduction");
								bean.companyTel = data.getJSONObject(i)
										.optString("companyTel");
								bean.score = data.getJSONObject(i).getInt(
										"score");
								bean.userId = data.getJSONObject(i).getInt(
										"userId");
								// The coordinates are kept as strings, exactly as optString
								// returns them.
								bean.lat = data.getJSONObject(i).optString("lat");
								bean.lng = data.getJSONObject(i).optString("lng");

								beans.add(bean);
							}
							// The first success binds a new adapter to the list. Later successes
							// pass the same beans list to notifyData.
							if (adapter == null) {
								adapter = new SelectTeamAdapter2(context, beans);
								project_fm_prl.getRefreshableView().setAdapter(
										adapter);
							} else {
								adapter.notifyData(beans);
							}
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
