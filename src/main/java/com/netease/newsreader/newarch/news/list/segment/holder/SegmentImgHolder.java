/*
 * Shows a segment item whose content is a single image, on top of the shared SegmentHolder
 * binding. Each bind resets the image views, reads the image size from the item's pixel field and
 * takes one of two paths. A plain image loads straight into the main view with its aspect ratio,
 * and a height over the limit gets a square frame, a tip and an error view. A GIF first loads a
 * sized static frame, and once that arrives it either starts the animated copy in a second view on
 * Wi-Fi or shows a play icon. Taps on the image open a one-image list through pager event 1032.
 */
package com.netease.newsreader.newarch.news.list.segment.holder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.image.ImageUrlBuilder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.segment.NewsSegmentUtils;
import com.netease.newsreader.newarch.news.list.segment.SegmentUtils;
import com.netease.newsreader.newarch.news.list.segment.bean.ImageData;
import com.netease.newsreader.newarch.news.list.segment.view.MultiImageLayout;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.view.DonutProgress;
import com.netease.util.net.NetUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;

public class SegmentImgHolder extends SegmentHolder implements View.OnClickListener {

    /**
     * These views are looked up again on every bind; secondImageView, progressView and playIcon
     * are only set on the GIF path.
     */
    private TextView tipView;
    private RatioByWidthImageView imageView, secondImageView;
    private View imageContainer, errorView;
    private DonutProgress progressView;
    private ImageView playIcon;
    /**
     * Image URL of the current item, used by the GIF loader and by buildImageList.
     */
    private String mUrl;

    public SegmentImgHolder(GlideRequestManager glideRequestManager, ViewGroup parent, ItemDataProvider<NewsItemBean> provider) {
        super(glideRequestManager, parent, provider);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.j1;
    }

    @Override
    public void bindData(NewsItemBean data) {
        super.bindData(data);
        if (data == null) {
            return;
        }

        mUrl = data.getImgsrc();
        // Resets visibility first, so a recycled holder does not keep the GIF container, tip or
        // error view of a previous item.
        initViews();

        // Width and height come from the pixel field; e.g. a parsed 600 by 400 gives a
        // width-to-height ratio of 1.5.
        String[] extra = SegmentUtils.splitExtra(data.getPixel());
        int width = SegmentUtils.parseFirstInt(extra);
        int height = SegmentUtils.parseSecondInt(extra);
        if(NewsSegmentUtils.isGifUrl(mUrl)){
            loadSingleImage(data, width, height);
            return;
        }

        imageView.loadImage(getGlideRequests(), mUrl);
        // An over-limit height forces a 1:1 ratio and shows the tip and error view; otherwise the
        // ratio is only set when height is positive, so a zero height is never divided by.
        if (NewsSegmentUtils.exceedsLimit(height)) {
            tipView.setVisibility(View.VISIBLE);
            imageView.setWHRatio(1f);
            errorView.setVisibility(View.VISIBLE);
        } else if (height > 0) {
            imageView.setWHRatio((float) width / height);
        }

    }

    public void initViews() {
        tipView = (TextView) findCachedView(R.id.aal);
        tipView.setVisibility(View.GONE);
        ThemeManager.getInstance().applyTextColor(tipView, R.color.rd);
        imageContainer = findCachedView(R.id.dp);
        imageContainer.setVisibility(View.GONE);
        imageView = (RatioByWidthImageView) findCachedView(R.id.aaj);
        imageView.setOnClickListener(this);
        imageView.setVisibility(View.VISIBLE);
        errorView = findCachedView(R.id.aak);
        errorView.setVisibility(View.GONE);
    }

