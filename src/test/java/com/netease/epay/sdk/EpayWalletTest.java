/*
 * Tests the wallet screens reached through AccountDetailActivity, which openWallet reaches by
 * starting the SDK with GET_BALANCE. Each test walks one branch (deposit, withdrawal, cards, red
 * packets and pay manager) by clicking views or calling the activity's public handlers with a null
 * view. It then checks labels and the bodies of the requests the server got. The top-up test opens
 * its screen directly, and its selection lists are picked through the latest shown dialog.
 */
package com.netease.epay.sdk;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.ui.activity.AccountDetailActivity;
import com.netease.epay.sdk.ui.activity.AddCard3SmsActivity;
import com.netease.epay.sdk.ui.activity.DepositPhoneOilCardActivity;
import com.netease.epay.sdk.ui.activity.DepositPhoneOilCardSuccActivity;
import com.netease.epay.sdk.ui.activity.DepositWithdrawActivity;
import com.netease.epay.sdk.ui.activity.PayingActivity;
import com.netease.epay.sdk.ui.activity.RedPaperActivity;
import com.netease.epay.sdk.ui.activity.WalletBankCardDetailActivity;
import com.netease.epay.sdk.ui.activity.WalletBankCardListActivity;
import com.netease.epay.sdk.ui.activity.WalletPayManagerActivity;
import com.netease.epay.sdk.ui.fragment.PayDialogFragment;
import com.netease.epay.sdk.util.IntentUtil;
import com.netease.epay.sdk.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.view.gridpwd.GridPasswordView;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The wallet: overview, deposit, cards, red packets, pay manager and top-up cards, opened from the
 * SDK's entry point and filled from the wallet server.
 */
@RunWith(RobolectricTestRunner.class)
public class EpayWalletTest extends EpayTestBase {

