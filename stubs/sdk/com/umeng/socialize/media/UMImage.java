// Stand-in for the Umeng share SDK: the image of a share (an URL or a drawable id); nothing is sent anywhere.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    /**
     * Both constructors drop their arguments, while Umeng's UMImage keeps the image to send.
     */
    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, int resId) {
    }
}
