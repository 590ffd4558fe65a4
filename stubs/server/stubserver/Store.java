// Stand-in for the app's backend (test/dev only): all of its state, kept in memory — accounts, posts,
// comments, likes, favourites, wishes, sign-ins, tasks, messages, notices, gifts and uploads.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Backend.fail;
import static stubserver.Backend.ok;

/**
 * Holds the whole state in memory. Accounts sit in a map keyed by id, numbered from 1001, and
 * every other record sits in a list, numbered from the shared counter nextId. answer() runs under
 * the object's lock, maps an endpoint name to its handler, and returns null for names it does not
 * know. It also stores the request's base, which abs() prefixes to paths that start with "/".
 * Handlers answer with Backend's ok or fail maps, but throw IllegalArgumentException when a
 * required parameter is missing or the user does not exist. Loading the class reads region names
 * from the file named by stub.regions and fails with UncheckedIOException if that file cannot be
 * read.
 */
public final class Store {

	static final String[] SIGNS = { "baiyangzuo", "jinniuzuo", "shuangzizuo", "juxiezuo", "shizizuo", "chunvzuo",
			"tianchengzuo", "tianxiezuo", "sheshouzuo", "mojiezuo", "shuipingzuo", "shuangyuzuo" };
	static final String[] SIGN_NAMES = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座",
			"水瓶座", "双鱼座" };
	/** Day of the month on which the sign changes, per month; before it the previous sign holds. */
	private static final int[] SIGN_START = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	/** Tasks: id, name, types ("1" once, "2" daily), frequency, xingbi, meili, jingyan. */
	static final String[][] TASKS = {
			{ "30", "新手礼包", "1", "1", "20", "5", "20" },
			{ "1", "完善个人资料", "1", "1", "10", "5", "10" },
			{ "25", "填写兴趣爱好", "1", "1", "10", "5", "10" },
			{ "22", "第一次发布心情", "1", "1", "10", "2", "10" },
			{ "23", "第一次许愿", "1", "1", "10", "2", "10" },
			{ "9", "提交意见反馈", "1", "1", "10", "2", "10" },
			{ "2", "每日发布心情", "2", "1", "5", "1", "5" },
			{ "3", "每日许愿", "2", "1", "5", "1", "5" },
			{ "7", "为愿望点亮蜡烛", "2", "1", "5", "1", "5" },
			{ "17", "每日点赞1次", "2", "1", "2", "1", "2" },
			{ "18", "每日点赞5次", "2", "5", "5", "2", "5" },
			{ "19", "每日点赞10次", "2", "10", "10", "3", "10" },
			{ "20", "每日被人喜欢", "2", "1", "5", "3", "5" },
			{ "28", "每日使用星座工具3次", "2", "3", "5", "1", "5" } };
	/** Sign-in tiers of a month: task id, days, xingbi, jingyan, meili. */
	static final int[][] TIERS = { { 31, 3, 10, 10, 2 }, { 32, 7, 20, 20, 5 }, { 33, 15, 50, 40, 10 },
			{ 34, 23, 80, 60, 15 }, { 35, 30, 150, 100, 30 } };
	/** Gift catalogue: id, name, price in xingbi, meili for the receiver. */
	static final String[][] GIFTS = { { "1", "玫瑰", "10", "1" }, { "2", "巧克力", "20", "2" }, { "3", "蛋糕", "50", "5" },
			{ "4", "钻戒", "200", "20" }, { "5", "跑车", "500", "50" } };

	/** Region names by id, read from the app's own province / city table. */
	private static final Map<String, String> REGIONS = new HashMap<>();
	static {
		try {
			Matcher m = Pattern.compile("\"id\": \"(\\d+)\", \"region_name\": \"([^\"]*)\"").matcher(new String(
					Files.readAllBytes(Paths.get(System.getProperty("stub.regions", "src/main/assets/city.json"))),
					StandardCharsets.UTF_8));
			while (m.find())
				REGIONS.put(m.group(1), m.group(2));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static final class User {
		int id, xingbi = 100, meili, jingyan, lz = 3, views, logins;
		String username, nickname, tel, password, pic, sex, nian, yue, ri, birthtype, isrun, blood = "1", geyan = "",
				aihao = "", province = "", city = "", md5key = "", lzDay = "";
		long created, lastLogin;
		final Map<String, Integer> bag = new LinkedHashMap<>(), received = new LinkedHashMap<>();
		final Set<Integer> loved = new LinkedHashSet<>();
		final Map<String, Integer> taskCount = new HashMap<>();
		final Set<String> claimed = new HashSet<>();
		final Map<String, SignMonth> signs = new HashMap<>();
		final List<long[]> meiliLog = new ArrayList<>();
	}

	static final class SignMonth {
		final TreeSet<Integer> qian = new TreeSet<>(), bu = new TreeSet<>();
		String lastMakeup = "";
	}

	static final class Post {
		int id, user, good, comments;
		String content;
		List<String> imgs;
		long time;
		final Set<Integer> likers = new LinkedHashSet<>();
	}

	static final class Comment {
		int id, parent, good;
		String types, target, user, content;
		long time;
		final Set<String> likers = new HashSet<>();
	}

	static final class Wish {
		int id, user, height, lz, good, comments;
		String content;
		long time;
	}

	static final class Msg {
		int id, to, from, post, comment;
		String content;
		long time;
		boolean shown;
	}

	static final class Notice {
		int id, user;
		String title, description, taskId, types;
		boolean claimed;
		long time;
	}

	static final class Fav {
		int id, user;
		String types, target, title, content, url;
		long time;
	}

	private final Content content;
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final List<Post> posts = new ArrayList<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<Wish> wishes = new ArrayList<>();
	private final List<Msg> msgs = new ArrayList<>();
	private final List<Notice> notices = new ArrayList<>();
	private final List<Fav> favs = new ArrayList<>();
	private final List<Map<String, String>> feedback = new ArrayList<>();
	private final Map<String, Integer> clicks = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private int nextId = 1, nextUser = 1001;
	private String base = "";

	Store(Content content) {
		this.content = content;
	}

	/** The user_login_id if it names a registered user, else null. */
	public synchronized String userId(Map<String, String> p) {
		User u = user(p.get("user_login_id"));
		return u == null ? null : String.valueOf(u.id);
	}

	public synchronized void addFavourite(String userId, String types, String targetId, String title, String content,
			String url) {
		User u = user(userId);
		if (u == null)
			return;
		for (Fav f : favs)
			if (f.user == u.id && f.types.equals(types) && f.target.equals(targetId))
				return;
		Fav f = new Fav();
		f.id = nextId++;
		f.user = u.id;
		f.types = types;
		f.target = targetId;
		f.title = str(title);
		f.content = str(content);
		f.url = str(url);
		f.time = System.currentTimeMillis();
		favs.add(f);
	}

	/**
	 * Keeps an uploaded file; answers its path on this server, one segment: the app names a saved
	 * picture by its URL past the 29th character (PictrueBrowse), which must hold no folder.
	 */
	synchronized String upload(String userId, byte[] data) {
		String name = "u" + str(userId).replaceAll("[^A-Za-z0-9]", "") + "_" + (nextId++) + ".jpg";
		uploads.put(name, data);
		return "/upload_" + name;
	}

	synchronized byte[] uploaded(String name) {
		return uploads.get(name);
	}

	/** The answer of a state endpoint, or null when the endpoint is not one of these. */
	synchronized Map<String, Object> answer(String ep, Map<String, String> p, String base) {
		this.base = base;
		switch (ep) {
		case "register": return register(p);
		case "login": return login(p);
		case "profile": case "getinfo": return ok("获取成功", profile(me(p)));
		case "updateprofile": me(p).lastLogin = System.currentTimeMillis(); return ok("更新成功", null);
		case "changeprofile": return changeProfile(p);
		case "changepassword": return changePassword(p);
		case "forgetpassword": return forgetPassword(p);
		case "changeface": return changeFace(p);
		case "guestbook": return guestbook(p);
		case "space": return space(p);
		case "myfriends": return myFriends(p);
		case "recommendfriends": return recommendFriends(p);
		case "mygift": return myGift(p);
		case "findfate": return findFate(p);
		case "love": return love(p);
		case "indexfate": return indexFate(p);
		case "meilitop": return meiliTop(p);
		case "liaoliao": return pageOf(postsOf(0), p, 10, this::post, "没有更多聊聊了");
		case "indexliaoliao": return ok("获取成功", map(postsOf(0).subList(0, Math.min(3, posts.size())), this::post));
		case "guangchang": return pageOf(postsOf(0), p, 10, this::square, "没有更多内容了");
		case "liaoliaopost": return postLiaoliao(p);
		case "liaoliaoview": return ok("获取成功", post(findPost(p)));
		case "liaoliaogood": return likePost(p);
		case "liaoliaodel": return deletePost(p);
		case "zanlist": return likers(p);
		case "commentlist": return commentList(p);
		case "commentpost": return commentPost(p);
		case "commentgood": return likeComment(p);
		case "whotest": return whoTest(p);
		case "favlist": return favList(p);
		case "delfav": return delFav(p);
		case "getxiangguan": return related(p);
		case "getxiangguan_detail": return relatedDetail(p);
		case "messagelistsingledel": return deleteMessages(p);
		case "sysnotice": return sysNotice(p);
		case "noticedel": return deleteNotice(p);
		case "xuyuan": return wishList(p);
		case "yuanwanglist": return myWishes(p);
		case "xuyuanpost": return postWish(p);
		case "xuyuanlazhu": return lightCandle(p);
		case "xuyuandel": return deleteWish(p);
		case "qiandao": return "info".equals(p.get("types")) ? signInfo(p) : signIn(p);
		case "task": return taskList(p);
		case "gettask": return getTask(p);
		case "taskaction": return taskAction(p);
		case "userroute": case "indextap": clicks.merge(ep + ":" + p.get("types") + ":" + p.get("click"), 1, Integer::sum);
			return ok("已记录", null);
		case "gift": return giftList();
		case "buygift": return buyGift(p);
		case "mybag": return myBag(p);
		case "forgift": return giveGift(p);
		default: return null;
		}
	}

	// ---- accounts ----

	private Map<String, Object> register(Map<String, String> p) {
		String name = need(p, "username"), tel = need(p, "tel"), pw = need(p, "password");
		if (!pw.equals(p.getOrDefault("repassword", pw)))
			return fail("两次输入的密码不一致");
		for (User o : users.values()) {
			if (o.tel.equals(tel))
				return fail("该手机号已注册");
			if (o.username.equals(name))
				return fail("该昵称已被使用");
		}
		User u = new User();
		u.id = nextUser++;
		u.username = u.nickname = name;
		u.tel = tel;
		u.password = pw;
		u.sex = "2".equals(p.get("sex")) ? "2" : "1";
		u.nian = need(p, "nian");
		u.yue = need(p, "yue");
		u.ri = need(p, "ri");
		u.birthtype = "nong".equals(p.get("birthtype")) ? "nong" : "xin";
		u.isrun = "1".equals(p.getOrDefault("Isrun", p.get("isrun"))) ? "1" : "0";
		u.pic = Backend.img("", "touxiang" + u.sex);
		u.created = System.currentTimeMillis();
		users.put(u.id, u);
		u.taskCount.put("30", 1);
		notice(u, "欢迎加入", "注册成功，领取新手礼包：星币+20 经验+20 魅力+5", "30", "2");
		return session(u, "注册成功");
	}

	private Map<String, Object> login(Map<String, String> p) {
		String name = need(p, "username"), pw = need(p, "password");
		for (User u : users.values())
			if ((u.username.equals(name) || u.tel.equals(name)) && passwordOk(u, pw))
				return session(u, "登录成功");
		return fail("用户名或密码错误");
	}

	private Map<String, Object> session(User u, String message) {
		u.logins++;
		u.lastLogin = System.currentTimeMillis();
		u.md5key = md5(u.id + ":" + u.lastLogin + ":" + Math.random());
		Map<String, Object> r = ok(message, profile(u));
		r.put("md5key", u.md5key);
		return r;
	}

	private Map<String, Object> changeProfile(Map<String, String> p) {
		User u = me(p);
		if (p.containsKey("geyan")) u.geyan = p.get("geyan");
		if (p.containsKey("aihao")) u.aihao = p.get("aihao");
		if (p.containsKey("province_id")) u.province = p.get("province_id");
		if (p.containsKey("city_id")) u.city = p.get("city_id");
		if (p.containsKey("nian")) u.nian = p.get("nian");
		if (p.containsKey("yue")) u.yue = p.get("yue");
		if (p.containsKey("ri")) u.ri = p.get("ri");
		if (p.containsKey("birthtype")) u.birthtype = "nong".equals(p.get("birthtype")) ? "nong" : "xin";
		if (p.containsKey("Isrun")) u.isrun = "1".equals(p.get("Isrun")) ? "1" : "0";
		if (p.get("blood") != null && p.get("blood").matches("[1-4]")) u.blood = p.get("blood");
		if (p.get("sex") != null && p.get("sex").matches("[12]")) u.sex = p.get("sex");
		if (p.get("nickname") != null && !p.get("nickname").isEmpty()) u.nickname = p.get("nickname");
		return ok("资料修改成功", profile(u));
	}

	private Map<String, Object> changePassword(Map<String, String> p) {
		User u = me(p);
		String pw = need(p, "password");
		if (!passwordOk(u, need(p, "oldpassword")))
			return fail("原密码错误");
		if (!pw.equals(p.getOrDefault("repassword", pw)))
			return fail("两次输入的密码不一致");
		u.password = pw;
		return ok("密码修改成功", profile(u));
	}

	private Map<String, Object> changeFace(Map<String, String> p) {
		User u = me(p);
		List<String> files = uploadsIn(p);
		if (files.isEmpty())
			return fail("请选择头像图片");
		u.pic = files.get(0);
		return ok("头像修改成功", null);
	}

	private Map<String, Object> forgetPassword(Map<String, String> p) {
		String name = need(p, "username"), tel = need(p, "tel"), pw = need(p, "password");
		for (User u : users.values())
			if (u.tel.equals(tel) && (u.username.equals(name) || u.tel.equals(name))) {
				u.password = pw;
				return ok("密码已重置，请用新密码登录", null);
			}
		return fail("用户名与手机号不匹配");
	}

	private Map<String, Object> guestbook(Map<String, String> p) {
		String types = p.getOrDefault("types", "1");
		Map<String, String> f = new LinkedHashMap<>(p);
		f.put("content", need(p, "content"));
		f.put("time", fmt(System.currentTimeMillis()));
		feedback.add(f);
		return ok("2".equals(types) ? "举报成功" : "反馈成功", null);
	}

	// ---- social ----

	private Map<String, Object> space(Map<String, String> p) {
		User u = member(p, "user_login_id");
		int page = num(p.get("page"), 1);
		if (page == 1)
			u.views++;
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("member", profile(u));
		c.put("list", map(slice(postsOf(u.id), page, 20), this::post));
		return ok("获取成功", c);
	}

	private Map<String, Object> myFriends(Map<String, String> p) {
		User me = me(p);
		List<Object> list = new ArrayList<>();
		for (User o : users.values())
			if (o != me && (me.loved.contains(o.id) || o.loved.contains(me.id))) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", text(o.id));
				m.put("sns_key", "");
				m.put("username", o.username);
				m.put("nickname", o.nickname);
				m.put("tel", o.tel);
				m.put("pic", abs(o.pic));
				m.put("mtype", "");
				list.add(m);
			}
		return ok("获取成功", list);
	}

	private Map<String, Object> recommendFriends(Map<String, String> p) {
		User me = me(p);
		List<User> others = others(me);
		others.sort(Comparator.comparingInt((User o) -> -o.meili).thenComparingInt(o -> -o.id));
		List<Object> list = new ArrayList<>();
		for (User o : others.subList(0, Math.min(12, others.size()))) {
			Map<String, Object> m = person(o);
			m.put("user_pic", abs(o.pic));
			m.put("xingzuo", SIGN_NAMES[signIndex(o)]);
			m.put("city_name", REGIONS.getOrDefault(o.city, ""));
			list.add(m);
		}
		return list.isEmpty() ? fail("暂无推荐的好友") : ok("获取成功", list);
	}

	private Map<String, Object> myGift(Map<String, String> p) {
		return gifts(member(p, "user_login_id").received, "还没有人送礼哦!");
	}

	private Map<String, Object> findFate(Map<String, String> p) {
		User me = user(p.get("user_login_id"));
		List<User> others = others(me);
		if (others.isEmpty())
			return fail("暂无有缘人");
		int pages = (others.size() + 9) / 10, page = (num(p.get("page"), 1) - 1) % pages;
		List<Object> list = new ArrayList<>();
		for (User o : slice(others, page + 1, 10)) {
			Map<String, Object> m = person(o);
			m.put("pic", abs(o.pic));
			m.put("xingzuo", SIGN_NAMES[signIndex(o)]);
			m.put("nian", o.nian);
			m.put("city_name", REGIONS.getOrDefault(o.city, ""));
			m.put("ppd", match(me, o));
			m.put("aihao", o.aihao);
			m.put("xihuan", me != null && me.loved.contains(o.id) ? 1 : 0);
			list.add(m);
		}
		return ok("获取成功", list);
	}

	private Map<String, Object> love(Map<String, String> p) {
		User me = me(p), o = member(p, "member_id");
		if (o == me)
			return fail("不能喜欢自己哦");
		if (!me.loved.add(o.id))
			return fail("已经喜欢过TA了");
		addMeili(o, 1);
		return ok("喜欢成功", null);
	}

	private Map<String, Object> indexFate(Map<String, String> p) {
		List<User> others = others(user(p.get("user_login_id")));
		List<Object> list = new ArrayList<>();
		for (int i = others.size() - 1; i >= 0 && list.size() < 3; i--) {
			User o = others.get(i);
			Map<String, Object> m = person(o);
			m.put("user_pic", abs(o.pic));
			m.put("xingzuo", SIGNS[signIndex(o)]);
			m.put("nian", o.nian);
			m.put("yue", o.yue);
			m.put("ri", o.ri);
			m.put("isrun", o.isrun);
			list.add(m);
		}
		return ok("获取成功", list);
	}

	private Map<String, Object> meiliTop(Map<String, String> p) {
		long since = System.currentTimeMillis() - ("month".equals(p.get("types")) ? 30L : 7L) * 86400000L;
		String sex = p.getOrDefault("sex", "");
		List<User> list = new ArrayList<>();
		Map<Integer, Integer> score = new HashMap<>();
		for (User u : users.values())
			if (sex.isEmpty() || u.sex.equals(sex)) {
				list.add(u);
				int n = 0;
				for (long[] e : u.meiliLog)
					if (e[0] >= since)
						n += (int) e[1];
				score.put(u.id, n);
			}
		list.sort(Comparator.comparingInt((User u) -> -score.get(u.id)).thenComparingInt(u -> -u.meili));
		List<Object> out = new ArrayList<>();
		for (User u : list.subList(0, Math.min(50, list.size()))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", text(u.id));
			m.put("nickname", u.nickname);
			m.put("geyan", u.geyan);
			m.put("pic", abs(u.pic));
			m.put("sex", u.sex);
			m.put("address", (REGIONS.getOrDefault(u.province, "") + " " + REGIONS.getOrDefault(u.city, "")).trim());
			m.put("province_id", u.province);
			m.put("city_id", u.city);
			m.put("meili", text(score.get(u.id)));
			out.add(m);
		}
		return ok("获取成功", out);
	}

	// ---- posts ----

	private Map<String, Object> postLiaoliao(Map<String, String> p) {
		User u = me(p);
		Post t = new Post();
		t.content = p.getOrDefault("content", "").trim();
		t.imgs = uploadsIn(p);
		if (t.content.isEmpty() && t.imgs.isEmpty())
			return fail("请输入内容");
		t.id = nextId++;
		t.user = u.id;
		t.time = System.currentTimeMillis();
		posts.add(t);
		return ok("发布成功", null);
	}

	private Map<String, Object> likePost(Map<String, String> p) {
		User u = me(p);
		Post t = findPost(p);
		if (!t.likers.add(u.id))
			return fail("您已经赞过了");
		t.good++;
		return ok("点赞成功", null);
	}

	private Map<String, Object> deletePost(Map<String, String> p) {
		User u = me(p);
		Post t = findPost(p);
		if (t.user != u.id)
			return fail("只能删除自己的聊聊");
		posts.remove(t);
		msgs.removeIf(m -> m.post == t.id);
		return ok("删除成功", null);
	}

	private Map<String, Object> likers(Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (int id : findPost(p).likers) {
			User u = users.get(id);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("user_id", text(id));
			m.put("nickname", u.nickname);
			m.put("pic", abs(u.pic));
			list.add(m);
		}
		return ok("获取成功", list);
	}

	// ---- comments ----

	private Map<String, Object> commentPost(Map<String, String> p) {
		String types = need(p, "types"), uid = p.getOrDefault("user_login_id", "");
		User u = user(uid);
		if (u == null && !uid.startsWith("nm_"))
			return fail("请先登录");
		Comment c = new Comment();
		c.types = types;
		c.user = u == null ? uid : text(u.id);
		c.content = p.getOrDefault("content", "").trim();
		c.target = p.getOrDefault("id", "");
		c.parent = num(p.get("parent_id"), 0);
		Comment parent = null;
		if (c.parent > 0) {
			parent = comment(c.parent);
			if (parent == null)
				return fail("回复的评论不存在");
			if (c.target.isEmpty())
				c.target = parent.target;
		}
		Post post = null;
		Wish wish = null;
		if (!c.content.isEmpty() && types.equals("liaoliao") && (post = postById(c.target)) == null)
			return fail("该聊聊不存在");
		if (!c.content.isEmpty() && types.equals("xuyuan") && (wish = wishById(c.target)) == null)
			return fail("该愿望不存在");
		c.id = nextId++;
		c.time = System.currentTimeMillis();
		comments.add(c);
		if (c.content.isEmpty())
			return ok("已记录", null);
		if (post != null) {
			post.comments++;
			User to = parent != null ? user(parent.user) : users.get(post.user);
			if (to != null && to != u) {
				Msg m = new Msg();
				m.id = nextId++;
				m.to = to.id;
				m.from = u == null ? 0 : u.id;
				m.post = post.id;
				m.comment = c.id;
				m.content = c.content;
				m.time = c.time;
				msgs.add(m);
			}
		}
		if (wish != null)
			wish.comments++;
		return ok("评论成功", null);
	}

	private Map<String, Object> commentList(Map<String, String> p) {
		String types = need(p, "types"), target = p.getOrDefault("id", "");
		List<Comment> list = new ArrayList<>();
		for (Comment c : comments)
			if (c.types.equals(types) && c.target.equals(target) && !c.content.isEmpty())
				list.add(0, c);
		int page = num(p.get("page"), 1);
		List<Comment> part = slice(list, page, 10);
		if (part.isEmpty() && page > 1) {
			Map<String, Object> r = fail("无更多评论");
			r.put("content", new ArrayList<>());
			return r;
		}
		return ok("获取成功", map(part, this::comment));
	}

	private Map<String, Object> likeComment(Map<String, String> p) {
		Comment c = comment(num(need(p, "id"), 0));
		if (c == null)
			return fail("该评论不存在");
		String uid = str(p.get("user_login_id"));
		if (!uid.isEmpty() && !c.likers.add(uid))
			return fail("您已经赞过了");
		c.good++;
		return ok("点赞成功", null);
	}

	private Map<String, Object> whoTest(Map<String, String> p) {
		String types = need(p, "types"), target = p.getOrDefault("id", "");
		Set<String> seen = new LinkedHashSet<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			if (c.types.equals(types) && c.target.equals(target))
				seen.add(c.user);
		}
		List<Object> list = new ArrayList<>();
		for (String id : seen) {
			if (list.size() == 8)
				break;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", id);
			m.put("user_nick", nick(id));
			m.put("user_pic", avatar(id));
			list.add(m);
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("count", seen.size());
		c.put("list", list);
		return ok("获取成功", c);
	}

	// ---- favourites ----

	private Map<String, Object> favList(Map<String, String> p) {
		User u = me(p);
		List<Fav> mine = new ArrayList<>();
		for (Fav f : favs)
			if (f.user == u.id)
				mine.add(0, f);
		return pageOf(mine, p, 20, f -> {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", text(f.id));
			m.put("user_id", text(f.user));
			m.put("target_id", f.target);
			m.put("types", f.types);
			m.put("title", f.title);
			m.put("content", f.content);
			m.put("url", f.url);
			m.put("views", "0");
			m.put("add_time", text(f.time / 1000));
			return m;
		}, "暂无收藏");
	}

	private Map<String, Object> delFav(Map<String, String> p) {
		User u = me(p);
		int id = num(need(p, "id"), 0);
		return favs.removeIf(f -> f.id == id && f.user == u.id) ? ok("已取消收藏", null) : fail("该收藏不存在");
	}

	// ---- messages and notices ----

	private Map<String, Object> related(Map<String, String> p) {
		User u = p.containsKey("uid") ? user(p.get("uid")) : me(p);
		if (u == null)
			return fail("请先登录");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Msg m : msgs)
			if (m.to == u.id)
				list.add(0, message(m));
		if (p.containsKey("uid")) // the list of replies, 20 a page
			return pageOf(list, p, 20, m -> m, "暂无相关消息");
		Notice head = null; // without uid: the newest notice first, as the header of the message centre
		for (Notice n : notices)
			if (n.user == u.id)
				head = n;
		if (head == null) {
			head = new Notice();
			head.title = "系统消息";
			head.description = "暂无新通知";
			head.taskId = "";
			head.types = "1";
			head.time = System.currentTimeMillis();
		}
		Msg blank = new Msg();
		blank.content = "";
		Map<String, Object> h = message(blank); // a message's fields, those of the notice over them
		h.putAll(notice(head));
		list.add(0, h);
		return ok("获取成功", list);
	}

	private Map<String, Object> relatedDetail(Map<String, String> p) {
		User me = me(p);
		Post post = postById(need(p, "tid"));
		if (post == null)
			return fail("该聊聊不存在");
		String other = str(p.get("uid"));
		for (Msg m : msgs)
			if (m.to == me.id && m.post == post.id && (other.isEmpty() || text(m.from).equals(other)))
				m.shown = true;
		List<Object> list = new ArrayList<>();
		for (Comment c : comments)
			if (c.types.equals("liaoliao") && c.target.equals(text(post.id)) && !c.content.isEmpty()
					&& (other.isEmpty() || c.user.equals(other) || c.user.equals(text(me.id))))
				list.add(chat(c, true));
		User owner = users.get(post.user);
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("user_id", text(owner.id));
		info.put("user_nick", owner.nickname);
		info.put("user_pic", abs(owner.pic));
		info.put("username", owner.username);
		info.put("tel", owner.tel);
		info.put("content", post.content);
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("info", info);
		c.put("list", list);
		return ok("获取成功", c);
	}

	private Map<String, Object> deleteMessages(Map<String, String> p) {
		User u = me(p);
		int cid = num(p.get("cid"), 0), post = num(p.get("target_id"), 0);
		boolean gone = msgs.removeIf(m -> m.to == u.id && (cid > 0 ? m.id == cid : m.post == post));
		return gone ? ok("删除成功", null) : fail("该消息不存在");
	}

	private Map<String, Object> sysNotice(Map<String, String> p) {
		User u = me(p);
		List<Object> list = new ArrayList<>();
		for (Notice n : notices)
			if (n.user == u.id)
				list.add(0, notice(n));
		return list.isEmpty() ? fail("暂无系统通知") : ok("获取成功", list);
	}

	private Map<String, Object> deleteNotice(Map<String, String> p) {
		User u = me(p);
		int id = num(need(p, "notice_id"), 0);
		return notices.removeIf(n -> n.id == id && n.user == u.id) ? ok("删除成功", null) : fail("该通知不存在");
	}

	private void notice(User u, String title, String description, String taskId, String types) {
		Notice n = new Notice();
		n.id = nextId++;
		n.user = u.id;
		n.title = title;
		n.description = description;
		n.taskId = taskId;
		n.types = types;
		n.time = System.currentTimeMillis();
		notices.add(n);
	}

	// ---- wishes ----

	private Map<String, Object> wishList(Map<String, String> p) {
		List<Wish> list = new ArrayList<>(wishes);
		if ("height".equals(p.get("order_field")))
			list.sort(Comparator.comparingInt((Wish w) -> -w.height).thenComparingInt(w -> -w.id));
		else
			list.sort(Comparator.comparingInt((Wish w) -> -w.id));
		return ok("获取成功", map(slice(list, num(p.get("page"), 1), 20), this::wish));
	}

	private Map<String, Object> myWishes(Map<String, String> p) {
		User u = member(p, "user_login_id");
		List<Wish> list = new ArrayList<>();
		for (Wish w : wishes)
			if (w.user == u.id)
				list.add(0, w);
		return pageOf(list, p, 20, this::wish, "暂无愿望");
	}

	private Map<String, Object> postWish(Map<String, String> p) {
		User u = me(p);
		Wish w = new Wish();
		w.content = p.getOrDefault("content", "").trim();
		if (w.content.isEmpty())
			return fail("请许下愿望！");
		w.id = nextId++;
		w.user = u.id;
		w.time = System.currentTimeMillis();
		wishes.add(w);
		return ok("许愿成功", null);
	}

	private Map<String, Object> lightCandle(Map<String, String> p) {
		User u = me(p);
		Wish w = wishById(need(p, "id"));
		if (w == null)
			return fail("该愿望不存在");
		candles(u);
		if (u.lz <= 0)
			return fail("今天的蜡烛已经用完了");
		u.lz--;
		w.lz++;
		w.height += 50;
		return ok("点亮成功", null);
	}

	private Map<String, Object> deleteWish(Map<String, String> p) {
		User u = me(p);
		Wish w = wishById(need(p, "id"));
		if (w == null || w.user != u.id)
			return fail("只能删除自己的愿望");
		wishes.remove(w);
		return ok("删除成功", null);
	}

	/** Tops the candles up to 3 once a day. */
	private void candles(User u) {
		String today = LocalDate.now().toString();
		if (!today.equals(u.lzDay)) {
			u.lzDay = today;
			u.lz = Math.max(u.lz, 3);
		}
	}

	// ---- sign-in, tasks ----

	private SignMonth month(User u) {
		return u.signs.computeIfAbsent(monthStamp(), k -> new SignMonth());
	}

	private Map<String, Object> signInfo(Map<String, String> p) {
		User u = me(p);
		SignMonth s = month(u);
		String month = monthStamp();
		List<Object> tasks = new ArrayList<>();
		for (int[] t : TIERS) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", text(t[0]));
			m.put("status", u.claimed.contains(t[0] + "@" + month) ? "1" : "2");
			m.put("xingbi", text(t[2]));
			m.put("jingyan", text(t[3]));
			m.put("meili", text(t[4]));
			m.put("name", "累计签到" + t[1] + "天");
			m.put("pic", abs(Backend.img("", "qiandao" + t[1])));
			m.put("day_count", text(t[1]));
			m.put("task_types", "qiandao");
			m.put("row_order", text(t[1]));
			m.put("get_time", "");
			m.put("types", "3");
			m.put("frequency", text(t[1]));
			tasks.add(m);
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("qian", join(s.qian));
		c.put("bu_qian", join(s.bu));
		c.put("day_count", s.qian.size() + s.bu.size());
		c.put("member_id", text(u.id));
		c.put("add_time", text(System.currentTimeMillis() / 1000));
		c.put("task", tasks);
		return ok("获取成功", c);
	}

	private Map<String, Object> signIn(Map<String, String> p) {
		User u = me(p);
		SignMonth s = month(u);
		int today = LocalDate.now().getDayOfMonth(), day = num(p.get("day"), today);
		if ("1".equals(p.get("buqian"))) {
			if (day < 1 || day >= today)
				return fail("只能补签本月今天之前的日子");
			if (s.qian.contains(day) || s.bu.contains(day))
				return fail("这一天已经签到过了");
			if (s.bu.size() >= 3)
				return fail("本月的3次补签机会已用完");
			if (s.lastMakeup.equals(LocalDate.now().toString()))
				return fail("每天只能补签一次");
			s.bu.add(day);
			s.lastMakeup = LocalDate.now().toString();
			return ok("补签成功", null);
		}
		if (s.qian.contains(today))
			return fail("今天已经签到过了");
		s.qian.add(today);
		return ok("签到成功", null);
	}

	private Map<String, Object> taskList(Map<String, String> p) {
		User u = me(p);
		List<Object> list = new ArrayList<>();
		for (String[] t : TASKS) {
			String key = taskKey(t);
			int freq = Integer.parseInt(t[3]), done = Math.min(freq, u.taskCount.getOrDefault(key, 0));
			boolean claimed = u.claimed.contains(key);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", t[0]);
			m.put("pic", abs(Backend.img("", "task" + t[0])));
			m.put("name", t[1]);
			m.put("xingbi", t[4]);
			m.put("meili", t[5]);
			m.put("jingyan", t[6]);
			m.put("frequency", t[3]);
			m.put("myfrequency", text(done));
			m.put("get_time", t[2].equals("2") && claimed ? dayStamp() : "");
			m.put("status", t[2].equals("1") && claimed ? "1" : "2");
			m.put("types", t[2]);
			m.put("ok", !claimed && done >= freq ? "1" : "0");
			list.add(m);
		}
		return ok("获取成功", list);
	}

	private Map<String, Object> getTask(Map<String, String> p) {
		User u = me(p);
		String id = need(p, "task_id");
		for (int[] t : TIERS)
			if (text(t[0]).equals(id)) {
				SignMonth s = month(u);
				String key = t[0] + "@" + monthStamp();
				if (u.claimed.contains(key))
					return fail("本月已领取过该奖励");
				if (s.qian.size() + s.bu.size() < t[1])
					return fail("累计签到" + t[1] + "天才能领取");
				u.claimed.add(key);
				return reward(u, t[2], t[3], t[4]);
			}
		String[] t = task(id);
		if (t == null)
			return fail("没有这个任务");
		String key = taskKey(t);
		if (u.claimed.contains(key))
			return fail("已经领取过了");
		if (u.taskCount.getOrDefault(key, 0) < Integer.parseInt(t[3]))
			return fail("任务还没有完成");
		u.claimed.add(key);
		for (Notice n : notices)
			if (n.user == u.id && id.equals(n.taskId))
				n.claimed = true;
		return reward(u, Integer.parseInt(t[4]), Integer.parseInt(t[6]), Integer.parseInt(t[5]));
	}

	private Map<String, Object> taskAction(Map<String, String> p) {
		User u = me(p);
		String[] t = task(need(p, "task_id"));
		if (t == null)
			return fail("没有这个任务");
		u.taskCount.merge(taskKey(t), 1, Integer::sum);
		return ok("已记录", null);
	}

	private Map<String, Object> reward(User u, int xingbi, int jingyan, int meili) {
		u.xingbi += xingbi;
		u.jingyan += jingyan;
		addMeili(u, meili);
		return ok("领取成功：星币+" + xingbi + " 经验+" + jingyan + " 魅力+" + meili, null);
	}

	private static String[] task(String id) {
		for (String[] t : TASKS)
			if (t[0].equals(id))
				return t;
		return null;
	}

	/** Once tasks count for ever, daily ones per day. */
	private static String taskKey(String[] t) {
		return t[2].equals("1") ? t[0] : t[0] + "@" + dayStamp();
	}

	/** This month as the sign-ins are kept under ("202405"). */
	private static String monthStamp() {
		return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
	}

	/** Today as the app writes it: year, month and day unpadded ("2024515"). */
	private static String dayStamp() {
		LocalDate d = LocalDate.now();
		return "" + d.getYear() + d.getMonthValue() + d.getDayOfMonth();
	}

	private void addMeili(User u, int n) {
		u.meili += n;
		u.meiliLog.add(new long[] { System.currentTimeMillis(), n });
	}

	// ---- gifts ----

	private Map<String, Object> giftList() {
		List<Object> list = new ArrayList<>();
		for (String[] g : GIFTS)
			list.add(gift(g[0]));
		return ok("获取成功", list);
	}

	private Map<String, Object> buyGift(Map<String, String> p) {
		User u = me(p);
		String[] g = giftRow(need(p, "id"));
		if (g == null)
			return fail("没有这个礼物");
		int num = Math.max(1, num(p.get("num"), 1)), cost = Integer.parseInt(g[2]) * num;
		if (u.xingbi < cost)
			return fail("星币不足，还差" + (cost - u.xingbi) + "星币");
		u.xingbi -= cost;
		u.bag.merge(g[0], num, Integer::sum);
		return ok("购买成功，花费" + cost + "星币", null);
	}

	private Map<String, Object> myBag(Map<String, String> p) {
		return gifts(me(p).bag, "背包里还没有礼物");
	}

	/** The gifts of a bag or of those received, each with its count; the message none when there are none. */
	private Map<String, Object> gifts(Map<String, Integer> counts, String none) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, Integer> e : counts.entrySet())
			if (e.getValue() > 0) {
				Map<String, Object> m = gift(e.getKey());
				m.put("count_number", text(e.getValue()));
				list.add(m);
			}
		return list.isEmpty() ? fail(none) : ok("获取成功", list);
	}

	private Map<String, Object> giveGift(Map<String, String> p) {
		User u = me(p), to = user(need(p, "member_id"));
		String[] g = giftRow(need(p, "id"));
		if (to == null)
			return fail("该用户不存在");
		if (to == u)
			return fail("不能送给自己哦");
		if (g == null)
			return fail("没有这个礼物");
		if (u.bag.getOrDefault(g[0], 0) > 0) {
			u.bag.merge(g[0], -1, Integer::sum);
		} else {
			int price = Integer.parseInt(g[2]);
			if (u.xingbi < price)
				return fail("星币不足，还差" + (price - u.xingbi) + "星币");
			u.xingbi -= price;
		}
		to.received.merge(g[0], 1, Integer::sum);
		addMeili(to, Integer.parseInt(g[3]));
		notice(to, "收到礼物", u.nickname + "送给你一个" + g[1] + "，魅力+" + g[3], "", "1");
		return ok("赠送成功", null);
	}

	private static String[] giftRow(String id) {
		for (String[] g : GIFTS)
			if (g[0].equals(id))
				return g;
		return null;
	}

	private Map<String, Object> gift(String id) {
		String[] g = giftRow(id);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", g[0]);
		m.put("name", g[1]);
		m.put("pic", abs(Backend.img("", "gift" + g[0])));
		m.put("price", g[2]);
		return m;
	}

	// ---- payload shapes ----

	private Map<String, Object> profile(User u) {
		candles(u);
		int level = level(u.jingyan);
		int low = 50 * level * (level - 1), next = 50 * level * (level + 1);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", text(u.id));
		m.put("username", u.username);
		m.put("nickname", u.nickname);
		m.put("tel", u.tel);
		m.put("password", md5(u.password));
		m.put("pic", abs(u.pic));
		m.put("sex", u.sex);
		m.put("xingzuo", SIGNS[signIndex(u)]);
		m.put("nian", u.nian);
		m.put("yue", u.yue);
		m.put("ri", u.ri);
		m.put("birthtype", u.birthtype);
		m.put("isrun", u.isrun);
		m.put("birthday", ("nong".equals(u.birthtype) ? "农历" : "") + u.nian + "年" + ("1".equals(u.isrun) ? "闰" : "")
				+ u.yue + "月" + u.ri + "日");
		m.put("blood", u.blood);
		m.put("geyan", u.geyan);
		m.put("aihao", u.aihao);
		m.put("province_id", u.province);
		m.put("city_id", u.city);
		m.put("address", "");
		m.put("sns_key", "");
		m.put("isOtherLogin", false);
		m.put("lz_number", text(u.lz));
		m.put("lz_get_time", u.lzDay);
		m.put("xingbi", text(u.xingbi));
		m.put("meili", text(u.meili));
		m.put("views", text(u.views));
		int said = 0;
		for (Comment c : comments)
			if (c.user.equals(text(u.id)) && !c.content.isEmpty())
				said++;
		m.put("comment_count", text(said));
		m.put("login_count", text(u.logins));
		m.put("create_time", fmt(u.created));
		m.put("last_login_time", fmt(u.lastLogin));
		m.put("dengji", level);
		m.put("jingyan", u.jingyan);
		m.put("nextjingyan", next);
		m.put("bfb", (u.jingyan - low) * 100 / (next - low));
		m.put("status", "1");
		for (String k : "mtype sns_type pwd pwd_salt get_pwd_key get_time qq vali kmd_number kmd_get_count kmd_get_time taurus update_time last_login_ip"
				.split(" "))
			m.put(k, "");
		return m;
	}

	/** Level from experience: level n spans [50n(n-1), 50n(n+1)). */
	private static int level(int jingyan) {
		int level = 1;
		while (jingyan >= 50 * level * (level + 1))
			level++;
		return level;
	}

	/** id, nickname, sex, sns_key, tel of a user: the common part of the people lists. */
	private Map<String, Object> person(User o) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", text(o.id));
		m.put("nickname", o.nickname);
		m.put("sex", o.sex);
		m.put("sns_key", "");
		m.put("tel", o.tel);
		return m;
	}

	private Map<String, Object> post(Post t) {
		User u = users.get(t.user);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", text(t.id));
		m.put("user_id", text(u.id));
		m.put("user_nick", u.nickname);
		m.put("user_pic", abs(u.pic));
		m.put("nickname", u.nickname);
		m.put("username", u.username);
		m.put("tel", u.tel);
		m.put("sex", u.sex);
		m.put("xingzuo", SIGNS[signIndex(u)]);
		m.put("address", "");
		m.put("dengji", text(level(u.jingyan)));
		m.put("geyan", u.geyan);
		m.put("addtime", text(t.time / 1000));
		m.put("format_time", fmt(t.time));
		m.put("content", t.content);
		m.put("comment_count", text(t.comments));
		m.put("good", text(t.good));
		m.put("status", "1");
		List<String> imgs = new ArrayList<>();
		for (String i : t.imgs)
			imgs.add(abs(i));
		m.put("img_list", imgs);
		m.put("img_count", imgs.size());
		return m;
	}

	/** A post as an item of the mixed square feed (model "3"). */
	private Map<String, Object> square(Post t) {
		Map<String, Object> m = post(t);
		m.put("model", "3");
		m.put("title", "");
		m.put("pic", "");
		m.put("url", "");
		m.put("add_time", m.get("addtime"));
		m.put("views", "0");
		m.put("bad", "0");
		m.put("cat_id", "");
		m.put("types", "liaoliao");
		m.put("target_id", text(t.id));
		m.put("recomment", "0");
		return m;
	}

	private Map<String, Object> comment(Comment c) {
		Map<String, Object> m = chat(c, false);
		Comment parent = c.parent > 0 ? comment(c.parent) : null;
		m.put("sex", sex(c.user));
		int replies = 0;
		for (Comment r : comments)
			if (r.parent == c.id && !r.content.isEmpty())
				replies++;
		m.put("huifushu", text(replies));
		m.put("parent_user_id", parent == null ? "0" : parent.user);
		m.put("parent_user_nick", parent == null ? "" : nick(parent.user));
		m.put("parent_user_pic", parent == null ? "" : avatar(parent.user));
		m.put("parent_sex", parent == null ? "1" : sex(parent.user));
		m.put("add_time", text(c.time / 1000));
		return m;
	}

	/** A comment with its replies (each with add_time too) in "tree". */
	private Map<String, Object> chat(Comment c, boolean withParent) {
		Map<String, Object> m = commentFields(c, withParent);
		List<Object> tree = new ArrayList<>();
		for (Comment r : comments)
			if (r.parent == c.id && !r.content.isEmpty()) {
				Map<String, Object> t = commentFields(r, withParent);
				t.put("add_time", text(r.time / 1000));
				tree.add(t);
			}
		m.put("tree", tree);
		return m;
	}

	/** The fields of one comment or reply; withParent adds parent_id. */
	private Map<String, Object> commentFields(Comment c, boolean withParent) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", text(c.id));
		if (withParent)
			m.put("parent_id", text(c.parent));
		m.put("types", c.types);
		m.put("target_id", c.target);
		m.put("user_id", c.user);
		m.put("user_nick", nick(c.user));
		m.put("user_pic", avatar(c.user));
		m.put("content", c.content);
		m.put("good", text(c.good));
		m.put("status", "1");
		m.put("format_time", fmt(c.time));
		return m;
	}

	private Map<String, Object> message(Msg g) {
		User from = users.get(g.from);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", text(g.id));
		m.put("user_id", text(g.from));
		m.put("user_nick", from == null ? "" : from.nickname);
		m.put("user_pic", from == null ? "" : abs(from.pic));
		m.put("nickname", from == null ? "" : from.nickname);
		m.put("pic", from == null ? "" : abs(from.pic));
		m.put("sex", from == null ? "1" : from.sex);
		m.put("content", g.content);
		m.put("format_time", fmt(g.time));
		m.put("add_time", text(g.time / 1000));
		m.put("is_show", g.shown ? "1" : "0");
		m.put("target_id", text(g.post));
		m.put("title", "");
		m.put("description", "");
		m.put("types", "liaoliao");
		m.put("task_id", "");
		m.put("status", "1");
		m.put("comment_id", text(g.comment));
		m.put("member_id", text(g.from));
		m.put("my_id", text(g.to));
		return m;
	}

	private Map<String, Object> notice(Notice n) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", text(n.id));
		m.put("title", n.title);
		m.put("description", n.description);
		m.put("add_time", text(n.time / 1000));
		m.put("format_time", fmt(n.time));
		m.put("status", n.claimed ? "1" : "2");
		m.put("task_id", n.taskId);
		m.put("types", n.types);
		return m;
	}

	private Map<String, Object> wish(Wish w) {
		User u = users.get(w.user);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", text(w.id));
		m.put("user_id", text(u.id));
		m.put("user_nick", u.nickname);
		m.put("user_pic", abs(u.pic));
		m.put("title", w.content.length() > 16 ? w.content.substring(0, 16) : w.content);
		m.put("content", w.content);
		m.put("add_time", text(w.time / 1000));
		m.put("format_time", fmt(w.time));
		m.put("comment_count", text(w.comments));
		m.put("good", text(w.good));
		m.put("lz", text(w.lz));
		m.put("height", text(w.height));
		m.put("status", "1");
		m.put("tel", u.tel);
		m.put("sns_key", "");
		m.put("sex", u.sex);
		m.put("xingzuo", SIGNS[signIndex(u)]);
		return m;
	}

	// ---- helpers ----

	private interface Shape<T> {
		Map<String, Object> of(T t);
	}

	private static <T> List<Object> map(List<T> list, Shape<T> shape) {
		List<Object> out = new ArrayList<>();
		for (T t : list)
			out.add(shape.of(t));
		return out;
	}

	private static <T> List<T> slice(List<T> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
	}

	/** A page of the list, or error 0 with the message when the page is empty. */
	private static <T> Map<String, Object> pageOf(List<T> list, Map<String, String> p, int size, Shape<T> shape,
			String none) {
		List<T> part = slice(list, num(p.get("page"), 1), size);
		return part.isEmpty() ? fail(none) : ok("获取成功", map(part, shape));
	}

	/** Posts newest first, of one user (or of all when 0). */
	private List<Post> postsOf(int user) {
		List<Post> list = new ArrayList<>();
		for (Post t : posts)
			if (user == 0 || t.user == user)
				list.add(0, t);
		return list;
	}

	private Post postById(String id) {
		for (Post t : posts)
			if (text(t.id).equals(id))
				return t;
		return null;
	}

	private Post findPost(Map<String, String> p) {
		Post t = postById(need(p, "id"));
		if (t == null)
			throw new IllegalArgumentException("该聊聊不存在");
		return t;
	}

	private Wish wishById(String id) {
		for (Wish w : wishes)
			if (text(w.id).equals(id))
				return w;
		return null;
	}

	private Comment comment(int id) {
		for (Comment c : comments)
			if (c.id == id)
				return c;
		return null;
	}

	/** The other users (all when me is null), oldest first. */
	private List<User> others(User me) {
		List<User> list = new ArrayList<>(users.values());
		list.remove(me);
		return list;
	}

	/** The uploaded files of a request, fields pic, pic1, pic2, ... in order. */
	private static List<String> uploadsIn(Map<String, String> p) {
		List<String> keys = new ArrayList<>();
		for (String k : p.keySet())
			if (k.matches("pic\\d*") && p.get(k).startsWith("/upload_"))
				keys.add(k);
		keys.sort(Comparator.comparingInt(k -> k.length() == 3 ? 0 : Integer.parseInt(k.substring(3))));
		List<String> out = new ArrayList<>();
		for (String k : keys)
			out.add(p.get(k));
		return out;
	}

	private User user(String id) {
		if (id == null || !id.matches("\\d{1,9}"))
			return null;
		return users.get(Integer.parseInt(id));
	}

	private User me(Map<String, String> p) {
		User u = user(p.get("user_login_id"));
		if (u == null)
			throw new IllegalArgumentException("请先登录");
		return u;
	}

	/** The user whom the parameter key names; none stops the request. */
	private User member(Map<String, String> p, String key) {
		User u = user(need(p, key));
		if (u == null)
			throw new IllegalArgumentException("该用户不存在");
		return u;
	}

	/** Nickname, avatar and sex of a commenter: a user, or a guest "nm_<IMEI>". */
	private String nick(String id) {
		User u = user(id);
		return u != null ? u.nickname : "游客" + (id.length() > 4 ? id.substring(id.length() - 4) : id);
	}

	private String avatar(String id) {
		User u = user(id);
		return abs(u != null ? u.pic : Backend.img("", "youke"));
	}

	private String sex(String id) {
		User u = user(id);
		return u != null ? u.sex : "1";
	}

	/** The sign of a user's birthday; a lunar one is converted by the sign look-up of Content. */
	private int signIndex(User u) {
		int m = num(u.yue, 1), d = num(u.ri, 1);
		if ("nong".equals(u.birthtype)) {
			try {
				Map<String, String> q = new HashMap<>();
				q.put("li", "nong");
				q.put("nian", u.nian);
				q.put("yue", u.yue);
				q.put("ri", u.ri);
				q.put("isrun", u.isrun);
				Map<String, Object> r = content.answer("xingzuochaxunview", q, this, base);
				Object c = r == null ? null : r.get("content");
				if (c instanceof Map) {
					String py = str(((Map<?, ?>) c).get("pinyin"));
					for (int i = 0; i < SIGNS.length; i++)
						if (!py.isEmpty() && py.contains(SIGNS[i].substring(0, SIGNS[i].length() - 3)))
							return i;
				}
			} catch (RuntimeException e) {
				// no conversion: the date is taken as solar
			}
		}
		m = Math.min(12, Math.max(1, m));
		return d >= SIGN_START[m - 1] ? (m + 9) % 12 : (m + 8) % 12;
	}

	/** Match of two people from their signs' elements (fire, earth, air, water), 0-100. */
	private int match(User me, User o) {
		int b = signIndex(o) % 4;
		if (me == null)
			return 50 + o.id % 40;
		int a = signIndex(me) % 4;
		int near = a == b ? 85 : (a + b) % 2 == 0 ? 75 : 55; // fire+air, earth+water
		return Math.min(100, near + (me.id * 31 + o.id) % 15);
	}

	private boolean passwordOk(User u, String pw) {
		return pw.equals(u.password) || pw.equals(md5(u.password));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String abs(String path) {
		return path.startsWith("/") ? base + path : path;
	}

	static String need(Map<String, String> p, String k) {
		String v = p.get(k);
		if (v == null || v.trim().isEmpty())
			throw new IllegalArgumentException("缺少参数 " + k);
		return v.trim();
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String join(Set<Integer> days) {
		StringBuilder sb = new StringBuilder();
		for (int d : days)
			sb.append(sb.length() == 0 ? "" : ",").append(d);
		return sb.toString();
	}

	static String fmt(long ms) {
		return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZoneId.systemDefault())
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String text(long n) {
		return String.valueOf(n);
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}
}
