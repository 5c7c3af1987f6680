// Stand-in for the trade SDK's AlibabaSDK: getService gives an ItemService that never pays:
// it answers onFailure(USER_CANCEL) on the main thread.
package com.alibaba.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

public class AlibabaSDK {
	public static <T> T getService(Class<T> type) {
		return type.cast(new ItemService() {
			@Override
			public void showTaokeItemDetailByItemId(Activity activity, final TradeProcessCallback callback,
					TaeWebViewUiSettings settings, long itemId, int type, Map<String, String> exParams,
					TaokeParams taokeParams) {
				Log.d("AlibabaSDK", "item " + itemId + " shown, not paid");
				new Handler(Looper.getMainLooper())
						.post(() -> callback.onFailure(ResultCode.USER_CANCEL.code, "用户取消"));
			}
		});
	}
}
