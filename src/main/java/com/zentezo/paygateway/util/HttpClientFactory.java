/*
 * Builds a pay-gateway HttpClient whose only registered scheme is https on port 443. It uses
 * CertPinningSocketFactory over an empty key store of the default type, with 30-second connect and
 * read timeouts. Any failure while building the client is logged and returned as null.
 */
package com.zentezo.paygateway.util;

import android.content.Context;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.zentezo.paygateway.payment.RequestBody2;

/**
 * HTTPS client for the pay gateway, over the certificate-pinning socket factory
 */
public class HttpClientFactory {
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * @return the client, or null when the pinned TLS socket factory cannot be built
	 */
	public static HttpClient createClient(Context context, RequestBody2 body) {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream initialises an empty key store; a KeyStore must be loaded
			// before it can be used.
			trustStore.load(null, null);
			SSLSocketFactory socketFactory = new CertPinningSocketFactory(trustStore, context);

			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			SchemeRegistry registry = new SchemeRegistry();
			// Only https is registered, so a plain http URL fails when the request is executed.
			registry.register(new Scheme("https", socketFactory, 443));
			return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			Logger2.error("HttpClientFactory", e.toString());
			return null;
		}
	}
}
