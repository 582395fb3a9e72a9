/*
 * Singleton that reads the per-host ip lists stored in preferences "hlyyb_ip". f() parses every
 * entry into a b that holds the host key, the id before ';' and the ip entries after it, then
 * replaces the cached result. a() returns that result and does not read storage.
 */
package com.tencent.hlyyb.common.d;

import android.content.Context;

import com.tencent.hlyyb.common.a.a_2;
import com.tencent.hlyyb.common.a.c.b;

import org.selrivo.base.MyGlobal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ip 列表存储：preferences "hlyyb_ip"，每项 host = "id;ip:port,ip:port"
 */
public final class f {

	private static final f a = new f();
	private List<b> c;

	public static f d() {
		return a;
	}

	/** Re-reads the stored lists; returns this. */
	public final synchronized f f() {
		Context ctx = MyGlobal.getContext();
		// With no context the earlier lists are kept, which is null before any successful read.
		if (ctx == null) {
			return this;
		}
		List<b> lists = new ArrayList<b>();
		for (Map.Entry<String, ?> entry : ctx.getSharedPreferences("hlyyb_ip", Context.MODE_PRIVATE).getAll().entrySet()) {
			String value = String.valueOf(entry.getValue());
			// Without a ';', split is -1, so the id is empty and the whole value is read as ips.
			// Example: "x;h1:80,h2" gives id x, h1 with port 80 and h2 with port -1.
			int split = value.indexOf(';');
			b ips = new b(entry.getKey(), split < 0 ? "" : value.substring(0, split));
			for (String ip : value.substring(split + 1).split(",")) {
				int colon = ip.lastIndexOf(':');
				if (ip.trim().isEmpty()) {
					continue;
				}
				// The port is taken after the last ':'. An entry whose port is not a number is
				// skipped.
				try {
					ips.c.add(colon < 0 ? new a_2(ip.trim(), -1)
							: new a_2(ip.substring(0, colon).trim(), Integer.parseInt(ip.substring(colon + 1).trim())));
				} catch (NumberFormatException ex) {
				}
			}
			lists.add(ips);
		}
		c = lists;
		return this;
	}

	/** The lists read by the last f(), or null before the first read. */
	public final synchronized List<b> a() {
		return c;
	}
}
