/*
 * Lets the user pick a room type from three tabs, enter two dimensions and set a similarity
 * percentage, then opens RoomShow with these choices. Tab clicks set Room_Type and call ChangeRoom
 * to restyle the tabs, and the SeekBar keeps xiangsidu up to date. 确定 logs an analytics event
 * chosen by Room_Type, then starts RoomShow with every value in the Intent, including the four
 * static coordinates. The hint icon opens an animated popup through getPop, which DissPop can
 * close.
 */
package com.ixdedex.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.umeng.analytics.MobclickAgent;
import com.ixdedex.room.RoomShow;
import com.ixdedex.view.MyView;
import com.ixdedex.ixdedex.BaseActivity;

public class HuXingPiPei extends BaseActivity implements OnClickListener {
	TextView tv_num;
	TextView tv_bed;
	TextView tv_ch;
	TextView tv_kit;
	TextView tv_li;

	TextView tv_queding;
	EditText et_suozai;
	EditText et_xianglin;
	/**
	 * Room type code sent as roomtype: 1 for 卧室, 2 for 儿童房, 3 for 客厅; it starts as 1.
	 */
	int Room_Type = 1;
	/**
	 * Similarity percent, equal to progress + 50 once the bar moves and 70 before that; it is sent
	 * as a fraction.
	 */
	int xiangsidu = 70;
	LinearLayout ll_image;
	MyView mv;
	SeekBar sb;

