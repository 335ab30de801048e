/*
 * Drives the expert centre, the tech forum and the cost forum end to end under Robolectric,
 * against the records kept in server.store. Each test seeds that store with members, topics,
 * replies or expert applications, and logs a member in through the saved preferences. It then
 * opens MainActivity with home and moves from screen to screen with follow. Finally it checks
 * either the text a screen shows or the records the server holds afterwards. The helpers find
 * views by id or by walking the view tree: type, click and tap act on single fields, while pick
 * and choose click one row per list level of a picker. Tests that act as a member call login
 * before home.
 */
package com.velrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import backend.Store.Rec;

import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.PreferencesUtil;
import com.velrenex.android.hui.labour.MainActivity;
import com.velrenex.android.hui.technology.ListSearchActivity;
import com.velrenex.android.hui.technology.mode.receive.TechonogyThemeListResult;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.mode.DictListResult;
import com.velrenex.android.ui.mlistv.XListView;

/** The expert centre and application, the tech forum and the cost forum. */
public class ForumAndExpertCentreJobsTest extends AppTest {

	/** Answers still on their way reach this test's screens, not the next test's. */
	@After
	public void drain() {
		// This is a fixed wait of about half a second rather than a condition, so it adds the same
		// delay to every test.
		settle();
	}

	/** A member made on the server and logged in as UserLoginActivity leaves it. */
	private static Rec login(String phone) {
		// The store assigns the id. The name is 会员 plus the phone's last four digits: 13900120001
		// gives 会员0001, which the approval test later expects on screen.
		Rec m = server.store.add("member", new Rec().with("member_cell_phone", phone).with("member_name", "会员" + phone.substring(7)));
		// uid is set equal to the store id so that records added later (topics, applications,
		// replies) can point at this member by uid.
		m.put("uid", m.s("id"));
		MemberInfo info = new MemberInfo();
		info.uid = m.s("uid");
		info.member_name = m.s("member_name");
		info.member_cell_phone = phone;
		// This uses the same preference key and login flag that the login screen leaves, so the
		// saved uid matches the server record's uid.
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveParam("user_info", info);
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setLogin(true);
		return m;
	}

	/** The main screen with the dictionaries loaded, then its views clicked (tab, entry). */
	private static <T extends Activity> T home(int... clicks) {
		// setup() takes MainActivity through create, start and resume. The dictionaries arrive
		// later, so the wait keeps every click until a DictListResult is cached.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> CacheDaoUtil.query(DictListResult.class, "") != null);
		for (int id : clicks) {
			click(main, id);
		}
		// T is taken from the caller's variable, so callers assign the result without a cast.
		return follow(main);
	}

	private static void type(Activity a, int id, String text) {
		// The id may name a wrapper layout; find is asked for the EditText within it.
		find(a.findViewById(id), EditText.class).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps a view that reacts to touches (the pickers' fields). */
	private static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		// Raw down and up events are sent at point (0,0) with zero times, because these fields
		// listen for touches rather than clicks.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** A row of the first list under the view, as the list shows it. */
	private static View row(View root, int position) {
		// Only the first ListView found under root is used, so root must be narrow enough that
		// this is the intended list.
		ListView list = find(root, ListView.class);
		ListAdapter a = list.getAdapter();
		// A list with headers or footers wraps its adapter in HeaderViewListAdapter, which shifts
		// positions; unwrapping keeps position 0 as the first data row. getView with a null
		// convertView builds a fresh row for that item, and that row is then clicked directly.
		a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		return a.getView(position, null, list);
	}

	/** Picks a row in each level (list) of the dialog shown last. */
	private static void pick(int... rows) {
		// This works on the latest dialog, so call it straight after the tap that opened the
		// picker.
		choose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), rows);
	}

	/** Picks a row in each level (list) under the view. */
	private static void choose(View root, int... rows) {
		// The lists are gathered once, before any click, in depth-first tree order. For example,
		// choose(v, 1, 0) clicks row 1 of the first list and row 0 of the second; more rows than
		// lists throws IndexOutOfBoundsException.
		List<ListView> levels = new ArrayList<>();
		lists(root, levels);
		for (int i = 0; i < rows.length; i++) {
			row(levels.get(i), rows[i]).performClick();
		}
	}

