/*
 * Clips the ImageView's drawing to a path rebuilt from outline() on every draw. Subclasses change
 * the shape by overriding outline().
 */
package com.ixdedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView drawn inside a rounded rectangle (8dp corners). */
public class RoundAngleImageView extends ImageView {
	private final Path mClip = new Path();

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The outline the picture is clipped to. */
	protected void outline(Path p, int w, int h) {
		float r = 8 * getResources().getDisplayMetrics().density;
		p.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		outline(mClip, getWidth(), getHeight());
		// The save and restore around the clip limit it to the picture itself. Drawing a subclass
		// does after super.onDraw, such as CircleImageView's ring, is not clipped.
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
