/*
 * Places anchor ads into a news list and builds the row lists and display data that mix ads with
 * news. Each instance holds a weak reference to its fragment and a category. When an AdProvider's
 * slot matches that category, refreshAds fetches the ads for locations "10" and "11", puts them at
 * indexes 0 and 1 of locatedAds and hands that list to the AdModelCallback. Static helpers map an
 * ad to a view type, an action text and a click behaviour, and the nested providers turn an
 * AdItemBean into the title, image, tag and action data a row shows. composeListWithAds and
 * composeListNewsAndListExtraAds build the final row lists; the latter slots extra ads into the
 * news by their loc.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.ad.AdUtils;
import com.netease.newsreader.newarch.bean.ActionInfoBean;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IExtraBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsHeaderFillerItemBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.addownload.AdDownloadManageModel;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 新闻列表anchor广告管理者
 */
public abstract class BaseNewsListAdModel implements AdProvider.Listener {
    /**
     * Weak so this model does not keep the fragment alive; getFragment and onAdLoaded treat a
     * cleared reference as the fragment being gone.
     */
    protected WeakReference<Fragment> fragmentRef;
    protected List<AdItemBean> adList = new ArrayList<>();
    /**
     * Receives onAdsLoaded from refreshAds and onAdsChanged from dispatchAds; both calls are
     * skipped while it is null.
     */
    protected AdModelCallback listener;
    /**
     * Ads by slot: index 0 holds the location "10" ad and index 1 the "11" ad, and a slot without
     * a usable ad stays null. It is cleared and refilled by each refreshAds.
     */
    protected List<AdItemBean> locatedAds = new ArrayList<>();
    private String adKey;
    private String category;
    private String extraKey;

    protected abstract String getAdCategory();

    /**
     * The keys are built here, before any subclass constructor body runs, so overrides of
     * getAdCategory, getLocationKey, getSuffixKey and buildExtraKey can only see state set in this
     * class.
     */
    public BaseNewsListAdModel(Fragment fragment, String category) {
        fragmentRef = new WeakReference<>(fragment);
        this.category = category;
        adKey = buildAdKey();
        extraKey = buildExtraKey();
    }

    protected abstract void release();

    protected abstract void setListener(AdModelCallback listener);

    protected AdModelCallback getListener() {
        return listener;
    }

    protected List<AdItemBean> getAdList() {
        return adList;
    }

    protected String getCategory() {
        return category;
    }

    protected String getAdKey() {
        return adKey;
    }

    protected String getExtraKey() {
        return extraKey;
    }

    protected String getLocationKey() {
        return AdUtils.joinStrings("10", "11");
    }

    protected String getSuffixKey() {
        return "";
    }

    /**
     * Joins the location key, suffix and ad category with AdUtils.joinStrings; with the defaults
     * that is the joined "10"/"11" key, an empty suffix and getAdCategory().
     */
    protected String buildAdKey() {
        return AdUtils.joinStrings(getLocationKey(), getSuffixKey(), getAdCategory());
    }

    protected String buildExtraKey() {
        return "";
    }

    protected abstract void onRefreshData();

    protected Fragment getFragment() {
        return fragmentRef == null ? null : fragmentRef.get();
    }

    @Override
    public void onAdLoaded(AdProvider provider) {
        // A null provider or a collected fragment leaves nowhere to show ads, so the model
        // releases itself; otherwise nothing happens at this level.
        if (provider == null || fragmentRef == null || fragmentRef.get() == null) {
            release();
        }
    }

    protected void onAdIndexChanged(int newIndex) {
    }

    public void setLocation(String extra, String param) {

    }

    protected void dispatchAds(List<AdItemBean> ads) {
        if (listener != null) {
            listener.onAdsChanged(ads);
        }
    }

    protected void onPreload(AdProvider adProvider) {
    }

    /**
     * Rebuilds locatedAds from scratch and passes that same list object to onAdsLoaded, so a
     * listener that keeps it will see it cleared and refilled on the next refresh.
     */
    protected void refreshAds(AdProvider provider) {
        if (provider == null || locatedAds == null) {
            return;
        }
        locatedAds.clear();
        fillAdsFromData(provider);
        if (this.listener != null) {
            this.listener.onAdsLoaded(locatedAds);
        }
    }

    protected void fillAdsFromData(AdProvider provider) {
        // Ads are taken only when the provider's slot id equals this model's category; an empty
        // category takes none.
        if (provider == null || TextUtils.isEmpty(category) || !category.equals(provider.getSlotId())) {
            return;
        }
        // Each fetched ad is placed by its own location field, not by the key used to fetch it.
        AdItemBean ad = provider.fetchAd("10");
        placeAd(ad);
        AdItemBean ad2 = provider.fetchAd("11");
        placeAd(ad2);
    }

