// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;

/** The server's data, in memory. Handlers run one at a time while holding this object's lock. */
public class Store {
	/** uid → user. */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** phone → last SMS code sent (also printed as "SMS to <phone>: <code>"). */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** Phones whose register code was checked by get_msure (setpassword needs it). */
	public final Set<String> verifiedPhones = new HashSet<String>();
	/** optional_Ver of version/index2; the app (versionCode 1) offers an update when this is higher. */
	public volatile int androidVersion = 1;
	public String updateDesc = "新版本";
	/** Apk URL of version/index2 (set at start to this server's /files/update.apk, a small placeholder). */
	public String updateUrl = "";
	/** invitation code → invite. */
	public final Map<String, Invite> invites = new LinkedHashMap<String, Invite>();
	/** babyid → baby. */
	public final Map<String, Baby> babies = new LinkedHashMap<String, Baby>();
	/** Follow rows (uid follows attention). */
	public final List<Follow> follows = new ArrayList<Follow>();
	/** mid → uploaded media; served at /files/{name}. */
	public final Map<String, Media> media = new LinkedHashMap<String, Media>();

	/** Records saved by record/add_day (newest last). */
	public final List<Record> records = new ArrayList<Record>();
	/** Feedback sent by user/feedback (newest last). */
	public final List<Feedback> feedback = new ArrayList<Feedback>();
	/** Moments saved by moment/add (newest last). */
	public final List<Moment> moments = new ArrayList<Moment>();
	/** Comments and likes on records (Comment.id / Like.id = Record.id). */
	public final List<Comment> recordComments = new ArrayList<Comment>();
	public final List<Like> recordLikes = new ArrayList<Like>();
	/** Equipment chosen for a baby: babyid + "/" + category eid → item eid (equip/set_equip). */
	public final Map<String, String> babyEquip = new LinkedHashMap<String, String>();
	/** Letters sent by pmessage/send_pmessage (oldest first). */
	public final List<Letter> letters = new ArrayList<Letter>();
	/** Follow and parent requests sent by attention/apply (oldest first). */
	public final List<Apply> applies = new ArrayList<Apply>();

	private int lastId = 100;

	/** A new id (numeric string), unique across all kinds of rows. */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** Unix seconds as a string. */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String groupName(String groupid) {
		if ("1".equals(groupid))
			return "家长";
		if ("3".equals(groupid))
			return "管理员";
		return "粉丝";
	}

	public User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	/** The user, or a failed reply. */
	public User need(String uid) throws Fail {
		User u = user(uid);
		if (u == null)
			throw new Fail("用户不存在");
		return u;
	}

