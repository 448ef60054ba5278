/*
 * Binds ad list items on layout a1, adding behavior per ad style after the shared image and source
 * binding. Styles 10 and 31 hide the R.id.dp and R.id.f2 views. Style 15 shows a download entry
 * that reports the download and then opens the URL. Style 18 loads a GIF and lets taps cycle it
 * through stopped, loading and playing states, reporting play start when a load finishes while the
 * GIF is showing. Other styles get only the shared binding.
 */
package com.netease.newsreader.newarch.base.holder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.DonutProgress;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 带行为的广告
 */

public class AdActionHolder extends AdItemHolder {
    public AdActionHolder(GlideRequestManager requestManager, ViewGroup parent, ItemDataProvider<AdItemBean> itemDataProvider) {
        super(requestManager, parent, R.layout.a1, itemDataProvider);
    }

    @Override
    public void bindData(final AdItemBean bean) {
        // Runs the base ad binding first so the style-specific steps below act on a fully bound
        // item.
        super.bindData(bean);
        NewsItemViewBinder.bindImage(getGlideRequests(), (NTESImageView2) findCachedView(R.id.ch), bean, getCallback());
        NewsItemViewBinder.bindSource((TextView) findCachedView(R.id.f1), bean, getCallback());

        if (bean != null) {
            switch (bean.getStyle()) {
                case 10:
                case 31:
                    parseVisibilityRate();
                    break;
                case 15:
                    bindDownload(bean);
                    break;
                case 18://GIF
                    bindGif(bean);
                    break;
            }
        }
    }

    private void parseVisibilityRate() {
        View close = findCachedView(R.id.dp);
        if (close != null) {
            close.setVisibility(View.GONE);
        }

        View download = findCachedView(R.id.f2);
        if (download != null) {
            download.setVisibility(View.GONE);
        }
    }

    private void bindDownload(final AdItemBean bean) {
        // Repeats the style check so a call for any other style returns without touching the
        // views.
        if (bean == null || bean.getStyle() != 15) {
            return;
        }
        View close = findCachedView(R.id.dp);
        if (close != null) {
            close.setVisibility(View.GONE);
        }
        final TextView download = (TextView) findCachedView(R.id.f2);
        if (download != null) {
            final String downloadUrl = bean.getDownloadUrl();
            // With no URL the entry is hidden, so no click can build an intent from an empty
            // address.
            if (!TextUtils.isEmpty(downloadUrl)) {
                download.setVisibility(View.VISIBLE);
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The download is reported before the ACTION_VIEW launch, so it is counted
                        // even if starting the activity then fails.
                        AdHelper.reportDownload(bean);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                        getContext().startActivity(intent);
                    }
                });

                ThemeManager.getInstance().applyTextColor(download, R.color.iv);
                ThemeManager.getInstance().applyCompoundDrawables(download, R.drawable.x_, 0, 0, 0);
            } else {
                download.setVisibility(View.GONE);
            }
        }
    }

    private void bindGif(final AdItemBean bean) {
        if (bean == null || bean.getStyle() != 18) {
            return;
        }
        View download = findCachedView(R.id.f2);
        if (download != null) {
            download.setVisibility(View.GONE);
        }
        final View clickView = findCachedView(R.id.dp);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.doAdAction(getContext(), bean, new AdHelper.AdActionConfig().setMode(1).setTag("semih5"));
            }
        });
        final ImageView playIcon = (ImageView) findCachedView(R.id.dq);
        final DonutProgress progress = (DonutProgress) findCachedView(R.id.dr);
        final NTESImageView2 gifView = (NTESImageView2) findCachedView(R.id.ds);
        if (gifView != null) {
            gifView.loadImage(getGlideRequests(), bean.getGifUrl());
            // When loading finishes the progress ring is hidden. Play start is reported only if
            // the play icon is absent or not visible, that is, when the GIF is actually being
            // shown rather than stopped.
            gifView.setOnLoadListener(new NTESImageView2.ImageCallback() {
                @Override
                public void onLoadStarted() {

                }

                @Override
                public void onLoadFinished(Drawable drawable) {
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    if (playIcon == null || playIcon.getVisibility() != View.VISIBLE) {
                        AdHelper.reportPlayStart(bean);
                    }
                }

                @Override
                public void onLoadFailed() {
                }
            });
        }
        if (clickView != null) {
            clickView.setVisibility(View.VISIBLE);
            // Taps cycle three states. When the icon is visible, it hides, progress resets to 0
            // and shows, and the GIF reloads. When progress is visible, the load is abandoned back
            // to the icon. Otherwise the image is cleared and the icon returns. For example, one
            // tap from stopped starts loading, onLoadFinished hides progress, and the next tap
            // stops playback.
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playIcon != null && playIcon.getVisibility() == View.VISIBLE) {
                        playIcon.setVisibility(View.GONE);
                        if (progress != null) {
                            progress.setProgress(0);
                            progress.setVisibility(View.VISIBLE);
                        }
                        if (gifView != null) {
                            gifView.setVisibility(View.VISIBLE);
                            gifView.loadImage(getGlideRequests(), bean.getGifUrl());
                        }
                    } else if (progress != null && progress.getVisibility() == View.VISIBLE) {
                        if (gifView != null) {
                            // INVISIBLE keeps the image's layout space so the card does not change
                            // size between states.
                            gifView.setVisibility(View.INVISIBLE);
                        }
                        progress.setVisibility(View.GONE);
                        if (playIcon != null) {
                            playIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (gifView != null) {
                            gifView.setVisibility(View.INVISIBLE);
                            // Drops the shown drawable; the next play tap loads the GIF again from
                            // bean.getGifUrl().
                            gifView.setImageDrawable(null);
                        }
                        if (playIcon != null) {
                            playIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        if (playIcon != null) {
            ThemeManager.getInstance().applyImageDrawable(playIcon, R.drawable.xg);
        }
        if (progress != null) {
            // The ring color is the default color of the themed R.color.e8 state list, so it
            // follows the current theme.
            progress.setFinishedStrokeColor(ThemeManager.getInstance().getColorStateList(getContext(), R.color.e8).getDefaultColor());
        }
    }
}
