package com.teltenor.lib.twall;

/**
 * 简要描述 : 任务平台错误代码定义
 * <p/>
 * 详细描述 : 任务平台错误代码都会在这里定义
 */
public class TWError {
    /**
     * Zero means success, negative is unknown, and positive values are specific causes.
     */
    public static final int TW_NO_ERROR = 0;
    public static final int TW_ERROR_UNKNOWN = -1;
    public static final int TW_ERROR_NOT_AUTH = 1;
}
