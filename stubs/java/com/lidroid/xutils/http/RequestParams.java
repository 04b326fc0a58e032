// Stand-in for the request params of an outside library's HTTP client (xUtils RequestParams); also does the POST for the stand-in clients.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> texts = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addBodyParameter(String key, String value) {
		// A repeated key replaces its earlier value here, whereas xUtils keeps both pairs.
		texts.put(key, value);
	}

	public void addBodyParameter(String key, File file) {
		files.put(key, file);
	}

	/**
	 * POSTs the params to url, form-encoded, or multipart when a file is put. The system property
	 * stubs.server, when set, replaces the url's scheme and host. Writes the reply body to out and
	 * returns the status code.
	 */
	public int post(String url, OutputStream out) throws IOException {
		String server = System.getProperty("stubs.server");
		if (server != null && server.length() > 0) {
			url = server.replaceAll("/+$", "") + new URL(url).getFile();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (files.isEmpty()) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> p : texts.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(form.toString().getBytes(StandardCharsets.UTF_8));
				os.close();
			} else {
				String boundary = "----stubs" + System.nanoTime();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream os = conn.getOutputStream();
				for (Map.Entry<String, String> p : texts.entrySet()) {
					os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
							+ "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
				}
				for (Map.Entry<String, File> p : files.entrySet()) {
					os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
							+ "\"; filename=\"" + p.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					InputStream in = new FileInputStream(p.getValue());
					try {
						copy(in, os);
					} finally {
						in.close();
					}
					os.write("\r\n".getBytes(StandardCharsets.UTF_8));
				}
				os.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
				os.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				try {
					copy(in, out);
				} finally {
					in.close();
				}
			}
			return code;
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}
}
