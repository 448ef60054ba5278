package com.netease.newsreader.newarch.news.list.live;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.holder.BaseViewHolder;
import com.netease.newsreader.newarch.base.holder.ListHeaderHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.HeaderActionCallback;
import com.netease.newsreader.newarch.news.list.base.HeaderDataBinder;
import com.netease.newsreader.newarch.news.list.base.HeaderListAdapter;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class MintLiveListFragment$1 extends HeaderListAdapter<List<IListBean>> {
    private static JoinPoint.StaticPart headerViewHolderPart = null;
    final MintLiveListFragment fragment;

    static {
        initStaticParts();
    }

    // 切面使用的连接点静态信息
    private static void initStaticParts() {
        Factory factory = new Factory("MintLiveListFragment.java", MintLiveListFragment$1.class);
        // "1" is the public modifier flag; parameter types and names must match
        // onCreateHeaderViewHolder exactly.
        headerViewHolderPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateHeaderViewHolder",
                "com.netease.newsreader.newarch.news.list.live.MintLiveListFragment$1",
                "com.netease.newsreader.newarch.glide.GlideRequestManager:android.view.ViewGroup:int",
                "requestManager:parent:viewType", "", "com.netease.newsreader.newarch.base.b.cn"), 48);
    }

    MintLiveListFragment$1(MintLiveListFragment mintLiveListFragment, GlideRequestManager requestManager) {
        super(requestManager);
        // Keeps the owning fragment for the adapter's lifetime.
        this.fragment = mintLiveListFragment;
    }

    static final BaseViewHolder onCreateHeaderViewHolderAdvice(MintLiveListFragment$1 adapter, GlideRequestManager requestManager, ViewGroup parent, int viewType, JoinPoint point) {
        // viewType is ignored: every header gets the same holder type, each with its own new
        // binder and action callback, none shared.
        return new ListHeaderHolder(requestManager, parent, new HeaderDataBinder(), new HeaderActionCallback());
    }

    @Override
    public BaseViewHolder onCreateHeaderViewHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
        try {
            JoinPoint point = Factory.makeJP(headerViewHolderPart, this, this, new Object[]{requestManager, parent, Conversions.intObject(viewType)});
            com.netease.patch.PatchAspect aspect = com.netease.patch.PatchAspect.aspectOf();
            // Same order as onCreateHeaderViewHolderAdvice's parameters, adapter first and join
            // point last.
            Object[] args = {this, requestManager, parent, Conversions.intObject(viewType), point};
            return (BaseViewHolder) aspect.aroundExecution(new HeaderViewHolderClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Rethrows the original Throwable unwrapped, as in the fragment.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
