/*
 * Common base for live-room message rows. A non-null item goes to the subclass's bindContent. Taps
 * and long presses become numbered actions, which go with the item (or, for pictures, the image
 * click info) to the pager's item-action listener. Subclasses use bindImages and getExpressionUrl
 * to split a message's pictures between the image grid and one expression image.
 */
package com.netease.newsreader.newarch.live.studio.sub.room.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.OnItemActionListener;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.live.studio.widget.MultiImageLayout;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间消息行的基类：绑定内容后再套用主题，点击按控件分发为列表项动作
 * （2001 回复，2002 看图，2003 图集，2004 视频，2005 新闻，2006 语音，2007 正文链接，2016 复制）
 */
public abstract class BaseMessageViewHolder extends BaseHolder<RoomItemData> implements View.OnClickListener {

    public BaseMessageViewHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int layoutId) {
        super(glideRequests, parent, layoutId);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dispatchAction(getData(), 2016);
                // Returning true consumes the long press, so Android does not also perform a click
                // and send a reply for the same touch.
                return true;
            }
        });
    }

    @Override
    public void bindData(RoomItemData data) {
        super.bindData(data);
        if (data != null) {
            bindContent(data);
        }
        // Runs outside the null check, so theme colours are applied even when the row is bound
        // with no item.
        bindExtra();
    }

    protected abstract void bindContent(@NonNull RoomItemData data);

    /**
     * 套用主题颜色
     */
    protected void bindExtra() {
    }

    @Override
    public void onClick(View v) {
        // Child views reach this only if a subclass sets this holder as their click listener. Ids
        // not listed fall to default, where the row itself means reply and any other view is
        // ignored.
        switch (v.getId()) {
            case R.id.ao8:
                dispatchAction(getData(), 2007);
                break;
            case R.id.aq4:
                dispatchAction(getData(), 2005);
                break;
            case R.id.aq0:
                dispatchAction(getData(), 2006);
                break;
            case R.id.ak6:
                dispatchAction(getData(), 2004);
                break;
            case R.id.apy:
                dispatchAction(getData(), 2003);
                break;
            default:
                if (v == itemView) {
                    dispatchAction(getData(), 2001);
                }
                break;
        }
    }

    /**
     * Shows the message's pictures, leaving out expressions, in the image grid with the given id;
     * only the message's own grid, not the quote's, opens the pictures on tap.
     */
    protected void bindImages(@NonNull RoomItemData data, boolean isQuote, @IdRes int layoutId) {
        MultiImageLayout imageLayout = (MultiImageLayout) findCachedView(layoutId);
        if (imageLayout == null) {
            return;
        }
        // Only non-null, non-expression pictures that have a url are kept. For example, a message
        // with one expression and one photo puts just the photo in the grid.
        List<MultiImageLayout.ImageInfo> images = new ArrayList<>();
        if (LiveValueUtils.hasItems(data.getImages())) {
            for (RoomItemData.Image image : data.getImages()) {
                if (image != null && !image.isExpression() && LiveValueUtils.hasText(image.getUrl())) {
                    MultiImageLayout.ImageInfo info = new MultiImageLayout.ImageInfo();
                    info.setUrl(image.getUrl());
                    info.setWidth(image.getWidth());
                    info.setHeight(image.getHeight());
                    info.setLink(image.getAdInnerUrl());
                    images.add(info);
                }
            }
        }
        LiveViewUtils.setGone(imageLayout, images.isEmpty());
        // Even an empty list is handed to the grid, so each bind sets the grid from this message
        // alone.
        imageLayout.setImages(getGlideRequests(), images);
        // A quoted message's grid gets a null listener, which also clears any listener from an
        // earlier bind. Taps on the message's own grid send the click info, not the row item, with
        // action 2002.
        imageLayout.setOnItemClickListener(isQuote ? null : new MultiImageLayout.OnItemClickListener() {
            @Override
            public void onItemClick(MultiImageLayout.ItemClickInfo itemClickInfo) {
                dispatchAction(itemClickInfo, 2002);
            }
        });
    }

    /**
     * The url of the message's first expression image, or null.
     */
    protected String getExpressionUrl(@NonNull RoomItemData data) {
        // The url is returned even when it is empty; the shown caller checks hasText before
        // showing it.
        if (LiveValueUtils.hasItems(data.getImages())) {
            for (RoomItemData.Image image : data.getImages()) {
                if (image != null && image.isExpression()) {
                    return image.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * The action is dropped when the pager gives no listener or there is no data, such as a tap on
     * a row bound with null.
     */
    private void dispatchAction(Object data, int action) {
        OnItemActionListener<RoomItemData> listener = getPrimaryPager();
        if (listener != null && data != null) {
            listener.onItemBindWithData(this, data, action);
        }
    }
}
