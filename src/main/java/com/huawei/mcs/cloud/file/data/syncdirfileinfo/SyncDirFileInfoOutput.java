/*
 * Top-level reply to a directory-and-subdirectory file sync request. parseXml feeds one KXmlParser
 * over the stream and takes the result code from the result element. It delegates the
 * syncDirFileInfoRsp subtree to SyncDirFileInfoRes, which in turn hands the catalog and content
 * lists to their own parsers on the same parser.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.kxml2.io.KXmlParser;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取目录及其子目录下的文件信息响应类.
 */
@Root(strict = false)
public class SyncDirFileInfoOutput {

	/**
	 * Stays 0 unless a result element carries a non-empty resultCode attribute.
	 */
	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	/**
	 * Null unless a syncDirFileInfoRsp element is seen; a later one would replace an earlier one.
	 */
	@Element(name = "syncDirFileInfoRsp", required = false)
	public SyncDirFileInfoRes syncDirFileInfoRes;

	@Override
	public String toString() {
		return "SyncDirFileInfoOutput [resultCode=" + resultCode + ", syncDirFileInfoRes="
				+ syncDirFileInfoRes + "]";
	}

	/**
	 * Walks the whole stream to END_DOCUMENT, taking resultCode from the result element and the
	 * body from syncDirFileInfoRsp. A parse or I/O error is thrown as IllegalArgumentException, so
	 * a truncated reply is not taken for a whole one.
	 */
	public void parseXml(InputStream stream) {
		KXmlParser p = new KXmlParser();
		try {
			p.setInput(stream, "UTF-8");
			// Despite its name, the flag is true while parsing goes on and turns false only at
			// END_DOCUMENT.
			boolean isDone = true;
			while (isDone) {
				switch (p.getEventType()) {
					case XmlPullParser.START_TAG:
						String tagName = p.getName();
						if ("result".equals(tagName)) {
							String resultCode = p.getAttributeValue(null, "resultCode");
							if (!StringUtil.isNullOrEmpty(resultCode)) {
								this.resultCode = Integer.parseInt(resultCode);
							}
						} else if ("syncDirFileInfoRsp".equals(tagName)) {
							syncDirFileInfoRes = new SyncDirFileInfoRes();
							syncDirFileInfoRes.parseXml(p, tagName);
						}
						break;

					case XmlPullParser.END_DOCUMENT:
						isDone = false;
						break;
					default:
						break;
				}
				if (isDone) {
					p.next();
				}
			}

		}
		catch (XmlPullParserException e) {
			throw new IllegalArgumentException("bad syncDirFileInfo reply", e);
		}
		catch (IOException e) {
			throw new IllegalArgumentException("bad syncDirFileInfo reply", e);
		}

	}

}
