/*
 * Stacks a hidden text header above a child view supplied by the subclass and turns vertical drags
 * into refresh callbacks. Both touch hooks go through checkPull. It records the press point and,
 * on the first move past the touch slop, decides between a pull down at the top and a pull up at
 * the bottom. While pulling down it rewrites the header, and on release it calls the listener if
 * the drag went past 50 dp. The caller hides the header again through onPullDownRefreshComplete.
 */
package com.garlaren.e_pumping.pulltorefrush;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的基类：头部提示 + 可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新回调
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拖动状态：无、下拉、上拉 */
	private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	private T refreshableView;
	private TextView headerView;
	private OnRefreshListener<T> refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private CharSequence lastUpdatedLabel = "";
	/**
	 * The system touch slop in pixels; smaller moves never start a pull.
	 */
	private final int touchSlop;
	/** 松手后触发刷新的最小距离 */
	private final float triggerDistance;
	/**
	 * Y of the latest ACTION_DOWN; a positive dy later means the finger has moved down from it.
	 */
	private float downY;
	private int state = NONE;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Example: at density 2.0 the threshold is 100 px.
		triggerDistance = 50 * getResources().getDisplayMetrics().density;
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setVisibility(View.GONE);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// This runs from the constructor, before the subclass's field initialisers, so an override
		// must not depend on them.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** 创建可刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否已到顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 是否已到底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	/** 设置最后更新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
	}

	/** 下拉刷新完成 */
	public void onPullDownRefreshComplete() {
		headerView.setVisibility(View.GONE);
	}

	/** 上拉加载完成 */
	public void onPullUpRefreshComplete() {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (checkPull(event)) {
			return true;
		}
		// Claiming ACTION_DOWN when no child took it keeps the rest of the gesture coming to this
		// view.
		return event.getAction() == MotionEvent.ACTION_DOWN;
	}

	/**
	 * 记录按下位置，判断是否开始拖动，松手时触发回调；返回是否由本View处理
	 */
	private boolean checkPull(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			state = NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			// The direction is chosen once per gesture, and pull down is tested first. For
			// example, with a 16 px slop, a move 20 px down while at the top starts a pull down.
			if (state == NONE) {
				if (pullRefreshEnabled && dy > touchSlop && isReadyForPullDown()) {
					state = PULL_DOWN;
				} else if (pullLoadEnabled && dy < -touchSlop && isReadyForPullUp()) {
					state = PULL_UP;
				}
			}
			if (state == PULL_DOWN) {
				headerView.setVisibility(View.VISIBLE);
				headerView.setText((dy > triggerDistance ? "松开刷新" : "下拉刷新")
						+ "\n最后更新：" + lastUpdatedLabel);
			}
			// Once a pull starts, returning true from the intercept hook takes the gesture from
			// the child, so the child stops scrolling.
			return state != NONE;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pulled = state;
			state = NONE;
			// A cancel, or the lack of a listener, only hides the header. Example: with a 100 px
			// threshold, releasing 120 px below the press refreshes and leaves the header showing,
			// while releasing at 80 px hides it.
			boolean release = ev.getAction() == MotionEvent.ACTION_UP && refreshListener != null;
			if (pulled == PULL_DOWN) {
				if (release && dy > triggerDistance) {
					headerView.setText("正在刷新...");
					refreshListener.onPullDownToRefresh(this);
				} else {
					headerView.setVisibility(View.GONE);
				}
			} else if (pulled == PULL_UP && release && -dy > triggerDistance) {
				// A pull up has no header; it only calls the listener when released more than the
				// threshold above the press.
				refreshListener.onPullUpToRefresh(this);
			}
			return pulled != NONE;
		}
		return state != NONE;
	}
}
