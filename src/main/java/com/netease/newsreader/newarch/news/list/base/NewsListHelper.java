/*
 * Builds request URLs for news-list columns and post-processes each fetched page of items before
 * it is shown and stored. Every URL builder returns null unless the column id is non-empty, start
 * is at least 0 and the count is positive; several also require one specific column id, and many
 * append the shared query string from buildCommonParams. prepareNewsList runs a fixed pipeline:
 * header handling, duplicate filtering, expansion of special items into start/item/end runs, then
 * per-item cleaning and ordering. Static fields (program, enabled, open, openPath) are
 * process-wide state that the URL builders read, with persisted counterparts kept in
 * ConfigDefault.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.framework.util.codec.TextCodec;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.bean.NewsHeaderFillerItemBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.sync.Encrypt;
import com.netease.util.number.NumberUtils;
import com.netease.util.net.NetUtils;
import com.netease.util.system.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 数据服务类
 *
 */
public class NewsListHelper {

    /**
     * Written only by updateProgram, and only when the tag does not end in digits or the call is a
     * refresh. buildToutiaoUrl, isRpicChannel and applyProgramInfo read it, so it can lag behind
     * the value persisted in ConfigDefault.
     */
    private static String program; // 头条频道栏目标识

    public static String getProgram() {
        return program;
    }

    /**
     * A null program matches neither literal, so the result is false until updateProgram has
     * stored a tag.
     */
    public static boolean isRpicChannel() {
        return "Rpic1".equals(getProgram()) || "Rpic2".equals(getProgram());
    }

    /**
     * 是否头条广告
     *
     * @return
     */
    public static boolean isHeadlineAd() {
        // The empty-string default means an unset config counts as not a headline ad.
        return "1".equals(ConfigDefault.getHeadlineAdtype(""));
    }

    /**
     * 设置头条广告
     *
     * @param headlineAdtype 头条广告类型
     */
    private static void setHeadlineAdType(String headlineAdtype) {
        ConfigDefault.setHeadlineAdtype(headlineAdtype);
    }

    /**
     * 上报PROG\recprog字段
     *
     * @param prog    头条标签
     * @param recprog 头条频道标签
     */
    public static void reportNewsListProg(String prog, String recprog) {
        // Returns early only when both are empty; if just one is empty, the map below still stores
        // both keys, with the empty value included.
        if (TextUtils.isEmpty(prog) && TextUtils.isEmpty(recprog)) {
            return;
        }

        // 保存配置
        Map<String, String> headlineProgData = new HashMap<>();
        headlineProgData.put("PROG", prog);
        headlineProgData.put("recprog", recprog);
        // The persisted JSON always holds both keys, while the report array below only gets the
        // non-empty ones.
        ConfigDefault.setNewsListProgValue(JsonUtils.toJson(headlineProgData));

        // 上报数据
        JSONArray array = new JSONArray();

        if (!TextUtils.isEmpty(prog)) { // 上报头条prog字段
            array.put("PROG:" + prog);
        }

        if (!TextUtils.isEmpty(recprog)) { // 上报头条频道recprog字段
            array.put("recprog:" + recprog);
        }

        // 上报服务器下发字段
        Map<String, String> galaxyProgData = ServerConfigCache.getInstance().getGalaxyProgData();
        // Entries with an empty key or value are skipped; each other entry is added as "key:value"
        // beside the PROG and recprog entries.
        if (galaxyProgData != null && galaxyProgData.size() > 0) {
            for (Map.Entry<String, String> entry : galaxyProgData.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    array.put(key + ":" + value);
                }
            }
        }

        // 视频推荐流PROG字段上报
        String videoProgram = ConfigDefault.getVideoRecommendListProgValue();
        if (!TextUtils.isEmpty(videoProgram)) {
            array.put("video_program:" + videoProgram);
        }

