/*
 * Base for the app's fragments. onCreateView sets context to the host activity, then calls
 * initView, initData and setListener in that order. It returns the view that initView built, which
 * is also kept in the view field.
 */
package com.garlaren.e_pumping.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements OnClickListener {

	protected Context context;
	protected View view;
	protected Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before initView so subclasses can inflate and read preferences with it.
		context = getActivity();
		view = initView(inflater);
		initData(savedInstanceState);
		setListener();
		return view;
	}

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData(Bundle savedInstanceState);

	public abstract void setListener();
}
