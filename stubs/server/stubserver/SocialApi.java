// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Letters, follows and fans, follow/parent requests, search, invitation codes (logged in), profiles, managers, privacy.
 * Request calls the app's code never names (MessageActivity): attention/get_apply, attention/apply_update, attention/apply_delete.
 */
class SocialApi {
	static void register(final StandInServer s) {
		final Store st = s.store;

		// Conversations of uid: the latest letter with each partner, newest first.
		s.route("/api/pmessage/get_pmessage_list", r -> {
			Store.User me = st.need(r.p("uid"));
			Map<String, Store.Letter> latest = new LinkedHashMap<String, Store.Letter>();
			for (int i = st.letters.size() - 1; i >= 0; i--) {
				Store.Letter l = st.letters.get(i);
				String partner = me.uid.equals(l.sender) ? l.receiver : me.uid.equals(l.receiver) ? l.sender : null;
				if (partner != null && !latest.containsKey(partner))
					latest.put(partner, l);
			}
			JSONArray data = new JSONArray();
			for (Map.Entry<String, Store.Letter> e : latest.entrySet()) {
				Store.User partner = st.user(e.getKey());
				if (partner == null)
					continue;
				int noread = 0;
				for (Store.Letter l : st.letters)
					if (l.sender.equals(partner.uid) && l.receiver.equals(me.uid) && !l.read)
						noread++;
				JSONObject o = new JSONObject(true);
				o.put("message", letter(st, e.getValue()));
				o.put("user", partner.info());
				o.put("noread", noread);
				data.add(o);
			}
			return data;
		});

		// One conversation, oldest first, 10 a page; letters to uid are then read.
		s.route("/api/pmessage/get_pmessage", r -> {
			Store.User me = st.need(r.p("uid"));
			Store.User other = st.need(r.p("fuid"));
			long before = number(r.p("date"), Long.MAX_VALUE);
			int page = (int) Math.max(1, number(r.p("page"), 1));
			List<Store.Letter> talk = new ArrayList<Store.Letter>();
			for (Store.Letter l : st.letters)
				if (((l.sender.equals(me.uid) && l.receiver.equals(other.uid)) || (l.sender.equals(other.uid) && l.receiver.equals(me.uid)))
						&& number(l.date, 0) <= before)
					talk.add(l);
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * 10; i < Math.min(talk.size(), page * 10); i++) {
				Store.Letter l = talk.get(i);
				if (l.receiver.equals(me.uid))
					l.read = true;
				data.add(letter(st, l));
			}
			return data;
		});

		s.route("/api/pmessage/send_pmessage", r -> {
			Store.User me = st.need(r.p("uid"));
			Store.User other = st.need(r.p("fuid"));
			String message = r.p("message");
			if (message == null || message.trim().isEmpty())
				throw new Fail("内容不能为空");
			Store.Follow f = st.follow(me.uid, other.uid);
			if (f != null && f.blacklisted)
				throw new Fail("对方已将你加入黑名单");
			Store.Letter l = new Store.Letter();
			l.pid = st.newId();
			l.sender = me.uid;
			l.receiver = other.uid;
			l.message = message;
			l.mid = r.p("mid") == null ? "" : r.p("mid");
			l.date = Store.now();
			st.letters.add(l);
			return "";
		});

		// The users uid follows.
		s.route("/api/attention/friend", r -> {
			Store.User me = st.need(r.p("uid"));
			JSONArray data = new JSONArray();
			for (Store.Follow f : st.follows) {
				Store.User u = st.user(f.attention);
				if (f.uid.equals(me.uid) && u != null)
					data.add(relation(u.info(), st.follow(u.uid, me.uid) != null ? "相互关注" : "已关注"));
			}
			return data;
		});

		// The users who follow uid.
		s.route("/api/attention/fans", r -> {
			Store.User me = st.need(r.p("uid"));
			JSONArray data = new JSONArray();
			for (Store.Follow f : st.follows) {
				Store.User u = st.user(f.uid);
				if (f.attention.equals(me.uid) && u != null)
					data.add(relation(u.info(), st.follow(me.uid, u.uid) != null ? "相互关注" : ""));
			}
			return data;
		});

		// uid stops following attention (and loses any parent or manager role on attention's babies).
		s.route("/api/attention/cannel", r -> {
			Store.Follow f = st.follow(r.p("uid"), r.p("attention"));
			if (f == null)
				throw new Fail("未关注该用户");
			st.follows.remove(f);
			dropRoles(st, f.uid, f.attention);
			return "";
		});

		// A follow request (type absent or "0") or a request to be marked as father/mother of uid's first baby (type "1").
		s.route("/api/attention/apply", r -> {
			Store.User me = st.need(r.p("uid"));
			Store.User target = st.need(r.p("attention"));
			if (me == target)
				throw new Fail("不能关注自己");
			String groupid = "1".equals(r.p("type")) ? "1" : "4";
			if ("4".equals(groupid) && st.follow(me.uid, target.uid) != null)
				throw new Fail("已关注该用户");
			removeApplies(st, me.uid, target.uid, groupid);
			Store.Apply a = new Store.Apply();
			a.uid = me.uid;
			a.attention = target.uid;
			a.groupid = groupid;
			a.message = r.p("message") == null ? "" : r.p("message");
			a.role = a.message.contains("母亲") ? "mother" : "father";
			a.date = Store.now();
			st.applies.add(a);
			return "";
		});

