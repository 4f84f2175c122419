/*
 * Sends JSON and multipart POSTs to one URL per instance and reports each outcome to that
 * instance's callback. sendRequest builds JSON on the calling thread, and uploadNoticePicture
 * builds a form on a worker. Both end in post on the shared pool, which attaches and stores
 * cookies through App. deliver reposts every result to the main thread, so onSuccess and onFailure
 * never run on a worker.
 */
package com.melrolix.gxmobile.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.utils.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

/**
 * The client of the app's JSON API. A request is sent in the background as a POST of the signed
 * request's fields as a JSON object; the reply body, or the reason it failed, comes back to the
 * callback on the main thread. Cookies the server sets are kept in App's cookie list and sent
 * with later calls (and App hands them to the web views).
 */
public class ApiClient {
	/**
	 * A cached pool shared by all instances: idle threads are reused, and new ones are made as
	 * needed with no upper bound; daemon threads never keep the VM alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ApiClient");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * In milliseconds, applied separately to connecting and to each read, so a slow call can take
	 * well over 20 seconds in all.
	 */
	private static final int TIMEOUT = 20000;

	private final Context context;
	private final String url;
	private final ClientCallback callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface ClientCallback {
		void onSuccess(String body);

		void onFailure(String message);
	}

	public ApiClient(Context context, String url, ClientCallback callback) {
		this.context = context;
		this.url = url;
		this.callback = callback;
	}

	public void sendRequest(SignedRequest request, Context ctx) {
		final byte[] body;
		try {
			JSONObject json = new JSONObject();
			// Every non-static field declared in SignedRequest becomes a JSON key of the same
			// name, so renaming a field changes the wire format. A null field is left out, because
			// JSONObject.put removes the key for a null value.
			for (Field field : SignedRequest.class.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				json.put(field.getName(), field.get(request));
			}
			body = json.toString().getBytes("UTF-8");
		} catch (Exception e) {
			deliver(false, e.toString());
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				post("application/json; charset=UTF-8", body);
			}
		});
	}

	/** Uploads an image as the "file" part of a multipart form; the reply goes to the callback. */
	public void uploadNoticePicture(final File file, Context ctx) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
				String name = file.getName().toLowerCase();
				// Chosen by file-name suffix: "a.png" gives image/png, "a.bmp" gives image/bmp,
				// and anything else, even "a.gif", gives image/jpeg.
				String type = name.endsWith("png") ? "image/png" : name.endsWith("bmp") ? "image/bmp" : "image/jpeg";
				try {
					// The whole file is read into memory before sending.
					ByteArrayOutputStream form = new ByteArrayOutputStream();
					form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, form);
					} finally {
						in.close();
					}
					form.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					post("multipart/form-data; boundary=" + boundary, form.toByteArray());
				} catch (IOException e) {
					deliver(false, "网络暂时无法访问，请稍后再试");
				}
			}
		});
	}

	private void post(String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			URL target = new URL(url);
			conn = (HttpURLConnection) target.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			String cookies = cookieHeader(target.getHost());
			if (cookies.length() > 0) {
				conn.setRequestProperty("Cookie", cookies);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// Cookies are kept before the status check, so a non-2xx reply can still set or delete
			// them.
			keepCookies(target.getHost(), conn.getHeaderFields());
			// Any status outside 200 to 299 fails: 204 succeeds with an empty body, while 500
			// reports 服务器繁忙(500).
			if (code / 100 != 2) {
				deliver(false, "服务器繁忙(" + code + ")，请稍后再试");
				return;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, reply);
			in.close();
			deliver(true, reply.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			deliver(false, "网络暂时无法访问，请稍后再试");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void deliver(final boolean ok, final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					callback.onSuccess(text);
				} else {
					callback.onFailure(text);
				}
			}
		});
	}

	private static String cookieHeader(String host) {
		StringBuilder sb = new StringBuilder();
		List<Cookie> cookies = App.getCookies();
		for (int i = 0; cookies != null && i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			if (domainMatches(host, cookie.getDomain())) {
				// Joined as "a=1; b=2". The path and expiry of the stored cookies are not checked.
				sb.append(sb.length() > 0 ? "; " : "").append(cookie.getName()).append('=').append(cookie.getValue());
			}
		}
		return sb.toString();
	}

	/**
	 * Synchronized so two replies arriving at once cannot both copy the old list and overwrite
	 * each other's additions.
	 */
	private static synchronized void keepCookies(String host, Map<String, List<String>> headers) {
		List<String> setCookies = new ArrayList<String>();
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				setCookies.addAll(header.getValue());
			}
		}
		if (setCookies.isEmpty()) {
			return;
		}
		List<Cookie> kept = new ArrayList<Cookie>();
		if (App.getCookies() != null) {
			kept.addAll(App.getCookies());
		}
		for (String header : setCookies) {
			// One header can hold several cookies; each of them first removes any kept cookie with
			// the same name and domain.
			for (HttpCookie c : HttpCookie.parse(header)) {
				// A leading dot is dropped, so ".b.c" becomes "b.c"; a cookie with no Domain
				// attribute is tied to the request host.
				String domain = c.getDomain() != null ? c.getDomain().replaceFirst("^\\.", "") : host;
				for (int i = kept.size() - 1; i >= 0; i--) {
					if (kept.get(i).getName().equals(c.getName()) && domain.equals(kept.get(i).getDomain())) {
						kept.remove(i);
					}
				}
				// Max-Age=0 deletes: the old entry is already gone and nothing is added; an absent
				// Max-Age parses as -1, and the cookie is kept.
				if (c.getMaxAge() != 0) {
					BasicClientCookie cookie = new BasicClientCookie(c.getName(), c.getValue());
					cookie.setDomain(domain);
					cookie.setPath(c.getPath() != null ? c.getPath() : "/");
					kept.add(cookie);
				}
			}
		}
		App.setCookies(kept);
	}

	private static boolean domainMatches(String host, String domain) {
		// Matches the exact host or a subdomain: host "a.b.c" matches domain "b.c", but "xb.c"
		// does not, because a dot must come before the domain.
		return domain != null && (host.equals(domain) || host.endsWith("." + domain));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
