// Stand-in for afinal's AjaxCallBack: what FinalHttp calls back on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	// errorNo: the HTTP status, or 0 when no answer came
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
