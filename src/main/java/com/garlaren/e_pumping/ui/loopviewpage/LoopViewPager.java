/*
 * While auto is on, advances one page every 3 seconds and wraps from the last page to the first.
 * start removes any queued copy of the single Runnable before posting it again, so at most one is
 * queued. Attaching to a window restarts the timer and detaching cancels it.
 */
package com.garlaren.e_pumping.ui.loopviewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：到最后一页后回到第一页
 */
public class LoopViewPager extends ViewPager {
	/** 翻页间隔(毫秒) */
	private static final long INTERVAL = 3000;
	private boolean auto;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// 界面可见时才翻页
			if (isShown() && adapter != null && adapter.getCount() > 1) {
				// Example: with 4 pages, item 3 becomes (3 + 1) % 4 = 0, a smooth scroll back to
				// the first page.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// The timer is rescheduled even when no page turned, so paging resumes once the view
			// is shown again.
			start();
		}
	};

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 是否自动轮播
	 */
	public void setAuto(boolean auto) {
		this.auto = auto;
		start();
	}

	private void start() {
		removeCallbacks(turnPage);
		if (auto) {
			postDelayed(turnPage, INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		start();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turnPage);
		super.onDetachedFromWindow();
	}
}
