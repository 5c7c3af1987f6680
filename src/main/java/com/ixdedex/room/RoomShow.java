/*
 * Shows a pull-to-refresh grid of scene images that are fetched page by page from one of two
 * server endpoints. initView chooses the endpoint once, by whether the launching intent carries a
 * "fromwhere" extra. getShaixuanData posts the intent's room type, size, similarity and coordinate
 * extras, while getData posts only the page and RoomType; both parse a JSON array into Room
 * objects and either replace the grid's ListAdapter1 (page 1) or append to it. Each cell loads its
 * image through the shared FinalBitmap, with type 1 scenes first resolved to a file path by
 * FanZhuanAsy, and a tap opens NewDiy for that scene. onResume and onPause time the visible period
 * and report it in seconds, with RoomType, as an analytics event.
 */
package com.ixdedex.room;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.qiangzhi.PullToRefresh.PullToRefreshBase;
import com.qiangzhi.PullToRefresh.PullToRefreshGridView;
import com.qiangzhi.qiangzhi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.data.MyShared;
import com.ixdedex.model.Room;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.tools.DateTestUtil;
import com.ixdedex.tools.HttpManager;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;
import com.ixdedex.ixdedex.BaseActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class RoomShow extends BaseActivity implements View.OnClickListener {

	Button fenxianglayout;

	Button backLayout;

	Button shaixuanlayout;

	PopupWindow mPopupWindow;

	MyShared mMyShared;

	ImageView tv_syorback;
	TextView tv_title;

	ViewPager vp;
	boolean is_null = false;
	ListAdapter1 mListAdapter;
	BitmapUtils bu;
	/**
	 * Side length used for every cell image and by FanZhuanAsy. It stays 0 until getView draws the
	 * first cell, which sets it to the smaller screen dimension.
	 */
	int width = 0;
	boolean is_first = true;
	FinalBitmap fb;
	int getDataType = 0;
	Intent inte;
	/**
	 * Sent by getData, and parsed with Integer.parseInt when a cell is tapped. It comes from the
	 * int extra "roomtype" on the shaixuan path, or from the string extra "type" otherwise.
	 */
	String RoomType = "";
	/**
	 * 0 makes the pull listeners use getShaixuanData and shaixuan_page; 1 makes them use getData
	 * and page.
	 */
	int from_type;
	GridView gv;
	int zutu_index = 0;

	long data_now;
	long data_old;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Start of the visible period; onPause subtracts it from data_now.
		data_old = System.currentTimeMillis();// 获取当前时间

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		data_now = System.currentTimeMillis();// 获取当前时间
		LogCat.log("data_now" + data_now + "data_old" + data_old);
		LogCat.log("时间差为" + (data_now - data_old) / 1000);
		Map<String, String> map_value = new HashMap<String, String>();
		map_value.put("type", RoomType);
		// The cast applies to the millisecond difference before the integer division, so the
		// reported value is whole seconds, e.g. 125400 ms gives 125.
		MobclickAgent.onEventValue(getApplicationContext(), "2000", map_value,
				(int) (data_now - data_old) / 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		initView();

	}

	ImageView shaixuanjieguo, shoucanglayout;

	private void initView() {
		// Bitmap helper whose cache folder sits under external storage.
		bu = new BitmapUtils(this, Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "demoapp/sucai/");
		LogCat.log("宽" + Tools.window_width + "高" + Tools.window_hith);
		shaixuanjieguo = (ImageView) findViewById(R.id.shaixuanjieguo);

		// Single loader shared by all cells, configured with a failure image, three loader threads
		// and a disk cache size of 1024 * 10.
		fb = FinalBitmap.create(getApplicationContext());// 这里需要传上下文
		fb.configLoadfailImage(R.drawable.ldbg_00);
		fb.configBitmapLoadThreadSize(3);
		fb.configDiskCacheSize(1024 * 10);
		inte = getIntent();

		mMyShared = new MyShared("diy_collect", this);
		// Read from the "diy_collect" preferences when the screen opens.
		collect_id = mMyShared.getInt("collect_id");
		tv_syorback = (ImageView) findViewById(R.id.title_back);
		tv_syorback.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_center);
		tv_title.setText("场景选择");
		mPullToRefreshGridView = ((PullToRefreshGridView) findViewById(R.id.listview));
		// The inner GridView, which receives the adapter once page 1 arrives.
		gv = mPullToRefreshGridView.getRefreshableView();
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						setLastUpdateTime(mPullToRefreshGridView);

						// Pull-down resets the active counter to 1, so the response rebuilds the
						// adapter instead of appending to it.
						if (from_type == 0) {
							shaixuan_page = 1;
							getShaixuanData(shaixuan_page);
						} else {
							page = 1;
							getData(page);
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						setLastUpdateTime(mPullToRefreshGridView);
						// Pull-up advances the active counter. If that page then fails, the
						// onFailure rollback makes the next pull-up ask for it again.
						if (from_type == 0) {
							shaixuan_page = shaixuan_page + 1;
							getShaixuanData(shaixuan_page);
						} else {
							page = page + 1;
							getData(page);
						}

					}

				});
		setLastUpdateTime(mPullToRefreshGridView);
		mPullToRefreshGridView.setPullLoadEnabled(true);
		mPullToRefreshGridView.setPullRefreshEnabled(true);

		// The first request is posted before from_type is set. This order works because the
		// callbacks never read from_type; only the pull listeners do.
		if (inte.getExtras().getString("fromwhere") != null) {
			RoomType = String.valueOf(inte.getExtras().getInt("roomtype"));
			getShaixuanData(shaixuan_page);
			from_type = 0;
		} else {

			RoomType = inte.getExtras().getString("type");
			getData(page);
			from_type = 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back:
			backMyActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * mPage is sent to the server, and decides whether results replace the grid (1) or are
	 * appended to it (anything else).
	 */
	public void getShaixuanData(int mPage) {
		showDialog();
		LogCat.log("调用了getShaixuanData");
		AjaxParams params = new AjaxParams();
		params.put("page", mPage + "");
		params.put("roomtype",
				String.valueOf(inte.getExtras().getInt("roomtype")));
		// An empty size string is sent as "0.00" rather than as an empty value.
		params.put("width",
				inte.getExtras().getString("width").equals("") ? "0.00" : inte
						.getExtras().getString("width"));
		params.put("length",
				inte.getExtras().getString("length").equals("") ? "0.00" : inte
						.getExtras().getString("length"));
		params.put("similar",
				String.valueOf(inte.getExtras().getFloat("similar")));

		LogCat.log(String.valueOf(inte.getExtras().getFloat("similar")));

		LogCat.log("firstX" + inte.getExtras().getFloat("firstX"));
		LogCat.log("firstY" + inte.getExtras().getFloat("firstY"));
		LogCat.log("lastX" + inte.getExtras().getFloat("lastX"));
		LogCat.log("lastY" + inte.getExtras().getFloat("lastY"));
		// When the start and end points coincide, all four coordinates are sent as "0.00".
		// Otherwise each coordinate is sent as its float text, e.g. 12.5 as "12.5", except that
		// NaN, whose text is "NaN", is replaced by "0.00".
		if (inte.getExtras().getFloat("firstX") == inte.getExtras().getFloat(
				"lastX")
				&& inte.getExtras().getFloat("firstY") == inte.getExtras()
						.getFloat("lastY")) {
			LogCat.log("if");
			params.put("firstX", "0.00");
			params.put("firstY", "0.00");
			params.put("lastX", "0.00");
			params.put("lastY", "0.00");
		} else {
			params.put(
					"firstX",
					String.valueOf(inte.getExtras().getFloat("firstX")).equals(
							"NaN") ? "0.00" : String.valueOf(inte.getExtras()
							.getFloat("firstX")));
			params.put(
					"firstY",
					String.valueOf(inte.getExtras().getFloat("firstY")).equals(
							"NaN") ? "0.00" : String.valueOf(inte.getExtras()
							.getFloat("firstY")));
			params.put(
					"lastX",
					String.valueOf(inte.getExtras().getFloat("lastX")).equals(
							"NaN") ? "0.00" : String.valueOf(inte.getExtras()
							.getFloat("lastX")));
			params.put(
					"lastY",
					String.valueOf(inte.getExtras().getFloat("lastY")).equals(
							"NaN") ? "0.00" : String.valueOf(inte.getExtras()
							.getFloat("lastY")));
		}
		LogCat.log("firstX"
				+ String.valueOf(inte.getExtras().getFloat("firstX")).length());

		FinalHttp fh = new FinalHttp();
		fh.post("http://www.demoapp.example/shop/getScenesWin.php?", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				LogCat.log("后台数据是" + t.toString());
				if (t.toString() != null) {

					try {
						JSONArray ja = new JSONArray(t.toString());
						LogCat.log("后台数据是" + t.toString());
						List<Room> temp_list1 = new ArrayList<Room>();
						// Every element must have ImgFileName, ID and type keys. A missing key
						// throws JSONException, so one bad entry drops the whole page through
						// onFailure.
						for (int i = 0; i < ja.length(); i++) {

							JSONObject jb = (JSONObject) ja.get(i);
							Room rm = new Room();

							rm.setUrl("http://www.demoapp.example"
									+ jb.getString("ImgFileName"));
							rm.setId(jb.getInt("ID"));
							rm.setType(jb.getInt("type"));
							temp_list1.add(rm);

						}

						// A page other than 1 appends to the existing adapter. mListAdapter is set
						// only when page 1 arrives, so page 1 must load first: a failed page 1 steps
						// the counter back to 0 for the next pull-up to ask for it again.
						if (mPage == 1) {
							mListAdapter = new ListAdapter1(temp_list1);
							gv.setSelector(android.R.color.transparent);
							gv.setAdapter(mListAdapter);
							mPullToRefreshGridView.onPullDownRefreshComplete();
						} else {
							mListAdapter.additem(temp_list1);
							mListAdapter.notifyDataSetChanged();
							mPullToRefreshGridView.onPullUpRefreshComplete();
						}
						// The dialog is dismissed and the refresh completed here after a
						// successful parse, else in onFailure.
						dismissDialog();
					} catch (JSONException e) {

						e.printStackTrace();
						// Calling onFailure directly makes a parse error roll back the counter and
						// close the dialog, just as a network error does.
						onFailure(e, 0, t.toString());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The next pull-up asks for the failed page again, page 1 included.
				shaixuan_page = mPage - 1;
				// Both completion calls are made because the callback does not know whether a
				// pull-down or a pull-up started the request.
				mPullToRefreshGridView.onPullDownRefreshComplete();
				mPullToRefreshGridView.onPullUpRefreshComplete();
				dismissDialog();
			}

		});
	}

	/**
	 * Stops the soft keyboard from showing for ed while leaving it focusable. On API 16 and up,
	 * and on API 14 to 15, it reflectively calls the platform setter with false. Below API 14, or
	 * when that method is missing, it falls back to TYPE_NULL input. Other reflection errors are
	 * only printed, so the keyboard behaviour is left unchanged.
	 */
	public void hideSoftInputMethod(EditText ed) {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		int currentVersion = Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			// 4.1
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}

		if (methodName == null) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			try {
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod(methodName,
						boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (NoSuchMethodException e) {
				ed.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same parsing and page-1-replaces / other-pages-append rule as getShaixuanData, but
	 * sends only the page and RoomType and rolls back page rather than shaixuan_page.
	 */
	public void getData(int mPage) {
		showDialog();
		AjaxParams params = new AjaxParams();

		params.put("page", mPage + "");
		params.put("roomtype", RoomType);
		FinalHttp fh = new FinalHttp();
		fh.post("http://www.demoapp.example/shop/getScenesGroupN.php?", params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				LogCat.log("后台数据是" + t.toString());
				if (t.toString() != null) {

					try {
						JSONArray ja = new JSONArray(t.toString());
						LogCat.log("后台数据是" + t.toString());
						List<Room> temp_list1 = new ArrayList<Room>();
						for (int i = 0; i < ja.length(); i++) {

							JSONObject jb = (JSONObject) ja.get(i);
							Room rm = new Room();

							rm.setUrl("http://www.demoapp.example"
									+ jb.getString("ImgFileName"));
							rm.setId(jb.getInt("ID"));
							rm.setType(jb.getInt("type"));
							temp_list1.add(rm);

						}

						if (mPage == 1) {
							mListAdapter = new ListAdapter1(temp_list1);
							gv.setSelector(android.R.color.transparent);
							gv.setAdapter(mListAdapter);

							mPullToRefreshGridView.onPullDownRefreshComplete();
						} else {
							mListAdapter.additem(temp_list1);
							mListAdapter.notifyDataSetChanged();
							mPullToRefreshGridView.onPullUpRefreshComplete();

						}
						dismissDialog();
					} catch (JSONException e) {

						e.printStackTrace();
						onFailure(e, 0, t.toString());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The next pull-up asks for the failed page again, page 1 included.
				page = mPage - 1;
				mPullToRefreshGridView.onPullDownRefreshComplete();
				mPullToRefreshGridView.onPullUpRefreshComplete();
				dismissDialog();
			}

		});
	}

	/**
	 * Keeps a reference to the list passed to its constructor, so additem grows that same list.
	 * Cells and their click handlers read entries by position from temp_list.
	 */
	public class ListAdapter1 extends BaseAdapter {

		List<Room> temp_list;

		public ListAdapter1(List<Room> temp_list) {
			this.temp_list = temp_list;

		}

		@Override
		public int getCount() {
			return temp_list.size();
		}

		public void additem(List<Room> data) {
			for (Room g : data) {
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
		public View getView(final int position, View v, ViewGroup arg2) {
			ViewHolder viewHolder;
			// Recycled views carry their ViewHolder in the tag, which avoids repeating the
			// findViewById lookups.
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
			// Computed only once per activity. For a 1080 by 1920 screen, width becomes 1080 and
			// each image is 1080 wide by 1080 / 2 + 50 = 590 tall.
			if (width == 0) {
				if (Tools.window_hith < Tools.window_width) {
					width = Tools.window_hith;
				} else {
					width = Tools.window_width;
				}

			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.pic
					.getLayoutParams();
			lp.height = width / 2 + 50;
			lp.width = width;
			viewHolder.pic.setLayoutParams(lp);
			// Type 1 scenes are first resolved to a file path off the UI thread by FanZhuanAsy,
			// which shows it only while the view's tag is still that scene's URL. Other types
			// load straight from their URL.
			viewHolder.pic.setTag(temp_list.get(position).getUrl());
			// A view recycled for another position gets a new tag first, so an older FanZhuanAsy
			// for that view finds a different URL and skips its result.
			if (temp_list.get(position).getType() == 1) {
				new FanZhuanAsy(temp_list.get(position).getUrl(),
						viewHolder.pic, position, temp_list.get(position)
								.getId()).execute();
			} else {
				fb.display(viewHolder.pic, temp_list.get(position).getUrl(),
						width, width / 2 + 50);
			}
			// The caption view is always hidden, so each cell shows only its image.
			viewHolder.tv.setVisibility(View.GONE);
			viewHolder.pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent minte = new Intent(getApplicationContext(),
							NewDiy.class);
					// The click handler captures position and reads the current list when the
					// click happens.
					if (temp_list.size() > 0) {
						minte.putExtra("file_url", temp_list.get(position)
								.getUrl());
						// The scene id is also stored as a string in the static
						// HttpManager.changjingid before NewDiy starts.
						HttpManager.changjingid = temp_list.get(position)
								.getId() + "";
						minte.putExtra("id", temp_list.get(position).getId());
						minte.putExtra("roomtype", Integer.parseInt(RoomType));
						minte.putExtra("formwhere", 1);
						minte.putExtra("isf",
								temp_list.get(position).getType() == 1 ? true
										: false);
						startActivity(minte);
					}

				}
			});
			return v;
		}

		public class ViewHolder {
			public RoundAngleImageView pic;
			TextView tv;
		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("aaa", "ondestory");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("aaa", "onStop");
	}

	/**
	 * Deletes depth-first: files directly, and directories after their children, or at once when
	 * listFiles is null or empty. A path that is neither a file nor a directory is ignored, and
	 * the results of delete are not checked.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	/**
	 * Logs str followed by the current time as a 17-digit year-to-millisecond string.
	 */
	public void time(String str) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String str1 = sdf.format(date);
		LogCat.log(str + str1);

	}

	int collect_id;

	/**
	 * Resolves one type 1 scene to a file path off the UI thread, then shows that file in the cell
	 * it was started for.
	 */
	class FanZhuanAsy extends AsyncTask<Void, Void, String> {

		String url;
		ImageView iv;
		int index, id;
		int zutu_index;

		public FanZhuanAsy(String url, ImageView iv, int index, int id) {
			this.url = url;
			this.iv = iv;
			this.index = index;
			this.id = id;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// The key passed with the URL combines the scene id and the grid position, e.g. id 42
			// at position 3 gives "42a3".
			return SuCai.getFilePath(url, id + "a" + index);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A null or empty path, or a view since bound to another scene, leaves the view
			// unchanged.
			if (result != null && !result.equals("") && url.equals(iv.getTag())) {
				fb.display(iv, result, width, width / 2 + 50, null,null);
			}

		}

	}

	public void setMyTitle(String i) {
		switch (i) {

		case "1":

			break;
		case "2":

			break;
		case "3":

			break;
		case "4":

			break;
		case "5":

			break;
		case "6":

			break;
		case "7":

			break;
		case "8":

			break;
		case "9":

			break;
		}
	}

	/**
	 * Page counter for getData. It starts at 1 and can drop to 0 after page 1 fails, so the next
	 * pull-up asks for page 1 again.
	 */
	int page = 1;
	PullToRefreshGridView mPullToRefreshGridView;

	/**
	 * Stamps the refresh header with the text from DateTestUtil.FormatTime; called once during
	 * setup and again on every pull.
	 */
	public void setLastUpdateTime(PullToRefreshGridView p) {
		String text2 = DateTestUtil.FormatTime();
		p.setLastUpdatedLabel(text2);
	}

	/**
	 * Page counter for getShaixuanData, kept separate from page and rolled back in the same way on
	 * failure.
	 */
	int shaixuan_page = 1;
}
