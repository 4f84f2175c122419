/*
 * Sends a request body as a UTF-8 POST and returns the response text once it passes a checker,
 * turning each failure into a PayException. sendRequest drives the flow. It gets a client from
 * HttpClientFactory, then tries up to three times: it sets headers from PaySession, builds the
 * body, sends it with executePost, and on status 200 hands the response to readResponseBody and
 * then validateResponse. Any result other than success, or a non-200 status three times over, ends
 * in a PayException whose message comes from StringLookup or from a response header.
 */
package com.zentezo.paygateway.http;

import android.content.Context;
import android.text.TextUtils;

import com.zentezo.paygateway.d.StringLookup;
import com.zentezo.paygateway.payment.PayException;
import com.zentezo.paygateway.payment.RequestBody2;
import com.zentezo.paygateway.payment.ResponseChecker;
import com.zentezo.paygateway.permission.PermissionHelper;
import com.zentezo.paygateway.resolver.ConstantStrings;
import com.zentezo.paygateway.session.PaySession;
import com.zentezo.paygateway.util.HttpClientFactory;
import com.zentezo.paygateway.util.Logger2;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public class HttpHandler {
	/**
	 * Returns null without sending anything when the url, client, post or payload is null or
	 * empty. Connect timeouts and host-connect failures become PayException. Any other execution
	 * error is only logged and leaves res null, which sendRequest then treats as a failed request.
	 */
	public static HttpResponse executePost(Context ctx, HttpClient httpClient,
			HttpPost httpPost, String xmlStr, String url, RequestBody2 body)
			throws PayException {
		HttpResponse res = null;
		Logger2.debug("HttpHandler", PermissionHelper.decodeString("") + url);
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (null == httpClient) {
			return null;
		}
		if (null == httpPost) {
			return null;
		}
		if (TextUtils.isEmpty(xmlStr)) {
			return null;
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(xmlStr, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Logger2.debug("HttpHandler",
					ConstantStrings.decode(""), e);
			throw new PayException(
					StringLookup.resolveChannelLabel(body));
		}
		httpPost.setEntity(entity);
		// The wall-clock time around execute is logged in milliseconds.
		long startMills = System.currentTimeMillis();
		try {
			res = httpClient.execute(httpPost);
		} catch (Exception e) {
			if (e instanceof ConnectTimeoutException) {
				throw new PayException("");
			} else if (e instanceof HttpHostConnectException) {
				throw new PayException("");
			} else {
				Logger2.debug("HttpHandler", PermissionHelper.decodeString(""),
						e);
			}
		}
		long endMills = System.currentTimeMillis();
		long cost = endMills - startMills;
		Logger2.debug("HttpHandler", ConstantStrings.decode("") + cost);
		return res;
	}

	/**
	 * Returns bodyStr unchanged only when check returns true and getResult is non-empty. The
	 * PayExceptions thrown inside the try are caught by the outer catch, as are any errors from
	 * the checker. Every failure therefore goes through the header path: the first values of two
	 * headers are read and stored with putEntry, and a PayException is thrown carrying the payCode
	 * header value.
	 */
	private static String validateResponse(Context context, RequestBody2 body,
			ResponseChecker checker, HttpResponse httpResponse, String bodyStr)
			throws PayException {

		try {
			boolean result = checker.check(context, bodyStr);
			if (!result) {
				Logger2.error("HttpHandler", PermissionHelper.decodeString(""));
				throw new PayException(StringLookup.resolveChannelName(body));
			}
			if (TextUtils.isEmpty(checker.getResult())) {
				throw new PayException(StringLookup.resolveChannelResult(body));
			}
		} catch (Exception e) {
			Logger2.debug("HttpHandler", ConstantStrings.decode(""), e);
			String payCode = "";
			String returnCode;
			String[] body_str = { PermissionHelper.decodeString(""),
					"returnCode" };
			try {
				// If either header is missing, indexing the returned array fails, so the catch
				// below throws the channel-name exception instead and nothing is stored.
				payCode = httpResponse.getHeaders(body_str[0])[0].getValue();
				returnCode = httpResponse.getHeaders(body_str[1])[0]
						.getValue();
				Logger2.debug("HttpHandler", ConstantStrings.decode("") + payCode
						+ PermissionHelper.decodeString("") + returnCode);
			} catch (Exception e1) {
				throw new PayException(StringLookup.resolveChannelName(body));
			}
			StringLookup.putEntry(payCode, returnCode);
			throw new PayException(payCode);
		}
		return bodyStr;
	}

	/**
	 * Requires an entity and decodes it as UTF-8. A missing entity, a read error, or a null or
	 * zero-length result each throws the channel-name PayException.
	 */
	private static String readResponseBody(RequestBody2 body,
			HttpResponse httpResponse) throws PayException {

		HttpEntity entity = httpResponse.getEntity();
		if (null == entity) {
			Logger2.error("HttpHandler", ConstantStrings.decode(""));
			throw new PayException(StringLookup.resolveChannelName(body));
		}
		String bodyStr = null;
		try {
			bodyStr = EntityUtils.toString(entity,
					"UTF-8");
		} catch (Exception e) {
			Logger2.debug("HttpHandler", PermissionHelper.decodeString(""),
					e);
			throw new PayException(StringLookup.resolveChannelName(body));
		}
		Logger2.debug("HttpHandler", ConstantStrings.decode("") + bodyStr);
		if (bodyStr == null || bodyStr.length() == 0) {
			Logger2.error("HttpHandler", PermissionHelper.decodeString(""));
			throw new PayException(StringLookup.resolveChannelName(body));
		}

		if (TextUtils.isEmpty(bodyStr)) {
			Logger2.error("HttpHandler", ConstantStrings.decode(""));
			String payCode ;
			String returnCode;
			String[] body_str = { PermissionHelper.decodeString(""),
					"returnCode" };
			try {
				payCode = httpResponse.getHeaders(body_str[0])[0].getValue();
				returnCode = httpResponse.getHeaders(body_str[1])[0]
						.getValue();
				Logger2.debug("HttpHandler", ConstantStrings.decode("") + payCode
						+ PermissionHelper.decodeString("") + returnCode);
			} catch (NullPointerException nullPointerException) {
				throw new PayException(StringLookup.resolveChannelName(body));
			}
			StringLookup.putEntry(payCode, returnCode);
			throw new PayException(payCode);
		}
		return bodyStr;
	}

	/**
	 * setHeader replaces any header of the same name, so calling this on the same HttpPost on
	 * every retry does not pile up duplicate headers.
	 */
	private static void addHeaders(HttpPost postMethod, String session) {

		String contentType = ConstantStrings.decode("");
		Header header = new BasicHeader("", session);
		postMethod.setHeader(header);
		header = new BasicHeader("content-type", contentType);
		postMethod.setHeader(header);

	}

	/**
	 * Delegates body creation to RequestBody2.buildBody; a null result is reported as the
	 * channel-label PayException.
	 */
	private static String buildRequestString(Context context,
			RequestBody2 body, int retryCount) throws PayException {

		String requestBody = body.buildBody(context);
		if (requestBody == null) {
			Logger2.error("HttpHandler",
					ConstantStrings.decode(""));
			throw new PayException(StringLookup.resolveChannelLabel(body));
		}
		Logger2.debug("HttpHandler", PermissionHelper.decodeString("")
				+ requestBody);
		return requestBody;
	}

	/**
	 * Static synchronized, so all calls to it share one class-level lock and run one at a time. An
	 * empty url or a null client fails before any request is sent.
	 */
	public static synchronized String sendRequest(Context context,
			RequestBody2 body, String url, ResponseChecker checker)
			throws PayException {

		String bodyStr = null;
		Logger2.debug("HttpHandler", PermissionHelper.decodeString("")
				+ body.getClass().getSimpleName());

		if (TextUtils.isEmpty(url)) {
			throw new PayException(StringLookup.resolveChannelUrl(body));
		}

		HttpClient httpClient = HttpClientFactory.createClient(context,
				body);
		if (null == httpClient) {
			throw new PayException("");
		}

		HttpPost httpPost = new HttpPost(url);
		Logger2.debug("HttpHandler", ConstantStrings.decode("") + url);

		int retryCount = 0;
		// Only a non-200 status leads to another attempt; a null response, or any exception from
		// the helpers, ends the loop at once. Example: statuses 500, 500, 200 mean the third
		// attempt reads the body and breaks with retryCount at 2.
		while (retryCount < 3) {
			// The session value is read again on each attempt, so a retry carries the current
			// version in its header.
			String session = PaySession.getInstance().getVersion();
			addHeaders(httpPost, session);
			String requestStr = buildRequestString(context, body, retryCount);
			HttpResponse httpResponse = executePost(context, httpClient,
					httpPost, requestStr, url, body);
			if (null == httpResponse) {
				Logger2.error("HttpHandler", PermissionHelper.decodeString(""));
				throw new PayException(StringLookup.resolveChannelName(body));
			} else {
				StatusLine statusline = httpResponse.getStatusLine();
				int statusCode = statusline.getStatusCode();
				Logger2.debug("HttpHandler", ConstantStrings.decode("")
						+ statusCode);
				if (statusCode == HttpStatus.SC_OK) {
					bodyStr = readResponseBody(body, httpResponse);
					bodyStr = validateResponse(context, body, checker,
							httpResponse, bodyStr);
					break;
				}
			}
			retryCount++;

		}
		// A break always leaves retryCount between 0 and 2, so 3 here means all three attempts got
		// a non-200 status, for example 503 three times.
		if (retryCount == 3) {
			Logger2.error("HttpHandler", PermissionHelper.decodeString(""));
			throw new PayException("");
		}
		return bodyStr;
	}

}
