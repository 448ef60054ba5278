/*
 * Binds a row that shows two live items side by side, the left in container g3 and the right in
 * g4. The two-argument constructor attaches a ViewHolderTags to each container. bindLiveItem fills
 * a half only when its container has that tag and its item is non-null, so a holder built with the
 * three-argument constructor alone leaves both halves unfilled. Each filled half gets its cover,
 * status, source, room name and user count, and registers this holder as its click listener.
 * onClick then reports which half was tapped to the primary pager with a side-specific code.
 */
package com.netease.newsreader.newarch.news.list.live.holder;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBeanDouble;
import com.netease.newsreader.newarch.news.list.live.widget.LiveStatusTagView;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.number.NumberUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveDoubleHolder extends BaseHolder<LiveItemBeanDouble> implements View.OnClickListener {

    /**
     * Child views of one half of the double item, kept as the half's tag.
     */
    private static class ViewHolderTags {
        public NTESImageView2 cover;
        public NTESImageView2 tagImage;
        public NTESImageView2 sourceLogo;
        public NTESImageView2 panoIcon;
        public TextView sourceName;
        public TextView userCountText;
        public LinearLayout sourceLayout;
        public LinearLayout barLayout;

        /**
         * Lookups are scoped to the given half's container, so the same ids in the left and right
         * halves resolve to separate views.
         */
        public ViewHolderTags(View convertView) {
            cover = (NTESImageView2) convertView.findViewById(R.id.fk);
            sourceLogo = (NTESImageView2) convertView.findViewById(R.id.fo);
            sourceName = (TextView) convertView.findViewById(R.id.fp);
            sourceLayout = (LinearLayout) convertView.findViewById(R.id.fn);
            barLayout = (LinearLayout) convertView.findViewById(R.id.fh);
            tagImage = (NTESImageView2) convertView.findViewById(R.id.fq);
            panoIcon = (NTESImageView2) convertView.findViewById(R.id.fr);
            userCountText = (TextView) convertView.findViewById(R.id.aou);

        }
    }

    public LiveDoubleHolder(GlideRequestManager glideRequests, ViewGroup parent) {
        this(glideRequests, parent, R.layout.at);
        // Tags can only be attached after the chained constructor has inflated the layout; without
        // them bindLiveItem skips all binding for that half.
        findCachedView(R.id.g3).setTag(new ViewHolderTags(findCachedView(R.id.g3)));
        findCachedView(R.id.g4).setTag(new ViewHolderTags(findCachedView(R.id.g4)));
    }

    public LiveDoubleHolder(GlideRequestManager glideRequests, ViewGroup parent, @LayoutRes int layoutId) {
        super(glideRequests, parent, layoutId);
    }

    @Override
    public void bindData(LiveItemBeanDouble liveItemBeanDouble) {
        super.bindData(liveItemBeanDouble);
        // A null double item returns before any half is touched, so both halves keep their earlier
        // content and visibility.
        if (liveItemBeanDouble == null) {
            return;
        }
        LiveItemBean liveBeanLeft;
        LiveItemBean liveBeanRight;
        liveBeanLeft = liveItemBeanDouble.getLiveLeft();
        liveBeanRight = liveItemBeanDouble.getLiveRight();
        bindLiveItem(findCachedView(R.id.g3), liveBeanLeft);
        bindLiveItem(findCachedView(R.id.g4), liveBeanRight);
    }

    private void bindUserCount(View convertView, LiveItemBean liveItemBean) {
        // The count view here is fl, looked up directly on the half and not through the cache.
        TextView textViewUserCount = (TextView) convertView.findViewById(R.id.fl);
        long userCount = 0L;
        if (liveItemBean != null) {
            userCount = liveItemBean.getUserCount();
            ThemeManager.getInstance().applyTextColor(textViewUserCount, R.color.hn);
        }
        // A zero count leaves the text unchanged, so a recycled half can still show an earlier
        // count; a non-zero count is formatted by NumberUtils.formatCount from its decimal string
        // and then given a fixed suffix.
        if (userCount != 0 && textViewUserCount != null) {
            textViewUserCount.setText(NumberUtils.formatCount(getContext(), "" + userCount) + "人");
        }
    }

    private void bindLiveItem(View convertView, LiveItemBean liveItemBean) {
        if (liveItemBean == null) {
            // INVISIBLE rather than GONE keeps the empty half's space, so the other half stays in
            // place.
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        // The visibility set above holds even when no binding follows, so a null item hides a half
        // without clearing its views.
        if (convertView.getTag() != null && liveItemBean != null) {
            bindImage(convertView, liveItemBean);
            bindLiveStatus(convertView, liveItemBean);
            bindSourceInfo(convertView, liveItemBean);
            bindRoomName(convertView, liveItemBean);
            bindUserCount(convertView, liveItemBean);
            // This holder is the listener for both halves; onClick tells them apart by view
            // identity.
            convertView.setOnClickListener(this);
        }

    }

    private void bindRoomName(View convertView, LiveItemBean liveItemBean) {
        TextView textView = (TextView) convertView.findViewById(R.id.fm);
        // A null room name leaves the previous text in place; the text color is applied either
        // way.
        if (liveItemBean != null && liveItemBean.getRoomName() != null) {
            textView.setText(liveItemBean.getRoomName());
        }
        ThemeManager.getInstance().applyTextColor(textView, R.color.hm);
    }

    private void bindImage(View convertView, LiveItemBean liveItemBean) {
        // With a tag, the cover cached in ViewHolderTags is used; otherwise the cover is found by
        // the same id fk.
        ViewHolderTags tags = (ViewHolderTags) convertView.getTag();
        if (tags != null) {
            String image = liveItemBean.getImage();
            if (!TextUtils.isEmpty(image)) {
                tags.cover.loadImage(getGlideRequests(), image);
            }
        } else {
            NTESImageView2 image = (NTESImageView2) convertView.findViewById(R.id.fk);
            if (image != null) {
                String url = liveItemBean.getImage();
                if (!TextUtils.isEmpty(url))
                    image.loadImage(getGlideRequests(), url);
            }
        }
    }

    private void bindLiveStatus(View convertView, LiveItemBean liveItemBean) {
        TextView textView = (TextView) convertView.findViewById(R.id.fs);
        // Status 2 selects string kb; any other status, including 0 and 1, selects ka.
        if (liveItemBean.getLiveStatus() == 2) {
            textView.setText(R.string.kb);
        } else {
            textView.setText(R.string.ka);
        }
        ThemeManager.getInstance().applyTextColor(textView, R.color.hk);
        textView.setVisibility(View.VISIBLE);
        LiveStatusTagView statusTagView = (LiveStatusTagView) convertView.findViewById(R.id.fq);
        if (statusTagView != null) {
            statusTagView.setLiveItem(liveItemBean);
        }

        NTESImageView2 panoramaLabelImage = (NTESImageView2) convertView.findViewById(R.id.fr);
        if (panoramaLabelImage != null) {
            panoramaLabelImage.setNightType(-1);
            // Visibility is set in both branches, so a reused half never keeps a stale panorama
            // label.
            if (liveItemBean.isPano()) {
                panoramaLabelImage.setVisibility(View.VISIBLE);
                panoramaLabelImage.loadImageRes(R.drawable.x0);
            } else {
                panoramaLabelImage.setVisibility(View.GONE);
            }
        }
        ThemeManager.getInstance().applyBackground(convertView.findViewById(R.id.fh), R.drawable.jk);
    }

    private void bindSourceInfo(View convertView, LiveItemBean liveItemBean) {
        final ViewGroup sourceView = (ViewGroup) convertView.findViewById(R.id.fn);
        // Without source info, the whole source layout is hidden and its views keep their old
        // content.
        if (liveItemBean.getSourceInfo() == null) {
            sourceView.setVisibility(View.GONE);
        } else {
            sourceView.setVisibility(View.VISIBLE);
            // The values are copied into finals so the click listener can capture them; each bind
            // sets a new listener that replaces the earlier one.
            final String timg = liveItemBean.getSourceInfo().getTimg();
            final String tname = liveItemBean.getSourceInfo().getTname();
            final String tid = liveItemBean.getSourceInfo().getTid();
            sourceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsRouter.openSubsSourceWithTab(getContext(), tid, "live");
                }
            });
            NTESImageView2 logoImg = (NTESImageView2) convertView.findViewById(R.id.fo);
            if (logoImg != null && !TextUtils.isEmpty(timg)) {
                logoImg.loadImage(getGlideRequests(), timg);
            }
            TextView tnameText = (TextView) convertView.findViewById(R.id.fp);
            if (tnameText != null && !TextUtils.isEmpty(tname)) {
                // Long source names are cut to 10 characters.
                if (tname.length() > 10) {
                    // For example, a 12-character name shows its first 10 characters followed by
                    // "...", while a name of exactly 10 characters is shown unchanged.
                    tnameText.setText(tname.substring(0, 10) + "...");
                } else {
                    tnameText.setText(tname);
                }
            }
            ThemeManager.getInstance().applyTextColor(tnameText, R.color.hl);
            ThemeManager.getInstance().applyBackground(sourceView, R.drawable.et);
        }

    }

    @Override
    public void onClick(View v) {

        // Without a primary pager, taps on either half are ignored.
        if (getPrimaryPager() != null) {
            // 2008 reports a click on the left item, 2009 on the right one.
            if (v == findCachedView(R.id.g3)) {
                getPrimaryPager().onItemBind(this, 2008);
            } else if (v == findCachedView(R.id.g4)) {
                getPrimaryPager().onItemBind(this, 2009);
            }
        }

    }
}
