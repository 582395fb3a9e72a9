/*
 * Runnable that sends one report whose sampling was settled before it was queued. a.a's sampled
 * overload posts it only when e.a(sampleRate) returned true. run may rewrite the result code, then
 * fills params with fixed fields and records the sample rate as 1. It passes the map to e.a, with
 * c == 0 as the success flag. Any Throwable inside run is swallowed, so a failed report leaves no
 * trace.
 */
package com.tencent.hlyyb.common.a.b;

import android.text.TextUtils;

import com.tencent.hlyyb.common.access.n;
import com.tencent.hlyyb.common.a_2;
import com.tencent.hlyyb.common.d.j;

import java.util.HashMap;
import java.util.Map;

/**
 * 已抽样的上报，执行时不再抽样
 * 
 */
final class b implements Runnable {

	/**
	 * These fields hold, in order, the constructor's eventKey, type, retCode, message, params,
	 * extraParams and checkNetwork. params and extraParams are the caller's own maps, and run
	 * changes them in place.
	 */
	private String a_3;
	private int b;
	private int c;
	private String d;
	private Map e;
	private Map f;
	private boolean g;
	
	b(String eventKey, int type,
			int retCode, String message, Map params,
			Map extraParams, boolean checkNetwork){
		
		this.a_3 = eventKey;
		this.b = type;
		this.c = retCode;
		this.d = message;
		this.e = params;
		this.f = extraParams;
		this.g = checkNetwork;
	}
	
	@Override
	public final void run() {
		try {

			boolean isSampled = true;
			
			// ret值调整
			if (g) {
				// This runs only with g set. c becomes -288 if f.m() is true. Otherwise f.e() runs
				// first, then c becomes -4 if f.i() is false, or -3 if n.a() is false; if neither,
				// c keeps the caller's value.
				if (com.tencent.hlyyb.common.a.f.m()) {
					c = -288;	
				} else {
					com.tencent.hlyyb.common.a.f.e();
					if(!com.tencent.hlyyb.common.a.f.i()) 
					{
						c = -4;
					}else if(!n.a()) 
					{
						c = -3;
					}
				}

				// This check sits after the branch, so a caller-passed -3 that no branch overwrote
				// also gets the prefix. A null d becomes "ping failed, null".
				if (c == -3) {
					d = "ping failed, " + d;
				}
			}

			
			int sampleRate = 1;
			
			// 上报
			if (isSampled) {

				if (f != null) {
					if(f.containsKey("B83")){
						// A non-numeric value, or one that is not a String, makes this line throw,
						// and the catch below then drops the whole report.
						long timeStamp = Long.parseLong((String)f.get("B83"));
						String timeString = com.tencent.hlyyb.common.f.c.a(timeStamp, "yyyy-MM-dd HH:mm:ss.SSS");
						f.put("B83", timeString);
					}
					if(f.containsKey("B84")){
						long timeStamp = Long.parseLong((String)f.get("B84"));
						String timeString = com.tencent.hlyyb.common.f.c.a(timeStamp, "yyyy-MM-dd HH:mm:ss.SSS");
						f.put("B84", timeString);
					}
				}
				
				if (e == null) {
					e = new HashMap();
				}
				
				e.put("B31", "" + sampleRate);
				e.put("B7", "" + c);
				e.put("B1", "" + a_2.h());
				e.put("B2", "" + a_2.b);
				e.put("B30", "" + a_2.f());
				e.put("B3", "" + b);
				
				String guid = a_2.j();
				if (!TextUtils.isEmpty(guid)) {
					e.put("B4", guid);					
				}
				
				e.put("B5", "" + j.a());
				String yybKey = com.tencent.hlyyb.common.a.f.c();
				if(!TextUtils.isEmpty(yybKey)) 
				{
					e.put("B29", yybKey);					
				}
				
				// 是否上报 accessDetail
				int is_report_detail = com.tencent.hlyyb.common.a.e.a(
								"access_report_detail", 
								0, 1, 1);
				if (is_report_detail == 1)
				{
					if (f != null) {
						e.putAll(f);
					}
					
					e.put("B6", "" + com.tencent.hlyyb.common.a.f.b());
					
					// 记录错误信息
					if(c != -4 && !TextUtils.isEmpty(d)) {
						e.put("B8", d);
					}
					
					e.put("D1", a_2.d());
					e.put("D2", "" + a_2.e());
					e.put("D3", ""+ a_2.d);
				}
				
				// 上报
				com.tencent.hlyyb.common.a.e.a(a_3, c == 0, e, false, true);
			}
		} catch (Throwable thr) {
		}
	}
	
}
