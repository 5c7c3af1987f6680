/*
 * Feeds a two-column grid of Good items to a GridView, showing a square image through FinalBitmap,
 * the current price, the struck-through original price and the title. Cells are reused through the
 * holder kept in each view's tag.
 */
package com.ixdedex.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.ixdedex.model.Good;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyGridViewToGood extends BaseAdapter {


    List<Good> list;
    Context context;
    FinalBitmap fb;

    public MyGridViewToGood(List<Good> list, Context context, FinalBitmap fb) {
        this.list = list;
        this.context = context;
        this.fb = fb;
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder h ;
        // Child views are looked up only when a new cell is inflated. Reused cells get them from
        // the ViewHolder stored in the tag.
        if (convertView == null){
            h=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_good, null);
            h.iv=(RoundAngleImageView) convertView.findViewById(R.id.good_item_iv);
            h.tv_1 =  (TextView) convertView.findViewById(R.id.good_item_tv_now);
            h.tv_2 =  (TextView) convertView.findViewById(R.id.good_item_tv_ago);
            h.tv_3 =  (TextView) convertView.findViewById(R.id.tv3);
            convertView.setTag(h);

        }
        else
            h= (ViewHolder) convertView.getTag();

        int ww ;

        // The shorter screen side sizes the cell so it matches in either orientation.
        if (Tools.window_hith < Tools.window_width)
            ww=Tools.window_hith;
        else
            ww=Tools.window_width;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) h.iv.getLayoutParams();
        // The size is half the side minus a fortieth, leaving room for spacing: a 1080 side gives
        // 540 - 27 = 513 px square.
        lp.width = ww /2 - ww/40;
        lp.height = ww/2 - ww/40;

        h.iv.setLayoutParams(lp);


        fb.display(h.iv, list.get(position).getGoodimg(),  ww/2 - ww/40, ww/2 - ww/40);


        // OR-ing keeps the other paint flags, and setting it on every bind is harmless because the
        // flag is already present on reused cells.
        h.tv_2.getPaint().setFlags(h.tv_2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Both prices get a yuan sign prefix, and the values are printed as the model returns
        // them.
        h.tv_1.setText("￥" + list.get(position).getPrice());
        h.tv_2.setText("￥" + list.get(position).getOriginal());
        h.tv_3.setText(list.get(position).getTitle());


        return convertView;
    }


    /**
     * Holds the four child views found once per inflated cell.
     */
    class ViewHolder{
        RoundAngleImageView iv;
        TextView tv_1;
        TextView tv_2;
        TextView tv_3;
    }

}
