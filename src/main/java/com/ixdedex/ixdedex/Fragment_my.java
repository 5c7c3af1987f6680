/*
 * Builds the personal-center screen. onCreateView inflates the layout, and initView binds each row
 * and the phone label to this fragment as click listener, reading the "islogin" store kept in ms.
 * onClick sends each row to its activity. The favourites and suggestion rows, and the phone label
 * while the stored "zhuce" value is 0, open ZhuCe through startActivityForResult with code 5
 * instead. When a result code of 5 comes back, onActivityResult rereads the store and shows the
 * saved phone. ms is only set in initView, so onClick depends on the view having been created
 * first.
 */
package com.ixdedex.ixdedex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.ixdedex.collection.Collection;
import com.ixdedex.data.MyShared;
import com.ixdedex.usercenter.Clean_Cache;
import com.ixdedex.usercenter.LF_activity;
import com.ixdedex.usercenter.MyGoodSuCai;
import com.ixdedex.usercenter.Suggest;
import com.ixdedex.usercenter.TouchUs;
import com.ixdedex.view.CircleImageView;
import com.ixdedex.zhuce.ZhuCe;

public class Fragment_my extends Fragment implements View.OnClickListener {
	View mView;
	CircleImageView imageView_touxiang;
	LinearLayout my_shoucang;
	LinearLayout my_liangfang;
	LinearLayout wodeshangpin, wodesucai;
	LinearLayout clear_cache;
	LinearLayout my_suggest;
	LinearLayout touch_us;
	/**
	 * Preference wrapper over the "islogin" store. Only initView creates it and onClick reads it,
	 * so a click before initView would find it null.
	 */
	MyShared ms;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frgment_gerenzhongxin, container,
				false);
		initView();
		return mView;
	}

	/**
	 * Shows the saved phone once one exists; until then it keeps the layout's text. It also acts
	 * as the entry to registration.
	 */
	TextView tv_phone;

	public void initView() {
		ms = new MyShared("islogin", this.getActivity().getApplicationContext());
		imageView_touxiang = (CircleImageView) mView
				.findViewById(R.id.imagView_touxiang);
		imageView_touxiang.setUseDefaultStyle(false);
		imageView_touxiang.setImageResource(R.drawable.ic_launcher);
		my_shoucang = (LinearLayout) mView.findViewById(R.id.my_shoucang);
		my_shoucang.setOnClickListener(this);
		my_liangfang = (LinearLayout) mView.findViewById(R.id.my_liangfang);
		my_liangfang.setOnClickListener(this);
		wodeshangpin = (LinearLayout) mView.findViewById(R.id.my_shangpin);
		wodeshangpin.setOnClickListener(this);
		my_suggest = (LinearLayout) mView.findViewById(R.id.my_suggest);
		my_suggest.setOnClickListener(this);
		touch_us = (LinearLayout) mView.findViewById(R.id.touch_us);
		touch_us.setOnClickListener(this);
		clear_cache = (LinearLayout) mView.findViewById(R.id.clear_cache);
		clear_cache.setOnClickListener(this);
		wodesucai = (LinearLayout) mView.findViewById(R.id.my_sucai);
		wodesucai.setOnClickListener(this);
		tv_phone = (TextView) mView.findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		tv_phone.getPaint().setFakeBoldText(true); // 加粗

		// The string "0" means no phone is saved. Any other stored value replaces the label text.
		if (!ms.getStr("phone").equals("0")) {
			tv_phone.setText(ms.getStr("phone"));
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();

		switch (v.getId()) {
		case R.id.tv_phone:
			// Only a "zhuce" value of 0 opens registration. With any other value, a tap on the
			// phone label does nothing.
			if (ms.getInt("zhuce") == 0) {
				mIntent.setClass(this.getActivity().getApplicationContext(),
						ZhuCe.class);
				startActivityForResult(mIntent, 5);// 需要注册
			}
			break;
		case R.id.my_shangpin:
			mIntent.setClass(getActivity(), MyGoodSuCai.class);
			// MyGoodSuCai serves both this row and the my_sucai row. The "fromwhere" extra, 0 here
			// and 1 there, is the only difference between the two launches.
			mIntent.putExtra("fromwhere", 0);
			startActivity(mIntent);
			break;
		case R.id.my_sucai:
			mIntent.setClass(getActivity(), MyGoodSuCai.class);
			mIntent.putExtra("fromwhere", 1);
			startActivity(mIntent);
			break;
		case R.id.my_shoucang:
			// Same "0" check as initView. Without a saved phone the tap opens registration with
			// request code 5 instead of the collection; the suggestion row below does the same.
			if (!ms.getStr("phone").equals("0")) {
				mIntent.setClass(this.getActivity().getApplicationContext(),
						Collection.class);
				startActivity(mIntent);
			} else {
				mIntent.setClass(this.getActivity().getApplicationContext(),
						ZhuCe.class);
				startActivityForResult(mIntent, 5);// 需要注册
			}
			break;
		case R.id.my_liangfang:
			mIntent.setClass(getActivity(), LF_activity.class);
			startActivity(mIntent);
			break;
		case R.id.my_suggest:
			if (!ms.getStr("phone").equals("0")) {
				mIntent.setClass(this.getActivity().getApplicationContext(),
						Suggest.class);
				startActivity(mIntent);
			} else {
				mIntent.setClass(this.getActivity().getApplicationContext(),
						ZhuCe.class);
				startActivityForResult(mIntent, 5);// 需要注册
			}

			break;
		case R.id.touch_us:
			mIntent.setClass(this.getActivity().getApplicationContext(),
					TouchUs.class);
			startActivity(mIntent);
			break;
		case R.id.clear_cache:
			mIntent.setClass(this.getActivity().getApplicationContext(),
					Clean_Cache.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// Branches on resultCode, not requestCode, so any activity started from here that returns
		// result 5 triggers the refresh.
		switch (resultCode) {
		case 5:
			// A new local wrapper shadows the field ms. It reads the same "islogin" store, so the
			// label shows whatever registration saved there.
			MyShared ms = new MyShared("islogin", this.getActivity()
					.getApplicationContext());
			if (!ms.getStr("phone").equals("0")) {
				tv_phone.setText(ms.getStr("phone"));
			}

			break;

		default:
			break;
		}
	}

}
