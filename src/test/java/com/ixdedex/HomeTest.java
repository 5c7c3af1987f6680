/*
 * Robolectric tests for the home tab's banner gallery and its indicator dots, for the RoomShow
 * listings reached from home tiles or from HuXingPiPei's filter, and for MyView's drag selection.
 * MyView's selection is read back through HuXingPiPei's static first_x, first_y, end_x and end_y.
 * Request parameters are checked as strings in posts(), and posted waits for an endpoint's entry
 * after a mark taken before the action. Two tests run their own HttpServer and set http.proxyPort
 * to its ephemeral port, to control when a response arrives or what it says.
 */
package com.ixdedex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdedex.ixdedex.MainActivity;
import com.ixdedex.room.RoomShow;
import com.ixdedex.usercenter.HuXingPiPei;
import com.ixdedex.view.MyGallery;
import com.ixdedex.view.MyView;
import com.qiangzhi.PullToRefresh.PullToRefreshGridView;
import com.qiangzhi.qiangzhi.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's banner and tiles, RoomShow's filter parameters and MyView's selection. */
public class HomeTest extends AppCase {

	static void swipe(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// There are five moves, a fifth of the way each and 20 ms apart, and the finger lifts at
		// 120 ms.
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	static int litDot(LinearLayout dots) {
		int lit = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Each dot's drawable records the resource it came from. Exactly one may be ic_focus,
			// and every other must be ic_focus_select.
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			if (res == R.drawable.ic_focus) {
				assertEquals(-1, lit);
				lit = i;
			} else
				assertEquals(R.drawable.ic_focus_select, res);
		}
		// This is the index of the ic_focus dot, or -1 if no dot has it.
		return lit;
	}

	/** Opens a home tile and returns the screen it starts. */
	static <T extends android.app.Activity> T tile(int id, Class<T> kind) throws Exception {
		// A fresh MainActivity is built on each call, so every tile starts from a new home screen.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(id).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(kind.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(kind, i).setup().get();
	}

	/** A copy of what was posted after the first n posts (the server keeps adding). */
	static List<String> since(int n) throws Exception {
		// The copy is taken before subList, so the returned view cannot change with later posts.
		// With 7 posts and n = 5, the last 2 are returned.
		List<String> all = new ArrayList<>(posts());
		return all.subList(n, all.size());
	}

	static String posted(String endpoint, int n) throws Exception {
		// The wait polls until an entry after the mark starts with the endpoint, and the first
		// such entry is then returned.
		waitFor(() -> since(n).stream().anyMatch(s -> s.startsWith(endpoint)));
		return since(n).stream().filter(s -> s.startsWith(endpoint)).findFirst().get();
	}

