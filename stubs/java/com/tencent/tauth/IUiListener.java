// A plain stand-in for the QQ SDK (com.tencent.tauth), which is not served, written from its callers:
// the listener told how a QQ request ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
