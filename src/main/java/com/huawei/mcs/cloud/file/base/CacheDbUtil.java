/*
 * Keeps a local copy of cloud-disk folders and files in one table through UserDBUtils, using the
 * runtime context, so operations can resolve a node from a path or an ID. Lookups run through
 * getFileNodeByRemotePath. "/" and the root ID go to root(), which builds the root when no row
 * exists. Other strings starting with "/" are matched as paths, and anything else is matched as an
 * ID. Every write goes through insertNode and insertDbCache, which delete and then insert by
 * content ID, so these methods leave one row per ID. replaceChildren swaps a folder's listing and
 * stamps its list time, which getLocalUpdateTime later reads back.
 */
package com.huawei.mcs.cloud.file.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.base.database.info.FolderViewFileCacheTableInfo;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The local cache of the cloud disk (table HiCloudSdkFileCache of the user's database): folders
 * and files with their cloud paths, so operations can find a node by path or ID. A folder row
 * also keeps when its listing was last fetched (0 = stale). The root folder "/" is always known.
 */
public final class CacheDbUtil {
    /** ID of the cloud disk's root folder. */
    public static final String ROOT_ID = "00019700101000000001";

    private static final String TABLE = FolderViewFileCacheTableInfo.FOLDER_VIEW_FILE_CACHE_TABLE;
    /**
     * A spare column holds "1" for a folder and "0" otherwise. insertDbCache writes it, node()
     * reads it to set isFile, and getChildren sorts on it.
     */
    private static final String IS_FOLDER = FolderViewFileCacheTableInfo.RESERVER1;
    /**
     * Milliseconds stored as text. Only updateLocalUpdateTime writes it, and replaceChildren is
     * what calls that.
     */
    private static final String LIST_TIME = FolderViewFileCacheTableInfo.RESERVER2;

    private CacheDbUtil() {
    }

    public static FileNode getFileNodeByRemotePath(String pathOrId) {
        return getFileNodeByRemotePath(pathOrId, false);
    }

    /**
     * The node with this cloud path (starting with "/") or ID, or null when it is not cached;
     * catalogOnly refuses files.
     */
    public static FileNode getFileNodeByRemotePath(String pathOrId, boolean catalogOnly) {
        // A null or empty key returns null without touching the database.
        if (pathOrId == null || pathOrId.length() == 0) {
            return null;
        }
        FileNode node;
        // The root is checked first, so "/" resolves even when no root row was ever cached.
        if ("/".equals(pathOrId) || ROOT_ID.equals(pathOrId)) {
            node = root();
        } else if (pathOrId.startsWith("/")) {
            // Folder paths are stored with a trailing "/" and file paths without one, so both
            // forms are queried. For example, "/Photos" matches either folder "/Photos/" or file
            // "/Photos". When both rows exist, queryOne takes whichever row the query returns
            // first.
            String folder = pathOrId.endsWith("/") ? pathOrId : pathOrId + "/";
            String file = pathOrId.endsWith("/") ? pathOrId.substring(0, pathOrId.length() - 1) : pathOrId;
            node = queryOne(FolderViewFileCacheTableInfo.REMOTE_FULLPATH + "=? or " + FolderViewFileCacheTableInfo.REMOTE_FULLPATH + "=?",
                    new String[]{folder, file});
        } else {
            // Any key that does not start with "/" is treated as a content ID.
            node = queryOne(FolderViewFileCacheTableInfo.CONTENT_ID + "=?", new String[]{pathOrId});
        }
        // With catalogOnly, a match that is a file yields null, so a caller resolving a parent
        // gets only folders.
        if (node != null && catalogOnly && node.isFile) {
            return null;
        }
        return node;
    }

    /** Caches created folders; a folder's path follows from its parent's, a cached folder keeps its place. */
    public static void insertFolderViewFolderCache(ArrayList<FileNode> nodes) {
        for (FileNode n : nodes) {
            // Only nodes without a path are looked up by ID. A cached row then supplies the path
            // and the parent, so re-inserting a known folder keeps its cached place rather than
            // the caller's parentID.
            FileNode cached = n.remotePath == null ? getFileNodeByRemotePath(n.id) : null;
            if (cached != null) {
                n.remotePath = cached.remotePath;
                n.parentID = cached.parentID;
            } else if (n.remotePath == null) {
                // An unknown folder takes its path from its cached parent: parent "/a/" plus name
                // "b" gives "/a/b/". Parents appear earlier in the list (see
                // parseCatalogNodeList2FileNode) and are inserted first, so a nested folder finds
                // its just-inserted parent.
                FileNode parent = getFileNodeByRemotePath(n.parentID, true);
                if (parent != null && parent.remotePath != null) {
                    n.remotePath = parent.remotePath + n.name + (n.isFile ? "" : "/");
                }
            }
            // The node is stored even when no path could be derived; its remotePath is then null.
            insertNode(n);
        }
    }

    /**
     * Called last by replaceChildren, after the folder row has been ensured. Writing 0 marks the
     * folder stale for getLocalUpdateTime.
     */
    public static void updateLocalUpdateTime(String catalogId, long time) {
        ContentValues v = new ContentValues();
        v.put(LIST_TIME, String.valueOf(time));
        UserDBUtils.update(context(), TABLE, v, FolderViewFileCacheTableInfo.CONTENT_ID + "=?", new String[]{catalogId});
    }

    /** When the folder's listing was last fetched; 0 when never or marked stale. */
    public static long getLocalUpdateTime(String catalogId) {
        Cursor c = UserDBUtils.query(context(), TABLE, new String[]{LIST_TIME}, FolderViewFileCacheTableInfo.CONTENT_ID + "=?",
                new String[]{catalogId}, null, null, null);
        try {
            // No cursor, no row, or a null column all give 0, the same value as stale. Non-numeric
            // text makes parseLong throw.
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return Long.parseLong(c.getString(0));
            }
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static void insertDbCache(FolderViewFileCacheModel m) {
        // Deleting first makes the insert act as a replace, leaving one row per content ID.
        UserDBUtils.delete(context(), TABLE, FolderViewFileCacheTableInfo.CONTENT_ID + "=?", new String[]{m.contentID});
        ContentValues v = new ContentValues();
        v.put(FolderViewFileCacheTableInfo.CONTENT_ID, m.contentID);
        v.put(FolderViewFileCacheTableInfo.PARENT_CATALOG_ID, m.parentCatalogID);
        v.put(FolderViewFileCacheTableInfo.CONTENT_NAME, m.contentName);
        v.put(FolderViewFileCacheTableInfo.CONTENT_SORT, m.contentSort);
        v.put(FolderViewFileCacheTableInfo.CONTENT_TYPE, m.contentType);
        v.put(FolderViewFileCacheTableInfo.CONTENT_SIZE, m.contentSize);
        v.put(FolderViewFileCacheTableInfo.THUMBNAIL_URL, m.thumbnailURL);
        v.put(FolderViewFileCacheTableInfo.UPDATE_TIME, m.updateTime);
        v.put(FolderViewFileCacheTableInfo.UPLOAD_TIME, m.uploadTime);
        v.put(FolderViewFileCacheTableInfo.DIGEST, m.digest);
        v.put(FolderViewFileCacheTableInfo.FILE_ETAG, m.fileEtag);
        v.put(FolderViewFileCacheTableInfo.FILE_VERSION, m.fileVersion);
        v.put(FolderViewFileCacheTableInfo.REMOTE_FULLPATH, m.remoteFullpath);
        // The folder flag follows only from contentType -1, which insertNode sets for every node
        // that is not a file.
        v.put(IS_FOLDER, m.contentType == -1 ? "1" : "0");
        UserDBUtils.insert(context(), TABLE, v);
    }

    /** Puts a folder's fetched listing in place of what was cached under it. */
    public static void replaceChildren(FileNode folder, List<FileNode> children) {
        // Inserts the folder if it is missing, so that the list-time update at the end has a row
        // to write to.
        if (getFileNodeByRemotePath(folder.id) == null) {
            insertNode(folder);
        }
        // Removes only the direct children. Rows under subfolders keep their parent IDs and stay
        // in the table.
        UserDBUtils.delete(context(), TABLE, FolderViewFileCacheTableInfo.PARENT_CATALOG_ID + "=?", new String[]{folder.id});
        for (FileNode n : children) {
            insertNode(n);
        }
        // Stamps the current time, so getLocalUpdateTime returns non-zero until something writes
        // 0.
        updateLocalUpdateTime(folder.id, System.currentTimeMillis());
    }

    /** The cached nodes under a folder, folders first, then by name. */
    public static List<FileNode> getChildren(String catalogId) {
        List<FileNode> out = new ArrayList<FileNode>();
        // Sorting IS_FOLDER descending puts "1" (folders) before "0". The lower-cased name in
        // CONTENT_SORT then orders each group without regard to case. A folder with no rows gives
        // an empty list.
        Cursor c = UserDBUtils.query(context(), TABLE, null, FolderViewFileCacheTableInfo.PARENT_CATALOG_ID + "=?",
                new String[]{catalogId}, null, null, IS_FOLDER + " desc, " + FolderViewFileCacheTableInfo.CONTENT_SORT);
        try {
            while (c != null && c.moveToNext()) {
                out.add(node(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return out;
    }

    private static void insertNode(FileNode n) {
        FolderViewFileCacheModel m = new FolderViewFileCacheModel();
        m.contentID = n.id;
        m.parentCatalogID = n.parentID;
        m.contentName = n.name;
        // Locale.US keeps the lower-casing independent of the device locale; Turkish dotless-i
        // rules, for example, would otherwise change the sort key.
        m.contentSort = n.name == null ? null : n.name.toLowerCase(java.util.Locale.US);
        // Files store the server code from covertFileType, and folders store -1, which becomes
        // IS_FOLDER "1".
        m.contentType = n.isFile ? FileNodeUtil.covertFileType(n.type) : -1;
        m.contentSize = n.size;
        m.thumbnailURL = n.thumbnailURL;
        m.updateTime = n.updateTime;
        m.digest = n.digest;
        // eTag and version are stored as text. node() parses them back and also accepts the
        // literal "null".
        m.fileEtag = n.eTag == null ? null : String.valueOf(n.eTag);
        m.fileVersion = n.version == null ? null : String.valueOf(n.version);
        m.remoteFullpath = n.remotePath;
        insertDbCache(m);
    }

    private static FileNode queryOne(String where, String[] args) {
        Cursor c = UserDBUtils.query(context(), TABLE, null, where, args, null, null, null);
        try {
            // Only the first row is read, and the cursor is closed on every path.
            return c != null && c.moveToFirst() ? node(c) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static FileNode node(Cursor c) {
        FileNode n = new FileNode();
        n.id = string(c, FolderViewFileCacheTableInfo.CONTENT_ID);
        n.parentID = string(c, FolderViewFileCacheTableInfo.PARENT_CATALOG_ID);
        n.name = string(c, FolderViewFileCacheTableInfo.CONTENT_NAME);
        // isFile comes from the folder flag, not from the type code. The code only picks the
        // FileNode.Type.
        int type = c.getInt(c.getColumnIndex(FolderViewFileCacheTableInfo.CONTENT_TYPE));
        n.isFile = !"1".equals(string(c, IS_FOLDER));
        n.type = FileNodeUtil.type(type);
        n.size = c.getLong(c.getColumnIndex(FolderViewFileCacheTableInfo.CONTENT_SIZE));
        n.thumbnailURL = string(c, FolderViewFileCacheTableInfo.THUMBNAIL_URL);
        n.updateTime = string(c, FolderViewFileCacheTableInfo.UPDATE_TIME);
        n.digest = string(c, FolderViewFileCacheTableInfo.DIGEST);
        String etag = string(c, FolderViewFileCacheTableInfo.FILE_ETAG);
        // Any text other than null, "null" or a number makes Long.valueOf throw.
        n.eTag = etag == null || "null".equals(etag) ? null : Long.valueOf(etag);
        String version = string(c, FolderViewFileCacheTableInfo.FILE_VERSION);
        n.version = version == null || "null".equals(version) ? null : Long.valueOf(version);
        n.remotePath = string(c, FolderViewFileCacheTableInfo.REMOTE_FULLPATH);
        return n;
    }

    private static String string(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    private static FileNode root() {
        // Uses the cached root row when it exists, or else an empty-named folder. Either way the
        // path is forced to "/" and isFile to false, so children can build their paths from it.
        FileNode n = queryOne(FolderViewFileCacheTableInfo.CONTENT_ID + "=?", new String[]{ROOT_ID});
        if (n == null) {
            n = new FileNode();
            n.id = ROOT_ID;
            n.name = "";
            n.type = FileNode.Type.folder;
        }
        n.isFile = false;
        n.remotePath = "/";
        return n;
    }

    private static Context context() {
        return McsRuntime.getContext();
    }
}
