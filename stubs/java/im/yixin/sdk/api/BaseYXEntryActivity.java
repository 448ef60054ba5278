/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api), which is not served; its real class names are
 * not known here, so the names here tell what each type does. The activity Yixin starts with its
 * answer: it asks the app for the API object (getApi()) and hands the answer to onResponse, or a
 * request to onRequest.
 */
package im.yixin.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity {

    protected abstract YXApi getApi();

    public abstract void onRequest(YXRequest req);

    public abstract void onResponse(YXResponse resp);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YXApi api = getApi();
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        YXApi api = getApi();
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }
}
