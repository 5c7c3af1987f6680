package com.ixdedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned -90 degrees: the bottom is 0, the top is max. A drag tells the listener
 * (start, user changes, stop) as SeekBar's own drag does.
 */
public class VerticalSeekBars extends SeekBar {
	private OnSeekBarChangeListener mListener;

	public VerticalSeekBars(Context context) {
		super(context);
	}

	public VerticalSeekBars(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	// The thumb is placed from the swapped size, so it is placed again after each change.
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && mListener != null)
			mListener.onStartTrackingTouch(this);
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
				|| action == MotionEvent.ACTION_UP) {
			int old = getProgress();
			int p = getMax() - (int) (getMax() * event.getY() / Math.max(1, getHeight()));
			// Set without the listener (SeekBar would report fromUser=false), then report it as the user's.
			super.setOnSeekBarChangeListener(null);
			setProgress(Math.max(0, Math.min(getMax(), p)));
			super.setOnSeekBarChangeListener(mListener);
			if (getProgress() != old && mListener != null)
				mListener.onProgressChanged(this, getProgress(), true);
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mListener != null)
			mListener.onStopTrackingTouch(this);
		return true;
	}
}
