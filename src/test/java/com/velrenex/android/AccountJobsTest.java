/*
 * Drives the app's account screens end to end under Robolectric against a local test server. It
 * covers registration, password and SMS-code login, password reset and change, phone change,
 * profile completion and certification, feedback, sharing, version updates, push opening and the
 * main tabs. Each test builds MainActivity through main(), which keeps the controller in mc so
 * that back() can later cycle the same activity through pause, stop, restart and resume and make
 * it load again. Helpers click views and then idle the main looper, so posted work runs before the
 * next assertion; dialogs are found through ShadowDialog's list of shown dialogs, searched newest
 * first. Server state is checked on server.store records found by phone, and the SMS codes a test
 * types come from Members.lastCode with a code kind per flow: "3" register, "1" fast login, "2"
 * reset, "4" phone change.
 */
package com.velrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.Members;
import backend.Shared;
import backend.Store.Rec;

import com.baidu.location.BDLocation;
import com.garsavik.dao.service.CacheDaoUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.velrenex.android.hui.TestActivity;
import com.velrenex.android.hui.labour.MainActivity;
import com.velrenex.android.hui.labour.MessageDetailActivity;
import com.velrenex.android.hui.labour.mode.result.UserCenterResult;
import com.velrenex.android.hui.labour.publish.PublishDescActivity;
import com.velrenex.android.hui.technology.mode.receive.SortListScreenResult;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.other.mode.InnerConfig;
import com.velrenex.android.ui.GeneralEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Start, main tabs, account, web pages, update, push, share. */
public class AccountJobsTest extends AppTest {

	/**
	 * The counter is static and never reset, so every number handed out in one run is distinct,
	 * even across tests.
	 */
	private static int phones = 0;

	/**
	 * Appends the incremented counter, padded to four digits, to a fixed seven-digit prefix: the
	 * first call gives 13900070001 and the second 13900070002. Past 9999 calls the padding no
	 * longer holds the number to eleven digits.
	 */
	private static String phone() {
		return "1390007" + String.format("%04d", ++phones);
	}

	/**
	 * Holds the controller of the MainActivity most recently built by main(); back() and the
	 * update test use it, so main() has to run before either of them.
	 */
	private ActivityController<MainActivity> mc;

