package com.tencent.hlyyb.common.d;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 上报序号
 */
public final class j {

	private static final AtomicLong a = new AtomicLong();

	/** The next report sequence number of this process (B5), starting at 1. */
	public static long a() {
		return a.incrementAndGet();
	}
}
