/*
 * Runs a password reset by sending one dynamic-password verification request and reporting the
 * outcome to the supplied AuthCallback. The constructor stores the inputs through init. exec
 * derives the request type from the reset type, validates the inputs, builds the request input and
 * sends it, and it stops at the first step that sets status to failed. The server reply comes back
 * through mcsCallback, which on success saves the new password to McsConfig before forwarding the
 * event. Every callback except paused clears the stored fields, so one object serves one request.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.auth.request.VerifyDyncPasswdRequest;
import com.huawei.mcs.auth.verifydyncpwd.VerifyDyncPwdInput;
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

import java.security.NoSuchAlgorithmException;

/**
 * 重置密码操作
 */
public class ResetPwd extends McsOperation {
    private final static String TAG = "ResetPwd";
    
    /**
     * Request type used for every reset type other than thirdParty; checkInput requires a
     * non-empty password only for this type.
     */
    private static final String CELL_REQTYPE = "2";
    
    /**
     * Request type for thirdParty resets; with it the password is sent as given rather than
     * hashed.
     */
    private static final String THIRD_REQTYPE = "3";
    
    /**
     * Upper bound on the account length checked in checkInput: a 128-character name passes and a
     * 129-character name fails.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    private AuthCallback mCallback;
    
    private AuthNode authNode;

    private VerifyDyncPasswdRequest verifyDyncPasswd;
    
    private String mUserName;

    private String mUserPass;
    
    private String mVerifyCode;
    
    private String reqType;
    
    private String secinfo;
    
    private AuthNode.ResetType resetType;
    
    public ResetPwd(Object invoker, AuthCallback callback,String userName,
    		String userPass, AuthNode.ResetType type,String verifyCode) {
    	super();
    	init(invoker, callback, userName, userPass, type, verifyCode);
    }
    
    public void init(Object mInvoker, AuthCallback mCallback,
    		String userName, String userPass, AuthNode.ResetType type,
			String verifyCode) {
        // When preInit refuses, the method returns before any field is assigned, so the request
        // object and inputs stay null.
        if (!preInit())
        {
            return;
        }
        authNode = new AuthNode();
        verifyDyncPasswd = new VerifyDyncPasswdRequest(mInvoker, this);
        this.mInvoker = mInvoker;
        this.mCallback = mCallback;
        this.mUserName = userName;
        this.resetType = type;
        this.mUserPass = userPass;
        this.mVerifyCode = verifyCode;
	}

	/*
     * MCS 网络请求回调函数
     * @param request { McsRequest } 对应的回调操作所属类对象
     * @param event { McsEvent } 回调事件
     * @param param { McsParam } 对应参数结构体
     */
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
            McsParam param) {
        // The result is copied from the request before the event check, so success and failure
        // both report the request's error code and description.
        result = request.result;
        
        if (event == McsEvent.success){
            this.status = McsStatus.succeed;
            // The new password's SHA-256 digest and the password itself are stored only on
            // success, so a failed reset leaves the saved credentials untouched.
            McsConfig.setString("user_pass_sha", DecodeUtil.sha256Encode(mUserPass));
            McsConfig.setString("user_loginpass", mUserPass);
        }
        
        // 获取响应消息回调
        if (request instanceof VerifyDyncPasswdRequest){
        	callback(event, result.mcsError, result.mcsDesc, param);
        }       
        return 0;
    }
   
    /*
     * 执行重置密码请求
     */
    @Override
    public void exec() {
        if (!preExec())
        {
            return;
        }
        // setReqType must run before checkInput because checkInput compares reqType. Each step
        // reports failure only by setting status, so status is checked after each one.
        setReqType();
        if (status == McsStatus.failed) return;
        //检查输入的用户名、验证码和密码
        checkInput();
        if (status == McsStatus.failed) return;
        
    	try{
    		setRequest();
    	}catch(NoSuchAlgorithmException e)
    	{
    		Logger.e(TAG, "NoSuchAlgorithmException happenen when changing string to MD5 ", e);
    		callback(McsEvent.error, McsError.sdkInnerError,
    				"NoSuchAlgorithmException happenen when changing string to MD5 ", null);
    		return;
    	}
    	verifyDyncPasswd.send();
    }

    private void setRequest() throws NoSuchAlgorithmException {
    	VerifyDyncPwdInput verifyDyncPwdInput= new VerifyDyncPwdInput();
    	verifyDyncPwdInput.account = mUserName;
    	verifyDyncPwdInput.reqType = reqType;
    	// secInfo is the MD5 of the reset random, the account and the verify code joined in that
    	// order. For example, random "r", account "a" and code "c" give MD5("rac").
    	secinfo = DecodeUtil.toMD5(SaveLoginData.getResetRandom()+mUserName+mVerifyCode);
    	verifyDyncPwdInput.secInfo = secinfo;
    	
    	// Third-party resets send the password unchanged; all other types send its SHA-256 digest.
    	if(reqType.equals(THIRD_REQTYPE))
    	{
            verifyDyncPwdInput.pwd = mUserPass;
    	}
    	else
    	{
            verifyDyncPwdInput.pwd = DecodeUtil.sha256Encode(mUserPass);
    	}
		verifyDyncPasswd.verifyInput = verifyDyncPwdInput;
	}
    
    private void setReqType()
    {
    	// A null reset type is rejected here because a switch on a null enum throws
    	// NullPointerException.
    	if(resetType==null)
    	{
    		Logger.e(TAG, "ResetPwd checkInput() resetType is empty." );
    		this.status = McsStatus.failed;
    		dealError(McsError.IllegalInputParam, "ResetPwd setReqType() resetType is empty.");
    		return;
    	}
        switch(resetType){
        case thirdParty:
        	reqType = THIRD_REQTYPE;
        	break;
        default:
        	reqType = CELL_REQTYPE;
        	break;
	    }
    }
    
	private void checkInput() {
		if (StringUtil.isNullOrEmpty(mUserName)
				|| mUserName.length() > ACCOUNT_MAXLENGHT) {
			Logger.e(TAG, "ResetPwd checkInput() userName is empty or error." );
			this.status = McsStatus.failed;
			dealError(McsError.IllegalInputParam, "ResetPwd checkInput() userName is empty or error.");
			return;
		}

		if (StringUtil.isNullOrEmpty(mVerifyCode)) {
			Logger.e(TAG, "ResetPwd checkInput() verifyCode is empty." );
    		this.status = McsStatus.failed;
    		dealError(McsError.IllegalInputParam, "ResetPwd checkInput() verifyCode is empty.");
            return;
        }
		
		// The random that secInfo is built from must be set in SaveLoginData. After cleanCache it
		// is an empty string, and the check fails here.
		if(StringUtil.isNullOrEmpty(SaveLoginData.getResetRandom()))
		{
			Logger.e(TAG, "ResetPwd checkInput() random is empty." );
    		this.status = McsStatus.failed;
    		dealError(McsError.IllegalInputParam, "ResetPwd checkInput() random is empty.");
            return;
		}
		
		// Only cell-type resets require a password; a thirdParty reset may carry an empty one.
		if (reqType.equals(CELL_REQTYPE) && StringUtil.isNullOrEmpty(mUserPass))
		{
			Logger.e(TAG, "ResetPwd checkInput() mUserPass is empty." );
    		this.status = McsStatus.failed;
    		dealError(McsError.IllegalInputParam, "ResetPwd checkInput() mUserPass is empty.");
            return;
		}
	}
    /*
     * 暂停重置密码操作
     */
    @Override
    public void pause() {
        if (!prePause())
        {
            return;
        }
        
        // The null check is needed because destroyRes clears this field once an operation has
        // finished or been cancelled.
        if (verifyDyncPasswd!=null){
        	verifyDyncPasswd.cancel();
        }
        
        // A paused event does not trigger destroyRes, so the fields stay set after a pause.
        callback(McsEvent.paused, null, null, null);
    }
    
    /*
     * 取消重置密码操作
     */
    @Override
    public void cancel() {
        if (!preCancel())
        {
            return;
        }
        if (verifyDyncPasswd!=null){
        	verifyDyncPasswd.cancel();
        }
        
        callback(McsEvent.canceled, null, null, null);
    }

    /**
     * Records the error in result and hands off to doError. Callers return right after it, and
     * exec then stops on the failed status.
     */
    private void dealError(McsError err, String str) {
        this.status = McsStatus.failed;
        this.result.mcsDesc = str;
        this.result.mcsError = err;
        doError();
    }

    /*
     * 回调处理
     */
    @Override
    protected void callback(McsEvent event, McsError code, String desc,
                            McsParam param) {
        // Only error events overwrite result here; other events keep what mcsCallback copied from
        // the request.
        if (event == McsEvent.error) {
            this.result.mcsError = code;
            this.result.mcsDesc = desc;
        }
        if (mCallback != null) {
            // authNode is passed to the listener before destroyRes sets it to null.
            mCallback.authCallback(mInvoker, ResetPwd.this, event, param, authNode);
        }
        // Every event except paused ends the operation by clearing its fields.
        if (event != McsEvent.paused) {
            /* 释放资源 */
            destroyRes();
        }
    }
    
    private void destroyRes() {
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
