package com.tencent.hlyyb.common.access;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 连通性探测：能否连上外网
 */
public final class n {

	/** Opens a TCP connection to a well-known host (3 s timeout); blocking, call off the main thread. */
	public static boolean a() {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress("www.qq.com", 80), 3000);
			return true;
		} catch (Exception ex) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception ex) {
			}
		}
	}
}
