/*
 * Sends a login request whose body is either plain text or AES-encrypted, and turns the reply into
 * a ThirdLoginResult. getRequestBody packs input, stores clientkeyDecrypt and msisdn in McsConfig,
 * and fills encodeBody only when clientkeyEncrypt, x-SKey and x-CertNotBefore are all present.
 * That state steers the rest: getHttpClient tests the same three values, createHttpRequest prefers
 * encodeBody over the text body, and onSuccess decrypts with clientkeyEncrypt when encodeBody is
 * set, otherwise with the stored user_pass_sha. Error replies are parsed as plain XML in onError.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.chinamobile.mcloud.base.api.patch.HttpClient;
import com.chinamobile.mcloud.base.api.patch.Request;
import com.huawei.mcs.auth.data.AuthKeys;
import com.huawei.mcs.auth.data.model.ClientVersion;
import com.huawei.mcs.auth.AuthRequestTask;
import com.huawei.mcs.auth.MsisdnType;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.mcs.util.XmlCommonParser;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录
 * 
 */
public class ThirdLogin extends AuthRequestTask{
    private static final String TAG = "ThirdLogin";
    
    //三次登录参数
    public static final String SOURCE_HEAD_NAME = "x-Source";
    /**
     * x-CertNotBefore and x-SKey must already be in the header map when getRequestBody runs for
     * the encrypted path to be taken; setRequestHead in this class never sets them.
     */
    public static final String CERT_NOT_BEFORE_HEAD_NAME = "x-CertNotBefore";
    public static final String S_KEY_HEAD_NAME = "x-SKey";
    public static final String KEY_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Plain "AES" names no mode or padding, so the provider default applies; request encryption
     * and reply decryption must use the same transformation.
     */
    public static final String BODY_TRANSFORMATION = "AES";

    public ThirdLoginInput input;

    /**
     * 登录返回
     */
    public ThirdLoginResult output;
    
    /**
     * Encrypted request body, non-null only after getEncodeReqBody succeeds; its being set also
     * tells onSuccess to expect an encrypted reply.
     */
    private byte[] encodeBody;
    
    public ThirdLogin(Object taskGuid, McsCallback callback) {
        super(taskGuid, callback);
    }
    
    @Override
    protected int onSuccess() {
        try {
            String mcsResp = "";
            if (encodeBody != null) 
            {
                // byteData holds the raw response bytes; the key is the clientkeyEncrypt string's
                // bytes in the platform default charset, the same bytes getEncodeReqBody used.
                mcsResp = decodeCerResponse(byteData, input.clientkeyEncrypt
                        .getBytes());
            }
            else 
            {
                // Otherwise the response text is decrypted with the key saved under user_pass_sha,
                // which getRequestBody set from input.clientkeyDecrypt, so that call must come
                // first.
                mcsResp = DecodeUtil.decryptAES(mcsResponse, McsConfig.get("user_pass_sha"));
            }
            output = new ThirdLoginResult();
            // The decrypted XML is turned into a map whose entries getResultFromMap copies into
            // output field by field.
            Map temp = XmlCommonParser.getInstance().parse(mcsResp);
            getResultFromMap(output, temp);
            Logger.d(TAG, "parse(), Parse ThirdLoginResult finish output " + output.toString());
        }
        catch(Exception e)
        {
            // Decryption, parse and number-format failures all land here; output may already be
            // partly filled, and the error is reported only through result.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse() exception", e);
        }
        return 0;
    }
    @Override
    protected int onError() 
    {
        // Parses only when an error code was recorded in result; the error body is read as plain
        // XML, without decryption.
        if(result != null && result.mcsCode != null)
        {
            try {
                //通过onError直接返回登录错误信息
                output = new XmlParser().parseXmlString(ThirdLoginResult.class, mcsResponse);
            }
            catch(Exception e)
            {
                result.mcsError = McsError.IllegalOutputParam;
                result.mcsDesc = "parse xml error";
                Logger.e(TAG, "parse(), exception = " + e.toString());
            }
        }
        return 0;
    }

    @Override
    protected String getRequestUrl() {
        return "tellin/thirdlogin.do";
    }
    
