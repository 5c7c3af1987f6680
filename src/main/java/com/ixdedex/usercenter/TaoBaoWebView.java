package com.ixdedex.usercenter;

import android.os.Bundle;

/**
 * Web page of a product or article: the page of WebViewABC ("url" under the title of "type");
 * "title" and "imagepath" (the product's name and picture, when given) are kept as they came.
 */
public class TaoBaoWebView extends WebViewABC {
	String title, imagepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getIntent().getStringExtra("title");
		imagepath = getIntent().getStringExtra("imagepath");
	}
}