		// Requests to uid, newest first: the requester's UserInfo with message, groupid (4 follow, 1 parent), status, date.
		s.route("/api/attention/get_apply", r -> {
			Store.User me = st.need(r.p("uid"));
			JSONArray data = new JSONArray();
			for (int i = st.applies.size() - 1; i >= 0; i--) {
				Store.Apply a = st.applies.get(i);
				Store.User from = st.user(a.uid);
				if (!a.attention.equals(me.uid) || from == null)
					continue;
				JSONObject o = from.info();
				o.put("message", a.message);
				o.put("groupid", a.groupid);
				o.put("status", a.status);
				o.put("date", a.date);
				data.add(o);
			}
			return data;
		});

		// uid answers the request of attention: status 1 agrees (the follow or the parent role becomes real), 2 refuses.
		s.route("/api/attention/apply_update", r -> {
			Store.User me = st.need(r.p("uid"));
			Store.Apply a = apply(st, r.p("attention"), me.uid, r.p("groupid"));
			String status = r.p("status");
			if ("2".equals(status)) {
				a.status = "2";
				return "";
			}
			if (!"1".equals(status))
				throw new Fail("参数错误");
			if ("1".equals(a.groupid)) {
				List<Store.Baby> babies = st.babiesOf(a.uid);
				if (babies.isEmpty())
					throw new Fail("对方还没有宝宝");
				Store.Baby b = babies.get(0);
				if ("mother".equals(a.role))
					b.mother_id = me.uid;
				else
					b.father_id = me.uid;
				b.manager.remove(me.uid);
				st.setFollow(me.uid, a.uid, "1");
			} else {
				st.setFollow(a.uid, me.uid, "4");
			}
			a.status = "1";
			return "";
		});

		s.route("/api/attention/apply_delete", r -> {
			Store.User me = st.need(r.p("uid"));
			if (!removeApplies(st, r.p("attention"), me.uid, r.p("groupid")))
				throw new Fail("申请不存在");
			return "";
		});

		// Other users whose nick contains the keyword or whose phone is it.
		s.route("/api/user/search", r -> {
			String uid = r.p("uid");
			String key = r.p("search") == null ? "" : r.p("search").trim();
			if (key.isEmpty())
				throw new Fail("请输入关键字");
			JSONArray data = new JSONArray();
			for (Store.User u : st.users.values())
				if (!u.uid.equals(uid) && (u.unick.contains(key) || u.phone.equals(key)))
					data.add(u.info());
			return data;
		});

		// A logged-in user redeems an invitation code: follows its owner in the code's role.
		s.route("/api/attention/scode", r -> {
			Store.User me = st.need(r.p("uid"));
			String code = r.p("code");
			Store.Invite inv = code == null ? null : st.invites.get(code.trim());
			if (inv == null)
				throw new Fail("邀请码无效");
			if (inv.uid.equals(me.uid))
				throw new Fail("不能关注自己");
			st.setFollow(me.uid, inv.uid, inv.groupid);
			for (Store.Baby b : st.babiesOf(inv.uid)) {
				if (b.related(me.uid))
					continue;
				if ("1".equals(inv.groupid) && b.father_id.isEmpty())
					b.father_id = me.uid;
				else if ("1".equals(inv.groupid) && b.mother_id.isEmpty())
					b.mother_id = me.uid;
				else if (!"4".equals(inv.groupid))
					b.manager.add(me.uid);
			}
			inv.usedBy.add(me.uid);
			return "";
		});

		// uid's profile as lookuid sees it; the photo wall goes at the reply root as "moment".
		s.route("/api/user/get_userinfo_detailed", r -> {
			Store.User u = st.need(r.p("uid"));
			String viewer = r.p("lookuid");
			JSONObject data = u.info();
			data.put("isatten", st.follow(viewer == null ? "" : viewer, u.uid) != null ? "1" : "0");
			data.put("isfan", st.follow(u.uid, viewer == null ? "" : viewer) != null ? "1" : "0");
			data.put("isequip", "");
			data.put("parent", "");
			JSONArray babys = new JSONArray();
			for (Store.Baby b : st.babiesOf(u.uid))
				babys.add(b.info());
			data.put("babys", babys);
			JSONArray photos = new JSONArray();
			if (st.canSee(viewer, u.uid, "moment"))
				for (int i = st.moments.size() - 1; i >= 0; i--) {
					Store.Moment m = st.moments.get(i);
					if (!u.uid.equals(m.uid))
						continue;
					for (String mid : m.mids) {
						Store.Media media = st.media.get(mid);
						if (media != null && "photo".equals(media.type))
							photos.add(media.url);
					}
				}
			return new Reply(data).put("moment", photos);
		});

