/*
 * Does the same fling handling as BuileGestureExt, but reports through OnGestureResultS and keeps
 * its own static m_index and m_type. A tap that hits something opens ZiSuCaiS with a "cateid"
 * extra chosen from the index and type, and NewDiy.room_type plays no part. The caller must pass
 * touch events to the detector returned by Buile.
 */
package com.ixdedex.view;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixdedex.room.NewDiy;
import com.ixdedex.sucai.ZiSuCaiS;
import com.ixdedex.tools.LogCat;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.core.Point;

public class BuileGestureExtS {
	public static final int GESTURE_UP = 0;
	public static final int GESTURE_DOWN = 1;
	public static final int GESTURE_LEFT = 2;
	public static final int GESTURE_RIGHT = 3;

	private Activity mContext;
	/**
	 * These statics are separate from those in BuileGestureExt. m_index and m_type keep their old
	 * values when a tap hits nothing.
	 */
	public static int m_index,m_type;
	private OnGestureResultS onGestureResult;
	private GestureUtils.Screen screen;

	public BuileGestureExtS(Activity mContext, OnGestureResultS onGestureResult) {
		this.mContext = mContext;
		this.onGestureResult = onGestureResult;
		screen = GestureUtils.getScreenPix(mContext);
	}

	public GestureDetector Buile() {

		return new GestureDetector(mContext, onGestureListener);
	}

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			LogCat.log("onFling");
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();

			// Each axis needs travel beyond a seventh of the screen size: about 154 px on a
			// 1080-pixel-wide screen.
			float XFLING_MIN_DISTANCE = screen.widthPixels / 7;
			float YFLING_MIN_DISTANCE = screen.heightPixels / 7;

			float distanceX = Math.abs(dx);
			float distanceY = Math.abs(dy);

			// Ties go to the horizontal branch. Positive dy is downward.
			if (distanceX >= distanceY) {

				if (dx > XFLING_MIN_DISTANCE || dx < -XFLING_MIN_DISTANCE) {

					if (dx > 0) {

						doResult(GESTURE_RIGHT);
						

					} else if (dx <= 0) {

						doResult(GESTURE_LEFT);
					}
				}

			} else {
				if (dy > YFLING_MIN_DISTANCE || dy < -YFLING_MIN_DISTANCE) {
					if (dy > 0) {

						doResult(GESTURE_DOWN);

					} else if (dy <= 0) {

						doResult(GESTURE_UP);
					}
				}

			}
			return false;
		}

		public boolean onSingleTapUp(MotionEvent e) {
			NewDiy.guigexuanqu();
			Log.i("aaa", "点击了");
			Log.i("aaa", "X" + e.getX()+"Y" + e.getY());
			int index[]  =new int[1];
			int type[] = new int[1];		
			NewDiy.m_GetLight.GetIndexType(new Point(e.getX(), e.getY()), index, type);
			// Both statics change together, and only on a hit.
			if (index[0]!=0)
			{
				m_index = index[0];
				m_type = type[0];
			}
			Log.i("aaa",index[0]+"aaa"+type[0]);
			// After a miss this compares a type left from an earlier tap, but the index check
			// below still stops navigation.
			if (m_type<2)  //点击的产品
			{
				if (index[0]!=0)  //光斑取得成功
				{
					Intent inte = new Intent();
					// The order matters: 220 first, then 180–219, then type 1, and anything else
					// takes NewDiy.sucaiid. For example, m_index=185 sends "26".
					if (m_index==220)  //屋顶
					{
						inte.setClass(mContext, ZiSuCaiS.class);
						inte.putExtra("cateid", "8");
						mContext.startActivity(inte);
					}
					else if (m_index>=180&&m_index<220)  //地板
					{
						inte.setClass(mContext, ZiSuCaiS.class);
						inte.putExtra("cateid", "26");
						mContext.startActivity(inte);
					}
					else if (m_type==1)//墙
					{
						inte.setClass(mContext, ZiSuCaiS.class);
						inte.putExtra("cateid", "7");
						mContext.startActivity(inte);	
					}
					else  //家具
					{
						inte.setClass(mContext, ZiSuCaiS.class);
						inte.putExtra("cateid", NewDiy.sucaiid);
						mContext.startActivity(inte);
					}
				}
			}

			return false;
		}

	};

	/**
	 * Does nothing when no callback was supplied.
	 */
	public void doResult(int direction) {

		if (onGestureResult != null) {
			onGestureResult.onGestureResult(direction);
		}
	}

	public interface OnGestureResultS {
		void onGestureResult(int direction);
	}
	/**
	 * Logs the tag followed by the current time as digits down to milliseconds.
	 */
	public void time(String tag)
	{
		Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String timeStr = format.format(date);
        LogCat.log(tag+timeStr);
	}
}
