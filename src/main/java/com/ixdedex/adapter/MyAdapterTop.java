/*
 * Lays out a horizontal row of tabs from TopForGood items, each a title sized to a quarter of the
 * screen's shorter side with a thinner indicator bar underneath. Selection is read from each model
 * on every bind and is never changed here, so the caller must update isSelected() and notify the
 * adapter to move the highlight. Clicks pass the bound position, stored as the view's tag, to the
 * optional listener.
 */
package com.ixdedex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;
import com.ixdedex.model.TopForGood;
import com.ixdedex.tools.Tools;

import java.util.List;

/**
 * Tab-style row of TopForGood titles. Items whose isSelected() is true get the highlight colour
 * and a visible indicator bar.
 */
public class MyAdapterTop extends RecyclerView.Adapter<MyAdapterTop.ViewHolder> implements View.OnClickListener {

    /**
     * Recomputed on every bind from the shorter screen side, so rotation does not widen the tabs.
     */
    int width;
    int height;
    private List<TopForGood> datas;
    Context context;

    public MyAdapterTop(List<TopForGood> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv1;

        TextView mView;


        public ViewHolder(View view) {
            super(view);

            tv1 = (TextView) view.findViewById(R.id.textview1);

            mView =  (TextView) view.findViewById(R.id.mView);



        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_item, viewGroup, false);
            ViewHolder vh = new ViewHolder(view);
            view.setOnClickListener(this);
            return vh;
    }



    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

                // Using the shorter side keeps four tabs the same size in portrait and landscape.
                // On a 1080x1920 screen the title is 270 px wide and 70 px high, and the indicator
                // is 216 px by 10 px.
                if (Tools.window_width > Tools.window_hith)
                    width = Tools.window_hith;
                else
                    width = Tools.window_width;
            LinearLayout.LayoutParams pm = (LinearLayout.LayoutParams) viewHolder.tv1.getLayoutParams();
            pm.width = (width / 4);
            pm.height = 70;
            viewHolder.tv1.setLayoutParams(pm);

        LinearLayout.LayoutParams pm1 = (LinearLayout.LayoutParams) viewHolder.mView.getLayoutParams();
        pm1.width = (width / 5);
        pm1.height = 10;
        viewHolder.mView.setLayoutParams(pm1);

            viewHolder.tv1.setText(datas.get(position).getTitle());

            // INVISIBLE rather than GONE keeps the bar's space, so selected and unselected tabs
            // stay the same height.
            if (datas.get(position).isSelected()){
                viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.home_yes));
                viewHolder.mView.setVisibility(View.VISIBLE);

            }
            else {
                viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.home_no));
                viewHolder.mView.setVisibility(View.INVISIBLE);
            }


        viewHolder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null){
            // The tag is an Integer set in onBindViewHolder, and the cast unboxes it.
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

    public void add(List<TopForGood> list){
        this.datas.addAll(list);
    }
}
