/*
 * Shows a company's address and phone number, read from a ChoiceServerBean1 that the caller passes
 * in the fragment arguments under "bean".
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

public class ContactFragment extends BaseFragment {

	@ViewInject(R.id.contact_fm_tv1)
	private TextView contact_fm_tv1;

	@ViewInject(R.id.contact_fm_tv2)
	private TextView contact_fm_tv2;

	@ViewInject(R.id.contact_fm_tv3)
	private TextView contact_fm_tv3;

	@ViewInject(R.id.contact_fm_tv4)
	private TextView contact_fm_tv4;

	private ChoiceServerBean1 bean;

	@Override
	public View initView(LayoutInflater inflater) {
		view = View.inflate(context, R.layout.contact_fm, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The caller must supply arguments holding a serializable "bean". If there are no
		// arguments, getArguments() returns null and this line throws.
		bean = (ChoiceServerBean1) getArguments().getSerializable("bean");

		contact_fm_tv1.setText("联系人：");

		// The address and phone are concatenated onto their labels, so a null field shows up as
		// the text "null".
		contact_fm_tv2.setText("联系地址：" + bean.address);

		contact_fm_tv3.setText("电话：" + bean.companyTel);

		contact_fm_tv4.setText("Email：");
	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {

	}

}
