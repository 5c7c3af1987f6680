/*
 * Robolectric tests that drive the room editor NewDiy through RoomShow, ZiSuCaiS, its popup menus
 * and its stored material tables. openScene reaches an editor whose picture is showing. tap, swipe
 * and pinch send synthetic touches at fractions of the picture's size, and later() moves the main
 * looper one second ahead before each gesture. lay chains a region tap, a material pick and a
 * newIntent back into the same controller. changed waits until the shown bitmap differs from a
 * snapshot, so most checks compare pictures taken before and after an action.
 */
package com.ixdedex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdedex.model.SuCaiModel;
import com.ixdedex.room.NewDiy;
import com.ixdedex.room.RoomShow;
import com.ixdedex.sucai.ZiSuCaiS;
import com.ixdedex.usercenter.MyGoodSuCai;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.lidroid.xutils.DbUtils;
import com.qiangzhi.PullToRefresh.PullToRefreshGridView;
import com.qiangzhi.qiangzhi.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room editor NewDiy opened from RoomShow, its regions, materials and buttons. */
public class EditorTest extends AppCase {
	/**
	 * Each pair is an {x, y} fraction of the picture's width and height. touch scales it by the
	 * view's size, so on a 400-pixel-wide view WALL12's .75 becomes x = 300.
	 */
	static final double[] ROOF = { .5, .04 }, FLOOR = { .5, .92 }, WALL12 = { .75, .42 }, WALL11 = { .12, .42 }, WINDOW = { .87, .28 }, DOOR = { .64, .6 };

	/** RoomShow (room type 3) -> tap the scene at pos -> NewDiy, once the room picture shows. */
	static ActivityController<NewDiy> openScene(int pos) throws Exception {
		// setup() runs RoomShow through create, start and resume, so its grid begins loading
		// before the wait below.
		RoomShow rs = Robolectric.buildActivity(RoomShow.class, new Intent().putExtra("type", "3")).setup().get();
		GridView gv = ((PullToRefreshGridView) rs.findViewById(R.id.listview)).getRefreshableView();
		// getChildAt(pos) is null until that many cells exist, so the click has to wait for them.
		waitFor(() -> gv.getChildCount() > pos);
		gv.getChildAt(pos).findViewById(R.id.bizhiclass_item_iv).performClick();
		// Robolectric only records the intent RoomShow started, so the editor is built from that
		// recorded intent by hand.
		ActivityController<NewDiy> c = Robolectric.buildActivity(NewDiy.class, shadowOf(rs).getNextStartedActivity()).setup();
		// The controller is returned only once the picture holds a drawable, so callers can snap
		// it straight away.
		waitFor(() -> shown(c.get()) != null);
		return c;
	}

	static Bitmap shown(NewDiy d) {
		Drawable dr = ((ImageView) d.findViewById(R.id.diy_image)).getDrawable();
		// Null before the editor sets a drawable. Any drawable that is not a BitmapDrawable would
		// make the cast throw.
		return dr == null ? null : ((BitmapDrawable) dr).getBitmap();
	}

	static Bitmap snap(NewDiy d) {
		// An immutable copy fixes the pixels as they are now, so a later sameAs compares against
		// this moment even if the shown bitmap is redrawn.
		return shown(d).copy(Bitmap.Config.ARGB_8888, false);
	}

	/** Waits until the picture differs from before; returns the new one. */
	static Bitmap changed(NewDiy d, Bitmap before) throws Exception {
		// sameAs compares size, config and every pixel. An action that leaves the picture
		// identical keeps this waiting.
		waitFor(() -> !shown(d).sameAs(before));
		return snap(d);
	}

	/** A moment passes before each gesture, as between a person's gestures. */
	static long later() {
		// Running the paused main looper one second ahead also runs anything due. Each gesture's
		// timestamps then start a second after the previous one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return SystemClock.uptimeMillis();
	}

	static void touch(View v, long t, int action, double fx, double fy) {
		// Fractions become pixels, so .5 on a 320-wide view is x = 160. The down time and the
		// event time are both t.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (float) fx * v.getWidth(), (float) fy * v.getHeight(), 0));
	}

