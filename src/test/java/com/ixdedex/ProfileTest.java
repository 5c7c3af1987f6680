/*
 * Drives the rows of the profile tab, which is tab-bar child 4. It covers registration by phone
 * through ZhuCe and the "islogin" preferences, the collection and feedback rows that need that
 * phone, and the goods and materials grids read from the "wodesucai" database. It also covers
 * feedback and measurement posts, contact copying and cache cleaning. The open helper clicks a
 * view and builds the activity from the intent that click started, so each screen gets exactly the
 * extras the app gave it. Posts are matched as strings of the form name {params} returned by
 * posts().
 */
package com.ixdedex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdedex.collection.Collection;
import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.MainActivity;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.usercenter.Clean_Cache;
import com.ixdedex.usercenter.LF_activity;
import com.ixdedex.usercenter.MyGoodSuCai;
import com.ixdedex.usercenter.Suggest;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.usercenter.TouchUs;
import com.ixdedex.zhuce.ZhuCe;
import com.lidroid.xutils.DbUtils;
import com.qiangzhi.qiangzhi.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab's rows and the screens they open. */
public class ProfileTest extends AppCase {
	/**
	 * Eleven digits starting with 1. malformedPhonesAreRefused tries a ten-digit version, a
	 * version starting with 2 and a version ending in a letter.
	 */
	static final String PHONE = "13800001234";
	/**
	 * Shared by every MyShared and DbUtils call, so the tests read the same preferences and
	 * database the activities write.
	 */
	Context app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a fresh main activity each call and clicks tab child 4, which MainTabsTest pairs with
	 * Fragment_my.
	 */
	static MainActivity profile() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
		settle();
		return main;
	}

	/** Clicks the view and starts the screen it opens. */
	static <T extends android.app.Activity> T open(android.app.Activity from, int id, Class<T> kind) {
		from.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each click is matched to its
		// own start. If the click started nothing, i is null and the next line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(kind.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(kind, i).setup().get();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registeredPhoneShowsAndOpensCollectionAndFeedback() throws Exception {
		MainActivity main = profile();
		main.findViewById(R.id.tv_phone).performClick();
		// With no phone stored, the phone row starts ZhuCe for a result rather than as a plain
		// start.
		IntentForResult reg = shadowOf(main).getNextStartedActivityForResult();
		ZhuCe zhuce = Robolectric.buildActivity(ZhuCe.class, reg.intent).setup().get();
		((EditText) zhuce.findViewById(R.id.zhuce_phone)).setText(PHONE);
		zhuce.findViewById(R.id.zhuce_btn).performClick();
		// A valid phone closes ZhuCe.
		assertTrue(zhuce.isFinishing());
		// Hands ZhuCe's result code back with null data, so the phone shown next must come from
		// somewhere other than the result intent, such as the preferences checked below.
		shadowOf(main).receiveResult(reg.intent, shadowOf(zhuce).getResultCode(), null);
		assertEquals(PHONE, text(main, R.id.tv_phone));
		assertEquals(PHONE, new MyShared("islogin", app).getStr("phone"));
		// The queue is cleared first, so a null below means that clicking a registered phone
		// starts nothing.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.tv_phone).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.my_shoucang).performClick();
		assertEquals(Collection.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.my_suggest).performClick();
		assertEquals(Suggest.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutPhoneCollectionAndFeedbackAskToRegister() throws Exception {
		for (int k = 0; k < 2; k++) {
			// In round 0 the preferences keep their starting value, which
			// malformedPhonesAreRefused reads as "0" without any put.
			if (k == 1) // the placeholder as read back from the preferences file: another String
				new MyShared("islogin", app).put("phone", new String("0"));
			MainActivity main = profile();
			// Both rows must start ZhuCe for a result in both rounds.
			for (int row : new int[] { R.id.my_shoucang, R.id.my_suggest }) {
				main.findViewById(row).performClick();
				IntentForResult i = shadowOf(main).getNextStartedActivityForResult();
				assertEquals(ZhuCe.class.getName(), i.intent.getComponent().getClassName());
			}
		}
	}

	@Test
	public void malformedPhonesAreRefused() throws Exception {
		ZhuCe zhuce = Robolectric.buildActivity(ZhuCe.class).setup().get();
		// Cases are: empty, ten digits, eleven digits led by 2, and eleven characters with a
		// letter. bad is also the assertion message, so a failure names the input.
		for (String bad : new String[] { "", "1380000123", "23800001234", "1380000123a" }) {
			// Reset so that each round reads only the toast from its own click.
			ShadowToast.reset();
			((EditText) zhuce.findViewById(R.id.zhuce_phone)).setText(bad);
			zhuce.findViewById(R.id.zhuce_btn).performClick();
			assertEquals(bad, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		}
		// After four refusals the screen stays open.
		assertFalse(zhuce.isFinishing());
		// The stored phone stays at the placeholder "0".
		assertEquals("0", new MyShared("islogin", app).getStr("phone"));
	}

	/** Keeps materials as the editor's 收藏商品 does: goodids 5230001 (a web page), 12, 1 and 0. */
	void keep() throws Exception {
		// Saves four rows with ids 71 to 74. Only the first has isUrl "1" and a page address; the
		// others have a blank address.
		DbUtils db = DbUtils.create(app, "wodesucai");
		String[] goods = { "5230001", "12", "1", "0" };
		for (int i = 0; i < goods.length; i++) {
			SuCaiModel m = new SuCaiModel();
			m.setId(71 + i);
			m.setFilename("http://www.show5jia.com/shop/sucai/" + (71 + i) + ".jpg");
			m.setGoodid(goods[i]);
			m.setIsUrl(i == 0 ? "1" : "0");
			m.setAndroid_url(i == 0 ? "http://www.shop.example/shop/item.html?id=1" : "");
			db.save(m);
		}
	}

	@Test
	public void myGoodsListsLinkedGoodsOpensPagesAndDeletes() throws Exception {
		keep();
		MyGoodSuCai goods = open(profile(), R.id.my_shangpin, MyGoodSuCai.class);
		GridView grid = goods.findViewById(R.id.mGridView);
		// Only two of the four saved rows are listed here, against four under the materials row,
		// so this screen shows fewer rows than it has saved.
		assertEquals(2, grid.getAdapter().getCount());
		// Cell 1 is listed but has no page address, and clicking it starts nothing.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.m_imageview).performClick();
		assertNull(shadowOf(goods).getNextStartedActivity());
		// Cell 0 carries the page address and opens it in the web screen.
		TaoBaoWebView page = tap(grid.getAdapter().getView(0, null, grid), goods);
		assertEquals("http://www.shop.example/shop/item.html?id=1", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// A long press on the first child must not also count as a click, which the null start
		// below checks.
		hold(grid.getChildAt(0).findViewById(R.id.m_imageview));
		assertNull(shadowOf(goods).getNextStartedActivity());
		// Confirming the dialog shrinks the grid to one and the database to three rows, so the row
		// is deleted from storage as well as from the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(3, DbUtils.create(app, "wodesucai").findAll(SuCaiModel.class).size());
	}

	/** A finger held on the view past the long-press time, then lifted. */
	static void hold(View v) {
		// Both events share the down time t. Idling the main looper for one second passes the
		// platform long-press timeout while the finger is still down, and the last idle runs
		// whatever the release posted.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TaoBaoWebView tap(android.view.View cell, MyGoodSuCai goods) {
		// The click must start the web screen, which is then built from that very intent.
		cell.findViewById(R.id.m_imageview).performClick();
		Intent i = shadowOf(goods).getNextStartedActivity();
		assertEquals(TaoBaoWebView.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(TaoBaoWebView.class, i).setup().get();
	}

	@Test
	public void myMaterialsListsEveryKeptMaterial() throws Exception {
		keep();
		MyGoodSuCai all = open(profile(), R.id.my_sucai, MyGoodSuCai.class);
		assertEquals(4, ((GridView) all.findViewById(R.id.mGridView)).getAdapter().getCount());
	}

	@Test
	public void feedbackIsSentAndCloses() throws Exception {
		// With a phone stored, the feedback row opens Suggest directly instead of ZhuCe.
		new MyShared("islogin", app).put("phone", PHONE);
		Suggest s = open(profile(), R.id.my_suggest, Suggest.class);
		((EditText) s.findViewById(R.id.meditText)).setText("墙纸很好看");
		// The counter shows the characters left: five characters typed from a limit of 300 leaves
		// 295.
		assertEquals("295", text(s, R.id.mTextView));
		s.findViewById(R.id.title_right).performClick();
		// The close does not happen on the click itself, so it is polled.
		waitFor(s::isFinishing);
		assertEquals("提交成功!!!", ShadowToast.getTextOfLatestToast());
		// The post carries the typed text as content and the stored phone as username.
		assertTrue(posts().contains("saveMessage {content=墙纸很好看, username=" + PHONE + "}"));
	}

	@Test
	public void emptyFeedbackFailsAndStays() throws Exception {
		Suggest s = Robolectric.buildActivity(Suggest.class).setup().get();
		EditText et = s.findViewById(R.id.meditText);
		// 300 copies of one character fill the limit exactly, so the counter reads 0; clearing the
		// text brings it back to 300.
		et.setText(new String(new char[300]).replace('\0', '字'));
		assertEquals("0", text(s, R.id.mTextView));
		et.setText("");
		assertEquals("300", text(s, R.id.mTextView));
		s.findViewById(R.id.title_right).performClick();
		// The failure toast is not shown at once, so the test waits for any toast.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
	}

	@Test
	public void contactsAreCopiedAndTheSiteOpens() throws Exception {
		TouchUs t = open(profile(), R.id.touch_us, TouchUs.class);
		ClipboardManager cb = (ClipboardManager) t.getSystemService(Context.CLIPBOARD_SERVICE);
		// ids and copied are paired by index: each button puts its own text on the clipboard.
		int[] ids = { R.id.qun_fuzhi, R.id.gongzhonghao_fuzhi, R.id.youxiang_fuzhi };
		String[] copied = { "100000000", "samplehome", "contact@samplehome.example" };
		for (int i = 0; i < ids.length; i++) {
			t.findViewById(ids[i]).performClick();
			assertEquals(copied[i], cb.getText().toString());
		}
		t.findViewById(R.id.wangzhi_open).performClick();
		Intent site = shadowOf(t).getNextStartedActivity();
		// The site opens through an ACTION_VIEW intent with the address as data.
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.samplehome.example", site.getDataString());
	}

	/**
	 * Writes 2048 zero bytes at dir/path and creates the parent folders first, so each file adds a
	 * nonzero size to whatever the cache screen totals.
	 */
	static File file(File dir, String path) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[2048]);
		return f;
	}

	@Test
	public void cleaningRemovesCachesAndKeepsDesigns() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		// There are three cache files, one in the app cache folder and two under external storage.
		// The file under the collect folder is one that cleaning must leave in place.
		File[] cached = { file(app.getCacheDir(), "pic/1.jpg"), file(ext, "show5jia/sucai/71.jpg"),
				file(ext, "show5jia/showroom/1.jpg") };
		File design = file(ext, "show5jia/collect/1/11/ori.jpg");
		Clean_Cache c = open(profile(), R.id.clear_cache, Clean_Cache.class);
		// Before cleaning, the size label must not end in " 0B", so the written files were
		// counted.
		assertFalse(text(c, R.id.cache_size).endsWith(" 0B"));
		c.findViewById(R.id.clean_btn).performClick();
		for (File f : cached) {
			assertFalse(f.getPath(), f.exists());
		}
		assertTrue(design.exists());
		// The toast reports the amount cleared, so only its prefix is fixed.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已清除 "));
	}

	@Test
	public void cleaningNothingSaysSo() throws Exception {
		// Built directly with nothing written, so there is nothing to count.
		Clean_Cache c = Robolectric.buildActivity(Clean_Cache.class).setup().get();
		c.findViewById(R.id.clean_btn).performClick();
		assertEquals("没有缓存可清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void measurementRequestNeedsAPhoneAndIsSent() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The measurement entry is reached from the main activity as started, without a tab
		// switch. The profile row my_liangfang opens it too, which is checked at the end.
		LF_activity lf = open(main, R.id.zhaopianliangfang, LF_activity.class);
		((EditText) lf.findViewById(R.id.lf_name)).setText("王先生");
		((EditText) lf.findViewById(R.id.lf_address)).setText("北京朝阳");
		lf.findViewById(R.id.lf_tijiao).performClick();
		settle();
		// Name and address without a phone are refused, and no post contains the measurement
		// marker.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(posts().stream().anyMatch(p -> p.contains("量房")));
		((EditText) lf.findViewById(R.id.lf_phone)).setText(PHONE);
		lf.findViewById(R.id.lf_tijiao).performClick();
		waitFor(lf::isFinishing);
		assertEquals("提交成功!!!", ShadowToast.getTextOfLatestToast());
		// The content joins the marker, the name and the address with a single space between the
		// last two, and the stored test phone is the username.
		assertTrue(posts().contains("saveMessage {content=量房:王先生 北京朝阳, username=" + PHONE + "}"));
		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
		settle();
		open(main, R.id.my_liangfang, LF_activity.class);
	}
}
