package standin.mcloud;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message services: back up (one or several messages), list and count, list conversations,
 * delete. Texts travel base64-encoded (txtType 4) and are held as plain text.
 */
final class MessageService {
    private static final String[] FIELDS = {"msgID", "usr", "snd", "rcv", "mType", "drct", "t", "sz", "ctlg", "txt",
            "txtType", "impt", "rdFlg"};

    /** The reply, or null when the service is not one of these. */
    byte[] handle(String service, Element req, McloudStore.Account a) {
        Messages m = a.messages;
        synchronized (m) {
            if ("addMultiMsg".equals(service) || "addMsg".equals(service)) {
                List<Element> msgs = Xml.elements(req, "uniMsg");
                StringBuilder succ = new StringBuilder();
                StringBuilder dup = new StringBuilder();
                int ns = 0;
                int nd = 0;
                String lastId = null;
                for (int i = 0; i < msgs.size(); i++) {
                    Map<String, String> fields = fields(msgs.get(i));
                    String seq = Xml.el("seq", i + 1);
                    if (m.add(fields)) {
                        succ.append("<succAddMsgRt>").append(seq).append("</succAddMsgRt>");
                        ns++;
                        lastId = m.list.get(m.list.size() - 1).get("msgID");
                    } else {
                        dup.append("<dupMsgRt>").append(seq).append("</dupMsgRt>");
                        nd++;
                    }
                }
                if ("addMsg".equals(service)) {
                    return Ose.result("0", null, "<addMsgRt>" + Xml.el("msgID", lastId) + Xml.el("deduplicate", nd) + "</addMsgRt>");
                }
                return Ose.result("0", null, "<addMultiMsgRt><succMsgRtList length=\"" + ns + "\">" + succ
                        + "</succMsgRtList><failMsgRtList length=\"0\"></failMsgRtList><dupMsgRtList length=\"" + nd + "\">" + dup
                        + "</dupMsgRtList></addMultiMsgRt>");
            }
            if ("getUniMsg".equals(service)) {
                List<Map<String, String>> found = select(m, req);
                int unread = 0;
                for (Map<String, String> x : found) {
                    if (!"1".equals(x.get("rdFlg"))) {
                        unread++;
                    }
                }
                String inner = "<uniMsgSet>" + Xml.el("count", found.size()) + Xml.el("unrdMsgSum", unread);
                if (Xml.integer(req, "numFlg", 0) != 2) {
                    int from = Math.max(Xml.integer(req, "bNum", 1), 1) - 1;
                    int end = Xml.integer(req, "eNum", found.size());
                    int to = end < 1 ? found.size() : Math.min(end, found.size());
                    StringBuilder list = new StringBuilder("<msgLst>");
                    for (int i = from; i < to; i++) {
                        list.append(pack(found.get(i)));
                    }
                    inner += list.append("</msgLst>");
                }
                return Ose.result("0", null, inner + "</uniMsgSet>");
            }
            if ("getMsgContacts".equals(service)) {
                String mask = Xml.text(req, "msgType", "1");
                Map<String, List<Map<String, String>>> byContact = new LinkedHashMap<String, List<Map<String, String>>>();
                for (Map<String, String> x : m.list) {
                    if (!kindWanted(mask, x.get("mType"))) {
                        continue;
                    }
                    String c = Messages.contact(x);
                    if (!byContact.containsKey(c)) {
                        byContact.put(c, new ArrayList<Map<String, String>>());
                    }
                    byContact.get(c).add(x);
                }
                List<List<Map<String, String>>> sessions = new ArrayList<List<Map<String, String>>>(byContact.values());
                for (List<Map<String, String>> s : sessions) {
                    Collections.sort(s, BY_TIME);
                }
                Collections.sort(sessions, new Comparator<List<Map<String, String>>>() {
                    @Override
                    public int compare(List<Map<String, String>> x, List<Map<String, String>> y) {
                        return BY_TIME.compare(y.get(y.size() - 1), x.get(x.size() - 1));
                    }
                });
                int from = Math.max(Xml.integer(req, "startNum", 1), 1) - 1;
                int end = Xml.integer(req, "endNum", sessions.size());
                int to = end < 1 ? sessions.size() : Math.min(end, sessions.size());
                StringBuilder out = new StringBuilder("<array>");
                for (int i = from; i < to; i++) {
                    List<Map<String, String>> s = sessions.get(i);
                    Map<String, String> last = s.get(s.size() - 1);
                    int unread = 0;
                    for (Map<String, String> x : s) {
                        if (!"1".equals(x.get("rdFlg"))) {
                            unread++;
                        }
                    }
                    out.append("<msgContact>").append(Xml.el("MSISDN", Messages.contact(last))).append(Xml.el("msgNum", s.size()))
                            .append(Xml.el("unReadMsgNum", unread)).append(Xml.el("maxTime", last.get("t")))
                            .append(Xml.el("msgType", "0".equals(last.get("mType")) ? 0 : 1))
                            .append(Xml.el("msgCtnt", base64(last.get("txt")))).append(Xml.el("msgCtntType", 4)).append("</msgContact>");
                }
                return Ose.result("0", null, out.append("</array>").toString());
            }
            if ("mgtMessageInfo".equals(service) || "delCatalogMsg".equals(service)) {
                List<String> ids = Xml.childTexts(req, "messageID");
                List<String> folders = Xml.childTexts(req, "mgtMessageInfo".equals(service) ? "catalogID" : "catalogIDList");
                String contactText = Xml.text(req, "contact", "");
                List<String> contacts = contactText.length() == 0 ? new ArrayList<String>() : Arrays.asList(contactText.split("\n\n"));
                List<Map<String, String>> keep = new ArrayList<Map<String, String>>();
                for (Map<String, String> x : m.list) {
                    boolean drop = ids.contains(x.get("msgID")) || contacts.contains(Messages.contact(x));
                    for (String f : folders) {
                        drop |= f.endsWith(x.get("ctlg"));
                    }
                    if (!drop) {
                        keep.add(x);
                    }
                }
                m.list.clear();
                m.list.addAll(keep);
                return Ose.result("0", null, "");
            }
            return null;
        }
    }

