/*
 * Obtains SIM details from AuthnHelper.getSimInfo, maps its simCount and operator fields into a
 * JSON report with a device identifier and model data, and posts it as request 1902. A report is
 * sent only when its text differs from the copy cached for the current login state. The cache is
 * refreshed only after the server confirms success, so identical later reports are skipped.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.sso.sdk.auth.AuthnHelper;
import com.cmcc.sso.sdk.auth.TokenListener;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimInfoReporter {

	public static void querySimInfo(final Context context) {

		AuthnHelper authnHelper = new AuthnHelper(context);
		authnHelper.getSimInfo("YOUR_APP_ID", "YOUR_APP_KEY", new TokenListener() {
			@Override
			public void onGetTokenComplete(JSONObject jsonObject) {
				Log.i("onGetTokenComplete", "onGetTokenComplete:" + jsonObject);
				// A null result from getSimInfo ends the flow without sending any report.
				if (jsonObject != null) {
					handleSimInfo(jsonObject, context);
				}
			}
		});

	}

	public static void handleSimInfo(JSONObject jsonObject, Context context) {

		try {

			// optString gives an empty string when simCount is absent, which falls to the else
			// branch and reports zero SIMs.
			String simCount = jsonObject.optString("simCount");

			if (simCount.equals("1")) {
				JSONArray simInfoArray = jsonObject.optJSONArray("simInfo");
				// If simInfo is missing or shorter than simCount claims, the exception is caught
				// below and nothing is reported.
				String simInfo = simInfoArray.getJSONObject(0).optString("operator");
				reportSimInfo(context, simCount, simInfo, "");
			} else if (simCount.equals("2")) {
				JSONArray simInfoArray = jsonObject.optJSONArray("simInfo");
				String simInfo1 = simInfoArray.getJSONObject(0).optString("operator");
				String simInfo2 = simInfoArray.getJSONObject(1).optString("operator");
				reportSimInfo(context, simCount, simInfo1, simInfo2);
			} else {
				reportSimInfo(context, "0", "", "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reportSimInfo(Context context, String simCount, String firstSimOperator, String secondSimOperator) {

		final JSONObject json = new JSONObject();
		try {
			// An empty or null ID from App falls back to the identifier built by getDeviceId.
			if (!TextUtils.isEmpty(App.getTelephonyDeviceId())) {
				json.put("deviceId", App.getTelephonyDeviceId());
			} else {
				json.put("deviceId", getDeviceId());
			}

			json.put("simCount", simCount);
			json.put("firstSimOperator", firstSimOperator);
			json.put("secondSimOperator", secondSimOperator);
			json.put("sdkVersion", DeviceInfo.getSdkVersion());
			json.put("model", DeviceInfo.getModel());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 对比本地缓存数据
		String sim_msg = CacheDao.getInstance().getJsonContent(App.getLoginState(), "sim_card_msg");
		// equals is called on the cached value, so the lookup has to return a non-null string.
		if (!sim_msg.equals(json.toString())) {
			SignedRequest request = new SignedRequest("1902", json.toString());
			ApiClient client = new ApiClient(context, "http://portal.example/zt-portal/zt/mobile/client",
					new ApiClient.ClientCallback() {

						@Override
						public void onSuccess(String result) {

							Logger.logInfo("result1902", "result--:" + json.toString());
							try {
								JSONObject jsonObject = new JSONObject(result);
								String statusCode = jsonObject.optString("statusCode");
								JSONObject response = jsonObject.optJSONObject("response");
								// Only a statusCode of "0" together with a response.result of "0"
								// updates the cache. On any other outcome, including onFailure,
								// the same report is sent again next time.
								if (statusCode.equals("0") && response != null) {
									if (response.optString("result").equals("0")) {
										CacheDao.getInstance().saveCache(App.getLoginState(), "sim_card_msg", "0", json.toString());
									}
								}

							} catch (Exception e) {

								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String errorMsg) {
						}
					});
			client.sendRequest(request, context);
		}
	}

	/**
	 * Builds "35" plus seven digits, each being a Build field's length modulo 10; for example, a
	 * BOARD of length 12 contributes 2. That string's hashCode becomes the UUID's most significant
	 * bits.
	 */
	public static String getDeviceId() {

		// 根据设备参数生成伪唯一ID
		String android_id = "35" +
				Build.BOARD.length() % 10 +
				Build.BRAND.length() % 10 +
				Build.CPU_ABI.length() % 10 +
				Build.DEVICE.length() % 10 +
				Build.MANUFACTURER.length() % 10 +
				Build.MODEL.length() % 10 +
				Build.PRODUCT.length() % 10;

		String uniqueId = "";
		//优先使用出厂序列号
		try {
			// A missing SERIAL field or a null value throws, and the catch then hashes the literal
			// "serial" for the low bits instead.
			String SERIAL = Build.class.getField("SERIAL").get(null).toString();
			UUID deviceUuid = new UUID(android_id.hashCode(),
					SERIAL.hashCode());
			uniqueId = deviceUuid.toString();

		} catch (Exception e) {
			//当SERIAL获取不到时，使用固定字符串"serial"
			UUID deviceUuid = new UUID(android_id.hashCode(),
					"serial".hashCode());
			uniqueId = deviceUuid.toString();
		}

		return uniqueId;

	}

}
