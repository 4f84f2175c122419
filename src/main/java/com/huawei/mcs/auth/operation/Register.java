/*
 * Completes registration by verifying the dynamic password the user received. exec first maps the
 * registration type to a reqType, then checks the name, verification code, stored random and
 * password. It then builds a VerifyDyncPwdInput and sends a VerifyDyncPasswdRequest. secInfo ties
 * this request to the earlier PrepairRegister call: it is the MD5 of the random that operation
 * stored, the user name and the verification code. mcsCallback adopts the request's result and
 * forwards the event; callback then clears all inputs unless the event is a pause.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.auth.verifydyncpwd.VerifyDyncPwdInput;
import com.huawei.mcs.auth.request.VerifyDyncPasswdRequest;
import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.security.NoSuchAlgorithmException;

public class Register extends McsOperation
{

	private static final String TAG = "Register";

	private static final int ACCOUNT_MAXLENGHT = 128;

	/**
	 * Request type sent for cell phone registration; when it is set, checkInput also requires a
	 * password.
	 */
	private static final String CELL_REQTYPE = "1";

	/**
	 * When reqType equals this value, setRequest sends the password as given instead of hashing
	 * it.
	 */
	private static final String THIRD_REQTYPE = "3";

	private VerifyDyncPasswdRequest verifyDyncPasswd;

	private AuthNode authNode;

	private AuthCallback mCallback;

	private String mUserName;

	private AuthNode.RegTyp regTyp;

	private String mUserPass;

	private String mVerifyCode;

	/**
	 * Set by setReqType and read by checkInput and setRequest, so it must be filled before either
	 * of them runs.
	 */
	private String reqType;
	
	/**
	 * MD5 digest sent as secInfo; it stays in this field until destroyRes clears it.
	 */
	private String secinfo;

	public Register(Object userData, AuthCallback callback, String userName, String userPass, AuthNode.RegTyp type, String verifyCode)
	{
		init(userData, callback, userName, userPass, type, verifyCode);
	}

	public void init(Object userData, AuthCallback callback, String userName, String userPass, AuthNode.RegTyp type, String verifyCode)
	{
		if (preInit())
		{
			authNode = new AuthNode();
			verifyDyncPasswd = new VerifyDyncPasswdRequest(userData, this);
			mInvoker = userData;
			mCallback = callback;
			mUserName = userName;
			regTyp = type;
			mUserPass = userPass;
			mVerifyCode = verifyCode;
		}
	}

	@Override
	public int mcsCallback(Object userData, McsRequest req, McsEvent event, McsParam param)
	{
		result = req.result;

		if (req instanceof VerifyDyncPasswdRequest)
		{
			if (event == McsEvent.success)
			{
				status = McsStatus.succeed;

			}

			callback(event, result.mcsError, result.mcsDesc, param);
		}

		return 0;
	}

	@Override
	public void exec()
	{
		if (preExec())
		{
			setReqType();
			// setReqType has to run first and succeed, because checkInput calls reqType.equals and
			// a null reqType would throw.
			if (status == McsStatus.failed) return;
			checkInput();
			if (status == McsStatus.failed) return;

			try
			{
				setRequest();
			}
			catch (NoSuchAlgorithmException e)
			{
				Logger.e(TAG, "NoSuchAlgorithmException happenen when  string to MD5 ", e);
				// A missing MD5 algorithm ends the operation with sdkInnerError, and nothing is
				// sent.
				callback(McsEvent.error, McsError.sdkInnerError, "NoSuchAlgorithmException happenen when  string to MD5 ", null);
				return;
			}

			verifyDyncPasswd.send();
		}
	}

	private void setRequest() throws NoSuchAlgorithmException
	{
		VerifyDyncPwdInput vdp = new VerifyDyncPwdInput();
		vdp.account = mUserName;
		vdp.reqType = reqType;
		
		// Example: a stored random "r1", name "u" and code "c" give the MD5 of "r1uc".
		String shaString = SaveLoginData.getRegRandom() + mUserName + mVerifyCode;
		secinfo = DecodeUtil.toMD5(shaString);
		vdp.secInfo = secinfo;

		if (reqType.equals(THIRD_REQTYPE))
		{
			vdp.pwd = mUserPass;
		}
		else
		{
			// Any other reqType, including CELL_REQTYPE, sends the SHA-256 hash of the password.
			vdp.pwd = DecodeUtil.sha256Encode(mUserPass);
		}

		verifyDyncPasswd.verifyInput = vdp;
	}

	private void setReqType()
	{
		// A null type fails the operation before any other check runs.
		if (regTyp == null)
		{
			Logger.e(TAG, "Register checkInput() regTyp is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "Register setReqType() regTyp is empty.");
		}
		else
		{
			// Both branches give CELL_REQTYPE, so every non-null type yields "1".
			switch (regTyp)
			{
			case cellPhone:
				reqType = CELL_REQTYPE;
				break;

			default:
				reqType = CELL_REQTYPE;
				break;
			}
		}
	}

	private void checkInput()
	{
		// The checks run in order (name, then code, then random, then password) and stop at the
		// first failure, so only one error is reported.
		if (StringUtil.isNullOrEmpty(mUserName) || mUserName.length() > ACCOUNT_MAXLENGHT)
		{
			Logger.e(TAG, "Register checkInput() userName is empty or error.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "Register checkInput() userName is empty or error.");
		}
		else if (StringUtil.isNullOrEmpty(mVerifyCode))
		{
			Logger.e(TAG, "Register checkInput() verifyCode is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "Register checkInput() verifyCode is empty.");
		}
		else if (StringUtil.isNullOrEmpty(SaveLoginData.getRegRandom()))
		{
			Logger.e(TAG, "Register checkInput() random is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "Register checkInput() random is empty.");
		}
		else if (reqType.equals(CELL_REQTYPE) && StringUtil.isNullOrEmpty(mUserPass))
		{
			Logger.e(TAG, "Register checkInput() mUserPass is empty.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "Register checkInput() mUserPass is empty.");
		}
	}

	@Override
	public void pause()
	{
		if (prePause())
		{
			if (verifyDyncPasswd != null)
			{
				verifyDyncPasswd.cancel();
			}
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void cancel()
	{
		if (preCancel())
		{
			if (verifyDyncPasswd != null)
			{
				verifyDyncPasswd.cancel();
			}
			callback(McsEvent.canceled, null, null, null);
		}
	}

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

		// Every event but a pause clears the inputs, secInfo and request, so a finished or
		// canceled instance keeps no password or code.
		if (event != McsEvent.paused)
		{
			destroyRes();
		}
	}

	private void destroyRes()
	{
		authNode = null;
		mCallback = null;
		verifyDyncPasswd = null;
		mUserName = null;
		mUserPass = null;
		mVerifyCode = null;
		reqType = null;
		secinfo = null;
	}
}
