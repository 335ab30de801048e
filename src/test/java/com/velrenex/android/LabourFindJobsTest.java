/*
 * Runs the labour screens end to end under Robolectric against a local test server. Each test
 * first puts members and published infos in place, through the server's HTTP API or straight into
 * its store. It then builds activities, taps views by their text and checks what they show, what
 * they start and what the store holds afterwards. The helpers share the static server: post sends
 * the raw request, member registers a user and then edits the stored record, and publish pays for
 * an info that worker, team and project describe with fixed JSON bodies. loadConfig runs before
 * every test, so the server constants and the dictionary are loaded before any screen is built.
 */
package com.velrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrenex.android.hui.labour.AllOratingListActivity;
import com.velrenex.android.hui.labour.LabourHomeActivity;
import com.velrenex.android.hui.labour.MainActivity;
import com.velrenex.android.hui.labour.RechargeCoinActivity;
import com.velrenex.android.hui.labour.SelectLocationActivity;
import com.velrenex.android.hui.labour.ProjectListActivity;
import com.velrenex.android.hui.labour.ProjectWorkerDetailActivity;
import com.velrenex.android.hui.labour.TeamDetailActivity;
import com.velrenex.android.hui.labour.TeamListActivity;
import com.velrenex.android.hui.labour.UserInfoActivity;
import com.velrenex.android.hui.labour.WorkerListActivity;
import com.velrenex.android.hui.labour.publish.PublishTeamRecruitInfoActivity;
import com.velrenex.android.hui.labour.WorkerDetailActivity;
import com.velrenex.android.hui.labour.mode.result.LabourHomeMapResult.LabourHomeMap;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.ExpertManageCenterActivity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.LocationMapActivity;
import com.velrenex.android.other.UserCollectActivity;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.ui.CollectRote3DView;
import com.velrenex.android.ui.mlistv.XListDataIsNullView;
import com.velrenex.android.ui.mlistv.XListView;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Members;
import backend.Shared;
import backend.Store.Rec;

/** Find workers, teams and recruitment; the map; favourites; pay with coins. */
public class LabourFindJobsTest extends AppTest {

	/** What MainActivity loads at start: the server's constants and the dictionary. */
	@Before
	public void loadConfig() {
		// The login activity is built only to give the two utils an Activity to work with; none of
		// its views are touched here.
		Activity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		new InnerConstraintUtil(a).requestInnerConstraintInfo();
		new TechnicalUtil(a).requestDictVersionInfo();
		// Both requests must have answered before a test starts: the worker constant must be
		// nonzero and the dictionary cache non-null.
		waitFor(() -> InnerConstraintUtil.getInstance().LABOUR_INFO_WORKER != 0 && TechnicalUtil.getCacheDictList() != null);
	}

