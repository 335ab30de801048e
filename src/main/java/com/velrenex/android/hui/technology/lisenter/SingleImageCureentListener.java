/*
 * Single-method callback that receives the SingleUploadImageProxy instance reported as current.
 */
package com.velrenex.android.hui.technology.lisenter;

import com.velrenex.android.other.ui.proxy.SingleUploadImageProxy;

public interface SingleImageCureentListener {

	void current(SingleUploadImageProxy proxy);
}
