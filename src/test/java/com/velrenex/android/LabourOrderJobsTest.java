/*
 * Drives the labour-order screens end to end under Robolectric against an in-process backend whose
 * records live in server.store. Helpers seed member, worker-resume and labour_order records
 * directly into that store, mark a member as logged in through PreferencesUtil, and open screens
 * with the extras the app's own lists pass. Tests then click through the screens, use waitFor to
 * wait on asynchronous loads, and check both the visible text and the records the backend was left
 * with. Each screen is opened after signIn, so it acts as whichever member signed in last;
 * detail() and the list-filter test switch members partway through a test this way.
 */
package com.velrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import backend.Shared;
import backend.Store.Rec;

import com.baidu.location.BDLocation;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.PreferencesUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velrenex.android.hui.labour.AllOrderDetailActivity;
import com.velrenex.android.hui.labour.InviteSearchActivity;
import com.velrenex.android.hui.labour.MainActivity;
import com.velrenex.android.activity.SelectPhotoActivity;
import com.velrenex.android.hui.labour.MyOrderListActivity;
import com.velrenex.android.hui.labour.OrderRatingActivity;
import com.velrenex.android.other.ui.proxy.MultipleUploadImageProxy;
import com.velrenex.android.ui.UserGradeView;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.hui.labour.WorkerAllOrderListActivity;
import com.velrenex.android.hui.labour.WorkerDetailActivity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.MemberInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Labour orders, paying through WeChat / Alipay and attaching photos. */
public class LabourOrderJobsTest extends AppTest {

	/**
	 * Static, so it keeps counting across every member made in this JVM and each member gets a
	 * distinct phone. The first call gives 13909000001; past 9999 the format widens to five
	 * digits.
	 */
	private static int phones = 0;

	private static Rec member(String name) {
		// One store id serves as both the record id and the uid, so later lookups by either key
		// find the same member.
		String id = String.valueOf(server.store.nextId());
		// The counter is incremented before formatting, so numbering starts at 0001, not 0000.
		return server.store.add("member", new Rec().with("id", id).with("uid", id).with("member_cell_phone", "1390900" + String.format("%04d", ++phones))
				.with("member_name", name).with("member_real_name", name).with("is_account_complete", 1));
	}

	/** Logged in as UserLoginActivity leaves it. */
	private static void signIn(Rec m) {
		// Only uid and the account-complete flag are copied, so changes to the member record after
		// this call do not reach the app until signIn runs again.
		MemberInfo info = new MemberInfo();
		info.uid = m.s("uid");
		info.is_account_complete = m.i("is_account_complete");
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveParam("user_info", info);
		// The app sees a session only once both the saved member info and the login flag are set.
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setLogin(true);
	}

	/** Logged in, on the main screen (which loads the dictionary and config). */
	private static MainActivity login(Rec m) {
		signIn(m);
		MainActivity main = launch(a -> { });
		// Blocks until the dictionary list is cached, so callers start from a main screen that has
		// finished its startup load.
		waitFor(() -> TechnicalUtil.getCacheDictList() != null);
		return main;
	}

	/** A worker's online resume. */
	private static Rec worker(Rec m) {
		// online is 1 and info_type comes from the backend config, so the resume is one the worker
		// list and the invite flow can find; info_title is the text workerDetail waits for.
		return server.store.add("worker", new Rec().with("uid", m.s("uid")).with("online", 1).with("info_type", server.data.config("LABOUR_INFO_WORKER"))
				.with("payment_type", Shared.paymentType("worker")).with("info_title", "木工"));
	}

	/** An order the boss's invitation left, in the given state. */
	private static Rec order(Rec boss, Rec w, String state) {
		// The fee of 52.0 is what detail() waits to see as the survey-fee text; pay_status and
		// commented start at 0 to match an order whose invitation has not been paid.
		return server.store.add("labour_order", new Rec().with("uid", boss.s("uid")).with("labour_uid", w.s("uid")).with("labour_id", w.s("id"))
				.with("labour_type", server.data.config("ORDER_LABOUR_TYPE_WORKER")).with("info_type", w.get("info_type")).with("order_type",
						server.data.config("ORDER_TYPE_CHECK")).with("order_title_prefix", "查勘").with("order_title", "李木工 木工").with("order_fee", 52.0)
				.with("order_status", server.data.config(state)).with("pay_status", 0).with("commented", 0));
	}

