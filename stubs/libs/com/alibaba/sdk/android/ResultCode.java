// Stand-in for the trade SDK's ResultCode: the codes the trade stand-in can answer.
package com.alibaba.sdk.android;

public class ResultCode {
	public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(1);
	public static final ResultCode USER_CANCEL = new ResultCode(2);

	public final int code;

	private ResultCode(int code) {
		this.code = code;
	}
}
