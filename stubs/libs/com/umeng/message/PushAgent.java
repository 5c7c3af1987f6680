// Stand-in for Umeng's PushAgent: onAppStart is only logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	public static PushAgent getInstance(Context context) {
		return new PushAgent();
	}

	public void onAppStart() {
		Log.d("PushAgent", "onAppStart");
	}
}
