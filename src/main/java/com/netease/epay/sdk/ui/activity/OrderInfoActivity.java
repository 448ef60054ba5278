/*
 * Shows order details fetched from query_order_info.htm and lets the user pay or leave. onCreate
 * inflates the titled layout, binds the text and detail views, then starts the query under a
 * loading indicator and hands the response to a listener that receives this activity. goToPay
 * sends a PayRequest and shows loading, back ends the SDK flow with result -100, and showOrHide
 * toggles the collapsible detail section.
 */
package com.netease.epay.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.PayRequest;
import com.netease.epay.sdk.util.DialogUtil;

public class OrderInfoActivity extends BaseActivity {

    BaseRequest request;

    TextView amountView;
    TextView handFeeView;
    TextView nameView;
    TextView platView;
    TextView idView;
    TextView dateView;
    TextView behaviorView;
    TextView stateView;
    TextView userNoteView;
    private RelativeLayout detailLayout;
    private ImageView detailIcon;

    /**
     * 请求订单信息
     */
    private void queryOrderInfo(){
        showLoading("");

        request = new BaseRequest(true, false);
        request.startRequest("query_order_info.htm", new OrderInfoResponseListener(this));
    }

    /**
     * 绑定订单信息的各个view
     */
    private void initViews(){

        // Must run after setContentViewWithTitle, because findViewById only searches the inflated
        // layout; called earlier, each field would be null.
        amountView = (TextView) findViewById(R.id.tv_order_amount);
        handFeeView = (TextView) findViewById(R.id.tv_order_handfee);
        nameView = (TextView) findViewById(R.id.tv_order_name);
        platView = (TextView) findViewById(R.id.tv_order_plat);
        idView = (TextView) findViewById(R.id.tv_order_id);
        dateView = (TextView) findViewById(R.id.tv_order_date);
        behaviorView = (TextView) findViewById(R.id.tv_order_behavior);
        stateView = (TextView) findViewById(R.id.tv_order_state);
        userNoteView = (TextView) findViewById(R.id.tv_order_userNote);
        detailLayout = (RelativeLayout) findViewById(R.id.rl_order_detail);
        detailIcon = (ImageView) findViewById(R.id.iv_order_detail);
    }

    @Override
    public void back(View view){
        DialogUtil.exitWithResult(this, "-100", "用户手动退出该业务");
    }

    public void goToPay(View view){
        new PayRequest(this).send(false);
        showLoading("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.epaysdk_actv_order_info, "订单详情");
        // initViews comes before queryOrderInfo so every view is bound before the request starts.
        initViews();
        queryOrderInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showOrHide(View view){
        // Only GONE expands the section; VISIBLE or INVISIBLE collapses it, and the icon is
        // switched to match the new state.
        if(detailLayout.getVisibility() == View.GONE){
            detailLayout.setVisibility(View.VISIBLE);
            detailIcon.setImageResource(R.drawable.epaysdk_icon_orderinfo_hide);
        }else{
            detailLayout.setVisibility(View.GONE);
            detailIcon.setImageResource(R.drawable.epaysdk_icon_orderinfo_show);
        }
    }

}
