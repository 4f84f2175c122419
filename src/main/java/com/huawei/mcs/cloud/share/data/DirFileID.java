/*
 * Describes one shared file or folder by ID, type and name. It can be read from a shareRscID
 * element or packed by hand into request XML. pack validates first, then writes objID, objType and
 * name inside a wrapper tag taken from dirFileIDTag.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

/**
 * This root name applies only when reading; pack writes dirFileIDTag instead, so by default the
 * two element names differ.
 */
@Root(name = "shareRscID", strict = false)
public class DirFileID extends McsInput {
    private static final int OBJ_TYPE_FILE = 1;
    private static final int OBJ_TYPE_FOLDER = 2;
    /**
     * An objID longer than this is rejected, so a 33-character ID fails checkInput while a
     * 32-character one passes.
     */
    private static final int MAX_LENGTH_OBJ_ID = 32;

    @Element(name = "objID", required = false)
    public String objID;

    @Element(name = "objType", required = false)
    public int objType;

    @Element(name = "name", required = false)
    public String name;

    /**
     * Not mapped to XML; callers may change it to rename the wrapper element that pack writes.
     */
    public String dirFileIDTag = "dirFileID";

    @Override
    public String toString() {
        return "DirFileID [objID=" + objID + ", objType=" + objType + ", name=" + name + "]";
    }

    @Override
    public String pack() {
        // Validation runs before any text is built, so invalid input throws and no partial XML is
        // returned.
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<" + dirFileIDTag + ">");

        sb.append("<objID>");
        sb.append(objID);
        sb.append("</objID>");

        sb.append("<objType>");
        sb.append(objType);
        sb.append("</objType>");

        // A null or empty name becomes an empty element; a non-empty name is passed through
        // CommonUtil.addCDATA first.
        if (StringUtil.isNullOrEmpty(name)) {
            sb.append("<name/>");
        } else {
            sb.append("<name>");
            sb.append(CommonUtil.addCDATA(name));
            sb.append("</name>");
        }

        sb.append("</" + dirFileIDTag + ">");
        return sb.toString();
    }

    @SneakyThrows
    private void checkInput() {
        if (StringUtil.isNullOrEmpty(objID) || objID.length() > MAX_LENGTH_OBJ_ID) {
            throw new McsException(McsError.IllegalInputParam, "DirFileID pack() objID is null or error.", 0);
        }

        // objType must be 1 or 2; the default 0 of an unset int field fails here.
        if (objType != OBJ_TYPE_FILE && objType != OBJ_TYPE_FOLDER) {
            throw new McsException(McsError.IllegalInputParam,
                    "DirFileID pack() objType error, should be " + OBJ_TYPE_FILE + "(file) or " + OBJ_TYPE_FOLDER + "(folder)", 0);
        }
    }
}
