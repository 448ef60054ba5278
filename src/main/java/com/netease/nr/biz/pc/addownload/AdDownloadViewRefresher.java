/*
 * Keeps a list row in step with AdDownloadManageModel progress events for a single URL. It holds
 * the holder strongly and its item view weakly. The model listener is tied to the view's window
 * attachment, and each event is posted to the view and replayed as a bindData payload.
 */
package com.netease.nr.biz.pc.addownload;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.newarch.base.holder.BaseHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdDownloadViewRefresher {

    private BaseHolder holder;
    private WeakReference<View> viewRef;

    private View.OnAttachStateChangeListener attachListener;

    public AdDownloadViewRefresher(BaseHolder holder) {
        this.holder = holder;
        if (this.holder != null) {
            viewRef = new WeakReference<>(holder.getItemView());
        }
    }

    private AdDownloadManageModel.ProgressListener listener = new AdDownloadManageModel.ProgressListener() {
        @Override
        public void onProgress(final int progress) {
            // Events are dropped if the view has been collected. The work is posted to the view so
            // the rebind runs on its UI thread.
            if (holder != null && getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        List<Object> object = new ArrayList<>();
                        // Status 1002 maps to payload 6, which redraws progress only. The other
                        // known statuses map to 7, which redraws status and size. Unknown codes
                        // skip the rebind.
                        switch (progress) {
                            case 1002:
                                object.add(6);
                                break;
                            case 1001:
                            case 1003:
                            case 1004:
                            case 1005:
                            case 1006:
                            case 1007:
                            case 1008:
                                object.add(7);
                                break;
                            default:
                                return;
                        }
                        holder.bindData(holder.getData(), object);
                    }
                });
            }
        }
    };

    public void registerListener(@Nullable final String downloadUrl) {
        if (getView() != null && !TextUtils.isEmpty(downloadUrl)) {
            // Each call replaces the previous attach listener; the model listener is added on every
            // attach, or at once when the view is already attached.
            if (attachListener != null) {
                // Calling the old detach handler removes the model listener for the previously
                // registered URL before the attach listener is replaced.
                attachListener.onViewDetachedFromWindow(getView());
                getView().removeOnAttachStateChangeListener(attachListener);
            }
            attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    AdDownloadManageModel.addListener(downloadUrl, listener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    AdDownloadManageModel.removeListener(downloadUrl, listener);
                }
            };
            getView().addOnAttachStateChangeListener(attachListener);
            // A view that is already attached gets no attach callback for a newly added listener,
            // so the listener is registered at once when a window token exists.
            if (getView().getWindowToken() != null) {
                AdDownloadManageModel.addListener(downloadUrl, listener);
            }
        }
    }

    @Nullable
    private View getView() {
        // Returns null when there is no holder or the view has been garbage-collected.
        return viewRef != null ? viewRef.get() : null;
    }
}