    protected void placeAd(AdItemBean ad) {
        // Pads locatedAds with nulls up to pos, so a lone "11" ad gives [null, ad]; a negative pos
        // places nothing.
        int pos = getAdPosition(ad);
        if (pos >= 0) {
            while (locatedAds.size() <= pos) {
                locatedAds.add(null);
            }
            // An ad for which AdUtils.hasDsp is true clears its slot to null instead of being
            // shown.
            if (AdUtils.hasDsp(ad)) {
                locatedAds.set(pos, null);
            } else {
                locatedAds.set(pos, ad);
            }
        }
    }

    /**
     * Returns 0 for location "10" and 1 for "11". A null ad, any other location, or an ad whose
     * category differs from this model's gives -1.
     */
    protected int getAdPosition(AdItemBean ad) {
        int pos = -1;
        if (ad != null && !TextUtils.isEmpty(category) && category.equals(ad.getCategory())) {
            String location = ad.getLocation();
            if ("10".equals(location)) {
                pos = 0;
            } else if ("11".equals(location)) {
                pos = 1;
            }
        }
        return pos;
    }

    protected int getAdIndex() {
        return 2;
    }

    /**
     * Uses the first action's own title when set. Otherwise it picks a string resource by type for
     * click_call, click_form and download; other types keep the title as returned. No ad or no
     * action type gives "".
     */
    public static String getActionText(AdItemBean ad) {
        String text = "";
        AdItemBean.ActionBean action = null;
        if (ad != null && CollectionUtils.isNotEmpty(ad.getActionList())) {
            action = ad.getActionList().get(0);
            if (action != null && !TextUtils.isEmpty(action.getActionType())) {
                text = action.getActionTitle();
                if (TextUtils.isEmpty(text)) {
                    switch (action.getActionType()) {
                        case "click_call":
                            text = BaseApplication.getInstance().getString(R.string.lu);
                            break;
                        case "click_form":
                            text = BaseApplication.getInstance().getString(R.string.m5);
                            break;
                        case "download":
                            text = BaseApplication.getInstance().getString(R.string.lv);
                            break;
                    }
                }
            }
        }
        return text;
    }

    /**
     * Maps ad style to a list view type: styles 10, 15, 18 and 31 share type 9, 11 gives 10, 13
     * gives 11, 16 gives 12, any other style gives 8, and a null ad gives -1.
     */
    public static int getAdViewType(AdItemBean adItemBean) {
        int type;
        if (adItemBean == null) {
            type = -1;
        } else {
            switch (adItemBean.getStyle()) {
                case 10:
                case 15:
                case 18:
                case 31:
                    type = 9;
                    break;
                case 11:
                    type = 10;
                    break;
                case 13:
                    type = 11;
                    break;
                case 16:
                    type = 12;
                    break;
                default:
                    type = 8;
                    break;
            }
        }
        return type;
    }

