/*
 * Copies the display's pixel width and height from the activity's resources into a new Screen
 * holder on each call.
 */
package com.ixdedex.view;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen size for the fling thresholds of BuileGestureExt/BuileGestureExtS. */
public class GestureUtils {

	public static class Screen {
		public int widthPixels, heightPixels;
	}

	public static Screen getScreenPix(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		Screen screen = new Screen();
		screen.widthPixels = dm.widthPixels;
		screen.heightPixels = dm.heightPixels;
		return screen;
	}
}
