package com.qiangzhi.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh: a last-updated header above the refreshable list view.
 * A drag down while the view is at its top, or up while it is at its end, calls the listener
 * once; the Complete calls allow the next one.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0, DOWN = 1, UP = 2;
	private final TextView mHeader;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener<T> mListener;
	private boolean mPullRefreshEnabled = true, mPullLoadEnabled, mRefreshing;
	private float mDownY;
	private int mMode = NONE;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeader.setText("最后更新：" + label);
	}

	public void onPullDownRefreshComplete() {
		mRefreshing = false;
	}

	public void onPullUpRefreshComplete() {
		mRefreshing = false;
	}

	/** The pull a drag of dy pixels would start now, or NONE. */
	private int pullMode(float dy) {
		if (mRefreshing)
			return NONE;
		if (dy > mTouchSlop && mPullRefreshEnabled && isAtTop((AbsListView) mRefreshableView))
			return DOWN;
		if (dy < -mTouchSlop && mPullLoadEnabled && isAtEnd((AbsListView) mRefreshableView))
			return UP;
		return NONE;
	}

	// Taken only once a pull starts, so taps and ordinary scrolls stay with the list.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mMode = NONE;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			mMode = pullMode(ev.getY() - mDownY);
		}
		return mMode != NONE;
	}

	// Reached after an intercepted pull, or when nothing in the list took the touch.
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == NONE)
				mMode = pullMode(dy);
			break;
		case MotionEvent.ACTION_UP:
			if (mMode != NONE && pullMode(dy) == mMode) {
				mRefreshing = true;
				if (mListener != null) {
					if (mMode == DOWN)
						mListener.onPullDownToRefresh(this);
					else
						mListener.onPullUpToRefresh(this);
				}
			}
			mMode = NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mMode = NONE;
			break;
		}
		return true;
	}

	/** An empty or not yet laid out list counts as at its top. */
	static boolean isAtTop(AbsListView v) {
		if (v.getCount() == 0 || v.getChildCount() == 0)
			return true;
		return v.getFirstVisiblePosition() == 0
				&& v.getChildAt(0).getTop() >= v.getListPaddingTop();
	}

	/** An empty or not yet laid out list counts as at its end. */
	static boolean isAtEnd(AbsListView v) {
		if (v.getCount() == 0 || v.getChildCount() == 0)
			return true;
		return v.getLastVisiblePosition() == v.getCount() - 1
				&& v.getChildAt(v.getChildCount() - 1).getBottom() <= v.getHeight()
						- v.getListPaddingBottom();
	}
}
