/*
 * Walks the labour side of the app: recruitment, worker and team publishing, the member centres,
 * coins and recharge, purchase records, messages and tasks. Each test seeds server.store, logs a
 * member in with login and opens MainActivity on a bottom tab with main. It moves through screens
 * with open and follow, and drives pickers and dialogs with pick, skill, addBank and filter. It
 * then checks the stored records, the text shown, or the screen that was started. The dialog
 * helpers act on the dialog shown last, so each must run right after the click that opened that
 * dialog.
 */
package com.velrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import backend.Shared;
import backend.Store.Rec;

import com.baidu.location.BDLocation;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.ui.DotBadgeView;
import com.garsavik.util.PreferencesUtil;
import com.google.gson.JsonArray;
import com.velrenex.android.hui.labour.MainActivity;
import com.velrenex.android.hui.labour.ui.TianTianBottomView;
import com.velrenex.android.hui.labour.ui.category.list.baen.CategoryBean;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.ui.LevelOneMenuView;
import com.velrenex.android.ui.GeneralEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Labour publishing, my centres, coins, purchases, messages and tasks. */
public class LabourPublishJobsTest extends AppTest {

	/** A member kept by the server and logged in as UserLoginActivity leaves it (prefs user_info + login flag). */
	private static Rec login(int complete) {
		// The id comes from the store's counter, so each member gets its own phone: 139 plus the
		// id padded to eight digits, e.g. id 42 gives 13900000042.
		String id = String.valueOf(server.store.nextId());
		Rec m = server.store.add("member", new Rec().with("id", id).with("uid", id).with("member_cell_phone", "139" + String.format("%08d", Integer.parseInt(id)))
				.with("member_name", "张工").with("member_real_name", "张工").with("is_account_complete", complete).with("coin", 0));
		MemberInfo info = new MemberInfo();
		info.uid = id;
		info.member_name = "张工";
		info.member_cell_phone = m.s("member_cell_phone");
		// complete is written both to the server record and to the prefs; the tests show that 0
		// sends centre and publish entries to the profile-completion dialog.
		info.is_account_complete = complete;
		PreferencesUtil prefs = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		prefs.saveParam("user_info", info);
		prefs.setLogin(true);
		return m;
	}

	/** The main screen (after its start-up sync) on the given bottom tab. */
	private static MainActivity main(int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab is clicked only once the dictionary list is cached.
		waitFor(() -> TechnicalUtil.getCacheDictList() != null);
		main.findViewById(tab).performClick();
		return main;
	}

	/** The simple class name of the screen the given one started last. */
	private static String next(Activity from) {
		// The wait covers starts that happen after an answer arrives. getNextStartedActivity
		// consumes the start, so a second call sees the next one; com.x.UserLoginActivity becomes
		// UserLoginActivity.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		String name = shadowOf(from).getNextStartedActivity().getComponent().getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** Sets the text of a field of the screen. */
	private static void type(Activity a, int id, String text) {
		type(a.findViewById(id), text);
	}

	/** Sets the text of a field of the dialog shown last. */
	private static void type(int id, String text) {
		type(dialog().findViewById(id), text);
	}

	private static void type(View v, String text) {
		// GeneralEditText gets its own setText call because the other branch casts to TextView.
		if (v instanceof GeneralEditText) {
			((GeneralEditText) v).setText(text);
		} else {
			((TextView) v).setText(text);
		}
	}

	/** A finger's tap (down, up) on a view that opens its picker on touch. */
	private static void tap(View v) {
		// Both events use the current uptime and point (1,1), inside the view.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A finger's tap on the title bar's back arrow, where the screen's own back handler takes it. */
	private static void tapBack(Activity a) {
		View arrow = a.findViewById(R.id.comtop_return);
		int[] at = new int[2];
		arrow.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// The touches go to the decor view at the arrow's window position plus 5 px, so the
			// screen's own touch dispatch routes them.
			a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + 5, at[1] + 5, 0));
		}
		// Idling the main looper runs whatever the back handler posted (finishing, or a confirm
		// dialog) before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a picker's field, then taps the given row of each list the picker dialog shows, in turn. */
	private static void pick(Activity a, int id, int... rows) {
		tap(a.findViewById(id));
		// The lists are collected before any row is tapped, and rows[i] goes to the i-th list
		// found in the dialog.
		List<ListView> lists = all(dialog(), ListView.class);
		for (int i = 0; i < rows.length; i++) {
			row(lists.get(i), rows[i]);
		}
	}

