/*
 * Builds and binds the entertainment header's entrance views: ad rows from LiveAdItemBean and mint
 * live cards from MintLiveEntranceBean, plus helpers that apply themed drawables and backgrounds.
 * Every click is forwarded, with its position and bean, to the OtherEntranceItemController given
 * to the constructor, so routing decisions stay with that listener. ThemeManager supplies colors,
 * drawables and backgrounds, while network images load through the stored GlideRequestManager.
 */
package com.netease.newsreader.newarch.news.list.entertainment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.MintLiveEntranceBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.OtherEntranceItemController;
import com.netease.newsreader.newarch.news.list.live.LiveHelper;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * Desc: 娱乐频道头部入口视图绑定
 */

public class EntertainmentViewBinder {

    /**
     * Holds the ThemeManager singleton, which is used for themed colors, drawables and
     * backgrounds; network images go through requestManager instead.
     */
    private ThemeManager imageLoader = ThemeManager.getInstance();

    /**
     * May be null, in which case clicks are ignored.
     */
    private OtherEntranceItemController listener;

    private Context context;

    private GlideRequestManager requestManager;

    public EntertainmentViewBinder(Context context, GlideRequestManager requestManager, OtherEntranceItemController listener) {
        this.listener = listener;
        this.context = context;
        this.requestManager = requestManager;
    }


    public View createAdView(final int position, @NonNull final LiveAdItemBean bean) {
        // Inflated without a parent, so the caller must attach the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fx, null);
        TextView tv_ad_title = (TextView) view.findViewById(R.id.w8);
        // Type 1 shows the channel ad text, and type 0 shows the live status in brackets before
        // the room name, as "[status] room". Any other type leaves the title unset.
        if (bean.getType() == 1) {
            tv_ad_title.setText(bean.getChannelAdvText());
        } else if (bean.getType() == 0) {
            tv_ad_title.setText("[" + LiveHelper.getLiveStatusText(bean.getLiveStatus()) + "] " + bean.getRoomName());
        }
        imageLoader.applyTextColor(tv_ad_title, R.color.e9);
        // The captured position and bean let the listener receive the index this view was created
        // for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openOtherEntrance(v.getContext(), position, bean);
                }
            }
        });
        return view;
    }

    public void bindAdImage(NTESImageView2 target, @NonNull LiveAdItemBean bean) {
        if (target != null) {
            String url = bean.getChannelAdvImage1();
            target.setNoAnima(true);
            // Animation is turned off before the URL is loaded through the shared request manager.
            target.loadImage(requestManager, url);
        }
    }

    public void loadPlaceholder(ImageView imageView, int resId) {
        if (imageView != null) {
            imageLoader.applyImageDrawable(imageView, resId);
        }
    }

    public void loadBackground(View view, int resId) {
        if (view != null) {
            imageLoader.applyBackground(view, resId);
        }
    }

    /**
     * A null bean leaves the view untouched, keeping any earlier listener and content.
     */
    public void bindMintLiveView(View item, final int position, final MintLiveEntranceBean bean) {
        // 娱乐薄荷入口
        if (bean != null) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openOtherEntrance(v.getContext(), position, bean);
                    }
                }
            });

            RatioByWidthImageView imgEntrance = (RatioByWidthImageView) item.findViewById(R.id.wc);
            // Sets a width-to-height ratio of 1.33 before loading, so the image size follows its
            // width.
            imgEntrance.setWHRatio(1.33f);
            imgEntrance.loadImage(requestManager, bean.getImageUrl());
            // mint live 标题
            TextView tv_mint_live_title = (TextView) item.findViewById(R.id.we);
            tv_mint_live_title.setText(bean.getTitle());
            // 标签
            TextView tv_mint_live_tag = (TextView) item.findViewById(R.id.wd);
            String label = bean.getLabel();
            // The tag is set both ways, so a reused view with an empty label shows no old tag.
            if (TextUtils.isEmpty(label)) {
                tv_mint_live_tag.setVisibility(View.GONE);
            } else {
                tv_mint_live_tag.setVisibility(View.VISIBLE);
                tv_mint_live_tag.setText(label);
            }
            // Theme colors and backgrounds are applied on every bind, after the content is set.
            imageLoader.applyTextColor(tv_mint_live_title, R.color.j_);
            imageLoader.applyTextColor(tv_mint_live_tag, R.color.ja);
            imageLoader.applyBackground(tv_mint_live_tag, R.drawable.d7);
            imageLoader.applyBackground(item, R.drawable.b6);
        }
    }
}
