/*
 * Sends the packed CreateUserInput to a fixed relative path and parses the XML reply into
 * CreateUserOutput, with the parent AuthRequestTask calling the overridden hooks. The caller must
 * assign input before the task runs, because getRequestBody and setRequestHead both read it.
 * setRequestHead adds a gzip Accept-Encoding header and, when none is set yet, an x-ExpRoute-Code
 * header built from the msisdn. Parse failures go into the shared result fields instead of being
 * thrown.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.auth.AuthRequestTask;
import com.huawei.mcs.auth.MsisdnType;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.custom.mCloudAuth.data.createUser.CreateUserInput;
import com.huawei.mcs.custom.mCloudAuth.data.createUser.CreateUserOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 注册
 * 
 */
public class CreateUser extends AuthRequestTask{
    private static final String TAG = "CreateUser";
    
    public CreateUserInput input;
    public CreateUserOutput output;
    
    public CreateUser(Object taskGuid, McsCallback callback) {
        super(taskGuid, callback);
    }
    
    @Override
    protected String getRequestUrl() {
        return "/tellin/createUser.do";
    }
    
    @Override
    protected String getRequestBody()
    {
        if(input == null)
        {
            // sneakyThrow lets the checked McsException escape although this override declares
            // none; IllegalInputParam flags the missing input.
            throw sneakyThrow(new McsException(McsError.IllegalInputParam, "CreateUser pack() input is null.", 0));
        }
        return input.pack();
    }
    
    @Override
    protected int onSuccess() {
        try {
            // A parse failure leaves output null and is recorded in result; the return value is 0
            // in both cases.
            output = new XmlParser().parseXmlString(CreateUserOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch(Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }
    
    @Override
    protected void setRequestHead()
    {
        super.setRequestHead();
        
        //GZIP压缩
        if(McsConfig.getObjectConvert("Mcs_GZip_Response", true))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        // Auto-filling runs only if the autoFillRouteCode setting is true, which is its default,
        // and no x-ExpRoute-Code header was set earlier.
        if(McsConfig.getObjectConvert("autoFillRouteCode", true))
        {
            //x-ExpRoute-Code头域
            if(StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                if(StringUtil.isNullOrEmpty(input.msisdn))
                {
                    throw sneakyThrow(new McsException(McsError.IllegalInputParam, "CreateUser setRequestHead() msisdn is null or empty.", 0));
                }
                
                String routeCode = input.msisdn;
                String routeType = null;
                int msisdnType = MsisdnType.typeOf(input.msisdn);
                // Only types 1 and 2 yield a route type; any other value leaves routeType null, so
                // no header is added. For an msisdn M of type 2 the header becomes
                // routeCode=M,type=11.
                switch(msisdnType)
                {
                    case 1: routeType = "10"; break; 
                    case 2: routeType = "11"; break;
                    default:break;
                }
                if(routeType != null)
                {
                    StringBuffer strbuff = new StringBuffer();
                    strbuff.append("routeCode=").append(routeCode).append(",").append("type=").append(routeType);
                    mRequestHeadMap.put("x-ExpRoute-Code", strbuff.toString());        
                }
            }
        }
    }

    /**
     * 抛出未声明的受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the cast compiles and the
        // checked exception is thrown unchecked; the return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
