/*
 * Requests a dynamic password for a new account, the step that comes before Register. exec checks
 * the user name, builds a DynamicPasswdBody with a fresh random string, stores that string through
 * SaveLoginData.setRegRandom, and sends a GetDyncPasswdTask. On success, mcsCallback passes the
 * server's mode to the listener as the single int in McsParam.paramInt. callback forwards every
 * event and then, except for a pause, drops the task, node, callback and name.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.auth.data.dyncpasswd.DynamicPasswdBody;
import com.huawei.mcs.auth.request.GetDyncPasswdTask;
import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PrepairRegister extends McsOperation
{

	private static final String TAG = "PrepairRegister";

	/**
	 * Longest user name checkInput accepts: 128 characters pass and 129 fail.
	 */
	public static final int ACCOUNT_MAXLENGHT = 128;

	private GetDyncPasswdTask dyncPasswd;

	private AuthNode authNode;

	private AuthCallback mCallback;

	private String userName;

	/**
	 * Mode from the last successful reply; when a reply's mode is null or empty, it keeps its
	 * previous value, which is 0 at first.
	 */
	private int mode;

	public PrepairRegister(Object userData, AuthCallback callback, String username)
	{
		init(userData, callback, username);
	}

	public void init(Object userData, AuthCallback callback, String username)
	{
		if (preInit())
		{
			authNode = new AuthNode();
			dyncPasswd = new GetDyncPasswdTask (userData, this);
			mInvoker = userData;
			mCallback = callback;
			userName = username;
		}
	}

	@Override
	public int mcsCallback(Object userData, McsRequest req, McsEvent event, McsParam param)
	{
		result = req.result;
		if (req instanceof GetDyncPasswdTask)
		{
			if (event == McsEvent.success)
			{
				status = McsStatus.succeed;

				String strMode = dyncPasswd.output.mode;
				if (!StringUtil.isNullOrEmpty(strMode))
				{
					// A mode that is not a number makes parseInt throw NumberFormatException out
					// of this callback. Example: a mode of "2" gives paramInt {2}.
					mode = Integer.parseInt(strMode);
				}
				if (param == null)
				{
					param = new McsParam();
				}
				// A fresh one-element array is set on every success, so the listener always reads
				// the mode at paramInt[0].
				param.paramInt = new int[1];
				param.paramInt[0] = mode;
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
			checkInput();
			if (status == McsStatus.failed) return;
			setRequest();

			dyncPasswd.send();
		}
	}

	private void setRequest()
	{
		DynamicPasswdBody input = new DynamicPasswdBody();
		input.account = userName;
		input.random = StringUtil.createRandomString(1, 6);
		// Register reads this stored random back and mixes it into the MD5 secInfo it sends with
		// the verification code.
		SaveLoginData.setRegRandom(input.random);
		// sendType "0" and reqType "1" are fixed here; PrepairResetPwd sends reqType "2" or "6"
		// instead.
		input.sendType = "0";
		input.reqType = "1";
		dyncPasswd.input = input;
	}

	private void checkInput()
	{
		// A null, empty or over-long name stops exec before anything is sent.
		if (StringUtil.isNullOrEmpty(userName) || userName.length() > ACCOUNT_MAXLENGHT)
		{
			Logger.e(TAG, "PrepairRegister checkInput() userName is empty or error.");
			status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "PrepairRegister checkInput() userName is empty or error.");
		}
	}

	@Override
	public void pause()
	{
		if (prePause())
		{
			if (dyncPasswd != null)
			{
				dyncPasswd.cancel();
			}
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void cancel()
	{
		if (preCancel())
		{
			if (dyncPasswd != null)
			{
				dyncPasswd.cancel();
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

		if (event != McsEvent.paused)
		{
			destroyRes();
		}
	}

	private void destroyRes()
	{
		authNode = null;
		mCallback = null;
		dyncPasswd = null;
		userName = null;
	}
}
