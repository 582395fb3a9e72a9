package com.tencent.hlyyb.common.a;

/**
 * 一个接入 ip（ip 或 host，加端口）
 */
public final class a_2 {

	// ip or host
	public final String a;
	// port, -1 = the scheme's default
	public final int b;
	// where the entry comes from; 3 = the host itself (no ip known)
	public byte c;

	public a_2(String ip, int port) {
		this.a = ip;
		this.b = port;
	}

	public final void a(byte type) {
		this.c = type;
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof a_2 && ((a_2) o).b == b && ((a_2) o).a.equals(a);
	}

	@Override
	public final int hashCode() {
		return a.hashCode() * 31 + b;
	}

	@Override
	public final String toString() {
		return b < 0 ? a : a + ":" + b;
	}
}
