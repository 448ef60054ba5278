package com.netease.nr.biz.pc.account.msg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.config.PluginNotifyConfig;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.msg.bean.PCMyNotifyBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息: the messages of the message centre, a page of 20 at a time; a message with a page
 * opens it. Once the list is shown, its messages count as read; the unread replies stay counted
 * until the reply list shows them.
 */
public class MyMessageFragment extends BaseRequestListFragment<PCMyNotifyBean.MessageBean, PCMyNotifyBean, Void> {

    private static final int PAGE_SIZE = 20;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitle(getString(R.string.pc_my_message));
    }

    @Override
    protected BaseRequest<PCMyNotifyBean> createRequest(boolean isRefresh) {
        List<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("page", String.valueOf(isRefresh ? 0 : getPageIndex())));
        params.add(new RequestParam("size", String.valueOf(PAGE_SIZE)));
        if (AccountModel.isLoggedIn()) {
            params.add(new RequestParam("passport", AccountModel.getMainAccount()));
            params.add(new RequestParam("token", AccountModel.getToken()));
        }
        return new ApiRequest<>(RequestFactory.get(ApiUrls.notifyListUrl, params), PCMyNotifyBean.class);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<PCMyNotifyBean.MessageBean, Void> adapter, PCMyNotifyBean data,
                                      boolean isRefresh, boolean isNet) {
        if (!isEmptyData(data)) {
            adapter.setItems(data.getMessageList(), isRefresh);
        }
        if (isNet) {
            PluginNotifyConfig.setMyNotifyUnreadNum(PluginNotifyConfig.getReplyMeUnreadNum(0));
        }
    }

    @Override
    protected boolean isEmptyData(PCMyNotifyBean data) {
        return data == null || data.getMessageList() == null || data.getMessageList().isEmpty();
    }

    @Override
    protected boolean hasMoreData(PCMyNotifyBean data) {
        return !isEmptyData(data) && data.getMessageList().size() >= PAGE_SIZE;
    }

    @Override
    protected HeaderOnlyAdapter<PCMyNotifyBean.MessageBean, Void> newAdapter() {
        return new HeaderOnlyAdapter<PCMyNotifyBean.MessageBean, Void>(getRequestManager()) {
            @Override
            public BaseHolder newHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                return new MessageHolder(requestManager, parent);
            }
        };
    }

    @Override
    public void onItemBound(BaseHolder<PCMyNotifyBean.MessageBean> holder, PCMyNotifyBean.MessageBean message) {
        if (message != null && !TextUtils.isEmpty(message.getUrl())) {
            NewsRouter.openWeb(getActivity(), message.getUrl());
        }
    }

    /**
     * One message: its title, text and time.
     */
    static class MessageHolder extends BaseHolder<PCMyNotifyBean.MessageBean> {

        MessageHolder(GlideRequestManager requestManager, ViewGroup parent) {
            super(requestManager, parent, R.layout.pc_message_item);
        }

        @Override
        public void bindData(PCMyNotifyBean.MessageBean data) {
            super.bindData(data);
            TextView title = findCachedView(R.id.pc_message_title);
            TextView content = findCachedView(R.id.pc_message_content);
            TextView time = findCachedView(R.id.pc_message_time);
            title.setText(data.getTitle());
            content.setText(data.getContent());
            time.setText(data.getTime());
            ThemeManager themeManager = ThemeManager.getInstance();
            themeManager.applyTextColor(title, R.color.rm);
            themeManager.applyTextColor(content, R.color.pc_message_content);
            themeManager.applyTextColor(time, R.color.pc_message_content);
        }
    }
}
