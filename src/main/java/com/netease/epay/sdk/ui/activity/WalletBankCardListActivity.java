/*
 * Lists the user's bound bank cards with a footer row. The list is loaded from
 * get_pay_quickPay_list.htm in onResume whenever needsReload is set, and BankCardListListener
 * handles the reply. Tapping a card opens its detail screen with the card's detailJson. A
 * successful BankCardEvent flags the list for reload on the next resume.
 */
package com.netease.epay.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.event.BankCardEvent;
import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.ui.adapter.BankCardAdapter;
import com.netease.epay.sdk.util.IntentUtil;

/**
 * 钱包 银行卡管理
 */
public class WalletBankCardListActivity extends BaseActivity implements  AdapterView.OnItemClickListener{

    BaseRequest request;
    BankCardAdapter adapter = null;
    boolean needsReload = false;

	public void onAddCard(View v) {
        // Records 803 as the current business in the shared BizState before the add-card flow
        // starts.
        BizState.bizState = 803;
        IntentUtil.startAddCard(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.layout.epaysdk_actv_wallet_bankcard_list, "银行卡");
        ListView bankCards = (ListView) findViewById(R.id.lv_wallet_bank_card_list);
        View footView = getLayoutInflater().inflate(R.layout.epaysdk_view_bankcard_list_foot, null);
        // The footer is added as a selectable row before the adapter is set.
        bankCards.addFooterView(footView, "footer", true);
        adapter = new BankCardAdapter(this, null);
        bankCards.setAdapter(adapter);
        bankCards.setOnItemClickListener(this);
        // Set here so that the first onResume starts the load.
        needsReload = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent request's listener is detached, because each resume that reloads
        // replaces request.
        if (request != null) {
            request.removeResponseListener();
        }
    }

    public void onEvent(BankCardEvent e) {
        if(e.success){
            // Failed events leave the flag alone, so the list is not reloaded after a failed
            // unbind or add.
            needsReload=true;
        }
    }

    @Override
    public void onEvent(String s) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item is skipped, so nothing opens for that position.
        BankCardInfo item = (BankCardInfo) adapter.getItem(position);
        if (item != null) {
            IntentUtil.startBankCardDetail(this, item.detailJson);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload){
            showLoading("");
            request = new BaseRequest(true);
            request.startRequest("get_pay_quickPay_list.htm", new BankCardListListener(this));
        }
    }

}
