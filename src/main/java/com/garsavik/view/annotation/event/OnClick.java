/*
 * Runtime-retained method annotation carrying an array of ids and an array of parent ids.
 */
package com.garsavik.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();

    /**
     * The default of 0 is shorthand for the one-element array {0}.
     */
    int[] parentId() default 0;
}
