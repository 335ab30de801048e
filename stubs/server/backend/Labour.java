// Part of the backend replacement: labour info (worker resumes, teams, recruitment projects), the maps, labour orders and their comments.
package backend;

import backend.BackendServer.Fail;
import backend.Store.Rec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers the worker, team, recruitment-project, map and labour-order routes on one server, with
 * its store and data kept in fields for the handlers. Publish and save handlers check the JSON
 * data against config limits and dictionary entries, fill the member's worker or team record or a
 * project, and pass it through Shared.publish or Shared.advance to Equipment.ask. List handlers
 * keep online records that match the filter's codes, number sections and places, sort them with
 * sorter and page them. A labour order starts waiting for confirmation and move takes it to
 * confirmed, done or cancelled, messaging the other party at each step.
 */
public class Labour {

	/** Tags a worker may pick for the resume. */
	private static final String[] TAGS = {"吃苦耐劳", "技术过硬", "经验丰富", "认真负责", "准时守信", "服从安排"};
	private static final String[] PEOPLE = {"member_location_country", "member_location_province", "member_location_city",
			"member_native_place_country", "member_native_place_province", "member_native_place_city", "member_native_place_town"};
	private static final Pattern NUM = Pattern.compile("\\d+(\\.\\d+)?");
	private static final Comparator<Rec> LATEST = Comparator.comparing((Rec x) -> x.s("last_update")).reversed();
	private final BackendServer s;
	private final Store st;
	private final Data d;

	private Labour(BackendServer s) {
		this.s = s;
		st = s.store;
		d = s.data;
	}

	static void register(BackendServer s) {
		new Labour(s).routes();
	}

	private int c(String name) {
		return d.config(name);
	}

	private boolean is(String value, String name) {
		return String.valueOf(c(name)).equals(value == null ? null : value.trim());
	}

	private static String js(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}