	private MainActivity main() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the first click.
		mc = Robolectric.buildActivity(MainActivity.class).setup();
		return mc.get();
	}

	/** The user comes back to the main screen from the ones opened over it. */
	private MainActivity back() {
		// Idling first lets the screens opened over the main one finish and run their posted work;
		// restart followed by resume then makes the main screen run its resume-time loading again.
		shadowOf(Looper.getMainLooper()).idle();
		return mc.pause().stop().restart().resume().get();
	}

	/**
	 * Some fields are GeneralEditText wrappers that hold an inner EditText, and others are plain
	 * EditText views; any other view type fails the cast.
	 */
	private static void type(Activity a, int id, String text) {
		Object v = a.findViewById(id);
		(v instanceof GeneralEditText ? ((GeneralEditText) v).getEditText() : (EditText) v).setText(text);
	}

	/**
	 * Returns the same activity so clicks can be nested, as in click(click(main, tab), button);
	 * the idle runs what the click posted, such as toasts and started activities.
	 */
	private static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The view of the id in the newest shown dialog holding it. */
	private static <V extends View> V dialogView(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the end of the list, so when several dialogs hold the id, the most recently
		// shown one that is still showing wins, and dismissed dialogs are skipped.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				return shown.get(i).findViewById(id);
			}
		}
		// Throws instead of returning null, so a missing dialog fails at the call site with the id
		// in the message.
		throw new AssertionError("no dialog shows " + id);
	}

	private static void dialogClick(int id) {
		dialogView(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a picker list. */
	private static void pick(View list, int row) {
		ListView lv = (ListView) list;
		// The row view is built from the adapter rather than taken from laid-out children, so a
		// row far down the list, such as row 80 of a year list, can be clicked without scrolling;
		// the click only counts if the row view itself carries the listener.
		lv.getAdapter().getView(row, null, lv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		// A DOWN followed by an UP at 0,0 reaches views that react to touch events instead of
		// performClick, such as the profile fields that open pickers.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes a photo for the image view: the camera, then the crop screen, write one where they were asked to. */
	private static void photo(Activity a, int imageId) throws IOException {
		// The click opens a chooser and its camera entry is clicked; the loop then answers two
		// result requests in order, first the capture and then the crop.
		click(a, imageId);
		dialogClick(R.id.photo_camre);
		for (int i = 0; i < 2; i++) {
			// Each request names through EXTRA_OUTPUT the file the app will read. A 40 by 30 JPEG
			// is written there before RESULT_OK is delivered, and a request with no output extra
			// fails with NullPointerException.
			Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
			Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (FileOutputStream f = new FileOutputStream(out.getPath())) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
			}
			shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent());
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String dialogTexts() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Reads only the newest entry of the shown list, even if that dialog has been dismissed,
		// and throws if no dialog was shown yet.
		return texts(shown.get(shown.size() - 1).getWindow().getDecorView());
	}

	private static Rec member(String phone) {
		// get(0) throws when no member holds the phone, so a call also serves as an assertion that
		// the member exists.
		return server.store.where("member", m -> m.s("member_cell_phone").equals(phone)).get(0);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.comtop_title)).getText().toString();
	}

	private static String next(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Answers the short class name relative to the app package, such as
		// ".other.UserLoginActivity", or null when nothing was started; each call consumes one
		// started intent.
		return next == null ? null : next.getComponent().getShortClassName();
	}

	private static void serverVersion(int code) {
		// Changes the newest version the test server reports; the version name is built as code
		// plus ".0", so 2 shows as 2.0, and tests that raise it put 1 back in a finally block.
		server.data.json.getAsJsonObject("newVersion").addProperty("version_code", code);
		server.data.json.getAsJsonObject("newVersion").addProperty("version", code + ".0");
	}

	/** Waits out the app's guard against repeated taps (one for the whole app). */
	private static void settle() throws InterruptedException {
		// Sleeps on the test thread in wall-clock time; the looper clock is not advanced by this.
		Thread.sleep(2100);
	}

	/** Registers a new member through the register screen reached from My Center; returns the phone. */
	private String register(MainActivity main, String password) {
		String phone = phone();
		// The center tab is clicked first and then its register button, which is reachable because
		// the user is logged out at this point.
		Activity reg = follow(click(click(main, R.id.rb_center), R.id.user_register_bt));
		type(reg, R.id.user_phone, phone);
		click(reg, R.id.request_code_button);
		// The code arrives asynchronously, so the test polls until a code of kind "3" exists for
		// the phone and then types that same code.
		waitFor(() -> Members.lastCode(phone, "3") != null);
		type(reg, R.id.user_code, Members.lastCode(phone, "3"));
		type(reg, R.id.user_password, password);
		click(reg, R.id.register_button);
		// The register screen finishing is the sign that the server accepted the member.
		waitFor(reg::isFinishing);
		return phone;
	}

	@Test
	public void registerLogsInAndShowsMemberInCenter() {
		MainActivity main = main();
		String phone = register(main, "secret1");
		assertEquals("注册成功~", lastToast());
		assertTrue(PreferencesUtil.getInstance(main).isLogin());
		back();
		// The masked phone keeps the first three digits followed by four asterisks, so 13900070001
		// is looked for as 139****.
		waitFor(() -> texts(main.findViewById(R.id.center_head_view)).contains(phone.substring(0, 3) + "****"));
	}

	@Test
	public void loginGateWrongPasswordThenLogin() {
		MainActivity main = main();
		String phone = register(main, "secret1");
		// Clearing only the local flag logs the user out for the app while the member stays on the
		// server.
		PreferencesUtil.getInstance(main).setLogin(false);
		Activity login = follow(click(main, R.id.rb_rim));
		type(login, R.id.user_name, phone);
		click(login, R.id.user_login);
		// A missing password is refused before any request and is checked without waiting; a wrong
		// password needs the server's answer, so it is polled.
		assertEquals("请输入密码", lastToast());
		type(login, R.id.user_password, "wrong1");
		click(login, R.id.user_login);
		waitFor(() -> "手机号或密码错误".equals(lastToast()));
		type(login, R.id.user_password, "secret1");
		click(login, R.id.user_login);
		waitFor(login::isFinishing);
		assertTrue(PreferencesUtil.getInstance(main).isLogin());
	}

	@Test
	public void fastLoginWithSmsCode() {
		MainActivity main = main();
		String phone = register(main, "secret1");
		PreferencesUtil.getInstance(main).setLogin(false);
		// While logged out, the message tab opens the login screen, and fast login is reached from
		// there.
		Activity fast = follow(click(follow(click(main, R.id.rb_message)), R.id.fast_logging));
		type(fast, R.id.user_phone, phone);
		click(fast, R.id.request_code_button);
		waitFor(() -> Members.lastCode(phone, "1") != null);
		// A non-numeric code is sent first to see the server refuse it before the real code is
		// typed.
		type(fast, R.id.user_code, "abc");
		click(fast, R.id.register_button);
		waitFor(() -> "验证码错误".equals(lastToast()));
		type(fast, R.id.user_code, Members.lastCode(phone, "1"));
		click(fast, R.id.register_button);
		waitFor(fast::isFinishing);
		assertEquals("登录成功", lastToast());
		assertTrue(PreferencesUtil.getInstance(main).isLogin());
	}

	@Test
	public void findPasswordSetsNewOne() {
		MainActivity main = main();
		String phone = register(main, "secret1");
		PreferencesUtil.getInstance(main).setLogin(false);
		Activity find = follow(click(follow(click(main, R.id.rb_message)), R.id.user_find_pwd));
		type(find, R.id.user_phone, phone);
		click(find, R.id.request_code_button);
		waitFor(() -> Members.lastCode(phone, "2") != null);
		type(find, R.id.user_code, Members.lastCode(phone, "2"));
		type(find, R.id.user_password, "new12");
		click(find, R.id.register_button);
		// A five-character password is refused locally and checked at once; "new123" has six and
		// passes. The server stores the MD5 of the plain text, which the last assertion compares.
		assertEquals("请输入不少于6位数的新密码", lastToast());
		type(find, R.id.user_password, "new123");
		click(find, R.id.register_button);
		waitFor(find::isFinishing);
		assertEquals("密码已重置，请用新密码登录", lastToast());
		assertEquals(MD5Util.strToMd5("new123"), member(phone).s("password"));
	}

	@Test
	public void settingsChangePasswordThenLogOut() throws InterruptedException {
		MainActivity main = main();
		String phone = register(main, "secret1");
		// back() brings the main screen to the front after registration so that its settings entry
		// can be clicked.
		Activity settings = follow(click(back(), R.id.user_setting_ll));
		Activity change = follow(click(settings, R.id.user_exchange_pwd));
		type(change, R.id.user_old_pwd, "wrong1");
		type(change, R.id.user_new_pwd, "new123");
		// settle() before each submit keeps the tap guard from swallowing a click that follows the
		// earlier ones too closely.
		settle();
		click(change, R.id.findpwd_next);
		waitFor(() -> "原密码错误".equals(lastToast()));
		settle();
		type(change, R.id.user_old_pwd, "secret1");
		click(change, R.id.findpwd_next);
		waitFor(() -> "密码已修改成功".equals(lastToast()));
		assertEquals(MD5Util.strToMd5("new123"), member(phone).s("password"));
		click(settings, R.id.clear_cache_rl);
		assertEquals("清除缓存成功~", lastToast());
		click(settings, R.id.user_exit);
		// exit_sure belongs to the confirmation dialog that the exit row opens.
		dialogClick(R.id.exit_sure);
		assertEquals("退出成功", lastToast());
		assertFalse(PreferencesUtil.getInstance(main).isLogin());
		// After logging out, the settings screen starts the main activity.
		assertEquals(".hui.labour.MainActivity", next(settings));
	}

	@Test
	public void changePhoneFromProfile() {
		MainActivity main = main();
		String phone = register(main, "secret1");
		Activity info = follow(click(back(), R.id.user_name));
		// Waits until the profile shows the phone loaded from the server before the change screen
		// is opened.
		waitFor(() -> phone.equals(((TextView) info.findViewById(R.id.user_phone)).getText().toString()));
		Activity change = follow(click(info, R.id.user_phone_change));
		// A second fresh number from the counter, so it is not held by any member yet.
		String next = phone();
		type(change, R.id.user_phone, next);
		click(change, R.id.request_code_button);
		waitFor(() -> Members.lastCode(next, "4") != null);
		type(change, R.id.user_code, Members.lastCode(next, "4"));
		click(change, R.id.change_button);
		waitFor(change::isFinishing);
		assertEquals("更换成功~", lastToast());
		// The change screen hands the new number back to the profile as the "phone" result extra.
		assertEquals(next, shadowOf(change).getResultIntent().getStringExtra("phone"));
		// No member holds the old number any more, and member(next) throws unless one holds the
		// new number, so the number was moved, not added.
		assertTrue(server.store.where("member", m -> m.s("member_cell_phone").equals(phone)).isEmpty());
		member(next);
		back();
		// The masked phone ends with the last four digits, substring(7) of an eleven-digit number.
		waitFor(() -> texts(main.findViewById(R.id.center_head_view)).contains("****" + next.substring(7)));
	}

	@Test
	public void centerShowsCertifiedMemberAndQrCode() throws Exception {
		MainActivity main = main();
		String phone = register(main, "secret1");
		// The flag is set on the stored record, so the server reports the member as certified at
		// the next load that back() triggers.
		member(phone).put("is_account_certification", 1);
		back();
		waitFor(() -> texts(main.findViewById(R.id.center_head_view)).contains("已实名认证"));
		Activity qr = follow(click(main, R.id.my_code_iv));
		waitFor(() -> texts(qr.getWindow().getDecorView()).contains(phone.substring(0, 3) + "****"));
		assertTrue(member(phone).s("qr_code").startsWith(server.baseUrl()));
		ImageView code = qr.findViewById(R.id.user_code);
		waitFor(() -> code.getDrawable() != null);
		Drawable shown = code.getDrawable();
		// The QR drawable is drawn into a bitmap at its intrinsic size, and the pixels are decoded
		// with ZXing; the decoded text must be the invite page of the member's uid on the test
		// server.
		int w = shown.getIntrinsicWidth(), h = shown.getIntrinsicHeight();
		Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		shown.setBounds(0, 0, w, h);
		shown.draw(new Canvas(image));
		int[] pixels = new int[w * h];
		image.getPixels(pixels, 0, w, 0, 0, w, h);
		assertEquals(server.baseUrl() + "/page/invite/" + member(phone).s("uid"), new QRCodeReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
		// The entry holds a single text, followed by the newline that texts adds.
		assertEquals("我的帖子\n", texts(main.findViewById(R.id.my_bank_code)));
		assertEquals(".hui.technology.MineThemListActivity", next(click(main, R.id.my_bank_code)));
	}

	@Test
	public void feedbackNeedsTextThenReachesServer() {
		MainActivity main = main();
		click(click(main, R.id.rb_center), R.id.suggestion_feedback_ll);
		// While logged out, the feedback entry leads to the login screen; only after registering
		// does it open the feedback form.
		assertEquals(".other.UserLoginActivity", next(main));
		String phone = register(main, "secret1");
		Activity feedback = follow(click(back(), R.id.suggestion_feedback_ll));
		click(feedback, R.id.submit_bt);
		// Submitting with an empty description only toasts; the text is then sent with the top
		// right button.
		assertEquals("请描述您遇到的问题", lastToast());
		type(feedback, R.id.seek_help_desc, "列表加载太慢");
		click(feedback, R.id.customer_right_button);
		waitFor(() -> dialogTexts().contains("反馈成功"));
		// Exactly one work order must exist with this uid and this text.
		assertEquals(1, server.store.where("work_order", w -> w.s("uid").equals(member(phone).s("uid")) && w.s("content").equals("列表加载太慢")).size());
	}

	@Test
	public void shareAppFromCenterReportsShareAndToasts() {
		MainActivity main = main();
		String phone = register(main, "secret1");
		back();
		// Waits until the user center result is cached before checking the share button's
		// visibility.
		waitFor(() -> CacheDaoUtil.query(UserCenterResult.class, "") != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_share_app).getVisibility());
		click(main, R.id.customer_right_button);
		waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty() && dialogTexts().contains("微信好友"));
		AdapterView<?> grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdapterView.class);
		// The first item of the share board's grid is clicked; the share is then reported to the
		// server, which fills share_day on the member.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitFor(() -> "分享成功".equals(lastToast()));
		waitFor(() -> !member(phone).s("share_day").isEmpty());
	}

	@Test
	public void tabsLoginGatePublishAndDoubleBackToExit() throws InterruptedException {
		MainActivity main = main();
		// The home title is read while logged out; clicking the message tab then opens the login
		// screen and leaves the title as it was.
		String home = title(main);
		click(main, R.id.rb_message);
		assertEquals(".other.UserLoginActivity", next(main));
		assertFalse(home.isEmpty());
		assertEquals(home, title(main));
		register(main, "secret1");
		// After registration, back() shows the center tab, whose title is checked.
		assertEquals("个人中心", title(back()));
		assertEquals("我的消息", title(click(main, R.id.rb_message)));
		assertEquals("我的收藏", title(click(main, R.id.rb_rim)));
		int[] tabs = {R.id.rb_rim, R.id.rb_center, R.id.rb_home, R.id.rb_message};
		// Clicks only the first three tabs; after each click exactly that radio button must be
		// checked and all the others unchecked.
		for (int i = 0; i < 3; i++) {
			click(main, tabs[i]);
			for (int tab : tabs) {
				assertEquals(tab == tabs[i], ((RadioButton) main.findViewById(tab)).isChecked());
			}
		}
		click(main, R.id.rb_publish);
		assertEquals(".hui.labour.publish.PublishHomeActivity", next(main));
		// Waits out the tap guard so the first back press counts; the first press only toasts, and
		// the second right after it finishes the activity.
		settle();
		main.onBackPressed();
		assertEquals("再按一次退出", lastToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void startUpSyncFillsCachesAndReportsDevice() {
		// Registers through one main screen and then builds a second, so its startup sync runs
		// with the member logged in; idling three seconds of looper time runs the delayed startup
		// work.
		String phone = register(main(), "secret1");
		main();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> CacheDaoUtil.query(InnerConfig.class, "") != null && CacheDaoUtil.query(DictListResult.class, "") != null
				&& CacheDaoUtil.query(SortListScreenResult.class, "") != null && !member(phone).s("lat").isEmpty());
		// The values read back from the caches, and the dictionary and config versions stored as
		// strings, must match what the test server serves.
		assertEquals(2, CacheDaoUtil.query(InnerConfig.class, "").MEMBER_REAL_NAME_MIN_LENGTH);
		assertEquals("钢筋工", CacheDaoUtil.query(DictListResult.class, "").data.worker_skill.get(0).children.get(0).domain_desc);
		assertEquals("1", CacheDaoUtil.query("dict_version"));
		assertEquals("1", CacheDaoUtil.query("config_version"));
	}

	@Test
	public void settingsOffersNewerVersionDownloadsAndInstalls() throws Exception {
		MainActivity main = main();
		Activity settings = follow(click(click(main, R.id.rb_center), R.id.user_setting_ll));
		click(settings, R.id.check_version_rl);
		// At server version 1 the check reports the app as up to date; only after serverVersion(2)
		// does the upgrade dialog appear.
		waitFor(() -> "当前已是最新版本".equals(lastToast()));
		serverVersion(2);
		try {
			click(settings, R.id.check_version_rl);
			waitFor(() -> dialogTexts().contains("发现新版本  (2.0)"));
			dialogClick(R.id.btn_upgrade);
			waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		} finally {
			serverVersion(1);
		}
		Intent install = shadowOf(settings).getNextStartedActivity();
		// The install intent carries the APK MIME type and points to the downloaded file, whose
		// whole content must equal the text the test server serves.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("update package", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void mainScreenOffersUpdateButInstallsOnlyTheSameSignedPackage() {
		serverVersion(2);
		try {
			main();
			// The main screen checks the version on its own at startup and shows the upgrade
			// dialog without any click.
			waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty() && dialogTexts().contains("发现新版本  (2.0)"));
		} finally {
			serverVersion(1);
		}
		dialogClick(R.id.btn_upgrade);
		// This download ends with the failure toast and starts no activity at all.
		waitFor(() -> "下载失败".equals(lastToast()));
		assertEquals(null, shadowOf(mc.get()).getNextStartedActivity());
	}

	@Test
	public void homeShowsNewsOpensItAndCachesLocation() {
		MainActivity main = main();
		ListView news = main.findViewById(R.id.industry_information_lv);
		// Waits until the news list holds its four rows from the server.
		waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 4);
		View first = news.getAdapter().getView(0, null, news);
		assertTrue(texts(first).contains("建筑工人实名制管理全面推行"));
		first.performClick();
		// The first row opens a web page screen whose URL must be on the test server; by then a
		// location is cached.
		Activity page = follow(main);
		assertTrue(((WebView) page.findViewById(R.id.web_view)).getUrl().startsWith(server.baseUrl()));
		assertTrue(CacheDaoUtil.query(BDLocation.class, "") != null);
	}

	@Test
	public void webPagesOpenWithTitleAndFallBackToTheAssetPage() throws Exception {
		MainActivity main = main();
		Activity page = follow(click(click(main, R.id.rb_center), R.id.common_problem_ll));
		assertEquals("常见问题", title(page));
		assertEquals("http://m.app.example/static/FAQ.html", ((WebView) page.findViewById(R.id.web_view)).getUrl());
		// The intro screen is built directly with the extra it reads. Its WebView client is handed
		// error code -2 for the current URL and must switch to the bundled page, and opening that
		// asset proves the file ships with the app.
		Activity intro = Robolectric.buildActivity(PublishDescActivity.class, new Intent().putExtra("TIANTIAN_BEAN_KEY", 1)).setup().get();
		WebView web = find(intro.getWindow().getDecorView(), WebView.class);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", web.getUrl());
		assertEquals("file:///android_asset/www/INDEX.html", web.getUrl());
		intro.getAssets().open("www/INDEX.html").close();
	}

	@Test
	public void pushOpensTheMessage() {
		MainActivity main = main();
		String phone = register(main, "secret1");
		// Stores a message for the member, then sends the push broadcast for an opened
		// notification, with the message id and type "1" as JSON in its extra.
		Rec msg = Shared.message(server.store, member(phone).s("uid"), "订单已确认", "您的订单已被接受", "", null);
		main.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA",
				"{\"id\":\"" + msg.s("id") + "\",\"type\":\"1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver starts the detail screen from the application, so the intent is taken from
		// the application's shadow and built as a new activity.
		Intent open = shadowOf(main.getApplication()).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("您的订单已被接受"));
		// Removing the member from the server makes the next logged-in load refuse the user, which
		// the message tab reports with a toast.
		server.store.remove("member", member(phone));
		click(main, R.id.rb_message);
		waitFor(() -> "请先登录".equals(lastToast()));
	}

	@Test
	public void testScreenStarts() {
		assertFalse(Robolectric.buildActivity(TestActivity.class).setup().get().isFinishing());
	}

	@Test
	public void registerChecksItsFieldsAndRefusesATakenPhone() {
		MainActivity main = main();
		String taken = register(main, "secret1");
		Activity reg = follow(click(back(), R.id.user_register_bt));
		// A seven-digit number fails the phone check. With the taken number, the missing code and
		// then the five-character password fail next; each is a local toast checked at once.
		type(reg, R.id.user_phone, "1390000");
		click(reg, R.id.register_button);
		assertEquals("请输入正确的手机号码", lastToast());
		type(reg, R.id.user_phone, taken);
		click(reg, R.id.register_button);
		assertEquals("请输入验证码", lastToast());
		type(reg, R.id.user_code, "123456");
		type(reg, R.id.user_password, "12345");
		click(reg, R.id.register_button);
		assertEquals("请输入不少于6位数密码", lastToast());
		click(reg, R.id.request_code_button);
		// Asking for a code for the taken phone is refused by the server, and the store still
		// holds exactly one member with it.
		waitFor(() -> "该手机号已注册".equals(lastToast()));
		assertEquals(1, server.store.where("member", m -> m.s("member_cell_phone").equals(taken)).size());
	}

	@Test
	public void completeProfileChecksNameAndThenLocksIt() {
		MainActivity main = main();
		String phone = register(main, "secret1");
		// Lets the startup sync cache the config before the name is checked; one character is
		// refused as too short.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> CacheDaoUtil.query(InnerConfig.class, "") != null);
		Activity info = follow(click(back(), R.id.user_name));
		waitFor(() -> phone.equals(((TextView) info.findViewById(R.id.user_phone)).getText().toString()));
		click(info, R.id.submit_user_name);
		assertEquals("请输入真实姓名", lastToast());
		type(info, R.id.user_name, "张");
		click(info, R.id.submit_user_name);
		assertEquals("姓名太短,请填写真实姓名", lastToast());
		type(info, R.id.user_name, "张三丰");
		tap(info, R.id.user_sex);
		// item_left is the first choice of the sex dialog, which the server later stores as "1".
		dialogClick(R.id.item_left);
		click(info, R.id.submit_user_name);
		assertEquals("请选择出生日期", lastToast());
		tap(info, R.id.user_age);
		// The year list starts at 1900 and month and day rows start at zero, so rows 80, 4 and 9
		// give 1980-05-10, which the server stores.
		pick(dialogView(R.id.year_lv), 80);
		pick(dialogView(R.id.month_lv), 4);
		pick(dialogView(R.id.day_lv), 9);
		tap(info, R.id.user_from);
		ViewGroup places = dialogView(R.id.native_place_screen);
		// The native place picker holds one list per level, three in all, and row 1 is picked at
		// each level.
		for (int level = 0; level < 3; level++) {
			pick(places.getChildAt(level), 1);
		}
		dialogClick(R.id.sure_select_native_place);
		click(info, R.id.submit_user_name);
		// The submit button hides once the server accepts the profile, after which the name field
		// is disabled.
		waitFor(() -> info.findViewById(R.id.submit_user_name).getVisibility() == View.GONE);
		Rec m = member(phone);
		assertEquals(List.of("张三丰", "1", "1980-05-10", "1"), List.of(m.s("member_real_name"), m.s("member_sex"), m.s("member_birth"),
				m.s("is_account_complete")));
		assertEquals(((TextView) info.findViewById(R.id.user_from)).getText().toString(), m.s("member_native_place_text"));
		assertFalse(info.findViewById(R.id.user_name).isEnabled());
	}

	@Test
	public void birthdayPickerOffersOldYearsAfterAnotherMembersAskRentForm() {
		MainActivity main = main();
		// Marks the member complete on the server; back() reloads it, and the test waits for the
		// stored MemberInfo and the dictionary cache before it opens the ask rent form.
		member(register(main, "secret1")).put("is_account_complete", 1);
		back();
		waitFor(() -> ((MemberInfo) PreferencesUtil.getInstance(main).getObject("user_info")).is_account_complete == 1
				&& CacheDaoUtil.query(DictListResult.class, "") != null);
		assertEquals("设备求租", title(follow(click(follow(click(main, R.id.rb_publish)), R.id.inquiry_equipment))));
		// Logs out through settings so that a second member can register on a new main screen.
		click(follow(click(main, R.id.user_setting_ll)), R.id.user_exit);
		dialogClick(R.id.exit_sure);
		// A new main screen is built so that mc points at it for back().
		String phone = register(main(), "secret1");
		Activity info = follow(click(back(), R.id.user_name));
		waitFor(() -> phone.equals(((TextView) info.findViewById(R.id.user_phone)).getText().toString()));
		tap(info, R.id.user_age);
		// Rows 90, 0 and 0 give 1990-01-01, so the year list still starts at 1900 after the other
		// form was used.
		pick(dialogView(R.id.year_lv), 90);
		pick(dialogView(R.id.month_lv), 0);
		pick(dialogView(R.id.day_lv), 0);
		assertEquals("1990-01-01", ((TextView) info.findViewById(R.id.user_age)).getText().toString());
	}

	@Test
	public void certificationNeedsBothPhotosThenPasses() throws Exception {
		MainActivity main = main();
		String phone = register(main, "secret1");
		// Opened from the center's uncertified button; the screen asks for both ID card sides.
		Activity cert = follow(click(back(), R.id.uncertification_bt));
		waitFor(() -> texts(cert.getWindow().getDecorView()).contains("请上传身份证正反面照片"));
		click(cert, R.id.filling_info_save);
		assertEquals("请上传身份证正面照", lastToast());
		photo(cert, R.id.my_card_front);
		click(cert, R.id.filling_info_save);
		assertEquals("请上传身份证背面照", lastToast());
		photo(cert, R.id.my_card_reverse);
		// Each photo is uploaded as soon as it is taken, so the test waits for two upload records
		// under the member's uid.
		waitFor(() -> server.store.where("upload", u -> u.s("uid").equals(member(phone).s("uid"))).size() == 2);
		// A short real-time pause and an idle let the upload answers reach the screen before save
		// is pressed.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		click(cert, R.id.filling_info_save);
		waitFor(() -> texts(cert.getWindow().getDecorView()).contains("已通过实名认证"));
		// The server marks the member certified once both uploads are submitted.
		assertEquals(1, member(phone).i("is_account_certification"));
	}
}
