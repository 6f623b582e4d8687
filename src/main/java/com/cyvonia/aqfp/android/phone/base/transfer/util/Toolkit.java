/*
 * Helpers for moving files to and from an object storage service over HTTP. The stream-copy
 * methods read in fixed-size chunks and stop early when the volatile start flag is cleared from
 * another thread, which is how pausing works. MD5 helpers produce lowercase hex digests that are
 * compared with the response ETag. The request helpers build GMT date and User-Agent headers and
 * an HMAC-SHA1 token of the form "OSS id:signature". DOM parsing pulls the upload id or the error
 * fields out of response XML into ResponeInfo and TransferException. Static state is a shared
 * DocumentBuilderFactory and two lazily cached record directories under the app's files directory.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.ResponeInfo;
import com.cyvonia.aqfp.android.phone.base.transfer.exception.TransferException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * 工具类。
 *
 */
public class Toolkit {
	
	private static final String OSS_ENDPOINT = "oss-cn-hangzhou.aliyuncs.com";
	private static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
	private static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
	public final static String bucketName = "alyuntext";
    public final static String host = bucketName + "." + OSS_ENDPOINT;
    /**
     * Computed once when the class loads, from the external storage root; the trailing slash lets
     * callers append a relative file name directly.
     */
    public final static String aliyunSpace = Environment.getExternalStorageDirectory().getAbsolutePath()+"/aliyunspace/";//阿里云云空间根目录
    
    //上传、下载暂停控制
	private volatile boolean start = true;

	public boolean isStart() {
		return start;
	}

	/**
	 * Clearing the flag from another thread ends any running copy loop after its current read
	 * returns; volatile makes that change visible to the looping thread.
	 */
	public void setStart(boolean start) {
		this.start = start;
	}
	
	/**
	 * Reads the stream to the end in 1024-byte chunks and returns the byte count; the bytes
	 * themselves are discarded. If already paused it throws InterruptedIOException at once, but a
	 * pause mid-stream just returns the partial count. Example: 2500 bytes read as 1024+1024+452
	 * gives 2500.
	 */
	public int getBytesFromIS(InputStream is) throws IOException{
		int size = 1024;
		int writeLength = 0;
		byte[] buf = new byte[size];
		if(!start){
			throw new InterruptedIOException();
		}
		while(start){
			int len = is.read(buf,0,size);
			if(len == -1){
				break;
			}
			writeLength+=len;
		}
		return writeLength;
	}
	
