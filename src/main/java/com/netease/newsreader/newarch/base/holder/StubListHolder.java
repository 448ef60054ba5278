/*
 * Pager row over a PagedBean that adds a header area inflated from a ViewStub. The stub is
 * inflated once, in the constructor, from getStubLayoutId and then themed. bindData fills the
 * pager from the bean's list and shows the stub only for non-empty header data. It also hides the
 * f3 view when the list is empty. release rebinds through the superclass and then reapplies the
 * stub colours.
 */
package com.netease.newsreader.newarch.base.holder;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.PagedBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.ListItemRouter;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public abstract class StubListHolder<ED, D extends PagedBean<ED>> extends BaseListHolder<D> {

    private View stubView;

    public StubListHolder(GlideRequestManager glideRequests, ViewGroup parent, ItemDataProvider<IListBean> itemCallback, ListItemRouter newsCallback) {
        this(glideRequests, parent, R.layout.nf, itemCallback, newsCallback);
    }

    public StubListHolder(GlideRequestManager glideRequests, ViewGroup parent, int layoutId, ItemDataProvider itemCallback, ListItemRouter newsCallback) {
        super(glideRequests, parent, layoutId, itemCallback, newsCallback);
        // Runs after the superclass constructor has wired the pager; getStubLayoutId is called
        // here, so it cannot depend on subclass fields.
        initStub();

    }

    @Override
    protected List<IListBean> getPagerItems(D itemBean) {
        // A null bean gives null, which updateListVisibility treats as an empty list.
        return itemBean == null ? null : itemBean.getList();
    }

    @Override
    public void bindData(D itemBean) {
        super.bindData(itemBean);
        bindContent(itemBean == null ? null : itemBean.getHeaderData());
        updateListVisibility(itemBean);
    }

    /**
     * 显示/隐藏 Stub布局
     */
    protected void setStubVisible(boolean visible) {
        if (stubView != null) {
            stubView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    protected void updateListVisibility(D itemBean) {

        List<IListBean> items = getPagerItems(itemBean);

        if (items == null || items.isEmpty()) {
            if (findCachedView(R.id.f3) != null) {
                findCachedView(R.id.f3).setVisibility(View.GONE);
            }
        } else {
            if (findCachedView(R.id.f3) != null) {
                findCachedView(R.id.f3).setVisibility(View.VISIBLE);
            }
        }
    }

    protected void bindContent(@Nullable ED content) {
        setStubVisible(!isEmptyContent(content));
    }

    /**
     * Subclasses may widen this test; the stub is hidden whenever it returns true.
     */
    protected boolean isEmptyContent(@Nullable ED content) {
        return content == null;
    }

    protected abstract int getStubLayoutId();

    private void initStub() {
        ViewStub stub = (ViewStub) itemView.findViewById(R.id.f5);
        stub.setLayoutResource(getStubLayoutId());
        // inflate swaps the stub out of the hierarchy and can run only once; the returned view is
        // kept so setStubVisible needs no lookup.
        stubView = stub.inflate();
        onStubInflated(stubView);

        applyStubColors(stubView);
    }

    protected void onStubInflated(View stubView) {

    }

    protected void applyStubColors(View view) {
        // The views are looked up from itemView through the cache, not from the passed view.
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.j), R.drawable.er);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.ah), R.drawable.er);
    }

    @Override
    public void release() {
        super.release();
        // Colours are reapplied after the rebind done in super.release.
        applyStubColors(stubView);
    }
}
