/*
 * Static IP cache keyed by host, held in concurrent maps shared across threads. a(host) first
 * compares the current f.b() value with the last one kept in b. On a change it reloads the cache
 * with d() and clears the store c. It then answers from the cache, or with a single default entry
 * built from the host. a(host, ip, ret) feeds results back: on success it saves ip in c under the
 * current f.b() value and host, and on failure it passes ip to the host's c_2.
 */
package com.tencent.hlyyb.common.a;

import com.tencent.hlyyb.common.a.c.b;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ip 管理器
 * 
 */
public final class b_2 
{	
	// ip 存储器
	private static com.tencent.hlyyb.common.d.b.a.e c = new com.tencent.hlyyb.common.d.b.a.e();

	// ip 缓存（id-缓存）
	private static Map<Integer, c_2> d = new ConcurrentHashMap<Integer, c_2>();
	// ip 缓存（host-缓存）
	private static Map<String, c_2> e = new ConcurrentHashMap<String, c_2>();
	
	static String a = "AccessIpMgr";
	// 上一次的网络状态
	static String b = null;
	
	static g f_3 = new e();
	
	/**
	 * 获取指定 host 的 IP 列表
	 */
	public static b a(String host) {
		f.e();
		// b stays null until the first call here or d.run sets it. That first time, nothing is
		// reloaded and b is only recorded.
		if (b != null && !b.equals(f.b())) 
		{
			com.tencent.hlyyb.common.d.f.d().f();
			d();
			
			// 网络切换，清空ip存储器
			c.a();
			
			// 网络切换，当前网络状态更新
			b = f.b();
		} else if (b == null) {
			// 首次，获取当前的网络状态
			b = f.b();
		}
		
		c_2 ipCache = e.get(host);
		if (ipCache != null)
		{
			b accessIps = new b(ipCache.b, ipCache.d);
			
			accessIps.c = ipCache.a();
			
			return accessIps;
		}
		
		// 无缓存的ip，返回默认ip
		{
			a_2 defaultIp = new a_2(host, -1);
			defaultIp.a((byte) 3);
			
			b accessIps = new b(host, "");
			List<a_2> ipList = new ArrayList<a_2>();
			ipList.add(defaultIp);
			
			accessIps.c = ipList;
			
			return accessIps;
		}
	}	
	
	/**
	 * 在后台初始化IP状态
	 */
	public static void a() {
		com.tencent.hlyyb.common.a_2.k().post(new d());
	}
	
	public static void a(final String host, final a_2 ip, final int ret) {
		c_2 ipCache = e.get(host);
		// Hosts without a cache entry get nothing recorded, even on success.
		if(ipCache == null) {
			return;
		}

		if (ret != 0) {
			// 连接失败的ip更新状态信息
			ipCache.b(ip);
			return;
		}
		
		// 存储连接成功的ip
		c.a(f.b(), host, ip);
	}
	
	public static void b() {
		com.tencent.hlyyb.common.d.f.d().f();
	}
	
	/**
	 * 清空ip存储器中的数据
	 */
	public static void c() {
		c.a();
	}
	
	/**
	 * 使用存储器中的ip缓存初始化ip列表
	 */
	public static void d() {
		
		List<b> iplist = com.tencent.hlyyb.common.d.f.d().f().a();
		if (iplist != null) {
			for(b ips : iplist){
				c_2 ipCache = new c_2(f.b());
				ipCache.b = ips.a;
				ipCache.d = ips.b;
				
				for(a_2 ip : ips.c) {
					ipCache.a(ip);
				}
				
				// 查询连接成功的ip，并添加到缓存中
				a_2 accessIp = c.a(f.b(), ips.a);
				if (accessIp != null) {
					ipCache.c(accessIp);
				}
				
				a_2 defaultIp = new a_2(ips.a, -1);
				defaultIp.a((byte) 3);
				ipCache.a(defaultIp);
				
				// Each loaded host's entry is replaced. Hosts missing from the loaded list keep
				// their old entries, since e is not cleared anywhere.
				e.put(ips.a, ipCache);
			}
		}
	}
}
