/*
 * Posted by b_2.a(), it stores f.b() in b_2.b, loads b_2's cache, then calls f.a(b_2.a, b_2.f_3),
 * swallowing any error.
 */
package com.tencent.hlyyb.common.a;

/**
 * IP初始化Task
 * 
 */
final class d implements Runnable {

	@Override
	public final void run() {
		try {
			f.e();
			// 设置初始网络状态
			b_2.b = f.b();
				
			com.tencent.hlyyb.common.d.f.d().f();
			
			// 加载ip缓存
			b_2.d();
			
			f.a(b_2.a, b_2.f_3);
		} catch (Throwable thr) {}
	}
}
