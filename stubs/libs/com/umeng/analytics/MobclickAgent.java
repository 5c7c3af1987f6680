// Stand-in for Umeng's MobclickAgent: analytics calls are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/**
	 * No session is timed here, unlike Umeng, which times sessions from onResume to onPause.
	 */
	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent " + eventId);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
		Log.d(TAG, "onEventValue " + eventId + " " + map + " " + du);
	}
}
