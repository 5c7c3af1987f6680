/*
 * Checks the typed number. When it has the mobile form, it saves the number and a registration
 * flag in the "islogin" preferences and hands result 5 back to the caller. Nothing is sent to a
 * server.
 */
package com.ixdedex.zhuce;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdedex.data.MyShared;
import com.ixdedex.ixdedex.BaseActivity;
import com.qiangzhi.qiangzhi.R;

/**
 * Phone registration: a mobile number (11 digits starting with 1) is stored as "phone", with
 * "zhuce" 1, in the "islogin" preferences; the screen then closes with result 5.
 */
public class ZhuCe extends BaseActivity implements View.OnClickListener {
	EditText et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuce);
		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_center)).setText("注册");
		et_phone = (EditText) findViewById(R.id.zhuce_phone);
		findViewById(R.id.zhuce_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backMyActivity();
			break;
		case R.id.zhuce_btn:
			String phone = et_phone.getText().toString().trim();
			// matches needs the whole string to fit. "13800138000" passes. "1380013800" (ten
			// digits) and "+8613800138000" get the error toast, and nothing is saved.
			if (!phone.matches("1[0-9]{10}")) {
				toast("请输入正确的手机号");
				return;
			}
			MyShared ms = new MyShared("islogin", getApplicationContext());
			ms.put("phone", phone);
			ms.put("zhuce", 1);
			setResult(5);
			finish();
			break;
		default:
			break;
		}
	}
}
