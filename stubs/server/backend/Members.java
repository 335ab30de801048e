// Part of the backend replacement: members, verify codes (the SMS gateway is a stand-in that prints each code), login.
package backend;

import backend.BackendServer.Fail;
import backend.Store.Rec;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Members {

	/** Codes sent, by phone and sms_type (1 fast login, 2 find password, 3 register, 4 change phone). */
	static final Map<String, String> CODES = new ConcurrentHashMap<>();
	private static final Random RANDOM = new Random();

	/** The last code the SMS stand-in sent to a phone for a purpose. */
	public static String lastCode(String phone, String smsType) {
		return CODES.get(phone + "/" + smsType);
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static Rec byPhone(Store store, String phone) {
		List<Rec> found = store.where("member", m -> m.s("member_cell_phone").equals(phone));
		return found.isEmpty() ? null : found.get(0);
	}

	private static void checkCode(Req r, String phone, String smsType) throws Fail {
		String code = r.need("verify_code");
		if (!code.equals(CODES.get(phone + "/" + smsType))) {
			throw new Fail("验证码错误");
		}
		CODES.remove(phone + "/" + smsType);
	}

	private static void checkPhone(String phone) throws Fail {
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("手机号码格式不正确");
		}
	}

	/** MemberInfo as the app caches it. */
	static Rec info(Rec m) {
		return m.pick("uid", "member_name", "member_cell_phone", "member_avatar", "member_location_text",
				"is_account_complete", "is_account_certification");
	}

	private static Rec loggedIn(Req r, Rec m) {
		m.put("push_id", r.str("push_id", m.s("push_id")));
		located(r, m);
		return new Rec().with("member_info", info(m));
	}

	/** Keeps the lat / lng the app sends and, as member_location_text, the place of the nearest city. */
	static void located(Req r, Rec m) {
		if (r.str("lat") != null) {
			m.put("lat", r.str("lat"));
			m.put("lng", r.str("lng"));
			Rec place = new Rec();
			try {
				Equipment.locate(place, m);
				m.put("member_location_text", place.s("location_text"));
			} catch (Fail e) {
				// no position yet (0, 0)
			}
		}
	}

	static void register(BackendServer s) {
		Store store = s.store;
		s.on("Util/sendVerifyCode", r -> {
			String phone = r.need("cell_phone");
			String type = r.need("sms_type");
			checkPhone(phone);
			Rec m = byPhone(store, phone);
			if (type.equals("3") || type.equals("4")) {
				if (m != null) {
					throw new Fail("该手机号已注册");
				}
			} else if (m == null) {
				throw new Fail("该手机号尚未注册");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			CODES.put(phone + "/" + type, code);
			System.out.println("[sms] to " + phone + " (type " + type + "): code " + code);
			return null;
		});
		s.on("Member/register", r -> {
			String phone = r.need("cell_phone");
			checkPhone(phone);
			if (byPhone(store, phone) != null) {
				throw new Fail("该手机号已注册");
			}
			String password = r.need("password");
			checkCode(r, phone, "3");
			Rec m = new Rec();
			m.put("id", String.valueOf(store.nextId()));
			m.put("uid", m.s("id"));
			m.put("member_cell_phone", phone);
			m.put("member_name", Equipment.phone(m, false));
			m.put("password", md5(password));
			m.put("is_account_complete", 0);
			m.put("is_account_certification", 0);
			m.put("coin", 0);
			store.add("member", m);
			return loggedIn(r, m);
		});
		s.on("Member/login", r -> {
			Rec m = byPhone(store, r.need("cell_phone"));
			if (m == null || !m.s("password").equalsIgnoreCase(r.need("password"))) {
				throw new Fail("手机号或密码错误");
			}
			return loggedIn(r, m);
		});
		s.on("Member/verifycodeLogin", r -> {
			String phone = r.need("cell_phone");
			Rec m = byPhone(store, phone);
			if (m == null) {
				throw new Fail("该手机号尚未注册");
			}
			checkCode(r, phone, "1");
			return new BackendServer.Answer(loggedIn(r, m), "登录成功");
		});
		s.on("Member/findPassword", r -> {
			String phone = r.need("cell_phone");
			Rec m = byPhone(store, phone);
			if (m == null) {
				throw new Fail("该手机号尚未注册");
			}
			String password = r.need("password");
			checkCode(r, phone, "2");
			m.put("password", md5(password));
			return new BackendServer.Answer(loggedIn(r, m), "密码已重置，请用新密码登录");
		});
		s.on("Member/modifyPassword", r -> {
			Rec m = r.member();
			if (!m.s("password").equals(md5(r.need("old_password")))) {
				throw new Fail("原密码错误");
			}
			m.put("password", md5(r.need("new_password")));
			return null;
		});
		s.on("Member/changePhone", r -> {
			Rec m = r.member();
			String phone = r.need("cell_phone");
			checkPhone(phone);
			checkCode(r, phone, "4");
			m.put("member_cell_phone", phone);
			if (m.s("member_real_name").isEmpty()) {
				m.put("member_name", Equipment.phone(m, false));
			}
			return new Rec().with("member_info", info(m));
		});
	}
}