    private void loadSingleImage(NewsItemBean bean, int width, int height) {
        progressView = (DonutProgress) findCachedView(R.id.dr);
        // The main view shows a sized static frame; when it finishes loading, the network state
        // decides between animating at once and waiting for a tap.
        imageView.setOnLoadListener(new NTESImageView2.ImageCallback() {
            @Override
            public void onLoadFinished(Drawable drawable) {
                // Wi-Fi 下直接播放，否则显示静态图和播放按钮
                if (NetUtils.isWifiConnected(BaseApplication.getInstance())) {
                    showGifPlayer();
                } else {
                    showStaticImage();
                }
            }

            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onLoadStarted() {
                // Progress stays hidden while the static frame loads; only showGifPlayer shows it.
                progressView.setVisibility(View.GONE);
            }
        });
        imageView.loadImage(getGlideRequests(), ImageUrlBuilder.buildUrl(mUrl,width,height));
        Logger.i("SegmentImgHolder", "single load static image :" + bean.getImgsrc());
        if (height > 0) {
            imageView.setWHRatio((float) width / height);
        }

        imageContainer.setVisibility(View.VISIBLE);
        playIcon = (ImageView) findCachedView(R.id.dq);

        // The second view gets the same ratio and is where the full GIF from mUrl is loaded; its
        // load completion hides the progress ring.
        secondImageView = (RatioByWidthImageView) findCachedView(R.id.ds);
        if (height > 0) {
            secondImageView.setWHRatio((float) width / height);
        }
        secondImageView.setOnLoadListener(new NTESImageView2.ImageCallback() {
            @Override
            public void onLoadFinished(Drawable drawable) {
                //隐藏进度
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onLoadStarted() {

            }
        });

        imageContainer.setVisibility(View.VISIBLE);
        // The listener is replaced on each bind: a tap while the play icon is visible starts the
        // GIF, and any other tap opens the image list like a tap on the main image.
        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playIcon != null && playIcon.getVisibility() == View.VISIBLE) {
                    showGifPlayer();
                } else {
                    MultiImageLayout.ItemClickData data = new MultiImageLayout.ItemClickData(buildImageList(), 1);
                    getPrimaryPager().onItemBindWithData(SegmentImgHolder.this, data, 1032);
                }
            }
        });
        ThemeManager.getInstance().applyImageDrawable(playIcon, R.drawable.xg);
        progressView.setFinishedStrokeColor(ThemeManager.getInstance().getColorStateList(getContext(), R.color.e8).getDefaultColor());

    }

    /**
     * Needs loadSingleImage to have run, since playIcon is used without a null check; it restarts
     * the progress at 0 and clears the second view's old drawable before loading, so the previous
     * image is not shown while the GIF loads.
     */
    public void showGifPlayer() {
        playIcon.setVisibility(View.GONE);
        if (progressView != null) {
            progressView.setProgress(0);
            progressView.setVisibility(View.VISIBLE);
        }
        if (secondImageView != null) {
            secondImageView.setVisibility(View.VISIBLE);
            secondImageView.setImageDrawable(null);
            secondImageView.loadImage(getGlideRequests(), mUrl);
        }
    }

    /**
     * Depends on all three GIF-path views set by loadSingleImage; shows the static frame with the
     * play icon and hides the animated view and the progress.
     */
    public void showStaticImage() {
        playIcon.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        secondImageView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }


    /**
     * Reused across calls to buildImageList.
     */
    private ArrayList<ImageData> imageDataList;

    @Override
    public void onClick(View view) {
        // The base handles the vote, share and reply ids first; aaj is not among them, so only the
        // case below acts on it.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.aaj:
                if (getPrimaryPager() != null) {
                    MultiImageLayout.ItemClickData data = new MultiImageLayout.ItemClickData(buildImageList(), 1);
                    getPrimaryPager().onItemBindWithData(this, data, 1032);
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    public ArrayList<ImageData> buildImageList() {
        if (imageDataList != null) {
            imageDataList.clear();
        } else {
            imageDataList = new ArrayList<>();
        }
        ImageData imageData = new ImageData();
        imageData.setUrl(mUrl);
        imageDataList.add(imageData);
        return imageDataList;
    }

    @Override
    protected int getMaxLines() {
        // Four digest lines instead of the base seven.
        return 4;
    }
}
