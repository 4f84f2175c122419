/*
 * Abstract base for message requests. It picks the HTTP client from configuration and adds
 * compression, authorization and event-ID headers after the headers OseRequest sets.
 */
package com.huawei.mcs.cloud.msg;

import com.chinamobile.mcloud.base.api.patch.HttpClient;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.OseRequest;

public abstract class MsgRequest extends OseRequest
{

    public MsgRequest(Object caller, McsCallback callback)
    {
        super(caller, callback);
    }
    
    
    
    @Override
    protected HttpClient getHttpClient()
    {
        // HTTPS is used only when "use_https_hicloud_msg" is present and true. The stored value
        // must be a Boolean, because it is cast directly.
        if(McsConfig.getObject("use_https_hicloud_msg")!=null 
                && (Boolean)McsConfig.getObject("use_https_hicloud_msg"))
        {
           return  McsClient.getOseHttpsClient();
        }
        else
        {
            return  McsClient.getOseClient();
        }
        
    }
    

    @Override
    protected int onSuccess()
    {
        return 0;
    }

    @Override
    protected int onError()
    {
        return 0;
    }

    @Override
    protected void setRequestHead()
    {
        super.setRequestHead();

        // The second argument, true, is the fallback, so gzip is requested unless the setting says
        // otherwise.
        if (McsConfig.getObjectConvert("Mcs_GZip_Response", true))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));

        if (eventID != null)
        {
            mRequestHeadMap.put("X-EventID", eventID);
        }
    }

}
