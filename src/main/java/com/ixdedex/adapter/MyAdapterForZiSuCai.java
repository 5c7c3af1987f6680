/*
 * Binds a list of SuCaiModel items into RecyclerView tiles, each showing an image loaded through
 * BitmapUtils and a bold title. A click on any tile reaches this adapter's onClick, which passes
 * the position stored in the view's tag during binding to the optional item click listener. The
 * tile width depends on the roomtype given at construction, while the height is always a third of
 * Tools.window_hith.
 */
package com.ixdedex.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.qiangzhi.qiangzhi.R;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;

import java.util.List;

public class MyAdapterForZiSuCai extends RecyclerView.Adapter<MyAdapterForZiSuCai.ViewHolder> implements View.OnClickListener {
    /**
     * The list is held by reference, so add() also grows the list the caller passed in.
     */
    private List<SuCaiModel> datas;
    private int roomtype;
    BitmapUtils bu;

    public MyAdapterForZiSuCai(List<SuCaiModel> datas, int roomtype, BitmapUtils bt) {
        this.datas = datas;
        this.roomtype = roomtype;
        this.bu = bt;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundAngleImageView iv1, iv2;
        TextView tv1, tv2;
        LinearLayout ll2;

        public ViewHolder(View view) {
            super(view);
            iv1 = (RoundAngleImageView) view.findViewById(R.id.gridview_item1_id);
            tv1 = (TextView) view.findViewById(R.id.tv1);



        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup
                                                 viewGroup, int viewType) {

            View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_double_item, viewGroup, false);
            ViewHolder vh = new ViewHolder(view1);
        // The adapter itself is the click listener for every tile, and it finds the item through
        // the tag set in onBindViewHolder.
        view1.setOnClickListener(this);
            return vh;


    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {



                int wigth;

        // Room type 4 takes a third of the screen width and any other type a third of the height.
        // With a 1080x1920 screen, type 4 gives a 360x640 tile and other types a 640x640 square.
        if (roomtype == 4) {
            wigth = Tools.window_width / 3;
        } else {
            wigth = Tools.window_hith / 3;
        }

        int height = Tools.window_hith / 3;
                RelativeLayout.LayoutParams paramss = (RelativeLayout.LayoutParams) viewHolder.iv1.getLayoutParams();
                paramss.height = height;
                paramss.width = wigth;

                viewHolder.iv1.setLayoutParams(paramss);
        viewHolder.tv1.setLayoutParams(paramss);

                    bu.display(viewHolder.iv1, datas.get(position).getFilename());
                // The title is not set or bolded when it has one character or fewer; the tile's
                // text is cleared instead. getTitle() must not return null.
                if (datas.get(position).getTitle().length() > 1) {
                    TextPaint tp = viewHolder.tv1.getPaint();
                    tp.setFakeBoldText(true);
                    viewHolder.tv1.setText(datas.get(position).getTitle());

                } else {
                    viewHolder.tv1.setText("");
                }




        // The position is stored boxed so onClick can cast it back to int. It is set on every bind
        // so a recycled view reports its new position.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v, (int)v.getTag());
        }
    }

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , int positon);
    }
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {

        return datas.size();

    }

    /**
     * This only appends; the caller must notify the adapter for the new tiles to appear.
     */
    public void add(List<SuCaiModel> list){
        this.datas.addAll(list);
    }
}
