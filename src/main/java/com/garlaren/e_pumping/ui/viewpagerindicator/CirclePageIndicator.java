/*
 * Draws one dot per page of the attached ViewPager, centred horizontally, with the current page in
 * orange and the others light grey. setViewPager makes the indicator the pager's page-change
 * listener. Each page selection, and each notifyDataSetChanged call, triggers a redraw that reads
 * the page count and current item directly from the pager.
 */
package com.garlaren.e_pumping.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：每页一个圆点，当前页高亮
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 圆点半径 */
	private final float radius;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// This setter keeps a single listener, so it replaces any page-change listener set on the
		// pager before.
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	/**
	 * 页数变化后刷新
	 */
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		float gap = radius * 3;
		// Example: a radius of 8 px gives a 24 px gap, and 3 dots in a 200 px wide view then sit
		// at x = (200 − 48) / 2 = 76, 100 and 124.
		float x = (getWidth() - gap * (count - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == viewPager.getCurrentItem() ? 0xFFFF8C00 : Color.LTGRAY);
			canvas.drawCircle(x + i * gap, y, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
