package com.ixdedex.usercenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixdedex.ixdedex.BaseActivity;
import com.qiangzhi.qiangzhi.R;

/**
 * Web page: loads extra "url" and shows extra "type" as the title.
 */
public class WebViewABC extends BaseActivity {
	WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webviewabc);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backMyActivity();
			}
		});
		((TextView) findViewById(R.id.title_center)).setText(getIntent().getStringExtra("type"));
		wv = (WebView) findViewById(R.id.webview);
		wv.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view, not in a browser.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("url"));
	}
}
