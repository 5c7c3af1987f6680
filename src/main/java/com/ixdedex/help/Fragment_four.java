/*
 * One help walkthrough page: it animates the arrow hint without end, closes the host activity when
 * the close image is tapped, and hands over to Fragment_five through Helpone.changeFragment when
 * the next area is tapped.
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

public class Fragment_four extends Fragment {
	ImageView iv_jiantou;
	ImageView iv_finsh;
	LinearLayout ll;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_four, container, false);
		iv_jiantou = (ImageView) v.findViewById(R.id.help_jiantou);
		// Moves the arrow from 10 to -30 pixels along x and back, each leg 600 ms, repeating until
		// the view goes away; the overshoot interpolator carries it slightly past its end point.
		TranslateAnimation animation = new TranslateAnimation(10, -30, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(600);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		iv_jiantou.startAnimation(animation);
		iv_finsh = (ImageView) v.findViewById(R.id.finsh_iv);
		iv_finsh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});

		ll = (LinearLayout) v.findViewById(R.id.fragment4_next);
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Helpone.changeFragment(new Fragment_five(), false);

			}
		});
		return v;
	}
}
