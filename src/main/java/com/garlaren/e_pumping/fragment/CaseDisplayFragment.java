/*
 * Shows a company's cases in a grid. initView inflates the layout and binds the grid through the
 * @ViewInject annotation. initData reads the stored company id and starts an HttpTask:
 * doInBackground fetches a JSON string, and onPostExecute turns each element of its "data" array
 * into a CaseListBean and hands the list to a new adapter. Nothing here refreshes the grid or
 * clears the list.
 */
package com.garlaren.e_pumping.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.adapter.CaseDisplayAdapter;
import com.garlaren.e_pumping.base.BaseFragment;
import com.garlaren.e_pumping.bean.CaseListBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseDisplayFragment extends BaseFragment {

	@ViewInject(R.id.casedisplay_fm_gv)
	private GridView casedisplay_fm_gv;

	/**
	 * Filled only by onPostExecute and never cleared, so each successful fetch appends to whatever
	 * is already here.
	 */
	private List<CaseListBean> caseListBeans = new ArrayList<CaseListBean>();

	private CaseDisplayAdapter adapter;

	private int companyId;

	@Override
	public View initView(LayoutInflater inflater) {
		view = View.inflate(context, R.layout.casedisplay_fm, null);
		// Binding has to follow inflation, because the @ViewInject fields stay null until inject
		// walks this view.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// A transparent selector hides the grid's default press highlight.
		casedisplay_fm_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Falls back to 0 when no company id is stored, and that 0 is then sent to the request
		// unchanged.
		companyId = SharedPreferencesUtil.getIntData(context, "companyId", 0);
		getcaseList(companyId);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

	private void getcaseList(int companyId) {
		new HttpTask<Void, Void, String>(context) {

			protected String doInBackground(Void... params) {
				return EngineManager.getMyDemondEngine().getcaseList(
						companyId);
			}

			protected void onPostExecute(String result) {
				String response;
				// A null result skips parsing entirely, so the grid stays as it was and no message
				// is shown.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						response = json.getString("response");
						// The status arrives as a string and is compared as text, so a status
						// other than "200", "400" or "500" is ignored without any message.
						if ("200".equals(response)) {
							JSONArray array = json.getJSONArray("data");
							// A missing key makes getInt or getString throw and ends the loop, so
							// beans added before it stay in the list but no adapter is set.
							for (int i = 0; i < array.length(); i++) {
								CaseListBean caseListBean = new CaseListBean();
								caseListBean.caseId = array.getJSONObject(i)
										.getInt("caseId");
								caseListBean.caseName = array.getJSONObject(i)
										.getString("caseName");
								caseListBean.casePhoto = array
										.getJSONObject(i).getString("casePhoto");
								caseListBean.companyId = array.getJSONObject(i)
										.getInt("companyId");
								caseListBean.createTime = array
										.getJSONObject(i).getString("createTime");

								caseListBeans.add(caseListBean);
							}
							// A fresh adapter is built on every success instead of reusing the old
							// one.
							adapter = new CaseDisplayAdapter(context,
									caseListBeans);
							casedisplay_fm_gv.setAdapter(adapter);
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

			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.executeProxy();
	}
}
