/*
 * Hands the order string held in PaySession.getNotifyUrl() to the Alipay PayTask, then extracts
 * resultStatus and memo from the returned string. Status 9000 goes to sendResult together with the
 * full raw string; any other status, including an empty one, goes to sendCodeAndInfo.
 */
package com.zentezo.paygateway.text;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.zentezo.paygateway.session.PaySession;
import com.zentezo.paygateway.task.PayResultHandler;
import com.zentezo.paygateway.util.Logger2;

/**
 * 支付宝支付：把网关下发的订单信息交给支付宝，按支付宝返回的 resultStatus 回传结果（9000 为支付成功）
 */
public class AlipayPayer {
	private Activity activity;
	private Handler handler;
	private PayResultHandler resultHandler;

	public AlipayPayer(Activity activity, Handler handler, PayResultHandler resultHandler) {
		this.activity = activity;
		this.handler = handler;
		this.resultHandler = resultHandler;
	}

	/**
	 * 在支付线程中调用（支付宝的支付接口会阻塞）
	 */
	public void pay() {
		String result = new PayTask(activity).pay(PaySession.getInstance().getNotifyUrl(), true);
		Logger2.debug("AlipayPayer", result);
		String status = field(result, "resultStatus");
		String memo = field(result, "memo");
		if ("9000".equals(status)) {
			resultHandler.sendResult(status, memo, result);
		} else {
			resultHandler.sendCodeAndInfo(status, memo);
		}
	}

	// 支付宝结果形如 resultStatus={9000};memo={...};result={...}
	private static String field(String result, String name) {
		if (result == null) {
			return "";
		}
		for (String part : result.split(";")) {
			if (part.startsWith(name + "={") && part.endsWith("}")) {
				// For "resultStatus={9000}" the name is 12 characters long, so the substring
				// starts at index 14, just past "={", and stops before the closing brace, giving
				// "9000". A field that is absent or not brace-wrapped yields "".
				return part.substring(name.length() + 2, part.length() - 1);
			}
		}
		return "";
	}
}
