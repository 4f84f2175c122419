/*
 * Builds a WeChat PayReq from the gateway's JSON request and sends it through an IWXAPI registered
 * with that JSON's appid. The result comes back later through WeChat's own callback, not through
 * this method.
 */
package com.zentezo.paygateway.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zentezo.paygateway.task.PayResultHandler;
import com.zentezo.paygateway.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：把网关下发的支付请求（JSON）交给微信客户端；支付结果由微信回调应用的WXPayEntryActivity
 */
public class WxpayPayer {
	private String payRequest;
	private Activity activity;
	private PayResultHandler resultHandler;

	/**
	 * Masked-string entry: call sites pass blanked literals and no key is in the code, so the
	 * string is returned as given.
	 */
	public static String decode(String str) {
		return str;
	}

	public WxpayPayer(String payRequest, Activity activity, PayResultHandler resultHandler) {
		this.payRequest = payRequest;
		this.activity = activity;
		this.resultHandler = resultHandler;
	}

	public void pay() throws JSONException {
		// Every field is read with getString, so a missing key throws JSONException before
		// anything is sent to WeChat.
		JSONObject json = new JSONObject(payRequest);
		PayReq req = new PayReq();
		req.appId = json.getString("appid");
		req.partnerId = json.getString("partnerid");
		req.prepayId = json.getString("prepayid");
		req.packageValue = json.getString("package");
		req.nonceStr = json.getString("noncestr");
		req.timeStamp = json.getString("timestamp");
		req.sign = json.getString("sign");

		IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
		api.registerApp(req.appId);
		// False means the request never reached WeChat; only then is the failure logged and
		// reported through sendCodeAndInfo with an empty code. When sendReq returns true, this
		// method reports nothing.
		if (!api.sendReq(req)) {
			// 微信未安装或请求无效，未支付
			Logger2.error("WxpayPayer", decode(""));
			resultHandler.sendCodeAndInfo("", decode(""));
		}
	}
}
