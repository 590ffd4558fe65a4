// Stand-in for the app's backend (test/dev only): the look-up part — news and tests with their counters,
// horoscopes, sign / zodiac / blood-type texts and pairings, birthday codes, name and character readings,
// past lives, eight characters, lots, the dream dictionary, version and today's date. Answers come from the
// small files in stubs/server/data/ and are composed by rule from each request's input.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Backend.fail;
import static stubserver.Backend.ok;

final class Content {

	private static final String GAN = "甲乙丙丁戊己庚辛壬癸", ZHI = "子丑寅卯辰巳午未申酉戌亥", WUXING = "木火土金水",
			ZHI_WUXING = "水土木木土火火土金金土水", SIGN_WUXING = "火土木水"; // sign index % 4: 火象 土象 风象 水象
	private static final String[] ASPECTS = { "general", "love", "money", "work", "study", "health" };

	/** Lunar years 1900-2100: bits 15..4 = months 1..12 with 30 days, bits 0..3 = leap month, bit 16 = leap month has 30 days. */
	private static final int[] LUNAR = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520 };

	/** An article (model "2") or a test (model "1") with its counters. */
	private static final class Entry {
		String id, model, types, date, title, content;
		int imgs, views, good, bad;
		final List<String[]> questions = new ArrayList<>(), results = new ArrayList<>();
		int[] picks;
	}

	private final Map<String, List<String[]>> texts = new HashMap<>();
	private final Map<String, Entry> entries = new LinkedHashMap<>();
	private final Map<String, String> version = new HashMap<>();
	private final List<String[]> signs, shengxiao, xuexing, dreams;
	private final String[] signHead;
	private final int[] dreamViews;

	Content(Path dataDir) {
		for (String[] r : rows(dataDir, "texts.txt"))
			texts.computeIfAbsent(r[0], k -> new ArrayList<>()).add(r);
		signs = rows(dataDir, "signs.txt");
		signHead = signs.remove(0);
		shengxiao = rows(dataDir, "shengxiao.txt");
		xuexing = rows(dataDir, "xuexing.txt");
		dreams = rows(dataDir, "dreams.txt");
		dreamViews = new int[dreams.size()];
		for (int i = 0; i < dreamViews.length; i++)
			dreamViews[i] = 50 + pick(500, "dream", i);
		for (String[] r : rows(dataDir, "articles.txt"))
			entry(r[0], "2", "xingwen", r[1], r[3], r[4]).imgs = Integer.parseInt(r[2]);
		Entry t = null;
		for (String[] r : rows(dataDir, "tests.txt")) {
			if (r[0].equals("T")) {
				t = entry(r[1], "1", r[2], r[3], r[4], r[5]);
				t.imgs = 1;
			} else {
				(r[0].equals("Q") ? t.questions : t.results).add(r);
			}
		}
		for (Entry e : entries.values()) {
			e.picks = new int[e.results.size()];
			for (int i = 0; i < e.picks.length; i++)
				e.picks[i] = 3 + pick(12, e.id, i);
		}
		for (String[] r : rows(dataDir, "version.txt"))
			version.put(r[0].substring(0, r[0].indexOf('=')), r[0].substring(r[0].indexOf('=') + 1));
	}

	/** endpoint = last path segment lower-cased; base = "http://host:port"; returns null when not an endpoint of this class */
	synchronized Map<String, Object> answer(String endpoint, Map<String, String> p, Store store, String base) {
		switch (endpoint) {
		case "news":
			return news(p, base);
		case "indexnews":
			return ok("获取成功", items(sorted(null, "views"), 0, 5, base));
		case "cainixihuan": {
			List<Entry> l = new ArrayList<>(entries.values());
			Collections.shuffle(l);
			List<Object> out = new ArrayList<>();
			for (Entry e : l.subList(0, 5)) {
				Map<String, Object> m = item(e, base);
				m.put("leixing", e.model.equals("2") ? "xingwen" : "dati");
				out.add(m);
			}
			return ok("获取成功", out);
		}
		case "xingxunview":
		case "ceshiview": {
			Entry e = entries.get(param(p, "id"));
			if (e == null)
				return fail(param(p, "id") == null ? "缺少参数 id" : "内容不存在");
			e.views++;
			return ok("获取成功", detail(e, base));
		}
		case "xingxungood":
			return like(p, store, base, "xingxun");
		case "ceshigood":
			return like(p, store, base, "ceshi");
		case "ceshibad":
			return like(p, store, base, null);
		case "ceshiviewlist":
			return testQuestions(p, base);
		case "ceshiviewanswer":
			return testAnswer(p, base);
		case "xingzuoyunshiview":
			return yunshi(p);
		case "xingzuomimaview":
			return mima(p);
		case "xingzuopeiduiview":
			return signPairing(p);
		case "shengxiaopeiduiview":
			return zodiacPairing(p);
		case "xuexingpeiduiview":
			return bloodPairing(p);
		case "xingzuochaxunview":
			return signLookup(p, base);
		case "xingzuoshengxiaoview":
		case "xingzuoxuexingview":
			return signWith(endpoint.equals("xingzuoshengxiaoview"), p);
		case "name_test":
			return nameTest(p);
		case "name_peidui":
			return namePairing(p);
		case "cezi":
			return cezi(p);
		case "qianshi":
			return qianshi(p);
		case "chenggu":
			return chenggu(p);
		case "lingqianview":
			return lot(p);
		case "jiemenglist":
			return dreamList();
		case "jiemengsearch":
		case "jiemengview":
			return dream(endpoint.equals("jiemengview"), p);
		case "getversion": {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("versioncode", Integer.parseInt(version.get("versioncode")));
			m.put("versionname", version.get("versionname"));
			m.put("url", base + version.get("url").replace("{qd}", param(p, "qd") == null ? "official" : param(p, "qd")));
			m.put("size", Integer.parseInt(version.get("size")));
			m.put("content", version.get("content"));
			return ok("获取成功", m);
		}
		case "getinit": {
			LocalDate d = LocalDate.now();
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("now_day", d.toString());
			m.put("now_week_day", String.valueOf(d.getDayOfWeek().getValue() % 7));
			m.put("month_day_count", String.valueOf(d.lengthOfMonth()));
			return ok("获取成功", m);
		}
		default:
			return null;
		}
	}

	// ---- news and tests

	private Entry entry(String id, String model, String types, String date, String title, String content) {
		Entry e = new Entry();
		e.id = id;
		e.model = model;
		e.types = types;
		e.date = date;
		e.title = title;
		e.content = content;
		e.views = 200 + pick(800, id, "views");
		e.good = 10 + pick(90, id, "good");
		e.bad = pick(20, id, "bad");
		entries.put(id, e);
		return e;
	}

	private Map<String, Object> news(Map<String, String> p, String base) {
		String type = param(p, "type");
		int page = Math.max(1, num(p, "page"));
		if ("hot".equals(type) || "tuijian".equals(type))
			return ok("获取成功", items(sorted(null, type.equals("hot") ? "views" : "good"), (page - 1) * 10, 10, base));
		if ("xingwen".equals(type) || "test".equals(type))
			return ok("获取成功", items(sorted(type.equals("xingwen") ? "2" : "1", "date"), (page - 1) * 10, 10, base));
		return fail("缺少参数 type");
	}

	/** Entries of one model (null = all), most viewed / most liked / newest first. */
	private List<Entry> sorted(String model, String by) {
		List<Entry> l = new ArrayList<>();
		for (Entry e : entries.values())
			if (model == null || e.model.equals(model))
				l.add(e);
		l.sort(by.equals("date") ? Comparator.comparing((Entry e) -> e.date).reversed()
				: Comparator.comparingInt((Entry e) -> by.equals("views") ? -e.views : -e.good));
		return l;
	}

	private List<Object> items(List<Entry> l, int from, int count, String base) {
		List<Object> out = new ArrayList<>();
		for (int i = from; i < Math.min(l.size(), from + count); i++)
			out.add(item(l.get(i), base));
		return out;
	}

	private Map<String, Object> item(Entry e, String base) {
		List<String> imgs = new ArrayList<>();
		for (int i = 1; i <= e.imgs; i++)
			imgs.add(Backend.img(base, (e.model.equals("2") ? "news_" : "ceshi_") + e.id + "_" + i));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", e.id);
		m.put("title", e.title);
		m.put("content", e.content.replace("{img}", imgs.isEmpty() ? "" : imgs.get(0)));
		m.put("model", e.model);
		m.put("types", e.types);
		m.put("views", String.valueOf(e.views));
		m.put("good", String.valueOf(e.good));
		m.put("bad", String.valueOf(e.bad));
		m.put("add_time", String.valueOf(LocalDate.parse(e.date).atTime(8, 0).atZone(ZoneId.systemDefault()).toEpochSecond()));
		m.put("format_time", e.date + " 08:00:00");
		m.put("status", "1");
		m.put("pic", Backend.img(base, (e.model.equals("2") ? "news_" : "ceshi_") + e.id));
		m.put("url", "");
		m.put("img_list", imgs);
		m.put("img_count", imgs.size());
		return m;
	}

	private Map<String, Object> detail(Entry e, String base) {
		Map<String, Object> m = item(e, base);
		m.put("cat_id", e.model);
		m.put("answer", "");
		m.put("html", new ArrayList<>());
		return m;
	}

	/** A like (kind = favourite type) or, with kind null, a dislike; both need a logged-in user. */
	private Map<String, Object> like(Map<String, String> p, Store store, String base, String kind) {
		Entry e = entries.get(param(p, "id"));
		if (e == null)
			return fail(param(p, "id") == null ? "缺少参数 id" : "内容不存在");
		String uid = store.userId(p);
		if (uid == null)
			return fail("请先登录");
		if (kind == null) {
			e.bad++;
			return ok("已踩", null);
		}
		e.good++;
		store.addFavourite(uid, kind, e.id, e.title, (String) item(e, base).get("content"), "");
		return ok("点赞成功，已加入收藏", null);
	}

	private Map<String, Object> testQuestions(Map<String, String> p, String base) {
		Entry e = entries.get(param(p, "id"));
		if (e == null || e.questions.isEmpty())
			return fail(param(p, "id") == null ? "缺少参数 id" : "测试不存在");
		Map<String, Object> info = item(e, base);
		info.put("cat_id", e.model);
		info.put("count", String.valueOf(e.questions.size()));
		List<Object> html = new ArrayList<>();
		for (int q = 0; q < e.questions.size(); q++) {
			String[] r = e.questions.get(q);
			List<Object> options = new ArrayList<>();
			for (int i = 2; i < r.length; i++) {
				int end = r[i].lastIndexOf('='), jump = r[i].lastIndexOf('>');
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("id", e.types.equals("dan") ? r[i].substring(end + 1) : String.valueOf((char) ('A' + i - 2)));
				o.put("title", r[i].substring(0, end >= 0 ? end : jump));
				o.put("next", end >= 0 ? null : r[i].substring(jump + 1));
				o.put("anwser", end >= 0 ? r[i].substring(end + 1) : "");
				options.add(o);
			}
			Map<String, Object> h = new LinkedHashMap<>();
			h.put("title", r[1]);
			h.put("image", Backend.img(base, "ceshi_" + e.id + "_q" + (q + 1)));
			h.put("option", options);
			html.add(h);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("info", info);
		m.put("html", html);
		return ok("获取成功", m);
	}

	/** The result of an answer (a result letter, or a score for "jifen"), with how all takers' results split. */
	private Map<String, Object> testAnswer(Map<String, String> p, String base) {
		Entry e = entries.get(param(p, "id"));
		String answer = param(p, "answer");
		if (e == null || e.results.isEmpty() || answer == null)
			return fail("缺少参数 id 或 answer");
		int hit = -1;
		for (int i = 0; i < e.results.size(); i++) {
			String key = e.results.get(i)[1];
			if (e.types.equals("jifen")) {
				int score = num(p, "answer"), dash = key.indexOf('-');
				if (score >= Integer.parseInt(key.substring(0, dash)) && score <= Integer.parseInt(key.substring(dash + 1)))
					hit = i;
			} else if (key.equals(answer)) {
				hit = i;
			}
		}
		if (hit < 0)
			return fail("答案不正确");
		e.picks[hit]++;
		int total = 0;
		for (int n : e.picks)
			total += n;
		List<Object> slices = new ArrayList<>();
		for (int i = 0; i < e.picks.length; i++) {
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("key", e.results.get(i)[1]);
			s.put("baifenbi", String.format(Locale.ROOT, "%.1f", e.picks[i] * 100.0 / total));
			slices.add(s);
		}
		Map<String, Object> m = detail(e, base);
		m.put("content", e.results.get(hit)[2]);
		m.put("answer", answer);
		m.put("html", slices);
		return ok("获取成功", m);
	}

	// ---- horoscopes

	private Map<String, Object> yunshi(Map<String, String> p) {
		int s = index(signs, param(p, "xingzuo"));
		String type = param(p, "type");
		if (s < 0 || type == null)
			return fail("缺少参数 xingzuo 或 type");
		LocalDate today = LocalDate.now();
		String[] sign = signs.get(s);
		Map<String, Object> m = new LinkedHashMap<>();
		if (type.equals("today") || type.equals("tomorrow")) {
			String k = (type.equals("today") ? today : today.plusDays(1)).toString();
			int g = score(s, k, "general"), love = score(s, k, "love");
			m.put("date", k);
			m.put("general", String.valueOf(g));
			m.put("love", String.valueOf(love));
			m.put("work", String.valueOf(score(s, k, "work")));
			m.put("money", String.valueOf(score(s, k, "money")));
			m.put("health", String.valueOf(score(s, k, "health")));
			m.put("xingxing", String.valueOf((g + 10) / 20));
			m.put("color", list("color", pick(12, s, k, "color")));
			m.put("number", String.valueOf(1 + pick(9, s, k, "number")));
			m.put("supei", signs.get((s + 4 * (1 + pick(2, s, k, "supei"))) % 12)[1]);
			m.put("qhxz", signs.get((s % 4 ^ 2) + 4 * pick(3, s, k, "qhxz"))[1]);
			m.put("dfxz", signs.get((s + (pick(2, s, k, "dfxz") == 0 ? 3 : 9)) % 12)[1]);
			m.put("description", sign[1] + "的你一向" + nth(signField(sign, "texing"), pick(3, s, k)) + "，" + phrase("general", g) + phrase("love", love));
			return ok("获取成功", m);
		}
		LocalDate from;
		if (type.equals("week") || type.equals("nextweek")) {
			from = today.with(DayOfWeek.MONDAY).plusDays(type.equals("week") ? 0 : 7);
			m.put("date", from + "至" + from.plusDays(6));
		} else if (type.equals("month")) {
			from = today.withDayOfMonth(1);
			m.put("date", from.getYear() + "年" + from.getMonthValue() + "月");
		} else {
			return fail("type 不正确");
		}
		String k = type + from;
		for (String a : ASPECTS)
			m.put(a, phrase(a, score(s, k, a)));
		m.put("general", sign[1] + "的你一向" + nth(signField(sign, "texing"), pick(3, s, k)) + "，" + m.get("general"));
		if (!type.equals("month")) // a week's study text is named job, which both horoscope pages read
			m.put("job", m.remove("study"));
		m.put("luckey", "幸运颜色：" + list("color", pick(12, s, k, "color")) + "；幸运数字：" + (1 + pick(9, s, k, "number"))
				+ "；幸运方位：" + list("fang", pick(8, s, k, "fang")));
		return ok("获取成功", m);
	}

	private static int score(int sign, String key, String aspect) {
		return 40 + pick(60, sign, key, aspect);
	}

	/** The aspect's text for a score of 40-99, weakest text first in the data. */
	private String phrase(String aspect, int score) {
		List<String[]> l = texts.get(aspect);
		return l.get(Math.min(l.size() - 1, (score - 40) * l.size() / 60))[2];
	}

	private Map<String, Object> mima(Map<String, String> p) {
		int mo = num(p, "yue"), d = num(p, "ri");
		LocalDate day = solar(2000, mo, d);
		if (day == null)
			return fail("请选择正确的生日");
		String[] sign = signs.get(signOf(mo, d)), n = texts.get("num").get((mo + d - 1) % 9);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(day.getDayOfYear()));
		m.put("name", n[2] + signField(sign, "juese"));
		m.put("yue", String.valueOf(mo));
		m.put("ri", String.valueOf(d));
		m.put("content", "<p>" + mo + "月" + d + "日生于" + sign[1] + "。" + signField(sign, "content") + "</p><p>" + n[3] + "</p><p>"
				+ texts.get("season").get((mo + 9) % 12 / 3)[2] + "</p><p>关键词：" + signField(sign, "texing").replace(',', '、') + "</p>");
		m.put("status", "1");
		m.put("add_time", now());
		return ok("获取成功", m);
	}

	private Map<String, Object> signLookup(Map<String, String> p, String base) {
		int y = num(p, "nian"), mo = num(p, "yue"), d = num(p, "ri");
		LocalDate day = "nong".equals(param(p, "li")) ? lunarToSolar(y, mo, d, "1".equals(param(p, "isrun"))) : solar(y, mo, d);
		if (day == null)
			return fail("请选择正确的日期");
		int s = signOf(day.getMonthValue(), day.getDayOfMonth());
		String[] sign = signs.get(s);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(s + 1));
		m.put("name", sign[1]);
		m.put("pinyin", sign[0]);
		m.put("pic", Backend.img(base, "xz_" + sign[0]));
		for (int i = Arrays.asList(signHead).indexOf("guanjianzi"); i <= Arrays.asList(signHead).indexOf("jinju"); i++)
			m.put(signHead[i], sign[i]);
		m.put("content", signField(sign, "content"));
		m.put("day", String.valueOf(day.getDayOfMonth()));
		m.put("month", String.valueOf(day.getMonthValue()));
		m.put("year", String.valueOf(day.getYear()));
		m.put("datetime", day.toString());
		m.put("add_time", now());
		m.put("status", "1");
		return ok("获取成功", m);
	}

	/** Sign with zodiac animal (xingzuoshengxiaoview) or with blood type (xingzuoxuexingview). */
	private Map<String, Object> signWith(boolean zodiac, Map<String, String> p) {
		String key = param(p, zodiac ? "shengxiao" : "xuexing");
		int s = index(signs, param(p, "xingzuo")), o = index(zodiac ? shengxiao : xuexing, key);
		if (s < 0 || o < 0)
			return fail("缺少参数");
		String[] sign = signs.get(s), other = (zodiac ? shengxiao : xuexing).get(o);
		String[] traits = other[zodiac ? 3 : 4].split(",");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(s * 12 + o + 1));
		m.put("name", zodiac ? "属" + other[1] + "的" + sign[1] : other[1] + sign[1]);
		m.put("xingzuo", sign[0]);
		m.put(zodiac ? "shengxiao" : "xuexing", other[0]);
		String mix = zodiac ? "星座属" + SIGN_WUXING.charAt(s % 4) + "，生肖属" + other[2] + "，"
				+ relation(WUXING.indexOf(SIGN_WUXING.charAt(s % 4)), WUXING.indexOf(other[2]))
				: other[1] + "的" + sign[1] + "既" + nth(signField(sign, "texing"), pick(3, s, o)) + "又" + traits[pick(2, s, o)] + "。";
		m.put("content", "<p>" + signField(sign, "content") + "</p><p>" + other[zodiac ? 4 : 5] + "</p><p>" + mix + "</p><p>综合来看，你是一个"
				+ nth(signField(sign, "texing"), pick(3, o, s)) + "而" + traits[pick(2, o, s)] + "的" + signField(sign, "juese") + "。</p>");
		m.put("add_time", now());
		m.put("status", "1");
		return ok("获取成功", m);
	}

	// ---- pairings

	private Map<String, Object> signPairing(Map<String, String> p) {
		int a = index(signs, param(p, "nan")), b = index(signs, param(p, "nv"));
		if (a < 0 || b < 0)
			return fail("请选择星座");
		int d = Math.min(Math.abs(a - b), 12 - Math.abs(a - b));
		int score = new int[] { 80, 60, 85, 50, 95, 55, 70 }[d] + pick(5, a, b);
		return pairing(a * 12 + b, signs.get(a), signs.get(b), signField(signs.get(a), "content"), signField(signs.get(b), "content"), texts.get("xz").get(d)[2],
				score);
	}

	private Map<String, Object> zodiacPairing(Map<String, String> p) {
		int a = index(shengxiao, param(p, "nan")), b = index(shengxiao, param(p, "nv"));
		if (a < 0 || b < 0)
			return fail("请选择生肖");
		String rel = a == b ? "same" : (a + b) % 12 == 1 ? "liuhe" : (a - b) % 4 == 0 ? "sanhe"
				: Math.abs(a - b) == 6 ? "chong" : (a + b) % 12 == 7 ? "hai" : "ping";
		int score = Map.of("liuhe", 95, "sanhe", 90, "same", 75, "ping", 68, "hai", 55, "chong", 45).get(rel) + pick(5, a, b);
		return pairing(a * 12 + b, shengxiao.get(a), shengxiao.get(b), shengxiao.get(a)[4], shengxiao.get(b)[4],
				find(texts.get("sx"), rel)[2], score);
	}

	private Map<String, Object> bloodPairing(Map<String, String> p) {
		int a = index(xuexing, param(p, "nan")), b = index(xuexing, param(p, "nv"));
		if (a < 0 || b < 0)
			return fail("请选择血型");
		String[] x = xuexing.get(a), y = xuexing.get(b);
		int score = 95 - 8 * Math.abs(Integer.parseInt(x[2]) - Integer.parseInt(y[2]))
				- 6 * Math.abs(Integer.parseInt(x[3]) - Integer.parseInt(y[3])) - (a == b ? 10 : 0);
		return pairing(a * 4 + b, x, y, x[5], y[5], a == b ? "两人都" + x[4].replace(',', '、') + "，想法相近却容易各不相让。"
				: "一方" + x[4].split(",")[pick(2, a, b)] + "，一方" + y[4].split(",")[pick(2, b, a)] + "，正好互相补足。", score);
	}

	/** PD: four star ratings around the score, headline and advice from its band, text from both sides. */
	private Map<String, Object> pairing(int id, String[] nan, String[] nv, String nanText, String nvText, String relation,
			int score) {
		String[] band = texts.get("band").get(score >= 85 ? 3 : score >= 70 ? 2 : score >= 55 ? 1 : 0);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(id + 1));
		m.put("nan", nan[0]);
		m.put("nv", nv[0]);
		m.put("description", band[2]);
		for (String k : new String[] { "youqing", "aiqing", "hunyin", "qinqing" }) {
			double stars = Math.round((score / 20.0 + (pick(3, id, k) - 1) * 0.5) * 2) / 2.0;
			m.put(k, String.valueOf(Math.max(1.0, Math.min(5.0, stars))));
		}
		m.put("content", "<p>男方 " + nan[1] + "：" + nanText + "</p><p>女方 " + nv[1] + "：" + nvText + "</p><p>" + relation
				+ "</p><p>配对指数 " + score + " 分，" + band[2] + "：" + band[3] + "</p>");
		m.put("add_time", now());
		m.put("status", "1");
		return ok("获取成功", m);
	}

	// ---- names, characters, past life, eight characters, lots

	private Map<String, Object> nameTest(Map<String, String> p) {
		String name = param(p, "name");
		if (name == null)
			return fail("请输入姓名");
		int[] cps = name.codePoints().toArray();
		StringBuilder wx = new StringBuilder();
		int sum = 0;
		for (int c : cps) {
			wx.append(wx.length() > 0 ? "、" : "").append(WUXING.charAt(c % 5));
			sum += c;
		}
		String[] n = texts.get("num").get(sum % 9);
		return html("<p>「" + name + "」共 " + cps.length + " 字，五行依次为" + wx + "。</p><p>"
				+ texts.get("xing").get(cps[0] % 5)[2] + "</p><p>姓名数理为 " + n[1] + "（" + n[2].replace("的", "") + "）：" + n[3]
				+ "</p><p>姓与名：" + relation(cps[0] % 5, cps[cps.length - 1] % 5) + "</p><p>综合评分：" + (60 + pick(40, name))
				+ " 分。</p>");
	}

	private Map<String, Object> namePairing(Map<String, String> p) {
		String a = param(p, "name1"), b = param(p, "name2");
		if (a == null || b == null)
			return fail("请输入两个姓名");
		int ea = a.codePoints().sum() % 5, eb = b.codePoints().sum() % 5;
		int score = 50 + pick(50, a.compareTo(b) < 0 ? a + b : b + a);
		String[] band = texts.get("band").get(score >= 85 ? 3 : score >= 70 ? 2 : score >= 55 ? 1 : 0);
		return html("<p>「" + a + "」五行属" + WUXING.charAt(ea) + "，「" + b + "」五行属" + WUXING.charAt(eb) + "。</p><p>"
				+ relation(ea, eb) + "</p><p>配对指数：" + score + " 分，" + band[2] + "：" + band[3] + "</p>");
	}

	private Map<String, Object> cezi(Map<String, String> p) {
		String[] s = { param(p, "string1"), param(p, "string2"), param(p, "string3") };
		if (s[0] == null || s[1] == null || s[2] == null)
			return fail("请输入三个字");
		int[] e = new int[3];
		StringBuilder sb = new StringBuilder("<p>");
		for (int i = 0; i < 3; i++) {
			s[i] = new String(Character.toChars(s[i].codePointAt(0)));
			e[i] = s[i].codePointAt(0) % 5;
			sb.append("「").append(s[i]).append("」属").append(WUXING.charAt(e[i])).append(i < 2 ? "，" : "。</p>");
		}
		int score = 70 + pick(10, s[0], s[1], s[2]);
		for (int i = 0; i < 2; i++) {
			sb.append("<p>「").append(s[i]).append("」与「").append(s[i + 1]).append("」：").append(relation(e[i], e[i + 1]))
					.append("</p>");
			score += (e[i] + 1) % 5 == e[i + 1] || (e[i + 1] + 1) % 5 == e[i] ? 10 : e[i] == e[i + 1] ? 0 : -12;
		}
		String[] zi = texts.get("zi").get(score >= 85 ? 3 : score >= 70 ? 2 : score >= 55 ? 1 : 0);
		return html(sb + "<p>" + texts.get("xing").get(e[1])[2] + "</p><p>测算结果：" + zi[2] + "，" + zi[3] + "</p>");
	}

	private Map<String, Object> qianshi(Map<String, String> p) {
		String name = param(p, "name"), sex = param(p, "sex");
		int y = num(p, "nian"), mo = num(p, "yue"), d = num(p, "ri");
		if (name == null || sex == null || solar(y, mo, d) == null)
			return fail("请填写姓名、生日和性别");
		String[] who = texts.get("qianshi").get(pick(10, name, y, mo, d));
		return html("<p>" + name + "，你的前世是" + who[2] + "，" + (pick(2, name, d, sex) == 0 ? "男儿身" : "女儿身") + "。</p><p>前世的"
				+ who[3] + "</p><p>今生课题：" + texts.get("kece").get(pick(5, name, sex, mo))[2] + "</p>");
	}

	/** Eight characters of a lunar birth date and hour (shi: hour 0-23 or an earthly branch such as 子 / 子时). */
	private Map<String, Object> chenggu(Map<String, String> p) {
		int y = num(p, "nian"), mo = num(p, "yue"), d = num(p, "ri");
		LocalDate day = lunarToSolar(y, mo, d, "1".equals(param(p, "isrun")));
		String shi = param(p, "shi");
		int hb = shi == null ? -1 : shi.matches("\\d+") ? (Integer.parseInt(shi) < 24 ? (Integer.parseInt(shi) + 1) / 2 % 12 : -1)
				: ZHI.indexOf(shi.charAt(0));
		if (day == null || hb < 0)
			return fail("请选择正确的农历生日和时辰");
		int ys = Math.floorMod(y - 4, 10), yb = Math.floorMod(y - 4, 12);
		int ms = ((ys % 5) * 2 + 2 + mo - 1) % 10, mb = (mo + 1) % 12;
		int di = (int) Math.floorMod(day.toEpochDay() - LocalDate.of(2000, 1, 1).toEpochDay() + 54, 60L);
		int ds = di % 10, db = di % 12, hs = ((ds % 5) * 2 + hb) % 10;
		int[] stems = { ys, ms, ds, hs }, branches = { yb, mb, db, hb }, count = new int[5];
		StringBuilder bazi = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			bazi.append(i > 0 ? " " : "").append(GAN.charAt(stems[i])).append(ZHI.charAt(branches[i]));
			count[stems[i] / 2]++;
			count[WUXING.indexOf(ZHI_WUXING.charAt(branches[i]))]++;
		}
		StringBuilder wx = new StringBuilder(), lack = new StringBuilder();
		int weak = 0;
		for (int i = 0; i < 5; i++) {
			wx.append(WUXING.charAt(i)).append(count[i]).append(i < 4 ? " " : "");
			if (count[i] == 0)
				lack.append(WUXING.charAt(i));
			if (count[i] < count[weak])
				weak = i;
		}
		return html("<p>" + ("2".equals(param(p, "sex")) ? "坤造" : "乾造") + "：" + bazi + "</p><p>公历" + day.getYear() + "年"
				+ day.getMonthValue() + "月" + day.getDayOfMonth() + "日" + ZHI.charAt(hb) + "时生，生肖属" + shengxiao.get(yb)[1]
				+ "。</p><p>五行：" + wx + "，" + (lack.length() == 0 ? "五行俱全" : "五行缺" + lack) + "。</p><p>日主" + GAN.charAt(ds)
				+ WUXING.charAt(ds / 2) + "：" + texts.get("xing").get(ds / 2)[2] + "</p><p>宜多借助" + WUXING.charAt(weak) + "的力量："
				+ texts.get("xing").get(weak)[2] + "</p>");
	}

	private Map<String, Object> lot(Map<String, String> p) {
		int n = num(p, "id");
		if (n < 1 || n > 99)
			return fail("签号应为 1-99");
		int r = n * 37 % 100, level = r < 10 ? 0 : r < 35 ? 1 : r < 70 ? 2 : r < 90 ? 3 : 4;
		List<String[]> lq = texts.get("lq"), shi = texts.get("shi");
		StringBuilder poem = new StringBuilder();
		for (int i = 0; i < 4; i++)
			poem.append(shi.get((n * 7 + i * 5) % shi.size())[2]).append(i == 1 ? "；<br/>" : i == 3 ? "。" : "，");
		StringBuilder xian = new StringBuilder();
		for (String a : new String[] { "家宅", "求财", "婚姻", "出行", "健康" })
			xian.append(a).append(lq.get(Math.max(0, Math.min(4, level + pick(3, n, a) - 1)))[3]).append("　");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(n));
		m.put("cat_id", String.valueOf(level + 1));
		m.put("title", "第" + n + "签 " + lq.get(level)[2]);
		m.put("content", "<p>第" + n + "签　" + lq.get(level)[2] + "</p><p>" + poem + "</p><p>解曰：" + lq.get(level)[4] + "</p><p>"
				+ xian.toString().strip() + "</p>");
		m.put("add_time", now());
		m.put("views", String.valueOf(100 + pick(900, "lq", n)));
		m.put("status", "1");
		return ok("获取成功", m);
	}

	// ---- dreams

	private Map<String, Object> dreamList() {
		Map<String, Map<String, Object>> cats = new LinkedHashMap<>();
		for (String[] r : dreams) {
			Map<String, Object> c = cats.computeIfAbsent(r[0], k -> new LinkedHashMap<>(Map.of("cat_id", r[0], "cat_name", r[1])));
			@SuppressWarnings("unchecked")
			List<Object> l = (List<Object>) c.computeIfAbsent("list", k -> new ArrayList<>());
			l.add(new LinkedHashMap<>(Map.of("cat_id", r[0], "title", r[2])));
		}
		return ok("获取成功", new ArrayList<>(cats.values()));
	}

	/** jiemengview: the dream titled word; jiemengsearch: dreams whose title is in word or holds it, the match marked. */
	private Map<String, Object> dream(boolean exact, Map<String, String> p) {
		String word = param(p, "word");
		if (word == null)
			return fail("请输入梦境关键字");
		List<Object> found = new ArrayList<>();
		for (int i = 0; i < dreams.size(); i++) {
			String[] r = dreams.get(i);
			if (exact ? !r[2].equals(word) : !r[2].contains(word) && !word.contains(r[2]))
				continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", String.valueOf(i + 1));
			m.put("title", exact ? r[2] : r[2].replace(word, "<font color=\"#e4393c\">" + word + "</font>"));
			m.put("cat_id", r[0]);
			m.put("values", r[1]);
			m.put("views", String.valueOf(exact ? ++dreamViews[i] : dreamViews[i]));
			m.put("add_time", now());
			m.put("content", r[3]);
			if (exact)
				return ok("获取成功", m);
			found.add(m);
		}
		return found.isEmpty() ? fail("没有找到与“" + word + "”相关的梦") : ok("获取成功", found);
	}

	// ---- helpers

	private static Map<String, Object> html(String html) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("html", html);
		return ok("获取成功", m);
	}

	/** "木火相生，…" for two elements given as indices into WUXING. */
	private String relation(int a, int b) {
		String kind = a == b ? "same" : (a + 1) % 5 == b || (b + 1) % 5 == a ? "sheng" : "ke";
		return "" + WUXING.charAt(a) + WUXING.charAt(b) + find(texts.get("wx"), kind)[2];
	}

	/** Sign index of a solar month and day: the last sign starting on or before it (摩羯座 across the new year). */
	private int signOf(int month, int day) {
		int best = index(signs, "mojiezuo"), bestFrom = -1;
		for (int i = 0; i < signs.size(); i++) {
			int from = Integer.parseInt(signs.get(i)[2]);
			if (from <= month * 100 + day && from > bestFrom) {
				best = i;
				bestFrom = from;
			}
		}
		return best;
	}

	private static LocalDate solar(int y, int m, int d) {
		try {
			return LocalDate.of(y, m, d);
		} catch (DateTimeException e) {
			return null;
		}
	}

	private static int monthDays(int y, int m) {
		return (LUNAR[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static int leapDays(int y) {
		return (LUNAR[y - 1900] & 0xf) == 0 ? 0 : (LUNAR[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	/** Solar date of a lunar date (leap = the leap month of that number), null when there is no such day in 1900-2100. */
	private static LocalDate lunarToSolar(int y, int m, int d, boolean leap) {
		if (y < 1900 || y > 2100 || m < 1 || m > 12 || d < 1 || leap && (LUNAR[y - 1900] & 0xf) != m
				|| d > (leap ? leapDays(y) : monthDays(y, m)))
			return null;
		long days = d - 1;
		for (int i = 1900; i < y; i++) {
			days += 348 + leapDays(i);
			for (int j = 1; j <= 12; j++)
				days += monthDays(i, j) - 29;
		}
		for (int j = 1; j < m; j++)
			days += monthDays(y, j) + ((LUNAR[y - 1900] & 0xf) == j ? leapDays(y) : 0);
		if (leap)
			days += monthDays(y, m);
		return LocalDate.of(1900, 1, 31).plusDays(days);
	}

	/** A well-mixed, repeatable number in [0, n) for the given key. */
	private static int pick(int n, Object... key) {
		int x = Arrays.deepHashCode(key);
		x = (x ^ (x >>> 16)) * 0x45d9f3b;
		x = (x ^ (x >>> 16)) * 0x45d9f3b;
		return Math.floorMod(x ^ (x >>> 16), n);
	}

	private String list(String kind, int i) {
		return nth(texts.get(kind).get(0)[2], i);
	}

	private static String nth(String csv, int i) {
		String[] l = csv.split(",");
		return l[i % l.length];
	}

	/** A field of a signs.txt row by its name in the header. */
	private String signField(String[] sign, String field) {
		return sign[Arrays.asList(signHead).indexOf(field)];
	}

	/** The texts.txt row of a kind with that key. */
	private static String[] find(List<String[]> rows, String key) {
		for (String[] r : rows)
			if (r[1].equals(key))
				return r;
		return rows.get(0);
	}

	/** Row whose first field is key, or -1. */
	private static int index(List<String[]> rows, String key) {
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i)[0].equals(key))
				return i;
		return -1;
	}

	private static String param(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null || s.trim().isEmpty() || s.trim().equals("null") ? null : s.trim();
	}

	private static int num(Map<String, String> p, String k) {
		String s = param(p, k);
		return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : -1;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static List<String[]> rows(Path dir, String file) {
		List<String[]> out = new ArrayList<>();
		try {
			for (String l : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8))
				if (!l.isEmpty() && !l.startsWith("#"))
					out.add(l.split("\\|", -1));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out;
	}
}