	/**
	 * Static, so the values read at 确定 are whatever was last stored here. A new visit and choosing
	 * 儿童房 reset them to 0.
	 */
	public static float first_x = 0;
	public static float first_y = 0;
	public static float end_x = 0;
	public static float end_y = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_huxing);
		// Static fields outlive the activity, so this clears coordinates left over from an earlier
		// visit.
		first_x = first_y = end_x = end_y = 0;
		initview();
	}

	private void initview() {
		tv_bed = (TextView) findViewById(R.id.title_woshi);// 卧室
		tv_bed.setOnClickListener(this);

		tv_kit = (TextView) findViewById(R.id.title_keting);// 客厅
		tv_kit.setOnClickListener(this);

		tv_ch = (TextView) findViewById(R.id.title_ertongfang);// 儿童房
		tv_ch.setOnClickListener(this);

		tv_li = (TextView) findViewById(R.id.huxing_li);// 提示图标
		tv_li.setOnClickListener(this);
		mv = (MyView) findViewById(R.id.iv);
		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		tv_num = (TextView) findViewById(R.id.tv_sbnum);
		tv_queding = (TextView) findViewById(R.id.huxing_queding);// 确定
		tv_queding.setOnClickListener(this);
		et_suozai = (EditText) findViewById(R.id.et_suozai);// 所在 宽度
		// The check covers the whole text and runs as each key is typed, so a value can't begin
		// with "0" or "." (typing "0.5" clears at the first key, while "10" is kept); the setText
		// here re-enters the watcher with empty text, which matches neither case and stops.
		et_suozai.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// a lone "0" or "." is cleared
				if (et_suozai.getText().toString().equals("0")) {
					et_suozai.setText("");
				}
				if (et_suozai.getText().toString().equals(".")) {
					et_suozai.setText("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_xianglin = (EditText) findViewById(R.id.et_xianglin);// 相邻 长度
		// Same rule as the width field: an exact "0" or "." is cleared, so the length can't begin
		// with either when typed.
		et_xianglin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_xianglin.getText().toString().equals("0")) {
					et_xianglin.setText("");
				}

				if (et_xianglin.getText().toString().equals(".")) {
					et_xianglin.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		sb = (SeekBar) findViewById(R.id.seekbar);
		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Shifts progress up by 50, e.g. progress 20 shows and stores 70; the top value
				// depends on the bar's max from the layout.
				xiangsidu = progress + 50;
				tv_num.setText(xiangsidu + "%");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_woshi:// 卧室
			ll_image.setVisibility(View.VISIBLE);
			Room_Type = 1;
			ChangeRoom();
			break;
		case R.id.title_keting:// 客厅
			ll_image.setVisibility(View.VISIBLE);
			Room_Type = 3;
			ChangeRoom();
			break;
		case R.id.title_ertongfang:// 儿童房
			Room_Type = 2;
			// For 儿童房 the image area is hidden and the coordinates are zeroed, so 确定 sends 0 for
			// all four for this type.
			ll_image.setVisibility(View.INVISIBLE);
			first_x = 0;
			first_y = 0;
			end_x = 0;
			end_y = 0;
			ChangeRoom();
			break;
		case R.id.huxing_li:// 图标 提示
			getPop();
			break;
		case R.id.huxing_queding:// 确定
			// Each room type logs its own event id before RoomShow is opened.
			switch (Room_Type) {
			case 1:
				MobclickAgent.onEvent(getApplicationContext(), "1015");
				break;
			case 2:
				MobclickAgent.onEvent(getApplicationContext(), "1017");
				break;
			case 3:
				MobclickAgent.onEvent(getApplicationContext(), "1016");
				break;
			}
			Intent inte = new Intent();
			inte.setClass(getApplicationContext(), RoomShow.class);
			inte.putExtra("fromwhere", "huxing");
			inte.putExtra("roomtype", Room_Type);
			// "width" and "length" are the fields' text; RoomShow sends an empty one as "0.00".
			inte.putExtra("width", et_suozai.getText().toString());
			inte.putExtra("length", et_xianglin.getText().toString());
			// Float division turns the percentage into a fraction, e.g. 85 becomes 0.85.
			inte.putExtra("similar", (float) xiangsidu / (float) 100);
			// The coordinates are read from the static fields as they stand at the moment of the
			// click.
			inte.putExtra("firstX", first_x);
			inte.putExtra("firstY", first_y);
			inte.putExtra("lastX", end_x);
			inte.putExtra("lastY", end_y);
			startActivity(inte);

			break;
		}
	}

	/**
	 * Gives the tab matching Room_Type the home_yes background with white text, and resets the
	 * other two to transparent with fangxing text; any other value changes nothing.
	 */
	public void ChangeRoom() {
		switch (Room_Type) {
		case 1:
			tv_bed.setBackgroundColor(getResources().getColor(R.color.home_yes));
			tv_ch.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			tv_kit.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			tv_bed.setTextColor(getResources().getColor(R.color.white));
			tv_ch.setTextColor(getResources().getColor(R.color.fangxing));
			tv_kit.setTextColor(getResources().getColor(R.color.fangxing));
			break;
		case 2:
			tv_ch.setBackgroundColor(getResources().getColor(R.color.home_yes));
			tv_bed.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_kit.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_bed.setTextColor(getResources().getColor(R.color.fangxing));
			tv_ch.setTextColor(getResources().getColor(R.color.white));
			tv_kit.setTextColor(getResources().getColor(R.color.fangxing));
			break;
		case 3:
			tv_kit.setBackgroundColor(getResources().getColor(R.color.home_yes));
			tv_bed.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_ch.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_bed.setTextColor(getResources().getColor(R.color.fangxing));
			tv_ch.setTextColor(getResources().getColor(R.color.fangxing));
			tv_kit.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	/**
	 * Holds the most recent hint popup so its own click listener and DissPop can dismiss it.
	 */
	PopupWindow mPopupWindow;

	public void getPop() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mLayoutInflater.inflate(R.layout.pop_lizi, null);
		ImageView li_iv = (ImageView) view.findViewById(R.id.lizi_iv);
		// The background of lizi_iv must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable ad = (AnimationDrawable) li_iv.getBackground();
		ad.start();
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		// Focusable is true so the popup takes touches while shown; the listener set above on its
		// content view dismisses it when tapped.
		mPopupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);

		// Shown centred over the view with id main; each call builds a new popup and replaces
		// mPopupWindow.
		mPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER, 0,
				0);
	}

	/**
	 * Does nothing when no popup has been built yet or it is already hidden.
	 */
	public void DissPop() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

}
