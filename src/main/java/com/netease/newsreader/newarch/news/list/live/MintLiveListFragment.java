/*
 * Supplies a live-column news list; its advice bodies answer false to both float-ad checks, give
 * header data only once the adapter holds items, make an adapter whose header rows are
 * ListWrapperHolder instances, and build the request URL through NewsListHelper. Each woven method
 * builds a JoinPoint from a static part prepared in the static initializer. It packs the receiver,
 * its arguments and that join point into an array, hands a closure to PatchAspect.aroundExecution,
 * and then casts or unboxes the Object result. The static ...Advice methods take the same values
 * in the same order as those arrays.
 */
package com.netease.newsreader.newarch.news.list.live;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.ListWrapperHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.ListItemRouter;
import com.netease.newsreader.newarch.news.list.base.NewarchNewsListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.news.list.base.NewsListItemInfoProvider;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MintLiveListFragment extends NewarchNewsListFragment {
    /**
     * Join-point static parts shared by every instance; each woven method passes its own part to
     * Factory.makeJP, so all of them must be set before any instance method runs.
     */
    private static JoinPoint.StaticPart isPersonalizedModePart = null;
    private static JoinPoint.StaticPart hasAdPart = null;
    private static JoinPoint.StaticPart generateHeaderDataPart = null;
    private static JoinPoint.StaticPart createAdapterPart = null;
    private static JoinPoint.StaticPart getNormalReqUrlPart = null;
    private static JoinPoint.StaticPart headerViewHolderPart = null;

    static {
        // Runs once when the class is loaded, so the parts are filled before any fragment exists.
        initStaticParts();
    }

    // 切面使用的连接点静态信息
    private static void initStaticParts() {
        Factory factory = new Factory("MintLiveListFragment.java", MintLiveListFragment.class);
        // The "4" modifier flag is Java's protected bit, matching the protected methods these
        // signatures describe; each signature's parameter types and names must match the woven
        // method exactly.
        isPersonalizedModePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "showFloatAd",
                "com.netease.newsreader.newarch.news.list.live.MintLiveListFragment", "", "", "", "boolean"), 27);
        hasAdPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "shouldProcessFloatAd",
                "com.netease.newsreader.newarch.news.list.live.MintLiveListFragment", "", "", "", "boolean"), 32);
        generateHeaderDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "generateHeaderData",
                "com.netease.newsreader.newarch.news.list.live.MintLiveListFragment", "", "", "", "java.util.List"), 37);
        createAdapterPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "createAdapter",
                "com.netease.newsreader.newarch.news.list.live.MintLiveListFragment", "", "", "",
                "com.netease.newsreader.newarch.news.list.base.NewsListAdapter"), 45);
        getNormalReqUrlPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "buildUrl",
                "com.netease.newsreader.newarch.news.list.live.MintLiveListFragment", "java.lang.String:int:int",
                "columnId:offset:size", "", "java.lang.String"), 55);
        // The adapter made in createAdapterAdvice is this file's first anonymous class, hence
        // "$1"; "1" is the public modifier flag, and parameter types and names must match
        // newHeaderHolder exactly.
        headerViewHolderPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "newHeaderHolder",
                "com.netease.newsreader.newarch.news.list.live.MintLiveListFragment$1",
                "com.netease.newsreader.newarch.glide.GlideRequestManager:android.view.ViewGroup:int",
                "requestManager:parent:viewType", "", "com.netease.newsreader.newarch.base.holder.BaseHolder"), 48);
    }

    @Override
    protected Object createAdData() {
        // Ad data and header data come from the same woven call, so both follow whatever
        // generateHeaderData returns, including null.
        return generateHeaderData();
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        // Delegates to the woven createAdapter, so every call yields a new adapter.
        return createAdapter();
    }

    /**
     * @return 默认false
     */
    static final boolean isPersonalizedModeAdvice(MintLiveListFragment fragment, JoinPoint point) {
        // A constant false; the woven showFloatAd returns whatever the aspect's around call yields
        // for this join point.
        return false;
    }

    @Override
    protected boolean showFloatAd() {
        try {
            // The fragment is passed as both this and target; the method takes no arguments, so no
            // argument array is given.
            JoinPoint point = Factory.makeJP(isPersonalizedModePart, this, this);
            com.netease.patch.PatchAspect aspect = com.netease.patch.PatchAspect.aspectOf();
            Object[] args = {this, point};
            // aroundExecution returns Object, so Conversions.booleanValue unboxes it back to the
            // primitive return type.
            return Conversions.booleanValue(aspect.aroundExecution(new IsPersonalizedModeClosure(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            // Any Throwable, checked or not, is rethrown as is rather than wrapped, and the throw
            // statement satisfies the compiler's need for a return.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * @return 默认false
     */
    static final boolean hasAdAdvice(MintLiveListFragment fragment, JoinPoint point) {
        return false;
    }
    @Override
    protected boolean shouldProcessFloatAd() {
        try {
            JoinPoint point = Factory.makeJP(hasAdPart, this, this);
            com.netease.patch.PatchAspect aspect = com.netease.patch.PatchAspect.aspectOf();
            Object[] args = {this, point};
            return Conversions.booleanValue(aspect.aroundExecution(new HasAdClosure(args).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * @return 适配器非空时返回头部数据，否则为null
     */
    static final List generateHeaderDataAdvice(MintLiveListFragment fragment, JoinPoint point) {
        // An adapter that is null or empty gives null; one that already holds items gives
        // buildListWithAds(). Since getNewsListAdapter() is called twice, the null check keeps the
        // second call from running on a missing adapter.
        return (fragment.getNewsListAdapter() == null || fragment.getNewsListAdapter().isEmpty()) ? null : fragment.buildListWithAds();
    }
    protected List<IListBean> generateHeaderData() {
        try {
            JoinPoint point = Factory.makeJP(generateHeaderDataPart, this, this);
            com.netease.patch.PatchAspect aspect = com.netease.patch.PatchAspect.aspectOf();
            Object[] args = {this, point};
            // The raw List from the aspect is returned unchecked as List<IListBean>.
            return (List) aspect.aroundExecution(new HeaderDataClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final NewsListAdapter createAdapterAdvice(MintLiveListFragment fragment, JoinPoint point) {
        // Each call makes a new adapter tied to this fragment's request manager.
        return new NewsListAdapter<List<IListBean>>(fragment.getRequestManager()) {
            @Override
            public BaseHolder newHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
                try {
                    JoinPoint point = Factory.makeJP(headerViewHolderPart, this, this, new Object[]{requestManager, parent, Conversions.intObject(viewType)});
                    com.netease.patch.PatchAspect aspect = com.netease.patch.PatchAspect.aspectOf();
                    // Order matches onCreateHeaderViewHolderAdvice: adapter, requestManager,
                    // parent, boxed viewType, join point.
                    Object[] args = {this, requestManager, parent, Conversions.intObject(viewType), point};
                    return (BaseHolder) aspect.aroundExecution(new HeaderViewHolderClosure(args).linkClosureAndJoinPoint(69648));
                } catch (Throwable undeclared$) {
                    throw rethrow$(undeclared$);
                }
            }
        };
    }

    static final BaseHolder onCreateHeaderViewHolderAdvice(NewsListAdapter adapter, GlideRequestManager requestManager, ViewGroup parent, int viewType, JoinPoint point) {
        // Each header holder gets its own new NewsListItemInfoProvider and ListItemRouter;
        // viewType does not change which holder is built.
        return new ListWrapperHolder(requestManager, parent, new NewsListItemInfoProvider(), new ListItemRouter());
    }

    @Override
    protected NewsListAdapter<List<IListBean>> createAdapter() {
        try {
            JoinPoint point = Factory.makeJP(createAdapterPart, this, this);
            com.netease.patch.PatchAspect aspect = com.netease.patch.PatchAspect.aspectOf();
            Object[] args = {this, point};
            return (NewsListAdapter) aspect.aroundExecution(new CreateAdapterClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * 拼接列表请求Url
     * @return 请求链接
     */
    static final String getNormalReqUrlAdvice(MintLiveListFragment fragment, String columnId, int offset, int size, JoinPoint point) {
        // Passes columnId, offset and size straight through, so the URL depends only on those
        // three values.
        return NewsListHelper.getListUrl(columnId, offset, size);
    }

    @Override
    protected String buildUrl(String columnId, int offset, int size) {
        try {
            JoinPoint point = Factory.makeJP(getNormalReqUrlPart, this, this,
                    new Object[]{columnId, Conversions.intObject(offset), Conversions.intObject(size)});
            com.netease.patch.PatchAspect aspect = com.netease.patch.PatchAspect.aspectOf();
            // Order matches getNormalReqUrlAdvice: fragment, columnId, offset, size, join point.
            Object[] args = {this, columnId, Conversions.intObject(offset), Conversions.intObject(size), point};
            return (String) aspect.aroundExecution(new NormalReqUrlClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause. It never
     * returns normally; the RuntimeException return type only lets callers write throw
     * rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
