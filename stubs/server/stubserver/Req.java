// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: fields from the query and the form or multipart body; text values arrive encrypted. */
public class Req {
	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	public final String path;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> fileNames = new LinkedHashMap<String, String>();

	Req(String path, String query, String contentType, InputStream body) throws IOException {
		this.path = path;
		form(query);
		byte[] b = readAll(body);
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
			multipart(b, contentType);
		} else {
			form(new String(b, StandardCharsets.UTF_8));
		}
	}

	/** The decrypted value of a text field, or null when absent (a value that is not encrypted is returned as sent). */
	public String p(String name) {
		String v = params.get(name);
		if (v == null)
			return null;
		try {
			return Crypto.decrypt(v);
		} catch (IllegalArgumentException e) {
			return v;
		}
	}

	/** The bytes of a file part, or null. */
	public byte[] file(String name) {
		return files.get(name);
	}

	/** The file name a file part was sent with, or null. */
	public String fileName(String name) {
		return fileNames.get(name);
	}

	private void form(String s) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.put(k, v);
		}
	}

	private void multipart(byte[] b, String contentType) {
		String boundary = contentType.substring(contentType.toLowerCase().indexOf("boundary=") + 9).split(";")[0].trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\""))
			boundary = boundary.substring(1, boundary.length() - 1);
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-')
				break;
			while (start < b.length && (b[start] == '\r' || b[start] == '\n'))
				start++;
			int next = indexOf(b, delim, start);
			if (next < 0)
				break;
			int end = next;
			if (end > start && b[end - 1] == '\n')
				end--;
			if (end > start && b[end - 1] == '\r')
				end--;
			int sep = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int bodyStart = sep + 4;
			if (sep < 0 || sep > end) {
				sep = indexOf(b, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
				bodyStart = sep + 2;
			}
			if (sep >= 0 && sep <= end) {
				String headers = new String(b, start, sep - start, StandardCharsets.UTF_8);
				Matcher n = NAME.matcher(headers);
				if (n.find()) {
					byte[] value = new byte[Math.max(0, end - bodyStart)];
					System.arraycopy(b, bodyStart, value, 0, value.length);
					Matcher f = FILENAME.matcher(headers);
					if (f.find()) {
						files.put(n.group(1), value);
						fileNames.put(n.group(1), f.group(1));
					} else {
						params.put(n.group(1), new String(value, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer: for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++)
				if (b[i + j] != p[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
