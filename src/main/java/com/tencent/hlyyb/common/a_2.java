package com.tencent.hlyyb.common;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.UUID;

/**
 * 公共层环境：共享的后台 Handler，以及上报时带上的标识信息
 */
public final class a_2 {

	// App version, reported as B2
	public static String b = "";
	// Channel, reported as D3
	public static String d = "";

	private static Handler a;
	// Per-process guid, reported as B4
	private static final String c = UUID.randomUUID().toString();

	/** The shared background handler; all common-layer tasks run one at a time on its thread. */
	public static synchronized Handler k() {
		if (a == null) {
			HandlerThread thread = new HandlerThread("HalleyCommon");
			thread.start();
			a = new Handler(thread.getLooper());
		}
		return a;
	}

	/** Product id (B1). */
	public static String h() {
		return "tmselfupdate";
	}

	/** SDK version (B30). */
	public static String f() {
		return "1.0";
	}

	/** Guid (B4). */
	public static String j() {
		return c;
	}

	/** Device model (D1). */
	public static String d() {
		return Build.MODEL;
	}

	/** Android API level (D2). */
	public static int e() {
		return Build.VERSION.SDK_INT;
	}
}
