/*
 * Holds the shared state of a fluent HTTP request builder: public fields that subclass setters
 * fill, plus one reusable OkHttp Request.Builder. Subclasses turn these fields into an
 * HttpBaseRequest through build and into an OkHttp Call through getCall, which can use getRequest.
 */
package com.garsavik.util.okhttp.builder;

import com.garsavik.util.okhttp.request.HttpBaseRequest;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public abstract class BaseRequestBuilder {
    public String url;
    public Object tag;
    public Map<String, Object> params;
    public Class<?> clazz;
    public boolean cache;
    public int msgWhat;
    /**
     * Created once per builder and reused, so headers or settings added through getBuilder stay on
     * every later request, while getRequest rewrites only url and tag.
     */
    private Request.Builder mBuilder = new Request.Builder();

    protected Request getRequest() {
        return mBuilder.url(url).tag(tag).build();
    }

    public abstract HttpBaseRequest build();

    public abstract Call getCall();

    public abstract BaseRequestBuilder url(String url);

    public abstract BaseRequestBuilder tag(Object tag);

    public abstract BaseRequestBuilder addParam(String key, Object val);

    public abstract BaseRequestBuilder addParams(Map<String, Object> params);

    public abstract BaseRequestBuilder clazz(Class<?> clazz, int msgWhat);

    public abstract BaseRequestBuilder cache(boolean cache);

    public Request.Builder getBuilder() {
        return mBuilder;
    }
}
