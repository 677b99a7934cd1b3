/*
 * Puts a plain ListView into the pull-to-refresh base and tells the base when the list sits at its
 * top or bottom edge. A list with no adapter, or an empty one, counts as being at both edges, so
 * either pull can start on it.
 */
package com.garlaren.e_pumping.pulltorefrush;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The ListView is built in code, so layout attributes are not applied to it.
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		if (isEmpty(listView.getAdapter())) {
			return true;
		}
		// At the top edge, row 0 is the first visible row and its top is not above the top
		// padding, so the list is not scrolled even partly.
		return listView.getFirstVisiblePosition() == 0 && (listView.getChildCount() == 0
				|| listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (isEmpty(adapter)) {
			return true;
		}
		int last = listView.getChildCount() - 1;
		// At the bottom edge, the last item is visible and its bottom lies within the bottom
		// padding. For example, with 10 items getLastVisiblePosition must be at least 9.
		return listView.getLastVisiblePosition() >= adapter.getCount() - 1 && (last < 0
				|| listView.getChildAt(last).getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}

	private boolean isEmpty(Adapter adapter) {
		return adapter == null || adapter.getCount() == 0;
	}
}
