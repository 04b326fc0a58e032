// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.util.Calendar;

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
				Calendar yearAgo = Calendar.getInstance();
				yearAgo.add(Calendar.YEAR, -1);
				String start = r.p("startdate") != null && !r.p("startdate").isEmpty() ? r.p("startdate")
						: RecordApi.day(String.valueOf(yearAgo.getTimeInMillis() / 1000));
				String end = r.p("enddate") != null && !r.p("enddate").isEmpty() ? r.p("enddate") : RecordApi.day(Store.now());
				return RecordApi.dayTree(st, babyid, classId, day -> day.compareTo(start) >= 0 && day.compareTo(end) <= 0);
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
}
