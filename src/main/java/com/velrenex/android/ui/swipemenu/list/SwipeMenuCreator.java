package com.velrenex.android.ui.swipemenu.list;

/**
 * simple callback used to configure and construct a SwipeMenu.
 */
public interface SwipeMenuCreator {
    /**
     * Fills the given menu before it is shown.
     */
    void create(SwipeMenu menu);
}
