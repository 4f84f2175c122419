/*
 * Builds an SSL socket factory for Apache HttpClient whose sockets come from a private SSLContext
 * fitted with a custom trust manager. That manager first runs the platform's standard check
 * against the given trust store. It then loads a certificate from the app's assets and compares
 * its public key with the keys of chain entries whose subject name contains a given text,
 * recording each outcome through the PaySession debug flag. Both createSocket overrides go through
 * the same context, so it must be initialized in the constructor before any socket is made.
 */
package com.zentezo.paygateway.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

import com.zentezo.paygateway.payment.PayException;
import com.zentezo.paygateway.permission.PermissionHelper;
import com.zentezo.paygateway.session.PaySession;
import com.zentezo.paygateway.ui.ViewFactory;

public class CertPinningSocketFactory extends SSLSocketFactory {
	/**
	 * The context is created during field initialization, before the constructor body runs; its
	 * protocol name comes from ViewFactory.unmaskString.
	 */
	final SSLContext sslContext = SSLContext.getInstance(ViewFactory.unmaskString(""));
	private Context context=null;

	public CertPinningSocketFactory(KeyStore truststore, Context context)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException, PayException {
		super(truststore);

		this.context=context;
		// The platform manager performs standard chain validation against the supplied trust
		// store; the custom manager below wraps it and reuses its accepted issuers.
		final X509TrustManager platformTrust = defaultTrustManager(truststore);
		TrustManager tm = new X509TrustManager() {

			public X509Certificate[] getAcceptedIssuers() {
				return platformTrust.getAcceptedIssuers();
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
			}

			@SuppressWarnings("static-access")
			@Override
			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
				// This call sits outside the try block, so a CertificateException from the trust
				// store check propagates and fails the handshake before any key comparison.
				platformTrust.checkServerTrusted(chain, authType);
				
				String certType=ImageDownloader.unscramble("");
			
				Logger2.info(certType, PermissionHelper.decodeString(""));
				CertificateFactory cf = CertificateFactory.getInstance(certType);
				PublicKey serverKey;
				// 获取公钥 
				try {
					// Without a context there is no asset to read, so serverKey stays null and
					// equals(null) returns false, which sets the flag to false for each matching
					// entry.
					if(CertPinningSocketFactory.this.context!=null){
						InputStream cert = CertPinningSocketFactory.this.context.getResources().getAssets().open(PermissionHelper.decodeString(""));
						// If the asset stream comes back null, the flag is set to false and the
						// check returns without comparing any keys.
						if(null==cert){
							Logger2.info(ImageDownloader.unscramble(""), PermissionHelper.decodeString(""));
							PaySession.getInstance().setDebug(false);
							return;
						}
						X509Certificate localCert = (X509Certificate) cf.generateCertificate(cert);
						serverKey = localCert.getPublicKey();
					}else{
						serverKey = null;
					}
					Logger2.debug(ImageDownloader.unscramble(""), PermissionHelper.decodeString("")+chain[0].getPublicKey());
					Logger2.debug(ImageDownloader.unscramble(""), PermissionHelper.decodeString("")+serverKey);
					// Examines the first three chain entries and compares only those whose subject
					// DN contains the expected text. Each comparison overwrites the flag, so the
					// last matching entry decides its final value.
					for (int i = 0; i < 3; i++) {
						if (!chain[i].getSubjectDN().getName().contains(ImageDownloader.unscramble(""))) continue;
							if (chain[i].getPublicKey().equals(serverKey)) {
								Logger2.info(PermissionHelper.decodeString(""), ImageDownloader.unscramble(""));
								PaySession.getInstance().setDebug(true);
							}else {
								Logger2.info(PermissionHelper.decodeString(""), ImageDownloader.unscramble(""));
								PaySession.getInstance().setDebug(false);
							}
						
					} 
				} catch (FileNotFoundException e) {
					Logger2.info(PermissionHelper.decodeString(""), ImageDownloader.unscramble("")+e);
					try {  
						throw new  PayException("");  
					} catch (PayException e1) {  
						e1.printStackTrace();  
					}  
				} catch (Exception e) {
					Logger2.info(PermissionHelper.decodeString(""), ImageDownloader.unscramble("")+e);
					try {  
					     throw new  PayException("");  
					} catch (PayException e1) {  
					    e1.printStackTrace();  
					}  
				}
				
			}
		};
		// Null key managers and a null SecureRandom leave those choices to the provider defaults;
		// server trust is decided only by tm.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	/**
	 * Returns the first X509TrustManager that the default-algorithm factory produces for the trust
	 * store, and throws KeyStoreException when there is none.
	 */
	private static X509TrustManager defaultTrustManager(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(truststore);
		for (TrustManager m : tmf.getTrustManagers()) {
			if (m instanceof X509TrustManager) {
				return (X509TrustManager) m;
			}
		}
		throw new KeyStoreException("No X509TrustManager available");
	}

	/**
	 * Both overrides use the constructor's context instead of the superclass factory, so every
	 * socket made here carries the custom trust manager.
	 */
	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}
}
