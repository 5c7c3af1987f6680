/*
 * Turns touch input on an Activity into swipe directions and tap-driven navigation. Buile wraps
 * the anonymous listener in a GestureDetector, and the caller must feed touch events to that
 * detector. A fling longer than a seventh of the screen along its main axis goes through doResult
 * to the OnGestureResult callback as one of the four direction constants. A single tap asks
 * NewDiy.m_GetLight what lies under the finger, stores the answer in the static m_index and
 * m_type, and may start ZiSuCaiS with extras chosen from NewDiy.room_type and those values. The
 * screen size is read once, in the constructor.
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

public class BuileGestureExt {

	public static final int GESTURE_UP = 0;
	public static final int GESTURE_DOWN = 1;
	public static final int GESTURE_LEFT = 2;
	public static final int GESTURE_RIGHT = 3;

	private Activity mContext;
	/**
	 * Shared by every instance. m_type is overwritten on each tap, but m_index only when the
	 * lookup returns a nonzero index, so m_index can still hold an earlier tap's value.
	 */
	public static int m_index,m_type;
	private OnGestureResult onGestureResult;
	private GestureUtils.Screen screen;

	public BuileGestureExt(Activity mContext, OnGestureResult onGestureResult) {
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

			// The minimum travel scales with the screen: on a 1080-pixel-wide screen a horizontal
			// fling must move more than about 154 px.
			float XFLING_MIN_DISTANCE = screen.widthPixels / 7;
			float YFLING_MIN_DISTANCE = screen.heightPixels / 7;

			float distanceX = Math.abs(dx);
			float distanceY = Math.abs(dy);

			// Ties count as horizontal, so dx=200, dy=-200 reports RIGHT if 200 beats the
			// threshold. Screen Y grows downward, so a positive dy means DOWN.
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
			// Returning false leaves the fling unconsumed.
			return false;
		}

		public boolean onSingleTapUp(MotionEvent e) 
		{
			NewDiy.guigexuanqu();
			Log.i("aaa", "点击了");
			Log.i("aaa", "X" + e.getX()+"Y" + e.getY());
			int index[]  =new int[1];
			int type[] = new int[1];		
			// The one-element arrays let the call write its index and type back. An index of 0 is
			// treated below as no hit.
			NewDiy.m_GetLight.GetIndexType(new Point(e.getX(), e.getY()), index, type);
			m_type = type[0];
			if (index[0]!=0)
			{
				m_index = index[0];
			}
			Log.i("aaa",index[0]+"aaa"+type[0]);
			// m_type was just set from this tap, so the check uses the current result.
			if (m_type<2)  //点击的产品
			{
				if (index[0]!=0)  //光斑取得成功
				{
					Intent inte = new Intent();
					// Room type 100 only adds sucaiid and falls through to the branches below.
					// Room types 4 and 6 win over any index. After them, 220 is tested before the
					// 180–219 range, and type 1 only after both: m_index=200 opens ZiSuCaiS with
					// where=4.
					if (NewDiy.room_type==100)
					{
						inte.putExtra("sucaiid", NewDiy.sucaiid);
					}
					if (NewDiy.room_type==4)
					{
						inte.putExtra("roomtype", NewDiy.room_type);
						inte.setClass(mContext, ZiSuCaiS.class);
						inte.putExtra("type", 54);
						mContext.startActivity(inte);
					}
					else if (NewDiy.room_type==6)	
					{
						inte.putExtra("roomtype", NewDiy.room_type);
						inte.setClass(mContext, ZiSuCaiS.class);
						mContext.startActivity(inte);
					}
					else if (m_index==220)  //屋顶
					{
						inte.putExtra("roomtype", NewDiy.room_type);
						inte.setClass(mContext, ZiSuCaiS.class);
						inte.putExtra("type", 39);
						mContext.startActivity(inte);
					}
					else if (m_index>=180&&m_index<220)  //地板
					{
						inte.putExtra("roomtype", NewDiy.room_type);
						inte.setClass(mContext, ZiSuCaiS.class);
						inte.putExtra("where", 4);
						mContext.startActivity(inte);
					}
					else if (m_type==1)//墙
					{
						inte.putExtra("roomtype", NewDiy.room_type);
						inte.setClass(mContext, ZiSuCaiS.class);
						inte.putExtra("where", 2);
						mContext.startActivity(inte);	
					}
					else  //家具
					{
						inte.putExtra("roomtype", NewDiy.room_type);
						inte.setClass(mContext, ZiSuCaiS.class);
						inte.putExtra("where", 3);
						mContext.startActivity(inte);
					}
				}
			}

			return false;
		}

	};

	/**
	 * The listener is optional, so a null callback silently drops the direction.
	 */
	public void doResult(int direction) {

		if (onGestureResult != null) {
			onGestureResult.onGestureResult(direction);
		}
	}

	public interface OnGestureResult {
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