	/** Clicks row i of a list as the user taps it. */
	private static void row(ListView list, int i) {
		// Rows arrive with an answer, so this waits until the adapter holds more than i rows; i =
		// 1 needs 2 rows.
		waitFor(() -> rows(list) != null && rows(list).getCount() > i);
		rows(list).getView(i, null, list).performClick();
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Clicks a button of the dialog shown last. */
	private static void dialogClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** In a tree list of the dialog shown (rows answer item clicks): opens the first group unless the shared dictionary
	 * entry is still open from an earlier screen, then taps its first child. */
	private static void firstChild(int listId) {
		ListView list = dialog().findViewById(listId);
		// Row 0 is the group, and clicking it toggles isExpand, so it is clicked only when closed.
		// Position 1 is then the group's first child, which only exists while the group is open.
		if (!((CategoryBean) list.getAdapter().getItem(0)).isExpand) {
			list.performItemClick(null, 0, 0);
		}
		list.performItemClick(null, 1, 1);
	}

	/** In the skill / service dialog shown: the first industry and work type, their first ability and fee presets. */
	private static void skill() {
		firstChild(R.id.industry_lv);
		firstChild(R.id.category_lv);
		row(dialog().findViewById(R.id.worker_ability_lv), 0);
		row(dialog().findViewById(R.id.salary_lv), 0);
		// sure_select accepts the four choices and closes the dialog.
		dialogClick(R.id.sure_select);
	}

	private static void addBank(Activity form) {
		form.findViewById(R.id.add_bank_card).performClick();
		// These fields belong to the dialog that add_bank_card opens.
		type(R.id.open_bank, "中国银行");
		type(R.id.bank_code, "6222020200112233445");
		dialogClick(R.id.sure_select);
	}

	/** Opens a tab of a list's filter menu and taps a row of the menu it drops down. */
	private static void filter(Activity a, String tab, int row) {
		// The first TextView whose text equals tab is taken; get() throws if there is none.
		View v = all(a.getWindow().getDecorView(), TextView.class).stream().filter(x -> x.getText().toString().equals(tab)).findFirst().get();
		// The label may not take clicks itself, so the loop climbs to the nearest ancestor that
		// has a click listener.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The dropped-down popup holds a LevelOneMenuView, and its list holds the rows.
		row(find(find(menu, LevelOneMenuView.class), ListView.class), row);
	}

	@Test
	public void publishCenterGatesLoginAndProfile() {
		// The test starts logged out, so the first tap should go to the login screen.
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setLogin(false);
		Activity home = open(main(R.id.rb_center), R.id.rb_publish);
		home.findViewById(R.id.team).performClick();
		assertEquals("UserLoginActivity", next(home));
		// login(0) adds a new member with an incomplete profile and overwrites the prefs, which
		// brings up the completion dialog.
		login(0);
		home.findViewById(R.id.team).performClick();
		assertTrue(texts(dialog()).contains("需要完善资料"));
		dialogClick(R.id.sure);
		assertEquals("UserInfoActivity", next(home));
		// A complete profile lets the same tap open the publish form.
		login(1);
		home.findViewById(R.id.team).performClick();
		assertEquals("PublishTeamRecruitInfoActivity", next(home));
	}

	@Test
	public void workerCenterIntroPublishResumeThenCenter() {
		Rec m = login(1);
		MainActivity main = main(R.id.rb_center);
		Activity intro = open(main, R.id.work_manage_ll);
		assertTrue(shown(intro).contains("发布简历"));
		Activity form = open(intro, R.id.immediately_apply);
		waitText(form, "您还没有发布信息");
		tap(form.findViewById(R.id.add_skill));
		skill();
		type(form, R.id.resume_experience_age, "5");
		addBank(form);
		form.findViewById(R.id.submit_apply_info).performClick();
		waitText(form, "待支付");
		// Publishing leaves the item unpaid and asks for 10 coins.
		waitFor(() -> texts(dialog()).contains("发布该信息需支付10金币"));
		Rec w = server.store.where("worker", x -> x.s("uid").equals(m.s("uid"))).get(0);
		// The title comes from the first work type chosen in skill().
		assertEquals("钢筋工", w.s("info_title"));
		assertEquals("中国银行", w.s("bank_name"));
		// Once published, the button reads 保存, so the next submit saves the same record instead of
		// adding one.
		waitText(form, "保存");
		type(form, R.id.resume_experience_age, "6");
		form.findViewById(R.id.customer_right_button).performClick();
		waitFor(() -> w.s("worker_seniority").equals("6"));
		// A centre opened afresh reports the resume as awaiting payment.
		assertTrue(shown(open(main, R.id.work_manage_ll)).contains("信息待支付"));
	}

	@Test
	public void teamCenterIntroPublishTeamThenCenter() {
		Rec m = login(1);
		MainActivity main = main(R.id.rb_center);
		Activity form = open(open(main, R.id.team_manage_ll), R.id.immediately_apply);
		waitText(form, "您还没有发布信息");
		type(form, R.id.team_name, "张工钢筋班");
		type(form, R.id.avg_age, "8");
		form.findViewById(R.id.add_member).performClick();
		type(R.id.member_name, "李四");
		type(R.id.member_phone, "13800001111");
		dialogClick(R.id.sure_select);
		form.findViewById(R.id.add_team_service).performClick();
		skill();
		form.findViewById(R.id.add_team_experience).performClick();
		type(R.id.project_name, "万达广场");
		dialogClick(R.id.sure_select);
		addBank(form);
		form.findViewById(R.id.submit_apply_bt).performClick();
		waitText(form, "待支付");
		waitFor(() -> texts(dialog()).contains("发布该信息需支付10金币"));
		Rec t = server.store.where("team", x -> x.s("uid").equals(m.s("uid"))).get(0);
		assertEquals("张工钢筋班", t.s("team_name"));
		waitText(form, "保存");
		type(form, R.id.avg_age, "9");
		form.findViewById(R.id.customer_right_button).performClick();
		// The edit is saved into team_work_age on the same record.
		waitFor(() -> t.s("team_work_age").equals("9"));
		assertTrue(shown(open(main, R.id.team_manage_ll)).contains("信息待支付"));
	}

	@Test
	public void publishRecruitmentThenEditItFromMyList() {
		Rec m = login(1);
		Activity form = open(open(main(R.id.rb_center), R.id.rb_publish), R.id.worker);
		type(form, R.id.project_title_get, "招钢筋工十名");
		// Rows 1 then 2 of the start-time picker's two lists.
		pick(form, R.id.start_time, 1, 2);
		pick(form, R.id.project_industry, 0, 0);
		pick(form, R.id.project_type_et, 0, 0);
		type(form, R.id.project_nums_get, "10");
		type(form, R.id.project_salary_get, "300");
		form.findViewById(R.id.add_bt).performClick();
		waitText(form, "待支付");
		waitFor(() -> texts(dialog()).contains("发布该信息需支付10金币"));
		Rec p = server.store.where("project", x -> x.s("uid").equals(m.s("uid"))).get(0);
		assertEquals("钢筋工", p.s("job_sub_skill_text"));
		Activity list = open(open(main(R.id.rb_center), R.id.my_publish), R.id.my_publish_project);
		waitText(list, "招钢筋工十名");
		// Tapping the first row of my list opens the edit form for that project.
		row(find(list.getWindow().getDecorView(), ListView.class), 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Activity edit = follow(list);
		waitText(edit, "招钢筋工十名");
		type(edit, R.id.project_title_get, "招钢筋工二十名");
		edit.findViewById(R.id.add_bt).performClick();
		waitFor(() -> p.s("title").equals("招钢筋工二十名"));
		// Editing updates the one record, so the member still has a single project.
		assertEquals(1, server.store.where("project", x -> x.s("uid").equals(m.s("uid"))).size());
	}

	@Test
	public void publishTeamRecruitment() {
		Rec m = login(1);
		Activity form = open(open(main(R.id.rb_center), R.id.rb_publish), R.id.team);
		type(form, R.id.project_title_get, "招钢筋班组一个");
		pick(form, R.id.start_time, 1, 2);
		pick(form, R.id.project_industry, 0, 0);
		pick(form, R.id.project_type_et, 0, 0);
		type(form, R.id.project_nums_get, "1");
		form.findViewById(R.id.add_bt).performClick();
		waitText(form, "待支付");
		Rec p = server.store.where("project", x -> x.s("uid").equals(m.s("uid"))).get(0);
		// Team recruitment is stored as info_type 27; worker recruitment seeded elsewhere in this
		// file uses 26.
		assertEquals(27, p.i("info_type"));
		// No salary is typed, so the fee text is stored as 面议.
		assertEquals("面议", p.s("job_fee_text"));
	}

	@Test
	public void myPublicationsHubAndOperatorApplyGate() {
		Rec m = login(1);
		Activity hub = open(main(R.id.rb_center), R.id.my_publish);
		hub.findViewById(R.id.technology_demand).performClick();
		assertEquals("MineDemandListActivity", next(hub));
		// Only the server record changes here while the prefs still say complete, and the dialog
		// still appears, so this gate is decided by the server's answer.
		m.put("is_account_complete", 0);
		hub.findViewById(R.id.my_publish_handlers_apply).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(dialog()).contains("需要完善资料"));
		m.put("is_account_complete", 1);
		hub.findViewById(R.id.my_publish_handlers_apply).performClick();
		assertEquals("PublishManipulatorActivity", next(hub));
	}

	@Test
	public void payThenTakeMyResumeOfflineAndOnline() {
		Rec m = login(1);
		// The coins given cover the 10-coin fee.
		Shared.coin(server.store, m, 10, "充值");
		Rec w = Shared.publish(server, "worker", m, new Rec().with("info_title", "钢筋工"));
		for (String k : new String[] {"worker_skill", "worker_tags", "worker_cert", "worker_experience"}) {
			// The list fields are set to empty JSON arrays so that the resume holds arrays rather
			// than missing values.
			w.put(k, new JsonArray());
		}
		Activity center = open(main(R.id.rb_center), R.id.work_manage_ll);
		CheckBox cb = center.findViewById(R.id.worker_status_cb);
		// While the item is unpaid, the online switch is hidden.
		assertEquals(View.GONE, cb.getVisibility());
		center.findViewById(R.id.pay).performClick();
		waitFor(() -> texts(dialog()).contains("确定支付吗"));
		dialogClick(R.id.sure);
		// After payment the switch shows as checked, meaning the item is online.
		waitFor(() -> cb.getVisibility() == View.VISIBLE && cb.isChecked());
		cb.performClick();
		waitFor(() -> w.i("online") == 0);
		waitText(center, "已下线");
		Activity resume = open(center, R.id.change_worker_resume);
		CheckBox shown = resume.findViewById(R.id.exchange_status);
		waitFor(() -> shown.getVisibility() == View.VISIBLE && !shown.isChecked());
		// The resume screen has its own switch, and it puts the item back online.
		shown.performClick();
		waitFor(() -> w.i("online") == 1 && shown.isChecked());
	}

	@Test
	public void takeMyTeamOfflineFromTeamCenter() {
		Rec m = login(1);
		Rec t = Shared.publish(server, "team", m, new Rec().with("team_name", "张工钢筋班"));
		// info_status takes the server's configured online value, so the team is online without
		// being paid for.
		t.put("info_status", server.data.config("DEVICE_INFO_ONLINE"));
		t.put("online", 1);
		Activity center = open(main(R.id.rb_center), R.id.team_manage_ll);
		CheckBox cb = center.findViewById(R.id.team_status_cb);
		assertTrue(cb.getVisibility() == View.VISIBLE && cb.isChecked());
		cb.performClick();
		waitFor(() -> t.i("online") == 0 && !cb.isChecked());
		waitText(center, "已下线");
	}

	@Test
	public void coinBalanceAndBills() {
		Rec m = login(1);
		Shared.coin(server.store, m, 30, "充值30金币");
		Activity coin = open(main(R.id.rb_center), R.id.my_coin);
		waitText(coin, "30");
		Activity bills = open(coin, R.id.customer_right_button);
		waitText(bills, "充值30金币");
	}

	@Test
	public void rechargeEndsUnpaid() {
		Rec m = login(1);
		Activity coin = open(main(R.id.rb_center), R.id.my_coin);
		Activity recharge = open(coin, R.id.recharge_coin_btn);
		// Row 1 of the amount list gives an order of 50 coins.
		row(find(recharge.getWindow().getDecorView(), ListView.class), 1);
		recharge.findViewById(R.id.wx_ll).performClick();
		// The payment screen opens and finishes without paying, so the order stays unpaid and the
		// balance stays 0.
		Activity wx = open(recharge, R.id.payment_btn);
		Rec order = server.store.where("order", o -> o.s("uid").equals(m.s("uid"))).get(0);
		assertEquals(50, order.i("coin_nums"));
		assertEquals(0, order.i("pay_status"));
		assertEquals(0, m.i("coin"));
		assertTrue(wx.isFinishing());
		assertTrue(!recharge.isFinishing());
	}

	@Test
	public void purchaseRecordsListAndOpen() {
		// The owner has a fixed id so that the purchase record can show this owner's phone.
		Rec owner = server.store.add("member", new Rec().with("id", "owner23").with("uid", "owner23").with("member_name", "王老板").with("member_cell_phone", "13700002323"));
		Rec p = Shared.publish(server, "project", owner, new Rec().with("info_title", "招木工五名").with("info_type", 26));
		Rec m = login(1);
		// The trade ties the logged-in member to the owner's project with the same payment_type.
		server.store.add("trade", new Rec().with("uid", m.s("uid")).with("payment_type", p.i("payment_type")).with("info_id", p.s("id")));
		Activity records = open(main(R.id.rb_center), R.id.purchase_records);
		waitText(records, "联系电话：13700002323");
		assertTrue(shown(records).contains("招木工五名"));
		row(find(records.getWindow().getDecorView(), ListView.class), 0);
		// The opened screen is given the project id under TIANTIAN_BEAN_KEY.
		assertEquals(p.s("id"), shadowOf(records).getNextStartedActivity().getStringExtra("TIANTIAN_BEAN_KEY"));
	}

	@Test
	public void messageListAndDetail() {
		Rec m = login(1);
		// The link type labour_order_detail with order_id 77 is what gives the detail screen its
		// button to the order.
		Shared.message(server.store, m.s("uid"), "劳务订单待确认", "李四邀请您查勘", "labour_order_detail", new Rec().with("order_id", "77"));
		MainActivity main = main(R.id.rb_message);
		ListView list = main.findViewById(R.id.message_smlv);
		waitText(main, "劳务订单待确认");
		DotBadgeView unread = find(find(main.getWindow().getDecorView(), TianTianBottomView.class), DotBadgeView.class);
		waitFor(() -> unread.getVisibility() == View.VISIBLE);
		// Position 1 is clicked while the adapter's row 0 is this message, so the list counts one
		// position ahead of its adapter.
		list.performItemClick(null, 1, 1);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity detail = follow(main);
		waitText(detail, "李四邀请您查勘");
		Activity order = open(detail, R.id.customer_right_button);
		// The linked order id reaches the order screen as the same extra.
		assertEquals("77", order.getIntent().getStringExtra("TIANTIAN_BEAN_KEY"));
	}

	@Test
	public void messageWithoutLinkHasNoDetailButtonThenSwipeDelete() {
		Rec m = login(1);
		// With an empty link type and no parameters, the detail has no 详情 button.
		Rec msg = Shared.message(server.store, m.s("uid"), "信息已上线", "您发布的信息已上线。", "", null);
		MainActivity main = main(R.id.rb_message);
		ListView list = main.findViewById(R.id.message_smlv);
		waitText(main, "信息已上线");
		list.performItemClick(null, 1, 1);
		Activity detail = follow(main);
		waitText(detail, "您发布的信息已上线。");
		assertTrue(!shown(detail).contains("详情"));
		// Opening the message sets its status to 2.
		assertEquals(2, msg.i("status"));
		ViewGroup swiped = (ViewGroup) rows(list).getView(0, null, list);
		((ViewGroup) swiped.getChildAt(1)).getChildAt(0).performClick();
		// The row leaves the adapter at once; the server removes the record later.
		assertEquals(0, rows(list).getCount());
		waitFor(() -> server.store.find("message", msg.s("id")) == null);
	}

	@Test
	public void claimTaskReward() {
		Rec m = login(1);
		Activity tasks = open(main(R.id.rb_center), R.id.my_task);
		waitFor(() -> tasks.findViewById(R.id.get_task_sign).getVisibility() == View.VISIBLE);
		tasks.findViewById(R.id.get_task_sign).performClick();
		waitFor(() -> tasks.findViewById(R.id.get_task1).getVisibility() == View.VISIBLE);
		// Claiming the sign-in task adds 2 coins to the member's balance.
		assertEquals(2, m.i("coin"));
	}

	@Test
	public void centresNeedCachedLocationAndCompleteProfile() {
		login(0);
		MainActivity main = main(R.id.rb_center);
		// Without a cached location, the centre refuses with a toast before any profile check.
		CacheDaoUtil.clear(BDLocation.class.getName());
		main.findViewById(R.id.team_manage_ll).performClick();
		assertEquals("定位失败,请稍后重试...", lastToast());
		// The location is cached again without the test's help, after which the profile gate is
		// reached.
		waitFor(() -> CacheDaoUtil.query(BDLocation.class, "") != null);
		main.findViewById(R.id.team_manage_ll).performClick();
		assertTrue(texts(dialog()).contains("需要完善资料"));
		dialogClick(R.id.sure);
		assertEquals("UserInfoActivity", next(main));
	}

	@Test
	public void publishFormsCheckInputAndGuardUnsavedChanges() {
		Rec m = login(1);
		MainActivity main = main(R.id.rb_center);
		Activity form = open(open(main, R.id.rb_publish), R.id.worker);
		form.findViewById(R.id.add_bt).performClick();
		assertEquals("请输入标题", lastToast());
		// Nothing has been typed yet, so going back finishes the form without asking.
		tapBack(form);
		assertTrue(form.isFinishing());
		form = open(open(main, R.id.rb_publish), R.id.worker);
		type(form, R.id.project_title_get, "招钢筋工十名");
		form.findViewById(R.id.add_bt).performClick();
		assertEquals("请选择开工时间", lastToast());
		tapBack(form);
		// Once the title is filled, going back asks for confirmation first and the form stays
		// open.
		assertTrue(!form.isFinishing() && texts(dialog()).contains("您确定返回吗？返回将丢失当前填写内容"));
		dialogClick(R.id.sure);
		assertTrue(form.isFinishing());
		Activity resume = open(open(main, R.id.work_manage_ll), R.id.immediately_apply);
		waitText(resume, "您还没有发布信息");
		resume.findViewById(R.id.submit_apply_info).performClick();
		// Skills are required before anything else on the resume form.
		assertEquals("请添加技能", lastToast());
		type(resume, R.id.resume_experience_age, "5");
		tapBack(resume);
		assertTrue(!resume.isFinishing() && texts(dialog()).contains("您确定返回吗"));
		Activity team = open(open(main, R.id.team_manage_ll), R.id.immediately_apply);
		waitText(team, "您还没有发布信息");
		team.findViewById(R.id.submit_apply_bt).performClick();
		assertEquals("请输入团队名称", lastToast());
		type(team, R.id.team_name, "张工钢筋班");
		tapBack(team);
		assertTrue(!team.isFinishing() && texts(dialog()).contains("您确定返回吗"));
		// None of the refused or abandoned forms stored a project.
		assertTrue(server.store.where("project", x -> x.s("uid").equals(m.s("uid"))).isEmpty());
	}

	@Test
	public void myRecruitmentListFiltersByStatusAndRechargeChecks() {
		Rec m = login(1);
		Shared.publish(server, "project", m, new Rec().with("info_title", "招瓦工三名").with("info_type", 26));
		MainActivity main = main(R.id.rb_center);
		Activity list = open(open(main, R.id.my_publish), R.id.my_publish_project);
		waitText(list, "招瓦工三名");
		// Row 3 of the 信息状态 menu hides the unpaid item; row 0 shows all items again.
		filter(list, "信息状态", 3);
		waitFor(() -> !shown(list).contains("招瓦工三名"));
		filter(list, "信息状态", 0);
		waitText(list, "招瓦工三名");
		Activity recharge = open(open(main, R.id.my_coin), R.id.recharge_coin_btn);
		recharge.findViewById(R.id.payment_btn).performClick();
		// With no amount typed, the toast repeats the field's hint.
		assertEquals(((GeneralEditText) recharge.findViewById(R.id.coin_number)).getEditText().getHint().toString(), lastToast());
		type(recharge, R.id.coin_number, "20");
		recharge.findViewById(R.id.alipay_ll).performClick();
		recharge.findViewById(R.id.payment_btn).performClick();
		// The Alipay payment ends with 支付失败, but the order is still stored with alipay as the tool
		// and pay_status 0.
		waitFor(() -> "支付失败".equals(lastToast()));
		Rec order = server.store.where("order", o -> o.s("uid").equals(m.s("uid"))).get(0);
		assertEquals("alipay", order.s("payment_tool"));
		assertEquals(0, order.i("pay_status"));
	}
}
