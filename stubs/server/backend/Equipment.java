// Part of the backend replacement: equipment (Device / DeviceCenter) and machine operators (DeviceOp / DeviceOpCenter).
package backend;

import backend.BackendServer.Fail;
import backend.Store.Rec;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Serves the device and operator routes that register binds on the server. List handlers keep
 * online records of one kind and info type that pass the filter's place and type codes, sort them
 * by the request's sort and turn one page of them into rows. Detail handlers fetch a record with
 * visible or own and add the owner's masked or full phone, comments, share data and favourite
 * state. Publish handlers build fields from the request's data, check dictionary codes against
 * Data, place the info at the nearest listed city, store it through save and let ask add a payment
 * question while it is unpaid.
 */
public class Equipment {

	/** Centres of the cities in the app's region list: an info published with a map point only is placed in the nearest. */
	private static final double[][] CITIES = {{110100, 39.90, 116.40}, {310100, 31.23, 121.47}, {320100, 32.06, 118.80},
			{320500, 31.30, 120.58}, {330100, 30.27, 120.16}, {330200, 29.87, 121.54}, {440100, 23.13, 113.26}, {440300, 22.54, 114.06}};

	static double dbl(Rec r, String key) {
		Object v = r.get(key);
		try {
			return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(r.s(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Sets lat, lng and location_province / city / country / text from the nearest city. */
	static void locate(Rec info, Rec in) throws Fail {
		double lat = dbl(in, "lat"), lng = dbl(in, "lng"), best = Double.MAX_VALUE;
		if (lat == 0 && lng == 0) {
			throw new Fail("请选择位置");
		}
		int city = 0;
		for (double[] c : CITIES) {
			double dist = dist(lat, lng, c[1], c[2]);
			if (dist < best) {
				best = dist;
				city = (int) c[0];
			}
		}
		String p = String.valueOf(city / 10000 * 10000), c = String.valueOf(city);
		info.with("lat", lat).with("lng", lng).with("location_province", p).with("location_city", c).with("location_country", "")
				.with("location_text", Shared.place(p, c));
	}

	private static double dist(double lat1, double lng1, double lat2, double lng2) {
		double dx = (lng1 - lng2) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		return dx * dx + (lat1 - lat2) * (lat1 - lat2);
	}

	/** The text of a dictionary entry by its values down the tree (main, sub ...); "" when unknown. */
	static String dict(Data d, String name, String... values) {
		List<String> texts = Technology.descs(d, name, values);
		return values.length > 0 && texts.size() == values.length ? texts.get(values.length - 1) : "";
	}

	/** A dictionary value the request must carry, answered as its text. */
	static String dictNeed(Data d, Rec in, String key, String name) throws Fail {
		String text = dict(d, name, need(in, key));
		if (text.isEmpty()) {
			throw new Fail("参数 " + key + " 不正确");
		}
		return text;
	}

	static String need(Rec in, String key) throws Fail {
		if (in.s(key).trim().isEmpty()) {
			throw new Fail("缺少参数 " + key);
		}
		return in.s(key).trim();
	}

	static String number(Rec in, String key) throws Fail {
		String v = need(in, key);
		if (!v.matches("\\d+(\\.\\d+)?")) {
			throw new Fail("参数 " + key + " 不是数字");
		}
		return v;
	}

	/** A JSON param (data / filter) as a record; data must be there. */
	static Rec json(Req r, String name) throws Fail {
		JsonElement j = r.json(name);
		if (j == null || !j.isJsonObject()) {
			if (name.equals("filter")) {
				return new Rec();
			}
			throw new Fail("缺少参数 " + name);
		}
		return BackendServer.GSON.fromJson(j, Rec.class);
	}

	/** A date text as its number parts (year, month, day), padded with 0. */
	static List<Integer> parts(String date) {
		List<Integer> out = new ArrayList<>();
		for (String p : date.split("\\D+")) {
			if (!p.isEmpty() && out.size() < 3) {
				out.add(Integer.parseInt(p));
			}
		}
		while (out.size() < 3) {
			out.add(0);
		}
		return out;
	}

	static String yn(Rec x, String key, String no, String yes) {
		return x.i(key) == 1 ? yes : no;
	}

	static String realName(Rec m) {
		return m.s(m.s("member_real_name").isEmpty() ? "member_name" : "member_real_name");
	}

	/** The poster's phone as the viewer may see it: whole once the contact is bought. */
	static String phone(Rec owner, boolean bought) {
		String p = owner.s("member_cell_phone");
		return bought || p.length() != 11 ? p : p.substring(0, 3) + "****" + p.substring(7);
	}

	/** is_buying of the viewer: -1 logged out, 1 own or bought, 0 not bought. */
	static int buying(Req r, Rec info) {
		Rec m = r.server.store.find("member", r.uid());
		return m == null ? -1 : Shared.bought(r.server.store, m.s("uid"), info) ? 1 : 0;
	}

	static int favorite(Req r, Rec info) {
		Rec m = r.server.store.find("member", r.uid());
		return m != null && Shared.isFavorite(r.server.store, m.s("uid"), info) ? 1 : 0;
	}

	static List<Rec> comments(Store st, Rec info) {
		List<Rec> out = new ArrayList<>();
		st.where("comment", c -> c.s("info_id").equals(info.s("id"))).forEach(c -> out.add(
				c.pick("comment_score", "comment_content", "comment_date", "comment_member", "comment_image")));
		return out;
	}

	/** An info of a type anyone may see: online, or the viewer's own. */
	static Rec visible(Req r, String kind, String id, int infoType) throws Fail {
		Rec x = r.server.store.need(kind, id);
		if (x.i("info_type") != infoType) {
			throw new Fail("没有找到该信息");
		}
		if (x.i("online") != 1 && !x.s("uid").equals(r.uid())) {
			throw new Fail("该信息已下线");
		}
		return x;
	}

	static Rec own(Req r, String kind, String id, int infoType) throws Fail {
		Rec m = r.member();
		Rec x = r.server.store.need(kind, id);
		if (!x.s("uid").equals(m.s("uid")) || x.i("info_type") != infoType) {
			throw new Fail("没有找到该信息");
		}
		return x;
	}

	/** Adds a new info (empty id) or updates the member's own one, answering the publish data (AdvancePaymentResult). */
	static Rec save(Req r, String kind, int infoType, String id, Rec fields) throws Fail {
		Rec m = r.member();
		Rec x;
		if (id == null || id.trim().isEmpty()) {
			x = Shared.publish(r.server, kind, m, fields.with("info_type", infoType));
		} else {
			x = own(r, kind, id.trim(), infoType);
			x.putAll(fields);
			x.put("last_update", Store.now());
		}
		return Shared.advance(r.server, m, x);
	}

	/** A publish answer: while unpaid, with the question the app asks before paying. */
	static Object ask(Req r, Rec a) throws Fail {
		int fee = Shared.PUBLISH_FEE[a.i("payment_type")], coin = r.member().i("coin");
		return a.i("require_pay") != 1 ? a : new BackendServer.Answer(a, "发布该信息需支付" + fee + "金币，您当前有" + coin + "金币，"
				+ (coin >= fee ? "确定支付吗？" : "是否去充值？"));
	}

	/** The publish screens' flags for an own info: edit / publish always, pay while unpaid, switch once paid. */
	static Rec flags(Data d, Rec x) {
		int status = x.i("info_status");
		boolean wait = status == d.config("DEVICE_INFO_WAIT_PAY");
		return new Rec().with("can_it_edit", 1).with("can_it_publish", 1).with("can_it_pay", wait ? 1 : 0)
				.with("can_it_switch", status == d.config("DEVICE_INFO_ONLINE") || status == d.config("DEVICE_INFO_OFFLINE") ? 1 : 0)
				.with("payment_type", x.i("payment_type")).with("switch_status", x.i("online")).with("msg", wait
						? "待支付：支付" + Shared.PUBLISH_FEE[x.i("payment_type")] + "金币后信息即可上线" : Shared.text(d, status));
	}

	static boolean any(Rec f, String key, String value) {
		return Shared.any(f.s(key)) || f.s(key).equals(value);
	}

	static boolean place(Rec f, Rec x) {
		return any(f, "location_province", x.s("location_province")) && any(f, "location_city", x.s("location_city"))
				&& (x.s("location_country").isEmpty() || any(f, "location_country", x.s("location_country")));
	}

	/** A public list: online infos of a type passing the test, sorted by the request's sort, one page, as rows. */
	static Rec list(Req r, String kind, int infoType, Predicate<Rec> test, Function<Rec, Rec> row) throws Fail {
		Data d = r.server.data;
		Rec f = json(r, "filter");
		String sort = r.str("sort", f.s("sort"));
		List<Rec> all = r.server.store.where(kind, x -> x.i("info_type") == infoType && x.i("online") == 1 && place(f, x) && test.test(x));
		if (sort.equals(String.valueOf(d.config("DEVICE_SORT_LAST_UPDATE"))) || sort.equals(String.valueOf(d.config("OP_JOB_SORT_LAST_UPDATE")))) {
			all.sort(Comparator.comparing((Rec x) -> x.s("last_update")).reversed());
		} else if (sort.equals(String.valueOf(d.config("DEVICE_SORT_PRICE")))) {
			all.sort(Comparator.comparing((Rec x) -> dbl(x, "device_price")));
		}
		List<Rec> out = new ArrayList<>();
		r.page(all).forEach(x -> out.add(row.apply(x)));
		return new Rec().with("list", out);
	}

	// ------------------------------------------------ devices

	/** Fields a publish of a device info type takes from its data. */
	private static Rec device(Data d, int type, Rec in) throws Fail {
		boolean rent = type == d.config("DEVICE_INFO_TYPE_RENT"), sale = type == d.config("DEVICE_INFO_TYPE_SALE");
		Rec x = new Rec();
		String main = need(in, "device_main_type"), sub = in.s("device_sub_type");
		x.with("device_main_type", main).with("device_sub_type", sub).with("device_main_type_text", dictNeed(d, in, "device_main_type", "device_type"))
				.with("device_sub_type_text", sub.isEmpty() ? "" : dict(d, "device_type", main, sub));
		if (!sub.isEmpty() && x.s("device_sub_type_text").isEmpty()) {
			throw new Fail("参数 device_sub_type 不正确");
		}
		x.put("device_type_text", sub.isEmpty() ? x.s("device_main_type_text") : x.s("device_sub_type_text"));
		x.with("device_version", in.s("device_version").trim()).with("info_desc", in.s("device_desc"))
				.with("info_image", in.get("device_images") instanceof List ? in.get("device_images") : new ArrayList<>());
		locate(x, in);
		if (rent || sale) {
			x.with("device_price", number(in, "device_price")).with("device_buying_date", need(in, "buying_date"));
			x.put("info_title", x.s("device_type_text") + (x.s("device_version").isEmpty() ? "" : " " + x.s("device_version")));
		} else {
			x.with("info_title", need(in, "title")).with("device_use_date", need(in, "use_date"))
					.with("device_nums", number(in, "device_nums")).with("device_nums_unit", in.s("device_nums_unit"))
					.with("device_nums_unit_text", dictNeed(d, in, "device_nums_unit", "device_nums_unit"));
		}
		if (rent) {
			x.with("device_price_unit", in.s("device_price_unit")).with("device_price_unit_text", dictNeed(d, in, "device_price_unit", "device_price_unit"))
					.with("has_op", in.i("has_op")).with("has_op_text", yn(in, "has_op", "无", "有"))
					.with("device_status", in.i("device_status")).with("device_status_text", yn(in, "device_status", "待租", "已租"));
		} else if (sale) {
			x.with("device_quality", in.s("device_quality")).with("device_quality_text", dictNeed(d, in, "device_quality", "device_quality"))
					.with("has_bill", in.i("has_bill")).with("has_bill_text", yn(in, "has_bill", "无", "有"))
					.with("has_cert", in.i("has_cert")).with("has_cert_text", yn(in, "has_cert", "无", "有"));
		} else if (type == d.config("DEVICE_INFO_TYPE_ASK_RENT")) {
			x.with("device_use_period", number(in, "use_period")).with("device_use_period_unit", in.s("use_period_unit"))
					.with("device_use_period_unit_text", dictNeed(d, in, "use_period_unit", "device_period_unit"));
		} else {
			x.with("has_bill", in.i("has_bill")).with("has_bill_text", yn(in, "has_bill", "不需要", "需要"));
		}
		return x;
	}

	static String price(Rec x) {
		return x.s("device_price").isEmpty() ? "" : x.s("device_price") + (x.s("device_price_unit_text").isEmpty() ? "元" : x.s("device_price_unit_text"));
	}

	static String nums(Rec x) {
		return x.s("device_nums") + x.s("device_nums_unit_text");
	}

	static String period(Rec x) {
		return x.s("device_use_period").isEmpty() ? "" : x.s("device_use_period") + x.s("device_use_period_unit_text");
	}

	private static Rec deviceRow(Store st, Rec x) {
		Rec owner = st.find("member", x.s("uid"));
		return x.pick("id", "device_type_text", "location_text", "device_nums", "last_update", "lat", "lng").with("device_info_type", x.i("info_type"))
				.with("title", x.s("info_title")).with("device_price", price(x)).with("has_op", x.s("has_op_text")).with("device_nums", nums(x))
				.with("member_name", owner == null ? "" : owner.s("member_name"))
				.with("is_account_certification", owner == null ? 0 : owner.i("is_account_certification"))
				.with("device_version_text", x.s("device_version")).with("device_quality", x.s("device_quality_text"));
	}

	private static Rec deviceDetail(Req r, String code) throws Fail {
		BackendServer s = r.server;
		Rec x = visible(r, "device", r.need("id"), s.data.config(code));
		Rec owner = s.store.need("member", x.s("uid"));
		int buying = buying(r, x);
		Rec info = x.pick("id", "info_title", "device_type_text", "device_version", "location_text", "info_image", "has_op_text",
				"device_status_text", "has_bill_text", "has_cert_text", "lat", "lng").with("device_quality", x.s("device_quality_text"))
				.with("has_op", x.i("has_op")).with("device_nums", nums(x)).with("device_price", price(x)).with("member_real_name", realName(owner))
				.with("member_cell_phone", phone(owner, buying == 1)).with("info_desc", x.s("info_desc"))
				.with("is_account_certification", owner.s("is_account_certification")).with("device_use_date", x.s("device_use_date"))
				.with("device_use_period", period(x)).with("device_buying_date", x.s("device_buying_date"));
		return new Rec().with("info", info).with("is_buying", buying).with("comment", comments(s.store, x))
				.with("share", Shared.share(s, "device", x, x.s("info_title"), Shared.text(s.data, x.i("info_type")) + "：" + x.s("location_text") + " " + price(x),
						((List<?>) x.get("info_image")).isEmpty() ? "" : String.valueOf(((List<?>) x.get("info_image")).get(0))))
				.with("payment_type", x.i("payment_type")).with("is_favorite", favorite(r, x));
	}

	private static Rec selfDevice(Req r, String code) throws Fail {
		Rec x = own(r, "device", r.need("id"), r.server.data.config(code));
		Rec info = x.pick("id", "device_main_type_text", "device_sub_type_text", "device_main_type", "device_sub_type", "device_type_text",
				"has_op_text", "device_status_text", "has_cert_text", "has_bill_text", "device_nums", "device_nums_unit", "device_nums_unit_text",
				"device_price", "device_price_unit", "device_price_unit_text", "device_use_period", "device_use_period_unit",
				"device_use_period_unit_text", "info_image", "device_version", "lat", "lng", "device_quality", "device_quality_text")
				.with("title", x.s("info_title")).with("device_desc", x.s("info_desc")).with("device_status", x.i("device_status")).with("has_op", x.i("has_op")).with("has_cert", x.i("has_cert"))
				.with("has_bill", x.i("has_bill")).with("device_buying_date", parts(x.s("device_buying_date")))
				.with("device_buying_date_text", x.s("device_buying_date")).with("device_use_date", parts(x.s("device_use_date")))
				.with("device_use_date_text", x.s("device_use_date")).with("info_location_province", x.s("location_province"))
				.with("info_location_city", x.s("location_city")).with("info_location_country", x.s("location_country"))
				.with("info_location_text", x.s("location_text"));
		return flags(r.server.data, x).with("info", info);
	}

	// ------------------------------------------------ operators

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> maps(Object v) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (v instanceof List) {
			for (Object o : (List<Object>) v) {
				if (o instanceof Map) {
					out.add((Map<String, Object>) o);
				}
			}
		}
		return out;
	}

	static String age(Rec m) {
		int born = parts(m.s("member_birth")).get(0);
		return born == 0 ? "" : String.valueOf(Integer.parseInt(Store.now().substring(0, 4)) - born);
	}

	private static Rec resume(Data d, Rec m, Rec in, boolean publish) throws Fail {
		List<String> types = new ArrayList<>(), certs = new ArrayList<>();
		List<Map<String, Object>> skills = maps(in.get("op_device"));
		for (Map<String, Object> k : skills) {
			String main = String.valueOf(k.get("op_main_device")), sub = k.get("op_sub_device") == null ? "" : String.valueOf(k.get("op_sub_device"));
			String text = sub.isEmpty() ? dict(d, "device_type", main) : dict(d, "device_type", main, sub);
			if (text.isEmpty()) {
				throw new Fail("参数 op_device 不正确");
			}
			types.add(text);
			if (k.get("op_cert") != null && !String.valueOf(k.get("op_cert")).trim().isEmpty()) {
				certs.add(String.valueOf(k.get("op_cert")).trim());
			}
		}
		if (publish && (skills.isEmpty() || !in.s("work_age").trim().matches("\\d+"))) {
			throw new Fail(skills.isEmpty() ? "请添加会操作的设备" : "请填写工作年限");
		}
		Rec x = new Rec().with("device_op_skill", skills).with("device_op_experience", maps(in.get("op_experience")))
				.with("work_age", in.s("work_age").trim()).with("info_desc", in.s("info_desc")).with("device_type_text", String.join("、", types))
				.with("op_cert", String.join("、", certs)).with("info_title", realName(m) + (types.isEmpty() ? "" : " " + types.get(0)) + "操作手")
				.with("op_skills", skills.stream().map(k -> k.get("op_main_device") + "/" + (k.get("op_sub_device") == null ? "" : k.get("op_sub_device")))
						.collect(java.util.stream.Collectors.toList()));
		if (dbl(in, "lat") != 0 || dbl(in, "lng") != 0) {
			locate(x, in);
		}
		return x;
	}

	private static Rec opJob(Data d, Rec in) throws Fail {
		String main = need(in, "device_main_type"), sub = in.s("device_sub_type");
		Rec x = new Rec().with("info_title", need(in, "title")).with("info_desc", in.s("info_desc")).with("device_main_type", main)
				.with("device_sub_type", sub).with("device_main_type_text", dictNeed(d, in, "device_main_type", "device_type"))
				.with("device_sub_type_text", sub.isEmpty() ? "" : dict(d, "device_type", main, sub)).with("work_start_date", need(in, "work_start_date"))
				.with("work_period", number(in, "work_period")).with("work_period_unit", in.s("work_period_unit"))
				.with("work_period_unit_text", dictNeed(d, in, "work_period_unit", "device_period_unit")).with("op_fee", number(in, "op_fee"))
				.with("op_fee_unit", in.s("op_fee_unit")).with("op_fee_unit_text", dictNeed(d, in, "op_fee_unit", "device_price_unit"))
				.with("work_age", in.s("work_age")).with("work_age_text", dictNeed(d, in, "work_age", "op_work_age"));
		if (!sub.isEmpty() && x.s("device_sub_type_text").isEmpty()) {
			throw new Fail("参数 device_sub_type 不正确");
		}
		x.put("device_type_text", sub.isEmpty() ? x.s("device_main_type_text") : x.s("device_sub_type_text"));
		locate(x, in);
		return x;
	}

	private static Rec opRow(Store st, Rec x) {
		Rec owner = st.find("member", x.s("uid"));
		return x.pick("id", "lat", "lng", "device_type_text").with("title", x.s("info_title")).with("member_name", owner == null ? "" : owner.s("member_name"))
				.with("op_fee", x.s("op_fee").isEmpty() ? "" : x.s("op_fee") + x.s("op_fee_unit_text")).with("op_location", x.s("location_text"))
				.with("op_type", x.i("info_type")).with("is_account_certification", owner == null ? 0 : owner.i("is_account_certification"));
	}

	private static Rec opDetail(Req r, String kind, String code) throws Fail {
		BackendServer s = r.server;
		Rec x = visible(r, kind, r.need("id"), s.data.config(code));
		Rec owner = s.store.need("member", x.s("uid"));
		int buying = buying(r, x);
		boolean job = kind.equals("op_job");
		Rec info = x.pick("id", "op_cert", "info_title", "device_type_text", "lng", "lat", "location_text", "info_desc", "work_start_date")
				.with("op_fee", opRow(s.store, x).s("op_fee")).with("age", age(owner)).with("member_cell_phone", phone(owner, buying == 1))
				.with("work_age", job ? x.s("work_age_text") : x.s("work_age") + "年").with("member_real_name", realName(owner))
				.with("work_period", x.s("work_period").isEmpty() ? "" : x.s("work_period") + x.s("work_period_unit_text"));
		return new Rec().with("payment_type", x.i("payment_type")).with("is_buying", buying).with("is_favorite", favorite(r, x)).with("info", info)
				.with("share", Shared.share(s, kind, x, x.s("info_title"), x.s("device_type_text") + " " + x.s("location_text"), owner.s("member_avatar")))
				.with("experience", x.get("device_op_experience") == null ? new ArrayList<>() : x.get("device_op_experience"))
				.with("comment", comments(s.store, x));
	}

	static void register(BackendServer s) {
		Store st = s.store;
		Data d = s.data;
		String[][] types = {{"rent", "Rent", "DEVICE_INFO_TYPE_RENT"}, {"sale", "Sale", "DEVICE_INFO_TYPE_SALE"},
				{"askRent", "AskRent", "DEVICE_INFO_TYPE_ASK_RENT"}, {"askSale", "AskSale", "DEVICE_INFO_TYPE_ASK_SALE"}};
		for (String[] t : types) {
			s.on("Device/" + t[0] + "List", r -> {
				Rec f = json(r, "filter");
				return list(r, "device", d.config(t[2]), x -> any(f, "device_main_type", x.s("device_main_type"))
						&& any(f, "device_sub_type", x.s("device_sub_type")) && (f.i("has_op") != 1 || x.i("has_op") == 1), x -> deviceRow(st, x));
			});
			s.on("Device/" + t[0] + "Detail", r -> deviceDetail(r, t[2]));
			s.on("DeviceCenter/self" + t[1] + "Detail", r -> selfDevice(r, t[2]));
			s.on("DeviceCenter/publish" + t[1], r -> ask(r, save(r, "device", d.config(t[2]), r.str("id"), device(d, d.config(t[2]), json(r, "data")))));
		}
		int resume = d.config("DEVICE_OP_INFO_TYPE_RESUME"), job = d.config("DEVICE_OP_INFO_TYPE_JOB");
		s.on("DeviceOp/opList", r -> {
			Rec f = json(r, "filter");
			String want = f.s("device_main_type") + "/" + (Shared.any(f.s("device_sub_type")) ? "" : f.s("device_sub_type"));
			return list(r, "op", resume, x -> Shared.any(f.s("device_main_type")) || ((List<?>) x.get("op_skills")).stream()
					.anyMatch(k -> String.valueOf(k).startsWith(want)), x -> opRow(st, x));
		});
		s.on("DeviceOp/opJobList", r -> {
			Rec f = json(r, "filter");
			return list(r, "op_job", job, x -> any(f, "device_main_type", x.s("device_main_type")) && any(f, "device_sub_type", x.s("device_sub_type")),
					x -> opRow(st, x));
		});
		s.on("DeviceOp/opDetail", r -> opDetail(r, "op", "DEVICE_OP_INFO_TYPE_RESUME"));
		s.on("DeviceOp/opJobDetail", r -> opDetail(r, "op_job", "DEVICE_OP_INFO_TYPE_JOB"));
		s.on("DeviceOpCenter/selfOpDetail", r -> {
			Rec m = r.member();
			List<Rec> mine = st.where("op", x -> x.s("uid").equals(m.s("uid")));
			Rec x = mine.isEmpty() ? null : mine.get(0);
			Rec out = x == null ? new Rec().with("can_it_edit", 1).with("can_it_publish", 1).with("can_it_pay", 0).with("can_it_switch", 0)
					.with("payment_type", Shared.paymentType("op")).with("switch_status", 0).with("msg", "尚未发布操作手信息") : flags(d, x);
			Rec base = new Rec().with("contact_name", realName(m)).with("contact_cell_phone", m.s("member_cell_phone")).with("sex", m.i("member_sex"))
					.with("sex_text", m.i("member_sex") == 1 ? "男" : m.i("member_sex") == 2 ? "女" : "").with("age", age(m))
					.with("contact_native_place", m.s("member_native_place_text")).with("msg", out.remove("msg"));
			return out.with("is_account_complete", m.i("is_account_complete")).with("has_op_info", x == null ? 0 : 1)
					.with("op_info", x == null ? null : x.pick("device_op_skill", "device_op_experience", "info_desc", "work_age").with("op_id", x.s("id")))
					.with("can_it_save", 1).with("op_switch", out.remove("switch_status")).with("op_base_info", base);
		});
		BackendServer.Endpoint publishOp = r -> {
			Rec m = r.member();
			boolean publish = r.query("a").equals("publishOp");
			Rec fields = resume(d, m, json(r, "data"), publish);
			List<Rec> mine = st.where("op", x -> x.s("uid").equals(m.s("uid")));
			Rec out = save(r, "op", resume, mine.isEmpty() ? null : mine.get(0).s("id"), fields);
			return publish ? ask(r, out) : out.with("require_pay", 0);
		};
		s.on("DeviceOpCenter/publishOp", publishOp);
		s.on("DeviceOpCenter/saveOp", publishOp);
		s.on("DeviceOpCenter/selfOpJobDetail", r -> {
			Rec x = own(r, "op_job", r.need("id"), job);
			Rec info = x.pick("info_title", "info_desc", "work_period", "work_period_unit", "work_period_unit_text", "op_fee", "op_fee_unit",
					"op_fee_unit_text", "work_age", "work_age_text", "lng", "lat", "location_text", "location_province", "location_city",
					"location_country", "device_main_type", "device_main_type_text", "device_sub_type", "device_sub_type_text", "device_type_text")
					.with("op_id", x.s("id")).with("work_start_date", parts(x.s("work_start_date"))).with("work_start_date_text", x.s("work_start_date"));
			return flags(d, x).with("info", info);
		});
		s.on("DeviceOpCenter/publishOpJob", r -> ask(r, save(r, "op_job", job, r.str("id"), opJob(d, json(r, "data")))));
	}
}
