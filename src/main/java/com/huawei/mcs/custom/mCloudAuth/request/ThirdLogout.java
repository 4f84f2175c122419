/*
 * Logout request that reuses LogoutRequest and its input but replaces the URL and the header
 * setup. The constructor and getRequestUrl give the same relative logout path. setRequestHead adds
 * a gzip Accept-Encoding header and, unless one is already set, an x-ExpRoute-Code route header
 * built from the token or, when the token is empty, from the msisdn.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.auth.MsisdnType;
import com.huawei.mcs.auth.request.LogoutRequest;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.tep.utils.StringUtil;

/**
 * 登出
 * 
 */
public class ThirdLogout extends LogoutRequest {
	
	public ThirdLogout(Object taskGuid, McsCallback callback){
		super(taskGuid, callback);
		// Set here as well as returned by getRequestUrl, so mRequestURL holds this path from
		// construction on.
		mRequestURL="tellin/usr/puc/ispace/topc/logout.do";
	}
    @Override
    protected void setRequestHead()
    {
        //GZIP压缩
        if(McsConfig.getObjectConvert("Mcs_GZip_Response", true))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }   
        if(McsConfig.getObjectConvert("autoFillRouteCode", true))
        {
            //x-ExpRoute-Code头域
            if(StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
            {
                String routeCode = null;
                String routeType = null;
                if(!StringUtil.isNullOrEmpty(input.token)) // 优先用token
                {
                    // A non-empty token becomes the route code with route type 3, and the msisdn
                    // is then neither checked nor used; a token T gives routeCode=T,type=3.
                    routeCode=input.token;
                    routeType = "3";
                }
                else
                {
                    // Without a token the msisdn is required; types 1, 2 and 3 map to 10, 11 and
                    // 5, and any other type leaves no header.
                    if(StringUtil.isNullOrEmpty(input.msisdn))
                    {
                        throw sneakyThrow(new McsException(McsError.IllegalInputParam, "ThirdLogout setRequestHead() msisdn is null or empty.", 0));
                    }
                    routeCode = input.msisdn;
                    int msisdnType = MsisdnType.typeOf(input.msisdn);
                    switch(msisdnType)
                    {
                        case 1: routeType = "10"; break; 
                        case 2: routeType = "11"; break;
                        case 3: routeType = "5";  break;
                        default:break;
                    }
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
    
	@Override
	protected String getRequestUrl() {
		return "tellin/usr/puc/ispace/topc/logout.do"; 
	}

    /**
     * 抛出未声明的受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows any Throwable unchecked, with T inferred as RuntimeException at the call site.
        throw (T) thrown;
    }
	
}
