/*
 * Full-width popup with take-photo and pick-photo buttons that both go to the caller's click
 * listener, which tells them apart by view id. The cancel button only dismisses the popup, so the
 * caller must show it and also dismiss it after handling a photo button.
 */
package com.garlaren.e_pumping.utils;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garlaren.e_pumping.activities.main.R;

/**
 * 选择图片:拍照或从相册选择
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		View view = View.inflate(context, R.layout.selectpic_popup, null);
		view.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.cancelBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}
}
