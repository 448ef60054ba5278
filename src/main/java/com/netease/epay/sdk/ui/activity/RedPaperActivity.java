/*
 * Shows the red-packet list screen: the list starts hidden, a loading indicator is shown, and
 * get_hongbao_info.htm is requested with a listener that receives this activity.
 */
package com.netease.epay.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.view.ScrollListView;

public class RedPaperActivity extends BaseActivity {

    ScrollListView listView;
    View emptyView;

    /**
     * Built at field initialization, before onCreate runs, and handed to the request started
     * there.
     */
    IOnResponseListener responseListener = new RedPaperResponseListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.epaysdk_actv_redpapers, "红包");

        listView = (ScrollListView) findViewById(R.id.lvRedPaper);
        listView.setVisibility(View.GONE);

        showLoading("");
        new BaseRequest(true).startRequest("get_hongbao_info.htm", responseListener);

        emptyView = findViewById(R.id.ivEmptyRedpaper);
    }
}
