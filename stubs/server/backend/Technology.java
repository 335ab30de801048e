// Part of the backend replacement: technology — experts, demands and their orders, the tech forum and the cost forum.
package backend;

import backend.BackendServer.Answer;
import backend.BackendServer.Fail;
import backend.Store.Rec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import javax.imageio.ImageIO;

public class Technology {

	static final String[] TYPES = {"", "电话咨询服务", "方案撰写服务", "招投标方案服务", "现场指导服务"};
	private static final String[] TYPE_CODES = {"", "TECH_INFO_REQUIREMENT_ASK", "TECH_INFO_REQUIREMENT_DOC",
			"TECH_INFO_REQUIREMENT_BID_DOC", "TECH_INFO_REQUIREMENT_FIELD"};
	/** One-to-one service prices by demand type (a call, a plan, a bid plan, a day on site), and the travel cost of a
	 * site outside the expert's city. */
	private static final int[] PRICE = {0, 200, 1000, 2000, 800};
	private static final String[] UNIT = {"", "元/次", "元/份", "元/份", "元/天"};
	private static final int TRAVEL = 500;
	private static final int[] EXTRA = {50, 100, 200, 500};
	private static final String[] DEMAND_STATUS = {"", "待抢单", "已抢单", "已完成", "已取消"};
	private static final String[] ORDER_STATUS = {"", "待付款", "进行中", "已完成", "已取消"};
	/** Order kinds (order_type): 1 one-to-one with an expert, 2 grabbed in the demand hall, 3 grabbed from a demand
	 * recommended to the expert. */
	private static final String[] ORDER_TYPES = {"", "常规订单", "需求订单", "推送订单"};
	private static final String[] APPLY_STATUS = {"", "已通过", "审核中", "未通过"};
	/** The stand-in reviewer decides an expert application once it is this old (ms): it passes when the ID card
	 * number's check digit is right. */
	private static final long REVIEW_MS = 3000;

	// ---- values of requests and records

	static String str(Object v) {
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v == null ? "" : String.valueOf(v).trim();
	}

	static String txt(Map<?, ?> m, String k) {
		return str(m.get(k));
	}

