/*
 * Shows a three-tab screen of scene pictures, each tab a ViewPager page holding its own
 * pull-to-refresh grid, fetched page by page from a server by room type "11", "12" or "13". Tab
 * clicks and swipes both go through TopChange, which sets index and roomtype, restyles the tab
 * labels and loads a tab whose list holds at most one picture. getData then posts the page and
 * roomtype and either replaces or extends that tab's adapter. Tapping a picture remembers its URL
 * and id and opens the QR scan activity. A numeric scan result, or result code 7, opens NewDiy
 * with that picture and the returned id.
 */
package com.ixdedex.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiangzhi.PullToRefresh.PullToRefreshBase;
import com.qiangzhi.PullToRefresh.PullToRefreshGridView;
import com.qiangzhi.qiangzhi.R;
import com.ixdedex.data.MyShared;
import com.ixdedex.model.Room;
import com.ixdedex.tools.DateTestUtil;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaoMiaoChangJing extends BaseActivity implements
		View.OnClickListener {
	/**
	 * One pull-to-refresh grid per tab, in pager order: p1 for tab 0 (roomtype "11"), p2 for tab 1
	 * ("12"), p3 for tab 2 ("13"); gv1 to gv3 below are their inner GridViews.
	 */
	PullToRefreshGridView p1, p2, p3;
	ListAdapter1 listAdapter_1, listAdapter_2, listAdapter_3;
	/**
	 * The three inflated pages, read by MyAdapter1 by position, so their order fixes which grid
	 * sits on which tab.
	 */
	List<View> list = new ArrayList<View>();
	ViewPager vp;
	TextView tv_woshi, tv_keting, tv_ertongfang;
	ImageView iv_back;
	FinalBitmap fb;
	int list_index;
	/**
	 * Once loaded, each list is also the backing list of that tab's adapter, since getData assigns
	 * both from the same object; TopChange checks its size to decide whether to fetch.
	 */
	List<Room> ketings = new ArrayList<Room>();// 客厅
	List<Room> woshis = new ArrayList<Room>();// 卧室
	List<Room> ertongs = new ArrayList<Room>();// 儿童房
	/**
	 * Set when a grid cell is tapped and forwarded to NewDiy in onActivityResult, so url and
	 * pic_id always describe the last tapped picture.
	 */
	String url;
	int pic_id;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Room type sent with each request; it starts as "11" to match tab 0, which initView loads
	 * first.
	 */
	String roomtype = "11";

	GridView gv1, gv2, gv3;
	/**
	 * Page counters per tab, starting at 1; pull-down resets one to 1, pull-up increments it, and
	 * a failed later page steps it back.
	 */
	int page1 = 1;
	int page2 = 1;
	int page3 = 1;
	/**
	 * Currently selected tab, 0 to 2; getData captures it when the request is sent.
	 */
	int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saomiaochangjing);
		initView();
	}

	private void initView() {

		tv_keting = (TextView) findViewById(R.id.tv_keting);
		tv_keting.setOnClickListener(this);
		tv_woshi = (TextView) findViewById(R.id.tv_woshi);
		tv_woshi.setOnClickListener(this);
		tv_ertongfang = (TextView) findViewById(R.id.tv_ertongfang);
		tv_ertongfang.setOnClickListener(this);
		vp = (ViewPager) findViewById(R.id.viewpager);
		fb = FinalBitmap.create(this.getApplicationContext()); // 初始化fb
		// All three pages are inflated from the same layout, so the grids share the id
		// listview_yijieda and are told apart only by the inflated view they were found in.
		View v1 = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.vp_view, null);
		p1 = (PullToRefreshGridView) v1.findViewById(R.id.listview_yijieda);
		gv1 = p1.getRefreshableView();
		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);
		// Pull-down reloads page 1, replacing the grid's contents; pull-up asks for the next page,
		// which getData appends. The other two tabs below repeat this with their own counters.
		p1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				setLastUpdateTime(p1);
				page1 = 1;
				getData(p1, gv1, page1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				setLastUpdateTime(p1);
				page1++;
				getData(p1, gv1, page1);
			}

		});
		setLastUpdateTime(p1);
		p1.setPullLoadEnabled(true);
		p1.setPullRefreshEnabled(true);

		View v2 = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.vp_view, null);
		p2 = (PullToRefreshGridView) v2.findViewById(R.id.listview_yijieda);
		gv2 = p2.getRefreshableView();

		p2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				setLastUpdateTime(p2);
				page2 = 1;
				getData(p2, gv2, page2);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				setLastUpdateTime(p2);
				page2++;
				getData(p2, gv2, page2);
			}

		});
		setLastUpdateTime(p2);
		p2.setPullLoadEnabled(true);
		p2.setPullRefreshEnabled(true);
		View v3 = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.vp_view, null);
		p3 = (PullToRefreshGridView) v3.findViewById(R.id.listview_yijieda);
		gv3 = p3.getRefreshableView();
		p3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				setLastUpdateTime(p3);
				page3 = 1;
				getData(p3, gv3, page3);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				setLastUpdateTime(p3);
				page3++;
				getData(p3, gv3, page3);
			}

		});
		setLastUpdateTime(p3);
		p3.setPullLoadEnabled(true);
		p3.setPullRefreshEnabled(true);

		list.add(v1);
		list.add(v2);
		list.add(v3);

		vp.setAdapter(new MyAdapter1());
		// Swipes reach TopChange here, so a swiped-to tab gets the same restyling, roomtype and
		// first load as a clicked one.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				TopChange(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Only tab 0 loads at start; the other tabs load on their first visit through TopChange.
		getData(p1, gv1, page1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backMyActivity();
			break;
		case R.id.tv_woshi:
			roomtype = "12";
			TopChange(1);
			break;
		case R.id.tv_keting:
			roomtype = "11";
			TopChange(0);
			break;
		case R.id.tv_ertongfang:
			roomtype = "13";
			TopChange(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 7 is checked before and apart from the request code; it opens NewDiy with
		// the stored picture and the "id" extra returned by the child activity.
		if (resultCode == 7) {
			Intent mminte = new Intent(getApplicationContext(), NewDiy.class);
			mminte.putExtra("file_url", url);
			mminte.putExtra("id", pic_id);
			mminte.putExtra("formwhere", 1);
			mminte.putExtra("roomtype", 100);
			mminte.putExtra("sucaiid", data.getExtras().getString("id"));
			startActivity(mminte);
		}
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// For a scan, the "result" extra must consist of digits only; e.g. "42" opens NewDiy,
			// while "42a" shows the toast instead.
			if (resultCode == RESULT_OK) {
				String id = data.getExtras().getString("result");
				if (isNumeric(id)) {
					Intent mminte = new Intent(getApplicationContext(),
							NewDiy.class);
					MyShared ms = new MyShared("erweima",
							getApplicationContext());
					String str = ms.getStr("sucai");
					// The scanned id is appended after a comma to the stored "sucai" entry of
					// "erweima"; e.g. if getStr returns "5" and the scan is "12", it becomes
					// "5,12".
					ms.put("sucai", str + "," + id);
					mminte.putExtra("file_url", url);
					mminte.putExtra("id", pic_id);
					mminte.putExtra("formwhere", 1);
					mminte.putExtra("roomtype", 100);
					mminte.putExtra("sucaiid", id);
					startActivity(mminte);
					this.overridePendingTransition(R.anim.slide_left, 0);
				} else {
					toast("请扫描正确的相册二维码!!!");
				}

			}
			break;
		default:
			break;
		}
	}

	public void getData(final PullToRefreshGridView p, final GridView lv,
			int page) {
		this.showDialog();
		// The tab that asks: its adapter slot, views and counter take the reply.
		final int tab = index;
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// page and roomtype are copied into the request now, so a later tab change does not alter
		// it; the reply still goes to the tab captured above.
		params.put("page", page + "");
		params.put("roomtype", roomtype);
		fh.post("http://www.app.example/shop/getScenesGroupN.php?", params,
				new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						LogCat.log("后台数据是" + t.toString());
						if (t.toString() != null) {
							try {
								// The reply must be a JSON array; a missing ImgFileName or ID, or
								// an ID that is not a number, throws JSONException and goes to the
								// catch below.
								JSONArray ja = new JSONArray(t.toString());
								LogCat.log("后台数据是" + t.toString());
								List<Room> temp_list = new ArrayList<Room>();

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jb = (JSONObject) ja.get(i);
									Room rm = new Room();
									rm.setUrl("http://www.app.example"
											+ jb.getString("ImgFileName"));
									rm.setId(jb.getInt("ID"));
									temp_list.add(rm);
								}

								// A page of 1, or any page for a grid with no adapter yet, builds a
								// new adapter on the tab's list and replaces the grid's contents;
								// any other page appends to the adapter made earlier. The adapter
								// slot and refresh view are chosen by the tab that sent the request.
								if (page == 1 || lv.getAdapter() == null) {
									switch (tab) {
									case 0:
										// Assigning ketings in the same expression makes the field
										// and the adapter share one list, so later additem calls
										// grow ketings too; the other two cases do the same.
										listAdapter_1 = new ListAdapter1(
												ketings = temp_list);
										lv.setSelector(android.R.color.transparent);
										lv.setAdapter(listAdapter_1);
										p1.onPullDownRefreshComplete();
										break;
									case 1:
										listAdapter_2 = new ListAdapter1(
												woshis = temp_list);
										lv.setSelector(android.R.color.transparent);
										lv.setAdapter(listAdapter_2);
										p2.onPullDownRefreshComplete();
										break;
									case 2:
										listAdapter_3 = new ListAdapter1(
												ertongs = temp_list);
										lv.setSelector(android.R.color.transparent);
										lv.setAdapter(listAdapter_3);
										p3.onPullDownRefreshComplete();
										break;
									}

								} else {
									switch (tab) {
									case 0:
										listAdapter_1.additem(temp_list);
										listAdapter_1.notifyDataSetChanged();
										break;
									case 1:
										listAdapter_2.additem(temp_list);
										listAdapter_2.notifyDataSetChanged();
										break;
									case 2:
										listAdapter_3.additem(temp_list);
										listAdapter_3.notifyDataSetChanged();
										break;
									}

									// Pull-up completion goes to the view passed in, while
									// pull-down completion above goes to p1, p2 or p3 by the
									// requesting tab.
									p.onPullUpRefreshComplete();
								}
								// The dialog is dismissed here after a reply parses, else in
								// onFailure.
								dismissDialog();

							} catch (JSONException e) {
								e.printStackTrace();
								// Handing the parse error to onFailure rolls back the page counter
								// for a later page and closes both refresh indicators and the
								// dialog, just as a network failure would.
								onFailure(e, 0, t.toString());
							}

						}

					}

					private void setData() {

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The tab's next pull-up asks for a failed later page again.
						if (page > 1) {
							// E.g. a failed page 3 sets the counter to 2, so the next pull-up
							// computes 3 again; a failed page 1 leaves it at 1.
							switch (tab) {
							case 0:
								page1 = page - 1;
								break;
							case 1:
								page2 = page - 1;
								break;
							case 2:
								page3 = page - 1;
								break;
							}
						}
						// Both completions are called because the failed request may have come
						// from either gesture or from a tab switch.
						p.onPullDownRefreshComplete();
						p.onPullUpRefreshComplete();
						dismissDialog();
					}

				});
	}

	/**
	 * Checks characters from the last one back; "123" passes 3, 2, 1 and returns true at i = -1,
	 * while "12a" stops at 'a' and returns false. An empty string returns true at once, and a null
	 * one throws NullPointerException.
	 */
	public static boolean isNumeric(String str) {
		int i = str.length();
		do {
			--i;
			if (i < 0)
				return true;
		} while (Character.isDigit(str.charAt(i)));
		return false;
	}

	public void TopChange(int i) {
		// index is set first because getData reads it to pick the adapter for the reply.
		index = i;

		vp.setCurrentItem(i);
		switch (i) {
		case 0:
			roomtype = "11";
			tv_keting
					.setTextColor(getResources().getColor(R.color.white));
			tv_keting.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_keting_yes));

			tv_woshi.setTextColor(getResources().getColor(
					R.color.home_yes));
			tv_woshi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_woshi_no));

			tv_ertongfang.setTextColor(getResources().getColor(
					R.color.home_yes));
			tv_ertongfang.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_ertongfang_no));
			// The fetch uses the tab's current page counter; once a tab holds more than one
			// picture, switching back just shows the kept grid.
			if (ketings.size() <= 1) {
				getData(p1, gv1, page1);
			}

			break;
		case 1:
			roomtype = "12";
			tv_keting.setTextColor(getResources()
					.getColor(R.color.home_yes));
			tv_keting.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_keting_no));

			tv_woshi.setTextColor(getResources().getColor(R.color.white));
			tv_woshi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_woshi_yes));

			tv_ertongfang.setTextColor(getResources().getColor(
					R.color.home_yes));
			tv_ertongfang.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_ertongfang_no));
			if (woshis.size() <= 1) {
				getData(p2, gv2, page2);
			}
			break;
		case 2:
			roomtype = "13";
			tv_keting.setTextColor(getResources()
					.getColor(R.color.home_yes));
			tv_keting.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_keting_no));

			tv_woshi.setTextColor(getResources()
					.getColor(R.color.home_yes));
			tv_woshi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_woshi_no));

			tv_ertongfang.setTextColor(getResources().getColor(R.color.white));
			tv_ertongfang.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_ertongfang_yes));
			if (ertongs.size() <= 1) {
				getData(p3, gv3, page3);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Serves the three prebuilt pages from list; instantiateItem returns the page view itself,
	 * which is why isViewFromObject compares identity.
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

	// 设置页面刷新时间
	public void setLastUpdateTime(PullToRefreshGridView p) {
		// Sets the grid's last-update label to the string DateTestUtil.FormatTime returns; this
		// runs on every pull and once per grid at setup.
		String text2 = DateTestUtil.FormatTime();
		p.setLastUpdatedLabel(text2);
	}

	/**
	 * Grid adapter for one tab; it holds the list it is given, not a copy, so additem and the
	 * tab's list field change together.
	 */
	public class ListAdapter1 extends BaseAdapter {
		List<Room> temp_list;

		public ListAdapter1(List<Room> temp_list) {
			super();
			this.temp_list = temp_list;
		}

		@Override
		public int getCount() {
			return temp_list.size();
		}

		/**
		 * Appends in reply order; the caller must call notifyDataSetChanged afterwards, as getData
		 * does.
		 */
		public void additem(List<Room> data) {
			for (Room g : data) {
				temp_list.add(g);
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Cells are inflated once and reused with their ViewHolder in the tag, so everything
			// below is set again on each bind because a reused cell may show another picture.
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LinearLayout.inflate(getApplicationContext(),
						R.layout.changjing_item, null);
				viewHolder.pic = (RoundAngleImageView) v
						.findViewById(R.id.bizhiclass_item_iv);
				viewHolder.tv = (TextView) v
						.findViewById(R.id.bizhiclass_item_tv);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			// Width is the smaller of the two screen sizes in Tools, and height is half of it plus
			// 50; e.g. 1080 by 1920 gives 1080 by 590, and fb.display gets the same size.
			int width;
			if (Tools.window_hith < Tools.window_width) {
				width = Tools.window_hith;
			} else {
				width = Tools.window_width;
			}
			// The cast requires the image's parent in changjing_item to be a RelativeLayout.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.pic
					.getLayoutParams();

			lp.height = width / 2 + 50;
			// 设置宽高
			lp.width = width;
			viewHolder.pic.setLayoutParams(lp);
			fb.display(viewHolder.pic,
					temp_list.get(position).getUrl(), width, width / 2 + 50);

			viewHolder.tv.setVisibility(View.GONE);
			// A new listener per bind captures this position; a tap stores the picture's url and
			// id for onActivityResult and opens the scanner with SCANNIN_GREQUEST_CODE.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					url = temp_list.get(position).getUrl();
					pic_id = temp_list.get(position).getId();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				}
			});

			return v;

		}

		/**
		 * Keeps the cell's views so rebinding skips findViewById; getView hides tv on every bind.
		 */
		public class ViewHolder {
			public RoundAngleImageView pic;
			TextView tv;
		}

	}
}
