package com.tencent.hlyyb.common.a;

/**
 * 网络切换监听
 */
interface g {

	/** Called on the shared handler thread after the network key changed. */
	void a();
}
