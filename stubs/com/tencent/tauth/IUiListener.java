// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves: only the members this app calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
