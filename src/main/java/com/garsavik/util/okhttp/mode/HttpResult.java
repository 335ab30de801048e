/*
 * Serializable pair of an int message code and an untyped result object, both public and mutable.
 */
package com.garsavik.util.okhttp.mode;

import java.io.Serializable;

public class HttpResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public HttpResult() {
    }

    public HttpResult(int msgWhat, Object resultObj) {
        this.msgWhat = msgWhat;
        this.resultObj = resultObj;
    }

    public int msgWhat;

    /**
     * Holds any result type, so readers must cast it themselves.
     */
    public Object resultObj;
}
