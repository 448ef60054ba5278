/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api), which is not served; its real class names are
 * not known here, so the names here tell what each type does. The API object: reads Yixin's answer
 * out of the intent that started the entry activity (extras "_yxapi_resp_type" and
 * "_yxapi_resp_code") and hands it to the activity.
 */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

public class YXApi {
    private final String appId;

    public YXApi(Context context, String appId) {
        this.appId = appId;
    }

    public boolean handleIntent(Intent intent, BaseYXEntryActivity handler) {
        if (intent == null || !intent.hasExtra("_yxapi_resp_type")) {
            return false;
        }
        if (intent.getIntExtra("_yxapi_resp_type", 0) == 1) {
            YXShareMessage.Response resp = new YXShareMessage.Response();
            resp.resultCode = intent.getIntExtra("_yxapi_resp_code", -1);
            handler.onResponse(resp);
            return true;
        }
        handler.onRequest(new YXRequest());
        return true;
    }
}