	/**
	 * Overwrites the file and copies the stream into it until end of stream or until start is
	 * cleared; a pause ends silently, so a partial file looks the same to the caller as a finished
	 * one. The input stream is left open.
	 */
	public void writeFromIS(InputStream is, File file) throws IOException {
		int size = 1024;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			byte[] buf = new byte[size];
			while(start){
				int len = is.read(buf,0,size);
				if(len == -1){
					break;
				}
				fos.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after logging, so the finally block still closes the file before the caller
			// sees the error.
			throw e;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * Unlike the instance copy methods, this one ignores the pause flag and always copies to the
	 * end, returning the total bytes written. The file stream is opened before the try block, so a
	 * failure to open it throws with nothing left to close.
	 */
	public static int getToFileFromIS(InputStream is, String filePath)
			throws IOException {
		File file = new File(filePath);
		OutputStream os = new FileOutputStream(file);
		byte[] b = new byte[2048];
		int length;
		int count = 0;
		try {
			while ((length = is.read(b)) != -1) {
				os.write(b, 0, length);
				count += length;
			}
		} finally {
			os.close();
		}
		return count;
	}

	public static boolean checkETagMd5Invalid(MessageDigest contentMd5,
			HttpResponse response) {
		assert (contentMd5 != null && response != null);

		// digest() also resets contentMd5, so it must be called only once all content has been fed
		// in. The quotes are added because the ETag header value carries them; the method returns
		// true on a mismatch.
		String md5sum = "\"" + Toolkit.getMd5StrFromBytes(contentMd5.digest())
				+ "\"";
		String eTag = response.getFirstHeader("ETag").getValue();

		return !md5sum.equalsIgnoreCase(eTag);
	}

	public static String getMd5StrFromBytes(byte[] md5bytes) {
		String md5sum = "";
		for (int i = 0; i < md5bytes.length; i++) {
			// Adding 0x100 forces exactly three hex digits so substring(1) keeps a zero-padded
			// pair: 0x0A gives 266, "10a", then "0a"; byte -1 gives 511, "1ff", then "ff". An
			// empty array yields "".
			md5sum += Integer.toString((md5bytes[i] & 0xFF) + 0x100, 16)
					.substring(1);
		}
		return md5sum;
	}
	
	public static void buildRequestWithSpecRsr(HttpUriRequest request,
			String resoure) {
		String dateString = getGMTDate();
		String ua = "MBAAS_OSS_Android_0.2.2_" + Toolkit.getUserAgent();

		// The Date header comes from the current time formatted by getGMTDate, which is the same
		// date format a signed request string uses.
		request.setHeader("Date", dateString);
		request.setHeader("User-Agent", ua);
	}
	
	/**
	 * 当前日期Date
	 */
	public static String getGMTDate() {
		return getGMTDate(new Date());
	}

	/**
	 * 指定日期Date
	 */
	public static String getGMTDate(Date date) {
		if (date == null) {
			return null;
		} else {
			// Locale.ENGLISH keeps day and month names in English whatever the device locale, as
			// HTTP date headers require. A new formatter per call means no formatter instance is
			// shared between threads.
			SimpleDateFormat httpDate = new SimpleDateFormat(
					"E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
			httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
			return httpDate.format(date);
		}
	}
	
	/**
	 * Shared by both XML parsers below; each call still creates its own DocumentBuilder from it.
	 */
	private static DocumentBuilderFactory domBuilderFact = DocumentBuilderFactory
			.newInstance();

	/**
	 * Looks only at direct children of the root for an element named UploadId, ignoring case, and
	 * returns the text of the first match. It returns null when there is none, or when parsing or
	 * reading that text throws. The stream is not closed here.
	 */
	public static String parseUploadIdFromXml(InputStream in) {
		String uploadId = null;

		try {
			DocumentBuilder db = domBuilderFact.newDocumentBuilder();
			Document dom = db.parse(in);
			Element element = dom.getDocumentElement();
			NodeList nodeList = element.getChildNodes();

			for (int i = 0; i < nodeList.getLength(); i++) {
				Node item = nodeList.item(i);

				String nodeName = item.getNodeName();
				if (nodeName != null) {
					if (nodeName.equalsIgnoreCase("UploadId")) {
						uploadId = item.getFirstChild().getNodeValue();
						break;
					}
				}
			}

		} catch (Exception e) {
			return uploadId;
		}
		return uploadId;
	}
	
	/**
	 * The status code is always recorded. When a body is present it is parsed as error XML, and a
	 * body that is not valid XML makes this method throw instead of returning an exception.
	 */
	public static TransferException buildOssException(HttpResponse response, String objectKey) throws Exception {
		ResponeInfo ossResp = new ResponeInfo();
		ossResp.setStatusCode(response.getStatusLine().getStatusCode());
		if(response.getEntity() != null){
			InputStream in = response.getEntity().getContent();
			parserErrorResponseXML(ossResp, in);
		}
		return new TransferException(objectKey,ossResp);
	}
	
	/**
	 * 解析服务器返回的错误XML信息，并填充到响应信息中。
	 * 
	 * @param ossRespInfo
	 *            请求返回的响应
	 * @throws Exception
	 */
	public static void parserErrorResponseXML(ResponeInfo ossRespInfo, InputStream in) throws Exception{

		DocumentBuilder db = domBuilderFact.newDocumentBuilder();
		Document dom = db.parse(in);
		// The whole DOM is kept in the response info, so callers can read elements beyond the four
		// fields copied below.
		ossRespInfo.setResponseInfoDom(dom);

		Element element = dom.getDocumentElement();

		NodeList nodeList = element.getChildNodes();
			
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node item = nodeList.item(i);

			String nodeName = item.getNodeName();
			if (nodeName != null) {
				if (nodeName.equals("Code")) {
					// Each matched element must contain text, because its first child node is read
					// without a check.
					ossRespInfo.setCode(item.getFirstChild().getNodeValue());
				} else if (nodeName.equals("Message")) {
					ossRespInfo.setMessage(item.getFirstChild()
							.getNodeValue());
				} else if (nodeName.equals("RequestId")) {
					ossRespInfo.setRequestId(item.getFirstChild()
							.getNodeValue());
				} else if (nodeName.equals("HostId")) {
					ossRespInfo.setRequestId(item.getFirstChild()
							.getNodeValue());
				}
			}
		}

	}
	
	/**
	 * 计算所有数据的MD5摘要
	 * 
	 * @param data
	 * @return 摘要后的字符串
	 * @throws NoSuchAlgorithmException
	 */
	public static String calMd5sumString(byte[] data)
			throws NoSuchAlgorithmException {
		byte[] digesData = calMd5sum(data);
		return getMd5StrFromBytes(digesData);
	}
	
	/**
	 * Hashes the whole array in one update; calMd5sumString turns the 16-byte result into 32 hex
	 * characters.
	 */
	public static byte[] calMd5sum(byte[] data) throws NoSuchAlgorithmException {
		MessageDigest currentAlgorithm = MessageDigest.getInstance("MD5");
		currentAlgorithm.update(data);
		return currentAlgorithm.digest();
	}
	
	/**
	 * Null until the matching create method or getter runs; after that the cached File is returned
	 * without checking that the directory still exists.
	 */
	private static File uploadDir = null;
	private static File downDir = null;

	/**
	 * Builds filesDir/MBAAS/UPLOAD once per process and throws IllegalStateException if it cannot
	 * be created; later calls return immediately.
	 */
	public static void createUploadRecorderFile(Context ctx) {
		if (uploadDir == null) {
			File dir = ctx.getFilesDir();
			if (!dir.exists()) {
				dir.mkdir();
			}
			dir = new File(dir.getAbsoluteFile()
					+ "/MBAAS/UPLOAD");

			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					throw new IllegalStateException(
							"Can't make directory in this path");
				}
			}
			uploadDir = dir;
		}
	}

