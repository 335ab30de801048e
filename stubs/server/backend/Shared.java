// Part of the backend replacement: endpoints that many jobs share, and the helpers the job areas use.
package backend;

import backend.BackendServer.Fail;
import backend.Store.Rec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class Shared {

	/** Kinds of published info by payment type, the server's code the app echoes as `type` / `payment_type`
	 * (4 expert and 5 demand are fixed by the app's collect pages). */
	public static final String[] KINDS = {"", "worker", "team", "project", "expert", "demand", "device", "op", "op_job", "league"};
	/** Coins to publish (paid once, then the info goes online) and to see the poster's contact, by payment type. */
	static final int[] PUBLISH_FEE = {0, 10, 10, 10, 0, 0, 10, 10, 10, 10};
	static final int[] CONTACT_FEE = {0, 5, 5, 5, 0, 0, 5, 5, 5, 5};
	/** List rows per kind (e.g. the expert / demand rows of the collect pages), registered by the job areas. */
	public static final Map<String, Function<Rec, Object>> ROWS = new ConcurrentHashMap<>();
	private static final String[][] TYPE_TEXT = {{"LABOUR_INFO_WORKER", "工人"}, {"LABOUR_INFO_TEAM", "团队"},
			{"PROJECT_JOB_TYPE_WORKER", "招工人"}, {"PROJECT_JOB_TYPE_TEAM", "招团队"}, {"DEVICE_INFO_TYPE_RENT", "出租"},
			{"DEVICE_INFO_TYPE_SALE", "转让"}, {"DEVICE_INFO_TYPE_ASK_RENT", "求租"}, {"DEVICE_INFO_TYPE_ASK_SALE", "求购"},
			{"DEVICE_OP_INFO_TYPE_RESUME", "求职"}, {"DEVICE_OP_INFO_TYPE_JOB", "招聘"}, {"LEAGUE_TYPE_INDIVIDUAL", "个人加盟"},
			{"LEAGUE_TYPE_COMPANY", "企业聘证"}, {"TECH_INFO_EXPERT", "技术专家"}, {"TECH_INFO_REQUIREMENT_ASK", "电话咨询服务"},
			{"TECH_INFO_REQUIREMENT_DOC", "方案撰写服务"}, {"TECH_INFO_REQUIREMENT_BID_DOC", "招投标方案服务"},
			{"TECH_INFO_REQUIREMENT_FIELD", "现场指导服务"}, {"DEVICE_INFO_WAIT_PAY", "待支付"}, {"DEVICE_INFO_VERIFYING", "审核中"},
			{"DEVICE_INFO_REFUSE", "审核失败"}, {"DEVICE_INFO_ONLINE", "已上线"}, {"DEVICE_INFO_OFFLINE", "已下线"}};
	private static Map<String, String> regions;

	public static int paymentType(String kind) {
		for (int i = 1; i < KINDS.length; i++) {
			if (KINDS[i].equals(kind)) {
				return i;
			}
		}
		throw new IllegalArgumentException(kind);
	}

	static String kind(String paymentType) throws Fail {
		try {
			return KINDS[Integer.parseInt(paymentType.trim())];
		} catch (RuntimeException e) {
			throw new Fail("信息类型错误");
		}
	}

	/** The info a payment type and id name. */
	public static Rec info(Store st, String paymentType, String id) throws Fail {
		return st.need(kind(paymentType == null ? "" : paymentType), id);
	}

	/** The requesting member's own info of a payment type. */
	public static Rec own(Req r, String paymentType, String id) throws Fail {
		Rec m = r.member();
		Rec info = info(r.server.store, paymentType, id);
		if (!info.s("uid").equals(m.s("uid"))) {
			throw new Fail("这不是您发布的信息");
		}
		return info;
	}

	/** Adds a member's new info of a kind (the area sets info_type, info_title and its own fields first): waits for
	 * the publish fee when there is one, else is online at once. */
	public static Rec publish(BackendServer s, String kind, Rec member, Rec info) {
		int type = paymentType(kind);
		info.put("uid", member.s("uid"));
		info.put("payment_type", type);
		info.put("info_status", s.data.config(PUBLISH_FEE[type] > 0 ? "DEVICE_INFO_WAIT_PAY" : "DEVICE_INFO_ONLINE"));
		info.put("online", PUBLISH_FEE[type] > 0 ? 0 : 1);
		info.put("last_update", Store.now());
		return s.store.add(kind, info);
	}

	/** Sets the info online / offline (a paid info only). */
	static void setOnline(BackendServer s, Rec info, boolean on) throws Fail {
		int status = info.i("info_status");
		if (status != s.data.config("DEVICE_INFO_ONLINE") && status != s.data.config("DEVICE_INFO_OFFLINE")) {
			throw new Fail("该信息" + text(s.data, status) + "，不能上下线");
		}
		info.put("info_status", s.data.config(on ? "DEVICE_INFO_ONLINE" : "DEVICE_INFO_OFFLINE"));
		info.put("online", on ? 1 : 0);
		info.put("last_update", Store.now());
	}

	/** The text of an info type or info status code (InnerConfig). */
	public static String text(Data d, int code) {
		for (String[] t : TYPE_TEXT) {
			if (d.config(t[0]) == code) {
				return t[1];
			}
		}
		return "";
	}

	/** AdvancePaymentResult data for the member and an info (what a publish answers, and the pay question's data). */
	public static Rec advance(BackendServer s, Rec member, Rec info) {
		int fee = fee(s, member, info);
		return new Rec().with("id", info.s("id")).with("payment_type", info.i("payment_type")).with("require_pay", fee > 0 ? 1 : 0)
				.with("uid", member.i("uid")).with("is_coin_enough", member.i("coin") >= fee ? 1 : 0);
	}

	/** Coins the member still has to pay for an info: the publish fee of an own unpaid info, the contact price of
	 * another's info not bought yet; 0 when nothing is due. */
	static int fee(BackendServer s, Rec member, Rec info) {
		int type = info.i("payment_type");
		if (info.s("uid").equals(member.s("uid"))) {
			return info.i("info_status") == s.data.config("DEVICE_INFO_WAIT_PAY") ? PUBLISH_FEE[type] : 0;
		}
		return bought(s.store, member.s("uid"), info) ? 0 : CONTACT_FEE[type];
	}

	/** Whether the member may see the info's contact (own info, or bought with coins). */
	public static boolean bought(Store st, String uid, Rec info) {
		return info.s("uid").equals(uid) || !st.where("trade", t -> t.s("uid").equals(uid) && same(t, info)).isEmpty();
	}

	public static boolean isFavorite(Store st, String uid, Rec info) {
		return !st.where("favorite", f -> f.s("uid").equals(uid) && same(f, info)).isEmpty();
	}

	private static boolean same(Rec ref, Rec info) {
		return ref.s("info_id").equals(info.s("id")) && ref.i("payment_type") == info.i("payment_type");
	}

	/** Sends a member a message (link: "" or the screen the app opens: labour_order_detail, my_tech_order_detail,
	 * expert_tech_order_detail; param: {id, order_id, user_type, uid}). */
	public static Rec message(Store st, String uid, String title, String content, String link, Rec param) {
		return st.add("message", new Rec().with("uid", uid).with("title", title).with("content", content)
				.with("link", link).with("param", param == null ? new Rec() : param).with("status", 1));
	}

	/** Adds (or, negative, takes) coins and keeps the bill record. */
	public static synchronized void coin(Store st, Rec member, int delta, String desc) {
		member.put("coin", member.i("coin") + delta);
		st.add("coin_record", new Rec().with("uid", member.s("uid")).with("rec_date", Store.now())
				.with("rec_coin", (delta > 0 ? "+" : "") + delta).with("rec_desc", desc));
	}

	/** Records an order to be paid through WeChat Pay or Alipay and answers the pay data the app hands to the SDK.
	 * The providers are billing stand-ins: they answer unpaid, so the order stays unpaid (pay_status 0). */
	public static Rec payinfo(Store st, Rec member, boolean wechat, String subject, double amount, Rec order) {
		order.put("uid", member.s("uid"));
		order.put("subject", subject);
		order.put("amount", amount);
		order.put("payment_tool", wechat ? "wechat" : "alipay");
		order.put("pay_status", 0);
		st.add("order", order);
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		if (!wechat) {
			String text = "out_trade_no=" + order.s("id") + "&subject=" + subject + "&total_fee=" + String.format("%.2f", amount);
			return new Rec().with("payinfo", text + "&sign=" + Members.md5(text));
		}
		Rec p = new Rec().with("appid", "YOUR_WX_APP_ID").with("partnerid", "0000000000").with("prepayid", "wx" + order.s("id"))
				.with("package_value", "Sign=WXPay").with("noncestr", Members.md5(time + order.s("id")).substring(0, 16)).with("timestamp", time);
		return new Rec().with("payinfo", p.with("sign", Members.md5(p.toString()).toUpperCase()));
	}

	/** The place text of region codes (province, city, district ...), from the app's region list. */
	public static synchronized String place(String... codes) {
		if (regions == null) {
			regions = new HashMap<>();
			try {
				for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/region.json")),
						StandardCharsets.UTF_8)).getAsJsonArray()) {
					JsonArray a = e.getAsJsonArray();
					regions.put(a.get(0).getAsString(), a.get(2).getAsString());
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		StringBuilder out = new StringBuilder();
		String last = "";
		for (String c : codes) {
			String name = c == null ? null : regions.get(c);
			if (name != null && !name.equals(last)) {
				out.append(name);
				last = name;
			}
		}
		return out.toString();
	}

	/** ShareBean of a record: its page on this server (/page/<kind>/<id> shows info_title and info_desc). */
	public static Rec share(BackendServer s, String kind, Rec rec, String title, String content, String image) {
		return new Rec().with("share_url", s.baseUrl() + "/page/" + kind + "/" + rec.s("id")).with("share_title", title)
				.with("share_content", content).with("share_image", image);
	}

	/** A plain generated JPEG: one solid colour per seed, or the QR code of the seed text. */
	static byte[] picture(String seed, boolean code) {
		int w = code ? 290 : 720, h = code ? 290 : 360;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		try {
			if (code) {
				BitMatrix qr = new QRCodeWriter().encode(seed, BarcodeFormat.QR_CODE, w, h);
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						img.setRGB(x, y, qr.get(x, y) ? 0 : 0xffffff);
					}
				}
			} else {
				Graphics2D g = img.createGraphics();
				g.setColor(new Color(new Random(seed.hashCode()).nextInt(0xffffff)));
				g.fillRect(0, 0, w, h);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (IOException | WriterException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A page of this server: /page/<kind>/<id> shows a record's title and text; /page/invite/<uid> a member's invitation. */
	static String page(BackendServer s, String path) {
		String[] p = path.split("/");
		if (p.length != 2) {
			return null;
		}
		Rec r = p[0].equals("invite") ? s.store.find("member", p[1]) : List.of("ad", "company", "news", "topic", "cost_topic").contains(p[0])
				|| List.of(KINDS).contains(p[0]) ? s.store.find(p[0], p[1]) : null;
		if (r == null) {
			return null;
		}
		String title = p[0].equals("invite") ? r.s("member_name") + " 邀请您加入" : r.s("info_title") + r.s("title") + r.s("text");
		String body = p[0].equals("invite") ? "扫码或下载 App 注册即可使用劳务、设备、技术等服务。" : r.s("content") + r.s("info_desc");
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><p>"
				+ esc(body) + "</p></body></html>";
	}

	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;");
	}

	/** A list param that means "all" when absent, empty or "0". */
	static boolean any(String v) {
		return v == null || v.isEmpty() || v.equals("0");
	}

	static Rec ad(BackendServer s, Rec r, String kind) {
		return new Rec().with("type", kind).with("id", r.s("id")).with("image", r.get("image")).with("text", r.s("text"))
				.with("link", s.baseUrl() + "/page/" + kind + "/" + r.s("id")).with("tr_type", "0").with("user_type", 1);
	}

	static void register(BackendServer s) {
		Store st = s.store;
		Data d = s.data;
		s.data.json.getAsJsonObject("seed").entrySet().forEach(e -> {
			JsonArray seeds = e.getValue().getAsJsonArray();
			for (int i = seeds.size() - 1; i >= 0; i--) {
				Rec r = BackendServer.GSON.fromJson(seeds.get(i), Rec.class).with("uid", "0").with("online", 1);
				if (!e.getKey().equals("news")) {
					r.put("image", s.keepFile(".jpg", picture(r.s("text"), false)));
				}
				st.add(e.getKey(), r);
			}
		});
		s.on("Util/commentTags", r -> {
			List<String> pool = new ArrayList<>();
			JsonElement tags = d.json.getAsJsonObject("comment_tags").get(r.str("module_id", ""));
			if (tags != null) {
				tags.getAsJsonArray().forEach(t -> pool.add(t.getAsString()));
			}
			Collections.shuffle(pool);
			return new Rec().with("list", pool.subList(0, Math.min(6, pool.size())));
		});
		s.on("Upload/multipleUploadImg", r -> {
			byte[] file = r.file("file");
			if (file == null || file.length == 0) {
				throw new Fail("请选择要上传的图片");
			}
			String url = s.keepFile(".jpg", file);
			st.add("upload", new Rec().with("uid", r.uid()).with("type", r.str("type", "")).with("url", url));
			return new Rec().with("unique", r.str("unique", "")).with("url", url);
		});
		s.on("Index/home", r -> {
			Rec out = new Rec();
			for (String kind : new String[] {"ad", "company"}) {
				List<Rec> list = new ArrayList<>();
				st.where(kind, x -> x.i("online") == 1).forEach(x -> list.add(ad(s, x, kind)));
				out.put(kind + "_list", list);
			}
			List<Rec> news = new ArrayList<>();
			st.where("news", x -> x.i("online") == 1).forEach(x -> news.add(x.pick("create_time", "title")
					.with("link", s.baseUrl() + "/page/news/" + x.s("id"))));
			List<Rec> success = new ArrayList<>();
			st.where("labour_order", o -> o.i("order_status") == d.config("LABOUR_ORDER_DONE")).forEach(o -> success.add(new Rec()
					.with("type", "labour_order").with("text", o.s("order_title")).with("tr_type", "1").with("payment_status", 1)
					.with("id", o.s("id")).with("order_id", o.s("id")).with("user_type", 1)));
			return out.with("news_list", news).with("success", success);
		});
		s.on("CommonInfo/openInfo", r -> switchInfo(s, r, true));
		s.on("CommonInfo/closeInfo", r -> switchInfo(s, r, false));
		s.on("Message/MessageList", r -> {
			String uid = r.member().s("uid");
			List<Rec> all = st.where("message", m -> m.s("uid").equals(uid));
			List<Rec> list = new ArrayList<>();
			r.page(all).forEach(m -> list.add(m.pick("id", "title", "status").with("add_date", m.s("add_date").substring(0, 10))));
			return new Rec().with("count", all.size()).with("page", r.num("page", 1)).with("list", list);
		});
		s.on("Message/MessageDetail", r -> {
			Rec m = mine(r, "message", r.need("id"));
			m.put("status", 2);
			return new Rec().with("info", m.pick("title", "content", "link", "param").with("add_date", m.s("add_date").substring(0, 10)));
		});
		s.on("Message/newMessage", r -> {
			Rec m = st.find("member", r.uid());
			String uid = m == null ? null : m.s("uid");
			return new Rec().with("new_message", uid == null ? "-1"
					: st.where("message", x -> x.s("uid").equals(uid) && x.i("status") == 1).isEmpty() ? "0" : "1");
		});
		s.on("Message/deleteMessage", r -> {
			st.remove("message", mine(r, "message", r.need("id")));
			return null;
		});
		BackendServer.Endpoint add = r -> {
			Rec m = r.member();
			Rec info = info(st, r.need("type"), r.need("id"));
			if (info.i("online") != 1) {
				throw new Fail("对不起,该信息已下线");
			}
			if (!isFavorite(st, m.s("uid"), info)) {
				st.add("favorite", new Rec().with("uid", m.s("uid")).with("payment_type", info.i("payment_type"))
						.with("info_id", info.s("id")).with("info_title", info.s("info_title")));
			}
			return null;
		};
		BackendServer.Endpoint cancel = r -> {
			Rec m = r.member();
			String type = r.need("type");
			kind(type);
			List<String> ids = r.list("id");
			List<Rec> found = st.where("favorite", f -> f.s("uid").equals(m.s("uid")) && f.s("payment_type").equals(type.trim())
					&& ids.contains(f.s("info_id")));
			if (found.isEmpty()) {
				throw new Fail(ids.isEmpty() ? "缺少参数 id" : "没有找到该收藏");
			}
			found.forEach(f -> st.remove("favorite", f));
			return null;
		};
		s.on("Favorite/addFavorite", add);
		s.on("Favorite/addTechFavorite", add);
		s.on("Favorite/cancelFavorite", cancel);
		s.on("Favorite/cancelTechFavorite", cancel);
		s.on("Favorite/delFavorite", r -> {
			st.remove("favorite", mine(r, "favorite", r.need("id")));
			return null;
		});
		s.on("Favorite/favoriteList", r -> {
			String uid = r.member().s("uid");
			String type = r.str("type");
			if (type != null) {
				String kind = kind(type);
				List<Object> rows = new ArrayList<>();
				r.page(st.where("favorite", f -> f.s("uid").equals(uid) && f.s("payment_type").equals(type.trim())
						&& st.find(kind, f.s("info_id")) != null)).forEach(f -> rows.add(ROWS.getOrDefault(kind, x -> x)
						.apply(st.find(kind, f.s("info_id")))));
				return new Rec().with("list", rows);
			}
			String infoType = r.str("info_type");
			List<Rec> rows = new ArrayList<>();
			for (Rec f : st.where("favorite", x -> x.s("uid").equals(uid))) {
				Rec info = st.find(KINDS[f.i("payment_type")], f.s("info_id"));
				Rec row = f.pick("id", "info_id", "add_date").with("info_title", info == null ? f.s("info_title") : info.s("info_title"))
						.with("info_status", info == null ? 0 : info.i("online")).with("info_type", info == null ? 0 : info.i("info_type"))
						.with("last_update", info == null ? "" : info.s("last_update"));
				if (any(infoType) || infoType.equals(row.s("info_type"))) {
					rows.add(row.with("info_type_text", text(d, row.i("info_type"))));
				}
			}
			if (!String.valueOf(d.config("COMMON_SORT_DATE_DESC")).equals(r.str("sort"))) {
				rows.sort(Comparator.comparing((Rec x) -> x.s("last_update")).reversed());
			}
			rows.forEach(x -> x.remove("last_update"));
			return new Rec().with("page", r.num("page", 1)).with("count", rows.size()).with("list", r.page(rows));
		});
	}

	private static Rec mine(Req r, String kind, String id) throws Fail {
		Rec x = r.server.store.need(kind, id);
		if (!x.s("uid").equals(r.member().s("uid"))) {
			throw new Fail("没有找到该信息");
		}
		return x;
	}

	private static Rec switchInfo(BackendServer s, Req r, boolean on) throws Fail {
		Rec info = own(r, r.need("payment_type"), r.need("info_id"));
		setOnline(s, info, on);
		return new Rec().with("switch_status", info.i("online")).with("msg", text(s.data, info.i("info_status")));
	}
}
