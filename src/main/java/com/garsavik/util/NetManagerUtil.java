package com.garsavik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the device's network connection.
 */
public class NetManagerUtil {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, and it needs the ACCESS_NETWORK_STATE
		// permission.
		return manager.getActiveNetworkInfo();
	}

	/** A network is switched on and available. */
	public static boolean isOpenNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Available can be true while the network is still not connected, so this is weaker than
		// pingNetIsUsable.
		return info != null && info.isAvailable();
	}

	public static boolean cureentNetIsAvailable(Context context) {
		return isOpenNetwork(context);
	}

	/** The active network is connected, so data can pass. */
	public static boolean pingNetIsUsable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// It checks the connection state only; no ping is sent.
		return info != null && info.isConnected();
	}
}
