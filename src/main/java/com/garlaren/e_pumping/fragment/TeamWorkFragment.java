/*
 * Lists service teams near the device's location for a repair request and opens a company
 * introduction when one is tapped. initData reads a WpdBean from the fragment arguments and
 * intentId, repairId and userId from preferences, then starts the first fetch. A pull-down refresh
 * empties beans and fetches again with the same stored values. Each fetch is an HttpTask that
 * calls the engine only when GlobalParams holds both coordinates. It parses the reply into
 * ChoiceServerBean1 items appended to beans and creates the SelectTeamAdapter once, reusing it
 * after that.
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
import com.garlaren.e_pumping.adapter.SelectTeamAdapter;
import com.garlaren.e_pumping.base.BaseFragment;
import com.garlaren.e_pumping.bean.ChoiceServerBean1;
import com.garlaren.e_pumping.bean.WpdBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.engine.GlobalParams;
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
 * 施工队展示Fragment
 */
public class TeamWorkFragment extends BaseFragment {

    /**
     * Filled in initView from the project_fm layout, which this screen shares with the project
     * list.
     */
    @ViewInject(R.id.project_fm_prl)
    private PullToRefreshListView project_fm_prl;
    /**
     * Every successful fetch appends to this list, and only a pull-down refresh empties it; the
     * adapter holds the same list.
     */
    private List<ChoiceServerBean1> beans = new ArrayList<ChoiceServerBean1>();
    private SelectTeamAdapter adapter;
    /**
     * Read once in initData and reused unchanged by every refresh; a missing key gives an empty
     * string.
     */
    private String intentId, repairId;
    private int userId;
    /**
     * Taken from the fragment arguments and passed both to the adapter and, through the click
     * intent, to CompanyIntr.
     */
    private WpdBean wpdBean;

    @Override
    public void onClick(View v) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = View.inflate(context, R.layout.project_fm, null);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        project_fm_prl.setPullRefreshEnabled(true);//开启顶部刷新功能。底部关闭     参数：boolean
        project_fm_prl.setPullLoadEnabled(false);
        project_fm_prl.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped bean, the wpdBean and a flag of 1 all go to CompanyIntr as extras.
                intent = new Intent(context, CompanyIntr.class);
                ChoiceServerBean1 attentionBean = (ChoiceServerBean1) adapter.getItem(position);
                intent.putExtra("bean", attentionBean);
                intent.putExtra("wpdBean", wpdBean);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });

        // The arguments must be present and hold a "wpdBean" entry; with no arguments the bundle
        // is null and this line throws.
        Bundle bundle = getArguments();
        wpdBean = (WpdBean) bundle.getSerializable("wpdBean");
        intentId = SharedPreferencesUtil.getStringData(context, "intentId", "");
        repairId = SharedPreferencesUtil.getStringData(context, "repairId", "");
        // Defaults to 0 when the preference is absent.
        userId = SharedPreferencesUtil.getIntData(context, "userId", 0);
        getChoice(intentId, repairId, userId);
    }

    @Override
    public void setListener() {
        project_fm_prl.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                project_fm_prl.setLastUpdatedLabel(MyTimeUtils.getStringDate());
                project_fm_prl.onPullDownRefreshComplete();
                // The list is cleared and the adapter notified before the fetch, so the rows stay
                // empty until the new reply is appended.
                beans.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Refresh reuses the stored fields; it does not re-read the preferences or the
                // arguments.
                getChoice(intentId, repairId, userId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                project_fm_prl.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * 选择服务商
     */
    private void getChoice(final String intentId, final String repairId, final int userId) {
        new HttpTask<Void, Void, String>(context) {
            // Stays null when either coordinate is missing, so onPostExecute then only calls its
            // superclass.
            private String result;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Both coordinates are read on the background thread when the task runs, not when
                // it is built.
                if (GlobalParams.longitude != null && GlobalParams.latitude != null) {
                    result = EngineManager.getMyDemondEngine().getChoice("0", "2", intentId, repairId,
                            GlobalParams.longitude, GlobalParams.latitude, userId);
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                if (s != null) {
                    try {
                        JSONObject object = new JSONObject(s);
                        String res = object.getString("response");
                        // Only "200" fills the list. "400" and "500" show the server's desc as a
                        // toast, and any other code is ignored without a message.
                        if ("200".equals(res)) {
                            JSONArray arrays = object.getJSONArray("data");
                            for (int i = 0; i < arrays.length(); i++) {
                                ChoiceServerBean1 bean = new ChoiceServerBean1();
                                // getString and getInt throw when the key is absent, and getInt
                                // also throws when the value is not numeric. That stops the loop
                                // and skips the adapter step, though earlier beans stay in the
                                // list. introduction and companyTel use optString, so when they
                                // are absent they become empty strings.
                                bean.address = arrays.getJSONObject(i).getString("address");
                                bean.companyId = arrays.getJSONObject(i).getInt("companyId");
                                bean.picture = arrays.getJSONObject(i).getString("picture");
                                bean.companyName = arrays.getJSONObject(i).getString("companyName");
                                bean.enterpriseArea = arrays.getJSONObject(i).getString("enterpriseArea");
                                bean.introduction = arrays.getJSONObject(i).optString("introduction");
                                bean.companyTel = arrays.getJSONObject(i).optString("companyTel");
                                bean.score = arrays.getJSONObject(i).getInt("score");
                                bean.userId = arrays.getJSONObject(i).getInt("userId");
                                beans.add(bean);
                            }
                            // The adapter is built once from the shared list and wpdBean; later
                            // replies hand the list back through notifyData.
                            if (adapter == null) {
                                adapter = new SelectTeamAdapter(context,beans,wpdBean);
                                project_fm_prl.getRefreshableView().setAdapter(adapter);
                            } else {
                                adapter.notifyData(beans);
                            }
                        } else if ("400".equals(res)) {
                            MyToastUtils.showShortToast(context, object.getString("desc"));
                        } else if ("500".equals(res)) {
                            MyToastUtils.showShortToast(context, object.getString("desc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                super.onPostExecute(s);
            }
        }.executeProxy();
    }
}
