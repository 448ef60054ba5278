/*
 * Builds the subscription-center network requests and moves their results into local stores. Each
 * request pairs a RequestInfo from RequestFactory2 with a ResponseParser that turns the JSON body
 * into beans through JsonUtils. Some requests also attach a Transformer that filters the parsed
 * data and writes it to MySubscriptionDao, RecommendSubscriptionDao or SubscribeColumnModel before
 * returning it. The local readers return what those steps, or saveMySubscriptions, stored. The
 * category and column loaders are CategoryRightListRequest subclasses whose saveData, cacheData
 * and buildWrapper hooks tag, persist and reshape each page, and small helpers cover signing,
 * subscriber counts, icon URLs and the first-time subscribe guide.
 */
package com.netease.nr.biz.subscribe.data;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.tableManager.SubsTable;
import com.netease.nr.base.misc.RefreshTimer;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.sync.Encrypt;
import com.netease.nr.biz.subscribe.base.fragment.category.request.CategoryRightListRequest;
import com.netease.nr.biz.subscribe.column.cache.MySubscriptionDao;
import com.netease.nr.biz.subscribe.column.cache.RecommendSubscriptionDao;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;
import com.netease.nr.biz.subscribe.add.bean.SubsRequestWrapperBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryLeftListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryWrapper;
import com.netease.nr.biz.subscribe.my.bean.BeanMediaSubscribedColumn;
import com.netease.nr.biz.subscribe.my.bean.BeanMySubscription;
import com.netease.nr.biz.subscribe.recommend.bean.BeanRecommendSubscription;
import com.netease.util.number.NumberUtils;
import com.netease.util.system.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 订阅中心的请求={@link ApiRequest}构建, 包括栏目订阅模块的请求
 */

public class SubscribeLoader {

    /**
     * Empties the locally stored subscription list, passing the same false argument that
     * saveMySubscriptions uses.
     */
    public static void clearSubscriptionCache() {
        //清空本地订阅列表数据
        MySubscriptionDao.deleteAll(false);
    }

    /**
     * Passing true makes requestMySubscriptions skip its refresh-interval check, so a fetch is
     * always queued when a RequestInfo can be built.
     */
    public static void refreshMySubscriptions() {
        // 刷新用的。不管什么时间，我决定你去刷新，不刷也得刷。
        requestMySubscriptions(true);
    }


