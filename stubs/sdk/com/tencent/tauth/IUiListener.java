package com.tencent.tauth;

/**
 * Stand-in for the Tencent open SDK (not the real SDK): the listener a QQ share reports to.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
