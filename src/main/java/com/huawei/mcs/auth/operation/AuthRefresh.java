/*
 * Keeps the session token valid: exec either forces a token refresh, logs in again with the
 * credentials AuthLogin stored in McsConfig when SaveLoginData reports the token expired, or
 * reports success at once. A refresh rejected with one specific code also falls back to that
 * login, whose result arrives through the inner LoginCallback. Each report carries operationTag in
 * paramInt[0], 0 for refresh and 1 for login, so the caller knows which path produced it. Unlike
 * the login and logout operations, reporting clears no fields.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.auth.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.auth.node.AuthNode.PwdType;
import com.huawei.mcs.auth.node.AuthNode.UserType;
import com.huawei.mcs.auth.request.AuthTokenRefreshTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 刷新token接口
 *
 */
public class AuthRefresh extends McsOperation {

	private AuthTokenRefreshTask authTokenRefresh;
	private AuthCallback mCallback;
	private AuthNode authNode;
	private boolean mForceTag;
	private static final String TAG = "AuthRefresh";
	private AuthLogin loginOper;
	// 0 refeshtoken; 1 login
	private int operationTag;
	
	public AuthRefresh(Object invoker, AuthCallback callback, Boolean forceTag) {
		super();
		init(invoker, callback, forceTag);
	}
	
	public void init(Object invoker, AuthCallback callback, boolean forceTag) {
		
		if(preInit()){
			authNode = new AuthNode();
			authTokenRefresh = new AuthTokenRefreshTask(invoker,this);
			mInvoker = invoker;
			mCallback = callback;
			mForceTag = forceTag;
			operationTag = 0;
		}
		
	}

	@Override
	public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam tag) {
		
		result = req.result;
		if(event == McsEvent.success){
			status = McsStatus.succeed;
			// The refresh time is recorded before the token is checked, so it is updated even when
			// the returned token is empty.
			SaveLoginData.setLastTokenTime(System.currentTimeMillis());
			operationTag = 0;
			String sToken = authTokenRefresh.output.token;
			if (!StringUtil.isNullOrEmpty(sToken)) {
				McsConfig.setString("user_token", sToken);
				McsConfig.setString("userext_accessToken", authTokenRefresh.output.accessToken);
				int timeout = authTokenRefresh.output.expireTime;
				authNode.timeout = timeout;
				// The expire time is stored as a decimal string, for example 3600 becomes "3600".
				McsConfig.setString("user_token_expire", timeout+"");
				setCallback(event);
			}else{
				dealError(McsError.IllegalOutputParam,"Refresh token is null");
				Logger.e(TAG, "Refresh token is null");
			}
		}else{
			operationTag = 0;
			// This code makes a failed refresh retry as a full login; any other failure goes to
			// the caller with tag 0.
			if ("200044006".equals(req.result.mcsCode)) {
				login();
			}else{
				setCallback(event);
			}
		}
		return 0;
	}

	private void setCallback(McsEvent event){
		McsParam params = new McsParam();
		params.paramInt = new int[]{operationTag};
		callback(event, result.mcsError, result.mcsDesc, params);
	}
	
	@Override
	public void exec() {
		if(preExec()){
			if (mForceTag) { // 强制刷新
				refeshToken();
			} else {
				// Without force the refresh request is never sent: an expired token leads to login
				// and a valid one to immediate success with tag 0.
				if (SaveLoginData.isTokenExpire()) { // 是否过期
					login();
				} else {
					status = McsStatus.succeed;
					McsParam param = new McsParam();
					param.paramInt = new int[]{operationTag};
					callback(McsEvent.success, result.mcsError, result.mcsDesc, param);
					Logger.d(TAG, "TOKEN has effective");
				}
			}
		}
	}
	
	private void refeshToken(){
		operationTag = 0;
		checkInput();
		if (status == McsStatus.failed) {
			return;
		}
		setRequest();
		authTokenRefresh.send();
	}
	
	private void login(){
		operationTag = 1;
		String name = McsConfig.get("user_loginname");
		String pwd = McsConfig.get("user_loginpass");
		// Stored type codes go back through AuthNode's converters; codes that match no case give
		// null types.
		UserType mUserType = AuthNode.changeStr2LoginType(McsConfig.get("user_logintype"));
		PwdType mPassType = AuthNode.changeStr2PassType(McsConfig.get("user_passtype"));
		
		// This operation is the invoker of the nested login, which reports back through
		// LoginCallback.
		loginOper = new AuthLogin(this,new LoginCallback(),name, pwd, null, mUserType, mPassType);
		loginOper.exec();
	}

	private void setRequest() {
		TokenRefreshInput authInput = new TokenRefreshInput();
		authInput.account = McsConfig.get("user_account");
		authInput.token = McsConfig.get("user_token");
		authInput.userId = McsConfig.get("user_sysid");
		authInput.clientType = McsConfig.get("applicationClientType");
		authTokenRefresh.input = authInput;
	}
	
	
	//进行入参检查
	private void checkInput(){
		// A token is required, and at least one of account and system user id must be present.
		if(StringUtil.isNullOrEmpty(McsConfig.get("user_token"))){
			Logger.e(TAG, "AuthRefresh checkInput() token is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
		} else if (StringUtil.isNullOrEmpty(McsConfig.get("user_account"))
				&& StringUtil.isNullOrEmpty(McsConfig.get("user_sysid"))) {
			Logger.e(TAG, "AuthRefresh checkInput() account and userid is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
		}
	}

	@Override
	public void pause() {
		if(prePause()){
			if (authTokenRefresh != null) {
				authTokenRefresh.cancel();
			}
			if (loginOper != null) {
				loginOper.cancel();
			}
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void cancel() {
		if(preCancel() ){
			if (authTokenRefresh != null) {
				authTokenRefresh.cancel();
			}
			if (loginOper != null) {
				loginOper.cancel();
			}
			callback(McsEvent.canceled, null, null, null);
		}
	}
	
	//统一错误处理
	private void dealError(McsError mcsError,String mcsDesc){
		status = McsStatus.failed;
		result.mcsDesc = mcsDesc;
		result.mcsError = mcsError;
		// Errors carry the current operationTag, so a failed fallback login is reported with tag
		// 1.
		McsParam params = new McsParam();
		params.paramInt = new int[]{operationTag};
		callback(McsEvent.error, mcsError, mcsDesc, params);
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
			// No fields are released after reporting, so authTokenRefresh and authNode remain set
			// for later calls.
			mCallback.authCallback(mInvoker, this, event, tag, authNode);
		}

	}

	class LoginCallback implements AuthCallback{

		@Override
		public int authCallback(Object invoker, McsOperation oper, McsEvent event, McsParam tag, AuthNode node) {
			
			Logger.d(TAG, "Login authCallback");
			operationTag = 1;
			result = oper.result;
			switch (event) {
			case success:
				status = McsStatus.succeed;
				// On success the login's AuthNode replaces this one, so the caller receives its
				// isOffline and other values.
				authNode = node;
				SaveLoginData.setLastTokenTime(System.currentTimeMillis());
				setCallback(event);
				break;

			default:
				// Any event other than success, including paused and canceled, is reported as an
				// error with the login's error and description.
				status = McsStatus.failed;
				dealError(oper.result.mcsError,oper.result.mcsDesc);
				break;
			}
			
			return -1;
		}
	}
	
}
