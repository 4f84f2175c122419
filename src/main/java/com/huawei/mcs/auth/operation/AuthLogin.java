/*
 * Runs one login against the server: init stores the credentials in McsConfig, exec validates the
 * account and sends a LoginRequest, and mcsCallback handles the reply. Certain failure codes make
 * it fetch a captcha through a VerifyCodeRequest and return the image in the AuthNode with an
 * error event, so the caller can retry with the code typed in. The caller's AuthCallback receives
 * each outcome, and any event other than paused clears the instance's fields, so an instance
 * serves one attempt. Offline state lives in SaveLoginData and is mirrored into authNode.isOffline
 * before reporting.
 */
package com.huawei.mcs.auth.operation;

import android.content.pm.PackageManager;

import com.huawei.mcs.auth.data.login.LoginRequestData;
import com.huawei.mcs.auth.data.login.LoginResponse;
import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.auth.node.AuthNode.PwdType;
import com.huawei.mcs.auth.node.AuthNode.UserType;
import com.huawei.mcs.auth.request.LoginRequest;
import com.huawei.mcs.auth.request.VerifyCodeRequest;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Map;

/**
 * 登录接口
 *
 */
public class AuthLogin extends McsOperation {

	private static final int ACCOUNT_MAXLENGHT = 128;
	private String verifyCode;
	private String userPass;
	private String userName;
	private VerifyCodeRequest verfyCode;
	private LoginRequest loginRequest;
	private String extInfo;
	private UserType mUserType;
	private PwdType mPassType;
	private AuthCallback mCallback;
	private static final String TAG = "AuthLogin";
	private AuthNode authNode;
	private String secinfo;
	private String pintype;
	private String dycpwd;
	private String errorCode;
	
	public AuthLogin(Object invoker, AuthCallback callback, String name, String pwd, String inFieldVerifyCode,
					 UserType userType, PwdType passType) {
		super();
		// Marks the session offline before init; exec checks this flag to decide whether a request
		// is sent.
		SaveLoginData.setOffline(true);
		init(invoker, callback, name, pwd, inFieldVerifyCode, userType, passType);
	}

	public void init(Object invoker, AuthCallback callback, String name, String pwd, String inFieldVerifyCode,
					 UserType userType, PwdType passType) {
		
		if(preInit()){
			authNode = new AuthNode();
			loginRequest = new LoginRequest(invoker,this);
			verfyCode = new VerifyCodeRequest(invoker,this);
			mInvoker = invoker;
			mCallback = callback;
			userName = name;
			userPass = pwd;
			verifyCode = inFieldVerifyCode;
			mUserType = userType;
			mPassType = passType;
			
			authNode.userType = mUserType;
			authNode.pwdType = mPassType;
			
			// These stored values let AuthRefresh rebuild a login later; the extinfo key first
			// gets the user name and is replaced by setExtInfo or setRequest.
			McsConfig.setString("user_loginname", userName);
			McsConfig.setString("user_loginpass", userPass);
			McsConfig.setString("user_logintype", AuthNode.changeLoginType2Str(mUserType));
			McsConfig.setString("user_loginextinfo", userName);
			McsConfig.setString("user_passtype", AuthNode.changePassType2Str(mPassType));
		}
		
	}

