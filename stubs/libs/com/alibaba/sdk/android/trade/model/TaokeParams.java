// Stand-in for the trade SDK's TaokeParams: the affiliate ids passed to ItemService.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
	public String pid;
	public String unionId;
}
