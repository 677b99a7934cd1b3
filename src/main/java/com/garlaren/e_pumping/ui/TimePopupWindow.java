/*
 * Popup wrapping a DatePicker. showAtLocation sets the picker to a given date or to today, and
 * setRange limits it to whole years. The confirm button sends the chosen day at midnight to the
 * listener and dismisses the popup.
 */
package com.garlaren.e_pumping.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.garlaren.e_pumping.activities.main.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择弹窗
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {
	/** 选择类型 */
	public enum Type {
		/**
		 * The only selectable type.
		 */
		YEAR_MONTH_DAY
	}

	private DatePicker time_dp;
	private OnTimeSelectListener timeSelectListener;

	/**
	 * The time_popup layout must contain time_dp and time_btn; the button's clicks go to onClick.
	 */
	public TimePopupWindow(Context context, Type type) {
		super(context);
		View view = View.inflate(context, R.layout.time_popup, null);
		time_dp = (DatePicker) view.findViewById(R.id.time_dp);
		Button time_btn = (Button) view.findViewById(R.id.time_btn);
		time_btn.setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * 设置可选年份范围
	 */
	public void setRange(int startYear, int endYear) {
		Calendar calendar = Calendar.getInstance();
		// clear zeroes the time fields, so setRange(2000, 2030) bounds the picker from midnight on
		// 1 January 2000 to midnight on 31 December 2030.
		calendar.clear();
		calendar.set(startYear, Calendar.JANUARY, 1);
		time_dp.setMinDate(calendar.getTimeInMillis());
		// Reuses the cleared calendar; set replaces only the year, month and day, so the time
		// stays at zero.
		calendar.set(endYear, Calendar.DECEMBER, 31);
		time_dp.setMaxDate(calendar.getTimeInMillis());
	}

	/**
	 * 显示弹窗，date为空时显示当天
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		// A null date leaves the calendar at the current time, so the picker shows today.
		if (date != null) {
			calendar.setTime(date);
		}
		// The months are zero-based in both Calendar and DatePicker, so they pass straight
		// through.
		time_dp.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// Calls PopupWindow's four-argument showAtLocation once the date is set.
		showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (timeSelectListener != null) {
			Calendar calendar = Calendar.getInstance();
			// Clearing first makes the sent Date the picked day at 00:00:00.000 local time.
			calendar.clear();
			calendar.set(time_dp.getYear(), time_dp.getMonth(), time_dp.getDayOfMonth());
			timeSelectListener.onTimeSelect(calendar.getTime());
		}
		// Dismisses even when no listener is set.
		dismiss();
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}
}
