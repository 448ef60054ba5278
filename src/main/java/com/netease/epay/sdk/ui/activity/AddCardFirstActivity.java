/*
 * Hosts the card-number entry screen for several bank-card flows and delegates their logic to an
 * AddCardPresenter. onCreate picks the presenter from BizState.code (and, for 803, BizState.mode),
 * then calls start; if no case matches, it exits with error "-101". showAddCardNumView sets the
 * layout and looks up the views, so setCardNumHint, setNextEnabled, showHolderName, setNameVisible
 * and the click handling need it to have run first. The next button passes the number without
 * spaces to presenter.submit, and back is routed to presenter.back.
 */
package com.netease.epay.sdk.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.biz.BindCardHandler;
import com.netease.epay.sdk.biz.BindCardNameHandler;
import com.netease.epay.sdk.biz.CardNumStepHandler;
import com.netease.epay.sdk.biz.NameStepHandler;
import com.netease.epay.sdk.biz.PhoneStepHandler;
import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.net.CardInfoResponse;
import com.netease.epay.sdk.ui.dialog.TipDialogFragment;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.ToastUtil;
import com.netease.epay.sdk.view.ContentWithSpaceEditText;

/**
 * 添加银行卡的输入界面，具体流程由 BizState 选出的 presenter 决定
 */
public class AddCardFirstActivity extends BaseActivity implements View.OnClickListener {

    private ImageView shotIcon;
    private Bitmap cardShot;

    TextView guideText;

    TextView nameLabel;
    TextView nameInfo;
    private View dividerView;

    TextView supportBankTip;
    TextView supportBankInfos;
    private ImageView nameTipsIcon;

    ContentWithSpaceEditText cardNumInput;

    Button nextButton;

    /**
     * Set once in onCreate and null only on the error path, which back and onClick both check.
     */
    private AddCardPresenter presenter;


    /**
     * Hands the response's hint and both support-bank text views to DialogUtil, together with a
     * BankInfoCallback that carries bankCode.
     */
    public void showCardInfo(CardInfoResponse cardInfoResponse, String bankCode) {
        DialogUtil.show(cardInfoResponse.hint, supportBankInfos, supportBankTip
                , new BankInfoCallback(this, bankCode));
    }

    public void setCardNumHint(String hintText) {
        cardNumInput.setHint(hintText);
    }

    /**
     * Calls setup with this layout, so every view field stays null until this method runs.
     */
    public void showAddCardNumView(String title, String topGuide, boolean needStep) {
        setup(R.layout.epaysdk_actv_addcard_num, title);
        guideText = (TextView) findViewById(R.id.tv_addcardnum_top_guide);
        guideText.setText(topGuide);

        if (!needStep) {
            findViewById(R.id.step_show_view).setVisibility(View.GONE);
        }

        nameLabel = (TextView) findViewById(R.id.tv_addcardnum_name);
        nameInfo = (TextView) findViewById(R.id.tv_addcardnum_name_info);

        dividerView = findViewById(R.id.divider_addcardnum_three);

        nameTipsIcon = (ImageView) findViewById(R.id.iv_addcardnum_name_tips_c);
        nameTipsIcon.setOnClickListener(this);

        findViewById(R.id.v_scan_bank).setVisibility(View.GONE);

        shotIcon = (ImageView) findViewById(R.id.iv_bankcard_shot);
        // The name row is hidden when needStep is false or no holder name is known: needStep false
        // hides it even when a name exists, while needStep true with a non-empty holderName shows
        // that name.
        boolean needHideDivider = needStep ? false : true;
        if (TextUtils.isEmpty(AppParams.holderName) || needHideDivider) {
            setNameVisible(false);
        } else {
            nameLabel.setText(AppParams.holderName);
        }

        cardNumInput = (ContentWithSpaceEditText) findViewById(R.id.et_addcardnum_num);
        nextButton = (Button) findViewById(R.id.btn_addcardnum_next_c);
        nextButton.setOnClickListener(this);

        supportBankTip = (TextView) findViewById(R.id.tv_support_bank_tip);
        supportBankInfos = (TextView) findViewById(R.id.tv_support_bank_infos);

        showKeyboard(cardNumInput);
    }

    public void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
    }

    public void showHolderName(String name) {
        // An empty or null name hides the whole row.
        setNameVisible(!TextUtils.isEmpty(name));
        nameLabel.setText(name);
    }

    /**
     * Toggles the label, info text, tips icon and divider together so the four never disagree.
     */
    void setNameVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        nameLabel.setVisibility(visibility);
        nameInfo.setVisibility(visibility);
        nameTipsIcon.setVisibility(visibility);
        dividerView.setVisibility(visibility);
    }

    @Override
    public void back(View view) {
        // Without a presenter the screen can't continue, so it closes after the error toast.
        if (presenter != null) {
            presenter.back();
        } else {
            ToastUtil.show(this, "出错了");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_addcardnum_next_c) {
            // Input flagged by hasError is not submitted, and the button stays enabled for another
            // try.
            if (!cardNumInput.hasError()) {
                if (presenter != null) {
                    // Disabled before submitting so that repeated taps can't submit twice;
                    // setNextEnabled is the way to turn it back on.
                    nextButton.setEnabled(false);
                    presenter.submit(cardNumInput.getTextWithoutSpace());
                } else {
                    ToastUtil.show(this, "出错了");
                }
            }
        } else if (v.getId() == R.id.iv_addcardnum_name_tips_c) {
            TipDialogFragment.newInstance("持卡人说明",
                    new SpannableString(AppParams.getHolderNameTips()), false)
                    .show(getSupportFragmentManager(), "frag_addcardnum_name");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checks run in order, so 803 with mode 909 must be tested before plain 803, which would
        // otherwise catch it. For example, code 803 with mode 909 gives BindCardNameHandler, and
        // code 803 with mode 1 gives NameStepHandler.
        if (BizState.code == 902) {
            presenter = new BindCardHandler(this);
        } else if (BizState.code == 903
                || BizState.code == 910) {
            presenter = new CardNumStepHandler(this);
        } else if (BizState.code == 803
                && BizState.mode == 909) {
            presenter = new BindCardNameHandler(this);
        } else if (BizState.code == 803) {
            presenter = new NameStepHandler(this);
        } else if (BizState.code == 802) {
            presenter = new PhoneStepHandler(this);
        }

        if (presenter != null) {
            presenter.start();
        } else {
            // Any other code, such as 2, ends the screen with error "-101".
            DialogUtil.exitWithError(this, "-101"
                    , "SDK内部出现错误退出");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (cardShot != null && !cardShot.isRecycled()) {
            cardShot.recycle();
        }
    }

}
