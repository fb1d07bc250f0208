/*
 * Holds the settings an HTTP client is configured with: connect and read timeouts, a header set,
 * and optional proxy and SSL settings, each with getters and setters. The nested Header type keeps
 * custom header pairs and, on each getFields call, appends derived Content-Type, Cookie and
 * Accept-Encoding entries. Every type has a print method that writes its own values to the log, so
 * a full dump needs a call on each part.
 */
package com.tools.net.http;

import com.tools.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HttpConfig {

	private static final String TAG = HttpConfig.class.getSimpleName();

	/**
	 * Both timeouts start at 20000 and are passed through unchanged; the unit depends on the code
	 * that reads them.
	 */
	private int connectTimeout = 20000;
	private int readTimeout = 20000;
	/**
	 * Non-null by default, but setHeader accepts null, so callers may need to check.
	 */
	private Header header = new Header();
	/**
	 * Null means no proxy has been set.
	 */
	private Proxy proxy = null;
	private SSL SSL = null;

	/**
	 * Treats null and zero-length alike, so getFields skips a header whose value is null or "".
	 */
	protected static boolean isEmptyString(String src) {
		return (src == null || src.length() <= 0) ? true : false;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public SSL getSSL() {
		return SSL;
	}

	public void setSSL(SSL SSL) {
		this.SSL = SSL;
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * Logs only the timeouts; header, proxy and SSL values come from their own print methods.
	 */
	public void print() {

		Log.e(TAG, "--- HttpConfig() start ---");

		Log.d(TAG, "getConnectTimeout():" + getConnectTimeout());
		Log.d(TAG, "getReadTimeout():" + getReadTimeout());

		Log.e(TAG, "--- HttpConfig() end ---");
	}

	/**
	 * Defaults describe a direct connection, so hostname stays null until set, and the port
	 * defaults to 8080.
	 */
	public static class Proxy {

		private java.net.Proxy.Type type = java.net.Proxy.Type.DIRECT;
		private String scheme = "http";
		private String hostname;
		private int port = 8080;
		private String username;
		private String password;

		public java.net.Proxy.Type getType() {
			return type;
		}

		public void setType(java.net.Proxy.Type type) {
			this.type = type;
		}

		public String getScheme() {
			return scheme;
		}

		public void setScheme(String scheme) {
			this.scheme = scheme;
		}

		public String getHostname() {
			return hostname;
		}

		public void setHostname(String hostname) {
			this.hostname = hostname;
		}

		public int getPort() {
			return port;
		}

		public void setPort(int port) {
			this.port = port;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void print() {

			Log.e(HttpConfig.TAG, "--- HttpConfig.Proxy() start ---");

			Log.d(HttpConfig.TAG, "getType():" + getType().name());
			Log.d(HttpConfig.TAG, "getScheme():" + getScheme());
			Log.d(HttpConfig.TAG, "setHostname():" + getHostname());
			Log.d(HttpConfig.TAG, "getPort():" + getPort());
			Log.d(HttpConfig.TAG, "getUsername():" + getUsername());
			// the password itself is never written to the log
			Log.d(HttpConfig.TAG, "getPassword():" + (getPassword() == null ? "null" : "****"));

			Log.e(HttpConfig.TAG, "--- HttpConfig.Proxy() end ---");
		}
	}

	/**
	 * Has no settings, so its print writes only the start and end markers.
	 */
	public static class SSL {

		public void print() {
			Log.e(HttpConfig.TAG, "--- HttpConfig.SSL() start ---");
			Log.e(HttpConfig.TAG, "--- HttpConfig.SSL() end ---");
		}
	}

	public static class Header {

		private static final String TAG = Header.class.getSimpleName();

		/**
		 * Joins the media type and the charset, as in "application/json; charset=UTF-8".
		 */
		private static final String ___charset___ = "; charset=";
		private String charset = "UTF-8";
		/**
		 * Built once from the default charset; a later setCharset does not change this string, and
		 * only setContentType rebuilds it.
		 */
		private String contentType = "application/json" + ___charset___ + charset;

		/**
		 * Stays false until setContentType runs, so the default content type above is not sent by
		 * getFields.
		 */
		private boolean bContentType = false;

		private String accept_Encoding = "gzip, deflate";

		private List<BasicNameValuePair> fields = new ArrayList<BasicNameValuePair>();

		/**
		 * Sent as the whole Cookie header value when it is neither null nor empty.
		 */
		private String sessionId = null;

		// the custom fields, then the derived headers (content type, cookie, encoding)
		public List<BasicNameValuePair> getFields() {
			// The derived headers go into a copy, so every call returns each of them once.
			List<BasicNameValuePair> fields = new ArrayList<BasicNameValuePair>(this.fields);
			if (bContentType == true) {
				fields.add(new BasicNameValuePair("Content-Type", getContentType()));
			}

			if (isEmptyString(sessionId) == false) {
				fields.add(new BasicNameValuePair("Cookie", getSessionId()));
			}

			if (isEmptyString(accept_Encoding) == false) {
				fields.add(new BasicNameValuePair("Accept-Encoding", accept_Encoding));
			}

			return fields;
		}

		/**
		 * Fields are appended in order with no duplicate check, so adding a name twice sends it
		 * twice.
		 */
		public void addField(BasicNameValuePair field) {
			this.fields.add(field);
		}

		public void addField(String name, String value) {
			this.fields.add(new BasicNameValuePair(name, value));
		}

		public void addField(List<BasicNameValuePair> fields) {
			this.fields.addAll(fields);
		}

		public String getContentType() {
			return contentType;
		}

		/**
		 * Example: setContentType("text/plain", "ISO-8859-1") stores that charset and yields
		 * "text/plain; charset=ISO-8859-1", and the header is now sent.
		 */
		public void setContentType(String contentType, String charset) {

			bContentType = true;

			setCharset(charset);
			this.contentType = contentType + ___charset___ + getCharset();
		}

		/**
		 * Keeps the current charset, so setCharset must come first to change it.
		 */
		public void setContentTypeJSON() {
			setContentType("application/json", getCharset());
		}

		public void setContentTypeXML() {
			setContentType("application/xml", getCharset());
		}

		public String getCharset() {
			return charset;
		}

		public void setCharset(String charset) {
			this.charset = charset;
		}

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		/**
		 * Lists only the custom fields; the derived headers that getFields adds are not in this
		 * loop.
		 */
		public void print() {

			Log.e(TAG, "--- HttpConfig.Header() start ---");

			Log.d(TAG, "getCharset():" + getCharset());
			Log.d(TAG, "getContentType():" + getContentType());
			Log.d(TAG, "getSessionId():" + getSessionId());

			String name;
			String value;

			int len = fields.size();

			Log.d(TAG, "fields.size():" + len);

			for (int i = 0; i < len; i++) {

				BasicNameValuePair p = fields.get(i);

				name = p.getName();
				value = p.getValue();

				Log.d(TAG, "Header name:" + name + ",value:" + value);
			}

			Log.e(TAG, "--- HttpConfig.Header() end ---");
		}
	}
}
