/*
 * Shows a fixed-size card inside the host activity's window that leads the user to a web page once
 * they are signed in. Tapping the image opens the page at once for a signed-in user, or starts
 * login otherwise. An account listener, registered in onCreate and removed in onDestroy, catches
 * that later login and opens the same page. Tapping the close view, or opening the page, finishes
 * the host activity, so the card lasts only as long as that activity.
 */
package com.netease.nr.biz.loginguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.view.FitImageView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

/**
 * 处理首次引导登录悬浮弹窗
 */
public class FirstLoginDialogFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only onLogin acts. A login that completes while the card is alive, including one started
     * from the image tap, opens the page and closes the host.
     */
    private AccountModel.AccountListener loginCallback = new AccountModel.AccountListener() {
        @Override
        public void onLogin(String account) {
            reportOpen();
        }

        @Override
        public void onLogout() {

        }

        @Override
        public void onNickNameChanged(String nickName) {

        }

        @Override
        public void onHeadImgChanged(String headUrl) {

        }

        @Override
        public void onProfileChanged(BeanProfile profile) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountModel.addAccountListener(loginCallback);

        // Sizes the host activity's window, not the fragment's view, to 271 by 420 dp converted to
        // pixels for this device. The decor background is made transparent so only the card shows.
        final Window window = getActivity().getWindow();
        if (window != null) {
            window.setLayout((int) SystemUtils.dipToPx(getResources(), 271), (int) SystemUtils.dipToPx(getResources(), 420));
            final View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setBackgroundResource(android.R.color.transparent);
            }
        }
    }



    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.ev, null);
        initViews(layout);
        return layout;
    }

    private void initViews(View view) {
        final FitImageView imageView = (FitImageView) view.findViewById(R.id.th);
        imageView.setOnClickListener(this);
        imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.a1x));

        final View closeButton = view.findViewById(R.id.ti);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.th:
                GalaxyEventReporter.reportFloatClick("悬浮弹窗的点击");
                // A signed-in user goes straight to the page; otherwise the page opens later
                // through loginCallback once login succeeds.
                if (AccountModel.isLoggedIn()) {
                    reportOpen();
                } else {
                    AccountModel.launchLogin(getContext(), "悬浮弹窗");
                }
                break;

            case R.id.ti:
                GalaxyEventReporter.reportFloatClose("悬浮弹窗的关闭");
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so this fragment's listener is no longer called for
        // logins after the card is gone.
        AccountModel.removeAccountListener(loginCallback);
        super.onDestroy();
    }

    private void reportOpen() {
        // weixinHtmlUrl is formatted with "box", then given a timestamp before the page is opened
        // and the host finished.
        String url = SystemUtils.appendTimestamp(String.format(ApiUrls.weixinHtmlUrl, "box"));
        NewsRouter.openWeb(getActivity(), url);
        getActivity().finish();
    }
}
