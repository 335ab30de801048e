package com.velrenex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.view.ViewPager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.loopj.android.http.AsyncHttpClient;

import com.velrenex.android.hui.labour.MainActivity;
import com.velrenex.android.util.HttpUtil;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.other.WelcomeActivity;

/**
 * Base of the app's tests: the backend replacement runs once per JVM at the app's base-URL setting. All tests draw
 * real pixels (the QR job reads its code back) and so share one sandbox, whose server is the one started here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	/**
	 * Started once and kept for the JVM; every test class uses this same instance.
	 */
	protected static BackendServer server;

	/**
	 * A single thread keeps the app's requests in submission order, which finishRequests relies
	 * on.
	 */
	private static final ExecutorService ONE_AT_A_TIME = Executors.newSingleThreadExecutor();

	@BeforeClass
	public static void startServer() throws IOException {
		if (server == null) {
			// -Dbackend.port overrides the port from the app's base-URL setting.
			server = BackendServer.start(Integer.getInteger("backend.port", BackendServer.settingPort()));
		}
	}

	/**
	 * With another port than the setting's (-Dbackend.port, for runs side by side), the app is pointed at it.
	 * The app's one client runs its requests one at a time here: android-async-http 1.4.6 shares one HttpContext
	 * between requests, and httpclient's cookie interceptor of one request then can read another's released
	 * connection ("No wrapped connection"), a failure that the app shows as a bad network at random.
	 */
	@Before
	public void pointAppAtServer() throws ReflectiveOperationException {
		if (System.getProperty("backend.port") != null) {
			HttpUtil.getInstance().initParam(true, server.baseUrl());
		}
		// The field is private, so it is reached by reflection.
		Field client = HttpUtil.class.getDeclaredField("client");
		client.setAccessible(true);
		((AsyncHttpClient) client.get(HttpUtil.getInstance())).setThreadPool(ONE_AT_A_TIME);
	}

	/** A progress dialog that an earlier test left up belongs to that test's looper and cannot be dismissed in this one. */
	@Before
	public void forgetEarlierProgressDialog() {
		DialogUtil.mProgressDialog = null;
	}

	/** The test's requests end within it: an answer posted after it would reach the next test's looper. */
	@After
	public void finishRequests() throws Exception {
		// The executor has one thread and runs tasks in order, so this empty task finishes only
		// after every request submitted before it.
		ONE_AT_A_TIME.submit(() -> { }).get(15, TimeUnit.SECONDS);
	}

	/** Runs the main looper (where HTTP answers arrive) until the condition holds. */
	protected static void waitFor(BooleanSupplier done) {
		// The deadline is 15 s of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + lastToast());
			}
			// idleFor moves the looper's clock on, so posted and delayed messages run. The real
			// sleep below gives the HTTP thread time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) {
		// This removes the intent it returns, so a second call gets the next started activity or
		// null. The intent must name its component.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		try {
			Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the launcher and follows it to the main screen as a user would, handing on each screen passed. */
	protected static MainActivity launch(Consumer<Activity> passed) {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		while (!(screen instanceof MainActivity)) {
			// The clock moves a second on each screen, so starts that are delayed by a timer fire
			// before the check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			passed.accept(screen);
			View button = screen.findViewById(R.id.navigation_button);
			if (button != null) {
				ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
				// The button shows only on a later page. Each step scrolls once and then pumps 20
				// × 100 ms, with computeScroll, until the smooth scroll settles.
				while (button.getVisibility() != View.VISIBLE) {
					pager.setCurrentItem(pager.getCurrentItem() + 1, true);
					for (int i = 0; i < 20; i++) {
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
						pager.computeScroll();
					}
				}
				button.performClick();
			}
			screen = follow(screen);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return (MainActivity) screen;
	}

	/** The first view of the type in the tree. */
	protected static <V extends View> V find(View view, Class<V> type) {
		// Depth first, parent before children; null when no view matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			V found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Every view of the type in the tree, in order. */
	protected static <V extends View> List<V> all(View v, Class<V> type) {
		List<V> out = new ArrayList<>();
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(all(((ViewGroup) v).getChildAt(i), type));
		}
		return out;
	}

	/** The view in the tree showing exactly the text. */
	protected static View withText(View v, String text) {
		// Unlike texts(), this one does not skip hidden views.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view and waits for the screen it opens. */
	protected static <T extends Activity> T open(Activity from, int id) {
		from.findViewById(id).performClick();
		// peek leaves the intent in place for follow() to take.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from);
	}

	/** The views of the dialog shown last. */
	protected static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Every text the screen shows. */
	protected static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	protected static void waitText(Activity a, String text) {
		waitFor(() -> shown(a).contains(text));
	}

	/** The text of the last toast shown (the app's toasts have a view of their own). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// Toasts that have their own view keep their text in that view, not in the shadow's text.
		return toast == null ? null : toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView()).trim();
	}

	/** Every text the view tree shows. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Each text ends with '\n', so tests can match neighbouring fields as "a\nb".
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
