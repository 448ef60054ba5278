/*
 * Hosts a tab that shows a live-stream list inside a child fragment. On view creation it inflates
 * its layout, sets up the action bar, then reuses the child fragment found by tag or creates one
 * with column arguments. It then records the pending column and starts a duration report, and
 * repeats those steps whenever the tab is shown again. No lifecycle override here does the work
 * itself: each builds an AspectJ JoinPoint from a static part and hands PatchRuntime a closure
 * holding the fragment and its arguments. The behaviour sits in the matching static Advice
 * methods, which reach the superclass through the super$ helpers.
 */
package com.netease.nr.phone.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.base.BaseRequestListFragment;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.live.biz.classify.LiveGirlClassifyListFragment;
import com.netease.newsreader.newarch.view.actionbar.NTESActionBar;
import com.netease.patch.PatchRuntime;
import com.nt.topline.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 女神直播Fragment
 */
public class MainLiveGirlTabFragment extends MainBaseFragmentParent {

    /**
     * Log tag used by onViewCreatedAdvice.
     */
    private static final String TAG = MainLiveGirlTabFragment.class.getSimpleName();

    /**
     * Child list fragment, set in onViewCreatedAdvice and read in onHiddenChangedAdvice; it stays
     * null until the view has been created.
     */
    private Fragment liveGirlFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The fragment is passed as both the "this" and the target of the join point, followed
            // by the lifecycle arguments.
            JoinPoint joinPoint = Factory.makeJP(onCreateSJP, this, this, savedInstanceState);
            PatchRuntime patchRuntime = PatchRuntime.aspectOf();
            Object[] closureArgs = {this, savedInstanceState, joinPoint};
            patchRuntime.aroundExecution(new LiveGirlTabOnCreateClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any Throwable, checked ones included, is rethrown unchanged through rethrow$, so
            // onCreate needs no throws clause.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Super must run before theme tracking is enabled so the base fragment is initialised first.
     */
    static final void onCreateAdvice(MainLiveGirlTabFragment fragment, Bundle savedInstanceState, JoinPoint joinPoint) {
        fragment.super$onCreate(savedInstanceState);
        fragment.enableThemeTracking();
    }

    /**
     * Same closure pattern as onCreate, but it goes through aroundBody rather than
     * aroundExecution.
     */
    static final void onCreateProceed(MainLiveGirlTabFragment fragment, Bundle savedInstanceState, JoinPoint joinPoint) {
        try {
            PatchRuntime patchRuntime = PatchRuntime.aspectOf();
            Object[] closureArgs = {fragment, savedInstanceState, joinPoint};
            patchRuntime.aroundBody(new LiveGirlTabOnCreateBodyClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Argument order matches the colon-separated parameter list declared for
            // onCreateViewSJP in initStaticParts.
            JoinPoint joinPoint = Factory.makeJP(onCreateViewSJP, this, this, new Object[]{inflater, container, savedInstanceState});
            PatchRuntime patchRuntime = PatchRuntime.aspectOf();
            Object[] closureArgs = {this, inflater, container, savedInstanceState, joinPoint};
            // aroundExecution returns Object, so the inflated view is cast back to View here.
            return (View) patchRuntime.aroundExecution(new LiveGirlTabOnCreateViewClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final View onCreateViewAdvice(MainLiveGirlTabFragment fragment, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        // attachToRoot is false so the view comes back unattached; the fragment machinery adds it
        // to container itself.
        return inflater.inflate(R.layout.fragment_main_live_girl_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onViewCreatedSJP, this, this, view, savedInstanceState);
            PatchRuntime patchRuntime = PatchRuntime.aspectOf();
            Object[] closureArgs = {this, view, savedInstanceState, joinPoint};
            patchRuntime.aroundExecution(new LiveGirlTabOnViewCreatedClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void onViewCreatedAdvice(MainLiveGirlTabFragment fragment, View view, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Superclass setup runs before the action bar and child fragment are touched.
        fragment.super$onViewCreated(view, savedInstanceState);
        Logger.log(TAG, "onViewCreated:" + fragment);
        fragment.setActionBar((NTESActionBar) view.findViewById(com.kevin.crop.R.id.action_bar));
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        // After a recreation the child fragment manager may already hold the child under this tag.
        // Looking it up first avoids adding a second copy.
        fragment.liveGirlFragment = fragmentManager.findFragmentByTag("fragment_tag_live_girl");
        if (fragment.liveGirlFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            // Column and collection arguments for the child list, given as string values.
            bundle.putString("columnId", "30");
            bundle.putString("columnName", "直播");
            bundle.putString("ARG_KEY_COLLECTION_ID", "30");
            bundle.putString("ARG_KEY_COLLECTION_NAME", "mint");
            fragment.liveGirlFragment = Fragment.instantiate(fragment.getActivity(), LiveGirlClassifyListFragment.class.getName(), bundle);
            transaction.add(R.id.live_girl_container, fragment.liveGirlFragment, "fragment_tag_live_girl");
            transaction.commit();
            // Runs the add at once, so the child is attached and can be found by tag before the
            // column and duration steps below.
            fragmentManager.executePendingTransactions();
        }
        // Taken from a string resource, so the pending column id follows the app's localized tab
        // name.
        NewsColumnModel.setPendingColumnId(fragment.getString(R.string.live_girl_tab_name));
        NewsColumnModel.setDefaultColumnName("直播");
        // Called on first view creation; onHiddenChangedAdvice also calls it each time the tab is
        // shown again.
        fragment.doDurationEvent();
    }

    static final void onViewCreatedProceed(MainLiveGirlTabFragment fragment, View view, Bundle savedInstanceState, JoinPoint joinPoint) {
        try {
            PatchRuntime patchRuntime = PatchRuntime.aspectOf();
            Object[] closureArgs = {fragment, view, savedInstanceState, joinPoint};
            patchRuntime.aroundBody(new LiveGirlTabOnViewCreatedBodyClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            // JoinPoint arguments are Objects, so the boolean is boxed; the advice method receives
            // it unboxed.
            JoinPoint joinPoint = Factory.makeJP(onHiddenChangedSJP, this, this, Conversions.booleanObject(hidden));
            PatchRuntime patchRuntime = PatchRuntime.aspectOf();
            Object[] closureArgs = {this, Conversions.booleanObject(hidden), joinPoint};
            patchRuntime.aroundExecution(new LiveGirlTabOnHiddenChangedClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void onHiddenChangedAdvice(MainLiveGirlTabFragment fragment, boolean hidden, JoinPoint joinPoint) {
        fragment.super$onHiddenChanged(hidden);
        // Only showing the tab does extra work; hiding it just calls the superclass.
        if (!hidden) {
            // instanceof is false for null, so this also skips the case where the view, and thus
            // the child, was never created.
            if (fragment.liveGirlFragment instanceof BaseRequestListFragment) {
                ((BaseRequestListFragment) fragment.liveGirlFragment).loadFromCacheIfNeeded();
            }

            // Repeats the view-creation steps so the column state and duration report restart each
            // time the tab becomes visible.
            NewsColumnModel.setPendingColumnId(fragment.getString(R.string.live_girl_tab_name));
            NewsColumnModel.setDefaultColumnName("直播");
            fragment.doDurationEvent();
        }
    }

    static final void onHiddenChangedProceed(MainLiveGirlTabFragment fragment, boolean hidden, JoinPoint joinPoint) {
        try {
            PatchRuntime patchRuntime = PatchRuntime.aspectOf();
            Object[] closureArgs = {fragment, Conversions.booleanObject(hidden), joinPoint};
            patchRuntime.aroundBody(new LiveGirlTabOnHiddenChangedBodyClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Shared by onViewCreatedAdvice and onHiddenChangedAdvice, and routed through PatchRuntime
     * like the lifecycle methods.
     */
    private void doDurationEvent() {
        try {
            JoinPoint joinPoint = Factory.makeJP(doDurationEventSJP, this, this);
            PatchRuntime patchRuntime = PatchRuntime.aspectOf();
            Object[] closureArgs = {this, joinPoint};
            patchRuntime.aroundExecution(new LiveGirlTabDoDurationEventClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void doDurationEventAdvice(MainLiveGirlTabFragment fragment, JoinPoint joinPoint) {
        // Starts timing against whichever column GalaxyUtils reports as current at call time.
        GalaxyEventReporter.reportDu(GalaxyUtils.getCurrentColumn());
    }

    /**
     * AspectJ Builtin Area
     */
    private static JoinPoint.StaticPart onCreateSJP = null;
    /**
     * Each static part stays null until the static initializer runs initStaticParts; makeJP reads
     * them on every call.
     */
    private static JoinPoint.StaticPart onCreateViewSJP = null;
    private static JoinPoint.StaticPart onViewCreatedSJP = null;
    private static JoinPoint.StaticPart onHiddenChangedSJP = null;
    private static JoinPoint.StaticPart doDurationEventSJP = null;

    static {
        // Class initialization runs this before any instance method, so the static parts are set
        // before the first makeJP call.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MainLiveGirlTabFragment.java", MainLiveGirlTabFragment.class);
        // In makeMethodSig, "1" and "2" are the java.lang.reflect.Modifier bits for public and
        // private. Parameter types and names are colon-separated and paired by position.
        onCreateSJP = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.netease.nr.phone.main.MainLiveGirlTabFragment", "android.os.Bundle", "savedInstanceState", "", "void"), 34);
        onCreateViewSJP = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateContentView", "com.netease.nr.phone.main.MainLiveGirlTabFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 40);
        onViewCreatedSJP = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onViewCreated", "com.netease.nr.phone.main.MainLiveGirlTabFragment", "android.view.View:android.os.Bundle", "view:savedInstanceState", "", "void"), 45);
        onHiddenChangedSJP = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onHiddenChanged", "com.netease.nr.phone.main.MainLiveGirlTabFragment", "boolean", "hidden", "", "void"), 78);
        doDurationEventSJP = factory.makeSJP("method-execution", factory.makeMethodSig("2", "doDurationEvent", "com.netease.nr.phone.main.MainLiveGirlTabFragment", "", "", "", "void"), 94);
    }

    /**
     * Inference binds T to an unchecked type at call sites, so a checked Throwable escapes without
     * a throws clause. The RuntimeException return type only lets callers write "throw
     * rethrow$(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The static Advice methods cannot use super, so these private helpers expose the superclass
     * lifecycle methods to them.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void super$onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