	private static void lists(View v, List<ListView> out) {
		// The list itself is added before its children are searched, so outer levels come before
		// any lists nested inside them.
		if (v instanceof ListView) {
			out.add((ListView) v);
		}
		// The type check sits in the loop condition, so a leaf view ends the loop at once and a
		// ListView's own child rows are searched as well.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			lists(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Confirms the question dialog shown last. */
	private static void sure() {
		// This needs the question dialog to be the latest dialog shown; sure is that dialog's
		// confirm button.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
	}

	/** Lets an answer that the server has already sent reach the app. */
	private static void settle() {
		// The condition only turns true once 500 ms of wall-clock time have passed, giving any
		// answer already queued that long to arrive.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static Rec topic(Rec owner, String title) {
		// publish_content is always the title plus 的内容, so tests wait for that text to know a
		// detail screen has loaded. last_date is the time the record is added.
		return server.store.add("topic", new Rec().with("uid", owner.s("uid")).with("topic_title", title).with("publish_content", title + "的内容")
				.with("publish_name", owner.s("member_name")).with("last_date", Store.now()));
	}

	private static Rec costTopic(Rec owner, String title) {
		// Cost topics keep their body under topic_content and carry no publish_name, unlike tech
		// topics.
		return server.store.add("cost_topic", new Rec().with("uid", owner.s("uid")).with("topic_title", title).with("topic_content", title + "的内容")
				.with("last_date", Store.now()));
	}

	/** An application as the server keeps it, sent long enough ago for the stand-in reviewer to decide it on the next load. */
	private static Rec expert(Rec m, String idcard, int complete) {
		// expert_status 2 with applied_ms 0 marks the application as pending since time zero. In
		// these tests, id card 110105194912310021 ends in the refusal text 身份证号码校验未通过 and
		// 11010519491231002X ends in approval. complete 0 means the approved expert still has to
		// fill in the profile; complete 1 means the profile is done.
		return server.store.add("expert", new Rec().with("uid", m.s("uid")).with("expert_name", m.s("member_name"))
				.with("expert_phone", m.s("member_cell_phone")).with("expert_idcard", idcard).with("expert_degree_id", "1")
				.with("expert_company", "某设计院").with("expert_job", "工程师").with("idcard_front_image", "f.jpg").with("idcard_back_image", "b.jpg")
				.with("expert_desc", "简介").with("expert_status", 2).with("applied_ms", 0L).with("profile_status", 1).with("complete", complete));
	}

	private static Activity centre(Activity platform) {
		// Each call opens a fresh centre from the platform, so calling it again after changing the
		// store shows the server's new state.
		click(platform, R.id.my_expert_center_ll);
		return follow(platform);
	}

	private static void popupButton(int id) {
		// getLatestPopupWindow is the last popup shown anywhere in the application, so this must
		// follow the tap that opened the popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** The list shows its cached first page before its own answer; the platform caches its hot list (other order) under
	 * the same key, so that is waited for and dropped: the rows then come from the list's own answer only. */
	private static Activity techList() {
		Activity platform = home(R.id.technology_platform);
		// The wait must come before the clear; otherwise the platform's answer could land after
		// the clear and refill the key.
		waitFor(() -> CacheDaoUtil.query(TechonogyThemeListResult.class, "") != null);
		CacheDaoUtil.clear(TechonogyThemeListResult.class.getName());
		click(platform, R.id.communicate_hall);
		return follow(platform);
	}

	/** Taps an image slot, chooses the album and returns a picture from it; waits for the upload. */
	private static void photo(Activity a, int id) throws IOException {
		// The existing upload count is taken first, so the wait below notices exactly one more
		// upload whatever is already stored.
		int uploads = server.store.all("upload").size();
		click(a, id);
		// image_depot is the album choice in the dialog that the image slot opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.image_depot).performClick();
		File f = File.createTempFile("photo", ".jpg");
		// A real 40x30 RGB JPEG is written so that the file holds a decodable picture rather than
		// nothing.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// The screen receives the result of the activity it started, as the album would return it,
		// with the file's uri as data.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		waitFor(() -> server.store.all("upload").size() > uploads);
		// Waiting again after the count rises lets the upload's answer reach the screen before the
		// next slot is tapped.
		settle();
	}

	@Test
	public void memberAppliesAsExpertAndIsApprovedOnALaterVisit() throws IOException {
		// Phone 13900120001 gives the name 会员0001, which is asserted at the end of this test.
		Rec m = login("13900120001");
		Activity platform = home(R.id.technology_platform);
		Activity centre = centre(platform);
		waitFor(() -> shown(centre).contains("您还不是技术专家"));
		click(centre, R.id.check_details);
		Activity intro = follow(centre);
		click(intro, R.id.immediately_apply);
		Activity apply = follow(intro);
		type(apply, R.id.user_idCard, "11010519491231002X");
		tap(apply, R.id.user_education_background);
		// Row 1 of the education picker; in this app the degree id is also what expert() stores as
		// "1".
		pick(1);
		type(apply, R.id.user_cureent_company, "某某设计院");
		type(apply, R.id.user_cureent_job, "总工程师");
		type(apply, R.id.expert_introduce, "二十年结构设计经验");
		photo(apply, R.id.id_card_front_iv);
		photo(apply, R.id.id_card_reverse_iv);
		click(apply, R.id.apply_button);
		// The form finishing shows that the server accepted the application; follow then gives the
		// screen that opened as the form closed.
		waitFor(apply::isFinishing);
		Activity applying = follow(apply);
		waitFor(() -> shown(applying).contains("当前职位：总工程师"));
		// Setting applied_ms to 0 on the stored application makes it count as sent long ago, so
		// the next centre load shows the decision.
		server.store.where("expert", e -> e.s("uid").equals(m.s("uid"))).get(0).put("applied_ms", 0L);
		Activity approved = centre(platform);
		waitFor(() -> shown(approved).contains("立即完善资料"));
		assertTrue(shown(approved).contains("会员0001"));
	}

	@Test
	public void refusedApplicationShowsWhyAndIsReEditedOrWithdrawn() {
		Rec m = login("13900120002");
		// This is the id card the tests see refused, so the centre opens on the refusal.
		Rec e = expert(m, "110105194912310021", 0);
		Activity platform = home(R.id.technology_platform);
		Activity refused = centre(platform);
		waitFor(() -> shown(refused).contains("身份证号码校验未通过"));
		click(refused, R.id.re_edit);
		Activity apply = follow(refused);
		// The form is filled from the stored application (expert_company 某设计院). Waiting for that
		// text keeps the later typing from being overwritten when the answer arrives.
		waitFor(() -> find(apply.findViewById(R.id.user_cureent_company), EditText.class).getText().toString().equals("某设计院"));
		type(apply, R.id.user_idCard, "1101051949");
		click(apply, R.id.apply_button);
		// A ten-character number is rejected by the form itself, so this toast is checked without
		// waiting for the server.
		assertEquals("请输入正确的身份证号码", lastToast());
		type(apply, R.id.user_idCard, "11010519491231002X");
		click(apply, R.id.apply_button);
		waitFor(apply::isFinishing);
		// Resubmitting keeps the application pending (status 2) and replaces the stored id card.
		assertEquals(2, e.i("expert_status"));
		assertEquals("11010519491231002X", e.s("expert_idcard"));
		// Putting back the refused number and an old applied_ms makes the next load refuse the
		// application again.
		e.with("expert_idcard", "110105194912310021").put("applied_ms", 0L);
		Activity again = centre(platform);
		waitFor(() -> shown(again).contains("身份证号码校验未通过"));
		click(again, R.id.withdraw_claim);
		waitFor(again::isFinishing);
		// Withdrawing deletes the application record itself, not just its status.
		assertTrue(server.store.where("expert", x -> x.s("uid").equals(m.s("uid"))).isEmpty());
	}

	@Test
	public void approvedExpertCompletesProfile() {
		Rec m = login("13900120003");
		Rec e = expert(m, "11010519491231002X", 0);
		Activity centre = centre(home(R.id.technology_platform));
		waitFor(() -> shown(centre).contains("立即完善资料"));
		click(centre, R.id.complete_now);
		Activity edit = follow(centre);
		tap(edit, R.id.user_location);
		// The location field opens a popup; its timer_set_bt accepts the current choice.
		popupButton(R.id.timer_set_bt);
		tap(edit, R.id.worker_year);
		// pick(2) takes row 2 of the working-years picker.
		pick(2);
		tap(edit, R.id.add_skill);
		pick(0);
		// The skill dialog closes with its own sure_bt, not with the shared sure button.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_bt).performClick();
		tap(edit, R.id.add_industry);
		// Industry has two levels: row 1 of the outer list, then row 0 of the inner list.
		pick(1, 0);
		type(edit, R.id.bank_name, "建设银行");
		type(edit, R.id.bank_code, "6217000000000001");
		tap(edit, R.id.best_time_contact);
		popupButton(R.id.timer_set_bt);
		type(edit, R.id.expert_introduce, "擅长钢结构");
		click(edit, R.id.complete_info_btn);
		waitFor(edit::isFinishing);
		// Submitting the profile sets complete from 0 to 1 on the same record.
		assertEquals(1, e.i("complete"));
		assertEquals("建设银行", e.s("bank_name"));
	}

	@Test
	public void expertGoesOfflineAndSeesEarnings() {
		Rec m = login("13900120004");
		Rec e = expert(m, "11010519491231002X", 1);
		Rec d = server.store.add("demand", new Rec().with("demand_title", "厂房加固方案"));
		// A status 3 order with a cost of 1000.0 links this expert to the demand, and the earnings
		// screen is expected to list that demand's title.
		server.store.add("tech_order", new Rec().with("expert_uid", m.s("uid")).with("demand_id", d.s("id")).with("status", 3).with("cost", 1000.0));
		Activity centre = centre(home(R.id.technology_platform));
		// Either label means the centre has loaded, whichever online state it shows.
		waitFor(() -> shown(centre).contains("关闭服务") || shown(centre).contains("开启服务"));
		click(centre, R.id.exchange_online_status);
		// Toggling moves profile_status from the 1 set by expert() to 4.
		waitFor(() -> e.i("profile_status") == 4);
		click(centre, R.id.income_statistics);
		Activity earnings = follow(centre);
		waitFor(() -> shown(earnings).contains("厂房加固方案"));
	}

	@Test
	public void techTopicsListAndFindByKeyword() {
		Rec m = login("13900120101");
		topic(m, "钢结构焊接质量").with("topic_industry_1", "1").put("topic_industry_2", "102");
		// Only this topic has an image, which the detail screen checks at the end.
		topic(m, "幕墙渗水处理").with("topic_industry_1", "3").with("topic_industry_2", "302").put("topic_image", List.of("p.jpg"));
		topic(m, "道路沉降观测").with("topic_industry_1", "2").put("topic_industry_2", "201");
		Activity list = techList();
		waitFor(() -> shown(list).contains("幕墙渗水处理") && shown(list).contains("钢结构焊接质量"));
		View industries = list.findViewById(R.id.screen_industry_content);
		assertEquals(4, find(industries, ListView.class).getAdapter().getCount()); // one 不限 and the three industries
		for (int[] rows : new int[][] { { 1, 2 }, { 2, 0 }, { 0 } }) { // 房屋建筑 › 厂房, 市政工程 › 不限, then 不限 clears it
			click(list, R.id.list_screen_ll);
			click(list, R.id.sp_industry_category_rl);
			choose(industries, rows);
			click(list, R.id.expert_skill_sure_bt);
			// Tracing the filters: rows {1,2} keep only 钢结构焊接质量 (industry 1), rows {2,0} keep only
			// 道路沉降观测 (industry 2), and rows {0} show all three.
			waitFor(() -> shown(list).contains("钢结构焊接质量") == (rows[0] != 2) && shown(list).contains("道路沉降观测") == (rows[0] != 1)
					&& shown(list).contains("幕墙渗水处理") == (rows[0] == 0));
		}
		click(list, R.id.shopping_icon);
		Intent asked = shadowOf(list).getNextStartedActivity();
		// The search screen is built directly from the intent the list asked for, and its result
		// is then handed back to the list as the list's activity result.
		Activity search = Robolectric.buildActivity(ListSearchActivity.class, asked).setup().get();
		type(search, R.id.search_key_et, "幕墙");
		click(search, R.id.title_right_bt);
		shadowOf(list).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor(() -> !shown(list).contains("钢结构焊接质量"));
		assertTrue(shown(list).contains("幕墙渗水处理"));
		// After the keyword search, row 0 is the 幕墙渗水处理 topic.
		row(list.getWindow().getDecorView(), 0).performClick();
		Activity detail = follow(list);
		waitFor(() -> shown(detail).contains("幕墙渗水处理的内容"));
		// One child view is expected for the one entry in topic_image.
		waitFor(() -> ((ViewGroup) detail.findViewById(R.id.detail_image_list)).getChildCount() == 1);
	}

	@Test
	public void techTopicsSortNewestFirstOrByReplies() {
		Rec m = login("13900120104");
		Rec asked = topic(m, "回复多的老帖");
		for (int i = 0; i < 3; i++) {
			// Three replies are attached to the older topic, so ordering by replies puts it first.
			server.store.add("topic_reply", new Rec().with("topic_id", asked.s("id")).with("uid", m.s("uid")).with("reply_content", "回复" + i));
		}
		// This topic is added second, so its last_date is not earlier than the other one's.
		topic(m, "刚发的新帖");
		Activity list = techList();
		waitFor(() -> shown(list).contains("刚发的新帖"));
		// The default order shows the newest topic first.
		assertTrue(texts(row(list.getWindow().getDecorView(), 0)).contains("刚发的新帖"));
		click(list, R.id.list_sorting_ll);
		// restore_most_tv picks the order by reply count.
		click(list, R.id.restore_most_tv);
		waitFor(() -> texts(row(list.getWindow().getDecorView(), 0)).contains("回复多的老帖"));
	}

	@Test
	public void memberPublishesTechTopicAndItsDetailOpens() {
		login("13900120102");
		Activity list = techList();
		click(list, R.id.publish_fab);
		Activity publish = follow(list);
		type(publish, R.id.publish_title_get, "基坑支护方案讨论");
		tap(publish, R.id.user_industry);
		pick(1, 0);
		tap(publish, R.id.user_export_skill);
		pick(0);
		type(publish, R.id.user_publish_content, "深基坑该选哪种支护？");
		click(publish, R.id.customer_right_button);
		waitFor(publish::isFinishing);
		// follow gives the detail screen that publishing opens on the new topic.
		Activity detail = follow(publish);
		waitFor(() -> shown(detail).contains("深基坑该选哪种支护？"));
		click(detail, R.id.shopping_icon);
		// The share dialog is expected to offer 微信.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(dialog()).contains("微信"));
	}

	@Test
	public void memberRepliesToTechTopicThenDeletesReplyAndTopic() {
		Rec m = login("13900120103");
		Rec t = topic(m, "桩基检测问题");
		Activity list = techList();
		waitFor(() -> shown(list).contains("桩基检测问题"));
		row(list.getWindow().getDecorView(), 0).performClick();
		Activity detail = follow(list);
		waitFor(() -> shown(detail).contains("桩基检测问题的内容"));
		click(detail, R.id.reply_tv);
		Activity reply = follow(detail);
		type(reply, R.id.user_reply_content, "建议做低应变");
		click(reply, R.id.customer_right_button);
		waitFor(reply::isFinishing);
		((XListView.IXListViewListener) detail).onRefresh();
		waitFor(() -> shown(detail).contains("建议做低应变"));
		// delete_theme inside reply row 0 deletes that reply; the delete_theme found on the detail
		// itself deletes the topic.
		row(detail.getWindow().getDecorView(), 0).findViewById(R.id.delete_theme).performClick();
		sure();
		waitFor(() -> server.store.where("topic_reply", x -> x.s("topic_id").equals(t.s("id"))).isEmpty());
		detail.findViewById(R.id.delete_theme).performClick();
		sure();
		waitFor(detail::isFinishing);
		// find returns null once the topic has been removed.
		assertEquals(null, server.store.find("topic", t.s("id")));
	}

	@Test
	public void costTopicsListAndOpenOne() {
		Rec m = login("13900120201");
		costTopic(m, "外墙涂料每平米造价");
		Activity list = home(R.id.cost_community_service);
		waitFor(() -> shown(list).contains("外墙涂料每平米造价"));
		click(list, R.id.shopping_icon);
		// Only the started screen's class is checked; the search itself is covered by the tech
		// list test.
		assertEquals(ListSearchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		row(list.getWindow().getDecorView(), 0).performClick();
		Activity detail = follow(list);
		waitFor(() -> shown(detail).contains("外墙涂料每平米造价的内容"));
	}

	@Test
	public void costTopicsFilterByIndustry() {
		Rec m = login("13900120204");
		costTopic(m, "市政道路报价").put("topic_main_industry", "2");
		costTopic(m, "住宅楼报价").put("topic_main_industry", "1");
		Activity list = home(R.id.cost_community_service);
		waitFor(() -> shown(list).contains("住宅楼报价") && shown(list).contains("市政道路报价"));
		((View) withText(list.findViewById(R.id.list_screen), "行业").getParent()).performClick();
		// Row 2 of the popup's first level picks industry 2, and row 0 of its second level takes
		// that industry's first entry.
		choose(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 2, 0);
		// 住宅楼报价 is in industry 1, so it is dropped; 市政道路报价 stays.
		waitFor(() -> !shown(list).contains("住宅楼报价"));
		assertTrue(shown(list).contains("市政道路报价"));
	}

	@Test
	public void memberPublishesCostTopicThenDeletesIt() {
		login("13900120202");
		Activity list = home(R.id.cost_community_service);
		click(list, R.id.publish_fab);
		Activity publish = follow(list);
		type(publish, R.id.publish_title_get, "装配式楼板询价");
		tap(publish, R.id.user_industry);
		pick(1, 0);
		tap(publish, R.id.user_export_skill);
		pick(1, 0);
		type(publish, R.id.user_publish_content, "每立方多少钱？");
		// The cost form submits with right_tv, whereas the tech form uses customer_right_button.
		click(publish, R.id.right_tv);
		waitFor(publish::isFinishing);
		Activity detail = follow(publish);
		waitFor(() -> shown(detail).contains("每立方多少钱？"));
		// The record is looked up by title, because the server assigns the id.
		Rec t = server.store.where("cost_topic", x -> x.s("topic_title").equals("装配式楼板询价")).get(0);
		detail.findViewById(R.id.delete_theme).performClick();
		sure();
		waitFor(detail::isFinishing);
		assertEquals(null, server.store.find("cost_topic", t.s("id")));
	}

	@Test
	public void memberQuotesOnCostTopicTalksInTheReplyThreadAndDeletes() {
		Rec m = login("13900120203");
		Rec t = costTopic(m, "钢筋加工费");
		Activity list = home(R.id.cost_community_service);
		waitFor(() -> shown(list).contains("钢筋加工费"));
		row(list.getWindow().getDecorView(), 0).performClick();
		Activity detail = follow(list);
		waitFor(() -> shown(detail).contains("钢筋加工费的内容"));
		click(detail, R.id.area_tvBtn_reply);
		Activity reply = follow(detail);
		type(reply, R.id.material_cost, "3200");
		type(reply, R.id.service_cost, "450");
		type(reply, R.id.user_reply_content, "含损耗");
		click(reply, R.id.customer_right_button);
		waitFor(reply::isFinishing);
		((XListView.IXListViewListener) detail).onRefresh();
		waitFor(() -> shown(detail).contains("含损耗"));
		// Tapping a reply's content opens its comment thread.
		row(detail.getWindow().getDecorView(), 0).findViewById(R.id.reply_content).performClick();
		Activity thread = follow(detail);
		type(thread, R.id.comment_et, "损耗按几个点？");
		click(thread, R.id.reply_comment_ll);
		waitFor(() -> texts(thread.findViewById(R.id.comment_list)).contains("损耗按几个点？"));
		row(thread.findViewById(R.id.comment_list), 0).findViewById(R.id.delete_comment).performClick();
		sure();
		// Comments are kept in cost_reply too: after the comment is deleted, one record (the
		// quote) is left for the topic.
		waitFor(() -> server.store.where("cost_reply", x -> x.s("topic_id").equals(t.s("id"))).size() == 1);
		row(detail.getWindow().getDecorView(), 0).findViewById(R.id.delete_theme).performClick();
		sure();
		// Deleting the quote leaves no cost_reply for this topic.
		waitFor(() -> server.store.where("cost_reply", x -> x.s("topic_id").equals(t.s("id"))).isEmpty());
	}

	@Test
	public void myPostsListBothForumsAndDeleteFromThem() {
		Rec m = login("13900120301");
		Rec other = server.store.add("member", new Rec().with("member_name", "别人"));
		other.put("uid", other.s("id"));
		Rec t = topic(m, "我的技术帖");
		costTopic(m, "我的成本帖");
		Rec ot = costTopic(other, "别人的成本帖");
		// This is the member's own reply on another member's topic, so it shows under the member's
		// replies but not under the member's topics.
		server.store.add("cost_reply", new Rec().with("topic_id", ot.s("id")).with("uid", m.s("uid")).with("parent", "")
				.with("reply_content", "我的成本回复").with("floor", "1楼"));
		// From the member tab, my_bank_code leads to the screen that lists this member's posts.
		Activity mine = home(R.id.rb_center, R.id.my_bank_code);
		waitFor(() -> shown(mine).contains("我的成本帖"));
		((ViewGroup) mine.findViewById(R.id.costing_indicator)).getChildAt(1).performClick();
		waitFor(() -> shown(mine).contains("我的成本回复"));
		click(mine, R.id.technology_theme);
		waitFor(() -> shown(mine).contains("我的技术帖"));
		// The tech topic rows are read from the view pager holding them.
		row(mine.findViewById(R.id.technology_view_pager), 0).findViewById(R.id.delete_theme).performClick();
		sure();
		waitFor(() -> server.store.find("topic", t.s("id")) == null);
	}

	@Test
	public void loggedOutVisitorIsSentToLoginBeforeTheCentrePublishingOrReplying() {
		Rec owner = server.store.add("member", new Rec().with("member_name", "楼主"));
		// No login is called in this test, so every member action below should lead to the login
		// screen.
		costTopic(owner.with("uid", owner.s("id")), "登录后才能回复");
		Activity platform = home(R.id.technology_platform);
		click(platform, R.id.my_expert_center_ll);
		// Only the screen that is started is checked; the centre never opens.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(platform).getNextStartedActivity().getComponent().getClassName());
		click(platform, R.id.communicate_hall);
		Activity list = follow(platform);
		click(list, R.id.publish_fab);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// A fresh MainActivity is opened for the cost forum.
		Activity costs = home(R.id.cost_community_service);
		waitFor(() -> shown(costs).contains("登录后才能回复"));
		row(costs.getWindow().getDecorView(), 0).performClick();
		Activity detail = follow(costs);
		waitFor(() -> shown(detail).contains("登录后才能回复的内容"));
		click(detail, R.id.area_tvBtn_reply);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void techFormsStopAtEmptyFieldsAndShowTheServersRefusal() {
		Rec m = login("13900120401");
		Rec t = topic(m, "马上被删的主题");
		Activity list = techList();
		click(list, R.id.publish_fab);
		Activity publish = follow(list);
		click(publish, R.id.customer_right_button);
		assertEquals("请输入标题", lastToast());
		waitFor(() -> shown(list).contains("马上被删的主题"));
		row(list.getWindow().getDecorView(), 0).performClick();
		Activity detail = follow(list);
		waitFor(() -> shown(detail).contains("马上被删的主题的内容"));
		click(detail, R.id.reply_tv);
		Activity reply = follow(detail);
		click(reply, R.id.customer_right_button);
		assertEquals("请输入回复内容", lastToast());
		type(reply, R.id.user_reply_content, "还在吗");
		// Removing the topic before submitting makes the server answer that the record is not
		// found.
		server.store.remove("topic", t);
		click(reply, R.id.customer_right_button);
		waitFor(() -> "没有找到该信息".equals(lastToast()));
		// On that refusal the reply screen stays open with its text.
		assertTrue(!reply.isFinishing());
	}

	@Test
	public void costFormsStopAtEmptyFields() {
		Rec m = login("13900120402");
		Rec t = costTopic(m, "混凝土单价");
		server.store.add("cost_reply", new Rec().with("topic_id", t.s("id")).with("uid", m.s("uid")).with("parent", "")
				.with("reply_content", "四百二一方").with("floor", "1楼"));
		Activity list = home(R.id.cost_community_service);
		waitFor(() -> shown(list).contains("混凝土单价"));
		row(list.getWindow().getDecorView(), 0).performClick();
		Activity detail = follow(list);
		waitFor(() -> shown(detail).contains("四百二一方"));
		click(detail, R.id.area_tvBtn_reply);
		Activity reply = follow(detail);
		type(reply, R.id.user_reply_content, "偏贵");
		click(reply, R.id.customer_right_button);
		// Material cost is checked before anything is sent, even though reply text is present.
		assertEquals("请输入材料费用", lastToast());
		row(detail.getWindow().getDecorView(), 0).findViewById(R.id.reply_content).performClick();
		Activity thread = follow(detail);
		click(thread, R.id.reply_comment_ll);
		assertEquals("请输入回复内容", lastToast());
		// Only the seeded reply remains, so neither empty form sent a record.
		assertEquals(1, server.store.where("cost_reply", x -> x.s("topic_id").equals(t.s("id"))).size());
	}
}
