package com.ixdedex;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the stand-in shop server behind the JVM's HTTP proxy, and ways to wait and touch. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	static Class<?> shop;
	static HttpServer fake;

	@BeforeClass
	public static void startShop() throws Exception {
		shop = Class.forName("ShopServer");
		int port = (Integer) shop.getMethod("start", int.class).invoke(null, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Until the test ends, every request gets this body with HTTP 200, or (null) finds the connection refused. */
	public static void offline(String body) throws Exception {
		int port;
		if (body == null) {
			try (ServerSocket closed = new ServerSocket(0)) {
				port = closed.getLocalPort();
			}
		} else {
			HttpServer s = fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			byte[] b = body.getBytes("UTF-8");
			s.createContext("/", ex -> {
				ex.getRequestBody().readAllBytes();
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
			s.start();
			port = s.getAddress().getPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void online() {
		if (fake != null)
			fake.stop(0);
		fake = null;
		System.setProperty("http.proxyPort", System.getProperty("shop.port"));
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
