/*
 * Robolectric tests that drive the insurance and league screens end to end against the in-test
 * server and check the toasts, visible text, started activities and records left in server.store.
 * Tests usually start from home() so the server's limits and dictionaries are loaded, then call
 * login(), which adds a member record and also saves the same uid on the app side. Form helpers
 * set text on GeneralEditText fields and tap picker fields, clicking rows in the ListViews of the
 * dialog that opens. publishLeague chains these steps to create a paid, online entry that later
 * tests list, filter, buy a contact from or open for editing.
 */
package com.velrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Store.Rec;

import com.garsavik.util.PreferencesUtil;
import com.velrenex.android.hui.League.IndividualLeagueDetailActivity;
import com.velrenex.android.hui.League.IndividualLeagueListActivity;
import com.velrenex.android.hui.League.publish.PublishCompanyLeagueActivity;
import com.velrenex.android.hui.League.publish.PublishIndividualLeagueActivity;
import com.velrenex.android.hui.insurance.BuyAccidentInsuranceActivity;
import com.velrenex.android.hui.insurance.InsuranceDetailActivity;
import com.velrenex.android.hui.insurance.InsuranceListActivity;
import com.velrenex.android.hui.labour.MainActivity;
import com.velrenex.android.hui.labour.UserInfoActivity;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.publish.MyPublishCenterActivity;
import com.velrenex.android.hui.labour.publish.PublishHomeActivity;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.ui.DrawableCenterTextView;
import com.velrenex.android.ui.GeneralEditText;
import com.velrenex.android.wxapi.WXPayEntryActivity;

/** Insurance and league jobs: each from its start screen against the backend replacement. */
public class InsuranceLeagueJobsTest extends AppTest {

	/** The main screen, once it has loaded the server's config and dictionaries (3 s after it starts). */
	private static MainActivity home() {
		// The launch callback does nothing, so the main screen starts with no extra setup.
		MainActivity main = launch(a -> { });
		// Waits for both the insurant limit and the dictionary cache, so later screens open only
		// after the server data has arrived.
		waitFor(() -> InnerConstraintUtil.getInstance().INSURANT_MAX_NUM > 0 && TechnicalUtil.getCacheDictList() != null);
		return main;
	}

	/** A member in the server, logged in as UserLoginActivity saves it. */
	private static Rec login(Activity a, String phone, int complete) {
		// For an 11-digit phone such as 13900001401, substring(7) keeps the last four digits,
		// giving the name 会员1401. The 100 coins pay the league fee and the contact purchase later
		// on.
		Rec m = server.store.add("member", new Rec().with("member_cell_phone", phone).with("member_name", "会员" + phone.substring(7))
				.with("is_account_complete", complete).with("coin", 100));
		// The uid is the id the store assigned, so orders and leagues can be matched to the member
		// by uid.
		m.put("uid", m.s("id"));
		// The saved MemberInfo copies the record's uid, phone, name and completeness, so requests
		// from the app carry the uid the server knows.
		MemberInfo info = new MemberInfo();
		info.uid = m.s("uid");
		info.member_cell_phone = phone;
		info.member_name = m.s("member_name");
		info.is_account_complete = complete;
		PreferencesUtil.getInstance(a).saveParam("user_info", info);
		// Both the saved user_info and the login flag are set, so the app treats the member as
		// logged in. A second login() call on the same context replaces the first member.
		PreferencesUtil.getInstance(a).setLogin(true);
		return m;
	}

	/**
	 * The view must be a GeneralEditText: another type throws ClassCastException, and a missing id
	 * throws NullPointerException.
	 */
	private static void type(View root, int id, String text) {
		((GeneralEditText) root.findViewById(id)).setText(text);
	}

	/** Taps a picker's field and picks a row per level in the dialog it opens (then confirms a region). */
	private static void choose(View field, int... rows) {
		// A down and up pair at the same instant, sent through dispatchTouchEvent so the field's
		// touch handling runs, not just its click listener.
		long t = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		List<ListView> lists = new ArrayList<>();
		// Gathers the dialog's ListViews in depth-first layout order, so rows[i] picks in the i-th
		// list found, one list per level.
		collect(dialog(), lists);
		for (int i = 0; i < rows.length; i++) {
			// Clicks a fresh row view built by the adapter (no recycled view), not
			// ListView.performItemClick. A rows index past the list count throws.
			lists.get(i).getAdapter().getView(rows[i], null, lists.get(i)).performClick();
		}
		// The confirm button is looked up in the dialog; when it is absent the picker gets no
		// extra confirm.
		View sure = dialog().findViewById(R.id.sure_select_location);
		if (sure != null) {
			sure.performClick();
		}
	}

