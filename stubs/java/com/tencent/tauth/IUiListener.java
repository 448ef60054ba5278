/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which is not served: only
 * the members the app calls. How the SDK answers a sign-in, a share or a user info request.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
