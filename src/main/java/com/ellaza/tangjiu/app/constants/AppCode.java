/*
 * Integer result codes for server exchanges: 200 success, 201 error, 404 not found, 129 new
 * version.
 */
package com.ellaza.tangjiu.app.constants;

/**
 * 与服务器交互时相关 CODE 
 */
public class AppCode {
	public static final int CODE_SUCCESS = 200;
	public static final int CODE_ERROR = 201;
	public static final int CODE_NOTFOUND = 404;
	public static final int CODE_NEW_VERSION = 129;
}
