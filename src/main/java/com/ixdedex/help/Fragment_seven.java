/*
 * Shows the guide's last page, with an arrow that slides back and forth without end and two views
 * that close the hosting activity.
 */
package com.ixdedex.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qiangzhi.qiangzhi.R;

/**
 * Last page of the help guide. Its button (完成) and the close button both end the guide.
 */
public class Fragment_seven extends Fragment {
	ImageView iv_jiantou;
	ImageView iv_finsh;
	LinearLayout ll;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_seven, container, false);
		iv_jiantou = (ImageView) v.findViewById(R.id.help_jiantou);
		// Moves from 10 px right of its place to 30 px left, with no vertical motion. INFINITE
		// with REVERSE swings it back and forth, 600 ms each way, and the overshoot carries it
		// past each end.
		TranslateAnimation animation = new TranslateAnimation(10, -30, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(600);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		iv_jiantou.startAnimation(animation);
		// One listener is shared by the close icon and the bottom view. Either one finishes the
		// whole activity, not just this page.
		View.OnClickListener finish = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		};
		iv_finsh = (ImageView) v.findViewById(R.id.finsh_iv);
		iv_finsh.setOnClickListener(finish);
		ll = (LinearLayout) v.findViewById(R.id.fragment7_next);
		ll.setOnClickListener(finish);
		return v;
	}
}
