/*
 * Contact screen offering the same copy and open-website buttons as the feedback screen, but
 * without a feedback box. One click handler dispatches on view id: the three copy buttons put a
 * fixed string on the clipboard and confirm with a toast. The website button opens the address in
 * the browser with ACTION_VIEW, and the title back button returns through backMyActivity.
 */
package com.ixdedex.usercenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.ixdedex.BaseActivity;

public class TouchUs extends BaseActivity implements View.OnClickListener {
	ImageView back;
	TextView btn_qun, btn_gongzhonghao, btn_youxiang, btn_wangzhi;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touchus);
		// 友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		initView();
	}

	/**
	 * 初始化布局和数据
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		btn_qun = (TextView) findViewById(R.id.qun_fuzhi);
		btn_qun.setOnClickListener(this);
		btn_gongzhonghao = (TextView) findViewById(R.id.gongzhonghao_fuzhi);
		btn_gongzhonghao.setOnClickListener(this);
		btn_youxiang = (TextView) findViewById(R.id.youxiang_fuzhi);
		btn_youxiang.setOnClickListener(this);
		btn_wangzhi = (TextView) findViewById(R.id.wangzhi_open);
		btn_wangzhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The clipboard service is fetched on every click, including the back button.
		ClipboardManager cmb = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		switch (view.getId()) {
		case R.id.title_back:
			backMyActivity();
			break;
		case R.id.qun_fuzhi:
			cmb.setText("100000000");
			toast("群号已经成功复制到剪贴板!!!");
			break;
		case R.id.gongzhonghao_fuzhi:
			cmb.setText("samplehome");
			toast("公众号已经成功复制到剪贴板!!!");
			break;
		case R.id.youxiang_fuzhi:
			cmb.setText("contact@samplehome.example");
			toast("邮箱已经成功复制到剪贴板!!!");
			break;
		case R.id.wangzhi_open:
			// ACTION_VIEW hands the address to whatever app handles web links.
			Uri uri = Uri.parse("http://www.samplehome.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
