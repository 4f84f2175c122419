/*
 * Outer response for changing an outbound link. Simple XML fills an optional resultCode attribute
 * and an optional modOutLinkRsp element, and no toString is defined.
 */
package com.huawei.mcs.cloud.share.data.modOutLink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModOutLinkOutput {

	/**
	 * 修改外链返回信息
	 */
	@Element(name = "modOutLinkRsp", required = false)
	public ModOutLinkRsp modOutLinkRsp;

	/**
	 * 结果码
	 */
	@Attribute(name = "resultCode", required = false)
	public int resultCode;

}
