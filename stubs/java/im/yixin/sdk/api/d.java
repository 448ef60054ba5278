/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api), which is not served and ships with
 * shortened class names; the names here are the ones the app uses. The API object: reads Yixin's answer out of the intent that started the entry activity
 * (extras "_yxapi_resp_type" and "_yxapi_resp_code") and hands it to the activity.
 */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

public class d {
    private final String appId;

    public d(Context context, String appId) {
        this.appId = appId;
    }

    public boolean handleIntent(Intent intent, BaseYXEntryActivity handler) {
        if (intent == null || !intent.hasExtra("_yxapi_resp_type")) {
            return false;
        }
        if (intent.getIntExtra("_yxapi_resp_type", 0) == 1) {
            f.b_2 resp = new f.b_2();
            resp.a = intent.getIntExtra("_yxapi_resp_code", -1);
            handler.a(resp);
            return true;
        }
        handler.a(new a_2());
        return true;
    }
}
