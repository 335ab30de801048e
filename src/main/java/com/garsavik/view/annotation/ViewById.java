/*
 * Runtime-retained field annotation carrying an id in value and an optional parentId that defaults
 * to 0.
 */
package com.garsavik.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewById {
    int value();

    int parentId() default 0;
}
