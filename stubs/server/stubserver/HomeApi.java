// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The home screen's babies and the Record tab's last record of each type. */
class HomeApi {
	static void register(final StandInServer s) {
		final Store st = s.store;

		s.route("/api/baby/get_babys", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				st.need(r.p("uid"));
				JSONArray data = new JSONArray();
				for (Store.Baby b : st.babiesOf(r.p("uid")))
					data.add(b.info());
				return data;
			}
		});

		s.route("/api/record/get_first", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				String babyid = r.p("babyid");
				Store.Baby baby = babyid == null ? null : st.babies.get(babyid);
				if (baby == null)
					throw new Fail("宝宝不存在");
				String today = RecordApi.day(Store.now());
				Map<String, Store.Record> latest = new LinkedHashMap<String, Store.Record>();
				Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				for (Store.Record rec : st.records) {
					if (!babyid.equals(rec.babyid) || rec.class_id == null || rec.class_id.isEmpty())
						continue;
					Store.Record old = latest.get(rec.class_id);
					if (old == null || RecordApi.seconds(rec.startime) >= RecordApi.seconds(old.startime))
						latest.put(rec.class_id, rec);
					if (today.equals(RecordApi.day(rec.startime)))
						counts.put(rec.class_id, (counts.containsKey(rec.class_id) ? counts.get(rec.class_id) : 0) + 1);
				}
				JSONArray data = new JSONArray();
				for (Store.Record rec : latest.values()) {
					JSONObject o = rec.info();
					if (rec.duration.isEmpty())
						o.put("duration", "0");
					o.put("count", counts.containsKey(rec.class_id) ? counts.get(rec.class_id) : 0);
					Store.User author = st.user(rec.uid);
					o.put("unick", author == null ? "" : author.unick);
					data.add(o);
				}
				return data;
			}
		});
	}
}
