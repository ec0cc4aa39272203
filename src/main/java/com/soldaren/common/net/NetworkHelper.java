/*
 * Returns the active network's NetworkInfo through the application context's ConnectivityManager,
 * or null when that service is unavailable or no network is active.
 */
package com.soldaren.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldaren.common.BaseApplicatoin;

public class NetworkHelper {


	public static NetworkInfo getNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplicatoin.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return null;
		}
		return cm.getActiveNetworkInfo();
	}
}
