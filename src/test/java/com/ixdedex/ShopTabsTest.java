/*
 * Checks the shop tab (child 1), the article tab (child 2) and the nearby tab (child 3), plus
 * GoodActivity, QuDianTanSuo, XiaoDianXiangQing and ShiFuXiangQing. Most checks are about paging:
 * pulls that reload page 1 or load the next page, failed loads that must not move the page
 * forward, and reloads when the tab or category changes. The helpers find the visible fragment's
 * view, collect the pull lists inside its view pager, scroll a row into view, pull up from the
 * end, and follow a started intent into the web screen. Requests are matched as strings from
 * posts(), with HomeTest.since(n) giving those after the first n. The last test checks the pull
 * widget's enable flags and that a pull in progress blocks a second one.
 */
package com.ixdedex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixdedex.fujin.ShiFuXiangQing;
import com.ixdedex.fujin.XiaoDianXiangQing;
import com.ixdedex.ixdedex.Fragment_Good;
import com.ixdedex.ixdedex.MainActivity;
import com.ixdedex.room.GoodActivity;
import com.ixdedex.room.QuDianTanSuo;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.qiangzhi.PullToRefresh.PullToRefreshBase;
import com.qiangzhi.qiangzhi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop, article and nearby tabs, the goods and shops screens; the pull rules. */
public class ShopTabsTest extends AppCase {

