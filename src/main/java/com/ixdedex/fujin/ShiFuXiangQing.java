/*
 * Shows a detail page built from the starting Intent's extras: name, phone, avatar URL and the
 * ints juli and price appear at once, while the description is fetched from the extra "url".
 * getData posts to that address and fills the description only when the reply parses as JSON with
 * a "content" field.
 */
package com.ixdedex.fujin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.ixdedex.tools.LogCat;
import com.ixdedex.view.CircleImageView;
import com.ixdedex.ixdedex.BaseActivity;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiFuXiangQing extends BaseActivity implements View.OnClickListener {

	ImageView iv_back;
	TextView tv_title;
	public CircleImageView touxiang;
	TextView tv_name, tv_juli, tv_price, tv_phone, tv_jieshao;
	Intent mIntent;
	FinalHttp fh;
	FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shifuxiangqing);
		initView();
	}

	private void initView() {
		// Every value below is read from getExtras(), so the starting Intent must carry extras;
		// juli and price show as 0 when absent.
		mIntent = getIntent();
		fh = new FinalHttp();
		fb = FinalBitmap.create(getApplicationContext());
		touxiang = (CircleImageView) findViewById(R.id.imageview);
		touxiang.setUseDefaultStyle(false);
		tv_name = (TextView) findViewById(R.id.textView1);
		tv_name.setText(mIntent.getExtras().getString("name"));
		tv_juli = (TextView) findViewById(R.id.tv_juli);
		tv_juli.setText("附近" + mIntent.getExtras().getInt("juli") + "m");
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(mIntent.getExtras().getInt("price") + "元/平米");
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(mIntent.getExtras().getString("phone"));
		tv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
		tv_title = (TextView) findViewById(R.id.title_center);
		tv_title.setText("师傅详情");
		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);
		fb.display(touxiang, mIntent.getExtras().getString("pic"));
		getData();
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

	public void getData() {
		AjaxParams params = new AjaxParams();
		params.put("isAndroid", "1");
		// The location sent is a fixed coordinate pair, not the device position.
		params.put("location", "116.496624,39.939857");
		fh.post(mIntent.getExtras().getString("url"), params,
				new AjaxCallBack() {
					// Only success is handled here; a JSON error is printed and the description
					// keeps its layout text.
					public void onSuccess(Object t) {
						LogCat.log(t.toString());
						try {
							JSONObject jb = new JSONObject(t.toString());
							tv_jieshao.setText(jb.getString("content"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
