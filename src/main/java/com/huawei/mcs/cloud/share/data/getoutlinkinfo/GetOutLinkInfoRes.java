/*
 * Details of one outgoing link read by Simple XML: part ID, child node count, two entry arrays,
 * creator nickname and flag, link name, creation time, download count and description. Every
 * element is optional, so missing strings and arrays stay null and missing ints stay 0; toString
 * prints the arrays element by element.
 */
package com.huawei.mcs.cloud.share.data.getoutlinkinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.share.data.OutLinkCaInfo;
import com.huawei.mcs.cloud.share.data.OutLinkCoInfo;

import java.util.Arrays;

@Root(name = "getOutLinkInfoRes", strict = false)
public class GetOutLinkInfoRes {
	/**
	 * 各此分享的partCaID 
	 */
	@Element(name = "pCaID", required = false)
	public String pCaID;
	
	/**
	 * 分享的文件子节点的个数
	 */
	@Element(name = "nodNum", required = false)
	public int nodNum;
	
	/**
	 * Items are read from entries named caLst; coLst below follows the same pattern with its own
	 * entry name.
	 */
	@ElementArray(entry = "caLst", required = false)
    public OutLinkCaInfo[] caLst;
	
	@ElementArray(entry = "coLst", required = false)
    public OutLinkCoInfo[] coLst;
	
	/**
	 * 分享创建人昵称
	 */
	@Element(name = "nikeName", required = false)
	public String nikeName;
	
	/**
	 * 请求用户是否会创建人
	 */
	@Element(name = "isCreator", required = false)
	public String isCreator;

	/**
	 * 当前行的名字
	 */
	@Element(name = "lkName", required = false)
	public String lkName;
	
	/**
	 * 创建时间
	 */
	@Element(name = "ctTime", required = false)
	public String ctTime;
	
	/**
	 * 下载次数 
	 */
	@Element(name = "dlTimes", required = false)
	public int dlTimes;
	
	/**
	 * 描述信息
	 */
	@Element(name = "desc", required = false)
	public String desc;

	@Override
	public String toString() {
		return "GetOutLinkInfoRes [pCaID=" + pCaID + ", nodNum=" + nodNum + ", caLst=" + Arrays.toString(caLst) + ", coLst=" + Arrays.toString(coLst) + ", nikeName=" + nikeName + ", isCreator=" + isCreator + ", lkName=" + lkName + ", ctTime=" + ctTime + ", dlTimes=" + dlTimes
				+ ", desc=" + desc + "]";
	}
	
}
