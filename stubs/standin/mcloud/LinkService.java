package standin.mcloud;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Share links: made for folders and files (public pages at /link/<id>), direct file links with an
 * expiry and a download limit, and deleted. A link counts the downloads through it.
 */
final class LinkService {
    static final String LINK_GONE = "9480";

    static final class Link {
        final String id;
        final McloudStore.Account account;
        final String objectId;
        final boolean folder;
        final String desc;
        final String createTime = Disk.now();
        final long expiresAt;
        final int maxDownloads;
        int downloads;

        Link(String id, McloudStore.Account account, String objectId, boolean folder, String desc, long expiresAt, int maxDownloads) {
            this.id = id;
            this.account = account;
            this.objectId = objectId;
            this.folder = folder;
            this.desc = desc;
            this.expiresAt = expiresAt;
            this.maxDownloads = maxDownloads;
        }
    }

    private final List<Link> links = new ArrayList<Link>();

    synchronized byte[] handle(String service, Element req, McloudStore.Account a, String self) {
        Disk d = a.disk;
        if ("getOutLink".equals(service)) {
            String desc = Xml.text(req, "dedicatedName", "");
            StringBuilder out = new StringBuilder();
            int n = 0;
            List<String> folders = Xml.childTexts(req, "caIDLst");
            List<String> files = Xml.childTexts(req, "coIDLst");
            for (String id : folders) {
                if (!d.catalogs.containsKey(id)) {
                    return Ose.result(Ose.NOT_FOUND, "no such folder " + id, "");
                }
            }
            for (String id : files) {
                if (!d.contents.containsKey(id)) {
                    return Ose.result(Ose.NOT_FOUND, "no such file " + id, "");
                }
            }
            for (String id : folders) {
                out.append(one(add(a, id, true, desc, 0, 0), self));
                n++;
            }
            for (String id : files) {
                out.append(one(add(a, id, false, desc, 0, 0), self));
                n++;
            }
            return Ose.result("0", null, "<getOutLinkRes><getOutLinkResSet length=\"" + n + "\">" + out + "</getOutLinkResSet></getOutLinkRes>");
        }
        if ("createFileLink".equals(service)) {
            String id = Xml.text(req, "contentID");
            if (id == null || !d.contents.containsKey(id)) {
                return Ose.result(Ose.NOT_FOUND, "no such file", "");
            }
            int hours = Xml.integer(req, "expiration", 0);
            Link l = add(a, id, false, "", hours > 0 ? System.currentTimeMillis() + hours * 3600000L : 0,
                    Xml.integer(req, "maxDownloadTimes", 0));
            return Ose.result("0", null, "<createFileLinkRes>" + Xml.el("fileLink", self + "link/" + l.id) + Xml.el("extParam", "")
                    + "</createFileLinkRes>");
        }
        if ("delOutLink".equals(service)) {
            List<String> ids = Xml.childTexts(req, "linkIDs");
            List<Link> gone = new ArrayList<Link>();
            for (Link l : links) {
                if (l.account == a && ids.contains(l.id)) {
                    gone.add(l);
                }
            }
            links.removeAll(gone);
            return Ose.result("0", null, "");
        }
        return null;
    }

    /** What a link shows: a file's bytes, or a folder's names one per line; null when it no longer serves. */
    synchronized byte[] open(String linkId) {
        for (Link l : links) {
            if (l.id.equals(linkId)) {
                if ((l.expiresAt > 0 && l.expiresAt < System.currentTimeMillis()) || (l.maxDownloads > 0 && l.downloads >= l.maxDownloads)) {
                    return null;
                }
                l.downloads++;
                Disk d = l.account.disk;
                synchronized (d) {
                    if (!l.folder) {
                        Disk.Content f = d.contents.get(l.objectId);
                        return f == null ? null : f.bytes;
                    }
                    StringBuilder names = new StringBuilder();
                    for (Object child : d.children(l.objectId)) {
                        names.append(child instanceof Disk.Catalog ? ((Disk.Catalog) child).name + "/" : ((Disk.Content) child).name).append('\n');
                    }
                    return names.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private Link add(McloudStore.Account a, String objectId, boolean folder, String desc, long expiresAt, int maxDownloads) {
        Link l = new Link("L" + McloudStore.randomHex(6), a, objectId, folder, desc, expiresAt, maxDownloads);
        links.add(l);
        return l;
    }

    private static String one(Link l, String self) {
        return "<getOutLinkResOne>" + Xml.el("linkID", l.id) + Xml.el("linkUrl", self + "link/" + l.id)
                + Xml.el("linkUrlMin", self + "l/" + l.id) + "</getOutLinkResOne>";
    }
}