	private static void collect(View v, List<ListView> out) {
		if (v instanceof ListView) {
			out.add((ListView) v);
		}
		// The instanceof test ends the loop at once for views that are not groups, so leaves add
		// nothing further.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Clicks row i of the list screen's list, as the user taps it. */
	private static void tapRow(Activity a, int i) {
		ListView lv = find(a.getWindow().getDecorView(), ListView.class);
		// Adds the header count so i counts data rows only: with one header, tapRow(a, 0) builds
		// adapter position 1.
		lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv).performClick();
	}

	private static void pickDate(BuyAccidentInsuranceActivity buy, int id, LocalDate day) {
		// Maps a date to picker rows, with years counted from 2016. For example, 2030-01-02 picks
		// rows 14, 0 and 1.
		choose(((GeneralEditText) buy.findViewById(id)).getEditText(), day.getYear() - 2016, day.getMonthValue() - 1, day.getDayOfMonth() - 1);
	}

	/** Fills the league form with a title and the first choices, then sends it. */
	private static void publish(Activity form, String title) {
		View root = form.getWindow().getDecorView();
		type(root, R.id.publish_title, title);
		// Second row in both certificate levels. The tests expect this to store 二级造价师.
		choose(form.findViewById(R.id.certification_type), 1, 1);
		choose(form.findViewById(R.id.register_status), 0);
		// Second row at each of three region levels, which the tests expect to be 北京市东城区.
		choose(form.findViewById(R.id.location), 1, 1, 1);
		choose(form.findViewById(R.id.salary_request), 0);
		// The WeChat id depends on the title length: 一级建造师挂靠 has 7 characters, so the id is wx7,
		// which later tests look for.
		type(root, R.id.wx_account, "wx" + title.length());
		form.findViewById(R.id.add_bt).performClick();
	}

	/** From the publish centre: publishes an entry (a company one when a company is named) and pays its fee in
	 * coins, which puts it online. */
	private static Activity publishLeague(Activity at, String phone, String title, String company) {
		login(at, phone, 1);
		PublishHomeActivity center = Robolectric.buildActivity(PublishHomeActivity.class).setup().get();
		// A null company picks the individual entry button; any other value picks the company one.
		center.findViewById(company == null ? R.id.individuals_join_league : R.id.company_join_league).performClick();
		Activity form = follow(center);
		if (company != null) {
			// The company name is set before publish(), because publish() submits the form.
			type(form.getWindow().getDecorView(), R.id.company_name, company);
		}
		publish(form, title);
		// The fee dialog mentions coins (金币). Confirming it spends the member's coins, and the
		// entry then shows 已上线 (online).
		waitFor(() -> texts(dialog()).contains("金币"));
		dialog().findViewById(R.id.sure).performClick();
		waitFor(() -> shown(form).contains("已上线"));
		return form;
	}

