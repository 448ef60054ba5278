/*
 * Shows the outcome of a recharge-card charge. launch packs the amount and the expected-time text
 * into the intent, and onCreate displays them. The title bar's done item, the bottom done button
 * and the back key all leave through exitFlow, which reports success via DialogUtil.exitSuccess.
 */
package com.netease.epay.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.util.DialogUtil;

/**
 * 话费油卡充值 结果界面
 */

public class DepositPhoneOilCardSuccActivity extends BaseActivity {

    /**
     * The extra keys here must match the ones read back in onCreate.
     */
    public static void launch(Context activity, String amount, String expectedtime){
        Intent intent =new Intent(activity,DepositPhoneOilCardSuccActivity.class);
        intent.putExtra("epaysdk_amount",amount);
        intent.putExtra("epaysdk_time_desc",expectedtime);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.epaysdk_actv_phone_oil_deposit_succ,"充值结果");
        TextView timeTextView = (TextView) findViewById(R.id.tv_expectedtime);
        TextView amountTextView = (TextView) findViewById(R.id.tv_amount);
        TextView doneTextView = (TextView) findViewById(R.id.tv_titlebar_done);
        // The title back arrow is hidden so that every way out of the screen reports success.
        findViewById(R.id.btnTitleBack).setVisibility(View.GONE);
        doneTextView.setVisibility(View.VISIBLE);
        doneTextView.setOnClickListener(doneClickListener);
        findViewById(R.id.btn_withdraw_done).setOnClickListener(doneClickListener);

        Intent intent =getIntent();
        if(intent!=null){
            timeTextView.setText(intent.getStringExtra("epaysdk_time_desc"));
            // The amount is shown with the yuan suffix appended.
            amountTextView.setText(intent.getStringExtra("epaysdk_amount")+"元");
        }
    }

    View.OnClickListener doneClickListener =new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            exitFlow();
        }
    };

    /**
     * This is the single exit point shared by both done buttons and the back key.
     */
    final void exitFlow(){
        DialogUtil.exitSuccess(this);
    }
    @Override
    public void onBackPressed() {
        exitFlow();
    }
}
