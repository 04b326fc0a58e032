// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The baby circle: moment and record feeds, likes, comments, a baby's parents, deleting a moment. */
class CircleApi {
	static void register(final StandInServer s) {
		final Store st = s.store;

		// Moments of my babies and of the babies of the people I follow (type 0), or of one baby (babyid); is_mark 1 = milestones only.
		s.route("/api/moment/get2", r -> {
			String uid = r.p("uid"), babyid = r.p("babyid");
			boolean marks = "1".equals(r.p("is_mark"));
			Set<String> babies = babyid == null || babyid.isEmpty() ? circleBabies(st, uid) : Collections.singleton(babyid);
			List<Store.Moment> list = new ArrayList<Store.Moment>();
			for (int i = st.moments.size() - 1; i >= 0; i--) {
				Store.Moment m = st.moments.get(i);
				if (babies.contains(m.babyid) && (!marks || "1".equals(m.is_mark)) && st.canSee(uid, m.uid, "moment"))
					list.add(m);
			}
			JSONArray data = new JSONArray();
			for (Store.Moment m : page(list, r.p("page"), marks ? 10 : 20)) {
				Store.Baby b = st.babies.get(m.babyid);
				data.add(moment(st, m, uid, b == null ? "" : babyName(b), b == null ? "" : b.head));
			}
			return data;
		});

		// Everyone's moments that the viewer may see, with the poster's nick and head.
		s.route("/api/moment/get_all", r -> {
			String uid = r.p("uid");
			List<Store.Moment> list = new ArrayList<Store.Moment>();
			for (int i = st.moments.size() - 1; i >= 0; i--)
				if (st.canSee(uid, st.moments.get(i).uid, "moment"))
					list.add(st.moments.get(i));
			JSONArray data = new JSONArray();
			for (Store.Moment m : page(list, r.p("page"), 20)) {
				Store.User u = st.user(m.uid);
				data.add(moment(st, m, uid, u == null ? "" : u.unick, u == null ? "" : u.head));
			}
			return data;
		});

		s.route("/api/moment/delete", r -> {
			String uid = r.p("uid"), sid = r.p("sid");
			for (Store.Moment m : st.moments) {
				if (m.sid.equals(sid)) {
					Store.Baby b = st.babies.get(m.babyid);
					if (!m.uid.equals(uid) && (b == null || !b.related(uid)))
						throw new Fail("没有权限删除该瞬间");
					st.moments.remove(m);
					return "";
				}
			}
			throw new Fail("瞬间不存在");
		});

		// Records of my and followed babies (babyid ""), or of one baby; 10 a page, newest first.
		s.route("/api/record/get", r -> {
			String uid = r.p("uid"), babyid = r.p("babyid");
			Set<String> babies;
			if (babyid == null || babyid.isEmpty()) {
				babies = circleBabies(st, uid);
			} else {
				Store.Baby b = st.babies.get(babyid);
				if (b == null)
					throw new Fail("宝宝不存在");
				if (!b.related(uid) && !st.canSee(uid, b.uid, "record"))
					throw new Fail("没有权限查看baby记录");
				babies = Collections.singleton(babyid);
			}
			List<Store.Record> list = new ArrayList<Store.Record>();
			for (int i = st.records.size() - 1; i >= 0; i--) {
				Store.Record rec = st.records.get(i);
				if (babies.contains(rec.babyid) && st.canSee(uid, rec.uid, "record"))
					list.add(rec);
			}
			JSONArray data = new JSONArray();
			for (Store.Record rec : page(list, r.p("page"), 10)) {
				Store.Baby b = st.babies.get(rec.babyid);
				JSONObject o = new JSONObject(true);
				o.put("id", rec.babyid);
				o.put("sid", rec.id);
				o.put("name", b == null ? "" : babyName(b));
				o.put("pic", b == null ? "" : b.head);
				o.put("type", "record");
				o.put("isassist", liked(st.recordLikes, rec.id, uid) ? 2 : 1);
				o.put("comment", comments(st, st.recordComments, rec.id));
				o.put("assist", likes(st, st.recordLikes, rec.id));
				o.put("data", rec.info());
				data.add(o);
			}
			return data;
		});

		s.route("/api/comment/add_comment", r -> {
			String uid = r.p("uid"), id = r.p("id"), type = r.p("type"), message = r.p("message");
			st.need(uid);
			if (message == null || message.trim().isEmpty())
				throw new Fail("评论内容不能为空");
			Store.Comment c = new Store.Comment();
			c.cid = st.newId();
			c.id = id;
			c.type = type;
			c.uid = uid;
			c.message = message;
			c.comment_id = r.p("comment_id") == null ? "" : r.p("comment_id");
			c.date = Store.now();
			target(st, type, id, c, null);
			return "";
		});

		s.route("/api/comment/add_assist", r -> {
			String uid = r.p("uid"), id = r.p("id"), type = r.p("type");
			st.need(uid);
			Store.Like l = new Store.Like();
			l.aid = st.newId();
			l.id = id;
			l.type = type;
			l.uid = uid;
			l.date = Store.now();
			target(st, type, id, null, l);
			return "";
		});

		// The baby's father and mother (or its creator when neither is set).
		s.route("/api/baby/get_baby_parents", r -> {
			Store.Baby b = st.babies.get(r.p("babyid"));
			if (b == null)
				throw new Fail("宝宝不存在");
			Set<String> uids = new LinkedHashSet<String>();
			for (String each : new String[] { b.father_id, b.mother_id })
				if (each != null && st.user(each) != null)
					uids.add(each);
			if (uids.isEmpty() && st.user(b.uid) != null)
				uids.add(b.uid);
			JSONArray parents = new JSONArray();
			for (String each : uids) {
				Store.User u = st.user(each);
				JSONObject p = new JSONObject(true);
				p.put("uid", u.uid);
				p.put("unick", u.unick);
				p.put("head", u.head);
				parents.add(p);
			}
			JSONObject data = new JSONObject(true);
			data.put("parents", parents);
			return data;
		});
	}

