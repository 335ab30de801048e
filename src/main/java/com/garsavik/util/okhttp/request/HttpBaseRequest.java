/*
 * Wraps a configured request builder and hands itself to the shared OkHttpUtils instance for
 * execution. The getters read the builder's fields on each call, so they reflect its current state
 * rather than a copy taken at construction. getFittingUrl combines url and params through
 * Utils.appendParams and is only logged here.
 */
package com.garsavik.util.okhttp.request;

import com.garsavik.util.log.LogUtils;
import com.garsavik.util.okhttp.OkHttpUtils;
import com.garsavik.util.okhttp.Utils;
import com.garsavik.util.okhttp.builder.BaseRequestBuilder;
import com.garsavik.util.okhttp.callback.HttpCallback;

import java.lang.reflect.Type;

import okhttp3.Call;

public class HttpBaseRequest {

    private BaseRequestBuilder mRequestBuilder;

    public HttpBaseRequest(BaseRequestBuilder requestBuilder){
        this.mRequestBuilder = requestBuilder;
    }

    public void execute(HttpCallback callback){
        // A null callback falls back to CALLBACK_DEFAULT, so OkHttpUtils always receives a
        // non-null callback.
        if(callback == null){
            callback = HttpCallback.CALLBACK_DEFAULT;
        }
        LogUtils.d("全路径："+getFittingUrl());
        OkHttpUtils.getInstance().execute(this,callback);
    }

    public void execute(){
        execute(HttpCallback.CALLBACK_DEFAULT);
    }

    public Type getClazz() {
        return mRequestBuilder.clazz;
    }

    public int getMsgWhat() {
        return mRequestBuilder.msgWhat;
    }

    public String getUrl() {
        return mRequestBuilder.url;
    }

    public Call getCall(){
        return mRequestBuilder.getCall();
    }

    public boolean getIsReadCache() {
        return mRequestBuilder.cache;
    }

    public String getFittingUrl(){
        return Utils.appendParams(mRequestBuilder.url,mRequestBuilder.params);
    }
}
