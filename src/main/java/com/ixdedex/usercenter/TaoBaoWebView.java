package com.ixdedex.usercenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixdedex.ixdedex.BaseActivity;
import com.qiangzhi.qiangzhi.R;

/**
 * Web page of a product or article: loads extra "url" under the title of extra "type"; "title"
 * and "imagepath" (the product's name and picture, when given) are kept as they came.
 */
public class TaoBaoWebView extends BaseActivity {
	WebView wv;
	String title, imagepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobaowebview);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backMyActivity();
			}
		});
		((TextView) findViewById(R.id.title_center)).setText(getIntent().getStringExtra("type"));
		title = getIntent().getStringExtra("title");
		imagepath = getIntent().getStringExtra("imagepath");
		wv = (WebView) findViewById(R.id.webview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("url"));
	}
}
