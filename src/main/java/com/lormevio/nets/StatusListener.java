package com.lormevio.nets;

/**
 * Reports a status code and whether that status means ready.
 */
public interface StatusListener {
	/** 
	 * 状态改变时触发的监听
	 * @param code
	 * 			状态码
	 * @param ready
	 * 			是否是状态就绪
	 */
	void onStatusChanged(int code, boolean ready);
}
