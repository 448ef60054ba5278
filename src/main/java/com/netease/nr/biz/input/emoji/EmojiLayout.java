/*
 * Shows emoji groups as swipeable pages in a ViewPager, kept in step with a tab strip and a page
 * indicator. Each page is an EmojiPageLayout built by the inner pager adapter and subscribed to
 * one shared Observable between instantiateItem and destroyItem. Tapping an entry with a non-empty
 * extra toggles it as the single selected sticker, using its downloaded flag as the mark, then
 * notifies every page to redraw. Every tap also goes to the emoji callback.
 */
package com.netease.nr.biz.input.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class EmojiLayout extends FrameLayout {

    public static interface EmojiClickListener {

        void onEmojiClick(EmojiInfo emoji);
    }

    /**
     * Converted once when the class loads, from the application's resources; the pages use these
     * for grid padding and height.
     */
    public static final int PAGER_HEIGHT = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 164);
    public static final int GRID_SIDE_PADDING = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 14.33f);
    public static final int GRID_TOP_PADDING = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 15);
    public static final int GRID_BOTTOM_PADDING = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 11);

    public static final int SMALL_GRID_SIDE_PADDING = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 10.665f);
    public static final int SMALL_GRID_TOP_PADDING = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 12.5f);
    public static final int SMALL_GRID_BOTTOM_PADDING = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 1.5f);

    class EmojiChangeObservable extends Observable {

        /**
         * Observable skips notification unless setChanged was called, so each call sets it first
         * and always reaches every observer.
         */
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    }

    private ViewPager viewPager;
    private PagerIndicator pagerIndicator;
    private FlexTabLayout tabLayout;
    private EmojiClickListener emojiCallback;
    private EmojiInfo selectedSticker;
    private Observable changeNotifier = new EmojiChangeObservable();

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Reports that it can scroll in both directions, whatever the content or position.
     */
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    public void initViews(Context context) {
        inflate(context, R.layout.fb, this);
        viewPager = (ViewPager) findViewById(R.id.kf);
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PAGER_HEIGHT));
        pagerIndicator = (PagerIndicator) findViewById(R.id.ub);
        tabLayout = (FlexTabLayout) findViewById(R.id.q4);
    }

    public void setEmojiGroups(List<EmojiGroup> emojis) {
        bindEmojiGroups(emojis);
    }

    public void bindEmojiGroups(List<EmojiGroup> emojis) {
        // A new adapter on each call replaces all pages with ones for the given groups.
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(emojis);
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            if (tabLayout != null && pagerIndicator != null) {
                tabLayout.setupWithViewPager(viewPager, pagerIndicator, emojis);
                List<FlexTabLayout.TabView> tabs = tabLayout.getTabs();
                // Starts on the first tab and indicator position, and hides the tab strip when
                // there is only one group.
                if (tabs != null && tabs.size() > 0) {
                    tabLayout.selectTab(tabs.get(0));
                    pagerIndicator.setCurrentItem(0);
                    tabLayout.setVisibility(tabs.size() == 1 ? GONE : VISIBLE);
                }
            }
        }
    }

    public void applyTheme(ThemeManager manager, boolean night) {
        manager.applyBackground(this, night ? android.R.color.black : R.color.g6);
        // tabLayout is used without a null check, so this must follow initViews.
        tabLayout.applyTheme(manager, night);
    }

    public void setEmojiCallback(EmojiClickListener callback) {
        this.emojiCallback = callback;
    }

    public EmojiInfo getSelectedSticker() {
        return selectedSticker;
    }

    public void clearSelection() {
        // Unmarks the sticker and notifies even when nothing was selected, so the pages always
        // redraw.
        if (selectedSticker != null) {
            selectedSticker.setDownloaded(false);
            selectedSticker = null;
        }
        if (changeNotifier != null) {
            changeNotifier.notifyObservers();
        }
    }

    class EmojiPagerAdapter extends PagerAdapter {

        private List<EmojiGroup> groups = new ArrayList<>();

        public EmojiPagerAdapter(List<EmojiGroup> datas) {
            groups = datas;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EmojiPageLayout emojiPageLayout = new EmojiPageLayout(container.getContext());
            // A null group leaves the page with its default grid and no emojis.
            EmojiGroup group = groups.get(position);
            if (group != null) {
                emojiPageLayout.setEmojiType(group.getRows());
                emojiPageLayout.setEmojis(group.getEmojis());
            }
            emojiPageLayout.setOnItemClickListener(new EmojiPageLayout.EmojiItemClickListener() {
                @Override
                public void onItemClick(EmojiInfo emjio) {
                    // Only entries with an extra take part in selection; the others go straight to
                    // the callback.
                    if (!TextUtils.isEmpty(emjio.getExtra())) {
                        // Single selection works like this: with A marked, tapping B unmarks A and
                        // marks B. Tapping B again unmarks it and leaves no selected sticker.
                        if (selectedSticker != null && !TextUtils.equals(selectedSticker.getExtra(), emjio.getExtra())) {
                            selectedSticker.setDownloaded(false);
                        }
                        emjio.setDownloaded(!emjio.isDownloaded());
                        selectedSticker = emjio.isDownloaded() ? emjio : null;
                        // Every attached page redraws, so badges and dimming match the new marks.
                        changeNotifier.notifyObservers();
                    }
                    if (emojiCallback != null) {
                        emojiCallback.onEmojiClick(emjio);
                    }
                }
            });
            // Registered here and removed in destroyItem, so only pages the pager holds get
            // notified.
            changeNotifier.addObserver(emojiPageLayout);
            container.addView(emojiPageLayout);
            return emojiPageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            EmojiPageLayout emojiPageLayout = (EmojiPageLayout) object;
            changeNotifier.deleteObserver(emojiPageLayout);
            container.removeView(emojiPageLayout);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab titles come from each group's name.
            return groups.get(position).getName();
        }
    }
}