    /**
     * Acts on the first action's type only. Download starts AdDownloadManageModel.onDownloadClick
     * when AdHelper has a download URL. click_call opens the dialer with a tel: URI and then
     * reports the call. Any other or missing type does nothing.
     */
    public static void handleAdClick(Context context, AdItemBean bean) {
        if (context == null || bean == null) {
            return;
        }
        String actionType = "";
        if (CollectionUtils.isNotEmpty(bean.getActionList()) && bean.getActionList().get(0) != null) {
            actionType = bean.getActionList().get(0).getActionType();
        }
        if (actionType == null) {
            actionType = "";
        }
        switch (actionType) {
            case "download":
                if (!TextUtils.isEmpty(AdHelper.getDownloadUrl(bean))) {
                    // The fourth argument is true only while the ad's custom params are not yet
                    // marked clicked.
                    AdDownloadManageModel.onDownloadClick(context, AdHelper.getDownloadUrl(bean), bean.getExpireTime(), !bean.getCustomParams().isClicked(), bean, true, true);
                }
                break;
            case "click_call":
                String number = AdHelper.getClickCallUrl(bean);
                if (!TextUtils.isEmpty(number)) {
                    Uri uri = Uri.parse("tel:" + number);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    context.startActivity(intent);
                    AdHelper.reportClickCall(bean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds one ad to a view click; the clicked view's context is passed to handleAdClick.
     */
    public static class AdClickListener implements View.OnClickListener {
        AdItemBean adBean;

        public AdClickListener(AdItemBean adBean) {
            this.adBean = adBean;
        }

        @Override
        public void onClick(View v) {
            BaseNewsListAdModel.handleAdClick(v.getContext(), adBean);
        }
    }

    /**
     * Returns null without a footer. Otherwise the footer comes first, then up to adCount slots in
     * order, each an ad from adList or a header filler, with empty slots dropped. For example,
     * adCount 2, adList [null, ad], headers [h1, h2] and another category give [footer, h1, ad].
     */
    public static List<IListBean> composeListWithAds(IListBean footer, List<NewsHeaderFillerItemBean> headers, List<AdItemBean> adList, int adCount, String category) {
        if (footer == null) {
            return null;
        }
        List<IListBean> list;
        list = new ArrayList<>();
        list.add(footer);
        IListBean item;
        int count = 0;
        int headerIndex = 0;
        while (count < adCount) {
            // adList may be shorter than adCount; missing entries act like null ads.
            item = adList != null && count < adList.size() ? adList.get(count) : null;
            // empty ad slots are filled with headers: every slot for this category, otherwise only the first one
            if (item == null && headers != null && headerIndex < headers.size()) {
                if ("T1348647909107".equals(category)) {
                    item = headers.get(headerIndex);
                    headerIndex++;
                } else {
                    if (count == 0) {
                        item = headers.get(headerIndex);
                        headerIndex++;
                    }
                }
            }
            if (item != null) {
                list.add(item);
            }
            count++;
        }
        return list;


    }

    /**
     * Keeps the parent's action info when the first action has both a type and a URL; otherwise it
     * builds a fallback.
     */
    public static class AdActionInfoProvider extends AdItemInfoProvider {
        @Override
        public ActionInfoBean getActionInfo(Object o) {
            return buildActionInfo((AdItemBean) o);
        }

        @Override
        public ActionInfoBean buildActionInfo(final AdItemBean bean) {
            ActionInfoBean actionInfo = super.buildActionInfo(bean);
            if (actionInfo == null) {
                actionInfo = new ActionInfoBean();
                String type = null;
                final String action;
                AdItemBean.ActionBean actionBean = null;
                if (bean != null && CollectionUtils.isNotEmpty(bean.getActionList())) {
                    actionBean = bean.getActionList().get(0);
                    if (actionBean != null) {
                        type = actionBean.getActionType();
                    }
                }
                if (type == null) {
                    type = "";
                }
                action = type;
                String detail = AdHelper.getDetailTitle(bean);
                // For a detail action the text is the detail title, and a click opens the video
                // detail only when a detail URL exists.
                if ("detail".equals(action)) {
                    actionInfo.text = detail;
                    if (!TextUtils.isEmpty(AdHelper.getDetailUrl(bean))) {
                        actionInfo.action = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AdHelper.openVideoDetail(v.getContext(), bean);
                            }
                        };
                    }
                }
                // Any case still lacking text or a click gets a default string resource and a
                // click that opens the ad through NewsRouter.
                if (TextUtils.isEmpty(actionInfo.text)) {
                    actionInfo.text = BaseApplication.getInstance().getString(R.string.e5);
                }
                if (actionInfo.action == null) {
                    actionInfo.action = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsRouter.openAdItem(v.getContext(), bean);
                        }
                    };
                }
            }
            // The colour and background are set on every result, including the one taken from the
            // parent.
            actionInfo.textColorRes = R.color.ya;
            actionInfo.bgRes = R.drawable.jd;
            return actionInfo;
        }
    }

    /**
     * Adapter from the Object-typed row API to AdItemBean; each override casts its argument, so a
     * row that is not an AdItemBean throws ClassCastException.
     */
    public static class AdItemInfoProvider extends BaseNewsItemProvider {
        @Override
        public int getLayoutId(int position, Object o) {
            return getAdDrawableRes(position, (AdItemBean) o);
        }

        @Override
        public String getTitle(Object o) {
            return getTitle((AdItemBean) o);
        }

        @Override
        public String getImageUrl(Object o) {
            return getImageUrl((AdItemBean) o);
        }

        @Override
        public String getSource(Object o) {
            return getSource((AdItemBean) o);
        }

        @Override
        public ActionInfoBean getActionInfo(Object o) {
            return buildActionInfo((AdItemBean) o);
        }

        @Override
        public int getPosition(int position, Object o) {
            return getAdColorRes(position, (AdItemBean) o);
        }

        @Override
        public String getTagText(Object o) {
            return getTagText((AdItemBean) o);
        }

