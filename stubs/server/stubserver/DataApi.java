// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The data tab: a baby's records of one class grouped by month and day, and deleting a record. */
class DataApi {
	static void register(final StandInServer s) {
		final Store st = s.store;

		s.route("/api/record/data_day_sum2", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				String babyid = r.p("babyid"), classId = r.p("class_id");
				Store.Baby baby = babyid == null ? null : st.babies.get(babyid);
				if (baby == null)
					throw new Fail("宝宝不存在");
				SimpleDateFormat dayFormat = format("yyyy-MM-dd");
				Calendar yearAgo = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
				String end = dayFormat.format(yearAgo.getTime());
				yearAgo.add(Calendar.YEAR, -1);
				String start = dayFormat.format(yearAgo.getTime());
				if (r.p("startdate") != null && !r.p("startdate").isEmpty())
					start = r.p("startdate");
				if (r.p("enddate") != null && !r.p("enddate").isEmpty())
					end = r.p("enddate");
				List<Store.Record> list = new ArrayList<Store.Record>();
				for (Store.Record rec : st.records) {
					String day = dayFormat.format(time(rec));
					if (babyid.equals(rec.babyid) && rec.class_id.equals(classId) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0)
						list.add(rec);
				}
				Collections.sort(list, new Comparator<Store.Record>() {
					@Override
					public int compare(Store.Record a, Store.Record b) {
						return time(b).compareTo(time(a));
					}
				});
				// newest month first, newest day first, newest record first
				Map<String, Map<String, JSONArray>> months = new LinkedHashMap<String, Map<String, JSONArray>>();
				SimpleDateFormat monthFormat = format("yyyyMM");
				for (Store.Record rec : list) {
					String month = monthFormat.format(time(rec)), day = dayFormat.format(time(rec));
					if (!months.containsKey(month))
						months.put(month, new LinkedHashMap<String, JSONArray>());
					if (!months.get(month).containsKey(day))
						months.get(month).put(day, new JSONArray());
					JSONObject entity = rec.info();
					// the app adds these up and parses them: a number, never ""
					if (rec.duration.isEmpty())
						entity.put("duration", "0");
					if (rec.measure.isEmpty())
						entity.put("measure", "0");
					months.get(month).get(day).add(entity);
				}
				JSONArray data = new JSONArray();
				for (Map.Entry<String, Map<String, JSONArray>> month : months.entrySet()) {
					JSONArray monthData = new JSONArray();
					for (Map.Entry<String, JSONArray> day : month.getValue().entrySet()) {
						JSONObject d = new JSONObject(true);
						d.put("day", day.getKey());
						d.put("count", day.getValue().size());
						d.put("dayData", day.getValue());
						monthData.add(d);
					}
					JSONObject m = new JSONObject(true);
					m.put("month", month.getKey());
					m.put("monthData", monthData);
					data.add(m);
				}
				return data;
			}
		});

		s.route("/api/record/delete", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				String uid = r.p("uid"), id = r.p("id");
				for (Store.Record rec : st.records) {
					if (rec.id.equals(id)) {
						Store.Baby baby = st.babies.get(rec.babyid);
						if (!rec.uid.equals(uid) && (baby == null || !baby.related(uid)))
							throw new Fail("没有权限删除该记录");
						st.records.remove(rec);
						return "";
					}
				}
				throw new Fail("记录不存在");
			}
		});
	}

	static SimpleDateFormat format(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		return f;
	}

	/** When the record happened: its startime (unix seconds), else when it was saved. */
	static Date time(Store.Record rec) {
		String t = rec.startime.isEmpty() ? rec.date : rec.startime;
		return new Date(Long.parseLong(t.isEmpty() ? "0" : t) * 1000);
	}
}
