package standin.mcloud;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The cloud-disk services: disk size, folder listing, folder creation, details by ID, files by
 * type, and deletion through a virtual folder.
 */
final class DiskService {
    private final McloudStore store;

    DiskService(McloudStore store) {
        this.store = store;
    }

    /** The reply, or null when the service is not one of these. */
    byte[] handle(String service, Element req, McloudStore.Account a, String self) {
        Disk d = a.disk;
        synchronized (d) {
            if ("getDiskInfo".equals(service)) {
                McloudStore.Account who = store.account(Xml.text(req, "MSISDN"));
                if (who == null) {
                    return Ose.result(Ose.BAD_REQUEST, "no such account", "");
                }
                // In MB, the unit the SDK's user card shows them in.
                return Ose.result("0", null, "<diskInfo>" + Xml.el("diskSize", who.diskSize >> 20)
                        + Xml.el("freeDiskSize", (who.diskSize - who.disk.used()) >> 20) + "</diskInfo>");
            }
            if ("getDisk".equals(service)) {
                String id = Xml.text(req, "catalogID", Disk.ROOT_ID);
                if (!d.catalogs.containsKey(id)) {
                    return Ose.result(Ose.NOT_FOUND, "no such folder", "");
                }
                List<Object> all = d.children(id);
                List<Object> window = window(all, Xml.integer(req, "startNumber", 1), Xml.integer(req, "endNumber", all.size()));
                return Ose.result("0", null, "<getDiskResult>" + Xml.el("parentCatalogID", id) + Xml.el("nodeCount", all.size())
                        + lists(d, window, self) + "</getDiskResult>");
            }
            if ("createCatalog".equals(service)) {
                String parent = Xml.text(req, "parentCatalogID");
                String name = Xml.text(req, "newCatalogName", "");
                if (!d.catalogs.containsKey(parent) || name.length() == 0) {
                    return Ose.result(Ose.NOT_FOUND, "no such folder or no name", "");
                }
                return Ose.result("0", null, catalog(d, d.mkdir(parent, name)));
            }
            if ("createMultiCatalog".equals(service)) {
                StringBuilder nodes = new StringBuilder();
                List<Element> groups = Xml.elements(req, "newCtlg");
                for (Element g : groups) {
                    String parent = Xml.text(g, "prtCtlgID");
                    Disk.Catalog p = d.catalogs.get(parent);
                    if (p == null) {
                        return Ose.result(Ose.NOT_FOUND, "no such folder " + parent, "");
                    }
                    List<String> names = Xml.childTexts(g, "childCtlgNmLst");
                    StringBuilder children = new StringBuilder();
                    for (String name : names) {
                        Disk.Catalog c = d.mkdir(parent, name);
                        children.append("<catalogNode>").append(Xml.el("catalogID", c.id)).append(Xml.el("catalogName", c.name))
                                .append("</catalogNode>");
                    }
                    nodes.append("<catalogNode>").append(Xml.el("catalogID", p.id)).append(Xml.el("catalogName", p.name))
                            .append("<ctlgNodeList length=\"").append(names.size()).append("\">").append(children)
                            .append("</ctlgNodeList></catalogNode>");
                }
                return Ose.result("0", null, "<creatMultiCatalogRes><ctlgNodeList length=\"" + groups.size() + "\">" + nodes
                        + "</ctlgNodeList></creatMultiCatalogRes>");
            }
            if ("multiGetCatalogInfos".equals(service) || "getCatalogInfos".equals(service)) {
                StringBuilder cs = new StringBuilder();
                StringBuilder fs = new StringBuilder();
                int nc = 0;
                int nf = 0;
                List<String> catalogIds = Xml.childTexts(req, "multiGetCatalogInfos".equals(service) ? "ctlgIDList" : "catalogIDList");
                for (String id : catalogIds) {
                    Disk.Catalog c = d.catalogs.get(id);
                    if (c != null) {
                        cs.append(catalog(d, c));
                        nc++;
                    }
                }
                for (String id : Xml.childTexts(req, "fileIDList")) {
                    Disk.Content f = d.contents.get(id);
                    if (f != null) {
                        fs.append(content(d, f, self));
                        nf++;
                    }
                }
                String res = "multiGetCatalogInfos".equals(service) ? "multiGetCatalogInfosRes" : "getCatalogInfosRes";
                return Ose.result("0", null, "<" + res + "><catalogInfoList length=\"" + nc + "\">" + cs + "</catalogInfoList>"
                        + ("multiGetCatalogInfos".equals(service) ? "<contentInfoList length=\"" + nf + "\">" + fs + "</contentInfoList>" : "")
                        + "</" + res + ">");
            }
            if ("getContentInfosByType".equals(service)) {
                int type = Xml.integer(req, "contentType", 0);
                List<Object> all = new ArrayList<Object>();
                for (Disk.Content f : d.contents.values()) {
                    if (f.type() == type) {
                        all.add(f);
                    }
                }
                Collections.sort(all, new Comparator<Object>() {
                    @Override
                    public int compare(Object x, Object y) {
                        return ((Disk.Content) y).uploadTime.compareTo(((Disk.Content) x).uploadTime);
                    }
                });
                List<Object> window = window(all, Xml.integer(req, "startNumber", 1), Xml.integer(req, "endNumber", all.size()));
                StringBuilder fs = new StringBuilder();
                for (Object f : window) {
                    fs.append(content(d, (Disk.Content) f, self));
                }
                return Ose.result("0", null, "<getDiskResult>" + Xml.el("nodeCount", all.size()) + "<contentList length=\""
                        + window.size() + "\">" + fs + "</contentList></getDiskResult>");
            }
            if ("mgtVirDirInfo".equals(service)) {
                if (Xml.integer(req, "opr", 0) == 2) {
                    // the lists are parallel, each file with its folder's ID: only the files go
                    for (String id : Xml.childTexts(req, "contentIDList")) {
                        d.delete(id);
                    }
                }
                return Ose.result("0", null, "");
            }
            return null;
        }
    }

