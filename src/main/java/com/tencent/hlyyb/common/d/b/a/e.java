package com.tencent.hlyyb.common.d.b.a;

import com.tencent.hlyyb.common.a.a_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ip 存储器：每个网络下每个 host 最近一次连接成功的 ip
 */
public final class e {

	private final Map<String, a_2> a = new ConcurrentHashMap<String, a_2>();

	/** Clears all stored ips. */
	public final void a() {
		a.clear();
	}

	/** Stores ip as the successful one for host on network netKey. */
	public final void a(String netKey, String host, a_2 ip) {
		a.put(netKey + "|" + host, ip);
	}

	/** The successful ip for host on network netKey, or null. */
	public final a_2 a(String netKey, String host) {
		return a.get(netKey + "|" + host);
	}
}
