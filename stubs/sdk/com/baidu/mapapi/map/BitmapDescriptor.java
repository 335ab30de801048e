// Stand-in for the Baidu map SDK: a marker icon (not drawn by the stand-in).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
