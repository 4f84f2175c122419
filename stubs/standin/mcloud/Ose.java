package standin.mcloud;

import com.sun.net.httpserver.Headers;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;

/**
 * The service server part (paths richlifeApp/*): requests are XML whose root element names the
 * service (several share a path), authorised by the Authorization header a login handed out.
 * Replies are {@code <result resultCode="N">…</result>}; besides 0 the codes are 9400 bad or
 * unknown request, 9401 not logged in, 9404 no such folder or file, and those of the services.
 */
final class Ose {
    static final String BAD_REQUEST = "9400";
    static final String NOT_AUTHORIZED = "9401";
    static final String NOT_FOUND = "9404";

    private final McloudStore store;
    final DiskService disk;
    final TransferService transfer;
    final MessageService messages = new MessageService();
    final LinkService links = new LinkService();

    Ose(McloudStore store) {
        this.store = store;
        this.disk = new DiskService(store);
        this.transfer = new TransferService(store);
    }

    byte[] handle(String path, Headers headers, byte[] body, String self) throws Exception {
        McloudStore.Account account = store.authorized(headers.getFirst("Authorization"));
        if (account == null) {
            return result(NOT_AUTHORIZED, "not logged in", "");
        }
        Element req = Xml.parse(xmlPart(body));
        String service = req.getTagName();
        byte[] reply = disk.handle(service, req, account, self);
        if (reply == null) {
            reply = transfer.handle(service, req, account, self);
        }
        if (reply == null) {
            reply = messages.handle(service, req, account);
        }
        if (reply == null) {
            reply = links.handle(service, req, account, self);
        }
        if (reply != null) {
            return reply;
        }
        if ("recordOprLogEx".equals(service) || "reportRankOpr".equals(service) || "sendNotifyEmail".equals(service)
                || "sendNotifySMS".equals(service) || "newEvent".equals(service)) {
            account.record(service, req.getTextContent());
            return result("0", null, "");
        }
        if ("qryUserExternInfo".equals(service) || "queryUserInfos".equals(service)) {
            McloudStore.Account who = store.account(Xml.text(req, "account"));
            if (who == null) {
                return result(BAD_REQUEST, "no such account", "");
            }
            String url = self + "portrait/" + who.portraitId;
            return result("0", null, "<qryUserExternInfoRsp>" + Xml.el("portraitId", who.portraitId)
                    + Xml.el("portraitUrl", url + "?size=small") + Xml.el("bigPortraitUrl", url + "?size=big")
                    + "</qryUserExternInfoRsp>");
        }
        return result(BAD_REQUEST, "unknown service " + service, "");
    }

    /** The XML of a request; a multipart body (a message with an attachment) gives its first part. */
    private static byte[] xmlPart(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8);
        int start = s.indexOf('<');
        if (start <= 0) {
            return body;
        }
        int end = s.indexOf("\r\n--", start);
        return s.substring(start, end < 0 ? s.length() : end).getBytes(StandardCharsets.UTF_8);
    }

    static byte[] result(String code, String desc, String inner) {
        String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"" + code + "\""
                + (desc == null ? "" : " desc=\"" + Xml.esc(desc) + "\"") + ">" + inner + "</result>";
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
