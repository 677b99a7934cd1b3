/*
 * Shows one company's profile in four tab fragments and lets the user pick that company for the
 * current request. init takes the chosen ChoiceServerBean1, an optional WpdBean and a flag from
 * the intent extras. It shows the company's name and picture, saves its companyId and hides the
 * select button when flag is 2. The button combines ids and names stored earlier in
 * SharedPreferences with the user's and the company's ids and sends them through selectIT. On
 * success, a dialog lets the user end through MyApplication.exit().
 */
package com.garlaren.e_pumping.activities.demand;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.ChoiceServerBean1;
import com.garlaren.e_pumping.bean.WpdBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.fragment.CaseDisplayFragment;
import com.garlaren.e_pumping.fragment.ContactFragment;
import com.garlaren.e_pumping.fragment.HistoryDisplayFragment;
import com.garlaren.e_pumping.fragment.InfoDisplayFragment;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

//企业介绍
public class CompanyIntr extends BaseActivity{
	@ViewInject(R.id.comintr_iv1)
	private ImageView comintr_iv1;
	@ViewInject(R.id.comintr_tv1)
	private TextView comintr_tv1;
	@ViewInject(R.id.comintr_rb1)
	private RadioButton comintr_rb1;
	@ViewInject(R.id.comintr_rb2)
	private RadioButton comintr_rb2;
	@ViewInject(R.id.comintr_rb3)
	private RadioButton comintr_rb3;
	@ViewInject(R.id.comintr_rb4)
	private RadioButton comintr_rb4;
	@ViewInject(R.id.comintr_rg)
	private RadioGroup comintr_rg;
	@ViewInject(R.id.comintr_content)
	private FrameLayout comintr_content;
	@ViewInject(R.id.comintr_btn)
	private Button comintr_btn;
	/**
	 * Tab fragments are created on first selection; the info and contact fragments get bean in
	 * their arguments, the case and history fragments get no arguments.
	 */
	private InfoDisplayFragment displayFragment;
	private CaseDisplayFragment caseDisplayFragment;
	private ContactFragment contactFragment;
	private HistoryDisplayFragment historyDisplayFragment;
	private FragmentManager fm;
	private ChoiceServerBean1 bean;
	private WpdBean wpdBean;
	/**
	 * A value of 2 hides the select button; any other value, including the default 0, shows it.
	 */
	private int flag;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comintr_btn://选择该服务商家

			// The activity is pushed onto MyApplication's stack only when the button is pressed,
			// so it is tracked when exit() runs after a successful selection.
			MyApplication.getInstance().addActivity(this);// 将当前Activity压入栈中

			//底层所需字段
			String intentId= SharedPreferencesUtil.getStringData(context, "intentId", "");
			String repairId= SharedPreferencesUtil.getStringData(context, "repairId", "");
			String intent= SharedPreferencesUtil.getStringData(context, "intentname", "");
			String repair= SharedPreferencesUtil.getStringData(context, "repairname", "");
			int applyId=SharedPreferencesUtil.getIntData(context, "userId", 0);
			// responseId is the company's user id and applyId is the current user's id.
			int responseId =bean.userId;
			int companyId =bean.companyId;
			selectIT(applyId, responseId,companyId, intentId, intent, repairId, repair,wpdBean);
			break;