    private static List<Object> window(List<Object> all, int start, int end) {
        int from = Math.max(start, 1) - 1;
        int to = end < 1 ? all.size() : Math.min(end, all.size());
        return from < to ? all.subList(from, to) : new ArrayList<Object>();
    }

    private static String lists(Disk d, List<Object> nodes, String self) {
        StringBuilder cs = new StringBuilder();
        StringBuilder fs = new StringBuilder();
        int nc = 0;
        int nf = 0;
        for (Object n : nodes) {
            if (n instanceof Disk.Catalog) {
                cs.append(catalog(d, (Disk.Catalog) n));
                nc++;
            } else {
                fs.append(content(d, (Disk.Content) n, self));
                nf++;
            }
        }
        return "<catalogList length=\"" + nc + "\">" + cs + "</catalogList><contentList length=\"" + nf + "\">" + fs + "</contentList>";
    }

    static String catalog(Disk d, Disk.Catalog c) {
        return "<catalogInfo>" + Xml.el("catalogID", c.id) + Xml.el("catalogName", c.name) + Xml.el("catalogType", 0)
                + Xml.el("parentCatalogID", c.parentId) + Xml.el("path", d.path(c.id)) + Xml.el("createTime", c.createTime)
                + Xml.el("updateTime", c.updateTime) + Xml.el("isShared", "false") + Xml.el("shareType", 0) + Xml.el("isFixedDir", 0)
                + Xml.el("dirEtag", c.etag) + Xml.el("tombstoned", 0) + Xml.el("moved", 0) + Xml.el("owner", d.owner())
                + "</catalogInfo>";
    }

    static String content(Disk d, Disk.Content f, String self) {
        String ext = f.name.lastIndexOf('.') < 0 ? "" : f.name.substring(f.name.lastIndexOf('.') + 1);
        return "<contentInfo>" + Xml.el("contentID", f.id) + Xml.el("contentName", f.name) + Xml.el("contentSuffix", ext)
                + Xml.el("contentSize", f.bytes.length) + Xml.el("contentType", f.type()) + Xml.el("parentCatalogId", f.parentId)
                + Xml.el("path", d.path(f.id)) + Xml.el("updateTime", f.updateTime) + Xml.el("uploadTime", f.uploadTime)
                + Xml.el("digest", f.digest) + Xml.el("fileEtag", f.version) + Xml.el("fileVersion", f.version)
                + Xml.el("owner", d.owner()) + "</contentInfo>";
    }
}
