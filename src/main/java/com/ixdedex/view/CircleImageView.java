/*
 * Reuses RoundAngleImageView's clipping with a circular outline in place of the rounded rectangle.
 * It then strokes an optional white ring over the circle's edge, drawn outside the clip.
 */
package com.ixdedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/** A round ImageView: the picture is clipped to the largest centred circle. */
public class CircleImageView extends RoundAngleImageView {
	private boolean mUseDefaultStyle = true;
	private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true (the default) draws a thin white ring around the circle. */
	public void setUseDefaultStyle(boolean useDefaultStyle) {
		mUseDefaultStyle = useDefaultStyle;
		invalidate();
	}

	@Override
	protected void outline(Path p, int w, int h) {
		// The radius is half the shorter side. A 100x60 view gets radius 30 centred at (50, 30),
		// so the picture's left and right ends are cut off.
		p.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mUseDefaultStyle) {
			mRing.setStyle(Paint.Style.STROKE);
			mRing.setColor(Color.WHITE);
			mRing.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			// The ring is pulled in by half its stroke so the whole stroke stays inside the view.
			// At density 2 the stroke is 4px, and a 100x100 view gets radius 48.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
					Math.min(getWidth(), getHeight()) / 2f - mRing.getStrokeWidth() / 2, mRing);
		}
	}
}
