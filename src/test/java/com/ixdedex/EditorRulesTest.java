/*
 * Checks each rule under the editor against exact numbers: NewDiy's zoom steps, read back by
 * reflection, and tap and swipe behaviour. It also covers the digit check shared with
 * SaoMiaoChangJing, the static room fields set from a collection path, and ZiSuCaiS's sample size.
 * GetLight's region lookup and its project save and reload run directly on cached scene templates
 * fetched through SuCai.
 */
package com.ixdedex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.ixdedex.getlight.GetLight;
import com.ixdedex.room.NewDiy;
import com.ixdedex.room.SaoMiaoChangJing;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.sucai.ZiSuCaiS;
import com.qiangzhi.qiangzhi.R;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.ixdedex.EditorTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules under the editor: zoom clamp, scan codes, collection paths, sampling, GetLight regions and projects. */
public class EditorRulesTest extends AppCase {
	@Test
	public void zoomStopsAtFourAndAtAFifth() throws Exception {
		ActivityController<NewDiy> c = openScene(0);
		NewDiy d = c.get();
		lay(c, FLOOR, 0);
		// m_oldScale is private, so it is read by reflection. The test depends on that field name
		// and on its being a double.
		Field scale = NewDiy.class.getDeclaredField("m_oldScale");
		scale.setAccessible(true);
		View in = d.findViewById(R.id.btn_fangdasuoxiao), out = d.findViewById(R.id.btn_yidong);
		// Fourteen zoom-in clicks stay below 4, and the fifteenth lands on exactly 4. A further
		// click changes neither the scale nor the picture. Forty zoom-out clicks end at exactly
		// 0.2 (delta 0), the lower bound.
		for (int i = 0; i < 14; i++) {
			in.performClick();
		}
		assertTrue(scale.getDouble(d) < 4.0);
		in.performClick();
		assertEquals(4.0, scale.getDouble(d), 0);
		Bitmap top = snap(d);
		in.performClick();
		assertEquals(4.0, scale.getDouble(d), 0);
		assertTrue(shown(d).sameAs(top));
		for (int i = 0; i < 40; i++) {
			out.performClick();
		}
		assertEquals(0.2, scale.getDouble(d), 0);
	}

	@Test
	public void aWindowTapOpensNothingAndKeepsTheDesignShown() throws Exception {
		ActivityController<NewDiy> c = openScene(0);
		NewDiy d = c.get();
		lay(c, FLOOR, 0);
		Bitmap p = snap(d);
		// After the swipe, p is replaced by the picture that changed returns, so the later checks
		// compare against the swiped design.
		swipe(d, .8, .2);
		p = changed(d, p);
		// tap yields the started Intent or null. The window and the door give null, while the
		// floor gives one whose cateid is "26".
		assertNull(tap(d, WINDOW));
		assertNull(tap(d, DOOR)); // no region: the window stays the one in hand
		d.findViewById(R.id.btn_fangdasuoxiao).performClick();
		swipe(d, .8, .2);
		// A zoom and a second swipe must leave the bitmap unrecycled and pixel-equal to p.
		assertFalse(shown(d).isRecycled());
		assertTrue(shown(d).sameAs(p));
		View vs = d.findViewById(R.id.verticalSeekBar1);
		// VerticalSeekBars maps y to max - max*y/height. Dragging from 30% of the height to y=2
		// moves progress from 0.7 of max to nearly max, and the picture must change.
		drag(vs, vs.getWidth() / 2f, vs.getHeight() * .3f, 2);
		changed(d, p);
		assertEquals("26", tap(d, FLOOR).getStringExtra("cateid"));
	}

	@Test
	public void scanCodesMustBeAllDigits() {
		// The empty string counts as numeric in both checks. A letter at either end fails both.
		for (String s : new String[] { "0123", "" }) {
			assertTrue(NewDiy.isNumeric(s) && SaoMiaoChangJing.isNumeric(s));
		}
		for (String s : new String[] { "12a", "a12" }) {
			assertFalse(NewDiy.isNumeric(s) || SaoMiaoChangJing.isNumeric(s));
		}
	}

	@Test
	public void collectionPathGivesRoomTypeAndRoomId() {
		String root = "/storage/emulated/0/show5jia/collect/";
		// A folder "12/53isf" gives room_type 3 and room_Id 12. A folder "4/71" gives type 1 and
		// id 4. Both are read from statics once onCreate has run.
		reopen(root + "12/53isf");
		assertEquals(3, NewDiy.room_type);
		assertEquals(12, NewDiy.room_Id);
		reopen(root + "4/71");
		assertEquals(1, NewDiy.room_type);
		assertEquals(4, NewDiy.room_Id);
	}

