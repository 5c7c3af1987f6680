package com.ixdedex.tools;

import android.util.Log;

/** Debug log under the tag "aaa", as the rest of the code logs. */
public class LogCat {
	public static void log(String msg) {
		Log.i("aaa", msg);
	}
}
