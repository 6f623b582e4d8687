/*
 * Asset names, passwords, scheme name and port for setting up HTTPS: a key store and a trust store
 * read from the app's assets, plus the scheme and port registered on the HTTP client.
 */
package com.cyvonia.aqfp.android.phone.base.https;

public class HttpsConst {

	// 检测服务器，校验其身份
	public static final String TRUSTSTORE_NAME = "dakahrhttps.bks"; // 放在assets目录下
	public static final String TRUSTSTORE_PASSWORD = "TRUSTSTORE_PASSWORD_PLACEHOLDER";
	// https请求需提供自己的签名证书和密码库，用来处理服务器响应的签名证书
	public static final String KEYSTORE_NAME = "dakahrhttps.bks"; // 放在assets目录下
	public static final String KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER";
	/**
	 * Scheme name paired with the port below when HttpsUtil registers its socket factory.
	 */
	public static final String HTTPS = "https";
	public static final int HTTPS_PORT = 443;
}
