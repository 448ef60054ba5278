/*
 * Carries the request code, result code and result Intent of an activity result as an event
 * payload. The constructor sets all three values once, and they are read back only through the
 * getters.
 */
package com.netease.newsreader.newarch.base.event;

import android.content.Intent;

public class ActivityResultEventData implements IEventData {

    private int requestCode;
    private int resultCode;
    private Intent intent;

    public ActivityResultEventData(int requestCode, int resultCode, Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getIntent() {
        return intent;
    }
}
