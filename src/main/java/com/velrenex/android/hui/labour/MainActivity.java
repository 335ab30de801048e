/*
 * Runs the app's main screen: four pages in a pager switched by a bottom tab bar, plus startup
 * network calls and a self-update flow. On data init it builds the pages and posts a version
 * check, whose reply arrives in serviceResult. Three seconds later it sends dictionary, filter,
 * client-report and constraint requests. Accepting the update dialog starts a three-thread
 * DownLoadTask that reports to mHandler, whose progress cases drive one shared notification
 * builder. A finished download is signature-checked against the installed package before the
 * installer opens and the app exits, and the same handler opens the share dialog after the image
 * URL check.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.velrenex.android.R;
import com.velrenex.android.base.BasePage;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.base.HuiPageAdapter;
import com.velrenex.android.hui.labour.fragment.HomePage;
import com.velrenex.android.hui.labour.fragment.MessagePage;
import com.velrenex.android.hui.labour.fragment.MyCenterPage;
import com.velrenex.android.hui.labour.fragment.MyFavoritesPage;
import com.velrenex.android.hui.labour.mode.result.UserCenterResult;
import com.velrenex.android.hui.labour.mode.result.VersionUpdateResult;
import com.velrenex.android.hui.labour.publish.PublishHomeActivity;
import com.velrenex.android.hui.labour.reciver.MyReceiver;
import com.velrenex.android.hui.labour.ui.TianTianBottomView;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.labour.util.VersionUpdateDialogUtil;
import com.velrenex.android.hui.technology.util.TechnicalUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.HomeViewPager;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.DownLoadTask;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.FileTools;
import com.velrenex.android.util.ShareUtil;
import com.velrenex.android.util.ToastUtil;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.DelayedUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the bottom bar's click callback, so every tab tap is routed through onClick(int).
 */
public class MainActivity extends TianTianBaseRequestUrlActivity implements TianTianBottomView.BottomItemOnClickListener {

	private HuiPageAdapter mHomeAdapter;

	@ViewById(R.id.viewpager)
	private HomeViewPager mContainerVp;

	@ViewById(R.id.bottom_view)
	private TianTianBottomView mBottomView;

	/**
	 * The page objects are kept as fields so that onRestart and onDestroy reach the same instances
	 * the adapter shows.
	 */
	private HomePage mHomePage;
	private MyFavoritesPage mFavoritesPage;
	private MessagePage mMessagePage;
	private MyCenterPage mSelfPage;

	/**
	 * Index of the last tab that was actually shown; a tab refused for lack of login snaps the bar
	 * back to this value.
	 */
	private int mCurrentPosition;

	@ViewById(R.id.main_share_app)
	private ImageView shareApp;
	
	private TechnicalUtil	mRequestInitUtil;

	/**
	 * 经纬度信息
	 */
	public static double cityLat, cityLng;
	public static String cityStr;

	private MyReceiver		myReceiver;

	@Override
	public void initTitle() {
		titleBar.setTitle("天天防腐");
		titleBar.hiddenRebackButton();
	}

