/*
 * Callback that receives the whole password as one string.
 */
package com.netease.epay.sdk.view.gridpwd;

/**
 * Told when the password grid is full.
 */
public interface OnPasswordChangedListener {

    void onMaxLength(String value);
}
