/*
 * Starts the main activity and clicks each of the six tab-bar children, from last to first. After
 * each click, exactly one fragment in the support fragment manager must be visible, and its class
 * must be the one listed at the same index. It also checks that a nonzero screen size was recorded
 * on start.
 */
package com.ixdedex;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.ixdedex.ixdedex.Fragment_Good;
import com.ixdedex.ixdedex.Fragment_ZIXUN;
import com.ixdedex.ixdedex.Fragment_bangzhu;
import com.ixdedex.ixdedex.Fragment_fujin;
import com.ixdedex.ixdedex.Fragment_my;
import com.ixdedex.ixdedex.Fragment_shouye;
import com.ixdedex.ixdedex.MainActivity;
import com.ixdedex.tools.Tools;
import com.qiangzhi.qiangzhi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher's tab bar switches between the six fragments. */
public class MainTabsTest extends AppCase {
	@Test
	public void eachTabShowsItsFragment() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(Tools.window_width > 0 && Tools.window_hith > 0);
		// Index i of kinds must match child i of main_tabs.
		Class<?>[] kinds = { Fragment_shouye.class, Fragment_Good.class, Fragment_ZIXUN.class,
				Fragment_fujin.class, Fragment_my.class, Fragment_bangzhu.class };
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tabs);
		for (int i = kinds.length - 1; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			settle();
			Fragment shown = null;
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f.isVisible()) {
					// A second visible fragment fails here, so each click must also hide the
					// fragment shown before.
					assertTrue(shown == null);
					shown = f;
				}
			}
			// If no fragment is visible, shown is still null and this throws a
			// NullPointerException rather than an assertion error.
			assertEquals(kinds[i], shown.getClass());
		}
	}
}
