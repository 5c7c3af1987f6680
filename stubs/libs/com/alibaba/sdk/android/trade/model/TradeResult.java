// Stand-in for the trade SDK's TradeResult (a paid answer; the stand-in never gives one).
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