	/** A finger tap on the picture at fractions of its size; the screen it starts, or null. */
	static Intent tap(Activity a, double[] at) {
		View v = a.findViewById(R.id.diy_image);
		long t = later();
		touch(v, t, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// The finger lifts 50 ms later at the same point, a short still touch.
		touch(v, t + 50, MotionEvent.ACTION_UP, at[0], at[1]);
		// getNextStartedActivity removes the recorded intent. It returns null when the tap started
		// nothing, as DOOR is expected to.
		return shadowOf(a).getNextStartedActivity();
	}

	/** A horizontal finger swipe over the picture. */
	static void swipe(NewDiy d, double x1, double x2) {
		View v = d.findViewById(R.id.diy_image);
		long t = later();
		touch(v, t, MotionEvent.ACTION_DOWN, x1, .5);
		// There are four moves, each 20 ms apart and a quarter of the way along. swipe(.8, .2)
		// passes x = .65, .5, .35 and .2 at half height, then lifts at 80 ms.
		for (int i = 1; i <= 4; i++) {
			touch(v, t + i * 20, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, .5);
		}
		touch(v, t + 80, MotionEvent.ACTION_UP, x2, .5);
	}

	/** ZiSuCaiS as started, once its list is in. */
	static ZiSuCaiS materials(Intent i) throws Exception {
		ZiSuCaiS z = Robolectric.buildActivity(ZiSuCaiS.class, i).setup().get();
		RecyclerView rv = z.findViewById(R.id.my_recycler_view);
		// It waits until every adapter item has a bound child, because
		// findViewHolderForAdapterPosition in lay returns null for an unbound position.
		waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == rv.getAdapter().getItemCount());
		return z;
	}

