/*
 * Runtime-retained marker annotation on methods; it has no values, so only its presence matters.
 */
package com.garsavik.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ShowLoadingView {
}
