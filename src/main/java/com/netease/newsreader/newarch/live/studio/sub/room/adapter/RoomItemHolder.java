/*
 * Binds one RoomItemData into a live-room message row: user name, text, ad image, badge background
 * and images, plus optional news, audio, video and album attachments and a quoted message. Each
 * attachment binder hides its container when its part is null and, when the part is present,
 * fills, themes and wires it. The boolean isLive picks which view set to fill: false means the
 * row's own views, and true means the copies inside the quote block that bindQuote fills from the
 * quoted item. Only the row's own attachment views get this holder as click listener. Subclasses
 * extend bindContent and reuse getAdImageUrl.
 */
package com.netease.newsreader.newarch.live.studio.sub.room.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.studio.sub.room.AudioPlayerManager;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class RoomItemHolder extends BaseMessageViewHolder {
    public RoomItemHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int itemLayoutId) {
        super(glideRequests, parent, itemLayoutId);
    }

    @Override
    protected void bindContent(@NonNull RoomItemData data) {
        // bindLiveBadge must follow bindQuote, because for the latest live item it overwrites the
        // quote block background that bindQuote just set.
        bindUserName(data);
        bindMessage(data);
        bindNews(data.getNews(), false);
        bindAudio(data.getAudio(), false);
        bindVideo(data.getVideo(), false);
        bindAlbum(data.getAlbum(), false);
        bindQuote(data.getQuote());
        bindAdImage(data);
        bindLiveBadge(data);
        bindImages(data,false,R.id.ao9);
    }

    private void bindLiveBadge(RoomItemData data){
        String userID=data.getUserId();
        // Own messages win over the latest-live style. The hasText check stops an empty user id
        // from matching when getEncryptedOrEmpty returns an empty string.
        if(LiveValueUtils.hasText(userID)&&userID.equals(LiveTextUtils.getEncryptedOrEmpty(AccountModel.getMainAccount()))){
            ThemeManager.getInstance().applyBackground(findCachedView(R.id.aij), R.drawable.j_);
        }else if (data.isLatestLive()) {
            // Only this case restyles the quote block aq6 as well as the badge.
            ThemeManager.getInstance().applyBackground(findCachedView(R.id.aij), R.drawable.j9);
            ThemeManager.getInstance().applyBackground(findCachedView(R.id.aq6), R.drawable.jb);
        } else {
            ThemeManager.getInstance().applyBackground(findCachedView(R.id.aij), R.drawable.j8);
        }
    }

    private void bindMessage(RoomItemData data) {
        MyTextView messageView = (MyTextView) findCachedView(R.id.ao8);
        final String message = data.getMessage();
        boolean hasMessage = LiveValueUtils.hasText(message);
        LiveViewUtils.setGone(messageView, !hasMessage);
        if (hasMessage) {
            // toString keeps only the plain text of the parsed HTML, so any markup such as links
            // is dropped before setTextWithEmoji.
            messageView.setTextWithEmoji(Html.fromHtml(message.replace("\n","<br>")).toString());//替换html中的换行不生效现象
            final boolean hasHref = LiveValueUtils.hasText(data.getMessageHref());
            if (hasHref) {
                LiveViewUtils.setClick(messageView,this);
            }
            ThemeManager.getInstance().applyTextColor(messageView, hasHref ? R.color.he : R.color.xm);
            // Set on every bind, so a recycled row without an href stops being clickable even
            // though a listener from an earlier item may still be attached.
            messageView.setClickable(hasHref);
        }
    }

    /*
       绑定用户名称
     */
    private void bindUserName(RoomItemData data) {
        TextView userNameText = (TextView) findCachedView(R.id.aps);
        LiveViewUtils.setText(userNameText, data.getUserName());
    }

    private void bindAdImage(RoomItemData data) {
        final String imageUrl = getAdImageUrl(data);
        NTESImageView2 imageView = (NTESImageView2) findCachedView(R.id.apt);
        imageView.loadImage(getGlideRequests(), imageUrl);
        LiveViewUtils.setGone(imageView, !LiveValueUtils.hasText(imageUrl));
    }

    /**
     * With isLive true, the quote block's views aqh, aqi and aqj are used; with false, the row's
     * own aq4, aem and aq5.
     */
    private void bindNews(RoomItemData.News newsData, boolean isLive) {
        final boolean hasNews = LiveValueUtils.isNotNull(newsData);
        LiveViewUtils.setGone(findCachedView(isLive ? R.id.aqh : R.id.aq4), !hasNews);
        if (hasNews) {
            final TextView titleText = (TextView) findCachedView(isLive ? R.id.aqi : R.id.aem);
            LiveViewUtils.setText(titleText, newsData.getTitle());
            ThemeManager.getInstance().applyBackground(findCachedView(isLive ? R.id.aqh : R.id.aq4), R.drawable.ub);
            ThemeManager.getInstance().applyBackground(findCachedView(isLive ? R.id.aqj : R.id.aq5), R.drawable.p1);
            ThemeManager.getInstance().applyTextColor(titleText, R.color.h9);
            if (!isLive) {
                findCachedView(R.id.aq4).setOnClickListener(this);
            }
        }
    }

    private void bindAudio(RoomItemData.Audio audioData, boolean isLive) {
        final boolean hasAudio = LiveValueUtils.isNotNull(audioData);
        LiveViewUtils.setGone(findCachedView(isLive ? R.id.aqd : R.id.aq0), !hasAudio);
        if (hasAudio) {
            LiveViewUtils.setText((TextView) findCachedView(isLive ? R.id.aqg : R.id.aq3), audioData.getLength());
            ImageView playIcon = (ImageView) findCachedView(isLive ? R.id.aqf : R.id.aq2);
            ProgressBar progressBar = (ProgressBar) findCachedView(isLive ? R.id.aqe : R.id.aq1);
            // Play state comes from the AudioPlayerManager singleton, not from audioData, so every
            // bound audio view shows the same state: a progress bar while a player exists,
            // otherwise the play icon.
            boolean hasPlayer = AudioPlayerManager.getInstance().hasPlayer();
            LiveViewUtils.setGone(progressBar, !hasPlayer);
            LiveViewUtils.setGone(playIcon, hasPlayer);
            if (AudioPlayerManager.getInstance().isPlaying()) {
                ThemeManager.getInstance().applyImageDrawable(playIcon, R.drawable.hy);
                // This cast requires R.drawable.hy to be an AnimationDrawable; the animation is
                // started again on each bind while playing.
                AnimationDrawable animationDrawable = (AnimationDrawable) playIcon.getDrawable();
                animationDrawable.start();
            } else {
                ThemeManager.getInstance().applyImageDrawable(playIcon, R.drawable.a4p);
            }
            ThemeManager.getInstance().applyBackground(findCachedView(isLive ? R.id.aqd : R.id.aq0), R.drawable.hz);
            if (!isLive) {
                findCachedView(R.id.aq0).setOnClickListener(this);
            }
        }
    }

    private void bindVideo(RoomItemData.Video videoData, boolean isLive) {
        final boolean hasVideo = LiveValueUtils.isNotNull(videoData);
        LiveViewUtils.setGone(findCachedView(isLive ? R.id.aqk : R.id.dy), !hasVideo);
        if (hasVideo) {
            RatioByWidthImageView imageView = (RatioByWidthImageView) findCachedView(isLive ? R.id.aql : R.id.ak6);
            // Video covers keep a 16:9 width-to-height ratio; album covers below use 1:1.
            imageView.setWHRatio(16f / 9f);
            imageView.setImageOptions(true, false);
            imageView.loadImage(getGlideRequests(), videoData.getCoverImageUrl());
            ThemeManager.getInstance().applyBackground(findCachedView(isLive ? R.id.aqm : R.id.i0), R.drawable.a6h);
            if (!isLive) {
                imageView.setOnClickListener(RoomItemHolder.this);
            }
        }
    }

    private void bindAlbum(RoomItemData.Album albumData, boolean isLive) {
        final boolean hasAlbum = LiveValueUtils.isNotNull(albumData);
        LiveViewUtils.setGone(findCachedView(isLive ? R.id.aqa : R.id.apx), !hasAlbum);
        if (hasAlbum) {
            RatioByWidthImageView imageView = (RatioByWidthImageView) findCachedView(isLive ? R.id.aqb : R.id.apy);
            imageView.setWHRatio(1f);
            imageView.setImageOptions(true, false);
            imageView.loadImage(getGlideRequests(), albumData.getCoverImageUrl());
            ThemeManager.getInstance().applyBackground(findCachedView(isLive ? R.id.aqc : R.id.apz), R.drawable.ua);
            if (!isLive) {
                imageView.setOnClickListener(RoomItemHolder.this);
            }
        }
    }

    private void bindQuote(RoomItemData quoteData) {
        // A quote is itself a RoomItemData, but only one level is shown: the quote's own quote is
        // not bound.
        final boolean hasQuote = LiveValueUtils.isNotNull(quoteData);
        LiveViewUtils.setGone(findCachedView(R.id.aq6), !hasQuote);
        if (hasQuote) {
            LiveViewUtils.setText((TextView) findCachedView(R.id.aq7), quoteData.getUserName());
            LiveViewUtils.setTextOrHide((TextView) findCachedView(R.id.aq9), quoteData.getMessage(), true);
            bindImages(quoteData,true,R.id.aq8);
            String imageUrl = getExpressionUrl(quoteData);
            NTESImageView2 imageView = (NTESImageView2) findCachedView(R.id.aq_);
            imageView.loadImage(getGlideRequests(), imageUrl);
            LiveViewUtils.setGone(imageView, !LiveValueUtils.hasText(imageUrl));
            // The quote's attachments go into the quote block's own views through isLive true, so
            // they never touch the row's views or gain click listeners.
            bindAlbum(quoteData.getAlbum(), true);
            bindVideo(quoteData.getVideo(), true);
            bindAudio(quoteData.getAudio(), true);
            bindNews(quoteData.getNews(), true);
            ThemeManager.getInstance().applyBackground(findCachedView(R.id.aq6), R.drawable.ja);
        }
    }

    @Override
    protected void bindExtra() {
        // Applies fixed theme colors to the name and quote views, apart from the per-item styling
        // in bindContent, and reapplies the ja background to aq6.
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.aps), R.color.xv);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.aq6), R.drawable.ja);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.aq9), R.color.xr);
        ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.aq7), R.color.xs);
    }

    protected String getAdImageUrl(@NonNull RoomItemData data) {
        // Returns the first image's ad outer URL, or null when there is no first image. Both
        // RoomItemHolder and RoomCollapsibleHolder use the result to decide whether an ad view is
        // shown.
        RoomItemData.Image imageModel = LiveValueUtils.getItemAt(data.getImages(), 0);
        return LiveValueUtils.isNotNull(imageModel) ? imageModel.getAdOuterUrl() : null;
    }
}
