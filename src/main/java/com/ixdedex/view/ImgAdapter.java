/*
 * Backs a Gallery with a practically endless run of image views. Each position maps back onto the
 * url list and is filled by FinalBitmap, so scrolling never reaches an end.
 */
package com.ixdedex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Banner slides for MyGallery. Positions are endless: position p shows urls.get(p % size), the
 * same folding as the gallery's selection listener. type is not used.
 */
public class ImgAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> urls;
	private final FinalBitmap fb;

	public ImgAdapter(Context context, ArrayList<String> urls, FinalBitmap fb, int type) {
		this.context = context;
		this.urls = urls;
		this.fb = fb;
	}

	@Override
	public int getCount() {
		// An empty list reports no items, which keeps getItem and getView from computing position
		// % 0. With three urls, position 7 shows urls.get(1).
		return urls.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position % urls.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only ImageViews made below are ever recycled here. A reused one keeps its scale type and
		// layout and just receives the next image.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
		}
		fb.display(iv, urls.get(position % urls.size()));
		return iv;
	}
}
