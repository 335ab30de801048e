/*
 * Abstract callback with a single method, closeScreenMenu, taking a View.
 */
package com.velrenex.android.ui.screen.view;

import android.view.View;

/**
 * 目录侦听
 */
public abstract class MenuObserver {
    public abstract void closeScreenMenu(View view);
}
