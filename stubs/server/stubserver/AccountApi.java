// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Version, sign-up, login, password reset and joining by invitation code. */
class AccountApi {
	private static final Random RANDOM = new Random();

	static void register(final StandInServer s) {
		final Store st = s.store;

		s.route("/api/version/index2", new Handler() {
			@Override
			public Object handle(Req r) {
				JSONObject android = new JSONObject(true);
				android.put("ver", "1.0");
				android.put("optional_Ver", String.valueOf(st.androidVersion));
				android.put("desc", st.updateDesc);
				android.put("url", st.updateUrl);
				JSONObject data = new JSONObject(true);
				data.put("android", android);
				return data;
			}
		});

		s.route("/api/user/check_phone", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				String phone = r.p("mobile");
				String type = r.p("type");
				if (phone == null || phone.isEmpty())
					throw new Fail("手机号不能为空");
				if ("register".equals(type)) {
					if (st.userByPhone(phone) != null)
						throw new Fail("该手机号已注册");
				} else if ("resetpasswd".equals(type)) {
					if (st.userByPhone(phone) == null)
						throw new Fail("该手机号未注册");
				} else {
					throw new Fail("参数错误");
				}
				sendCode(st, phone);
				return "";
			}
		});

		s.route("/api/user/get_msure", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				String phone = r.p("mobile");
				checkCode(st, phone, r.p("code"));
				st.verifiedPhones.add(phone);
				return "";
			}
		});

		s.route("/api/user/setpassword", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				String phone = r.p("mobile");
				String password = r.p("password");
				if (phone == null || !st.verifiedPhones.contains(phone))
					throw new Fail("请先验证手机号");
				if (st.userByPhone(phone) != null)
					throw new Fail("该手机号已注册");
				if (password == null || password.isEmpty())
					throw new Fail("密码不能为空");
				st.verifiedPhones.remove(phone);
				return st.addUser(phone, password).uid;
			}
		});

		s.route("/api/user/login", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				Store.User u = st.userByPhone(r.p("user"));
				if (u == null)
					throw new Fail(10002, "用户不存在");
				if (!u.password.equals(r.p("password")))
					throw new Fail(10003, "密码错误");
				u.lastvisit = Store.now();
				return u.info();
			}
		});

		s.route("/api/user/resetpassword", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				String phone = r.p("mobile");
				String password = r.p("password");
				Store.User u = st.userByPhone(phone);
				if (u == null)
					throw new Fail("该手机号未注册");
				if (password == null || password.isEmpty())
					throw new Fail("密码不能为空");
				checkCode(st, phone, r.p("code"));
				u.password = password;
				return "";
			}
		});

		s.route("/api/attention/vcode", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				Store.User u = st.need(r.p("uid"));
				String groupid = r.p("groupid");
				if (!"1".equals(groupid) && !"3".equals(groupid) && !"4".equals(groupid))
					throw new Fail("参数错误");
				Store.Invite inv = new Store.Invite();
				do {
					inv.code = String.valueOf(100000 + RANDOM.nextInt(900000));
				} while (st.invites.containsKey(inv.code));
				inv.uid = u.uid;
				inv.groupid = groupid;
				inv.group = Store.groupName(groupid);
				st.invites.put(inv.code, inv);
				return inv.code;
			}
		});

		s.route("/api/attention/nouidscode", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				String code = r.p("code");
				Store.Invite inv = code == null ? null : st.invites.get(code.trim());
				if (inv == null)
					throw new Fail("邀请码无效");
				JSONObject data = new JSONObject(true);
				data.put("uid", inv.uid);
				data.put("group", inv.group);
				data.put("groupid", inv.groupid);
				return data;
			}
		});

		s.route("/api/user/get_userinfo", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				Store.User u = st.need(r.p("uid"));
				JSONObject data = u.info();
				JSONArray babys = new JSONArray();
				for (Store.Baby b : st.babiesOf(u.uid))
					babys.add(b.info());
				data.put("babys", babys);
				return data;
			}
		});

		s.route("/api/attention/set", new Handler() {
			@Override
			public Object handle(Req r) throws Fail {
				Store.User u = st.need(r.p("uid"));
				Store.User inviter = st.need(r.p("attention"));
				String groupid = r.p("groupid");
				if (u == inviter)
					throw new Fail("不能关注自己");
				if (!"1".equals(groupid) && !"3".equals(groupid))
					groupid = "4";
				st.setFollow(u.uid, inviter.uid, groupid);
				for (Store.Baby b : st.babiesOf(inviter.uid)) {
					if (b.related(u.uid))
						continue;
					if ("1".equals(groupid) && b.father_id.isEmpty())
						b.father_id = u.uid;
					else if ("1".equals(groupid) && b.mother_id.isEmpty())
						b.mother_id = u.uid;
					else if (!"4".equals(groupid))
						b.manager.add(u.uid);
				}
				return "";
			}
		});
	}

	/** A new SMS code for phone (printed, as the SMS is not sent). */
	static void sendCode(Store st, String phone) {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		st.smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
	}

	/** Fails unless code is the last SMS code sent to phone; a matching code is used up. */
	static void checkCode(Store st, String phone, String code) throws Fail {
		String sent = phone == null ? null : st.smsCodes.get(phone);
		if (sent == null || code == null || !sent.equals(code.trim()))
			throw new Fail("验证码错误");
		st.smsCodes.remove(phone);
	}
}
