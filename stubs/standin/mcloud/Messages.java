package standin.mcloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One account's backed-up SMS and MMS messages. Each is kept as its record fields (msgID, snd,
 * rcv, t, ctlg, mType, rdFlg, impt, txt as plain text, …); a message equal in kind, folder,
 * parties, time and text to one held is a duplicate.
 */
final class Messages {
    final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private int next = 1;

    /** Stores the message and returns true, or false when it is a duplicate. */
    synchronized boolean add(Map<String, String> m) {
        String key = key(m);
        for (Map<String, String> held : list) {
            if (key.equals(key(held))) {
                return false;
            }
        }
        Map<String, String> copy = new LinkedHashMap<String, String>(m);
        copy.put("msgID", "M" + String.format("%012d", next++));
        list.add(copy);
        return true;
    }

    /** The party other than the account holder: the sender of a received message, else the receiver. */
    static String contact(Map<String, String> m) {
        return "2".equals(m.get("ctlg")) || "3".equals(m.get("ctlg")) ? m.get("rcv") : m.get("snd");
    }

    private static String key(Map<String, String> m) {
        return m.get("mType") + "|" + m.get("ctlg") + "|" + m.get("snd") + "|" + m.get("rcv") + "|" + m.get("t") + "|" + m.get("txt");
    }
}
