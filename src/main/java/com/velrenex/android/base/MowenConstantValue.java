/*
 * Offline reminder text and the default page size that list screens read.
 */
package com.velrenex.android.base;

public class MowenConstantValue {
    /**
     * 网络不可用时的提示消息
     */
    public static final String NOT_NET_REMINDER_MESSAGE = "亲 , 您的网路不太给力喔~";
    /**
     * 每次刷新加载数据的默认条数
     */
    public static int REFRESH_LOAD_DATA_DEFAULT_COUNT = 8;
}
