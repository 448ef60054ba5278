/*
 * Shows a cycling pager of special-topic beans, with a title and tags that follow the selected
 * page. It also keeps exposure records keyed by URL. On each page change it starts or resumes
 * timing for the selected page's record and adds up the duration on the records of the other
 * pages. Taps go to the primary pager, which here is the drag listener, and are then reported with
 * the record of the tapped page. getImpressionMap returns the records and getCurrentUrl returns
 * the URL of the last selected page.
 */
package com.netease.newsreader.newarch.news.special.card;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.base.OnItemActionListener;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.base.holder.CyclicPagerHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;
import com.netease.newsreader.newarch.view.CyclicViewPager;
import com.netease.newsreader.newarch.view.IconPageIndicator;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.TagsView;
import com.nt.topline.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpecialListPagerHolder extends CyclicPagerHolder<List<SpecialCommonBean>, SpecialCommonBean> {
    public SpecialListPagerHolder(GlideRequestManager glideManager, ViewGroup parent, @LayoutRes int resId
            , ItemDataProvider<SpecialCommonBean> listener, final OnItemActionListener dragListener) {
        super(glideManager, parent, resId, listener);
        // The drag listener is attached as the primary pager rather than passed to super.
        setPrimaryPager(dragListener);
    }

    public SpecialListPagerHolder(GlideRequestManager glideManager, ViewGroup parent, ItemDataProvider<SpecialCommonBean> listener, final OnItemActionListener dragListener) {
        // Convenience constructor that uses the default pager layout.
        this(glideManager, parent, R.layout.b5, listener, dragListener);
    }


    @Override
    public void bindData(List<SpecialCommonBean> data) {
        super.bindData(data);
        itemView.setEnabled(false);
    }

    @Override
    protected void onItemClick(SpecialCommonBean data) {
        if(getPrimaryPager() != null)
        {
            // Forwards the tap first, then reports the click with the exposure record kept for
            // this bean's URL.
            getPrimaryPager().onItemBindWithData(this, data, 2);
        }
        reportExposure(data);
    }

    @Override
    protected CyclicViewPager getPager() {
        return findCachedView(R.id.h2);
    }

    @Override
    protected IconPageIndicator getIndicator() {
        return findCachedView(R.id.h3);
    }

    protected TextView getTitleView() {
        return findCachedView(R.id.cl);
    }

    protected TagsView getTagsView() {
        return findCachedView(R.id.dv);
    }

    @Override
    protected List<SpecialCommonBean> getPagerItems(List<SpecialCommonBean> data) {
        // The list is used as given, with one page per bean in list order.
        return data;
    }

    @Override
    protected void onPageItemSelected(SpecialCommonBean data) {
        // Title and tags are rebound only for a non-null bean; a null one leaves the previous
        // page's title and tags in place.
        if(data != null) {
            NewsItemViewBinder.bindTitle(getTitleView(), data, getPageCallback());
            NewsItemViewBinder.bindTags(getTagsView(), data, getPageCallback());
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        // On recycle, the records are updated as if page 0 were selected.
        updateImpressions(0);
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
        updateImpressions(position);
    }

    /**
     * Keyed by bean URL. ConcurrentHashMap rejects null keys, and the empty-URL checks below keep
     * them out.
     */
    private Map<String, ExposureRecord> impressionMap = new ConcurrentHashMap<>();
    /**
     * URL of the page that updateImpressions most recently marked as selected.
     */
    private String currentUrl;

    private void updateImpressions(int position){
        if(getPager() != null){
            // Walks every real page as counted by getNormalCount. The selected page's record is
            // created the first time or restarted with startTiming(true). Every other page that
            // already has a record adds up its duration. For example, with three pages and
            // position 1, page 1's record is started, and pages 0 and 2 only add up time if they
            // were selected before.
            int count = getPager().getNormalCount();
            for(int i = 0 ; i < count; i++){
                SpecialCommonBean element = getItemAt(i);
                if(element != null){
                    String elementUrl = element.getUrl();
                    if(!TextUtils.isEmpty(elementUrl)){
                        ExposureRecord record = impressionMap.get(elementUrl);
                        if(position == i){
                            if(record == null){
                                // A new record takes the bean's refresh id, URL and tag, and the
                                // negated position.
                                record = new ExposureRecord(element.getRefreshId(), elementUrl, element.getTag(), -position, null);
                            }else{
                                record.startTiming(true);
                            }
                            currentUrl = elementUrl;
                            impressionMap.put(elementUrl, record);
                        }else if(record != null){
                            record.accumulateDuration();
                            impressionMap.put(elementUrl, record);
                        }
                    }
                }
            }
        }
    }

    private void reportExposure(SpecialCommonBean data){
        if(data != null){
            String elementUrl = data.getUrl();
            // No report is sent for a bean without a URL, or for one whose page was never
            // selected, because no record exists for it then.
            if(!TextUtils.isEmpty(elementUrl) && !CollectionUtils.isEmpty(impressionMap)
                    && impressionMap.get(elementUrl) != null){
                GalaxyEventReporter.reportNewsListItemClick(impressionMap.get(elementUrl),"");
            }
        }
    }

    public Map<String, ExposureRecord> getImpressionMap() {
        // Returns the map the holder keeps updating, so callers see later changes.
        return impressionMap;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }
}