	@Override
	public void initView() {
		// Registered here and unregistered first thing in onDestroy, so its lifetime matches the
		// activity's.
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, new IntentFilter());
		mBottomView.setOnBottomOnClickListener(this);
		// Linking the pager to the bar lets the bar follow page changes.
		mBottomView.setViewPager(mContainerVp);

	}

	@Override
	public void initData() {
		// The pages must exist before anything switches tabs or refreshes them; the network calls
		// after it do not depend on each other.
		initPages();

		checkVersionUpadte();

		uploadLastBugLog();

		initRequestData();
	}

	private void initRequestData() {
		mRequestInitUtil = new TechnicalUtil(this);

		// Deferred by 3000 ms so these secondary requests go out after the first screen and the
		// version check; the Runnable holds a reference to the activity until it runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRequestInitUtil.requestDictVersionInfo();
				mRequestInitUtil.requestSortAndFilterList();
				reportClientInformation();
				new InnerConstraintUtil(MainActivity.this).requestInnerConstraintInfo();
			}
		}, 3000);

	}

	/**
	 * Replaces mBuilder with a new builder, so any title, ticker or auto-cancel set earlier is
	 * dropped. It must run before showProgressNotify or setNotify, which both dereference
	 * mBuilder.
	 */
	private void initNotify() {
		initNotiService();
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
				.setContentIntent(getDefalutIntent(0)).setPriority(NotificationCompat.PRIORITY_DEFAULT) // 设置该通知优先级
				.setOngoing(false).setSmallIcon(R.drawable.ic_launcher);

	}

	/**
	 * One builder is reused for every update, and each post uses notifyId 102, so the same
	 * notification is replaced instead of new ones stacking up.
	 */
	NotificationCompat.Builder mBuilder;
	int						   notifyId	= 102;
	/**
	 * Read only by showProgressNotify; the parameter of setNotify shadows it.
	 */
	int						   progress	= 0;

	/**
	 * Posts the first download notification using the progress field. That field is 0 unless
	 * changed, so the bar starts empty.
	 */
	private void showProgressNotify() {
		// 更新通知Progress
		mBuilder.setContentTitle("正在更新...").setContentText("进度:" + progress + "%").setTicker("开始下载");
		mBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(notifyId, mBuilder.build());

	}

	/**
	 * Receives a 0–100 percentage from the UPDATE_LOADER_PB case. At exactly 100 it clears all
	 * notifications, rebuilds the builder and posts an auto-cancelling completion notice under the
	 * same id. Any other value only updates the text and the bar; for example, 25 shows 25% with a
	 * quarter-filled bar.
	 */
	public void setNotify(int progress) {

		if (progress == 100) {
			mNotificationManager.cancelAll();
			initNotify();
			mBuilder.setAutoCancel(true).setContentTitle("下载完成").setTicker("下载完成！");
			mNotificationManager.notify(notifyId, mBuilder.build());
		} else {
			mBuilder.setContentText("进度:" + progress + "%");
			mBuilder.setProgress(100, progress, false);
			mNotificationManager.notify(notifyId, mBuilder.build());
		}

	}

	/**
	 * Skipped entirely for a logged-out user. It puts the push registration ID and, if cached, the
	 * last location into the shared param map before posting. Its what code, 69906, has no case in
	 * serviceResult, so the reply ends at the default branch.
	 */
	protected void reportClientInformation() {
		if (isLogin()) {
			param.put("push_id", JPushInterface.getRegistrationID(this));
			LogUtils.e("getRegistrationID", JPushInterface.getRegistrationID(this));
			addLocationInfo();
			sendPostHttpRequest("/index.php?m=Api&c=Util&a=report", BaseResult.class, 69906);
		}
	}

	private void addLocationInfo() {
		// The location comes from the local database cache, not from a fresh fix; with no cached
		// entry the report is sent without lat and lng.
		BDLocation baiduLocation = getCacheByDataBase(BDLocation.class);
		if (baiduLocation != null) {
			param.put("lat", baiduLocation.getLatitude());
			param.put("lng", baiduLocation.getLongitude());
		}
	}

	/**
	 * Reads the stored text under ERROR_LOG_KEY, defaulting to empty, and only writes it to the
	 * log.
	 */
	private void uploadLastBugLog() {
		String sdlog = getParam("ERROR_LOG_KEY", "");
		LogUtils.e(sdlog);
	}

	/**
	 * The reply comes back to serviceResult under NEW_VERSION_UPDATE_MESGWHAT.
	 */
	private void checkVersionUpadte() {
		sendPostHttpRequest("/index.php?m=Api&c=Util&a=newVersion", VersionUpdateResult.class, NEW_VERSION_UPDATE_MESGWHAT);
	}

	/**
	 * Downloads updateResult.data.download with three threads into the path FileTools gives for
	 * this activity. The INSTALL_NEW_APK case reads the same path back, so both places must
	 * resolve it the same way. The task reports its progress and completion to mHandler.
	 */
	private void downloadFile(VersionUpdateResult updateResult) {
		// 下载APK----------------------------------------------------------
		int threadNum = 3;// 线程数量
		String filepath = FileTools.getFilePath(MainActivity.this);
		LogUtils.i(filepath);
		task = new DownLoadTask(updateResult.data.download, mHandler, threadNum, filepath);
		task.start();
	}

	/**
	 * The value 1 works both as this request's what code in serviceResult and as the mHandler case
	 * that posts the initial progress notification.
	 */
	private final int	NEW_VERSION_UPDATE_MESGWHAT	= 1;

	@Override
	public void serviceResult(Message msg) {
		switch (msg.what) {
			case NEW_VERSION_UPDATE_MESGWHAT :
				final VersionUpdateResult versionUpdateResult = (VersionUpdateResult) msg.obj;

				// The dialog appears only when the reply passes isNetRequestOK.
				if (isNetRequestOK(versionUpdateResult)) {
					VersionUpdateDialogUtil.ShowVersionDialog(false, this, versionUpdateResult,
							new VersionUpdateDialogUtil.OnDownloadClickListener() {

								@Override
								public void onClick() {
									// initNotify prepares mBuilder, which every progress case in
									// mHandler uses.
									downloadFile(versionUpdateResult);
									initNotify();
								}

								@Override
								public void onCancle() {

								}
							});
				}
				break;
			default :
				break;
		}
	}

	/**
	 * The order of insertion fixes the tab indices used by onClick and switchTitle: 0 home, 1
	 * favourites, 2 messages, 3 personal centre.
	 */
	private void initPages() {
		ArrayList<BasePage> fragments = new ArrayList<BasePage>();

		mHomePage = new HomePage(this);
		mFavoritesPage = new MyFavoritesPage(this);
		mMessagePage = new MessagePage(this);
		mSelfPage = new MyCenterPage(this);

		fragments.add(mHomePage);
		fragments.add(mFavoritesPage);
		fragments.add(mMessagePage);
		fragments.add(mSelfPage);

		mHomeAdapter = new HuiPageAdapter(fragments);
		mContainerVp.setAdapter(mHomeAdapter);
		// Keeps one neighbouring page alive on each side of the current one.
		mContainerVp.setOffscreenPageLimit(1);

		// The message page reports its unread state, and the bottom bar's red dot follows it.
		mMessagePage.setOnMessageListener(new MessagePage.OnCheckMessageListener() {

			@Override
			public void onCheckNoNotRead() {
				mBottomView.clearMessageRedTip();
			}

			@Override
			public void onCheckHaveNotRead() {
				mBottomView.showMessageRedTip();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// When DelayedUtil.isFastClick(2000) returns true, only the hint toast is shown; otherwise
		// the app exits through AppManagerUtil.
		if (DelayedUtil.isFastClick(2000)) {
			ToastUtil.showToast("再按一次退出", this);
		} else {
			AppManagerUtil.instance().AppExit(this);
		}
	}

	/**
	 * Tabs 1 and 2 need a logged-in user; if checkUserLogin fails, the bar returns to
	 * mCurrentPosition and the pager stays put. Position 4 opens the publish screen without
	 * changing pages, so mCurrentPosition is kept. Any other index, including 3, which has no
	 * login check, switches the pager without animation, updates the title and becomes the current
	 * position.
	 */
	@Override
	public void onClick(int position) {
		if (position == 2 && !checkUserLogin()) {
			mBottomView.setCurrentItem(mCurrentPosition);
		} else if (position == 1 && !checkUserLogin()) {
			mBottomView.setCurrentItem(mCurrentPosition);
		} else if (position == 4) {
			enterNextActivity(PublishHomeActivity.class);

		} else {
			mContainerVp.setCurrentItem(position, false);
			switchTitle(position);
			mCurrentPosition = position;
		}
	}

	/**
	 * The share icon and the right text are reset first, so only case 3 with a logged-in user
	 * shows them. Case 2 calls mMessagePage.onResume, which refreshes the messages on every switch
	 * to that tab.
	 */
	private void switchTitle(int position) {
		shareApp.setVisibility(View.GONE);
		titleBar.setRightText("");
		switch (position) {
			case 0 :
				titleBar.setTitle("天天防腐");

				break;
			case 1 :
				titleBar.setTitle("我的收藏");
				break;
			case 2 :
				titleBar.setTitle("我的消息");
				mMessagePage.onResume();
				break;
			case 3 :
				titleBar.setTitle("个人中心");
				if (isLogin()) {
					shareApp.setVisibility(View.VISIBLE);
					titleBar.setRightText("分享");
				} else {
					shareApp.setVisibility(View.GONE);
					titleBar.setRightText("");
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		JPushInterface.onResume(this);
	}

	/**
	 * On return from another activity, every page refreshes through onResume and the share
	 * controls are recomputed from the current tab and login state.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mHomePage.onResume();
		mFavoritesPage.onResume();
		mMessagePage.onResume();
		mSelfPage.onResume();

		if (mCurrentPosition == 3 && isLogin()) {
			shareApp.setVisibility(View.VISIBLE);
			titleBar.setRightText("分享");
		} else {
			shareApp.setVisibility(View.GONE);
			titleBar.setRightText("");
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		mHomePage.onDestroy();
		mFavoritesPage.onDestroy();
		mMessagePage.onDestroy();
		mSelfPage.onDestroy();
		
		mHomePage.onDestroy();

		if (mNotificationManager != null)
		{
			mNotificationManager.cancelAll();
		}
		// Pending handler messages are dropped so none of them runs after destruction, for example
		// an install posted 1000 ms after the download finished.
		mHandler.removeMessages(DOWNLOAD_FINISHED);
		mHandler.removeMessages(NEW_VERSION_UPDATE_MESGWHAT);
		mHandler.removeMessages(UPDATE_LOADER_PB);
		mHandler.removeMessages(DOWNLOAD_FAILED);

		mHandler.removeMessages(INSTALL_NEW_APK);
		super.onDestroy();
	}

	/**
	 * What code posted to mHandler one second after DOWNLOAD_FINISHED.
	 */
	private final int			INSTALL_NEW_APK					= 8;

	protected int getContentViewId() {
		return R.layout.activity_main;
	}

	private DownLoadTask		task;

	private final static int	UPDATE_LOADER_PB				= 0x02;
	private final static int	DOWNLOAD_FINISHED				= 0x03;
	private final static int	DOWNLOAD_FAILED					= 0x04;

	/**
	 * mHandler handles 1001 by sharing with the cached share image and 1001 + 1 by sharing with
	 * the launcher icon. shareApp passes mHandler to the image URL check.
	 */
	private final static int	TECHNICAL_SHARE_MESSAGE			= 1001;

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the activity, normally the main thread. Its cases therefore run there even when the download
	 * task posts to it.
	 */
	private Handler				mHandler						= new Handler() {
																	public void handleMessage(
																			android.os.Message msg) {
																		super.handleMessage(msg);
																		switch (msg.what) {
																			case NEW_VERSION_UPDATE_MESGWHAT :
																				showProgressNotify();
																				break;
																			case UPDATE_LOADER_PB :
																				// rate:小数
																				LogUtils.i("down size == "
																						+ task.getDownFileSize());
																				// The fraction downloaded so far: 300 of 1200 bytes
																				// gives 0.25 and a progress of 25. The int cast
																				// truncates, so 99.9% shows 99, and only a complete
																				// download reaches the 100 branch of setNotify.
																				float temp = (float) task
																						.getDownFileSize()
																						/ (float) task
																								.getFileSize();
																				int progress = (int) (temp * 100);
																				setNotify(progress);
																				break;

																			case DOWNLOAD_FINISHED :
																				// The install is posted as a separate message 1000
																				// ms later instead of running here.
																				mHandler.sendEmptyMessageDelayed(
																						INSTALL_NEW_APK,
																						1000);
																				break;
																			case DOWNLOAD_FAILED :
																				showToast("下载失败");
																				mNotificationManager
																						.cancelAll();
																				break;

																			case TECHNICAL_SHARE_MESSAGE :
																				// userCenterResult was assigned in shareApp before
																				// it started the image check, and shareApp starts
																				// the check only when that value is non-null.
																				ShareUtil
																						.showShareDialog(
																								MainActivity.this,
																								userCenterResult.data.share.share_title,
																								userCenterResult.data.share.share_content,
																								userCenterResult.data.share.share_url,
																								userCenterResult.data.share.share_image);
																				LogUtils.i("图片存在");
																				break;

																			case TECHNICAL_SHARE_MESSAGE + 1 :
																				ShareUtil
																						.showShareDialog(
																								MainActivity.this,
																								userCenterResult.data.share.share_title,
																								userCenterResult.data.share.share_content,
																								userCenterResult.data.share.share_url,
																								R.drawable.ic_launcher);
																				LogUtils.i("图片不存在");
																				break;

																			case INSTALL_NEW_APK :
																				mNotificationManager
																						.cancelAll();
																				// This is the path the download was written to. The
																				// archive is installed only if
																				// isArchiveFromSameSigner accepts it; otherwise a
																				// failure toast appears and nothing is launched.
																				String fileName = FileTools
																						.getFilePath(MainActivity.this);
																				if (!isArchiveFromSameSigner(fileName)) {
																					showToast("下载失败");
																					break;
																				}
																				// ACTION_VIEW with the package-archive MIME type
																				// hands the file URI to the system installer; once
																				// it starts, the app exits through AppManagerUtil.
																				Intent installIntent = new Intent(
																						Intent.ACTION_VIEW);
																				installIntent.setDataAndType(
																						Uri.fromFile(new File(
																								fileName)),
																						"application/vnd.android.package-archive");
																				MainActivity.this
																						.startActivity(installIntent);
																				AppManagerUtil
																						.instance()
																						.AppExit(MainActivity.this);
																				break;
																		}

																	}
																};

	/**
	 * Accepts the archive only if it parses, carries signatures, has this app's package name, and
	 * has a signature array equal to the installed one element by element. Any missing piece, or a
	 * failed lookup of the installed package, returns false, so the file is not installed.
	 */
	private boolean isArchiveFromSameSigner(String archivePath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Filled by shareApp from the cache and read by the two share cases in mHandler.
	 */
	private UserCenterResult	userCenterResult;

	/**
	 * Bound to both the title bar's right button and the share icon. It reads the cached
	 * user-centre result with an empty key. When that result exists, its share image URL is
	 * checked using mHandler; otherwise a toast says sharing is unavailable.
	 */
	@OnClick({R.id.customer_right_button, R.id.main_share_app})
	public void shareApp() {
		userCenterResult = CacheDaoUtil.query(UserCenterResult.class, "");
		if (userCenterResult != null) {
			LogUtils.d("shareApp");
			FangFuUtil.checkImageUrlValid(this, mHandler, userCenterResult.data.share.share_image);
		} else {
			showToast("暂时不支持分享");
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the share SDK so its callbacks complete after returning
		// from the share target.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