	/** The main screen's My Center tab. */
	private static MainActivity myCenter(MainActivity main) {
		main.findViewById(R.id.rb_center).performClick();
		// The tab's content loads after the click, so this waits for the My Orders entry to exist
		// before callers click it.
		waitFor(() -> main.findViewById(R.id.my_order) != null);
		return main;
	}

	/** The worker's detail as the worker list opens it. */
	private static WorkerDetailActivity workerDetail(Rec w) {
		// The extra carries the worker record's id, not the member uid.
		WorkerDetailActivity detail = Robolectric.buildActivity(WorkerDetailActivity.class, new Intent().putExtra("TIANTIAN_BEAN_KEY", w.s("id"))).setup().get();
		waitFor(() -> shown(detail).contains("木工"));
		return detail;
	}

	/** The worker's detail, then its invite button. */
	private static InviteSearchActivity invite(Rec w, int button) {
		WorkerDetailActivity detail = workerDetail(w);
		// The button chooses the flow: invite_search leads to a 52-yuan survey payment and
		// invite_labour to a 102-yuan trial one, as the first two tests check.
		detail.findViewById(button).performClick();
		return follow(detail);
	}

	/** The order's detail as the order lists open it. */
	private static AllOrderDetailActivity detail(Rec member, Rec order) {
		// Signing in first decides whose view of the order opens; the role-check test opens the
		// same order as the boss, the worker and a stranger.
		signIn(member);
		AllOrderDetailActivity detail = Robolectric.buildActivity(AllOrderDetailActivity.class, new Intent().putExtra("TIANTIAN_BEAN_KEY", order.s("id")))
				.setup().get();
		// The text follows from order(): a survey title prefix and an order_fee of 52.0.
		waitFor(() -> shown(detail).contains("查勘费用52元"));
		return detail;
	}

	/** Waits for the list's first row and clicks it. */
	private static <T extends Activity> T openFirstRow(Activity list) {
		ListView rows = find(list.findViewById(R.id.id_labour_xlv), ListView.class);
		// The adapter holds two rows besides the orders (filter waits for rows + 2), so a count
		// above 2 means at least one order is listed. With one order the count is 3, and position
		// 1 is the row clicked.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		rows.getAdapter().getView(1, null, rows).performClick();
		return follow(list);
	}

