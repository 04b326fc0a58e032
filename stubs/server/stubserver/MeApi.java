// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The Me tab: badge counts, own profile, baby info and the baby's equipment. */
class MeApi {
	/** Equipment tree: {eid, efid (0 = category), class_name, turn}; turn "@" sorts first, "#" last, "1" is 常用. */
	static final String[][] EQUIP = {
			{ "1", "0", "奶瓶", "" },
			{ "11", "1", "暂不使用", "@" },
			{ "12", "1", "贝亲", "1" },
			{ "13", "1", "爱得利", "A" },
			{ "14", "1", "布朗博士", "B" },
			{ "15", "1", "NUK", "N" },
			{ "16", "1", "其它", "#" },
			{ "2", "0", "纸尿裤", "" },
			{ "21", "2", "帮宝适", "1" },
			{ "22", "2", "花王", "H" },
			{ "23", "2", "好奇", "H" },
			{ "24", "2", "其它", "#" },
			{ "3", "0", "婴儿车", "" },
			{ "31", "3", "好孩子", "1" },
			{ "32", "3", "昆塔斯", "K" },
			{ "33", "3", "其它", "#" } };

	static void register(final StandInServer s) {
		final Store st = s.store;

		s.route("/api/user/get_apply_pmessage_count", r -> {
			Store.User u = st.need(r.p("uid"));
			int message = st.unreadLetters(u.uid), persons = st.pendingApplies(u.uid);
			JSONObject data = new JSONObject(true);
			data.put("message", message);
			data.put("persons", persons);
			return new Reply(data);
		});

		// Own profile; the fields sent are changed (unick, sign, gender, province, city, head).
		s.route("/api/user/updateinfo", r -> {
			Store.User u = st.need(r.p("uid"));
			if (r.p("unick") != null)
				u.unick = r.p("unick");
			if (r.p("sign") != null)
				u.sign = r.p("sign");
			if (r.p("gender") != null)
				u.gender = r.p("gender");
			if (r.p("province") != null)
				u.province = r.p("province");
			if (r.p("city") != null)
				u.city = r.p("city");
			if (r.p("head") != null)
				u.head = r.p("head");
			return "修改成功";
		});

		s.route("/api/baby/get_babyinfo", r -> {
			Store.Baby b = st.babies.get(r.p("babyid"));
			if (b == null)
				throw new Fail("宝宝不存在");
			JSONObject data = b.info();
			JSONArray parents = new JSONArray();
			for (String id : new String[] { b.father_id, b.mother_id }) {
				Store.User p = st.user(id);
				if (p == null)
					continue;
				JSONObject o = new JSONObject(true);
				o.put("uid", p.uid);
				o.put("unick", p.unick);
				o.put("head", p.head);
				parents.add(o);
			}
			data.put("parents", parents);
			return data;
		});

		// Baby info; the fields sent are changed (nick, height, weight, babygender, birthyear, birthmonth, birthday, head).
		s.route("/api/baby/update_babyinfo", r -> {
			Store.Baby b = st.babies.get(r.p("babyid"));
			if (b == null)
				throw new Fail("宝宝不存在");
			if (!b.related(r.p("uid")))
				throw new Fail("没有权限修改");
			if (r.p("nick") != null)
				b.nick = r.p("nick");
			if (r.p("height") != null)
				b.height = r.p("height");
			if (r.p("weight") != null)
				b.weight = r.p("weight");
			if (r.p("babygender") != null)
				b.babygender = r.p("babygender");
			if (r.p("birthyear") != null)
				b.birthyear = r.p("birthyear");
			if (r.p("birthmonth") != null)
				b.birthmonth = r.p("birthmonth");
			if (r.p("birthday") != null)
				b.birthday = r.p("birthday");
			if (r.p("head") != null)
				b.head = r.p("head");
			return "修改成功";
		});

		s.route("/api/equip/get_equip", r -> {
			String babyid = r.p("babyid");
			if (!st.babies.containsKey(babyid))
				throw new Fail("宝宝不存在");
			JSONArray data = new JSONArray();
			for (String[] e : EQUIP) {
				if (!e[1].equals("0"))
					continue;
				JSONObject o = equip(e);
				String[] chosen = find(st.babyEquip.get(babyid + "/" + e[0]));
				o.put("subid", chosen == null ? "" : chosen[0]);
				o.put("subname", chosen == null ? "" : chosen[2]);
				data.add(o);
			}
			return data;
		});

		s.route("/api/equip/get_sub_class", r -> {
			JSONArray data = new JSONArray();
			for (String[] e : EQUIP)
				if (e[1].equals(r.p("efid")))
					data.add(equip(e));
			return data;
		});

		s.route("/api/equip/set_equip", r -> {
			Store.Baby b = st.babies.get(r.p("babyid"));
			String[] item = find(r.p("eid"));
			if (b == null || item == null || !item[1].equals(r.p("efid")))
				throw new Fail("参数错误");
			st.babyEquip.put(b.babyid + "/" + item[1], item[0]);
			return "";
		});
	}

	static String[] find(String eid) {
		for (String[] e : EQUIP)
			if (e[0].equals(eid))
				return e;
		return null;
	}

	static JSONObject equip(String[] e) {
		JSONObject o = new JSONObject(true);
		o.put("eid", e[0]);
		o.put("efid", e[1]);
		o.put("ename", e[2]);
		o.put("date", "");
		o.put("class_name", e[2]);
		o.put("status", "1");
		o.put("turn", e[3]);
		return o;
	}
}