        /**
         * The live user count is parsed from the ad; a non-numeric count gives 0
         * (NumberFormatException is caught, so a null count gives 0 too).
         */
        @Override
        public long getLiveUserCount(Object o) {
            return getUserCount((AdItemBean) o);
        }

        /**
         * The show time is formatted as mm:ss, e.g. 125 seconds gives "02:05"; zero or
         * negative seconds give "".
         */
        @Override
        public String getDurationText(Object o) {
            return formatShowTime((AdItemBean) o);
        }

        @Override
        public String[] getImageUrls(Object o) {
            return getImageUrls((AdItemBean) o);
        }

        @Override
        public String getSkipType(Object o) {
            return getAdLabel((AdItemBean) o);
        }

        public String getTitle(AdItemBean data) {
            return data.getTitle();
        }

        public String getImageUrl(AdItemBean data) {
            return data.getImgUrl();
        }

        public String getSource(AdItemBean data) {
            return data.getSource();
        }

        public long getUserCount(AdItemBean data) {
            String userCount = data.getLiveUserCount();
            long count = 0;
            try {
                count = Long.valueOf(userCount);
            } catch (NumberFormatException e) {
                //ignore
            }
            return count;
        }

        /**
         * An empty tag falls back to a string resource; a non-empty tag on a style-31 ad is
         * replaced by the fixed live-ad label.
         */
        public String getTagText(AdItemBean data) {
            String tagText = data.getTag();
            if (TextUtils.isEmpty(tagText)) {
                tagText = BaseApplication.getInstance().getString(R.string.ne);
            } else if (31 == data.getStyle()) {
                tagText = "直播广告";
            }
            return tagText;
        }

        public String[] getImageUrls(AdItemBean data) {
            return data.getAImgsArray();
        }

        public int getAdColorRes(int position, AdItemBean data) {
            return R.color.am;
        }

        public int getAdDrawableRes(int position, AdItemBean besta) {
            return R.drawable.y7;
        }

        /**
         * Minutes are not wrapped into hours, so 3700 seconds give "61:40".
         */
        public String formatShowTime(AdItemBean ad) {
            String res = "";
            if (ad != null) {
                int seconds = ad.getShowTime();
                if (seconds > 0) {
                    int minute = seconds / 60;
                    int second = seconds % 60;
                    StringBuilder sb = new StringBuilder();
                    sb.append(minute < 10 ? "0" + minute : String.valueOf(minute))
                            .append(":")
                            .append(second < 10 ? "0" + second : String.valueOf(second));
                    res = sb.toString();
                }
            }
            return res;
        }

        public String getAdLabel(AdItemBean ad) {
            return "ad";
        }

        /**
         * Builds action info only when the first action has a non-empty type and URL, using
         * getActionText for the label and AdClickListener for the click. Otherwise it returns
         * null, which AdActionInfoProvider checks to build its fallback.
         */
        public ActionInfoBean buildActionInfo(AdItemBean adItemBean) {
            ActionInfoBean actionInfo = null;
            if (adItemBean != null && CollectionUtils.isNotEmpty(adItemBean.getActionList())) {
                AdItemBean.ActionBean actionBean = adItemBean.getActionList().get(0);
                if (actionBean != null && !TextUtils.isEmpty(actionBean.getActionType()) && !TextUtils.isEmpty(actionBean.getActionUrl())) {
                    actionInfo = new ActionInfoBean();
                    actionInfo.text = getActionText(adItemBean);
                    actionInfo.action = new AdClickListener(adItemBean);
                    actionInfo.textColorRes = R.color.ya;
                    actionInfo.bgRes = R.drawable.jd;
                }
            }
            return actionInfo;
        }
    }

    /**
     * refreshAds calls onAdsLoaded with the slot list, and dispatchAds calls onAdsChanged.
     */
    public interface AdModelCallback {
        void onAdUpdated(AdItemBean ad);

        void onAdsLoaded(List<AdItemBean> ad);

        void onAdsChanged(List<AdItemBean> data);
    }

