package standin.mcloud;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * What the stand-in cloud server holds: accounts (the SHA-256 of each password, as a real server
 * would), login sessions with their tokens, single sign-on tickets, and per account the cloud disk
 * and the backed-up messages.
 */
public final class McloudStore {
    /** Seconds a login token lives. */
    public static final int TOKEN_LIFETIME = 3600;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static final class Account {
        public final String msisdn;
        String passSha;
        public final String userId;
        final String areaCode;
        final String provCode;
        final long diskSize;
        String portraitId;
        final Disk disk;
        final Messages messages = new Messages();
        /** What the user's app reported (operation logs, notifications sent, timeline events). */
        final java.util.List<String> log = new java.util.ArrayList<String>();

        Account(String msisdn, String password, String userId, String areaCode, String provCode, long diskSize) {
            this.msisdn = msisdn;
            this.passSha = sha256(password);
            this.userId = userId;
            this.areaCode = areaCode;
            this.provCode = provCode;
            this.diskSize = diskSize;
            this.disk = new Disk(userId);
        }

        synchronized void record(String what, String text) {
            log.add(Disk.now() + " " + what + ": " + text.trim());
        }
    }

    static final class Session {
        final Account account;
        String token;
        final String loginId;
        final String authToken;
        long expiresAt;

        Session(Account account) {
            this.account = account;
            this.token = randomHex(16);
            this.loginId = randomHex(8);
            this.authToken = randomHex(16);
            this.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME * 1000L;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Session> byToken = new HashMap<String, Session>();
    private final Map<String, Session> byAuth = new HashMap<String, Session>();
    private final Map<String, String[]> ssoTickets = new HashMap<String, String[]>();
    private int nextUserId = 100001;

    McloudStore() {
        Account first = addAccount("13800138000", "Cloud#2024");
        addAccount("13900139000", "Secret-77");
        first.disk.mkdir(Disk.ROOT_ID, "Documents");
        first.disk.mkdir(Disk.ROOT_ID, "Photos");
        first.disk.put(Disk.ROOT_ID, "readme.txt", "Welcome to the cloud disk.\n".getBytes(StandardCharsets.UTF_8), false);
        ssoTickets.put("PASS-13800138000", new String[]{"13800138000", "TICKET-7F3A9C"});
    }

    /** Adds an account and returns it; its disk starts with the root folder and the album folders. */
    public synchronized Account addAccount(String msisdn, String password) {
        Account a = new Account(msisdn, password, String.valueOf(nextUserId++), "0200", "20", 10L * 1024 * 1024 * 1024);
        a.portraitId = "P" + a.userId;
        accounts.put(msisdn, a);
        return a;
    }

    public synchronized Account account(String msisdn) {
        return msisdn == null ? null : accounts.get(msisdn);
    }

    synchronized boolean setPassword(String msisdn, String oldSha, String newSha) {
        Account a = account(msisdn);
        if (a == null || !a.passSha.equalsIgnoreCase(oldSha)) {
            return false;
        }
        a.passSha = newSha;
        return true;
    }

    /** The account a single sign-on pass ID stands for, when the ticket matches. */
    synchronized Account ssoAccount(String passId, String ticket) {
        String[] t = passId == null ? null : ssoTickets.get(passId);
        return t != null && t[1].equals(ticket) ? account(t[0]) : null;
    }

    synchronized Session login(Account a) {
        Session s = new Session(a);
        byToken.put(s.token, s);
        byAuth.put(s.authToken, s);
        return s;
    }

    /** The live session of a token, or null when it is unknown or has expired. */
    synchronized Session session(String token) {
        Session s = token == null ? null : byToken.get(token);
        if (s != null && s.expiresAt < System.currentTimeMillis()) {
            byToken.remove(token);
            return null;
        }
        return s;
    }

    /** A new token for the session; the old one stops working. */
    synchronized void refresh(Session s) {
        byToken.remove(s.token);
        s.token = randomHex(16);
        s.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME * 1000L;
        byToken.put(s.token, s);
    }

    synchronized void logout(String token) {
        Session s = token == null ? null : byToken.remove(token);
        if (s != null) {
            byAuth.remove(s.authToken);
        }
    }

    /** The account an Authorization value belongs to, while its session lives. */
    synchronized Account authorized(String authorization) {
        Session s = authorization == null ? null : byAuth.get(authorization.trim());
        if (s == null || session(s.token) == null) {
            return null;
        }
        return s.account;
    }

    /** Ends the account's sessions at once (as when a token times out). */
    public synchronized void expireSessions(String msisdn) {
        for (Session s : byToken.values()) {
            if (s.account.msisdn.equals(msisdn)) {
                s.expiresAt = 0;
            }
        }
    }

    static String sha256(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5hex(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b)).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }
}
