/*
 * Runnable that sends one report and samples it itself when run. After the optional result-code
 * rewrite, e.a(a_3, b, c, e) yields a sample rate, and e.a(sampleRate) decides whether to send.
 * a.a's unsampled overload posts it. If the report is sampled, params gets the same fixed fields
 * as the runnable b, with this rate stored as B31. Exceptions are swallowed.
 */
package com.tencent.hlyyb.common.a.b;

import android.text.TextUtils;

import com.tencent.hlyyb.common.access.n;
import com.tencent.hlyyb.common.a_2;
import com.tencent.hlyyb.common.d.j;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步上报，执行时按事件抽样
 * 
 *
 */
final class c implements Runnable {
	
	/**
	 * These fields hold, in order, the constructor's eventKey, type, retCode, message, params,
	 * extraParams and checkNetwork. params and extraParams are the caller's maps and are changed
	 * in place.
	 */
	private String a_3;
	private int b;
	private int c;
	private String d;
	private Map e;
	private Map f;
	private boolean g;
	
	c(String eventKey, int type,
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

				if (c == -3) {
					d = "ping failed, " + d;
				}
			}

			
			int sampleRate = 1;
			if(isSampled){
				// This runs after the rewrite above, so the rate is looked up with the adjusted c.
				// e may still be null here, because it is created only once sampling passes.
				sampleRate = com.tencent.hlyyb.common.a.e.a(a_3, b, c, e);
				
				// When this is false nothing further happens: f keeps its raw B83/B84 values and
				// no params map is created.
				isSampled = com.tencent.hlyyb.common.a.e.a(sampleRate);
			}
			
			// 抽样上报
			if (isSampled) {

				if (f != null) {
					if(f.containsKey("B83")){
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
						// f is merged after the fixed fields, so an f entry with a key such as B7
						// overrides them. B6, B8 and D1 to D3 are put afterwards and win over f.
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