	/** Taps a region, picks item n of its materials and waits until NewDiy shows it. */
	static void lay(ActivityController<NewDiy> c, double[] at, int n) throws Exception {
		// tap returns the intent that starts ZiSuCaiS for the region, and materials builds and
		// loads that screen.
		ZiSuCaiS z = materials(tap(c.get(), at));
		// The snapshot is taken before the click so that changed can notice the new material
		// appear.
		Bitmap before = snap(c.get());
		((RecyclerView) z.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(n).itemView.performClick();
		// The pick is delivered to the existing editor through onNewIntent, not as a new NewDiy,
		// so earlier state on c carries over.
		c.newIntent(shadowOf(z).getNextStartedActivity());
		changed(c.get(), before);
	}

	/** 更多 -> the menu entry. */
	static void menu(NewDiy d, int id) {
		d.findViewById(R.id.diy_gengduo_ll).performClick();
		// The entry is looked up in the content of the most recently shown PopupWindow, the one 更多
		// opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	static List<Integer> ids(List<SuCaiModel> l) {
		// The ids keep list order, so a toString such as "[121, 122]" checks both the content and
		// the order.
		List<Integer> r = new ArrayList<Integer>();
		for (SuCaiModel s : l) {
			r.add(s.getId());
		}
		return r;
	}

	static List<Integer> kept() {
		// These are the SuCaiModel rows stored in the FinalDb database named "sucai".
		return ids(FinalDb.create(RuntimeEnvironment.getApplication(), "sucai").findAll(SuCaiModel.class));
	}

	static boolean near(int a, int b, int tol) {
		// Only the low three bytes (blue, green, red) are compared, and alpha is ignored.
		// Comparing 0xF8F8F8 with 0xFFFFFF gives a difference of 7 per channel, which passes a
		// tolerance of 12.
		for (int s = 0; s < 24; s += 8) {
			if (Math.abs((a >> s & 255) - (b >> s & 255)) > tol) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void sceneOpensWithItsRoomPicture() throws Exception {
		NewDiy d = openScene(0).get();
		Bitmap b = shown(d);
		View v = d.findViewById(R.id.diy_image);
		assertEquals(v.getWidth(), b.getWidth());
		assertEquals(v.getHeight(), b.getHeight());
		// The middle column is sampled two rows from the top and three from the bottom, allowing
		// 12 per channel.
		assertTrue(near(0xF8F8F8, b.getPixel(b.getWidth() / 2, 2), 12));
		assertTrue(near(0x7A5C3E, b.getPixel(b.getWidth() / 2, b.getHeight() - 3), 12));
		// The scene's project folder "1" under show5jia/showroom must hold both mask.png and
		// regions.txt.
		File project = new File(Environment.getExternalStorageDirectory(), "show5jia/showroom/1");
		assertTrue(new File(project, "mask.png").isFile() && new File(project, "regions.txt").isFile());
		// The editor's first opening, with a material type: the template arrives before layout.
		NewDiy.diy_image_width = NewDiy.diy_image_height = 0;
		// create() alone lets the loading dialog be awaited before start, resume and visible give
		// the view a size.
		ActivityController<NewDiy> c = Robolectric.buildActivity(NewDiy.class, new Intent(d.getIntent()).putExtra("type_sucai", "7")).create();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		c.start().resume().visible();
		// The picture has to appear even though the dialog closed before layout.
		waitFor(() -> shown(c.get()) != null);
	}

	@Test
	public void regionTapOpensItsMaterialsAndMenusFilter() throws Exception {
		ActivityController<NewDiy> c = openScene(0);
		NewDiy d = c.get();
		// The scan screen's result "12" is fed back as if a code had been read. WALL11 then asks
		// for cateid 12.
		d.findViewById(R.id.saomiao_ll).performClick();
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", "12"));
		assertEquals("8", tap(d, ROOF).getStringExtra("cateid"));
		assertEquals("26", tap(d, FLOOR).getStringExtra("cateid"));
		assertEquals("7", tap(d, WALL12).getStringExtra("cateid"));
		// The door region is expected to start no screen at all.
		assertNull(tap(d, DOOR));
		Intent album = tap(d, WALL11);
		assertEquals("12", album.getStringExtra("cateid"));
		materials(album);
		assertTrue(posts().contains("getMaterialCate {cateid=12}"));
		// After the album list loads, the "sucai" table holds exactly materials 121 and 122.
		assertEquals("[121, 122]", kept().toString());

		// The style filter becomes clickable only after a material has been laid.
		assertFalse(d.findViewById(R.id.tv_fengge).isClickable());
		lay(c, WALL11, 0);
		assertTrue(d.findViewById(R.id.tv_fengge).isClickable());
		d.findViewById(R.id.tv_fengge).performClick();
		// The style entry zhognshi narrows the kept list to 122. The colour entry luse below
		// narrows it to 121 and posts colortype=绿色.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.zhognshi).performClick();
		materials(shadowOf(d).getNextStartedActivity());
		assertEquals("[122]", kept().toString());
		d.findViewById(R.id.tv_sexi).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.luse).performClick();
		materials(shadowOf(d).getNextStartedActivity());
		assertEquals("[121]", kept().toString());
		assertTrue(posts().contains("getMaterialCate {cateid=12, colortype=绿色}"));

		// Single quotes keep the template readable in Java, and replace turns them into JSON
		// quotes before offline receives the two-item array.
		String m = "{'ID':1,'FileName':'/a.jpg','Style':1,'stylename':'','goodid':'0','isUrl':'0','android_url':'','title':'%s','goodfrom':'1','goodimg':'','isblock':0}";
		offline(("[" + String.format(m, "沙发") + "," + String.format(m, "椅") + "]").replace('\'', '"'));
		RecyclerView rv = materials(album).findViewById(R.id.my_recycler_view);
		RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
		// Item 1, titled 椅, is bound into the holder that already shows item 0, and tv1 is
		// expected to end up empty.
		rv.getAdapter().bindViewHolder(h, 1);
		assertEquals("", ((TextView) h.itemView.findViewById(R.id.tv1)).getText().toString());
	}

	@Test
	public void failedLoadsCloseTheDialogAndSaySo() throws Exception {
		ActivityController<NewDiy> c = openScene(0);
		// Both intents are kept so the list and the editor can be rebuilt after offline(null).
		Intent scene = c.get().getIntent(), wall = tap(c.get(), WALL12);
		ZiSuCaiS z = materials(wall);
		offline(null);
		// Three loads run in turn: a material pick delivered to the editor, a fresh materials
		// list, and a fresh editor. Each must toast 加载失败 and leave no dialog showing.
		for (Runnable r : new Runnable[] { () -> {
					((RecyclerView) z.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
					c.newIntent(shadowOf(z).getNextStartedActivity());
				}, () -> Robolectric.buildActivity(ZiSuCaiS.class, wall).setup(),
				() -> Robolectric.buildActivity(NewDiy.class, scene).setup() }) {
			// Clearing toasts stops an earlier 加载失败 from satisfying the next wait.
			ShadowToast.reset();
			r.run();
			waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void laidMaterialChangesWithEachControl() throws Exception {
		ActivityController<NewDiy> c = openScene(0);
		NewDiy d = c.get();
		Bitmap p = snap(d);
		lay(c, FLOOR, 0);
		// lay already waited for a change, so this returns at once with a snapshot of the laid
		// floor.
		Bitmap first = changed(d, p);
		swipe(d, .8, .2);
		p = changed(d, first);
		swipe(d, .2, .8);
		p = changed(d, p);
		// A swipe left and then a swipe right must come back to exactly the first picture.
		assertTrue(p.sameAs(first));
		// Each control button (zoom, move, flip, rotate) must alter the picture on its own.
		for (int id : new int[] { R.id.btn_fangdasuoxiao, R.id.btn_yidong, R.id.btn_fanzhuan, R.id.btn_xuanzhuan }) {
			d.findViewById(id).performClick();
			p = changed(d, p);
		}
		// The two fingers spread from 40 to 160 pixels apart.
		pinch(d.findViewById(R.id.diy_image), 40, 160);
		p = changed(d, p);
		View vs = d.findViewById(R.id.verticalSeekBar1);
		drag(vs, vs.getWidth() / 2f, vs.getHeight() * .3f, 2);
		p = changed(d, p);
		menu(d, R.id.xuanqu_ll);
		// The first xuanqu_ll changes the picture, and the second must restore p exactly.
		changed(d, p);
		menu(d, R.id.xuanqu_ll);
		assertTrue(shown(d).sameAs(p));
	}

	/** Two fingers on the picture moving from gap a to gap b (pixels), the second lifting first. */
	static void pinch(View v, float a, float b) {
		long t = later();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(two(t, MotionEvent.ACTION_DOWN, x, y, 1, 0));
		// Finger 1 lands gap a to the right of finger 0. Its index goes in the action's
		// pointer-index bits.
		v.dispatchTouchEvent(two(t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, 2, a));
		v.dispatchTouchEvent(two(t + 60, MotionEvent.ACTION_MOVE, x, y, 2, b));
		// Finger 1 lifts first, and the final event carries only finger 0.
		v.dispatchTouchEvent(two(t + 70, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, 2, b));
		v.dispatchTouchEvent(two(t + 80, MotionEvent.ACTION_UP, x, y, 1, 0));
	}

	static MotionEvent two(long t, int action, float x, float y, int n, float gap) {
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			// Pointer i sits i × gap to the right, so n = 2 with gap 40 puts the fingers at x and
			// x + 40 on the same row.
			pc[i].x = x + i * gap;
			pc[i].y = y;
			pc[i].pressure = 1;
			pc[i].size = 1;
		}
		// metaState and buttonState are 0, the x and y precision are 1, and the device, edge
		// flags, source and flags are 0.
		return MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void keptMaterialIsSavedOnceAndListed() throws Exception {
		ActivityController<NewDiy> c = openScene(0);
		lay(c, FLOOR, 1);
		menu(c.get(), R.id.shoucangshangpin_ll);
		// A second save must not add a row. The toast text and the single id 262 in "wodesucai"
		// check this.
		menu(c.get(), R.id.shoucangshangpin_ll);
		assertEquals("收藏成功!!可在个人中心查看", ShadowToast.getTextOfLatestToast());
		assertEquals("[262]", ids(DbUtils.create(RuntimeEnvironment.getApplication(), "wodesucai").findAll(SuCaiModel.class)).toString());
		// fromwhere 1 makes MyGoodSuCai list the kept materials, and exactly one is expected.
		MyGoodSuCai g = Robolectric.buildActivity(MyGoodSuCai.class, new Intent().putExtra("fromwhere", 1)).setup().get();
		assertEquals(1, ((GridView) g.findViewById(R.id.mGridView)).getAdapter().getCount());
	}

	@Test
	public void productDetailOpensPageOrUnpaidTrade() throws Exception {
		ActivityController<NewDiy> c = openScene(0);
		NewDiy d = c.get();
		lay(c, WALL12, 0);
		View good = d.findViewById(R.id.shangpin_ll);
		assertTrue(good.isClickable());
		good.performClick();
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(TaoBaoWebView.class.getName(), web.getComponent().getClassName());
		// The laid wall material's product opens TaoBaoWebView on this item page.
		assertEquals("http://www.shop.example/shop/item.html?id=1", web.getStringExtra("url"));
		Bitmap p = snap(d);
		swipe(d, .8, .2);
		p = changed(d, p);
		// After a swipe to the next material, the product button yields 交易取消, no 支付成功 toast and no
		// new screen.
		good.performClick();
		settle();
		assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast("支付成功"));
		assertNull(shadowOf(d).getNextStartedActivity());
		swipe(d, .8, .2);
		changed(d, p);
		// One more swipe reaches a material whose product button is no longer clickable.
		assertFalse(good.isClickable());
	}
}