    /**
     * Encrypts the parameter string with Encrypt.getEncryptedParams and URL-encodes the result as
     * UTF-8 so it can go into a query string. A null or empty input returns an empty string
     * without encrypting anything.
     */
    public static String encryptParams(String params) {
        String encryptResult = "";
        if (!TextUtils.isEmpty(params)) {
            try {
                encryptResult = URLEncoder.encode(Encrypt.getEncryptedParams(params), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return encryptResult;
    }

    /**
     * Produces the request signature by digesting the encrypted parameters joined to a fixed
     * suffix with NumberUtils.digest. Empty input gives an empty signature rather than a digest of
     * the suffix alone.
     */
    public static String buildSignature(String encryptParams) {
        return TextUtils.isEmpty(encryptParams) ?
                ""
                : NumberUtils.digest(encryptParams + "||SIGN_SECRET_PLACEHOLDER");
    }

    /**
     * Queues a fetch of the user's subscription list. When bHasToDo is false, the fetch runs only
     * if RefreshTimer reports the interval under this preference key as due, with 120 passed as
     * that interval. Nothing is returned to the caller; the effect is the cache update done in the
     * transformer.
     */
    public static void requestMySubscriptions(boolean bHasToDo) {
        // 只在特定时间刷新
        if (!bHasToDo && !RefreshTimer.isRefreshDue("pref_key_my_subscription_update_time", 120)) {
            return;
        }

        // The request is keyed by the main account when the user is logged in, and otherwise by
        // the value of SystemUtils.getGalaxyId. If the factory returns null, nothing is queued.
        RequestInfo info = RequestFactory2.createMySubscriptionRequest(AccountModel.isLoggedIn() ? AccountModel.getMainAccount() : SystemUtils.getGalaxyId());
        if (info != null) {
            VolleyManager.addRequest((Request) new ApiRequest<List<BeanMySubscription>>(info, new ResponseParser<List<BeanMySubscription>>() {
                @Override
                public List<BeanMySubscription> parse(String response) {
                    List<BeanMySubscription> list = JsonUtils.fromJson(response, new TypeToken<List<BeanMySubscription>>() {
                    });
                    return list;
                }
            }).setTransformer(new BaseRequest.Transformer<List<BeanMySubscription>>() {
                @Override
                public List<BeanMySubscription> transform(List<BeanMySubscription> sourceData) {
                    // The refresh time is stamped here, inside the transformer, so it records when
                    // a parsed response arrived rather than when the request was queued.
                    RefreshTimer.markRefreshed("pref_key_my_subscription_update_time");
                    // True is forwarded as bHasToDo to
                    // SubscribeColumnModel.updateSubscribedColumns through prepareMySubscriptions.
                    sourceData = prepareMySubscriptions(sourceData, true);
                    return sourceData;
                }
            }));
        }
    }

    /**
     * Filters the list in place and mirrors it into SubscribeColumnModel. Null entries and entries
     * without a tid are removed. Each remaining entry gets the enter time stored for its tid, and
     * a BeanMediaSubscribedColumn with tid, enter time and push switch is collected. The collected
     * columns go to updateSubscribedColumns in one call, and the same list object is returned.
     * Example: [A, null, B with empty tid, C] becomes [A, C], and two columns are sent.
     */
    public static List<BeanMySubscription> prepareMySubscriptions(List<BeanMySubscription> subscriptions, boolean bHasToDo) {
        List<BeanMediaSubscribedColumn> tList = new ArrayList<BeanMediaSubscribedColumn>();
        Iterator<BeanMySubscription> it = subscriptions.iterator();
        while (it.hasNext()) {
            BeanMySubscription subscription = it.next();
            // Removing through the iterator is what allows deleting while looping; removing from
            // the list directly would break the iteration with a ConcurrentModificationException.
            if (subscription == null || TextUtils.isEmpty(subscription.getTid())) {
                // 删除无效项
                it.remove();
                continue;
            }
            String enterPTime = SubscribeColumnModel.getEnterPTime(subscription.getTid());
            subscription.setEnter_ptime(enterPTime);

            BeanMediaSubscribedColumn tempBean = new BeanMediaSubscribedColumn();
            tempBean.setTid(subscription.getTid());
            tempBean.setEnterPTime(enterPTime);
            tempBean.setPushSwitch(subscription.getPushSwitch());
            tList.add(tempBean);
        }
        SubscribeColumnModel.updateSubscribedColumns(tList, false, bHasToDo);
        return subscriptions;
    }

    /**
     * Builds but does not queue a paged request. pageIndex and pageSize go to the factory
     * unchanged. Unlike requestMySubscriptions, this request has no transformer, so nothing is
     * cached or time-stamped. Returns null when the factory gives no RequestInfo.
     */
    public static ApiRequest<List<BeanMySubscription>> requestMySubscriptionPage(final int pageIndex, final int pageSize) {
        RequestInfo info = RequestFactory2.createMySubscriptionPageRequest(AccountModel.isLoggedIn() ? AccountModel.getMainAccount() : SystemUtils.getGalaxyId(), pageIndex, pageSize);
        if (info != null) {
            return new ApiRequest<List<BeanMySubscription>>(info, new ResponseParser<List<BeanMySubscription>>() {
                @Override
                public List<BeanMySubscription> parse(String response) {
                    List<BeanMySubscription> list = JsonUtils.fromJson(response, new TypeToken<List<BeanMySubscription>>() {
                    });
                    return list;
                }
            });
        }
        return null;
    }

    /**
     * Reads the cached list and overwrites each entry's enter time and push switch with the values
     * SubscribeColumnModel holds for its tid, so those values take precedence over what was stored
     * with the row. Returns null, not an empty list, when nothing is cached.
     */
    public static List<BeanMySubscription> loadLocalMySubscriptions() {
        List<BeanMySubscription> subscriptions = MySubscriptionDao.queryAll();
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (BeanMySubscription subscription : subscriptions) {
                subscription.setEnter_ptime(SubscribeColumnModel.getEnterPTime(subscription.getTid()));
                subscription.setPushSwitch(SubscribeColumnModel.getPushSwitch(subscription.getTid()));
            }
            return subscriptions;
        } else {
            return null;
        }
    }

    /**
     * With clearAll true, the table is emptied first, so subscriptions missing from the new list
     * disappear. With false, only replaceAll runs, and whether old rows survive depends on
     * replaceAll alone.
     */
    public static void saveMySubscriptions(List<BeanMySubscription> subscriptions, boolean clearAll) {
        if (clearAll) {
            MySubscriptionDao.deleteAll(false);
        }
        MySubscriptionDao.replaceAll(subscriptions, false);
    }

    /**
     * Builds the recommendation request for a source id. An empty id falls back to the default id.
     * The topic id gets the topic recommend request, and every other id, including the default,
     * gets the general recommend request. The transformer filters, tags and stores the items under
     * that id.
     */
    public static BaseRequest<BeanRecommendSubscription> requestRecommendSubscriptions(String fromId) {
        fromId = TextUtils.isEmpty(fromId) ? "T1449126525962" : fromId;
        RequestInfo requestInfo = null;
        switch (fromId) {
            case "T1414142214384":
                requestInfo = RequestFactory2.createTopicRecommendRequest();
                break;
            case "T1449126525962":
                requestInfo = RequestFactory2.createRecommendRequest();
                break;
            default:
                requestInfo = RequestFactory2.createRecommendRequest();
                break;
        }
        // A separate final copy is needed because fromId is reassigned above, and an anonymous
        // class can only capture effectively final locals.
        final String finalFromId = fromId;
        return new ApiRequest<BeanRecommendSubscription>(requestInfo,
                new ResponseParser<BeanRecommendSubscription>() {
                    @Override
                    public BeanRecommendSubscription parse(String response) {
                        BeanRecommendSubscription recommendSubscription = JsonUtils.fromJson(response, BeanRecommendSubscription.class);
                        return recommendSubscription;
                    }
                }).setTransformer(new BaseRequest.Transformer<BeanRecommendSubscription>() {
            @Override
            public BeanRecommendSubscription transform(BeanRecommendSubscription sourceData) {
                if (sourceData != null) {
                    List<BeanRecommendSubscription.SubscriptionBean> bannerList = sourceData.getBannerlist();
                    List<BeanRecommendSubscription.SubscriptionBean> recList = sourceData.getRecommendlist();
                    //为了DB存储则把性质相同的放到一起保存
                    List<BeanRecommendSubscription.SubscriptionBean> dbList = new ArrayList<>();

                    // Invalid banner items are removed from the response's own list, so the caller
                    // also receives the filtered list. Valid ones are flagged banner "1" and
                    // tagged with the source id.
                    if (bannerList != null && !bannerList.isEmpty()) {
                        Iterator<BeanRecommendSubscription.SubscriptionBean> it = bannerList.iterator();
                        while (it.hasNext()) {
                            BeanRecommendSubscription.SubscriptionBean subItem = it.next();
                            if (subItem == null || TextUtils.isEmpty(subItem.getTid())) {
                                // 删除无效订阅
                                it.remove();
                            } else {
                                subItem.setBanner("1");
                                subItem.setFromID(finalFromId);
                            }
                        }
                        if (!bannerList.isEmpty()) {
                            dbList.addAll(bannerList);
                        }
                    }
                    // Recommend items get the same filtering but are flagged "0". This flag is
                    // what splitRecommendSubscriptions later uses to split the stored rows back
                    // into two lists.
                    if (recList != null && !recList.isEmpty()) {
                        Iterator<BeanRecommendSubscription.SubscriptionBean> it = recList.iterator();
                        while (it.hasNext()) {
                            BeanRecommendSubscription.SubscriptionBean subItem = it.next();
                            if (subItem == null || TextUtils.isEmpty(subItem.getTid())) {
                                // 删除无效订阅
                                it.remove();
                            } else {
                                subItem.setBanner("0");
                                subItem.setFromID(finalFromId);
                            }
                        }
                        if (!recList.isEmpty()) {
                            dbList.addAll(recList);
                        }
                    }
                    // Storage happens only when some item survived filtering. A null or
                    // all-invalid response therefore leaves the rows stored for this id untouched.
                    // Example: two valid banners and three valid recommendations store five rows
                    // under finalFromId.
                    if (!dbList.isEmpty()) {
                        RecommendSubscriptionDao.replaceByFromId(dbList, finalFromId);
                    }
                }
                return sourceData;
            }
        });
    }

    /**
     * Rebuilds a BeanRecommendSubscription from the rows stored for fromId. Rows with banner "1"
     * go to the banner list, other valid rows to the recommend list, and rows that are null or
     * lack a tid are skipped. Both lists are always set, so the result is never null and holds
     * empty lists when nothing is cached.
     */
    public static BeanRecommendSubscription splitRecommendSubscriptions(String fromId) {
        BeanRecommendSubscription mergeSubscriptions = new BeanRecommendSubscription();
        List<BeanRecommendSubscription.SubscriptionBean> bannerList = new ArrayList<>();
        List<BeanRecommendSubscription.SubscriptionBean> recList = new ArrayList<>();

        List<BeanRecommendSubscription.SubscriptionBean> dbList = RecommendSubscriptionDao.queryByFromId(fromId);
        if (dbList != null && !dbList.isEmpty()) {
            for (BeanRecommendSubscription.SubscriptionBean beanSubscription : dbList) {
                if (beanSubscription != null && !TextUtils.isEmpty(beanSubscription.getTid())) {
                    if ("1".equals(beanSubscription.getBanner())) {
                        bannerList.add(beanSubscription);
                    } else {
                        recList.add(beanSubscription);
                    }
                }
            }
        }
        mergeSubscriptions.setBannerlist(bannerList);
        mergeSubscriptions.setRecommendlist(recList);
        return mergeSubscriptions;
    }

    /**
     * Same as showSubscribeGuideWithFlag with subscriptionExists set to true.
     */
    public static boolean showSubscribeGuide(Context context, final String poiKey) {
        return showSubscribeGuideWithFlag(context, poiKey, true);
    }

    /**
     * Decides whether the subscribe guide tip should show, based on a shown count kept by
     * ConfigDefault. A context that is not a BaseActivity returns false. The result is true only
     * when the count is 0. That same call raises the count to 1, sets the show flag and posts the
     * bubble event, so later calls return false.
     */
    public static boolean showSubscribeGuideWithFlag(Context context, final String poiKey, boolean subscriptionExists) {
        if (context == null || !(context instanceof BaseActivity)) {
            return false;
        }

        int shownCount = ConfigDefault.getGuideSubscribe(0);
        boolean bNeedTips = false;
        if (shownCount == 0) {
            bNeedTips = true;
            onGuideShown((BaseActivity) context);
            ConfigDefault.setGuideSubscribe(shownCount + 1);
            ConfigDefault.setGuideSubscribeShowFlag(true);
            EventCenter.getInstance().post("key_subscribe_bubble", (Object) null);
        } else if (shownCount == 1 && AccountModel.isLoggedIn() && ServerConfigCache.getInstance().isSubscribeGuideEnabled() && subscriptionExists) {
            // 第二次不再提示
        }
        return bNeedTips;
    }

    private static void onGuideShown(BaseActivity context) {

    }

    /**
     * Adjusts a displayed subscriber count by one after subscribing (up) or unsubscribing (down).
     * Empty values and values already ending in 万 (ten thousand) are returned unchanged. "9999"
     * while subscribing becomes "1.0万", switching to the abbreviated form at ten thousand. Any
     * other value must be a plain integer string: "42" becomes "43" on subscribe and "41" on
     * unsubscribe.
     */
    public static String adjustSubscriberCount(String userNum, boolean isSubscribeActon) {
        if (!(TextUtils.isEmpty(userNum) || userNum.endsWith("万"))) {
            if (userNum.equals("9999") && isSubscribeActon) {
                userNum = "1.0万";
            } else {
                userNum = Integer.toString(isSubscribeActon?Integer.parseInt(userNum) + 1 : Integer.parseInt(userNum) - 1);
            }
        }
        return userNum;
    }

    /**
     * Uses the icon supplied with the item when present, otherwise derives one from the tid, which
     * gives an empty string for an empty tid.
     */
    public static String resolveIconUrl(String tid, String icon) {
        if (!TextUtils.isEmpty(icon)) {
            return icon;
        } else {
            return buildTopicIconUrl(tid);
        }
    }

    /**
     * Puts the tid into a fixed image URL pattern as a png file name. A null or empty tid yields
     * an empty string instead of a URL ending in ".png".
     */
    public static String buildTopicIconUrl(String tid) {
        String url = "";
        if (!TextUtils.isEmpty(tid)) {
            url = String.format("http://img.cdn.example/m/app/topic_icons/%s.png", tid);
        }
        return url;
    }

    /**
     * Joins the lower-cased poiKey and the device with an underscore, so "Home" and "phone" give
     * "home_phone". Returns null unless both are non-empty.
     */
    public static String makeCacheKey(String poiKey, String device) {
        String retStr = null;
        if (!TextUtils.isEmpty(poiKey) && !TextUtils.isEmpty(device)) {
            retStr = poiKey.toLowerCase() + "_" + device;
        }
        return retStr;
    }

    /**
     * A column counts as subscribed only when its push switch in SubscribeColumnModel equals 1. An
     * empty id is never subscribed.
     */
    public static boolean isSubscribed(String columnId) {
        return !TextUtils.isEmpty(columnId) && (SubscribeColumnModel.getPushSwitch(columnId) == 1);
    }

    /**
     * Returns the SubsTable entries cached for a collection node, or null without querying when
     * the id is empty.
     */
    public static List<AddSubsListBean> loadAddSubsList(String collectionNodeId) {
        return TextUtils.isEmpty(collectionNodeId) ? null : SubsTable.loadSubsByCollection(collectionNodeId);
    }

    /**
     * Removes in place from toAddList every entry whose tid matches some entry in added. Example:
     * added tids [a, b] and toAddList [a, c] leave [c]. The break matters because a second
     * it.remove() for the same element would throw IllegalStateException. A null toAddList is left
     * alone.
     */
    public static void removeSubscribed(List<BeanMySubscription> added, List<BeanMySubscription> toAddList) {
        if (toAddList != null) {
            Iterator<BeanMySubscription> it = toAddList.iterator();
            while (it.hasNext()) {
                BeanMySubscription mediaColumn = it.next();
                for (BeanMySubscription column : added) {
                    if (column.getTid().equals(mediaColumn.getTid())) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the category request for topicId, starting at page 0, with no per-page tagging.
     * cacheData stores the categories under "category" and the items under "subs_live".
     * buildWrapper makes one left entry per category from its collection name and id, and files
     * all items on the right under topicId.
     */
    public static CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> createCategoryLoader(final String topicId) {
        RequestInfo requestInfo = RequestFactory2.createCategoryRequest(topicId);
        CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> request = new CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean>(
                requestInfo, 0, SubsRequestWrapperBean.class) {
            @Override
            protected void saveData(@Nullable SubsRequestWrapperBean response, int pageIndex) {

            }

            @Override
            protected void cacheData(@Nullable SubsRequestWrapperBean response) {
                if (response != null) {
                    if (response.getSubCategories() != null) {
                        SubsTable.saveSubs(response.getSubCategories(), "category");
                    }
                    // Items are written only if the list is non-empty and its first element is not
                    // null; otherwise the "subs_live" write is skipped entirely.
                    if (response.getSubItems() != null && !response.getSubItems().isEmpty() && response.getSubItems().get(0) != null) {
                        SubsTable.saveSubs(response.getSubItems(), "subs_live");
                    }
                }
            }

            @Override
            protected CategoryWrapper<AddSubsListBean> buildWrapper(@Nullable SubsRequestWrapperBean response) {
                CategoryWrapper<AddSubsListBean> wrapper = null;
                if (response != null) {
                    wrapper = new CategoryWrapper<>();
                    List<CategoryLeftListBean> leftList = new ArrayList<>();
                    if (response.getSubCategories() != null && !response.getSubCategories().isEmpty()) {
                        for (AddSubsListBean categoryBean : response.getSubCategories()) {
                            leftList.add(new CategoryLeftListBean(categoryBean.getCollectionName(), categoryBean.getCollectionId()));
                        }
                    }

                    wrapper.setLeftList(leftList);

                    Map<String, List<AddSubsListBean>> rightList = new HashMap<>();
                    rightList.put(topicId, response.getSubItems());

                    wrapper.setRightList(rightList);
                }
                return wrapper;
            }
        };
        return request;
    }

    /**
     * Builds the recommended-categories request. saveData stamps each item with the page index it
     * came from. cacheData runs sanitizeSubCategories, refreshSubsList("recommend") and
     * fillSubItemsPid on the response in that order. buildWrapper makes left entries from each
     * category's cname and sub-category id, and files the items under the first category's id
     * instead of a fixed topic.
     */
    public static CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> createRecommendCategoryLoader() {
        RequestInfo requestInfo = RequestFactory2.createRecommendCategoryRequest();
        CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> request = new CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean>(
                requestInfo, 0, SubsRequestWrapperBean.class) {
            @Override
            protected void saveData(@Nullable SubsRequestWrapperBean response, int pageIndex) {
                if (response != null && response.getSubItems() != null) {
                    for (AddSubsListBean addSubsListBean : response.getSubItems()) {
                        addSubsListBean.setPageIndex(pageIndex);
                    }
                }
            }

            @Override
            protected void cacheData(@Nullable SubsRequestWrapperBean response) {
                if (response != null) {
                    SubscribeColumnModel.sanitizeSubCategories(response);
                    SubscribeColumnModel.refreshSubsList("recommend");
                    SubscribeColumnModel.fillSubItemsPid(response, "recommend");
                }
            }

            @Override
            protected CategoryWrapper<AddSubsListBean> buildWrapper(@Nullable SubsRequestWrapperBean response) {
                // When the network response is null, the default tab JSON from
                // SubscribeColumnModel is parsed instead, so categories can still be shown. If
                // that parse also yields null, the wrapper stays null.
                if (response == null) {//如果数据为空，则加载默认数据
                    String defaultTabInfo = SubscribeColumnModel.readDefaultColumnsTabInfo();
                    response = JsonUtils.fromJson(defaultTabInfo, SubsRequestWrapperBean.class);
                }
                CategoryWrapper<AddSubsListBean> wrapper = null;
                if (response != null) {
                    wrapper = new CategoryWrapper<>();
                    List<CategoryLeftListBean> leftList = new ArrayList<>();
                    if (response.getSubCategories() != null) {
                        for (AddSubsListBean categoryBean : response.getSubCategories()) {
                            leftList.add(new CategoryLeftListBean(categoryBean.getCname(), categoryBean.getSubsCategoryId()));
                        }
                    }
                    wrapper.setLeftList(leftList);
                    Map<String, List<AddSubsListBean>> rightList = new HashMap<>();
                    rightList.put(leftList.get(0).getId(), response.getSubItems());
                    wrapper.setRightList(rightList);
                }
                return wrapper;
            }
        };
        return request;
    }


    /**
     * Builds one page of column items for topicId with 20 items per page; the offset is pageIndex
     * times 20, so page 2 requests offset 40 with size 20. "recommend" and "local" use their own
     * factory methods, and any other id uses the generic one. Returns null when no RequestInfo is
     * built.
     */
    public static CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> createColumnLoader(final String topicId, final int pageIndex, final boolean doClean) {
        int pageSize = 20;
        int offSet = pageIndex * pageSize;
        RequestInfo info;
        if ("recommend".equals(topicId)) {
            info = RequestFactory2.createRecommendColumnRequest(offSet, pageSize);
        } else if ("local".equals(topicId)) {
            info = RequestFactory2.createLocalColumnRequest(offSet, pageSize);
        } else {
            info = RequestFactory2.createColumnRequest(topicId, offSet, pageSize);
        }
        if (info == null) {
            return null;
        } else {
            CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> request = new CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean>(
                    info, pageIndex, SubsRequestWrapperBean.class) {
                // The pageIndex parameter shadows the captured one, so items are stamped with the
                // value the base class passes in.
                @Override
                protected void saveData(@Nullable SubsRequestWrapperBean response, int pageIndex) {
                    if (response != null && response.getSubItems() != null) {
                        for (AddSubsListBean addSubsListBean : response.getSubItems()) {
                            addSubsListBean.setPageIndex(pageIndex);
                        }
                    }
                }

                @Override
                protected void cacheData(@Nullable SubsRequestWrapperBean response) {
                    if (response != null) {
                        // When doClean is true, the topic's stored list goes through
                        // refreshSubsList before pids are filled. When false, only fillSubItemsPid
                        // runs.
                        if (doClean) {
                            SubscribeColumnModel.refreshSubsList(topicId);
                        }
                        SubscribeColumnModel.fillSubItemsPid(response, topicId);
                    }
                }

                // Only the right list is set, holding the page's items under topicId; the wrapper
                // here carries no left list.
                @Override
                protected CategoryWrapper<AddSubsListBean> buildWrapper(@Nullable SubsRequestWrapperBean response) {
                    CategoryWrapper<AddSubsListBean> wrapper = null;
                    if (response != null) {
                        wrapper = new CategoryWrapper<>();
                        Map<String, List<AddSubsListBean>> rightList = new HashMap<>();
                        rightList.put(topicId, response.getSubItems());
                        wrapper.setRightList(rightList);
                    }
                    return wrapper;
                }
            };
            return request;
        }
    }
}
