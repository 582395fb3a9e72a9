package com.tencent.hlyyb.common.f;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public final class c {

	/** Formats a millisecond timestamp with the given pattern. */
	public static String a(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}
}
