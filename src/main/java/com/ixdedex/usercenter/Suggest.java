/*
 * Feedback screen that counts down remaining characters as the user types and posts the text to a
 * server. The same click handler copies fixed contact details to the clipboard, opens a website in
 * the browser, or sends the feedback. The phone number sent as the username is read from the
 * "islogin" shared-preferences store. A reply whose code is "1" closes the screen; any other
 * outcome shows a failure toast and leaves the text in place.
 */
package com.ixdedex.usercenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.data.MyShared;
import com.ixdedex.tools.LogCat;
import com.ixdedex.ixdedex.BaseActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Suggest extends BaseActivity implements View.OnClickListener {
	ImageView back_Button;
	TextView btn_qun;
	TextView btn_gongzhonghao;
	TextView btn_youxiang;
	TextView btn_wangzhi;
	TextView tv, tv_fasong;
	EditText et;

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
		setContentView(R.layout.activity_suggest);
		// 友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		initView();
	}

	private void initView() {
		btn_qun = (TextView) findViewById(R.id.qun_fuzhi);
		btn_qun.setOnClickListener(this);
		btn_gongzhonghao = (TextView) findViewById(R.id.gongzhonghao_fuzhi);
		btn_gongzhonghao.setOnClickListener(this);
		btn_youxiang = (TextView) findViewById(R.id.youxiang_fuzhi);
		btn_youxiang.setOnClickListener(this);
		btn_wangzhi = (TextView) findViewById(R.id.wangzhi_open);
		btn_wangzhi.setOnClickListener(this);

		tv = (TextView) findViewById(R.id.mTextView);
		tv_fasong = (TextView) findViewById(R.id.title_right);
		tv_fasong.setText(getResources().getString(R.string.fasong));
		tv_fasong.setVisibility(View.VISIBLE);
		tv_fasong.setOnClickListener(this);
		back_Button = (ImageView) findViewById(R.id.title_back);
		back_Button.setOnClickListener(this);

		et = (EditText) findViewById(R.id.meditText);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows 300 minus the current length, so 120 typed characters display "180".
				tv.setText(300 - et.getText().toString().length() + "");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		// The clipboard service is fetched on every click, even for buttons that do not use it.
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
			Uri uri = Uri.parse("http://www.samplehome.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.title_right:
			MyShared ms = new MyShared("islogin", this);
			// The phone saved under "phone" in the "islogin" store is sent with the current text.
			Tijiao(ms.getStr("phone"), et.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * @description 反馈提交
	 */
	public void Tijiao(String phone, String content) {
		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		params.put("username", phone);
		params.put("content", content);
		fh.post("http://www.samplehome.example/shop/index.php?s=/Home/User/saveMessage.html", params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object response) {
						// The reply body is expected to be a JSON object.
						LogCat.log(response.toString());
						JSONObject jb = null;
						try {
							jb = new JSONObject(response.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// 返回内容无法解析时按提交失败处理
						if (jb == null) {
							toast("提交失败");
							return;
						}
						try {
							// Success needs the "code" field to equal the string "1"; a reply
							// without "code" throws, is logged, and shows no toast.
							if (jb.getString("code") == "1" || jb.getString("code").equals("1")) {
								toast("提交成功!!!");
								// Closing the activity after success discards the typed text.
								finish();
							} else {
								toast("提交失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Network failures are logged and reported as a failed submission; the user
						// stays on the screen with the text intact.
						Log.i("aaa", t.toString());
						toast("提交失败");
					}

				});
	}
}
