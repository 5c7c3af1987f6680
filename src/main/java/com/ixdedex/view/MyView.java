package com.ixdedex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.qiangzhi.qiangzhi.R;
import com.ixdedex.tools.LogCat;
import com.ixdedex.usercenter.HuXingPiPei;

/**
 * Lets the user drag out a rectangle, draws the window picture in it and publishes it to
 * HuXingPiPei as fractions of the view size.
 */
public class MyView extends View {
	int x = 0;
	int y = 0;
	Paint mPaint;
	int startX = 0;
	int startY = 0;
	Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.win);
	public MyView(Context context) {
		super(context);
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	int width,height;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("aaa", "onTouchEvent");
		switch (event.getAction()) {
		// Each press starts a fresh selection, 100 px wide and tall down-right of the finger. The
		// press point is kept in downX/downY.
		case MotionEvent.ACTION_DOWN:
			width = getWidth();
			height = getHeight();
			LogCat.log("width"+width+"height"+height);
			startX = (int) event.getX();
			startY = (int) event.getY();
			downX = (int) event.getX();
			downY = (int) event.getY();
			x = startX + 100;
			y = startY + 100;
			invalidate();
			break;
			

		case MotionEvent.ACTION_MOVE:
			x = (int) event.getX();
			y = (int) event.getY();
			LogCat.log("MotionEvent.ACTION_MOVE x"+x+"y"+y);
			// Each move starts again from the press point. When dragging left of or above it, the
			// start edge follows the finger and the far edge is pinned at the press point.
			startX = downX;
			startY = downY;
			if (startX>x)
			{
				startX = x;
				x = downX;
			}
			if (startY>y)
			{
				startY = y;
				y = downY;
			}
			invalidate();
			break;
		}
		// Returning true on ACTION_DOWN is what keeps ACTION_MOVE events coming.
		return true;
	}
	int downX,downY;
	int left,top,right,bottom;
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.i("aaa", "onDraw");
		mPaint = new Paint();
		mPaint.setColor(Color.RED);// 设置画笔颜色
		mPaint.setStyle(Paint.Style.FILL);// 设置填充样式
		width = getWidth();
		height = getHeight();
		if (x>startX)
		{
			left = startX;
			right = x;
		}
		else
		{
			right = startX;
			left = x;
		}
		
		if (y>startY)
		{
			top = startY;
			bottom = y;
		}
		else
		{
			top = y;
			bottom = startY;
		}
		// The rectangle is clamped to the view, so the published fractions stay within 0 to 1.
		left = (left > 0) ? left : 0;
		right = (right > width) ? width : right;
		top = (top > 0) ? top : 0; 
		bottom = (bottom > height) ? height : bottom; 

		HuXingPiPei.first_x = (float)left/width;
		HuXingPiPei.first_y = (float)top/height;
		HuXingPiPei.end_x = (float)right/width;
		HuXingPiPei.end_y = (float)bottom/height;
		// A selection narrower than a fifth of the view, e.g. under 200 px in a 1000 px view,
		// resets the shared coordinates to zero and draws nothing.
		if ((HuXingPiPei.end_x-HuXingPiPei.first_x<0.2)&&(HuXingPiPei.end_y-HuXingPiPei.first_y<2))
		{
			HuXingPiPei.first_x = 0;
			HuXingPiPei.first_y = 0;
			HuXingPiPei.end_x = 0;
			HuXingPiPei.end_y = 0;
		}
		else
		{
			canvas.drawBitmap(bitmap, null, new RectF(left, top, right, bottom), null);  
		}
		
		
	}

}