		default:
			break;
		}
		
	}

	@Override
	public int setLayout() {
		return R.layout.comintr;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("企业介绍");
		context = this;
		intent =getIntent();
		if(intent!=null){
			Bundle extras = intent.getExtras();
			bean=(ChoiceServerBean1) extras.getSerializable("bean");
			wpdBean=(WpdBean) extras.getSerializable("wpdBean");
			flag=extras.getInt("flag");
			// bean is read without a null check, so the extras must carry a "bean" entry.
			comintr_tv1.setText(bean.companyName);
			comintr_iv1.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(bean.picture, comintr_iv1);
			// Saves the company id under "companyId", overwriting any value stored before.
			SharedPreferencesUtil.saveIntData(context, "companyId", bean.companyId);
			if(flag==2){
				comintr_btn.setVisibility(View.GONE);
			}else{
				comintr_btn.setVisibility(View.VISIBLE);
			}
		}
		// 取回重建前的fragment
		fm = getSupportFragmentManager();
		// Recovers fragments restored after recreation by their tags, so the tab listener shows
		// them instead of adding duplicates.
		displayFragment = (InfoDisplayFragment) fm.findFragmentByTag("info");
		caseDisplayFragment = (CaseDisplayFragment) fm.findFragmentByTag("case");
		contactFragment = (ContactFragment) fm.findFragmentByTag("contact");
		historyDisplayFragment = (HistoryDisplayFragment) fm.findFragmentByTag("history");
		// selectpager sets the listener before checking the first button, so the info tab is shown
		// when the screen opens.
		selectpager();
	}

	private void selectpager() {
		comintr_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				// Hides every fragment created so far, so only the one chosen below is visible
				// after commit.
				hideFragments(transaction);
				switch (checkedId) {
				case R.id.comintr_rb1:
					if(displayFragment==null){
						displayFragment = new InfoDisplayFragment();
						Bundle bundle =new Bundle();
						bundle.putSerializable("bean",bean);
						
						displayFragment.setArguments(bundle);
						transaction.add(R.id.comintr_content, displayFragment, "info");
					}else{
						transaction.show(displayFragment);
					}
					break;
				case R.id.comintr_rb2:
					if(caseDisplayFragment == null){
						caseDisplayFragment = new CaseDisplayFragment();
						transaction.add(R.id.comintr_content, caseDisplayFragment, "case");
					}else{
						transaction.show(caseDisplayFragment);
					}
					break;
				case R.id.comintr_rb3:
					if(contactFragment == null){
						contactFragment = new ContactFragment();
						Bundle bundle =new Bundle();
						bundle.putSerializable("bean",bean);
						
						contactFragment.setArguments(bundle);
						transaction.add(R.id.comintr_content, contactFragment, "contact");
					}else{
						transaction.show(contactFragment);
					}
					break;
				case R.id.comintr_rb4:
					if(historyDisplayFragment == null){
						historyDisplayFragment = new HistoryDisplayFragment();
						transaction.add(R.id.comintr_content, historyDisplayFragment, "history");
					}else{
						transaction.show(historyDisplayFragment);
					}
					break;
		
				
				default:
					break;
				}
				transaction.commit();
			}
		});
		comintr_rg.check(R.id.comintr_rb1);
		
	}

	@Override
	public void setListener() {
		comintr_btn.setOnClickListener(this);
		
	}
	private void hideFragments(FragmentTransaction transaction) {
		if(displayFragment != null)
			transaction.hide(displayFragment);
		if(caseDisplayFragment != null)
			transaction.hide(caseDisplayFragment);
		if(contactFragment != null)
			transaction.hide(contactFragment);
		if(historyDisplayFragment!=null)
			transaction.hide(historyDisplayFragment);
}
    //选择商家
	private void selectIT( final int applyId,final int responseId,final int companyId,final String intentId, final String intent, final String repairId, final String repair,final WpdBean wpdBean){
		new HttpTask<Void, Void, String>(context) {
			private String result;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				// Without a wpdBean, the six request detail arguments are sent as null; otherwise
				// they are the bean's model, lift, buyTime, times, trouble and remark.
				if(wpdBean==null){
					result = EngineManager.getMyDemondEngine().selectChoice(applyId, responseId,companyId, intentId, intent, repairId, repair, null,null,null,null,null,null);
				}else{
					result = EngineManager.getMyDemondEngine().selectChoice(applyId, responseId,companyId, intentId, intent, repairId, repair, wpdBean.model,wpdBean.lift,wpdBean.buyTime,wpdBean.times,wpdBean.trouble,wpdBean.remark);
				}
					
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						String response =json.getString("response");
						// "200" opens the confirmation dialog; "400" and "500" show the server's
						// "desc" text; other codes and a null result do nothing.
						if("200".equals(response)){
							
							final AlertDialog alertDialog=new AlertDialog.Builder(context).create();
							// show() comes first so the dialog is created before its window's
							// content is replaced with the custom layout below.
							alertDialog.show();
							Window window = alertDialog.getWindow();
							window.setContentView(R.layout.selectitdialog);//设置弹出框加载的布局
							
							
	                        // Fixed width and height in pixels, so the dialog's size on screen
	                        // changes with the device's density.
	                        window.setLayout(450, 350);
	                        TextView tv = (TextView) window.findViewById(R.id.selectitdialog_tv);
	                        // Tapping the dialog text closes it and calls MyApplication.exit().
	                        tv.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
									MyApplication.getInstance().exit();
								}
							});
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
}
