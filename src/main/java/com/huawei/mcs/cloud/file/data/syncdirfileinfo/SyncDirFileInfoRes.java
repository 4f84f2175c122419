/*
 * Body of a sync reply: catalog and content lists, sync and snapshot tokens, and a completed flag.
 * parseXml reads these from a KXmlParser already on the syncDirFileInfoRsp start tag. It delegates
 * each list to its own class on the same parser and stops at the end tag named target.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import lombok.SneakyThrows;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.kxml2.io.KXmlParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取目录及其子目录下的文件信息响应类.
 */
@Root(name = "syncDirFileInfoRsp", strict = false)
public class SyncDirFileInfoRes {
	@Element(name = "catalogInfoList", required = false)
	public CatalogInfoList catalogInfoList;

	@Element(name = "contentInfoList", required = false)
	public ContentInfoList contentInfoList;
	
	@Element(name = "syncToken", required = false)
	public Long syncToken;
	
	/**
	 * Has no annotation, so only parseXml fills it.
	 */
	public Long snapshotToken;

	@Element(name = "completed", required = false)
	public int completed;

	@Override
	public String toString() {
		return "SyncDirFileInfoRes [catalogInfoList=" + catalogInfoList + ", contentInfoList="
				+ contentInfoList + ", syncToken=" + syncToken
				+ ", completed=" + completed + "]";
		
	}
	
	@SneakyThrows
	public void parseXml(KXmlParser p, String target){
		boolean loop = true;
		while (loop) {
			switch (p.getEventType()) {
			case XmlPullParser.START_TAG:
				String tagName = p.getName();
				if ("catalogInfoList".equals(tagName)) {
					catalogInfoList = new CatalogInfoList();
					catalogInfoList.parseXml(p, tagName);
				} else if ("contentInfoList".equals(tagName)) {
					contentInfoList = new ContentInfoList();
					contentInfoList.parseXml(p, tagName);
				} else if ("syncToken".equals(tagName)) {
					// nextText leaves the parser on this element's end tag, which does not match
					// target, so the loop's next() moves on. An empty value throws
					// NumberFormatException.
					syncToken = Long.parseLong(p.nextText());
				} else if ("completed".equals(tagName)) {
					completed = Integer.parseInt(p.nextText());
				} else if ("snapshotToken".equals(tagName)) {
					String snapshotToken = p.nextText();
					// Stays null when no snapshotToken element is read.
					if (snapshotToken != null) {
						this.snapshotToken = Long.parseLong(snapshotToken);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (p.getName().equals(target)) {
					loop = false;
				}
				break;
			default:
				break;
			}
			if (loop) {
				p.next();
			}
		}
	}

}
