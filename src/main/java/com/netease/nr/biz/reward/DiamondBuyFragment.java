/*
 * Shows the user's diamond count and up to three purchase options, and starts a purchase for the
 * chosen option. The balance arrives through the base fragment's createRequest/onResponse path and
 * is shown only when it came from the network. The option list comes from a second request sent in
 * loadNetData, which fills rewardList and then binds three fixed option views. A buy tap first
 * requests a wallet account; its callback resets the payment session and posts an order request,
 * whose order id is handed to the payment SDK. selectedIndex is shared by the click handler, the
 * selection highlight and the purchase step.
 */
package com.netease.nr.biz.reward;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.BizType;
import com.netease.epay.sdk.util.IntentUtil;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.BaseRequestFragment;
import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.base.NRDialogFragment;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.MyButton;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.wallet.WalletAccountBean;
import com.netease.nr.biz.pc.wallet.epay.EpayHelper;
import com.netease.nr.biz.reward.bean.DiamondBalanceBean;
import com.netease.nr.biz.reward.bean.RewardEpayBean;
import com.netease.nr.biz.reward.bean.RewardEpayListBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a coins-change listener from onCreate until onDestroy, but its
 * onCoinsChanged does nothing.
 */
public class DiamondBuyFragment extends BaseRequestFragment<DiamondBalanceBean> implements View.OnClickListener, EpayHelper.WalletAccountCallback, RewardHelper.CoinsChangeListener {
    private MyTextView balanceText;
    private MyTextView itemCountText;
    private MyTextView helpView;
    private View dividerView;
    private LinearLayout optionsLayout;
    private View firstOptionView, secondOptionView, thirdOptionView;
    private MyButton buyButton;

    /**
     * Filled only by the option-list response and cleared at the start of each loadNetData.
     * Positions 0 to 2 map to the first, second and third option view, and entries past the third
     * are never shown.
     */
    private List<RewardEpayListBean.ResultEntity> rewardList = new ArrayList<>();
    // 选中的选项位置：0, 1, 2
    private int selectedIndex = 0;
    /**
     * The wallet account request started by the last buy tap. A new tap cancels it before starting
     * another one.
     */
    private EpayHelper.WalletAccountTask payTask;

    /**
     * Read from the "key_args_from" argument and used only by reportGalaxy. It stays null when no
     * arguments were given, which leads to the last label.
     */
    private String fromSource;

    @Override
    protected void onResponse(boolean isNet, boolean isRefresh, DiamondBalanceBean data) {
        onBalanceResult(isNet, isRefresh, data);
    }

