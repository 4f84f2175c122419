/*
 * Logs the current user out: exec either reports success at once when the session is offline, or
 * checks the stored account and token, builds a LogoutInput from McsConfig and sends a
 * LogoutRequest whose reply comes back to mcsCallback. Cleanup clears the stored token, login id,
 * password hash and author key and the SaveLoginData cache. The waitTag given at construction
 * decides whether that cleanup happens right after sending or only on a successful reply.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.auth.logout.LogoutInput;
import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.auth.request.LogoutRequest;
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
 * 登出接口
 *
 */
public class AuthLogout extends McsOperation {

	private LogoutRequest logout;
	private AuthNode authNode;
	private AuthCallback mCallback;
	private boolean mWaitTag;
	private static final int ACCOUNT_MAXLENGHT = 128;
	private static final String TAG = "AuthLogout";
	

	public AuthLogout(Object invoker, AuthCallback callback, boolean waitTag) {
		super();
		init(invoker, callback, waitTag);
	}

	public void init(Object invoker, AuthCallback callback, boolean waitTag) {
		
		if(preInit()){
			
			mInvoker = invoker;
			authNode = new AuthNode();
			logout = new LogoutRequest(invoker,this);

			mCallback = callback;
			mWaitTag = waitTag;
			
		}
		
	}

	@Override
	public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam tag) {
		
		result = req.result;
		if(event == McsEvent.success){
			status = McsStatus.succeed;
			// Stored credentials are cleared only on success; a failed reply keeps them and is
			// still passed to the caller.
			cleanUserInfo();
		}
		
		if (req instanceof LogoutRequest) {
			callback(event, result.mcsError, result.mcsDesc, tag);
		}
		return 0;
	}

	@Override
	public void pause() {
		if(prePause()){
			if (logout != null) {
				logout.cancel();
			}
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void cancel() {
		if(preCancel() ){
			if (logout != null) {
				logout.cancel();
			}
			callback(McsEvent.canceled, null, null, null);
		}
	}

	@Override
	public void exec() {
		if(preExec()){
			// When offline no request is sent; success is reported and local data cleared straight
			// away.
			if (SaveLoginData.isOffline()) {
				status = McsStatus.succeed;
				callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
				cleanUserInfo();
			}else{
				checkInput();
				// A failed check has already reported the error, and returning here also skips the
				// early cleanup below.
				if (status == McsStatus.failed) return;
				setRequest();
				logout.send();
			}
			// With waitTag false, user data is cleared while the request is still in flight, so a
			// later failed reply cannot restore it.
			if (!mWaitTag) {// 非等待标识情况下立即清空用户信息
				cleanUserInfo();
			}
		}
	}

	private void setRequest() {
		LogoutInput logoutInput = new LogoutInput();
		logoutInput.msisdn = McsConfig.get("user_account");
		logoutInput.token = McsConfig.get("user_token");
		logoutInput.loginId = McsConfig.get("user_loginid");
		logoutInput.userId = McsConfig.get("user_sysid");
		logout.input = logoutInput;

	}

	// 进行入参检查
	private void checkInput() {
		// The account must be non-empty and at most 128 characters, and then the token must be
		// non-empty; only the first failed rule is reported.
		if (StringUtil.isNullOrEmpty(McsConfig.get("user_account")) || McsConfig.get("user_account").length() > ACCOUNT_MAXLENGHT) {
			Logger.e(TAG, "AuthLogout checkInput() msisdn is empty or error.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "AuthLogout checkInput() msisdn is empty or error.");
		}else{
			if (StringUtil.isNullOrEmpty(McsConfig.get("user_token"))) {
				Logger.e(TAG, "AuthLogout checkInput() token is empty.");
				status = McsStatus.failed;
				dealError(McsError.IllegalInputParam, "AuthLogout checkInput() token is empty.");
			}
		}

	}

	// 统一错误处理
	private void dealError(McsError mcsError, String mcsDesc) {
		status = McsStatus.failed;
		result.mcsDesc = mcsDesc;
		result.mcsError = mcsError;
		doError();
	}

	// 清空用户信息
	private void cleanUserInfo() {
		McsConfig.setString("user_pass_sha", "");
		McsConfig.setString("user_token", "");
		McsConfig.setString("user_loginid", "");
		McsConfig.setString("user_author_key", "");
		SaveLoginData.cleanCache();
		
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
			// Only pause keeps the request and callback; any other event drops them.
			destroyRes();
		}

	}

	/**
	 * 释放资源
	 */
	private void destroyRes() {
		authNode = null;
		mCallback = null;
		logout = null;

	}

}
