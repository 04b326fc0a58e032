// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

/** Own nick and sign, phone change by SMS code, feedback. */
class SettingsApi {
	static void register(final StandInServer s) {
		final Store st = s.store;

		s.route("/api/user/changeiphone", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				Store.User u = st.need(r.p("uid"));
				String phone = r.p("phone");
				if (phone == null || phone.isEmpty())
					throw new Fail("手机号不能为空");
				if (st.userByPhone(phone) != null)
					throw new Fail("该手机号已注册");
				AccountApi.sendCode(st, phone);
				return "";
			}
		});

		s.route("/api/user/changeiphone_check", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				Store.User u = st.need(r.p("uid"));
				String phone = r.p("phone");
				if (st.userByPhone(phone) != null)
					throw new Fail("该手机号已注册");
				AccountApi.checkCode(st, phone, r.p("code"));
				u.phone = phone;
				return "";
			}
		});

		s.route("/api/user/feedback", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				Store.User u = st.need(r.p("uid"));
				String content = r.p("content");
				if (content == null || content.trim().isEmpty())
					throw new Fail("内容不能为空");
				Store.Feedback f = new Store.Feedback();
				f.uid = u.uid;
				f.content = content;
				f.date = Store.now();
				st.feedback.add(f);
				return "";
			}
		});
	}
}
