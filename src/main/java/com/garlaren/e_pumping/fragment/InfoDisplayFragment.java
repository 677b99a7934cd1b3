/*
 * Shows a company's address, business scope and introduction in three labelled text views, taking
 * the data from a ChoiceServerBean1 passed as the "bean" fragment argument. initView inflates the
 * layout and binds the annotated views, and initData then fills them, so initView has to run
 * first.
 */
package com.garlaren.e_pumping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseFragment;
import com.garlaren.e_pumping.bean.ChoiceServerBean1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class InfoDisplayFragment extends BaseFragment {

	@ViewInject(R.id.infodisplay_tv1)
	private TextView infodisplay_tv1;
	@ViewInject(R.id.infodisplay_tv2)
	private TextView infodisplay_tv2;
	@ViewInject(R.id.infodisplay_tv3)
	private TextView infodisplay_tv3;
	private ChoiceServerBean1 bean;

	@Override
	public void initData(Bundle savedInstanceState) {
		// The arguments must hold a serializable "bean" entry, and each text view gets a fixed
		// label followed by the matching field.
		bean = (ChoiceServerBean1) getArguments().getSerializable("bean");
		infodisplay_tv1.setText("位置信息："+bean.address);
		infodisplay_tv2.setText("业务范围："+bean.enterpriseArea);
		infodisplay_tv3.setText("公司简介："+bean.introduction);
		
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = View.inflate(context, R.layout.infodisplay_fm, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void setListener() {

	}

}
