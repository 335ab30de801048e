/*
 * Runtime-visible method annotation whose int array, per its own comment, lists the dialog
 * controls whose events the method handles.
 */
package com.velrenex.android.util.band.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定dialog里面的控件事件
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DialogOnClick {
    int[] value();
}
