/*
 * Builds the home screen. initView sizes the top banner to the screen, binds each tile to onClick
 * and calls getData. getData posts the app's language string to a slide-list endpoint; on a code
 * "1" reply it fills imgList with image addresses, builds one indicator dot per image and hands
 * the list to the gallery, whose selection listener moves the highlighted dot. onClick opens
 * RoomShow with a per-tile "type" extra, or the scan, matching and photo activities, and sends an
 * analytics event for the room tiles. onResume and onPause bracket the time the screen is visible,
 * and onPause reports it in whole seconds as an event value.
 */
package com.ixdedex.ixdedex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qiangzhi.qiangzhi.R;
import com.umeng.analytics.MobclickAgent;
import com.ixdedex.room.RoomShow;
import com.ixdedex.room.SaoMiaoChangJing;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.usercenter.HuXingPiPei;
import com.ixdedex.usercenter.LF_activity;
import com.ixdedex.view.ImgAdapter;
import com.ixdedex.view.MyGallery;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_shouye extends Fragment implements View.OnClickListener {
	View mView;
	/** 房间展示 */
	RelativeLayout ll_keting, ll_woshi, ll_ertong, ll_3d, ll_bizhi, ll_diban,
			ll_qinagmianqi;

	RelativeLayout chuanglian_ll, ditan_ll;
	RelativeLayout rela_top;
	LinearLayout ll_a, ll_b, ll_c;

	/** 焦点图 */
	private MyGallery gallery = null;
	/**
	 * Holds one dot per slide. It is filled only by InitFocusIndicatorContainer, after the slide
	 * reply arrives.
	 */
	private LinearLayout ll_focus_indicator_container = null;
	/**
	 * Image addresses from the slide reply, kept in reply order. portImg is built from this list's
	 * size, so the dots and images line up only while the list length stays the same.
	 */
	private ArrayList<String> imgList;
	private ArrayList<ImageView> portImg;
	/**
	 * Index of the dot currently drawn as selected. It starts at 0 to match the first dot, which
	 * is created with ic_focus.
	 */
	private int preSelImgIndex = 0;
	/** 扫描场景 */
	RelativeLayout ll_beier, ll_sankongjian;
	LinearLayout ll_huipu;

	LinearLayout shouna_ll, ruanzhuang_ll, richang_ll, chuangpin_ll;
	LinearLayout ll1, ll2, ll3, ll4;

	@Override
	public void onResume() {
		super.onResume();
		// Marks the start of the visible period; onPause subtracts it from the pause time.
		data_old = System.currentTimeMillis();// 获取当前时间 
}

	long data_old;
	long data_now;

	@Override
	public void onPause() {
		super.onPause();

		data_now = System.currentTimeMillis();// 获取当前时间
		LogCat.log("data_now" + data_now + "data_old" + data_old);
		
		LogCat.log("时间差为" + (data_now - data_old) / 1000);
		
		// The cast applies to the millisecond difference, and integer division then drops the
		// remainder: 65432 ms on screen reports 65.
		MobclickAgent.onEventValue(getActivity(), "1000", null, (int)(data_now - data_old)/1000);

}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_shouye, container, false);
		initView();
		return mView;
	}

	@SuppressLint("NewApi")
	public void initView() {
		int width;

		rela_top = (RelativeLayout) mView.findViewById(R.id.rela_top);
		// The cast requires rela_top's parent to be a LinearLayout; with any other parent type,
		// getLayoutParams returns a different class and the cast throws.
		LinearLayout.LayoutParams lp_rela_top = (LinearLayout.LayoutParams) rela_top.getLayoutParams();
		// 取屏幕较短的一边作为宽度
		if (Tools.window_width > Tools.window_hith) {
			width = Tools.window_hith;

		} else {
			width = Tools.window_width;
		}

		lp_rela_top.width = width;
		// Keeps a 44:25 width-to-height ratio using integer math: a short side of 1080 gives 27000
		// / 44 = 613.
		lp_rela_top.height = 25 * width / 44;
		rela_top.setLayoutParams(lp_rela_top);
		ditan_ll = (RelativeLayout) mView.findViewById(R.id.ditan_end);
		ditan_ll.setOnClickListener(this);
		chuanglian_ll = (RelativeLayout) mView
				.findViewById(R.id.chuanglian_end);
		chuanglian_ll.setOnClickListener(this);
		ll_huipu = (LinearLayout) mView.findViewById(R.id.saomiaohuace);
		ll_huipu.setOnClickListener(this);
		ll_huipu.setAlpha(0.7f);
		ll_sankongjian = (RelativeLayout) mView.findViewById(R.id.zhaopianliangfang);
		ll_sankongjian.setOnClickListener(this);
		ll_beier = (RelativeLayout) mView.findViewById(R.id.fangxingpipei);
		ll_beier.setOnClickListener(this);
		ll_bizhi = (RelativeLayout) mView.findViewById(R.id.bizhi_end);
		ll_bizhi.setOnClickListener(this);
		ll_keting = (RelativeLayout) mView.findViewById(R.id.keting_end);
		ll_keting.setOnClickListener(this);
		ll_woshi = (RelativeLayout) mView.findViewById(R.id.woshi_end);
		ll_woshi.setOnClickListener(this);
		ll_ertong = (RelativeLayout) mView.findViewById(R.id.ertongfang_end);
		ll_ertong.setOnClickListener(this);

		ll_3d = (RelativeLayout) mView.findViewById(R.id.d3_end);
		ll_3d.setOnClickListener(this);

		ll_diban = (RelativeLayout) mView.findViewById(R.id.diban_end);
		ll_diban.setOnClickListener(this);

		ll_qinagmianqi = (RelativeLayout) mView
				.findViewById(R.id.qiangmianqi_end);
		ll_qinagmianqi.setOnClickListener(this);

		// 轮播图相关
		ll_focus_indicator_container = (LinearLayout) mView
				.findViewById(R.id.ll_focus_indicator_container);
		// Starts empty and is filled by getData's callback. Until that reply arrives, the gallery
		// has no adapter.
		imgList = new ArrayList<String>();
		gallery = (MyGallery) mView.findViewById(R.id.gallery);
		// The request is asynchronous, so initView returns before any slide loads.
		getData();
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		Intent inte = new Intent();
		switch (v.getId()) {
		case R.id.saomiaohuace:
			inte.setClass(getActivity(), SaoMiaoChangJing.class);
			startActivity(inte);
			break;

		case R.id.keting_end:
			MobclickAgent.onEvent(getActivity(), "1001");
			mIntent.setClass(this.getActivity().getApplicationContext(),
					RoomShow.class);
			// RoomShow picks its content from the "type" string. Each of the nine room tiles sends
			// a different value from "1" to "9".
			mIntent.putExtra("type", "3");
			startActivity(mIntent);
			break;
		case R.id.woshi_end:
			MobclickAgent.onEvent(getActivity(), "1002");
			mIntent.setClass(this.getActivity().getApplicationContext(),
					RoomShow.class);
			mIntent.putExtra("type", "1");
			startActivity(mIntent);
			break;
		case R.id.ertongfang_end:
			MobclickAgent.onEvent(getActivity(), "1003");

			mIntent.setClass(this.getActivity().getApplicationContext(),
					RoomShow.class);
			mIntent.putExtra("type", "2");
			startActivity(mIntent);
			break;
		case R.id.bizhi_end:
			MobclickAgent.onEvent(getActivity().getApplicationContext(), "1030");
			mIntent.setClass(this.getActivity().getApplicationContext(),
					RoomShow.class);
			mIntent.putExtra("type", "7");
			startActivity(mIntent);
			break;
		case R.id.diban_end:
			MobclickAgent.onEvent(getActivity().getApplicationContext(), "1031");
			mIntent.setClass(this.getActivity().getApplicationContext(),
					RoomShow.class);
			mIntent.putExtra("type", "5");
			startActivity(mIntent);
			break;
		case R.id.qiangmianqi_end:
			MobclickAgent.onEvent(getActivity().getApplicationContext(), "1032");
			mIntent.setClass(this.getActivity().getApplicationContext(),
					RoomShow.class);
			mIntent.putExtra("type", "6");
			startActivity(mIntent);
			break;
		case R.id.d3_end:
			MobclickAgent.onEvent(getActivity().getApplicationContext(), "1033");
			mIntent.setClass(this.getActivity().getApplicationContext(),
					RoomShow.class);
			mIntent.putExtra("type", "4");
			startActivity(mIntent);
			break;
		case R.id.ditan_end:
			// Reuses the event ids sent by keting_end and woshi_end, so taps here and on
			// chuanglian_end are counted under those events.
			MobclickAgent.onEvent(getActivity(), "1001");
			mIntent.setClass(this.getActivity().getApplicationContext(),
					RoomShow.class);
			mIntent.putExtra("type", "8");
			startActivity(mIntent);
			break;
		case R.id.chuanglian_end:
			MobclickAgent.onEvent(getActivity(), "1002");
			mIntent.setClass(this.getActivity().getApplicationContext(),
					RoomShow.class);
			mIntent.putExtra("type", "9");
			startActivity(mIntent);
			break;
		case R.id.fangxingpipei:
			mIntent.setClass(getActivity(), HuXingPiPei.class);
			startActivity(mIntent);
			break;
		case R.id.zhaopianliangfang:
			mIntent.setClass(getActivity(), LF_activity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}

	// 轮播图
	private void InitFocusIndicatorContainer() {
		portImg = new ArrayList<ImageView>();
		// Creates one dot per image, with ids counting up from 0. The first dot starts with
		// ic_focus and the rest with ic_focus_select; the selection listener swaps the same two
		// drawables.
		for (int i = 0; i < imgList.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			dot.setId(i);
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			// LayoutParams takes raw pixels, so the 24-pixel dots appear smaller on denser
			// screens.
			dot.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
			dot.setPadding(5, 5, 5, 5);
			if (i == 0) {
				dot.setImageResource(R.drawable.ic_focus);
				portImg.add(dot);
			} else {
				dot.setImageResource(R.drawable.ic_focus_select);
				portImg.add(dot);
			}
			ll_focus_indicator_container.addView(dot);
		}
	}

	public void getData() {
		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		// Sends the string resource R.string.language as "type", so the slides requested depend on
		// the app's locale resources.
		params.put("type", getResources().getString(R.string.language));
		fh.post("http://www.shop.example/shop/index.php?s=/Home/Article/slideLists.html",
				params, new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						LogCat.log(t.toString());
						// A reply landing after the fragment left its activity has nothing to fill.
						if (getActivity() == null) {
							return;
						}
						JSONObject jb;
						try {
							jb = new JSONObject(t.toString());
							// Only a "code" of "1" is handled. Any other code leaves the banner
							// empty, and a missing "code" key throws into the catch below.
							if (jb.getString("code") == "1"
									|| jb.getString("code").equals("1")) {
								JSONArray ja = jb.getJSONArray("result");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jb1 = (JSONObject) ja.get(i);
									// Each entry needs an "img" string. A missing key throws
									// JSONException, which skips the gallery setup and leaves the
									// addresses read so far in imgList.
									imgList.add(jb1.getString("img"));
								}
								// An empty result builds no dots and sets no adapter, so the
								// selection listener's modulo never runs on a size of zero.
								if (imgList.size() > 0) {
									InitFocusIndicatorContainer();
									FinalBitmap fb = FinalBitmap
											.create(getActivity()
													.getApplicationContext());
									gallery.setAdapter(new ImgAdapter(
											getActivity(), imgList, fb, 1));
									gallery.setFocusable(true);
									gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										public void onItemClick(
												AdapterView<?> parent,
												View view,
												int position, long id) {

										}
									});
									gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int selIndex,
												long id) {
											// The modulo maps gallery positions beyond the list
											// back onto it: with 3 images, position 7 selects dot
											// 1.
											int i = selIndex
													% imgList.size();
											// Clears the previous dot before highlighting the new
											// one. When both indices are the same, the second call
											// wins and that dot stays highlighted.
											portImg.get(preSelImgIndex)
													.setImageResource(
															R.drawable.ic_focus_select);
											portImg.get(i)
													.setImageResource(
															R.drawable.ic_focus);
											preSelImgIndex = i;
										}

										public void onNothingSelected(
												AdapterView<?> parent) {
										}
									});
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Failures are only logged; the banner and dots stay empty and no retry is
						// made.
						Log.i("aaa", t.toString());
					}
				});
	}

}
