/*
 * Full-width popup that lists strings in one column. Tapping a row reports its position to the
 * listener and dismisses the popup. Callers build it, show it, fill it with setPicker and register
 * a listener.
 */
package com.garlaren.e_pumping.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garlaren.e_pumping.activities.main.R;

import java.util.ArrayList;

/**
 * 单列选项弹窗：点击一行即选中并关闭
 */
public class OptionsPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context context;
	private ListView options_lv;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPopupWindow(Context context) {
		super(context);
		this.context = context;
		// The options_popup layout must contain options_lv.
		View view = View.inflate(context, R.layout.options_popup, null);
		options_lv = (ListView) view.findViewById(R.id.options_lv);
		options_lv.setOnItemClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets an outside
		// touch or the back key dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * 设置选项
	 */
	public void setPicker(ArrayList<String> options) {
		// Each string is shown as one line of text.
		options_lv.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, options));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener set, a tap only closes the popup.
		if (optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(position, 0, 0);
		}
		dismiss();
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	public interface OnOptionsSelectListener {
		/**
		 * options1 is the tapped row position; this popup always passes 0 for option2 and
		 * options3.
		 */
		void onOptionsSelect(int options1, int option2, int options3);
	}
}
