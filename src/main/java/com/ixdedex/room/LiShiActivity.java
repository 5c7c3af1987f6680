/*
 * Shows a three-per-row image picker for the ids stored under "sucai" in the MyShared store
 * "erweima". getData posts those ids, parses a top-level JSON array into SuCaiDirectory entries
 * and then binds the grid, with a dialog shown until the load ends. Tapping an image returns
 * result code 5 with that entry's id as a string extra on the launching intent, then closes the
 * screen.
 */
package com.ixdedex.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.ixdedex.data.MyShared;
import com.ixdedex.model.SuCaiDirectory;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;
import com.ixdedex.ixdedex.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiShiActivity extends BaseActivity {
    /**
     * Filled once by getData; MyAdapter reads it directly by position.
     */
    List<SuCaiDirectory> list;
    GridView lv;
    FinalBitmap fb;
    /**
     * The launching intent is reused as the result data, so the caller receives its own extras
     * back plus "id".
     */
    Intent mIntent ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lishiactivity);
        intView();
    }

    private void intView() {
        ImageView iv_back= (ImageView) findViewById(R.id.title_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMyActivity();
            }
        });
        ((TextView)findViewById(R.id.title_center)).setText(" 缓 存 ");
        lv= (GridView) findViewById(R.id.listview);
        list= new ArrayList<>();
        fb= FinalBitmap.create(getApplicationContext());
        mIntent= getIntent();
        getData();
    }

    public void getData(){
        showDialog();
        AjaxParams params= new AjaxParams();
        FinalHttp fh= new FinalHttp();
        // The stored id string is sent as is under "getids".
        params.put("getids", new MyShared("erweima",getApplicationContext()).getStr("sucai"));
        fh.post("http://www.api-host.example/shop/getMaterialCate.php?", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                LogCat.log(t.toString());
                try {
                    // Unlike the other screens, this reply is a bare array; each styleimage path
                    // is joined to the host with no separator added.
                    JSONArray ja= new JSONArray(t.toString());
                    for (int i=0;i<ja.length();i++){
                        JSONObject jb= (JSONObject) ja.get(i);
                        SuCaiDirectory sc= new SuCaiDirectory();
                        sc.setId(jb.getInt("ID"));
                        sc.setStyleimage("http://www.api-host.example"+jb.getString("styleimage"));
                        list.add(sc);
                    }
                    // The adapter is set only after every entry has parsed, so a parse error part
                    // way through leaves the grid empty.
                    lv.setAdapter(new MyAdapter());
                    dismissDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                    toast("加载失败");
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dismissDialog();
                toast("加载失败");
            }
        });

    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }
        /**
         * Returns null, and getItemId returns 0; the click handler reads list by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder h;
            if (convertView == null) {
                h = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mygooidgridview_item, null);// 按照布局找
                h.iv = (RoundAngleImageView) convertView.findViewById(R.id.m_imageview);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            // Each cell is square at one third of Tools.window_width, for example 1080 gives 360.
            // The cast requires the image's parent in the item layout to be a LinearLayout.
            LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) h.iv.getLayoutParams();
            lp.height= Tools.window_width/3;
            lp.width= Tools.window_width/3;
            h.iv.setLayoutParams(lp);
            fb.display(h.iv,list.get(position).getStyleimage());
            h.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setResult keeps a reference to mIntent, so the id added on the next line is
                    // still part of the result delivered when finish() runs.
                    setResult(5,mIntent);
                    mIntent.putExtra("id",list.get(position).getId()+"");
                    finish();
                }
            });
            return convertView;
        }
        class ViewHolder {
            RoundAngleImageView iv;
        }
    }
}
