/*
 * Stand-in for the maker's instant-messaging SDK (com.netease.nimlib), which the tree lacks: watches the login
 * state.
 */
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class AuthServiceObserver {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();

    public synchronized void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) {
            if (!statusObservers.contains(observer)) {
                statusObservers.add(observer);
            }
        } else {
            statusObservers.remove(observer);
        }
    }

    /**
     * Called by NIMClient when the state changes; the observers registered when the main thread
     * gets to it hear of the change, as with the SDK, which reports on the main thread.
     */
    public void notifyStatus(final StatusCode code) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<Observer<StatusCode>> copy;
                synchronized (AuthServiceObserver.this) {
                    copy = new ArrayList<>(statusObservers);
                }
                for (Observer<StatusCode> observer : copy) {
                    observer.onEvent(code);
                }
            }
        });
    }
}
