package com.tencent.hlyyb.common.a.b;

import android.os.Handler;

import com.tencent.hlyyb.common.access.e;
import com.tencent.hlyyb.common.a_2;

import java.util.Map;

/**
 * 公共层的上报组件
 * 
 * 特性：<br>
 * 1）可异步放入队列执行，见  {@link a#a(String, int, int, String, Map, Map, boolean)}
 * <br> 
 * 2）可抽样上报，见{@link a#a(String, int, int, String, Map, Map, boolean, int)}
 * <br> 
 */
public final class a {
	
	/**
	 * All reports run one at a time on this shared handler, never on the caller's thread.
	 */
	private static Handler a = a_2.k();
	
	/**
	 * 异步上报
	 */
	public static void a(String eventKey, int type,
			int retCode, String message, Map<String, String> params, Map<String, String> extraParams,
			boolean checkNetwork) {
		
		// The network check and the sampling both happen later, inside c on the handler thread.
		a.post(new c(eventKey, type, retCode, message, params,
				extraParams, checkNetwork));
	}
	
	/**
	 * 抽样异步上报
	 */
	public static boolean a(String eventKey, int type,
			int retCode, String message, Map<String, String> params,
			Map<String, String> extraParams, boolean checkNetwork, int sampleRate) {
		// The sampling draw is made here, before queueing, and b never draws again. The return
		// value tells the caller whether the report was queued.
		boolean sampled = e.a(sampleRate);
		if(sampled){
			a.post(new b(eventKey, type, retCode, message, params,
					extraParams, checkNetwork));
		}
		
		return sampled;
	}
}
