/*
 * Lets the user choose a service company for a request, either by browsing three tab fragments or
 * by searching on a keyword. init reads a WpdBean from the launching intent and recovers any
 * fragments the FragmentManager kept under their tags. It then sets the radio group listener and
 * checks the first button, which adds the first fragment. A non-empty keyword, sent by the search
 * icon or the Enter key, hides the fragment container, shows the result list and runs search.
 * Picking a tab swaps the two views back.
 */
package com.garlaren.e_pumping.activities.demand;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.adapter.SelectTeamAdapter;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.ChoiceServerBean1;
import com.garlaren.e_pumping.bean.WpdBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.fragment.EvaluateFragment;
import com.garlaren.e_pumping.fragment.NearbyFragment;
import com.garlaren.e_pumping.fragment.TeamWorkFragment;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//服务商家
public class ChoiceServer extends BaseActivity{
	@ViewInject(R.id.chosermer_rg)
	private RadioGroup chosermer_rg;
	@ViewInject(R.id.choserme_rb1)
	private RadioButton choserme_rb1;
	@ViewInject(R.id.choserme_rb2)
	private RadioButton choserme_rb2;
	@ViewInject(R.id.choserme_rb3)
	private RadioButton choserme_rb3;
	@ViewInject(R.id.choserme_content)
	private FrameLayout choserme_content;
	@ViewInject(R.id.chosermer_cssearch)
	private EditText chosermer_cssearch;
	@ViewInject(R.id.chosermer_iv)
	private ImageView chosermer_iv;
	@ViewInject(R.id.chosermer_lv)
	private ListView chosermer_lv;
	/**
	 * Tab fragments are created the first time their tab is picked and then kept; null means not
	 * yet added and not recovered by tag in init.
	 */
	private NearbyFragment nearbyFragment;
	private EvaluateFragment evaluateFragment;
	private TeamWorkFragment teamWorkFragment;
	private FragmentManager fm;
	/**
	 * Request details from the launching screen, passed on to every tab fragment and to the search
	 * adapter; null if the extras hold no "wpdbean" entry.
	 */
	private WpdBean wpdBean;
	private String keyword;
	/**
	 * Search results; the same list is cleared and refilled by each successful search.
	 */
	private List<ChoiceServerBean1> beans =new ArrayList<ChoiceServerBean1>();
	private SelectTeamAdapter adapter;
	@Override
	public void onClick(View v) {
		// Only the search icon is registered with this handler, in setListener.
		switch (v.getId()) {
		case R.id.chosermer_iv:
			keyword = chosermer_cssearch.getText().toString();
			// TextUtils.isEmpty treats null and "" alike; a keyword of only spaces is not empty
			// and is sent as it is.
			if(TextUtils.isEmpty(keyword)){
				MyToastUtils.showShortToast(context, "搜索内容不能为空");
			}else{
				// The result list and the fragment container are never visible together; the tab
				// listener reverses these two calls.
				chosermer_lv.setVisibility(View.VISIBLE);
				choserme_content.setVisibility(View.GONE);
				search(keyword);
			}
			
			break;

		default:
			break;
		}
		
	}

