package com.tencent.hlyyb.common.a;

import android.content.Context;
import android.util.Log;

import org.selrivo.base.MyGlobal;

import java.util.Map;
import java.util.Random;

/**
 * 配置、抽样与上报出口；也作为 ip 管理器的网络切换监听
 */
public final class e implements g {

	private static final Random r = new Random();

	/** Config value key from preferences "hlyyb_config", or def when unset or outside [min, max]. */
	public static int a(String key, int def, int min, int max) {
		Context ctx = MyGlobal.getContext();
		int value = ctx == null ? def : ctx.getSharedPreferences("hlyyb_config", Context.MODE_PRIVATE).getInt(key, def);
		return value < min || value > max ? def : value;
	}

	/** Sample rate N (report 1 in N): failures always 1; successes from config "sample_<eventKey>", default 1. */
	public static int a(String eventKey, int type, int retCode, Map params) {
		return retCode == 0 ? a("sample_" + eventKey, 1, 1, 10000) : 1;
	}

	/** The 1-in-sampleRate draw. */
	public static boolean a(int sampleRate) {
		return sampleRate <= 1 || r.nextInt(sampleRate) == 0;
	}

	/** Sends one report: written to the log under tag HalleyReport. */
	public static void a(String eventKey, boolean success, Map params, boolean realTime, boolean immediate) {
		Log.i("HalleyReport", eventKey + (success ? " ok " : " fail ") + params);
	}

	/** Network changed: rebuild the host ip cache and drop the stored successful ips. */
	@Override
	public final void a() {
		b_2.b = f.b();
		b_2.d();
		b_2.c();
	}
}
