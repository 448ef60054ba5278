/*
 * Stand-in for the Yixin open SDK (im.yixin.sdk.api), which is not served and ships with
 * shortened class names; the names here are the ones the app uses. The activity Yixin starts with its answer: it asks the app for the API object (a()) and hands
 * the answer to a(b_2), or a request to a(a_2).
 */
package im.yixin.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity {

    protected abstract d a();

    public abstract void a(a_2 req);

    public abstract void a(b_2 resp);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d api = a();
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        d api = a();
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }
}
