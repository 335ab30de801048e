/*
 * Paged message list for the logged-in user, with pull-to-refresh, load-more, swipe-to-delete and
 * tap-to-open. Cached page one is shown first, then pages are requested with mPage and mPageSize,
 * and each reply appends to or resets mMessages, which backs the adapter. Alongside the list
 * requests, an unread flag is fetched and passed to an optional OnCheckMessageListener. No request
 * is sent unless isLogin() holds.
 */
package com.velrenex.android.hui.labour.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.base.MowenConstantValue;
import com.velrenex.android.hui.labour.MessageDetailActivity;
import com.velrenex.android.hui.labour.mode.result.MessageListResult;
import com.velrenex.android.hui.labour.mode.result.MyMessageStatusResult;
import com.velrenex.android.other.base.TianTianBaseRequestUrlPage;
import com.velrenex.android.ui.mlistv.XListView;
import com.velrenex.android.ui.swipemenu.list.SwipeMenu;
import com.velrenex.android.ui.swipemenu.list.SwipeMenuCreator;
import com.velrenex.android.ui.swipemenu.list.SwipeMenuItem;
import com.velrenex.android.ui.swipemenu.list.SwipeMenuListView;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class MessagePage extends TianTianBaseRequestUrlPage implements XListView.IXListViewListener {

	@ViewById(R.id.message_smlv)
	private SwipeMenuListView								  mListView;
	@ViewById(R.id.edit_select_rl)
	private RelativeLayout									mEditSelect;
	@ViewById(R.id.null_image)
	private ImageView										 mNullImage;

	/**
	 * Created once on the first render, then only notified of changes.
	 */
	private CommonAdapter<MessageListResult.MessageListData.MessageBean> mMessageAdapter;

	/**
	 * Shared by the adapter, the swipe menu and item clicks. Swipe positions index it directly,
	 * while item-click positions are offset by one.
	 */
	private ArrayList<MessageListResult.MessageListData.MessageBean>	mMessages;

	private static final int									MESSAGE_LIST_MSGWHAT	 = 1;
	private static final int									DELETE_MESSAGE_MSGWHAT   = 2;
	private static final int									HAVE_NOT_READ_MSGWHAT	= 3;

	/**
	 * One-based page to request next. It is raised before load-more and moved back when that page
	 * is empty or fails, so the same page is asked for again.
	 */
	private int												 mPage;
	private int												 mPageSize;

	/**
	 * Receives the unread result; it may be null, in which case the result is dropped.
	 */
	private OnCheckMessageListener							  onMessageListener;

	public OnCheckMessageListener getOnMessageListener() {
		return onMessageListener;
	}

	public void setOnMessageListener(OnCheckMessageListener onMessageListener) {
		this.onMessageListener = onMessageListener;
	}

	public MessagePage(Context context) {
		super(context);
	}

	@Override
	protected void serviceResult(Message msg) {
		switch (msg.what) {
			case MESSAGE_LIST_MSGWHAT:
				MessageListResult result = (MessageListResult) msg.obj;
				if (isNetRequestOK(result)) {
					LogUtils.d("result.page ==" + result.data.page);
					// Page one replaces the list, is the only page cached, and switches between
					// the empty image and the list.
					if (mPage == 1) {
						mMessages.clear();
						cacheToDataBase(result);
						if (result.data.list.size() == 0) {
							GeneralUtil.setViewVisible(mNullImage);
							GeneralUtil.setViewGone(mListView);
						} else {
							GeneralUtil.setViewVisible(mListView);
							GeneralUtil.setViewGone(mNullImage);
						}
					} else if (mPage > 1) {
						if (result.data.list.size() == 0) {
							// An empty later page moves mPage back, e.g. page 3 returns nothing so
							// mPage becomes 2, and the next load-more asks for 3 again.
							mPage--;
						}
					}
					showMessageList(result);
					mListView.onLoad(result.data.list);
				} else {
					// A failed page-one request keeps mPage at 1; a later page is rolled back.
					if (mPage > 1) {
						mPage--;
					}
					mListView.onLoad();
				}
				break;

			case HAVE_NOT_READ_MSGWHAT:
				MyMessageStatusResult statusResult = (MyMessageStatusResult) msg.obj;
				if (isNetRequestOK(statusResult)) {
					if (onMessageListener != null) {
						// Only the strings "0" and "1" trigger a callback; any other value calls
						// neither method.
						if (statusResult.data.new_message.equals("0")) {
							onMessageListener.onCheckNoNotRead();
						} else if (statusResult.data.new_message.equals("1")) {
							onMessageListener.onCheckHaveNotRead();
						}
					}
				}
				break;

		}
	}

	/**
	 * Every page received re-installs the swipe menu creator and both click listeners.
	 */
	private void showMessageList(MessageListResult result) {
		showMessageList(result.data.list);

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(GeneralUtil.dip2px(context, 90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The item is taken before removal so the delete request still has its id.
				MessageListResult.MessageListData.MessageBean item = mMessages.get(position);
				switch (index) {
					case 0:
						mMessages.remove(position);
						mMessageAdapter.notifyDataSetChanged();
						// DELETE_MESSAGE_MSGWHAT has no case in serviceResult, so the local
						// removal stands whatever the server replies.
						delete(item);
						break;
				}
			}
		});
		mListView.setOnItemClickListener(onItemClickListener);
	}

	private void showMessageList(ArrayList<MessageListResult.MessageListData.MessageBean> messages) {
		// The list returned by addTempListData replaces mMessages.
		mMessages = GeneralUtil.addTempListData(mMessages, messages);

		if (mMessageAdapter == null) {
			mMessageAdapter = new CommonAdapter<MessageListResult.MessageListData.MessageBean>(context, mMessages,
					R.layout.item_message_list, false) {

				@Override
				public void convert(final ViewHolder holder, MessageListResult.MessageListData.MessageBean bean, int position) {
					holder.setText(R.id.message_title, bean.title);
					holder.setText(R.id.message_desc, bean.add_date);
					// status 2: read, 1: not read
					if(bean.status == 2){
						holder.setImageResource(R.id.message_icon, R.drawable.m2);
					}else if(bean.status == 1){
						holder.setImageResource(R.id.message_icon, R.drawable.m1);
					}
				}
			};
			mListView.setAdapter(mMessageAdapter);
		} else {
			mMessageAdapter.notifyDataSetChanged();
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List position 1 maps to mMessages index 0.
			open(mMessages.get(position - 1));
			if (mMessages.get(position - 1).status == 1) {
				// The item is marked read locally only; no request is sent for it.
				mMessages.get(position - 1).status = 2;
				mMessageAdapter.notifyDataSetChanged();
			}
		}
	};

	private void delete(MessageListResult.MessageListData.MessageBean item) {
		// A new RequestParams replaces the inherited param, so fields from an earlier request are
		// not sent.
		param = new RequestParams();
		param.put("id", item.id);
		sendPostHttpRequest("/index.php?m=Api&c=Message&a=deleteMessage", BaseResult.class, DELETE_MESSAGE_MSGWHAT);
	}

	private void open(MessageListResult.MessageListData.MessageBean item) {
		Intent intent = new Intent(context, MessageDetailActivity.class);
		// Only the message id is passed to the detail screen, not the bean.
		intent.putExtra("TIANTIAN_BEAN_KEY", item.id);
		enterNextActivity(intent);
	}

	@Override
	protected void initView() {
		mListView.setXListViewListener(this);
	}

	@Override
	public void initData() {
		// Paging state and an empty list must be set before readCache, which may render into
		// mMessages.
		mPage = 1;
		mPageSize = MowenConstantValue.REFRESH_LOAD_DATA_DEFAULT_COUNT;
		mMessages = new ArrayList<MessageListResult.MessageListData.MessageBean>();
		readCache();
		requestMessageListData();
		requestHaveNewMessage();
	}

	private void readCache() {
		MessageListResult result = getCacheByDataBase(MessageListResult.class);
		if (cacheIsNotNull(result)) {
			showMessageList(result);
		}

	}

	@Override
	public void onResume() {
		LogUtils.d("MessagePage onResume");
		// The list is fetched again only when nothing is shown, but the unread flag is checked on
		// every resume.
		if (mMessages == null || mMessages.size() == 0) {
			requestMessageListData();
		}
		requestHaveNewMessage();
	}

	private void requestMessageListData() {
		if (isLogin()) {
			param = new RequestParams();
			param.put("page", mPage);
			param.put("pagesize", mPageSize);
			sendPostHttpRequest("/index.php?m=Api&c=Message&a=MessageList", MessageListResult.class, MESSAGE_LIST_MSGWHAT);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page one, which clears the list when its reply arrives.
		mPage = 1;
		requestMessageListData();
		requestHaveNewMessage();
	}

	@Override
	public void onLoadMore() {
		mPage++;
		LogUtils.e("mPages == " + mPage);
		requestMessageListData();
		requestHaveNewMessage();
	}

	/**
	 * Fetches the current mPage only when the list is empty.
	 */
	public void resetSoource() {
		if (mMessages == null || mMessages.size() <= 0) {
			requestMessageListData();
		}
	}

	@Override
	protected View setRootView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_message, null);
	}

	public void requestHaveNewMessage() {
		if (isLogin()) {
			LogUtils.d("requestHaveNewMessage");
			param = new RequestParams();
			sendPostHttpRequest("/index.php?m=Api&c=Message&a=newMessage", MyMessageStatusResult.class, HAVE_NOT_READ_MSGWHAT);
		}
	}

	public interface OnCheckMessageListener {
		void onCheckHaveNotRead();

		void onCheckNoNotRead();
	}

}
