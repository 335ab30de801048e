/*
 * Callback that receives a selected object together with its key and description strings.
 */
package com.velrenex.android.hui.technology.lisenter;

public interface SelectParamListener {

	void select(Object obj, String key, String desc);
}
