/*
 * Settings screen that shows the app version, hides logged-in options when signed out, and routes
 * taps to a version check, an about page, a password change screen or a logout dialog. The version
 * check posts a request whose reply reaches serviceResult, which offers an update dialog;
 * accepting it starts a DownLoadTask with mHandler and prepares a notification builder. mHandler
 * turns message codes into showing, updating or clearing a progress notification, and on code 3 it
 * schedules INSTALL_NEW_APK, which opens the installer and exits the app. onDestroy cancels
 * notifications and drops queued messages.
 */
package com.velrenex.android.hui.labour;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.mode.result.VersionUpdateResult;
import com.velrenex.android.hui.labour.util.VersionUpdateDialogUtil;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.util.AppManagerUtil;
import com.velrenex.android.util.DownLoadTask;
import com.velrenex.android.util.FangFuUtil;
import com.velrenex.android.util.FileTools;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.util.AppUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;
import com.garsavik.view.annotation.event.OnClick;

import java.io.File;

public class UserSettingActivity extends TianTianBaseRequestUrlActivity {

	@ViewById(R.id.login_ok_excute_ll)
	private LinearLayout mLoginOkExcuteLl;

	/**
	 * Request code sent with the version-check POST; serviceResult casts every reply to
	 * VersionUpdateResult without reading msg.what, which holds because this screen sends only
	 * this one request.
	 */
	private final int NEW_VERSION_UPDATE_MESGWHAT = 1;

	/** 版本名称 */
	@ViewById(R.id.version_name)
	private TextView mVersionNameTv;

	@Override
	public void initTitle() {
		titleBar.setTitle("设置");
	}

	@Override
	public void initView() {
		// The block of options that needs a signed-in user is hidden when no one is logged in and
		// stays visible otherwise.
		if (!isLogin()) {
			mLoginOkExcuteLl.setVisibility(View.GONE);
		}
		mVersionNameTv.setText(AppUtil.getAppVersionName(this));

	}

	@Override
	public void initData() {
	}

	@Override
	public void serviceResult(Message msg) {
		final VersionUpdateResult versionUpdateResult = (VersionUpdateResult) msg.obj;
		// The update dialog appears only for a successful reply; its download button starts the
		// task first and builds the notification after.
		if (isNetRequestOK(versionUpdateResult)) {
			VersionUpdateDialogUtil.ShowVersionDialog(true, this,
					versionUpdateResult,
					new VersionUpdateDialogUtil.OnDownloadClickListener() {
						@Override
						public void onClick() {
							showToast("下载");
							// mHandler was created on this thread, so messages it gets are handled
							// only after this click callback returns, and initNotify has built
							// mBuilder before showProgressNotify reads it.
							downloadFile(versionUpdateResult);
							initNotify();
						}

						@Override
						public void onCancle() {
							showToast("取消下载");
						}
					});
		}
	}