        // Example: prog "base", empty recprog, no server entries and no video value gives
        // ["PROG:base"]; with nothing collected, no update is sent.
        if (array.length() > 0) {
            GalaxyUtils.updateProgInfo(array.toString());
        }
    }

    /**
     * 更新头条频道栏目标识
     *
     * @param program   栏目标识
     * @param isRefresh 是否是下拉
     */
    public static void updateProgram(String program, boolean isRefresh) {
        // The previous value is read before it is overwritten, so the change check below compares
        // against what was persisted before this call.
        String program_before = ConfigDefault.getProgram("");
        // The persisted tag is always replaced, even when the static field below is left
        // unchanged.
        ConfigDefault.setProgram(program);

        // Matches a run of digits at the end; an empty or null program never matches. Example:
        // "abc12" matches, so a non-refresh call leaves the static program as it was; "abc" does
        // not match and is stored.
        Pattern pattern = Pattern.compile("\\d+$");
        Matcher matcher = pattern.matcher(program == null ? "" : program);
        boolean matches = matcher.find();

        // 以数字结尾的标识仅在下拉时记录
        if (!matches || isRefresh) {
            NewsListHelper.program = program;

            // 下拉或标识有变化时上报
            if (isRefresh || !TextUtils.isEmpty(program) && !program.equals(program_before)) {
                // The tag "base" is stored but never reported.
                if (!"base".equals(program)) {
                    GalaxyEventReporter.reportProg("头条_" + program);
                }
            }
        }

        // Only a refresh turns the flag back on; updateProgram never turns it off.
        if (isRefresh) {
            setEnabled(true);
        }
    }

    /**
     * Defaults to true; setEnabled can switch it from outside, and a refresh in updateProgram
     * resets it to true.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        NewsListHelper.enabled = enabled;
    }

    /**
     * Both start as empty strings, so buildCommonParams sends "open=" and "openpath=" until the
     * setters are called.
     */
    private static String open = "";
    private static String openPath = "";

    public static String getOpen() {
        return open;
    }

    public static void setOpen(String open) {
        NewsListHelper.open = open;
    }

    public static String getOpenPath() {
        return openPath;
    }

    public static void setOpenPath(String openPath) {
        NewsListHelper.openPath = openPath;
    }

    /**
     * 生成简单请求链接
     */
    public static String buildSimpleUrl(String columnId, int start, int listCount) {
        // Arguments go to the template in the order column id, start, count.
        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            return String.format(ApiUrls.articleListUrl, columnId, start, listCount);
        }
        return null;
    }

    /**
     * The mint live list's link on the live platform's host, e.g. (tid, 0, 20) gives
     * ".../newsclient/bohe/tid/0-20.html".
     */
    public static String getListUrl(String columnId, int start, int listCount) {
        // The same guard as buildSimpleUrl, with a different template.
        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            return String.format(ApiUrls.boheRecommendUrl, columnId, start, listCount);
        }
        return null;
    }

    /**
     * 生成复杂请求链接
     */
    public static String buildColumnUrl(String columnId, int start, int listCount, int refreshToken, long refreshStamp) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            // The promoted-column template takes count before start, while the explore template
            // takes start before count; each argument order must match its template's
            // placeholders.
            if (NewsColumnModel.isPromotedColumn(columnId)) {
                return String.format(ApiUrls.comRecNewsAltUrl, columnId, listCount, start, refreshToken, refreshStamp) + buildCommonParams();
            }
            return String.format(ApiUrls.exploreDynamicUrl, columnId, start, listCount, refreshToken, refreshStamp) + buildCommonParams();
        }

        return null;
    }

    /**
     * 生成公共参数信息
     */
    public static String buildCommonParams() {
        // Fetched once for the network checks; the location is read through the same singleton.
        BaseApplication context = BaseApplication.getInstance();

        String nk = AccountModel.getMainAccount();
        String devId = SystemUtils.getGalaxyId();

        LocationInfo info = BaseApplication.getInstance().getLocationInfo();
        // With no location info, lat and lon stay empty, skip encryption below and are sent as
        // "lat=" and "lon=".
        String latStr = info == null ? "" : (info.latitude + "");
        String lonStr = info == null ? "" : (info.longitude + "");
        String version = SystemUtils.getAppVersionName();
        // Reports "wifi" only when a network is available and it is Wi-Fi; anything else,
        // including no network at all, is sent as "cellular".
        String netType = (NetworkUtils.isNetworkAvailable(context) && NetUtils.isWifiConnected(context)) ? "wifi" : "cellular";//判断网络类型，是cellular还是wifi
        long ts = System.currentTimeMillis() / 1000;//秒级时间戳
        // Built from the raw device id before that id is encrypted below, so this line must stay
        // ahead of the devId step. Because ts is always appended, sign is never empty and its
        // branch below always runs.
        String sign = devId + String.valueOf(ts);
        int encryption = 1;
        String canal = SystemUtils.getChannel();
        String mac = SystemUtils.getMacAddress();
        String open_subNum = NewsListHelper.getOpen();
        String openpath = NewsListHelper.getOpenPath();

        // Each non-empty value goes through Encrypt.getEncryptedParams, then
        // NumberUtils.encodeParam; empty values are sent as they are.
        if (!TextUtils.isEmpty(nk)) {
            nk = NumberUtils.encodeParam(Encrypt.getEncryptedParams(nk));
        }
        if (!TextUtils.isEmpty(devId)) {
            devId = NumberUtils.encodeParam(Encrypt.getEncryptedParams(devId));
        }
        if (!TextUtils.isEmpty(latStr)) {
            latStr = NumberUtils.encodeParam(Encrypt.getEncryptedParams(latStr));
        }
        if (!TextUtils.isEmpty(lonStr)) {
            lonStr = NumberUtils.encodeParam(Encrypt.getEncryptedParams(lonStr));
        }
        if (!TextUtils.isEmpty(sign)) {
            // sign gets one more step than the other fields: TextCodec.encode runs before
            // encryption and encoding.
            sign = NumberUtils.encodeParam(Encrypt.getEncryptedParams(TextCodec.encode(sign)));
        }
        if (!TextUtils.isEmpty(mac)) {
            mac = NumberUtils.encodeParam(Encrypt.getEncryptedParams(mac));
        }

        // version, net, canal, open and openpath are sent without encryption, and encryption is
        // always 1. The string begins with "&", so it is appended to a URL that already has a
        // query.
        return String.format("&passport=%s&devId=%s&lat=%s&lon=%s&version=%s&net=%s&ts=%d&sign=%s&encryption=%d&canal=%s&mac=%s&open=%s&openpath=%s",
                nk, devId, latStr, lonStr, version, netType, ts, sign, encryption, canal, mac, open_subNum, openpath);
    }

    /**
     * 生成头条请求链接
     */
    public static String buildToutiaoUrl(String columnId, int start, int listCount, int refreshToken, long refreshStamp) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            // Only this one column id produces a URL. The rest get null even when their paging
            // values are valid.
            if ("T1348647909107".equals(columnId)) {
                // Besides the common parameters, the current static program is added as "prog"; it
                // may be stale, as noted on the field.
                return String.format(ApiUrls.subDocPicByTidUrl, columnId, "toutiao", start, listCount, refreshToken, refreshStamp) + String.format("&prog=%s", getProgram()) + buildCommonParams();
            }
        }

        return null;
    }

    /**
     * 生成推荐请求链接
     */
    public static String buildTuijianUrl(String columnId, int start, int listCount, int refreshToken, long refreshStamp) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("TUIJIAN00000000".equals(columnId)) {
                // start 0 selects the first template and any later page selects the second.
                // Example: (20, 0, ...) uses subDocPicListUrl and (20, 40, ...) uses
                // subDocNewsUrl. Both receive count before start.
                return String.format(start == 0 ? ApiUrls.subDocPicListUrl : ApiUrls.subDocNewsUrl, listCount, start, refreshToken, refreshStamp) + buildCommonParams();
            }
        }

        return null;
    }

    /**
     * 生成热点请求链接
     */
    public static String buildNeteaseHUrl(String columnId, int start, int listCount, int refresh, long timestamp) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("T1449126525962".equals(columnId)) {
                // The same first-page switch as buildTuijianUrl, with a fixed source label passed
                // as the first template argument.
                return String.format(start == 0 ? ApiUrls.subDocPicFromUrl : ApiUrls.subDocNewsFromUrl, "netease_h", listCount, start, refresh, timestamp) + buildCommonParams();
            }
        }

        return null;
    }

    /**
     * Builds URLs for columns that NewsColumnModel.isSegmentColumn accepts, choosing the template
     * by first page versus later pages; count comes before start.
     */
    public static String buildColumnListUrl(String columnId, int start, int listCount, int refreshToken, long refreshStamp) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {

            if (NewsColumnModel.isSegmentColumn(columnId)) {
                return String.format(start == 0 ? ApiUrls.chanListNewsUrl : ApiUrls.chanRecomNewsUrl, columnId, listCount, start, refreshToken, refreshStamp) + buildCommonParams();
            }
        }

        return null;
    }

    /**
     * 生成段子栏目链接
     */
    public static String buildDuanziUrl(String columnId, int start, int listCount, int refreshToken, long refreshStamp) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("DUANZI00000000".equals(columnId)) {
                // The id is checked in its original form, then replaced by the resolved id before
                // formatting, so the URL carries the resolved value.
                columnId = NewsColumnModel.resolveJokeTid(columnId);
                return String.format(ApiUrls.comRecNewsUrl, columnId, listCount, start, refreshToken, refreshStamp) + buildCommonParams();
            }
        }

        return null;
    }

    /**
     * 生成话题栏目链接
     */
    public static String buildTopicUrl(String columnId, String subNum, int start, int listCount, int refreshToken) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("T1457068979049".equals(columnId)) {
                // subNum is passed through unchecked, and this template takes no refresh stamp.
                return String.format(ApiUrls.chanListSubtabUrl, columnId, subNum, listCount, start, refreshToken) + buildCommonParams();
            }
        }

        return null;
    }

    /**
     * 生成同城栏目请求链接
     */
    public static String buildLocalCityUrl(String columnId, int start, int listCount) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("T1351840906470".equals(columnId)) {
                // Starts as an empty string, so a failed city lookup returns "" for this column,
                // which callers can tell apart from the null returned for other columns.
                String url = "";

                // Any exception from the city lookup or the formatting is swallowed.
                try {
                    BeanCity beanCity = CityManager.getLocalCity(BaseApplication.getInstance(), false);
                    String districtName = CityManager.getCityName(beanCity);
                    String districtCode = CityManager.getCityCode(districtName, beanCity);

                    url = String.format(ApiUrls.districtArticleListUrl, districtCode, start, listCount);
                } catch (Exception ignored) {
                }


                return url;
            }
        }
        return null;
    }

    /**
     * 生成同城栏目复杂请求链接
     */
    public static String buildLocalCityPagedUrl(String columnId, int start, int listCount, int refreshToken, long refreshStamp) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("T1351840906470".equals(columnId)) {
                // Starts as null, so unlike buildLocalCityUrl a failed lookup returns null, just
                // as a non-matching column does.
                String url = null;

                try {
                    BeanCity beanCity = CityManager.getLocalCity(BaseApplication.getInstance(), false);
                    String districtName = CityManager.getCityName(beanCity);
                    String districtCode = CityManager.getCityCode(districtName, beanCity);

                    url = String.format(ApiUrls.localDynamicUrl, districtCode, start, listCount, refreshToken, refreshStamp) + buildCommonParams();
                } catch (Exception ignored) {
                }

                return url;
            }
        }

        return null;
    }

    /**
     * 生成按城市请求的简单链接
     */
    public static String buildCityNameUrl(String columnId, int start, int listCount) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("T1348654085632".equals(columnId)) {
                String url = "";

                try {
                    BeanCity beanCity = CityManager.getHouseCity(BaseApplication.getInstance());
                    String districtName = CityManager.getCityName(beanCity);
                    // An empty city name is replaced by a fixed fallback name before the code
                    // lookup, so a code is still requested when no house city name is available.
                    String districtCode = CityManager.getCityCode(TextUtils.isEmpty(districtName) ? "全国" : districtName, beanCity);

                    url = String.format(ApiUrls.householdCityUrl, districtCode, start, listCount);
                } catch (Exception ignored) {
                }

                return url;
            }
        }

        return null;
    }

    public static String buildCityNameEncodedUrl(String columnId, int start, int listCount, int refreshToken, long refreshStamp) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("T1348654085632".equals(columnId)) {
                String url = null;

                try {
                    BeanCity beanCity = CityManager.getHouseCity(BaseApplication.getInstance());
                    String districtName = CityManager.getCityName(beanCity);
                    // The city name itself goes into the URL, not a code. It is encoded twice:
                    // NumberUtils.encode first, then URLEncoder.
                    districtName = NumberUtils.encode(TextUtils.isEmpty(districtName) ? "全国" : districtName, "UTF-8");
                    String districtCode = URLEncoder.encode(districtName, "UTF-8");

                    url = String.format(ApiUrls.houseDynamicUrl, districtCode, start, listCount, refreshToken, refreshStamp) + buildCommonParams();
                } catch (UnsupportedEncodingException ignored) {
                }

                return url;
            }
        }

        return null;
    }

    /**
     * 生成按本地城市请求的简单链接
     */
    public static String buildCountyUrl(String columnId, int start, int listCount) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("T1348654060988".equals(columnId)) {
                String url = "";

                try {
                    // Uses the local city rather than the house city, with the same empty-name
                    // fallback as buildCityNameUrl.
                    BeanCity beanCity = CityManager.getLocalCity(BaseApplication.getInstance(), false);
                    String districtName = CityManager.getCityName(beanCity);
                    String districtCode = CityManager.getCityCode(TextUtils.isEmpty(districtName) ? "全国" : districtName, beanCity);

                    url = String.format(ApiUrls.autoDistrictListUrl, districtCode, start, listCount);
                } catch (Exception ignored) {
                }

                return url;
            }
        }

        return null;
    }

    /**
     * 生成按本地城市请求的复杂链接
     */
    public static String buildCountyEncodedUrl(String columnId, int start, int listCount, int refreshToken, long refreshStamp) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("T1348654060988".equals(columnId)) {

                String url = null;
                try {
                    // Same double encoding as buildCityNameEncodedUrl, but based on the local
                    // city, and again only the encoding exception is caught.
                    BeanCity beanCity = CityManager.getLocalCity(BaseApplication.getInstance(), false);
                    String districtName = CityManager.getCityName(beanCity);
                    districtName = NumberUtils.encode(TextUtils.isEmpty(districtName) ? "全国" : districtName, "UTF-8");
                    String districtCode = URLEncoder.encode(districtName, "UTF-8");

                    url = String.format(ApiUrls.autosDynamicUrl, districtCode, start, listCount, refreshToken, refreshStamp) + buildCommonParams();
                } catch (UnsupportedEncodingException ignored) {
                }

                return url;
            }
        }

        return null;
    }

    /**
     * 生成T1414142214384栏目简单请求链接
     */
    public static String buildTrafficUrl(String columnId, int start, int listCount) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("T1414142214384".equals(columnId)) {
                // Uses the alternate article-list template, with column id, start and count in
                // that order.
                return String.format(ApiUrls.articleListAltUrl, columnId, start, listCount);
            }
        }

        return null;
    }

    /**
     * 生成按当前城市代码请求的简单链接
     */
    public static String buildHouseholdUrl(String columnId, int start, int listCount) {

        if (!TextUtils.isEmpty(columnId) && start >= 0 && listCount > 0) {
            if ("T1348654105308".equals(columnId)) {
                // The current city code is used as it is, with no fallback and no exception
                // handling.
                String cityCode = CityManager.getCurrentCityCode();

                return String.format(ApiUrls.cityCodeListUrl, cityCode, start, listCount);
            }
        }

        return null;
    }

    /**
     * Items whose interest is "S" become "XS" in memory, and the column's stored interest is then
     * reset in the database on the thread pool. The method returns before that reset finishes. A
     * null or empty list triggers neither step.
     */
    public static void markInterestAndSync(List<NewsItemBean> itemBeans, String columnId) {
        if (itemBeans == null || itemBeans.isEmpty()) {
            return;
        }

        for (NewsItemBean itemBean : itemBeans) {
            if (itemBean != null && "S".equals(itemBean.getInterest())) {
                itemBean.setInterest("XS");
            }
        }

        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                NewsListDao.resetSubscribeInterest(columnId);
            }
        });
    }

    /**
     * 合并暂存数据中的重复新闻
     */
    public static void mergeStashedDuplicates(List<NewsItemBean> newsList, List<NewsItemBean> stashList, HashSet<String> degradedDuplicateSet) {
        // Does nothing if any input is null or empty, so an empty seen-id set means no stashed
        // item is merged.
        if (newsList == null || newsList.isEmpty() || stashList == null || stashList.isEmpty() || degradedDuplicateSet == null || degradedDuplicateSet.isEmpty()) {
            return;
        }

        for (NewsItemBean newsItem : newsList) {
            String id = newsItem != null ? newsItem.getDocid() : null;
            if (TextUtils.isEmpty(id)) {
                continue;
            }

            // Matching relies on NewsItemBean equality, not on the docid string; the docid is only
            // used for the set and the log.
            int indexOfNews = stashList.indexOf(newsItem);
            if (indexOfNews == -1) {
                continue;
            }

            NewsItemBean stashedItem = stashList.get(indexOfNews);
            // A stashed special-item header, marked "start|" by expandSpecialItems, stays in the
            // stash and its id is dropped from the set, so that item is not treated as already
            // seen.
            if (!TextUtils.isEmpty(stashedItem.getExtra()) && stashedItem.getExtra().startsWith("start|")) {
                if (degradedDuplicateSet.contains(id)) {
                    degradedDuplicateSet.remove(id);
                }
                continue;
            }

            // Only a non-negative stashed order is copied over; a negative one leaves the fresh
            // item's order as it was.
            int listModeOrdering = stashedItem.getListModeOrder();
            if (listModeOrdering >= 0) {
                newsItem.setListModeOrder(listModeOrdering);
            }

            // Removes by int index, so the stash shrinks as the loop goes and later indexOf calls
            // search the shorter list.
            stashList.remove(indexOfNews);
            Logger.debug("NewsListModel", "Process data, duplicate stashed news: " + id);

            // Recording the id means a later filterDuplicateNews call treats this item as seen.
            if (!degradedDuplicateSet.contains(id)) {
                degradedDuplicateSet.add(id);
            }
        }
    }

    /**
     * 获得经过格式化处理、剔除掉脏数据、增加修饰项等处理后的数据
     *
     * @param columnId           栏目标识
     * @param newsList           新闻列表
     * @param degradedDuplicates 已出现过的新闻id集合
     * @param isRefresh          是否下拉刷新
     * @param isFirstPage        是否第一页
     * @param showNomalWeiShiJu  是否填充默认不喜欢标签
     * @return 解析后的有效List<NewsItemBean>>
     */
    public static List<NewsItemBean> prepareNewsList(String columnId, List<NewsItemBean> newsList, HashSet<String> degradedDuplicates, boolean isRefresh, boolean isFirstPage, boolean showNomalWeiShiJu) {
        // Returns null instead of an empty list when there is nothing to process.
        if (TextUtils.isEmpty(columnId) || newsList == null || newsList.isEmpty()) {
            return null;
        }

        // The copy keeps the caller's list untouched by the iterator removals that follow, which a
        // LinkedList handles cheaply.
        List<NewsItemBean> decoratedNewsList = new LinkedList<>(newsList);
        if (decoratedNewsList.isEmpty()) {
            return null;
        }

        // The header is taken before filtering, so it is processed even if filtering later drops
        // that same item.
        NewsItemBean headerBean = decoratedNewsList.get(0);
        processHeaderBean(columnId, headerBean, isRefresh, isFirstPage);

        // Filtering runs before expansion, so children inserted by expandSpecialItems are never
        // checked against the seen-id set.
        filterDuplicateNews(columnId, decoratedNewsList, degradedDuplicates, isRefresh, isFirstPage);

        // 展开专题新闻

        decoratedNewsList = expandSpecialItems(columnId, decoratedNewsList);

        // 格式化所有条目
        decorateItems(columnId, decoratedNewsList, isRefresh, isFirstPage, showNomalWeiShiJu);

        // This is the new list built by expandSpecialItems, after decorateItems has removed and
        // updated items in place.
        return decoratedNewsList;
    }

    /**
     * 过滤列表中的重复新闻，并删除DB中的重复新闻
     *
     * @param columnId           栏目标识
     * @param newsList           新闻列表
     * @param degradedDuplicates 已出现过的新闻id集合
     * @param isRefresh          是否下拉刷新
     * @param isFirstPage        是否第一页
     */
    private static void filterDuplicateNews(String columnId, List<NewsItemBean> newsList, HashSet<String> degradedDuplicates, boolean isRefresh, boolean isFirstPage) {
        if (TextUtils.isEmpty(columnId) || newsList == null || newsList.isEmpty()) {
            return;
        }

        // A null set is replaced by a local one, so ids recorded in this call are lost when it
        // returns.
        if (degradedDuplicates == null) {
            degradedDuplicates = new HashSet<>();
        }

        // A refresh starts duplicate tracking over by clearing the caller's set.
        if (isRefresh) {
            degradedDuplicates.clear();
        }

        // Tracks ids within this page only, so an id repeated on the same page is removed even on
        // the first page.
        HashSet<String> allDuplicates = new HashSet<>();
        Iterator<NewsItemBean> iterator = newsList.iterator();
        String newsId, skipType;
        while (iterator.hasNext()) {
            NewsItemBean newsItem = iterator.next();
            // A null item gets the empty id and is removed by the check below.
            newsId = newsItem == null ? "" : newsItem.getDocid();
            skipType = newsItem == null ? "" : newsItem.getSkipType();
            if (TextUtils.isEmpty(newsId) || allDuplicates.contains(newsId)) {
                iterator.remove();
                continue;
            }

            // 跳过book类型稿件
            if ("book".equals(skipType)) {
                iterator.remove();
                continue;
            }

            // 跳过luobo类型稿件
            if ("luobo".equals(skipType)) {
                iterator.remove();
                continue;
            }

            // 过滤重复新闻
            if (degradedDuplicates.contains(newsId)) {
                // Example: an id already seen on an earlier page is dropped from page 2 or later.
                // On the first page without a refresh it stays in the list, but its older copy is
                // deleted from the database for this column.
                if (!isFirstPage) {
                    iterator.remove();
                } else if (!isRefresh) {
                    // 第一页且非下拉时删除DB中的重复新闻
                    NewsListDao.deleteNewsByColumnAndDoc(columnId, newsId);
                }

                continue;
            }

            // Every kept id goes into both sets, so the caller's set grows across pages until a
            // refresh clears it.
            degradedDuplicates.add(newsId);
            allDuplicates.add(newsId);
        }
    }

    /**
     * 格式化头部
     */
    private static void processHeaderBean(String columnId, NewsItemBean newsItem, boolean isRefresh, boolean isFirstPage) {
        // 保存广告和城市类型
        reportAdAndCity(columnId, newsItem, isRefresh, isFirstPage);

        // 处理头条频道栏目标识
        if (isFirstPage && "T1348647909107".equals(columnId)) {
            // Program info is applied only on the first page of column T1348647909107.
            applyProgramInfo(columnId, newsItem);
        }

        // On refresh the stored ads are replaced; a null header passes null, which clears them in
        // saveColumnAds.
        if (isRefresh && !"T1351840906470".equals(columnId)) { // 同城栏目不需要进行广告的持久化管理
            saveColumnAds(columnId, newsItem != null ? newsItem.getAds() : null);
        }
    }

    /**
     * 保存广告以及城市所属类型
     *
     * @param columnId  栏目的标识
     * @param newsItem  新闻列表的头部
     * @param isRefresh 是否下拉刷新
     */
    public static void reportAdAndCity(String columnId, NewsItemBean newsItem, boolean isRefresh, boolean isFirstPage) {
        if (TextUtils.isEmpty(columnId) || newsItem == null) {
            return;
        }

        if (isRefresh) {
            // The ad flag is stored only on refresh, converted to text.
            NewsColumnModel.setHasAd(columnId, newsItem.getHasAD() + "");
        }

        if (isFirstPage) {
            // A city type of 1 overrides the head flag. Example: cityType 1 with hasHead 0 stores
            // "1"; cityType 2 stores hasHead.
            int hasHead = (1 == newsItem.getCityType()) ? newsItem.getCityType() : newsItem.getHasHead();
            NewsColumnModel.setHasHead(columnId, hasHead + "", isRefresh);
        }
    }

    /**
     * 设置头条频道栏目标识
     *
     * @param columnId 栏目的标识
     * @param newsItem 新闻列表的头部
     */
    private static void applyProgramInfo(String columnId, NewsItemBean newsItem) {
        if (!TextUtils.isEmpty(columnId) && newsItem != null) {
            // Passing false means a tag ending in digits is persisted but not taken into the
            // static field. updateProgram must run before getProgram below, which reads that
            // static value.
            NewsListHelper.updateProgram(newsItem.getProgram(), false);
            NewsListHelper.setHeadlineAdType(newsItem.getAdtype());
            NewsListHelper.reportNewsListProg(getProgram(), newsItem.getRecprog());
        }
    }

    /**
     * 展开专题新闻
     */
    private static List<NewsItemBean> expandSpecialItems(String columnId, List<NewsItemBean> newsList) {

        if (newsList == null || newsList.isEmpty()) {
            return newsList;
        }

        // A new list is built; null items are dropped and non-special items are copied in their
        // original order.
        List<NewsItemBean> decoratedList = new ArrayList<>();
        for (NewsItemBean newsItem : newsList) {
            if (newsItem == null) {
                continue;
            }

            if (!"special".equals(newsItem.getSkipType())) { // 非 专题的新闻
                decoratedList.add(newsItem);
                continue;
            }

            List<NewsItemBean> bricks;

            // 本地频道专题新闻的subList字段需要单独解析
            if ("T1351840906470".equals(columnId)) {
                bricks = newsItem.getLocalSpecialExtra();
            } else {
                bricks = newsItem.getSpecialextra();
            }

            // A special item with no children is kept as a plain item, without start/end markers.
            if (bricks == null || bricks.isEmpty()) {
                decoratedList.add(newsItem);
                continue;
            }

            // Children without a docid are removed from the header bean's own list, which changes
            // the bean itself.
            Iterator<NewsItemBean> iterator = bricks.iterator();
            while (iterator.hasNext()) {
                NewsItemBean itemBean = iterator.next();
                if (itemBean == null || TextUtils.isEmpty(itemBean.getDocid())) {
                    iterator.remove();
                }
            }

            // If every child was removed, the special header is dropped too.
            if (bricks == null || bricks.isEmpty()) {
                continue;
            }

            // 先向结果列表添加新闻头
            newsItem.setExtra("start|" + bricks.size());
            decoratedList.add(newsItem);

            // 然后向结果列表添加新闻条目
            NewsItemBean newChildBean;
            for (int index = 0; index < bricks.size(); index++) {
                newChildBean = bricks.get(index);

                // Example with three children: header "start|3", then two children with
                // "item|<skipID>", then the last with "end|<skipID>". A single child becomes the
                // end marker directly.
                if (index == bricks.size() - 1) {
                    // 最后一个条目是结束标记
                    NewsItemBean endMarkBean = newChildBean;
                    endMarkBean.setExtra("end|" + newsItem.getSkipID());
                    endMarkBean.setSpecialtip(newsItem.getSpecialtip());

                    // Entries missing a title or a URL are removed from the header's list in place
                    // before the titles are measured.
                    List<NewsItemBean.SkipcontentBean> skipcontents = newsItem.getSkipcontent();
                    if (skipcontents != null && !skipcontents.isEmpty()) {
                        Iterator<NewsItemBean.SkipcontentBean> it = skipcontents.iterator();
                        while (it.hasNext()) {
                            NewsItemBean.SkipcontentBean skipcontent = it.next();
                            if (skipcontent == null || TextUtils.isEmpty(skipcontent.getSskiptitle()) || TextUtils.isEmpty(skipcontent.getSskipurl())) {
                                it.remove();
                            }
                        }
                    }
                    if (skipcontents != null && !skipcontents.isEmpty()) {
                        // Titles are shortened only when there are exactly two or three entries;
                        // limitNum caps the total length and cutNum is the shortest a title may be
                        // cut to.
                        int limitNum = 0, cutNum = 0;
                        if (skipcontents.size() == 2) {
                            limitNum = 14;
                            cutNum = 7;
                        } else if (skipcontents.size() == 3) {
                            limitNum = 12;
                            cutNum = 4;
                        }
                        if (limitNum > 0) {
                            List<String> titles = new ArrayList<>();
                            int totalNum = 0;
                            for (NewsItemBean.SkipcontentBean currentBean : skipcontents) {
                                titles.add(currentBean.getSskiptitle());
                                totalNum += currentBean.getSskiptitle().length();
                            }
                            if (totalNum > limitNum) {
                                // Each pass removes the last character of every title longer than
                                // cutNum, then recounts. Example: lengths 10 and 8 with limit 14
                                // and cut 7 go 9+7=16, 8+7=15, 7+7=14, then stop. Because the
                                // count times cutNum equals limitNum (2×7, 3×4), the loop always
                                // ends.
                                while (totalNum > limitNum) {
                                    for (int i = 0; i < titles.size(); i++) {
                                        String title = titles.get(i);
                                        if (title.length() > cutNum) {
                                            title = title.substring(0, title.length() - 1);
                                        }
                                        titles.set(i, title);
                                    }
                                    totalNum = 0;
                                    for (String title : titles) {
                                        totalNum += title.length();
                                    }
                                }
                                int i = 0;
                                // Shortened titles are written back in the same order they were
                                // read.
                                for (NewsItemBean.SkipcontentBean currentBean : skipcontents) {
                                    currentBean.setSskiptitle(titles.get(i));
                                    i++;
                                }
                            }
                        }
                        // The header's filtered list object is attached to the end marker, not a
                        // copy.
                        endMarkBean.setSkipcontent(skipcontents);
                    }
                } else {
                    newChildBean.setExtra("item|" + newsItem.getSkipID());
                }

                decoratedList.add(newChildBean);
            }
        }

        // Reassigning the parameter has no effect on the caller; only the returned list carries
        // the result.
        newsList = decoratedList;

        return newsList;
    }

    /**
     * 格式化列表条目
     */
    private static void decorateItems(String columnId, List<NewsItemBean> newsList, boolean isRefresh, boolean isFirstPage, boolean showNormalWeiShiJu) {
        if (TextUtils.isEmpty(columnId) || newsList == null || newsList.isEmpty()) {
            return;
        }

        NewsItemBean firstItem = newsList.get(0);
        // Falls back to the current time in milliseconds as text when the first item has no
        // refresh id; items with their own id keep it.
        String refreshId = firstItem != null && !TextUtils.isEmpty(firstItem.getRefreshId()) ? firstItem.getRefreshId() : (String.valueOf(System.currentTimeMillis()));
        boolean isBeijing = CityManager.isBeijingLocated(BaseApplication.getInstance());

        // 第一页排序从0开始，否则接在DB中已有的最大排序值之后
        int startOrderBase = isFirstPage ? 0 : (NewsListDao.queryMaxFlowModeOrder(columnId) + 1);

        Iterator<NewsItemBean> iterator = newsList.iterator();
        // index advances only for kept items, so orders stay contiguous. Example: on page 2 with a
        // stored maximum of 39, kept items get 40, 41, 42, and dropped items leave no gaps.
        for (int index = 0; iterator.hasNext(); ) {
            NewsItemBean itemBean = iterator.next();

            // Source cleaning must come before fillRecSource, which copies the cleaned source.
            if (cleanSourceFilter(itemBean, isBeijing)) {
                iterator.remove();
                continue;
            }

            fillRecSource(itemBean);
            fillTitle(itemBean);
            fillImgset(itemBean);
            fillUnlikeReason(columnId, itemBean, showNormalWeiShiJu);
            setItemOrderAndColumn(columnId, itemBean, startOrderBase + index, isRefresh, isFirstPage, (itemBean != null && !TextUtils.isEmpty(itemBean.getRefreshId()) ? itemBean.getRefreshId() : refreshId));

            ++index;
        }
    }

    /**
     * 对news的source字段进行清洗
     *
     * @return 是否要丢弃该item
     */
    private static boolean cleanSourceFilter(NewsItemBean item, boolean isBeijing) {
        if (item == null) {
            return true;
        }

        String source = item.getSource();

        // Beijing keeps "$"-marked sources and drops "#"-marked ones; every other location does
        // the opposite.
        String filter = isBeijing ? "$" : "#";
        String ignoreFilter = isBeijing ? "#" : "$";

        // The item is kept if its source is empty or neither starts nor ends with the ignored
        // marker. Example, outside Beijing: "$abc" is dropped and "#abc" is kept.
        if (TextUtils.isEmpty(source) || !source.startsWith(ignoreFilter) && !source.endsWith(ignoreFilter)) {
            // Only one marker is removed, and a leading one takes priority. Outside Beijing,
            // "#abc" becomes "abc", "abc#" becomes "abc", and a lone "#" stays unchanged because
            // of the length check.
            if (!TextUtils.isEmpty(source) && source.startsWith(filter) && source.length() > 1) {
                item.setSource(source.substring(1));
            } else if (!TextUtils.isEmpty(source) && source.endsWith(filter) && source.length() > 1) {
                item.setSource(source.substring(0, source.length() - 1));
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置recSource字段<br/>
     * 1) 如果recommendSource属性存在，并且为#，直接去掉，不显示<br/>
     * 2) 或者interest属性存在，并且为S，直接去掉，不显示<br/>
     * 3) 如果没有recommendSource属性，从source属性中取过来<br/>
     */
    private static void fillRecSource(NewsItemBean newsItem) {
        if (newsItem == null) {
            return;
        }

        String recommendSource = newsItem.getRecSource();
        // An empty recommendation source takes the already cleaned source; a non-empty one is
        // blanked when it is "#" or the interest is "S".
        if (TextUtils.isEmpty(recommendSource)) {
            newsItem.setRecSource(newsItem.getSource());
        } else if ("#".equalsIgnoreCase(recommendSource) || "S".equals(newsItem.getInterest())) {
            newsItem.setRecSource("");
        }
    }

    /**
     * 处理新闻标题
     */
    private static void fillTitle(NewsItemBean newsItem) {
        if (newsItem == null) {
            return;
        }

        String useLtitle = newsItem.getLtitle();
        // ltitle overrides the title when present.
        newsItem.setTitle(TextUtils.isEmpty(useLtitle) ? newsItem.getTitle() : useLtitle); // 优先使用ltitle

        String replaceName = newsItem.getReplaceName();
        String nicknameTag = "${user.nickname}";

        // A replaceName containing the placeholder replaces the title completely, with the
        // placeholder swapped for the user's display nickname.
        if (!TextUtils.isEmpty(replaceName) && replaceName.contains(nicknameTag)) {
            newsItem.setTitle(replaceName.replace(nicknameTag, AccountModel.getDisplayNickName(BaseApplication.getInstance(), true)));
        }
    }

    /**
     * 处理组图新闻
     */
    private static void fillImgset(NewsItemBean newsItem) {
        if (newsItem == null) {
            return;
        }

        List<NewsItemBean.ImgextraBean> imgextraBeanList = newsItem.getImgextra();
        // Falls back to the second image list only when the first is null or empty.
        if (imgextraBeanList == null || imgextraBeanList.isEmpty()) {
            imgextraBeanList = newsItem.getImgnewextra();
        }
        if (imgextraBeanList == null || imgextraBeanList.isEmpty()) {
            return;
        }
        // An existing imgsrc comes first. Example: imgsrc "a" with extras "b" and "c" gives
        // "a,b,c"; extras with an empty URL are skipped.
        String urls = newsItem.getImgsrc();
        if (TextUtils.isEmpty(urls)) {
            urls = "";
        } else {
            urls += ",";
        }
        for (int i = 0; i < imgextraBeanList.size(); i++) {
            String url = imgextraBeanList.get(i).getImgsrc();
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (i == imgextraBeanList.size() - 1) {
                urls += url;
            } else {
                urls += url + ",";
            }
        }
        // The field is left untouched when no URL at all was found.
        if (!TextUtils.isEmpty(urls)) {
            newsItem.setImgsetUrls(urls);
        }
    }

    /**
     * 填充不喜欢标签
     */
    private static void fillUnlikeReason(String columnId, NewsItemBean newsItem, boolean shouldShowWeishiju) {
        if (newsItem == null) {
            return;
        }

        List<String> unlikeReason = newsItem.getUnlikeReason();
        //没有后台下发时填充默认不喜欢标签
        if (unlikeReason == null || unlikeReason.isEmpty()) {
            // These two columns always get the default reasons when none were sent.
            boolean fixReasonTag = "TUIJIAN00000000".equals(columnId) || "T1449126525962".equals(columnId);

            // Other columns get the defaults only when the flag is on and the server sent an
            // empty, non-null list; a null list with the flag on is left null.
            if (fixReasonTag
                    || shouldShowWeishiju && (unlikeReason != null && unlikeReason.isEmpty())) {
                if (unlikeReason == null) {
                    unlikeReason = new ArrayList<>();
                }
                // When the list already exists, the defaults are added to that same object.
                unlikeReason.add("举报/6");
                unlikeReason.add("不感兴趣/6");
                newsItem.setUnlikeReason(unlikeReason);
            }
        }
    }

    /**
     * 设置排序
     */
    private static void setItemOrderAndColumn(String columnId, NewsItemBean newsItem, int flowOrder, boolean refresh, boolean firstPage, String refreshId) {
        if (TextUtils.isEmpty(columnId) || newsItem == null) {
            return;
        }

        // List-mode order is set only on refresh, while flow-mode order is set on every page.
        if (refresh) { // 仅下拉时设置列表模式排序
            newsItem.setListModeOrder(flowOrder);
        }

        newsItem.setFlowModeOrder(flowOrder);

        // Later pages are marked as load-more items with "1"; first-page items keep whatever value
        // they had.
        if (!firstPage) {
            newsItem.setLoadMore("1");
        }

        newsItem.setColumnId(columnId);
        newsItem.setRefreshId(refreshId);
    }

    /**
     * 持久化某栏目的广告数据
     *
     * @param columnId 栏目ID
     * @param adItems  广告列表
     */
    public static void saveColumnAds(String columnId, List<NewsHeaderFillerItemBean> adItems) {
        if (TextUtils.isEmpty(columnId)) {
            return;
        }

        // Stored ads are removed first, so a null or empty list clears the column's ads.
        ConfigDefault.removeNewsAdByColunmId(columnId);

        if (CollectionUtils.isEmpty(adItems)) {
            return;
        }

        // Each ad bean passed in gets this column id set on it.
        for (NewsHeaderFillerItemBean item : adItems) {
            item.setColumnId(columnId);
        }

        String jsonString = JsonUtils.toJson(CollectionUtils.toArray(adItems, NewsHeaderFillerItemBean.class));
        // Nothing is written back when serialization yields an empty string.
        if (!TextUtils.isEmpty(jsonString)) {
            ConfigDefault.setNewsAdByColumnId(columnId, jsonString);
        }
    }

    /**
     * 获取某栏目持久化广告列表
     *
     * @param columnId 栏目ID
     * @return 持久化的广告列表，若栏目ID为空，返回null
     */
    public static List<NewsHeaderFillerItemBean> getColumnAds(String columnId) {
        // Reads the stored JSON, defaulting to an empty string when nothing is stored, and
        // converts the array to a list.
        return TextUtils.isEmpty(columnId) ? null : CollectionUtils.toList(JsonUtils.fromJson(
                ConfigDefault.getNewsAdByColumnId(columnId, ""), NewsHeaderFillerItemBean[].class));
    }

    /**
     * 去掉首尾空白后按空格分割输入的words<br/>
     * 参照{@link #pickLastWord(String[])}
     *
     * @param words 输入字符串
     * @return 若输入words为空或是null， 则返回null; 否则，返回分割后的字符串数组
     */
    public static String[] splitWords(String words) {
        String[] wordArray = null;

        if (!TextUtils.isEmpty(words)) {
            try {
                // Splits on single spaces after trimming, so runs of spaces give empty entries.
                // Example: " a  b " becomes ["a", "", "b"]. Any exception leaves the result null.
                wordArray = words.trim().split(" ");
            } catch (Exception ignored) {
            }
        }

        return wordArray;
    }

    /**
     * 获取分割后的字符串，同{@link #splitWords(String)}<br/>
     * 返回的如果字符串不为空，则已经过trim操作
     *
     * @param wordArray 分割后的字符串数组
     * @return 若输入为null或长度为0，则返回null；否则，若第二个字符串不为空，则返回第二个字符串，否则返回第一个字符串
     */
    public static String pickLastWord(String[] wordArray) {
        if (wordArray == null || wordArray.length == 0) {
            return null;
        }

        String lastWord = null;

        // Takes index 1 when present and non-empty, not the final element. Example: ["a", "", "b"]
        // returns "a", and ["a", "b", "c"] returns "b".
        if (wordArray.length > 1 && !TextUtils.isEmpty(wordArray[1])) {
            lastWord = wordArray[1].trim();
        } else if (!TextUtils.isEmpty(wordArray[0])) {
            lastWord = wordArray[0].trim();
        }

        return lastWord;
    }

    /**
     * 是否为头条偏好标签
     *
     * @return
     */
    public static boolean isSpecialInterest() {
        // True for "S" or "XS", the two interest values handled by markInterestAndSync; the flag
        // is read separately for each comparison.
        return "S".equals(GalaxyUtils.getInterestFlag()) ||
                "XS".equals(GalaxyUtils.getInterestFlag());

    }

}
