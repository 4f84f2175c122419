package standin.mcloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One account's cloud disk: folders (catalogs) and files (contents) with their bytes.
 */
final class Disk {
    static final class Catalog {
        final String id;
        String name;
        String parentId;
        String updateTime;

        Catalog(String id, String name, String parentId) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.updateTime = now();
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
    }

    final String rootId;
    final Map<String, Catalog> catalogs = new LinkedHashMap<String, Catalog>();
    final Map<String, Content> contents = new LinkedHashMap<String, Content>();
    private int next = 1;

    Disk(String owner) {
        rootId = "00019700101000000001";
        catalogs.put(rootId, new Catalog(rootId, "root", null));
    }

    synchronized String newId(char kind) {
        return kind + String.format("%019d", next++);
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    List<Catalog> childCatalogs(String parentId) {
        List<Catalog> out = new ArrayList<Catalog>();
        for (Catalog c : catalogs.values()) {
            if (parentId.equals(c.parentId)) {
                out.add(c);
            }
        }
        return out;
    }

    List<Content> childContents(String parentId) {
        List<Content> out = new ArrayList<Content>();
        for (Content c : contents.values()) {
            if (parentId.equals(c.parentId)) {
                out.add(c);
            }
        }
        return out;
    }
}
