package com.ixdedex;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the stand-in shop server behind the JVM's HTTP proxy, and ways to wait and touch. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	static Class<?> shop;

	@BeforeClass
	public static void startShop() throws Exception {
		shop = Class.forName("ShopServer");
		int port = (Integer) shop.getMethod("start", int.class).invoke(null, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** What the app has posted to the server so far, as "endpoint {params}". */
	@SuppressWarnings("unchecked")
	public static List<String> posts() throws Exception {
		return (List<String>) shop.getField("posts").get(null);
	}

	/** Runs the main looper until the condition holds (background requests land there). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}

	/** Lets pending work land for a while. */
	public static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A finger drag over the view from (x, y1) to (x, y2), as a person pulls a list. */
	public static void drag(View v, float x, float y1, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
