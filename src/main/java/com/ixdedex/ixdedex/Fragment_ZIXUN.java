/*
 * Shows four pages in a ViewPager under a horizontal strip of four tabs: a paged grid of articles,
 * two web pages, and a second paged grid of articles. Tab clicks and page swipes both write
 * top_index and set exactly one tab's selected flag, which keeps the strip and the pager in step.
 * Each grid has its own page counter and adapter. Pulling down resets the counter to 1 and
 * replaces the grid's adapter, pulling up advances the counter and appends, and a failed load
 * winds the counter back. Tapping a grid item opens its link in another activity, with a title
 * chosen from top_index.
 */
package com.ixdedex.ixdedex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiangzhi.PullToRefresh.PullToRefreshBase;
import com.qiangzhi.PullToRefresh.PullToRefreshGridView;
import com.qiangzhi.qiangzhi.R;
import com.ixdedex.adapter.MyAdapterTop;
import com.ixdedex.model.BZsmallClass;
import com.ixdedex.model.TopForGood;
import com.ixdedex.tools.DateTestUtil;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_ZIXUN extends Fragment {
	View mView;//inflater装载的视图
	ViewPager vp;
	RecyclerView top_RecyclerView;
	LinearLayoutManager gm;
	MyAdapterTop  mAdapter; 
	/**
	 * Tab models, in the same order as the pages in list, so a tab's index is also its page index.
	 */
	List<TopForGood> TopForGoods;
	PullToRefreshGridView p1,p2;//壁纸知识和百科资讯的上拉刷新列表
	GridView lv1,lv2;
	/**
	 * Each stays null until that grid's first page-1 response is parsed; the pull-up listeners
	 * check this before advancing the page.
	 */
	ListAdapter1 mAdapter1,mAdapter2;
	/**
	 * Rebuilt on every parsed response of either grid; for page 1 it becomes the new adapter's
	 * backing list, and for later pages it is only copied into the existing adapter.
	 */
	List<BZsmallClass>  bizhi_list;
	FinalBitmap fb;
	/**
	 * Page most recently requested for each grid; both start at 1.
	 */
	int page1 = 1;
	int page2 = 1;
	WebView wv;
	/**
	 * Position of the selected tab and page, 0 to 3; the grid item click reads it to choose the
	 * title.
	 */
	int top_index = 0;
	/**
	 * Page views in display order: grid, web page, web page, grid. MyAdapter1 serves them
	 * directly.
	 */
	List<View> list = new ArrayList<View>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_zixun, container,false);
		initView();
		return mView;
		
	}

	private void initView() {
		// A recreated view builds its pages anew.
		list.clear();
		fb = FinalBitmap.create(getActivity());
		vp = (ViewPager) mView.findViewById(R.id.viewpager);
		top_RecyclerView = (RecyclerView) mView.findViewById(R.id.my_recycler_view);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) top_RecyclerView.getLayoutParams();
		// LayoutParams heights are in raw pixels, so the strip is 80 px tall on every screen
		// density.
		int height = 80;
		lp.height = height;
		top_RecyclerView.setLayoutParams(lp);
		gm =new LinearLayoutManager(getActivity());
		gm.setOrientation(LinearLayoutManager.HORIZONTAL);
                top_RecyclerView.setLayoutManager(gm);
                top_RecyclerView.setItemAnimator(new DefaultItemAnimator());
		TopForGoods =new ArrayList<TopForGood>();
		TopForGoods.add(new TopForGood("1", "壁纸知识", true));
		TopForGoods.add(new TopForGood("1", "装修流程", false));
		TopForGoods.add(new TopForGood("1", "装修攻略", false));
		TopForGoods.add(new TopForGood("1", "装修百科", false));
		mAdapter = new MyAdapterTop(TopForGoods, getActivity());
		top_RecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new MyAdapterTop.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				top_index = position;
				vp.setCurrentItem(position);
				// Clearing every flag before setting the clicked one leaves exactly one
				// highlighted tab.
				for (TopForGood good : TopForGoods) {
					good.setSelected(false);
				}
				TopForGoods.get(position).setSelected(true);
				 mAdapter.notifyDataSetChanged();
			}
		});
		
		//壁纸知识的数据，使用上啦刷新gridView
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.vp_view, null);
		p1 = (PullToRefreshGridView) v.findViewById(R.id.listview_yijieda);
		lv1 = p1.getRefreshableView();
		p1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<GridView> refreshView) {
				setLastUpdateTime(p1);
				// Back to the first page, so onSuccess builds a fresh adapter and drops any pages
				// appended earlier.
				page1 = 1;
				getDataForBiZhi();
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<GridView> refreshView) {
				setLastUpdateTime(p1);
				// Until a first page has loaded, pulling up loads page 1.
				if (mAdapter1 != null) {
					page1++;
				}
				getDataForBiZhi();
			}
		});
		setLastUpdateTime(p1);
		p1.setPullLoadEnabled(true);
		p1.setPullRefreshEnabled(true);
		// The first page starts loading as soon as the view is built, without a pull.
		getDataForBiZhi();
		list.add(v);
		//装修流程的数据，使用WebView
		wv = new WebView(getActivity());
		wv.getSettings().setJavaScriptEnabled(true); 
		wv.getSettings().setDomStorageEnabled(true);
		// 增加缓存。设置缓存大小8M
		wv.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getActivity().getCacheDir().getAbsolutePath();
		wv.getSettings().setAppCachePath(appCachePath);
		wv.getSettings().setAllowFileAccess(true);
		wv.getSettings().setAppCacheEnabled(true);
		wv.setWebViewClient(new WebViewClient(){   
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                  // Returning false keeps link navigation inside this WebView instead of passing
                  // it to another app.
                  return false;  
            }   
        });
		wv.loadUrl("http://m.3kongjian.com/baike?src=xwj");
		list.add(wv);
		//装修攻略的数据
		WebView wv1 = new WebView(getActivity());
		wv1.getSettings().setJavaScriptEnabled(true); 
		wv1.getSettings().setDomStorageEnabled(true);
		// 增加缓存。设置缓存大小8M
		wv1.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath1 = getActivity().getCacheDir().getAbsolutePath();
		wv1.getSettings().setAppCachePath(appCachePath1);
		wv1.getSettings().setAllowFileAccess(true);
		wv1.getSettings().setAppCacheEnabled(true);
		wv1.setWebViewClient(new WebViewClient(){   
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                  return false;  
            }   
        });
		wv1.loadUrl("http://www.decor-guide.example/plus/list.php?tid=22");
		list.add(wv1);
		//百科资讯的数据
		View v1 = LayoutInflater.from(getActivity()).inflate(R.layout.vp_view, null);
		p2 = (PullToRefreshGridView) v1.findViewById(R.id.listview_yijieda);
		lv2 = p2.getRefreshableView();
		p2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<GridView> refreshView) {
				setLastUpdateTime(p2);
				page2 = 1;
				getDataForBaiKe();
			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<GridView> refreshView) {
				setLastUpdateTime(p2);
				if (mAdapter2 != null) {
					page2++;
				}
				getDataForBaiKe();
			}
		});
		setLastUpdateTime(p2);
		p2.setPullLoadEnabled(true);
		p2.setPullRefreshEnabled(true);
		getDataForBaiKe();
		list.add(v1);
		// Set after all four pages are added, so getCount reports 4 from the start.
		vp.setAdapter(new MyAdapter1());
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				top_index = position;
				// Scrolls the tab strip so the tab for the swiped-to page comes into view.
				gm.scrollToPosition(position);
				for (TopForGood good : TopForGoods) {
					good.setSelected(false);
				}
				TopForGoods.get(position).setSelected(true);
				 mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Pages are prebuilt views kept in list. instantiateItem adds the stored view and returns it
	 * as its own key, which isViewFromObject checks by identity. destroyItem only detaches the
	 * view, so a page keeps its scroll position and loaded web content when it is added back.
	 */
	public class MyAdapter1 extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(list.get(position));
		}
	}

	// 设置刷新断定时间
	public void setLastUpdateTime(PullToRefreshGridView p) {
		String text2 = DateTestUtil.FormatTime();
		p.setLastUpdatedLabel(text2);
	}

	/**
	 * Posts the page number with fixed roottype and column values. The reply must be a JSON object
	 * whose "list" array holds objects with id, outurl, pic and title. Each pic is a path that
	 * gets the server's base address put in front of it.
	 */
	public void getDataForBiZhi() {
		AjaxParams params = new AjaxParams();
		params.put("roottype", "7");
		params.put("page", page1+"");
		params.put("column", "z");
		FinalHttp fh = new FinalHttp();
		fh.post("http://www.home-deco.example/shop/index.php?s=/Home/Article/getList.html", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				LogCat.log("后台数据为" + t.toString());
				if (t.toString() != null) {
					bizhi_list = new ArrayList<BZsmallClass>();
					JSONArray ja;
					try {
						ja = new JSONObject(t.toString()).getJSONArray("list");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jb = ja.getJSONObject(i);
							BZsmallClass bz = new BZsmallClass();
							bz.setId(jb.getString("id"));
							bz.setOuturl(jb.getString("outurl"));
							bz.setPic("http://www.home-deco.example/"
									+ jb.getString("pic"));
							bz.setTitle(jb.getString("title"));
							bizhi_list.add(bz);
						}
						// Page 1 replaces the adapter and ends a pull-down; any later page is
						// appended and ends a pull-up. Example: page 1 brings 10 items, a pull-up
						// sets page1 to 2, and 10 more items make the grid 20 long.
						if (page1 == 1) {
							mAdapter1 = new ListAdapter1(bizhi_list);
							lv1.setSelector(android.R.color.transparent);
							lv1.setAdapter(mAdapter1);
							p1.onPullDownRefreshComplete();
						} else {
							mAdapter1.additem(bizhi_list);
							mAdapter1.notifyDataSetChanged();
							p1.onPullUpRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse error goes through the same path as a network failure, so the
						// pull indicator still stops.
						onFailure(e, 0, e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The pull ends and the page that did not load is asked for again next time.
				if (page1 == 1) {
					p1.onPullDownRefreshComplete();
				} else {
					// Example: a failed request for page 3 sets page1 back to 2, so the next
					// pull-up's increment asks for 3 again.
					page1--;
					p1.onPullUpRefreshComplete();
				}
			}
		});
	}
	/**
	 * Same flow as getDataForBiZhi for the fourth page, with its own roottype and column values,
	 * page2, mAdapter2 and p2.
	 */
	public void getDataForBaiKe() {
		AjaxParams params = new AjaxParams();
		params.put("roottype", "0");
		params.put("page", page2+"");
		params.put("column", "b");
		FinalHttp fh = new FinalHttp();
		fh.post("http://www.home-deco.example/shop/index.php?s=/Home/Article/getList.html", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				LogCat.log("后台数据为" + t.toString());
				if (t.toString() != null) {
					bizhi_list = new ArrayList<BZsmallClass>();
					JSONArray ja;
					try {
						ja = new JSONObject(t.toString()).getJSONArray("list");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jb = ja.getJSONObject(i);
							BZsmallClass bz = new BZsmallClass();
							bz.setId(jb.getString("id"));
							bz.setOuturl(jb.getString("outurl"));
							bz.setPic("http://www.home-deco.example/"
									+ jb.getString("pic"));
							bz.setTitle(jb.getString("title"));
							bizhi_list.add(bz);
						}
						if (page2 == 1) {
							mAdapter2 = new ListAdapter1(bizhi_list);
							lv2.setSelector(android.R.color.transparent);
							lv2.setAdapter(mAdapter2);
							p2.onPullDownRefreshComplete();
						} else {
							mAdapter2.additem(bizhi_list);
							mAdapter2.notifyDataSetChanged();
							p2.onPullUpRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onFailure(e, 0, e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (page2 == 1) {
					p2.onPullDownRefreshComplete();
				} else {
					page2--;
					p2.onPullUpRefreshComplete();
				}
			}
		});
	}
	
	//GridView的适配器
	public class ListAdapter1 extends BaseAdapter {
		/**
		 * The adapter reads and appends to the list it was given, not to a copy.
		 */
		List<BZsmallClass> temp_list;
		public ListAdapter1( List<BZsmallClass> temp_list) {
			this.temp_list = temp_list;
		}
		@Override
		public int getCount() {
			return temp_list.size();
		}

		/**
		 * Appends in response order after the items already shown.
		 */
		public void additem(List<BZsmallClass> data) {
			for (BZsmallClass g : data) {
				temp_list.add(g);
			}
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder viewHolder;
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LinearLayout.inflate(getActivity(), R.layout.bizhiketang,
						null);
				viewHolder.pic = (RoundAngleImageView) v
						.findViewById(R.id.bizhiclass_item_iv);
				viewHolder.tv = (TextView) v
						.findViewById(R.id.bizhiclass_item_tv);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.pic
					.getLayoutParams();
			// Integer math on the screen width. Example: with window_width 1080 the image is 540
			// tall and 1080 - 54 = 1026 wide.
			lp.height = Tools.window_width / 2;
			lp.width = Tools.window_width - Tools.window_width / 20;
			viewHolder.pic.setLayoutParams(lp);
			// 设置imageView详情
			fb.display(viewHolder.pic, temp_list.get(position).getPic(),
					Tools.window_width, Tools.window_width / 2);
			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) viewHolder.tv
					.getLayoutParams();
			lp2.width = Tools.window_width - Tools.window_width / 20;
			lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			viewHolder.tv.setLayoutParams(lp2);
			viewHolder.tv.setText(temp_list.get(position).getTitle());
			// A new listener is set on every bind, so a recycled row opens the item at its current
			// position.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent inte = new Intent(getActivity(),
							TaoBaoWebView.class);
					// Read at click time: index 0, the first grid, gives one title. Any other
					// index gives the second title, and the fourth page's grid is index 3.
					if(top_index == 0){
						inte.putExtra("type", "涨 知 识");
					}else{
						inte.putExtra("type", "装修百科");
					}
					inte.putExtra("url", temp_list.get(position).getOuturl());
					startActivity(inte);
				}
			});
			return v;
		}

		public class ViewHolder {
			public  RoundAngleImageView pic;
			public  TextView tv;
		}
	}

}
