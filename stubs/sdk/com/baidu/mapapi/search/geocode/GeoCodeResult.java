// Stand-in for the Baidu geocoder: a forward geocode result (the app asks for none).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
