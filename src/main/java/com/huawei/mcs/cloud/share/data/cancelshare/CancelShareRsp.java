/*
 * Share-cancellation response read by Simple XML: an optional resultCode attribute plus sharer,
 * cancelled resource ID and message elements, each optional.
 */
package com.huawei.mcs.cloud.share.data.cancelshare;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class CancelShareRsp {
	@Attribute(name = "resultCode", required = false)
	public String resultCode;

	@Element(name = "sharer", required = false)
	public String sharer;

	@Element(name = "sharingRscID", required = false)
	public SharingRscID sharingRscID;

	@Element(name = "showMessage", required = false)
	public String showMessage;
}
