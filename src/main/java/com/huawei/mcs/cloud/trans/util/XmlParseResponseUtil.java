/*
 * Turns upload-service XML replies into result objects with a single XmlPullParser pass per
 * method. It handles three kinds of reply: the normal upload request reply goes into
 * PcUploadFileRequestOutput, the sync upload reply into SyncUploadTaskInfoOutput, and the download
 * reply into a URL string. Each walk creates its holders at START_DOCUMENT and fills their fields
 * from start tags with nextText. Matching end tags commit each finished holder into its parent.
 * Any Throwable, including parser and number-format errors, is rethrown unchanged through
 * sneakyThrow without a throws clause.
 */
package com.huawei.mcs.cloud.trans.util;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.mcs.cloud.trans.data.FileUploadInfo;
import com.huawei.mcs.cloud.trans.data.NewContent;
import com.huawei.mcs.cloud.trans.data.UploadTaskInfo;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.NewContentList;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestOutput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.UploadResult;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoOutput;
import com.huawei.tep.utils.Logger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlParseResponseUtil {
    private final static String TAG = "XmlParseResponseUtil";

    /**
     * 解析普通上传请求的响应
     */
    public static PcUploadFileRequestOutput parseNormalFirstUploadRequestXml(String xmlString) {
        // Output fields are set when a newContent element closes and again once the document
        // ends, so a reply without one still carries its result code and upload result.
        PcUploadFileRequestOutput output = new PcUploadFileRequestOutput();
        // Remains -1 when no result element carries a resultCode attribute.
        int resultCode = -1;
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            // A null xmlString makes the StringReader constructor throw NullPointerException,
            // which reaches the caller through sneakyThrow.
            pullParser.setInput(new StringReader(xmlString));
            int event = pullParser.getEventType();

            // These holders are created at START_DOCUMENT, the first event after setInput, so they
            // are non-null by the time any start tag arrives.
            UploadResult result = null;
            NewContentList contentList = null;
            List<NewContent> list = null;
            NewContent newContent = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        result = new UploadResult();
                        contentList = new NewContentList();
                        list = new ArrayList<NewContent>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("result")) {
                            int count = pullParser.getAttributeCount();
                            for (int index = 0; index < count; index++) {
                                if ("resultCode".equals(pullParser.getAttributeName(index))) {
                                    // A non-numeric value throws NumberFormatException, which
                                    // aborts the whole parse.
                                    resultCode = Integer.parseInt(pullParser
                                            .getAttributeValue(index));
                                }
                            }
                        } else if (pullParser.getName().equals("uploadTaskID")) {
                            // nextText leaves the parser on this element's END_TAG, and the next()
                            // at the bottom of the loop moves past it, so the switch never sees
                            // that end tag.
                            result.uploadTaskID = pullParser.nextText();
                        } else if (pullParser.getName().equals("redirectionUrl")) {
                            result.redirectionUrl = pullParser.nextText();
                        } else if (pullParser.getName().equals("newContentIDList")) {
                            // length takes the length attribute of newContentIDList when present,
                            // otherwise its attribute count.
                            String length = pullParser.getAttributeValue(null, "length");
                            // For example, <newContentIDList length="2"> gives 2, and a
                            // newContentIDList with no attributes gives 0.
                            contentList.length = length != null ? Integer.parseInt(length)
                                    : pullParser.getAttributeCount();
                        } else if (pullParser.getName().equals("newContent")) {
                            // The content fields below write into this object, so a contentID or
                            // similar tag that appears outside a newContent element finds
                            // newContent null.
                            newContent = new NewContent();
                        } else if (pullParser.getName().equals("contentID")) {
                            newContent.contentID = pullParser.nextText();
                        } else if (pullParser.getName().equals("contentName")) {
                            newContent.contentName = pullParser.nextText();
                        } else if (pullParser.getName().equals("isNeedUpload")) {
                            newContent.isNeedUpload = pullParser.nextText();
                        } else if (pullParser.getName().equals("fileEtag")) {
                            // The element text must parse as a long; fileVersion below has the
                            // same rule.
                            newContent.fileEtag = Long.valueOf(pullParser.nextText());
                        } else if (pullParser.getName().equals("overridenFlag")) {
                            newContent.overridenFlag = Integer.parseInt(pullParser.nextText());
                        } else if (pullParser.getName().equals("fileVersion")) {
                            newContent.fileVersion = Long.valueOf(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (pullParser.getName().equals("newContent")) {
                            // The same list object is appended to and reassigned on every
                            // newContent close, so contentList.list grows with each item.
                            list.add(newContent);
                            contentList.list = list;
                            result.newContentIDList = contentList;
                            output.resultCode = resultCode;
                            output.uploadResult = result;
                            newContent = null;
                        }
                        break;
                }
                event = pullParser.next();
            }
            // Written again after the loop, so the result code and upload result are returned even
            // when no newContent element closed.
            output.resultCode = resultCode;
            output.uploadResult = result;
        } catch (Throwable e) {
            // sneakyThrow throws itself; its RuntimeException return type only lets this line be a
            // throw statement.
            throw sneakyThrow(e);
        }
        return output;
    }

    /**
     * 解析同步上传请求的响应
     */
    public static SyncUploadTaskInfoOutput parseSyncFirstUploadRequestXmlString(String xmlString) {
        // Stays null for null or empty input; any non-empty input produces an output object or an
        // exception.
        SyncUploadTaskInfoOutput output = null;
        int resultCode = -1;
        if (!TextUtils.isEmpty(xmlString)) {
            output = new SyncUploadTaskInfoOutput();
            try {
                XmlPullParser pullParser = Xml.newPullParser();
                pullParser.setInput(new StringReader(xmlString));
                int event = pullParser.getEventType();

                UploadTaskInfo uploadTaskInfo = null;
                FileUploadInfo fileUploadInfo = null;
                UploadTaskInfo[] list = null;
                FileUploadInfo[] infoList = null;
                int listIndex = 0;
                int infoIndex = 0;

                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            uploadTaskInfo = new UploadTaskInfo();
                            fileUploadInfo = new FileUploadInfo();
                            break;
                        case XmlPullParser.START_TAG:
                            if (pullParser.getName().equals("result")) {
                                // Takes the first attribute whatever its name, unlike the
                                // normal-reply parser, which looks for resultCode by name.
                                resultCode = Integer.parseInt(pullParser.getAttributeValue(0));
                            } else if (pullParser.getName().equals("array")) {
                                // The first attribute fixes the array size. Each closing
                                // uploadTaskInfo fills the next slot, so a first attribute of 1
                                // followed by two tasks overflows the array with
                                // ArrayIndexOutOfBoundsException.
                                int arraySize = Integer.parseInt(pullParser.getAttributeValue(0));
                                list = new UploadTaskInfo[arraySize];
                            } else if (pullParser.getName().equals("taskID")) {
                                uploadTaskInfo.taskID = pullParser.nextText();
                            } else if (pullParser.getName().equals("uploadURL")) {
                                uploadTaskInfo.uploadURL = pullParser.nextText();
                            } else if (pullParser.getName().equals("fileUploadInfos")) {
                                int arraySize = Integer.parseInt(pullParser.getAttributeValue(0));
                                infoList = new FileUploadInfo[arraySize];
                                // Resetting the index lets each task's own fileUploadInfos array
                                // fill from slot 0.
                                infoIndex = 0;
                            } else if (pullParser.getName().equals("fName")) {
                                fileUploadInfo.fName = pullParser.nextText();
                            } else if (pullParser.getName().equals("pgs")) {
                                fileUploadInfo.pgs = pullParser.nextText();
                            } else if (pullParser.getName().equals("contentID")) {
                                fileUploadInfo.contentID = pullParser.nextText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (pullParser.getName().equals("fileUploadInfo")) {
                                // Each element fills the next slot, and a fresh FileUploadInfo
                                // takes the values of the next one.
                                infoList[infoIndex++] = fileUploadInfo;
                                fileUploadInfo = new FileUploadInfo();
                            } else if (pullParser.getName().equals("fileUploadInfos")) {
                                // A new array is allocated at every fileUploadInfos start tag, so
                                // each task keeps its own array.
                                uploadTaskInfo.fileUploadInfos = infoList;
                            } else if (pullParser.getName().equals("uploadTaskInfo")) {
                                // The task is stored, then replaced by a fresh object, so later
                                // taskID and uploadURL values go to the next task.
                                list[listIndex++] = uploadTaskInfo;
                                uploadTaskInfo = new UploadTaskInfo();
                            } else if (pullParser.getName().equals("result")) {
                                // uploadInfos and resultCode are copied only when result closes,
                                // so a reply whose elements sit outside a result element leaves
                                // uploadInfos null.
                                output.uploadInfos = list;
                                output.resultCode = resultCode;
                            }
                            break;
                    }
                    event = pullParser.next();
                }
                // This is logged only when uploadInfos[0] and its fileUploadInfos[0] exist.
                if (output.uploadInfos != null && output.uploadInfos.length > 0
                        && output.uploadInfos[0] != null && output.uploadInfos[0].fileUploadInfos != null
                        && output.uploadInfos[0].fileUploadInfos.length > 0
                        && output.uploadInfos[0].fileUploadInfos[0] != null) {
                    Logger.d(TAG,
                            " output.resultCode:" + output.resultCode + " output.uploadInfos[0].uploadURL:"
                                    + output.uploadInfos[0].uploadURL + " output.uploadInfos[0].taskID:" + output
                                    .uploadInfos[0].taskID
                                    + " output.uploadInfos[0].fileUploadInfos[0].pgs:" + output.uploadInfos[0].fileUploadInfos[0].pgs
                                    + " output.uploadInfos[0].fileUploadInfos[0].fName:" + output.uploadInfos[0].fileUploadInfos[0].fName
                                    + " output.uploadInfos[0].fileUploadInfos[0].contentID:" + output.uploadInfos[0].fileUploadInfos[0].contentID);
                }
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        return output;
    }

    /**
     * 解析服务器返回的下载URL
     */
    public static String parseDownloadUrlFromXml(String xmlString) {
        // Returned as is for null or empty input and when no String element has text.
        String url = "";
        if (TextUtils.isEmpty(xmlString)) {
            return url;
        }
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(xmlString));
            int event = pullParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Returns the text of the first String element that is not empty. Empty
                        // ones are skipped and the search continues.
                        if ("String".equals(pullParser.getName())) {
                            url = pullParser.nextText();
                            if (!TextUtils.isEmpty(url)) {
                                return url;
                            }
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
        return url;
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked at runtime, and T is inferred as
        // RuntimeException at call sites, so checked exceptions escape without being declared.
        throw (T) thrown;
    }
}