	static String need(Rec m, String k, String msg) throws Fail {
		String v = txt(m, k);
		if (v.isEmpty()) {
			throw new Fail(msg);
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	static List<String> strs(Object o) {
		List<String> out = new ArrayList<>();
		list(o).forEach(x -> {
			if (!str(x).isEmpty()) {
				out.add(str(x));
			}
		});
		return out;
	}

	static String[] arr(Object o) {
		return strs(o).toArray(new String[0]);
	}

	/** A JSON param as a record (lists stay lists); fails when absent. */
	static Rec body(Req r, String name) throws Fail {
		JsonElement e = r.json(name);
		if (e == null || !e.isJsonObject()) {
			throw new Fail("缺少参数 " + name);
		}
		return BackendServer.GSON.fromJson(e, Rec.class);
	}

	static Rec filter(Req r) throws Fail {
		JsonElement e = r.json("filter");
		return e != null && e.isJsonObject() ? BackendServer.GSON.fromJson(e, Rec.class) : new Rec();
	}

	/** A filter value meaning "all". */
	static boolean wild(String v) {
		return Shared.any(v) || v.equals("-1");
	}

	static double amount(String v) throws Fail {
		try {
			double a = Double.parseDouble(v.trim());
			if (a > 0) {
				return a;
			}
		} catch (RuntimeException e) {
			// not a number
		}
		throw new Fail("请输入正确的金额");
	}

	static double dbl(Rec r, String k) {
		Object v = r.get(k);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	static String money(double a) {
		return a == Math.rint(a) ? String.valueOf((long) a) : String.format("%.2f", a);
	}

	static void phone(Rec b, String k) throws Fail {
		if (!txt(b, k).matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号码");
		}
	}

	static List<Rec> newest(List<Rec> l, ToDoubleFunction<Rec> f) {
		l.sort(Comparator.comparingDouble(f).reversed());
		return l;
	}

	static List<Rec> latest(List<Rec> l, String dateKey) {
		l.sort(Comparator.comparing((Rec x) -> x.s(dateKey)).reversed());
		return l;
	}

	@SuppressWarnings("unchecked")
	static void log(Rec rec, String body) {
		((List<Rec>) rec.computeIfAbsent("log", k -> new ArrayList<Rec>())).add(new Rec().with("body", body).with("add_date", Store.now()));
	}

	static Rec member(Store st, String uid) {
		Rec m = st.find("member", uid);
		return m == null ? new Rec() : m;
	}

	/** The texts of dictionary values along a tree path (e.g. industry main, sub). */
	static List<String> descs(Data d, String key, String... path) {
		JsonArray level = d.json.getAsJsonObject("dict").getAsJsonArray(key);
		List<String> out = new ArrayList<>();
		for (String v : path) {
			JsonArray next = null;
			for (JsonElement e : level == null ? new JsonArray() : level) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("domain_value").getAsString().equals(v)) {
					out.add(o.get("domain_desc").getAsString());
					next = o.getAsJsonArray("children");
				}
			}
			level = next;
		}
		return out;
	}

	static String dict(Data d, String key, String... path) {
		return String.join("-", descs(d, key, path));
	}

	/** SingleImageEntity list of image URLs (sizes read from the files uploaded here). */
	static List<Rec> images(BackendServer s, Object urls) {
		List<Rec> out = new ArrayList<>();
		String prefix = s.baseUrl() + "/uploads/";
		for (String u : strs(urls)) {
			byte[] b = u.startsWith(prefix) ? s.store.files.get(u.substring(prefix.length())) : null;
			BufferedImage img = null;
			try {
				img = b == null ? null : ImageIO.read(new ByteArrayInputStream(b));
			} catch (IOException e) {
				// not an image: no size
			}
			out.add(new Rec().with("url", u).with("width", img == null ? 0 : img.getWidth()).with("height", img == null ? 0 : img.getHeight()));
		}
		return out;
	}

	/** Whether a [main, sub] path of the filter matches one of the record's (no path, or an empty one, matches all). */
	static boolean industry(Object paths, List<String[]> has) {
		boolean open = true;
		for (Object p : list(paths)) {
			List<String> f = strs(p);
			if (f.isEmpty() || wild(f.get(0))) {
				continue;
			}
			open = false;
			for (String[] h : has) {
				if (h.length > 0 && h[0].equals(f.get(0)) && (f.size() < 2 || wild(f.get(1)) || h.length > 1 && f.get(1).equals(h[1]))) {
					return true;
				}
			}
		}
		return open;
	}

	// ---- experts

	static Rec expertOf(Store st, String uid) {
		List<Rec> l = st.where("expert", e -> e.s("uid").equals(uid));
		return l.isEmpty() ? null : l.get(0);
	}

	static Rec ownExpert(Req r, String id) throws Fail {
		Rec e = expertOf(r.server.store, r.member().s("uid"));
		if (e == null || !e.s("id").equals(id)) {
			throw new Fail("没有找到该信息");
		}
		return e;
	}

	static List<String[]> industries(Rec e) {
		List<String[]> out = new ArrayList<>();
		list(e.get("industry")).forEach(o -> out.add(new String[] {txt((Map<?, ?>) o, "expert_industry_1"), txt((Map<?, ?>) o, "expert_industry_2")}));
		return out;
	}

	static List<String> skills(Rec e) {
		List<String> out = new ArrayList<>();
		list(e.get("skills")).forEach(o -> out.add(txt((Map<?, ?>) o, "domain_value")));
		return out;
	}

	static String industryText(Data d, Rec e) {
		List<String> out = new ArrayList<>();
		industries(e).forEach(i -> out.add(dict(d, "industry", i)));
		return String.join("、", out);
	}

	static List<String> skillTexts(Data d, Rec e) {
		List<String> out = new ArrayList<>();
		skills(e).forEach(v -> out.add(dict(d, "expert_skill", v)));
		return out;
	}

	static void sync(Rec e) {
		e.put("online", e.i("expert_status") == 1 && e.i("complete") == 1 && e.i("profile_status") != 4 ? 1 : 0);
		e.put("info_title", e.s("expert_name"));
		e.put("info_desc", e.s("desc").isEmpty() ? e.s("expert_desc") : e.s("desc"));
		e.put("last_update", Store.now());
	}

	static boolean idOk(String id) {
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	static void review(BackendServer s, Rec e) {
		if (e.i("expert_status") != 2 || System.currentTimeMillis() - ((Number) e.get("applied_ms")).longValue() < REVIEW_MS) {
			return;
		}
		boolean ok = idOk(e.s("expert_idcard"));
		e.put("expert_status", ok ? 1 : 3);
		e.put("refuse_desc", ok ? "" : "身份证号码校验未通过，请核对后重新提交");
		sync(e);
		Shared.message(s.store, e.s("uid"), ok ? "技术专家申请已通过" : "技术专家申请未通过",
				ok ? "恭喜您成为技术专家，请完善专家资料后开始接单。" : e.s("refuse_desc"), "", null);
	}

	static void applyFields(Rec b, Rec e) throws Fail {
		e.put("expert_name", need(b, "expert_name", "请输入真实姓名"));
		phone(b, "expert_phone");
		if (!txt(b, "expert_idcard").matches("\\d{17}[\\dXx]")) {
			throw new Fail("请输入正确的身份证号码");
		}
		e.put("expert_degree_id", need(b, "expert_degree_id", "请选择学历"));
		e.put("expert_company", need(b, "expert_company", "请输入当前单位"));
		e.put("expert_job", need(b, "expert_job", "请输入当前职位"));
		e.put("idcard_front_image", need(b, "idcard_front_image", "请上传身份证正面照片"));
		e.put("idcard_back_image", need(b, "idcard_back_image", "请上传身份证反面照片"));
		e.put("expert_desc", need(b, "expert_desc", "请输入个人介绍"));
		e.put("expert_phone", txt(b, "expert_phone"));
		e.put("expert_idcard", txt(b, "expert_idcard").toUpperCase());
		e.put("expert_status", 2);
		e.put("refuse_desc", "");
		e.put("applied_ms", System.currentTimeMillis());
		sync(e);
	}

	/** Red dots of the expert center: new one-to-one / demand / push orders, and recommended demands not seen yet. */
	static Rec zone(Store st, String uid) {
		Rec z = new Rec();
		for (int t = 1; t <= 3; t++) {
			String type = String.valueOf(t);
			z.put("e1" + t, st.where("tech_order", o -> o.s("expert_uid").equals(uid) && o.s("order_type").equals(type)
					&& o.i("expert_new") == 1).isEmpty() ? 0 : 1);
		}
		if (!st.where("demand", d -> d.i("status") == 1 && strs(d.get("recommended")).contains(uid) && !strs(d.get("seen")).contains(uid)).isEmpty()) {
			z.put("e13", 1);
		}
		return z;
	}

	static Rec applyInfo(BackendServer s, Rec m, Rec e) {
		Data d = s.data;
		Rec i = new Rec().with("profile_avatar", m.s("member_avatar")).with("isExist", e == null ? 0 : 1).with("expert_zone", zone(s.store, m.s("uid")));
		if (e == null) {
			return i;
		}
		List<Rec> inds = new ArrayList<>();
		industries(e).forEach(x -> inds.add(new Rec().with("profile_industry", dict(d, "industry", x)).with("expert_industry_1", x[0])
				.with("expert_industry_2", x[1])));
		int status = e.i("expert_status");
		return i.with("profile_id", e.s("id")).with("profile_name", e.s("expert_name")).with("profile_phone", e.s("expert_phone"))
				.with("profile_status", e.i("profile_status")).with("profile_status_text", e.i("profile_status") == 4 ? "已下线" : "在线")
				.with("profile_image", strs(e.get("image"))).with("profile_area", Shared.place(arr(e.get("area")))).with("profile_desc", e.s("info_desc"))
				.with("isEdit", status == 1 ? 0 : 1).with("isComplete", e.i("complete")).with("refuse_desc", e.s("refuse_desc"))
				.with("expert_id", e.s("id")).with("expert_name", e.s("expert_name")).with("expert_phone", e.s("expert_phone"))
				.with("expert_company", e.s("expert_company")).with("expert_degree_id", e.s("expert_degree_id"))
				.with("expert_degree", dict(d, "degree", e.s("expert_degree_id"))).with("expert_job", e.s("expert_job"))
				.with("expert_status", status).with("expert_status_text", APPLY_STATUS[status]).with("expert_area", strs(e.get("area")))
				.with("expert_industry", inds).with("expert_skill", e.containsKey("skills") ? e.get("skills") : new ArrayList<>())
				.with("expert_experience_text", dict(d, "expert_experience", e.s("expert_experience")))
				.with("expert_experience", e.s("expert_experience")).with("profile_profit", dbl(e, "profit"))
				.with("idcard_front_image", e.s("idcard_front_image")).with("idcard_back_image", e.s("idcard_back_image"))
				.with("expert_desc", e.s("expert_desc")).with("expert_idcard", e.s("expert_idcard")).with("profile_skill_text", skillTexts(d, e))
				.with("bank_name", e.s("bank_name")).with("outside_symbol", e.i("outside")).with("contact_date", e.s("bestTime"))
				.with("bank_code", e.s("bank_code")).with("service_times", e.i("service_times"));
	}

	static Rec expertRow(BackendServer s, Rec e) {
		String area = Shared.place(arr(e.get("area")));
		return new Rec().with("profile_id", e.s("id")).with("outside_symbol", e.i("outside") == 1 ? "（可外出）" : "")
				.with("profile_name", e.s("expert_name")).with("profile_avatar", member(s.store, e.s("uid")).s("member_avatar"))
				.with("expert_area", area).with("expert_industry", industryText(s.data, e))
				.with("expert_skill", String.join("、", skillTexts(s.data, e))).with("expert_form", area);
	}

	/** The expert's one-to-one fee for a demand type, days on site and the site's city. */
	static double fee(Rec e, int type, int days, String city) {
		return type == 4 ? PRICE[4] * days + (city.equals(str(list(e.get("area")).size() > 1 ? list(e.get("area")).get(1) : "")) ? 0 : TRAVEL)
				: PRICE[type];
	}

	static Rec servingExpert(Req r) throws Fail {
		Rec e = r.server.store.need("expert", r.need("id"));
		if (e.i("online") != 1) {
			throw new Fail("该专家暂不提供服务");
		}
		return e;
	}

	static int type(String v) throws Fail {
		try {
			int t = Integer.parseInt(v.trim());
			if (t >= 1 && t <= 4) {
				return t;
			}
		} catch (RuntimeException e) {
			// not a type
		}
		throw new Fail("服务类型错误");
	}

	// ---- demands and orders

	static double total(Rec d) {
		return dbl(d, "cost") * d.i("doc_quantity") + dbl(d, "extra");
	}

	/** What the owner still has to pay for a demand: the commission (fee_type 1) or an added commission (2). */
	static double due(Rec d) {
		return (d.i("paid") == 0 ? dbl(d, "cost") * d.i("doc_quantity") : 0) + dbl(d, "extra_pending");
	}

	static List<Rec> orders(Store st, Rec d) {
		return st.where("tech_order", o -> o.s("demand_id").equals(d.s("id")) && o.i("status") != 4);
	}

	static void syncDemand(BackendServer s, Rec d) {
		d.put("online", d.i("deleted") == 0 && d.s("direct").isEmpty() && d.i("status") != 4 ? 1 : 0);
		d.put("info_type", s.data.config(TYPE_CODES[d.i("demand_type")]));
		d.put("info_title", d.s("demand_title"));
		d.put("info_desc", d.s("demand_desc"));
		d.put("fee_type", d.i("paid") == 0 ? "1" : "2");
		d.put("last_update", Store.now());
	}

	/** Demand status from its orders: open while copies are left, taken when all are, done when all are done. */
	static void restate(BackendServer s, Rec d) {
		List<Rec> os = orders(s.store, d);
		if (d.i("status") != 4) {
			long done = os.stream().filter(o -> o.i("status") == 3).count();
			d.put("status", done >= d.i("doc_quantity") ? 3 : os.size() >= d.i("doc_quantity") ? 2 : d.s("direct").isEmpty() ? 1 : 4);
		}
		syncDemand(s, d);
	}

	static Rec demandRow(BackendServer s, Rec d, String uid) {
		boolean own = d.s("uid").equals(uid);
		int st = d.i("status");
		return new Rec().with("demand_id", d.s("id")).with("demand_title", d.s("demand_title")).with("demand_status_text", DEMAND_STATUS[st])
				.with("demand_area", Shared.place(arr(d.get("area")))).with("demand_industry", dict(s.data, "industry", arr(d.get("industry"))))
				.with("demand_skill", dict(s.data, "expert_skill", d.s("skill"))).with("demand_type", TYPES[d.i("demand_type")])
				.with("demand_cost", money(total(d)) + "元").with("fee_type", d.s("fee_type")).with("publish_date", d.s("add_date"))
				.with("doc_quantity", d.s("doc_quantity")).with("doc_quantity_order", String.valueOf(orders(s.store, d).size()))
				.with("isPay", own && st == 1 && due(d) > 0 ? 1 : 0).with("isExtraPay", own && st == 1 && due(d) == 0 ? 1 : 0)
				.with("isDelete", own && st >= 3 ? 1 : 0);
	}

	static Rec ownDemand(Req r) throws Fail {
		Rec d = r.server.store.need("demand", r.need("id"));
		if (!d.s("uid").equals(r.member().s("uid")) || d.i("deleted") == 1) {
			throw new Fail("没有找到该信息");
		}
		return d;
	}

	/** The contact and place of a demand (what a hall demand and a one-to-one order share). */
	static void contact(Rec b, Rec d, int type) throws Fail {
		d.put("demand_type", type);
		d.put("publish_name", need(b, "publish_name", "请输入联系人"));
		phone(b, "publish_phone");
		d.put("publish_phone", txt(b, "publish_phone"));
		if ((type == 2 || type == 3) && !txt(b, "publish_email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Fail("请输入正确的邮箱");
		}
		d.put("publish_email", txt(b, "publish_email"));
		List<String> area = strs(b.get("area"));
		if (type == 4) {
			if (area.size() < 2) {
				throw new Fail("请选择服务地点");
			}
			if (amount(need(b, "spot_day", "请选择服务天数")) < 1) {
				throw new Fail("请选择服务天数");
			}
			need(b, "demand_address", "请输入详细地址");
		}
		while (!area.isEmpty() && area.size() < 4) {
			area.add("0");
		}
		d.put("area", area);
		d.put("demand_address", txt(b, "demand_address"));
		d.put("spot_day", type == 4 ? txt(b, "spot_day") : "");
	}

	/** A hall demand's fields from PublishNeedRequest. */
	static void demandFields(Rec b, Rec d) throws Fail {
		List<String> ind = strs(b.get("industry"));
		if (ind.isEmpty() || wild(ind.get(0))) {
			throw new Fail("请选择所属行业");
		}
		d.put("industry", ind);
		d.put("skill", need(b, "skill", "请选择技术领域"));
		d.put("demand_title", need(b, "demand_title", "请输入需求标题"));
		int type = type(txt(b, "demand_type"));
		d.put("doc_quantity", type == 3 ? (int) amount(need(b, "doc_quantity", "请选择所需份数")) : 1);
		d.put("demand_desc", need(b, "demand_desc", "请输入需求描述"));
		double cost = amount(need(b, "demand_cost", "请输入服务佣金"));
		if (d.i("paid") == 1 && cost != dbl(d, "cost")) {
			throw new Fail("佣金已支付，不能修改，可追加佣金");
		}
		d.put("cost", cost);
		contact(b, d, type);
		d.put("image", strs(b.get("image")));
	}

	static Rec submitResult(String id, double amount, String feeType, String orderType, String demandId) {
		List<String> ids = new ArrayList<>();
		ids.add(demandId);
		return new Rec().with("id", id).with("demand_cost", money(amount)).with("fee_type", feeType).with("order_type", orderType)
				.with("demand_id", ids);
	}

	static Rec partyOrder(Req r, String userType) throws Fail {
		Rec o = r.server.store.need("tech_order", r.need("id"));
		String uid = r.member().s("uid");
		boolean expert = userType.equals("4");
		if (!(expert ? o.s("expert_uid") : o.s("uid")).equals(uid) || o.i(expert ? "deleted_expert" : "deleted_boss") == 1) {
			throw new Fail("没有找到该订单");
		}
		return o;
	}

	static Rec order(BackendServer s, Rec o, boolean expert) {
		Rec d = s.store.find("demand", o.s("demand_id"));
		int st = o.i("status");
		double travel = dbl(o, "travel");
		return new Rec().with("id", o.s("id")).with("demand_id", o.s("demand_id")).with("demand_type", d.i("demand_type"))
				.with("demand_type_text", TYPES[d.i("demand_type")]).with("publish_name", d.s("publish_name"))
				.with("publish_phone", d.s("publish_phone")).with("publish_email", d.s("publish_email"))
				.with("profile_avatar", member(s.store, o.s("expert_uid")).s("member_avatar")).with("buyer_id", o.s("expert_uid"))
				.with("buyer_name", o.s("buyer_name")).with("buyer_phone", o.s("buyer_phone"))
				.with("order_type_text", ORDER_TYPES[o.i("order_type")]).with("order_date", o.s("add_date"))
				.with("demand_status", st).with("demand_status_text", ORDER_STATUS[st]).with("demand_desc", d.s("demand_desc"))
				.with("demand_area", Shared.place(arr(d.get("area")))).with("demand_address", d.s("demand_address"))
				.with("fee_type", o.s("fee_type")).with("spot_day", d.s("spot_day"))
				.with("order_cost", money(dbl(o, "cost") + travel) + "元").with("order_travel_cost", travel > 0 ? "含差旅费" + money(travel) + "元" : "")
				.with("isPay", !expert && st == 1 ? 1 : 0).with("isCancel", st == 1 || expert && st == 2 ? 1 : 0)
				.with("isDelete", st >= 3 ? 1 : 0).with("isOver", !expert && st == 2 ? 1 : 0)
				.with("commentSymbol", o.i("commented") == 1 ? 1 : !expert && st == 3 ? 2 : 0).with("Details", o.get("log"));
	}

	static void tell(Store st, Rec o, boolean toExpert, String title, String content) {
		String uid = o.s(toExpert ? "expert_uid" : "uid");
		Shared.message(st, uid, title, content, toExpert ? "expert_tech_order_detail" : "my_tech_order_detail",
				new Rec().with("id", o.s("id")).with("order_id", o.s("id")).with("user_type", toExpert ? 4 : 1).with("uid", uid));
	}

	static void cancelOrder(BackendServer s, Rec o, boolean byExpert) throws Fail {
		int st = o.i("status");
		if (!(st == 1 || byExpert && st == 2)) {
			throw new Fail("该订单不能取消");
		}
		o.put("status", 4);
		Rec d = s.store.find("demand", o.s("demand_id"));
		String body = (byExpert ? "专家" : "需求方") + "取消了订单" + o.s("id");
		log(o, body);
		log(d, body);
		restate(s, d);
		tell(s.store, o, !byExpert, "订单已取消", "“" + d.s("demand_title") + "”的订单" + o.s("id") + "已被" + (byExpert ? "专家" : "需求方") + "取消。");
	}

	// ---- forums

	static Rec topicRow(Store st, Rec t) {
		return new Rec().with("topic_id", t.s("id")).with("topic_title", t.s("topic_title"))
				.with("topic_industry_text_1", t.s("topic_industry_text_1")).with("topic_industry_text_2", t.s("topic_industry_text_2"))
				.with("topic_skill_text", t.s("topic_skill_text")).with("publish_name", t.s("publish_name")).with("publish_date", t.s("add_date"))
				.with("topic_views", t.s("views")).with("topic_retweets", String.valueOf(replies(st, "topic_reply", t).size()));
	}

	static List<Rec> replies(Store st, String kind, Rec t) {
		List<Rec> l = st.where(kind, x -> x.s("topic_id").equals(t.s("id")));
		Collections.reverse(l);
		return l;
	}

	static Rec costRow(BackendServer s, Rec t, String uid) {
		return new Rec().with("topic_id", t.s("id")).with("topic_title", t.s("topic_title"))
				.with("industry_text", dict(s.data, "industry", t.s("topic_main_industry"), t.s("topic_sub_industry")))
				.with("skill_text", dict(s.data, "team_skill", t.s("topic_main_skill"), t.s("topic_sub_skill")))
				.with("topic_add_date", t.s("add_date")).with("topic_view_numbers", t.s("views"))
				.with("topic_reply_numbers", String.valueOf(replies(s.store, "cost_reply", t).size()))
				.with("publish_member_name", member(s.store, t.s("uid")).s("member_name")).with("can_it_delete", t.s("uid").equals(uid) ? "1" : "0");
	}

	static Rec costReply(BackendServer s, Rec x, String uid, boolean children) {
		Rec m = member(s.store, x.s("uid"));
		Rec out = new Rec().with("reply_id", x.s("id")).with("topic_id", x.s("topic_id")).with("member_avatar", m.s("member_avatar"))
				.with("reply_member_name", m.s("member_name")).with("floor", x.s("floor")).with("material_cost", x.s("material_cost"))
				.with("service_cost", x.s("service_cost")).with("reply_content", x.s("reply_content")).with("reply_add_date", x.s("add_date"))
				.with("reply_images", images(s, x.get("reply_images"))).with("can_it_delete", x.s("uid").equals(uid) ? 1 : 0);
		if (children) {
			List<Rec> kids = new ArrayList<>();
			List<Rec> all = children(s.store, x);
			all.subList(0, Math.min(2, all.size())).forEach(k -> kids.add(costReply(s, k, uid, false)));
			out.with("re_reply", kids).with("is_more_re_reply", all.size() > 2 ? 1 : 0);
		}
		return out;
	}

	static List<Rec> children(Store st, Rec reply) {
		List<Rec> l = st.where("cost_reply", x -> x.s("parent").equals(reply.s("id")));
		Collections.reverse(l);
		return l;
	}

	static Rec ownOf(Req r, String kind, String id) throws Fail {
		Rec x = r.server.store.need(kind, id);
		if (!x.s("uid").equals(r.member().s("uid"))) {
			throw new Fail("只能删除自己发布的内容");
		}
		return x;
	}

	static void dropTopic(Store st, String topicKind, String replyKind, Rec t) {
		st.where(replyKind, x -> x.s("topic_id").equals(t.s("id"))).forEach(x -> st.remove(replyKind, x));
		st.remove(topicKind, t);
	}

	static Rec shareOf(Req r, String kind, Rec t) {
		return Shared.share(r.server, kind, t, t.s("topic_title"), t.s("content"), "");
	}

	static void register(BackendServer s) {
		Store st = s.store;
		Data d = s.data;
		Shared.ROWS.put("expert", e -> expertRow(s, e));
		Shared.ROWS.put("demand", x -> demandRow(s, x, ""));

		// ---- 3.11 experts
		s.on("Expert/expertList", r -> {
			Rec f = filter(r);
			List<String> area = strs(f.get("area"));
			List<Rec> rows = new ArrayList<>();
			for (Rec e : st.where("expert", e -> e.i("online") == 1)) {
				List<String> at = strs(e.get("area"));
				boolean ok = industry(f.get("industry"), industries(e)) && (wild(txt(f, "outside")) || e.i("outside") == (txt(f, "outside").equals("1") ? 1 : 0))
						&& (wild(txt(f, "skill")) || skills(e).contains(txt(f, "skill")));
				for (int i = 0; ok && i < area.size(); i++) {
					ok = wild(area.get(i)) || i < at.size() && at.get(i).equals(area.get(i));
				}
				if (ok) {
					rows.add(expertRow(s, e));
				}
			}
			return new Rec().with("list", r.page(rows));
		});
		s.on("Expert/getExpertInfo", r -> {
			Rec e = st.need("expert", r.need("id"));
			String viewer = r.str("member_id", r.uid());
			if (e.i("online") != 1 && !e.s("uid").equals(viewer)) {
				throw new Fail("该专家暂不提供服务");
			}
			Rec row = expertRow(s, e);
			Rec info = new Rec().with("outside_symbol", row.get("outside_symbol")).with("profile_id", e.s("id")).with("member_id", e.s("uid"))
					.with("profile_name", e.s("expert_name")).with("profile_phone", e.s("expert_phone")).with("profile_area", row.get("expert_area"))
					.with("profile_avatar", row.get("profile_avatar")).with("expert_industry", row.get("expert_industry"))
					.with("expert_skill", row.get("expert_skill")).with("profile_desc", e.s("info_desc"))
					.with("expert_introduce", s.baseUrl() + "/page/expert/" + e.s("id"))
					.with("expert_experience", dict(d, "expert_experience", e.s("expert_experience"))).with("contact_date", e.s("bestTime"))
					.with("payment_type", Shared.paymentType("expert")).with("is_favorite", Shared.isFavorite(st, viewer, e) ? 1 : 0);
			return new Rec().with("info", info).with("share", Shared.share(s, "expert", e, e.s("expert_name") + " · 技术专家",
					e.s("info_desc"), row.s("profile_avatar")));
		});
		s.on("Expert/getServiceList", r -> {
			String id = st.need("expert", r.need("id")).s("id");
			List<Rec> rows = new ArrayList<>();
			st.where("tech_comment", c -> c.s("profile_id").equals(id)).forEach(c -> rows.add(c.pick("demand_type", "publish_name")
					.with("comment_content", c.s("content")).with("add_date", c.s("add_date"))));
			return new Rec().with("list", r.page(rows));
		});
		s.on("Expert/getExpertBase", r -> {
			Rec m = r.member();
			Rec e = expertOf(st, m.s("uid"));
			if (e != null) {
				review(s, e);
			}
			return new Rec().with("info", applyInfo(s, m, e));
		});
		s.on("Expert/applyExpert", r -> {
			Rec m = r.member();
			if (expertOf(st, m.s("uid")) != null) {
				throw new Fail("您已提交过技术专家申请");
			}
			Rec e = new Rec().with("uid", m.s("uid")).with("payment_type", Shared.paymentType("expert"))
					.with("info_type", d.config("TECH_INFO_EXPERT")).with("profile_status", 1).with("complete", 0);
			applyFields(body(r, "data"), e);
			st.add("expert", e);
			return new Answer(null, "申请已提交，请等待审核");
		});
		s.on("Expert/editApplyExpert", r -> {
			Rec e = ownExpert(r, r.need("id"));
			if (e.i("expert_status") == 1) {
				throw new Fail("申请已通过审核，不能修改");
			}
			applyFields(body(r, "data"), e);
			return new Answer(null, "修改成功，请等待审核");
		});
		s.on("Expert/cancelApply", r -> {
			Rec e = ownExpert(r, r.need("id"));
			if (e.i("expert_status") == 1) {
				throw new Fail("申请已通过审核，不能撤销");
			}
			st.remove("expert", e);
			return new Answer(null, "已撤销申请");
		});
		s.on("Expert/saveInfo", r -> {
			Rec e = ownExpert(r, r.need("id"));
			if (e.i("expert_status") != 1) {
				throw new Fail("您的技术专家申请尚未通过");
			}
			Rec b = body(r, "data");
			if (strs(b.get("area")).size() < 2) {
				throw new Fail("请选择所在地区");
			}
			need(b, "expert_experience", "请选择从业经验");
			int skills = list(b.get("skills")).size(), inds = list(b.get("industry")).size();
			if (skills == 0 || inds == 0) {
				throw new Fail(skills == 0 ? "请添加技能" : "请添加行业");
			}
			if (skills > 5 || inds > 5 || strs(b.get("image")).size() > 5) {
				throw new Fail(skills > 5 ? "最多只能选择五个技能" : inds > 5 ? "最多只能选择五个行业" : "最多只能上传五张图片");
			}
			e.put("bank_name", need(b, "bank_name", "请输入开户银行"));
			e.put("bank_code", need(b, "bank_code", "请输入银行卡号"));
			e.put("bestTime", need(b, "bestTime", "请选择最佳联系时间"));
			e.put("desc", need(b, "desc", "请输入专家介绍"));
			e.put("area", strs(b.get("area")));
			e.put("expert_experience", txt(b, "expert_experience"));
			e.put("skills", b.get("skills"));
			e.put("industry", b.get("industry"));
			e.put("image", strs(b.get("image")));
			e.put("outside", txt(b, "outside").equals("1") ? 1 : 0);
			e.put("complete", 1);
			sync(e);
			return new Answer(null, "保存成功");
		});
		s.on("Expert/switchExpert", r -> {
			Rec e = ownExpert(r, r.need("id"));
			String sw = r.need("switch");
			if (e.i("complete") != 1 || !sw.equals("1") && !sw.equals("2")) {
				throw new Fail(e.i("complete") != 1 ? "请先完善专家资料" : "参数 switch 错误");
			}
			e.put("profile_status", sw.equals("1") ? 1 : 4);
			sync(e);
			return new Answer(null, sw.equals("1") ? "已上线" : "已下线");
		});
		s.on("Expert/switchOutside", r -> {
			Rec e = ownExpert(r, r.need("id"));
			String sw = r.need("switch");
			if (!sw.equals("1") && !sw.equals("2")) {
				throw new Fail("参数 switch 错误");
			}
			e.put("outside", sw.equals("1") ? 1 : 0);
			sync(e);
			return null;
		});
		s.on("Expert/cancelOrder", r -> {
			cancelOrder(s, partyOrder(r, "4"), true);
			return new Answer(null, "订单已取消");
		});
		s.on("Expert/getEarningList", r -> {
			String uid = r.member().s("uid");
			List<Rec> rows = new ArrayList<>();
			st.where("tech_order", o -> o.s("expert_uid").equals(uid) && o.i("status") == 3).forEach(o -> rows.add(new Rec()
					.with("id", o.s("id")).with("order_title", st.find("demand", o.s("demand_id")).s("demand_title"))
					.with("order_date", o.s("done_date")).with("order_cost", money(dbl(o, "cost") + dbl(o, "travel")) + "元")));
			return new Rec().with("list", r.page(rows));
		});

		// ---- 3.12 demands and tech orders
		s.on("Demand/demandList", r -> {
			Rec f = filter(r);
			String sort = r.str("sort", txt(f, "sort"));
			List<Rec> found = st.where("demand", x -> x.i("online") == 1 && x.i("status") == 1
					&& industry(f.get("industry"), List.<String[]>of(arr(x.get("industry"))))
					&& (wild(txt(f, "cate")) || x.s("demand_type").equals(txt(f, "cate"))) && (wild(txt(f, "skill")) || x.s("skill").equals(txt(f, "skill"))));
			if (sort.startsWith("2")) {
				newest(found, Technology::total);
			}
			List<Rec> rows = new ArrayList<>();
			r.page(found).forEach(x -> rows.add(demandRow(s, x, r.uid())));
			return new Rec().with("list", rows);
		});
		s.on("Demand/getMyDemandList", r -> {
			String uid = r.member().s("uid");
			Rec f = filter(r);
			String type = txt(f, "type"), status = txt(f, "status");
			List<Rec> found = st.where("demand", x -> x.i("deleted") == 0 && (type.equals("2")
					? !st.where("tech_order", o -> o.s("demand_id").equals(x.s("id")) && o.s("expert_uid").equals(uid)).isEmpty()
					: type.equals("3") ? strs(x.get("recommended")).contains(uid) : x.s("uid").equals(uid) && x.s("direct").isEmpty())
					&& (wild(status) || x.s("status").equals(status)));
			if (txt(f, "sort").startsWith("2")) {
				newest(found, Technology::total);
			}
			List<Rec> rows = new ArrayList<>();
			for (Rec x : r.page(found)) {
				if (type.equals("3") && !strs(x.get("seen")).contains(uid)) {
					list(x.get("seen")).add(uid);
				}
				rows.add(demandRow(s, x, uid));
			}
			return new Rec().with("list", rows);
		});
		s.on("Demand/getDemandInfo", r -> {
			Rec x = st.need("demand", r.need("id"));
			String viewer = r.str("uid") != null ? r.uid() : r.str("member_id", "0");
			boolean own = x.s("uid").equals(viewer);
			boolean party = own || !st.where("tech_order", o -> o.s("demand_id").equals(x.s("id")) && o.s("expert_uid").equals(viewer)).isEmpty();
			if (x.i("deleted") == 1 || !x.s("direct").isEmpty() && !party) {
				throw new Fail("没有找到该信息");
			}
			if (strs(x.get("recommended")).contains(viewer) && !strs(x.get("seen")).contains(viewer)) {
				list(x.get("seen")).add(viewer);
			}
			Rec row = demandRow(s, x, viewer);
			int status = x.i("status");
			int q = x.i("doc_quantity");
			Rec info = row.with("demand_desc", x.s("demand_desc")).with("payment_type", Shared.paymentType("demand"))
					.with("demand_type", x.i("demand_type")).with("demand_type_text", TYPES[x.i("demand_type")]).with("demand_status", status)
					.with("demand_area", Shared.place(arr(x.get("area"))) + x.s("demand_address")).with("publish_id", x.s("uid"))
					.with("publish_phone", party ? x.s("publish_phone") : "").with("publish_email", party ? x.s("publish_email") : "")
					.with("publish_name", x.s("publish_name")).with("demand_cost", money(total(x) / q) + "元")
					.with("demand_cost_amount", money(total(x)) + "元").with("spot_day", x.s("spot_day"))
					.with("demand_image", images(s, x.get("image"))).with("doc_quantity_text", q + "份")
					.with("isEditCost", own && status == 1 && x.i("paid") == 0 ? "1" : "0")
					.with("isEdit", own && status == 1 && orders(st, x).isEmpty() ? 1 : 0).with("is_favorite", Shared.isFavorite(st, viewer, x) ? 1 : 0)
					.with("Details", own ? x.get("log") : new ArrayList<>()).with("canOrder", status == 1 && !party ? 1 : 0)
					.with("share", Shared.share(s, "demand", x, x.s("demand_title"), x.s("demand_desc"), strs(x.get("image")).isEmpty() ? ""
							: strs(x.get("image")).get(0)));
			return new Rec().with("info", info);
		});
		s.on("Demand/publishDemand", r -> {
			Rec m = r.member();
			Rec x = new Rec().with("uid", m.s("uid")).with("payment_type", Shared.paymentType("demand")).with("status", 1).with("paid", 0)
					.with("direct", "").with("recommended", new ArrayList<String>()).with("seen", new ArrayList<String>());
			demandFields(body(r, "data"), x);
			syncDemand(s, x);
			st.add("demand", x);
			log(x, "发布需求");
			for (Rec e : st.where("expert", e -> e.i("online") == 1 && !e.s("uid").equals(m.s("uid")) && skills(e).contains(x.s("skill")))) {
				list(x.get("recommended")).add(e.s("uid"));
				Shared.message(st, e.s("uid"), "为您推荐了一个需求", "“" + x.s("demand_title") + "”与您的专业技术相符，快去看看吧。", "", null);
			}
			return submitResult(x.s("id"), due(x), x.s("fee_type"), "1", x.s("id"));
		});
		s.on("Demand/editDemand", r -> {
			Rec x = ownDemand(r);
			if (x.i("status") != 1 || !x.s("direct").isEmpty() || !orders(st, x).isEmpty()) {
				throw new Fail("该需求已有专家接单，不能修改");
			}
			demandFields(body(r, "data"), x);
			syncDemand(s, x);
			log(x, "修改需求");
			return new Answer(submitResult(x.s("id"), due(x), x.s("fee_type"), "1", x.s("id")), "修改成功");
		});
		s.on("Demand/getMyDemandBase", r -> {
			Rec x = ownDemand(r);
			List<String> ind = strs(x.get("industry"));
			Rec info = new Rec().with("demand_id", x.s("id")).with("demand_title", x.s("demand_title")).with("demand_type", x.s("demand_type"))
					.with("demand_area_text", Shared.place(arr(x.get("area")))).with("demand_industry_text", dict(d, "industry", arr(ind)))
					.with("demand_skill", x.s("skill")).with("demand_skill_text", dict(d, "expert_skill", x.s("skill")))
					.with("publish_name", x.s("publish_name")).with("publish_date", x.s("add_date")).with("spot_day", x.s("spot_day"))
					.with("doc_quantity", x.s("doc_quantity")).with("demand_address", x.s("demand_address"))
					.with("publish_phone", x.s("publish_phone")).with("publish_email", x.s("publish_email")).with("demand_desc", x.s("demand_desc"))
					.with("demand_cost", money(dbl(x, "cost"))).with("demand_extra_cost", money(dbl(x, "extra")))
					.with("demand_image", strs(x.get("image"))).with("demand_area", strs(x.get("area"))).with("demand_industry", ind);
			return new Rec().with("info", info);
		});
		s.on("Demand/initDemandDesc", r -> {
			Rec e = servingExpert(r);
			int type = type(r.need("demand_type"));
			String[] intro = {"", "专家通过电话为您解答技术问题，按次收费。", "专家根据您的需求撰写工艺/施工方案，按份收费。",
					"专家为您撰写招投标技术方案，按份收费。", "专家到现场进行技术指导，按天收费。"};
			return new Rec().with("info", new Rec().with("first", e.s("expert_name") + "：" + intro[type])
					.with("second", type == 4 ? "请选择服务地点并填写详细地址" : "").with("third", type == 4 ? "服务地点不在专家所在城市时另收差旅费" + TRAVEL + "元" : "")
					.with("fourth", "服务完成并经您确认后，费用结算给专家").with("fifth", "").with("cost", PRICE[type] + UNIT[type]));
		});
		s.on("Demand/calcDemandFee", r -> {
			Rec e = servingExpert(r);
			int type = type(r.need("demand_type"));
			int days = type == 4 ? (int) amount(r.need("spot_day")) : 1;
			double cost = fee(e, type, days, r.str("city", ""));
			double travel = type == 4 ? cost - PRICE[4] * days : 0;
			return new Rec().with("first", type == 4 ? PRICE[4] + "元/天×" + days + "天" + (travel > 0 ? "+差旅费" + TRAVEL + "元" : "") + "=" : "")
					.with("cost", money(cost) + "元");
		});
		s.on("Demand/submitOrder", r -> {
			Rec m = r.member();
			Rec e = servingExpert(r);
			if (e.s("uid").equals(m.s("uid"))) {
				throw new Fail("不能向自己下单");
			}
			Rec b = body(r, "data");
			int type = type(txt(b, "demand_type"));
			Rec x = new Rec().with("uid", m.s("uid")).with("payment_type", Shared.paymentType("demand")).with("status", 2).with("paid", 0)
					.with("direct", e.s("id")).with("doc_quantity", 1).with("demand_desc", txt(b, "demand_desc"))
					.with("demand_title", TYPES[type] + "（" + e.s("expert_name") + "）").with("industry", new ArrayList<String>()).with("skill", "");
			contact(b, x, type);
			double all = fee(e, type, type == 4 ? (int) amount(x.s("spot_day")) : 1, strs(x.get("area")).size() > 1 ? strs(x.get("area")).get(1) : "");
			double travel = type == 4 ? all - PRICE[4] * (int) amount(x.s("spot_day")) : 0;
			x.put("cost", all);
			syncDemand(s, x);
			st.add("demand", x);
			Rec o = st.add("tech_order", new Rec().with("demand_id", x.s("id")).with("uid", m.s("uid")).with("expert_uid", e.s("uid"))
					.with("profile_id", e.s("id")).with("order_type", "1").with("status", 1).with("cost", all - travel).with("travel", travel)
					.with("fee_type", "3").with("buyer_name", e.s("expert_name")).with("buyer_phone", e.s("expert_phone")).with("expert_new", 1));
			log(o, "需求方下单，待付款");
			log(x, "向专家" + e.s("expert_name") + "下单，订单号" + o.s("id"));
			tell(st, o, true, "您有新的订单", m.s("member_name") + "向您预约了" + TYPES[type] + "，订单号" + o.s("id") + "。");
			return submitResult(o.s("id"), all, "3", "2", x.s("id"));
		});
		s.on("Demand/initExtraCost", r -> {
			Rec x = ownDemand(r);
			if (x.i("status") != 1) {
				throw new Fail("该需求不能追加佣金");
			}
			List<Rec> extra = new ArrayList<>();
			for (int a : EXTRA) {
				extra.add(new Rec().with("domain_desc", a + "元").with("domain_value", String.valueOf(a)));
			}
			return new Rec().with("info", new Rec().with("demand_id", x.s("id")).with("demand_title", x.s("demand_title"))
					.with("publish_date", x.s("add_date")).with("demand_type", x.i("demand_type")).with("demand_type_text", TYPES[x.i("demand_type")])
					.with("demand_cost_text", money(total(x)) + "元").with("demand_cost_per", total(x) / x.i("doc_quantity"))
					.with("demand_cost", total(x)).with("doc_quantity", x.i("doc_quantity")).with("extra_cost", extra));
		});
		s.on("Demand/extraDemandCost", r -> {
			Rec x = ownDemand(r);
			double a = amount(r.need("cost")) * x.i("doc_quantity");
			if (x.i("status") != 1 || x.i("paid") == 0) {
				throw new Fail(x.i("status") != 1 ? "该需求不能追加佣金" : "请先支付佣金");
			}
			x.put("extra_pending", dbl(x, "extra_pending") + a);
			syncDemand(s, x);
			log(x, "追加佣金" + money(a) + "元，待支付");
			return submitResult(x.s("id"), due(x), "2", "1", x.s("id"));
		});
		s.on("Demand/cancelDemand", r -> {
			Rec x = ownDemand(r);
			if (x.i("status") != 1 || !orders(st, x).isEmpty()) {
				throw new Fail("该需求已有专家接单，不能取消");
			}
			x.put("status", 4);
			syncDemand(s, x);
			log(x, "取消需求");
			return new Answer(null, "需求已取消");
		});
		s.on("Demand/deleteDemand", r -> {
			Rec x = ownDemand(r);
			if (x.i("status") < 3) {
				throw new Fail("进行中的需求不能删除，请先取消");
			}
			x.put("deleted", 1);
			syncDemand(s, x);
			return new Answer(null, "删除成功");
		});
		s.on("Demand/demandDeal", r -> {
			Rec m = r.member();
			Rec x = st.need("demand", r.need("id"));
			Rec e = expertOf(st, m.s("uid"));
			if (e == null || e.i("online") != 1) {
				throw new Fail(e == null || e.i("expert_status") != 1 ? "成为技术专家后才能抢单" : "请先完善专家资料并上线");
			}
			if (x.i("online") != 1 || x.i("status") != 1 || x.s("uid").equals(m.s("uid"))) {
				throw new Fail(x.s("uid").equals(m.s("uid")) ? "不能抢自己发布的需求" : "该需求已不能抢单");
			}
			if (!st.where("tech_order", o -> o.s("demand_id").equals(x.s("id")) && o.s("expert_uid").equals(m.s("uid")) && o.i("status") != 4).isEmpty()) {
				throw new Fail("您已抢过该需求");
			}
			Rec o = st.add("tech_order", new Rec().with("demand_id", x.s("id")).with("uid", x.s("uid")).with("expert_uid", m.s("uid"))
					.with("profile_id", e.s("id")).with("order_type", strs(x.get("recommended")).contains(m.s("uid")) ? "3" : "2")
					.with("status", x.i("paid") == 1 ? 2 : 1).with("cost", dbl(x, "cost") + dbl(x, "extra") / x.i("doc_quantity")).with("travel", 0)
					.with("fee_type", "1").with("buyer_name", r.str("buyer_name", e.s("expert_name")))
					.with("buyer_phone", r.str("buyer_phone", e.s("expert_phone"))).with("expert_new", 0));
			log(o, "专家" + o.s("buyer_name") + "抢单成功" + (o.i("status") == 1 ? "，待需求方支付佣金" : ""));
			log(x, "专家" + o.s("buyer_name") + "抢单，订单号" + o.s("id"));
			restate(s, x);
			tell(st, o, false, "您的需求已被抢单", "专家" + o.s("buyer_name") + "抢到了您的需求“" + x.s("demand_title") + "”。");
			return new Answer(new Rec().with("id", o.s("id")), "抢单成功");
		});
		s.on("Demand/getDemandDealList", r -> {
			Rec x = st.need("demand", r.need("id"));
			String uid = r.member().s("uid");
			if (!x.s("uid").equals(uid) && st.where("tech_order", o -> o.s("demand_id").equals(x.s("id")) && o.s("expert_uid").equals(uid)).isEmpty()) {
				throw new Fail("没有找到该信息");
			}
			return new Rec().with("info", new Rec().with("demand_id", x.s("id")).with("demand_title", x.s("demand_title"))
					.with("publish_date", x.s("add_date")).with("Details", x.get("log")));
		});
		s.on("Demand/orderList", r -> {
			String uid = r.member().s("uid");
			boolean expert = r.str("user_type", "1").equals("4");
			Rec f = filter(r);
			String type = txt(f, "order_type"), status = txt(f, "order_status");
			List<Rec> rows = new ArrayList<>();
			r.page(st.where("tech_order", o -> o.s(expert ? "expert_uid" : "uid").equals(uid) && o.i(expert ? "deleted_expert" : "deleted_boss") == 0
					&& (wild(type) || o.s("order_type").equals(type))
					&& (wild(status) || String.valueOf(o.i("status") - (expert ? 1 : 0)).equals(status)))).forEach(o -> rows.add(order(s, o, expert)));
			return new Rec().with("list", rows);
		});
		s.on("Demand/orderDetails", r -> {
			String ut = r.need("user_type");
			Rec o = partyOrder(r, ut);
			if (ut.equals("4")) {
				o.put("expert_new", 0);
			}
			return new Rec().with("info", order(s, o, ut.equals("4")));
		});
		s.on("Demand/confirmOrder", r -> {
			Rec o = partyOrder(r, "1");
			if (o.i("status") != 2) {
				throw new Fail("该订单不能确认完成");
			}
			o.put("status", 3);
			o.put("done_date", Store.now());
			Rec x = st.find("demand", o.s("demand_id"));
			Rec e = st.find("expert", o.s("profile_id"));
			if (e != null) {
				e.put("profit", dbl(e, "profit") + dbl(o, "cost") + dbl(o, "travel"));
				e.put("service_times", e.i("service_times") + 1);
			}
			log(o, "需求方确认完成");
			log(x, "订单" + o.s("id") + "已完成");
			restate(s, x);
			tell(st, o, true, "订单已完成", "“" + x.s("demand_title") + "”的订单" + o.s("id") + "已由需求方确认完成。");
			return new Answer(null, "订单已完成");
		});
		s.on("Demand/cancelOrder", r -> {
			cancelOrder(s, partyOrder(r, "1"), false);
			return new Answer(null, "订单已取消");
		});
		s.on("Demand/deleteOrder", r -> {
			String ut = r.str("user_type");
			Rec o = partyOrder(r, ut == null ? "1" : ut);
			if (ut == null) {
				cancelOrder(s, o, false);
				return new Answer(null, "订单已取消");
			}
			if (o.i("status") < 3) {
				throw new Fail("进行中的订单不能删除");
			}
			o.put(ut.equals("4") ? "deleted_expert" : "deleted_boss", 1);
			return new Answer(null, "删除成功");
		});
		s.on("Demand/getCommentInfo", r -> {
			Rec o = st.need("tech_order", r.need("id"));
			String uid = r.member().s("uid");
			List<Rec> c = st.where("tech_comment", x -> x.s("order_id").equals(o.s("id")));
			if (!o.s("uid").equals(uid) && !o.s("expert_uid").equals(uid) || c.isEmpty()) {
				throw new Fail("没有找到该评价");
			}
			return new Rec().with("info", new Rec().with("id", o.s("id")).with("order_type", ORDER_TYPES[o.i("order_type")])
					.with("publish_name", c.get(0).s("publish_name")).with("comment_content", c.get(0).s("content")).with("add_date", c.get(0).s("add_date")));
		});
		s.on("Home/addComment", r -> {
			if (!r.need("module_id").equals("6") || !r.need("user_type").equals("1")) {
				throw new Fail("暂不支持该评价");
			}
			Rec o = partyOrder(r, "1");
			String content = r.need("content").trim();
			if (o.i("status") != 3 || o.i("commented") == 1) {
				throw new Fail(o.i("commented") == 1 ? "您已评价过该订单" : "订单完成后才能评价");
			}
			Rec x = st.find("demand", o.s("demand_id"));
			st.add("tech_comment", new Rec().with("uid", o.s("uid")).with("order_id", o.s("id")).with("profile_id", o.s("profile_id"))
					.with("publish_name", x.s("publish_name")).with("demand_type", TYPES[x.i("demand_type")]).with("content", content));
			o.put("commented", 1);
			log(o, "需求方已评价");
			tell(st, o, true, "您收到一条评价", "订单" + o.s("id") + "的需求方评价了您的服务。");
			return new Answer(null, "评价成功");
		});
		s.on("Home/addComplain", r -> {
			if (!r.need("module_id").equals("4")) {
				throw new Fail("暂不支持该投诉");
			}
			String uid = r.member().s("uid");
			Rec o = st.need("tech_order", r.need("id"));
			if (!o.s("uid").equals(uid) && !o.s("expert_uid").equals(uid)) {
				throw new Fail("没有找到该订单");
			}
			st.add("complaint", new Rec().with("uid", uid).with("module_id", "4").with("order_id", o.s("id")).with("content", r.need("content")));
			return new Answer(null, "投诉已提交");
		});
		s.on("Payment/repayDemand", r -> {
			Rec x = ownDemand(r);
			if (!x.s("direct").isEmpty()) {
				List<Rec> os = orders(st, x);
				if (os.isEmpty() || os.get(0).i("status") != 1) {
					throw new Fail("该订单无需支付");
				}
				Rec o = os.get(0);
				return submitResult(o.s("id"), dbl(o, "cost") + dbl(o, "travel"), "3", "2", x.s("id"));
			}
			if (due(x) <= 0 || x.i("status") == 4) {
				throw new Fail("该需求无需支付");
			}
			String orderId = r.str("order_id");
			if (orderId != null && !st.need("tech_order", orderId).s("demand_id").equals(x.s("id"))) {
				throw new Fail("没有找到该订单");
			}
			return submitResult(orderId == null ? x.s("id") : orderId, due(x), x.s("fee_type"), "1", x.s("id"));
		});
		s.on("Payment/prepayDemand", r -> {
			Rec m = r.member();
			List<String> ids = r.list("id");
			String tool = r.need("payment_tool");
			if (ids.isEmpty() || !tool.equals("1") && !tool.equals("2")) {
				throw new Fail(ids.isEmpty() ? "缺少参数 id" : "请选择支付方式");
			}
			double sum = 0;
			String title = "";
			for (String id : ids) {
				Rec x = st.need("demand", id);
				if (!x.s("uid").equals(m.s("uid"))) {
					throw new Fail("没有找到该信息");
				}
				List<Rec> os = orders(st, x);
				sum += x.s("direct").isEmpty() ? due(x) : os.isEmpty() || os.get(0).i("status") != 1 ? 0 : dbl(os.get(0), "cost") + dbl(os.get(0), "travel");
				title = x.s("demand_title");
			}
			if (sum <= 0) {
				throw new Fail("无需支付");
			}
			return Shared.payinfo(st, m, tool.equals("2"), "技术服务：" + title, sum, new Rec().with("what", "demand").with("demand_id", ids)
					.with("fee_type", r.str("fee_type", "")).with("order_type", r.str("order_type", "")));
		});

		// ---- 3.13 tech forum
		s.on("Topic/topicList", r -> {
			Rec f = filter(r);
			String sort = r.str("sort", txt(f, "sort"));
			List<String> skill = strs(f.get("skill"));
			skill.removeIf(Technology::wild);
			String key = txt(f, "searchContent");
			List<Rec> found = st.where("topic", t -> industry(f.get("industry"), List.<String[]>of(new String[] {t.s("topic_industry_1"), t.s("topic_industry_2")}))
					&& (skill.isEmpty() || skill.contains(t.s("topic_skill"))) && (t.s("topic_title") + t.s("publish_content")).contains(key));
			if (sort.equals("20") || sort.equals("30") || sort.equals("01")) {
				newest(found, t -> (sort.equals("30") ? 0 : replies(st, "topic_reply", t).size()) + (sort.equals("20") ? 0 : t.i("views")));
			} else if (!sort.equals("10")) {
				latest(found, "last_date");
			}
			List<Rec> rows = new ArrayList<>();
			r.page(found).forEach(t -> rows.add(topicRow(st, t)));
			return new Rec().with("list", rows);
		});
		s.on("Topic/topicBase", r -> {
			Rec t = st.need("topic", r.need("id"));
			if (r.str("firstview", "").equals("1")) {
				t.put("views", t.i("views") + 1);
			}
			List<Rec> list = new ArrayList<>();
			for (Rec x : r.page(replies(st, "topic_reply", t))) {
				Rec m = member(st, x.s("uid"));
				list.add(new Rec().with("reply_id", x.s("id")).with("reply_floor", x.s("floor")).with("reply_date", x.s("add_date"))
						.with("reply_content", x.s("reply_content")).with("reply_image", images(s, x.get("reply_image")))
						.with("member_id", x.s("uid")).with("member_name", x.s("member_name")).with("member_avatar", m.s("member_avatar")));
			}
			Rec info = topicRow(st, t).with("publish_content", t.s("publish_content")).with("topic_image", images(s, t.get("topic_image")))
					.with("publish_id", t.s("uid")).with("member_avatar", member(st, t.s("uid")).s("member_avatar")).with("floor", "楼主")
					.with("replyList", list);
			return new Rec().with("info", info).with("share", shareOf(r, "topic", t));
		});
		s.on("Topic/publishTopic", r -> {
			Rec m = r.member();
			Rec b = body(r, "data");
			String i1 = need(b, "topic_industry_1", "请选择所属行业"), i2 = txt(b, "topic_industry_2");
			List<String> ind = descs(d, "industry", i1, i2);
			Rec t = new Rec().with("uid", m.s("uid")).with("topic_title", need(b, "topic_title", "请输入主题标题"))
					.with("topic_industry_1", i1).with("topic_industry_2", i2).with("topic_industry_text_1", ind.isEmpty() ? "" : ind.get(0))
					.with("topic_industry_text_2", ind.size() > 1 ? ind.get(1) : "").with("topic_skill", need(b, "topic_skill", "请选择技术领域"))
					.with("topic_skill_text", dict(d, "expert_skill", txt(b, "topic_skill"))).with("publish_content", need(b, "publish_content", "请输入主题内容"))
					.with("publish_name", m.s("member_name")).with("topic_image", strs(b.get("topic_image"))).with("views", 0).with("floors", 0)
					.with("last_date", Store.now());
			t.put("content", t.s("publish_content"));
			t.put("info_title", t.s("topic_title"));
			st.add("topic", t);
			return new Answer(new Rec().with("topic_id", t.s("id")), "发布成功").with("id", t.s("id"));
		});
		s.on("Topic/replyTopic", r -> {
			Rec m = r.member();
			Rec t = st.need("topic", r.need("topic_id"));
			Rec b = body(r, "data");
			String content = need(b, "reply_content", "请输入回复内容");
			t.put("floors", t.i("floors") + 1);
			t.put("last_date", Store.now());
			st.add("topic_reply", new Rec().with("topic_id", t.s("id")).with("uid", m.s("uid")).with("member_name", m.s("member_name"))
					.with("reply_content", content).with("reply_image", strs(b.get("reply_image"))).with("floor", t.i("floors") + "楼"));
			if (!t.s("uid").equals(m.s("uid"))) {
				Shared.message(st, t.s("uid"), "您的主题有新回复", m.s("member_name") + "回复了您的主题“" + t.s("topic_title") + "”。", "", null);
			}
			return new Answer(null, "回复成功");
		});
		s.on("Topic/deleteTopicReply", r -> {
			String type = r.need("type");
			if (type.equals("1")) {
				dropTopic(st, "topic", "topic_reply", ownOf(r, "topic", r.need("id")));
			} else if (type.equals("2")) {
				st.remove("topic_reply", ownOf(r, "topic_reply", r.need("id")));
			} else {
				throw new Fail("参数 type 错误");
			}
			return new Answer(null, "删除成功");
		});
		s.on("Topic/getMyTopicList", r -> {
			String uid = r.member().s("uid");
			List<Rec> rows = new ArrayList<>();
			st.where("topic", t -> t.s("uid").equals(uid)).forEach(t -> rows.add(topicRow(st, t)));
			return new Rec().with("list", rows);
		});
		s.on("Topic/getMyReplyList", r -> {
			String uid = r.member().s("uid");
			List<Rec> rows = new ArrayList<>();
			for (Rec x : st.where("topic_reply", x -> x.s("uid").equals(uid))) {
				Rec t = st.find("topic", x.s("topic_id"));
				rows.add(topicRow(st, t).with("reply_id", x.s("id")).with("reply_content", x.s("reply_content")));
			}
			return new Rec().with("list", rows);
		});

		// ---- 3.13 cost forum
		s.on("CostForum/forumList", r -> {
			Rec f = filter(r);
			String sort = r.str("sort", txt(f, "sort"));
			String key = txt(f, "search_key");
			List<Rec> found = st.where("cost_topic", t -> (wild(txt(f, "topic_main_industry")) || t.s("topic_main_industry").equals(txt(f, "topic_main_industry")))
					&& (wild(txt(f, "topic_sub_industry")) || t.s("topic_sub_industry").equals(txt(f, "topic_sub_industry")))
					&& (wild(txt(f, "topic_main_skill")) || t.s("topic_main_skill").equals(txt(f, "topic_main_skill")))
					&& (wild(txt(f, "topic_sub_skill")) || t.s("topic_sub_skill").equals(txt(f, "topic_sub_skill")))
					&& (t.s("topic_title") + t.s("topic_content")).contains(key));
			if (sort.equals(String.valueOf(d.config("TOPIC_SORT_VIEWS")))) {
				newest(found, t -> t.i("views"));
			} else if (sort.equals(String.valueOf(d.config("TOPIC_SORT_REPLY")))) {
				newest(found, t -> replies(st, "cost_reply", t).size());
			} else if (!sort.equals(String.valueOf(d.config("TOPIC_SORT_TIME")))) {
				latest(found, "last_date");
			}
			List<Rec> rows = new ArrayList<>();
			for (Rec t : r.page(found)) {
				List<Rec> rs = replies(st, "cost_reply", t);
				Rec last = rs.isEmpty() ? new Rec() : rs.get(rs.size() - 1);
				rows.add(costRow(s, t, r.uid()).with("reply_id", last.s("id")).with("reply_add_date", last.s("add_date"))
						.with("reply_content", last.s("reply_content")).with("member_name", member(st, last.s("uid")).s("member_name")));
			}
			return rows;
		});
		s.on("CostForum/forumInfo", r -> {
			Rec t = st.need("cost_topic", r.need("topic_id"));
			if (r.str("firstview", "").equals("1")) {
				t.put("views", t.i("views") + 1);
			}
			String uid = r.uid();
			List<Rec> tops = st.where("cost_reply", x -> x.s("topic_id").equals(t.s("id")) && x.s("parent").isEmpty());
			Collections.reverse(tops);
			List<Rec> reply = new ArrayList<>();
			r.page(tops).forEach(x -> reply.add(costReply(s, x, uid, true)));
			Rec row = costRow(s, t, uid);
			return row.with("topic_content", t.s("topic_content")).with("member_avatar", member(st, t.s("uid")).s("member_avatar"))
					.with("topic_images", images(s, t.get("topic_images"))).with("reply", reply).with("can_it_delete", t.s("uid").equals(uid) ? 1 : 0)
					.with("floor", "楼主").with("share", shareOf(r, "cost_topic", t));
		});
		s.on("CostForum/publishTheme", r -> {
			Rec m = r.member();
			Rec b = body(r, "data");
			Rec t = new Rec().with("uid", m.s("uid")).with("topic_title", need(b, "topic_title", "请输入主题标题"))
					.with("topic_main_industry", need(b, "topic_main_industry", "请选择所属行业")).with("topic_sub_industry", txt(b, "topic_sub_industry"))
					.with("topic_main_skill", need(b, "topic_main_skill", "请选择服务类别")).with("topic_sub_skill", txt(b, "topic_sub_skill"))
					.with("topic_content", need(b, "topic_content", "请输入主题内容")).with("topic_images", strs(b.get("topic_images")))
					.with("views", 0).with("floors", 0).with("last_date", Store.now());
			t.put("content", t.s("topic_content"));
			t.put("info_title", t.s("topic_title"));
			st.add("cost_topic", t);
			return new Answer(new Rec().with("topic_id", t.s("id")), "发布成功");
		});
		s.on("CostForum/publishReply", r -> {
			Rec m = r.member();
			Rec b = body(r, "data");
			String replyId = r.str("reply_id");
			Rec parent = replyId == null ? null : st.need("cost_reply", replyId);
			if (parent != null && !parent.s("parent").isEmpty()) {
				parent = st.need("cost_reply", parent.s("parent"));
			}
			Rec t = st.need("cost_topic", parent == null ? r.need("topic_id") : parent.s("topic_id"));
			Rec x = new Rec().with("topic_id", t.s("id")).with("uid", m.s("uid")).with("parent", parent == null ? "" : parent.s("id"))
					.with("reply_content", need(b, "reply_content", "请输入回复内容")).with("reply_images", strs(b.get("reply_images")));
			if (parent == null) {
				x.put("material_cost", need(b, "material_cost", "请输入材料费"));
				x.put("service_cost", need(b, "service_cost", "请输入服务费"));
				t.put("floors", t.i("floors") + 1);
				x.put("floor", t.i("floors") + "楼");
			}
			t.put("last_date", Store.now());
			st.add("cost_reply", x);
			String to = parent == null ? t.s("uid") : parent.s("uid");
			if (!to.equals(m.s("uid"))) {
				Shared.message(st, to, "您有新的回复", m.s("member_name") + "回复了" + (parent == null ? "您的主题" : "您在") + "“" + t.s("topic_title")
						+ "”" + (parent == null ? "" : "中的回复") + "。", "", null);
			}
			return new Answer(null, "回复成功");
		});
		s.on("CostForum/loadMoreChildReply", r -> {
			Rec x = st.need("cost_reply", r.need("reply_id"));
			List<Rec> reply = new ArrayList<>();
			r.page(children(st, x)).forEach(k -> reply.add(costReply(s, k, r.uid(), false)));
			return new Rec().with("reply", reply);
		});
		s.on("CostForum/deleteTopic", r -> {
			dropTopic(st, "cost_topic", "cost_reply", ownOf(r, "cost_topic", r.need("topic_id")));
			return new Answer(null, "删除成功");
		});
		s.on("CostForum/deleteReply", r -> {
			String id = r.need("reply_id");
			if (st.find("cost_reply", id) == null) {
				st.remove("topic_reply", ownOf(r, "topic_reply", id));
			} else {
				Rec x = ownOf(r, "cost_reply", id);
				children(st, x).forEach(k -> st.remove("cost_reply", k));
				st.remove("cost_reply", x);
			}
			return new Answer(null, "删除成功");
		});
		s.on("CostForumCenter/myJoinList", r -> {
			String uid = r.member().s("uid");
			String type = r.need("type");
			List<Rec> rows = new ArrayList<>();
			if (type.equals("1")) {
				st.where("cost_topic", t -> t.s("uid").equals(uid)).forEach(t -> rows.add(costRow(s, t, uid)));
			} else if (type.equals("2")) {
				for (Rec x : st.where("cost_reply", x -> x.s("uid").equals(uid))) {
					Rec t = st.find("cost_topic", x.s("topic_id"));
					rows.add(costRow(s, t, uid).with("reply_id", x.s("id")).with("reply_add_date", x.s("add_date"))
							.with("reply_content", x.s("reply_content")).with("member_name", member(st, t.s("uid")).s("member_name")));
				}
			} else {
				throw new Fail("参数 type 错误");
			}
			return rows;
		});
	}
}
