/*
 * Callback with hooks for start, overall Progress updates and finish of a tracked operation.
 */
package com.garsavik.util.okhttp.listener;

import com.garsavik.util.okhttp.mode.Progress;

public interface UIProgressListener {
    /**
     * 整体进度
     */
    void onUIProgress(Progress progress);

    /**
     * 开始
     */
    void onUIStart();

    /**
     * 结束
     */
    void onUIFinish();
}
