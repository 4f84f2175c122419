package standin.mcloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One account's cloud disk: folders (catalogs) under the root folder and files (contents) with
 * their bytes. Each change of a folder's listing bumps its etag.
 */
final class Disk {
    static final String ROOT_ID = "00019700101000000001";

    static final class Catalog {
        final String id;
        String name;
        String parentId;
        final String createTime;
        String updateTime;
        long etag = 1;

        Catalog(String id, String name, String parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.createTime = now();
            this.updateTime = createTime;
        }
    }

    static final class Content {
        final String id;
        String name;
        String parentId;
        byte[] bytes;
        String digest;
        String updateTime;
        final String uploadTime;
        long version = 1;

        Content(String id, String name, String parentId, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.bytes = bytes;
            this.digest = McloudStore.md5hex(bytes);
            this.uploadTime = now();
            this.updateTime = uploadTime;
        }

        /** 1 image, 2 audio, 3 video, 5 document, 0 other, from the name's extension. */
        int type() {
            String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if (ext.matches("jpg|jpeg|png|gif|bmp|webp|heic")) {
                return 1;
            }
            if (ext.matches("mp3|aac|amr|m4a|wav|ogg|wma|flac")) {
                return 2;
            }
            if (ext.matches("mp4|3gp|avi|mkv|mov|wmv|rmvb|flv")) {
                return 3;
            }
            if (ext.matches("txt|doc|docx|xls|xlsx|ppt|pptx|pdf")) {
                return 5;
            }
            return 0;
        }
    }

    final Map<String, Catalog> catalogs = new LinkedHashMap<String, Catalog>();
    final Map<String, Content> contents = new LinkedHashMap<String, Content>();
    private final String owner;
    private int next = 1;

    Disk(String owner) {
        this.owner = owner;
        catalogs.put(ROOT_ID, new Catalog(ROOT_ID, "root", null));
    }

    String owner() {
        return owner;
    }

    synchronized String newId(char kind) {
        return kind + owner + String.format(Locale.US, "%010d", next++);
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** The folder's subfolders by name, then its files by name. */
    List<Object> children(String parentId) {
        List<Catalog> cs = new ArrayList<Catalog>();
        for (Catalog c : catalogs.values()) {
            if (parentId.equals(c.parentId)) {
                cs.add(c);
            }
        }
        Collections.sort(cs, new Comparator<Catalog>() {
            @Override
            public int compare(Catalog a, Catalog b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        List<Content> fs = new ArrayList<Content>();
        for (Content c : contents.values()) {
            if (parentId.equals(c.parentId)) {
                fs.add(c);
            }
        }
        Collections.sort(fs, new Comparator<Content>() {
            @Override
            public int compare(Content a, Content b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        List<Object> out = new ArrayList<Object>(cs);
        out.addAll(fs);
        return out;
    }

    Catalog catalogNamed(String parentId, String name) {
        for (Catalog c : catalogs.values()) {
            if (parentId.equals(c.parentId) && c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    Content contentNamed(String parentId, String name) {
        for (Content c : contents.values()) {
            if (parentId.equals(c.parentId) && c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** Makes a folder, or returns the one of that name already there; a name "a/b" makes b in a. */
    Catalog mkdir(String parentId, String name) {
        int slash = name.indexOf('/');
        if (slash > 0) {
            return mkdir(mkdir(parentId, name.substring(0, slash)).id, name.substring(slash + 1));
        }
        Catalog c = catalogNamed(parentId, name);
        if (c == null) {
            c = new Catalog(newId('C'), name, parentId);
            catalogs.put(c.id, c);
            touch(parentId);
        }
        return c;
    }

    /** Stores a file; replace drops a same-named file, otherwise the name gets a "(n)" suffix. */
    Content put(String parentId, String name, byte[] bytes, boolean replace) {
        String[] target = reserve(parentId, name, replace);
        return store(target[0], parentId, target[1], bytes);
    }

    /** The ID and name a new file will get: a same-named file's when replacing, else a new ID and a free name. */
    String[] reserve(String parentId, String name, boolean replace) {
        Content old = contentNamed(parentId, name);
        if (old != null && replace) {
            return new String[]{old.id, old.name};
        }
        String unique = name;
        for (int i = 1; contentNamed(parentId, unique) != null; i++) {
            int dot = name.lastIndexOf('.');
            unique = dot < 0 ? name + "(" + i + ")" : name.substring(0, dot) + "(" + i + ")" + name.substring(dot);
        }
        return new String[]{newId('F'), unique};
    }

    /** Stores the bytes as the file with this ID (a new version when it exists). */
    Content store(String id, String parentId, String name, byte[] bytes) {
        Content c = contents.get(id);
        if (c != null) {
            c.bytes = bytes;
            c.digest = McloudStore.md5hex(bytes);
            c.version++;
            c.updateTime = now();
        } else {
            c = new Content(id, name, parentId, bytes);
            contents.put(id, c);
        }
        touch(parentId);
        return c;
    }

    /** Deletes a folder with everything under it, or a file. */
    void delete(String id) {
        Catalog c = catalogs.get(id);
        if (c != null && !ROOT_ID.equals(id)) {
            for (Object child : children(id)) {
                delete(child instanceof Catalog ? ((Catalog) child).id : ((Content) child).id);
            }
            catalogs.remove(id);
            touch(c.parentId);
        }
        Content f = contents.remove(id);
        if (f != null) {
            touch(f.parentId);
        }
    }

    /** Cloud path of a folder ("/a/b/") or file ("/a/b/c.txt"). */
    String path(String id) {
        Catalog c = catalogs.get(id);
        if (c != null) {
            return ROOT_ID.equals(id) || c.parentId == null ? "/" : path(c.parentId) + c.name + "/";
        }
        Content f = contents.get(id);
        return f == null ? null : path(f.parentId) + f.name;
    }

    long used() {
        long n = 0;
        for (Content c : contents.values()) {
            n += c.bytes.length;
        }
        return n;
    }

    /** A file of the disk with these bytes (for uploads the server already has), or null. */
    Content withDigest(String digest, long size) {
        for (Content c : contents.values()) {
            if (c.digest.equalsIgnoreCase(digest) && c.bytes.length == size) {
                return c;
            }
        }
        return null;
    }

    private void touch(String catalogId) {
        Catalog c = catalogId == null ? null : catalogs.get(catalogId);
        if (c != null) {
            c.etag++;
            c.updateTime = now();
        }
    }
}
