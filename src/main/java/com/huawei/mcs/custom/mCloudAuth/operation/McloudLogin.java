/*
 * Runs a login operation that sends a third-party login request carrying the account, password
 * type and extended info, first getting and checking a server certificate so a random client key
 * can be RSA-encrypted into a request header. exec validates input and starts the certificate
 * path; GetCertCallBack checks the fetched chain, caches the first certificate and triggers the
 * login, or falls back to a login without certificate data. ThirdLoginCallBack handles success,
 * timed retries on HTTP or socket errors, verify-code requests and certificate refresh. The
 * callbacks share the status, result, authNode and retry counters of the enclosing instance, and
 * every outcome reaches the caller through callback or doError.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.content.pm.PackageManager;

import com.huawei.mcs.auth.data.getcert.GetCertOutput;
import com.huawei.mcs.auth.request.GetCertTask;
import com.huawei.mcs.auth.request.VerifyCodeRequest;
import com.huawei.mcs.auth.verifycode.VerifyCodeInput;
import com.huawei.mcs.auth.node.AuthNode;
import com.huawei.mcs.auth.node.AuthNode.PwdType;
import com.huawei.mcs.auth.operation.AuthCallback;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.custom.mCloudAuth.request.ThirdLogin;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class McloudLogin extends McsOperation
{
    private static final String TAG = "McloudLogin";

    private String userName;

    private String userPass;

    private String verifyCode;

    private boolean isAuto;

    private String extInfo;

    private AuthCallback mCallback;

    private GetCertTask getCertRequest;

    private ThirdLogin loginRequest;

    private AuthNode authNode;

    private String mXSource;

    private String version;

    private VerifyCodeRequest verfyCodeRequest;

    /**
     * Count of timed retries after HTTP or socket errors; checked as below 3 before increment, so
     * at most three retries run.
     */
    private int retryTime = 0;

    /**
     * Extra certificate fetches made after a fetched chain failed isValidate; after two, login
     * proceeds without certificate data.
     */
    private int checkCerValidateTime = 0;

    /**
     * Certificate refetches triggered by login error code 200059509; capped at two before
     * switching to a login without certificate data.
     */
    private int getCerFailTime = 0;

    /**
     * Holds the login error code and description so VerfyCodeCallBack can report them after the
     * captcha arrives.
     */
    private String errorCode;

    private String desc;

    // 是否已改为无证书登录
    private boolean noNeedCerLogin = false;

    /**
     * Retry delays in milliseconds for the first, second and third retry, passed straight to
     * Timer.schedule.
     */
    private static final int FIRST_TRY_INTERVAL = 6000;

    private static final int SECOND_TRY_INTERVAL = 11000;

    private static final int THIRD_TRY_INTERVAL = 22000;

    /**
     * 账号长度的最大值为128
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    /**
     * 构造函数
     * 
     * @param invoker 调用方
     * @param callback 回调函数
     * @param userName 手机号码
     * @param userPass 密码
     * @param verifyCode 验证码
     * @param pwdType 密码类型
     * @param isAuto 是否保存密码
     * @param extInfo 扩展信息
     */
    public McloudLogin(Object invoker, AuthCallback callback, String userName, String userPass, String verifyCode, PwdType pwdType,
            boolean isAuto, String extInfo)
    {
        // Marks the user as logged out before init, so exec takes the login path and does not
        // report an immediate success.
        SaveLoginData.setOffline(true);
        init(invoker, callback, userName, userPass, verifyCode, pwdType, isAuto, extInfo);
    }

    public McloudLogin(Object invoker, AuthCallback callback, String userName, String userPass, String verifyCode, PwdType pwdType,
            boolean isAuto, Map<String, String> extInfo)
    {
        SaveLoginData.setOffline(true);
        // The map form of extInfo is flattened to a string with CommonUtil.map2Str and then stored
        // exactly like the string form.
        init(invoker, callback, userName, userPass, verifyCode, pwdType, isAuto, CommonUtil.map2Str(extInfo));
    }

    /**
     * @param mInvoker 调用方
     * @param mCallback 回调函数
     * @param userName 手机号码
     * @param userPass 密码
     * @param verifyCode 验证码
     * @param pwdType 密码类型
     * @param isAuto 是否保存密码
     * @param extInfo 扩展信息
     */
    public void init(Object mInvoker, AuthCallback mCallback, String userName, String userPass, String verifyCode, PwdType pwdType,
            boolean isAuto, String extInfo)
    {
        // State is reset only when preInit allows it; the request references and all three
        // counters go back to null and zero so a reused instance starts a fresh attempt.
        if (preInit())
        {
            authNode = new AuthNode();
            loginRequest = null;
            verfyCodeRequest = null;
            getCertRequest = null;
            this.mInvoker = mInvoker;
            this.mCallback = mCallback;
            this.userName = userName;
            this.userPass = userPass;
            this.verifyCode = verifyCode;
            this.isAuto = isAuto;
            this.extInfo = extInfo;
            authNode.pwdType = pwdType;
            retryTime = 0;
            checkCerValidateTime = 0;
            getCerFailTime = 0;
            // Persists name, password type, password and extInfo in McsConfig; the failure handler
            // later reads user_passtype back to choose the verify-code path.
            saveLoginParam(userName, userPass, pwdType, this.extInfo);
        }
    }
    
    @Override
    public void option(Map<String, String> options)
    {
        if(null == options || options.isEmpty())
        {
            return;
        }
        
        // Only the versionCode option is read; it is later passed into the login input by
        // setRequest, and other keys are ignored.
        if(options.containsKey("versionCode"))
        {
            version = options.get("versionCode");
        }
    }
    
    @Override
    public int mcsCallback(Object caller, McsRequest request, McsEvent event, McsParam param)
    {
        // Does nothing; each request in this class gets its own inner callback class instead.
        return 0;
    }

    @Override
    public void pause()
    {
        if (prePause())
        {
            // Any of the three request references may still be null if that step never ran, hence
            // each null check before cancel.
            if (loginRequest != null)
            {
                loginRequest.cancel();
            }
            if (verfyCodeRequest != null)
            {
                verfyCodeRequest.cancel();
            }
            if (getCertRequest != null)
            {
                getCertRequest.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    @Override
    public void cancel()
    {
        if (preCancel())
        {
            if (loginRequest != null)
            {
                loginRequest.cancel();
            }
            if (verfyCodeRequest != null)
            {
                verfyCodeRequest.cancel();
            }
            if (getCertRequest != null)
            {
                getCertRequest.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * 执行登录：未登录时校验输入后发起登录
     */
    @Override
    public void exec()
    {
        Logger.i(TAG, "exec begin");
        if (preExec())
        {
            // Offline means not logged in; when already logged in, the operation reports success
            // without sending any request.
            if (SaveLoginData.isOffline())
            {
                if (checkInput())
                {
                    invokeLoginNeedCertificate();
                }
            }
            else
            {
                // 用户已经登录 直接通知调用者成功
                authNode.isOffline = SaveLoginData.isOffline();
                callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
            }
        }
    }

    public void setXSource(String xSource)
    {
        if (xSource != null)
        {
            this.mXSource = xSource;
        }
    }

    /**
     * 返回调用者，调用完成
     * 
     * @param event 事件
     * @param mcsError 错误码
     * @param mcsDesc 错误描述
     * @param param 参数
     */
    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param)
    {
        // Only error events copy the error into result; for other events result keeps whatever the
        // last request stored.
        if (event == McsEvent.error)
        {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (mCallback != null)
        {
            // The caller always receives authNode, which carries offline state, captcha, version,
            // timeout and extra fields gathered so far.
            mCallback.authCallback(mInvoker, this, event, param, authNode);
        }
        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + event);
    }

    private void dealError(McsError mcsError, String mcsDesc)
    {
        // Any failure marks the user offline again before doError, so a later exec retries the
        // login instead of reporting success.
        status = McsStatus.failed;
        result.mcsDesc = mcsDesc;
        result.mcsError = mcsError;
        SaveLoginData.setOffline(true);
        authNode.isOffline = SaveLoginData.isOffline();
        doError();
    }

    private void invokeLoginNeedCertificate()
    {
        Logger.d(TAG, "loginNeedCertificate begin");
        String certContent = McsConfig.get("server_cert_content");
        String serverBeforeTime = McsConfig.get("server_cert_not_before");
        // A certificate fetch happens only when both cached values are empty; if either is
        // present, login proceeds using the cached values.
        if (StringUtil.isNullOrEmpty(certContent) && StringUtil.isNullOrEmpty(serverBeforeTime))
        {
            Logger.d(TAG, " getCertificateInfo begin invoke GetCert");
            getCertRequest = new GetCertTask(mInvoker, new GetCertCallBack());
            getCertRequest.send();
        }
        else
        {
            // 已有证书信息 调用登录接口
            loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());
            ThirdLoginInput input = new ThirdLoginInput();
            loginRequest.input = input;
            // setRequest fills the input and sets status to failed on an exception, so the status
            // check stops the send.
            setRequest();
            if (status == McsStatus.failed)
            {
                return;
            }
            // Certificate headers are added before the x-Source header; both go through
            // addRequestHead on the same request.
            setCertificateInfo2Request(certContent, serverBeforeTime);
            setXSource2Request();
            loginRequest.send();
        }
    }

    private void invokeLoginNoNeedCertificate()
    {
        Logger.d(TAG, "loginNoNeedCertificate begin");
        // Once set, this flag makes reLogin retry without certificate data instead of repeating
        // the certificate path.
        noNeedCerLogin = true;
        loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());
        ThirdLoginInput input = new ThirdLoginInput();
        loginRequest.input = input;
        setRequest();
        if (status == McsStatus.failed)
        {
            return;
        }
        setXSource2Request();
        loginRequest.send();
    }

    private void reLogin()
    {
        // A retry timer fires later on its own thread; if pause, cancel or a failure has moved
        // status off running, the retry is dropped.
        if (status != McsStatus.running)
        {
            return;
        }
        if (SaveLoginData.isOffline())
        {
            if (noNeedCerLogin)
            {
                invokeLoginNoNeedCertificate();
            }
            else
            {
                invokeLoginNeedCertificate();
            }
        }
        else
        {
            // 用户已经登录 直接通知调用者成功
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
    }

    private void invokeVerfyCodeRequest()
    {
        verfyCodeRequest = new VerifyCodeRequest(mInvoker, new VerfyCodeCallBack());
        verfyCodeRequest.verifyCodeInput = new VerifyCodeInput();
        // Only the account name is sent; the returned image data becomes authNode.captcha in
        // VerfyCodeCallBack.
        verfyCodeRequest.verifyCodeInput.account = this.userName;
        verfyCodeRequest.send();
    }

    private void invokeGetCerRequest()
    {
        getCertRequest = new GetCertTask(mInvoker, new GetCertCallBack());
        getCertRequest.send();
    }

    private boolean checkInput()
    {
        boolean checkResult = false;
        // Rejects a null or empty account, or one longer than 128 characters, before any request
        // is built.
        if (StringUtil.isNullOrEmpty(this.userName) || this.userName.length() > ACCOUNT_MAXLENGHT)
        {
            Logger.e(TAG, "AuthLogin checkInput() userName is empty or error.");
            status = McsStatus.failed;
            // status is also set by dealError; the input check only returns false, and the caller
            // learns of the failure through doError.
            dealError(McsError.IllegalInputParam, "AuthLogin checkInput() userName is empty or error.");
        }
        else if (authNode.pwdType != PwdType.dynamic && authNode.pwdType != PwdType.original
                && authNode.pwdType != PwdType.thirdParty)
        {
            Logger.e(TAG, "AuthLogin checkInput() pwdType is " + authNode.pwdType);
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam,
                    "AuthLogin checkInput() pwdType must be AuthNode.PwdType.dynamic or AuthNode.PwdType.original or AuthNode.PwdType.thirdParty.");
        }
        else
        {
            checkResult = true;
        }
        return checkResult;
    }

    /***************************************************************************
     * 设置登录请求的INPUT内容
     **************************************************************************/
    private void setRequest()
    {
        try
        {
            // The password is passed with the password type and verify code; the null argument is
            // a parameter this call never fills.
            McloudLoginUtil.setRequest(loginRequest.input, this.userName, authNode.pwdType, this.userPass, null, this.verifyCode,
                    this.isAuto, this.version, this.extInfo);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A NameNotFoundException here comes from reading the app version name, and is
            // reported as illegal input.
            Logger.e(TAG, "get verName exception");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "get version exception.");
            return;
        }
        catch (NoSuchAlgorithmException e)
        {
            Logger.e(TAG, "DecodeUtil.toMD5 exception", e);
            status = McsStatus.failed;
            dealError(McsError.sdkInnerError, "DecodeUtil.toMD5 exception.");
            return;
        }
        Logger.d(TAG, "setRequest:  this.invoker" + mInvoker + " loginRequest.input " + loginRequest.input);
    }

    private void setCertificateInfo2Request(String serverCert, String serverCertNotBefore)
    {
        String subForRandomKey = UUID.randomUUID().toString();
        // A UUID string has hyphens at indexes 8, 13, 18 and 23, so characters 19 to 22 plus
        // everything after index 23 give 4 + 12 = 16 hex characters as the random client key.
        loginRequest.input.clientkeyEncrypt = subForRandomKey.substring(19, 23) + subForRandomKey.substring(24);
        // The same plain key goes in the request body as clientkeyEncrypt, and its RSA-encrypted
        // form goes in the x-SKey header.
        String sKey = getSKey(serverCert, loginRequest.input.clientkeyEncrypt);
        Map<String, String> certMap = new HashMap<String, String>();
        certMap.put("x-SKey", sKey);
        // x-CertNotBefore tells the server which cached certificate was used to encrypt the key.
        certMap.put("x-CertNotBefore", serverCertNotBefore);
        loginRequest.addRequestHead(certMap);
    }

    private void setXSource2Request()
    {
        Map<String, String> xSourceMap = new HashMap<String, String>();
        xSourceMap.put("x-Source", mXSource);
        loginRequest.addRequestHead(xSourceMap);
        // The source value is also persisted under user_loginxsource, even when it is null because
        // setXSource was never called.
        McsConfig.setString("user_loginxsource", mXSource);
    }

    private String getSKey(String serverCert, String randomKey)
    {
        String result = null;
        ByteArrayInputStream bis = null;
        try
        {
            // Uses the platform default charset; the key is hex and ASCII, so the bytes are the
            // same under common charsets.
            byte[] RKBytes = randomKey.getBytes();
            bis = new ByteArrayInputStream(serverCert.getBytes());
            // Parses the cached PEM or DER text as an X.509 certificate and uses only its public
            // key; no chain or validity check happens here.
            PublicKey rsaPublicKey = CertificateFactory.getInstance("X.509").generateCertificate(bis).getPublicKey();
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            byte[] sKey = rsa.doFinal(RKBytes);
            // The ciphertext is sent as uppercase hex; any exception above leaves the result null.
            result = DecodeUtil.bytes2Hex(sKey).toUpperCase();
        }
        catch (Exception e)
        {
            Logger.e(TAG, "getSKey failed.", e);
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (IOException e)
                {
                    Logger.d(TAG, "cert ByteArrayInputStream close failed.");
                }
            }
        }
        return result;
    }

    private void saveLoginParam(String userName, String userPassWord, PwdType passType, String extInfo)
    {
        McsConfig.setString("user_loginname", userName);
        McsConfig.setString("user_passtype", AuthNode.changePassType2Str(passType));
        McsConfig.setString("user_loginpass", userPassWord);
        McsConfig.setString("user_loginextinfo", extInfo);
    }

    private class GetCertCallBack implements McsCallback
    {

        @Override
        public int mcsCallback(Object caller, McsRequest request, McsEvent event, McsParam param)
        {
            Logger.d(TAG, " GetCertCallBack mcsCallback begin event=" + event);
            // The cert request's result replaces the operation result, so later error reporting
            // reflects that request.
            result = request.result;
            if (event == McsEvent.success)
            {
                GetCertTask req = (GetCertTask) request;
                GetCertOutput output = req.output;
                Logger.d(TAG, " GetCertCallBack mcsCallback output" + (output != null ? output.toString() : ""));
                // Output must be non-null and pass the chain check in isValidate before anything
                // is cached.
                if (output != null && isValidate(output))
                {
                    // Only the first certificate of the returned chain is stored; getSKey later
                    // takes its public key from that one.
                    McsConfig.setString("server_cert_content", getServerFirstCert(output.certContent));
                    McsConfig.setString("server_cert_not_before", output.certNotBefore);
                    // Login starts before McsConfig.save persists the server info gathered by
                    // addServerInfo2Map.
                    invokeLoginNeedCertificate();
                    HashMap<String, String> configMap = new HashMap<String, String>();
                    McloudLoginUtil.addServerInfo2Map(configMap);
                    McsConfig.save(configMap);
                }
                else
                {
                    // A chain that fails validation is fetched again at most twice; the third
                    // failure, with the counter at 2, switches to login without certificate data.
                    if (checkCerValidateTime < 2)
                    {
                        invokeGetCerRequest();
                        checkCerValidateTime = checkCerValidateTime + 1;
                    }
                    else
                    {
                        invokeLoginNoNeedCertificate();
                    }
                }
            }
            else
            {
                // A failed certificate request goes straight to login without certificate data,
                // with no refetch.
                invokeLoginNoNeedCertificate();
            }
            return 0;
        }

        /**
         * 获取第一个证书内容
         */
        private String getServerFirstCert(String cNode)
        {
            String userCer = cNode;
            // The search starts at index 2 so the opening marker of the first certificate is
            // skipped; only a second marker is found.
            int index = cNode.indexOf("-----BEGIN CERTIFICATE-----", 2);
            // Example: with a second marker at index 1200, the result is characters 0 to 1199, the
            // first certificate alone; with no second marker, indexOf returns -1 and the full text
            // is kept.
            if (index > 2)
            {
                userCer = cNode.substring(0, index);
            }
            return userCer;
        }

        /**
         * 校验证书有效性
         * 
         * @return boolean
         */
        private boolean isValidate(GetCertOutput getCertOutput)
        {
            // Both content and notBefore are needed, since both end up in McsConfig and in the
            // request headers.
            if (getCertOutput.certContent == null || getCertOutput.certNotBefore == null)
            {
                return false;
            }
            List<X509Certificate> list = new ArrayList<X509Certificate>();
            ByteArrayInputStream bis = null;
            try
            {
                bis = new ByteArrayInputStream(getCertOutput.certContent.getBytes());
                // 2.生成证书工厂
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                // 3.生成证书
                while (bis.available() > 0)
                {
                    // Reads certificates one after another from the same stream until no bytes
                    // remain, keeping the server's order.
                    X509Certificate cert = (X509Certificate) factory.generateCertificate(bis);
                    list.add(cert);
                }
                // An empty list makes list.get(-1) throw, which the outer catch turns into false.
                int k = list.size() - 1;// 获取最后一个根证书
                CertPathValidator certPathvalidator = CertPathValidator.getInstance("PKIX");// 生成证书验证器
                X509Certificate[] certificates = { list.get(k) }; // 获取最后一级证书，key值
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");// 获取系统默认信任库
                // A null KeyStore makes the factory use the platform's default trusted roots.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // 只用第一个信任管理器校验
                if (trustManagers.length > 0)
                {
                    X509TrustManager x509tm = (X509TrustManager) trustManagers[0];
                    // 验证根证书书否为默认根证书
                    try
                    {
                        // Checks only the last certificate against the default trust store; "PKIX"
                        // is passed as the authType string.
                        x509tm.checkServerTrusted(certificates, "PKIX");
                        // 默认证书信任
                    }
                    catch (CertificateException e)
                    {
                        // 默认证书不信任
                        Logger.d(TAG, "first step fail", e);
                        return false;
                    }
                }
                // 逐级验证证书链中的其余证书
                if (list.size() == 1)
                {
                    Logger.d(TAG, "check Certificate finish certs.size() = 1");
                    return true;
                }
                // Walks from the second-to-last certificate down to index 0, validating each with
                // the next one as its only trust anchor; for three certificates, index 1 is
                // checked with 2, then 0 with 1.
                for (int i = list.size() - 2; i > -1; i--)
                {
                    List<X509Certificate> subcerts = new ArrayList<X509Certificate>();
                    subcerts.add(list.get(i));
                    TrustAnchor anchor = new TrustAnchor(list.get(i + 1), null);
                    PKIXParameters params = new PKIXParameters(Collections.singleton(anchor));
                    // Revocation checking is off, so no CRL or OCSP lookup is needed during
                    // validation.
                    params.setRevocationEnabled(false);
                    try
                    {
                        certPathvalidator.validate(factory.generateCertPath(subcerts), params);
                    }
                    catch (Exception e)
                    {
                        Logger.d(TAG, "second step fail. Use " + (i + 1) + " validate " + i, e);
                        return false;
                    }
                }
                return true;
            }
            catch (Exception e)
            {
                Logger.e(TAG, "isValidate exception", e);
                // A parse error, empty list, or a trust manager that is not an X509TrustManager
                // all end here as an invalid chain.
                return false;
            }
            finally
            {
                if (bis != null)
                {
                    try
                    {
                        bis.close();
                    }
                    catch (IOException e)
                    {
                        Logger.d(TAG, "bis.close()");
                    }
                }
            }
        }
    }

    private class ThirdLoginCallBack implements McsCallback
    {

        @Override
        public int mcsCallback(Object caller, McsRequest request, McsEvent event, McsParam param)
        {
            // The login request's result becomes the operation result, which callback passes
            // through on success.
            result = request.result;
            if (event == McsEvent.success)
            {
                ThirdLogin req = (ThirdLogin) request;
                ThirdLoginResult output = req.output;
                // A success event alone is not enough; returnResult must also be "0".
                if (null != output && output.returnResult.equals("0"))
                {
                    status = McsStatus.succeed;
                    // Logging in flips the shared offline flag, so a later exec of any instance
                    // reports success without sending a request.
                    SaveLoginData.setOffline(false);
                    McloudLoginUtil.saveConfig(output);
                    authNode.isOffline = SaveLoginData.isOffline();
                    authNode.clientVersion = output.clientVersion;
                    authNode.timeout = output.atExpiretime;
                    // 登录成功，将areaCode和provCode放入fields
                    Map<String, String> fields = new HashMap<String, String>();
                    // Only codes that are non-empty are added, and authNode.fields is replaced
                    // only when at least one exists.
                    String areaCode = output.areaCode;
                    String provCode = output.provCode;
                    if (!StringUtil.isNullOrEmpty(areaCode))
                    {
                        fields.put("areaCode", areaCode);
                    }
                    
                    if (!StringUtil.isNullOrEmpty(provCode))
                    {
                        fields.put("provCode", provCode);
                    }
                    
                    if (!fields.isEmpty())
                    {
                        authNode.fields = fields;
                    }
                    
                    callback(event, result.mcsError, result.mcsDesc, param);
                }
                else
                {
                    // A success event with null output or a nonzero returnResult is treated as an
                    // invalid server response.
                    dealError(McsError.IllegalOutputParam, "AasResult is null");
                    Logger.e(TAG, "AasResult is null");
                }
            }
            else if ((request.result.mcsError == McsError.HttpError || request.result.mcsError == McsError.SocketError)
                    && (retryTime < 3))
            {
                // retryTime was below 3 before this increment, so the switch sees only 1, 2 or 3:
                // 6 s, 11 s, then 22 s.
                retryTime++;
                long tryInterTime = 0;
                switch (retryTime)
                {
                    case 1:
                        tryInterTime = FIRST_TRY_INTERVAL;
                        break;
                    case 2:
                        tryInterTime = SECOND_TRY_INTERVAL;
                        break;
                    case 3:
                        tryInterTime = THIRD_TRY_INTERVAL;
                        break;
                    default:
                        break;
                }
                // A new Timer per retry runs reLogin on its own thread after the delay; the task
                // cancels its timer so the thread ends.
                final Timer mTimer = new Timer();
                mTimer.schedule(new TimerTask()
                {
                    public void run()
                    {
                        mTimer.cancel();
                        reLogin();
                    }
                }, tryInterTime);
            }
            else
            {
                // Code and description are kept for VerfyCodeCallBack, which reports them after
                // fetching the captcha.
                errorCode = result.mcsCode;
                desc = result.mcsDesc;
                SaveLoginData.setOffline(true);
                authNode.isOffline = SaveLoginData.isOffline();
                
                // && binds tighter than ||, so 200059504 always asks for a verify code, while 9441
                // or 9442 do so only when the stored password type is not dynamic.
                if ("200059504".equals(errorCode)
                        ||("9441".equals(errorCode)||"9442".equals(errorCode)) && AuthNode.changeStr2PassType(McsConfig.get("user_passtype"
                                )) != PwdType.dynamic)
                {
                    invokeVerfyCodeRequest();
                }
                else
                {
                    // For 9434, the live update address and client version from the output are
                    // stored before the error is reported.
                    if ("9434".equals(errorCode))
                    {
                        ThirdLoginResult output = loginRequest.output;
                        if (output != null)
                        {
                            if (output.serverinfo != null)
                            {
                                McsConfig.setString("addr_liveupdate", (String) output.serverinfo.get("liveupdateurl"));
                            }
                            authNode.clientVersion = output.clientVersion;
                        }
                    }
                    
                    // 200059509 clears the cached certificate and fetches a new one, up to two
                    // times, before falling back to login without certificate data.
                    if ("200059509".equals(errorCode))
                    {
                        if (getCerFailTime < 2)
                        {
                            McsConfig.setString("server_cert_content", "");
                            McsConfig.setString("server_cert_not_before", "");
                            getCerFailTime = getCerFailTime + 1;
                            invokeGetCerRequest();
                        }
                        else
                        {
                            invokeLoginNoNeedCertificate();
                        }
                    }
                    else
                    {
                        // On other errors, a temporary ticket and pass ID from the output, if any,
                        // are passed to the caller through authNode.fields.
                        Map<String, String> fields = new HashMap<String, String>();
                        ThirdLoginResult output = loginRequest.output;
                        if (output != null)
                        {
                            if (output.serviceInfo != null)
                            {
                                String tmpTicket = output.serviceInfo.tmpTicket;
                                String areaCode = output.serviceInfo.passID;
                                if (!StringUtil.isNullOrEmpty(tmpTicket))
                                {
                                    fields.put("tmpTicket", tmpTicket);
                                }
                                if (!StringUtil.isNullOrEmpty(areaCode))
                                {
                                    fields.put("passID", areaCode);
                                }
                            }
                        }
                        if (!fields.isEmpty())
                        {
                            authNode.fields = fields;
                        }
                        doError();
                    }
                }
            }
            return 0;
        }
    }

    private class VerfyCodeCallBack implements McsCallback
    {
        @Override
        public int mcsCallback(Object caller, McsRequest request, McsEvent event, McsParam param)
        {
            if (event == McsEvent.success)
            {
                // The caller still gets an error event, carrying the saved login error plus the
                // captcha image, so it can ask the user for the code.
                status = McsStatus.succeed;
                result.mcsCode = errorCode;
                result.mcsDesc = desc;
                SaveLoginData.setOffline(true);
                VerifyCodeRequest req = (VerifyCodeRequest) request;
                authNode.captcha = req.imageData;
                authNode.isOffline = SaveLoginData.isOffline();
                callback(McsEvent.error, result.mcsError, result.mcsDesc, param);
            }
            else
            {
                // When the captcha request fails, its own result replaces the saved login error,
                // and captcha is cleared before doError.
                result = request.result;
                SaveLoginData.setOffline(true);
                authNode.captcha = null;
                authNode.isOffline = SaveLoginData.isOffline();
                doError();
            }
            return 0;
        }
    }
}