    @Override
    protected String getRequestBody()
    {
        if(input == null)
        {
            throw sneakyThrow(new McsException(McsError.IllegalInputParam, "Login pack() input is null.", 0));
        }
        

        String reqBody=input.pack();
        // Stored before the encryption choice so that onSuccess can decrypt a reply sent on the
        // plain path.
        McsConfig.setString("user_pass_sha", input.clientkeyDecrypt);
        McsConfig.setString("user_account", input.msisdn);
        //判断是否需要做三次登录
        if(!StringUtil.isNullOrEmpty(input.clientkeyEncrypt)
                && !StringUtil.isNullOrEmpty(mRequestHeadMap
                        .get(S_KEY_HEAD_NAME))
                && !StringUtil.isNullOrEmpty(mRequestHeadMap
                        .get(CERT_NOT_BEFORE_HEAD_NAME))){
            // An AES key must be 16, 24 or 32 bytes, so a 10-character clientkeyEncrypt makes init
            // throw; the fallback below then drops both headers and sends the plain body.
            try {
                getEncodeReqBody(reqBody);
            } catch (Exception e) {
                Logger.w(TAG, "getEncodeReqBody exception", e);
                // Without these headers getHttpClient's check, if evaluated after this, picks the
                // HTTPS client, matching the plain body.
                mRequestHeadMap.remove(S_KEY_HEAD_NAME);
                mRequestHeadMap.remove(CERT_NOT_BEFORE_HEAD_NAME);
                mRequestBody = reqBody;
            }
        }else{
            mRequestBody = reqBody;
        }
        return mRequestBody;

    }
    
    private void getResultFromMap(ThirdLoginResult sdknResult, Map temp)
    {
        //判断结果
        sdknResult.returnResult = (String) temp.get("return");
        sdknResult.sbc = (String) temp.get("sbc");
        sdknResult.imspwd = (String) temp.get("imspwd");
        sdknResult.token = (String) temp.get("token");
        sdknResult.loginid = (String) temp.get("loginid");
        sdknResult.heartime = (String) temp.get("heartime");
        sdknResult.userid = (String) temp.get("userid");
        sdknResult.domain = (String) temp.get("domain");

        sdknResult.svnuser = (String) temp.get("svnuser");
        sdknResult.svnpwd = (String) temp.get("svnpwd");
        sdknResult.svnlist = (String) temp.get("svnlist");
        sdknResult.htslist = (String) temp.get("htslist");

        // serverinfo and userExtInfo fall back to empty maps, so neither is null after this
        // method; clientVersion stays null when the reply has none.
        sdknResult.serverinfo = (Map) temp.get(AuthKeys.SERVER_INFO);
        if (sdknResult.serverinfo == null)
        {
            sdknResult.serverinfo = new HashMap<String, String>();
        }

        sdknResult.extSecInfo = (String) temp.get("extSecInfo");
        sdknResult.account = (String) temp.get("account");
        sdknResult.deviceId = (String) temp.get("deviceid");
        // Numeric fields are parsed only when present; a value such as "abc" throws
        // NumberFormatException, which onSuccess catches.
        if (temp.get("expiretime") != null)
        {
            sdknResult.expiretime = Integer.parseInt((String) temp.get("expiretime"));
        }
        sdknResult.usrPwd = (String) temp.get("usrPwd");
        sdknResult.expiryDate = (String) temp.get(AuthKeys.EXPIRY_DATE);
        sdknResult.authToken = (String) temp.get("authToken");
        sdknResult.areaCode = (String) temp.get("areaCode");
        sdknResult.provCode = (String) temp.get("provCode");
        sdknResult.funcId = (String) temp.get("funcId");
        sdknResult.lastloginip = (String) temp.get("lastloginip");
        if (temp.get("atExpiretime") != null)
        {
            sdknResult.atExpiretime = Integer.parseInt((String) temp.get("atExpiretime"));
        }
        sdknResult.srvInfoVer = (String) temp.get("srvInfoVer");
        sdknResult.userExtInfo = (Map) temp.get("userExtInfo");
        if (sdknResult.userExtInfo == null)
        {
            sdknResult.userExtInfo = new HashMap<String, Object>();
        }
        Map clientVer = (Map) temp.get("clientVersion");
        if (clientVer != null)
        {
            sdknResult.clientVersion = new ClientVersion();
            sdknResult.clientVersion.name =(String) clientVer.get("name");
            sdknResult.clientVersion.version =(String) clientVer.get("version");
            sdknResult.clientVersion.description =(String) clientVer.get("description");
            sdknResult.clientVersion.url =(String) clientVer.get("url");
            sdknResult.clientVersion.forceUpdate =(String) clientVer.get("forceupdate");
            sdknResult.clientVersion.md5 =(String) clientVer.get("md5");
            sdknResult.clientVersion.size =(String) clientVer.get("size");
            sdknResult.clientVersion.updateMode =(String) clientVer.get("updateMode");
        }
       

    }

 
    /**
     * 设置request头
     * 
     */
    @Override
    protected void setRequestHead()
    {
        super.setRequestHead();
        
        //GZIP压缩
        if(McsConfig.getObjectConvert("Mcs_GZip_Response", true))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        
        // The route header is auto-filled only if autoFillRouteCode is true (default true) and
        // x-ExpRoute-Code is still empty.
        if (McsConfig.getObjectConvert("autoFillRouteCode", true))
        {
            if (StringUtil
                    .isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                if (StringUtil.isNullOrEmpty(input.msisdn))
                {
                    throw sneakyThrow(new McsException(McsError.IllegalInputParam,
                            "ThirdLogin setRequestHead() msisdn is null or empty.", 0));
                }

                String routeCode = input.msisdn;
                String routeType = null;
                int msisdnType = MsisdnType.typeOf(input.msisdn);
                // Types 1, 2 and 3 give route types 10, 11 and 5; other types leave the header
                // unset. Example: an msisdn M of type 1 yields routeCode=M,type=10.
                switch (msisdnType) {
                    case 1:
                        routeType = "10";
                        break;
                    case 2:
                        routeType = "11";
                        break;
                    case 3:
                        routeType = "5";
                        break;
                    default:
                        break;
                }
                if (routeType != null) {
                    StringBuffer strbuff = new StringBuffer();
                    strbuff.append("routeCode=").append(routeCode).append(",")
                            .append("type=").append(routeType);
                    mRequestHeadMap.put("x-ExpRoute-Code", strbuff.toString());
                }
            }
        }        
    
    }    
    