	@Test
	public void insuranceIntroductionFromHomeLeadsToBuyingAndMyPolicies() {
		MainActivity main = home();
		login(main, "13900001401", 1);
		main.findViewById(R.id.insurance_service).performClick();
		Activity intro = follow(main);
		assertTrue(shown(intro).contains("保险购买"));
		assertTrue(shadowOf(find(intro.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().endsWith("insurance_feature.html"));
		intro.findViewById(R.id.btn_buy_insurance).performClick();
		// getNextStartedActivity takes the oldest pending intent, so each assertion checks the
		// activity started by the click just before it.
		assertEquals(BuyAccidentInsuranceActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		intro.findViewById(R.id.customer_right_button).performClick();
		assertEquals(InsuranceListActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buyingInsuranceNeedsLoginAndCompleteProfile() {
		MainActivity main = home();
		main.findViewById(R.id.insurance_service).performClick();
		Activity intro = follow(main);
		// Without login, buying goes to the login screen.
		intro.findViewById(R.id.btn_buy_insurance).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// A member whose profile is incomplete (0) gets a dialog asking to complete it, and its
		// confirm opens UserInfoActivity.
		login(intro, "13900001402", 0);
		intro.findViewById(R.id.btn_buy_insurance).performClick();
		assertTrue(texts(dialog()).contains("需要完善资料"));
		dialog().findViewById(R.id.sure).performClick();
		assertEquals(UserInfoActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buyInsuranceForOnePersonEndsAtUnpaidWeChatPay() {
		Rec m = login(home(), "13900001403", 1);
		BuyAccidentInsuranceActivity buy = Robolectric.buildActivity(BuyAccidentInsuranceActivity.class).setup().get();
		// Start tomorrow, end three days from now, which passes the date checks exercised in the
		// next test.
		pickDate(buy, R.id.et_start_time, LocalDate.now().plusDays(1));
		pickDate(buy, R.id.et_end_time, LocalDate.now().plusDays(3));
		buy.findViewById(R.id.unfold_insurance_member).performClick();
		type(dialog(), R.id.user_name, "李四");
		type(dialog(), R.id.member_phone, "13800138000");
		type(dialog(), R.id.member_idcard, "110101199003077777");
		dialog().findViewById(R.id.sure_select).performClick();
		buy.findViewById(R.id.select_location_ll).performClick();
		LocationBean place = new LocationBean(39.9, 116.4);
		place.address = "北京市东城区";
		// The location screen's reply is faked by returning RESULT_OK to the intent it was started
		// with, carrying the place under TIANTIAN_BEAN_KEY.
		shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("TIANTIAN_BEAN_KEY", place));
		buy.findViewById(R.id.wx_ll).performClick();
		assertTrue(shown(buy).contains("30"));
		buy.findViewById(R.id.buy_btn).performClick();
		// Buying finishes the screen once the order is made, then hands off to the WeChat pay
		// activity.
		waitFor(() -> buy.isFinishing());
		assertEquals(WXPayEntryActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
		Rec order = server.store.where("order", o -> o.s("uid").equals(m.s("uid"))).get(0);
		// The order is stored unpaid (pay_status 0) with the chosen address and the 30.00 total
		// shown on screen.
		assertEquals(List.of("insurance", "北京市东城区", "30.00", "0"), List.of(order.s("what"), order.s("address"), order.s("total_fee"), order.s("pay_status")));
	}

	@Test
	public void buyInsuranceChecksDatesPersonsPlaceAndPayment() {
		login(home(), "13900001404", 1);
		BuyAccidentInsuranceActivity buy = Robolectric.buildActivity(BuyAccidentInsuranceActivity.class).setup().get();
		// Each step fixes only the field named by the last toast, so every assertion sees the next
		// failing check in turn.
		buy.findViewById(R.id.buy_btn).performClick();
		assertEquals("请选择开始时间", lastToast());
		// Picking a date shows its toast at once, without pressing buy: today is rejected as a
		// start date.
		pickDate(buy, R.id.et_start_time, LocalDate.now());
		assertEquals("保单开始时间必须是第二天", lastToast());
		pickDate(buy, R.id.et_start_time, LocalDate.now().plusDays(2));
		pickDate(buy, R.id.et_end_time, LocalDate.now().plusDays(1));
		assertEquals("保单时间必须满一天", lastToast());
		pickDate(buy, R.id.et_end_time, LocalDate.now().plusDays(2));
		buy.findViewById(R.id.buy_btn).performClick();
		assertEquals("请选择保单人员名单", lastToast());
		buy.findViewById(R.id.unfold_insurance_member).performClick();
		type(dialog(), R.id.user_name, "李");
		// A 10-digit phone is rejected first. Only after it is fixed does the one-character name
		// fail.
		type(dialog(), R.id.member_phone, "1380013800");
		dialog().findViewById(R.id.sure_select).performClick();
		assertEquals("请输入正确的手机号码", lastToast());
		type(dialog(), R.id.member_phone, "13800138000");
		type(dialog(), R.id.member_idcard, "110101199003077777");
		dialog().findViewById(R.id.sure_select).performClick();
		assertEquals("名字太短了", lastToast());
		type(dialog(), R.id.user_name, "李四");
		dialog().findViewById(R.id.sure_select).performClick();
		buy.findViewById(R.id.unfold_insurance_member).performClick();
		type(dialog(), R.id.user_name, "王五");
		type(dialog(), R.id.member_phone, "13800138001");
		// Reusing the first person's ID card for a second person is rejected as a duplicate.
		type(dialog(), R.id.member_idcard, "110101199003077777");
		dialog().findViewById(R.id.sure_select).performClick();
		assertEquals("该身份证号已存在，请勿重复提交", lastToast());
		buy.findViewById(R.id.buy_btn).performClick();
		assertEquals("请选择支付方式", lastToast());
	}

	@Test
	public void myPoliciesListAndPolicyDetail() {
		MainActivity main = home();
		Rec m = login(main, "13900001405", 1);
		for (int i = 0; i < 9; i++) {
			// Nine unpaid orders for this member. Only the ninth has the Beijing address, and the
			// first page is expected to show it.
			server.store.add("order", new Rec().with("what", "insurance").with("uid", m.s("uid")).with("address", i == 8 ? "北京市东城区" : "上海市" + i)
					.with("start_date", "2030-01-02").with("end_date", "2030-01-03").with("days", 2).with("total_fee", "20.00").with("pay_status", 0)
					.with("insurant", List.of(new Rec().with("name", "李四").with("id_card", "110101199003077777").with("sex", 1).with("phone", "13800138000"))));
		}
		InsuranceListActivity list = Robolectric.buildActivity(InsuranceListActivity.class).setup().get();
		ListView rows = find(list.getWindow().getDecorView(), ListView.class);
		waitFor(() -> shown(list).contains("待支付"));
		assertTrue(shown(list).contains("北京市东城区"));
		list.onLoadMore();
		// Counts data rows only, without headers or footers. After onLoadMore all nine orders are
		// listed.
		waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() > 8);
		assertEquals(9, rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		tapRow(list, 0);
		InsuranceDetailActivity detail = follow(list);
		waitFor(() -> shown(detail).contains("李四"));
		// The detail shows the fee with the unpaid status in brackets.
		assertTrue(shown(detail).contains("20.00元（待支付）"));
	}

	@Test
	public void publishIndividualLeagueAndPayPutsItOnline() {
		MainActivity main = home();
		Activity form = publishLeague(main, "13900001406", "一级建造师挂靠", null);
		Rec x = server.store.where("league", l -> l.s("info_title").equals("一级建造师挂靠")).get(0);
		// The stored entry is online ("1") and keeps the certificate, region and WeChat values
		// chosen in publish().
		assertEquals(List.of("1", "二级造价师", "北京市东城区", "wx7"), List.of(x.s("online"), x.s("league_cert_type_text"), x.s("location_text"),
				x.s("league_member_wechat")));
		assertTrue(shown(form).contains("北京市东城区"));
	}

	@Test
	public void publishCompanyLeagueShowsItsStatusAndAwaitsPayment() {
		MainActivity main = home();
		login(main, "13900001407", 1);
		PublishHomeActivity center = Robolectric.buildActivity(PublishHomeActivity.class).setup().get();
		center.findViewById(R.id.company_join_league).performClick();
		PublishCompanyLeagueActivity form = follow(center);
		// Before anything is sent, the form has no pay-now text. After sending without paying, it
		// shows 待支付 and 立即支付.
		assertTrue(!shown(form).contains("立即支付"));
		type(form.getWindow().getDecorView(), R.id.company_name, "某某建设有限公司");
		publish(form, "招二级造价师");
		waitFor(() -> shown(form).contains("待支付"));
		assertTrue(shown(form).contains("立即支付"));
		assertEquals("某某建设有限公司", server.store.where("league", l -> l.s("info_title").equals("招二级造价师")).get(0).s("league_company_name"));
	}

	@Test
	public void leagueFormChecksTitleCompanyNameAndEmail() {
		MainActivity main = home();
		Rec m = login(main, "13900001408", 1);
		PublishCompanyLeagueActivity form = Robolectric.buildActivity(PublishCompanyLeagueActivity.class).setup().get();
		View root = form.getWindow().getDecorView();
		form.findViewById(R.id.add_bt).performClick();
		assertEquals("请输入标题", lastToast());
		// The title has 21 characters and is rejected as too long. The next call, with a short
		// title, fails on the empty company name.
		publish(form, "一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("标题过长啦~", lastToast());
		publish(form, "招聘");
		assertEquals("请输入企业名称", lastToast());
		// A 21-character company name is rejected.
		type(root, R.id.company_name, "一二三四五六七八九十一二三四五六七八九十一");
		form.findViewById(R.id.add_bt).performClick();
		assertEquals("公司名称太长啦~", lastToast());
		type(root, R.id.company_name, "某公司");
		type(root, R.id.email_account, "a@b");
		form.findViewById(R.id.add_bt).performClick();
		assertEquals("请输入正确的邮箱", lastToast());
		// No submission passed the checks, so no league record exists for this member.
		assertTrue(server.store.where("league", l -> l.s("uid").equals(m.s("uid"))).isEmpty());
	}

	@Test
	public void leagueHomeListsAndDetailShowOnlineEntryAndSellItsContact() {
		MainActivity main = home();
		publishLeague(main, "13900001409", "注册建造师加盟", null);
		// A second member logs in, so the contact is bought by someone other than the publisher.
		login(main, "13900001410", 1);
		main.findViewById(R.id.louge_service).performClick();
		Activity league = follow(main);
		waitFor(() -> shown(league).contains("注册建造师加盟"));
		league.findViewById(R.id.more_individual_league).performClick();
		Activity list = follow(league);
		waitFor(() -> shown(list).contains("注册建造师加盟"));
		tapRow(list, 0);
		IndividualLeagueDetailActivity detail = follow(list);
		waitFor(() -> shown(detail).contains("查看联系方式"));
		// Buying the contact spends coins after the confirm dialog. The detail then shows the
		// publisher's phone and WeChat id wx7.
		detail.findViewById(R.id.check_contact_ll).performClick();
		waitFor(() -> texts(dialog()).contains("金币"));
		dialog().findViewById(R.id.sure).performClick();
		waitFor(() -> shown(detail).contains("13900001409"));
		assertTrue(shown(detail).contains("wx7"));
		// The title bar's right button opens a dialog that offers WeChat.
		detail.findViewById(R.id.right).performClick();
		waitFor(() -> texts(dialog()).contains("微信"));
	}

	@Test
	public void companyLeagueListShowsOnlyCompanyEntriesAndTheirCompany() {
		MainActivity main = home();
		publishLeague(main, "13900001411", "个人证书挂靠", null);
		publishLeague(main, "13900001414", "企业聘二级造价师", "某某建设有限公司");
		main.findViewById(R.id.louge_service).performClick();
		Activity league = follow(main);
		league.findViewById(R.id.more_company_league).performClick();
		Activity list = follow(league);
		waitFor(() -> shown(list).contains("企业聘二级造价师"));
		// The company list leaves out the individual entry.
		assertTrue(!shown(list).contains("个人证书挂靠"));
		tapRow(list, 0);
		Activity detail = follow(list);
		waitFor(() -> shown(detail).contains("公司名称：某某建设有限公司"));
	}

	@Test
	public void individualLeagueListFiltersByCertificateType() {
		publishLeague(home(), "13900001413", "造价师证书挂靠", null);
		Activity list = Robolectric.buildActivity(IndividualLeagueListActivity.class).setup().get();
		waitFor(() -> shown(list).contains("造价师证书挂靠"));
		// The popup's first list selects the main category and the second a subcategory. The entry
		// is expected under main row 2 but not under row 1.
		for (int main : new int[] {1, 2}) {
			find(list.findViewById(R.id.league_lpsm), DrawableCenterTextView.class).performClick();
			List<ListView> lists = new ArrayList<>();
			// Reads the ListViews of the latest popup window, since this filter opens a popup and
			// not a dialog.
			collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), lists);
			lists.get(0).getAdapter().getView(main, null, lists.get(0)).performClick();
			lists.get(1).getAdapter().getView(0, null, lists.get(1)).performClick();
			waitFor(() -> shown(list).contains("造价师证书挂靠") == (main == 2));
		}
	}

	@Test
	public void myLeagueListOpensMyEntryForEditing() {
		MainActivity main = home();
		publishLeague(main, "13900001412", "我的加盟信息", null);
		MyPublishCenterActivity mine = Robolectric.buildActivity(MyPublishCenterActivity.class).setup().get();
		// The user's own entry opens in the publish form for editing, still shown as online.
		mine.findViewById(R.id.my_publish_join_info).performClick();
		Activity list = follow(mine);
		waitFor(() -> shown(list).contains("我的加盟信息"));
		tapRow(list, 0);
		PublishIndividualLeagueActivity form = follow(list);
		waitFor(() -> shown(form).contains("已上线"));
		assertTrue(shown(form).contains("我的加盟信息"));
	}
}
