/*
 * Drives the technology screens under Robolectric against the shared test server. Helpers seed
 * members, experts, demands and orders either straight into server.store or through form POSTs to
 * the same API the app calls, and log in by filling the real login screen. Each test then opens
 * screens, taps views and checks both the texts shown and the records the server stored. Every
 * test calls home() to fill the dictionary and filter caches, and the static phones counter gives
 * each created member its own phone number across the whole class run.
 */
package com.velrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store.Rec;

import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.encrypt.MD5Util;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velrenex.android.hui.labour.MainActivity;
import com.velrenex.android.hui.labour.MyOrderListActivity;
import com.velrenex.android.hui.labour.publish.MyPublishCenterActivity;
import com.velrenex.android.hui.technology.AcceptRecordActivity;
import com.velrenex.android.hui.technology.AdditionalFeeActivity;
import com.velrenex.android.hui.technology.BossCommentExpertActivity;
import com.velrenex.android.hui.technology.BossOrderDetailActivity;
import com.velrenex.android.hui.technology.CommentDetailActivity;
import com.velrenex.android.hui.technology.DemandDetailActivity;
import com.velrenex.android.hui.technology.DemandListActivity;
import com.velrenex.android.hui.technology.ExpertDetailActivity;
import com.velrenex.android.hui.technology.ExpertListActivity;
import com.velrenex.android.hui.technology.ExpertOrderDetailActivity;
import com.velrenex.android.hui.technology.MineDemandListActivity;
import com.velrenex.android.hui.technology.TechnologyComplaintActivity;
import com.velrenex.android.hui.technology.TechnologyOrderListActivity;
import com.velrenex.android.hui.technology.TechnologyPlatformActivity;
import com.velrenex.android.hui.technology.UserPayDemandActivity;
import com.velrenex.android.hui.technology.mode.receive.SortListScreenResult;
import com.velrenex.android.hui.technology.publish.DemandOneToOneActivity;
import com.velrenex.android.hui.technology.publish.PublishDemandActivity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.ui.CollectRote3DView;
import com.velrenex.android.ui.DrawableCenterTextView;

/** Technology jobs: experts, demands and their orders. */
public class TechnologyJobsTest extends AppTest {

	/**
	 * Feeds phone(); being static, it keeps rising across tests, so no two members share a number.
	 * Past 9999 the %04d field widens and numbers grow past eleven digits.
	 */
	private static int phones = 0;

	// ---- helpers

	/** The main screen, once the dictionary and the technology filter lists are cached. */
	private static MainActivity home() {
		// setup() takes the activity through create, start, postCreate, resume and visible before
		// the caches are polled.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dictionary result is cached under the empty key; the query answers null until it
		// arrives.
		waitFor(() -> CacheDaoUtil.query(DictListResult.class, "") != null);
		// A second filter-list request is sent only when the list is still missing after the
		// dictionary came, so the next wait does not hang.
		if (CacheDaoUtil.query(SortListScreenResult.class, "") == null) {
			new TechnicalUtil(main).requestSortAndFilterList(); // the dictionary update's answer may drop the list's (TechnicalUtil:112)
		}
		waitFor(() -> CacheDaoUtil.query(SortListScreenResult.class, "") != null);
		return main;
	}

	/** A new member's uid (the server's record); password 123456. */
	private static String member(String phone) {
		// One store id serves as both record id and uid, so the returned uid matches the member
		// row.
		String uid = String.valueOf(server.store.nextId());
		// substring(7) keeps the last four digits, e.g. 13711010003 gives 会员0003; the password is
		// kept as the MD5 of 123456, the text logIn types.
		server.store.add("member", new Rec().with("id", uid).with("uid", uid).with("member_cell_phone", phone)
				.with("member_name", "会员" + phone.substring(7)).with("password", MD5Util.strToMd5("123456")));
		return uid;
	}

	private static String phone() {
		// The third call, for example, joins 1371101 and 0003 into 13711010003.
		return String.format("1371101%04d", ++phones);
	}

	/** A new member logged in through the login screen; answers the uid. */
	private static String login() {
		String phone = phone();
		// The member row must exist before logIn types its phone.
		String uid = member(phone);
		logIn(phone);
		return uid;
	}

	private static void logIn(String phone) {
		// A fresh login screen each call; it is fully set up before its fields are filled.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(phone);
		((EditText) login.findViewById(R.id.user_password)).setText("123456");
		login.findViewById(R.id.user_login).performClick();
		// Later steps wait until the login screen is finishing, which the tests take as a finished
		// login.
		waitFor(login::isFinishing);
	}

	/** An online expert of a new member (skill 1, industry 1/101, Beijing, goes out). */
	private static Rec expert(String name) {
		// Each expert gets its own member and phone, so logIn(expert_phone) can later act as that
		// expert.
		String phone = phone();
		String uid = member(phone);
		// Callers read the store-assigned id from the returned record; skill 1 and industry 1/101
		// match the filter rows the tests pick, and outside 1 is what the outside filter checks.
		return server.store.add("expert", new Rec().with("uid", uid).with("expert_name", name).with("expert_phone", phone)
				.with("area", List.of("110000", "110100", "110101")).with("skills", List.of(Map.of("domain_value", "1")))
				.with("industry", List.of(Map.of("expert_industry_1", "1", "expert_industry_2", "101"))).with("expert_status", 1)
				.with("complete", 1).with("profile_status", 1).with("online", 1).with("outside", 1).with("expert_experience", "3")
				.with("bestTime", "9:00-18:00").with("info_desc", "专注结构设计").with("info_title", name));
	}