	/** Waits for a dialog showing the text. */
	private static Dialog dialog(String text) {
		// Requires the text as well as a dialog, because sure() is called twice in a row and the
		// confirmation dialog is still the latest one until the result dialog replaces it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for a dialog with the text and clicks its OK. */
	private static void sure(String text) {
		dialog(text).findViewById(R.id.sure).performClick();
	}

	@Test
	public void inviteWorkerForSurveyAndPayByWeChatEndsUnpaid() {
		Rec boss = member("王老板"), w = worker(member("李木工"));
		login(boss);
		InviteSearchActivity invite = invite(w, R.id.invite_search);
		// The survey invitation charges the 52-yuan fee of the worker flow.
		assertTrue(shown(invite), shown(invite).contains("立即支付 52元"));
		invite.findViewById(R.id.payment_bt).performClick();
		// Paying before a method is chosen is refused with the "choose a payment method" toast.
		assertEquals("请选择支付方式", lastToast());
		invite.findViewById(R.id.wx_ll).performClick();
		invite.findViewById(R.id.payment_bt).performClick();
		// The started activity shows that the pay request went out, which also means the order is
		// already stored.
		waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
		// The boss is a new member, so the first of their orders is the one just created.
		Rec order = server.store.where("labour_order", o -> o.s("uid").equals(boss.s("uid"))).get(0);
		assertEquals(List.of(w.s("id"), 52.0, 0), List.of(order.s("labour_id"), order.get("order_fee"), order.get("pay_status")));
		Activity answer = follow(invite);
		// The WeChat answer screen closes at once without a paid answer, so the order stays unpaid
		// and the invite screen stays open.
		assertTrue(answer.isFinishing());
		assertFalse(invite.isFinishing());
	}

	@Test
	public void alipayEndsUnpaidAndAPaidWeChatAnswerOpensMyOrders() {
		Rec boss = member("赵老板"), w = worker(member("钱木工"));
		login(boss);
		InviteSearchActivity invite = invite(w, R.id.invite_labour);
		assertTrue(shown(invite), shown(invite).contains("立即支付 102元"));
		invite.findViewById(R.id.alipay_cb).performClick();
		invite.findViewById(R.id.payment_bt).performClick();
		// Alipay fails here, and the screen stays put so the user can choose another method.
		waitFor(() -> "支付失败".equals(lastToast()));
		assertFalse(invite.isFinishing());

		// Sets the result of the next WeChat payment; with 0, paying goes on to My Orders and
		// closes the invite screen.
		WXAPIFactory.setNextPayAnswer(0);
		invite.findViewById(R.id.wx_ll).performClick();
		MyOrderListActivity orders = follow(open(invite, R.id.payment_bt));
		assertTrue(invite.isFinishing());
		waitFor(() -> shown(orders).contains("102元"));
		// The new trial order is listed as waiting for confirmation and unpaid, because the
		// payment answer does not change pay_status.
		assertTrue(shown(orders), shown(orders).contains("试工\n钱木工 木工\n待确认（未支付）"));
	}

	@Test
	public void bossOpensMyOrdersFromMyCenterAndCancelsAWaitingOne() {
		Rec boss = member("孙老板"), m = member("周木工"), w = worker(m);
		Rec o = order(boss, w, "LABOUR_ORDER_WAIT_CONFIRM");
		MyOrderListActivity orders = open(myCenter(login(boss)), R.id.my_order);
		AllOrderDetailActivity detail = openFirstRow(orders);
		waitFor(() -> shown(detail).contains("周木工"));
		assertTrue(shown(detail), shown(detail).contains("待确认，邀请费用52元未支付"));
		// While the order waits for confirmation, the boss sees only the cancel button (0 is
		// VISIBLE, 8 is GONE).
		assertEquals(List.of(0, 8, 8, 8), visibility(detail));
		detail.findViewById(R.id.contact_iv).performClick();
		// The contact button dials the worker's phone, not the boss's.
		assertEquals("tel:" + m.s("member_cell_phone"), shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.cancel_invite_bt).performClick();
		// Cancelling takes two dialogs: a question, then a result whose OK ends the flow.
		sure("是否取消本次邀请？");
		sure("您的订单已经取消");
		assertEquals(server.data.config("LABOUR_ORDER_CANCEL"), o.i("order_status"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void workerOpensReceivedOrdersFromTheCenterAndAcceptsOne() {
		Rec boss = member("吴老板"), m = member("郑木工"), w = worker(m);
		Rec o = order(boss, w, "LABOUR_ORDER_WAIT_CONFIRM");
		MainActivity main = myCenter(login(m));
		// Waits for a cached BDLocation before opening the work centre, so that screen starts with
		// a location already present.
		waitFor(() -> CacheDaoUtil.query(BDLocation.class, "") != null);
		Activity center = open(main, R.id.work_manage_ll);
		AllOrderDetailActivity detail = openFirstRow(open(center, R.id.check_order));
		waitFor(() -> shown(detail).contains("吴老板"));
		detail.findViewById(R.id.confirm_invite_bt).performClick();
		sure("是否接受本次邀请？");
		sure("您已经接受了邀请");
		// Accepting moves the stored order from waiting to confirmed.
		assertEquals(server.data.config("LABOUR_ORDER_CONFIRMED"), o.i("order_status"));
	}

	@Test
	public void bossRatesAFinishedOrderWithAPhotoFromTheGallery() throws Exception {
		Rec boss = member("冯老板"), w = worker(member("陈木工"));
		Rec o = order(boss, w, "LABOUR_ORDER_DONE");
		AllOrderDetailActivity detail = detail(boss, o);
		detail.findViewById(R.id.comment_invite_bt).performClick();
		// The intent is read before follow() uses it, because receiveResult at the end must answer
		// exactly this request.
		Intent toRating = shadowOf(detail).peekNextStartedActivity();
		OrderRatingActivity rating = follow(detail);
		rating.findViewById(R.id.btn_rating_submit).performClick();
		// Submitting without a score is refused before anything is sent.
		assertEquals("请您选择满意度", lastToast());

		GridView grid = rating.findViewById(R.id.image_list_rating);
		// Position 0 of the photo grid opens the picker; pick is kept so its result can be sent
		// back later.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent pick = shadowOf(rating).peekNextStartedActivity();
		SelectPhotoActivity select = follow(rating);
		select.findViewById(R.id.image_depot).performClick();
		File jpg = new File(select.getCacheDir(), "site.jpg");
		// Writes a real 40x30 JPEG into the cache directory, so the upload has an actual file to
		// read.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		// Plays the gallery's answer into the picker, then hands the picker's own result back to
		// the rating screen as the answer to pick.
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		shadowOf(rating).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// The proxy is private, so reflection is used to read the uploaded URLs that the stored
		// comment must match.
		MultipleUploadImageProxy photos = ReflectionHelpers.getField(rating, "mImageProxy");
		waitFor(() -> !photos.getUploadImageUrls().isEmpty());
		// Waits until no thread has a stack frame in FangFuUtil or its nested classes (startsWith
		// also matches names like FangFuUtil$1), so that background work has finished before the
		// test goes on.
		waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).noneMatch(e -> e.getClassName().startsWith(FangFuUtil.class.getName())));

		((UserGradeView) rating.findViewById(R.id.rating_score)).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 1, 0));
		assertTrue(shown(rating).contains("非常满意"));
		find(rating.findViewById(R.id.edt_rating_content), EditText.class).setText("准时到场，报价清楚");
		rating.findViewById(R.id.btn_rating_submit).performClick();
		sure("你的评价已经生效。");
		Rec c = server.store.where("comment", x -> x.s("order_id").equals(o.s("id"))).get(0);
		// The stored comment must hold score 5, the typed text and the same image URL list the
		// proxy uploaded.
		assertEquals(List.of(5, "准时到场，报价清楚", photos.getUploadImageUrls()), List.of(c.get("comment_score"), c.get("comment_content"), c.get("comment_image")));
		assertTrue(rating.isFinishing());
		shadowOf(detail).receiveResult(toRating, Activity.RESULT_OK, null);
		// After a rating result comes back, the comment button becomes INVISIBLE (4), which
		// differs from the GONE (8) that visibility() reports.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.comment_invite_bt).getVisibility());
	}

