package com.tencent.hlyyb.common.access;

import java.util.Random;

/**
 * 按百分比抽样
 */
public final class e {

	private static final Random a = new Random();

	/** True with a chance of percent in 100 (100 or more: always). */
	public static boolean a(int percent) {
		return a.nextInt(100) < percent;
	}
}
