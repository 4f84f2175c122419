/*
 * Builds FileNodes from the server's folder and file records, and maps file kinds to and from the
 * server's numeric content types. catalogInfo2FileNode and contentInfo2FileNode derive remotePath
 * from a parent path, giving folders a trailing "/" and files none, which is the form CacheDbUtil
 * matches paths in. CacheDbUtil uses covertFileType when it writes rows and type when it reads
 * them back.
 */
package com.huawei.mcs.cloud.file.base;

import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.ContentInfo;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.ArrayList;

/**
 * Turns the server's folder and file records into FileNodes, and file kinds into the server's
 * content types (1 image, 2 audio, 3 video, 5 document, 0 other; -1 marks a folder locally).
 */
public final class FileNodeUtil {
    private FileNodeUtil() {
    }

    /** Flattens created folders (and the folders under them) into nodes under parentId. */
    public static void parseCatalogNodeList2FileNode(CatalogNode[] nodes, ArrayList<FileNode> out, String parentId) {
        // A null array adds nothing, which also ends the recursion at folders with no sub-list.
        if (nodes == null) {
            return;
        }
        for (CatalogNode c : nodes) {
            FileNode n = new FileNode();
            n.id = c.catalogID;
            n.name = c.catalogName;
            // Top-level folders take parentId, and nested ones take their enclosing catalogID.
            // Each folder is appended before the folders under it, so A containing B gives [A
            // (parent parentId), B (parent A)]. No path is set here.
            n.parentID = parentId;
            n.isFile = false;
            n.type = FileNode.Type.folder;
            out.add(n);
            parseCatalogNodeList2FileNode(c.ctlgNodeList, out, c.catalogID);
        }
    }

    public static FileNode catalogInfo2FileNode(CatalogInfo c, String parentPath) {
        FileNode n = new FileNode();
        n.id = c.catalogID;
        n.name = c.catalogName;
        n.parentID = c.parentCatalogID;
        n.isFile = false;
        n.type = FileNode.Type.folder;
        n.updateTime = c.updateTime;
        n.eTag = c.dirEtag;
        // parentPath is expected to end in "/": "/a/" plus "b" gives "/a/b/". A null parentPath
        // leaves the path null.
        n.remotePath = parentPath == null ? null : parentPath + c.catalogName + "/";
        return n;
    }

    public static FileNode contentInfo2FileNode(ContentInfo c, String parentPath) {
        FileNode n = new FileNode();
        n.id = c.contentID;
        n.name = c.contentName;
        n.parentID = c.parentCatalogId;
        n.isFile = true;
        n.size = c.contentSize;
        n.digest = c.digest;
        n.eTag = c.fileEtag;
        n.version = c.fileVersion;
        n.type = type(c.contentType);
        n.updateTime = c.updateTime;
        n.thumbnailURL = c.thumbnailURL;
        // "/a/" plus "x.jpg" gives "/a/x.jpg", with no trailing slash, marking a file.
        n.remotePath = parentPath == null ? null : parentPath + c.contentName;
        return n;
    }

    /** The server content type of a kind of file. */
    public static int covertFileType(FileNode.Type type) {
        // A null kind maps to 0, the same code as other.
        if (type == null) {
            return 0;
        }
        switch (type) {
            case folder:
                return -1;
            case image:
                return 1;
            case audio:
                return 2;
            case video:
                return 3;
            case document:
                return 5;
            default:
                return 0;
        }
    }

    /** The kind of file of a server content type. */
    public static FileNode.Type type(int contentType) {
        // Unlisted codes, such as 0 or 4, come back as other, so other maps to 0 and back to
        // other.
        switch (contentType) {
            case -1:
                return FileNode.Type.folder;
            case 1:
                return FileNode.Type.image;
            case 2:
                return FileNode.Type.audio;
            case 3:
                return FileNode.Type.video;
            case 5:
                return FileNode.Type.document;
            default:
                return FileNode.Type.other;
        }
    }
}