	@Test
	public void bossAsksCustomerServiceForHelpAboutAnOrder() {
		Rec boss = member("褚老板"), w = worker(member("卫木工"));
		Rec o = order(boss, w, "LABOUR_ORDER_CONFIRMED");
		Activity help = open(detail(boss, o), R.id.help_tv);
		assertTrue(shown(help), shown(help).contains("订单求助"));
		help.findViewById(R.id.submit_bt).performClick();
		// An empty description is refused.
		assertEquals("请描述您遇到的问题", lastToast());
		EditText desc = find(help.findViewById(R.id.seek_help_desc), EditText.class);
		desc.setText("x".repeat(501));
		help.findViewById(R.id.submit_bt).performClick();
		// Text of 501 characters is refused as too long.
		assertEquals("描述过长啦~", lastToast());
		desc.setText("工人未按约定时间到场");
		help.findViewById(R.id.submit_bt).performClick();
		sure("我们已收到您的求助，正在处理中...");
		Rec ask = server.store.where("work_order", x -> x.s("order_id").equals(o.s("id"))).get(0);
		// The help request is stored as a work_order of type trade for this order and the boss's
		// uid.
		assertEquals(List.of("trade", boss.s("uid"), "工人未按约定时间到场"), List.of(ask.s("type"), ask.s("uid"), ask.s("content")));
		assertTrue(help.isFinishing());
	}

