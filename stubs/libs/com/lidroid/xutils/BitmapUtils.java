// Stand-in for xUtils' BitmapUtils: display() loads through the FinalBitmap stand-in
// (universal-image-loader, whose own disk cache is used; diskCachePath is not).
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;

import net.tsz.afinal.FinalBitmap;

public class BitmapUtils {
	private final FinalBitmap fb;

	public BitmapUtils(Context context, String diskCachePath) {
		fb = FinalBitmap.create(context);
	}

	// uri: an http URL or a plain file path
	public void display(View container, String uri) {
		fb.display(container, uri);
	}
}
