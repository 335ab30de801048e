/*
 * Exercises the equipment rent, transfer, ask-rent and ask-buy screens and the machine-operator
 * screens against the test server. Most tests seed data first: member() adds a member record
 * straight to the store, and device() or op() publish through api(), the same form-encoded HTTP
 * route the app posts to, then mark the record online. start() logs the member in through stored
 * preferences (or not, for null), sets a fixed Shanghai location through system properties, and
 * launches the app until its constraint config and dictionary are loaded. Screens are then driven
 * by tapping texts in dialogs and popups, clicking adapter rows and waiting for shown text;
 * published forms are checked against the fields the server stored. An @After wait gives requests
 * still in flight half a second so their answers land in the test that sent them, and answered()
 * waits on the HTTP client's own request list before steps that a late answer could overwrite.
 */
package com.velrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.garsavik.util.PreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.velrenex.android.hui.equipment.EquipmentAskBuyDetailActivity;
import com.velrenex.android.hui.equipment.EquipmentAskRentDetailActivity;
import com.velrenex.android.hui.equipment.EquipmentFirstListActivity;
import com.velrenex.android.hui.equipment.EquipmentHomeActivity;
import com.velrenex.android.hui.equipment.EquipmentRentDetailActivity;
import com.velrenex.android.hui.equipment.EquipmentSecondListActivity;
import com.velrenex.android.hui.equipment.EquipmentTransferDetailActivity;
import com.velrenex.android.hui.equipment.MyEquipmentListActivity;
import com.velrenex.android.hui.equipment.mode.result.EquipmentHomeMapResult.EquipmentHomeMap;
import com.velrenex.android.hui.equipment.publish.EquipmentAskBuyActivity;
import com.velrenex.android.hui.equipment.publish.EquipmentAskRentActivity;
import com.velrenex.android.hui.equipment.publish.EquipmentRentActivity;
import com.velrenex.android.hui.equipment.publish.EquipmentTransferActivity;
import com.velrenex.android.hui.labour.MainActivity;
import com.velrenex.android.hui.labour.RechargeCoinActivity;
import com.velrenex.android.hui.labour.publish.MyPublishCenterActivity;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.manipulator.ManipulatorJobDetailActivity;
import com.velrenex.android.hui.manipulator.ManipulatorListActivity;
import com.velrenex.android.hui.manipulator.ManipulatorRecruitmentDetailActivity;
import com.velrenex.android.hui.manipulator.MyManipulatorListActivity;
import com.velrenex.android.hui.manipulator.publish.ManipulatorRecruitmentActivity;
import com.velrenex.android.hui.manipulator.publish.PublishManipulatorActivity;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.LocationMapActivity;
import com.velrenex.android.other.UserLoginActivity;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.ui.CollectRote3DView;
import com.velrenex.android.util.HttpUtil;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Shared;
import backend.Store.Rec;

/** Equipment and machine-operator jobs. */
public class EquipmentJobsTest extends AppTest {

	private static Rec member(String phone) {
		// uid and id are both "u" plus the phone; the name uses the last four digits and the real
		// name the last two, so 13911300001 gives M0001 and a real name ending in 01, which the
		// map test looks for. Members start complete, uncertified and with 100 coins.
		return server.store.add("member", new Rec().with("uid", "u" + phone).with("id", "u" + phone).with("member_cell_phone", phone)
				.with("member_name", "M" + phone.substring(7)).with("member_real_name", "张" + phone.substring(9)).with("is_account_complete", 1)
				.with("is_account_certification", 0).with("coin", 100));
	}

	private static void login(Context a, Rec m) {
		// Logs in without any server call by writing the MemberInfo and the login flag the app
		// reads from preferences.
		MemberInfo info = new MemberInfo();
		info.uid = m.s("uid");
		info.member_cell_phone = m.s("member_cell_phone");
		info.is_account_complete = 1;
		PreferencesUtil.getInstance(a).saveParam("user_info", info);
		PreferencesUtil.getInstance(a).setLogin(true);
	}

