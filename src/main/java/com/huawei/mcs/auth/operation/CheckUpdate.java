/*
 * Asks the server whether a newer client version exists and reports the answer through an
 * AuthCallback. The constructor stores the invoker, callback and account, and option may then
 * override the version to send. exec builds a CheckVersionTask with a ClientType and a Version
 * pair, adds an optional routing header, and sends it. The task reports back through mcsCallback,
 * which copies the server's version, code and description into the AuthNode and result, then calls
 * callback to forward the event. Unlike the other auth operations here, callback never clears the
 * fields, so the AuthNode stays readable after completion.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.auth.data.checkversion.CheckVersionInput;
import com.huawei.mcs.auth.data.checkversion.CheckVersionOutput;
import com.huawei.mcs.auth.data.checkversion.NameValuePair;
import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.auth.request.CheckVersionTask;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CheckUpdate extends McsOperation
{

	/**
	 * AuthNode handed to the AuthCallback; mcsCallback fills its clientVersion from the server
	 * reply.
	 */
	private AuthNode authNode;

	private CheckVersionTask mRequest;

	private AuthCallback mCallback;

	/**
	 * Account used for the routing header; when it is null or empty, exec falls back to the
	 * "user_account" config value.
	 */
	private String mUserAccount;

	/**
	 * Version set through option; when it is null or empty, exec sends the configured
	 * "applicationVersion" instead.
	 */
	private String clientVersion;

	public CheckUpdate(Object userData, String userAccount, AuthCallback callback)
	{
		init(userData, userAccount, callback);
	}

	@Override
	public int mcsCallback(Object userData, McsRequest req, McsEvent event, McsParam param)
	{
		// Ignores events from any request other than the one exec created, and any event whose
		// userData differs from the invoker.
		if (req == mRequest)
		{
			if (userData == mInvoker)
			{

				CheckVersionOutput output = mRequest.output;

				if (output != null)
				{
					authNode.clientVersion = output.version;
					// The numeric code is turned into text, so a code of 0 becomes "0".
					result.mcsCode = output.code + "";
					result.mcsDesc = output.desc;

					switch (event)
					{
					case error:
						doError();
						break;

					case success:
						status = McsStatus.succeed;
						callback(event, null, output.desc, null);
						break;

					// Other events leave status unchanged and are not forwarded to the listener.
					default:
						break;
					}
				}
				else
				{
					result.mcsDesc = "mRequest.output is null";
					result.mcsError = McsError.IllegalOutputParam;
					doError();
				}
			}
		}

		return 0;
	}

	public void init(Object userData, String userAccount, AuthCallback callback)
	{
		if (preInit())
		{
			mInvoker = userData;
			mCallback = callback;
			authNode = new AuthNode();
			mUserAccount = userAccount;
		}
	}

	/**
	 * Only the "version" key is read, and it must be set before exec, because exec reads
	 * clientVersion once when building the request.
	 */
	@Override
	public void option(Map<String, String> options)
	{
		if (null != options && !options.isEmpty())
		{
			if (options.containsKey("version"))
			{
				clientVersion = options.get("version");
			}
		}
	}

	@Override
	public void exec()
	{
		if (preExec())
		{
			NameValuePair item1 = new NameValuePair();
			item1.name = "ClientType";
			item1.value = McsConfig.get("applicationClientType");

			NameValuePair item2 = new NameValuePair();
			item2.name = "Version";
			if (!StringUtil.isNullOrEmpty(clientVersion))
			{
				item2.value = clientVersion;
			}
			else
			{
				item2.value = McsConfig.get("applicationVersion");
			}

			mRequest = new CheckVersionTask(mInvoker, this);
			mRequest.input = new CheckVersionInput();
			mRequest.input.items = new NameValuePair[] { item1, item2 };

			// Example: account "abc" gives the header value "routeCode=abc,type=2"; with neither
			// an account nor a configured one, no header is added.
			Map<String, String> header = new HashMap<String, String>();
			if (!StringUtil.isNullOrEmpty(mUserAccount))
			{
				header.put("x-ExpRoute-Code", "routeCode=" + mUserAccount + ",type=2");
				mRequest.addRequestHead(header);
			}
			else if (!StringUtil.isNullOrEmpty(McsConfig.get("user_account")))
			{
				header.put("x-ExpRoute-Code", "routeCode=" + McsConfig.get("user_account") + ",type=2");
				mRequest.addRequestHead(header);
			}
			mRequest.send();
		}
	}

	@Override
	public void pause()
	{
		if (prePause())
		{
			if (mRequest != null)
			{
				mRequest.cancel();
			}
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void cancel()
	{
		if (preCancel())
		{
			if (mRequest != null)
			{
				mRequest.cancel();
			}
			callback(McsEvent.canceled, null, null, null);
		}
	}

	@Override
	protected void callback(McsEvent event, McsError error, String desc, McsParam param)
	{
		// Only an error event marks the operation failed and overwrites the result; other events
		// keep the values set in mcsCallback.
		if (event == McsEvent.error)
		{
			status = McsStatus.failed;

			result.mcsDesc = desc;
			result.mcsError = error;
		}
		if (null != mCallback)
		{
			mCallback.authCallback(mInvoker, this, event, param, authNode);
		}
	}
}
