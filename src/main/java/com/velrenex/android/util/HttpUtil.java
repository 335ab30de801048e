/*
 * Wraps one shared AsyncHttpClient to send POST and GET requests, parse each JSON response body
 * into a result class the caller names, and hand that object to the caller's Handler in a Message
 * whose what value the caller picks. The URL is the main address joined with the sub-address,
 * except in doGet when isAddMainUrl is false. getInstance creates the client, and initParam sets
 * the main address and logging flag used by later requests. Every request's callbacks write the
 * same instance fields jsonObject, obj and msg. Failures and unparsable bodies can dismiss the
 * shared progress dialog and show a network toast through executeToast.
 */
package com.velrenex.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.util.dialog.DialogUtil;
import com.garsavik.util.JSONHelpUtil;
import com.garsavik.util.log.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil<T> {
	
	/**
	 * Starts as true, so requests are logged until initParam changes it.
	 */
	private boolean mIsDebuge = true;
	/**
	 * Prefix joined before the address in both doPost methods, and in doGet when isAddMainUrl is
	 * true.
	 */
	private String  mMainUrl  = "";
	
	/**
	 * 单例实例
	 */
	private static HttpUtil httpUtil = null;

	/**
	 * 固定AsyncHttpClient
	 */
	private static AsyncHttpClient client = null;

	/**
	 * 需要返回的json转对象
	 */
	private JSONObject jsonObject;
	
	/**
	 * 发送给handler的消息
	 */
	private Message msg;
	/**
	 * 转化成指定对象
	 */
	private Object obj;

	/**
	 * 发送请求前的初始化动作
	 * @param isDebuge  是否开启打印
	 * @param mainUrl   子地址外所有地址
	 */
	public void initParam(boolean isDebuge , String mainUrl){
		this.mIsDebuge = isDebuge;
		this.mMainUrl = mainUrl;
		// Gives the logging helper the same flag used by the checks in this class.
		LogUtils.initParam(isDebuge);
	}
	
	/**
	 * 私有化构造函数
	 */
	private HttpUtil(){}
	
	/**
	 * 外部调起请求入口
	 * 
	 * @return
	 */
	public static HttpUtil getInstance() {
		// The client is created together with the instance, so client is set once getInstance has
		// returned.
		if (httpUtil == null) {
			synchronized (HttpUtil.class) {
				httpUtil = new HttpUtil();
				client = new AsyncHttpClient();
			}
		}
		return httpUtil;
	}

	/**
	 * post请求类，参数对象转为json后以dict字段提交
	 * 
	 * @param context
	 *            上下文，如activity,给定给异步请求，用于生命周期管理
	 * @param inputObj
	 *            参数对象
	 * @param address
	 *            请求地址，会拼接在主地址之后
	 * @param type
	 *            请求完成后所要转化成的class类型Class
	 * @param handler
	 *            String 的handle，用于更新UI
	 * @param sendCode
	 *            message 的what类型，以示区别处理
	 * @param isShowNet
	 *            失败时是否提示网络不好
	 */
	public <T extends BaseResult> T doPost(final Context context, Object inputObj, String address, final Class<T> type, final Handler handler, final int sendCode, final boolean isShowNet) {

		// The whole input object becomes one JSON string sent as the single form field dict; an
		// object with fields id and type is posted as dict carrying both.
		String requestJosn = JSONHelpUtil.toJSON(inputObj);

		RequestParams params = new RequestParams();
		params.put("dict", requestJosn);
		
		if (mIsDebuge) {
			LogUtils.printD("地址:" + address);
			LogUtils.printD("参数:" + requestJosn);
		}

		client.post(context, mMainUrl + address, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// new String(byte[]) decodes with the platform default charset.
				String mresult = new String(responseBody);
				jsonObject = null;
				// A body that is not JSON leaves jsonObject null, which is then handled like a
				// failed request.
				try {
					jsonObject = new JSONObject(mresult);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonObject != null) {
					obj = JSONHelpUtil.parseObject(jsonObject.toString(), type);
					if (mIsDebuge) {
						LogUtils.json(jsonObject.toString());
					}
					msg = Message.obtain();
					msg.obj = obj;
					msg.what = sendCode;
					// The receiver casts msg.obj to the requested type and tells requests apart by
					// what.
					handler.sendMessage(msg);

					// Here the dialog is dismissed only for a parsed body. An unparsed body with
					// isShowNet false leaves it showing.
					DialogUtil.dismissProgressDialog();
				} else if (isShowNet) {
					executeToast(context);
				}
			}

			@Override
			public void onCancel() {
				LogUtils.e("Cancle");
				super.onCancel();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				// executeToast dismisses the dialog itself, so both branches close it.
				if (isShowNet) {
					executeToast(context);
				} else {
					DialogUtil.dismissProgressDialog();
				}
			}
		});
		// The response arrives later in onSuccess, so this returns whatever the shared obj field
		// holds when post returns. This request's result reaches the caller through the Handler
		// message.
		return (T) obj;
	}

	/**
	 * post数据请求类
	 * 
	 * @param context
	 *            上下文，如activity,给定给异步请求，用于生命周期管理
	 * @param paras
	 *            参数
	 * @param address
	 *            请求地址，会拼接在主地址之后
	 * @param type
	 *            请求完成后所要转化成的class类型Class
	 * @param handler
	 *            String 的handle，用于更新UI
	 * @param requestMsgWhat
	 *            message 的what类型，以示区别处理
	 * @param isShowNet
	 *            失败时是否提示网络不好
	 */
	public void doPost(final Context context, RequestParams paras, String address, final Class<T> type, final Handler handler, final int requestMsgWhat, final boolean isShowNet) {

		// Logging is skipped when paras is null.
		if (mIsDebuge && null != paras) {
			LogUtils.printD("地址:" + address);
			LogUtils.printD("参数:" + paras.toString());
		}

		client.post(context, mMainUrl + address, paras, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresult = new String(responseBody);
	
				jsonObject = null;
				try {
					jsonObject = new JSONObject(mresult);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonObject != null) {
					obj = null;
					obj = JSONHelpUtil.parseObject(jsonObject.toString(), type);
					if (mIsDebuge) {
						LogUtils.json(jsonObject.toString());
					}
					msg = null;
					msg = Message.obtain();
					msg.obj = obj;
					msg.what = requestMsgWhat;
					handler.sendMessage(msg);
				} else if (isShowNet) {
					executeToast(context);
				}
				// Unlike the other doPost, the dialog is dismissed after both parsed and unparsed
				// bodies.
				DialogUtil.dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				if (isShowNet) {
					executeToast(context);
				}
			}
		});
	}

	/**
	 * 执行提示网络不好的提示
	 */
	private void executeToast(final Context context) {

		// The dialog is dismissed first, and then the toast is posted to the UI thread. context
		// must be an Activity because of the cast.
		DialogUtil.dismissProgressDialog();
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				ToastUtil.showToast("亲 , 您的网路不太给力喔~", context);
			}
		});
	}

	/**
	 * get请求类，地址前拼接主地址
	 * 
	 * @param context
	 *            上下文，如activity,给定给异步请求，用于生命周期管理
	 * @param paras
	 *            参数
	 * @param address
	 *            请求地址，会拼接在主地址之后
	 * @param type
	 *            请求完成后所要转化成的class类型Class
	 * @param handler
	 *            主线程Handler
	 * @param requestMsgWhat
	 *            指定该请求返回的what值
	 */
	public void doGet(final Context context, RequestParams paras, String address, final Class<T> type, final Handler handler, final int requestMsgWhat) {
		// Delegates with isAddMainUrl set to true, so the main address is prefixed.
		doGet(context, paras, address, type, handler, requestMsgWhat, true);
	}

	/**
	 * get请求类
	 * 
	 * @param context
	 *            上下文，如activity,给定给异步请求，用于生命周期管理
	 * @param paras
	 *            参数
	 * @param address
	 *            请求地址
	 * @param type
	 *            请求完成后所要转化成的class类型Class
	 * @param handler
	 *            主线程Handler
	 * @param requestMsgWhat
	 *            指定该请求返回的what值
	 * @param isAddMainUrl
	 *            是否在请求前拼接主地址
	 */
	public void doGet(final Context context, RequestParams paras, String address, final Class<T> type, final Handler handler, final int requestMsgWhat, boolean isAddMainUrl) {

		if (mIsDebuge) {
			// Prints with System.out rather than LogUtils. paras must be non-null whenever logging
			// is on, because toString is called on it.
			System.out.println("地址:" + address);
			System.out.println("参数:" + paras.toString());
		}
	
		// With mMainUrl A and address /x the URL is A/x. With isAddMainUrl false, address must
		// already be a full URL.
		String url = isAddMainUrl ? mMainUrl + address : address;
		client.get(context, url, paras, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String mresult = new String(responseBody);
				System.out.println("result:" + mresult);

				// Both fields are cleared first, so a failed parse cannot leave the previous
				// request's object behind.
				jsonObject = null;
				obj = null;
				try {
					jsonObject = new JSONObject(mresult);
				} catch (JSONException e) {
					e.printStackTrace();
					// A non-JSON body is sent to the handler as a raw String under the same what,
					// so receivers must check the type of msg.obj before casting.
					sendResultMessage(mresult, requestMsgWhat, handler);
					return;
				}

				if (jsonObject != null) {
					obj = JSONHelpUtil.parseObject(jsonObject.toString(), type);
					
					if (mIsDebuge) {
						System.out.println("结果:" + jsonObject.toString());
					}

					msg = Message.obtain();
					msg.obj = obj;
					msg.what = requestMsgWhat;
					handler.sendMessage(msg);
					DialogUtil.dismissProgressDialog();
				} else {
					executeToast(context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
				// GET failures always show the toast; there is no isShowNet switch here.
				executeToast(context);
			}
		});
	}

	/**
	 * 当非json接口返回的时候，传递生成的字符串data
	 * 
	 * @param result
	 * @param requestMsgWhat
	 * @param handler
	 */
	private void sendResultMessage(String result, int requestMsgWhat, Handler handler) {
		// Reuses the shared msg field that the success callbacks also write.
		msg = Message.obtain();
		msg.obj = result;
		msg.what = requestMsgWhat;
		handler.sendMessage(msg);
		DialogUtil.dismissProgressDialog();
	}

	public void cancleRequest(Context  context ){
		// false is mayInterruptIfRunning, so this cancels the requests tied to this context
		// without interrupting ones already running.
		client.cancelRequests(context, false);
	}
}
