/*
 * Loads the help topics from the server and lists their titles; tapping a title opens WebViewABC
 * with that topic's page. getData builds list from the reply's "result" array and only then
 * creates the adapter, so MyAdapter never runs while list is null. A failed request, a non-JSON
 * reply or a malformed entry leaves the screen without an adapter.
 */
package com.ixdedex.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.model.BangZhu;
import com.ixdedex.tools.LogCat;
import com.ixdedex.usercenter.WebViewABC;
import com.ixdedex.ixdedex.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Help_new extends BaseActivity {
	ImageView iv_back;
	ListView bangzhu_listivew;
	TextView tv_title;
	List<BangZhu> list;
	MyAdapter mMyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_bangzhu);
		PushAgent.getInstance(this).onAppStart();
		initView();

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics session spans the time this screen is
		// visible.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.title_center);
		tv_title.setText("帮助目录");
		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backMyActivity();
			}
		});
		bangzhu_listivew = (ListView) findViewById(R.id.bangzhu_listivew);
		// Both calls together remove the separators between rows.
		bangzhu_listivew.setDividerHeight(0);
		bangzhu_listivew.setDivider(null);
		getData();

	}

	public void getData() {
		LogCat.log("开始获取数据");
		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		// The language resource value is sent as the type query parameter.
		String str=getResources().getString(R.string.language);
		String url = "http://www.helpcenter.example"
				+ "/shop/index.php?s=/Home/Article/helpLists.html&type=" + str;
		fh.post(url, params, new AjaxCallBack() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

			}

			@Override
			public void onSuccess(Object t) {
				LogCat.log(t.toString());
				// A fresh list for each reply keeps a repeated load from stacking entries.
				list = new ArrayList<BangZhu>();
				JSONObject mJsonObject = null;
				try {
					mJsonObject = new JSONObject(t.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// A reply that is not JSON leaves the list unset, as a failed request does.
				if (mJsonObject == null) {
					return;
				}
				// A missing "result", "title" or "url" throws out of the loop before setAdapter,
				// so a partly parsed list is never shown.
				try {
					JSONArray ja = mJsonObject.getJSONArray("result");
					JSONObject jb = null;
					BangZhu bz;
					for (int i = 0; i < ja.length(); i++) {
						jb = (JSONObject) ja.get(i);
						bz = new BangZhu();
						bz.setTitle(jb.getString("title"));
						bz.setUrl(jb.getString("url"));
						list.add(bz);

					}
					mMyAdapter = new MyAdapter();
					bangzhu_listivew.setAdapter(mMyAdapter);
					LogCat.log("list的长度" + list.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	class MyAdapter extends BaseAdapter {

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
			HelpItemHolder h;
			if (convertView == null) {
				h = new HelpItemHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.listview_bangzhu_item, null);
				h.tv = (TextView) convertView
						.findViewById(R.id.listview_item_tv);
				convertView.setTag(h);
			} else {
				h = (HelpItemHolder) convertView.getTag();
			}
			LogCat.log(list.get(position).getTitle());
			String str = list.get(position).getTitle();
			// Titles of 13 characters or more are cut to their first 13 and get "..." appended: a
			// 20-character title shows as 13 characters plus "...", and a title of exactly 13
			// keeps all its characters but still gains "...".
			if (str.length() >= 13) {
				str = str.substring(0, 13) + "...";
			}
			h.tv.setText(str);
			// The listener is set on every bind and captures this call's position, so a recycled
			// row opens its current topic; the title goes to WebViewABC as "type".
			h.tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent inte1 = new Intent();
					inte1.setClass(getApplicationContext(), WebViewABC.class);
					inte1.putExtra("url", list.get(position).getUrl());
					inte1.putExtra("type", list.get(position).getTitle());
					startActivity(inte1);

				}
			});
			return convertView;
		}
	}

	/**
	 * Caches each row's TextView in its tag so recycled rows skip findViewById.
	 */
	class HelpItemHolder {
		TextView tv;
	}
}