	/** Calls the server as the app does (setup only); answers the whole reply. */
	private static JsonObject api(String controllerAction, String... kv) {
		// Every call starts with appid=1 and debug=1 before the caller's pairs.
		StringBuilder body = new StringBuilder("appid=1&debug=1");
		// kv is read as name, value pairs; only values are URL-encoded, so names must already be
		// form-safe, and an odd count throws on the last name.
		for (int i = 0; i < kv.length; i += 2) {
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		}
		// "Demand/publishDemand" splits into c=Demand and a=publishDemand; a path without a slash
		// throws.
		String[] ca = controllerAction.split("/");
		try {
			// A new client per call sends the body as a form POST and reads the reply as a string.
			HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl()
					+ "/index.php?m=Api&c=" + ca[0] + "&a=" + ca[1])).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
			// The reply must be a JSON object; callers dig into its data member themselves.
			return JsonParser.parseString(r.body()).getAsJsonObject();
		} catch (Exception e) {
			// Any I/O, interrupt or parse failure becomes an AssertionError, so setup steps need
			// no throws clauses and fail the test at once.
			throw new AssertionError(e);
		}
	}

	/** A hall demand published by the member (type 1, skill 1, industry 1/101, commission 300); answers its id. */
	private static String demand(String uid, String title) {
		// The data JSON is built by hand with the title spliced in unescaped, so a title must hold
		// no quote; demand_cost 300 is the amount later tests expect as 300元.
		JsonObject r = api("Demand/publishDemand", "uid", uid, "data", "{\"industry\":[\"1\",\"101\"],\"skill\":\"1\",\"demand_title\":\""
				+ title + "\",\"demand_type\":1,\"demand_desc\":\"梁板配筋复核\",\"demand_cost\":\"300\",\"publish_name\":\"张工\","
				+ "\"publish_phone\":\"13900000000\",\"area\":[\"0\"]}");
		// The new demand's id comes from data.id of the reply.
		return r.getAsJsonObject("data").get("id").getAsString();
	}

	/** A one-to-one phone consultation the member ordered from the expert; answers the order id. */
	private static String order(String uid, Rec expert) {
		// Orders the expert by its store id; data.id is the tech_order id, and that order carries
		// the demand_id paid() keys on.
		return api("Demand/submitOrder", "uid", uid, "id", expert.s("id"), "data", "{\"demand_type\":1,\"demand_desc\":\"图纸审核\","
				+ "\"publish_name\":\"王总\",\"publish_phone\":\"13900000001\",\"area\":[\"0\"]}").getAsJsonObject("data").get("id").getAsString();
	}

	/** The payment notice for a demand that the billing stand-in never sends: paid, its unpaid orders in progress. */
	private static void paid(String demandId) {
		// Writes paid=1 and fee_type "2" on the demand record.
		server.store.find("demand", demandId).with("paid", 1).put("fee_type", "2");
		// Only orders of this demand still at status 1 move to 2; other states are left, e.g. a
		// cancelled order at 4 stays cancelled.
		server.store.where("tech_order", o -> o.s("demand_id").equals(demandId) && o.i("status") == 1).forEach(o -> o.put("status", 2));
	}

	private static Rec rec(String kind, String id) {
		return server.store.find(kind, id);
	}

	private static Intent intent(Class<?> type) {
		// Names the class within the app package, so no Context is needed to build the intent.
		return new Intent().setClassName("com.velrenex.android", type.getName());
	}

	/** A screen other jobs open with an id (and, for a demand, whether it is mine). */
	private static <T extends Activity> T start(Class<T> type, String id, boolean mine) {
		// The screen comes back fully started, so its views can be clicked at once.
		return build(type, id, mine).setup().get();
	}

	private static <T extends Activity> ActivityController<T> build(Class<T> type, String id, boolean mine) {
		// Both extras go on every screen; here the id travels as a String under TIANTIAN_BEAN_KEY,
		// while some tests put an int or a boolean under the same key.
		return Robolectric.buildActivity(type, intent(type).putExtra("TIANTIAN_BEAN_KEY", id).putExtra("IS_MINE_DETAIL", mine));
	}

	/** The data rows a list (or the list inside a view) holds now. */
	private static View[] rows(View in) {
		// Header and footer views are subtracted so only data rows are returned.
		ListView lv = find(in, ListView.class);
		ListAdapter ad = lv.getAdapter();
		// With one header, five items and one footer the adapter counts 7; from is 1 and n is
		// 7-1-1=5.
		int from = lv.getHeaderViewsCount();
		// No adapter means no rows, and Math.max keeps the array size from going negative.
		int n = ad == null ? 0 : ad.getCount() - from - lv.getFooterViewsCount();
		View[] out = new View[Math.max(0, n)];
		for (int i = 0; i < out.length; i++) {
			// Rows are built fresh with no convertView, so they show the adapter's data now rather
			// than the views on screen.
			out[i] = ad.getView(from + i, null, lv);
		}
		return out;
	}

	private static String rowTexts(View in) {
		// Texts are joined in row order, so the exact-match check in orderListsOfEmployerAndExpert
		// depends on that order.
		StringBuilder b = new StringBuilder();
		for (View v : rows(in)) {
			b.append(texts(v));
		}
		return b.toString();
	}

	/** Taps a field that opens a picker, as a finger does. */
	private static void tap(View v) {
		// DOWN and UP share down time t and come 10 ms apart at point (1,1); performClick would
		// not pass through a touch listener, which these picker fields respond to.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		// Draining the main looper lets the picker appear before pick reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks rows in the picker dialog shown last: the n-th list's row for each step. */
	private static void pick(int... rowPerList) {
		// Reads the latest dialog, so tap must have shown the picker just before.
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < rowPerList.length; i++) {
			// Lists are looked up again on each step; pick(0, 0) takes row 0 of the first list,
			// then row 0 of the second as it stands after the first choice.
			clickItem(all(d.getWindow().getDecorView(), ListView.class).get(i), rowPerList[i]);
		}
	}

	/** Opens the filter bar's tab and picks a row of the menu it drops down. */
	private static void menu(View bar, String tab, int row) {
		// Clicks the first tab whose text holds the name; get() throws NoSuchElementException when
		// none matches.
		all(bar, DrawableCenterTextView.class).stream().filter(t -> texts(t).contains(tab)).findFirst().get().performClick();
		// The dropped menu is the application's latest PopupWindow, whose first ListView holds the
		// choices.
		clickItem(all(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class).get(0), row);
	}

	private static void clickItem(ListView lv, int row) {
		// A row built from the adapter is clicked rather than the on-screen row; the looper is
		// then drained so the click's posted work runs.
		lv.getAdapter().getView(row, null, lv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		// The view under the id is searched for an EditText rather than cast, so the id may name a
		// layout around the field.
		find(a.findViewById(id), EditText.class).setText(text);
	}

	// ---- jobs

	@Test
	public void openTechnologyCenter() {
		String uid = member(phone());
		// The topic is published before the screen opens, so the hot list has a title to show.
		api("Topic/publishTopic", "uid", uid, "data", "{\"topic_title\":\"高支模验收要点\",\"topic_industry_1\":\"1\",\"topic_skill\":\"1\",\"publish_content\":\"请教\"}");
		MainActivity main = home();
		main.findViewById(R.id.technology_platform).performClick();
		TechnologyPlatformActivity tech = follow(main);
		// The hot list fills after the screen shows, hence a wait rather than a plain check.
		waitFor(() -> rowTexts(tech.findViewById(R.id.hot_list)).contains("高支模验收要点"));
		assertTrue(shown(tech).contains("技术中心"));
		tech.findViewById(R.id.find_expert_cl).performClick();
		assertTrue(follow(tech) instanceof ExpertListActivity);
	}

	@Test
	public void browseExpertsFilterAndOpenOne() {
		String id = expert("李结构").s("id");
		// profile_id ties the comment to the expert's record id, which the detail's comment list
		// is checked against.
		server.store.add("tech_comment", new Rec().with("profile_id", id).with("demand_type", "电话咨询服务").with("publish_name", "王总")
				.with("content", "解答很专业"));
		MainActivity main = home();
		main.findViewById(R.id.technology_platform).performClick();
		TechnologyPlatformActivity tech = follow(main);
		tech.findViewById(R.id.find_expert_cl).performClick();
		ExpertListActivity list = follow(tech);
		View xlv = list.findViewById(R.id.id_list_xlv);
		waitFor(() -> rowTexts(xlv).contains("李结构"));
		rows(xlv)[0].performClick();
		ExpertDetailActivity detail = follow(list);
		// The stored expert_experience "3" must come back as the 5-10年 label.
		waitText(detail, "从业经验：5-10年");
		assertTrue(shown(detail).contains("专业技术：结构设计"));
		waitFor(() -> detail.findViewById(R.id.comment_rl) != null && rowTexts(detail.findViewById(R.id.comment_rl)).contains("解答很专业"));
		detail.findViewById(R.id.shopping_icon).performClick();
		// The shopping_icon tap must open a dialog whose texts include 微信.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(dialog()).contains("微信"));

		list.findViewById(R.id.screen_other).performClick();
		list.findViewById(R.id.id_outside_ll).performClick();
		// Outside row 2, once applied, must drop the expert stored with outside 1; row 1 brings it
		// back.
		clickItem((ListView) list.findViewById(R.id.id_outside_lv), 2);
		list.findViewById(R.id.list_screen_bt).performClick();
		waitFor(() -> !rowTexts(xlv).contains("李结构"));
		clickItem((ListView) list.findViewById(R.id.id_outside_lv), 1);
		list.findViewById(R.id.list_screen_bt).performClick();
		waitFor(() -> rowTexts(xlv).contains("李结构"));
		list.findViewById(R.id.screen_technology).performClick();
		// Skill row 2 must also exclude the expert, whose only skill has domain_value 1.
		clickItem((ListView) list.findViewById(R.id.expert_skill_lv), 2);
		waitFor(() -> !rowTexts(xlv).contains("李结构"));
	}

	@Test
	public void orderOneToOneServiceEndsUnpaid() {
		String expertId = expert("赵咨询").s("id");
		// Caches are filled before login; the order must belong to the logged-in uid.
		home();
		String uid = login();
		ExpertDetailActivity detail = start(ExpertDetailActivity.class, expertId, false);
		waitText(detail, "赵咨询");
		detail.findViewById(R.id.consulting_services_bt).performClick();
		DemandOneToOneActivity order = follow(detail);
		waitText(order, "服务费：200元/次");
		type(order, R.id.need_introduce, "基坑支护方案咨询");
		order.findViewById(R.id.submit_bt).performClick();
		waitFor(order::isFinishing);
		// Submitting finishes the form and starts the pay screen, which follow picks up.
		UserPayDemandActivity pay = follow(order);
		assertTrue(shown(pay).contains("200元"));
		Rec o = server.store.where("tech_order", x -> x.s("uid").equals(uid)).get(0);
		// Status 1 is the unpaid state that paid() moves to 2.
		assertEquals(1, o.i("status"));
		// No setNextPayAnswer precedes this tap, unlike publishDemandAndPay; after the started
		// screen is followed nothing else starts, the pay screen stays open and pay_status stays
		// 0.
		pay.findViewById(R.id.wx_pay_rl).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		follow(pay);
		assertTrue(shadowOf(pay).peekNextStartedActivity() == null && !pay.isFinishing());
		assertEquals(0, server.store.where("order", x -> x.s("uid").equals(uid)).get(0).i("pay_status"));
	}

	@Test
	public void browseDemandHallAndGrabAsExpert() {
		// The first two demands are moved to industries 1/103 and 2/202 so the industry filter
		// below can tell them apart; the third keeps 1/101.
		rec("demand", demand(member(phone()), "商场幕墙验算")).put("industry", List.of("1", "103"));
		rec("demand", demand(member(phone()), "桥墩裂缝鉴定")).put("industry", List.of("2", "202"));
		String demandId = demand(member(phone()), "厂房钢结构验算");
		MainActivity main = home();
		String expertUid = login();
		// A bare expert record for the logged-in member is what lets this member grab; without it,
		// ordersAndGrabsNeedLoginAndAnExpertButNotOnesOwnDemand gets a toast instead.
		server.store.add("expert", new Rec().with("uid", expertUid).with("expert_name", "钱专家").with("online", 1).with("expert_status", 1));
		main.findViewById(R.id.technology_platform).performClick();
		TechnologyPlatformActivity tech = follow(main);
		tech.findViewById(R.id.demand_hall_cl).performClick();
		DemandListActivity hall = follow(tech);
		View xlv = hall.findViewById(R.id.id_list_xlv);
		waitFor(() -> rowTexts(xlv).contains("厂房钢结构验算"));
		rows(xlv)[0].performClick();
		DemandDetailActivity detail = follow(hall);
		waitText(detail, "抢单  300元");
		CollectRote3DView star = detail.findViewById(R.id.collect_3d);
		star.performClick();
		// Both the star's state and a favorite row keyed by uid and info_id are required.
		waitFor(() -> star.getCollected() && !server.store.where("favorite", f -> f.s("uid").equals(expertUid) && f.s("info_id").equals(demandId)).isEmpty());
		// A second detail screen for the same demand must load the collected state from the
		// server.
		CollectRote3DView again = start(DemandDetailActivity.class, demandId, false).findViewById(R.id.collect_3d);
		waitFor(again::getCollected);
		detail.findViewById(R.id.shopping_icon).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(dialog()).contains("微信"));
		detail.findViewById(R.id.booked_bt).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// Grabbing opens the expert's order detail at 待付款, and the order names this member as
		// expert_uid.
		ExpertOrderDetailActivity order = follow(detail);
		waitText(order, "待付款");
		Rec o = server.store.where("tech_order", x -> x.s("demand_id").equals(demandId)).get(0);
		assertEquals(expertUid, o.s("expert_uid"));

		View industries = hall.findViewById(R.id.screen_industry);
		for (int[] rows : new int[][] { { 1, 3 }, { 2, 2 } }) { // 房屋建筑 › 商业, then 市政工程 › 桥梁
			// Each pass reopens the filter panel and the industry category before picking a row in
			// each of its two lists.
			hall.findViewById(R.id.list_screen_ll).performClick();
			hall.findViewById(R.id.screen_industry_category_ll).performClick();
			clickItem(all(industries, ListView.class).get(0), rows[0]);
			clickItem(all(industries, ListView.class).get(1), rows[1]);
			hall.findViewById(R.id.list_screen_bt).performClick();
			// With rows[0] 1 the mall title must be listed and the bridge title not; with 2 it is
			// the reverse.
			waitFor(() -> rowTexts(xlv).contains("商场幕墙验算") == (rows[0] == 1) && rowTexts(xlv).contains("桥墩裂缝鉴定") == (rows[0] == 2));
		}
	}

	@Test
	public void publishDemandAndPay() {
		MainActivity main = home();
		String uid = login();
		main.findViewById(R.id.technology_platform).performClick();
		TechnologyPlatformActivity tech = follow(main);
		// publish_demand acts on touch, so tap is used; pick(0) takes the first row of the dialog
		// it opens.
		tap(tech.findViewById(R.id.publish_demand));
		pick(0);
		PublishDemandActivity pub = follow(tech);
		tap(pub.findViewById(R.id.user_industry));
		// Row 0 of each industry list is stored as ["1", "101"], as the assertion below checks.
		pick(0, 0);
		tap(pub.findViewById(R.id.user_export_skill));
		pick(0);
		type(pub, R.id.need_title, "办公楼加固方案");
		type(pub, R.id.need_introduce, "砖混结构加固");
		type(pub, R.id.service_commission, "500");
		pub.findViewById(R.id.publish_need_submit).performClick();
		waitFor(pub::isFinishing);
		Rec d = server.store.where("demand", x -> x.s("uid").equals(uid)).get(0);
		assertEquals("办公楼加固方案", d.s("demand_title"));
		assertEquals(List.of("1", "101"), d.get("industry"));
		UserPayDemandActivity pay = follow(pub);
		assertTrue(shown(pay).contains("500元"));
		// The next payment answer is set before the tap that starts payment.
		WXAPIFactory.setNextPayAnswer(0);
		pay.findViewById(R.id.wx_pay_rl).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// Two screens are followed: the one the pay tap starts, then the one it starts in turn,
		// which must be the demand detail.
		DemandDetailActivity mine = follow(follow(pay));
		waitText(mine, "办公楼加固方案");
		// 马上支付 stays on the detail, as nothing here sets the demand's paid flag.
		assertTrue(shown(mine).contains("马上支付"));
	}

	@Test
	public void manageMyDemandEditCancelDelete() {
		home();
		String id = demand(login(), "旧标题");
		// IS_MINE_DETAIL true gives the owner's view, whose right button reads 编辑.
		DemandDetailActivity d = start(DemandDetailActivity.class, id, true);
		waitText(d, "联系人：张工");
		TextView right = d.findViewById(R.id.customer_right_button);
		assertEquals("编辑", right.getText().toString());
		right.performClick();
		PublishDemandActivity edit = follow(d);
		waitText(edit, "旧标题");
		assertTrue(shown(edit).contains("修改需求"));
		type(edit, R.id.need_title, "新标题");
		edit.findViewById(R.id.publish_need_submit).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", lastToast());
		assertEquals("新标题", rec("demand", id).s("demand_title"));
		// Cancelling turns the same right button from 编辑 to 删除, so the reference held in right
		// still works.
		d.findViewById(R.id.cancle_demand).performClick();
		waitText(d, "已取消");
		assertEquals("删除", right.getText().toString());
		right.performClick();
		waitFor(d::isFinishing);
		// Deletion is a flag: the record stays with deleted 1.
		assertEquals(1, rec("demand", id).i("deleted"));
	}

	@Test
	public void myDemandListDeleteAndPay() {
		home();
		String uid = login();
		String open = demand(uid, "待付款需求");
		String gone = demand(uid, "已取消需求");
		// One demand is cancelled through the API so the list holds one row of each state.
		api("Demand/cancelDemand", "uid", uid, "id", gone);
		MyPublishCenterActivity center = Robolectric.buildActivity(MyPublishCenterActivity.class).setup().get();
		center.findViewById(R.id.technology_demand).performClick();
		MineDemandListActivity list = follow(center);
		View xlv = list.findViewById(R.id.id_list_xlv);
		waitFor(() -> rowTexts(xlv).contains("待付款需求"));
		// Row 0 is the cancelled demand offering 删除需求 and row 1 the open one offering 马上支付; the
		// clicks below rely on this order.
		assertTrue(texts(rows(xlv)[0]).contains("删除需求") && texts(rows(xlv)[1]).contains("马上支付"));
		rows(xlv)[0].findViewById(R.id.list_operation_bt).performClick();
		waitFor(() -> rec("demand", gone).i("deleted") == 1);
		// rows() rebuilds from the adapter, so after the delete row 0 is the open demand and the
		// same button opens payment.
		rows(xlv)[0].findViewById(R.id.list_operation_bt).performClick();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertTrue(shown(follow(list)).contains("300元"));
		// Opening the pay screen leaves paid at 0.
		assertEquals(0, rec("demand", open).i("paid"));
	}

	@Test
	public void addCommissionToPaidDemand() {
		home();
		String id = demand(login(), "追加需求");
		// The demand is marked paid so the detail offers 追加佣金 instead of a first payment.
		paid(id);
		DemandDetailActivity d = start(DemandDetailActivity.class, id, true);
		waitText(d, "追加佣金");
		d.findViewById(R.id.re_pay_button).performClick();
		AdditionalFeeActivity add = follow(d);
		waitText(add, "该需求原有佣金为300元");
		type(add, R.id.additional_fee_get, "100");
		// 300 plus the typed 100 shows as 400.00 before anything is sent.
		assertTrue(shown(add).contains("佣金将变为400.00元"));
		add.findViewById(R.id.sure_bt).performClick();
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		assertTrue(shown(follow(add)).contains("100元"));
		// The extra 100 is stored under extra_pending as a Double; the cast fails on any other
		// type.
		assertEquals(100.0, (Double) rec("demand", id).get("extra_pending"), 0);
	}

	@Test
	public void recordsOfADemand() {
		home();
		String id = demand(login(), "记录需求");
		DemandDetailActivity d = start(DemandDetailActivity.class, id, true);
		waitText(d, "记录需求");
		d.findViewById(R.id.check_record_bt).performClick();
		AcceptRecordActivity records = follow(d);
		// The records list must hold the 发布需求 entry left by publishing.
		waitFor(() -> rowTexts(records.findViewById(R.id.recoder_list)).contains("发布需求"));
	}

	@Test
	public void orderListsOfEmployerAndExpert() {
		Rec e = expert("孙专家");
		home();
		String oid = order(login(), e);
		MyOrderListActivity mine = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		mine.findViewById(R.id.look_tech_order).performClick();
		View xlv = mine.findViewById(R.id.id_tech_xlv);
		// The row is matched by its order number text.
		waitFor(() -> rowTexts(xlv).contains("订单号：" + oid));
		assertTrue(texts(rows(xlv)[0]).contains("待付款"));
		rows(xlv)[0].findViewById(R.id.pay_bt).performClick();
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		assertTrue(shown(follow(mine)).contains("200元"));
		// Cancelling the unpaid order moves it to status 4.
		rows(xlv)[0].findViewById(R.id.cancel_bt).performClick();
		waitFor(() -> rec("tech_order", oid).i("status") == 4);

		// The same run now signs in as the expert; this list shows orders from the expert side,
		// where order()'s buyer name 王总 appears.
		logIn(e.s("expert_phone"));
		Intent i = intent(TechnologyOrderListActivity.class)
				.putExtra("TIANTIAN_BEAN_KEY", true).putExtra(TechnologyOrderListActivity.ORDER_TYPE_KEY, "1");
		TechnologyOrderListActivity expertList = Robolectric.buildActivity(TechnologyOrderListActivity.class, i).setup().get();
		waitFor(() -> rowTexts(expertList.findViewById(R.id.id_list_xlv)).contains("买方：王总"));
		assertFalse(withText(expertList.findViewById(R.id.id_list_xlv), "下拉刷新").getGlobalVisibleRect(new Rect())); // the pull header is hidden at rest
		((View) withText(expertList.findViewById(R.id.order_list_screen), "订单状态").getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The popup's rows must be exactly these four, in this order.
		assertEquals("不限\n进行中\n已完成\n已取消\n", rowTexts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
	}

	@Test
	public void employerConfirmsRatesAndReadsTheComment() {
		Rec e = expert("周专家");
		home();
		String oid = order(login(), e);
		// paid() keys on the order's demand_id, moving this order from 1 to 2.
		paid(rec("tech_order", oid).s("demand_id"));
		BossOrderDetailActivity d = start(BossOrderDetailActivity.class, oid, false);
		waitText(d, "确认完成");
		d.findViewById(R.id.opreate_bt).performClick();
		// Confirming needs the dialog's exit_sure; the order then reaches status 3 and the button
		// turns to 立即评价.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		waitText(d, "立即评价");
		assertEquals(3, rec("tech_order", oid).i("status"));
		d.findViewById(R.id.opreate_bt).performClick();
		BossCommentExpertActivity c = follow(d);
		ViewGroup tags = c.findViewById(R.id.comment_key);
		// Tags load after the screen opens, so the wait comes before the first tag's text is read;
		// that text must later show on the comment detail.
		waitFor(() -> tags.getChildCount() > 0);
		String tag = texts(tags.getChildAt(0)).trim();
		tags.getChildAt(0).performClick();
		c.findViewById(R.id.customer_right_button).performClick();
		waitFor(c::isFinishing);
		assertEquals("评价成功", lastToast());
		// A new detail screen reloads the order, which now offers 查看评价.
		BossOrderDetailActivity again = start(BossOrderDetailActivity.class, oid, false);
		waitText(again, "查看评价");
		again.findViewById(R.id.opreate_bt).performClick();
		CommentDetailActivity read = follow(again);
		waitText(read, "评价人：王总");
		assertTrue(shown(read).contains(tag));
		assertEquals("删除\n", texts(again.findViewById(R.id.customer_right_button)));
		again.findViewById(R.id.customer_right_button).performClick();
		waitFor(again::isFinishing);
		// Only the employer's delete flag is set; the expert side uses deleted_expert.
		assertEquals(1, rec("tech_order", oid).i("deleted_boss"));
	}

	@Test
	public void expertCancelsThenDeletesOrder() {
		Rec e = expert("吴专家");
		// The order is placed by a member who never logs in here; only the expert does.
		String oid = order(member(phone()), e);
		paid(rec("tech_order", oid).s("demand_id"));
		home();
		logIn(e.s("expert_phone"));
		ExpertOrderDetailActivity d = start(ExpertOrderDetailActivity.class, oid, false);
		waitText(d, "进行中");
		d.findViewById(R.id.cancle_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_sure).performClick();
		waitText(d, "已取消");
		assertEquals("删除\n", texts(d.findViewById(R.id.customer_right_button)));
		d.findViewById(R.id.customer_right_button).performClick();
		waitFor(d::isFinishing);
		// The expert's delete sets deleted_expert rather than deleted_boss.
		assertEquals(1, rec("tech_order", oid).i("deleted_expert"));
	}

	@Test
	public void complainThenCancelOrder() {
		Rec e = expert("郑专家");
		home();
		String oid = order(login(), e);
		BossOrderDetailActivity d = start(BossOrderDetailActivity.class, oid, false);
		waitText(d, "服务方：郑专家");
		d.findViewById(R.id.complaint_tv).performClick();
		TechnologyComplaintActivity c = follow(d);
		// The first right-button tap, with no text typed, must send nothing: the store later holds
		// exactly one complaint.
		c.findViewById(R.id.customer_right_button).performClick();
		type(c, R.id.complaint_content, "专家迟迟不回复");
		c.findViewById(R.id.customer_right_button).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("示例平台将在一个工作日处理您的投诉"));
		List<Rec> filed = server.store.where("complaint", x -> x.s("order_id").equals(oid));
		assertEquals(1, filed.size());
		assertEquals("专家迟迟不回复", filed.get(0).s("content"));
		// While unpaid the right button offers 取消; cancelling sets status 4 and turns it to 删除.
		assertEquals("取消\n", texts(d.findViewById(R.id.customer_right_button)));
		d.findViewById(R.id.customer_right_button).performClick();
		waitFor(() -> texts(d.findViewById(R.id.customer_right_button)).equals("删除\n"));
		assertEquals(4, rec("tech_order", oid).i("status"));
	}

	@Test
	public void paidOrderDropsTheCancel() {
		Rec e = expert("魏专家");
		home();
		String oid = order(login(), e);
		// The controller is kept so the same screen can be paused and brought back.
		ActivityController<BossOrderDetailActivity> c = build(BossOrderDetailActivity.class, oid, false).setup();
		waitText(c.get(), "立即支付");
		assertEquals("取消\n", texts(c.get().findViewById(R.id.customer_right_button)));
		paid(rec("tech_order", oid).s("demand_id"));
		c.pause().stop().restart().resume(); // back from paying: onRestart reloads
		waitText(c.get(), "确认完成");
		// Once paid, the right button shows no text, so the cancel is gone.
		assertEquals("", texts(c.get().findViewById(R.id.customer_right_button)));
	}

	// ---- rules these jobs rest on

	@Test
	public void oneToOneOrderChecksNamePhoneAndEmailFirst() {
		Rec e = expert("冯专家");
		home();
		String uid = login();
		Intent i = intent(DemandOneToOneActivity.class)
				.putExtra("TIANTIAN_BEAN_KEY", 2).putExtra(DemandOneToOneActivity.EXPERT_ID_KEY, e.s("id"));
		DemandOneToOneActivity order = Robolectric.buildActivity(DemandOneToOneActivity.class, i).setup().get();
		waitText(order, "1000元/份");
		// A four-digit phone, then a malformed email, must each stop the submit; after a second of
		// looper time no order exists for this uid.
		type(order, R.id.user_phone, "1234");
		order.findViewById(R.id.submit_bt).performClick();
		type(order, R.id.user_phone, "13900000002");
		type(order, R.id.user_email, "not-an-email");
		order.findViewById(R.id.submit_bt).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(server.store.where("tech_order", x -> x.s("uid").equals(uid)).isEmpty());
		type(order, R.id.user_email, "wang@example.com");
		order.findViewById(R.id.submit_bt).performClick();
		waitFor(order::isFinishing);
		// The accepted email is saved on the demand record as publish_email.
		assertEquals("wang@example.com", server.store.where("demand", x -> x.s("uid").equals(uid)).get(0).s("publish_email"));
	}

	@Test
	public void ordersAndGrabsNeedLoginAndAnExpertButNotOnesOwnDemand() {
		Rec e = expert("陈专家");
		home();
		ExpertDetailActivity detail = start(ExpertDetailActivity.class, e.s("id"), false);
		waitText(detail, "陈专家");
		detail.findViewById(R.id.field_service_bt).performClick();
		// Without a login, field_service_bt leads to the login screen instead of an order form.
		assertTrue(follow(detail) instanceof UserLoginActivity);

		String uid = login();
		DemandDetailActivity other = start(DemandDetailActivity.class, demand(member(phone()), "他人需求"), false);
		waitText(other, "抢单");
		other.findViewById(R.id.booked_bt).performClick();
		// A logged-in member with no expert record gets this toast and no order.
		waitFor(() -> "成为技术专家后才能抢单".equals(lastToast()));
		assertTrue(server.store.where("tech_order", x -> x.s("expert_uid").equals(uid)).isEmpty());
		DemandDetailActivity own = start(DemandDetailActivity.class, demand(uid, "自己的需求"), false);
		waitText(own, "自己的需求");
		// On one's own demand the grab button is GONE.
		assertEquals(View.GONE, own.findViewById(R.id.booked_bt).getVisibility());
	}

	@Test
	public void publishDemandStopsAtTheFirstEmptyField() {
		home();
		String uid = login();
		Intent i = intent(PublishDemandActivity.class).putExtra("TIANTIAN_BEAN_KEY", 3);
		PublishDemandActivity pub = Robolectric.buildActivity(PublishDemandActivity.class, i).setup().get();
		// Submitting the empty form must send nothing.
		pub.findViewById(R.id.publish_need_submit).performClick();
		tap(pub.findViewById(R.id.user_industry));
		pick(1, 0);
		tap(pub.findViewById(R.id.user_export_skill));
		pick(1);
		type(pub, R.id.need_title, "投标技术标");
		type(pub, R.id.need_introduce, "市政道路投标");
		type(pub, R.id.service_commission, "800");
		type(pub, R.id.user_email, "li@example.com");
		pub.findViewById(R.id.publish_need_submit).performClick();
		// A second of looper time passes before the empty check, with every field filled but the
		// tender number.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(server.store.where("demand", x -> x.s("uid").equals(uid)).isEmpty());
		// Tender row 1 completes the form; the pay screen then shows 1600元, twice the 800 entered.
		tap(pub.findViewById(R.id.tender_number));
		pick(1);
		pub.findViewById(R.id.publish_need_submit).performClick();
		waitFor(pub::isFinishing);
		assertTrue(shown(follow(pub)).contains("1600元"));
	}

	@Test
	public void alipayAnswersUnpaid() {
		home();
		DemandDetailActivity d = start(DemandDetailActivity.class, demand(login(), "支付宝需求"), true);
		waitText(d, "马上支付");
		d.findViewById(R.id.re_pay_button).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		UserPayDemandActivity pay = follow(d);
		pay.findViewById(R.id.alipay_rl).performClick();
		// The Alipay path answers 支付失败 and leaves the pay screen open.
		waitFor(() -> "支付失败".equals(lastToast()));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void typeMenusListTheDemandsIGrabbedAndMyOrdersByKind() {
		String demandId = demand(member(phone()), "抢到的需求");
		Rec e = expert("蒋专家");
		// The expert grabs the demand through the API before logging in, so the list has one
		// grabbed demand.
		api("Demand/demandDeal", "uid", e.s("uid"), "id", demandId);
		home();
		logIn(e.s("expert_phone"));
		MineDemandListActivity demands = Robolectric.buildActivity(MineDemandListActivity.class).setup().get();
		// Type menu row 1 must list the grabbed demand.
		menu(demands.findViewById(R.id.demand_list_screen), "需求类型", 1);
		waitFor(() -> rowTexts(demands.findViewById(R.id.id_list_xlv)).contains("抢到的需求"));

		Intent i = intent(TechnologyOrderListActivity.class).putExtra("TIANTIAN_BEAN_KEY", true);
		TechnologyOrderListActivity orders = Robolectric.buildActivity(TechnologyOrderListActivity.class, i).setup().get();
		View xlv = orders.findViewById(R.id.id_list_xlv);
		waitFor(() -> rowTexts(xlv).contains("需求订单"));
		menu(orders.findViewById(R.id.order_list_screen), "订单类型", 1);
		// Under order type row 1 the list empties; row 2 brings the demand order back.
		waitFor(() -> rows(xlv).length == 0);
		menu(orders.findViewById(R.id.order_list_screen), "订单类型", 2);
		waitFor(() -> rowTexts(xlv).contains("需求订单"));
	}

	@Test
	public void fieldServiceFeeFollowsPlaceAndDaysAndNeedsAnAddress() {
		Rec e = expert("韩专家");
		home();
		String uid = login();
		Intent i = intent(DemandOneToOneActivity.class)
				.putExtra("TIANTIAN_BEAN_KEY", 4).putExtra(DemandOneToOneActivity.EXPERT_ID_KEY, e.s("id"));
		DemandOneToOneActivity order = Robolectric.buildActivity(DemandOneToOneActivity.class, i).setup().get();
		// With TIANTIAN_BEAN_KEY 4 the form shows the 800元/天 daily fee.
		waitText(order, "800元/天");
		tap(order.findViewById(R.id.service_day));
		// Day row 1 is two days, as the fee line below shows.
		pick(1);
		tap(order.findViewById(R.id.service_location));
		// The location popup's timer_set_bt confirms the place choice.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.timer_set_bt).performClick();
		// 800 a day times 2 days gives 1600.
		waitText(order, "服务费：800元/天×2天=1600元");
		order.findViewById(R.id.submit_bt).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Without a detail address the submit creates no order.
		assertTrue(server.store.where("tech_order", x -> x.s("uid").equals(uid)).isEmpty());
		type(order, R.id.detail_location, "长安街1号");
		order.findViewById(R.id.submit_bt).performClick();
		waitFor(order::isFinishing);
		// Once the address is typed, the submit goes through and the pay screen shows the same
		// 1600元.
		assertTrue(shown(follow(order)).contains("1600元"));
	}
}
