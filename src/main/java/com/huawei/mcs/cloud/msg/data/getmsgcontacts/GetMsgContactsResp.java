/*
 * Binds the result element of a get-message-contacts call: a resultCode attribute and an array of
 * MsgContact entries.
 */
package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.msg.data.MsgContact;

import java.util.Arrays;

/**
 * 获取手机接口返回对象类
 * @package com.huawei.mcs.cloud.msg.data.getmsgcontacts
 * @FileName GetMsgContactsResp.java
 */
@Root(name = "result",strict=false)
public class GetMsgContactsResp
{
	@Attribute(name = "resultCode",required=false)
	public int resultCode;
	
	/**
	 * The entries are read from a wrapping element named array, and Arrays.toString prints null
	 * when that element is absent.
	 */
	@ElementArray(name = "array",required=false)
	public MsgContact[] msgContacts;

	@Override
	public String toString() {
		return "GetMsgContactsResp [ resultCode=" + resultCode
				+ ", MsgContactList=" + Arrays.toString(msgContacts) + " ]";
	}

}