	/** Babies of the viewer and of the users the viewer follows. */
	static Set<String> circleBabies(Store st, String uid) {
		Set<String> ids = new LinkedHashSet<String>();
		for (Store.Baby b : st.babiesOf(uid))
			ids.add(b.babyid);
		for (Store.Follow f : st.follows)
			if (f.uid.equals(uid) && !f.blacklisted)
				for (Store.Baby b : st.babiesOf(f.attention))
					ids.add(b.babyid);
		return ids;
	}

	static String babyName(Store.Baby b) {
		return b.nick.isEmpty() ? b.babyname : b.nick;
	}

	static <T> List<T> page(List<T> list, String page, int size) {
		int p = 1;
		try {
			p = Math.max(1, Integer.parseInt(page));
		} catch (NumberFormatException e) {
		}
		int from = Math.min(list.size(), (p - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	/** Adds the comment or like to the moment or record id (a viewer likes a thing once). */
	static void target(Store st, String type, String id, Store.Comment c, Store.Like l) throws Fail {
		if ("moment".equals(type)) {
			for (Store.Moment m : st.moments) {
				if (m.sid.equals(id)) {
					if (c != null)
						m.comments.add(c);
					if (l != null && !liked(m.likes, id, l.uid))
						m.likes.add(l);
					return;
				}
			}
			throw new Fail("瞬间不存在");
		}
		if ("record".equals(type)) {
			for (Store.Record rec : st.records) {
				if (rec.id.equals(id)) {
					if (c != null)
						st.recordComments.add(c);
					if (l != null && !liked(st.recordLikes, id, l.uid))
						st.recordLikes.add(l);
					return;
				}
			}
			throw new Fail("记录不存在");
		}
		throw new Fail("参数错误");
	}

	static boolean liked(List<Store.Like> likes, String id, String uid) {
		for (Store.Like l : likes)
			if (l.id.equals(id) && l.uid.equals(uid))
				return true;
		return false;
	}

	/** One moment as get2/get_all return it; name/pic are the baby's (get2) or the poster's (get_all). */
	static JSONObject moment(Store st, Store.Moment m, String viewer, String name, String pic) {
		JSONObject o = new JSONObject(true);
		o.put("type", "moment");
		o.put("sid", m.sid);
		o.put("id", m.babyid);
		o.put("uid", m.uid);
		o.put("message", m.message);
		o.put("title", m.title);
		o.put("is_mark", m.is_mark);
		o.put("date", m.date);
		o.put("name", name);
		o.put("pic", pic);
		o.put("isassist", liked(m.likes, m.sid, viewer) ? 2 : 1);
		JSONArray medias = new JSONArray();
		for (String mid : m.mids) {
			Store.Media media = st.media.get(mid);
			if (media == null)
				continue;
			JSONObject md = new JSONObject(true);
			md.put("type", media.type);
			md.put("photo", "photo".equals(media.type) ? media.url : "");
			md.put("video", "video".equals(media.type) ? media.url : "");
			medias.add(md);
		}
		o.put("medias", medias);
		o.put("comment", comments(st, m.comments, m.sid));
		o.put("assist", likes(st, m.likes, m.sid));
		return o;
	}

	static JSONArray comments(Store st, List<Store.Comment> all, String id) {
		JSONArray list = new JSONArray();
		for (Store.Comment c : all) {
			if (!c.id.equals(id))
				continue;
			Store.User u = st.user(c.uid);
			JSONObject o = new JSONObject(true);
			o.put("cid", c.cid);
			o.put("id", c.id);
			o.put("comment_id", c.comment_id);
			o.put("type", c.type);
			o.put("uid", c.uid);
			o.put("name", u == null ? "" : u.unick);
			o.put("pic", u == null ? "" : u.head);
			o.put("date", c.date);
			o.put("message", c.message);
			list.add(o);
		}
		return list;
	}

	static JSONArray likes(Store st, List<Store.Like> all, String id) {
		JSONArray list = new JSONArray();
		for (Store.Like l : all) {
			if (!l.id.equals(id))
				continue;
			Store.User u = st.user(l.uid);
			JSONObject o = new JSONObject(true);
			o.put("aid", l.aid);
			o.put("id", l.id);
			o.put("type", l.type);
			o.put("uid", l.uid);
			o.put("name", u == null ? "" : u.unick);
			o.put("pic", u == null ? "" : u.head);
			o.put("date", l.date);
			list.add(o);
		}
		return list;
	}
}
