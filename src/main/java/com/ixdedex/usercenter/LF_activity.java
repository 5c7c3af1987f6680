/*
 * Collects a name, phone and address for a measurement request and posts them as a username and
 * content pair. The reply is parsed as JSON. Only a "code" of "1" shows the success toast and
 * closes the screen. Any other code, an unparsable reply or a failed request shows the failure
 * toast and keeps the form open for another try.
 */
package com.ixdedex.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.tools.LogCat;
import com.qiangzhi.qiangzhi.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 量房: a request for a home measurement (name, phone, address), sent like the feedback to
 * saveMessage; code "1" closes the screen.
 */
public class LF_activity extends BaseActivity implements View.OnClickListener {
	EditText et_name, et_phone, et_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lf);
		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_center)).setText("量房");
		et_name = (EditText) findViewById(R.id.lf_name);
		et_phone = (EditText) findViewById(R.id.lf_phone);
		et_address = (EditText) findViewById(R.id.lf_address);
		findViewById(R.id.lf_tijiao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backMyActivity();
			break;
		case R.id.lf_tijiao:
			// Only the phone is checked. Name and address may be empty. For name "n" and address
			// "a" the content becomes "量房:n a".
			String phone = et_phone.getText().toString().trim();
			if (phone.equals("")) {
				toast("请输入手机号");
				return;
			}
			Tijiao(phone, "量房:" + et_name.getText().toString().trim() + " "
					+ et_address.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	public void Tijiao(String phone, String content) {
		AjaxParams params = new AjaxParams();
		params.put("username", phone);
		params.put("content", content);
		new FinalHttp().post("http://www.samplehome.example/shop/index.php?s=/Home/User/saveMessage.html",
				params, new AjaxCallBack() {

					@Override
					public void onSuccess(Object response) {
						LogCat.log(response.toString());
						try {
							// getString throws when "code" is missing, so that reply also reaches
							// the failure toast. The return after finish() keeps the failure toast
							// from following the success one.
							if ("1".equals(new JSONObject(response.toString()).getString("code"))) {
								toast("提交成功!!!");
								finish();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						toast("提交失败");
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						toast("提交失败");
					}
				});
	}
}
