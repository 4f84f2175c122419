/*
 * Builds a login call to "/tellin/login.do" and turns the server's reply into a LoginResponse. The
 * caller must set loginInput before the task runs. getRequestBody packs loginInput, and
 * setRequestHead adds a gzip header and, when config allows, a route header built from the account
 * and login mode. Both onSuccess and onError pass the raw reply through parseResponse, which
 * decrypts it when needed, parses the XML into a map and copies the fields into loginOutput. A
 * parse failure is written to the shared result as an output-parameter error instead of being
 * thrown.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.auth.AuthRequestTask;
import com.huawei.mcs.auth.data.LoginKeys;
import com.huawei.mcs.auth.data.login.LoginRequestData;
import com.huawei.mcs.auth.data.login.LoginResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.mcs.util.XmlCommonParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.Map;

public class LoginRequest extends AuthRequestTask
{
    /**
     * Must be set before the request is sent: getRequestBody, setRequestHead and parseResponse all
     * read it, and its aesKey is needed to decrypt encrypted replies.
     */
    public LoginRequestData loginInput;

    /**
     * Replaced by a new object on every parse; fields the reply did not carry stay null.
     */
    public LoginResponse loginOutput;

    public LoginRequest(Object obj, McsCallback mcsCallback)
    {
        super(obj, mcsCallback);
    }

    @Override
    protected int onSuccess()
    {
        // mcsResponse is the raw reply text held by the base task.
        String result = mcsResponse;
        try
        {
            parseResponse(result);
            Logger.d("Login", "parse(), output = " + loginOutput);
        }
        catch (Exception e)
        {
            // Any failure in decrypting, parsing or copying fields lands here, including a null
            // reply. The error is recorded on the shared result and the method still returns 0.
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e("Login", "parse(), exception = " + e.toString());
        }

        return 0;
    }

    @Override
    protected int onError()
    {
        // The error path parses the reply the same way as onSuccess, so a server's return code and
        // description still reach loginOutput.
        String result = mcsResponse;

        try
        {
            parseResponse(result);
            Logger.d("Login", "parse(), output = " + loginOutput);
        }
        catch (Exception e)
        {
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e("Login", "parse(), exception = " + e.toString());
        }

        return 0;
    }

    private void parseResponse(String result)
    {
        // Created before decrypting, so loginOutput is non-null even when parsing later fails.
        loginOutput = new LoginResponse();

        // A response without "return" is encrypted with the first 16 characters of the input key
        if (!result.contains("return"))
        {
            // substring(0, 16) throws if aesKey is shorter than 16 characters; the exception is
            // caught by onSuccess or onError.
            result = DecodeUtil.decryptAES(result, loginInput.aesKey.substring(0, 16));
            Logger.d("Login", "data decrypted.");
        }

        XmlCommonParser xmlCommonParser = XmlCommonParser.getInstance();
        // Values in the map are either strings or nested maps, and fillOutput casts them
        // accordingly.
        Map map = xmlCommonParser.parse(result);
        fillOutput(loginOutput, map);
    }

    @Override
    protected String getRequestUrl()
    {
        return "/tellin/login.do";
    }

    @Override
    protected String getRequestBody()
    {
        try
        {
            if (loginInput == null)
            {
                // Thrown inside the try so that the catch below passes it on unchanged through
                // sneakyThrow, even though this method declares no checked exception.
                throw new McsException(McsError.IllegalInputParam, "Login pack() getLoginInput is null.", 0);
            }
            else
            {
                return loginInput.pack();
            }
        }
        catch (Throwable t)
        {
            // sneakyThrow never returns; the leading throw only lets Java accept the method
            // without a return statement after it.
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void setRequestHead()
    {
        super.setRequestHead();
        // Both switches are read with true passed as the default argument.
        if (McsConfig.getObjectConvert("Mcs_GZip_Response", true))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        if (McsConfig.getObjectConvert("autoFillRouteCode", true))
        {
            // A route header that is already present is kept; one is built only when the header is
            // null or empty.
            if (StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                // loginInput must be non-null here, because this method reads it directly.
                String routeCode = loginInput.account;

                String pushType = null;

                // loginMode "0" maps to type 2, and "10" or "11" pass through. Any other value
                // leaves the header unset. For example, account "u1" with loginMode "0" gives
                // "routeCode=u1,type=2".
                if ("0".equals(loginInput.loginMode))
                {
                    pushType = "2";
                }
                else if ("10".equals(loginInput.loginMode))
                {
                    pushType = "10";
                }
                else if ("11".equals(loginInput.loginMode))
                {
                    pushType = "11";
                }

                if (pushType != null)
                {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("routeCode=").append(routeCode).append(",type=").append(pushType);
                    mRequestHeadMap.put("x-ExpRoute-Code", buffer.toString());
                }
            }
        }
    }

    private void fillOutput(LoginResponse loginResponse, Map map)
    {
        // Each field is a plain lookup, so a missing key gives null. A value that is not a String
        // raises ClassCastException, which the caller's catch handles.
        loginResponse.returnCode = (String) map.get("return");
        loginResponse.desc = (String) map.get(LoginKeys.DESC);
        loginResponse.userId = (String) map.get("userid");
        loginResponse.token = (String) map.get("token");
        loginResponse.loginId = (String) map.get("loginid");
        loginResponse.expireTime = (String) map.get("expiretime");

        loginResponse.user = (String) map.get("user");
        loginResponse.userPassword = (String) map.get("usrPwd");
        loginResponse.sessionKey = (String) map.get(LoginKeys.SESSION_KEY);

        loginResponse.ndUid = (String) map.get("nduid");
        loginResponse.accountInfo = (String) map.get(LoginKeys.ACCOUNT_INFO);

        // The key map goes into static fields of LoginResponse, so all three names point to one
        // map shared by every response, and each login that carries a key map replaces it. If the
        // reply has no key map, the earlier values stay.
        if(map.get(LoginKeys.KEY_MAP)!=null)
        {
            Map<String,String> mapKeys = (Map<String,String>)map.get(LoginKeys.KEY_MAP);
            LoginResponse.keyMap = LoginResponse.params = LoginResponse.extParams = mapKeys;
        }

        loginResponse.nickName = (String) map.get(LoginKeys.NICK_NAME);
        loginResponse.userStatus = (String) map.get(LoginKeys.USER_STATUS);
        loginResponse.areaCode = (String) map.get(LoginKeys.AREA_CODE);
        loginResponse.provCode = (String) map.get(LoginKeys.PROV_CODE);
        loginResponse.accountType = (String) map.get(LoginKeys.ACCOUNT_TYPE);

        loginResponse.extInfo = (String) map.get(LoginKeys.EXT_INFO);

        // The clientVersion element arrives as a nested map. Writing into it requires
        // loginResponse.clientVersion to be non-null.
        Map versionMap = (Map) map.get("clientVersion");

        if (versionMap != null)
        {
            //解析版本信息
            loginResponse.clientVersion.name = (String) versionMap.get("name");
            loginResponse.clientVersion.version = (String) versionMap.get("version");
            loginResponse.clientVersion.description = (String) versionMap.get("description");
            loginResponse.clientVersion.url = (String) versionMap.get("url");
            loginResponse.clientVersion.forceUpdate = (String) versionMap.get("forceupdate");
            loginResponse.clientVersion.md5 = (String) versionMap.get("md5");
            loginResponse.clientVersion.size = (String) versionMap.get("size");
            loginResponse.clientVersion.updateMode = (String) versionMap.get("updateMode");
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at each call site, so this unchecked cast lets a
        // checked exception leave methods that do not declare it. Nothing is ever returned.
        throw (T) thrown;
    }
    
}
