/*
 * Supplies a plain GridView for PullToRefreshBase to place under its header. The base class casts
 * it to AbsListView when testing whether a pull is at the top or end.
 */
package com.qiangzhi.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** Pull-to-refresh around a GridView (see PullToRefreshBase). */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		return new GridView(context);
	}
}
