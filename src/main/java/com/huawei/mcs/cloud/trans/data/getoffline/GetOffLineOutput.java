/*
 * Parses the offline task query reply into a result code and an array of Offline entries, read
 * from a child element named array.
 */
package com.huawei.mcs.cloud.trans.data.getoffline;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.trans.data.Offline;

import java.util.Arrays;

@Root(strict = false)
public class GetOffLineOutput {

	/**
	 * Defaults to 0 when the attribute is absent.
	 */
	@Attribute(name = "resultCode",required = false)
	public int resultCode;
	
	@ElementArray(name = "array",required = false)
	public Offline[] offline;

	@Override
	public String toString() {
		return "GetOffLineOutput [resultCode=" + resultCode
				+ ", offLineArray=" + Arrays.toString(offline) + "]";
	}

	
}
