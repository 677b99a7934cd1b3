/*
 * Base for the app's activities. onCreate sets context, inflates the layout from setLayout,
 * injects the @ViewInject fields, then calls init and setListener in that order, so subclasses can
 * use the injected views in both. It also provides title-bar helpers that look up the shared
 * title-bar ids in the subclass layout.
 */
package com.garlaren.e_pumping.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.R;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context context;
	protected Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(setLayout());
		// Injection must follow setContentView because the annotated views are looked up in the
		// inflated layout; init runs afterwards, so those fields are set by then.
		ViewUtils.inject(this);
		init(savedInstanceState);
		setListener();
	}

	public abstract int setLayout();

	public abstract void init(Bundle savedInstanceState);

	public abstract void setListener();

	/**
	 * 设置标题
	 */
	public void setTopTitle(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	/**
	 * 返回键关闭当前页面
	 */
	public void setBack() {
		// Requires an rl_back view in the layout; a tap finishes the activity.
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 标题栏右侧图标
	 */
	public void setRightIv(int resId, View.OnClickListener listener) {
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(resId);
		iv_right.setVisibility(View.VISIBLE);
		// tv_right is made visible together with the icon.
		findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
		iv_right.setOnClickListener(listener);
	}
}
