package com.netease.epay.sdk.net;

import com.netease.epay.sdk.ui.activity.BaseActivity;

public abstract class IOnResponseListener {
    private BaseActivity activity;

    public IOnResponseListener(BaseActivity activity) {
        this.activity = activity;
    }

    public IOnResponseListener() {
    }

    /**
     * Without an activity the response is delivered right away; with a finishing activity it is
     * dropped.
     */
    public void onResponse(String response) {
        if (activity == null)
            response(response);
        else {
            if (activity.isFinishing())
                activity = null;
            else {
                // Defer delivery until the activity resumes
                if (activity.isPaused) {
                    // Only one pending response is kept per activity, so a later one overwrites an
                    // earlier one not yet delivered.
                    activity.pendingListener = this;
                    activity.pendingResponse = response;
                } else {
                    response(response);
                }
            }
        }
    }

    public abstract void response(String response);

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