		// uid's managers: the users following uid as manager (groupid 3).
		s.route("/api/attention/get_manager", r -> {
			Store.User me = st.need(r.p("uid"));
			JSONArray data = new JSONArray();
			for (Store.Follow f : st.follows) {
				Store.User u = st.user(f.uid);
				if (f.attention.equals(me.uid) && "3".equals(f.groupid) && u != null)
					data.add(u.info());
			}
			return data;
		});

		// Edits the row uid → attention (uid is the other user, attention is me): lookme_m, lookme_r, groupid 3 (manager of my babies) or 4 (plain fan).
		s.route("/api/attention/update", r -> {
			Store.Follow f = st.follow(r.p("uid"), r.p("attention"));
			if (f == null)
				throw new Fail("该用户不是你的粉丝");
			if (r.p("lookme_m") != null)
				f.lookme_m = r.p("lookme_m");
			if (r.p("lookme_r") != null)
				f.lookme_r = r.p("lookme_r");
			String groupid = r.p("groupid");
			if ("3".equals(groupid)) {
				f.groupid = "3";
				for (Store.Baby b : ownBabies(st, f.attention))
					if (!b.related(f.uid))
						b.manager.add(f.uid);
			} else if ("4".equals(groupid)) {
				f.groupid = "4";
				dropRoles(st, f.uid, f.attention);
			}
			return "";
		});

		// uid blocks the fan attention: he no longer sees uid's moments and records.
		s.route("/api/attention/blacklist", r -> {
			Store.Follow f = st.follow(r.p("attention"), r.p("uid"));
			if (f == null)
				throw new Fail("该用户不是你的粉丝");
			f.blacklisted = true;
			return "";
		});

		// The fans hidden from my moments, hidden from my records, blacklisted, and the switch.
		s.route("/api/user/privacy", r -> {
			Store.User me = st.need(r.p("uid"));
			JSONArray moment = new JSONArray(), record = new JSONArray(), black = new JSONArray();
			for (Store.Follow f : st.follows) {
				Store.User u = st.user(f.uid);
				if (!f.attention.equals(me.uid) || u == null)
					continue;
				if ("0".equals(f.lookme_m))
					moment.add(u.info());
				if ("1".equals(f.lookme_r))
					record.add(u.info());
				if (f.blacklisted)
					black.add(u.info());
			}
			JSONObject data = new JSONObject(true);
			data.put("lookme_moment", moment);
			data.put("lookme_record", record);
			data.put("blacklist", black);
			data.put("power", me.power);
			return data;
		});

		s.route("/api/user/update_power", r -> {
			Store.User me = st.need(r.p("uid"));
			String type = r.p("type");
			if (!"0".equals(type) && !"1".equals(type))
				throw new Fail("参数错误");
			me.power = Integer.parseInt(type);
			return "";
		});
	}

	static long number(String s, long otherwise) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static JSONObject relation(JSONObject info, String atten) {
		info.put("atten", atten);
		return info;
	}

	/** The MessageEntity fields the app reads. */
	static JSONObject letter(Store st, Store.Letter l) {
		Store.User sender = st.user(l.sender);
		JSONObject o = new JSONObject(true);
		o.put("pid", l.pid);
		o.put("state", l.read ? "1" : "0");
		o.put("date", l.date);
		o.put("message", l.message);
		o.put("sender", l.sender);
		o.put("receiver", l.receiver);
		o.put("status", "");
		o.put("fstate", "");
		o.put("senderhead", sender == null ? "" : sender.head);
		o.put("picid", l.mid);
		return o;
	}

	/** The latest request from → to of this kind. */
	static Store.Apply apply(Store st, String from, String to, String groupid) throws Fail {
		for (int i = st.applies.size() - 1; i >= 0; i--) {
			Store.Apply a = st.applies.get(i);
			if (a.uid.equals(from) && a.attention.equals(to) && a.groupid.equals(groupid))
				return a;
		}
		throw new Fail("申请不存在");
	}

	static boolean removeApplies(Store st, String from, String to, String groupid) {
		boolean removed = false;
		for (Iterator<Store.Apply> it = st.applies.iterator(); it.hasNext();) {
			Store.Apply a = it.next();
			if (a.uid.equals(from) && a.attention.equals(to) && a.groupid.equals(groupid)) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	/** Babies owner created or is father/mother of. */
	static List<Store.Baby> ownBabies(Store st, String owner) {
		List<Store.Baby> list = new ArrayList<Store.Baby>();
		for (Store.Baby b : st.babies.values())
			if (owner.equals(b.uid) || owner.equals(b.father_id) || owner.equals(b.mother_id))
				list.add(b);
		return list;
	}

	/** who is no longer parent or manager of owner's babies. */
	static void dropRoles(Store st, String who, String owner) {
		for (Store.Baby b : ownBabies(st, owner)) {
			if (who.equals(b.uid))
				continue;
			if (who.equals(b.father_id))
				b.father_id = "";
			if (who.equals(b.mother_id))
				b.mother_id = "";
			b.manager.remove(who);
		}
	}
}
