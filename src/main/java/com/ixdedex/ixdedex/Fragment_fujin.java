/*
 * Shows a two-page nearby screen: a ViewPager holds a pull-to-refresh list of masters, loaded page
 * by page from a web service, and a second pull-to-refresh list, with two tab buttons whose text
 * color and underline follow the selected page. initView builds both pages, asks for the device
 * location and fetches a first page of masters using the default coordinates. The location
 * listener then stores the first usable fix and fetches page 1 again. getDataForSF sends page2 and
 * the coordinates, parses the JSON reply into ZhaoShiFu items, and either replaces the adapter for
 * page 1 or appends to it for later pages.
 */
package com.ixdedex.ixdedex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.qiangzhi.PullToRefresh.PullToRefreshBase;
import com.qiangzhi.PullToRefresh.PullToRefreshListView;
import com.qiangzhi.qiangzhi.R;
import com.ixdedex.fujin.ShiFuXiangQing;
import com.ixdedex.fujin.XiaoDianXiangQing;
import com.ixdedex.model.ZhaoShiFu;
import com.ixdedex.model.m_point;
import com.ixdedex.tools.DateTestUtil;
import com.ixdedex.tools.LogCat;
import com.ixdedex.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_fujin extends Fragment implements View.OnClickListener {

	LinearLayout ll_title;
	private Button btn1, btn2;
	// 两个tv实现btn的选中状态
	private TextView tv1, tv2;
	PopupWindow popupWindow;
	private ListView listView1, listView2;
	private PullToRefreshListView pullToRefreshListView1,
			pullToRefreshListView2;
	private ListAdapter1 listAdapter1;
	private ListAdapter2 listAdapter2;
	ViewPager vp;
	/**
	 * Pager pages in display order: index 0 is the master list page (v2) and index 1 is the other
	 * list page (v1), so the first tab maps to page 0.
	 */
	List<View> list;
	View view;
	View mView;
	List<String> list_kemu;
	/**
	 * Holds only the items parsed from the latest reply. On page 1 it becomes the adapter's
	 * backing list; later pages are copied into that list by additem.
	 */
	List<ZhaoShiFu> list2;
	FinalHttp fh;
	int page1 = 1;
	/**
	 * Page of masters that getDataForSF asks for, counting from 1. Pull-down and the location fix
	 * set it to 1, pull-up raises it, and a failed load lowers it again.
	 */
	int page2 = 1;
	FinalBitmap fb;
	private LocationService locationService;
	// Default coordinates, used until a location fix arrives.
	double loc_x = 39.939857;
	/**
	 * loc_x holds the latitude and loc_y the longitude, as the location listener assigns them; the
	 * request sends them longitude first.
	 */
	double loc_y = 116.496624;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 绑定布局
		mView = inflater.inflate(R.layout.fragment_dati, container, false);
		initView();
		return mView;
	}

	private void initView() {
		list_kemu = new ArrayList<String>();
		vp = (ViewPager) mView.findViewById(R.id.viewpager);
		btn1 = (Button) mView.findViewById(R.id.btn_dagang);
		btn1.setOnClickListener(this);
		btn2 = (Button) mView.findViewById(R.id.btn_zixun);
		btn2.setOnClickListener(this);

		tv1 = (TextView) mView.findViewById(R.id.tv_dagang);
		tv2 = (TextView) mView.findViewById(R.id.tv_zixun);

		list = new ArrayList<View>();
		getActivity().getLayoutInflater();
		LayoutInflater ll = LayoutInflater.from(getActivity());
		View v1 = ll.inflate(R.layout.dati_qiangdaqu, null);
		View v2 = ll.inflate(R.layout.dati_yijieda, null);
		// v2 is added first so the master list is page 0, which is the page that btn_dagang and
		// changeBtns(1) select.
		list.add(v2);
		list.add(v1);
		// 实例化finalhttp和finalbitmap
		fh = new FinalHttp();
		fb = FinalBitmap.create(getActivity());
		// 百度定位
		getLoc();
		// 下拉刷新和上拉加载
		pullToRefreshListView1 = (PullToRefreshListView) v1
				.findViewById(R.id.listview_qiangdaqu);
		pullToRefreshListView2 = (PullToRefreshListView) v2
				.findViewById(R.id.listview_yijieda);
		pullToRefreshListView1
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						setLastUpdateTime1();
						page1 = 1;

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						setLastUpdateTime1();
						page1++;

					}
				});
		pullToRefreshListView2
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from page 1, so onSuccess sees page2 == 1 and swaps
						// in a new adapter instead of appending.
						setLastUpdateTime2();
						page2 = 1;
						getDataForSF();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						setLastUpdateTime2();
						// Until a first page has loaded, pulling up loads page 1.
						if (listAdapter2 != null) {
							page2++;
						}
						getDataForSF();

					}
				});

		// Both headers get a time label now, so one shows before the first pull.
		setLastUpdateTime1();
		setLastUpdateTime2();
		listView1 = pullToRefreshListView1.getRefreshableView();
		listView2 = pullToRefreshListView2.getRefreshableView();
		listView1.setSelector(android.R.color.transparent);
		listView2.setSelector(android.R.color.transparent);

		listView1.setAdapter(listAdapter1);
		// 为师父listview添加数据
		getDataForSF();
		listView1.setDividerHeight(1);
		listView2.setDividerHeight(1);
		// Both directions are enabled, so each list answers pull-down and pull-up.
		pullToRefreshListView1.setPullLoadEnabled(true);
		pullToRefreshListView2.setPullLoadEnabled(true);
		pullToRefreshListView1.setPullRefreshEnabled(true);
		pullToRefreshListView2.setPullRefreshEnabled(true);
		// The pager shows the views already built in list rather than creating new ones.
		vp.setAdapter(new MyAdapter1());
		// Swiping keeps the tabs in step with the pager: page 0 highlights the first button and
		// page 1 the second, the same pairing onClick uses.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 选中
				switch (position) {
				case 0:
					changeBtns(1);
					break;
				case 1:
					changeBtns(2);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// 滑动

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 滑动状态停0滑动开始1滑动结束2

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each button styles the tabs and moves the pager; when the page changes, the pager
		// listener calls changeBtns again with the same value, which changes nothing further.
		switch (v.getId()) {
		case R.id.btn_zixun:
			changeBtns(2);
			vp.setCurrentItem(1);
			break;
		case R.id.btn_dagang:
			changeBtns(1);
			vp.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Type 1 colors btn1 with home_yes and shows tv1 under it; type 2 does the reverse; any other
	 * value leaves the tabs as they are.
	 */
	private void changeBtns(int type) {
		switch (type) {
		case 1:
			btn1.setTextColor(getResources().getColor(R.color.home_yes));
			btn2.setTextColor(getResources().getColor(R.color.home_no));
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.INVISIBLE);
			break;
		case 2:
			btn1.setTextColor(getResources().getColor(R.color.home_no));
			btn2.setTextColor(getResources().getColor(R.color.home_yes));
			tv1.setVisibility(View.INVISIBLE);
			tv2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the two views already held in list. Each view is its own key, so isViewFromObject
	 * compares by identity, and destroyItem only detaches the view, which stays in list and is
	 * added again later.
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

		/**
		 * 移除滑出的页面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		/**
		 * 初始化页面
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}

	/*
	 * 设置两个pulltofreshlist的时间
	 */
	public void setLastUpdateTime1() {
		// The label is the string DateTestUtil.FormatTime returns at the moment of the pull.
		String text1 = DateTestUtil.FormatTime();
		pullToRefreshListView1.setLastUpdatedLabel(text1);
	}

	public void setLastUpdateTime2() {
		String text2 = DateTestUtil.FormatTime();
		pullToRefreshListView2.setLastUpdatedLabel(text2);
	}

	/*
	 * 获取师父信息
	 */
	public void getDataForSF() {
		AjaxParams params = new AjaxParams();
		params.put("page", page2 + "");
		// With the default coordinates this sends 116.496624,39.939857; page is page2 as text.
		params.put("location", loc_y + "," + loc_x);
		// The pull is marked complete only in this callback, on success or on failure.
		fh.post("http://www.service.example/shop/index.php?s=/home/user/getMaster", params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				if (t.toString() != null) {
					// A fresh list for each reply, so list2 holds just this page.
					list2 = new ArrayList<ZhaoShiFu>();
					try {
						JSONObject jo = new JSONObject(t.toString());
						// The reply must be an object whose list.contents array holds one object
						// per master. A missing key, or a value that can't be read as the needed
						// type, throws JSONException and ends in onFailure.
						JSONObject jb = jo.getJSONObject("list");
						JSONArray ja = jb.getJSONArray("contents");
						for (int i = 0; i < ja.length(); i++) {
							// jb is reused for each array element once contents has been read.
							jb = ja.getJSONObject(i);
							ZhaoShiFu sf = new ZhaoShiFu();
							sf.setPhone(jb.getString("phone"));
							sf.setPrice(jb.getInt("price"));
							sf.setUid(jb.getInt("uid"));
							sf.setProvince(jb.getString("province"));
							sf.setDistrict(jb.getString("district"));
							sf.setSid(jb.getInt("sid"));
							sf.setCreate_time(jb.getInt("create_time"));
							sf.setCity(jb.getString("city"));
							sf.setTitle(jb.getString("title"));
							JSONArray mJsonArray = jb.getJSONArray("location");
							// Both location entries are read as numbers, whole or decimal.
							m_point mp = new m_point(mJsonArray.getDouble(0),
									mJsonArray.getDouble(1));
							sf.setLocation(mp);
							sf.setCoord_type(jb.getInt("coord_type"));
							sf.setDirection(jb.getString("direction"));
							sf.setType(jb.getInt("type"));
							sf.setDistance(jb.getInt("distance"));
							sf.setWeight(jb.getInt("weight"));
							// picurl is joined to the service host to form the image address that
							// FinalBitmap loads.
							sf.setPicurl("http://www.service.example"
									+ jb.getString("picurl"));
							sf.setUrl(jb.getString("url"));
							list2.add(sf);
						}

						// page2 only rises above 1 through a pull-up made while an adapter exists,
						// so the else branch has an adapter to append to. Page 1 replaces the
						// adapter and drops any earlier pages.
						if (page2 == 1) {
							listAdapter2 = new ListAdapter2(getActivity(), list2);
							listView2.setAdapter(listAdapter2);
							pullToRefreshListView2.onPullDownRefreshComplete();
						} else {
							listAdapter2.additem(list2);
							listAdapter2.notifyDataSetChanged();
							pullToRefreshListView2.onPullUpRefreshComplete();
						}
						LogCat.log("经纬度的长度" + list2.size());
					} catch (JSONException e) {
						e.printStackTrace();
						// Parse errors take the same path as network failures, so the page number
						// is rolled back for them too.
						onFailure(e, 0, e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The pull ends and the page that did not load is asked for again next time.
				if (page2 == 1) {
					pullToRefreshListView2.onPullDownRefreshComplete();
				} else {
					// For example, a failed page 3 sets page2 back to 2, and the next pull-up
					// raises it to 3 again.
					page2--;
					pullToRefreshListView2.onPullUpRefreshComplete();
				}
			}

		});

	}

	/**
	 * Rows for the master list, backed by the list given at construction. additem appends into
	 * that same list, so later pages grow the first page's list.
	 */
	public class ListAdapter2 extends BaseAdapter {
		/**
		 * One row view per position, kept for the adapter's life. getView ignores the recycled
		 * view argument and reuses the cached view for that position.
		 */
		private HashMap<Integer, View> viewHolderMap2 = new HashMap<Integer, View>();
		private Context context;
		List<ZhaoShiFu> list;

		public ListAdapter2(Context context, List<ZhaoShiFu> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void additem(List<ZhaoShiFu> temp_list) {
			for (ZhaoShiFu sf : temp_list) {
				list.add(sf);
			}
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder viewHolder;
			View v1;
			// The first visit to a position inflates and caches the row; later visits take the
			// cached row and read its holder from the tag.
			if (viewHolderMap2.get(position) == null) {
				viewHolder = new ViewHolder();
				v1 = LinearLayout.inflate(context, R.layout.item_dagang_list,
						null);
				viewHolder.tv_name = (TextView) v1.findViewById(R.id.item_name);
				viewHolder.tv_phone = (TextView) v1
						.findViewById(R.id.item_phone);
				viewHolder.tv_juli = (TextView) v1.findViewById(R.id.item_juli);
				viewHolder.iv_touxiang = (CircleImageView) v1
						.findViewById(R.id.imageview);
				v1.setTag(viewHolder);
				viewHolderMap2.put(position, v1);
			} else {
				v1 = viewHolderMap2.get(position);
				viewHolder = (ViewHolder) v1.getTag();
			}

			// Fields are bound on every call, cached or not, so a row always shows the item now at
			// its position.
			viewHolder.tv_name.setText(list.get(position).getTitle());
			viewHolder.tv_phone.setText("电话:" + list.get(position).getPhone());
			viewHolder.iv_touxiang.setUseDefaultStyle(false);
			// The launcher icon shows until FinalBitmap has loaded picurl into the same view.
			viewHolder.iv_touxiang.setImageResource(R.drawable.ic_launcher);
			viewHolder.tv_juli.setText("距离您"+list.get(position).getDistance());
			fb.display(viewHolder.iv_touxiang, list.get(position).getPicurl());

			// A new click listener replaces the old one on each call. position is final, so the
			// listener reads the item at that index when the row is tapped.
			v1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到师父详情页
					Intent mIntent = new Intent();
					mIntent.setClass(getActivity(), ShiFuXiangQing.class);
					// The extras give the detail screen the picture, title, phone, distance,
					// price, sid as id, and url.
					mIntent.putExtra("pic", list.get(position).getPicurl());
					mIntent.putExtra("name", list.get(position).getTitle());
					mIntent.putExtra("phone", list.get(position).getPhone());
					mIntent.putExtra("juli", list.get(position).getDistance());
					mIntent.putExtra("price", list.get(position).getPrice());
					mIntent.putExtra("id", list.get(position).getSid());
					mIntent.putExtra("url", list.get(position).getUrl());
					startActivity(mIntent);
				}

			});
			return v1;
		}

		public class ViewHolder {
			public TextView tv_name;
			public TextView tv_phone;
			public TextView tv_juli;
			public CircleImageView iv_touxiang;
		}
	}

	/**
	 * Serves ten rows of xiaodian_item without binding any data. The holder fields are looked up
	 * but not filled, and each row opens XiaoDianXiangQing with no extras.
	 */
	public class ListAdapter1 extends BaseAdapter {
		private HashMap<Integer, View> viewHolderMap1 = new HashMap<Integer, View>();
		private Context context;

		public ListAdapter1(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return 10;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			XiaoDianViewHolder viewHolder;
			// Same per-position caching as ListAdapter2, keyed on position in viewHolderMap1.
			if (viewHolderMap1.get(position) == null) {
				viewHolder = new XiaoDianViewHolder();
				convertView = LinearLayout.inflate(context,
						R.layout.xiaodian_item, null);
				convertView.setTag(viewHolder);
				viewHolderMap1.put(position, convertView);
				viewHolder.tv_jieshao = (TextView) convertView
						.findViewById(R.id.tv_jieshao);
				viewHolder.tv_juli = (TextView) convertView
						.findViewById(R.id.tv_juli);
				viewHolder.dian_image = (ImageView) convertView
						.findViewById(R.id.imageview);
			} else {
				convertView = viewHolderMap1.get(position);
				viewHolder = (XiaoDianViewHolder) convertView.getTag();
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.setClass(getActivity(),
							XiaoDianXiangQing.class);
					startActivity(mIntent);
				}
			});

			return convertView;
		}

		public class XiaoDianViewHolder {
			public TextView tv_jieshao;
			public TextView tv_juli;
			public ImageView dian_image;

		}
	}

	/**
	 * 获取经纬度
	 */
	public void getLoc() {

		// 获取locationservice实例
		locationService = ((mApplication) getActivity().getApplication()).locationService;
		// 注册监听
		locationService.registerListener(mListener);
		// mListener is registered before start, so the first fix reaches it. This also sets the
		// shared service's option to its default client option.
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
		locationService.start();
	}

	/**
	 * 监听函数，得到经纬度
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix or one flagged TypeServerError is ignored and the previous coordinates
			// stay. The service is stopped only in this branch, so it keeps running until a usable
			// fix arrives.
			if (location != null
					&& location.getLocType() != BDLocation.TypeServerError) {
				loc_x = location.getLatitude();
				loc_y = location.getLongitude();
				LogCat.log(loc_x + "+++" + loc_y);
				// The first usable fix reloads the master list from page 1. Stopping the service
				// afterwards means only that one fix is used.
				page2 = 1;
				getDataForSF();
				locationService.stop();
			}
		}
	};

}
