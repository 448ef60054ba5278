/*
 * Footer row holding a single add-subscription label. bindValue styles the label and wires its
 * click only for ACTION_ADD; any other value binds nothing. A click opens the subscription
 * category screen with the stored fromId as "fromid" and reports the entrance. fromId comes from
 * RecommendSubsAdapter and stays null until setFromId is called.
 */
package com.netease.nr.biz.subscribe.recommend.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.IntValueHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class RecommendAddHolder extends IntValueHolder implements View.OnClickListener {

    private String fromId;
    public RecommendAddHolder(ViewGroup parent) {
        super(parent, R.layout.i8);
    }

    /**
     * Footer value that RecommendSubsAdapter.refreshAddState passes to show this button.
     */
    public static final int ACTION_ADD = 3;

    @Override
    protected void bindValue(int type) {
        switch (type) {
            case ACTION_ADD:
                bindAddButton();
                break;
        }
    }

    private void bindAddButton() {
        TextView labelAdd = findCachedView(R.id.a90);
        // Theme color and background are reapplied on each bind, so the label follows the current
        // theme.
        ThemeManager.getInstance().applyTextColor(labelAdd, R.color.ph);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.a90), R.drawable.bl);
        findCachedView(R.id.a90).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the label has this listener; other ids fall through with no action.
            case R.id.a90:
                Bundle bundle = new Bundle();
                bundle.putString("fromid", fromId);
                NewsRouter.openNtesSubsCategory(getContext(), bundle);
                GalaxyEventReporter.reportEntrance("添加订阅");
                break;
        }
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }
}