	/** Picks the choice at the index in the list screen's filter tab, and waits for the list to show the rows. */
	private static void filter(Activity list, String tab, int index, int rows) {
		((View) withText(list.findViewById(R.id.labour_order_screen), tab).getParent()).performClick();
		// The tab click opens a popup, and the newest popup window in the app holds the choice
		// list.
		ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		menu.getAdapter().getView(index, null, menu).performClick();
		ListView shown = find(list.findViewById(R.id.id_labour_xlv), ListView.class);
		// Waits for an exact count: the order rows plus the two extra adapter rows.
		waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == rows + 2);
	}

	@Test
	public void orderListsShowOnlyTheMemberOwnOrdersFilteredByStatus() {
		Rec boss = member("蒋老板"), m = member("沈木工"), w = worker(m);
		order(boss, w, "LABOUR_ORDER_WAIT_CONFIRM");
		order(boss, w, "LABOUR_ORDER_CANCEL");
		order(member("韩老板"), w, "LABOUR_ORDER_DONE");
		MyOrderListActivity orders = open(myCenter(login(boss)), R.id.my_order);
		// Choice 0 lists the boss's two orders but not the finished one, which belongs to another
		// boss.
		filter(orders, "订单状态", 0, 2);
		assertFalse(shown(orders).contains("已完成"));
		// Choice 4 leaves one row, the cancelled order.
		filter(orders, "订单状态", 4, 1);
		assertTrue(shown(orders), shown(orders).contains("已取消（未支付）"));

		signIn(m);
		// The worker's received-orders list is opened directly with the extras that select the
		// worker view.
		Activity received = Robolectric.buildActivity(WorkerAllOrderListActivity.class, new Intent().putExtra("order", "SEARCH_VALUE")
				.putExtra("type", "worker")).setup().get();
		// Choice 0 lists all three orders sent to this worker, from both bosses; choice 3 leaves
		// one row, the order from the other boss.
		filter(received, "订单状态", 0, 3);
		filter(received, "订单状态", 3, 1);
		assertTrue(shown(received), shown(received).contains("查勘邀请：韩老板"));
	}

	@Test
	public void orderDetailOffersOnlyWhatTheRoleAndStateAllow() {
		Rec boss = member("杨老板"), m = member("朱木工"), w = worker(m);
		Rec o = order(boss, w, "LABOUR_ORDER_CONFIRMED");
		AllOrderDetailActivity bossView = detail(boss, o);
		// Once an order is confirmed, the boss has no action; only the worker can complete it.
		assertEquals(List.of(8, 8, 8, 8), visibility(bossView));
		AllOrderDetailActivity workerView = detail(m, o);
		assertEquals(List.of(8, 8, 0, 8), visibility(workerView));
		workerView.findViewById(R.id.done_invite_bt).performClick();
		sure("是否完成本次交易？");
		sure("你的订单已经完成");
		assertEquals(server.data.config("LABOUR_ORDER_DONE"), o.i("order_status"));
		// After the order is done, the boss's view offers only the comment button.
		assertEquals(List.of(8, 8, 8, 0), visibility(detail(boss, o)));

		// A member who is neither the boss nor the worker gets the "order not found" toast instead
		// of the detail.
		signIn(member("秦路人"));
		Robolectric.buildActivity(AllOrderDetailActivity.class, new Intent().putExtra("TIANTIAN_BEAN_KEY", o.s("id"))).setup();
		waitFor(() -> "没有找到该订单".equals(lastToast()));
	}

	/** Whether cancel, confirm, done and comment show (0) or not (8). */
	private static List<Integer> visibility(Activity detail) {
		// The order matches the button order used in the assertions: cancel, confirm, done,
		// comment.
		return List.of(detail.findViewById(R.id.cancel_invite_bt).getVisibility(), detail.findViewById(R.id.confirm_invite_bt).getVisibility(),
				detail.findViewById(R.id.done_invite_bt).getVisibility(), detail.findViewById(R.id.comment_invite_bt).getVisibility());
	}

	@Test
	public void invitingNeedsACompleteProfileAndRatingNeedsAnOrderAndShortContent() {
		Rec boss = member("尤老板"), w = worker(member("许木工"));
		// The flag is cleared before signIn because signIn copies it into the saved member info.
		boss.put("is_account_complete", 0);
		signIn(boss);
		WorkerDetailActivity detail = workerDetail(w);
		detail.findViewById(R.id.invite_labour).performClick();
		dialog("需要完善资料");
		// With an incomplete profile the invite click shows the dialog and starts no activity.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		Robolectric.buildActivity(OrderRatingActivity.class).setup();
		// Opening the rating screen without an orderId extra gives the "client error" toast.
		assertEquals("客户端异常", lastToast());
		OrderRatingActivity rating = Robolectric.buildActivity(OrderRatingActivity.class, new Intent().putExtra("orderId", "1")).setup().get();
		((UserGradeView) rating.findViewById(R.id.rating_score)).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1, 0));
		assertTrue(shown(rating).contains("不好"));
		find(rating.findViewById(R.id.edt_rating_content), EditText.class).setText("好".repeat(201));
		// The counter shows 201 of 200 characters, so the limit is shown but typing past it is not
		// blocked; the submit click below is what refuses it.
		assertTrue(shown(rating).contains("(201/200)"));
		rating.findViewById(R.id.btn_rating_submit).performClick();
		assertEquals("您输入的内容太长了", lastToast());
	}
}
