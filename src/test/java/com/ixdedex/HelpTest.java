/*
 * Robolectric tests for the help list reached from MainActivity's sixth tab (Fragment_bangzhu) and
 * from Help_new via the editor's 更多 menu, and for the Helpone guide. loaded waits for a list
 * adapter. row inflates a fresh row through the adapter to read its text. opens taps a row and
 * builds WebViewABC from the intent it started. The assertions show the two lists shorten titles
 * differently: the tab keeps up to 10 characters and cuts longer ones to 9 plus "...", while
 * Help_new keeps up to 12 and shows 13 or more as the first 13 plus "...".
 */
package com.ixdedex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdedex.help.Fragment_five;
import com.ixdedex.help.Fragment_four;
import com.ixdedex.help.Fragment_seven;
import com.ixdedex.help.Fragment_six;
import com.ixdedex.help.Fragment_three;
import com.ixdedex.help.Help_new;
import com.ixdedex.help.Helpone;
import com.ixdedex.ixdedex.Fragment_bangzhu;
import com.ixdedex.ixdedex.MainActivity;
import com.ixdedex.model.BangZhu;
import com.ixdedex.room.NewDiy;
import com.ixdedex.usercenter.WebViewABC;
import com.qiangzhi.qiangzhi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help index (help tab and the editor's 帮助) and the help guide. */
public class HelpTest extends AppCase {
	/**
	 * These are the expected titles in list order. LONG has 17 characters, SHORT has 7 and T13 has
	 * 13.
	 */
	static final String LONG = "如何在实景中铺贴墙纸地板并保存设计", SHORT = "扫描画册二维码", T13 = "房型匹配怎样画出房间的形状";

	static ListView loaded(Activity a) throws Exception {
		ListView lv = a.findViewById(R.id.bangzhu_listivew);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	static String row(ListView lv, int i) {
		// A null convertView makes the adapter inflate a new row, so reading does not depend on
		// the list having been laid out.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.listview_item_tv)).getText().toString();
	}

	/** Taps the row and opens the web page it starts: titled with the full title, loading its url. */
	static void opens(Activity a, ListView lv, int i, String title) {
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.listview_item_tv).performClick();
		// The row's click is expected to start WebViewABC. The page's title must be the full,
		// uncut title.
		Intent web = shadowOf(a).getNextStartedActivity();
		WebViewABC page = Robolectric.buildActivity(WebViewABC.class, web).setup().get();
		assertEquals(title, ((TextView) page.findViewById(R.id.title_center)).getText().toString());
		// Only the presence of help.html?id= is checked, not the whole url.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().contains("help.html?id="));
	}

	static MainActivity helpTab() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(5).performClick();
		settle();
		return main;
	}

	@Test
	public void helpTabListsCutTitlesAndOpensPages() throws Exception {
		MainActivity main = helpTab();
		ListView lv = loaded(main);
		assertEquals(3, lv.getAdapter().getCount());
		// The 17-character LONG becomes 9 characters plus "...", and the 13-character T13 is cut
		// the same way.
		assertEquals(LONG.substring(0, 9) + "...", row(lv, 0));
		assertEquals(SHORT, row(lv, 1));
		assertEquals(T13.substring(0, 9) + "...", row(lv, 2));
		opens(main, lv, 0, LONG);
	}

	@Test
	public void editorsHelpListsCutTitlesAndOpensPages() throws Exception {
		// These extras open a scene in NewDiy directly, without going through RoomShow.
		Intent scene = new Intent().putExtra("formwhere", 1).putExtra("id", 1).putExtra("roomtype", 1)
				.putExtra("file_url", "http://www.app.example/shop/scenes/1/room.jpg");
		NewDiy diy = Robolectric.buildActivity(NewDiy.class, scene.setClass(RuntimeEnvironment.getApplication(), NewDiy.class)).setup().get();
		diy.findViewById(R.id.diy_gengduo_ll).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.diy_help_ll).performClick();
		Intent help = shadowOf(diy).getNextStartedActivity();
		assertEquals(Help_new.class.getName(), help.getComponent().getClassName());
		Help_new h = Robolectric.buildActivity(Help_new.class, help).setup().get();
		ListView lv = loaded(h);
		// In Help_new, LONG keeps 13 characters before "...". T13 is shown in full with "..."
		// added, since 13 characters already reach the limit.
		assertEquals(LONG.substring(0, 13) + "...", row(lv, 0));
		assertEquals(SHORT, row(lv, 1));
		assertEquals(T13 + "...", row(lv, 2));
		opens(h, lv, 2, T13);
	}

	@Test
	public void anErrorPageLeavesTheEditorsHelpEmpty() throws Exception {
		// The help request gets an HTML page instead of the expected data, and the list must stay
		// without an adapter.
		offline("<html>error</html>");
		Help_new h = Robolectric.buildActivity(Help_new.class).setup().get();
		settle();
		assertEquals(null, ((ListView) h.findViewById(R.id.bangzhu_listivew)).getAdapter());
	}

	static List<BangZhu> titles(String... t) {
		// These BangZhu items have only their title set, which is all that row reads.
		List<BangZhu> l = new ArrayList<>();
		for (String s : t) {
			BangZhu b = new BangZhu();
			b.setTitle(s);
			l.add(b);
		}
		return l;
	}

	@Test
	public void titlesAreCutFromElevenAndFromThirteenCharacters() throws Exception {
		MainActivity main = helpTab();
		ListView lv = loaded(main);
		Fragment tab = null;
		// This keeps the last Fragment_bangzhu among the attached fragments, or null if there is
		// none.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			tab = f instanceof Fragment_bangzhu ? f : tab;
		}
		// The fragment's "list" field is swapped by reflection. The rows read through the existing
		// adapter are then expected to show the swapped titles.
		ReflectionHelpers.setField(tab, "list", titles("一二三四五六七八九十", "一二三四五六七八九十1"));
		assertEquals("一二三四五六七八九十", row(lv, 0));
		// Ten characters are kept whole, while eleven become the first nine plus "...".
		assertEquals("一二三四五六七八九...", row(lv, 1));
		Help_new h = Robolectric.buildActivity(Help_new.class).setup().get();
		ListView lv2 = loaded(h);
		ReflectionHelpers.setField(h, "list", titles("一二三四五六七八九十12", "一二三四五六七八九十123"));
		assertEquals("一二三四五六七八九十12", row(lv2, 0));
		// Twelve characters are kept, while thirteen keep all thirteen and gain "...".
		assertEquals("一二三四五六七八九十123...", row(lv2, 1));
	}

	static Class<?> page(Helpone h) {
		// Idling the main looper commits pending fragment transactions, so help_container holds
		// the current page.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return h.getSupportFragmentManager().findFragmentById(R.id.help_container).getClass();
	}

	@Test
	public void guideStepsThroughItsPagesAndEnds() throws Exception {
		Helpone h = Robolectric.buildActivity(Helpone.class).setup().get();
		// Page i's next button must lead to page i + 1, and the fifth page's button finishes the
		// guide.
		Class<?>[] pages = { Fragment_three.class, Fragment_four.class, Fragment_five.class, Fragment_six.class, Fragment_seven.class };
		int[] next = { R.id.fragment3_next, R.id.fragment4_next, R.id.fragment5_next, R.id.fragment6_next, R.id.fragment7_next };
		for (int i = 0; i < pages.length; i++) {
			assertEquals(pages[i], page(h));
			h.findViewById(next[i]).performClick();
		}
		assertTrue(h.isFinishing());
		Helpone again = Robolectric.buildActivity(Helpone.class).setup().get();
		page(again);
		// finsh_iv closes a new guide from its first page.
		again.findViewById(R.id.finsh_iv).performClick();
		assertTrue(again.isFinishing());
	}
}