	@Override
	@OnClick({ R.id.clear_cache_rl, R.id.check_version_rl, R.id.about_us_rl,
			R.id.user_exchange_pwd })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_cache_rl:
			showToast("清除缓存成功~");
			break;
		case R.id.check_version_rl:
			DialogUtil.showProgressDialog(this, "请稍后...");
			sendPostHttpRequest("/index.php?m=Api&c=Util&a=newVersion",
					VersionUpdateResult.class, NEW_VERSION_UPDATE_MESGWHAT);
			break;
		case R.id.about_us_rl:
			FangFuUtil.jumpWebActivity(this,
					"http://m.company.example/static/about_us.html", "关于我们");
			break;
		case R.id.user_exchange_pwd:
			enterNextActivity(UserExchangePWDActivity.class);
			break;
		}
	}

	@OnClick(R.id.user_exit)
	private void userExit() {
		DialogUtil util = new DialogUtil(this, R.layout.dialog_exit) {
			@Override
			public void convert(DialogViewHolder view) {
				view.setOnClick(R.id.exit_sure, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The stored login flag is cleared first, then the other activities are
						// ended before MainActivity is opened, so the user lands on a fresh main
						// screen after logout.
						PreferencesUtil.getInstance(UserSettingActivity.this)
								.setLogin(false);
						cancelDialog();
						AppManagerUtil.instance().finishAllActivity();
						UserSettingActivity.this.enterNextActivity(MainActivity.class);
						UserSettingActivity.this.showToast("退出成功");
						UserSettingActivity.this.finish();
					}
				});
				view.setOnClick(R.id.exit_cansle, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelDialog();
					}
				});
			}
		};
		util.showDialog();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_user_setting;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
		// Drops queued progress, completion, failure and install messages so none reaches this
		// activity after it is destroyed; otherwise a pending INSTALL_NEW_APK could still launch
		// the installer.
		mHandler.removeMessages(3);
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(4);
		mHandler.removeMessages(INSTALL_NEW_APK);
	}


	//******************************************* 下载软件相关的 *******************************************

	private DownLoadTask task;


	/**
	 * Separate message code for the delayed install step, kept apart from codes 1 to 4 used for
	 * the download messages.
	 */
	private final int INSTALL_NEW_APK = 8;

	/**
	 * One fixed id, so each progress update replaces the same notification instead of adding
	 * another.
	 */
	int notifyId = 102;
	/**
	 * Never changed in this class, so showProgressNotify always opens the bar at 0; case 2 uses
	 * its own local of the same name.
	 */
	int progress = 0;

	/**
	 * Handed to DownLoadTask in downloadFile; code 1 shows the bar, 2 updates it, 3 schedules
	 * installation, 4 reports failure.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				showProgressNotify();
				break;
			case 2:
				LogUtils.i("down size == " + task.getDownFileSize());
				// Progress is the downloaded share of the file size cut to a whole percent, e.g.
				// 512 of 2048 bytes gives 0.25 and then 25.
				float temp = (float) task.getDownFileSize()
						/ task.getFileSize();

				int progress = (int) (temp * 100);
				setNotify(progress);
				break;
			case 3:
				// Installation runs one second later through INSTALL_NEW_APK rather than at once.
				mHandler.sendEmptyMessageDelayed(INSTALL_NEW_APK, 1000);
				break;
			case 4:
				showToast("下载失败");
				mNotificationManager.cancelAll();
				break;
			case INSTALL_NEW_APK:
				mNotificationManager.cancelAll();
				// Opens the package installer on the same path that downloadFile gave to the task,
				// then exits the whole app.
				String fileName = FileTools.getFilePath(UserSettingActivity.this);
				Intent updateIntent = new Intent(Intent.ACTION_VIEW);
				updateIntent.setDataAndType(
						Uri.fromFile(new File(fileName)),
						"application/vnd.android.package-archive");
				startActivity(updateIntent);
				AppManagerUtil.instance().AppExit(UserSettingActivity.this);
				break;
			default:
				break;
			}
		}
	};

	NotificationCompat.Builder mBuilder;

	private void initNotify() {
		initNotiService();

		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setWhen(System.currentTimeMillis())
				.setContentIntent(getDefalutIntent(0))
				.setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(false)
				.setSmallIcon(R.drawable.ic_launcher);
	}

	private void showProgressNotify() {
		mBuilder.setContentTitle("正在更新...").setContentText("进度:0%")
				.setTicker("开始下载");
		mBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(notifyId, mBuilder.build());

	}

	/**
	 * At 100 the progress notification is removed and a fresh builder with no bar posts a done
	 * notice that clears when tapped; any other value rewrites the percent text and bar under the
	 * same id.
	 */
	public void setNotify(int progress) {
		if (progress == 100) {
			mNotificationManager.cancelAll();
			initNotify();
			mBuilder.setAutoCancel(true).setContentTitle("下载完成")
					.setTicker("下载完成！");
			mNotificationManager.notify(notifyId, mBuilder.build());

		} else {
			mBuilder.setContentText("进度:" + progress + "%");
			mBuilder.setProgress(100, progress, false);
			mNotificationManager.notify(notifyId, mBuilder.build());
		}
	}


	private void downloadFile(VersionUpdateResult updateResult) {
		// Three download threads are passed to DownLoadTask; the task is kept in a field because
		// message 2 reads its sizes.
		int threadNum = 3;

		String filepath = FileTools.getFilePath(this);
		LogUtils.i(filepath);
		task = new DownLoadTask(updateResult.data.download,
				mHandler, threadNum, filepath);
		task.start();
	}

}
