/*
 * Shows the saved entries, each a directory path from SuCai.getCollect(), as a list of full-width
 * previews of the ori.jpg inside each directory. initView wires the title bar and list handlers
 * and then loads the list, and onRestart loads it again when the user comes back. A long press
 * deletes the entry's directory tree through delete, re-reads the list and closes the screen once
 * it is empty. Every row shares one size, computed from the first image drawn and kept in width
 * and height.
 */
package com.ixdedex.collection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.room.NewDiy;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.tools.Tools;
import com.ixdedex.ixdedex.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Lists the saved collection entries from SuCai.getCollect() and lets the user open one in NewDiy or
 * delete it with a long press.
 */
public class Collection extends BaseActivity {
	ImageView btn_back;
	TextView tv_title;
	ListView lv_con;
	/**
	 * Directory paths of the shown entries, indexed by list position in the adapter and both click
	 * handlers; each reload replaces it and sets a new adapter.
	 */
	List<String> list;
	FinalBitmap fb;
	List<Bitmap> mList_bitmap;
	TextView tv;
	/**
	 * Row image size in pixels, shared by all rows; 0 until the first getView computes it, and not
	 * reset afterwards.
	 */
	int height;
	int width;

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session spans the time
		// this screen is visible.
		MobclickAgent.onResume(this);
		Log.i("aaa", "resulme");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloaded on return from another screen so the rows match what SuCai.getCollect() reports
		// now; an empty result swaps the list for the notice text.
		list = SuCai.getCollect();
		if (list.size() > 0) {
			tv_isshow(false);
			lv_con.setAdapter(new myAdapter());
		} else {
			tv_isshow(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		PushAgent.getInstance(this).onAppStart();
		initView();
	}

	private void initView() {
		list = new ArrayList<String>();
		fb = FinalBitmap.create(getApplicationContext());
		mList_bitmap = new ArrayList<Bitmap>();
		btn_back = (ImageView) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.title_center);
		tv_title.setText("我的收藏");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backMyActivity();
			}
		});

		lv_con = (ListView) findViewById(R.id.shoucang_list);
		tv = (TextView) findViewById(R.id.collect_tv);
		// Opens the tapped entry in NewDiy. The path goes as "file_url" and the source code 2 as
		// "formwhere".
		lv_con.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent inte = new Intent(getApplicationContext(), NewDiy.class);
				inte.putExtra("formwhere", 2);
				inte.putExtra("file_url", list.get(position));
				startActivity(inte);
			}
		});
		lv_con.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Returning true consumes the long press, so the item click that opens NewDiy does
				// not also fire.
				AlertDialog.Builder builder = new AlertDialog.Builder(Collection.this);
				builder.setMessage(
						getResources().getString(R.string.quedingma))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(R.string.queding),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The entry is removed from disk and the list is then
										// re-read rather than edited, so the rows show only what
										// SuCai.getCollect() still finds; with nothing left the
										// activity finishes instead of showing the empty notice.
										File file = new File(list.get(position));
										delete(file);
										Log.i("aaa", list.get(position));
										list = SuCai.getCollect();
										if (list.size() > 0) {
											lv_con.setAdapter(new myAdapter());
										} else {
											finish();
										}
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.quxiao),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).show();
				builder.create();
				return true;
			}
		});
		list = SuCai.getCollect();
		if (list.size() > 0) {
			tv_isshow(false);
			lv_con.setAdapter(new myAdapter());
		} else {
			tv_isshow(true);
		}

	}

	/**
	 * Deletes depth first because File.delete fails on a non-empty directory, so children go
	 * before their parent. An empty directory, or one whose listing is null, is deleted at once; a
	 * path that is neither file nor directory is left alone.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {

			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder h;
			if (convertView == null) {
				// ViewHolder keeps the ImageView in the row's tag so recycled rows skip
				// findViewById.
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.collection_item, null);
				h = new ViewHolder();
				h.iv = (ImageView) convertView
						.findViewById(R.id.listview_item_iv_id);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			// Scales the first drawn image to the screen width, keeping its aspect ratio: an
			// 800x600 ori.jpg on a 1080-pixel-wide screen gives height 600 * 1080 / 800 = 810.
			// Multiplying before dividing keeps integer precision.
			if (height == 0 || width == 0) {
				width = Tools.window_width;
				height = BitmapFactory
						.decodeFile(list.get(position) + "/ori.jpg").getHeight()
						* Tools.window_width
						/ BitmapFactory.decodeFile(list.get(position)
								+ "/ori.jpg").getWidth();
			}
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) h.iv
					.getLayoutParams();
			params.height = height;
			params.width = width;
			h.iv.setLayoutParams(params);
			// Paths containing "isf" after their first character are decoded here and passed
			// through SuCai.convertBmp; all others load through FinalBitmap at the shared row
			// size.
			if (list.get(position).indexOf("isf") > 0) {
				h.iv.setImageBitmap(SuCai.convertBmp(BitmapFactory
						.decodeFile(list.get(position) + "/ori.jpg")));
			} else {
				fb.display(h.iv, list.get(position) + "/ori.jpg", width, height);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView iv;
		}

	}

	/**
	 * INVISIBLE rather than GONE, so the hidden view keeps its place in the layout.
	 */
	public void tv_isshow(boolean showEmpty) {
		if (showEmpty) {
			tv.setVisibility(View.VISIBLE);
			lv_con.setVisibility(View.INVISIBLE);
		} else {
			lv_con.setVisibility(View.VISIBLE);
			tv.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("aaa", "调用了destory");
		for (Iterator it = mList_bitmap.iterator(); it.hasNext();) {
			Bitmap Mbitmap = (Bitmap) it.next();
			Mbitmap.recycle();
		}
	};

}
