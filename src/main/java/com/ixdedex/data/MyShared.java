/*
 * Wraps one private SharedPreferences file by name. It reads ints and strings with fixed defaults,
 * and writes each value in its own edit with a synchronous commit.
 */
package com.ixdedex.data;

import android.content.Context;
import android.content.SharedPreferences;

/** A SharedPreferences file by name. Absent values read as 0 and "0". */
public class MyShared {
	SharedPreferences sp;

	public MyShared(String name, Context context) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public String getStr(String key) {
		return sp.getString(key, "0");
	}

	public void put(String key, int value) {
		// commit writes to storage before returning, so several puts in a row mean several
		// separate writes.
		sp.edit().putInt(key, value).commit();
	}

	public void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