	/**
	 * Returns the view of the first visible fragment after the click, and throws if none is
	 * visible.
	 */
	static View tab(MainActivity main, int i) throws Exception {
		((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(i).performClick();
		settle();
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f.isVisible())
				return f.getView();
		throw new AssertionError();
	}

	/** The pull lists among the pager's pages, in the order they were added. */
	static List<PullToRefreshBase<?>> pulls(View root) {
		// Only direct children of the pager that are pull lists are kept. Web pages and other
		// children are skipped, so index k here need not be pager page k.
		List<PullToRefreshBase<?>> l = new ArrayList<>();
		ViewGroup vp = root.findViewById(R.id.viewpager);
		for (int i = 0; i < vp.getChildCount(); i++)
			if (vp.getChildAt(i) instanceof PullToRefreshBase)
				l.add((PullToRefreshBase<?>) vp.getChildAt(i));
		return l;
	}

	static int count(PullToRefreshBase<?> p) {
		// getCount is the adapter's item count, not the number of rows on screen.
		return ((AbsListView) p.getRefreshableView()).getCount();
	}

	static void pullUp(PullToRefreshBase<?> p) throws Exception {
		AbsListView l = (AbsListView) p.getRefreshableView();
		// Selecting the last row puts the list at its end, so the upward drag from y 200 to 20
		// acts as a pull for the next page.
		l.setSelection(l.getCount() - 1);
		settle();
		drag(p, 50, 200, 20);
	}

	/** The row of position pos, scrolled into view. */
	static View item(PullToRefreshBase<?> p, int pos) throws Exception {
		AbsListView l = (AbsListView) p.getRefreshableView();
		l.setSelection(pos);
		settle();
		// List views keep children only for visible rows, so the child index is pos minus the
		// first visible position. For example, pos 5 with first visible 3 is child 2.
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	/** Follows the started intent into TaoBaoWebView and checks its title and page. */
	static Intent web(Activity from, String title, String url) {
		// Takes the next started intent and returns it, so callers can also check its extras.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(TaoBaoWebView.class.getName(), i.getComponent().getClassName());
		TaoBaoWebView w = Robolectric.buildActivity(TaoBaoWebView.class, i).setup().get();
		assertEquals(title, ((TextView) w.findViewById(R.id.title_center)).getText().toString());
		assertEquals(url, shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
		return i;
	}

	/**
	 * A one-element array so the anonymous observer below can add to it. Each test gets a new
	 * instance, so it starts at 0.
	 */
	int[] told = { 0 };

	/** The next page fails to load, then scrolling on at the end asks that page (next) again; told counts the items the adapter is told of. */
	void failOnceThenAsk(RecyclerView rv, String next) throws Exception {
		// Registered before the failure, so items from both the failed and the repeated request
		// are counted. Only insertions add to told.
		rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int at, int n) {
				told[0] += n;
			}
		});
		offline(null);
		// Scrolling down 250 pixels while offline asks for the next page, and that request fails.
		rv.scrollBy(0, 250);
		settle();
		online();
		// n marks the posts made so far. Each poll scrolls up and back down one pixel to fire the
		// scroll listener again, until a post made after n asks for next.
		int n = posts().size();
		waitFor(() -> {
			rv.scrollBy(0, -1);
			rv.scrollBy(0, 1);
			return HomeTest.since(n).contains(next);
		});
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void shopTabListsCategoriesAndPagesGoodsPerTab() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View v = tab(main, 1);
		RecyclerView top = v.findViewById(R.id.my_recycler_view);
		// The tab needs three category chips, two pull lists in the pager, and three goods on the
		// first list's page 1.
		waitFor(() -> top.getChildCount() == 3 && pulls(v).size() == 2 && count(pulls(v).get(0)) == 3);
		assertEquals("地板", text(top.getChildAt(1), R.id.textview1));
		PullToRefreshBase<?> first = pulls(v).get(0), second = pulls(v).get(1);
		// The first good shows its current and its old price.
		assertEquals("￥128", text(item(first, 0), R.id.good_item_tv_now));
		assertEquals("￥168", text(item(first, 0), R.id.good_item_tv_ago));
		// The shop fragment is index 1 in the manager; its dialog is checked after the failed
		// pull.
		Fragment_Good g = (Fragment_Good) main.getSupportFragmentManager().getFragments().get(1);
		offline(null); // a failed pull closes the dialog and the pull, and the next asks the same page
		pullUp(first);
		settle();
		assertFalse(g.dialog.isShowing());
		online();
		// Back online, the same pull asks for page 2 and brings three more, reaching six.
		pullUp(first);
		waitFor(() -> count(first) == 6);
		top.getChildAt(1).performClick();
		// Chip 1 fills the second pull list with roottype 2.
		waitFor(() -> count(second) == 3);
		assertTrue(posts().contains("shopList {page=1, roottype=2}"));
		int back = posts().size();
		top.getChildAt(0).performClick(); // the tab and the pager both reload page 1
		// Exactly two page-1 requests for roottype 1 follow the click on chip 0.
		waitFor(() -> HomeTest.since(back).stream().filter("shopList {page=1, roottype=1}"::equals).count() == 2);
		waitFor(() -> count(first) == 3);
		settle();
		int n = posts().size();
		// After the reset to three, a pull-up asks for page 2 again, so the category's page count
		// was reset along with the list.
		pullUp(first);
		waitFor(() -> count(first) > 3);
		assertEquals(6, count(first));
		assertTrue(HomeTest.since(n).contains("shopList {page=2, roottype=1}"));
		item(first, 0).performClick();
		Intent i = web(main, "商品详情", "http://www.shop.example/shop/item.html?id=1");
		// The clicked good's title and picture travel as extras on the web intent.
		assertEquals("现代简约无纺布墙纸", i.getStringExtra("title"));
		assertEquals("http://www.storefront.example/shop/goods/1.jpg", i.getStringExtra("imagepath"));
		main.getSupportFragmentManager().beginTransaction().detach(g).commitNow(); // a view made anew: a page a category
		main.getSupportFragmentManager().beginTransaction().attach(g).commitNow();
		waitFor(() -> pulls(g.getView()).size() == 2 && count(pulls(g.getView()).get(0)) == 3);
		// The pager keeps three pages while only two pull lists are among its children.
		assertEquals(3, ((ViewPager) g.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	/** A link tapped in a web page among the pager's pages loads there. */
	static void links(ViewGroup vp) {
		// Returning false from shouldOverrideUrlLoading lets the WebView load the link itself.
		// Every WebView child of the pager is checked.
		for (int i = 0; i < vp.getChildCount(); i++)
			if (vp.getChildAt(i) instanceof WebView) {
				WebView w = (WebView) vp.getChildAt(i);
				assertFalse(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://www.decor-guide.example/a.html"));
			}
	}

	@Test
	public void articlesTabPagesBothColumnsAndOpensArticles() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View v = tab(main, 2);
		ViewPager vp = v.findViewById(R.id.viewpager);
		waitFor(() -> count(pulls(v).get(0)) == 3);
		// The pager has four pages and a WebView as its child 1.
		assertEquals(4, vp.getAdapter().getCount());
		assertTrue(vp.getChildAt(1) instanceof WebView);
		links(vp);
		PullToRefreshBase<?> z = pulls(v).get(0);
		pullUp(z);
		// Page 2 of this column adds a single item, making four.
		waitFor(() -> count(z) == 4);
		item(z, 0).performClick();
		web(main, "涨 知 识", "http://www.home-deco.example/shop/article.html?id=1");
		((RecyclerView) v.findViewById(R.id.my_recycler_view)).getChildAt(3).performClick();
		settle();
		PullToRefreshBase<?> b = pulls(v).get(pulls(v).size() - 1);
		waitFor(() -> count(b) == 3);
		item(b, 0).performClick();
		web(main, "装修百科", "http://www.home-deco.example/shop/article.html?id=5");
		links(vp);
		Fragment f = main.getSupportFragmentManager().getFragments().get(1);
		// Detaching and attaching rebuild the fragment's view; the pager still has four pages.
		main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
		assertEquals(4, ((ViewPager) f.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void articleListsLoadTheirPageAfterFailedLoads() throws Exception {
		offline(null);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View v = tab(main, 2);
		PullToRefreshBase<?> z = pulls(v).get(0);
		settle();
		online();
		drag(z, 50, 200, 20); // nothing shown yet: the pull brings page 1
		waitFor(() -> count(z) == 3);
		// A failed pull-up leaves the page at 1, so the next pull-up asks for page 2 of column z.
		offline(null);
		pullUp(z);
		settle();
		online();
		int n = posts().size();
		pullUp(z);
		waitFor(() -> count(z) == 4);
		assertTrue(HomeTest.since(n).contains("getList {column=z, page=2, roottype=7}"));
		((RecyclerView) v.findViewById(R.id.my_recycler_view)).getChildAt(3).performClick();
		settle();
		PullToRefreshBase<?> b = pulls(v).get(pulls(v).size() - 1);
		offline(null);
		// A downward drag from y 20 to 200 pulls the last list to refresh. The offline try fails
		// and the next one brings three items.
		drag(b, 50, 20, 200);
		settle();
		online();
		drag(b, 50, 20, 200);
		waitFor(() -> count(b) == 3);
	}

	@Test
	public void nearbyTabListsMastersAfterTheFixPagesAndOpensTheirIntro() throws Exception {
		// masters() counts getMaster posts so far; opening the tab adds two of them.
		int before = masters();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View v = tab(main, 3);
		PullToRefreshBase<?> p = pulls(v).get(0);
		waitFor(() -> masters() == before + 2 && count(p) == 3);
		settle();
		pullUp(p);
		waitFor(() -> count(p) == 4);
		// The distance labels across both pages come in ascending order.
		String[] nearest = { "距离您288", "距离您1233", "距离您1604", "距离您16910" };
		for (int k = 0; k < 4; k++)
			assertEquals(nearest[k], text(item(p, k), R.id.item_juli));
		item(p, 0).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		ShiFuXiangQing s = Robolectric.buildActivity(ShiFuXiangQing.class, i).setup().get();
		assertEquals("张师傅", text(s.getWindow().getDecorView(), R.id.textView1));
		// The name shows at once, but the intro text is filled in later, so it is polled.
		waitFor(() -> text(s.getWindow().getDecorView(), R.id.tv_jieshao).equals("张师傅，墙纸铺贴十年。"));
		v.findViewById(R.id.btn_zixun).performClick();
		// btn_zixun moves the pager to page 1.
		assertEquals(1, ((ViewPager) v.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void mastersLoadFromTheFixAfterFailedLoadsAndTakeWholeCoordinates() throws Exception {
		// The request built from these properties lists longitude first, then latitude, as the
		// assert below shows.
		System.setProperty("latitude", "31.2304");
		System.setProperty("longitude", "121.4737");
		try {
			offline(null);
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			PullToRefreshBase<?> p = pulls(tab(main, 3)).get(0);
			settle();
			online();
			int n = posts().size();
			drag(p, 50, 200, 20); // nothing shown yet: the pull brings page 1
			waitFor(() -> count(p) == 3);
			// The first getMaster post after n is the page-1 request with these coordinates.
			assertEquals("getMaster {location=121.4737,31.2304, page=1}", HomeTest.since(n).get(0));
			offline(null);
			pullUp(p);
			settle();
			online();
			pullUp(p);
			waitFor(() -> count(p) == 4);
			assertTrue(HomeTest.since(n).contains("getMaster {location=121.4737,31.2304, page=2}"));
			// The next reply is this one-entry list whose location holds whole numbers. The
			// refresh replaces the four rows with it, so integer coordinates are read.
			offline("{\"list\":{\"contents\":[{\"phone\":\"1\",\"price\":1,\"uid\":1,\"province\":\"\",\"district\":\"\",\"sid\":1,\"create_time\":1,"
					+ "\"city\":\"\",\"title\":\"t\",\"location\":[121,31],\"coord_type\":3,\"direction\":\"\",\"type\":0,\"distance\":5,\"weight\":0,\"picurl\":\"\",\"url\":\"\"}]}}");
			// Scrolls back to row 0, so the downward drag pulls to refresh.
			item(p, 0);
			drag(p, 50, 20, 200);
			waitFor(() -> count(p) == 1);
		} finally {
			// Cleared even on failure, so later tests do not see these coordinates.
			System.clearProperty("latitude");
			System.clearProperty("longitude");
		}
	}

	@Test
	public void nearbyTabOpenedAgainListsFromTheFix() throws Exception {
		System.setProperty("latitude", "31.23");
		System.setProperty("longitude", "121.47");
		try {
			ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
			PullToRefreshBase<?> p1 = pulls(tab(first.get(), 3)).get(0);
			waitFor(() -> count(p1) == 3);
			settle();
			String nearest = text(item(p1, 0), R.id.item_juli);
			// The first activity is closed and destroyed before the second starts, so only the new
			// one can post after n.
			first.get().onBackPressed();
			first.pause().stop().destroy();
			int n = posts().size();
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			PullToRefreshBase<?> p = pulls(tab(main, 3)).get(0);
			String fix = "getMaster {location=121.47,31.23, page=1}";
			// After n, the page-1 request with the set coordinates appears twice before the list
			// fills.
			waitFor(() -> HomeTest.since(n).stream().filter(fix::equals).count() == 2 && count(p) == 3);
			// The new activity's first row matches the distance the first activity showed.
			waitFor(() -> nearest.equals(text(item(p, 0), R.id.item_juli)));
			int m = posts().size();
			// A pull-down on the new list posts the same page-1 request, which HomeTest.posted
			// reads among the getMaster posts after m.
			drag(p, 50, 20, 200);
			assertEquals(fix, HomeTest.posted("getMaster", m));
		} finally {
			System.clearProperty("latitude");
			System.clearProperty("longitude");
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void categoryGoodsPageByScrollingRefreshAndOpenWebOrTrade() throws Exception {
		// Landscape qualifiers apply. The extras give the request path, roottype 1 and the title
		// that shows in the title bar.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GoodActivity.class)
				.putExtra("url", "/index.php?s=/Home/Article/shopList.html").putExtra("roottype", "1").putExtra("title", "墙纸");
		GoodActivity a = Robolectric.buildActivity(GoodActivity.class, in).setup().get();
		assertEquals("墙纸", text(a.getWindow().getDecorView(), R.id.title_center));
		RecyclerView rv = a.findViewById(R.id.my_recycler_view);
		waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 3);
		assertEquals("￥128", text(rv.getChildAt(0), R.id.good_item_tv_now));
		failOnceThenAsk(rv, "shopList {page=2, roottype=1}");
		waitFor(() -> rv.getAdapter().getItemCount() == 6);
		// told is three: the repeated page 2 is inserted once, and the failed attempt inserts
		// nothing.
		assertEquals(3, told[0]);
		rv.scrollToPosition(0);
		settle();
		SwipeRefreshLayout srl = a.findViewById(R.id.slz_srl);
		// A downward drag at the top starts the swipe refresh.
		drag(srl, 100, 20, 300);
		assertTrue(srl.isRefreshing());
		// the spinner's end (a view animation Robolectric does not draw) hands over to the app's listener
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
		// The refresh goes back to page 1's three items and ends the spinner.
		waitFor(() -> rv.getAdapter().getItemCount() == 3 && !srl.isRefreshing());
		int n = posts().size();
		rv.getChildAt(0).performClick();
		web(a, "商品详情", "http://www.shop.example/shop/item.html?id=1");
		// Row 1's click ends with the cancel toast. Each click posts saveUserData type 3 with its
		// goodid as name and the placeholder phone "0" as username.
		rv.getChildAt(1).performClick();
		waitFor(() -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> HomeTest.since(n).containsAll(Arrays.asList(
				"saveUserData {name=5230001, type=3, username=0}", "saveUserData {name=45678902, type=3, username=0}")));
	}

	@Test
	public void featuredGoodsComeFourteenAPageAndScrollingOnLoadsTheNext() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GoodActivity.class)
				.putExtra("url", "/index.php?s=/Home/Article/shopList.html").putExtra("roottype", "7").putExtra("title", "精选");
		// With roottype 7, pages hold 14 items and the request adds column s and pagesize 14.
		RecyclerView rv = Robolectric.buildActivity(GoodActivity.class, in).setup().get().findViewById(R.id.my_recycler_view);
		waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 14);
		drag(rv, 100, 400, 20);
		// An upward drag loads page 2, which adds two more, making 16.
		waitFor(() -> rv.getAdapter().getItemCount() == 16);
		assertTrue(posts().contains("shopList {column=s, page=2, pagesize=14, roottype=7}"));
	}

	@Test
	@Config(qualifiers = "land")
	public void funShopsSizeTilesByPicturePageAndOpenTheShop() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), QuDianTanSuo.class).putExtra("roottype", "0");
		QuDianTanSuo a = Robolectric.buildActivity(QuDianTanSuo.class, in).setup().get();
		RecyclerView rv = a.findViewById(R.id.my_recycler_view);
		waitFor(() -> rv.getAdapter() != null && rv.getChildCount() >= 2);
		View tile = rv.getChildAt(0).findViewById(R.id.showpic_item_iv);
		// In landscape the first tile is 235 by 352 and the second tile is 156 high, so each
		// tile's size follows its own picture.
		assertEquals(235, tile.getLayoutParams().width);
		assertEquals(352, tile.getLayoutParams().height);
		assertEquals(156, rv.getChildAt(1).findViewById(R.id.showpic_item_iv).getLayoutParams().height);
		failOnceThenAsk(rv, "getList {column=q, page=2, roottype=0}");
		waitFor(() -> rv.getAdapter().getItemCount() == 4);
		// Page 2 adds a single item.
		assertEquals(1, told[0]);
		// A further drag asks for page 3.
		drag(rv, 100, 250, 20);
		waitFor(() -> posts().contains("getList {column=q, page=3, roottype=0}"));
		rv.scrollToPosition(0);
		settle();
		int n = posts().size();
		rv.getChildAt(0).performClick();
		web(a, "趣店探索", "http://www.home-deco.example/shop/store.html?id=9");
		// Opening a shop posts saveUserData type 4 with the shop id 9 as name.
		waitFor(() -> HomeTest.since(n).contains("saveUserData {name=9, type=4, username=0}"));
	}

	@Test
	public void shopDetailIsTitledAndGoesBack() {
		XiaoDianXiangQing x = Robolectric.setupActivity(XiaoDianXiangQing.class);
		assertEquals("格莱美", text(x.getWindow().getDecorView(), R.id.title_center));
		x.findViewById(R.id.title_back).performClick();
		// The back button in the title bar finishes the screen.
		assertTrue(x.isFinishing());
	}

	@Test
	public void pullsStartOnlyWhenEnabledAndNotRefreshingAndCompletesAllowTheNext() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		int before = masters();
		PullToRefreshBase<?> p = pulls(tab(main, 3)).get(0);
		waitFor(() -> masters() == before + 2 && count(p) == 3);
		settle();
		int n = masters();
		// Two pull-downs in a row produce a single request, because the second starts while the
		// first is still refreshing.
		HomeTest.swipe(p, 50, 20, 50, 200);
		HomeTest.swipe(p, 50, 20, 50, 200);
		waitFor(() -> masters() == n + 1);
		settle();
		assertEquals(n + 1, masters());
		// A pull-down with refresh disabled and a pull-up with load disabled post nothing.
		p.setPullRefreshEnabled(false);
		drag(p, 50, 20, 200);
		p.setPullLoadEnabled(false);
		drag(p, 50, 200, 20);
		settle();
		assertEquals(n + 1, masters());
		// With load enabled again, the pull-up posts, so the finished refresh left the widget free
		// for the next pull.
		p.setPullLoadEnabled(true);
		drag(p, 50, 200, 20);
		waitFor(() -> masters() == n + 2);
	}

	static int masters() throws Exception {
		// Counts every getMaster post since the first, using since(0).
		return (int) HomeTest.since(0).stream().filter(s -> s.startsWith("getMaster {")).count();
	}
}
