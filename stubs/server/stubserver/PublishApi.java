// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

/** Publishing a moment: /api/moment/add with the media ids that /api/upload/ returned. */
class PublishApi {
	static void register(final StandInServer s) {
		final Store st = s.store;

		s.route("/api/moment/add", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				String uid = r.p("uid");
				String babyid = r.p("babyid");
				st.need(uid);
				if (babyid == null || !st.babies.containsKey(babyid))
					throw new Fail("宝宝不存在");
				Store.Moment m = new Store.Moment();
				// text-only moments send the JSON string "" as mid
				String mid = r.p("mid") == null ? "" : r.p("mid").replace("\"", "");
				for (String each : mid.split(",")) {
					if (each.trim().isEmpty())
						continue;
					if (!st.media.containsKey(each.trim()))
						throw new Fail("文件不存在");
					m.mids.add(each.trim());
				}
				m.message = r.p("message") == null ? "" : r.p("message");
				m.title = r.p("title") == null ? "" : r.p("title");
				if (m.message.trim().isEmpty() && m.mids.isEmpty())
					throw new Fail("请输入内容");
				m.is_mark = "1".equals(r.p("is_mark")) || !m.title.trim().isEmpty() ? "1" : "0";
				m.sid = st.newId();
				m.uid = uid;
				m.babyid = babyid;
				m.date = Store.now();
				st.moments.add(m);
				return "";
			}
		});
	}
}
