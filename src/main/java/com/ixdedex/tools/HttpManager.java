/*
 * Sends one user-data record for a good to the shop server. DiaoyanGood posts the good id as name,
 * the type, and the integer stored under username in the diaoyan MyShared store to
 * saveUserData.php through FinalHttp. The call is asynchronous: the response text is logged on
 * success, and failures are ignored.
 */
package com.ixdedex.tools;

import android.content.Context;

import com.ixdedex.data.MyShared;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpManager {

	public static final String http_head = "http://www.homedesign.example/shop";
	public static final String http_head_old = "http://www.homedesign.example";
	public static String changjingid = "";

	public static void DiaoyanGood(final Context context, final int type,
			String goodid) {
		AjaxParams ap = new AjaxParams();
		MyShared mshared = new MyShared("diaoyan", context);
		ap.put("name", goodid);
		ap.put("type", type + "");
		// The int is sent as its decimal text, e.g. 42 goes out as "42".
		ap.put("username", mshared.getInt("username") + "");
		FinalHttp fh = new FinalHttp();
		fh.post(http_head + "/saveUserData.php?", ap, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				LogCat.log(t.toString());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}

		});
	}

}
