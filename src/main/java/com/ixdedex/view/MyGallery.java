package com.ixdedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The home banner: a plain Gallery fed by ImgAdapter. */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
