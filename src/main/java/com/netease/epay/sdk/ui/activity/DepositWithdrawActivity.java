/*
 * Serves both balance deposit and withdrawal on one screen. onCreate picks a handler from
 * BizState.bizType: 2 gives BankCardHandler, 3 gives NewCardHandler, and any other value exits
 * with -101. Initialising, choosing a card, moving to the next step, showing tips and refreshing
 * are all delegated to that handler. The activity exposes public view methods such as
 * showBankInfo, setHeader, showChooseCard, showMessage and clearAmount. Child screens reply
 * through the result codes below, and onNewIntent rebuilds the card chooser and re-initialises the
 * handler.
 */
package com.netease.epay.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.handler.BankCardHandler;
import com.netease.epay.sdk.handler.NewCardHandler;
import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.ui.adapter.BankListAdapter;
import com.netease.epay.sdk.ui.fragment.FillCardFragment;
import com.netease.epay.sdk.ui.fragment.MessageFragment;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.IntentUtil;
import com.netease.epay.sdk.util.ToastUtil;
import com.netease.epay.sdk.view.popup.PopupDialog;

/**
 * 余额充值提现activity
 */
public class DepositWithdrawActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The result codes are matched against the resultCode of returning children, not their
     * requestCode. RESULT_REFRESH equals Activity.RESULT_FIRST_USER (1), so the platform codes 0
     * and -1 never collide with them.
     */
    public static int RESULT_REFRESH = 1;
    public static int RESULT_BANK_SELECT = 2;
    public static int RESULT_FINISH = 4;
    public static int RESULT_CHOOSE_CARD = 3;
    EditText amountEdit;
    PopupDialog popup;
    Button nextButton;
    private View chooseCardView;
    /**
     * Stays null only when bizType is unsupported, and in that case onCreate returns early after
     * starting the error exit.
     */
    private DepositWithdrawHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.epaysdk_actv_deposit_withdraw, "");
        findViewById(R.id.rl_bank).setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btn_deposit_withdraw_next);
        nextButton.setOnClickListener(this);
        amountEdit = (EditText) findViewById(R.id.et_money);
        amountEdit.addTextChangedListener(amountWatcher);

        setupEditText(amountEdit);
        if (BizState.bizType == 2) {
            handler = new BankCardHandler(this);
            // 话费油卡充值入口只在本SDK自身的包下显示
            if ("com.netease.epay".equals(getPackageName()) || getPackageName().contains("com.netease.epay.sdk")) {
                // The entry starts hidden; once shown here, a click on it opens
                // DepositPhoneOilCardActivity through onClick.
                View iv = findViewById(R.id.tv_phone_oil_deposit);
                iv.setVisibility(View.VISIBLE);
                iv.setOnClickListener(this);
            }
        } else if (BizState.bizType == 3) {
            handler = new NewCardHandler(this);
        } else {
            ToastUtil.show(this, "出错了");
            DialogUtil.exitWithError(this, "-101", "SDK内部出现错误退出");
            // The early return skips the handler init and the next-button setup.
            return;
        }
        if (handler != null) {
            handler.init();
        }

        // The initial button state needs both a selected card and a non-empty amount. After this,
        // only amountWatcher changes it, and the watcher looks at the amount alone.
        if (BankCardInfo.isCardSelected() && !"".equals(amountEdit.getText().toString())) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }


    /**
     * 隐藏弹窗
     */
    public void dismissPopup() {
        // The popup is created by showChooseCard, so this is meant for after the chooser has been
        // shown.
        popup.dismiss();
    }

    /**
     * 显示文案弹窗
     */
    public void showMessage(String title, String content) {
        // commitAllowingStateLoss lets the message fragment be added even after the state was
        // saved. The trade-off is that it may be missing after a restore.
        if (getSupportFragmentManager() != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            if (transaction != null) {
                transaction.add(MessageFragment.newInstance(title,
                        content), "sdk_onlymsg");
                transaction.commitAllowingStateLoss();

            }
        }
    }

    /**
     * 处理子页面返回的结果码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is inspected and requestCode is ignored. Unknown codes are passed on to
        // the superclass.
        if (resultCode == RESULT_REFRESH) {
            handler.refresh();
        } else if (resultCode == RESULT_CHOOSE_CARD) {
            showChooseCard();
        } else if (resultCode == RESULT_FINISH) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 显示银行卡信息，银行名为空时显示添加储蓄卡
     */
    public void showBankInfo(String type, String name, String info, String tip) {
        TextView tvTip = (TextView) findViewById(R.id.tv_bank_tip);
        TextView tvType = (TextView) findViewById(R.id.tv_bank_type);
        // An empty bank name means no card, so the type label becomes an add-card prompt and the
        // tip is hidden. The tip text is still set below.
        if (name.equals("")) {
            tvType.setText("添加储蓄卡");
            tvTip.setVisibility(View.GONE);
        } else {
            tvType.setText(type);
            tvTip.setVisibility(View.VISIBLE);
        }
        TextView tvName = (TextView) findViewById(R.id.tv_bank_name);
        tvName.setText(name);
        TextView tvInfo = (TextView) findViewById(R.id.tv_bank_info);
        tvInfo.setText(info);
        tvTip.setText(tip);
    }

    /**
     * 设置页面标题及提示文案
     *
     * @param title    页面标题
     * @param tips     底部提示文案
     * @param hint     输入框内hint文案
     * @param showTips 是否显示提示图标
     */
    public void setHeader(String title, String tips, String hint, boolean showTips) {
        TextView tvTitle = (TextView) this.findViewById(R.id.tv_titlebar_title);
        tvTitle.setText(title);
        TextView tvTips = (TextView) this
                .findViewById(R.id.tv_deposit_withdraw_bottom_tips);
        tvTips.setText(tips);
        amountEdit.setHint(hint);
        // The tips icon is only ever shown here; a later call with false does not hide it again.
        if (showTips) {
            findViewById(R.id.ivTips).setVisibility(View.VISIBLE);
            findViewById(R.id.ivTips).setOnClickListener(this);
        }
    }

    /**
     * 显示选择银行卡
     */
    public void showChooseCard() {
        // The chooser view and the popup are built together on first use. popup is therefore null
        // until then, which is why onBackPressed checks it.
        if (chooseCardView == null) {
            chooseCardView = getLayoutInflater().inflate(
                    R.layout.epaysdk_view_deposit_choose_card, null);
            ImageView closeIv = (ImageView) chooseCardView
                    .findViewById(R.id.iv_frag_close_c);
            chooseCardView.findViewById(R.id.ivLogo).setVisibility(View.GONE);
            chooseCardView.findViewById(R.id.tv_second_title).setVisibility(View.GONE);
            closeIv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            TextView title = ((TextView) chooseCardView
                    .findViewById(R.id.tv_frag_title_x));
            title.setText("请选择银行卡");
            ListView listView = (ListView) chooseCardView.findViewById(R.id.lv_payments_list);
            View addCard = getLayoutInflater().inflate(R.layout.epaysdk_view_payments_footer, null);
            TextView tv = (TextView) addCard.findViewById(R.id.tv_payments_footer);
            tv.setText("添加储蓄卡");
            // The footer is selectable, so tapping "add card" reaches onItemClick with a position
            // one past the last card. handler.selectCard has to handle that position.
            listView.addFooterView(addCard, "footer", true);
            BankListAdapter adapter = new BankListAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            // A null listener still makes the view clickable, so taps on the sheet's background
            // are absorbed.
            chooseCardView.setOnClickListener(null);
            popup = new PopupDialog(this);
        }
        popup.show(chooseCardView);

    }

    @Override
    public void back(View v) {
        // Every back path ends the business with code -100, user exit.
        DialogUtil.exitWithError(this, "-100", "用户手动退出该业务");
    }

    /**
     * 显示填充资料弹窗
     */
    public void showFillCardDialog() {
        FillCardFragment.newInstance().show(getSupportFragmentManager(),
                "fragment_fillcard");
    }

    @Override
    public void onBackPressed() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else {
            back(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // A negative selectedCardIndex means no card is selected, so the handler is not asked
            // to proceed.
            if (BizState.selectedCardIndex < 0) {
                ToastUtil.show(this, "当前无卡可用，请先添加卡");
            } else {
                if (handler != null) {
                    handler.next(amountEdit.getText().toString());
                } else {
                    ToastUtil.show(this, "出错了");
                }

            }
        } else if (v.getId() == R.id.rl_bank) {
            // Without any cards, the bank row goes straight to adding a card instead of opening
            // the chooser.
            if (BankCardInfo.hasCards()) {
                if (handler != null) {
                    handler.chooseCard();
                } else {
                    ToastUtil.show(this, "出错了");
                }

            } else {
                IntentUtil.startAddCard(this);
            }

        } else if (v.getId() == R.id.tv_phone_oil_deposit) {
            startActivity(new Intent(this,DepositPhoneOilCardActivity.class));
        } else if (v.getId() == R.id.ivTips) {
            if (handler != null) {
                handler.showTips();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (handler != null) {
            handler.selectCard(position);
        } else {
            ToastUtil.show(this, "出错了");
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dropping the cached view makes the next showChooseCard rebuild the list and the popup,
        // so the card list is fresh.
        chooseCardView = null;
        if (BankCardInfo.isCardSelected() && !"".equals(amountEdit.getText().toString())) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        if (handler != null) {
            handler.init();
        } else {
            ToastUtil.show(this, "出错了");
        }

    }

    /**
     * 清空金额输入框
     */
    public void clearAmount() {
        // Clearing the text fires amountWatcher, which disables the next button.
        amountEdit.setText("");

    }

    /**
     * 金额输入框监听
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // The check runs on every edit, so the button tracks whether the field is empty.
            if ("".equals(amountEdit.getText().toString())) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