    /** The messages a getUniMsg asks for, sorted as asked. */
    private static List<Map<String, String>> select(Messages m, Element req) {
        List<String> folders = Arrays.asList(Xml.text(req, "ctlg", "1,2,3").split(","));
        boolean smsOnly = Xml.integer(req, "mType", 5) == 1;
        String contact = Xml.integer(req, "threadFlag", 0) == 1 ? Xml.text(req, "rcv") : null;
        int impt = Xml.integer(req, "impt", -1);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> x : m.list) {
            if (folders.contains(x.get("ctlg")) && (!smsOnly || "0".equals(x.get("mType")))
                    && (contact == null || contact.equals(Messages.contact(x)))
                    && (impt < 0 || String.valueOf(impt).equals(x.get("impt")))) {
                out.add(x);
            }
        }
        final int srt = Xml.integer(req, "srt", 0);
        final boolean ascending = Xml.integer(req, "srtDr", 0) == 1;
        Collections.sort(out, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> x, Map<String, String> y) {
                String key = srt == 1 ? "snd" : srt == 4 ? "rcv" : "t";
                String a = String.valueOf(x.get(key));
                String b = String.valueOf(y.get(key));
                return ascending ? a.compareTo(b) : b.compareTo(a);
            }
        });
        return out;
    }

    private static final Comparator<Map<String, String>> BY_TIME = new Comparator<Map<String, String>>() {
        @Override
        public int compare(Map<String, String> x, Map<String, String> y) {
            return String.valueOf(x.get("t")).compareTo(String.valueOf(y.get("t")));
        }
    };

    private static boolean kindWanted(String mask, String mType) {
        boolean sms = "0".equals(mType);
        int pos = sms ? 0 : 2;
        return mask.length() > pos && mask.charAt(pos) == '1';
    }

    private static Map<String, String> fields(Element uniMsg) {
        Map<String, String> f = new LinkedHashMap<String, String>();
        for (Node n = uniMsg.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                f.put(((Element) n).getTagName(), n.getTextContent());
            }
        }
        if ("4".equals(f.get("txtType")) && f.get("txt") != null) {
            f.put("txt", new String(Base64.getMimeDecoder().decode(f.get("txt")), StandardCharsets.UTF_8));
        }
        f.put("txtType", "4");
        f.remove("msgID");
        return f;
    }

    private static String pack(Map<String, String> x) {
        StringBuilder sb = new StringBuilder("<uniMsg>");
        for (String name : FIELDS) {
            String v = "txt".equals(name) ? base64(x.get("txt")) : x.get(name);
            if (v != null) {
                sb.append(Xml.el(name, v));
            }
        }
        return sb.append("</uniMsg>").toString();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }
}
