/*
 * post() empties the shared one-slot inbox, starts doPost with request code 7, waits for the
 * main-looper handler to store a copy of the reply, checks its what code and returns the parsed
 * object for the caller to cast. The cache test writes one key twice before reading and clearing
 * it.
 */
package com.velrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garsavik.dao.service.CacheDaoUtil;
import com.loopj.android.http.RequestParams;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.other.mode.DataVersionResult;
import com.velrenex.android.util.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules every job rests on: a POST coming back parsed to its handler, and the local cache. */
public class TransportAndCacheTest extends AppTest {

	/**
	 * Lets the anonymous handler store a reply that post() then reads.
	 */
	private final Message[] received = new Message[1];
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the delivered Message after handleMessage
			// returns, which would clear its what and obj.
			received[0] = Message.obtain(msg);
		}
	};

	@SuppressWarnings("unchecked")
	private Object post(Activity activity, String address, Class<? extends BaseResult> type) {
		received[0] = null;
		HttpUtil.getInstance().doPost(activity, new RequestParams("appid", "1"), address, type, handler, 7, true);
		waitFor(() -> received[0] != null);
		assertEquals(7, received[0].what);
		return received[0].obj;
	}

	@Test
	public void postComesBackToHandlerAsParsedResultAndFailuresAreReported() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DataVersionResult version = (DataVersionResult) post(activity, "/index.php?m=Api&c=Util&a=version", DataVersionResult.class);
		assertEquals(1, version.errcode);
		assertEquals("1", version.data.dict_version);

		// The error text names the controller and action from the query: c=Nothing and a=here give
		// "Nothing/here", with errcode 0.
		BaseResult unknown = (BaseResult) post(activity, "/index.php?m=Api&c=Nothing&a=here", BaseResult.class);
		assertEquals(0, unknown.errcode);
		assertEquals("unknown endpoint Nothing/here", unknown.errmsg);

		HttpUtil.getInstance().doPost(activity, new RequestParams(), "/uploads/none", BaseResult.class, handler, 8, true);
		waitFor(() -> "亲 , 您的网路不太给力喔~".equals(lastToast()));
	}

	@Test
	public void cacheStoresReplacesAndClears() {
		CacheDaoUtil.cache("a", "1");
		CacheDaoUtil.cache("a", "2");
		assertEquals("2", CacheDaoUtil.query("a"));
		// The second write replaced the row instead of adding one, so clear removes exactly one.
		assertEquals(1, CacheDaoUtil.clear("a"));
		assertNull(CacheDaoUtil.query("a"));
	}
}
