/*
 * Shows a list of BZsmallClass pictures in a RecyclerView, each scaled to half the screen width
 * while keeping the picture's own aspect ratio, with FinalBitmap loading the image at that size.
 * Each row's view carries its model object as its tag, so a click passes the item itself, not its
 * position, to the optional listener.
 */
package com.ixdedex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qiangzhi.qiangzhi.R;
import com.ixdedex.model.BZsmallClass;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyAdapterShowPic extends RecyclerView.Adapter<MyAdapterShowPic.ViewHolder> implements View.OnClickListener {
    private List<BZsmallClass> datas;
    FinalBitmap fb;

    public MyAdapterShowPic(List<BZsmallClass> datas, FinalBitmap fb) {
        this.datas = datas;
        this.fb= fb;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView pic;

        public ViewHolder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.showpic_item_iv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.showpic_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        view.setOnClickListener(this);
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        LogCat.log(String.valueOf(datas.get(position).getPic()));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.pic.getLayoutParams();
        lp.width = Tools.window_width/2;
        // This uses integer math and multiplies before dividing to keep precision. A 1080-wide
        // screen gives a width of 540, and an 800x600 picture then gives 540*600/800 = 405. A
        // picture width of 0 throws ArithmeticException.
        lp.height = lp.width * datas.get(position).getHeight() / datas.get(position).getWidth();
        viewHolder.pic.setLayoutParams(lp);
        LogCat.log("lp.width" + lp.width);
        LogCat.log("lp.height" + lp.height);
        // Passes the same width and height as the layout params, recomputed the same way.
        fb.display(viewHolder.pic , datas.get(position).getPic(),  lp.width, lp.width * datas.get(position).getHeight() / datas.get(position).getWidth());
        viewHolder.itemView.setTag(datas.get(position));
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The cast holds because every bound row's tag is set to its BZsmallClass in
            // onBindViewHolder.
            mOnItemClickListener.onItemClick(v, (BZsmallClass) v.getTag());
        }
    }

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, BZsmallClass item);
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
     * Appends to the list given at construction without notifying the adapter.
     */
    public void add(List<BZsmallClass> list){
        this.datas.addAll(list);
    }
}
