package com.ixdedex.ixdedex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ixdedex.tools.Tools;
import com.ixdedex.view.JSPDialog;

/**
 * Base of every screen: stores the screen size in Tools before the screen's own code runs, and
 * gives the back, toast and loading-dialog helpers the screens call.
 */
public class BaseActivity extends FragmentActivity {
	JSPDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Tools.window_width = dm.widthPixels;
		Tools.window_hith = dm.heightPixels;
	}

	public void backMyActivity() {
		finish();
	}

	public void toast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	public void showDialog() {
		if (dialog == null) {
			dialog = JSPDialog.getdialog(this);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}
}
