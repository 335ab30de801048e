/*
 * Implements the chainable setters shared by form-style builders. Each setter stores its argument
 * in the inherited fields and returns the same builder, leaving build and getCall to subclasses
 * such as the GET builder.
 */
package com.garsavik.util.okhttp.builder;

import java.util.HashMap;
import java.util.Map;

public abstract class FormRequestBuilder extends BaseRequestBuilder {

    @Override
    public FormRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public FormRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public FormRequestBuilder addParam(String key, Object val) {
        // The map is created lazily, so params stays null until a parameter is added; a duplicate
        // key replaces the earlier value.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public FormRequestBuilder addParams(Map<String, Object> params) {
        if (this.params == null) {
            this.params = new HashMap<>();
        }

        // Entries from the given map override any already-added parameters with the same keys.
        this.params.putAll(params);
        return this;
    }

    @Override
    public FormRequestBuilder clazz(Class<?> clazz, int msgWhat) {
        this.clazz = clazz;
        this.msgWhat = msgWhat;
        return this;
    }

    @Override
    public BaseRequestBuilder cache(boolean cache) {
        this.cache = cache;
        return this;
    }

}
