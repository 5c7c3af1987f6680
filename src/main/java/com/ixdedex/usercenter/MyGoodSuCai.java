/*
 * Shows a grid of saved SuCaiModel records read from the local database "wodesucai". The intent
 * extra "fromwhere" picks the view: 1 shows every record, and any other value shows only records
 * whose goodid is longer than one character. initView loads and filters the rows once and sets an
 * adapter that reads the activity's list field by position. A tap on an item with a goods id and
 * isUrl "1" opens TaoBaoWebView. A confirmed long press deletes the row, reloads and refilters the
 * table the same way, and sets a fresh adapter.
 */
package com.ixdedex.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.qiangzhi.qiangzhi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;
import com.ixdedex.ixdedex.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyGoodSuCai extends BaseActivity implements View.OnClickListener {
	TextView tv;
	Intent mIntent;
	int type;
	int height = 0, width = 0;
	GridView mGridView;
	BitmapUtils bu;
	ImageView iv_back;
	DbUtils db;
	/**
	 * Records the grid shows; MyAdapter indexes into this field, so replacing it changes what
	 * later getView calls read.
	 */
	List<SuCaiModel> list;
	/**
	 * Every row from the table, as returned by findAll; it is checked for null before use and left
	 * as an empty list if the query throws.
	 */
	List<SuCaiModel> list_old;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_mygood);
		// 友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		initView();
	}
	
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
	
	/**
	 * 初始化布局和数据
	 */
	private void initView() {
		tv = (TextView) findViewById(R.id.title_center);
		// Images are displayed through this instance, which caches them in a folder on external
		// storage.
		bu = new BitmapUtils(MyGoodSuCai.this, Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "samplehome/sucai/");
		mIntent = getIntent();
		// A value of 1 selects the materials view; any other value, including 0 when the key is
		// missing, selects the goods view.
		type = mIntent.getExtras().getInt("fromwhere");
		list = new ArrayList<SuCaiModel>();
		list_old = new ArrayList<SuCaiModel>();
		db = DbUtils.create(MyGoodSuCai.this, "wodesucai");
		try {
			list_old = db.findAll(SuCaiModel.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (type == 1) {
			tv.setText("我的素材");
			if (list_old != null) {
				// In the materials view list becomes the same object as list_old rather than a
				// copy.
				list = list_old;
			}
		} else {
			tv.setText("我的商品");
			if (list_old != null) {
				for (SuCaiModel ss : list_old) {
					// Only goodids longer than one character count as goods, so "" or "7" is
					// skipped and "12" is kept.
					if (ss.getGoodid().length() > 1) {
						list.add(ss);
					}
				}
			}
		}
		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.mGridView);
		if (list != null) {
			mGridView.setAdapter(new MyAdapter());
		}
	}

	class MyAdapter extends BaseAdapter {

		/**
		 * Caches the image view looked up in a recycled cell so findViewById runs only when a cell
		 * is first inflated.
		 */
		class ViewHolder {
			RoundAngleImageView iv;
		}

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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder h;
			if (convertView == null) {
				h = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.mygooidgridview_item, null);
				h.iv = (RoundAngleImageView) convertView
						.findViewById(R.id.m_imageview);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) h.iv
					.getLayoutParams();
			// Each cell is a square one third of the window width, so a width of 1080 gives 360 by
			// 360.
			lp.height = Tools.window_width / 3;
			lp.width = Tools.window_width / 3;
			h.iv.setLayoutParams(lp);

			bu.display(h.iv, list.get(position).getFilename());
			h.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View mView) {
					// Only goods that carry a URL flag of "1" open the detail page; other taps do
					// nothing.
					if (list.get(position).getGoodid().length() > 1
							&& list.get(position).getIsUrl().equals("1")) {
						Intent inte = new Intent();
						inte.setClass(getApplicationContext(),
								TaoBaoWebView.class);
						inte.putExtra("url",
								list.get(position).getAndroid_url());
						inte.putExtra("type", "商品详情");
						startActivity(inte);
					}
				}
			});
			/*
			 * 长时间长按 监听
			 */
			h.iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View mView) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MyGoodSuCai.this);
					builder.setTitle("是否删除？")
							.setCancelable(false)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											try {
												// Deletes the record at the position this cell was
												// last bound to.
												db.delete(list.get(position));
											} catch (DbException e) {
												e.printStackTrace();
											}
											// Both lists are rebuilt from the database, so the
											// grid reflects what is actually stored after the
											// delete.
											list_old = new ArrayList<SuCaiModel>();
											list = new ArrayList<SuCaiModel>();
											try {
												list_old = db
														.findAll(SuCaiModel.class);
											} catch (DbException e) {
												e.printStackTrace();
											}
											// This repeats the filter from initView so the grid
											// keeps the same view type after a deletion.
											if (type == 1) {
												if (list_old != null) {
													list = list_old;
												}
											} else {
												tv.setText("我的商品");
												if (list_old != null) {
													for (SuCaiModel ss : list_old) {
														if (ss.getGoodid()
																.length() > 1) {
															list.add(ss);
														}
													}
												}
											}
											if (list != null) {
												// A new adapter makes the grid redraw from the
												// rebuilt list.
												mGridView
														.setAdapter(new MyAdapter());
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).show();
					builder.create();
					// Returning true consumes the long press, so the tap listener does not also
					// fire.
					return true;
				}
			});
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			backMyActivity();
			break;
		default:
			break;
		}
	}

}
