/*
 * Shows a list of Good items as RecyclerView cells and reports which item was clicked.
 * onCreateViewHolder inflates a cell and makes the adapter that cell's click listener.
 * onBindViewHolder sizes the picture, loads it through the FinalBitmap, writes the prices and
 * title, and stores the Good as the cell's tag. onClick reads that tag back and passes it to the
 * listener given to setOnItemClickListener. The list given to the constructor is kept as the same
 * reference, and add appends to it.
 */
package com.ixdedex.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.ixdedex.model.Good;
import com.ixdedex.tools.Tools;
import com.ixdedex.view.RoundAngleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Good items in gridview_item_good cells, filled as MyGridViewToGood fills them. A click passes
 * the item itself rather than its position.
 */
public class MyAdapterForAllGood extends RecyclerView.Adapter<MyAdapterForAllGood.ViewHolder> implements View.OnClickListener {
    /**
     * The list itself, not a copy. getItemCount and onBindViewHolder read it, so changes the
     * caller makes through its own reference show up here too.
     */
    private List<Good> datas;
    FinalBitmap fb;

    public MyAdapterForAllGood(List<Good> datas, FinalBitmap fb) {
        this.datas = datas;
        this.fb = fb;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundAngleImageView iv;
        public TextView tv_now, tv_ago, tv_title;

        public ViewHolder(View view) {
            super(view);
            iv = (RoundAngleImageView) view.findViewById(R.id.good_item_iv);
            tv_now = (TextView) view.findViewById(R.id.good_item_tv_now);
            tv_ago = (TextView) view.findViewById(R.id.good_item_tv_ago);
            tv_title = (TextView) view.findViewById(R.id.tv3);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_item_good, viewGroup, false);
        // A single adapter instance listens to every cell. onClick tells cells apart by the tag
        // set in onBindViewHolder, not by position.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Good good = datas.get(position);
        // Square picture on the shorter screen side: ww/2 - ww/40, as in MyGridViewToGood.
        int ww = Math.min(Tools.window_width, Tools.window_hith);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.iv.getLayoutParams();
        // Uses integer division. With a shorter side of 1080 px this is 540 - 27 = 513 px, and the
        // next line copies it into the height.
        lp.width = ww / 2 - ww / 40;
        lp.height = lp.width;
        viewHolder.iv.setLayoutParams(lp);
        fb.display(viewHolder.iv, good.getGoodimg(), lp.width, lp.height);
        // The strike-through flag is OR-ed onto the existing flags, so binding a recycled cell
        // again leaves the result unchanged.
        viewHolder.tv_ago.getPaint().setFlags(viewHolder.tv_ago.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.tv_now.setText("￥" + good.getPrice());
        viewHolder.tv_ago.setText("￥" + good.getOriginal());
        viewHolder.tv_title.setText(good.getTitle());
        // The tag is reset on every bind, so a recycled cell reports the item it currently shows,
        // not one it showed before.
        viewHolder.itemView.setTag(good);
    }

    @Override
    public void onClick(View v) {
        // If no listener has been set, clicks are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Good) v.getTag());
        }
    }

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Good data);
    }

    /**
     * Stays null until setOnItemClickListener is called.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Appends in place and sends no change notification, so the caller must notify.
     */
    public void add(List<Good> list) {
        this.datas.addAll(list);
    }
}
