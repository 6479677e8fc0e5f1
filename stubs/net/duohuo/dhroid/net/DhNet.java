// Stand-in for dhroid's DhNet: a real HTTP POST (form or multipart) on a background thread, the decoded
// reply handed to NetTask.doInUI on the main thread.
package net.duohuo.dhroid.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.duohuo.dhroid.net.cache.CachePolicy;

import org.apache.http.entity.mime.content.StringBody;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import cn.net.lordalix.common.util.EnDeUtil;

public class DhNet {
	/** Requests sent and not yet handed to their task. */
	public static final AtomicInteger pending = new AtomicInteger();
	private final String url;
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private String progressMsg = "加载中...";

	public DhNet(String url) {
		this.url = url;
	}

	/** Sends key = the AES encoding of the XML, as the backend expects. */
	public DhNet addParamEncrpty(String key, String xml) {
		params.put(key, EnDeUtil.getEncrpty(xml));
		return this;
	}

	public DhNet addParam(String key, Object value) {
		params.put(key, value);
		return this;
	}

	public DhNet addFile(String key, File file) {
		params.put(key, file);
		return this;
	}

	/**
	 * The policy argument is ignored, so every request goes to the network and nothing is cached,
	 * unlike dhroid's DhNet, which applies the chosen cache policy.
	 */
	public DhNet useCache(CachePolicy policy) {
		return this;
	}

	public DhNet setProgressMsg(String msg) {
		progressMsg = msg;
		return this;
	}

	public void doPost(NetTask task) {
		send(task, false, null);
	}

	public void doPostInDialog(NetTask task) {
		send(task, false, dialog(task));
	}

	public void upload(NetTask task) {
		send(task, true, null);
	}

	private ProgressDialog dialog(NetTask task) {
		Context c = task.context;
		if (!(c instanceof Activity) || ((Activity) c).isFinishing()) {
			return null;
		}
		return ProgressDialog.show(c, null, progressMsg);
	}

	private void send(final NetTask task, final boolean multipart, final ProgressDialog pd) {
		pending.incrementAndGet();
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text;
				try {
					text = EnDeUtil.getDecryptData(post(multipart));
				} catch (Exception e) {
					text = "{\"code\":\"-1\",\"data\":\"" + e.getClass().getSimpleName() + "\"}";
				}
				final Response r = new Response(text);
				ui.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							task.doInUI(r, 0);
						} finally {
							pending.decrementAndGet();
						}
					}
				});
			}
		}).start();
	}

	private String post(boolean multipart) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(30000);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		byte[] body;
		if (multipart) {
			String b = "----dhnet" + System.nanoTime();
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, Object> e : params.entrySet()) {
				Object v = e.getValue();
				out.write(("--" + b + "\r\n").getBytes("UTF-8"));
				if (v instanceof File) {
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + ((File) v).getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					out.write(Files.readAllBytes(((File) v).toPath()));
				} else {
					out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
					out.write(text(v).getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + b + "--\r\n").getBytes("UTF-8"));
			body = out.toByteArray();
		} else {
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, Object> e : params.entrySet()) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(text(e.getValue()), "UTF-8"));
			}
			body = sb.toString().getBytes("UTF-8");
		}
		OutputStream os = c.getOutputStream();
		os.write(body);
		os.close();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			r.write(buf, 0, n);
		}
		return r.toString("UTF-8");
	}

	private static String text(Object v) throws Exception {
		if (v instanceof StringBody) {
			StringBody s = (StringBody) v;
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			s.writeTo(o);
			return o.toString("UTF-8");
		}
		return String.valueOf(v);
	}
}
