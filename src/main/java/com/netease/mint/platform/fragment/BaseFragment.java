/*
 * Base fragment that inflates its layout once and hands back the same view on later onCreateView
 * calls. The subclass hooks initView, initData, initListeners and loadData run in that order, and
 * only on first inflation. Hide and show changes are recorded in the hidden field and routed to
 * onFragmentHide or onFragmentShow. onDestroy drops the cached view, so a fragment created again
 * inflates afresh.
 */
package com.netease.mint.platform.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.mint.platform.utils.ActivityUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View contentView;

    protected  boolean hidden=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A cached view means the hooks are skipped, so state they set up must survive view
        // recreation.
        if(contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            initView(contentView);
            initData();
            initListeners(contentView);
            loadData();
        }
        // The cached view may still belong to its previous container, and Android lets a view have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    public View getContentView(){
        return  contentView;
    }


    public boolean isFragmentDetach() {
        return getActivity() == null || isDetached();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if(hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }
    }

    abstract protected int getLayoutId();
    protected void initView(View view) {}
    protected void initData(){}
    protected void initListeners(View view) {}
    protected void loadData(){}

    protected void onFragmentShow(){}
    protected void onFragmentHide() {}

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onDestroy() {
        contentView =null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null) {
            ActivityUtils.onActivityStop(getActivity());
        }
    }
    public void initFragment(int id,BaseFragment fragment){
        // The child is added only when the host activity exists and the id resolves to a
        // FrameLayout; otherwise the call does nothing.
        if(getActivity() != null && getActivity().findViewById(id) instanceof FrameLayout) {
            FragmentTransaction transcation = getActivity().getSupportFragmentManager().beginTransaction();
            transcation.add(id, fragment);
            transcation.commit();
        }
    }
}
