// Part of the backend replacement: the member's profile, certification, QR code, user centre, coins, tasks and my lists.
package backend;

import backend.BackendServer.Fail;
import backend.Store.Rec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public class Center {

	/** Tasks and their coins; open_reward and share_reward can be claimed once a day, the others once. */
	static final String[] TASKS = {"open_reward", "share_reward", "comeplete_reward", "certification_reward", "publish_team_reward",
			"publish_worker_reward", "publish_project_job_reward", "pay_info_reward"};
	static final int[] TASK_COIN = {2, 2, 10, 10, 10, 10, 10, 5};

	static String today() {
		return Store.now().substring(0, 10);
	}

	/** Whether the member has published (and paid for) an info of a kind. */
	static boolean published(BackendServer s, String uid, String kind) {
		int wait = s.data.config("DEVICE_INFO_WAIT_PAY"), refused = s.data.config("DEVICE_INFO_REFUSE");
		return !s.store.where(kind, x -> x.s("uid").equals(uid) && x.i("info_status") != wait && x.i("info_status") != refused).isEmpty();
	}

	/** Whether a task can be claimed now: its condition holds and it was not claimed (today, for the daily ones). */
	static boolean claimable(BackendServer s, Rec m, int task) {
		String uid = m.s("uid");
		String day = task < 2 ? today() : "";
		if (!s.store.where("reward", x -> x.s("uid").equals(uid) && x.s("reward_name").equals(TASKS[task]) && x.s("day").equals(day)).isEmpty()) {
			return false;
		}
		switch (task) {
			case 1:
				return m.s("share_day").equals(day);
			case 2:
				return m.i("is_account_complete") == 1;
			case 3:
				return m.i("is_account_certification") == 1;
			case 4:
				return published(s, uid, "team");
			case 5:
				return published(s, uid, "worker");
			case 6:
				return published(s, uid, "project");
			case 7:
				return !s.store.where("trade", x -> x.s("uid").equals(uid)).isEmpty();
			default:
				return true;
		}
	}

	static Rec certInfo(Rec m) {
		int state = m.i("cert_state");
		return new Rec().with("info", new Rec().with("can_it_edit", state == 1 ? 0 : 1).with("can_it_submit", state == 1 ? 0 : 1)
				.with("certification_photo_face", m.s("certification_photo_face")).with("certification_photo_back", m.s("certification_photo_back"))
				.with("has_example", state == 1 ? 0 : 1).with("msg", state == 1 ? "已通过实名认证" : state == 2 ? "认证未通过：" + m.s("cert_refuse")
						: "请上传身份证正反面照片"));
	}

	/** My list of a kind with the info_type / info_status filters, newest first or as sorted. */
	static Rec mine(Req r, String kind, Comparator<Rec> sort, Function<Rec, Rec> row) throws Fail {
		String uid = r.member().s("uid");
		String type = r.str("info_type"), status = r.str("info_status");
		List<Rec> all = r.server.store.where(kind, x -> x.s("uid").equals(uid) && (Shared.any(type) || type.equals(x.s("info_type")))
				&& (Shared.any(status) || status.equals(x.s("info_status"))));
		if (sort != null) {
			all.sort(sort);
		}
		List<Rec> list = new ArrayList<>();
		r.page(all).forEach(x -> list.add(row.apply(x).with("info_status_text", Shared.text(r.server.data, x.i("info_status")))));
		return new Rec().with("list", list);
	}

	static void register(BackendServer s) {
		Store st = s.store;
		Data d = s.data;
		s.on("Member/memberInfoDetail", r -> {
			Rec m = r.member();
			return m.pick("member_real_name", "member_cell_phone", "member_birth", "member_avatar", "member_sex", "member_native_place_text",
					"is_account_complete").with("member_sex_text", m.i("member_sex") == 1 ? "男" : m.i("member_sex") == 2 ? "女" : "");
		});
		s.on("Member/memberInfoComplete", r -> {
			Rec m = r.member();
			if (m.i("is_account_complete") == 1) {
				throw new Fail("资料已完善，不能修改");
			}
			String name = r.need("member_real_name").trim();
			if (name.length() < d.config("MEMBER_REAL_NAME_MIN_LENGTH") || name.length() > d.config("MEMBER_REAL_NAME_MAX_LENGTH")) {
				throw new Fail("请填写真实姓名");
			}
			String sex = r.need("member_sex");
			if (!sex.equals("1") && !sex.equals("2")) {
				throw new Fail("请选择性别");
			}
			String place = Shared.place(r.need("native_place_province"), r.str("native_place_city"), r.str("native_place_country"),
					r.str("native_place_town"));
			if (place.isEmpty()) {
				throw new Fail("请选择籍贯");
			}
			m.put("member_birth", r.need("member_birth"));
			for (String k : new String[] {"native_place_province", "native_place_city", "native_place_country", "native_place_town"}) {
				m.put(k, r.str(k, ""));
			}
			m.put("member_real_name", name);
			m.put("member_name", name);
			m.put("member_sex", Integer.parseInt(sex));
			m.put("member_native_place_text", place);
			m.put("is_account_complete", 1);
			return null;
		});
		s.on("Member/userUploadAvatar", r -> {
			Rec m = r.member();
			byte[] file = r.file("file");
			if (file == null || file.length == 0) {
				throw new Fail("请选择头像图片");
			}
			m.put("member_avatar", s.keepFile(".jpg", file));
			return null;
		});
		s.on("Member/certification", r -> certInfo(r.member()));
		s.on("Member/memberCertification", r -> {
			Rec m = r.member();
			if (m.i("cert_state") == 1) {
				throw new Fail("您已通过实名认证");
			}
			String face = r.need("certification_photo_face"), back = r.need("certification_photo_back");
			m.put("certification_photo_face", face);
			m.put("certification_photo_back", back);
			// The ID check is a stand-in: it passes two distinct photos uploaded to this server.
			String prefix = s.baseUrl() + "/uploads/";
			boolean ok = !face.equals(back) && face.startsWith(prefix) && back.startsWith(prefix)
					&& st.files.containsKey(face.substring(prefix.length())) && st.files.containsKey(back.substring(prefix.length()));
			m.put("cert_state", ok ? 1 : 2);
			m.put("cert_refuse", ok ? "" : "身份证照片无效，请重新上传正面和背面照片");
			m.put("is_account_certification", ok ? 1 : 0);
			Shared.message(st, m.s("uid"), ok ? "实名认证已通过" : "实名认证未通过", ok ? "恭喜，您已通过实名认证。" : m.s("cert_refuse"), "", null);
			return null;
		});
		s.on("Member/QRCode", r -> {
			Rec m = r.member();
			if (m.s("qr_code").isEmpty()) {
				m.put("qr_code", s.keepFile(".jpg", Shared.picture(s.baseUrl() + "/page/invite/" + m.s("uid"), true)));
			}
			return m.pick("member_name", "member_avatar", "member_location_text", "qr_code");
		});
		s.on("Member/memberInfo", r -> {
			Rec m = r.member();
			String uid = m.s("uid");
			int wait = d.config("DEVICE_INFO_WAIT_PAY"), refused = d.config("DEVICE_INFO_REFUSE");
			Rec zone = new Rec();
			for (String kind : new String[] {"worker", "expert", "team"}) {
				zone.put(kind + "_center", st.where(kind, x -> x.s("uid").equals(uid) && x.i("info_status") == wait).isEmpty() ? 0 : 1);
			}
			int order = st.where("message", x -> x.s("uid").equals(uid) && x.i("status") == 1 && !x.s("link").isEmpty()).isEmpty() ? 0 : 1;
			int publish = 0, task = 0, bank = 0;
			for (int i = 1; i < Shared.KINDS.length; i++) {
				publish |= st.where(Shared.KINDS[i], x -> x.s("uid").equals(uid) && (x.i("info_status") == wait || x.i("info_status") == refused))
						.isEmpty() ? 0 : 1;
			}
			for (int i = 0; i < TASKS.length; i++) {
				task |= claimable(s, m, i) ? 1 : 0;
			}
			bank |= st.where("worker", x -> x.s("uid").equals(uid) && x.s("bank_account").isEmpty()).isEmpty() ? 0 : 1;
			bank |= st.where("team", x -> x.s("uid").equals(uid) && x.s("team_bank_card").isEmpty()).isEmpty() ? 0 : 1;
			zone.with("my_order", order).with("my_publish", publish).with("my_task", task).with("my_bank_card", bank)
					.with("trade_record", st.where("trade", x -> x.s("uid").equals(uid) && x.i("id") > m.i("trade_seen")).isEmpty() ? 0 : 1)
					.with("my_gold", st.where("coin_record", x -> x.s("uid").equals(uid) && x.i("id") > m.i("coin_seen")).isEmpty() ? 0 : 1);
			Rec share = new Rec().with("share_title", m.s("member_name") + " 邀请您加入").with("share_content", "劳务、设备、技术服务一站找到")
					.with("share_url", s.baseUrl() + "/page/invite/" + uid).with("share_image", m.s("member_avatar"));
			return new Rec().with("member_info", Members.info(m)).with("zone_info", zone).with("share", share);
		});
		s.on("Member/coinHome", r -> {
			Rec m = r.member();
			List<Rec> recs = st.where("coin_record", x -> x.s("uid").equals(m.s("uid")));
			m.put("coin_seen", recs.isEmpty() ? 0 : recs.get(0).i("id"));
			return new Rec().with("coin", m.s("coin"));
		});
		s.on("Member/coinRecord", r -> {
			String uid = r.member().s("uid");
			List<Rec> list = new ArrayList<>();
			r.page(st.where("coin_record", x -> x.s("uid").equals(uid))).forEach(x -> list.add(x.pick("rec_date", "rec_coin", "rec_desc")));
			return new Rec().with("list", list);
		});
		s.on("Member/coinSale", r -> new Rec().with("meal", d.json.get("coin_meal")));
		s.on("MemberCenter/infoTradeRecord", r -> {
			Rec m = r.member();
			String type = r.str("info_type");
			List<Rec> all = new ArrayList<>();
			for (Rec t : st.where("trade", x -> x.s("uid").equals(m.s("uid")))) {
				Rec info = st.find(Shared.KINDS[t.i("payment_type")], t.s("info_id"));
				Rec owner = info == null ? null : st.find("member", info.s("uid"));
				if (info != null && owner != null && (Shared.any(type) || type.equals(info.s("info_type")))) {
					all.add(t.pick("id", "info_id", "add_date").with("info_title", info.s("info_title")).with("info_type", info.i("info_type"))
							.with("info_type_text", Shared.text(d, info.i("info_type"))).with("info_cell_phone", owner.s("member_cell_phone"))
							.with("info_member_name", owner.s(owner.s("member_real_name").isEmpty() ? "member_name" : "member_real_name")));
				}
			}
			if (String.valueOf(d.config("INFO_TRADE_RECORD_ASC")).equals(r.str("sort"))) {
				all.sort(Comparator.comparing(x -> x.i("id")));
			}
			if (r.num("page", 1) == 1) {
				List<Rec> trades = st.where("trade", x -> x.s("uid").equals(m.s("uid")));
				m.put("trade_seen", trades.isEmpty() ? 0 : trades.get(0).i("id"));
			}
			return new Rec().with("page", r.num("page", 1)).with("count", all.size()).with("list", r.page(all));
		});
		s.on("MemberCenter/selfProjectJobList", r -> mine(r, "project", null, x -> x.pick("id", "info_title", "add_date", "info_type")
				.with("info_skill_text", x.s("job_skill_text"))));
		s.on("MemberCenter/selfDeviceList", r -> mine(r, "device", null, x -> x.pick("id", "info_title", "device_type_text", "add_date")
				.with("device_info_type", x.i("info_type"))));
		s.on("MemberCenter/selfOpJobList", r -> {
			String sort = r.str("sort", "");
			Comparator<Rec> by = sort.equals(String.valueOf(d.config("OP_JOB_SORT_LAST_UPDATE"))) ? Comparator.comparing((Rec x) -> x.s("last_update"))
					: sort.equals(String.valueOf(d.config("OP_JOB_SORT_ADD_DATE"))) ? Comparator.comparing((Rec x) -> x.i("id")) : null;
			return mine(r, "op_job", by == null ? null : by.reversed(), x -> x.pick("id", "device_type_text", "info_title", "add_date"));
		});
		s.on("MemberTask/taskList", r -> {
			Rec m = r.member();
			List<Rec> tasks = new ArrayList<>();
			for (int i = 0; i < TASKS.length; i++) {
				tasks.add(new Rec().with("reward_name", TASKS[i]).with("reward_coin", String.valueOf(TASK_COIN[i]))
						.with("can_it_reward", claimable(s, m, i) ? "1" : "0"));
			}
			return new Rec().with("task", tasks);
		});
		s.on("MemberTask/reward", r -> {
			Rec m = r.member();
			int task = List.of(TASKS).indexOf(r.need("reward_name"));
			if (task < 0) {
				throw new Fail("没有该任务");
			}
			synchronized (Center.class) {
				if (!claimable(s, m, task)) {
					throw new Fail("暂不能领取该奖励");
				}
				st.add("reward", new Rec().with("uid", m.s("uid")).with("reward_name", TASKS[task]).with("day", task < 2 ? today() : ""));
				Shared.coin(st, m, TASK_COIN[task], "任务奖励");
			}
			return null;
		});
		s.on("MemberTask/shareSuccess", r -> {
			r.member().put("share_day", today());
			return null;
		});
	}
}