    @Override
    protected Request createHttpRequest() 
    {
        // The request is built here so that encodeBody, when set, is sent instead of mRequestBody;
        // a null URL is rejected with IllegalInputParam.
        if(mRequestURL == null)
        {
            throw sneakyThrow(new McsException(McsError.IllegalInputParam, "requestURL is null", 0));
        }
        
        // Bodies longer than 2048 bytes are gzip-compressed when Mcs_GZip_Request is true (default
        // true): 2049 bytes are compressed, 2048 are not.
        int bufferLen = 2048;

        Request reqest = new Request();
        reqest.setRequestUrl(mRequestURL);

        reqest.setRequestMethod(mRequestMethod);

        Iterator<Entry<String, String>> iter = mRequestHeadMap.entrySet().iterator();
        while(iter.hasNext())
        {
            Entry<String, String> entry = iter.next();
            reqest.addRequestProperty(entry.getKey(), entry.getValue());
        }
        
        // encodeBody takes precedence over mRequestBody; with neither set, the request carries no
        // body.
        if (encodeBody != null) {
            // 设置三次登录的加密请求body
            reqest.setBody(encodeBody);
            // 设置是否GZIP压缩
            if (McsConfig.getObjectConvert("Mcs_GZip_Request", true)
                    && reqest.getBody().length > bufferLen)
            {
                reqest.setWriteWithGzip(true);
            }
        } else if (mRequestBody != null) {
            reqest.setBody(mRequestBody.getBytes());
            // 设置是否GZIP压缩
            if (McsConfig.getObjectConvert("Mcs_GZip_Request", true)
                    && reqest.getBody().length > bufferLen)
            {
                reqest.setWriteWithGzip(true);
            }
        }
        
        // A missing or non-numeric Mcs_Request_SocketBuffer setting makes Integer.valueOf throw
        // here.
        reqest.setSocketBufferSize(Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer")));
        
        return reqest;    
    }
    private void getEncodeReqBody(String reqBody) throws GeneralSecurityException {
        Logger.d(TAG, "getEncodeReqBody begin ");
        Cipher cipher;
        // The whole packed body is encrypted with clientkeyEncrypt's bytes as the AES key.
        cipher = Cipher.getInstance(BODY_TRANSFORMATION);

        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(input.clientkeyEncrypt.getBytes(), BODY_TRANSFORMATION));
        encodeBody = cipher.doFinal(reqBody.getBytes());
    }


    private String decodeCerResponse(byte[] encodeRes, byte[] encodeKey)
            throws GeneralSecurityException, UnsupportedEncodingException {
        Logger.d(TAG, "decodeCerResponse begin");
        String decodeRes = null;
        Cipher cipher;
        cipher = Cipher.getInstance(BODY_TRANSFORMATION);

        // Mirrors getEncodeReqBody with the same transformation and key bytes; the plaintext is
        // read as UTF-8.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encodeKey, BODY_TRANSFORMATION));
        byte[] decodeByte = cipher.doFinal(encodeRes);
        decodeRes = new String(decodeByte, "UTF8");

        return decodeRes;

    }

    @Override
    protected HttpClient getHttpClient()
    {
        //客户端协商秘钥、x-SKey和x-CertNotBefore均不为空时按三次登录使用AasClient，否则使用AasHttpsClient
        if((StringUtil.isNullOrEmpty(input.clientkeyEncrypt))
               || (StringUtil.isNullOrEmpty(mRequestHeadMap.get(S_KEY_HEAD_NAME)))
               || (StringUtil.isNullOrEmpty(mRequestHeadMap.get(CERT_NOT_BEFORE_HEAD_NAME))))
        {
            return  McsClient.getAasHttpsClient();
        }
        else
        {
            return McsClient.getAasClient();
            
        }
    }

    /**
     * 抛出未声明的受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so checked exceptions pass without a
        // throws clause.
        throw (T) thrown;
    }
}
