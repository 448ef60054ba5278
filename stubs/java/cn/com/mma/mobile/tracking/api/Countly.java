/*
 * Stand-in for the MMA (China Mobile Marketing Association) tracking SDK's Countly entry point,
 * which is not served. It keeps the config url it is given and sends each exposure or click url
 * as a plain GET on a background thread.
 */
package cn.com.mma.mobile.tracking.api;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class Countly {
    private static final Countly INSTANCE = new Countly();

    private Context context;
    private String configUrl;
    private boolean logState;

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public void init(Context context, String configUrl) {
        this.context = context;
        this.configUrl = configUrl;
    }

    public void setLogState(boolean logState) {
        this.logState = logState;
    }

    public void onExpose(String url) {
        send(url);
    }

    public void onClick(String url) {
        send(url);
    }

    private void send(final String url) {
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    if (logState) {
                        Log.i("MMA", url + " -> " + code);
                    }
                } catch (Exception e) {
                    if (logState) {
                        Log.w("MMA", "send failed: " + url, e);
                    }
                }
            }
        }, "mma-track").start();
    }
}
