package com.tencent.tauth;

/**
 * Stand-in for the Tencent open SDK (not the real SDK): an error reported to an IUiListener.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
