/*
 * Adapter for the team list. It builds a SportsTeamHolder for every data row and a
 * SportsHeaderHolder for its Integer header.
 */
package com.netease.nr.biz.sports.add;

import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;

public class SportsTeamAdapter extends HeaderOnlyAdapter<SportsCategoryTeamBean,Integer> {
    public SportsTeamAdapter(GlideRequestManager rmMgr){
        super(rmMgr);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager rm, ViewGroup parent, int viewType) {
        return new SportsTeamHolder(rm, parent);
    }

    @Override
    public BaseHolder<Integer> newHeaderHolder(GlideRequestManager rm, ViewGroup parent, int i) {
        return new SportsHeaderHolder(rm,parent);
    }

    @Override
    public boolean hasHeader() {
        // The header appears only while there is data, so an empty list shows no count row.
        return getDataCount() > 0;
    }

    @Override
    public boolean isEmpty() {
        return  getDataCount()==0;
    }

    @Override
    public int getDataViewType(int position) {
        // Every data row reports type 406, and newHolder ignores viewType and always builds a
        // SportsTeamHolder.
        return 406;
    }
}
