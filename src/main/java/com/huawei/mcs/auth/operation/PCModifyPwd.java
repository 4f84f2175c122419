/*
 * Changes the signed-in user's password and reports the outcome to an AuthCallback. exec checks
 * both passwords, then sends a PcModifyPwdRequest carrying SHA-256 hashes of the old and new
 * password for the configured "user_account". On success, mcsCallback writes the new password and
 * its hash to McsConfig. callback forwards every event to the AuthCallback and then, except for a
 * pause, clears the request, callback and both passwords, so later calls find these fields null.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.auth.pcmodifypwd.PcModifyPwdInput;
import com.huawei.mcs.auth.request.PcModifyPwdRequest;
import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PCModifyPwd extends McsOperation
{

	private static final String TAG = "ModifyPwd";

	private PcModifyPwdRequest pcModifyPWD;

	private AuthNode authNode;

	private AuthCallback mCallback;

	private String mUserPass;

	private String mUserNewPass;

	public PCModifyPwd(Object userData, final AuthCallback callback, String userPass, String userNewpass)
	{
		init(userData, callback, userPass, userNewpass);
	}

	public void init(Object userData, final AuthCallback callback, String userPass, String userNewPass)
	{
		if (preInit())
		{
			authNode = new AuthNode();
			pcModifyPWD = new PcModifyPwdRequest(userData, this);
			mInvoker = userData;
			mCallback = callback;
			mUserPass = userPass;
			mUserNewPass = userNewPass;
		}
	}

	@Override
	public int mcsCallback(Object userData, McsRequest req, McsEvent event, McsParam param)
	{
		// The request's result replaces this operation's result, so the listener sees the server's
		// code and description.
		result = req.result;

		if (event == McsEvent.success)
		{
			status = McsStatus.succeed;
			// This must run before callback, because callback clears mUserNewPass for every event
			// except a pause.
			McsConfig.setString("user_pass_sha", DecodeUtil.sha256Encode(mUserNewPass));
			McsConfig.setString("user_loginpass", mUserNewPass);
		}

		// Events from any other request type update result and status but reach no listener.
		if (req instanceof PcModifyPwdRequest)
		{
			callback(event, result.mcsError, result.mcsDesc, null);
		}

		return 0;
	}

	@Override
	public void exec()
	{
		if (preExec())
		{
			checkInput();
			// checkInput marks the failure and reports the error itself, so a request is built and
			// sent only when both passwords are present.
			if (status == McsStatus.failed) return;
			setRequest();

			pcModifyPWD.send();
		}
	}

	private void setRequest()
	{
		PcModifyPwdInput input = new PcModifyPwdInput();
		input.user = McsConfig.get("user_account");
		input.oldPwd = DecodeUtil.sha256Encode(mUserPass);
		input.newPwd = DecodeUtil.sha256Encode(mUserNewPass);
		// userType is always sent as "0".
		input.userType = "0";
		pcModifyPWD.modifyPwdInput = input;
	}

	private void checkInput()
	{
		if (StringUtil.isNullOrEmpty(mUserPass))
		{
			Logger.e(TAG, "ModifyPwd checkInput() mUserPass is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "ModifyPwd checkInput() mUserPass is empty.");
		}
		else if (StringUtil.isNullOrEmpty(mUserNewPass))
		{
			Logger.e(TAG, "ModifyPwd checkInput() mUserNewPass is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "ModifyPwd checkInput() mUserNewPass is empty.");
		}
	}

	@Override
	public void pause()
	{
		if (prePause())
		{
			if (pcModifyPWD != null)
			{
				pcModifyPWD.cancel();
			}
			// A pause is reported without clearing fields, so the request object and both
			// passwords stay in place.
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void cancel()
	{
		if (preCancel())
		{
			if (pcModifyPWD != null)
			{
				pcModifyPWD.cancel();
			}
			callback(McsEvent.canceled, null, null, null);
		}
	}

	/**
	 * Shared path for input errors: marks the failure, records the reason, then hands off to the
	 * base class's doError.
	 */
	private void dealError(McsError errorcode, String desc)
	{
		status = McsStatus.failed;
		result.mcsDesc = desc;
		result.mcsError = errorcode;

		doError();
	}

	@Override
	protected void callback(McsEvent event, McsError errorcode, String msg, McsParam param)
	{
		if (event == McsEvent.error)
		{
			result.mcsError = errorcode;
			result.mcsDesc = msg;
		}

		if (null != mCallback)
		{
			mCallback.authCallback(mInvoker, this, event, param, authNode);
		}

		if (event != McsEvent.paused)
		{
			destroyRes();
		}
	}

	private void destroyRes()
	{
		authNode = null;
		mCallback = null;
		pcModifyPWD = null;
		mUserNewPass = null;
		mUserPass = null;
	}
}
