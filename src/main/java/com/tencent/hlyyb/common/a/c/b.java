package com.tencent.hlyyb.common.a.c;

import com.tencent.hlyyb.common.a.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 host 的 ip 列表
 */
public final class b {

	// host
	public String a;
	// second id of the list
	public String b;
	public List<a_2> c = new ArrayList<a_2>();

	public b(String host, String id) {
		this.a = host;
		this.b = id;
	}
}
