/*
 * Keeps a user's session token valid as an asynchronous operation, falling back to a full login
 * when needed. exec either sends a token refresh request when forced, or checks stored expiry and
 * logs in or reports success at once. mcsCallback handles the refresh reply: it stores the new
 * token, access token and expiry in McsConfig, or logs in again on codes 4006 and 200044006.
 * LoginCallback relays the login outcome. Each outcome reaches the caller through the overridden
 * callback, with operationTag in paramInt[0].
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.auth.operation.AuthCallback;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.auth.request.AuthTokenRefreshTask;
import com.huawei.mcs.auth.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class McloudAuthRefresh extends McsOperation
{
    private static final String TAG = "McloudAuthRefresh";
    /**
     * Receives every event together with authNode; when null, callback only logs.
     */
    private AuthCallback mCallback;
    private AuthTokenRefreshTask authTokenRefresh;
    /**
     * Set to 0 when the result comes from the refresh path or the still-valid check, and to 1 when
     * it comes from the login fallback.
     */
    private int operationTag;
    /**
     * Starts as a fresh node whose timeout is set after a refresh; LoginCallback replaces it with
     * the node that login returns.
     */
    private AuthNode authNode;
    private McloudLogin loginOper;
    /**
     * Taken from option and forwarded to login as "versionCode"; stays null if option never
     * supplied it.
     */
    private String version;
    private boolean mForceTag;

    /**
     * forceTag is unboxed when passed to init, so a null Boolean throws NullPointerException here.
     */
    public McloudAuthRefresh(Object invoker, AuthCallback callback, Boolean forceTag)
    {
        init(invoker, callback, forceTag);
    }
    
    public void init(Object invoker, AuthCallback callback, boolean forceTag)
    {
        // When preInit refuses, no field is assigned, so authNode, the task and the callback stay
        // null.
        if(!preInit())
        {
            return;
        }
        authNode = new AuthNode();
        authTokenRefresh = new AuthTokenRefreshTask(invoker, this);
        mInvoker = invoker;
        mCallback = callback;
        mForceTag = forceTag;
        operationTag = 0;
    }
    
    @Override
    public void option(Map<String, String> option)
    {
        if(option == null || option.isEmpty())
        {
            return;
        }
        
        if(option.containsKey("version"))
        {
            version = option.get("version");
        }
    }
    
    @Override
    public int mcsCallback(Object invoker, McsRequest mcsRequest,
            McsEvent mcsEvent, McsParam mcsParam)
    {
        // Stored first so that setCallback and dealError, which read result, see this request's
        // outcome.
        result = mcsRequest.result;
        
        if(mcsEvent == McsEvent.success)
        {
            status = McsStatus.succeed;
            SaveLoginData.setLastTokenTime(System.currentTimeMillis());
            operationTag = 0;
            String token = authTokenRefresh.output.token;
            if (!StringUtil.isNullOrEmpty(token))
            {
                McsConfig.setString(MCS_USER_TOKEN, token);
                McsConfig.setString(MCS_USEREXT_AT, authTokenRefresh.output.accessToken);
                int expireTime = authTokenRefresh.output.expireTime;
                // The expiry is kept as a decimal string, e.g. 3600 becomes "3600", and also
                // copied into authNode.timeout.
                McsConfig.setString("user_token_expire", expireTime + "");
                authNode.timeout = expireTime;
                
                Map<String, String> info = new HashMap<String, String>();
                McloudLoginUtil.addUserInfo2Map(info);
                McloudLoginUtil.addServerInfo2Map(info);
                // User and server info are saved in one call after the token keys are set.
                McsConfig.save(info);
                setCallback(mcsEvent);
            }
            else
            {
                dealError(McsError.IllegalOutputParam, "Refresh token is null");
                Logger.e(TAG, "Refresh token is null");
            }
        }
        else
        {
            // Any other failure code ends the operation with the request's own error and tag 0.
            String errorMcsCode = mcsRequest.result.mcsCode;
            // an expired token is answered by logging in again
            if ("4006".equals(errorMcsCode) || "200044006".equals(errorMcsCode))
            {
                // No callback is fired here; the outcome arrives later through LoginCallback with
                // tag 1.
                login();
            }
            else
            {
                operationTag = 0;
                setCallback(mcsEvent);
            }
        }
        return 0;
    }
    
    private void setCallback(McsEvent mcsEvent)
    {
        McsParam mcsParam = new McsParam();
        int[] intParam = new int[1];
        intParam[0] = operationTag;
        mcsParam.paramInt = intParam;
        callback(mcsEvent, result.mcsError, result.mcsDesc, mcsParam);
    }
    
    @Override
    public void exec()
    {
        
        if(!preExec())
        {
            return;
        }
        // A forced refresh always contacts the server. Otherwise an expired token triggers login,
        // and a valid one succeeds without any request.
        if(mForceTag)
        {
            refeshToken();
        }
        else
        {
            if(SaveLoginData.isTokenExpire())
            {
                login();
            }
            else
            {
                status = McsStatus.succeed;
                operationTag = 0;
                setCallback(McsEvent.success);
                Logger.d(TAG, "TOKEN has effective");
            }
        }
    }
    
    private void refeshToken()
    {
        operationTag = 0;
        // On bad input, checkInput has already fired the error callback, so returning here stops
        // the request from being sent.
        checkInput();
        if (status == McsStatus.failed)
        {
            return;
        }
        setRequest();
        authTokenRefresh.send();
    }
    
    private void login()
    {
        Logger.i(TAG, "BEGIN LOGIN");
        operationTag = 1;
        // Login reuses credentials persisted under these McsConfig keys.
        String account = McsConfig.get("user_loginname");
        String password = McsConfig.get("user_loginpass");
        AuthNode.PwdType passtype = AuthNode.changeStr2PassType(McsConfig.get("user_passtype"));
        String loginExtInfo = McsConfig.get("user_loginextinfo");
        // LoginCallback is an inner class, so the login result updates this operation's status,
        // result and authNode.
        loginOper = new McloudLogin(this, new LoginCallback(), account, password, null, passtype, true, loginExtInfo);
        loginOper.setXSource(McsConfig.get("user_loginxsource"));
        Map<String, String> option = new HashMap<String, String>();
        option.put("versionCode", version);
        loginOper.option(option);
        loginOper.exec();
    }
    
    private final String MCS_USEREXT_AT = "userext_accessToken";
    private final String MCS_USER_TOKEN = "user_token";
    private void setRequest()
    {
        TokenRefreshInput input = new TokenRefreshInput();

        input.account = McsConfig.get("user_account");
        // This reads the same key that a successful refresh writes, so each refresh sends the
        // latest stored token.
        input.token = McsConfig.get(MCS_USER_TOKEN);
        input.userId = McsConfig.get("user_sysid");
        input.clientType = McsConfig.get("applicationClientType");

        // This logs the previous input, before it is replaced on the next line.
        Logger.d(TAG, "setRequest: this.mInvoker" + mInvoker + " " + "authTokenRefresh.input " + authTokenRefresh.input);
        authTokenRefresh.input = input;
    }
    
    private void checkInput()
    {
        // A token is required, plus at least one of account or sysid. For example, an empty
        // account with a non-empty sysid passes.
        if (StringUtil.isNullOrEmpty(McsConfig.get(MCS_USER_TOKEN)))
        {
            Logger.e(TAG, "AuthRefresh checkInput() token is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
        }
        else if (StringUtil.isNullOrEmpty(McsConfig.get("user_account"))
                && StringUtil.isNullOrEmpty(McsConfig.get("user_sysid")))
        {
            Logger.e(TAG, "AuthRefresh checkInput() account and userid is empty.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthRefresh checkInput() token is empty.");
        }
    }
    
    @Override
    public void pause()
    {
        // Both the pending refresh request and any login in progress are cancelled before paused
        // is reported with null arguments.
        if (!prePause()) 
        {
            return;
        }
        if(authTokenRefresh!=null)
            authTokenRefresh.cancel();
        if(loginOper!=null)
            loginOper.cancel();
        callback(McsEvent.paused, null, null, null);
    }
    
    @Override
    public void cancel()
    {
        if (!preCancel()) 
        {
            return;
        }
        if(authTokenRefresh!=null)
            authTokenRefresh.cancel();
        if(loginOper!=null)
            loginOper.cancel();
        callback(McsEvent.canceled, null, null, null);
    }
    
    private void dealError(McsError mcsError, String mcsDesc)
    {
        // status and result are set here; the error callback then writes the same error into
        // result again.
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        McsParam mcsParam = new McsParam();
        int[] intParam = new int[1];
        intParam[0] = operationTag;
        mcsParam.paramInt = intParam;
        callback(McsEvent.error, mcsError, mcsDesc, mcsParam);
    }

    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam)
    {
        // Only error events write into result; other events leave it as set by the request or the
        // login.
        if(mcsEvent == McsEvent.error)
        {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if(null != mCallback)
            mCallback.authCallback(mInvoker, this, mcsEvent, mcsParam, authNode);
        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + mcsEvent);
    }
    
    class LoginCallback implements AuthCallback
    {
        @Override
        public int authCallback(Object invoker, McsOperation operation, McsEvent mcsEvent, McsParam mcsParam,
                AuthNode _authNode)
        {
            
            Logger.d(TAG, "Login authCallback");
            // The tag is forced to 1 so the caller can tell that this outcome came from login
            // rather than refresh.
            operationTag = 1;
            authNode = _authNode;
            result = operation.result;
            switch (mcsEvent)
            {
                case success:
                    status = McsStatus.succeed;
                    // A successful login records the token time in the same way as a successful
                    // refresh.
                    SaveLoginData.setLastTokenTime(System.currentTimeMillis());
                    setCallback(mcsEvent);
                    break;
                default:
                    status = McsStatus.failed;
                    dealError(operation.result.mcsError, operation.result.mcsDesc);
            }
            return -1;
        }
    }
}
