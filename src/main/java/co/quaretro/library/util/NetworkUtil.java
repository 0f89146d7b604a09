/*
 * Reports the device's current data connection as a short text label. getNetworkType asks the
 * connectivity service about the mobile and Wi-Fi interfaces. When mobile is up, it hands off to
 * getMobileNetworkType, which turns the telephony service's network type into a radio label. Wi-Fi
 * gives WIFI, and anything else gives UNKNOWN.
 */
package co.quaretro.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

public class NetworkUtil {

	public static final String UNKNOWN = "UNKNOWN";
	public static final String WIFI = "WIFI";

	/**
	 * Mobile is checked before Wi-Fi, so with both up the mobile subtype is reported. A device
	 * without a mobile or Wi-Fi interface has no info for it, which counts as not connected. Any
	 * failure yields UNKNOWN.
	 */
	public static String getNetworkType(Context context) {
		String networkType;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			State mobileState = mobileInfo == null ? null : mobileInfo.getState();
			State wifiState = wifiInfo == null ? null : wifiInfo.getState();
			// CONNECTING counts the same as CONNECTED, so a link that is still coming up is
			// already reported.
			if (mobileState == State.CONNECTED
					|| mobileState == State.CONNECTING) {
				// The label comes from the telephony service, not from mobileInfo. An LTE bearer,
				// for example, returns "LTE".
				networkType = getMobileNetworkType(context);
			} else if (wifiState == State.CONNECTED
					|| wifiState == State.CONNECTING) {
				networkType = WIFI;
			} else {
				networkType = UNKNOWN;
			}
		} catch (Exception e) {
			e.printStackTrace();
			networkType = UNKNOWN;
		}
		return networkType;
	}

	/**
	 * Has no try/catch of its own, so an exception from the telephony lookup reaches a direct
	 * caller; only getNetworkType wraps it. The returned strings are fixed labels that callers may
	 * compare against.
	 */
	public final static String getMobileNetworkType(Context context) {
		String networkType;
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (manager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			networkType = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			networkType = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			networkType = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			networkType = "EHRDP";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			networkType = "EVDO_0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			networkType = "EVDO_A";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			networkType = "EVDO_B";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			networkType = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			networkType = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			networkType = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			networkType = "IDEN";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			networkType = "HSPA+";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			networkType = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			networkType = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			networkType = "UMTS";
			break;
		// Both an explicit unknown type and any type not listed above map to the shared UNKNOWN
		// constant.
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		default:
			networkType = UNKNOWN;
		}
		return networkType;
	}

}