    @Override
    public DiamondBalanceBean loadLocal() {
        // 彩钻余额只从网络获取
        return getLocalBalance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy so the registration does not outlive the
        // fragment.
        RewardHelper.addListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            fromSource = bundle.getString("key_args_from");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ec;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // Views are looked up once here. refreshOptions, bindOption and updateSelection check them
        // for null, so they do nothing before this runs.
        balanceText = (MyTextView) rootView.findViewById(R.id.ru);
        itemCountText = (MyTextView) rootView.findViewById(R.id.rv);
        helpView = (MyTextView) rootView.findViewById(R.id.rw);
        helpView.setOnClickListener(this);
        dividerView = rootView.findViewById(R.id.rx);
        optionsLayout = (LinearLayout) rootView.findViewById(R.id.ry);
        firstOptionView = rootView.findViewById(R.id.rz);
        secondOptionView = rootView.findViewById(R.id.s0);
        thirdOptionView = rootView.findViewById(R.id.s1);
        firstOptionView.setOnClickListener(this);
        secondOptionView.setOnClickListener(this);
        thirdOptionView.setOnClickListener(this);
        buyButton = (MyButton) rootView.findViewById(R.id.s2);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rw:
                NewsRouter.openTransactionRecords(getContext());
                break;
            case R.id.rz:
                selectedIndex = 0;
                updateSelection();
                break;
            case R.id.s0:
                selectedIndex = 1;
                updateSelection();
                break;
            case R.id.s1:
                selectedIndex = 2;
                updateSelection();
                break;
            case R.id.s2: //购买按钮
                // Stops a buy before the option list has loaded. For example, with an empty list
                // and the default selectedIndex 0, the check 0 < 0 fails and the tap does nothing.
                if (selectedIndex >= 0 && selectedIndex < rewardList.size()) {
                    if (payTask != null) {
                        payTask.cancelRequest();
                        payTask = null;
                    }

                    // a and p are passed to reportGalaxy once the wallet request has started, and
                    // b becomes the package field of the wallet request parameters.
                    int a = rewardList.get(selectedIndex).getA();
                    String p = rewardList.get(selectedIndex).getP();
                    String b = rewardList.get(selectedIndex).getB();

                    String app = "YOUR_EPAY_APP_ID";
                    String account = ConfigDefault.getAccount("");
                    String pkg = b;
                    // Builds an object-like string with unquoted keys and values. The params that
                    // onWalletAccount receives are parsed with JSONObject and turned back into
                    // quoted JSON for the order request.
                    String params = "{a:" + app + ",p:" + account + ",b:" + pkg + "}";

                    payTask = new EpayHelper.WalletAccountTask(getContext(), this, params);
                    payTask.requestWalletAccount();
                    // Reported as soon as the wallet request starts, before any payment outcome is
                    // known.
                    reportGalaxy(p, a);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean loadNetData(boolean isRefresh) {
        // The base call starts the balance request built by createRequest, and its result is
        // returned as-is. The option-list request below is sent whatever that result is.
        boolean started = super.loadNetData(isRefresh);

        // Cleared before the request so a refresh never appends to options from an earlier load.
        // The option views keep their old state until refreshOptions runs again.
        rewardList.clear();
        ApiRequest<RewardEpayListBean> request = new ApiRequest<>(RequestFactory2.createRewardEpayListRequest(), RewardEpayListBean.class);
        request.setResponseListener(new ResponseListener<RewardEpayListBean>() {
            @Override
            public void onSuccess(int id, RewardEpayListBean data) {
                // A null body and a status other than 1 both hide the options and the buy button.
                // A non-1 status shows the server message when there is one, otherwise the same
                // generic failure string used for a null body.
                if (data == null) {
                    ToastHelper.showToast(getContext(), R.string.ic);
                    if (optionsLayout != null) {
                        optionsLayout.setVisibility(View.GONE);
                    }
                    if (buyButton != null) {
                        buyButton.setVisibility(View.GONE);
                    }
                } else if (data.getStatus() != 1) {
                    if (optionsLayout != null) {
                        optionsLayout.setVisibility(View.GONE);
                    }
                    if (buyButton != null) {
                        buyButton.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(data.getMessage())) {
                        ToastHelper.showToast(getContext(), data.getMessage());
                    } else {
                        ToastHelper.showToast(getContext(), R.string.ic);
                    }
                } else if (data.getResult() != null) {
                    rewardList.addAll(data.getResult());

                    refreshOptions();
                }
            }

            @Override
            public void onError(int i, VolleyError volleyError) {
                optionsLayout.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
            }
        });
        sendRequest(request);
        return started;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(getContext().getResources().getString(R.string.ig));
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager helper, View rootView) {
        super.applyTheme(helper, rootView);
        helper.applyCompoundDrawables(balanceText, 0, 0, R.drawable.t6, 0);
        helper.applyTextColor(balanceText, R.color.e4);
        helper.applyTextColor(itemCountText, R.color.e3);
        helper.applyCompoundDrawables(helpView, R.drawable.t7, 0, 0, 0);
        helper.applyTextColor(helpView, R.color.e5);
        helper.applyBackground(dividerView, R.color.dz);
        helper.applyBackground((View) buyButton, R.drawable.d3);
        helper.applyTextColor(buyButton, R.color.dy);

        // Rebinds the options so each one picks up the current theme's resources. Before the
        // option response arrives the list is empty, and this just hides all three views.
        refreshOptions();
    }

    /**
     * Hides all three option views, then shows and binds one view for each list entry, up to
     * three; with two entries, the third view stays gone. It does nothing until a theme manager
     * and the views exist, which is why both applyTheme and the option response call it.
     */
    private void refreshOptions() {
        ThemeManager helper = getThemeManager();
        if (helper != null) {
            if (rewardList != null && firstOptionView != null && secondOptionView != null && thirdOptionView != null) {
                firstOptionView.setVisibility(View.GONE);
                secondOptionView.setVisibility(View.GONE);
                thirdOptionView.setVisibility(View.GONE);

                if (rewardList.size() > 0) {
                    bindOption(helper, firstOptionView, rewardList.get(0));
                }
                if (rewardList.size() > 1) {
                    bindOption(helper, secondOptionView, rewardList.get(1));
                }
                if (rewardList.size() > 2) {
                    bindOption(helper, thirdOptionView, rewardList.get(2));
                }
            }
        }
    }

    /**
     * Fills the count text with the entry's a value and the slogan with its p value formatted into
     * a string resource. It re-applies the selection after each bind so the highlight matches
     * selectedIndex after a rebind.
     */
    private void bindOption(ThemeManager helper, View optionView, RewardEpayListBean.ResultEntity data) {
        if (optionView != null && data != null) {
            optionView.setVisibility(View.VISIBLE);
            helper.applyBackground(optionView, R.drawable.d6);
            MyTextView countText = (MyTextView) optionView.findViewById(R.id.s3);
            String price = String.valueOf(data.getA());
            countText.setText(price);
            helper.applyCompoundDrawables(countText, R.drawable.t5, 0, 0, 0);
            helper.applyTextColor(countText, R.color.e1);

            MyTextView sloganText = (MyTextView) optionView.findViewById(R.id.s4);
            String desc = getString(R.string.id, data.getP());
            sloganText.setText(desc);
            helper.applyTextColor(sloganText, R.color.e2);

            updateSelection();
        }
    }

    /**
     * Clears the selected state on all three views, then sets it on the view matching
     * selectedIndex. An index outside 0 to 2 leaves no view selected.
     */
    private void updateSelection() {
        if (getThemeManager() != null && selectedIndex >= 0) {
            if (firstOptionView != null && secondOptionView != null && thirdOptionView != null) {
                firstOptionView.setSelected(false);
                secondOptionView.setSelected(false);
                thirdOptionView.setSelected(false);
                if (selectedIndex == 0) {
                    firstOptionView.setSelected(true);
                } else if (selectedIndex == 1) {
                    secondOptionView.setSelected(true);
                } else if (selectedIndex == 2) {
                    thirdOptionView.setSelected(true);
                }
            }
        }
    }

    @Override
    protected BaseRequest<DiamondBalanceBean> createRequest(boolean refresh) {
        RequestInfo requestInfo = RequestFactory2.createDiamondBalanceRequest();
        // When the factory gives no RequestInfo, no balance request is built and null is returned.
        return requestInfo != null ? new ApiRequest<>(requestInfo, DiamondBalanceBean.class) : null;
    }

    protected void onBalanceResult(boolean isNet, boolean isRefresh, DiamondBalanceBean data) {
        // Only the network result reaches showBalance, and a null result shows the balance-failure
        // toast; the balance is never kept locally.
        if (isNet) {
            showBalance(data);
        }
    }

    /**
     * Always returns null, so loadLocal never supplies a stored balance.
     */
    public DiamondBalanceBean getLocalBalance() {
        return null;
    }

    @Override
    public void onWalletAccount(WalletAccountBean.DataBean bean, String params) {
        String appPlatformId = bean.getAppPlatformId();
        String platformSign = bean.getPlatformSign();
        String platformSignExpireTime = bean.getPlatformSignExpireTime();
        String clientTimeStamp = bean.getClientTimeStamp();
        // Stores the returned platform signature, its expiry time, the app platform id and the
        // client timestamp with the payment helper before any order request is sent.
        EpayHelper.resetPlatformSession(getContext(), platformSign, platformSignExpireTime, appPlatformId, clientTimeStamp);

        try {
            // Parsing and then calling toString yields standard JSON. If parsing fails, the error
            // is only printed and no order request is made, so the buy tap ends with no message.
            JSONObject jsonObject = new JSONObject(params);
            requestPayment(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起支付
     */
    private void requestPayment(String paramsJson) {
        // The progress dialog cannot be cancelled by the user. When it is dismissed, its callback
        // cancels every request tagged "EpayTask", including the order request below if that
        // request is still pending.
        final NRDialogFragment dialog = DialogFactory.progress().setContentRes(R.string.a4z).setCancelable(false).setDismissListener(new DialogCallbacks.ActionCallback() {
            @Override
            public void onAction() {
                VolleyManager.cancelAll("EpayTask");
            }
        }).show(getActivity());

        // Posts the JSON body to the order URL and parses the reply as RewardEpayBean.
        ApiRequest<RewardEpayBean> request = new ApiRequest<>(RequestFactory2.createJsonRequest(paramsJson, ApiUrls.epayOrderUrl), new ObjectParser(RewardEpayBean.class), new ResponseListener<RewardEpayBean>() {
            @Override
            public void onSuccess(int id, RewardEpayBean data) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // A null reply, missing data or a detached fragment only closes the dialog, with
                // no message shown.
                if (data != null) {
                    RewardEpayBean.DataBean orderIdBean = data.getData();
                    if (orderIdBean != null && getActivity() != null) {
                        // The order goes to the payment SDK, which pays it under the session set
                        // in onWalletAccount.
                        AppParams.orderId = orderIdBean.getWybOrderId();
                        BizState.bizType = BizType.Epay;
                        IntentUtil.start(getActivity());
                    }
                }
            }

            @Override
            public void onError(int i, VolleyError volleyError) {
                // Cancels any other tagged requests, then closes the dialog; no error is shown to
                // the user.
                VolleyManager.cancelAll("EpayTask");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The tag is attached only when the request has none, so cancelAll("EpayTask") can find
        // it. A request that already carries another tag would not be cancelled by that call.
        if (request.getTag() == null) {
            request.attachTag("EpayTask");
        }
        // Queued directly with VolleyManager instead of through sendRequest.
        VolleyManager.addRequest((Request) request);
    }

    @Override
    public void onDestroy() {
        RewardHelper.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onCoinsChanged() {
    }

    /**
     * Chooses the source label from fromSource. An unknown or null source, such as when the
     * fragment was opened without arguments, falls through to the last branch.
     */
    private void reportGalaxy(String p, int b) {
        if ("args_from_mint".equals(fromSource)) {
            GalaxyEventReporter.reportDiamondBuy(p, String.valueOf(b), "薄荷打赏");
        } else if ("args_from_reward".equals(fromSource)) {
            GalaxyEventReporter.reportDiamondBuy(p, String.valueOf(b), "打赏小编");
        } else if ("args_from_diamond".equals(fromSource)) {
            GalaxyEventReporter.reportDiamondBuy(p, String.valueOf(b), "我的钻石");
        } else {
            GalaxyEventReporter.reportDiamondBuy(p, String.valueOf(b), "WEB");
        }
    }

    /**
     * Only the item count is written; balanceText is themed in applyTheme but never given text
     * here. A status other than 1 shows the server message, or, when that is empty, the same
     * failure string used for a null bean.
     */
    private void showBalance(final DiamondBalanceBean bean) {
        if (bean == null) {  //获取数据失败，toast提示
            ToastHelper.showToast(getContext(), R.string.ie);
        } else if (bean.getStatus() != 1) {
            if (!TextUtils.isEmpty(bean.getMessage())) {
                ToastHelper.showToast(getContext(), bean.getMessage());
            } else {
                ToastHelper.showToast(getContext(), R.string.ie);
            }
        } else if (bean.getResult() != null) {
            if (itemCountText != null) {
                itemCountText.setText(String.valueOf(bean.getResult().getItemCount()));
            }
        }
    }
}
