/*
 * Hosts three tab fragments in one container and switches between them with a radio group. Each
 * switch runs one transaction that hides every fragment already created. It then adds the selected
 * fragment under a fixed tag the first time, or shows it again later, so each fragment is built
 * once and keeps its state while hidden. The same tags are looked up at startup, so fragments the
 * manager restored after recreation are reused instead of added twice.
 */
package com.garlaren.e_pumping.activities.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.fragment.EvaluateFragment2;
import com.garlaren.e_pumping.fragment.NearbyFragment2;
import com.garlaren.e_pumping.fragment.NewIssueFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChoiceServerActivity extends BaseActivity {

	@ViewInject(R.id.choiceserver_content)
	private FrameLayout choiceserver_content;
	@ViewInject(R.id.choiceserver_rg)
	private RadioGroup choiceserver_rg;
	@ViewInject(R.id.choiceserver_rb1)
	private RadioButton choiceserver_rb1;
	@ViewInject(R.id.choiceserver_rb2)
	private RadioButton choiceserver_rb2;
	@ViewInject(R.id.choiceserver_rb3)
	private RadioButton choiceserver_rb3;

	private NearbyFragment2 nearbyFragment2;
	private EvaluateFragment2 evaluateFragment2;
	private NewIssueFragment issueFragment;

	private FragmentManager fm;

	@Override
	public int setLayout() {
		return R.layout.choiceserver;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		setBack();
		setTopTitle("选择服务商家");
		context = this;
		// 取回重建前的fragment
		fm = getSupportFragmentManager();
		nearbyFragment2 = (NearbyFragment2) fm.findFragmentByTag("nearby");
		evaluateFragment2 = (EvaluateFragment2) fm.findFragmentByTag("evaluate");
		issueFragment = (NewIssueFragment) fm.findFragmentByTag("issue");
		choiceserver_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						fm = getSupportFragmentManager();
						// 开启Fragment事务
						FragmentTransaction transaction = fm
								.beginTransaction();
						// 先隐藏所有的fragment
						hideFragments(transaction);

						// Only one branch runs per change; an id other than the three buttons
						// commits a transaction that leaves every tab hidden.
						switch (checkedId) {
						case R.id.choiceserver_rb1:
							if (nearbyFragment2 == null) {
								nearbyFragment2 = new NearbyFragment2();
								transaction.add(R.id.choiceserver_content,
										nearbyFragment2, "nearby");
							} else {
								transaction.show(nearbyFragment2);
							}
							break;
						case R.id.choiceserver_rb2:
							if (evaluateFragment2 == null) {
								evaluateFragment2 = new EvaluateFragment2();
								transaction.add(R.id.choiceserver_content,
										evaluateFragment2, "evaluate");
							} else {
								transaction.show(evaluateFragment2);
							}
							break;
						case R.id.choiceserver_rb3:
							if (issueFragment == null) {
								issueFragment = new NewIssueFragment();
								transaction.add(R.id.choiceserver_content,
										issueFragment, "issue");
							} else {
								transaction.show(issueFragment);
							}
							break;
						}
						// The hides and the add or show are committed together, so the old tab and
						// the new one are never visible at once.
						transaction.commit();
					}

				});
		// Selecting the first button goes through the listener, so the nearby tab is created the
		// same way as any later switch.
		choiceserver_rg.check(R.id.choiceserver_rb1);
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Skips fragments not created yet; hiding keeps a fragment's view and state, unlike removing
	 * it.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (nearbyFragment2 != null) {
			transaction.hide(nearbyFragment2);
		}

		if (evaluateFragment2 != null) {
			transaction.hide(evaluateFragment2);
		}
		if (issueFragment != null) {
			transaction.hide(issueFragment);
		}

	}
	
	
}