	@Override
	public int setLayout() {
		return R.layout.chosermer;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		//将当前Activity压入栈中
		MyApplication.getInstance().addActivity(this);
		setBack();
		setTopTitle("选择服务商家");
		context = this;
		// 取回重建前的fragment
		fm = getSupportFragmentManager();
		// After the activity is recreated, the FragmentManager restores the fragments it had
		// added. Finding them by the same tags used in add keeps the fields pointing at them, so a
		// tab shows the existing fragment instead of adding a second one.
		nearbyFragment = (NearbyFragment) fm.findFragmentByTag("nearby");
		evaluateFragment = (EvaluateFragment) fm.findFragmentByTag("evaluate");
		teamWorkFragment = (TeamWorkFragment) fm.findFragmentByTag("teamWork");
		intent = getIntent();
		if(intent!=null){
			Bundle extras = intent.getExtras();
			// The key here is "wpdbean", while the fragments receive the bean under "wpdBean".
			wpdBean =(WpdBean) extras.getSerializable("wpdbean");
		}
		chosermer_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				// Every existing fragment is hidden first, so after the add or show below only the
				// chosen tab is visible.
				hideFragments(transaction);
				chosermer_lv.setVisibility(View.GONE);
				choserme_content.setVisibility(View.VISIBLE);
				switch (checkedId) {
				case R.id.choserme_rb1:
					if(nearbyFragment == null){
						nearbyFragment = new NearbyFragment();
						Bundle bundle =new Bundle();
						bundle.putSerializable("wpdBean",wpdBean);
						
						nearbyFragment.setArguments(bundle);
						
						transaction.add(R.id.choserme_content, nearbyFragment, "nearby");
					}else{
						transaction.show(nearbyFragment);
					}
				
					break;
				case R.id.choserme_rb2:
					//相关评价
					if(evaluateFragment == null){
						evaluateFragment = new EvaluateFragment();
						Bundle bundle =new Bundle();
						bundle.putSerializable("wpdBean",wpdBean);
						
						evaluateFragment.setArguments(bundle);
						transaction.add(R.id.choserme_content, evaluateFragment, "evaluate");
					}else{
						transaction.show(evaluateFragment);
					}
				
					break;
				case R.id.choserme_rb3:
					if(teamWorkFragment == null){
						teamWorkFragment = new TeamWorkFragment();
						Bundle bundle =new Bundle();
						bundle.putSerializable("wpdBean",wpdBean);
						
						teamWorkFragment.setArguments(bundle);
						transaction.add(R.id.choserme_content, teamWorkFragment, "teamWork");
					}else{
						transaction.show(teamWorkFragment);
					}
					break;
		
				default:
					break;
				}
				// commit schedules the transaction; it is applied later on the main thread, not
				// inside this call.
				transaction.commit();
			}
		});
		// The listener is set before this call, so checking the first button runs it and adds the
		// first fragment at once.
		chosermer_rg.check(R.id.choserme_rb1);
		
	}

	@Override
	public void setListener() {
		chosermer_iv.setOnClickListener(this);
	}
	private void hideFragments(FragmentTransaction transaction) {
		if(nearbyFragment != null)
			transaction.hide(nearbyFragment);
		if(evaluateFragment != null)
			transaction.hide(evaluateFragment);
		if(teamWorkFragment != null)
			transaction.hide(teamWorkFragment);
	}
	
	
	private void search(final String keyword){
		// doInBackground returns the raw response text and onPostExecute parses it and updates the
		// list.
		new HttpTask<Void, Void, String>(context) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				return EngineManager.getMyDemondEngine().serchChoiceServer(keyword);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result leaves the list and its adapter as they were.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						// "200" fills the list and "400" or "500" show the server's "desc" text;
						// any other code is ignored.
						String response =json.getString("response");
						if("200".equals(response)){
							JSONArray data = json.getJSONArray("data");
							beans.clear();
							// Each item must have all seven keys. A missing key throws
							// JSONException, which is caught below, leaving beans partly filled
							// and the adapter not replaced.
							for(int i = 0;i<data.length(); i++){
								ChoiceServerBean1 bean =new ChoiceServerBean1();
								bean.address=data.getJSONObject(i).getString("address");
								bean.collected=data.getJSONObject(i).getString("collected");
								bean.companyId=data.getJSONObject(i).getInt("companyId");
								bean.companyName=data.getJSONObject(i).getString("companyName");
								bean.enterpriseArea=data.getJSONObject(i).getString("enterpriseArea");
								bean.score=data.getJSONObject(i).getInt("score");
								bean.userId=data.getJSONObject(i).getInt("userId");
								beans.add(bean);
							}
						// A new adapter is built for each successful search over the shared beans
						// list.
						adapter=new SelectTeamAdapter(context, beans,wpdBean);
						chosermer_lv.setAdapter(adapter);
						}else if("400".equals(response)){//操作错误
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}else if("500".equals(response)){//内部错误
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
	
	
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        // The Enter key repeats the search icon's check and search, and the event still goes
	        // on to super.
	        if(keyCode==KeyEvent.KEYCODE_ENTER){  
	        	   keyword = chosermer_cssearch.getText().toString();
	   			if(TextUtils.isEmpty(keyword)){
	   				MyToastUtils.showShortToast(context, "搜索内容不能为空");
	   			}else{
	   				chosermer_lv.setVisibility(View.VISIBLE);
					choserme_content.setVisibility(View.GONE);
	   				search(keyword);
	   			}
	        }  
	        return super.onKeyDown(keyCode, event);  
	    } 
}
