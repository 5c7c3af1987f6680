/*
 * Lists help topics and opens each one in a web view activity. On creation it sets the title,
 * hides the back icon and posts a request whose URL carries the app's language string. The
 * "result" array of title/url pairs from the reply is parsed into list, and only then is a new
 * adapter attached. If the request fails or the reply cannot be parsed, the list view is left
 * without an adapter. Tapping a row passes that entry's URL and full title to WebViewABC.
 */
package com.ixdedex.ixdedex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.ixdedex.model.BangZhu;
import com.ixdedex.tools.LogCat;
import com.ixdedex.usercenter.WebViewABC;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_bangzhu extends Fragment{
	ListView bangzhu_listivew;
	TextView tv_title;
	ImageView iv_back;
	View mView;
	/**
	 * Replaced on every response; MyAdapter reads it directly, so the adapter must not be set
	 * before it is filled.
	 */
	List<BangZhu> list;
	MyAdapter mMyAdapter;
	@Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mView = inflater.inflate(R.layout.fragment_bangzhu, container,false);
		initview();
		return mView;
   }
	
	public void initview(){
		tv_title = (TextView) mView.findViewById(R.id.title_center);
		tv_title.setText("帮助目录");
		iv_back = (ImageView) mView.findViewById(R.id.title_back);
		iv_back.setVisibility(View.INVISIBLE);
		bangzhu_listivew = (ListView) mView.findViewById(R.id.bangzhu_listivew);
		bangzhu_listivew.setDividerHeight(0);
		bangzhu_listivew.setDivider(null);
		getData();
		
	}
	
	public void getData(){
		LogCat.log("开始获取数据");
		AjaxParams params = new AjaxParams();
		FinalHttp fh = new FinalHttp();
		// The language string comes from resources, so each localized build asks for help entries
		// in its own language.
		String str = getResources().getString(R.string.language);
		fh.post("http://www.home-deco.example/shop/index.php?s=/Home/Article/helpLists.html&type="+str,params,new AjaxCallBack(){
			@Override
			public void onSuccess(Object t){
				LogCat.log(t.toString());
				list = new ArrayList<BangZhu>();
				JSONObject mJsonObject = null;
				try {
					mJsonObject = new JSONObject(t.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				} 
				// 返回内容不是JSON时不再继续解析
				if (mJsonObject == null) {
					return;
				}
				try {
					JSONArray ja=mJsonObject.getJSONArray("result");
					for(int i = 0 ; i < ja.length() ; i++){
						JSONObject jb = (JSONObject)ja.get(i);
						BangZhu bz = new BangZhu();
						bz.setTitle(jb.getString("title"));
						bz.setUrl(jb.getString("url"));
						list.add(bz);
					}
					// The adapter is attached only after every entry parses; one bad entry leaves
					// the list view without an adapter.
					mMyAdapter = new MyAdapter();
					bangzhu_listivew.setAdapter(mMyAdapter);
					LogCat.log("list的长度"+list.size());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t,int errorNo,String strMsg){
				
			}
		});
		
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextViewHolder h;
			if(convertView==null){
				h = new TextViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_bangzhu_item, null);
				h.tv = (TextView) convertView.findViewById(R.id.listview_item_tv);
				convertView.setTag(h);
			}else{
				h = (TextViewHolder) convertView.getTag();
			}
			LogCat.log(list.get(position).getTitle());
			String str = list.get(position).getTitle();
			// Titles of 11 or more characters show their first 9 plus "...". Example: a
			// 12-character title becomes 9 characters and the dots, while a 10-character title is
			// shown whole. The click still passes the full title.
			if(str.length() >= 11){
				str = str.substring(0, 9) + "...";
			}
			h.tv.setText(str);
			// The listener is on the text view and is replaced on every bind, so a recycled row
			// opens the entry at its current position.
			h.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent inte1=new Intent();
	 				inte1.setClass(getActivity().getApplicationContext(), WebViewABC.class);
	 				inte1.putExtra("url",list.get(position).getUrl());
	 				inte1.putExtra("type", list.get(position).getTitle());
	 				startActivity(inte1);
				}
			});
			return convertView;
		}

	}
	/**
	 * Caches the row's text view in its tag so recycled rows skip findViewById.
	 */
	class TextViewHolder{
		TextView tv;
	}
}