	/** Posts to the server as the app would; answers the body. */
	private static String api(Rec m, String ca, String... kv) throws Exception {
		// appid and uid always lead the body, then the pairs follow; kv must hold an even count of
		// strings, or kv[i + 1] runs past the end. Only the values are URL-encoded, not the keys.
		StringBuilder body = new StringBuilder("appid=1&uid=" + m.s("uid"));
		for (int i = 0; i < kv.length; i += 2) {
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		}
		// ca has the form "Controller/action" and supplies the c and a query parameters of the
		// route.
		String[] c = ca.split("/");
		HttpRequest req = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/index.php?m=Api&c=" + c[0] + "&a=" + c[1]))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
		return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).body();
	}

	/** A device info of the member, published through the server and set online (paid). */
	private static Rec device(Rec m, String action, String data) throws Exception {
		// An empty id publishes a new record; the answer must contain errcode 1, and if it does
		// not, the whole answer becomes the assertion message.
		String out = api(m, "DeviceCenter/" + action, "id", "", "data", data);
		assertTrue(out, out.contains("\"errcode\":1"));
		// Takes the member's first device record, which is the one just published when the member
		// has no other, and changes the stored record itself to online with the server's online
		// status.
		Rec x = server.store.where("device", d -> d.s("uid").equals(m.s("uid"))).get(0);
		return x.with("online", 1).with("info_status", server.data.config("DEVICE_INFO_ONLINE"));
	}

	/** Lets the answers still on their way arrive in this test. */
	@After
	public void settle() {
		// Waits 500 ms of wall time through waitFor after every test.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The launcher followed to the main screen as the member (null: logged out), located in Shanghai. */
	private static MainActivity start(Rec m) {
		// The coordinates and province are set before launch; the publish tests expect the
		// province as the stored location text.
		System.setProperty("velrenex.lat", "31.23");
		System.setProperty("velrenex.lng", "121.47");
		System.setProperty("velrenex.province", "上海市");
		if (m != null) {
			login(RuntimeEnvironment.getApplication(), m);
		}
		MainActivity main = launch(a -> { });
		// Returns only once the rent type constant is nonzero and the dictionary list is cached,
		// which the pickers and filters below need.
		waitFor(() -> InnerConstraintUtil.getInstance().DEVICE_INFO_TYPE_RENT != 0 && TechnicalUtil.getCacheDictList() != null);
		return main;
	}

	/** A tap on a picker's field, then a tap on each text in the dialog it opens. */
	private static void pick(View field, String... items) {
		// Touches at 1,1 so the event falls inside the field. After each idle the newest dialog is
		// searched for the next text, so a picker with levels, such as type then subtype or year
		// then month, is answered level by level.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		for (String item : items) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			tapText(d.getWindow().getDecorView(), item);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapText(View root, String text) {
		// Measuring and laying out at 1080 by 1920 creates list rows as children and settles
		// visibility before the text search.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		View v = textView(root, text);
		// The loop body runs at most once, since list is set to null afterwards. When the text is
		// not among the shown views, the first AdapterView is searched by item value, every
		// matching position is selected (the last one wins), and the tree is laid out again.
		for (AdapterView<?> list = v == null ? find(root, AdapterView.class) : null; list != null && v == null; list = null) {
			for (int i = 0; i < list.getCount(); i++) {
				if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
					list.setSelection(i);
				}
			}
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 1920);
			v = textView(root, text);
		}
		assertNotNull(text + " in " + texts(root), v);
		// Climbs from the matched text to the nearest ancestor that has a click listener or sits
		// directly in an AdapterView.
		while (!(v.getParent() instanceof AdapterView) && !v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		// A list row without its own listener is clicked through performItemClick with its
		// position and id; anything else is clicked with performClick.
		if (!v.hasOnClickListeners()) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int at = list.getPositionForView(v);
			list.performItemClick(v, at, list.getItemIdAtPosition(at));
		} else {
			v.performClick();
		}
		// Advances 500 ms of looper time so delayed dismissals and follow-up posts run before the
		// next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static View textView(View v, String text) {
		// Hidden subtrees are skipped, so a text in a gone or invisible view never matches; the
		// search is depth-first and returns the first exact match.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = textView(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks row i of the list inside the view. */
	private static void row(View list, int i) {
		ListView lv = find(list, ListView.class);
		// Header rows come first in the adapter, so the header count is added to turn i into the
		// i-th data row.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv).performClick();
	}

	private static String rows(View list) {
		ListView lv = find(list, ListView.class);
		StringBuilder out = new StringBuilder();
		// Builds every row fresh from the adapter and concatenates their texts; before an adapter
		// is set it answers an empty string, so waits can keep polling.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			out.append(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return out.toString();
	}

	/**
	 * Other tests derive variants of this body with plain text replacements of "PC200", "800" and
	 * the type pair, so changing these values breaks them. The point 31.24, 121.48 lies just
	 * beside the start location.
	 */
	private static final String RENT = "{\"device_main_type\":\"1\",\"device_sub_type\":\"101\",\"has_op\":1,\"buying_date\":\"2020-05\","
			+ "\"device_version\":\"PC200\",\"device_price\":\"800\",\"device_price_unit\":\"1\",\"device_desc\":\"好车\",\"lat\":31.24,\"lng\":121.48}";

	@Test
	public void mapShowsDevicesAroundAndOpensTheTappedOne() throws Exception {
		Rec x = device(member("13911300001"), "publishRent", RENT);
		// "31.2," and "121.4," include the comma so that only the ask body's own coordinates are
		// replaced, moving them exactly onto the start location.
		device(member("13911300002"), "publishAskRent", ask("E1求租", "\"use_period\":\"3\",\"use_period_unit\":\"1\"").replace("31.2,", "31.23,").replace("121.4,", "121.47,"));
		EquipmentHomeActivity home = open(start(null), R.id.equipment_service);
		MapView view = find(home.getWindow().getDecorView(), MapView.class);
		BaiduMap map = view.getMap();
		waitFor(() -> !map.getMarkers().isEmpty());
		// The assertions expect the first marker to be the rent listing; tapping it opens the info
		// window, whose last child opens the detail screen.
		map.clickMarker(map.getMarkers().get(0));
		String window = texts(view);
		assertTrue(window, window.contains("挖掘机") && window.contains("张01") && window.contains("800元/天"));
		view.getChildAt(view.getChildCount() - 1).performClick();
		EquipmentRentDetailActivity detail = follow(home);
		// The home screen's requests finish before the transfer tab is chosen, so a late answer
		// for the rent tab cannot put its markers back; the rent listing's marker must then
		// disappear.
		answered(home);
		home.findViewById(R.id.transfer_rb).performClick();
		waitFor(() -> map.getMarkers().stream().noneMatch(k -> ((EquipmentHomeMap) k.getExtraInfo().get("mapInfo")).id.equals(x.s("id"))));
		waitFor(() -> shown(detail).contains("PC200"));
		assertTrue(shown(detail), shown(detail).contains("出租价格：800元/天") && shown(detail).contains("查看联系方式"));
	}

	/** Waits until the screen's requests are answered and handled, so that no late answer overwrites a newer one. */
	@SuppressWarnings("unchecked")
	private static void answered(Activity a) {
		try {
			// Reads AsyncHttpClient's private requestMap through HttpUtil's static client field.
			// The map is keyed by Context, so the list holds only the requests that activity sent,
			// and a null list means it sent none.
			Field client = HttpUtil.class.getDeclaredField("client"), requests = AsyncHttpClient.class.getDeclaredField("requestMap");
			client.setAccessible(true);
			requests.setAccessible(true);
			List<RequestHandle> sent = ((Map<Context, List<RequestHandle>>) requests.get(client.get(null))).get(a);
			waitFor(() -> sent == null || sent.stream().allMatch(RequestHandle::isFinished));
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test instead of letting the wait pass silently.
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap on the share icon opens the share board (the share itself is the Umeng stand-in). */
	private static void shareOpens(Activity detail, int icon) {
		detail.findViewById(icon).performClick();
		// The board counts as open once the newest dialog shows its first share target text.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("微信"));
	}

	/**
	 * A transfer body with its own model, price and bill and certificate flags; list and detail
	 * tests replace the model to tell their rows apart.
	 */
	private static final String SALE = "{\"device_main_type\":\"2\",\"device_sub_type\":\"201\",\"device_version\":\"QY25\",\"device_quality\":\"2\","
			+ "\"buying_date\":\"2018-03\",\"has_bill\":1,\"has_cert\":0,\"device_price\":\"260000\",\"device_desc\":\"转让\",\"lat\":31.2,\"lng\":121.4}";

	/**
	 * extra is inserted raw before the closing brace, so it must be JSON members without a leading
	 * comma: ask("T", "\"has_bill\":1") ends with "lng":121.4,"has_bill":1}.
	 */
	private static String ask(String title, String extra) {
		return "{\"title\":\"" + title + "\",\"device_main_type\":\"1\",\"device_sub_type\":\"102\",\"use_date\":\"2026-12\",\"device_nums\":\"3\","
				+ "\"device_nums_unit\":\"1\",\"device_desc\":\"急需\",\"lat\":31.2,\"lng\":121.4," + extra + "}";
	}

	@Test
	public void rentAndTransferListsOpenTheirDetails() throws Exception {
		// Each test uses its own model text, such as E2R, so its rows can be found among records
		// other tests left in the store.
		device(member("13911300011"), "publishRent", RENT.replace("PC200", "E2R"));
		device(member("13911300012"), "publishSale", SALE);
		EquipmentFirstListActivity list = open(open(start(null), R.id.equipment_service), R.id.all_worker_view);
		View rent = list.findViewById(R.id.equipment_rent_xlv), sale = list.findViewById(R.id.equipment_transfer_xlv);
		waitFor(() -> rows(rent).contains("E2R") && rows(sale).contains("QY25"));
		// rows joins a row's texts with newlines, so type, daily price, model and operator flag
		// must appear in this order.
		assertTrue(rows(rent), rows(rent).contains("挖掘机\n800元/天\nE2R\n操作手：有"));
		list.findViewById(R.id.equipment_transfer_dctv).performClick();
		assertTrue(sale.isShown() && rows(sale).contains("新旧程度：九成新"));
		// The chosen tab shows its text in the main color.
		assertEquals(list.getColor(R.color.main_color), find(list.findViewById(R.id.equipment_transfer_dctv), TextView.class).getCurrentTextColor());
		row(sale, 0);
		EquipmentTransferDetailActivity detail = follow(list);
		waitFor(() -> shown(detail).contains("转让价格：260000元"));
		assertTrue(shown(detail), shown(detail).contains("汽车吊\nQY25") && shown(detail).contains("发票：有"));
		shareOpens(detail, R.id.shopping_icon);
	}

	@Test
	public void askRentAndAskBuyListsOpenTheirDetails() throws Exception {
		device(member("13911300021"), "publishAskRent", ask("求租装载机", "\"use_period\":\"30\",\"use_period_unit\":\"1\""));
		device(member("13911300022"), "publishAskSale", ask("求购装载机", "\"has_bill\":1"));
		EquipmentSecondListActivity list = open(open(start(null), R.id.equipment_service), R.id.all_team_view);
		View rent = list.findViewById(R.id.equipment_rent_xlv), buy = list.findViewById(R.id.equipment_transfer_xlv);
		waitFor(() -> rows(rent).contains("求租装载机") && rows(buy).contains("求购装载机"));
		row(rent, 0);
		EquipmentAskRentDetailActivity detail = follow(list);
		waitFor(() -> shown(detail).contains("租赁周期：30天"));
		assertTrue(shown(detail), shown(detail).contains("租赁数量：3台"));
		list.findViewById(R.id.equipment_transfer_dctv).performClick();
		row(buy, 0);
		EquipmentAskBuyDetailActivity buyDetail = follow(list);
		waitFor(() -> shown(buyDetail).contains("发票：需要"));
		shareOpens(buyDetail, R.id.shopping_icon);
	}

	@Test
	public void buyingTheContactShowsThePhoneAndTheShareOpens() throws Exception {
		Rec owner = member("13911300031"), viewer = member("13911300032");
		Rec x = device(owner, "publishRent", RENT.replace("PC200", "E4R"));
		start(viewer);
		EquipmentRentDetailActivity detail = Robolectric.buildActivity(EquipmentRentDetailActivity.class,
				new Intent().putExtra("TIANTIAN_BEAN_KEY", x.s("id"))).setup().get();
		waitFor(() -> shown(detail).contains("E4R"));
		detail.findViewById(R.id.check_contact_ll).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定"));
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> shown(detail).contains("联系电话：13911300031"));
		// The viewer started with 100 coins, so 95 means five coins were charged for the contact.
		assertEquals(95, server.store.find("member", viewer.s("uid")).i("coin"));
		shareOpens(detail, R.id.shopping_icon);
		detail.findViewById(R.id.location_map_ll).performClick();
		assertEquals(LocationMapActivity.class, follow(detail).getClass());
	}

	private static void type(Activity a, int id, String text) {
		type(a.findViewById(id), text);
	}

	private static void type(View field, String text) {
		// find reaches an EditText nested inside the view, so wrapped fields work the same as
		// plain ones.
		find(field, EditText.class).setText(text);
	}

	/** Confirms the dialog last shown (the pay question) and waits for the screen to show the text. */
	private static void confirm(Activity a, String then) {
		// Waits for the pay question, lets the screen's pending requests finish so a late answer
		// cannot redraw the screen after payment, then confirms and waits for the given text.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("金币，"));
		answered(a);
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> shown(a).contains(then));
	}

	@Test
	public void publishARentListingAndPayForIt() {
		Rec m = member("13911300041");
		EquipmentRentActivity form = open(open(start(m), R.id.rb_publish), R.id.rental_equipment);
		pick(form.findViewById(R.id.device_type), "挖掘机械", "装载机");
		pick(form.findViewById(R.id.buy_time), "2019", "06");
		pick(form.findViewById(R.id.manipulator_et), "有");
		pick(form.findViewById(R.id.rent_status), "已租");
		type(form, R.id.equipment_model, "ZL50");
		type(form, R.id.rent_price, "600");
		type(form, R.id.equipment_desc, "带司机");
		form.findViewById(R.id.add_bt).performClick();
		confirm(form, "已上线");
		Rec x = server.store.where("device", d -> d.s("uid").equals(m.s("uid"))).get(0);
		// The server builds the title from subtype and model and takes the location text from the
		// start province.
		assertEquals("装载机 ZL50|2019-06|已租|有|600|上海市", x.s("info_title") + "|" + x.s("device_buying_date") + "|" + x.s("device_status_text")
				+ "|" + x.s("has_op_text") + "|" + x.s("device_price") + "|" + x.s("location_text"));
		assertEquals(1, x.i("online"));
	}

	/** The member's newest device info once the screen shows the unpaid status. */
	private static Rec published(Activity form, Rec m) {
		// Submits without paying and waits for the unpaid status; the record then stays offline,
		// and the member's first device record is answered.
		form.findViewById(R.id.add_bt).performClick();
		waitFor(() -> shown(form).contains("待支付"));
		return server.store.where("device", d -> d.s("uid").equals(m.s("uid"))).get(0);
	}

	@Test
	public void publishATransfer() {
		Rec m = member("13911300051");
		EquipmentTransferActivity form = open(open(start(m), R.id.rb_publish), R.id.transfer_equipment);
		pick(form.findViewById(R.id.device_type), "起重机械", "塔吊");
		pick(form.findViewById(R.id.device_quality), "全新");
		pick(form.findViewById(R.id.buy_time), "2021", "03");
		pick(form.findViewById(R.id.has_cert), "有");
		type(form, R.id.transfer_price, "150000");
		type(form, R.id.equipment_model, "QTZ80");
		Rec x = published(form, m);
		assertEquals("塔吊 QTZ80|全新|有|150000|2021-03", x.s("info_title") + "|" + x.s("device_quality_text") + "|" + x.s("has_cert_text")
				+ "|" + x.s("device_price") + "|" + x.s("device_buying_date"));
	}

	@Test
	public void publishAnAskRent() {
		Rec m = member("13911300061");
		EquipmentAskRentActivity form = open(open(start(m), R.id.rb_publish), R.id.inquiry_equipment);
		type(form, R.id.device_title, "求租泵车两台");
		pick(form.findViewById(R.id.device_type), "混凝土机械", "泵车");
		// The date picker for this form asks for year, month and day in turn.
		pick(form.findViewById(R.id.buy_time), "2027", "01", "20");
		type(form, R.id.buy_number, "2");
		pick(form.findViewById(R.id.buy_number_unit), "辆");
		type(form, R.id.leasing_period, "3");
		pick(form.findViewById(R.id.leasing_period_unit), "月");
		type(form, R.id.equipment_desc, "浦东工地");
		Rec x = published(form, m);
		assertEquals("求租泵车两台|泵车|2027-01-20|2辆|3月", x.s("info_title") + "|" + x.s("device_type_text") + "|" + x.s("device_use_date")
				+ "|" + x.s("device_nums") + x.s("device_nums_unit_text") + "|" + x.s("device_use_period") + x.s("device_use_period_unit_text"));
	}

	@Test
	public void publishAnAskBuy() {
		Rec m = member("13911300071");
		EquipmentAskBuyActivity form = open(open(start(m), R.id.rb_publish), R.id.inquiry_buy_equipment);
		type(form, R.id.device_title, "求购挖掘机");
		pick(form.findViewById(R.id.device_type), "挖掘机械", "挖掘机");
		pick(form.findViewById(R.id.buy_time), "2027", "02", "21");
		type(form, R.id.buy_number, "1");
		pick(form.findViewById(R.id.has_bill), "需要");
		Rec x = published(form, m);
		assertEquals("求购挖掘机|挖掘机|2027-02-21|1台|需要", x.s("info_title") + "|" + x.s("device_type_text") + "|" + x.s("device_use_date")
				+ "|" + x.s("device_nums") + x.s("device_nums_unit_text") + "|" + x.s("has_bill_text"));
		// The form reopened with the record id loads it for editing; the new count is saved into
		// the same stored record, and the bill choice left untouched keeps its text.
		EquipmentAskBuyActivity edit = Robolectric.buildActivity(EquipmentAskBuyActivity.class,
				new Intent().putExtra("TIANTIAN_BEAN_KEY", x.s("id"))).setup().get();
		waitFor(() -> shown(edit).contains("待支付"));
		type(edit, R.id.buy_number, "2");
		edit.findViewById(R.id.add_bt).performClick();
		waitFor(() -> x.s("device_nums").equals("2"));
		assertEquals("需要", x.s("has_bill_text"));
	}

	@Test
	public void myListOpensAnInfoForEditing() throws Exception {
		Rec m = member("13911300081");
		Rec sale = device(m, "publishSale", SALE.replace("QY25", "E9S"));
		// This ask-buy goes out through api() without being marked online, so the list shows both
		// an unpaid row and an online one.
		api(m, "DeviceCenter/publishAskSale", "id", "", "data", ask("求购E9", "\"has_bill\":0"));
		start(m);
		MyEquipmentListActivity list = open(Robolectric.buildActivity(MyPublishCenterActivity.class).setup().get(), R.id.my_publish_equipment);
		View xlv = list.findViewById(R.id.id_list_xlv);
		waitFor(() -> rows(xlv).contains("求购E9"));
		assertTrue(rows(xlv), rows(xlv).contains("装载机") && rows(xlv).contains("待支付") && rows(xlv).contains("已上线"));
		// Row 1 is expected to be the transfer published with device(), which opens the transfer
		// form.
		row(xlv, 1);
		EquipmentTransferActivity form = follow(list);
		waitFor(() -> shown(form).contains("E9S"));
		type(form, R.id.transfer_price, "250000");
		form.findViewById(R.id.add_bt).performClick();
		waitFor(() -> sale.s("device_price").equals("250000"));
		// Saving the edited price leaves the record online.
		assertEquals(1, sale.i("online"));
	}

	/** An operator resume (kind op) or recruitment (op_job) of the member, published through the server and set online. */
	private static Rec op(Rec m, String action, String data) throws Exception {
		String out = api(m, "DeviceOpCenter/" + action, "id", "", "data", data);
		assertTrue(out, out.contains("\"errcode\":1"));
		// publishOp records are kept in the "op" table and every other action in "op_job"; the
		// first record of the member is taken.
		Rec x = server.store.where(action.equals("publishOp") ? "op" : "op_job", d -> d.s("uid").equals(m.s("uid"))).get(0);
		return x.with("online", 1).with("info_status", server.data.config("DEVICE_INFO_ONLINE"));
	}

	/**
	 * One operated device with its certificate and one project experience; the detail test looks
	 * for the certificate, work age and project texts.
	 */
	private static final String RESUME = "{\"op_device\":[{\"op_main_device\":\"1\",\"op_sub_device\":\"101\",\"op_cert\":\"挖掘机证\"}],"
			+ "\"work_age\":\"6\",\"op_experience\":[{\"project_name\":\"地铁\",\"device_name\":\"PC200\",\"op_experience_text\":\"地铁，PC200\"}],"
			+ "\"info_desc\":\"熟练\",\"lat\":31.2,\"lng\":121.4}";

	private static String opJob(String title) {
		return "{\"title\":\"" + title + "\",\"device_main_type\":\"2\",\"device_sub_type\":\"202\",\"work_start_date\":\"2027-01-10\",\"work_period\":\"60\","
				+ "\"work_period_unit\":\"1\",\"op_fee\":\"300\",\"op_fee_unit\":\"1\",\"work_age\":\"2\",\"info_desc\":\"包吃住\",\"lat\":31.2,\"lng\":121.4}";
	}

	@Test
	public void operatorListsOpenResumesAndRecruitments() throws Exception {
		op(member("13911300091"), "publishOp", RESUME);
		op(member("13911300092"), "publishOpJob", opJob("招塔吊司机O1"));
		ManipulatorListActivity list = open(open(start(null), R.id.equipment_service), R.id.manipulator_view);
		View jobs = list.findViewById(R.id.job_xlv), recruits = list.findViewById(R.id.recruitment_xlv);
		// The resume row shows the real name, which for 13911300091 ends in 91.
		waitFor(() -> rows(jobs).contains("张91") && rows(recruits).contains("招塔吊司机O1"));
		row(jobs, 0);
		assertEquals(ManipulatorJobDetailActivity.class, follow(list).getClass());
		list.findViewById(R.id.recruitment_dctv).performClick();
		assertTrue(rows(recruits), rows(recruits).contains("300元/天"));
		row(recruits, 0);
		assertEquals(ManipulatorRecruitmentDetailActivity.class, follow(list).getClass());
	}

	@Test
	public void resumeDetailIsCollectedAndShared() throws Exception {
		Rec x = op(member("13911300101"), "publishOp", RESUME), viewer = member("13911300102");
		start(viewer);
		Intent show = new Intent().putExtra("TIANTIAN_BEAN_KEY", x.s("id"));
		ManipulatorJobDetailActivity detail = Robolectric.buildActivity(ManipulatorJobDetailActivity.class, show).setup().get();
		waitFor(() -> shown(detail).contains("证书：挖掘机证"));
		assertTrue(shown(detail), shown(detail).contains("工作年限：6年") && shown(detail).contains("工程名称：地铁"));
		CollectRote3DView star = detail.findViewById(R.id.collect_3d);
		star.performClick();
		// Waits both for the favorite on the server and for the star's own state; a fresh detail
		// screen for the same id must then load the star as collected.
		waitFor(() -> Shared.isFavorite(server.store, viewer.s("uid"), x) && star.getCollected());
		CollectRote3DView again = Robolectric.buildActivity(ManipulatorJobDetailActivity.class, show).setup().get().findViewById(R.id.collect_3d);
		waitFor(again::getCollected);
		shareOpens(detail, R.id.shopping_icon);
	}

	@Test
	public void recruitmentDetailShowsThePhoneOnceBought() throws Exception {
		Rec x = op(member("13911300111"), "publishOpJob", opJob("招塔吊司机O3"));
		start(member("13911300112"));
		ManipulatorRecruitmentDetailActivity detail = Robolectric.buildActivity(ManipulatorRecruitmentDetailActivity.class,
				new Intent().putExtra("TIANTIAN_BEAN_KEY", x.s("id"))).setup().get();
		waitFor(() -> shown(detail).contains("招塔吊司机O3"));
		assertTrue(shown(detail), shown(detail).contains("薪资：300元/天") && shown(detail).contains("工作周期：60天"));
		detail.findViewById(R.id.check_contact_ll).performClick();
		confirm(detail, "联系电话：13911300111");
		shareOpens(detail, R.id.shopping_icon);
	}

	@Test
	public void publishMyOperatorResumeAndPayForIt() {
		Rec m = member("13911300121");
		PublishManipulatorActivity form = open(open(start(m), R.id.rb_publish), R.id.manipulator_job);
		waitFor(() -> shown(form).contains("联系电话：13911300121"));
		form.findViewById(R.id.add_device_type).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		tapText(dialog, "起重机械");
		tapText(dialog, "汽车吊");
		type(dialog.findViewById(R.id.cert_name), "起重证");
		dialog.findViewById(R.id.sure_select).performClick();
		type(form, R.id.worker_age, "8");
		form.findViewById(R.id.submit_apply_bt).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("金币，"));
		answered(form);
		// The pay question is declined, so the resume stays unpaid; a fresh publish screen loads
		// it as unpaid, and its pay button must open a new dialog, told apart from the declined
		// one by reference.
		Dialog declined = ShadowDialog.getLatestDialog();
		tapText(declined.getWindow().getDecorView(), "取消");
		PublishManipulatorActivity again = Robolectric.buildActivity(PublishManipulatorActivity.class).setup().get();
		waitFor(() -> shown(again).contains("待支付"));
		again.findViewById(R.id.immediately_pay).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != declined);
		confirm(again, "已上线");
		Rec x = server.store.where("op", o -> o.s("uid").equals(m.s("uid"))).get(0);
		assertEquals("汽车吊|起重证|8|上海市", x.s("device_type_text") + "|" + x.s("op_cert") + "|" + x.s("work_age") + "|" + x.s("location_text"));
	}

	@Test
	public void publishAnOperatorRecruitment() {
		Rec m = member("13911300131");
		ManipulatorRecruitmentActivity form = open(open(start(m), R.id.rb_publish), R.id.manipulator_recruitment);
		type(form, R.id.recruitment_title, "招聘泵车操作手");
		pick(form.findViewById(R.id.device_type), "混凝土机械", "泵车");
		pick(form.findViewById(R.id.demand_year), "3年以上");
		type(form, R.id.recruitment_salary, "400");
		type(form, R.id.work_period, "90");
		// duty_time wraps the field, so the touch is sent to the inner EditText.
		pick(find(form.findViewById(R.id.duty_time), EditText.class), "2026", "12", "20");
		type(form, R.id.recruitment_desc, "长期");
		form.findViewById(R.id.publish_bt).performClick();
		waitFor(() -> shown(form).contains("待支付"));
		Rec x = server.store.where("op_job", o -> o.s("uid").equals(m.s("uid"))).get(0);
		assertEquals("招聘泵车操作手|泵车|3年以上|400元/天|90天|2026-12-20", x.s("info_title") + "|" + x.s("device_type_text") + "|" + x.s("work_age_text")
				+ "|" + x.s("op_fee") + x.s("op_fee_unit_text") + "|" + x.s("work_period") + x.s("work_period_unit_text") + "|" + x.s("work_start_date"));
	}

	@Test
	public void myRecruitmentsOpenForEditing() throws Exception {
		Rec m = member("13911300141");
		Rec x = op(m, "publishOpJob", opJob("招聘O6"));
		start(m);
		MyManipulatorListActivity list = open(Robolectric.buildActivity(MyPublishCenterActivity.class).setup().get(), R.id.my_publish_handlers_recruitment);
		View xlv = list.findViewById(R.id.id_list_xlv);
		waitFor(() -> rows(xlv).contains("招聘O6"));
		assertTrue(rows(xlv), rows(xlv).contains("设备类别：塔吊") && rows(xlv).contains("已上线"));
		row(xlv, 0);
		ManipulatorRecruitmentActivity form = follow(list);
		waitFor(() -> shown(form).contains("已上线"));
		type(form, R.id.recruitment_salary, "350");
		form.findViewById(R.id.publish_bt).performClick();
		waitFor(() -> x.s("op_fee").equals("350"));
	}

	private static String pressed(Activity form, int button) {
		// Answers the last toast after a click, for checks that fail before any request is sent.
		form.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return lastToast();
	}

	@Test
	public void publishFormsStopAtTheFirstEmptyOrWrongField() {
		Rec m = member("13911300151");
		start(m);
		EquipmentRentActivity rent = Robolectric.buildActivity(EquipmentRentActivity.class).setup().get();
		// Each form stops at its first failing check, so fields are filled one step at a time. The
		// model "M123456789012345678901" has 22 characters and is too long, the price 100001 is
		// too high, and 100 units are too many.
		assertEquals("请选择设备类型", pressed(rent, R.id.add_bt));
		pick(rent.findViewById(R.id.device_type), "挖掘机械", "挖掘机");
		pick(rent.findViewById(R.id.buy_time), "2019", "06");
		type(rent, R.id.equipment_model, "M123456789012345678901");
		assertEquals("设备型号过长啦~", pressed(rent, R.id.add_bt));
		type(rent, R.id.equipment_model, "PC");
		type(rent, R.id.rent_price, "100001");
		assertEquals("价格太高啦~", pressed(rent, R.id.add_bt));
		EquipmentAskRentActivity askRent = Robolectric.buildActivity(EquipmentAskRentActivity.class).setup().get();
		assertEquals("请输入求租标题", pressed(askRent, R.id.add_bt));
		type(askRent, R.id.device_title, "求租");
		pick(askRent.findViewById(R.id.device_type), "挖掘机械", "挖掘机");
		pick(askRent.findViewById(R.id.buy_time), "2027", "01", "20");
		type(askRent, R.id.buy_number, "100");
		assertEquals("数量太多了啦~", pressed(askRent, R.id.add_bt));
		PublishManipulatorActivity resume = Robolectric.buildActivity(PublishManipulatorActivity.class).setup().get();
		waitFor(() -> shown(resume).contains("尚未发布操作手信息"));
		type(resume, R.id.worker_age, "3");
		assertEquals("请添加设备类别", pressed(resume, R.id.submit_apply_bt));
		// None of the refused forms created a device record for the member.
		assertTrue(server.store.where("device", d -> d.s("uid").equals(m.s("uid"))).isEmpty());
	}

	@Test
	public void contactNeedsLoginAndCoinsAndAnOfflineInfoIsRefused() throws Exception {
		// The poor member has 2 coins, too few to buy a contact; the second listing is set offline
		// after publishing.
		Rec owner = member("13911300161"), poor = member("13911300162").with("coin", 2);
		Rec x = device(owner, "publishRent", RENT), offline = device(member("13911300163"), "publishRent", RENT);
		offline.with("online", 0);
		start(null);
		Intent show = new Intent().putExtra("TIANTIAN_BEAN_KEY", x.s("id"));
		EquipmentRentDetailActivity detail = Robolectric.buildActivity(EquipmentRentDetailActivity.class, show).setup().get();
		waitFor(() -> shown(detail).contains("PC200"));
		detail.findViewById(R.id.check_contact_ll).performClick();
		// While logged out, asking for the contact opens the login screen.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		login(detail, poor);
		EquipmentRentDetailActivity again = Robolectric.buildActivity(EquipmentRentDetailActivity.class, show).setup().get();
		waitFor(() -> shown(again).contains("PC200"));
		again.findViewById(R.id.check_contact_ll).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否去充值？"));
		// Confirming the recharge question opens the coin recharge screen.
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals(RechargeCoinActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// Opening the offline record's detail is refused with a toast.
		Robolectric.buildActivity(EquipmentRentDetailActivity.class, new Intent().putExtra("TIANTIAN_BEAN_KEY", offline.s("id"))).setup();
		waitFor(() -> "该信息已下线".equals(lastToast()));
	}

	@Test
	public void rentListFiltersByDeviceTypeAndSortsByPrice() throws Exception {
		// The type pair is replaced so that F1 and F2 share main type 2 with different subtypes
		// and daily prices 300 and 900, while F3 keeps main type 1.
		device(member("13911300171"), "publishRent", RENT.replace("PC200", "F1").replace("\"1\",\"device_sub_type\":\"101\"", "\"2\",\"device_sub_type\":\"201\"").replace("800", "300"));
		device(member("13911300172"), "publishRent", RENT.replace("PC200", "F2").replace("\"1\",\"device_sub_type\":\"101\"", "\"2\",\"device_sub_type\":\"202\"").replace("800", "900"));
		device(member("13911300173"), "publishRent", RENT.replace("PC200", "F3"));
		EquipmentFirstListActivity list = open(open(start(null), R.id.equipment_service), R.id.all_worker_view);
		View rent = list.findViewById(R.id.equipment_rent_xlv), root = list.getWindow().getDecorView();
		waitFor(() -> rows(rent).contains("F3"));
		tapText(root, "设备类别");
		// The filter popup asks for the main type and then the subtype; picking all subtypes of
		// the main type leaves only F1 and F2.
		tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "起重机械");
		tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "全部");
		waitFor(() -> !rows(rent).contains("F3"));
		// Before any sort F2 is expected above F1; the lowest-price sort must put F1, at 300,
		// first.
		assertTrue(rows(rent), rows(rent).indexOf("F2") < rows(rent).indexOf("F1"));
		tapText(root, "排序");
		tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "价格最低");
		waitFor(() -> rows(rent).indexOf("F1") < rows(rent).indexOf("F2"));
	}
}
