/*
 * Integer result codes that the ad classes pass to their callbacks: NO_ERROR is zero,
 * ERROR_UNKNOWN is -1, and the other codes are positive failure kinds.
 */
package com.teltenor.lib;

public class DamError {
	public static final int ERROR_UNKNOWN = -1;			// 未知的错误
	public static final int NO_ERROR = 0;			// 没有出错
	public static final int ERROR_LOAD_FAILED = 1;		// 加载失败
	public static final int ERROR_RESOURCE_NOT_FOUND = 2;	// 广告素材加载失败
	public static final int ERROR_NETWORK_LOST = 3;		// 无网络

	public static final int ERROR_NO_CONTENT = 4;			// 无广告内容
	public static final int ERROR_RETRY_AFTER = 5;			// 请求太频繁
	public static final int ERROR_RESTRICTED = 6;			// 广告单元受限
	public static final int ERROR_INVALID_REQUEST = 7;		// 无效的广告请求

	public static final int ERROR_TIMEOUT = 8;				// 网络超时
}
