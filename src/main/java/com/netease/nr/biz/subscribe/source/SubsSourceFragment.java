/*
 * Loads a subscription source's page by having the base tab fragment request the source detail for
 * the current tid, then turns the reply into a TabDataWrapper holding header data and the tab list
 * and gives the header to a SubsSourceHeaderBinder. Remote and local data are parsed differently:
 * the network reply has the header-info shape, while the local copy is already a serialized
 * TabDataWrapper. Once the tab list is known, getDefaultTabIndex picks the tab to open on.
 */
package com.netease.nr.biz.subscribe.source;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.news.bean.SubscribeItemBean;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.BaseTabInfoFragment;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.TabHeaderBinder;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.bean.TabDataWrapper;
import com.netease.nr.biz.subscribe.source.bean.SubsSourceHeaderInfoBean;

import java.util.List;

/**
 * 订阅源信息页：头部是订阅源的图标、名称、订阅人数和订阅按钮，下面是服务器给出的各个 tab 页。
 * 参数 "tid" 是订阅源的 id，"tab_type" 是打开时要选中的 tab 类型
 */
public class SubsSourceFragment extends BaseTabInfoFragment<SubscribeItemBean> {

    @Override
    protected RequestInfo createRequestInfo(boolean refresh) {
        // The refresh flag is ignored: a refresh and a first load send the same request for this
        // tid.
        return RequestFactory2.createDetailRequest(getTid());
    }

    /**
     * 没有订阅源信息的返回按解析失败处理
     */
    @Override
    protected TabDataWrapper<SubscribeItemBean> parseRemote(String remoteData) {
        // Returning null is how the base class learns parsing failed; the tab list is passed on
        // as-is and may be null even when the header exists.
        SubsSourceHeaderInfoBean headerInfo = JsonUtils.fromJson(remoteData, SubsSourceHeaderInfoBean.class);
        TabDataWrapper<SubscribeItemBean> wrapper = null;
        if (headerInfo != null && headerInfo.getSubscribe_info() != null) {
            wrapper = new TabDataWrapper<>();
            wrapper.setHeaderData(headerInfo.getSubscribe_info());
            wrapper.setTabInfoList(headerInfo.getTab_list());
        }
        return wrapper;
    }

    @Override
    protected TabDataWrapper<SubscribeItemBean> parseLocal(String localData) {
        // Local data is read directly as a TabDataWrapper, so whatever is cached must be in that
        // shape, not the header-info shape parsed above; the anonymous TypeToken keeps the generic
        // SubscribeItemBean type for the JSON reader.
        return JsonUtils.fromJson(localData, new TypeToken<TabDataWrapper<SubscribeItemBean>>() {
        });
    }

    @Override
    protected TabHeaderBinder<SubscribeItemBean> createHeaderBinder() {
        return new SubsSourceHeaderBinder(getContext(), getRequestManager(), getTid());
    }

    /**
     * 选中类型与参数 "tab_type" 相同的第一个 tab，没有时选中第一个
     */
    @Override
    protected int getDefaultTabIndex() {
        // Example: tab_type "video" with tabs typed "news", "video", "video" returns 1, the first
        // match; null tabs are skipped, and an empty or missing tab_type falls back to the base
        // index.
        String tabType = getArguments() == null ? null : getArguments().getString("tab_type");
        List<TabDataWrapper.TabInfo> tabs = getTabInfoList();
        if (!TextUtils.isEmpty(tabType) && tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) != null && tabType.equals(tabs.get(i).getTab_type())) {
                    return i;
                }
            }
        }
        return super.getDefaultTabIndex();
    }
}
