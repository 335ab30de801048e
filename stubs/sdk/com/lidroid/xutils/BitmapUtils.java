// Stand-in for xUtils BitmapUtils: the app only declares a field of this type and loads its images with Glide.
package com.lidroid.xutils;

public class BitmapUtils {
}
