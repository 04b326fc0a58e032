// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** A success reply whose envelope also carries fields at its root (beside code, msg and data). */
public class Reply {
	public final Object data;
	public final Map<String, Object> root = new LinkedHashMap<String, Object>();

	public Reply(Object data) {
		this.data = data;
	}

	public Reply put(String name, Object value) {
		root.put(name, value);
		return this;
	}
}
