/*
 * Loads the material items of one category from a web service and shows them in a two-row,
 * horizontally scrolling grid. Each tap opens the NewDiy screen with that item's index. getData
 * posts the "cateid" extra, plus a style or color filter picked by the "from" extra. It clears the
 * local "sucai" FinalDb table, then saves every parsed item there and appends it to list before
 * the adapter is attached. Also present are a GridView adapter that packs two items per column,
 * static helpers that downsample bitmaps by screen density, and a top-spacing decoration.
 */
package com.ixdedex.sucai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qiangzhi.qiangzhi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.adapter.MyAdapterForZiSuCai;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.room.NewDiy;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.ixdedex.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiSuCaiS extends BaseActivity {

	

	/**
	 * Horizontal two-row grid; onCreate sets its height to five sevenths of Tools.window_hith.
	 */
	private RecyclerView mRecyclerView;
	
	ImageView back;
	String url_str;

	Camera.Size mSize;

	/**
	 * Read by decodeSampledBitmapFromResource and compared against 240 dpi to shrink the requested
	 * bitmap size.
	 */
	static int m_densityDpi; // 像素密度
	
	String cateid;
	
	/**
	 * Taken from the "roomtype" extra in onCreate and passed to the adapter. It is static, so the
	 * last value written is shared by every instance; 4 selects the wider item layouts.
	 */
	public static int roomtype;
	
	BitmapUtils bu;
	FinalBitmap fb;
	FinalDb fd;
	DbUtils db;
	List<SuCaiModel> list_old;

	LinearLayoutManager mLinearLayoutManager;
	GridView gridView;

	DisplayImageOptions options;
	MyAdapterForZiSuCai mAdapter;
	
	Intent mIntent;

	int sucai_iv_width;
	
	/**
	 * Filled by getData in server order. A position in this list is the "index" extra sent to
	 * NewDiy.
	 */
	List<SuCaiModel> list; //存储滚动的图片的信息

	/**
	 * Cell size cache for mGrdiAdapter; zero means not yet computed.
	 */
	int height = 0;
	int width = 0;

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	} 

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		setContentView(R.layout.activity_zisucai);
		
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Images loaded through bu are cached under the show5jia/sucai folder of external storage.
		bu = new BitmapUtils(this,Environment.getExternalStorageDirectory()
				.getAbsolutePath()+File.separator+"show5jia/sucai/");
		
		fd = FinalDb.create(getApplicationContext(),"sucai");
		fb = FinalBitmap.create(getApplicationContext());

		mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
		GridLayoutManager gm = new GridLayoutManager(this, 2);
		gm.setOrientation(LinearLayoutManager.HORIZONTAL);
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
		// Integer division happens first: with window_hith 1400, 1400/7 = 200, times 5 = 1000 px.
		lp.height = Tools.window_hith/7*5;
		mRecyclerView.setLayoutParams(lp);
		
		
		mRecyclerView.setLayoutManager(gm);
		
		
		list = new ArrayList<SuCaiModel>();
		
		sucai_iv_width = Tools.window_hith/3;
		


		showDialog();
		mIntent = getIntent();
		// getExtras must not be null here; a missing "roomtype" key reads as 0.
		roomtype = mIntent.getExtras().getInt("roomtype");
		LogCat.log("自素材的roomtype"+roomtype);
		cateid = mIntent.getExtras().getString("cateid");
		

		back = (ImageView) findViewById(R.id.zisucai_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				backMyActivity();
			}

		});

		// Runs last because it needs mIntent and cateid, which are set above.
		getData();

	}

	public void getData() {
		LogCat.log("开始获取数据");
		showDialog();
		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		// Empties the table before the request, so after a successful load it holds only the
		// latest response.
		fd.deleteAll(SuCaiModel.class);

		params.put("cateid", cateid);
		
		// from 1 sends the "type" extra as styletype, and from 2 sends it as colortype. Any other
		// value sends cateid alone.
		if(mIntent.getExtras().getInt("from")==1){
			params.put("styletype", mIntent.getExtras().getString("type"));
		}
		if(mIntent.getExtras().getInt("from")==2){
			params.put("colortype", mIntent.getExtras().getString("type"));
		}
		
		
		fh.post("http://www.show5jia.com/shop/getMaterialCate.php?",
					params, new AjaxCallBack() {

						public void onSuccess(Object t) {
							LogCat.log(t.toString());

							try {
								
								
								// The body must be a JSON array of objects. A missing key throws
								// JSONException and stops the loop. Rows parsed before it stay in
								// list and the table, but no adapter is attached.
								JSONArray ja = new JSONArray(t.toString());
								
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jb = (JSONObject) ja.get(i);
									SuCaiModel sucai = new SuCaiModel();
									sucai.setId(jb.getInt("ID"));
									// FileName is joined to the host with no separator, while
									// goodimg below gets a "/" added first.
									sucai.setFilename("http://www.show5jia.com"
											+ jb.getString("FileName"));
									sucai.setStyle(jb.getInt("Style"));
									sucai.setStylename(jb.getString("stylename"));
									sucai.setGoodid(jb.getString("goodid"));
									sucai.setIsUrl(jb.getString("isUrl"));
									sucai.setAndroid_url(jb.getString("android_url"));
									sucai.setTitle(jb.getString("title")); 
									sucai.setGoodfrom(jb.getString("goodfrom"));
									sucai.setGooodimage("http://www.show5jia.com/"+jb.getString("goodimg"));
									sucai.setIsblock(jb.getInt("isblock"));
									fd.save(sucai);
									list.add(sucai);
								}
								// The adapter is created only after every row has parsed, so
								// nothing shows until the whole response is handled.
								mAdapter = new MyAdapterForZiSuCai(list,roomtype,bu);
								mRecyclerView.setAdapter(mAdapter);
								mAdapter.setOnItemClickListener(new MyAdapterForZiSuCai.OnRecyclerViewItemClickListener() {
									
									@Override
									public void onItemClick(View view, int position) {
										
											Intent mIntents = new Intent();
											mIntents.setClass(getApplicationContext(), NewDiy.class); // diy
											// The clicked position equals the item's index in list
											// and its save order in the table.
											mIntents.putExtra("index", position);
											startActivity(mIntents);
											
									}
								});
								
								
								
								dismissDialog();
								
							} catch (JSONException e) {
								e.printStackTrace();
								dismissDialog();
								toast("加载失败");
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							dismissDialog();
							toast("加载失败");
						}

					});

		
	}

	/**
	 * 对GridView进行装载
	 */
	public void setGridView() {
		// Columns are ceil(list.size()/2); for example, 5 items gives 5/2 = 2, plus 1, so 3
		// columns.
		int size;
		if (list.size() % 2 == 0) {
			size = list.size() / 2;
		} else {
			size = (list.size() / 2) + 1;
		}
		LogCat.log("GridView的size" + size);
		int itemWidth;
		
		if(roomtype==4){
			itemWidth = Tools.window_width/3;
		}else{
			itemWidth = Tools.window_hith/3;
		}
		
		// Each column takes the item width plus a tenth of it as spacing. For itemWidth 300 and 3
		// columns, 330 * 3 = 990 px.
		int gridviewWidth = (itemWidth+itemWidth/10) * (size);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);

		gridView.setHorizontalSpacing(itemWidth/10);
		gridView.setVerticalSpacing(itemWidth/10);

		gridView.setStretchMode(GridView.NO_STRETCH);

		gridView.setNumColumns(size);

		mGrdiAdapter adapter = new mGrdiAdapter(size);

		gridView.setAdapter(adapter);

		LogCat.log("Grdivewi给了数据");

		
	}

	/**
	 * Cell n shows list items 2n and 2n+1, so getCount is the column count from setGridView.
	 */
	public class mGrdiAdapter extends BaseAdapter {

		int size;

		

		public mGrdiAdapter(int size) {
			super();
			this.size = size;
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHoder {
			ImageView iv1;
			LinearLayout ll2;
			ImageView iv2;
			TextView tv1;
			TextView tv2;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {


			
			ViewHoder h;
			if (convertView == null) {
				h = new ViewHoder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.gridview_double_item, null);
				
				
				h.iv1 = (ImageView) convertView
						.findViewById(R.id.gridview_item1_id);

				h.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
				
				h.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				h.tv2 = (TextView) convertView.findViewById(R.id.tv2);

				convertView.setTag(h);

			} else {
				h = (ViewHoder) convertView.getTag();
			}
			
			// Computed on the first getView call and reused for every later cell.
			if(height == 0 || width == 0 ){
				if(roomtype==4){
					// Room type 4 gets a wider cell. With window_hith 1200 that is 1200*3/4-10 =
					// 890 px instead of 1200/3-10 = 390 px.
					width = Tools.window_hith * 3 / 4 -10;
				}else{
					width = Tools.window_hith /3 -10;
				}	
				height = Tools.window_hith /3-10;
				
			}
			LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) h.iv1
					.getLayoutParams();

			paramss.height = height;
			paramss.width = width;

			h.iv1.setLayoutParams(paramss);

			
			h.iv2.setLayoutParams(paramss);
			h.tv1.setLayoutParams(paramss);
			h.tv2.setLayoutParams(paramss);

			// Item 2n always exists, because n < ceil(size/2).
			bu.display(h.iv1, list.get((position) * 2).getFilename());

			// Titles of length 0 or 1 are blanked. Setting "" also clears text left over in a
			// recycled view.
			if(list.get((position) * 2).getTitle().length()>1){
				
				TextPaint tp = h.tv1.getPaint(); 
				tp.setFakeBoldText(true); 
				
				h.tv1.setText(list.get((position) * 2).getTitle());
			} else {
				h.tv1.setText("");
			}
			
			// The second item shows only if index 2n+1 exists. For size 5 and position 2, 6 <= 5
			// is false, so only one item appears.
			if ((position) * 2 + 2 <= list.size()) {
				LogCat.log(list.get((position) * 2 + 1).getFilename());
				h.iv2.setVisibility(View.VISIBLE);
				h.ll2.setVisibility(View.VISIBLE);
				bu.display(h.iv2, list.get((position) * 2 + 1).getFilename());
				
			} 

			h.iv1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View mView) {

					Intent mIntents = new Intent();
					mIntents.setClass(getApplicationContext(), NewDiy.class); // diy
					// Sends the same list indexes used for display, matching the RecyclerView's
					// "index" extra.
					mIntents.putExtra("index", position * 2);
					startActivity(mIntents);
				}
			});

			h.iv2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View mView) {

					Intent mIntents = new Intent();
					mIntents.setClass(getApplicationContext(), NewDiy.class); // diy
					mIntents.putExtra("index", position * 2 + 1);
					startActivity(mIntents);
				}
			});

			return convertView;
		}

	}

	
	
	/**
	 * Decodes twice: once to read only the bounds, then again with the computed inSampleSize.
	 * Before sampling, the requested size is divided by dpi/240, which is clamped to at least 1.
	 * At 480 dpi a 400x300 request becomes 200x150.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String pathName,

	int reqWidth, int reqHeight) {

		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小

		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(pathName, options);

		// 计算inSampleSize

		double scale = m_densityDpi / 240.0;

		if (scale < 1) {

			scale = 1.0;

		}

		// The int casts truncate the scaled target size.
		options.inSampleSize = calculateInSampleSize(options,

		(int) (reqWidth / scale), (int) (reqHeight / scale));

		// 使用获取到的inSampleSize再次解析图片

		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

		return bitmap;

	}

	/**
	 * Returns 1 unless the source is larger than the target in some dimension; otherwise it
	 * returns the smaller of the rounded height and width ratios. For a 1000x800 image and a
	 * 200x300 target, height gives round(2.67) = 3 and width gives 5, so the result is 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,

	int reqWidth, int reqHeight) {

		// 源图片的高度和宽度

		final int height = options.outHeight;

		final int width = options.outWidth;

		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率

			final int heightRatio = Math.round((float) height / (float) reqHeight);

			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高

			// 一定都会大于等于目标的宽和高。

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

		}

		return inSampleSize;

	}
	
//内部类
		public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		
			/**
			 * Top offset in pixels, added to every item except position 0.
			 */
			private int space;
		
			public SpaceItemDecoration(int space) {
				this.space = space;
			}
		
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// 不是第一个的格子都设一个顶部的间距
			if (parent.getChildPosition(view) != 0) {
				outRect.top = space;
			}
			}
		}

		

}
