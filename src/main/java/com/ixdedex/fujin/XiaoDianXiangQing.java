/*
 * Static detail screen that sets a fixed title and returns through backMyActivity when the
 * title-bar back image is tapped.
 */
package com.ixdedex.fujin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.ixdedex.ixdedex.BaseActivity;

public class XiaoDianXiangQing extends BaseActivity implements View.OnClickListener {

	ImageView iv_back;
	TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaodian);
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_center);
		tv_title.setText("格莱美");
	}

	@Override
	public void onClick(View v) {
		// The back image is the only view given this listener.
		switch (v.getId()) {
		case R.id.title_back:
			backMyActivity();
			break;
		default:
			break;
		}
	}
}
