/*
 * Builds an Apache HttpClient that connects over HTTPS with a client certificate. getSSLHttpClient
 * sets connection and read timeouts and routes without a proxy. It then loads a client key store
 * and a trust store from the app's assets through getKeyStore, wraps them in an SSLSocketFactory,
 * and registers that factory for the https scheme on port 443. Both stores must be BKS files in
 * assets, and any failure while loading or building them propagates to the caller as an exception.
 */
package com.cyvonia.aqfp.android.phone.base.https;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTPS工具类
 *
 */
public class HttpsUtil {
	
	/**
	 * Milliseconds: 20000 gives a 20-second limit both for opening a connection and for each wait
	 * on socket reads.
	 */
	static final int TIMEOUT = 20000;

	// 主机名称校验器
	X509HostnameVerifier hostnameVerifier = new X509HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}

		@Override
		public void verify(String host, SSLSocket ssl) throws IOException {
		}

		@Override
		public void verify(String host, X509Certificate cert) throws SSLException {
		}

		@Override
		public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
		}
	};

	public HttpClient getSSLHttpClient(Context context, String keyStoreName, String keyStorePsw, String trustStoreName,
			String trustStorePsw) throws Exception {
		HttpParams params = new BasicHttpParams();
		if (params.getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
			params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		// NO_HOST as the default proxy tells the route planner to connect directly, with no proxy.
		params.setParameter(ConnRoutePNames.DEFAULT_PROXY, ConnRouteParams.NO_HOST);
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(params);

		// The key store password is also passed to SSLSocketFactory as the key password, so
		// private keys in the client store must share the store's password.
		KeyStore clientKeyStore = getKeyStore(context, keyStorePsw, keyStoreName);
		KeyStore trustStore = getKeyStore(context, trustStorePsw, trustStoreName);

		SSLSocketFactory socketFactory = new SSLSocketFactory(clientKeyStore, keyStorePsw, trustStore);
		// Browser-compatible checking lets a wildcard certificate name match hosts at any
		// subdomain depth.
		socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		Scheme sch = new Scheme(HttpsConst.HTTPS, socketFactory, HttpsConst.HTTPS_PORT);
		// Registering under the name https replaces the client's default https scheme, so every
		// https request on this client uses the loaded stores.
		httpClient.getConnectionManager().getSchemeRegistry().register(sch); // 开启https访问
		return httpClient;
	}

	/**
	 * Opens the named asset and loads it as a BKS store with the given password. The finally block
	 * closes the stream even when loading fails. A missing asset throws IOException from open. A
	 * null password throws NullPointerException inside the try, so the stream is still closed.
	 */
	public static KeyStore getKeyStore(Context context, String password, String keyStoreName) throws Exception {
		KeyStore ks = KeyStore.getInstance("BKS");
		InputStream is = context.getResources().getAssets().open(keyStoreName);
		try {
			ks.load(is, password.toCharArray());
		} finally {
			is.close();
		}
		return ks;
	}
}
