/*
 * Fetches content over HTTP. downloadBaseFile reads a page as text through HttpURLConnection. The
 * two downloadFile overloads save a resource through FileUtils, unless FileUtils already reports a
 * file under the chosen name. The one-argument form takes the bytes from an Apache HttpClient GET
 * (httpRequest, then downloadPic4File), while the two-argument form streams straight from
 * getInputStream. Both downloadFile forms return FileUtils' getFileName, null when nothing could
 * be fetched, and an empty string when writing returns null or an exception is caught.
 */
package com.caltatia.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * 下载或获取url指向的文本内容
 */
public class HttpDownloader {
	/**
	 * Lines are joined with no separator because readLine drops line endings, and bytes are
	 * decoded with the platform default charset. Any failure is printed and whatever was read so
	 * far is returned, so an unreachable URL gives an empty string.
	 */
	public String downloadBaseFile(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static String downloadFile(String urlString) {
		// The name keeps the leading slash: "img/a/b.png" gives "/b.png". A URL with no slash
		// makes lastIndexOf return -1 and substring throw here, before the try, so the exception
		// reaches the caller.
		String fileName = urlString.substring(
				urlString.lastIndexOf("/"), urlString.length());
		FileUtils fileUtils = new FileUtils();
		try {
			if (fileUtils.isFileExist(fileName)) {
				fileName = fileUtils.getFileName();
			} else {
				byte[] streamContent = downloadPic4File(urlString);
				if (null == streamContent) {
					return null;
				}
				File resultFile = fileUtils.write2SDFromInput(
						fileName, streamContent);
				if (resultFile == null) {
					return "";
				}
				fileName = fileUtils.getFileName();
			}
		} catch (Exception e) {
			e.printStackTrace();
			fileName = "";
		}
		return fileName;
	}

	public static String downloadFile(String urlString, String name) {
		// The caller chooses the file name, and the existence check uses it exactly as given.
		String fileName = name;
		FileUtils fileUtils = new FileUtils();
		try {
			if (fileUtils.isFileExist(fileName)) {
				fileName = fileUtils.getFileName();
			} else {
				InputStream inputStream = getInputStream(urlString);
				if (null == inputStream) {
					return null;
				}
				File resultFile = fileUtils.write2SDFromInput(
						fileName, inputStream);
				if (resultFile == null) {
					return "";
				}
				fileName = fileUtils.getFileName();
			}
		} catch (Exception e) {
			e.printStackTrace();
			fileName = "";
		}
		return fileName;
	}

	private static byte[] downloadPic2File(String strURL) {
		HttpClient client = new DefaultHttpClient();
		try {
			client.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost post = new HttpPost(strURL);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = response.getEntity();
				byte[] result = EntityUtils.toByteArray(httpEntity);
				return result;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns null when httpRequest returns null or the byte copy fails.
	 */
	private static byte[] downloadPic4File(String strURL) {
		byte[] result = null;
		try {
			HttpEntity httpEntity = httpRequest(strURL);
			if (null != httpEntity) {
				result = EntityUtils.toByteArray(httpEntity);
			}
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * The entity is wrapped in BufferedHttpEntity so the body is read into memory before the
	 * finally block shuts the connection manager down, which would otherwise close the stream. A
	 * status other than 200, a missing entity or an I/O error yields null.
	 */
	private static HttpEntity httpRequest(String strURL) {
		HttpEntity httpEntity = null;
		final HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpUriRequest httpRequest = new HttpGet(strURL);
			HttpResponse response = httpclient.execute(httpRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					httpEntity = new BufferedHttpEntity(entity);
				}
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return httpEntity;
	}

	private static InputStream getInputStream(String urlString)
			throws MalformedURLException, IOException {
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url
				.openConnection();
		InputStream inputStream = urlConnection.getInputStream();
		return inputStream;
	}
}