	/**
	 * Sends a form-encoded POST and parses the reply as a JSON object. kv holds alternating keys
	 * and values, so an odd length throws at kv[i + 1]. Every request also carries appid=1,
	 * debug=1 and the uid, and "0" stands for no member yet.
	 */
	private static JsonObject post(String uid, String path, String... kv) {
		try {
			StringBuilder body = new StringBuilder("appid=1&debug=1&uid=" + uid);
			for (int i = 0; i < kv.length; i += 2) {
				// Only the values are URL-encoded; keys are appended as they are.
				body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
			}
			// The path "Controller/action" is split into query parameters, so "Member/register"
			// becomes "...&c=Member&a=register". replace acts on every slash, so a path with two
			// slashes would add two a= parameters.
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/index.php?m=Api&c=" + path.replace("/", "&a=")).openConnection();
			// With output enabled, HttpURLConnection sends the written body as a POST.
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			// getInputStream throws IOException on an HTTP error status, and that exception
			// reaches the catch below like any network failure.
			return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (java.io.IOException e) {
			// Wrapping the exception in AssertionError fails the test and keeps checked exceptions
			// out of every helper that calls post.
			throw new AssertionError(e);
		}
	}

	/** A member registered through the server, with a real name, coins and a last known place. */
	private static Rec member(String phone, String name, int coins, double lat, double lng) {
		// The code is requested with sms_type 3, and the same "3" is passed to Members.lastCode on
		// the next line to read that code back for this phone.
		post("0", "Util/sendVerifyCode", "cell_phone", phone, "sms_type", "3");
		// The password is the fixed one that login() types into the login screen.
		String uid = post("0", "Member/register", "cell_phone", phone, "verify_code", Members.lastCode(phone, "3"), "password", "pass123")
				.getAsJsonObject("data").getAsJsonObject("member_info").get("uid").getAsString();
		// The name, coins and position are set on the stored member record after registration, not
		// through the API. Tests later read coins from the returned record and compare them with
		// the amounts they expect.
		return server.store.find("member", uid).with("member_real_name", name).with("coin", coins).with("lat", lat).with("lng", lng);
	}

	/** Publishes an info as its owner and pays the publish fee with coins given for it; gives its id. */
	private static String publish(Rec owner, String path, String... kv) {
		// Ten coins are added so that the ffuPay call below can pay the publish fee. The owner's
		// own starting balance, often 0, need not cover it.
		owner.put("coin", owner.i("coin") + 10);
		// The publish reply's data must hold both id and payment_type, because the payment call
		// uses exactly these two.
		JsonObject d = post(owner.s("uid"), path, kv).getAsJsonObject("data");
		// The reply of the payment call is not checked; a failed payment only shows up later, when
		// a test cannot find the info.
		post(owner.s("uid"), "V2Payment/ffuPay", "id", d.get("id").getAsString(), "type", d.get("payment_type").getAsString());
		return d.get("id").getAsString();
	}

	/**
	 * Publishes one worker skill whose ability_fee is fee. The sort test relies on this value,
	 * publishing workers at 1990 and 1950 and ordering them by pay.
	 */
	private static String worker(Rec owner, int fee) {
		return publish(owner, "Worker/publishWorker", "data", "{\"worker_skill\":[{\"ability_main_industry\":\"1\",\"ability_sub_industry\":\"101\",\"ability_main_work_type\":\"1\","
				+ "\"ability_sub_work_type\":\"101\",\"ability_fee\":\"" + fee + "\",\"ability\":\"80\"}],"
				+ "\"worker_seniority\":\"6\",\"worker_self_desc\":\"做事认真\",\"bank_name\":\"工商银行\",\"bank_account\":\"6222020200001111\"}");
	}

	/**
	 * skill goes into service_sub_skill, which is how the filter test tells its two teams apart
	 * (101 and 102). lat and lng are written unquoted, as JSON numbers, through the double's
	 * string form.
	 */
	private static String team(Rec owner, String name, String skill, double lat, double lng) {
		return publish(owner, "TeamCenter/publishTeam", "data", "{\"team_name\":\"" + name + "\",\"team_work_age\":\"8\",\"team_service\":[{"
				+ "\"service_main_industry\":\"1\",\"service_sub_industry\":\"101\",\"service_main_skill\":\"1\",\"service_sub_skill\":\"" + skill + "\","
				+ "\"service_fee\":\"500\"}],\"team_worker\":[{\"worker_name\":\"张三\",\"worker_cell_phone\":\"13900000001\"}],"
				+ "\"team_experience\":[{\"project_name\":\"住宅一期\"}],\"team_bank_name\":\"建设银行\",\"team_bank_card\":\"6217000000002222\","
				+ "\"lat\":" + lat + ",\"lng\":" + lng + "}");
	}

	/**
	 * type names a server constant such as PROJECT_JOB_TYPE_TEAM or PROJECT_JOB_TYPE_WORKER, which
	 * is looked up and sent as its number. The title is concatenated into the JSON without
	 * escaping, so a quote in it would break the body.
	 */
	private static String project(Rec owner, String type, String title, double lat, double lng) {
		return publish(owner, "ProjectCenter/publishJob", "type", String.valueOf(server.data.config(type)), "data", "{\"title\":\"" + title
				+ "\",\"job_main_industry\":\"1\",\"job_sub_industry\":\"101\",\"job_main_skill\":\"1\",\"job_sub_skill\":\"101\",\"job_worker_nums\":\"6\","
				+ "\"job_fee\":\"350\",\"project_start_date\":\"2027-03\",\"job_desc\":\"主体结构\",\"lat\":" + lat + ",\"lng\":" + lng + "}");
	}

	/** Logs in through the login screen. */
	private static void login(Rec m) {
		// Logs in with the phone stored on the record and the fixed password. Waiting for the
		// screen to finish is the sign that the login was accepted.
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.user_name)).setText(m.s("member_cell_phone"));
		((EditText) a.findViewById(R.id.user_password)).setText("pass123");
		a.findViewById(R.id.user_login).performClick();
		waitFor(a::isFinishing);
	}

	/** Taps the first view showing exactly the text: a list row holding it, or the view (or its first clickable parent). */
	private static boolean tap(View v, String text) {
		// First case: a text view showing exactly the text. The click then climbs from it through
		// its parents until a performClick returns true, which happens only when a view has a
		// click listener.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			// The climb stops when a parent is not a View, which is the case at the top of the
			// window. A chain with no listener therefore gives false here, and the search goes on
			// below.
			for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
				if (p.performClick()) {
					return true;
				}
			}
		}
		// Second case: a list-like view. Its rows are built fresh with getView(i, null, parent),
		// so rows that are off screen, and not yet children, are searched too.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				View row = a.getView(i, null, (ViewGroup) v);
				// Matching is by whole line of texts(row): a newline is put before the row's texts
				// and around the wanted text. For a row "Name\nFee\n", "Fee" matches but "Fe" does
				// not, as long as texts ends each text with a newline.
				if (row != null && ("\n" + texts(row)).contains("\n" + text + "\n")) {
					// The first matching row decides the result. A row without its own click
					// listener returns false even if the list has an item listener, and the search
					// then stops without looking at the children.
					return row.performClick();
				}
			}
		}
		// Third case: depth-first recursion over the children in order, where the first success
		// wins. The live children of a list are searched after its adapter rows.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tap(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The search starts at the activity's own decor view, so text in dialogs or popups needs the
	 * View overload. The text is used as the failure message.
	 */
	private static void tap(Activity a, String text) {
		assertTrue(text, tap(a.getWindow().getDecorView(), text));
	}

	/** Opens a tab of a list's filter menu and taps the options in its drop-down. */
	private static void pick(Activity a, String tab, String... options) {
		// The tab is found on the activity. Each option is then looked for in whatever popup is
		// latest at that moment, so an option that opens a new drop-down passes the next search on
		// to that one (for example a category and then its sub-item).
		tap(a, tab);
		for (String o : options) {
			assertTrue(o, tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), o));
		}
	}

	/** The list row that shows the text. */
	private static View row(AdapterView<?> list, String text) {
		// Unlike tap, this matches any substring of a row's texts and returns the first such row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		// The failure message lists the texts of every row, to show what the list held instead.
		throw new AssertionError(text + " not in " + rows(list));
	}

	/**
	 * type is a key such as "worker", "team", "expert" or "demand", which Shared.paymentType turns
	 * into the number the API expects. An errcode of 1 is required.
	 */
	private static void favourite(Rec m, String type, String id) {
		assertEquals(1, post(m.s("uid"), "Favorite/addFavorite", "id", id, "type", String.valueOf(Shared.paymentType(type))).get("errcode").getAsInt());
	}

	/**
	 * Reads the favorite records of this member straight from the store, so tests can check what
	 * the UI added or deleted on the server.
	 */
	private static List<Rec> favourites(Rec m) {
		return server.store.where("favorite", f -> f.s("uid").equals(m.s("uid")));
	}

	/** Every text of the list's rows (none before its first page arrives). */
	private static String rows(AdapterView<?> list) {
		// All row texts are joined in adapter order, so comparing indexOf positions in the result
		// tells which row comes first, as the sort test does.
		StringBuilder out = new StringBuilder();
		// The adapter is checked on every pass. Before the first page arrives the result is an
		// empty string, so wait conditions are just false instead of throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	/** Waits for n markers and for the answer to the map's second ask (when it first centres on the fix), which redraws them. */
	private static void markers(BaiduMap map, int n) {
		// Once n markers exist, the first marker object is remembered. The code then waits up to
		// one second for a different object to take its place, and checks that the count is still
		// n. If no redraw comes within the second, the checks go on anyway.
		waitFor(() -> map.getMarkers().size() == n);
		Marker first = map.getMarkers().get(0);
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> map.getMarkers().get(0) != first || System.currentTimeMillis() > end);
		// The redraw must neither add nor drop markers.
		assertEquals(n, map.getMarkers().size());
	}

	/**
	 * Reads info_type from the LabourHomeMap stored under "mapInfo" on the first marker. This only
	 * says something about the whole map when one marker is left.
	 */
	private static int kind(BaiduMap map) {
		return ((LabourHomeMap) map.getMarkers().get(0).getExtraInfo().get("mapInfo")).info_type;
	}

	/**
	 * Unwraps the list from its empty-state container; an id of any other kind of view throws
	 * ClassCastException.
	 */
	private static XListView list(Activity a, int id) {
		return ((XListDataIsNullView) a.findViewById(id)).getXListView();
	}

	/**
	 * The condition looks only at the latest dialog, so an older dialog that is still the latest
	 * and already holds the text also satisfies it.
	 */
	private static void asked(String text) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
	}

	/** Answers the last dialog with 确定; gives what it asked. */
	private static String sure() {
		// The dialog text is read before the click, because the click may dismiss the dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		String asked = texts(d.getWindow().getDecorView());
		d.findViewById(R.id.sure).performClick();
		return asked;
	}

	/**
	 * The info id travels under TIANTIAN_BEAN_KEY. The favourites test shows the app using the
	 * same key when it opens a detail.
	 */
	private static <T extends Activity> T start(Class<T> type, String id) {
		return Robolectric.buildActivity(type, new Intent().putExtra("TIANTIAN_BEAN_KEY", id)).setup().get();
	}

	@Test
	public void labourMapShowsWhatIsNearAndOpensTheTappedWorker() {
		System.setProperty("velrenex.lat", "29.65");
		System.setProperty("velrenex.lng", "91.10");
		Rec w = member("13800081001", "王师傅", 100, 29.66, 91.11);
		String workerId = worker(w, 300);
		team(member("13800081002", "李队长", 100, 0, 0), "拉萨钢筋班", "101", 29.64, 91.12);
		project(member("13800081003", "赵老板", 100, 0, 0), "PROJECT_JOB_TYPE_TEAM", "拉萨住宅招团队", 29.67, 91.09);
		LabourHomeActivity home = Robolectric.buildActivity(LabourHomeActivity.class).setup().get();
		BaiduMap map = ((MapView) home.findViewById(R.id.map_view)).getMap();
		// Three markers are expected, one for each published info.
		markers(map, 3);
		// Finds the worker's marker by matching info_id against the id returned by publish; get()
		// throws if there is none.
		Marker marker = map.getMarkers().stream().filter(x -> ((LabourHomeMap) x.getExtraInfo().get("mapInfo")).info_id.equals(workerId)).findFirst().get();
		map.clickMarker(marker);
		MapView view = home.findViewById(R.id.map_view);
		assertTrue(texts(view), texts(view).contains("王师傅"));
		// The popup is taken to be the map view's last child, the one added by the marker click.
		// Clicking it opens the worker's detail.
		view.getChildAt(view.getChildCount() - 1).performClick();
		WorkerDetailActivity detail = follow(home);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("姓名：王师傅"));
	}

	@Test
	public void workerListSortsByFeeAndOpensTheWorker() {
		// The higher fee is published first. The list still shows the lower fee first by default,
		// so the reversed order after sorting comes from the sort.
		worker(member("13800082002", "孙二", 0, 30.5, 114.3), 1990);
		worker(member("13800082001", "钱一", 0, 30.5, 114.3), 1950);
		LabourHomeActivity home = Robolectric.buildActivity(LabourHomeActivity.class).setup().get();
		home.findViewById(R.id.worker_more).performClick();
		WorkerListActivity screen = follow(home);
		XListView list = list(screen, R.id.id_list_xlv);
		waitFor(() -> rows(list).contains("孙二"));
		// The default order is checked before sorting, so that the later reversal shows that the
		// sort changed it.
		assertTrue(rows(list).indexOf("钱一") < rows(list).indexOf("孙二"));
		pick(screen, "排序", "薪资");
		// The >= 0 guard is needed because indexOf gives -1 for a missing row, which would make
		// the comparison true with the row absent.
		waitFor(() -> rows(list).indexOf("孙二") < rows(list).indexOf("钱一") && rows(list).indexOf("孙二") >= 0);
		tap(list, "孙二");
		WorkerDetailActivity detail = follow(screen);
		waitFor(() -> shown(detail).contains("姓名：孙二"));
	}

	@Test
	public void workerListFilterOpensAgainAfterANativePlaceIsReset() {
		WorkerListActivity screen = Robolectric.buildActivity(WorkerListActivity.class).setup().get();
		tap(screen, "筛选");
		// The same menu view is used after the popup is reopened below, so the test expects the
		// popup's content view to be reused.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		waitFor(menu::isAttachedToWindow);
		menu.findViewById(R.id.native_place_tv).performClick();
		assertTrue(tap(menu.findViewById(R.id.native_place_view), "江苏省"));
		menu.findViewById(R.id.selected_btn).performClick();
		assertEquals("江苏省", ((TextView) menu.findViewById(R.id.native_place_tv)).getText().toString());
		// The reset is applied through the confirm button. The reopened menu must then show the
		// default place text again, not the province chosen before.
		menu.findViewById(R.id.clear_screen).performClick();
		menu.findViewById(R.id.sure_btn).performClick();
		tap(screen, "筛选");
		waitFor(menu::isAttachedToWindow);
		assertEquals("不限", ((TextView) menu.findViewById(R.id.native_place_tv)).getText().toString());
	}

	@Test
	public void workerDetailBuysTheContactWithCoinsThenCalls() {
		// The buyer starts with 12 coins; the contact costs 5, so 7 coins are expected afterwards.
		Rec owner = member("13800083001", "周师傅", 0, 30.5, 114.3);
		String id = worker(owner, 320);
		Rec me = member("13800083002", "吴老板", 12, 30.5, 114.3);
		login(me);
		WorkerDetailActivity detail = start(WorkerDetailActivity.class, id);
		waitFor(() -> shown(detail).contains("姓名：周师傅"));
		assertTrue(shown(detail).contains("查看联系方式") && !shown(detail).contains("13800083001"));
		detail.findViewById(R.id.check_contact_ll).performClick();
		asked("金币");
		assertTrue(sure().contains("查看联系方式需支付5金币"));
		waitFor(() -> shown(detail).contains("13800083001"));
		assertEquals(7, me.i("coin"));
		detail.findViewById(R.id.btn_contact_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// Action and data are joined so that a single assertEquals checks both.
		assertEquals(Intent.ACTION_DIAL + " tel:13800083001", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void teamListFiltersByWorkTypeAndOpensTheTeam() {
		// The two teams differ only in sub-skill, 102 and 101. After the category filter, only the
		// team published with 102 may remain.
		team(member("13800084001", "郑队长", 0, 0, 0), "郑氏木工队", "102", 22.5, 114.0);
		team(member("13800084002", "冯队长", 0, 0, 0), "冯氏钢筋队", "101", 22.5, 114.0);
		LabourHomeActivity home = Robolectric.buildActivity(LabourHomeActivity.class).setup().get();
		home.findViewById(R.id.team_more).performClick();
		TeamListActivity screen = follow(home);
		XListView list = list(screen, R.id.id_list_xlv);
		waitFor(() -> rows(list).contains("冯氏钢筋队") && rows(list).contains("郑氏木工队"));
		pick(screen, "服务项目", "土建", "木工");
		waitFor(() -> !rows(list).contains("冯氏钢筋队"));
		// Both teams sit at the same coordinates. The == condition checks both ways at once: the
		// team must be missing after the first city is chosen and present after the second.
		for (String[] place : new String[][] {{"广州市", "越秀区"}, {"深圳市", "福田区"}}) {
			tap(screen, "筛选");
			View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			menu.findViewById(R.id.screen_location_ll).performClick();
			assertTrue(tap(menu, "广东省") && tap(menu, place[0]) && tap(menu, place[1]));
			// The first button confirms the chosen region, and the second applies the filter menu.
			menu.findViewById(R.id.sure).performClick();
			menu.findViewById(R.id.sure_select_tv).performClick();
			waitFor(() -> rows(list).contains("郑氏木工队") == place[0].equals("深圳市"));
		}
		tap(list, "郑氏木工队");
		TeamDetailActivity detail = follow(screen);
		waitFor(() -> shown(detail).contains("团队名称：郑氏木工队"));
	}

	@Test
	public void teamDetailSharesAndAsksForAProfileBeforeInviting() {
		String id = team(member("13800085001", "陈队长", 0, 0, 0), "陈氏瓦工队", "101", 22.5, 114.0);
		login(member("13800085002", "褚老板", 0, 0, 0));
		TeamDetailActivity detail = start(TeamDetailActivity.class, id);
		waitFor(() -> shown(detail).contains("团队名称：陈氏瓦工队"));
		assertTrue(shown(detail).contains("联系人：陈队长"));
		detail.findViewById(R.id.shopping_icon).performClick();
		// The share dialog opens first. The invite click then brings up a newer dialog, and sure()
		// answers that profile prompt.
		asked("微信好友");
		detail.findViewById(R.id.invite_search).performClick();
		assertTrue(sure().contains("需要完善资料"));
		// A member without a completed profile is sent to the profile screen instead of inviting.
		assertEquals(UserInfoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recruitmentListsShowBothKindsAndOpenTheWorkerRecruitment() {
		project(member("13800086001", "卫老板", 0, 0, 0), "PROJECT_JOB_TYPE_TEAM", "卫家新区招团队", 31.2, 121.4);
		project(member("13800086002", "蒋老板", 0, 0, 0), "PROJECT_JOB_TYPE_WORKER", "蒋家厂房招钢筋工", 31.2, 121.4);
		LabourHomeActivity home = Robolectric.buildActivity(LabourHomeActivity.class).setup().get();
		home.findViewById(R.id.project_more).performClick();
		ProjectListActivity screen = follow(home);
		// Each recruitment type is listed in its own list.
		XListView teams = list(screen, R.id.id_team_xlv), workers = list(screen, R.id.id_worker_xlv);
		waitFor(() -> rows(teams).contains("卫家新区招团队") && rows(workers).contains("蒋家厂房招钢筋工"));
		assertTrue(!rows(teams).contains("蒋家厂房招钢筋工"));
		// Switches to the worker list before a row of it is tapped.
		screen.findViewById(R.id.look_worker).performClick();
		tap(workers, "蒋家厂房招钢筋工");
		ProjectWorkerDetailActivity detail = follow(screen);
		waitFor(() -> shown(detail).contains("蒋家厂房招钢筋工"));
	}

	@Test
	public void recruitmentDetailBuysTheContactAndCalls() {
		String id = project(member("13800087001", "沈老板", 0, 0, 0), "PROJECT_JOB_TYPE_WORKER", "沈家别墅招木工", 31.2, 121.4);
		// The buyer starts with 5 coins, the same amount as the contact fee in the worker test.
		login(member("13800087002", "韩师傅", 5, 0, 0));
		ProjectWorkerDetailActivity detail = start(ProjectWorkerDetailActivity.class, id);
		waitFor(() -> shown(detail).contains("沈家别墅招木工"));
		detail.findViewById(R.id.check_contact_ll).performClick();
		asked("金币");
		sure();
		waitFor(() -> shown(detail).contains("13800087001"));
		detail.findViewById(R.id.call_iv).performClick();
		assertEquals("tel:13800087001", String.valueOf(shadowOf(detail).getNextStartedActivity().getData()));
	}

	@Test
	public void allRatingsOfAWorkerOpenFromTheDetail() {
		String id = worker(member("13800088001", "杨师傅", 0, 30.5, 114.3), 300);
		for (String text : new String[] {"手艺好", "很准时"}) {
			// Comments are put straight into the store, typed with the server's worker constant,
			// and each one carries a single image.
			server.store.add("comment", new Rec().with("info_id", id).with("info_type", server.data.config("LABOUR_INFO_WORKER"))
					.with("comment_score", 5).with("comment_content", text).with("comment_date", "2026-12-01").with("comment_member", "朱老板").with("comment_image", List.of("p.jpg")));
		}
		WorkerDetailActivity detail = start(WorkerDetailActivity.class, id);
		waitFor(() -> shown(detail).contains("手艺好"));
		detail.findViewById(R.id.all_orating).performClick();
		AllOratingListActivity all = follow(detail);
		ListView list = find(all.findViewById(R.id.list_all_orating), ListView.class);
		waitFor(() -> rows(list).contains("手艺好") && rows(list).contains("很准时"));
		// The image grid found in the list must hold one child, matching the one image that each
		// comment carries.
		waitFor(() -> find(list, GridView.class).getChildCount() == 1);
	}
	@Test
	public void mapTabsShowOneKindOfItem() {
		System.setProperty("velrenex.lat", "36.06");
		System.setProperty("velrenex.lng", "103.83");
		worker(member("13800089001", "何师傅", 0, 36.07, 103.84), 300);
		project(member("13800089002", "吕老板", 0, 0, 0), "PROJECT_JOB_TYPE_WORKER", "兰州桥梁招工人", 36.05, 103.82);
		LabourHomeActivity home = Robolectric.buildActivity(LabourHomeActivity.class).setup().get();
		BaiduMap map = ((MapView) home.findViewById(R.id.map_view)).getMap();
		// Two markers are expected at first: the worker and the worker recruitment.
		markers(map, 2);
		home.findViewById(R.id.project_rb).performClick();
		// The project tab leaves only the recruitment marker, and its info_type is the
		// recruitment's job type, not a separate project kind.
		waitFor(() -> map.getMarkers().size() == 1 && kind(map) == server.data.config("PROJECT_JOB_TYPE_WORKER"));
		home.findViewById(R.id.worker_rb).performClick();
		waitFor(() -> map.getMarkers().size() == 1 && kind(map) == server.data.config("LABOUR_INFO_WORKER"));
	}

	@Test
	public void mapOfAListedWorkerShowsWhereHeIs() {
		worker(member("13800090001", "施师傅", 0, 34.26, 108.94), 1980);
		WorkerListActivity screen = Robolectric.buildActivity(WorkerListActivity.class).setup().get();
		XListView list = list(screen, R.id.id_list_xlv);
		waitFor(() -> rows(list).contains("施师傅"));
		row(list, "施师傅").findViewById(R.id.check_map_iv).performClick();
		LocationMapActivity map = follow(screen);
		MapView view = map.findViewById(R.id.id_bmapView);
		// The marker's latitude must be the one stored on the member record, within 1e-9.
		assertEquals(34.26, view.getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
		assertTrue(texts(view).contains("施师傅"));
	}

	@Test
	public void pickALocationOnTheMapForARecruitment() {
		System.setProperty("velrenex.addr", "湖北省武汉市江汉路1号");
		login(member("13800091001", "孔老板", 0, 0, 0));
		PublishTeamRecruitInfoActivity form = Robolectric.buildActivity(PublishTeamRecruitInfoActivity.class).setup().get();
		form.findViewById(R.id.select_location_bt).performClick();
		Intent ask = shadowOf(form).getNextStartedActivityForResult().intent;
		SelectLocationActivity pick = Robolectric.buildActivity(SelectLocationActivity.class, ask).setup().get();
		pick.findViewById(R.id.sure_location).performClick();
		// Confirming before any point has been tapped only shows a prompt.
		assertEquals("请点击地图选择位置", lastToast());
		((MapView) pick.findViewById(R.id.id_bmapView)).getMap().clickMap(new LatLng(30.58, 114.27));
		pick.findViewById(R.id.sure_location).performClick();
		// After a point is tapped, the second confirm starts an address lookup. Only the third
		// confirm, made once the address is shown, finishes the picker.
		assertEquals("正在查询您的位置", lastToast());
		waitFor(() -> shown(pick).contains("江汉路1号"));
		pick.findViewById(R.id.sure_location).performClick();
		assertTrue(pick.isFinishing());
		// The picker was built apart from the form, so its result is passed back by hand, with the
		// original request intent.
		shadowOf(form).receiveResult(ask, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertTrue(shown(form).contains("湖北省武汉市江汉路1号"));
	}

	@Test
	public void pickANativePlaceFromTheRegionTable() {
		login(member("13800092001", "曹师傅", 0, 0, 0));
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		waitFor(() -> shown(info).contains("13800092001"));
		// The place field is driven by touch events rather than clicks, so a down and an up event
		// are sent. The arguments are downTime, eventTime, action, x, y and metaState.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			info.findViewById(R.id.user_from).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		}
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Province, city and district are picked in that order, and afterwards the field shows
		// only the district.
		assertTrue(tap(picker, "江苏省") && tap(picker, "南京市") && tap(picker, "玄武区"));
		picker.findViewById(R.id.sure_select_native_place).performClick();
		assertEquals("玄武区", ((TextView) info.findViewById(R.id.user_from)).getText().toString());
	}

	@Test
	public void myFavouritesFilterDeleteAndOpen() {
		Rec me = member("13800093001", "严老板", 0, 0, 0);
		String worker = worker(member("13800093002", "华师傅", 0, 30.5, 114.3), 300);
		// Favourites are added through the API before the login, so the list only has to load
		// them.
		favourite(me, "worker", worker);
		favourite(me, "team", team(member("13800093003", "金队长", 0, 0, 0), "金氏油漆队", "201", 22.5, 114.0));
		login(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_rim).performClick();
		XListView list = list(main, R.id.my_favorites_xlv);
		waitFor(() -> rows(list).contains("金氏油漆队") && rows(list).contains("信息类别：工人"));
		// Filtering by the team category must hide the worker favourite.
		pick(main, "信息类别", "劳务信息", "团队");
		waitFor(() -> !rows(list).contains("信息类别：工人"));
		row(list, "金氏油漆队").findViewById(R.id.myfavorites_list_item_cancle_btn_tips).performClick();
		assertTrue(sure().contains("确定要删除这条收藏吗？"));
		// Deleting the team leaves the worker favourite in the store.
		waitFor(() -> favourites(me).size() == 1);
		assertTrue(!rows(list).contains("金氏油漆队"));
		pick(main, "信息类别", "不限");
		waitFor(() -> rows(list).contains("信息类别：工人"));
		row(list, "信息类别：工人").performClick();
		// Clicking the worker row must start its detail with the worker's id.
		assertEquals(worker, shadowOf(main).getNextStartedActivity().getStringExtra("TIANTIAN_BEAN_KEY"));
	}

	@Test
	public void titleStarOnATeamShowsCancelsAndAddsTheFavourite() {
		String id = team(member("13800094001", "魏队长", 0, 0, 0), "魏氏吊顶队", "203", 22.5, 114.0);
		Rec me = member("13800094002", "陶老板", 0, 0, 0);
		// The favourite exists before the detail opens, so the star starts in the collected state.
		favourite(me, "team", id);
		login(me);
		TeamDetailActivity detail = start(TeamDetailActivity.class, id);
		waitFor(() -> shown(detail).contains("团队名称：魏氏吊顶队"));
		CollectRote3DView star = detail.findViewById(R.id.collect_3d);
		assertTrue(star.isShown() && star.getCollected());
		// Each click toggles the favourite on the server; the star's state is checked once the
		// store shows the change.
		star.performClick();
		waitFor(() -> favourites(me).isEmpty());
		assertTrue(!star.getCollected());
		star.performClick();
		waitFor(() -> favourites(me).size() == 1);
		assertTrue(star.getCollected());
	}

	@Test
	public void techFavouritesAreCancelledTogether() {
		Rec me = member("13800095001", "姜老板", 0, 0, 0);
		// Experts and the demand are put straight into the store, with payment_type 4 and 5; these
		// are the values compared after the delete.
		Rec expert = server.store.add("expert", new Rec().with("uid", "0").with("expert_name", "蔡专家").with("info_title", "蔡专家").with("online", 1)
				.with("payment_type", 4).with("info_type", server.data.config("TECH_INFO_EXPERT")));
		Rec demand = server.store.add("demand", new Rec().with("uid", "0").with("demand_title", "厂房防腐方案").with("info_title", "厂房防腐方案")
				.with("online", 1).with("payment_type", 5).with("status", 1).with("demand_type", 2).with("doc_quantity", 1));
		Rec kept = server.store.add("expert", new Rec().with("uid", "0").with("expert_name", "魏专家").with("info_title", "魏专家").with("online", 1)
				.with("payment_type", 4).with("info_type", server.data.config("TECH_INFO_EXPERT")));
		favourite(me, "expert", expert.s("id"));
		favourite(me, "expert", kept.s("id"));
		favourite(me, "demand", demand.s("id"));
		login(me);
		Activity centre = Robolectric.buildActivity(ExpertManageCenterActivity.class).setup().get();
		waitText(centre, "您还不是技术专家");
		UserCollectActivity collect = open(centre, R.id.user_collect_icon);
		XListView experts = list(collect, R.id.id_list_xlv);
		ViewGroup pages = collect.findViewById(R.id.view_pager);
		// Both experts are on the first page, and the demand is on the second of the two pager
		// pages.
		waitFor(() -> rows(experts).contains("姓名：蔡专家") && rows(experts).contains("姓名：魏专家") && pages.getChildCount() == 2
				&& rows(find(pages.getChildAt(1), XListDataIsNullView.class).getXListView()).contains("厂房防腐方案"));
		// The right button puts the list into edit mode, where rows show check boxes.
		collect.findViewById(R.id.customer_right_button).performClick();
		View keptRow = row(experts, "魏专家");
		keptRow.findViewById(R.id.check_box).performClick();
		// keptRow is passed as the reused view for every position, so the adapter binds that one
		// view to each row in turn, as it would when scrolling.
		for (int i = 0; i < experts.getAdapter().getCount(); i++) {
			experts.getAdapter().getView(i, keptRow, experts);
		}
		collect.findViewById(R.id.collect_delete_tv).performClick();
		// Waits until at least one of the three favourites is gone. The remaining two must be the
		// demand and then one expert, and only the checked expert may stay in the list.
		waitFor(() -> favourites(me).size() < 3);
		assertEquals(List.of("5", "4"), List.of(favourites(me).get(0).s("payment_type"), favourites(me).get(1).s("payment_type")));
		assertTrue(!rows(experts).contains("蔡专家") && rows(experts).contains("魏专家"));
	}

	@Test
	public void payingForAContactNeedsALoginAndEnoughCoins() {
		String id = worker(member("13800096001", "苏师傅", 0, 30.5, 114.3), 300);
		WorkerDetailActivity detail = start(WorkerDetailActivity.class, id);
		waitFor(() -> shown(detail).contains("姓名：苏师傅"));
		detail.findViewById(R.id.check_contact_ll).performClick();
		// Without a login, asking for the contact opens the login screen instead of a dialog.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		Rec me = member("13800096002", "潘老板", 2, 0, 0);
		login(me);
		detail.findViewById(R.id.check_contact_ll).performClick();
		asked("金币");
		// With 2 coins the dialog offers a top-up, and confirming it opens the recharge screen.
		assertTrue(sure().contains("您当前只有2金币，是否去充值？"));
		assertEquals(RechargeCoinActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, me.i("coin"));
		// Nothing is charged: the balance is unchanged and no trade record exists for the member.
		assertTrue(server.store.where("trade", t -> t.s("uid").equals(me.s("uid"))).isEmpty());
	}

	@Test
	public void aFavouriteNeedsALoginAndAnInfoStillOnline() {
		Rec me = member("13800097001", "范老板", 0, 0, 0);
		String id = worker(member("13800097002", "彭师傅", 0, 30.5, 114.3), 300);
		WorkerDetailActivity detail = start(WorkerDetailActivity.class, id);
		waitFor(() -> shown(detail).contains("姓名：彭师傅"));
		detail.findViewById(R.id.collect_3d).performClick();
		// Without a login, the star opens the login screen as well.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		login(me);
		// The worker is taken offline only in the store, after the detail has loaded. The star
		// click must then be refused with a toast, and no favourite is added.
		server.store.find("worker", id).put("online", 0);
		detail.findViewById(R.id.collect_3d).performClick();
		waitFor(() -> "对不起,该信息已下线".equals(lastToast()));
		assertTrue(favourites(me).isEmpty());
		String team = team(member("13800097003", "邹队长", 0, 0, 0), "邹氏电焊队", "302", 22.5, 114.0);
		favourite(me, "team", team);
		// A team already in the favourites and then taken offline still appears in the list, but
		// opening its row only shows the same offline toast.
		server.store.find("team", team).put("online", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_rim).performClick();
		XListView list = list(main, R.id.my_favorites_xlv);
		waitFor(() -> rows(list).contains("邹氏电焊队"));
		row(list, "邹氏电焊队").performClick();
		assertEquals("对不起,该信息已下线", lastToast());
	}
}
