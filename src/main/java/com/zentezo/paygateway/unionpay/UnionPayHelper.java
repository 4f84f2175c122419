/*
 * Starts a UnionPay payment for one stored transaction number. Failures are reported through the
 * callback rather than thrown to the caller.
 */
package com.zentezo.paygateway.unionpay;

import android.content.Context;
import android.text.TextUtils;

import com.zentezo.paygateway.callback.PayCallback;
import com.zentezo.paygateway.text.TextUtil;
import com.zentezo.paygateway.util.StringUtil;
import com.zentezo.paygateway.util.LogUtil;
import com.unionpay.UPPayAssistEx;

public class UnionPayHelper {
	private String transactionNumber;
	private PayCallback callback;
	private Context context;

	/**
	 * This is passed as the last startPay argument, and nothing in this class changes it.
	 */
	private String mode = "";
	
	public UnionPayHelper(Context context, String transactionNumber, PayCallback callback) {
		this.context = context;
		this.transactionNumber = transactionNumber;
		this.callback = callback;
	}

	public void pay() {
		LogUtil.log("",StringUtil.decode(""));
		// isEmpty treats null and zero-length numbers alike, so startPay is never reached without
		// a number.
		if (TextUtils.isEmpty(transactionNumber)) 
		{
			String message =TextUtil.decode("");
			callback.sendCodeAndInfo("", message);
			
		} 
		else 
		{

			try { 
				LogUtil.log("", StringUtil.decode(""));
				UPPayAssistEx.startPay(context, null, null, transactionNumber, mode);
				
			} catch (Exception e) { 				
				LogUtil.log("", TextUtil.decode("")+ e.toString());
				String message=StringUtil.decode("");			
				callback.sendCodeAndInfo("", message);
			}
		}
	}
	

}