    /**
     * Merges news rows with extra ads, each placed at its loc, a 1-based position in the merged
     * list. hasAd leaves the first news row out. Ads are handled in list order, and null ads or a
     * loc <= 0 are skipped. News rows move from the front until the merged list, not counting
     * group heads, holds loc - 1 rows; then the ad is added. Leftover news is appended at the end.
     * Null or empty news gives null.
     */
    public static List<IListBean> composeListNewsAndListExtraAds(List<IListBean> listNews, List<IExtraBean> listExtraAds, boolean hasAd) {
        Logger.debug("EXPLORE_AD", "BaseNewsListAdModel composeListNewsAndListExtraAds() 信息数据：" + (listNews == null ? 0 : listNews.size()) + "， 广告数据：：" + (listExtraAds == null ? 0 : listExtraAds.size()));
        if (listNews == null || listNews.isEmpty()) {
            return null;
        }
        List<IListBean> listTemp = new ArrayList<>();
        listTemp.addAll(listNews);

        if (hasAd) {
            listTemp.remove(0);
        }
        if (listExtraAds == null || listExtraAds.isEmpty()) {
            return listTemp;
        }
        List newsAndExtraAdsList = new ArrayList<>();
        // Counts the start| group heads moved so far; they are subtracted from the merged size so
        // a head does not take up a loc position.
        int removeCount = 0;
        for (int i = 0; i < listExtraAds.size(); i++) {
            IExtraBean auBean = listExtraAds.get(i);
            if (auBean == null) {
                continue;
            }
            int loc = auBean.getLoc();
            if (loc <= 0) {
                continue;
            }
            // Once the news runs out, an ad is appended only if its loc is at most one past the
            // counted size. The first ad lying further out ends the loop, so later ads are
            // dropped.
            if (listTemp.isEmpty()) {
                int max = newsAndExtraAdsList.size() - removeCount + 1;
                if (loc > max) {
                    break;
                } else {
                    newsAndExtraAdsList.add(auBean);
                }
            } else {
                Iterator<IListBean> iterator = listTemp.iterator();
                boolean groupStays = false;
                while (iterator.hasNext()) {
                    // Stops moving news once the counted size reaches loc - 1, so the ad lands at
                    // position loc.
                    if (newsAndExtraAdsList.size() - removeCount >= loc - 1) {
                        break;
                    }
                    IListBean listBean = iterator.next();
                    if (listBean == null) {
                        iterator.remove();
                        continue;
                    }
                    if (listBean instanceof NewsItemBean) {
                        NewsItemBean ns = (NewsItemBean) listBean;
                        String extra = ns.getExtra();
                        // a "start|N" item is moved together with the N items that follow it
                        if (!TextUtils.isEmpty(extra) && extra.startsWith("start|")) {
                            String countStr = extra.substring(("start|").length());
                            // A count that does not parse as an int falls back to 4 followers.
                            int sizeSun = 4;
                            try {
                                sizeSun = Integer.parseInt(countStr);
                            } catch (NumberFormatException ignored) {
                            }
                            // Example: counted size 2, a start|3 group and loc 6: 2 + 3 < 6, so
                            // the head and three followers move, the counted size becomes 5 and
                            // the ad goes in sixth. With loc 4 the group stays and the ad goes
                            // before it.
                            if (newsAndExtraAdsList.size() - removeCount + sizeSun < loc) {
                                removeCount += 1;
                                newsAndExtraAdsList.add(listBean);
                                iterator.remove();
                                while (iterator.hasNext() && sizeSun > 0) {
                                    newsAndExtraAdsList.add(iterator.next());
                                    iterator.remove();
                                    sizeSun -= 1;
                                }
                            } else {
                                groupStays = true;
                                break;
                            }
                        } else if (!TextUtils.isEmpty(extra) && extra.startsWith("item|")) {

                        } else if (!TextUtils.isEmpty(extra) && extra.startsWith("end|")) {

                        } else {
                            newsAndExtraAdsList.add(listBean);
                            iterator.remove();
                        }
                        // item| and end| rows reach here without being moved, so they stay in
                        // listTemp; they leave it only as followers of a start| row or in the
                        // final pass.
                        continue;
                    }
                    // Rows that are not NewsItemBean move one at a time with no grouping.
                    newsAndExtraAdsList.add(listBean);
                    iterator.remove();
                }
                // If the news ran out before loc - 1 was reached, the ad is not added. For
                // example, news [a, b, c] with ads at loc 2 and 5 gives [a, ad1, b, c].
                if (groupStays || newsAndExtraAdsList.size() - removeCount >= loc - 1) {
                    newsAndExtraAdsList.add(auBean);
                }

            }
        }

        //循环执行完再将剩余的信息条目添加到集合中
        Iterator<IListBean> iterator = listTemp.iterator();
        while (iterator.hasNext()) {
            IListBean listBean = iterator.next();
            if (listBean == null) {
                iterator.remove();
                continue;
            }
            newsAndExtraAdsList.add(listBean);
            iterator.remove();
        }
        Logger.debug("EXPLORE_AD", "BaseNewsListAdModel composeListNewsAndListExtraAds() 总数据：" + newsAndExtraAdsList.size());
        return new ArrayList<>(newsAndExtraAdsList);
    }
}
