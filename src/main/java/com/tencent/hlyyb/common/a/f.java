package com.tencent.hlyyb.common.a;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.hlyyb.common.a_2;

import org.selrivo.base.MyGlobal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络状态：当前网络的标识、是否可用，以及网络切换的通知
 */
public final class f {

	// current network key: "none", "wifi" or "<type>_<subtype>"
	private static String k = "none";
	private static boolean l = false;
	private static final Map<String, g> n = new ConcurrentHashMap<String, g>();
	private static BroadcastReceiver o;

	/** Re-reads the active network. */
	public static synchronized void e() {
		Context ctx = MyGlobal.getContext();
		ConnectivityManager cm = ctx == null ? null
				: (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		l = info != null && info.isConnected();
		if (!l) {
			k = "none";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			k = "wifi";
		} else {
			k = info.getTypeName() + "_" + info.getSubtypeName();
		}
	}

	/** The network key read by the last e(). */
	public static synchronized String b() {
		return k;
	}

	/** Whether a network was connected at the last e(). */
	public static synchronized boolean i() {
		return l;
	}

	/** True when the app may not use the network at all (no INTERNET permission). */
	public static boolean m() {
		Context ctx = MyGlobal.getContext();
		return ctx != null && ctx.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
				!= PackageManager.PERMISSION_GRANTED;
	}

	/** The installed Yingyongbao (Tencent app store) version code, or "" when it is absent. */
	public static String c() {
		try {
			return String.valueOf(MyGlobal.getContext().getPackageManager()
					.getPackageInfo("com.tencent.android.qqdownloader", 0).versionCode);
		} catch (Exception ex) {
			return "";
		}
	}

	/** Registers listener under key; it is told of each change of the network key. */
	static synchronized void a(String key, g listener) {
		n.put(key, listener);
		Context ctx = MyGlobal.getContext();
		if (o != null || ctx == null) {
			return;
		}
		o = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				a_2.k().post(new Runnable() {
					@Override
					public void run() {
						String old = b();
						e();
						if (!old.equals(b())) {
							for (g listener : n.values()) {
								listener.a();
							}
						}
					}
				});
			}
		};
		ctx.registerReceiver(o, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