	@Override
	public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam tag) {
		
		result = req.result;
		if(event == McsEvent.success){
			status = McsStatus.succeed;
			if (req instanceof VerifyCodeRequest) {
				// A fetched captcha is still reported as an error event, carrying the earlier
				// login error code and the image, so the caller asks the user for the code and
				// logs in again.
				result.mcsCode = errorCode;
				SaveLoginData.setOffline(true);
				authNode.captcha = verfyCode.imageData;
				authNode.isOffline = SaveLoginData.isOffline();
				callback(McsEvent.error, result.mcsError, result.mcsDesc, tag);
			} else if (req instanceof LoginRequest) {
				LoginResponse loginOutput = loginRequest.loginOutput;
				// Only a returnCode of "0" counts as success; a missing output or any other code
				// becomes an IllegalOutputParam failure.
				if(loginOutput != null && loginOutput.returnCode.equals("0")){
					SaveLoginData.setOffline(false);
					SaveLoginData.saveConfig(loginRequest.loginOutput, pintype, dycpwd, secinfo);
					authNode.isOffline = SaveLoginData.isOffline();
					callback(event, result.mcsError, result.mcsDesc, tag);
				}else{
					dealError(McsError.IllegalOutputParam,"AasResult is null");
					Logger.e(TAG, "AasResult is null");
				}
			}
		}else{
			if (req instanceof VerifyCodeRequest) {
				result.mcsCode = errorCode;
				SaveLoginData.setOffline(true);
				authNode.captcha = null;
				authNode.isOffline = SaveLoginData.isOffline();
				doError();
			} else if (req instanceof LoginRequest) {
				errorCode = req.result.mcsCode;
				// For the listed codes, and for two of them only when the stored password type is
				// not dynamic, a captcha is requested instead of failing; its result reaches the
				// caller through the VerifyCodeRequest branch above.
				if ("200059504".equals(errorCode)
						|| (("200049442".equals(errorCode)
								|| "200049441".equals(errorCode))
						&& PwdType.dynamic != AuthNode.changeStr2PassType(McsConfig.get("user_passtype")))) {
					verfyCode();// 获取验证码
				} else {
					if ("200049434".equals(errorCode)) {
						// For this code the live update address is copied from the response's
						// static extParams into config before the error is reported.
						McsConfig.setString("addr_liveupdate", (String)LoginResponse.extParams.get("liveupdateurl"));
					}
					SaveLoginData.setOffline(true);
					authNode.isOffline = SaveLoginData.isOffline();
					result.mcsCode = errorCode;
					doError();
				}
			}
		}
		
		return 0;
	}

	@Override
	public void pause() {
		if(prePause()  ){
			if(loginRequest != null){
				loginRequest.cancel();
			}
			if (verfyCode != null) {
				verfyCode.cancel();
			}
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void cancel() {
		if(preCancel() ){
			if(loginRequest != null){
				loginRequest.cancel();
			}
			if (verfyCode != null) {
				verfyCode.cancel();
			}
			callback(McsEvent.canceled, null, null, null);
		}
	}

	/**
	 * 设置扩展信息
	 * @param map 
	 *          扩展信息
	 */
	public void setExtInfo(Map<String, String> map) {
		// A null or empty map leaves the previous ext info untouched, so setRequest builds the
		// default one.
		if (map != null && map.size() > 0) {
			this.extInfo = CommonUtil.map2Str(map);
			McsConfig.set("user_loginextinfo", extInfo);
		}
	}

	@Override
	public void exec() {
		if(preExec()){
			// A request is sent only in the offline state; otherwise success is reported without
			// contacting the server.
			if (SaveLoginData.isOffline()) { // 离线
				if (checkInput()) {
					setRequest();
					loginRequest.send();
				}
			} else {
				SaveLoginData.setOffline(false);
				authNode.isOffline = SaveLoginData.isOffline();
				callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
			}
		}
	}

	private void verfyCode() {
		verfyCode.verifyCodeInput.account = userName;
		verfyCode.send();
	}

	private void setRequest() {
		LoginRequestData authInput = new LoginRequestData();
		authInput.account = userName;
		String sessionId = StringUtil.createRandomString(3, 7);
		authInput.sessionId = sessionId;
		authInput.loginMode = "0";
		// mUserType and mPassType must not be null here, since switching on a null enum throws
		// NullPointerException.
		switch (mUserType) {
		case account:
			authInput.loginMode = "0";
			break;
		case email:
			authInput.loginMode = "2";
			break;
		case bindEmail:
			authInput.loginMode = "11";
			break;
		case bindMobile:
			authInput.loginMode = "10";
			break;
		}

		switch (mPassType) {
		case encrypted:
			// With user "a", password "p" and session id "s", secinfo is sha256("a" + sha256("p")
			// + "s"); the same session id is sent in the request.
			secinfo = DecodeUtil.sha256Encode(userName + DecodeUtil.sha256Encode(userPass) + sessionId);
			pintype = "0";
			break;
		case dynamic:
			secinfo = userPass;
			pintype = "1";
			break;
		case thirdParty:
			secinfo = "";
			pintype = "2";
			dycpwd = userPass;
			authInput.dynamicPassword = dycpwd;
			break;
		default:
			secinfo = userPass;
			pintype = "0";
			break;
		}
		authInput.pinType = pintype;
		authInput.secInfo = secinfo;

		// If the package info cannot be read, the operation fails through dealError and returns
		// before loginInput is filled.
		String sVerName = null;
		try {

			sVerName = McsRuntime.getContext().getPackageManager()
					.getPackageInfo(McsRuntime.getContext().getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "get verName exception");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "AuthLogin checkInput() userName is empty or error.");
			return;
		}

		authInput.clientVersion = sVerName;
		authInput.clientId = "200001";
		authInput.verifyCode = verifyCode;
		authInput.clientIp = CommonUtil.getLocalIpAddress();
		authInput.passwordHash = DecodeUtil.sha256Encode(userPass);

		loginRequest.loginInput = authInput;
		// Without ext info from setExtInfo, a default XML fragment with the app's client type and
		// version is built and also saved to config.
		if (null == extInfo) {
			StringBuffer sb = new StringBuffer();
			sb.append("<ClientType>").append(McsConfig.get("applicationClientType")).append("</ClientType>");
			sb.append("<Version>").append(McsConfig.get("applicationVersion")).append("</Version>");
			extInfo = sb.toString();
			McsConfig.setString("user_loginextinfo", extInfo);
		}
		loginRequest.loginInput.extInfo = extInfo;
	}

	private boolean checkInput() {
		boolean result = true;

		// Accounts that are null, empty or longer than 128 characters are rejected.
		if (StringUtil.isNullOrEmpty(userName) || userName.length() > ACCOUNT_MAXLENGHT) {
			Logger.e(TAG, "AuthLogin checkInput() userName is empty or error.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "AuthLogin checkInput() userName is empty or error.");
			return false;
		}

		return result;
	}

	private void dealError(McsError mcsError, String mcsDesc) {
		status = McsStatus.failed;
		result.mcsDesc = mcsDesc;
		result.mcsError = mcsError;
		// Each failure resets the session to offline, so the next exec sends a real login.
		SaveLoginData.setOffline(true);
		authNode.isOffline = SaveLoginData.isOffline();
		doError();
	}

	@Override
	protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam tag) {
		// 如果是错误事件
		if (event == McsEvent.error) {
			result.mcsError = mcsError;
			result.mcsDesc = mcsDesc;
		}
		// 如果回调函数不为空
		if (null != mCallback) {
			mCallback.authCallback(mInvoker, this, event, tag, authNode);
		}
		// 如果非暂停事件,则释放资源
		if (event != McsEvent.paused) {
			// Pause keeps the fields so the operation can continue; every other event ends it.
			destroyRes();
		}

	}

	/**
	 * 释放资源
	 */
	private void destroyRes() {
		// After this, mcsCallback and exec would meet null fields, so the instance must not be
		// used again.
		authNode = null;
		loginRequest = null;
		verfyCode = null;
		mCallback = null;
		userName = null;
		userPass = null;
		verifyCode = null;
		mUserType = null;
		mPassType = null;
	}

}
