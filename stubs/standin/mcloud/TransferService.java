package standin.mcloud;

import org.w3c.dom.Element;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads and downloads. An upload request makes a task (or, when the disk already holds the same
 * bytes, stores the file at once); the bytes then go to /upload/<task> in parts ("Range:
 * start-end"), and the file appears once all have come and their MD5 matches. A download request
 * hands out a /download/<key> address for one file.
 */
final class TransferService {
    static final String TASK_UNKNOWN = "9470";
    static final String DIGEST_MISMATCH = "9471";

    static final class Task {
        final String id;
        final McloudStore.Account account;
        final String parentId;
        final String name;
        final String digest;
        final byte[] bytes;
        final String contentId;
        final boolean replace;
        long done;

        Task(String id, McloudStore.Account account, String parentId, String name, String digest, int size, String contentId,
                boolean replace) {
            this.id = id;
            this.account = account;
            this.parentId = parentId;
            this.name = name;
            this.digest = digest;
            this.bytes = new byte[size];
            this.contentId = contentId;
            this.replace = replace;
        }
    }

    private final Map<String, Task> tasks = new HashMap<String, Task>();
    private final Map<String, String[]> downloads = new HashMap<String, String[]>();
    private final McloudStore store;

    TransferService(McloudStore store) {
        this.store = store;
    }

    synchronized byte[] handle(String service, Element req, McloudStore.Account a, String self) {
        Disk d = a.disk;
        if ("pcUploadFileRequest".equals(service)) {
            String parent = Xml.text(req, "parentCatalogID");
            if (parent == null || !d.catalogs.containsKey(parent)) {
                return Ose.result(Ose.NOT_FOUND, "no such folder", "");
            }
            Element file = Xml.elements(req, "uploadContentInfo").get(0);
            String name = Xml.text(file, "contentName", "");
            String digest = Xml.text(file, "digest", "");
            int size = Xml.integer(file, "contentSize", 0);
            String update = Xml.text(file, "updateContentID");
            boolean replace = update != null || Xml.integer(req, "manualRename", 2) == 0;
            if (update != null && d.contents.containsKey(update)) {
                name = d.contents.get(update).name;
            }
            String taskId = "T" + McloudStore.randomHex(8);
            String[] target;
            Disk.Content same;
            Disk.Content stored = null;
            synchronized (d) {
                target = d.reserve(parent, name, replace);
                same = d.withDigest(digest, size);
                if (same != null) {
                    stored = d.store(target[0], parent, target[1], same.bytes.clone());
                }
            }
            String needUpload = stored != null ? "0" : "1";
            if (stored == null) {
                tasks.put(taskId, new Task(taskId, a, parent, target[1], digest, size, target[0], replace));
            }
            long version = stored == null ? 0 : stored.version;
            return Ose.result("0", null, "<uploadResult>" + Xml.el("uploadTaskID", taskId) + Xml.el("redirectionUrl", self + "upload/" + taskId)
                    + "<newContentIDList length=\"1\"><newContent>" + Xml.el("contentID", target[0])
                    + Xml.el("contentName", target[1]) + Xml.el("isNeedUpload", needUpload)
                    + Xml.el("fileEtag", version) + Xml.el("fileVersion", version)
                    + Xml.el("overridenFlag", 0) + "</newContent></newContentIDList></uploadResult>");
        }
        if ("syncUploadTaskInfo".equals(service)) {
            String taskId = Xml.text(req, "taskID");
            Task t = taskId == null ? null : tasks.get(taskId);
            if (t == null || t.account != a) {
                return Ose.result(TASK_UNKNOWN, "no such upload task", "");
            }
            return Ose.result("0", null, "<array length=\"1\"><uploadTaskInfo>" + Xml.el("taskID", t.id)
                    + Xml.el("uploadURL", self + "upload/" + t.id) + "<fileUploadInfos length=\"1\"><fileUploadInfo>"
                    + Xml.el("fName", t.name) + Xml.el("pgs", t.done) + Xml.el("contentID", t.contentId)
                    + "</fileUploadInfo></fileUploadInfos></uploadTaskInfo></array>");
        }
        if ("delUploadtask".equals(service)) {
            Task t = tasks.get(Xml.text(req, "uploadTaskID"));
            if (t != null && t.account == a) {
                tasks.remove(t.id);
            }
            return Ose.result("0", null, "");
        }
        if ("downloadRequest".equals(service)) {
            String id = Xml.text(req, "contentID");
            Disk.Content f;
            synchronized (d) {
                f = id == null ? null : d.contents.get(id);
            }
            if (f == null) {
                return Ose.result(Ose.NOT_FOUND, "no such file", "");
            }
            String key = McloudStore.randomHex(12);
            downloads.put(key, new String[]{a.msisdn, f.id});
            return Ose.result("0", null, Xml.el("String", self + "download/" + key));
        }
        return null;
    }

    /** Takes the part of an upload the body holds; returns the XML reply. */
    synchronized byte[] upload(String taskId, String range, byte[] body) {
        Task t = tasks.get(taskId);
        if (t == null) {
            return Ose.result(TASK_UNKNOWN, "no such upload task", "");
        }
        long start = 0;
        if (range != null && range.contains("-")) {
            start = Long.parseLong(range.replace("bytes=", "").trim().split("-")[0].trim());
        }
        if (start > t.done || start + body.length > t.bytes.length) {
            return Ose.result(Ose.BAD_REQUEST, "part outside the file", "");
        }
        System.arraycopy(body, 0, t.bytes, (int) start, body.length);
        t.done = Math.max(t.done, start + body.length);
        if (t.done < t.bytes.length) {
            return Ose.result("0", null, "");
        }
        tasks.remove(taskId);
        if (!McloudStore.md5hex(t.bytes).equalsIgnoreCase(t.digest)) {
            return Ose.result(DIGEST_MISMATCH, "the bytes do not match the digest", "");
        }
        synchronized (t.account.disk) {
            t.account.disk.store(t.contentId, t.parentId, t.name, t.bytes);
        }
        return Ose.result("0", null, "");
    }

    /** The bytes a download address stands for, or null. */
    synchronized byte[] download(String key) {
        String[] k = downloads.get(key);
        McloudStore.Account a = k == null ? null : store.account(k[0]);
        if (a == null) {
            return null;
        }
        synchronized (a.disk) {
            Disk.Content f = a.disk.contents.get(k[1]);
            return f == null ? null : f.bytes;
        }
    }
}
