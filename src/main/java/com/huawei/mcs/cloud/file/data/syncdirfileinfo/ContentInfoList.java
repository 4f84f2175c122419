/*
 * Holds the content entries of a sync reply, filled by annotation binding or by parseXml. parseXml
 * is driven by SyncDirFileInfoRes over the same KXmlParser, and each contentInfo element is read
 * by its own ContentInfo.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import lombok.SneakyThrows;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import org.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

@Root(name = "contentInfoList ", strict = false)
public class ContentInfoList {
	@Attribute(name = "length")
	public int length;
	@ElementList(entry = "contentInfo", inline = true, required = false)
	public List<ContentInfo> list ;

	/**set 属性
	 * @param list list
	 */
	public void setList(List<ContentInfo> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "ContentInfoList [length=" + length + ", list=" + list + "]";
	}
	
	@SneakyThrows
	public void parseXml(KXmlParser p, String target){
		boolean loop = true;
		while (loop) {
			switch (p.getEventType()) {
				case XmlPullParser.START_TAG:
					String tagName = p.getName();
					if ("contentInfoList".equals(tagName)) {
						String length = p.getAttributeValue(null, "length");
						if (!StringUtil.isNullOrEmpty(length)) {
							this.length = Integer.parseInt(length);
						}
						list = new ArrayList<ContentInfo>();
					}else if ("contentInfo".equals(tagName)) {
						// The item joins the list before it reads its own content, so the list
						// keeps document order. A contentInfo before any contentInfoList start tag
						// finds list still null.
						ContentInfo item = new ContentInfo();
						list.add(item);
						item.parseXml(p, tagName);
					}
					break;
				case XmlPullParser.END_TAG:
					// 当结束元素的名称为目标名称时候结束xml的解析
					if (p.getName().equals(target)) {
						loop = false;
					}
					break;
				default:
					break;
			}
			if(loop){
				p.next();
			}
		}	
	}
}
