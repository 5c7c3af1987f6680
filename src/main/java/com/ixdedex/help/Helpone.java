/*
 * Hosts the help pages in one container. It keeps its FragmentManager in a static field so that
 * the pages can swap themselves in without a reference to the activity. The first page is added
 * only on a fresh start; after recreation the manager restores the page that was showing.
 */
package com.ixdedex.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixdedex.ixdedex.BaseActivity;
import com.qiangzhi.qiangzhi.R;

/**
 * Host of the help guide (Fragment_three to Fragment_seven). The pages swap themselves in through
 * the static changeFragment, which uses the running guide's FragmentManager.
 */
public class Helpone extends BaseActivity {
	static FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpone);
		((TextView) findViewById(R.id.title_center)).setText("帮助");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backMyActivity();
			}
		});
		// Each new instance overwrites the static, so changeFragment always works on the most
		// recently created guide.
		fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			changeFragment(new Fragment_three(), false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still holds this instance's manager. A newer guide
		// created before this one is destroyed keeps its own manager.
		if (fm == getSupportFragmentManager()) {
			fm = null;
		}
	}

	/**
	 * Needs a live guide: fm is null before the first onCreate and after onDestroy.
	 */
	public static void changeFragment(Fragment f, boolean addToBackStack) {
		FragmentTransaction ft = fm.beginTransaction().replace(R.id.help_container, f);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}
}
