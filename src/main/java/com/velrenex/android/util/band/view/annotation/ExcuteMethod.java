/*
 * Member-less marker for methods, kept at runtime so reflection can find the methods carrying it.
 */
package com.velrenex.android.util.band.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExcuteMethod {

}
