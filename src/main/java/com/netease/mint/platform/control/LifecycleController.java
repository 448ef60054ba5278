/*
 * Forwards user-state events from the default EventBus to a UserStateListener. Events marked
 * RESTART are held in a list until onResume, and others are delivered when they arrive. Each event
 * is mapped by its update type to one listener method. The constructor registers with EventBus, so
 * release must be called to stop delivery and drop the listener.
 */
package com.netease.mint.platform.control;

import com.netease.mint.platform.data.bean.bussiness.AccessTokenBean;
import com.netease.mint.platform.data.bean.web.UserStateChange;
import com.netease.mint.platform.data.event.MintUpdateEvent;
import com.netease.mint.platform.listener.UserStateListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 把用户状态变化（MintUpdateEvent）转给页面：NOW 的立刻转达，RESTART 的等页面回到前台（onResume）时再转达
 */
public class LifecycleController {
    private UserStateListener listener;
    private final List<MintUpdateEvent> pending = new ArrayList<>();

    public LifecycleController(UserStateListener listener) {
        this.listener = listener;
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread, so pending stays on that thread as long as onResume
     * and release are also called there.
     */
    public void onEventMainThread(MintUpdateEvent event) {
        if (event == null || listener == null) {
            return;
        }
        if (event.getFlashType() == MintUpdateEvent.MintFlashType.RESTART) {
            pending.add(event);
        } else {
            dispatch(event);
        }
    }

    public void onResume() {
        // The list is copied and cleared before dispatching, so an event added during dispatch
        // waits for the next onResume instead of changing the list being iterated.
        List<MintUpdateEvent> events = new ArrayList<>(pending);
        pending.clear();
        for (MintUpdateEvent event : events) {
            dispatch(event);
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        pending.clear();
        listener = null;
    }

    private void dispatch(MintUpdateEvent event) {
        // A source of the wrong type reaches the listener as null rather than failing a cast;
        // update types with no case go to onStateChanged with the enum constant's name.
        if (listener == null || event.getUpdateType() == null) {
            return;
        }
        Object source = event.getSource();
        switch (event.getUpdateType()) {
            case Login:
                listener.onLogin(source instanceof AccessTokenBean ? (AccessTokenBean) source : null);
                break;
            case CancelLogin:
                listener.onLoginCancel();
                break;
            case UserStateChange:
                listener.onUserStateChange(source instanceof UserStateChange ? (UserStateChange) source : null);
                break;
            case Charge:
                listener.recharge(source == null ? null : source.toString());
                break;
            default:
                listener.onStateChanged(event.getUpdateType().name());
                break;
        }
    }
}