	/**
	 * Only create() runs, so the statics are set by onCreate alone, without start or resume.
	 */
	static void reopen(String path) {
		Robolectric.buildActivity(NewDiy.class, new Intent().putExtra("formwhere", 2).putExtra("file_url", path)).create();
	}

	@Test
	public void sampleSizeIsTheSmallerRoundedRatio() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 300;
		o.outHeight = 200;
		// 300x200 into 300x200 gives 1. For 520x1080 into 200x300, the ratios 2.6 and 3.6 round to
		// 3 and 4, and the smaller, 3, is returned.
		assertEquals(1, ZiSuCaiS.calculateInSampleSize(o, 300, 200));
		o.outWidth = 520;
		o.outHeight = 1080;
		assertEquals(3, ZiSuCaiS.calculateInSampleSize(o, 200, 300));
	}

	static String scene(int id) {
		return SuCai.getFile("cjTemplate", "http://www.show5jia.com/shop/scenes/" + id + "/cjTemplate");
	}

	/** Region index/type at a fraction of a w x h view. */
	static String at(GetLight g, int w, int h, double fx, double fy) {
		int[] index = new int[1], type = new int[1];
		// index and type are one-element arrays that GetIndexType fills as out-parameters. They
		// are joined as "index/type".
		g.GetIndexType(new Point(fx * w, fy * h), index, type);
		return index[0] + "/" + type[0];
	}

	@Test
	public void regionLookupFollowsTheViewAndTheMirror() {
		GetLight g = new GetLight();
		// Init takes 470 then 270, while points are scaled over a 270-wide, 470-tall view; the
		// test pins that pairing. The door, x=1 and x=-0.01 all give "0/0". In the mirrored scene
		// the walls are found at 1 - fx.
		g.initWithPath(scene(1), 470, 270, false);
		assertEquals("220/0", at(g, 270, 470, ROOF[0], ROOF[1]));
		assertEquals("200/0", at(g, 270, 470, FLOOR[0], FLOOR[1]));
		assertEquals("12/1", at(g, 270, 470, WALL12[0], WALL12[1]));
		assertEquals("11/0", at(g, 270, 470, WALL11[0], WALL11[1]));
		assertEquals("30/0", at(g, 270, 470, .25, .375));
		assertEquals("40/2", at(g, 270, 470, WINDOW[0], WINDOW[1]));
		assertEquals("0/0", at(g, 270, 470, DOOR[0], DOOR[1]));
		assertEquals("0/0", at(g, 270, 470, 1, .5));
		assertEquals("0/0", at(g, 270, 470, -.01, .5));
		g.initWithPath(scene(2), 470, 270, true);
		assertEquals("12/1", at(g, 270, 470, 1 - WALL12[0], WALL12[1]));
		assertEquals("11/0", at(g, 270, 470, 1 - WALL11[0], WALL11[1]));
	}

	@Test
	public void savedProjectReopensWithTheSamePixels() {
		GetLight g = new GetLight();
		g.initWithPath(scene(2), 120, 160, true);
		// A small solid 8x8 Mat is laid as wall 12, so the saved project has content to compare.
		g.addWall(new Mat(8, 8, CvType.CV_8UC3, new Scalar(40, 40, 200)), 12);
		Bitmap design = g.GetResResult();
		String folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "design").getPath();
		g.SaveProj(folder);
		GetLight h = new GetLight();
		h.initWithPath(folder, 120, 160, true);
		Bitmap again = h.GetImg();
		long diff = 0;
		// The bitmap is 160 wide and 120 high. Bytes 0, 8 and 16 are compared and alpha is
		// skipped. The bound 160*120*3*3 = 172800 means a mean difference under 3 per channel.
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 160; x++) {
				int a = design.getPixel(x, y), b = again.getPixel(x, y);
				for (int s = 0; s < 24; s += 8) {
					diff += Math.abs((a >> s & 255) - (b >> s & 255));
				}
			}
		}
		assertTrue("mean difference " + diff / (160 * 120 * 3.0), diff < 160 * 120 * 3 * 3);
		// The reloaded project still finds wall 12, type 1, at (.25, .42) of a 160x120 view.
		assertEquals("12/1", at(h, 160, 120, .25, .42));
	}
}
