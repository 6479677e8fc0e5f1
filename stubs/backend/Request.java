// Part of the backend stand-in: one request's fields, from the encrypted <XML> params, plain form or multipart fields.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.net.lordalix.common.util.EnDeUtil;

public class Request {
	private static final Pattern FIELD = Pattern.compile("<(\\w+)\\s*>(.*?)</\\1\\s*>", Pattern.DOTALL); // XML allows blanks before '>'
	public final String path;
	/** Plain form or multipart text fields as sent. */
	public final Map<String, String> form = new LinkedHashMap<String, String>();
	/** Fields of the decrypted <XML> params. */
	public final Map<String, String> xml = new LinkedHashMap<String, String>();
	/** Multipart files by field name (empty parts left out). */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	Request(String path, String contentType, InputStream in) throws Exception {
		this.path = path;
		byte[] body = readAll(in);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		for (String v : form.values()) {
			String plain = EnDeUtil.getDecryptData(v);
			if (plain.startsWith("<XML>")) {
				Matcher m = FIELD.matcher(plain.substring(5));
				while (m.find()) {
					xml.put(m.group(1), unescape(m.group(2)));
				}
			}
		}
	}

	/** A field of the encrypted XML, else a plain field; null when absent. */
	public String get(String name) {
		return xml.containsKey(name) ? xml.get(name) : form.get(name);
	}

	/** A field as an int, or def when absent or not a number. */
	public int num(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private void multipart(byte[] body, String boundary) throws Exception {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h);
			String content = part.substring(h + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				if (bytes.length > 0) {
					files.put(name.group(1), bytes);
				}
			} else {
				form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