	public static void createDownRecorderFile(Context ctx) {
		if (downDir == null) {
			File dir = ctx.getFilesDir();
			if (!dir.exists()) {
				dir.mkdir();
			}
			dir = new File(dir.getAbsoluteFile()
					+ "/MBAAS/DOWN");

			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					throw new IllegalStateException(
							"Can't make directory in this path");
				}
			}
			downDir = dir;
		}
	}
	
	/**
	 * Falls back to the application instance as Context when no directory has been created yet.
	 */
	public static File getDataDir() {
		if(uploadDir == null){
			createUploadRecorderFile(FPApp.getInstance());
		}
		return uploadDir;
	}
	
	public static File getDownDir() {
		if(downDir == null){
			createDownRecorderFile(FPApp.getInstance());
		}
		return downDir;
	}
	
	/**
	 * 根据相关参数生成签名token
	 * 
	 * @param httpMethod
	 * @param md5
	 * @param type
	 * @param date
	 * @param ossHeaders
	 * @param resource
	 * @return token
	 */
	public static String generateToken(String httpMethod, String md5,
			String type, String date, String ossHeaders, String resource) {

		// Method, Content-MD5, Content-Type and date each end with a newline, but ossHeaders is
		// joined straight onto resource, so a non-empty ossHeaders must already end with its own
		// newline. Example: a GET with empty md5 and type gives "GET\n\n\n" + date + "\n" +
		// resource.
		String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date
				+ "\n" + ossHeaders + resource;
		
		return Toolkit.generateToken(accessKeyId, accessKeySecret, content);
	}
	
	public static String generateToken(String AccessKeyId, String AccessKeySecret,
			String content) {
		// If signing throws, the error is only printed and signature stays null, giving a token of
		// the form "OSS id:null".
		String signature = null;
		try {
			signature = getHmacSha1Signature(content, AccessKeySecret)
					.trim();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "OSS " + AccessKeyId + ":" + signature;
	}

	public static String getHmacSha1Signature(String value, String key)
			throws NoSuchAlgorithmException, InvalidKeyException {
		String type = "HmacSHA1";
		// Both the key and the signed string are turned into bytes with the platform default
		// charset.
		SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(),
				type);
		Mac mac = Mac.getInstance(type);
		mac.init(signingKey);
		byte[] rawHmac = mac.doFinal(value.getBytes());
		return new String(Base64.encode(rawHmac, Base64.DEFAULT));
	}
	
	public static String getUserAgent() {
		// Uses the runtime's http.agent property; when it is missing or empty, a string built from
		// the Java version is used instead.
		String result = System.getProperty("http.agent");

		if (isEmptyString(result)) {
			result = "Java" + System.getProperty("java.version")
					+ "-Apache-HttpClient";
		}
		return result;
	}
	
	public static boolean isEmptyString(String str) {
		// Only null or zero-length counts as empty; a string of spaces does not.
		return (str == null) || (str.equals(""));
	}
}
