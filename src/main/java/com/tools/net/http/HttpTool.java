package com.tools.net.http;

import com.tools.os.Charset;
import com.tools.util.Log;
import com.tools.util.zip.GZIP;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP请求（java.net.HttpURLConnection，没有配置代理时走JVM的代理设置）。
 * 失败时返回null，并调用onHttpFailed。
 */
public class HttpTool {

	private static final String TAG = HttpTool.class.getSimpleName();

	public enum Error {
		/** 地址格式错误 */
		URL,
		/** 连接或读写超时 */
		TIMEOUT,
		/** 网络读写错误 */
		IO,
		/** 服务器返回的状态码不是2xx */
		RESPONSE_CODE
	}

	private HttpConfig config = new HttpConfig();

	public HttpConfig getConfig() {
		return config;
	}

	public void setConfig(HttpConfig config) {
		this.config = config;
	}

	public void setSessionId(String sessionId) {
		config.getHeader().setSessionId(sessionId);
	}

	public byte[] doGet(String url) {
		return doGet(url, null);
	}

	/**
	 * @param fields 本次请求另加的请求头，可为null
	 */
	public byte[] doGet(String url, List<BasicNameValuePair> fields) {
		return request("GET", url, fields, null, null);
	}

	/**
	 * 以表单方式（或HttpConfig.Header中设置的Content-Type）提交data。
	 */
	public byte[] doPost(String url, byte[] data) {
		return request("POST", url, null, null, data);
	}

	/**
	 * 提交JSON字符串，收发都用HttpConfig.Header的字符集。
	 */
	public String post(String url, String json) {
		String charset = config.getHeader().getCharset();
		byte[] out = request("POST", url, null, "application/json; charset=" + charset, Charset.string2Bytes(json, charset));
		return Charset.bytes2String(out, charset);
	}

	/**
	 * 请求失败时调用（在执行请求的线程里）。
	 */
	protected void onHttpFailed(Error error, Exception exception, int responseCode, byte[] out) {
		Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode + ",exception:" + exception);
	}

	private byte[] request(String method, String url, List<BasicNameValuePair> fields, String contentType, byte[] data) {
		Log.d(TAG, method + " " + url);
		HttpURLConnection conn = null;
		int responseCode = -1;
		try {
			conn = open(new URL(url));
			conn.setRequestMethod(method);
			conn.setConnectTimeout(config.getConnectTimeout());
			conn.setReadTimeout(config.getReadTimeout());
			conn.setUseCaches(false);
			for (BasicNameValuePair field : config.getHeader().getFields()) {
				conn.setRequestProperty(field.getName(), field.getValue());
			}
			if (fields != null) {
				for (BasicNameValuePair field : fields) {
					conn.setRequestProperty(field.getName(), field.getValue());
				}
			}
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			if (data != null) {
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(data);
				os.flush();
				os.close();
			}

			responseCode = conn.getResponseCode();
			boolean ok = responseCode >= 200 && responseCode < 300;
			byte[] out = read(ok ? conn.getInputStream() : conn.getErrorStream());
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				out = GZIP.unCompress(out);
			}
			if (ok) {
				return out;
			}
			onHttpFailed(Error.RESPONSE_CODE, null, responseCode, out);
		} catch (MalformedURLException e) {
			onHttpFailed(Error.URL, e, responseCode, null);
		} catch (SocketTimeoutException e) {
			onHttpFailed(Error.TIMEOUT, e, responseCode, null);
		} catch (IOException e) {
			onHttpFailed(Error.IO, e, responseCode, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	private HttpURLConnection open(URL url) throws IOException {
		HttpConfig.Proxy proxy = config.getProxy();
		if (proxy == null || proxy.getType() == java.net.Proxy.Type.DIRECT) {
			return (HttpURLConnection) url.openConnection();
		}
		return (HttpURLConnection) url.openConnection(new java.net.Proxy(proxy.getType(),
				new InetSocketAddress(proxy.getHostname(), proxy.getPort())));
	}

	private static byte[] read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		return bos.toByteArray();
	}
}
