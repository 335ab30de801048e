// Part of the backend replacement: paying with coins (publish fees, contacts) and coin recharge orders.
package backend;

import backend.BackendServer.Answer;
import backend.BackendServer.Fail;
import backend.Store.Rec;

import com.google.gson.JsonElement;

public class Payments {

	/** Coins the member has to pay for an info now; fails when nothing is due or the info is offline. */
	static int due(BackendServer s, Rec m, Rec info) throws Fail {
		boolean own = info.s("uid").equals(m.s("uid"));
		if (!own && info.i("online") != 1) {
			throw new Fail("对不起,该信息已下线");
		}
		int fee = Shared.fee(s, m, info);
		if (fee == 0) {
			throw new Fail(own ? "该信息无需支付" : "您已购买过该信息");
		}
		return fee;
	}

	static void register(BackendServer s) {
		Store st = s.store;
		Data d = s.data;
		s.on("V2Payment/ffuPrepareToPay", r -> {
			Rec m = r.member();
			Rec info = Shared.info(st, r.need("type"), r.need("id"));
			int fee = due(s, m, info);
			String what = info.s("uid").equals(m.s("uid")) ? "发布该信息" : "查看联系方式";
			return new Answer(Shared.advance(s, m, info), m.i("coin") >= fee
					? what + "需支付" + fee + "金币，您当前有" + m.i("coin") + "金币，确定支付吗？"
					: what + "需支付" + fee + "金币，您当前只有" + m.i("coin") + "金币，是否去充值？");
		});
		s.on("V2Payment/ffuPay", r -> {
			Rec m = r.member();
			Rec info = Shared.info(st, r.need("type"), r.need("id"));
			synchronized (Payments.class) {
				int fee = due(s, m, info);
				if (m.i("coin") < fee) {
					throw new Fail("金币不足，请先充值");
				}
				String title = info.s("info_title");
				if (info.s("uid").equals(m.s("uid"))) {
					Shared.coin(st, m, -fee, "发布信息：" + title);
					info.put("info_status", d.config("DEVICE_INFO_ONLINE"));
					info.put("online", 1);
					info.put("last_update", Store.now());
					Shared.message(st, m.s("uid"), "信息已上线", "您发布的“" + title + "”已支付并上线。", "", null);
				} else {
					Shared.coin(st, m, -fee, "查看联系方式：" + title);
					st.add("trade", new Rec().with("uid", m.s("uid")).with("payment_type", info.i("payment_type")).with("info_id", info.s("id")));
					Shared.message(st, info.s("uid"), "您的信息被查看", m.s("member_name") + " 查看了您发布的“" + title + "”的联系方式。", "", null);
				}
			}
			return null;
		});
		s.on("V2Payment/coinPrepareToPay", r -> {
			Rec m = r.member();
			int coins = r.num("coin_nums", 0);
			if (coins <= 0) {
				throw new Fail("请输入正确的金币数量");
			}
			String tool = r.need("payment_tool");
			if (!tool.equals("1") && !tool.equals("2")) {
				throw new Fail("请选择支付方式");
			}
			double price = coins;
			for (JsonElement meal : d.json.getAsJsonArray("coin_meal")) {
				if (meal.getAsJsonObject().get("meal_coin").getAsInt() == coins) {
					price = Double.parseDouble(meal.getAsJsonObject().get("meal_desc").getAsString().replaceAll("[^0-9.]", ""));
				}
			}
			return Shared.payinfo(st, m, tool.equals("2"), "充值" + coins + "金币", price, new Rec().with("what", "coin").with("coin_nums", coins));
		});
	}
}
