package com.velrenex.android.util.band.view;

/**
 * Same injector as {@link com.garsavik.view.ViewUtils} (its callers use the garsavik
 * {@code @ViewById}/{@code @OnClick} annotations); kept under this name for them.
 */
public class ViewUtils extends com.garsavik.view.ViewUtils {
}
