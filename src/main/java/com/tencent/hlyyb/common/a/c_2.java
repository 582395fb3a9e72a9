package com.tencent.hlyyb.common.a;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 host 在某个网络下的 ip 缓存：成功的 ip 排最前，失败的排最后
 */
final class c_2 {

	// network key the list belongs to
	final String a;
	// host
	String b;
	// second id of the stored list
	String d;
	private final List<a_2> e = new ArrayList<a_2>();

	c_2(String netKey) {
		this.a = netKey;
	}

	/** The ips in the order to try. */
	synchronized List<a_2> a() {
		return new ArrayList<a_2>(e);
	}

	synchronized void a(a_2 ip) {
		if (!e.contains(ip)) {
			e.add(ip);
		}
	}

	/** A failed ip moves to the end. */
	synchronized void b(a_2 ip) {
		if (e.remove(ip)) {
			e.add(ip);
		}
	}

	/** A successful ip moves to the front. */
	synchronized void c(a_2 ip) {
		e.remove(ip);
		e.add(0, ip);
	}
}