	public User userByPhone(String phone) {
		for (User u : users.values())
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	/** A new user with this phone and password. */
	public User addUser(String phone, String password) {
		User u = new User();
		u.uid = newId();
		u.phone = phone;
		u.uname = phone;
		u.password = password;
		u.lastvisit = now();
		users.put(u.uid, u);
		return u;
	}

	/** Babies the user created, is father/mother of or manages. */
	public List<Baby> babiesOf(String uid) {
		List<Baby> list = new ArrayList<Baby>();
		for (Baby b : babies.values())
			if (b.related(uid))
				list.add(b);
		return list;
	}

	public Follow follow(String uid, String attention) {
		for (Follow f : follows)
			if (f.uid.equals(uid) && f.attention.equals(attention))
				return f;
		return null;
	}

	/** uid follows attention in the role groupid (1 parent, 3 manager, 4 fan); an existing row gets the new role. */
	public Follow setFollow(String uid, String attention, String groupid) {
		Follow f = follow(uid, attention);
		if (f == null) {
			f = new Follow();
			f.uid = uid;
			f.attention = attention;
			f.date = now();
			follows.add(f);
		}
		f.groupid = groupid;
		return f;
	}

	public static class User {
		public String uid, phone, password;
		public String uname = "", unick = "", sign = "", gender = "", email = "", picid = "", head = "";
		public String province = "", city = "", ip = "", is_mutual = "0", lastvisit = "";
		/** Privacy switch (user/update_power): 1 = only people who follow me see my moments and records. */
		public int power;

		/** The UserInfo fields the app reads (no password). */
		public JSONObject info() {
			JSONObject o = new JSONObject(true);
			o.put("uid", uid);
			o.put("uname", uname);
			o.put("unick", unick);
			o.put("phone", phone);
			o.put("email", email);
			o.put("gender", gender);
			o.put("picid", picid);
			o.put("head", head);
			o.put("ip", ip);
			o.put("province", province);
			o.put("city", city);
			o.put("sign", sign);
			o.put("is_mutual", is_mutual);
			o.put("lastvisit", lastvisit);
			return o;
		}
	}

	public static class Baby {
		/** uid is the creator. */
		public String babyid, uid;
		public String nick = "", babyname = "", babygender = "", birthyear = "", birthmonth = "", birthday = "";
		public String height = "", weight = "", circum = "", head = "", father_id = "", mother_id = "", cdate = "";
		/** Manager uids. */
		public List<String> manager = new ArrayList<String>();

		public boolean related(String who) {
			return who != null && (who.equals(uid) || who.equals(father_id) || who.equals(mother_id) || manager.contains(who));
		}

		/** The BabyInfo fields the app reads (pic = head, relation ""). */
		public JSONObject info() {
			JSONObject o = new JSONObject(true);
			o.put("babyid", babyid);
			o.put("uid", uid);
			o.put("relation", "");
			o.put("babyname", babyname);
			o.put("nick", nick);
			o.put("babygender", babygender);
			o.put("birthyear", birthyear);
			o.put("birthmonth", birthmonth);
			o.put("birthday", birthday);
			o.put("height", height);
			o.put("weight", weight);
			o.put("circum", circum);
			o.put("pic", head);
			o.put("head", head);
			o.put("father_id", father_id);
			o.put("mother_id", mother_id);
			o.put("cdate", cdate);
			o.put("manager", new ArrayList<String>(manager));
			return o;
		}
	}

	/** uid follows attention. groupid: 1 parent, 3 manager, 4 fan. */
	public static class Follow {
		public String uid, attention, date;
		public String groupid = "4", lookme_m = "1", lookme_r = "0", atten = "";
		public boolean blacklisted;
	}

	/** An invitation code made by uid for the role groupid. */
	public static class Invite {
		public String code, uid, groupid, group;
		/** uids that joined with it. */
		public List<String> usedBy = new ArrayList<String>();
	}

	/** A baby record of class_id 1 breast, 2 formula, 3 stool, 4 sleep, 5 water, 6 food, 7 growth, 8 illness; times unix seconds. */
	public static class Record {
		public String id, uid, babyid, class_id;
		public String startime = "", endtime = "", duration = "", measure = "", traits = "", valve = "", colour = "";
		public String varieties = "", height = "", weight = "", circum = "", disease = "", days = "", case_ = "";
		public String message = "", mid = "", date = "";

		/** The RecodEntity fields the app reads. */
		public JSONObject info() {
			JSONObject o = new JSONObject(true);
			o.put("id", id);
			o.put("uid", uid);
			o.put("babyid", babyid);
			o.put("class_id", class_id);
			o.put("startime", startime);
			o.put("endtime", endtime);
			o.put("date", date);
			o.put("duration", duration);
			o.put("measure", measure);
			o.put("traits", traits);
			o.put("valve", valve);
			o.put("colour", colour);
			o.put("varieties", varieties);
			o.put("height", height);
			o.put("weight", weight);
			o.put("circum", circum);
			o.put("disease", disease);
			o.put("days", days);
			o.put("case", case_);
			o.put("message", message);
			o.put("mid", mid);
			return o;
		}
	}

	/** Whether viewerUid may see ownerUid's things of this kind ("moment", "record"); privacy/blacklist rules go here. */
	public boolean canSee(String viewerUid, String ownerUid, String kind) {
		if (viewerUid == null || viewerUid.equals(ownerUid))
			return true;
		Follow f = follow(viewerUid, ownerUid);
		if (f != null && f.blacklisted)
			return false;
		if (f != null && "moment".equals(kind) && "0".equals(f.lookme_m))
			return false;
		if (f != null && "record".equals(kind) && "1".equals(f.lookme_r))
			return false;
		User owner = user(ownerUid);
		return f != null || owner == null || owner.power == 0;
	}

	/** Letters to uid not read yet (the "message" count of user/get_apply_pmessage_count). */
	public int unreadLetters(String uid) {
		int n = 0;
		for (Letter l : letters)
			if (l.receiver.equals(uid) && !l.read)
				n++;
		return n;
	}

	/** Requests to uid waiting for an answer (the "persons" count of user/get_apply_pmessage_count). */
	public int pendingApplies(String uid) {
		int n = 0;
		for (Apply a : applies)
			if (a.attention.equals(uid) && "0".equals(a.status))
				n++;
		return n;
	}

	/** A private letter; date unix seconds. */
	public static class Letter {
		public String pid, sender, receiver, message = "", mid = "", date = "";
		public boolean read;
	}

	/** A request from uid to attention: groupid "4" follow me, "1" be marked as the role (father/mother) of uid's first baby; status 0 waiting, 1 agreed, 2 refused. */
	public static class Apply {
		public String uid, attention, groupid, message = "", date = "", status = "0", role = "";
	}

	/** A moment posted by uid about babyid; mids = media ids (Media.mid) in order; date unix seconds. */
	public static class Moment {
		public String sid, uid, babyid;
		public String message = "", title = "", is_mark = "0", date = "";
		public List<String> mids = new ArrayList<String>();
		public List<Comment> comments = new ArrayList<Comment>();
		public List<Like> likes = new ArrayList<Like>();
	}

	/** A comment on a moment or record (type "moment"/"record", target id); comment_id = the comment replied to or "". */
	public static class Comment {
		public String cid, id, type, uid, message = "", comment_id = "", date = "";
	}

	/** A like ("assist") by uid on a moment or record (type, target id). */
	public static class Like {
		public String aid, id, type, uid, date = "";
	}

	/** A user's feedback text; date unix seconds. */
	public static class Feedback {
		public String uid, content, date;
	}

	/** An uploaded file: type "photo" or "video"; url = server url + "/files/" + name. */
	public static class Media {
		public String mid, uid, type, name, url, contentType;
		public byte[] bytes;
	}
}
