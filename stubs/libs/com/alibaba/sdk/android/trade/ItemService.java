// Stand-in for the trade SDK's ItemService (AlibabaSDK.getService gives the implementation).
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import java.util.Map;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

public interface ItemService {
	void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings,
			long itemId, int type, Map<String, String> exParams, TaokeParams taokeParams);
}