	private static JsonArray ja(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static JsonArray ja(Rec r, String k) {
		return r.get(k) instanceof JsonArray ? (JsonArray) r.get(k) : new JsonArray();
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String money(double v) {
		return Technology.money(v) + "元";
	}

	private static void check(boolean ok, String msg) throws Fail {
		if (!ok) {
			throw new Fail(msg);
		}
	}

	private void range(double v, String min, String max, String what) throws Fail {
		check(v >= c(min) && v <= c(max), what + "应在" + c(min) + "-" + c(max) + "之间");
	}

	private static JsonObject json(Req r, String name) throws Fail {
		JsonElement e = r.json(name);
		check(e == null || e.isJsonObject(), "参数 " + name + " 格式错误");
		return e == null ? new JsonObject() : e.getAsJsonObject();
	}

	private static JsonObject data(Req r) throws Fail {
		r.need("data");
		return json(r, "data");
	}

	/** A dictionary entry by its code, the child's when the sub code is found under it. */
	private JsonObject entry(String key, String main, String sub) {
		for (JsonElement e : d.json.getAsJsonObject("dict").getAsJsonArray(key)) {
			JsonObject o = e.getAsJsonObject();
			if (js(o, "domain_value").equals(main)) {
				for (JsonElement ch : ja(o, "children")) {
					if (js(ch.getAsJsonObject(), "domain_value").equals(sub)) {
						return ch.getAsJsonObject();
					}
				}
				return o;
			}
		}
		return null;
	}

	private String text(String key, String main, String sub) {
		return js(entry(key, main, sub), "domain_desc");
	}

	/** Sets a field from the dictionary, keeping what the app sent when the dictionary has no text. */
	private static void put(JsonObject o, String field, String value) {
		if (!value.isEmpty() || !o.has(field)) {
			o.addProperty(field, value);
		}
	}

	/** Whether x lies in the section a dictionary entry names ("200以下", "1-5万", "50人以上"); "" or "0" is any. */
	private boolean inSection(String key, String value, double x) {
		if (Shared.any(value)) {
			return true;
		}
		JsonObject o = entry(key, value, null);
		if (o == null) {
			return false;
		}
		String t = js(o, "domain_desc");
		List<Double> n = new ArrayList<>();
		for (Matcher m = NUM.matcher(t); m.find(); ) {
			n.add(Double.parseDouble(m.group()) * (t.contains("万") ? 10000 : 1));
		}
		return n.isEmpty() || (t.contains("以下") ? x < n.get(0) : t.contains("以上") ? x > n.get(0) : x >= n.get(0) && x <= n.get(n.size() - 1));
	}

	/** Whether every code the filter sets (not "" / "0") equals the record's. */
	private static boolean match(JsonObject f, Function<String, String> field, String... keys) {
		for (String k : keys) {
			String v = js(f, k);
			if (!Shared.any(v) && !v.equals(field.apply(k))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The filter's certification (0 any, 1 certified, 2 not) and place codes: the info's location, the owner's native place.
	 * An info placed by its city only passes a district pick, as in Equipment.place.
	 */
	private boolean fits(JsonObject f, Rec info, String... places) {
		Rec m = owner(info);
		int want = (int) num(js(f, "is_account_certification"));
		Function<String, String> field = k -> (k.contains("native") ? m : info).s(k.replace("member_", ""));
		return (want == 0 || (want == 1) == (m.i("is_account_certification") == 1))
				&& match(f, k -> k.endsWith("location_country") && field.apply(k).isEmpty() ? js(f, k) : field.apply(k), places);
	}

	private Rec owner(Rec info) {
		Rec m = st.find("member", info.s("uid"));
		return m == null ? new Rec() : m;
	}

	private static String name(Rec m) {
		return m.s(m.s("member_real_name").isEmpty() ? "member_name" : "member_real_name");
	}

	private static String sex(Rec m) {
		return m.i("member_sex") == 1 ? "男" : m.i("member_sex") == 2 ? "女" : "";
	}

	/** The coordinates sent, else the member's last reported ones, with place codes and text of the nearest city (as for devices);
	 * no place when neither is known. */
	private static void locate(Rec info, Rec m, double lat, double lng) {
		try {
			Equipment.locate(info, lat == 0 && lng == 0 ? m : new Rec().with("lat", lat).with("lng", lng));
		} catch (Fail e) {
			info.with("lat", 0.0).with("lng", 0.0).with("location_province", "").with("location_city", "").with("location_country", "")
					.with("location_text", "");
		}
	}

	private Rec mine(String kind, Rec m) {
		List<Rec> l = st.where(kind, x -> x.s("uid").equals(m.s("uid")));
		return l.isEmpty() ? null : l.get(0);
	}

	/** An info to show: online, or the viewer's own. */
	private Rec visible(Req r, String kind, String id) throws Fail {
		Rec x = st.need(kind, id);
		check(x.i("online") == 1 || x.s("uid").equals(r.uid()), "该信息已下线");
		return x;
	}

	private Comparator<Rec> sorter(String sort, Object... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			if (is(sort, (String) pairs[i])) {
				@SuppressWarnings("unchecked")
				Comparator<Rec> by = (Comparator<Rec>) pairs[i + 1];
				return by;
			}
		}
		return Comparator.comparingInt((Rec x) -> -owner(x).i("is_account_certification")).thenComparing(LATEST);
	}

	private static Comparator<Rec> most(String field) {
		return Comparator.comparingDouble((Rec x) -> num(x.s(field))).reversed();
	}

	private String msg(Rec m, Rec info) {
		if (info == null) {
			return "您还没有发布信息";
		}
		int fee = Shared.fee(s, m, info);
		return fee > 0 ? "信息待支付，支付" + fee + "金币后上线" : "您的信息" + Shared.text(d, info.i("info_status"));
	}

	/** The pay / online switch flags of the member's own info. */
	private Rec switches(Rec out, Rec m, Rec info, String switchKey) {
		int fee = info == null ? 0 : Shared.fee(s, m, info);
		boolean paid = info != null && (info.i("info_status") == c("DEVICE_INFO_ONLINE") || info.i("info_status") == c("DEVICE_INFO_OFFLINE"));
		return out.with("can_it_pay", fee > 0 ? 1 : 0).with("can_it_switch", paid ? 1 : 0).with(switchKey, info == null ? 0 : info.i("online"))
				.with("can_it_edit", 1).with("can_it_save", info == null ? 0 : 1).with("can_it_publish", info == null || fee > 0 ? 1 : 0);
	}

	/** The worker / team management centre. */
	private Rec center(Rec m, Rec info, String kind, String labourType) {
		return switches(new Rec().with("id", info == null ? "" : info.s("id")).with("has_" + kind + "_info", info == null ? 0 : 1)
				.with("is_account_complete", m.i("is_account_complete")).with("info", new Rec().with("team_name", info == null ? "" : info.s("team_name"))
						.with("contact_name", name(m)).with("contact_cell_phone", m.s("member_cell_phone")).with("msg", msg(m, info)))
				.with("payment_type", Shared.paymentType(kind)).with("order_info", new Rec().with("tryon", waiting(m, labourType, "ORDER_TYPE_TRYON"))
						.with("check", waiting(m, labourType, "ORDER_TYPE_CHECK"))), m, info, "switch_status");
	}

	private int waiting(Rec m, String labourType, String orderType) {
		return st.where("labour_order", o -> o.s("labour_uid").equals(m.s("uid")) && o.i("labour_type") == c(labourType)
				&& o.i("order_type") == c(orderType) && o.i("order_status") == c("LABOUR_ORDER_WAIT_CONFIRM")).size();
	}

	/** The member's bank cards, from the own resume and team. */
	private List<Rec> cards(Rec m) {
		Set<Rec> out = new LinkedHashSet<>();
		for (String[] k : new String[][] {{"worker", "bank_name", "bank_account"}, {"team", "team_bank_name", "team_bank_card"}}) {
			Rec x = mine(k[0], m);
			if (x != null && !x.s(k[2]).isEmpty()) {
				out.add(new Rec().with("bank_name", x.s(k[1])).with("bank_account", x.s(k[2])).with("resouceId", 0));
			}
		}
		return new ArrayList<>(out);
	}

	private List<Rec> comments(List<Rec> list) {
		List<Rec> out = new ArrayList<>();
		list.forEach(x -> out.add(x.pick("comment_score", "comment_content", "comment_date", "comment_member", "comment_image")));
		return out;
	}

	private List<Rec> comments(Rec info) {
		List<Rec> l = st.where("comment", x -> x.s("info_id").equals(info.s("id")));
		return comments(l.subList(0, Math.min(3, l.size())));
	}

	private static List<String> descs(JsonArray a, String field) {
		List<String> out = new ArrayList<>();
		a.forEach(e -> out.add(js(e.getAsJsonObject(), field)));
		return out;
	}

	private static String join(JsonArray a, String field) {
		return String.join("、", new LinkedHashSet<>(descs(a, field)));
	}

	/** Detail fields every labour info shares. */
	private Rec detail(Req r, String kind, Rec info, Rec m, String title) {
		boolean bought = Shared.bought(st, r.uid(), info);
		return new Rec().with("id", info.s("id")).with("member_real_name", name(m)).with("member_cell_phone", bought ? m.s("member_cell_phone") : "")
				.with("native_place", m.s("member_native_place_text")).with("location_place", info.s("location_text")).with("lat", info.get("lat"))
				.with("lng", info.get("lng")).with("info_type", info.s("info_type")).with("is_account_certification", m.i("is_account_certification"))
				.with("has_purchase", bought ? 1 : 0).with("is_buying", bought ? 1 : 0).with("payment_type", info.i("payment_type"))
				.with("is_favorite", Shared.isFavorite(st, r.uid(), info) ? 1 : 0).with("comment", comments(info))
				.with("share", Shared.share(s, kind, info, title, info.s("info_desc"), m.s("member_avatar")));
	}

	// ---- workers

	private Rec fillWorker(Rec w, JsonObject data, Rec m, boolean publish) throws Fail {
		JsonArray skills = ja(data, "worker_skill");
		if (publish) {
			range(skills.size(), "WORKER_SKILL_MIN", "WORKER_SKILL_MAX", "技能数量");
			range(num(js(data, "worker_seniority")), "WORKER_WORK_AGE_MIN", "WORKER_WORK_AGE_MAX", "工龄");
			check(!js(data, "bank_name").isEmpty() && !js(data, "bank_account").isEmpty(), "请添加银行卡信息");
		}
		check(skills.size() <= c("WORKER_SKILL_MAX") && ja(data, "worker_experience").size() <= c("WORKER_EXPERIENCE_MAX")
				&& ja(data, "worker_cert").size() <= c("WORKER_CERT_MAX") && ja(data, "worker_tags").size() <= c("WORKER_TAGS_MAX"), "技能、经验、证书或标签超出数量上限");
		check(js(data, "worker_self_desc").length() <= c("WORKER_SELF_DESC_MAX_LENGTH"), "自我描述过长");
		double fee = 0;
		for (JsonElement e : skills) {
			JsonObject k = e.getAsJsonObject();
			JsonObject work = entry("worker_skill", js(k, "ability_main_work_type"), js(k, "ability_sub_work_type"));
			check(work != null && num(js(k, "ability_fee")) > 0, "请选择技能并填写报价");
			put(k, "industry_text", text("industry", js(k, "ability_main_industry"), js(k, "ability_sub_industry")));
			put(k, "work_type_text", js(work, "domain_desc"));
			put(k, "ability_unit", js(work, "domain_unit"));
			k.addProperty("skill_text", js(k, "industry_text") + "，" + js(k, "work_type_text") + (js(k, "ability").isEmpty() ? "" : "，"
					+ js(k, "ability")) + js(k, "ability_unit") + "，" + js(k, "ability_fee") + "元/人/天");
			fee = Math.max(fee, num(js(k, "ability_fee")));
		}
		for (JsonElement e : ja(data, "worker_experience")) {
			JsonObject x = e.getAsJsonObject();
			x.addProperty("experience_text", js(x, "exp_desc") + "，" + js(x, "exp_position"));
		}
		for (String k : new String[] {"worker_seniority", "worker_self_desc", "bank_name", "bank_account"}) {
			w.put(k, js(data, k));
		}
		for (String k : new String[] {"worker_skill", "worker_tags", "worker_cert", "worker_experience"}) {
			w.put(k, ja(data, k));
		}
		locate(w, m, 0, 0);
		return w.with("info_type", c("LABOUR_INFO_WORKER")).with("info_title", join(skills, "work_type_text"))
				.with("info_desc", js(data, "worker_self_desc")).with("fee", fee).with("work_age", num(js(data, "worker_seniority")))
				.with("last_update", Store.now());
	}

	private Object saveWorker(Req r, boolean publish) throws Fail {
		Rec m = r.member();
		JsonObject data = data(r);
		Rec w = mine("worker", m);
		check(w != null || publish, "请先发布简历");
		Rec filled = fillWorker(w == null ? new Rec() : w, data, m, publish);
		return Equipment.ask(r, Shared.advance(s, m, w == null ? Shared.publish(s, "worker", m, filled) : w));
	}

	/** The resume's first skill the filter's work type, industry and fee section match, null when none does. */
	private JsonObject skill(Rec w, JsonObject f) {
		for (JsonElement e : ja(w, "worker_skill")) {
			JsonObject k = e.getAsJsonObject();
			if (match(f, x -> js(k, x), "ability_main_industry", "ability_sub_industry", "ability_main_work_type", "ability_sub_work_type")
					&& inSection("worker_fee_section", js(f, "worker_fee_section"), num(js(k, "ability_fee")))) {
				return k;
			}
		}
		return null;
	}

	private static String ability(JsonObject k) {
		return js(k, "ability").isEmpty() ? "" : js(k, "ability") + js(k, "ability_unit");
	}

	private void workers() {
		s.on("Worker/workerList", r -> {
			JsonObject f = json(r, "filter");
			List<Rec> all = st.where("worker", w -> w.i("online") == 1 && skill(w, f) != null && fits(f, w, PEOPLE));
			all.sort(sorter(r.str("sort", js(f, "sort")), "WORKER_SORT_FEE", most("fee"), "WORKER_SORT_LAST_UPDATE", LATEST,
					"WORKER_SORT_WORK_AGE", most("work_age")));
			List<Rec> rows = new ArrayList<>();
			for (Rec w : r.page(all)) {
				JsonObject k = skill(w, f);
				Rec m = owner(w);
				rows.add(new Rec().with("ability_id", w.s("id")).with("member_real_name", name(m)).with("ability", ability(k))
						.with("worker_industry", js(k, "industry_text")).with("worker_skill", js(k, "work_type_text"))
						.with("worker_fee", js(k, "ability_fee") + "元/人/天").with("worker_location", w.s("location_text")).with("latitude", w.get("lat"))
						.with("longitude", w.get("lng")).with("is_account_certification", m.i("is_account_certification")));
			}
			return new Rec().with("list", rows);
		});
		s.on("Worker/workerDetail", r -> {
			Rec w = visible(r, "worker", r.need("ability_id"));
			Rec m = owner(w);
			JsonArray skills = ja(w, "worker_skill");
			List<String> abilities = new ArrayList<>();
			skills.forEach(e -> abilities.add(ability(e.getAsJsonObject())));
			abilities.removeIf(String::isEmpty);
			List<Rec> exps = new ArrayList<>();
			for (JsonElement e : ja(w, "worker_experience")) {
				exps.add(new Rec().with("exp_id", w.s("id") + "-" + (exps.size() + 1)).with("exp_position", js(e.getAsJsonObject(), "exp_position"))
						.with("exp_desc", js(e.getAsJsonObject(), "exp_desc")).with("resume_id", w.s("id")));
			}
			return detail(r, "worker", w, m, name(m) + " " + w.s("info_title")).with("worker_tags", descs(ja(w, "worker_tags"), "domain_desc"))
					.with("worker_cert", descs(ja(w, "worker_cert"), "domain_desc")).with("worker_experience", exps).with("member_sex", sex(m))
					.with("member_birth", m.s("member_birth")).with("work_type", w.s("info_title")).with("worker_seniority", w.s("worker_seniority") + "年")
					.with("worker_self_desc", w.s("worker_self_desc")).with("ability", String.join("、", abilities))
					.with("ability_fee", String.join("、", descs(skills, "ability_fee")) + "元/人/天").with("industry", join(skills, "industry_text"));
		});
		s.on("Worker/home", r -> {
			Rec m = r.member();
			return center(m, mine("worker", m), "worker", "ORDER_LABOUR_TYPE_WORKER");
		});
		s.on("Worker/getResumeStatus", r -> {
			Rec m = r.member();
			Rec w = mine("worker", m);
			List<Rec> tags = new ArrayList<>();
			for (int i = 0; i < TAGS.length; i++) {
				tags.add(new Rec().with("domain_desc", TAGS[i]).with("domain_value", String.valueOf(i + 1)));
			}
			List<Rec> cards = cards(m);
			return switches(new Rec().with("memberInfo", new Rec().with("member_real_name", name(m)).with("member_birth", m.s("member_birth"))
					.with("member_sex", sex(m)).with("location_place", w == null ? "" : w.s("location_text")).with("native_place",
							m.s("member_native_place_text"))).with("wroker_info", w == null ? null : w.pick("id", "worker_seniority", "worker_self_desc",
					"worker_tags", "worker_cert", "bank_name", "bank_account").with("skill", w.get("worker_skill")).with("experience", w.get("worker_experience")))
					.with("tags", tags).with("has_worker_info", w == null ? 0 : 1).with("payment_type", Shared.paymentType("worker")).with("msg", msg(m, w))
					.with("bankInfo", cards).with("can_it_chose_card", cards.isEmpty() ? 0 : 1).with("is_account_complete", m.i("is_account_complete")),
					m, w, "resume_switch");
		});
		s.on("Worker/publishWorker", r -> saveWorker(r, true));
		s.on("Worker/saveWorker", r -> saveWorker(r, false));
	}

	// ---- teams

	private Rec fillTeam(Rec t, JsonObject data, Rec m, boolean publish) throws Fail {
		JsonArray services = ja(data, "team_service"), workers = ja(data, "team_worker"), exps = ja(data, "team_experience");
		String name = js(data, "team_name");
		if (publish) {
			range(name.length(), "TEAM_NAME_MIN_LENGTH", "TEAM_NAME_MAX_LENGTH", "团队名称长度");
			range(num(js(data, "team_work_age")), "TEAM_WORK_AGE_MIN", "TEAM_WORK_AGE_MAX", "平均工龄");
			range(services.size(), "TEAM_SERVICE_NUMS_MIN_LENGTH", "TEAM_SERVICE_NUMS_MAX_LENGTH", "服务数量");
			range(workers.size(), "TEAM_WORKER_NUMS_MIN_LENGTH", "TEAM_WORKER_NUMS_MAX_LENGTH", "成员数量");
			range(exps.size(), "TEAM_EXPERIENCE_NUMS_MIN_LENGTH", "TEAM_EXPERIENCE_NUMS_MAX_LENGTH", "项目经验数量");
			check(!js(data, "team_bank_name").isEmpty() && !js(data, "team_bank_card").isEmpty(), "请添加银行卡信息");
		}
		check(name.length() <= c("TEAM_NAME_MAX_LENGTH") && services.size() <= c("TEAM_SERVICE_NUMS_MAX_LENGTH")
				&& workers.size() <= c("TEAM_WORKER_NUMS_MAX_LENGTH") && exps.size() <= c("TEAM_EXPERIENCE_NUMS_MAX_LENGTH"), "团队信息超出数量上限");
		double fee = 0;
		for (JsonElement e : services) {
			JsonObject k = e.getAsJsonObject();
			JsonObject skill = entry("team_skill", js(k, "service_main_skill"), js(k, "service_sub_skill"));
			check(skill != null && num(js(k, "service_fee")) > 0, "请选择服务技能并填写报价");
			put(k, "service_industry_desc", text("industry", js(k, "service_main_industry"), js(k, "service_sub_industry")));
			put(k, "service_skill_desc", js(skill, "domain_desc"));
			put(k, "service_ability_unit", js(skill, "domain_unit"));
			k.addProperty("team_service_text", js(k, "service_industry_desc") + "，" + js(k, "service_skill_desc") + (js(k, "service_ability").isEmpty()
					? "" : "，施工能力" + js(k, "service_ability")) + js(k, "service_ability_unit") + "，报价" + js(k, "service_fee") + "元/人/天");
			fee = Math.max(fee, num(js(k, "service_fee")));
		}
		for (JsonElement e : workers) {
			JsonObject x = e.getAsJsonObject();
			check(!js(x, "worker_name").isEmpty() && js(x, "worker_cell_phone").matches("1\\d{10}"), "请填写成员姓名和正确的手机号码");
			x.addProperty("team_worker_text", js(x, "worker_name") + "，" + js(x, "worker_cell_phone"));
		}
		for (JsonElement e : exps) {
			range(js(e.getAsJsonObject(), "project_name").length(), "TEAM_EXPERIENCE_MIN_LENGTH", "TEAM_EXPERIENCE_MAX_LENGTH", "项目名称长度");
		}
		for (String k : new String[] {"team_name", "team_work_age", "team_bank_name", "team_bank_card"}) {
			t.put(k, js(data, k));
		}
		locate(t.with("team_service", services).with("team_worker", workers).with("team_experience", exps), m, num(js(data, "lat")), num(js(data, "lng")));
		return t.with("info_type", c("LABOUR_INFO_TEAM")).with("info_title", name).with("info_desc", exps.size() == 0 ? "" : "项目经验："
				+ join(exps, "project_name")).with("fee", fee).with("work_age", num(js(data, "team_work_age"))).with("worker_nums", workers.size())
				.with("last_update", Store.now());
	}

	private Object saveTeam(Req r, boolean publish) throws Fail {
		Rec m = r.member();
		JsonObject data = data(r);
		Rec t = mine("team", m);
		check(t != null || publish, "请先发布团队信息");
		Rec filled = fillTeam(t == null ? new Rec() : t, data, m, publish);
		return Equipment.ask(r, Shared.advance(s, m, t == null ? Shared.publish(s, "team", m, filled) : t));
	}

	private JsonObject service(Rec t, JsonObject f) {
		for (JsonElement e : ja(t, "team_service")) {
			JsonObject k = e.getAsJsonObject();
			if (match(f, x -> js(k, x), "service_main_industry", "service_sub_industry", "service_main_skill", "service_sub_skill")
					&& inSection("team_fee_section", js(f, "team_fee_section"), num(js(k, "service_fee")))) {
				return k;
			}
		}
		return null;
	}

	private void teams() {
		s.on("Team/teamList", r -> {
			JsonObject f = json(r, "filter");
			List<Rec> all = st.where("team", t -> t.i("online") == 1 && service(t, f) != null && fits(f, t, PEOPLE));
			all.sort(sorter(r.str("sort", js(f, "sort")), "TEAM_SORT_SERVICE_FEE", most("fee"), "TEAM_SORT_LAST_UPDATE", LATEST,
					"TEAM_SORT_WORKER_NUMS", most("worker_nums"), "TEAM_SORT_WORK_AGE", most("work_age"), "TEAM_SORT_ADD_DATE",
					Comparator.comparing((Rec x) -> x.s("add_date")).reversed()));
			List<Rec> rows = new ArrayList<>();
			for (Rec t : r.page(all)) {
				JsonObject k = service(t, f);
				rows.add(new Rec().with("service_id", t.s("id")).with("team_name", t.s("team_name")).with("team_skill", js(k, "service_skill_desc"))
						.with("team_industry", js(k, "service_industry_desc")).with("team_worker_nums", t.i("worker_nums") + "人")
						.with("service_fee", js(k, "service_fee") + "元/人/天").with("team_location", t.s("location_text")).with("latitude", t.get("lat"))
						.with("longitude", t.get("lng")).with("is_account_certification", owner(t).i("is_account_certification")));
			}
			return new Rec().with("list", rows);
		});
		s.on("Team/teamDetail", r -> {
			Rec t = visible(r, "team", r.need("service_id"));
			JsonArray services = ja(t, "team_service");
			return detail(r, "team", t, owner(t), t.s("team_name")).with("team_name", t.s("team_name")).with("team_worker_nums", t.i("worker_nums") + "人")
					.with("team_work_age", t.s("team_work_age") + "年").with("service_fee", String.join("、", descs(services, "service_fee")) + "元/人/天")
					.with("service_skill", join(services, "service_skill_desc")).with("team_desc", t.s("info_desc"))
					.with("industry", join(services, "service_industry_desc"));
		});
		s.on("TeamCenter/Home", r -> {
			Rec m = r.member();
			return center(m, mine("team", m), "team", "ORDER_LABOUR_TYPE_TEAM");
		});
		s.on("TeamCenter/selfTeamDetail", r -> {
			Rec m = r.member();
			Rec t = mine("team", m);
			Matcher birth = Pattern.compile("^\\d{4}").matcher(m.s("member_birth"));
			List<Rec> cards = cards(m);
			return switches(new Rec().with("team_info", t == null ? null : t.pick("team_name", "team_work_age", "team_service", "team_worker",
					"team_experience", "team_bank_name", "team_bank_card").with("team_id", t.s("id"))).with("team_base_info", new Rec()
					.with("contact_name", name(m)).with("contact_cell_phone", m.s("member_cell_phone")).with("sex", m.i("member_sex")).with("sex_text", sex(m))
					.with("age", birth.find() ? String.valueOf(Year.now().getValue() - Integer.parseInt(birth.group())) : "")
					.with("contact_native_place", m.s("member_native_place_text")).with("msg", msg(m, t))).with("has_team_info", t == null ? 0 : 1)
					.with("payment_type", Shared.paymentType("team")).with("self_bank_card_list", cards).with("can_it_chose_card", cards.isEmpty() ? 0 : 1)
					.with("is_account_complete", m.i("is_account_complete")), m, t, "team_switch");
		});
		s.on("TeamCenter/publishTeam", r -> saveTeam(r, true));
		s.on("TeamCenter/saveTeam", r -> saveTeam(r, false));
	}

	// ---- recruitment projects (info_type PROJECT_JOB_TYPE_WORKER / TEAM)

	private boolean forWorkers(String type) throws Fail {
		check(is(type, "PROJECT_JOB_TYPE_WORKER") || is(type, "PROJECT_JOB_TYPE_TEAM"), "招募类型错误");
		return is(type, "PROJECT_JOB_TYPE_WORKER");
	}

	private Object publishJob(Req r) throws Fail {
		Rec m = r.member();
		String type = r.need("type");
		boolean workers = forWorkers(type);
		JsonObject data = data(r);
		String id = r.str("id", "");
		Rec p = id.isEmpty() ? null : Shared.own(r, String.valueOf(Shared.paymentType("project")), id);
		String title = js(data, "title");
		range(title.length(), "PROJECT_NAME_MIN", "PROJECT_NAME_MAX", "标题长度");
		String skillDict = workers ? "worker_skill" : "team_skill";
		check(entry("industry", js(data, "job_main_industry"), null) != null && entry(skillDict, js(data, "job_main_skill"), null) != null,
				"请选择行业和工种");
		check(num(js(data, "job_worker_nums")) > 0, "请填写招募人数");
		check(!workers || num(js(data, "job_fee")) > 0, "请填写薪资");
		check(js(data, "job_desc").length() <= 500, "描述过长");
		Matcher date = Pattern.compile("(\\d{4})-(\\d{1,2})").matcher(js(data, "project_start_date"));
		check(date.matches(), "请选择开工时间");
		Rec x = p == null ? new Rec() : p;
		for (String k : new String[] {"title", "job_main_industry", "job_sub_industry", "job_main_skill", "job_sub_skill", "job_worker_nums",
				"job_fee", "project_start_date", "job_desc"}) {
			x.put(k, js(data, k));
		}
		for (String[] k : new String[][] {{"industry", "industry"}, {skillDict, "skill"}}) {
			String main = js(data, "job_main_" + k[1]), sub = js(data, "job_sub_" + k[1]);
			x.put("job_main_" + k[1] + "_text", text(k[0], main, null));
			x.put("job_sub_" + k[1] + "_text", sub.isEmpty() ? "" : text(k[0], main, sub));
			x.put("job_" + k[1] + "_text", text(k[0], main, sub));
		}
		locate(x, m, num(js(data, "lat")), num(js(data, "lng")));
		x.with("info_type", Integer.parseInt(type.trim())).with("info_title", title).with("info_desc", js(data, "job_desc"))
				.with("info_image", ja(data, "info_images")).with("start", Arrays.asList(Integer.parseInt(date.group(1)), Integer.parseInt(date.group(2))))
				.with("job_fee_text", workers ? js(data, "job_fee") + "元/人/天" : "面议").with("last_update", Store.now());
		return Equipment.ask(r, Shared.advance(s, m, p == null ? Shared.publish(s, "project", m, x) : p));
	}

	private void projects() {
		s.on("Project/jobList", r -> {
			String type = r.need("type");
			boolean workers = forWorkers(type);
			JsonObject f = json(r, "filter");
			List<Rec> all = st.where("project", p -> p.i("online") == 1 && p.s("info_type").equals(type.trim()) && match(f, p::s, "job_main_industry",
					"job_sub_industry", "job_main_skill", "job_sub_skill") && inSection(workers ? "project_worker_nums" : "project_team_size", js(f, "job_worker_nums"), num(p.s("job_worker_nums")))
					&& inSection("worker_fee_section", js(f, "job_fee"), num(p.s("job_fee"))) && fits(f, p, "location_country", "location_province", "location_city"));
			all.sort(sorter(r.str("sort", js(f, "sort")), "TEAM_SORT_ADD_DATE", Comparator.comparing((Rec x) -> x.s("add_date")).reversed(),
					"TEAM_SORT_JOB_FEE", most("job_fee")));
			List<Rec> rows = new ArrayList<>();
			for (Rec p : r.page(all)) {
				Rec m = owner(p);
				rows.add(p.pick("id", "info_type", "title", "job_worker_nums", "job_skill_text", "job_fee_text", "location_text", "lat", "lng")
						.with("member_name", name(m)).with("is_account_certification", m.i("is_account_certification")));
			}
			return new Rec().with("list", rows);
		});
		s.on("Project/jobDetail", r -> {
			Rec p = visible(r, "project", r.need("id"));
			Rec m = owner(p);
			boolean bought = Shared.bought(st, r.uid(), p);
			return new Rec().with("info", p.pick("id", "info_title", "info_desc", "lat", "lng", "project_start_date", "job_industry_text", "job_skill_text",
					"info_image", "location_text", "job_worker_nums", "job_fee_text").with("member_real_name", name(m))
					.with("member_cell_phone", bought ? m.s("member_cell_phone") : "").with("is_account_certification", m.i("is_account_certification")))
					.with("share", Shared.share(s, "project", p, p.s("info_title"), p.s("info_desc"), "")).with("is_favorite",
							Shared.isFavorite(st, r.uid(), p) ? 1 : 0).with("comment", comments(p)).with("is_buying", bought ? 1 : 0)
					.with("payment_type", p.i("payment_type"));
		});
		s.on("ProjectCenter/selfJobDetail", r -> {
			Rec m = r.member();
			Rec p = Shared.own(r, String.valueOf(Shared.paymentType("project")), r.need("id"));
			return switches(new Rec().with("info", p.pick("id", "lat", "lng", "job_main_industry", "job_main_industry_text", "job_sub_industry",
					"job_sub_industry_text", "job_main_skill", "job_main_skill_text", "job_sub_skill", "job_sub_skill_text", "job_worker_nums", "job_fee",
					"title", "info_image", "job_skill_text", "job_industry_text").with("info_location_country", p.s("location_country"))
					.with("info_location_province", p.s("location_province")).with("info_location_city", p.s("location_city"))
					.with("info_location_text", p.s("location_text")).with("project_start_date_text",
							p.s("project_start_date")).with("device_desc", p.s("job_desc")).with("project_start_date", p.get("start")))
					.with("payment_type", p.i("payment_type")).with("msg", msg(m, p)), m, p, "switch_status");
		});
		s.on("ProjectCenter/publishJob", this::publishJob);
	}

	// ---- maps

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	/** Online records of a kind within 50 km of the request's latitude / longitude, nearest first. */
	private List<Rec> near(Req r, String kind, Predicate<Rec> test, Function<Rec, Rec> row) throws Fail {
		double lat = num(r.need("latitude")), lng = num(r.need("longitude"));
		List<Rec> all = st.where(kind, x -> x.i("online") == 1 && test.test(x) && num(x.s("lat")) != 0 && km(lat, lng, num(x.s("lat")), num(x.s("lng"))) <= 50);
		all.sort(Comparator.comparingDouble(x -> km(lat, lng, num(x.s("lat")), num(x.s("lng")))));
		List<Rec> out = new ArrayList<>();
		all.forEach(x -> out.add(row.apply(x).with("latitude", num(x.s("lat"))).with("longitude", num(x.s("lng")))));
		return out.subList(0, Math.min(100, out.size()));
	}

	private void maps() {
		s.on("Environs/environsAll", r -> {
			int type = r.num("data_type", 4);
			List<Rec> out = new ArrayList<>();
			if (type == 4 || type == 2) {
				out.addAll(near(r, "worker", x -> true, w -> new Rec().with("info_type", w.i("info_type")).with("info_id", w.s("id"))
						.with("info_title", name(owner(w))).with("info_desc", w.s("info_title"))));
			}
			if (type == 4 || type == 1) {
				out.addAll(near(r, "team", x -> true, t -> new Rec().with("info_type", t.i("info_type")).with("info_id", t.s("id"))
						.with("info_title", t.s("team_name")).with("info_desc", join(ja(t, "team_service"), "service_skill_desc"))));
			}
			if (type == 4 || type == 3) {
				out.addAll(near(r, "project", x -> true, p -> new Rec().with("info_type", p.i("info_type")).with("info_id", p.s("id"))
						.with("info_title", p.s("info_title")).with("info_desc", p.s("job_skill_text") + " " + p.s("job_fee_text"))));
			}
			return out;
		});
		s.on("Environs/deviceMap", r -> {
			int type = r.num("data_type", 3);
			return near(r, "device", x -> type != 2 && x.i("info_type") == c("DEVICE_INFO_TYPE_RENT") || type != 1 && x.i("info_type") == c("DEVICE_INFO_TYPE_SALE"),
					x -> x.pick("id", "device_type_text").with("device_price", Equipment.price(x)).with("member_real_name", name(owner(x))).with("device_info_type", x.i("info_type")));
		});
	}

	// ---- labour orders (a boss invites a worker / team to survey or try work)

	private String status(Rec o) {
		int v = o.i("order_status");
		return v == c("LABOUR_ORDER_WAIT_CONFIRM") ? "待确认" : v == c("LABOUR_ORDER_CONFIRMED") ? "进行中" : v == c("LABOUR_ORDER_DONE") ? "已完成" : "已取消";
	}

	/** The order by order_id, when the member is its boss or its worker / team. */
	private Rec party(Req r, Rec m) throws Fail {
		Rec o = st.need("labour_order", r.need("order_id"));
		check(o.s("uid").equals(m.s("uid")) || o.s("labour_uid").equals(m.s("uid")), "没有找到该订单");
		return o;
	}

	/** Moves an order on and tells the other party. */
	private Object move(Req r, boolean byLabour, String from, String to, String dateKey, String what) throws Fail {
		Rec m = r.member();
		Rec o = party(r, m);
		boolean labour = o.s("labour_uid").equals(m.s("uid"));
		check(!byLabour || labour, "只有受邀方可以" + what);
		check(o.i("order_status") == c(from), "订单" + status(o) + "，不能" + what);
		o.with("order_status", c(to)).with(dateKey, Store.now());
		notify(o, !labour, name(m) + what + "了订单“" + o.s("order_title") + "”");
		return null;
	}

	private void notify(Rec o, boolean toLabour, String content) {
		String uid = o.s(toLabour ? "labour_uid" : "uid");
		int userType = !toLabour ? c("USER_TYPE_BOSS") : o.i("labour_type") == c("ORDER_LABOUR_TYPE_TEAM") ? c("USER_TYPE_TEAM") : c("USER_TYPE_WORKER");
		Shared.message(st, uid, "劳务订单" + status(o), content, "labour_order_detail", new Rec().with("id", o.s("id")).with("order_id", o.s("id"))
				.with("user_type", userType).with("uid", uid));
	}

	private static Rec step(String text, String date, String color) {
		String hex = date.isEmpty() ? "#999999" : color;
		int rgb = Integer.parseInt(hex.substring(1), 16);
		return new Rec().with("log_date", date).with("log_text", text).with("log_text_color_hex", hex)
				.with("log_text_color_rgb", Arrays.asList(rgb >> 16, rgb >> 8 & 255, rgb & 255));
	}

	private void orders() {
		s.on("V2Payment/submitLabourOrder", r -> {
			Rec m = r.member();
			String labourType = r.need("labour_type"), type = r.need("type"), tool = r.need("payment_tool");
			boolean team = is(labourType, "ORDER_LABOUR_TYPE_TEAM"), survey = is(type, "ORDER_TYPE_CHECK");
			check(team || is(labourType, "ORDER_LABOUR_TYPE_WORKER"), "邀请对象类型错误");
			check(survey || is(type, "ORDER_TYPE_TRYON"), "订单类型错误");
			Rec goods = visible(r, team ? "team" : "worker", r.need("goods_id"));
			check(!goods.s("uid").equals(m.s("uid")), "不能邀请自己");
			JsonObject fee = entry(survey ? "check_fee" : "tryon_fee", r.need("order_fee"), null);
			check(fee != null, "请选择费用");
			check(is(tool, "PAYMENT_TOOL_WECHAT_PAY") || is(tool, "PAYMENT_TOOL_ALI_PAY"), "请选择支付方式");
			double amount = num(js(fee, "domain_unit")) + d.json.getAsJsonObject("config").get("LABOUR_ORDER_EXTRA_FEE").getAsDouble();
			String prefix = survey ? "查勘" : "试工";
			Rec o = st.add("labour_order", new Rec().with("uid", m.s("uid")).with("labour_uid", goods.s("uid")).with("labour_type", c(team
					? "ORDER_LABOUR_TYPE_TEAM" : "ORDER_LABOUR_TYPE_WORKER")).with("labour_id", goods.s("id")).with("info_type", goods.i("info_type"))
					.with("order_type", Integer.parseInt(type.trim())).with("order_title_prefix", prefix).with("order_title", (team ? goods.s("team_name") + " "
							+ join(ja(goods, "team_service"), "service_skill_desc") : name(owner(goods)) + " " + goods.s("info_title")))
					.with("order_fee", amount).with("order_status", c("LABOUR_ORDER_WAIT_CONFIRM")).with("pay_status", 0).with("commented", 0));
			notify(o, true, name(m) + "邀请您" + prefix + "，请在订单中确认");
			return Shared.payinfo(st, m, is(tool, "PAYMENT_TOOL_WECHAT_PAY"), prefix + "邀请：" + o.s("order_title"), amount,
					new Rec().with("what", "labour_order").with("labour_order_id", o.s("id")));
		});
		s.on("LabourOrder/orderList", r -> {
			Rec m = r.member();
			String userType = r.need("user_type");
			boolean boss = is(userType, "USER_TYPE_BOSS");
			check(boss || is(userType, "USER_TYPE_WORKER") || is(userType, "USER_TYPE_TEAM"), "用户类型错误");
			String labourType = boss ? r.str("labour_type") : String.valueOf(c(is(userType, "USER_TYPE_TEAM") ? "ORDER_LABOUR_TYPE_TEAM" : "ORDER_LABOUR_TYPE_WORKER"));
			String type = r.str("order_type"), state = r.str("order_status");
			List<Rec> rows = new ArrayList<>();
			for (Rec o : r.page(st.where("labour_order", o -> o.s(boss ? "uid" : "labour_uid").equals(m.s("uid")) && (Shared.any(labourType)
					|| labourType.equals(o.s("labour_type"))) && (Shared.any(type) || type.equals(o.s("order_type"))) && (Shared.any(state)
					|| state.equals(o.s("order_status")))))) {
				Rec other = st.find("member", o.s(boss ? "labour_uid" : "uid"));
				String hex = o.s("order_title_prefix").equals("查勘") ? "#24cfa2" : "#feae35";
				int rgb = Integer.parseInt(hex.substring(1), 16);
				Rec row = new Rec().with("order_title", boss ? o.s("order_title") : o.s("order_title_prefix") + "邀请：" + name(other))
						.with("order_status_text", status(o) + (o.i("pay_status") == 1 ? "" : "（未支付）")).with("order_fee", money(num(o.s("order_fee"))))
						.with("order_id", o.s("id")).with("contact_name", name(other)).with("contact_phone", other.s("member_cell_phone"));
				rows.add(boss ? row.with("order_title_prefix", o.s("order_title_prefix")).with("order_title_prefix_color_hex", hex)
						.with("order_title_prefix_color_rgb", Arrays.asList("" + (rgb >> 16), "" + (rgb >> 8 & 255), "" + (rgb & 255))) : row);
			}
			return new Rec().with("page", r.num("page", 1)).with("pagesize", r.num("pagesize", 8)).with("list", rows);
		});
		s.on("LabourOrder/orderDetail", r -> {
			Rec m = r.member();
			Rec o = party(r, m);
			boolean boss = o.s("uid").equals(m.s("uid"));
			Rec other = st.find("member", o.s(boss ? "labour_uid" : "uid"));
			boolean cancelled = o.i("order_status") == c("LABOUR_ORDER_CANCEL"), waiting = o.i("order_status") == c("LABOUR_ORDER_WAIT_CONFIRM");
			double extra = d.json.getAsJsonObject("config").get("LABOUR_ORDER_EXTRA_FEE").getAsDouble();
			return new Rec().with("info", new Rec().with("msg", status(o) + (o.i("pay_status") == 1 ? "" : "，邀请费用" + money(num(o.s("order_fee"))) + "未支付"))
					.with("schedule", Arrays.asList(step("发起邀请", o.s("add_date"), "#24cfa2"), cancelled ? step("已取消", o.s("cancel_date"), "#fc4e22")
							: step("接受邀请", o.s("confirm_date"), "#24cfa2"), step("完成交易", o.s("done_date"), "#24cfa2")))
					.with("notice", o.s("order_title_prefix") + "费用" + money(num(o.s("order_fee"))) + "（含平台手续费" + money(extra) + "）。"
							+ (o.s("order_title_prefix").equals("查勘") ? "受邀方到现场查看工程情况并给出报价。" : "受邀方到现场试工，满意后再商定长期合作。"))
					.with("contact_name", name(other)).with("contact_cell_phone", other.s("member_cell_phone"))
					.with("can_it_confirm", !boss && waiting ? 1 : 0).with("can_it_cancel", waiting ? 1 : 0)
					.with("can_it_done", !boss && o.i("order_status") == c("LABOUR_ORDER_CONFIRMED") ? 1 : 0)
					.with("can_it_comment", boss && o.i("order_status") == c("LABOUR_ORDER_DONE") && o.i("commented") == 0 ? 1 : 0));
		});
		s.on("LabourOrder/confirmOrder", r -> move(r, true, "LABOUR_ORDER_WAIT_CONFIRM", "LABOUR_ORDER_CONFIRMED", "confirm_date", "接受"));
		s.on("LabourOrder/cancelOrder", r -> move(r, false, "LABOUR_ORDER_WAIT_CONFIRM", "LABOUR_ORDER_CANCEL", "cancel_date", "取消"));
		s.on("LabourOrder/finishOrder", r -> move(r, true, "LABOUR_ORDER_CONFIRMED", "LABOUR_ORDER_DONE", "done_date", "完成"));
		s.on("LabourOrder/commentOrder", r -> {
			Rec m = r.member();
			Rec o = party(r, m);
			check(o.s("uid").equals(m.s("uid")), "只有邀请方可以评价");
			check(o.i("order_status") == c("LABOUR_ORDER_DONE") && o.i("commented") == 0, "该订单不能评价");
			int score = r.num("score", 0);
			check(score >= 1 && score <= 5, "请您选择满意度");
			String content = r.str("content", "");
			check(content.length() <= 200, "您输入的内容太长了");
			st.add("comment", new Rec().with("uid", m.s("uid")).with("order_id", o.s("id")).with("info_id", o.s("labour_id"))
					.with("info_type", o.s("info_type")).with("comment_score", score).with("comment_content", content)
					.with("comment_date", Store.now().substring(0, 10)).with("comment_member", name(m)).with("comment_image", r.list("image")));
			o.put("commented", 1);
			notify(o, true, name(m) + "评价了订单“" + o.s("order_title") + "”：" + score + "星");
			return null;
		});
		s.on("LabourOrder/commentList", r -> {
			String id = r.need("id"), type = r.str("info_type");
			List<Rec> all = st.where("comment", x -> x.s("info_id").equals(id) && (Shared.any(type) || type.equals(x.s("info_type"))));
			return new Rec().with("page", r.num("page", 1)).with("count", all.size()).with("list", comments(r.page(all)));
		});
		s.on("WorkOrder/postTradeOrder", r -> workOrder(r, "trade", party(r, r.member()).s("id")));
		s.on("WorkOrder/postFeedbackOrder", r -> workOrder(r, "feedback", ""));
	}

	/** A help request or feedback to customer service. */
	private Object workOrder(Req r, String type, String orderId) throws Fail {
		String content = r.need("content");
		check(content.length() <= 500, "描述过长啦~");
		st.add("work_order", new Rec().with("uid", r.uid()).with("type", type).with("order_id", orderId).with("content", content)
				.with("image", r.list("image")));
		return null;
	}

	private void routes() {
		workers();
		teams();
		projects();
		maps();
		orders();
	}
}
