/*
 * Saves designs from NewDiy into the external collect folder, then follows them into Collection.
 * The tests check the listing, reopening with matching pixels, long-press deletion and the empty
 * hint. Scene setup, laying, snapshots and menu clicks come from EditorTest's static helpers. Each
 * test drives the real activities under Robolectric, rebuilding a started activity from the intent
 * that was recorded.
 */
package com.ixdedex;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixdedex.collection.Collection;
import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.MainActivity;
import com.ixdedex.room.NewDiy;
import com.qiangzhi.qiangzhi.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixdedex.EditorTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Designs saved from NewDiy, listed, reopened and deleted in Collection. */
public class CollectionTest extends AppCase {
	/**
	 * Folder of saved designs under external storage. The tests pass "1/13" for one saved design
	 * and "1" to count every design saved under that folder.
	 */
	static File collect(String room) {
		return new File(Environment.getExternalStorageDirectory(), "show5jia/collect/" + room);
	}

	@Test
	public void savedDesignListsInProfileCollectionAndReopens() throws Exception {
		ActivityController<NewDiy> c = openScene(0);
		lay(c, WALL12, 0);
		Bitmap design = snap(c.get());
		menu(c.get(), R.id.shoucang_ll);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shoucangchenggong), ShadowToast.getTextOfLatestToast());
		File saved = collect("1/13");
		assertTrue(new File(saved, "ori.jpg").isFile());

		// The phone goes into "islogin" the same way ZhuCe stores it, before MainActivity is set
		// up.
		new MyShared("islogin", RuntimeEnvironment.getApplication()).put("phone", "13800138000");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
		settle();
		main.findViewById(R.id.my_shoucang).performClick();
		// The activity the collection button asked for is built from its recorded intent, so
		// Collection receives exactly the extras MainActivity sent.
		Collection col = Robolectric.buildActivity(Collection.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = col.findViewById(R.id.shoucang_list);
		assertEquals(1, lv.getCount());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent open = shadowOf(col).getNextStartedActivity();
		// formwhere 2 is also what EditorRulesTest.reopen passes, together with a file_url, to
		// open a saved design.
		assertEquals(2, open.getIntExtra("formwhere", 0));
		NewDiy again = Robolectric.buildActivity(NewDiy.class, open).setup().get();
		Bitmap b = shown(again);
		int x = (int) (WALL12[0] * b.getWidth()), y = (int) (WALL12[1] * b.getHeight());
		// The wall point is scaled from view fractions to the shown bitmap's pixels. There the
		// reopened picture must be within 16 of the saved one and more than 40 away from 0xE8DBC8.
		assertTrue(near(design.getPixel(x, y), b.getPixel(x, y), 16));
		assertFalse(near(0xE8DBC8, b.getPixel(x, y), 40));
	}

	@Test
	public void longPressDeletesAndTheLastClosesTheScreen() throws Exception {
		NewDiy d = openScene(0).get();
		menu(d, R.id.shoucang_ll);
		// Saving twice from the same scene yields two entries, so repeated saves are not merged.
		menu(d, R.id.shoucang_ll);
		Collection col = Robolectric.buildActivity(Collection.class).setup().get();
		ListView lv = col.findViewById(R.id.shoucang_list);
		assertEquals(2, lv.getCount());
		// Each pass deletes the top row through the confirm dialog, then checks folder, adapter
		// and screen together. After the first delete one entry remains and the screen stays.
		// After the second, both counts are 0 and Collection is finishing.
		for (int left = 1; left >= 0; left--) {
			lv.getChildAt(0).performLongClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();
			assertEquals(left, collect("1").list().length);
			assertEquals(left, lv.getAdapter().getCount());
			assertEquals(left == 0, col.isFinishing());
		}
	}

	@Test
	public void emptyCollectionShowsTheHint() {
		Collection col = Robolectric.buildActivity(Collection.class).setup().get();
		assertEquals(View.VISIBLE, col.findViewById(R.id.collect_tv).getVisibility());
		// The empty list is INVISIBLE rather than GONE, which keeps its place in the layout.
		assertEquals(View.INVISIBLE, col.findViewById(R.id.shoucang_list).getVisibility());
	}
}
