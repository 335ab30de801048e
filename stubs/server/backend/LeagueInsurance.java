// Part of the backend replacement: certificate leagues (League / LeagueCenter) and group accident insurance (Insurance, V2Payment/submitInsuranceOrder).
package backend;

import backend.BackendServer.Fail;
import backend.Store.Rec;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeagueInsurance {

	/** The league type a request names (LEAGUE_TYPE_*). */
	private static int type(Data d, String v) throws Fail {
		if (!v.equals(String.valueOf(d.config("LEAGUE_TYPE_INDIVIDUAL"))) && !v.equals(String.valueOf(d.config("LEAGUE_TYPE_COMPANY")))) {
			throw new Fail("参数 type 不正确");
		}
		return Integer.parseInt(v);
	}

	private static Rec league(Data d, Rec m, int type, Rec in) throws Fail {
		String main = Equipment.need(in, "league_main_cert_type"), sub = in.s("league_sub_cert_type");
		Rec x = new Rec().with("info_title", Equipment.need(in, "league_title")).with("league_type", type).with("league_main_cert_type", main)
				.with("league_sub_cert_type", sub).with("league_cert_main_type_text", Equipment.dictNeed(d, in, "league_main_cert_type", "league_main_cert_type"))
				.with("league_cert_sub_type_text", sub.isEmpty() ? "" : Equipment.dict(d, "league_main_cert_type", main, sub))
				.with("league_register_type", in.s("league_register_type"))
				.with("league_register_text", Equipment.dictNeed(d, in, "league_register_type", "league_register_type"))
				.with("league_salary", in.s("league_salary")).with("league_salary_text", Equipment.dictNeed(d, in, "league_salary", "league_salary"))
				.with("location_province", Equipment.need(in, "location_province")).with("location_city", in.s("location_city"))
				.with("location_country", in.s("location_country")).with("league_member_mail", in.s("league_member_mail").trim())
				.with("league_member_wechat", in.s("league_member_wechat").trim())
				.with("league_company_name", type == d.config("LEAGUE_TYPE_COMPANY") ? Equipment.need(in, "league_company_name") : "")
				.with("league_member_name", Equipment.realName(m)).with("league_member_cell_phone", m.s("member_cell_phone"));
		if (!sub.isEmpty() && x.s("league_cert_sub_type_text").isEmpty()) {
			throw new Fail("参数 league_sub_cert_type 不正确");
		}
		x.put("league_cert_type_text", sub.isEmpty() ? x.s("league_cert_main_type_text") : x.s("league_cert_sub_type_text"));
		x.put("location_text", Shared.place(x.s("location_province"), x.s("location_city"), x.s("location_country")));
		if (x.s("location_text").isEmpty()) {
			throw new Fail("参数 location_province 不正确");
		}
		return x;
	}

	private static Rec row(BackendServer s, Rec x) {
		Rec owner = s.store.find("member", x.s("uid"));
		return new Rec().with("league_id", x.s("id")).with("league_title", x.s("info_title")).with("league_type", x.i("league_type"))
				.with("league_add_date", x.s("add_date").substring(0, 10)).with("league_location_text", x.s("location_text"))
				.with("league_salary_text", x.s("league_salary_text")).with("league_member_name", x.s("league_member_name"))
				.with("league_status_text", Shared.text(s.data, x.i("info_status"))).with("league_cert_type_text", x.s("league_cert_type_text"))
				.with("is_certification", owner == null ? 0 : owner.i("is_account_certification"));
	}

	private static List<Rec> rows(BackendServer s, List<Rec> all) {
		List<Rec> out = new ArrayList<>();
		all.forEach(x -> out.add(row(s, x)));
		return out;
	}

	/** An insurance order of the member. */
	private static Rec policy(Req r) throws Fail {
		Rec x = r.server.store.need("order", r.need("id"));
		if (!x.s("what").equals("insurance") || !x.s("uid").equals(r.member().s("uid"))) {
			throw new Fail("没有找到该保单");
		}
		return x;
	}

	private static LocalDate date(Req r, String key) throws Fail {
		try {
			return LocalDate.parse(r.need(key).trim());
		} catch (DateTimeParseException e) {
			throw new Fail("参数 " + key + " 不是日期");
		}
	}

	static void register(BackendServer s) {
		Store st = s.store;
		Data d = s.data;
		s.on("League/home", r -> {
			int size = Math.max(1, r.num("pagesize", 5));
			Rec out = new Rec();
			for (String t : new String[] {"individual", "company"}) {
				int type = d.config("LEAGUE_TYPE_" + t.toUpperCase());
				List<Rec> all = st.where("league", x -> x.i("online") == 1 && x.i("league_type") == type);
				out.put(t + "_list", rows(s, all.subList(0, Math.min(size, all.size()))));
			}
			List<Rec> ads = new ArrayList<>();
			st.where("ad", x -> x.i("online") == 1).forEach(x -> ads.add(Shared.ad(s, x, "ad")));
			return out.with("ad_list", ads);
		});
		s.on("League/leagueList", r -> {
			int type = type(d, r.need("type"));
			Rec f = Equipment.json(r, "filter");
			return rows(s, r.page(st.where("league", x -> x.i("online") == 1 && x.i("league_type") == type && Equipment.place(f, x)
					&& Equipment.any(f, "league_main_cert_type", x.s("league_main_cert_type"))
					&& Equipment.any(f, "league_sub_cert_type", x.s("league_sub_cert_type")))));
		});
		s.on("League/leagueInfo", r -> {
			Rec x = Equipment.visible(r, "league", r.need("league_id"), type(d, r.need("type")));
			int buying = Equipment.buying(r, x);
			Rec owner = st.need("member", x.s("uid"));
			return x.pick("league_company_name", "league_register_text", "league_member_name").with("league_title", x.s("info_title"))
					.with("payment_type", x.i("payment_type")).with("league_salary", x.s("league_salary_text"))
					.with("league_update_date", x.s("last_update").substring(0, 10)).with("league_cert_text", x.s("league_cert_type_text"))
					.with("league_location_place", x.s("location_text")).with("comment", Equipment.comments(st, x))
					.with("is_favorite", Equipment.favorite(r, x)).with("is_buying", buying)
					.with("share", Shared.share(s, "league", x, x.s("info_title"), x.s("league_cert_type_text") + " " + x.s("location_text"), owner.s("member_avatar")))
					.with("league_member_cell_phone", Equipment.phone(owner, buying == 1))
					.with("league_member_wechat", buying == 1 ? x.s("league_member_wechat") : "")
					.with("league_member_mail", buying == 1 ? x.s("league_member_mail") : "");
		});
		s.on("LeagueCenter/leagueCenterList", r -> {
			String uid = r.member().s("uid"), type = r.str("league_type"), status = r.str("league_status");
			return rows(s, r.page(st.where("league", x -> x.s("uid").equals(uid) && (Shared.any(type) || type.equals(x.s("league_type")))
					&& (Shared.any(status) || status.equals(x.s("info_status"))))));
		});
		s.on("LeagueCenter/leagueCenterInfo", r -> {
			Rec x = Equipment.own(r, "league", r.need("league_id"), type(d, r.need("type")));
			Rec f = Equipment.flags(d, x);
			return x.pick("league_main_cert_type", "league_sub_cert_type", "league_register_type", "league_salary", "league_company_name",
					"league_member_name", "league_member_mail", "league_member_wechat", "league_member_cell_phone", "league_register_text",
					"league_salary_text", "league_cert_type_text", "league_cert_main_type_text", "league_cert_sub_type_text")
					.with("league_id", x.s("id")).with("league_title", x.s("info_title")).with("league_location_country", x.s("location_country"))
					.with("league_location_city", x.s("location_city")).with("league_location_province", x.s("location_province"))
					.with("league_location_place", x.s("location_text")).with("status_long_text", f.get("msg"))
					.with("can_it_pay", f.get("can_it_pay")).with("can_it_publish", f.get("can_it_publish")).with("can_it_switch", f.get("can_it_switch"))
					.with("payment_type", f.get("payment_type")).with("switch_status", f.get("switch_status"));
		});
		s.on("LeagueCenter/leaguePublish", r -> {
			int type = type(d, r.need("type"));
			Rec m = r.member(), a = Equipment.save(r, "league", type, r.str("league_id"), league(d, m, type, Equipment.json(r, "data")));
			return Equipment.ask(r, a);
		});
		s.on("V2Payment/submitInsuranceOrder", r -> {
			Rec m = r.member();
			String tool = r.need("payment_tool");
			boolean wechat = tool.equals(String.valueOf(d.config("PAYMENT_TOOL_WECHAT_PAY"))) || tool.equals("2");
			if (!wechat && !tool.equals(String.valueOf(d.config("PAYMENT_TOOL_ALI_PAY"))) && !tool.equals("1")) {
				throw new Fail("请选择支付方式");
			}
			String address = r.need("address");
			LocalDate start = date(r, "start_date"), end = date(r, "end_date");
			if (start.isBefore(LocalDate.now())) {
				throw new Fail("起保日期不能早于今天");
			}
			if (end.isBefore(start)) {
				throw new Fail("终止日期不能早于起保日期");
			}
			List<Rec> insurants = new ArrayList<>();
			com.google.gson.JsonElement list = r.json("insurant");
			if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
				throw new Fail("请选择保单人员名单");
			}
			for (Map<String, Object> p : Equipment.maps(BackendServer.GSON.fromJson(list, List.class))) {
				Rec i = new Rec();
				i.putAll(p);
				Equipment.need(i, "name");
				if (!Equipment.need(i, "id_card").matches("\\d{17}[\\dXx]|\\d{15}")
						|| !Equipment.need(i, "phone").matches("1\\d{10}") || i.i("sex") != 1 && i.i("sex") != 2) {
					throw new Fail("被保人 " + i.s("name") + " 的信息不正确");
				}
				insurants.add(new Rec().with("name", i.s("name")).with("id_card", i.s("id_card")).with("sex", i.i("sex")).with("phone", i.s("phone")));
			}
			if (insurants.size() > d.config("INSURANT_MAX_NUM")) {
				throw new Fail("被保人最多" + d.config("INSURANT_MAX_NUM") + "人");
			}
			long days = ChronoUnit.DAYS.between(start, end) + 1;
			double total = days * d.json.getAsJsonObject("config").get("INSURANCE_ALPHA_PRICE").getAsDouble() * insurants.size();
			Rec order = new Rec().with("what", "insurance").with("address", address).with("insurant", insurants).with("start_date", start.toString())
					.with("end_date", end.toString()).with("days", days).with("total_fee", String.format("%.2f", total));
			return Shared.payinfo(st, m, wechat, "团体意外险" + insurants.size() + "人" + days + "天", total, order);
		});
		s.on("Insurance/insuranceList", r -> {
			String uid = r.member().s("uid");
			List<Rec> list = new ArrayList<>();
			st.where("order", x -> x.s("what").equals("insurance") && x.s("uid").equals(uid)).forEach(x -> list.add(new Rec().with("id", x.s("id"))
					.with("insurance_title", "团体意外险（" + ((List<?>) x.get("insurant")).size() + "人" + (x.i("pay_status") == 1 ? "）" : "，待支付）"))
					.with("insurance_address", x.s("address")).with("insurance_date", x.s("start_date") + " 至 " + x.s("end_date"))));
			return new Rec().with("count", list.size()).with("page", r.num("page", 1)).with("list", r.page(list));
		});
		s.on("Insurance/insuranceDetail", r -> {
			Rec x = policy(r);
			Rec m = r.member();
			List<Rec> insurants = new ArrayList<>();
			for (Map<String, Object> p : Equipment.maps(x.get("insurant"))) {
				Rec i = new Rec();
				i.putAll(p);
				insurants.add(i.pick("name", "id_card", "phone").with("sex", i.i("sex") == 1 ? "男" : "女"));
			}
			return new Rec().with("info", new Rec().with("insurance_date", x.s("start_date") + " 至 " + x.s("end_date"))
					.with("insurance_start_date", x.s("start_date")).with("insurance_end_date", x.s("end_date"))
					.with("insurant_nums", String.valueOf(insurants.size())).with("total_fee", x.s("total_fee") + (x.i("pay_status") == 1 ? "元" : "元（待支付）"))
					.with("insurance_address", x.s("address")).with("insurance_period", x.s("days") + "天")
					.with("member_real_name", Equipment.realName(m)).with("member_cell_phone", m.s("member_cell_phone")).with("insurant", insurants));
		});
	}
}
