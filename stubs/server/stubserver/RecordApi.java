// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Saving records (add_day, with the day-summary reply), the disease tree, and adding a baby (/api/baby/add, a path the app never names). */
class RecordApi {
	/** The disease tree of get_disease: groups with their diseases. */
	static final String DISEASES = "[{\"id\":\"1\",\"fid\":\"0\",\"class_name\":\"呼吸道\",\"status\":\"1\",\"sub\":["
			+ "{\"id\":\"11\",\"fid\":\"1\",\"class_name\":\"感冒\",\"status\":\"1\"},{\"id\":\"12\",\"fid\":\"1\",\"class_name\":\"咳嗽\",\"status\":\"1\"},"
			+ "{\"id\":\"13\",\"fid\":\"1\",\"class_name\":\"肺炎\",\"status\":\"1\"}]},"
			+ "{\"id\":\"2\",\"fid\":\"0\",\"class_name\":\"消化道\",\"status\":\"1\",\"sub\":["
			+ "{\"id\":\"21\",\"fid\":\"2\",\"class_name\":\"腹泻\",\"status\":\"1\"},{\"id\":\"22\",\"fid\":\"2\",\"class_name\":\"便秘\",\"status\":\"1\"}]},"
			+ "{\"id\":\"3\",\"fid\":\"0\",\"class_name\":\"皮肤\",\"status\":\"1\",\"sub\":["
			+ "{\"id\":\"31\",\"fid\":\"3\",\"class_name\":\"湿疹\",\"status\":\"1\"},{\"id\":\"32\",\"fid\":\"3\",\"class_name\":\"幼儿急疹\",\"status\":\"1\"}]}]";

	static void register(StandInServer s) {
		final Store st = s.store;

		s.route("/api/record/add_day", r -> {
			Store.User u = st.need(r.p("uid"));
			Store.Baby b = st.babies.get(r.p("babyid"));
			if (b == null || !b.related(u.uid))
				throw new Fail("没有权限");
			String classId = r.p("class_id");
			if (classId == null || !classId.matches("[1-8]"))
				throw new Fail("参数错误");
			String startime = r.p("startime");
			if (startime == null || !startime.matches("\\d+"))
				throw new Fail("请选择时间");
			Store.Record rec = new Store.Record();
			rec.id = st.newId();
			rec.uid = u.uid;
			rec.babyid = b.babyid;
			rec.class_id = classId;
			rec.startime = startime;
			rec.endtime = val(r, "endtime");
			rec.duration = val(r, "duration");
			rec.measure = val(r, "measure");
			rec.traits = val(r, "traits");
			rec.valve = val(r, "valve");
			rec.colour = val(r, "colour");
			rec.varieties = val(r, "varieties");
			rec.height = val(r, "height");
			rec.weight = val(r, "weight");
			rec.circum = val(r, "circum");
			rec.disease = val(r, "disease");
			rec.days = val(r, "days");
			rec.case_ = val(r, "case");
			rec.message = val(r, "message");
			rec.mid = val(r, "mid");
			rec.date = Store.now();
			st.records.add(rec);
			return dayTree(st, b.babyid, classId, day(rec.startime)::equals);
		});

		s.route("/api/record/get_disease", r -> JSONArray.parseArray(DISEASES));

		s.route("/api/baby/add", r -> {
			Store.User u = st.need(r.p("uid"));
			String nick = r.p("nick");
			if (nick == null || nick.trim().isEmpty())
				throw new Fail("请输入宝宝昵称");
			Store.Baby b = new Store.Baby();
			b.babyid = st.newId();
			b.uid = u.uid;
			b.nick = nick.trim();
			b.babyname = b.nick;
			b.babygender = val(r, "babygender");
			b.birthyear = val(r, "birthyear");
			b.birthmonth = val(r, "birthmonth");
			b.birthday = val(r, "birthday");
			b.height = val(r, "height");
			b.weight = val(r, "weight");
			b.cdate = Store.now();
			st.babies.put(b.babyid, b);
			return b.babyid;
		});
	}

	private static String val(Req r, String name) {
		String v = r.p(name);
		return v == null ? "" : v;
	}

	static long seconds(String unix) {
		try {
			return Long.parseLong(unix);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** yyyy-MM-dd of unix seconds, in the server's zone (GMT+8, as the data tab and the app's DateUtil). */
	static String day(String unix) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		return f.format(new Date(seconds(unix) * 1000));
	}

	/**
	 * The day-summary tree of a baby's records of one class (class_id null: all classes), newest month and day first:
	 * [{month:"yyyyMM", monthData:[{day:"yyyy-MM-dd", count, dayData:[record…]}]}], of the days that pass.
	 */
	static JSONArray dayTree(Store st, String babyid, String classId, Predicate<String> days) {
		Map<String, Map<String, JSONArray>> months = new LinkedHashMap<String, Map<String, JSONArray>>();
		List<Store.Record> sorted = new ArrayList<Store.Record>(st.records);
		sorted.sort((a, b) -> Long.compare(seconds(b.startime), seconds(a.startime)));
		for (Store.Record rec : sorted) {
			String day = day(rec.startime);
			if (!rec.babyid.equals(babyid) || (classId != null && !classId.equals(rec.class_id)) || !days.test(day))
				continue;
			String month = day.substring(0, 4) + day.substring(5, 7);
			Map<String, JSONArray> m = months.get(month);
			if (m == null)
				months.put(month, m = new LinkedHashMap<String, JSONArray>());
			JSONArray dayData = m.get(day);
			if (dayData == null)
				m.put(day, dayData = new JSONArray());
			JSONObject o = rec.info();
			Store.User who = st.user(rec.uid);
			o.put("unick", who == null ? "" : who.unick);
			dayData.add(o);
		}
		JSONArray tree = new JSONArray();
		for (Map.Entry<String, Map<String, JSONArray>> m : months.entrySet()) {
			JSONArray monthData = new JSONArray();
			for (Map.Entry<String, JSONArray> d : m.getValue().entrySet()) {
				JSONObject day = new JSONObject(true);
				day.put("day", d.getKey());
				day.put("count", d.getValue().size());
				day.put("dayData", d.getValue());
				monthData.add(day);
			}
			JSONObject month = new JSONObject(true);
			month.put("month", m.getKey());
			month.put("monthData", monthData);
			tree.add(month);
		}
		return tree;
	}
}
