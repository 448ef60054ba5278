/*
 * Shows a screen where the user picks a bank card to verify for a forgotten, new or identity-check
 * password flow, with the wording chosen by BizState.bizType. onCreate may finish at once;
 * otherwise it builds the views, hides the content and fetches the card list through a BaseRequest
 * whose listener receives this activity. The Next button reads the adapter's selected card and
 * starts card verification with the incoming intent, so its extras carry on; tapping a list row
 * only moves the selection. Back either ends the whole SDK flow or closes just this page, and in
 * both cases copies bizType into BizState.lastBizType.
 */
package com.netease.epay.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.ui.adapter.CardListAdapter;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.IntentUtil;
import com.netease.epay.sdk.util.ToastUtil;

public class ForgetPwdHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    BaseRequest request;

    ListView cardList;
    CardListAdapter cardAdapter;
    /**
     * Read from the forget_psw_lock extra in onCreate; when true, back exits the whole SDK flow
     * instead of closing only this page.
     */
    private boolean isLocked = false;
    private View maskView;

    private void setMaskVisible(boolean visible){
        if (maskView != null){
           maskView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void initViews() {
        String title, guideX;
        // 902 uses the set-password wording, 910 the identity-check wording, and any other type
        // the forgot-password wording.
        if (BizState.bizType == 902) {
            title = "设置支付密码";
            guideX = "请重新绑定银行卡以设置密码";
        } else if (BizState.bizType == 910) {
            title = "身份验证";
            guideX = "请重新绑定银行卡以验证本人身份信息";
        } else {
            title = "忘记支付密码";
            guideX = "请重新绑定银行卡以找回密码";
        }
        setContentViewWithTitle(R.layout.epaysdk_actv_forget_pwd_home, title);
        TextView top_guide = (TextView) findViewById(R.id.tv_forgetpwdhome_top_guide_x);
        top_guide.setText(guideX);
        cardList = (ListView) findViewById(R.id.lv_forgetpwdhome_card_list);
        cardList.setOnItemClickListener(this);
        ((Button) findViewById(R.id.btn_forgetpwdhome_next_c)).setOnClickListener(this);
    }

    final void jumpToAddCard() {
        // Reuses the incoming intent so its extras reach AddCardFirstActivity; a new intent is
        // built only when there is none.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent(this, AddCardFirstActivity.class);
        } else {
            intent.setClass(this, AddCardFirstActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // For example, bizType 902 with isLocked false still exits with code -100, while an
        // unlocked type outside 902, 903 and 910 only closes this page.
        if (isLocked || BizState.bizType == 903 || BizState.bizType == 902 || BizState.bizType == 910) {
            DialogUtil.exitWithResult(this, "-100", "用户手动退出该业务");
        } else {
            finish();
        }
        // Runs after both branches so the next screen can read which business this one was
        // serving.
        BizState.lastBizType = BizState.bizType;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_forgetpwdhome_next_c) {
            // cardAdapter stays null until something assigns it, so the button does nothing before
            // then.
            if (cardAdapter != null) {
                BankCardInfo item = (BankCardInfo) (cardAdapter.getItem(cardAdapter.selectedPosition));
                if (item != null) {
                    // Calling equals on the literal means a null cardType does not throw; it
                    // simply counts as not credit.
                    boolean iscredit = "credit".equals(item.cardType);
                    IntentUtil.startCardVerify(getIntent(), this, item.cardId, item.getBankName(), iscredit, cardAdapter.getCardExtra(item), item.cardFlag);
                } else {
                    ToastUtil.showToast(this, "银行卡列表信息异常");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // This extra closes the page before any view or request is made, so request stays null
            // and onDestroy skips it.
            if (getIntent().getBooleanExtra("epaysdk_it_forgetpwd_finish_all_page", false)) {
                finish();
                return;
            }
            isLocked = getIntent().getBooleanExtra("forget_psw_lock", false);
        }
        initViews();
        maskView = findViewById(android.R.id.content);
        // Hides the whole content root while the card list loads; it stays GONE until
        // setMaskVisible(true) is called.
        setMaskVisible(false);
        showLoading("");
        request = new BaseRequest(true);
        request.startRequest("get_pay_quickPay_list.htm", new CardListResponseListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.removeResponseListener();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only a new position triggers a redraw, so tapping the row that is already selected does
        // nothing.
        if (cardAdapter.selectedPosition != position) {

            cardAdapter.selectedPosition = position;
            cardAdapter.notifyDataSetChanged();
        }

    }
}
