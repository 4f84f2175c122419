/*
 * Base for requests with XML bodies. It adds optional gzip acceptance, the stored authorization
 * value, an optional X-EventID and an XML content type to the inherited headers. Its success and
 * error hooks do nothing and return 0.
 */
package com.huawei.mcs.cloud;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;

public abstract class OseRequest extends McsRequest {

	public OseRequest(Object invoker, McsCallback icallback) {
		super(invoker, icallback);
	}

	@Override
	protected int onSuccess() {
		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected void setRequestHead() {
		super.setRequestHead();

		if (McsConfig.getObjectConvert("Mcs_GZip_Response", true)) {
			mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
		}

		mRequestHeadMap.put("Authorization", McsConfig.get("user_author_key"));

		if (eventID != null) {
			mRequestHeadMap.put("X-EventID", eventID);
		}

		mRequestHeadMap.put("Content-Type", "text/xml; charset=UTF-8");
	}
}
