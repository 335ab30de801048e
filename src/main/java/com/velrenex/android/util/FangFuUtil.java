/*
 * Collects static helpers for screen jumps, HTTP posts, photo upload, premium text, and small list
 * and string builders. The trading fields set by initTradingParam feed getTradingCacheDataBaseKey.
 * The insurance text and link fields are filled from cache on first use and then reused. Requests
 * go through sendPostHttpRequest, which adds the stored user id and fixed app fields. Photo
 * handling starts in dealPhotoResult, which rebuilds the caller's image list and hands it to
 * startUploadImage; that thread compresses and posts each new local file and passes every reply on
 * to the caller's handler.
 */
package com.velrenex.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velrenex.android.R;
import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.MessageDetailActivity;
import com.velrenex.android.hui.labour.mode.LocationBean;
import com.velrenex.android.hui.labour.mode.PushBean;
import com.velrenex.android.hui.labour.mode.result.HomeForntResult;
import com.velrenex.android.hui.labour.util.InnerConstraintUtil;
import com.velrenex.android.hui.technology.enumeration.PageJump;
import com.velrenex.android.hui.technology.mode.ListScreeningEntity;
import com.velrenex.android.other.DetailLinkActivity;
import com.velrenex.android.other.LocationMapActivity;
import com.velrenex.android.other.base.MemberInfo;
import com.velrenex.android.other.mode.ArticlePackageResult;
import com.velrenex.android.other.ui.proxy.MultipleChoicePhotoAdapter;
import com.velrenex.android.other.ui.proxy.MultipleSingleUploadImageResult;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.dao.service.CacheDaoUtil;
import com.garsavik.util.AppUtil;
import com.garsavik.util.DataAccessHandler;
import com.garsavik.util.DateUtil;
import com.garsavik.util.GeneralUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.image.BitmapUtil;
import com.garsavik.util.log.LogUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FangFuUtil {
	
	/**安全员types*/
	public static int tradingUserType = 1;
	/**交易中心types*/
	public static int tradingType = 1;
	public static int jumpPosition = 0;
	public static PageJump pageJumpType = PageJump.DEFALUT;
	public static int orderType = 1;
	
	/**
	 * Sets the shared trading fields; any key built by getTradingCacheDataBaseKey afterwards uses
	 * these values.
	 */
	public static void initTradingParam(int type,int userType,int position){
		tradingUserType = userType;
		tradingType = type;
		jumpPosition = position;
	}
	
	
	public static String getTradingCacheDataBaseKey(String mOrderType){
		
		// Joins type, order type and user type with no separator, e.g. tradingType 2, "A" and
		// tradingUserType 3 give "2A3".
		return new StringBuilder(String.valueOf(tradingType)).append(mOrderType).append(tradingUserType).toString();
	}
	
	/**
	 * Opens a non-empty link in DetailLinkActivity and does nothing for a null or empty one; the
	 * context must be an Activity because it is cast for the transition animation.
	 */
	public static void jumpWebActivity(Context context,HomeForntResult.HomeFornt.HomeAdServiceTeamInterview switchBean){
		String link = switchBean.link;
		LogUtils.d("link == " + link);
		if (!TextUtils.isEmpty(link)) {
			Intent intent = new Intent(context,DetailLinkActivity.class);
			intent.putExtra("URL_KEY", link);
			// FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the opened page out of the recent-apps
			// list.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(intent);
			((Activity)context).overridePendingTransition(R.anim.public_enter_anim,
					R.anim.public_exit_anim);
		}
	}
	
	/**
	 * Works like the other overload, but takes the link directly and also passes a title under
	 * TITLE_KEY.
	 */
	public static void jumpWebActivity(Context context,String link,String title){
		if (!TextUtils.isEmpty(link)) {
			Intent intent = new Intent(context,DetailLinkActivity.class);
			intent.putExtra("URL_KEY", link);
			intent.putExtra("TITLE_KEY", title);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(intent);
			((Activity)context).overridePendingTransition(R.anim.public_enter_anim,
					R.anim.public_exit_anim);
		}
	}
	
	/**
	 * Only push type "1" maps to a screen: MessageDetailActivity, with the push id. Other types
	 * build no intent, so nothing opens. A null bean is ignored, but a non-null bean must have a
	 * non-null type.
	 */
	public static void jumpPush(Context context,PushBean pushBean){
		if (pushBean != null) {
			String type = pushBean.type;
			String id = pushBean.id;
			Intent intent = null;
			if (type.equals("1")) {
				intent = new Intent(context, MessageDetailActivity.class);
				intent.putExtra("TIANTIAN_BEAN_KEY", id);
			}
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
				// Unlike the link jumps, the transition is applied only when the context is an
				// Activity, so a non-Activity context does not hit the cast.
				if (context instanceof Activity) ((Activity)context).overridePendingTransition(R.anim.public_enter_anim,
						R.anim.public_exit_anim);
			}
		}
	}
	
			
	/**
	 * Only type "1" leads anywhere, to MessageDetailActivity with the bean's id. The link only
	 * widens the guard and is not opened here. The context must be an Activity for the cast.
	 */
	public static void jump(Context context,HomeForntResult.HomeFornt.HomeAdServiceTeamInterview switchBean){
		String type = String.valueOf(switchBean.type);
		String link = switchBean.link;
		if (!TextUtils.isEmpty(type)|| !TextUtils.isEmpty(link)) {
			Intent intent = null;
			if (type.equals("1")) {
				intent = new Intent(context, MessageDetailActivity.class);
				intent.putExtra("id", switchBean.id);
			}
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.public_enter_anim,
						R.anim.public_exit_anim);
			}
		}
	}
	
	
	
	/**
	 * @return 图片保存的根目录
	 */
	public static File getPicturesSaveRootDir() {
		// Each call rebuilds the ffu365 path under the external storage root and passes it to
		// GeneralUtil.createFile before returning it.
		File tempFileDir = new File(Environment.getExternalStorageDirectory()
				+ "/ffu365");
		GeneralUtil.createFile(tempFileDir);
		return tempFileDir;
	}

	private static String mInsurancePremiumStr;//保险费说明
	private static String mInsuranceInfoUrl;//保险说明链接
	
	/**
	 * Fills null arguments with defaults (empty params, a new DataAccessHandler, BaseResult) and
	 * then adds uid, appid and debug to the params, so a caller's params object is changed in
	 * place.
	 */
	public static final void sendPostHttpRequest(Context context,
			Handler handler, String url, Class<?> clazz,
			RequestParams param, int magWhat) {
		if (param == null) {
			param = new RequestParams();
		}
		if (handler == null) {
			handler = new DataAccessHandler();
		}
		if (clazz == null) {
			clazz = new BaseResult().getClass();
		}
		param.put("uid", getUserId(context));
		param.put("appid", "1");
		param.put("debug", "1");
		HttpUtil.getInstance().doPost(context, param, url, clazz, handler,
				magWhat, true);
	}
	
	public static final void sendPostHttpRequest(Context context,
			Handler handler, String url, Class<?> clazz,
			int magWhat) {
		sendPostHttpRequest(context, handler, url, clazz, null, magWhat);
	}
	
	public static final void sendPostHttpRequest(Context context,String url,
			RequestParams param) {
		// Fire-and-forget form: no caller handler, BaseResult parsing and message code 0.
		sendPostHttpRequest(context, null, url, null, param, 0);
	}

	public static final String getUserId(Context context) {
		MemberInfo user = getUserInfo(context);
        // Falls back to "0" when no user object is stored.
        return user == null ? "0" : user.uid;
	}
	
	/**获取个人信息*/
	public static final MemberInfo getUserInfo(Context context) {
		return (MemberInfo) PreferencesUtil.getInstance(context)
				.getObject("user_info");
	}
	
	/**
	 * 处理照片上传的情况
	 * @param  context
	 * @param data
	 */
	public static void dealPhotoResult(final Handler handler, final Context context,
			Intent data,final ArrayList<String> imageList,
			final HashMap<String, String> uploadMap, final int uploadMsgWhat,
			final MultipleChoicePhotoAdapter adapter) {
		// Holds the size before the rebuild plus one. The progress dialog below appears only when
		// the rebuilt size differs from this and the result intent carried a non-empty selection.
		int oldLength = imageList.size() + 1;
		ArrayList<String> tempSelectImagePath = null;
		if (data != null) {
			tempSelectImagePath = data
					.getStringArrayListExtra("SELECT_IMAGEPATH_KEY");
			// addAll throws on a null list, so a non-null result intent must carry
			// SELECT_IMAGEPATH_KEY.
			imageList.addAll(tempSelectImagePath);
		}

		ArrayList<String> tmepList = new ArrayList<String>();
		tmepList.addAll(imageList);
		// The caller's list is cleared and refilled rather than replaced, so anyone holding that
		// reference sees the new contents.
		imageList.clear();
		imageList.addAll(GeneralUtil.trimArray(tmepList));

		for (String imagePath : imageList) {
			if (TextUtils.isEmpty(imagePath)) {
				// Removes only the first empty entry. The break is also needed because removing
				// during a for-each makes the next iteration throw
				// ConcurrentModificationException.
				imageList.remove(imagePath);
				break;
			}
		}
		// Keeps one empty entry at the end; startUploadImage skips empty paths, so this entry is
		// never uploaded.
		imageList.add("");

		// 更新并通知
		adapter.notifyDataSetChanged();

		int newLength = imageList.size();

		if (newLength != oldLength) {
			// 说明有用户刚刚增添了图片
			if (tempSelectImagePath != null && tempSelectImagePath.size() > 0) {
				// 说明用户真实的添加了图片,那么就需要显示正在上传图片的进度遮罩
				DialogUtil.showProgressDialog(context, "正在上传图片...");
			}
		}

		// Runs over the whole list each time; paths already in uploadMap are skipped there.
		startUploadImage(handler,imageList, context, uploadMap, uploadMsgWhat);
	}

	
	
	private static void startUploadImage(final Handler handler, final ArrayList<String> imageList,
			final Context context, final HashMap<String, String> uploadMap,
			final int uploadMsgWhat) {
		// Runs uploads on a worker thread with its own Looper, where the answers arrive; each is
		// handed on to the caller's handler, and the looper quits once every upload has answered.
		Thread mUploadImageThread = new Thread() {
			@Override
			public void run() {
				try {
					Looper.prepare();
					// A one-element array lets the anonymous handler change the count; it counts
					// requests sent and not yet answered.
					final int[] pending = {0};
					// Created after Looper.prepare, so this handler is tied to the worker thread's
					// looper.
					final Handler relay = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Forwards a copy because the incoming message is recycled once
							// handleMessage returns.
							handler.sendMessage(Message.obtain(msg));
							if (--pending[0] == 0) {
								// The last outstanding reply ends Looper.loop, which lets the
								// thread finish.
								getLooper().quit();
							}
						}
					};
					for (String photoPath : imageList) {
						try {
						// For example /sdcard/a.jpg becomes -sdcard-a.jpg, which is used as the
						// temp file name, the upload's unique field and the uploadMap key.
						String tempPhotoName = photoPath.replace("/", "-");// 需要对图片名称进行处理，不能包含路径分隔符
						if (!uploadMap.containsKey(tempPhotoName)
								&& !TextUtils.isEmpty(photoPath)
								&& !photoPath.startsWith("http://")) {
							// The upload sends a compressed copy written into the ffu365 folder,
							// not the original file.
							File tempFile = new File(getPicturesSaveRootDir(),
									tempPhotoName);
							BitmapUtil.compressImageFile(Uri.fromFile(new File(photoPath)),
									Uri.fromFile(tempFile));
						
							RequestParams param = new RequestParams();
							param.put("file", tempFile);
							param.put("type", "4");
							param.put("unique",tempPhotoName);
							sendPostHttpRequest(context, relay, "/index.php?m=Api&c=Upload&a=multipleUploadImg",
									MultipleSingleUploadImageResult.class, param, uploadMsgWhat);
							// Counted only after the send has returned, so a photo that fails
							// earlier adds no reply to wait for.
							pending[0]++;
						}
						} catch (Exception e) {
							// A failed photo is logged and the loop goes on to the next one.
							LogUtils.d("startUploadImage", "upload failed for " + photoPath + ": " + e);
						}
					}
					// With nothing sent, no reply would ever come to quit the looper, so the
					// thread ends without looping.
					if (pending[0] > 0) {
						Looper.loop();
					}
				} catch (Exception e) {
					e.getStackTrace();
				}

			}
		};

		mUploadImageThread.start();
	}
	
	/**
	 * 重复代码太多，封装一下方法
	 * @param images
	 * @param maps
	 * @return
	 */
	public static ArrayList<String> getImageList(ArrayList<String> images,HashMap<String, String> maps){
		ArrayList<String> tempImages = GeneralUtil.getValuesByHashMap(maps);
		// 获取已经存在的图片集合
		for (String image : images) {
			if (image.startsWith("http://")) {
				tempImages.add(image);
			}
		}
		
		return tempImages;
	}
	
	public static String getStringByList(ArrayList<String> texts,String spaceStr){
		if (texts != null && texts.size() > 0) {
			String str = "";
			for(String text : texts){
				str = new StringBuilder(str).append(text).append(spaceStr).toString();
			}
			// Each text is followed by the separator and the last separator is cut off, e.g.
			// ["a","b"] with "," builds "a,b," and returns "a,b"; a null or empty list gives "".
			return str.substring(0, str.length() - spaceStr.length());
		}
		
		return "";
	}
	
	/**
	 * 计算保费
	 * @param startDate（开始日期）
	 * @param endDate（结束日期）
	 * @param number（数量、几份）
	 */
	public static String calculationPremium(String startDate,String endDate,int number){
		String premiunStr = "";
		if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
			// Dividing by 86400 counts whole days when TimeStrToLong gives seconds, and the +1
			// counts both ends, so a start and end two days apart give 3 days.
			long time = (DateUtil.TimeStrToLong(endDate, "yyyy-MM-dd") - 
					DateUtil.TimeStrToLong(startDate, "yyyy-MM-dd"))/86400L + 1l;
			// Price per day per copy: 5, unless InnerConstraintUtil has an instance, whose
			// INSURANCE_ALPHA_PRICE replaces it.
			float money = 5;
			if (InnerConstraintUtil.getInstance() != null) {
				money = InnerConstraintUtil.getInstance().INSURANCE_ALPHA_PRICE;
			}
			DecimalFormat df = new DecimalFormat("0.00");
			// For example, 3 days at 5 for 2 copies formats 30 as 30.00 inside a red font tag; if
			// either date is empty, the method returns an empty string.
			premiunStr = "保费共计：<font color='#ff0000'>"+df.format(time * money * number) +"元</font>";
		}
		
		return premiunStr;
	}
	
	public static ArrayList<String> getQuantitiesUnit(){
		// Builds a new list on each call, so a caller may change the result without affecting
		// other callers.
		ArrayList<String> quantitiesUnitStr = new ArrayList<String>();
		quantitiesUnitStr.add("m");
		quantitiesUnitStr.add("m²");
		quantitiesUnitStr.add("m³");
		quantitiesUnitStr.add("台");
		quantitiesUnitStr.add("个");
		
		return quantitiesUnitStr;
	}
	
	public static void showMapLocation(Context context,LocationBean location){
		Intent intent = new Intent(context, LocationMapActivity.class);
		Bundle bundle = new Bundle();
		// The location travels as a Serializable extra under TIANTIAN_BEAN_KEY.
		bundle.putSerializable("TIANTIAN_BEAN_KEY", location);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**生成列表筛选的数据*/
    public static ArrayList<ListScreeningEntity> getListDataByArrary(String[][] arrays){
    	if (arrays == null) {
			throw new NullPointerException("传过来的数组是空");
		}
    	ArrayList<ListScreeningEntity> data = new ArrayList<ListScreeningEntity>();

    	for(String[] array : arrays){
    		// Each inner array must hold exactly two strings, passed in order to
    		// ListScreeningEntity, e.g. {{"1","A"},{"2","B"}} gives two entities. A null outer
    		// array or a wrong inner length throws.
    		if (array.length != 2) {
				throw new IllegalArgumentException("传过来的数组第一层里面的长度必须是二");
			}
    		ListScreeningEntity entity= new ListScreeningEntity(array[0], array[1]);
    		data.add(entity);
    	}
    	return data;
    }
	
	public static String getInsurancePremiumExplainText(){
		// Both this text and the link below come from the cached ArticlePackageResult. The text is
		// kept in a static field once it is non-empty, so later calls skip the cache; while it
		// stays empty, each call queries again.
		if (TextUtils.isEmpty(mInsurancePremiumStr)) {
			mInsurancePremiumStr = CacheDaoUtil.query(ArticlePackageResult.class, "").data.insurance_description;
		}
		
		return mInsurancePremiumStr;
	}
	
	public static String getInsuranceInfoUrl(){
		if (TextUtils.isEmpty(mInsuranceInfoUrl)) {
			// Same lazy caching as the premium text, applied to the insurance info link.
			mInsuranceInfoUrl = CacheDaoUtil.query(ArticlePackageResult.class, "").data.insurance_info;
		}
		
		return mInsuranceInfoUrl;
	}
	
	public static void checkImageUrlValid(Context context, final Handler handler, String imageUrl){
		// Loads the URL into a 10x10 target just to test it. The application context keeps the
		// check from being tied to an Activity's lifecycle, and skipping the memory cache stops an
		// earlier in-memory copy from passing as a successful load.
		Glide.with(context.getApplicationContext())
		      .load(imageUrl)
		      .skipMemoryCache(true)
		      .crossFade()
		      .listener   (new RequestListener<String, GlideDrawable>() {

	              @Override
	              public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
	            	  // A failed load posts 1002 and a successful one posts 1001 to the handler;
	            	  // returning false lets Glide continue its normal handling.
	            	  handler.sendEmptyMessage(1002);
	        		LogUtils.d("loadImageCheck", "onException && isFirstResource == " + isFirstResource);
	                  return false;
	              }

				@Override
				public boolean onResourceReady(GlideDrawable resource,
						String model, Target<GlideDrawable> target,
						boolean isFromMemoryCache, boolean isFirstResource) {
					handler.sendEmptyMessage(1001);
					LogUtils.d("onResourceReady");
					return false;
				}

          }).into(10, 10);
	}
	
	public static String getSaveParam(Activity activity){
		// Builds the Activity's simple class name followed by the app version name, so the key
		// changes whenever the version name changes.
		return new StringBuilder(activity.getClass().getSimpleName())
				.append(AppUtil.getAppVersionName(activity)).toString();
	}
}
