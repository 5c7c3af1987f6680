/*
 * Loads a category list from the storefront server, then builds a horizontal tab strip and a
 * ViewPager that has one two-column pull-to-refresh grid of goods per category. Control runs from
 * onCreateView to initView to getDataForTop, whose success callback builds the tabs and pages and
 * then calls setData(0). Tab clicks and page swipes both update now_top and the tab highlight,
 * then call setData for that index. setData attaches the refresh listeners and asks getData for
 * page 1. getData fetches one page of goods and either replaces or extends that tab's ListAdapter.
 * The lists and maps share one index per category, so the pages must be built before setData runs.
 */
package com.ixdedex.ixdedex;

import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiangzhi.PullToRefresh.PullToRefreshBase;
import com.qiangzhi.PullToRefresh.PullToRefreshGridView;
import com.qiangzhi.qiangzhi.R;
import com.ixdedex.adapter.MyAdapterTop;
import com.ixdedex.model.Good;
import com.ixdedex.model.TopForGood;
import com.ixdedex.tools.DateTestUtil;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.view.JSPDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Good extends Fragment {
	FinalHttp fh;
	ViewPager vp;
	FinalBitmap fb;
	LinearLayoutManager gm;
	public JSPDialog dialog = null;
	View mView;
	MyAdapterTop mAdapter;
	RecyclerView top_RecyclerView;
	/**
	 * Current page number for each tab index. setData and pull-down set it to 1, pull-up raises it
	 * by one, and a failed pull-up lowers it back.
	 */
	Map<Integer, Integer> list_page;
	/**
	 * One grid per category, at the same index as its entry in TopForGoods and its page view in
	 * list.
	 */
	List<PullToRefreshGridView> list_PullToRefreshGridView;
	Map<Integer, GridView> listviews;
	/**
	 * Grid adapters keyed by tab index. A page-1 load creates a new one, and later pages append to
	 * it.
	 */
	Map<Integer, ListAdapter> adapters;
	Map<Integer, List<Good>> list_data;
	List<TopForGood> TopForGoods;
	/**
	 * The page views that MyAdapter1 serves, in category order.
	 */
	List<View> list = new ArrayList<View>();
	/**
	 * Index of the selected category, set by both the tab click handler and the page change
	 * listener.
	 */
	int now_top = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_good, container, false);
		initView();
		return mView;
	}

	private void initView() {
		vp = (ViewPager) mView.findViewById(R.id.viewpager);
		top_RecyclerView = (RecyclerView) mView
				.findViewById(R.id.my_recycler_view);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) top_RecyclerView
				.getLayoutParams();
		// LayoutParams sizes are in pixels, so the strip is 80 px high on every screen density.
		// The cast above needs the strip's parent to be a LinearLayout.
		lp.height = 80;
		top_RecyclerView.setLayoutParams(lp);
		gm = new LinearLayoutManager(getActivity());
		gm.setOrientation(LinearLayoutManager.HORIZONTAL);
		top_RecyclerView.setLayoutManager(gm);
		top_RecyclerView.setItemAnimator(new DefaultItemAnimator());
		fh = new FinalHttp();
		fb = FinalBitmap.create(getActivity());
		listviews = new HashMap<Integer, GridView>();
		adapters = new HashMap<Integer, ListAdapter>();
		list_PullToRefreshGridView = new ArrayList<PullToRefreshGridView>();
		list = new ArrayList<View>();
		// The single progress dialog that showDialog and dismissDialog toggle around every goods
		// request.
		dialog = JSPDialog.getdialog(getActivity());
		getDataForTop();
	}

	private void getDataForTop() {
		// Posts with no parameters. The reply must be a JSON array of objects that each have an id
		// and a title.
		fh.post("http://www.storefront.example/shop/index.php?s=/Home/Article/getCate",
				null, new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						LogCat.log(t.toString());
						TopForGoods = new ArrayList<TopForGood>();
						String s = t.toString();
						try {
							if (s != null) {
								JSONArray ja = new JSONArray(t.toString());
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jb = (JSONObject) ja.get(i);
									TopForGood mTopForGood = new TopForGood(
											jb.getString("id"),
											jb.getString("title"), false);
									TopForGoods.add(mTopForGood);
								}
								// Marks the first category as selected, so the strip matches page
								// 0, which the pager shows first.
								TopForGoods.get(0).setSelected(true);
								mAdapter = new MyAdapterTop(TopForGoods,
										getActivity());
								top_RecyclerView.setAdapter(mAdapter);
								mAdapter.setOnItemClickListener(new MyAdapterTop.OnRecyclerViewItemClickListener() {

									@Override
									public void onItemClick(View view, int position) {
										now_top = position;
										vp.setCurrentItem(position);
										// Clears every flag and then sets only the clicked one, so
										// exactly one tab is highlighted.
										for (TopForGood good : TopForGoods) {
											good.setSelected(false);
										}
										TopForGoods.get(position).setSelected(true);
										mAdapter.notifyDataSetChanged();
										setData(position);
									}
								});
								list_page = new HashMap<Integer, Integer>();
								// Builds one page view per category from vp_view. Each page keeps
								// its grid and starts at page 1.
								for (int i = 0; i < TopForGoods.size(); i++) {
									View v = LayoutInflater.from(
											getActivity()).inflate(
											R.layout.vp_view, null);
									PullToRefreshGridView p = (PullToRefreshGridView) v
											.findViewById(R.id.listview_yijieda);
									list_PullToRefreshGridView.add(p);
									list_page.put(i, 1);
									list.add(v);
								}
								// The pager adapter is set only after list is filled, because its
								// getCount reads list.size().
								vp
										.setAdapter(new MyAdapter1());
								vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

									@Override
									public void onPageSelected(int position) {
										now_top = position;
										// Scrolls the tab strip so the tab for the page the user
										// swiped to is visible.
										gm.scrollToPosition(position);
										for (TopForGood good : TopForGoods) {
											good.setSelected(false);
										}
										TopForGoods.get(position).setSelected(true);
										mAdapter.notifyDataSetChanged();
										setData(position);
									}

									@Override
									public void onPageScrolled(int arg0,
											float arg1, int arg2) {

									}

									@Override
									public void onPageScrollStateChanged(int arg0) {

									}
								});
								// The first category is loaded directly because the listener above
								// is attached after the initial page is already shown.
								setData(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Calling this again for an index resets that tab to page 1 and builds a new adapter. For
	 * example, setData(2) sets list_page[2] = 1 and requests page 1 for the id of TopForGoods[2].
	 */
	public void setData(final int mIndex) {
		final PullToRefreshGridView p = list_PullToRefreshGridView.get(mIndex);
		final GridView temp_list = p.getRefreshableView();
		temp_list.setNumColumns(2);
		p.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				setLastUpdateTime(p);
				list_page.put(mIndex, 1);
				getData(mIndex, 1, temp_list, TopForGoods.get(mIndex).getId(),
						p);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {

				setLastUpdateTime(p);
				// Pull-up asks for the next page. For example, 1 becomes 2 and page 2 is
				// requested, and if that request fails, getData resets the counter to 1.
				list_page.put(mIndex, list_page.get(mIndex) + 1);
				getData(mIndex, list_page.get(mIndex), temp_list,
						TopForGoods.get(mIndex).getId(), p);

			}
		});
		listviews.put(mIndex, temp_list);
		setLastUpdateTime(p);
		p.setPullLoadEnabled(true);
		p.setPullRefreshEnabled(true);
		list_page.put(mIndex, 1);
		getData(mIndex, 1, temp_list, TopForGoods.get(mIndex).getId(), p);
	}

	public void upData() {

	}

	public void setLastUpdateTime(PullToRefreshGridView p) {
		String text2 = DateTestUtil.FormatTime();
		p.setLastUpdatedLabel(text2);
	}

	/**
	 * Shows the dialog, then posts the page number as a string and the category id as roottype.
	 */
	public void getData(final int index, final int page,
			final GridView listview, String id,
			final PullToRefreshGridView p) {
		showDialog();
		AjaxParams params = new AjaxParams();
		params.put("page", page + "");
		params.put("roottype", id);
		fh.post(
				"http://www.storefront.example/shop/index.php?s=/Home/Article/shopList.html",
				params, new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						LogCat.log("后台数据为"+t.toString());
						if (t.toString() != null) {
							List<Good> list = new ArrayList<Good>();
							try {
								// The reply is an object with a "list" array. getString throws if
								// a key is missing, and the catch keeps the goods already parsed
								// before the failure.
								JSONArray ja = new JSONObject(t.toString()).getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jb = ja.getJSONObject(i);
									Good mGood = new Good();
									mGood.setGoodfrom(jb.getString("goodfrom"));
									mGood.setOriginal(jb.getString("original"));
									mGood.setPrice(jb.getString("price"));
									// The server sends a relative image path, so the site root is
									// put in front of it.
									mGood.setGoodimg("http://www.storefront.example/" + jb.getString("goodimg"));
									mGood.setGoodid(jb.getString("goodid"));
									mGood.setAndorid_url(jb.getString("andorid_url"));
									mGood.setTitle(jb.getString("title"));
									mGood.setIsUrl(jb.getString("isUrl"));
									list.add(mGood);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							dismissDialog();
							// Page 1 replaces the tab's adapter and ends a pull-down. Later pages
							// append to the adapter from an earlier page-1 load and end a pull-up.
							if (page == 1) {
								ListAdapter mAdapter = new ListAdapter(list);
								listview
										.setSelector(android.R.color.transparent);
								listview.setAdapter(mAdapter);
								adapters.put(index, mAdapter);
								p.onPullDownRefreshComplete();
							} else {
								adapters.get(index).additem(list);
								adapters.get(index).notifyDataSetChanged();
								p.onPullUpRefreshComplete();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						dismissDialog();
						if (page == 1) {
							p.onPullDownRefreshComplete();
						} else {
							list_page.put(index, page - 1);
							p.onPullUpRefreshComplete();
						}
					}
				});

	}

	/**
	 * Keeps the list it is given and adds to it in place, so additem followed by
	 * notifyDataSetChanged shows the new goods below the old ones.
	 */
	public class ListAdapter extends BaseAdapter {
		List<Good> temp_list;

		public ListAdapter(List<Good> list) {
			temp_list = list;
		}

		@Override
		public int getCount() {
			return temp_list.size();
		}

		public void additem(List<Good> data) {
			for (Good g : data) {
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
				v = LinearLayout.inflate(getActivity(),
						R.layout.gridview_item_good, null);
				viewHolder.pic = (ImageView) v.findViewById(R.id.good_item_iv);
				viewHolder.tv_ago = (TextView) v
						.findViewById(R.id.good_item_tv_ago);
				viewHolder.tv_now = (TextView) v
						.findViewById(R.id.good_item_tv_now);
				viewHolder.tv_title = (TextView) v.findViewById(R.id.tv3);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			// Sizes each image from the smaller screen side, so two square cells fit in either
			// orientation. For example, with a width of 1080, 1080/2 - 1080/40 = 540 - 27 = 513
			// px.
			int width = Tools.window_hith < Tools.window_width ? Tools.window_hith
					: Tools.window_width;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.pic
					.getLayoutParams();
			lp.width = width / 2 - width / 40;
			lp.height = width / 2 - width / 40;
			viewHolder.pic.setLayoutParams(lp);
			fb.display(viewHolder.pic, temp_list.get(position).getGoodimg(),
					width / 2 - width / 40, width / 2 - width / 40);
			// strike through the original price
			viewHolder.tv_ago.getPaint().setFlags(viewHolder.tv_ago.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.tv_ago.setText("￥" + temp_list.get(position).getOriginal());
			viewHolder.tv_now.setText("￥" + temp_list.get(position).getPrice());
			viewHolder.tv_title.setText(temp_list.get(position).getTitle());
			// The listener is set again on every bind, so a recycled cell always opens the good
			// that is now at this position.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens TaoBaoWebView with the good's Android URL, a detail-page label, its
					// image and its title.
					Intent inte=new Intent();
					inte.setClass(getActivity(), TaoBaoWebView.class);
					inte.putExtra("url", temp_list.get(position).getAndorid_url());
					inte.putExtra("type", "商品详情");
					inte.putExtra("imagepath", temp_list.get(position).getGoodimg());
					inte.putExtra("title", temp_list.get(position).getTitle());
					startActivity(inte);
				}
			});
			return v;
		}

		public class ViewHolder {
			public ImageView pic;
			public TextView tv_ago, tv_now, tv_title;
		}
	}

	public void showDialog() {
		// Does not show the dialog if it is already showing. Any exception from show is swallowed,
		// so the request still goes on.
		try {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {

		}
	}

	public void dismissDialog() {
		// Any exception from dismiss is swallowed, so the callback still goes on to update the
		// grid and finish the refresh.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Serves the prebuilt page views. Each view is its own key, so isViewFromObject compares
	 * identity, and destroyItem detaches a view but keeps it in list for reuse.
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
}
