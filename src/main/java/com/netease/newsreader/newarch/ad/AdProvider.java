/*
 * Abstract base for one ad slot, identified by a slot id and name fixed at construction. It holds
 * a display order and a priority, both 0 by default, plus a listener list without duplicates that
 * subclasses can reach directly. Fetching, event reporting, visibility handling, showing, muting,
 * refreshing and releasing the ad are all left to subclasses.
 */
package com.netease.newsreader.newarch.ad;

import com.netease.newsreader.newarch.bean.AdItemBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdProvider {

    protected int displayOrder = 0;
    protected int priority = 0;

    public interface Listener {
        void onAdLoaded(final AdProvider provider);
    }

    private String slotId;

    private String slotName;

    /**
     * Copy-on-write, so the list can be iterated while listeners are added or removed without a
     * ConcurrentModificationException.
     */
    protected List<Listener> listeners = new CopyOnWriteArrayList<>();

    public AdProvider(final String slotId, final String slotName) {
        this.slotId = slotId;
        this.slotName = slotName;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getSlotName() {
        return slotName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int order) {
        displayOrder = order;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    //广告回调监听
    public void addListener(final Listener listener) {
        // Null listeners and already registered ones, compared with equals, are ignored, so each
        // listener appears at most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(final Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    //获取广告信息
    public abstract AdItemBean fetchAd(final String source);

    //上报事件
    public abstract void reportEvent(final String event, final String extra);

    //可见状态变化
    public abstract void onVisibilityChanged(boolean isVisible);

    public abstract void show();

    public abstract void showWithTag(String tag);

    public abstract void setMuted(boolean isMuted);

    //释放广告资源
    public abstract void release();

    //刷新广告
    public abstract void refresh();

}
