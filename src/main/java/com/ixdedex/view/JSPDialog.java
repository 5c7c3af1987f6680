/*
 * Gives a Dialog whose constructors pass straight to Dialog, plus a factory that styles it as a
 * progress dialog with the dialog_main layout.
 */
package com.ixdedex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.qiangzhi.qiangzhi.R;

public class JSPDialog extends Dialog{

	private Context context = null;


	protected JSPDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public JSPDialog(Context context, int theme){
		super(context, theme);
	}

	public JSPDialog(Context context){
		super(context);
	}

	/**
	 * The factory returns the dialog unshown, so the caller must call show(). A touch outside will
	 * not dismiss it.
	 */
	public static JSPDialog getdialog(Context context)
	{
		JSPDialog dialog = new JSPDialog(context, R.style.progress_dialog);
		dialog.setContentView(R.layout.dialog_main);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
