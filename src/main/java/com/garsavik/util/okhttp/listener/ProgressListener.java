/*
 * Single-method callback interface that is handed a Progress value.
 */
package com.garsavik.util.okhttp.listener;

import com.garsavik.util.okhttp.mode.Progress;

public interface ProgressListener {
    void onProgress(Progress progress);
}
