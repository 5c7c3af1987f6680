/*
 * Runs the home screen as a bottom tab bar. The position of each child picks one of six fragments.
 * The first visit to a tab creates and adds its fragment; later visits show it again while the
 * previous tab's fragment is hidden, so each tab keeps its state.
 */
package com.ixdedex.ixdedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiangzhi.qiangzhi.R;

/** The launcher: a bottom tab bar, each tab showing its fragment above it. */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Indexed by tab position and filled lazily by showTab, so tab positions must stay within 0 to
	 * 5.
	 */
	Fragment[] fragments = new Fragment[6];
	LinearLayout tabs;
	/**
	 * -1 means nothing is shown yet, so the first showTab has nothing to hide.
	 */
	int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = (LinearLayout) findViewById(R.id.main_tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// The tag is the child's position, which onClick reads back as the tab number.
			tabs.getChildAt(i).setTag(i);
			tabs.getChildAt(i).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		showTab((Integer) v.getTag());
	}

	/** Shows tab i, creating its fragment the first time, and marks its label. */
	public void showTab(int i) {
		// Tapping the tab that is already showing does nothing.
		if (i == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[i] == null) {
			fragments[i] = newFragment(i);
			ft.add(R.id.main_content, fragments[i]);
		} else {
			ft.show(fragments[i]);
		}
		ft.commit();
		current = i;
		// Every child is cast to TextView, so the bar may hold only text views.
		for (int j = 0; j < tabs.getChildCount(); j++) {
			((TextView) tabs.getChildAt(j)).setTextColor(getResources().getColor(
					j == i ? R.color.home_yes : R.color.home_no));
		}
	}

	Fragment newFragment(int i) {
		switch (i) {
		case 1:
			return new Fragment_Good();
		case 2:
			return new Fragment_ZIXUN();
		case 3:
			return new Fragment_fujin();
		case 4:
			return new Fragment_my();
		case 5:
			return new Fragment_bangzhu();
		// Tab 0, and any number outside 1 to 5, gets the home fragment.
		default:
			return new Fragment_shouye();
		}
	}
}
