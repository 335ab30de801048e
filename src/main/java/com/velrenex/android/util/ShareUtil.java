/*
 * Shows a share sheet for a title, text, target link and image, either through the share library's
 * own board or through a bottom dialog built from a layout. The dialog path keeps the share values
 * in static fields. It builds the dialog once per context and reuses it, and its grid items map by
 * position onto the list that getShareList fills. Picking an item dismisses the dialog, shares
 * straight to that target through shareDifferentPlatform, and posts a request to a fixed server
 * path. Every share path casts the context to Activity.
 */
package com.velrenex.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velrenex.android.R;
import com.velrenex.android.util.dialog.DialogUtil;
import com.velrenex.android.util.dialog.DialogViewHolder;
import com.garsavik.adapter.CommonAdapter;
import com.garsavik.adapter.ViewHolder;
import com.garsavik.ui.ImplantGridView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {
	/**
	 * Context the cached dialog was built for; a different context forces the dialog to be
	 * rebuilt.
	 */
	private static Context mContext;
	private static DialogUtil dialogUtil;
	/**
	 * Latest values passed to showShareDialog. The cached dialog's click handler reads them when
	 * clicked, so a reused dialog shares the newest values rather than those from when it was
	 * built.
	 */
	private static String mTitle, mContent, mUrl;
	private static UMImage mImage;

	/**
	 * Backs the grid adapter and is also indexed by click position, so its order must match what
	 * the grid shows.
	 */
	static List<ShareItem> list = new ArrayList<ShareUtil.ShareItem>();

	static void hinddleDialog() {
		if (dialogUtil != null)
			dialogUtil.cancelDialog();
	}

	/**
	 * 分享（标题，内容，连接，图片链接）
	 */
	public static void showShare(final Context context, String title,
			String content, String url, String imageUrl) {
		UMImage umImage = new UMImage(context, imageUrl);
		// Opens the library's own board with four targets. The context must be an Activity, or the
		// cast throws ClassCastException. Only a successful result shows a toast.
		new ShareAction((Activity) context).setDisplayList(SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA arg0) {
				ToastUtil.showToast("分享成功", context);
			}

			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {
			}
		}).withTitle(title).withMedia(umImage).withTargetUrl(url)
				.withText(content).open();
	}

	/**
	 * 分享（标题，内容，连接，图片）
	 */
	public static void showShare(final Context context, String title,
			String content, String url, int resId) {
		UMImage umImage = new UMImage(context, resId);
		// Works the same as the image-link overload; only the image source differs, here a
		// drawable resource id.
		new ShareAction((Activity) context).setDisplayList(SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA arg0) {
				ToastUtil.showToast("分享成功", context);
			}

			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {
			}
		}).withTitle(title).withMedia(umImage).withTargetUrl(url)
				.withText(content).open();

	}

	/**
	 * 分享 标题 url 图片,以自定义dialog的形式展示
	 */
	public static void showShareDialog(final Context context, String title,
			String content, String url, String imageUrl) {
		// Wraps the link in an image and hands off to the private overload, which does the
		// caching.
		UMImage umImage = new UMImage(context, imageUrl);
		showShareDialog(context, title, content, url, umImage);
	}

	public static void showShareDialog(final Context context, String title,
			String content, String url, int resId) {
		UMImage umImage = new UMImage(context, resId);
		showShareDialog(context, title, content, url, umImage);
	}

	/**
	 * Stores the share values first so that both a new and a reused dialog see them. It then
	 * builds the dialog only when no context is cached or the given one is not equal to it. For
	 * example, two calls from the same activity build once and show twice.
	 */
	private static void showShareDialog(final Context context, final String title,
			final String content, final String url, final UMImage image) {
		mTitle = title;
		mContent = content;
		mUrl = url;
		mImage = image;
		if (mContext == null || !mContext.equals(context)) {
			mContext = context;
			dialogUtil = new DialogUtil(context, R.layout.dialog_share) {
				@Override
				public void convert(DialogViewHolder view) {
					ImplantGridView igvShare = (ImplantGridView) view.getView(R.id.share_igv);
					// getShareList clears and refills the static list, so each build resets the
					// items to the same fixed order.
					igvShare.setAdapter(new CommonAdapter<ShareUtil.ShareItem>(
							context, getShareList(), R.layout.self_shareboard_item) {

						@Override
						public void convert(ViewHolder holder, ShareItem item,
								int position) {
							holder.setImageResource(R.id.share_image,
									item.imageSource);
							holder.setText(R.id.platform_name,
									item.itemNameString);
						}
					});

					igvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							hinddleDialog();
							// Position indexes the static list directly, which holds because the
							// adapter was given that same list. The captured context equals the
							// current one, since a different context rebuilds the dialog.
							shareDifferentPlatform(context, mTitle, mContent, mUrl, mImage, list.get(position).media);
							// Sent as soon as the share starts, before the share callback reports
							// any result.
							FangFuUtil.sendPostHttpRequest(context, "/index.php?m=Api&c=MemberTask&a=shareSuccess", null);
						}
					});

					view.setOnClick(R.id.share_cancle, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							hinddleDialog();
						}
					});
				}

			};
			dialogUtil.setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Size and placement are set only when the dialog is built, so a reused dialog keeps
			// them.
			dialogUtil.fromBottom().fullWidth();
		}
		dialogUtil.showDialog();
	}

	static class ShareItem {
		int imageSource;
		String itemNameString;
		SHARE_MEDIA media;
		public ShareItem(int imageSource, String itemNameString, SHARE_MEDIA media) {
			super();
			this.imageSource = imageSource;
			this.itemNameString = itemNameString;
			this.media = media;
		}
	}

	/**
	 * Clears before adding so that repeated calls keep exactly four items instead of appending
	 * duplicates. The returned reference is the shared static list itself.
	 */
	static List<ShareItem> getShareList() {
		list.clear();

		list.add(new ShareItem(R.drawable.umeng_socialize_wechat,
				"微信好友", SHARE_MEDIA.WEIXIN));
		list.add(new ShareItem(R.drawable.umeng_socialize_wxcircle,
				"微信朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE));
		list.add(new ShareItem(R.drawable.umeng_socialize_qq_on,
				"QQ好友", SHARE_MEDIA.QQ));
		list.add(new ShareItem(R.drawable.umeng_socialize_qzone_on,
				"QQ空间", SHARE_MEDIA.QZONE));
		return list;
	}

	static void shareDifferentPlatform(final Context context, String title, String content, String url,
			UMImage image, SHARE_MEDIA sMedia) {
		// setPlatform with share() goes straight to one target and skips the board that open()
		// shows in showShare.
		new ShareAction((Activity) context).setPlatform(sMedia)
				.setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA arg0) {
						ToastUtil.showToast("分享成功", context);
					}

					@Override
					public void onError(SHARE_MEDIA arg0, Throwable arg1) {
					}

					@Override
					public void onCancel(SHARE_MEDIA arg0) {
					}
				}).withTitle(title).withMedia(image).withTargetUrl(url)
				.withText(content).share();
	}
}