	static Bitmap shown(View cell) {
		// The cast throws if the cell's drawable is not a BitmapDrawable. shownWidth returns 0 in
		// that case instead.
		return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.bizhiclass_item_iv)).getDrawable()).getBitmap();
	}

	static void loaded() throws Exception {
		// The latest dialog closing marks the end of a load, whether it succeeded or failed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static int shownWidth(View cell) {
		Drawable d = ((ImageView) cell.findViewById(R.id.bizhiclass_item_iv)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	/** A finger drag on MyView, then a frame: MyView publishes the selection when it draws. */
	static void drawn(MyView mv, float x1, float y1, float x2, float y2) {
		swipe(mv, x1, y1, x2, y2);
		// The frame is drawn into a throwaway bitmap the size of the view.
		mv.draw(new Canvas(Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static void assertSelection(float fx, float fy, float ex, float ey) {
		assertEquals(fx, HuXingPiPei.first_x, 1e-6);
		assertEquals(fy, HuXingPiPei.first_y, 1e-6);
		assertEquals(ex, HuXingPiPei.end_x, 1e-6);
		assertEquals(ey, HuXingPiPei.end_y, 1e-6);
	}

	@Test
	public void bannerShowsTheSlidesWithADotEachAndSelectionMovesTheLitDot() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		LinearLayout dots = main.findViewById(R.id.ll_focus_indicator_container);
		MyGallery g = main.findViewById(R.id.gallery);
		waitFor(() -> dots.getChildCount() == 3);
		// With 3 slides, gallery item 4 is expected to hold slide 2's URL, so positions repeat
		// every 3.
		assertEquals("http://www.shop.example/shop/slides/2.jpg", g.getAdapter().getItem(4));
		waitFor(() -> ((ImageView) g.getSelectedView()).getDrawable() != null);
		assertEquals(0, litDot(dots));
		g.setSelection(4);
		settle();
		// Position 4 lights dot 1, and position 6 lights dot 0: 4 mod 3 = 1 and 6 mod 3 = 0.
		assertEquals(1, litDot(dots));
		g.setSelection(6);
		settle();
		assertEquals(0, litDot(dots));
	}

	@Test
	public void slidesLandingAfterTheScreenClosedAreDropped() throws Exception {
		CountDownLatch closed = new CountDownLatch(1);
		AtomicInteger hits = new AtomicInteger();
		HttpServer s = fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			try {
				// Every response is held until the latch opens, which happens only after the
				// activity is destroyed.
				closed.await();
			} catch (InterruptedException e) {
			}
			byte[] b = "{\"code\":\"1\",\"result\":[{\"img\":\"x.jpg\"}]}".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
			hits.incrementAndGet();
		});
		s.start();
		System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
		// The screen goes through the whole lifecycle to destroyed while its banner request is
		// still waiting.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		closed.countDown();
		waitFor(() -> hits.get() > 0);
		// Once the late response has been written, settle() lets it be delivered to the closed
		// screen, and the test passes if nothing throws.
		settle();
	}

	@Test
	public void bannerStaysEmptyWhenTheCodeIsNotOne() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			// The server answers code "0" with a slide present, so only the code decides that the
			// banner stays empty.
			byte[] b = "{\"code\":\"0\",\"result\":[{\"img\":\"x.jpg\"}]}".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
			hits.incrementAndGet();
		});
		s.start();
		// The previous port is saved and restored in finally so later tests reach their usual
		// server.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "" + s.getAddress().getPort());
		try {
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			waitFor(() -> hits.get() > 0);
			settle();
			assertEquals(0, ((LinearLayout) main.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
			assertNull(((MyGallery) main.findViewById(R.id.gallery)).getAdapter());
		} finally {
			System.setProperty("http.proxyPort", port);
			s.stop(0);
		}
	}

	@Test
	public void roomTilePagesTheScenesOfItsTypeAndMirrorsTypeOne() throws Exception {
		RoomShow r = tile(R.id.keting_end, RoomShow.class);
		PullToRefreshGridView p = r.findViewById(R.id.listview);
		GridView g = p.getRefreshableView();
		waitFor(() -> g.getCount() == 3);
		// The living-room tile asks for page 1 of room type 3.
		assertTrue(posts().contains("getScenesGroupN {page=1, roomtype=3}"));
		File dir = new File(Environment.getExternalStorageDirectory(), "show5jia/showroom");
		// Cell 1's picture is expected saved as 2a1.jpg and shown 160 pixels wide, while 1a0.jpg
		// must never be written.
		waitFor(() -> new File(dir, "2a1.jpg").exists() && shownWidth(g.getChildAt(1)) == 160);
		assertFalse(new File(dir, "1a0.jpg").exists());
		View cell = g.getAdapter().getView(1, null, g);
		g.getAdapter().getView(0, cell, g); // recycled before its mirrored path comes back
		settle();
		// The recycled cell must end up showing the same bitmap as cell 0.
		assertTrue(shown(cell).sameAs(shown(g.getChildAt(0))));
		g.setSelection(2);
		settle();
		drag(p, 100, 300, 50);
		// A drag with the last cell selected adds a page (3 to 5), and one with the first selected
		// reloads back to 3.
		waitFor(() -> g.getCount() == 5);
		g.setSelection(0);
		settle();
		drag(p, 100, 50, 300);
		waitFor(() -> g.getCount() == 3);
	}

	@Test
	public void roomScenesThatFailEndTheSpinnerAndAPullAsksForTheFailedPageAgain() throws Exception {
		offline(null);
		RoomShow r = tile(R.id.keting_end, RoomShow.class);
		PullToRefreshGridView p = r.findViewById(R.id.listview);
		loaded();
		// A failed load and a drag made while offline each have to close the dialog.
		drag(p, 100, 300, 50);
		loaded();
		online();
		// After going back online, the next drag has to load the 3 scenes.
		drag(p, 100, 300, 50);
		waitFor(() -> p.getRefreshableView().getCount() == 3);
	}

	@Test
	public void layoutMatchingPostsSizesSimilarityAndDrawnRectangle() throws Exception {
		HuXingPiPei h = tile(R.id.fangxingpipei, HuXingPiPei.class);
		h.findViewById(R.id.title_keting).performClick();
		EditText w = h.findViewById(R.id.et_suozai), l = h.findViewById(R.id.et_xianglin);
		for (EditText e : new EditText[] { w, l })
			for (String lone : new String[] { "0", "." }) {
				e.setText(lone);
				// A lone "0" or "." is cleared from either size field.
				assertEquals("", e.getText().toString());
			}
		w.setText("3.5");
		l.setText("4");
		// On the 320 × 212 view, 32/320 = 0.1, 53/212 = 0.25, 160/320 = 0.5 and 159/212 = 0.75,
		// which are the corners expected in the post.
		drawn(h.findViewById(R.id.iv), 32, 53, 160, 159);
		h.findViewById(R.id.huxing_queding).performClick();
		int n = posts().size();
		RoomShow r = Robolectric.buildActivity(RoomShow.class, shadowOf(h).getNextStartedActivity()).setup().get();
		assertEquals("getScenesWin {firstX=0.1, firstY=0.25, lastX=0.5, lastY=0.75, length=4, page=1, roomtype=3, similar=0.7, width=3.5}",
				posted("getScenesWin", n));
		PullToRefreshGridView p = r.findViewById(R.id.listview);
		GridView g = p.getRefreshableView();
		waitFor(() -> g.getCount() == 3);
		g.setSelection(2);
		settle();
		drag(p, 100, 300, 50);
		waitFor(() -> g.getCount() > 3);
		settle();
		// The second page adds exactly one scene, 4 in all.
		assertEquals(4, g.getCount());
		HuXingPiPei again = tile(R.id.fangxingpipei, HuXingPiPei.class);
		again.findViewById(R.id.huxing_queding).performClick();
		n = posts().size();
		Robolectric.buildActivity(RoomShow.class, shadowOf(again).getNextStartedActivity()).setup();
		// A second match with nothing entered posts every size and corner as 0.00 for room type 1.
		assertEquals("getScenesWin {firstX=0.00, firstY=0.00, lastX=0.00, lastY=0.00, length=0.00, page=1, roomtype=1, similar=0.7, width=0.00}",
				posted("getScenesWin", n));
	}

	@Test
	public void filterSendsZerosForAnEmptySizeANaNCornerAndEqualCorners() throws Exception {
		HuXingPiPei h = Robolectric.setupActivity(HuXingPiPei.class);
		EditText w = h.findViewById(R.id.et_suozai), l = h.findViewById(R.id.et_xianglin);
		String[] expected = {
				"getScenesWin {firstX=0.00, firstY=0.2, lastX=0.6, lastY=0.8, length=2, page=1, roomtype=1, similar=0.7, width=0.00}",
				"getScenesWin {firstX=0.00, firstY=0.00, lastX=0.00, lastY=0.00, length=0.00, page=1, roomtype=1, similar=0.7, width=5}" };
		int[] scenes = { 0, 1 }; // of the type's two scenes (3.6 x 4.0 m, 3.0 x 3.6 m), those within 30%
		// In case 0 a NaN first corner gives firstX=0.00 while the other corners stay. In case 1 a
		// zero-size rectangle sends all four as 0.00.
		float[][] corners = { { Float.NaN, 0.2f, 0.6f, 0.8f }, { 0.4f, 0.6f, 0.4f, 0.6f } };
		for (int k = 0; k < 2; k++) {
			// An empty width posts width=0.00 in case 0, and an empty length posts length=0.00 in
			// case 1.
			w.setText(k == 0 ? "" : "5");
			l.setText(k == 0 ? "2" : "");
			HuXingPiPei.first_x = corners[k][0];
			HuXingPiPei.first_y = corners[k][1];
			HuXingPiPei.end_x = corners[k][2];
			HuXingPiPei.end_y = corners[k][3];
			h.findViewById(R.id.huxing_queding).performClick();
			int n = posts().size();
			RoomShow r = Robolectric.buildActivity(RoomShow.class, shadowOf(h).getNextStartedActivity()).setup().get();
			assertEquals(expected[k], posted("getScenesWin", n));
			GridView g = ((PullToRefreshGridView) r.findViewById(R.id.listview)).getRefreshableView();
			waitFor(() -> g.getAdapter() != null);
			// Case 0 is expected to list no scene and case 1 one scene.
			assertEquals(scenes[k], g.getCount());
		}
	}

	@Test
	public void filterThatFailsEndsTheSpinnerAndAPullAsksAgain() throws Exception {
		HuXingPiPei h = Robolectric.setupActivity(HuXingPiPei.class);
		offline(null);
		// The filter request fails while offline, and loaded() waits for its dialog to close.
		h.findViewById(R.id.huxing_queding).performClick();
		RoomShow r = Robolectric.buildActivity(RoomShow.class, shadowOf(h).getNextStartedActivity()).setup().get();
		PullToRefreshGridView p = r.findViewById(R.id.listview);
		loaded();
		online();
		drag(p, 100, 300, 50);
		// The pull after going online must list this filter's 2 scenes.
		waitFor(() -> p.getRefreshableView().getCount() == 2);
	}

	@Test
	public void myViewSelectionIsNormalisedClampedAndResetWhenNarrowerThanAFifth() throws Exception {
		HuXingPiPei h = Robolectric.setupActivity(HuXingPiPei.class);
		MyView mv = h.findViewById(R.id.iv); // 320 x 212
		// Dragging from the bottom right to the top left still gives first < end: 32/320 = 0.1,
		// 53/212 = 0.25, 288/320 = 0.9 and 159/212 = 0.75.
		drawn(mv, 288, 159, 32, 53);
		assertSelection(0.1f, 0.25f, 0.9f, 0.75f);
		// An end at (400, 300), past the view, is clamped to (1, 1), while the start is 160/320 =
		// 0.5 and 106/212 = 0.5.
		drawn(mv, 160, 106, 400, 300);
		assertSelection(0.5f, 0.5f, 1, 1);
		// This drag is 60 pixels wide, 60/320 = 0.1875, under a fifth, so all four values reset to
		// 0.
		drawn(mv, 100, 20, 160, 200);
		assertSelection(0, 0, 0, 0);
		long t = SystemClock.uptimeMillis(); // left of and above the press point, then back past it
		float[][] at = { { 160, 106 }, { 32, 53 }, { 288, 159 } };
		for (int i = 0; i < 3; i++)
			mv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at[i][0], at[i][1], 0));
		// There is no ACTION_UP, and the drawn selection runs from the press point to the last
		// move: (160, 106) to (288, 159) gives 0.5, 0.5, 0.9 and 0.75.
		mv.draw(new Canvas(Bitmap.createBitmap(320, 212, Bitmap.Config.ARGB_8888)));
		assertSelection(0.5f, 0.5f, 0.9f, 0.75f);
	}
}
