// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The app's backend in memory on a free loopback port: encrypted form calls under /api/..., uploads served at /files/{name}, also as {base}_thumb.{ext}. */
public class StandInServer {
	public final Store store = new Store();
	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	private StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		Store.Media apk = new Store.Media();
		apk.mid = "update";
		apk.name = "update.apk";
		apk.type = "file";
		apk.url = url() + "/files/update.apk";
		apk.contentType = "application/vnd.android.package-archive";
		apk.bytes = new byte[32 * 1024];
		store.media.put(apk.mid, apk);
		store.updateUrl = apk.url;
		route("/api/upload/", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				return upload(r);
			}
		});
		AccountApi.register(this);
		RecordApi.register(this);
		SocialApi.register(this);
		SettingsApi.register(this);
		DataApi.register(this);
		HomeApi.register(this);
		PublishApi.register(this);
		MeApi.register(this);
		CircleApi.register(this);
	}

	public static StandInServer start() {
		try {
			StandInServer s = new StandInServer();
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** http://127.0.0.1:PORT */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Answers POSTs to path (a trailing '/' does not matter) on any host. */
	public void route(String path, Handler h) {
		routes.put(key(path), h);
	}

	private static String key(String path) {
		while (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	/** /api/upload/: file part myFile (plus id, type, uid) → data {mid, url}. */
	private Object upload(Req r) throws Fail {
		byte[] bytes = r.file("myFile");
		if (bytes == null)
			throw new Fail("请选择文件");
		String fileName = r.fileName("myFile");
		String ext = fileName != null && fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase() : "";
		boolean video = ext.equals("mp4") || ext.equals("3gp") || ext.equals("mov") || ext.equals("avi");
		if (!video && !ext.equals("png"))
			ext = "jpg";
		Store.Media m = new Store.Media();
		m.mid = store.newId();
		m.uid = r.p("uid");
		m.type = video ? "video" : "photo";
		m.name = m.mid + "." + ext;
		m.url = url() + "/files/" + m.name;
		m.contentType = video ? "video/" + ext : ext.equals("png") ? "image/png" : "image/jpeg";
		m.bytes = bytes;
		store.media.put(m.mid, m);
		JSONObject data = new JSONObject(true);
		data.put("mid", m.mid);
		data.put("url", m.url);
		return data;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				Store.Media m = null;
				String name = path.substring(7);
				synchronized (store) {
					for (Store.Media each : store.media.values())
						if (each.name.equals(name) || each.name.equals(name.replace("_thumb.", ".")))
							m = each;
				}
				if (m == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, m.contentType, m.bytes);
				}
				return;
			}
			Handler h = routes.get(key(path));
			if (h == null) {
				Req.readAll(ex.getRequestBody());
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			Req r = new Req(path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
			JSONObject reply = new JSONObject(true);
			try {
				Object value;
				synchronized (store) {
					value = h.handle(r);
				}
				reply.put("code", 10000);
				reply.put("msg", "成功");
				if (value instanceof Reply) {
					reply.put("data", ((Reply) value).data == null ? "" : ((Reply) value).data);
					reply.putAll(((Reply) value).root);
				} else {
					reply.put("data", value == null ? "" : value);
				}
			} catch (Fail f) {
				reply.put("code", f.code);
				reply.put("msg", f.msg == null ? "" : f.msg);
				reply.put("data", "");
			}
			String json = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
			send(ex, 200, "text/plain; charset=utf-8", Crypto.encrypt(json).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
