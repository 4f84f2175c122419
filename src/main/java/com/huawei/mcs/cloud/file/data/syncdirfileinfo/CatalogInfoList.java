/*
 * Holds the catalog entries of a sync reply. It can be filled by Simple XML binding through its
 * annotations, or by parseXml, which reads pull events from a shared KXmlParser and hands each
 * catalogInfo element to a new CatalogInfo.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import lombok.SneakyThrows;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import org.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

@Root(name = "catalogInfoList", strict = false)
public class CatalogInfoList {
	@Attribute(name = "length")
	public int length;
	@ElementList(entry = "catalogInfo", inline = true, required = false)
	public List<CatalogInfo> list ;

	@Override
	public String toString() {
		return "CatalogInfoList [length=" + length + ", list=" + list + "]";
	}
	
	/**
	 * Parsing must start at the catalogInfoList start tag, because the list is created only there.
	 * A missing or empty length keeps its earlier value. The loop stops on the end tag named
	 * target without advancing, so the caller's next() moves past it.
	 */
	@SneakyThrows
	public void parseXml(KXmlParser p, String target){
		boolean loop = true;
		while (loop) {
			switch (p.getEventType()) {
				case XmlPullParser.START_TAG:
					String tagName = p.getName();
					if ("catalogInfoList".equals(tagName)) {
						String length = p.getAttributeValue(null, "length");
						if (!StringUtil.isNullOrEmpty(length)) {
							this.length = Integer.parseInt(length);
						}
						list = new ArrayList<CatalogInfo>();
					}else if ("catalogInfo".equals(tagName)) {
						CatalogInfo item = new CatalogInfo();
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