    private AccountDetailActivity openWallet() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BizState.bizType = BizType.GET_BALANCE;
        IntentUtil.start(host);
        awaitRequest("main.htm", 1);
        // The wallet screen is started only after main.htm is answered, so openWallet waits for a
        // started activity before following it.
        Await.until(() -> org.robolectric.Shadows.shadowOf(host).peekNextStartedActivity() != null);
        return follow(host, AccountDetailActivity.class);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheAccountAndRefreshesOnPull() {
        AccountDetailActivity wallet = openWallet();

        // Balance and card count are taken from the main.htm answer.
        assertEquals("128.50", text(wallet, R.id.tvBalanceAmount));
        assertEquals("2张", text(wallet, R.id.tvCardsCount));
        assertTrue(lastBody("main.htm").contains("\"sessionId\":\"session-1\""));
        // opened with the account, the first resume loads nothing more
        assertEquals(1, server.received(HOST, "/api/main.htm").size());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) wallet.findViewById(R.id.swiperefreshLayout);
        // onRefresh is called on a new RefreshListener instead of a swipe gesture. It sets
        // refreshing at once, a second main.htm follows, and refreshing stops after it.
        new com.netease.epay.sdk.ui.activity.RefreshListener(wallet).onRefresh();
        assertTrue(swipe.isRefreshing());
        awaitRequest("main.htm", 2);
        Await.until(() -> !swipe.isRefreshing());
    }

    @Test
    public void depositGoesFromTheWalletToThePasswordAndTheServerLeavesItUnpaid() {
        AccountDetailActivity wallet = openWallet();
        wallet.findViewById(R.id.btn_deposit).performClick();
        awaitRequest("get_pay_quickPay_list.htm", 1);
        Await.until(() -> org.robolectric.Shadows.shadowOf(wallet).peekNextStartedActivity() != null);
        // The deposit click switches BizState.bizType to DEPOSIT, and the card list request
        // carries bizType charge.
        assertEquals(BizType.DEPOSIT, BizState.bizType);
        assertTrue(lastBody("get_pay_quickPay_list.htm").contains("\"bizType\":\"charge\""));

        DepositWithdrawActivity deposit = follow(wallet, DepositWithdrawActivity.class);
        assertEquals("招商银行", text(deposit, R.id.tv_bank_name));
        TextView amount = (TextView) deposit.findViewById(R.id.et_money);
        // An amount of 0 is refused with a toast and the screen stays, so the same field is typed
        // again.
        amount.setText("0");
        deposit.findViewById(R.id.btn_deposit_withdraw_next).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // An amount of 20.5 passes, and the next click starts PayingActivity.
        amount.setText("20.5");
        deposit.findViewById(R.id.btn_deposit_withdraw_next).performClick();

        PayingActivity paying = follow(deposit, PayingActivity.class);
        PayDialogFragment dialog = (PayDialogFragment) paying.getSupportFragmentManager()
                .findFragmentByTag(PayDialogFragment.class.getSimpleName());
        // The grid is kept so its password can be read after the answer.
        GridPasswordView grid = (GridPasswordView) dialog.getDialog().findViewById(R.id.grid_pwd);
        ((TextView) grid.findViewById(R.id.inputView)).setText("123456");
        awaitRequest("charge.htm", 1);
        String body = lastBody("charge.htm");
        assertTrue(body.contains("\"amount\":\"20.5\"") && body.contains("\"cardId\":\"c001\""));
        // The charge body carries amount and card id but never the six digits in plain form.
        assertFalse(body.contains("123456"));
        Await.until(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // After the unpaid answer the grid is cleared to an empty password, no result is posted
        // and the paying screen stays open for another try.
        assertEquals("", grid.getPassword());
        assertTrue(results.isEmpty());
        assertFalse(paying.isFinishing());
    }

    @Test
    public void withdrawalIsConfirmedWithAnSmsCode() {
        AccountDetailActivity wallet = openWallet();
        // Withdrawal uses the same DepositWithdrawActivity as deposit, told apart here by its
        // title.
        wallet.withdraw(null);
        Await.until(() -> org.robolectric.Shadows.shadowOf(wallet).peekNextStartedActivity() != null);
        DepositWithdrawActivity withdraw = follow(wallet, DepositWithdrawActivity.class);
        assertEquals("提现", text(withdraw, R.id.tv_titlebar_title));
        ((TextView) withdraw.findViewById(R.id.et_money)).setText("50");
        withdraw.findViewById(R.id.btn_deposit_withdraw_next).performClick();

        AddCard3SmsActivity sms = follow(withdraw, AddCard3SmsActivity.class);
        // The SMS screen's title carries the amount typed on the screen before it.
        assertEquals("提现50元", text(sms, R.id.tv_titlebar_title));
        // The SMS is asked for as soon as the screen opens, before any code is typed.
        awaitRequest("send_withdraw_sms.htm", 1);
        ((TextView) sms.findViewById(R.id.et_input_sms)).setText("112233");
        sms.findViewById(R.id.btn_done).performClick();
        awaitRequest("withdraw.htm", 1);
        String body = lastBody("withdraw.htm");
        assertTrue(body, body.contains("\"amount\":\"50\"") && body.contains("\"smsCode\":\"112233\"")
                && body.contains("\"bizType\":\"withdraw\""));
        Await.until(() -> !results.isEmpty());
        assertTrue(results.get(0).isSucc);
        assertEquals(BizType.WITHDRAW, results.get(0).biztype);
        // A finished withdrawal closes the SMS and withdrawal screens but leaves the wallet open.
        assertTrue(sms.isFinishing() && withdraw.isFinishing());
        assertFalse(wallet.isFinishing());
    }

    @Test
    public void cardsListOpensTheDetailAndUnbindingClosesIt() {
        AccountDetailActivity wallet = openWallet();
        // queryCards starts the list screen at once, and the list screen fetches the cards itself,
        // so the test follows first and then waits for the request.
        wallet.queryCards(null);
        WalletBankCardListActivity list = follow(wallet, WalletBankCardListActivity.class);
        awaitRequest("get_pay_quickPay_list.htm", 1);
        ListView cards = (ListView) list.findViewById(R.id.lv_wallet_bank_card_list);
        Await.until(() -> cards.getAdapter().getCount() == 3); // two cards and the add-card footer

        // Position 1 is the second card; its id c002 shows up in the unbind request below.
        cards.performItemClick(null, 1, 1);
        WalletBankCardDetailActivity detail = follow(list, WalletBankCardDetailActivity.class);
        assertEquals("工商银行", text(detail, R.id.tv_bank_name));
        assertEquals("信用卡", text(detail, R.id.tv_bank_type));
        // Only the masked phone is shown on the detail screen.
        assertEquals("*******1111", text(detail, R.id.tv_phone));

        detail.findViewById(R.id.tv_cancel_card).performClick();
        awaitRequest("unbind_quickpay.htm", 1);
        assertTrue(lastBody("unbind_quickpay.htm").contains("\"cardId\":\"c002\""));
        Await.until(detail::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // Unbinding also sets the static needRefresh flag on AccountDetailActivity.
        assertTrue(AccountDetailActivity.needRefresh);
    }

    @Test
    public void redPapersAndPayManagerShowWhatTheWalletSays() {
        AccountDetailActivity wallet = openWallet();
        // Both screens are started from the same wallet, and each follow takes the next started
        // intent, so they are followed in the order they were started.
        wallet.queryRedPapers(null);
        RedPaperActivity papers = follow(wallet, RedPaperActivity.class);
        ListView list = (ListView) papers.findViewById(R.id.lvRedPaper);
        Await.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        wallet.manageAccountDetail(null);
        WalletPayManagerActivity manager = follow(wallet, WalletPayManagerActivity.class);
        assertEquals("忘记手机支付密码", text(manager, R.id.tv_forget_pwd));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.fl_close_gen).getVisibility());
        // The checkbox click sends open_pwd_protect_status.htm; the test checks only that the
        // request arrived.
        manager.findViewById(R.id.cb_gen_status).performClick();
        awaitRequest("open_pwd_protect_status.htm", 1);
    }

    @Test
    public void topUpCardNeedsTypeValueNumberAndPasswordThenShowsTheResult() {
        DepositPhoneOilCardActivity topUp = open(DepositPhoneOilCardActivity.class, null);
        awaitRequest("query_recharge_cards_service.htm", 1);
        // The fragment tagged loading goes away once query_recharge_cards_service.htm is answered,
        // and only then are the fields ready.
        Await.until(() -> topUp.getSupportFragmentManager().findFragmentByTag("loading") == null);

        ContentWithSpaceEditText number = (ContentWithSpaceEditText) topUp.findViewById(R.id.et_card_num);
        // Tapping the number field before a card type is chosen only shows a toast.
        number.performClick();
        assertEquals("请先选择充值卡类型", ShadowToast.getTextOfLatestToast());

        topUp.findViewById(R.id.ll_card_type).performClick();
        // pick clicks in the latest dialog, so each pick must follow the click that opened that
        // dialog.
        pick(0);
        assertEquals("移动充值卡", text(topUp, R.id.tv_card_type));
        topUp.findViewById(R.id.ll_card_value).performClick();
        pick(1);
        assertEquals("100元", text(topUp, R.id.tv_card_value));

        View charge = topUp.findViewById(R.id.btn_deposit);
        number.setText("123456789012");
        // The field shows the digits in groups of four with spaces, but the request below carries
        // them without spaces.
        assertEquals("1234 5678 9012", number.getText().toString());
        // The charge button stays disabled until the card password is filled in as well.
        assertFalse(charge.isEnabled());
        ((TextView) topUp.findViewById(R.id.et_card_password)).setText("8888");
        assertTrue(charge.isEnabled());
        charge.performClick();
        awaitRequest("recharge_card_charge.htm", 1);
        String body = lastBody("recharge_card_charge.htm");
        // The request carries rechargeCardType CMCC for the type picked first.
        assertTrue(body, body.contains("\"cardNo\":\"123456789012\"") && body.contains("\"rechargeCardType\":\"CMCC\""));
        Await.until(() -> org.robolectric.Shadows.shadowOf(topUp).peekNextStartedActivity() != null);

        DepositPhoneOilCardSuccActivity done = follow(topUp, DepositPhoneOilCardSuccActivity.class);
        assertEquals("100元", text(done, R.id.tv_amount));
        assertEquals("预计10分钟内到账", text(done, R.id.tv_expectedtime));
        done.findViewById(R.id.btn_withdraw_done).performClick();
        assertTrue(done.isFinishing());
        // Closing the result screen finishes it, and the latest posted event is a success.
        assertTrue(results.get(results.size() - 1).isSucc);
    }

    /**
     * Clicks using the position as both position and id on the ListView with id lv in the latest
     * dialog, passing no view.
     */
    private void pick(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        list.performItemClick(null, position, position);
    }
}
