package com.lordanix.surfnewsfortv.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lordanix.surfnewsfortv.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态与代理
 */
public class NetworkManager {

	private static final String TAG = NetworkManager.class.getSimpleName();

	/**
	 * @return true when the active network is a connected Wi-Fi network
	 */
	public static boolean isWIFIConnected(Context context) {
		if (context == null) {
			return false;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Only the active network counts: a connected Wi-Fi that is not the active network
			// gives false.
			return info != null && info.getType() == ConnectivityManager.TYPE_WIFI
					&& info.isConnected();
		} catch (Exception e) {
			// Any exception while reading the connectivity state reports false instead of
			// propagating.
			LogUtils.LOGE(TAG, "isWIFIConnected Exception " + e.getMessage());
			return false;
		}
	}

	/**
	 * @return the system default proxy as "proxy_host" (String) and "proxy_port" (Integer), or
	 *         null when none is set
	 */
	@SuppressWarnings("deprecation")
	public static Map<String, Object> getProxy() {
		// These legacy static calls read the global default proxy. No host, or a port of 0 or
		// less, means no proxy.
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		if (TextUtils.isEmpty(host) || port <= 0) {
			return null;
		}
		Map<String, Object> proxy = new HashMap<String, Object>();
		proxy.put("proxy_host", host);
		proxy.put("proxy_port", Integer.valueOf(port));
		return proxy;
	}
}
