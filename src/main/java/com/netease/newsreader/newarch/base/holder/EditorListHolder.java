/*
 * Binds a news item that carries an editor strip along with an image, a video icon, a count and a
 * text label. The parent NewsItemHolder binds first. Then bindEditors fills at most two editor
 * slots from the callback, and the other views go through NewsItemViewBinder helpers.
 * bindSkipContent runs last and receives the holder itself. With no callback, the editor strip is
 * hidden whenever its view exists.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class EditorListHolder extends NewsItemHolder {

    /**
     * Uses the fixed layout R.layout.ax; the other constructor lets a caller pass its own layout
     * id.
     */
    public EditorListHolder(GlideRequestManager glideRequestManager, ViewGroup parent, ItemDataProvider<IListBean> dataProvider) {
        super(glideRequestManager, parent, R.layout.ax, dataProvider);
    }

    public EditorListHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int resId, ItemDataProvider<IListBean> dataProvider) {
        super(glideRequestManager, parent, resId, dataProvider);
    }

    @Override
    public void bindData(IListBean itemData) {
        super.bindData(itemData);

        bindEditors(itemData);

        NewsItemViewBinder.bindImage(getGlideRequests(), (NTESImageView2) findCachedView(R.id.ch), itemData, getCallback());
        NewsItemViewBinder.bindVideoIcon((ImageView) findCachedView(R.id.dx), itemData, getCallback(), true);
        // The count and the text label are both bound into the same gy view, with the label bound
        // after the count.
        NewsItemViewBinder.bindCount(findCachedView(R.id.gy), itemData, getCallback());
        NewsItemViewBinder.bindTextLabel(findCachedView(R.id.gy), itemData, getCallback());

        NewsItemViewBinder.bindSkipContent(this, itemData, getCallback());
    }

    /**
     * getEditorCount gives the number of editors. Only two editor slots exist: index 0 uses e0/e1,
     * and every later index writes into the same e2/e3 slot.
     */
    private void bindEditors(IListBean itemData) {
        View editorView = findCachedView(R.id.dz);
        if (editorView != null) {
            // A missing callback counts as zero editors, which takes the hide branch below.
            int editorCount = getCallback() != null ? getCallback().getEditorCount(itemData) : 0;
            if (editorCount <= 0) {
                editorView.setVisibility(View.GONE);
            } else {
                editorView.setVisibility(View.VISIBLE);
                for (int i = 0; i < editorCount; ++i) {
                    // An entry that is null or not an EditorBean leaves name and image null, and
                    // these nulls are still written into the slot, clearing the text it held.
                    Object editorObj = getCallback() != null ? getCallback().getEditorAt(itemData, i) : null;
                    NewsItemBean.EditorBean editorBean = null;
                    if (editorObj != null && editorObj instanceof NewsItemBean.EditorBean) {
                        editorBean = (NewsItemBean.EditorBean) editorObj;
                    }
                    String name = editorBean != null ? editorBean.getEditorName() : null;
                    String img = editorBean != null ? editorBean.getEditorImg() : null;
                    TextView nameView = (TextView) findCachedView(i == 0 ? R.id.e1 : R.id.e3);
                    NTESImageView2 imgView = (NTESImageView2) findCachedView(i == 0 ? R.id.e0 : R.id.e2);
                    if (nameView != null && imgView != null) {
                        // The name text, the avatar image and the text
                        // colour are applied.
                        nameView.setText(name);
                        imgView.loadImage(getGlideRequests(), img);
                        ThemeManager.getInstance().applyTextColor(nameView, R.color.an);
                    }
                }
                // The second slot is shown only for two or more editors. For example, with 3
                // editors indices 1 and 2 both write the second slot, so the editor at index 2 is
                // the one left visible; with 1 editor the slot is hidden.
                findCachedView(R.id.e3).setVisibility(editorCount > 1 ? View.VISIBLE : View.GONE);
                findCachedView(R.id.e2).setVisibility(editorCount > 1 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
