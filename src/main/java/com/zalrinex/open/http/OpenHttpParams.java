/*
 * Holds the options OpenHttpUtils reads; debug switches request logging on.
 */
package com.zalrinex.open.http;

/**
 * OpenHttpUtils 的配置，通过 OpenHttpUtils.reset 生效
 */
public class OpenHttpParams {

	//是否打印请求日志
	private boolean debug = false;

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		return debug;
	}
}
