/*
 * Loads one special topic by id and turns the response into a header pager and a flat list of
 * rows. onCreate reads the id and the simple flag, and createRequest builds the request with this
 * fragment as its transformer. transform normalizes the sections, and onAdapterDataReady fills the
 * header and rows from the result. Taps come back through three callbacks that tell actions apart
 * by an int code and lead to openItem, onNaviSelected or the timeline, vote and follow actions.
 */
package com.netease.newsreader.newarch.news.special;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.special.bean.ISpecialBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialListBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialTopicBean;
import com.netease.newsreader.newarch.news.special.card.SpecialListPagerHolder;
import com.netease.nr.biz.pc.account.AccountModel;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A special topic (newsapp://topic/{id}, NewsRouter.openSpecial): the head pictures as a pager
 * header, then the banner, the introduction, the follow line, the section navigation and the web
 * pages, then each section with its items (news, timelines, picture sets and videos in pairs,
 * votes, maps, circles). With "special_simple" only the sections are listed.
 */
public class SpecialNewsListFragment extends BaseRequestListFragment<ISpecialBean, SpecialListBean, List<SpecialCommonBean>> {

    /**
     * Null until onCreate finds it in the arguments; while empty no request is built.
     */
    private String specialId;
    private boolean simple;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            specialId = args.getString("specialId");
            simple = args.getBoolean("special_simple", false);
        }
        // The arguments are read first, so whatever super.onCreate starts already sees specialId
        // and simple.
        super.onCreate(savedInstanceState);
    }

    public String getSpecialId() {
        return specialId;
    }

    @Override
    protected HeaderOnlyAdapter<ISpecialBean, List<SpecialCommonBean>> newAdapter() {
        // An anonymous SpecialAdapter whose only change is the header: a pager of head pictures
        // that is given this fragment.
        return new SpecialAdapter(getRequestManager()) {
            @Override
            public BaseHolder<List<SpecialCommonBean>> newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                return new SpecialListPagerHolder(requestManager, parent, new SpecialCommonItemMapper(), SpecialNewsListFragment.this);
            }
        };
    }

    @Override
    protected BaseRequest<SpecialListBean> createRequest(boolean isRefresh) {
        // With no id there is nothing to request, so null is returned in place of a request.
        if (TextUtils.isEmpty(specialId)) {
            return null;
        }
        // The id fills the placeholder of ApiUrls.specialUrl and is also passed to the request;
        // this fragment is its transformer.
        return new SpecialListRequest(String.format(ApiUrls.specialUrl, specialId), specialId, this);
    }

    /**
     * Runs on the request's thread: merges and completes the sections before the list sees them.
     */
    @Override
    public SpecialListBean transform(SpecialListBean data) {
        SpecialListHelper.normalizeSpecialList(data);
        return data;
    }

    @Override
    protected boolean isEmptyData(SpecialListBean data) {
        // Only the sections count: a topic with head pictures or a banner but no topics is still
        // treated as empty.
        return data == null || data.getTopics() == null || data.getTopics().isEmpty();
    }

    /**
     * A topic comes in one page.
     */
    @Override
    protected boolean hasMoreData(SpecialListBean data) {
        return false;
    }

    @Override
    protected boolean isAutoLoadMore() {
        return false;
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<ISpecialBean, List<SpecialCommonBean>> adapter, SpecialListBean data,
                                      boolean isRefresh, boolean isNet) {
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.getSname()) && !simple) {
            setActionBarTitle(data.getSname());
        }
        List<SpecialCommonBean> headPics = simple ? null : data.getHeadpics();
        // An empty list is turned into null, so a topic without head pictures, or simple mode,
        // gets no empty pager.
        adapter.setHeaderData(headPics != null && !headPics.isEmpty() ? headPics : null);
        // Runs after setHeaderData so hasHeader reflects the new header; the count is 1 with head
        // pictures and 0 without.
        if (adapter instanceof SpecialAdapter) {
            ((SpecialAdapter) adapter).setHeaderCount(adapter.hasHeader() ? 1 : 0);
        }
        adapter.setItems(buildItems(data), true);
    }

    /**
     * Builds the row order the list shows. For example, a topic that is not simple, with a banner,
     * a digest, three section names and no web views, gives banner, introduction, follow,
     * navigation, then the section items. In simple mode only the section items remain.
     */
    private List<ISpecialBean> buildItems(SpecialListBean data) {
        List<ISpecialBean> items = new ArrayList<>();
        if (!simple) {
            if (!TextUtils.isEmpty(data.getBanner())) {
                SpecialCommonBean banner = new SpecialCommonBean();
                banner.setType("banner");
                banner.setImgsrc(data.getBanner());
                items.add(banner);
            }
            if (!TextUtils.isEmpty(data.getDigest())) {
                SpecialCommonBean introduce = new SpecialCommonBean();
                introduce.setType("custom_type_introduce");
                introduce.setDigest(data.getDigest());
                items.add(introduce);
            }
            // The follow row is added whenever the topic is not simple, even with no banner or
            // digest.
            SpecialCommonBean push = new SpecialCommonBean();
            push.setType("custom_type_push");
            push.setSpecialId(specialId);
            items.add(push);
            List<String> names = SpecialListHelper.getTopicNames(data);
            // A single section gets no navigation row.
            if (names != null && names.size() > 1) {
                SpecialCommonBean navi = new SpecialCommonBean();
                navi.setType("custom_type_navi");
                navi.setNavis(names);
                navi.setFoldNavi(true);
                items.add(navi);
            }
            if (data.getWebviews() != null && !data.getWebviews().isEmpty()) {
                SpecialCommonBean webviews = new SpecialCommonBean();
                webviews.setType("custom_type_webview");
                webviews.setWebviews(data.getWebviews());
                items.add(webviews);
            }
        }
        List<ISpecialBean> topicItems = SpecialListHelper.buildTopicItems(data);
        if (topicItems != null) {
            // Hidden items are collected before the rows are added, so the 1017 action in
            // onItemBind can expand them later.
            SpecialListHelper.collectHiddenItems(topicItems);
            items.addAll(topicItems);
        }
        return items;
    }

    /**
     * A tap on a row.
     */
    @Override
    public void onItemBound(BaseHolder<ISpecialBean> holder, ISpecialBean data) {
        openItem(data);
    }

    /**
     * 2: a page of the head pictures or of a banner; 3: a card, a picture of a grid or a web page
     * of a row; 1019: a name of the section navigation.
     */
    @Override
    public void onItemBindWithData(BaseHolder<ISpecialBean> holder, Object data, int position) {
        // For 1019 the data must be a String; any other code opens the data only when it is an
        // ISpecialBean.
        if (position == 1019) {
            onNaviSelected(holder, (String) data);
        } else if (data instanceof ISpecialBean) {
            openItem((ISpecialBean) data);
        }
    }

    /**
     * 1017: "more" of a timeline shows its hidden items; 1018: a vote needs the user to sign in;
     * 1020: the follow line turns the topic's updates on or off.
     */
    @Override
    public void onItemBind(BaseHolder<ISpecialBean> holder, int position) {
        HeaderOnlyAdapter<ISpecialBean, List<SpecialCommonBean>> adapter = getAdapter();
        if (position == 1017 && adapter != null && holder != null) {
            // Uses the holder's data position, not its adapter position, and then redraws the
            // whole list.
            SpecialListHelper.expandHiddenItems(adapter.getItems(), adapter.getDataPosition(holder));
            adapter.notifyDataSetChanged();
        } else if (position == 1018) {
            AccountModel.launchLogin(getActivity(), "专题投票");
        } else if (position == 1020 && adapter != null) {
            // Flips the stored push state for this topic and redraws, so the follow row shows the
            // new state.
            SpecialListHelper.setSpecialPushEnabled(specialId, !SpecialListHelper.isSpecialPushEnabled(specialId));
            adapter.notifyDataSetChanged();
        }
    }

    private void openItem(ISpecialBean item) {
        if (getActivity() == null || item == null) {
            return;
        }
        // Section items go to openSpecialDoc; every other row type, such as a head picture, goes
        // to openSpecialItem.
        if (item instanceof SpecialDocBean) {
            SpecialItemJumper.openSpecialDoc(getActivity(), (SpecialDocBean) item, specialId, null);
        } else {
            SpecialItemJumper.openSpecialItem(getActivity(), item, specialId, null, true);
        }
    }

    /**
     * The fold label unfolds the navigation; a section name scrolls to that section.
     */
    private void onNaviSelected(BaseHolder<ISpecialBean> holder, String name) {
        HeaderOnlyAdapter<ISpecialBean, List<SpecialCommonBean>> adapter = getAdapter();
        if (adapter == null || TextUtils.isEmpty(name)) {
            return;
        }
        // Checked before the section names, and only when the tapped holder holds a
        // SpecialCommonBean; it changes that bean and redraws without scrolling.
        if (name.equals(getString(R.string.nk)) && holder != null && holder.getData() instanceof SpecialCommonBean) {
            ((SpecialCommonBean) holder.getData()).setFoldNavi(false);
            adapter.notifyDataSetChanged();
            return;
        }
        List<ISpecialBean> items = adapter.getItems();
        // Scans the rows in order and scrolls to the first section whose short name, or its full
        // name when the short name is empty, equals the tapped name; with no match nothing
        // happens.
        for (int i = 0; items != null && i < items.size(); i++) {
            ISpecialBean item = items.get(i);
            if (item instanceof SpecialTopicBean) {
                SpecialTopicBean topic = (SpecialTopicBean) item;
                String topicName = TextUtils.isEmpty(topic.getShortname()) ? topic.getTname() : topic.getShortname();
                if (name.equals(topicName)) {
                    // Converts the data index i to the adapter's numbering before scrolling, as a
                    // header row can sit ahead of the data.
                    scrollToPosition(adapter.toAdapterPosition(i));
                    return;
                }
            }
        }
    }
}
