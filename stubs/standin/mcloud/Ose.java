package standin.mcloud;

import com.sun.net.httpserver.Headers;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;

/**
 * The service server part (paths richlifeApp/*): requests are XML whose root element names the
 * service (several share a path), authorised by the Authorization header a login handed out.
 * Replies are {@code <result resultCode="N">…</result>}; besides 0 the codes are 9400 bad or
 * unknown request, 9401 not logged in.
 */
final class Ose {
    static final String BAD_REQUEST = "9400";
    static final String NOT_AUTHORIZED = "9401";

    private final McloudStore store;

    Ose(McloudStore store) {
        this.store = store;
    }

    byte[] handle(String path, Headers headers, byte[] body, String self) throws Exception {
        McloudStore.Account account = store.authorized(headers.getFirst("Authorization"));
        if (account == null) {
            return result(NOT_AUTHORIZED, "not logged in", "");
        }
        Element req = Xml.parse(body);
        String service = req.getTagName();
        if ("qryUserExternInfo".equals(service)) {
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

    static byte[] result(String code, String desc, String inner) {
        String s = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result resultCode=\"" + code + "\""
                + (desc == null ? "" : " desc=\"" + Xml.esc(desc) + "\"") + ">" + inner + "</result>";
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
