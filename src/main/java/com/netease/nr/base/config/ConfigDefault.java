/*
 * Keeps the app's small persistent settings and cached values in one key-value PreferenceStore,
 * and exposes each as static set, get and remove methods that touch a single key. Every method
 * goes through the shared static prefStore, which is built when the class first loads; there is no
 * other state and no required call order beyond writing before reading. Getters either take a
 * fallback from the caller or fix one, and pass it to the store for keys never written. A few
 * methods build keys from a prefix plus an id, store beans as JSON, skip empty ids, or post an
 * event after writing.
 */
package com.netease.nr.base.config;

import android.text.TextUtils;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.ad.ExtraAdBean;
import com.netease.nr.biz.ad.FloatAdBean;
import com.netease.nr.biz.pc.account.msg.bean.PCMyNotifyBean;
import com.netease.util.system.SystemUtils;

/**
 * Instances carry no state: every field and method is static, so the class works as a namespace
 * over prefStore.
 */
public class ConfigDefault implements IPatchBean {

    /**
     * Each constant's string value is the name the data is saved under. Renaming a constant
     * changes nothing stored, but changing its string makes values written earlier unreachable,
     * because the getters would then look under the new name.
     */
    public static final String ASK_DETAIL_IS_FIRST_ASK_QUESTION = "PREF_ASK_DETAIL_IS_FIRST_ASK_QUESTION";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_ACCOUNT_HISTORY = "historyaccount";
    public static final String KEY_AD_FLOW_REMIND_FLAG = "flowremind";
    public static final String KEY_AD_FONT = "font_show";
    public static final String KEY_AD_HAS_NEWVERSION = "hasnewversion";
    public static final String KEY_AD_SHARE_HONGBAO = "hongbao_switch";
    public static final String KEY_APP_FIRST_START_TIME = "app_first_start_time";
    public static final String KEY_ASK_DETAIL_IS_FIRST_ATTENTION = "PREF_ASK_DETAIL_IS_FIRST_ATTENTION";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_BIZ_PEDOMETER = "pre_pedometer";
    public static final String KEY_BIZ_PERMISSION_DIALOG = "showDialog_permission";
    public static final String KEY_BIZ_PERMISSION_HEADLINE = "showDialog_headline";
    public static final String KEY_CHECK_NEW_USER_GIFT_DAYS_OF_YEAR = "key_check_new_user_gift_days_of_year";
    public static final String KEY_CITY_LIST_CONTAIN_OVERSEA_CITY = "key_city_list_contain_oversea_city";
    public static final String KEY_COLUMN_VIDEO_RECOMMEND_BANNER_DATA = "key_column_video_recommend_banner_data";
    public static final String KEY_CURRENT_VERSION_OPEN_TIMES = "current_version_open_times";
    public static final String KEY_DEDAIL_PAGE_NEW_USER_GIFT_DAYS_OF_YEAR = "key_detail_page_new_user_gift_days_of_year";
    public static final String KEY_DEFATULT_FONT_LOADED = "defatult_font_loaded";
    public static final String KEY_DOWNLOADED_APK_VERSION = "downloaded_apk_version";
    public static final String KEY_ENTERTAINMENT_MINT_LIVE = "pref_key_entertainment_mint_live";
    public static final String KEY_ENTERTAINMENT_OTHER = "pref_key_entertainment_other";
    public static final String KEY_ENTERTAINMENT_PLUGIN_CLICK_DATE = "entertainment_plugin_click_time";
    public static final String KEY_EXCHANGE_EXPOSED = "pref_key_exchange_exposed";
    public static final String KEY_EXCHANGE_LAST_TIME = "pref_key_exchange_last_time";
    public static final String KEY_EXCHANGE_SHOW_TIME = "pref_key_exchange_show_time";
    public static final String KEY_FIRST_GET_PRIVILEGE = "pref_key_first_get_privilege";
    public static final String KEY_FIRST_LOGIN = "first_login_key";
    public static final String KEY_FIRST_START_CITY_KEY = "first_start_city_key";
    public static final String KEY_FONT_USING = "font_using";
    public static final String KEY_FONT_USING_PATH = "font_using_path";
    public static final String KEY_GET_PACKET_NEW_USER_GIFT_DAYS_OF_YEAR = "key_get_packet__new_user_gift_days_of_year";
    public static final String KEY_GOLD = "pref_key_gold";
    public static final String KEY_HEADIMG = "headimg";
    public static final String KEY_HEADLINE_ADTYPE = "headline_adtype_pref_key";
    public static final String KEY_HOME_LIVING_COUNT = "biz_pref_home_living_count";
    /**
     * 房产城市
     */
    public static final String KEY_HOUSE_CITY = "house_city";
    public static final String KEY_HOUSE_HOT_CITY_SEQUENCE = "house_hot_city_sequence";
    public static final String KEY_HTTP_DOMAIN_CHANGE_TIME = "pref_http_domain_change_time";
    public static final String KEY_LAST_LOGIN_HEAD = "last_login_head";
    public static final String KEY_LAST_LOGIN_NAME = "last_login_name";
    public static final String KEY_LAST_LOGIN_PHONE = "last_login_phone";
    public static final String KEY_LAST_PLAY_IN_3G_TIME = "last_play_in_3G_time";
    public static final String KEY_LOCALNEWS_AD = "pref_key_localnews_ad";
    /**
     * 本地城市
     */
    public static final String KEY_LOCAL_CITY = "local_city";
    public static final String KEY_LOCAL_COLUMN_UPDATE_VERSION = "local_column_update_version";
    public static final String KEY_LOCAL_HOT_CITY_SEQUENCE = "local_hot_city_sequence";
    public static final String KEY_LOCAL_PARTNER = "pref_key_local_partner";
    public static final String KEY_LOCAL_WAP = "pref_key_local_wap";
    public static final String KEY_LOCAL_WAP_MERCHANT = "pref_key_local_wap_merchant";
    public static final String KEY_MARGIN = "margin";
    public static final String KEY_MINT_SHARE_TYPE = "key_mint_share_type";
    public static final String KEY_NEVER_TIP_VERSION_CODE = "already_tip_version_code";
    public static final String KEY_NEWSPAGE_CSSZIP_MD5 = "pref_key_newspage_csszip_md5";
    public static final String KEY_NEWS_COLUMN_BEEN_EDIT = "pref_key_have_remove_mint_column";
    public static final String KEY_NEWS_PAGE_PRELOAD_WEBVIEW_HEIGHT = "key_news_page_preload_webview_height";
    public static final String KEY_NEWS_PAGE_PRELOAD_WEBVIEW_WIDTH = "key_news_page_preload_webview_width";
    public static final String KEY_NEW_USER_GIFT_FIRST_DROP_QUALIFY = "key_new_user_gift_first_drop_qualify";
    public static final String KEY_NEW_USER_GIFT_HAS_DROP_QUALIFY = "key_new_user_gift_has_drop_qualify";
    public static final String KEY_NEW_USER_GIFT_QUALIFY_RESPONSE_CODE = "key_new_user_gift_qualify_response_code";
    public static final String KEY_NEW_USER_GIFT_SHOULD_SHOW_MAIN_DIALOG = "key_new_user_gift_should_show_main_dialog";
    public static final String KEY_NEXT_WAKEUP_ALARM_TIME = "pref_key_next_wakeup_alarm_time";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_OVERSEA_HOT_CITY_SEQUENCE = "oversea_hot_city_sequence";
    public static final String KEY_PC_READ_COUNT = "pref_pc_read_count";
    public static final String KEY_PC_REPLYME_COUNT = "pref_pc_replyme_count";
    public static final String KEY_PERSONINFO = "pref_personinfo_key";
    public static final String KEY_PREF_PUSH_MSGID_HISTORY = "pref_push_msgId_history";
    public static final String KEY_PROGRAM = "program_pref_key";
    public static final String KEY_PUSH = "pref_key_push_auto_open_cancelled";
    public static final String KEY_PUSH_GT_PUSH_ID = "push_getui_clientid";
    public static final String KEY_READ_HISTORY = "pref_read_history";
    public static final String KEY_RECOMMEND = "recommend";
    public static final String KEY_REGIST_INFO_TIME = "regist_info_time";
    /**
     * The store matches entries by string value only. This constant and any literal
     * "bad_Token_Exception" used elsewhere address the same entry, whatever the constant is
     * called.
     */
    public static final String KEY_SCORE_TOTAL_SCORE = "bad_Token_Exception";
    public static final String KEY_SEARCH_HISTORY_KEY_WORDS = "key_search_history_key_words";
    public static final String KEY_SETTING_PREF_BACKGROUND = "setting_background";
    public static final String KEY_SETTING_PREF_COMMENT_PUSH = "comment_push_enable";
    public static final String KEY_SETTING_PREF_NIKENAME = "nickname_enable";
    public static final String KEY_SETTING_PREF_NO_PICTURE = "downpic";
    public static final String KEY_SETTING_PREF_OLYMPICS_PUSH = "olympics_push_enable";
    public static final String KEY_SETTING_PREF_PUSH = "autopost";
    public static final String KEY_SETTING_TEXT_SIZE = "pref_text_size_key";
    public static final String KEY_SEX = "gender";
    public static final String KEY_SHOW_LIVE_ENTERANCE = "show_live_enterance";
    public static final String KEY_SHOW_NET_LAYER_IN_LIVE_VIDEO = "biz_pref_show_net_layer_in_live_video";
    public static final String KEY_SHOW_NEWS_TIP = "show_news_tip";
    public static final String KEY_SHOW_READ_HISTORY_HINT_TIME = "key_show_read_history_hint_time";
    public static final String KEY_SHOW_SHOW_PULL_REFRESH_GUIDE = "show_pull_refresh_guide";
    public static final String KEY_SP_ENVELOPE_DOT = "envelope_dot";
    public static final String KEY_SUBJECT_RECOMMEND_LIST = "PREF_SUBJECT_RECOMMEND_LIST";
    public static final String KEY_TIMED_PUSH_JSON = "pref_key_timed_push_json";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TOP_COLUMN_CHANGED = "top_column_changed";
    public static final String KEY_VERSION_FIRST_START_TIME = "version_first_start_time";
    public static final String KEY_VIDEO_COLUMN_DATA = "pref_video_column_data";
    public static final String KEY_VIDEO_DANMAKU_SWITCH = "pref_video_danmaku_switch";
    public static final String KEY_WAKEUP_ALARM_TYPE = "pref_key_wakeup_alarm_type";
    public static final String KEY_WALLET_LIST = "wallet_list_pref_key";
    public static final String KEY_WALLET_TEXT = "wallet_text_pref_key";
    public static final String KEY_WEATHER_TIME = "weather_time";
    public static final String Key_SP_LOTTERY_DOT = "lottery_dot";
    /**
     * 以应用版本号为前缀，记录该版本权限提示的展示情况
     */
    private static final String versionShowPermissionKey = SystemUtils.getAppVersionCode() + "show_permission";
    /**
     * Not final, so an assignment anywhere would change which entry later reads and writes use.
     */
    public static String KEY_FIRST_INIT_DATA_KEY = "first_init_data_key";
    /**
     * Private and used only by the V23 getter and setter; the V24 field below is paired the same
     * way with its own methods.
     */
    private static String firstExecuteV23Key = "key_first_execute";
    private static String firstExecuteV24Key = "key_first_execute_v24";
    static String TAG = ConfigDefault.class.getName();
    /**
     * The single store behind every accessor. It is built during class initialization, so
     * BaseApplication.getInstance() must already return the running application when any member of
     * this class is first touched.
     */
    static PreferenceStore prefStore = new PreferenceStore(BaseApplication.getInstance(),
            1, "");

    /**
     * Puts a prefix in front of the caller's type so each entrance type gets its own entry; type
     * "video" is saved under "header_entrance_video". A null type becomes "header_entrance_null"
     * through string concatenation.
     */
    public static void saveHeaderEntranceData(String type, String data) {
        prefStore.putString("header_entrance_" + type, data);
    }

    /**
     * Reads the same prefixed key as saveHeaderEntranceData and falls back to an empty string, so
     * callers cannot tell a type never saved from one saved as empty.
     */
    public static String getHeaderEntranceData(String type) {
        return prefStore.getString("header_entrance_" + type, "");
    }

    /**
     * 保存新闻tab本地广告信息
     */
    public static void setNewsAdByColumnId(String columnId, String info) {
        // The column id is the whole key, with no prefix, so it shares the namespace of every
        // fixed key in this class. An id equal to "weather" would overwrite the weather cache.
        prefStore.putString(columnId, info);
    }

    /**
     * 读取新闻tab本地广告信息
     */
    public static String getNewsAdByColumnId(String columnId, String defaultValue) {
        // Uses the raw column id as the key, matching setNewsAdByColumnId, and passes defaultValue
        // through as the store's fallback.
        return prefStore.getString(columnId, defaultValue);
    }

    /**
     * 移除新闻tab本地广告信息
     */
    public static void removeNewsAdByColunmId(String columnId) {
        // Deletes the entry instead of blanking it, so a later read returns the caller's default
        // again.
        prefStore.remove(columnId);
    }

    public static void setInnerAppInfo(String info) {
        // Inner-app info, show time and show count form three string entries, each with its own
        // remove method. The count is stored as text, so callers format and parse the number
        // themselves.
        prefStore.putString("pref_key_innerapp_app_info", info);
    }

    public static String getInnerAppInfo(String defaultValue) {
        return prefStore.getString("pref_key_innerapp_app_info", defaultValue);
    }

    public static void removeInnerAppInfo() {
        prefStore.remove("pref_key_innerapp_app_info");
    }

    public static void setInnerAppShowTime(String time) {
        // Show time is a string here, unlike the long exchange times further down, so no numeric
        // comparison happens inside this class.
        prefStore.putString("pref_key_innerapp_show_time", time);
    }

    public static String getInnerAppShowTime(String defaultValue) {
        return prefStore.getString("pref_key_innerapp_show_time", defaultValue);
    }

    public static void removeInnerAppShowTime() {
        prefStore.remove("pref_key_innerapp_show_time");
    }

    public static void setInnerAppShowCount(String count) {
        // This key is upper-case, unlike its neighbours, and keys are case-sensitive, so only this
        // exact spelling reaches the stored count.
        prefStore.putString("PREF_KEY_INNERAPP_SHOW_COUNT", count);
    }

    public static String getInnerAppShowCount(String defaultValue) {
        return prefStore.getString("PREF_KEY_INNERAPP_SHOW_COUNT", defaultValue);
    }

    public static void removeBindedWxAcount() {
        // Deletes this entry whatever wrote it; this class has no setter for it.
        prefStore.remove("key_binded_wx_account");
    }

    public static void removeInnerAppShowCount() {
        prefStore.remove("PREF_KEY_INNERAPP_SHOW_COUNT");
    }

    public static void setLocalCity(String city) {
        // Local city and house city are separate entries, so changing one never affects the other.
        prefStore.putString(KEY_LOCAL_CITY, city);
    }

    public static String getLocalCity(String defaultValue) {
        return prefStore.getString(KEY_LOCAL_CITY, defaultValue);
    }

    public static void removeLocalCity() {
        // After removal, getLocalCity returns the caller's default, which a caller can use to tell
        // that no local city is saved.
        prefStore.remove(KEY_LOCAL_CITY);
    }

    public static void setHouseCity(String city) {
        // Stored under KEY_HOUSE_HOT_CITY's sibling KEY_HOUSE_CITY; its remover below deletes only
        // the city and leaves the house hot city sequence.
        prefStore.putString(KEY_HOUSE_CITY, city);
    }

    public static String getHouseCity(String defaultValue) {
        return prefStore.getString(KEY_HOUSE_CITY, defaultValue);
    }

    public static void removeHouseCity() {
        prefStore.remove(KEY_HOUSE_CITY);
    }

    public static void setHWPushId(String pushId) {
        // Push ids use one key each. The HW and MZ getters fix the fallback to an empty string,
        // while the GT and XM getters take it from the caller.
        prefStore.putString("push_huawei_registid", pushId);
    }

    public static String getHWPushId() {
        // With the empty-string fallback, an empty result means either no id was saved or an empty
        // one was.
        return prefStore.getString("push_huawei_registid", "");
    }

    public static void setMZPushId(String pushId) {
        prefStore.putString("push_meizu_registid", pushId);
    }

    public static String getMZPushId() {
        return prefStore.getString("push_meizu_registid", "");
    }

    public static void setGTPushId(String pushId) {
        // Stored under KEY_PUSH_GT_PUSH_ID, which is public, so code outside this class can name
        // the same entry through that constant.
        prefStore.putString(KEY_PUSH_GT_PUSH_ID, pushId);
    }

    public static String getGTPushId(String defaultValue) {
        return prefStore.getString(KEY_PUSH_GT_PUSH_ID, defaultValue);
    }

    public static void setXMPushId(String pushId) {
        // The XM id uses a literal key that is not exposed as a constant, so only these two
        // methods address it by name here.
        prefStore.putString("push_xiaomi_registid", pushId);
    }

    public static String getXMPushId(String defaultValue) {
        return prefStore.getString("push_xiaomi_registid", defaultValue);
    }

    public static void setHouseHotCitySequence(String sequence) {
        // House, local and oversea hot city sequences are stored apart. The getters' String
        // parameter is the fallback, not a sequence to merge with the stored one.
        prefStore.putString(KEY_HOUSE_HOT_CITY_SEQUENCE, sequence);
    }

    public static String getHouseHotCitySequence(String hotCitySequence) {
        return prefStore.getString(KEY_HOUSE_HOT_CITY_SEQUENCE, hotCitySequence);
    }

    public static void removeHouseHotCitySequence() {
        // Removal makes getHouseHotCitySequence return its argument on the next call.
        prefStore.remove(KEY_HOUSE_HOT_CITY_SEQUENCE);
    }

    public static void setLocalHotCitySequence(String sequence) {
        // The local sequence has its own key, so house and local lists can be ordered differently.
        prefStore.putString(KEY_LOCAL_HOT_CITY_SEQUENCE, sequence);
    }

    public static String getLocalHotCitySequence(String hotCitySequence) {
        return prefStore.getString(KEY_LOCAL_HOT_CITY_SEQUENCE, hotCitySequence);
    }

    public static void removeLocalHotCitySequence() {
        prefStore.remove(KEY_LOCAL_HOT_CITY_SEQUENCE);
    }

    /**
     * 保存新闻页css zip md5
     */
    public static void setNewsPageCssZIPMD5(String md5) {
        // Holds the digest text only. Comparing it with a freshly computed digest is up to
        // callers, and nothing here checks its format.
        prefStore.putString(KEY_NEWSPAGE_CSSZIP_MD5, md5);
    }

    /**
     * 获取新闻页css zip md5
     */
    public static String getNewsPageCssZIPMD5(String defaultValue) {
        return prefStore.getString(KEY_NEWSPAGE_CSSZIP_MD5, defaultValue);
    }

    public static void setReadHistory(String historyJson) {
        // The history arrives already serialized as JSON text; this class stores it as given and
        // never parses it.
        prefStore.putString(KEY_READ_HISTORY, historyJson);
    }

    public static String getReadHistory(String defaultValue) {
        return prefStore.getString(KEY_READ_HISTORY, defaultValue);
    }

    public static void removeReadHistory() {
        // Clearing removes the entry, so the next getReadHistory returns the caller's default
        // instead of an old list.
        prefStore.remove(KEY_READ_HISTORY);
    }

    public static void setProgram(String program) {
        // The program value is plain text with a caller-supplied fallback and no remover in this
        // class, so it keeps its last value until overwritten.
        prefStore.putString(KEY_PROGRAM, program);
    }

    public static String getProgram(String defaultProgram) {
        return prefStore.getString(KEY_PROGRAM, defaultProgram);
    }

    public static void setHeadlineAdtype(String adtypes) {
        // Ad types are stored as one string; any splitting into separate types happens in the
        // callers.
        prefStore.putString(KEY_HEADLINE_ADTYPE, adtypes);
    }

    public static String getHeadlineAdtype(String defaultValue) {
        return prefStore.getString(KEY_HEADLINE_ADTYPE, defaultValue);
    }

    public static void setSettingNickName(String string) {
        // Writes "nickname_enable", not the account's "nickname" entry used by setAccountNickName,
        // so the two never overwrite each other.
        prefStore.putString(KEY_SETTING_PREF_NIKENAME, string);
    }

    public static String getSettingNickName(String defaultValue) {
        return prefStore.getString(KEY_SETTING_PREF_NIKENAME, defaultValue);
    }

    public static void setLocalNewsAD(String adInfo) {
        // The setter, the getter (named getLocaNewsAd) and the remover all use KEY_LOCALNEWS_AD.
        prefStore.putString(KEY_LOCALNEWS_AD, adInfo);
    }

    public static String getLocaNewsAd(String defaultValue) {
        return prefStore.getString(KEY_LOCALNEWS_AD, defaultValue);
    }

    public static void removeLocalNewsAd() {
        prefStore.remove(KEY_LOCALNEWS_AD);
    }

    public static void setEntertainmentOtherData(String adInfo) {
        // KEY_ENTERTAINMENT_OTHER is separate from KEY_ENTERTAINMENT_MINT_LIVE, written by
        // setEntertainmentMintLiveData further down, so the two data blocks are cached
        // independently.
        prefStore.putString(KEY_ENTERTAINMENT_OTHER, adInfo);
    }

    public static String getEntertainmentOtherData(String defaultValue) {
        return prefStore.getString(KEY_ENTERTAINMENT_OTHER, defaultValue);
    }

    public static void removeEntertainmentOtherData() {
        prefStore.remove(KEY_ENTERTAINMENT_OTHER);
    }

    public static void removeOverseaHotCitySequence() {
        // Deletes the oversea hot city list; its key constant is public, so other code can address
        // the same entry.
        prefStore.remove(KEY_OVERSEA_HOT_CITY_SEQUENCE);
    }

    public static void setWeather(String weather) {
        // Weather text and its time (setWeatherTime) live under separate keys, and removeWeather
        // clears only the text.
        prefStore.putString("weather", weather);
    }

    public static String getWeather(String defaultWeather) {
        return prefStore.getString("weather", defaultWeather);
    }

    public static void removeWeather() {
        prefStore.remove("weather");
    }

    public static void setPCPromo(String promo) {
        // Promo text, URL and end value are three independent string entries. None has a remover
        // here, so each keeps its last value until overwritten.
        prefStore.putString("profile_promo_key", promo);
    }

    public static String getPCPromo(String defaultPromo) {
        return prefStore.getString("profile_promo_key", defaultPromo);
    }

    public static void setPCPromoURL(String url) {
        prefStore.putString("profile_promo_url_key", url);
    }

    public static String getPCPromoURL(String defaultUrl) {
        return prefStore.getString("profile_promo_url_key", defaultUrl);
    }

    public static void setPCPromoEnd(String end) {
        prefStore.putString("profile_promo_end_key", end);
    }

    public static String getPCPromoEnd(String defaultValue) {
        return prefStore.getString("profile_promo_end_key", defaultValue);
    }

    public static void setPCMallRecommendPrize(String prize) {
        // The recommended prize is plain text; the caller's default comes back when none is saved.
        prefStore.putString("profile_mall_recommend_prize_key", prize);
    }

    public static String getPCMallRecommendPrize(String defaultValue) {
        return prefStore.getString("profile_mall_recommend_prize_key", defaultValue);
    }

    public static void setPCAskNoticeFollow(String text) {
        // Ask notices use two keys, one for followed and one for new counts; both return the
        // stored text or the caller's fallback.
        prefStore.putString("profile_ask_followed_notice_key", text);
    }

    public static String getPCAskNoticeFollow(String defaultText) {
        return prefStore.getString("profile_ask_followed_notice_key", defaultText);
    }

    public static void setPCAskNoticeNew(String text) {
        prefStore.putString("profile_ask_notice_count_new_key", text);
    }

    public static String getPCAskNoticeNew(String defaultText) {
        return prefStore.getString("profile_ask_notice_count_new_key", defaultText);
    }

    public static void setPCPersonInfo(String loginInfo) {
        // Person info and the three last-login entries below are separate. removePCPersonInfo
        // clears only the person info and leaves the last phone, head and name in place.
        prefStore.putString(KEY_PERSONINFO, loginInfo);
    }

    public static String getPCPersonInfo(String defaultValue) {
        return prefStore.getString(KEY_PERSONINFO, defaultValue);
    }

    public static void setLastLoginPhone(String loginInfo) {
        // Each of the last-login phone, head and name setters takes a parameter named loginInfo
        // but writes only its own key.
        prefStore.putString(KEY_LAST_LOGIN_PHONE, loginInfo);
    }

    public static String getLastLoginPhone(String defaultValue) {
        return prefStore.getString(KEY_LAST_LOGIN_PHONE, defaultValue);
    }

    public static void setLastLoginHead(String loginInfo) {
        prefStore.putString(KEY_LAST_LOGIN_HEAD, loginInfo);
    }

    public static String getLastLoginHead(String defaultValue) {
        return prefStore.getString(KEY_LAST_LOGIN_HEAD, defaultValue);
    }

    public static void setLastLoginName(String loginInfo) {
        prefStore.putString(KEY_LAST_LOGIN_NAME, loginInfo);
    }

    public static String getLastLoginName(String defaultValue) {
        return prefStore.getString(KEY_LAST_LOGIN_NAME, defaultValue);
    }

    public static void removePCPersonInfo() {
        // Only KEY_PERSONINFO is deleted; a later getPCPersonInfo returns the caller's default.
        prefStore.remove(KEY_PERSONINFO);
    }

    public static void setPCWalletText(String walletInfo) {
        // The wallet text and the wallet-list flag (setPCWalletListFlag) use different keys and
        // are updated separately.
        prefStore.putString(KEY_WALLET_TEXT, walletInfo);
    }

    public static String getPCWalletText(String defaultValue) {
        return prefStore.getString(KEY_WALLET_TEXT, defaultValue);
    }

    public static void setFontUsing(String name) {
        // Font name and font path are stored separately, and setting one does not update the
        // other, so switching fonts takes both setters.
        prefStore.putString(KEY_FONT_USING, name);
    }

    public static String getFontUsing(String defaultValue) {
        return prefStore.getString(KEY_FONT_USING, defaultValue);
    }

    public static void setDefaultFontLoaded(boolean loaded) {
        // The loaded flag reads false when never written, so a fresh install reports the default
        // font as not loaded.
        prefStore.putBoolean(KEY_DEFATULT_FONT_LOADED, loaded);
    }

    public static boolean getDefaultFontLoaded() {
        return prefStore.getBoolean(KEY_DEFATULT_FONT_LOADED, false);
    }

    public static void setFontUsingPath(String path) {
        prefStore.putString(KEY_FONT_USING_PATH, path);
    }

    public static String getFontUsingPath(String defaultValue) {
        return prefStore.getString(KEY_FONT_USING_PATH, defaultValue);
    }

    public static void setExchangeAppInfo(String info) {
        // Exchange app info and position info have removers; the uncorrect value further down has
        // only a setter and getter, so it survives those removals.
        prefStore.putString("pref_key_exchange_app_info", info);
    }

    public static String getExchangeAppInfo(String defaultValue) {
        return prefStore.getString("pref_key_exchange_app_info", defaultValue);
    }

    public static void removeExchangeAppInfo() {
        prefStore.remove("pref_key_exchange_app_info");
    }

    public static void setExchangePosInfo(String placeData) {
        prefStore.putString("pref_key_exchange_pos_info", placeData);
    }

    public static String getExchangePosInfo(String defaultValue) {
        return prefStore.getString("pref_key_exchange_pos_info", defaultValue);
    }

    public static void removeExchangePosInfo() {
        prefStore.remove("pref_key_exchange_pos_info");
    }

    public static void setExchangeUncorrect(String value) {
        prefStore.putString("pref_key_exchange_uncorrect", value);
    }

    public static String getExchangeUncorrect(String defaultValue) {
        return prefStore.getString("pref_key_exchange_uncorrect", defaultValue);
    }

    public static void removeOverseaCity() {
        prefStore.remove("oversea_city_key");
    }

    public static void setAccountNextPoint(String nextPoint) {
        // Account point, sign, level and the fields that follow are separate entries under short
        // generic keys such as "point" and "level". Each remover clears one field only, so
        // clearing an account takes one call per field.
        prefStore.putString("point", nextPoint);
    }

    public static String getAccountNextPoint(String defaultValue) {
        return prefStore.getString("point", defaultValue);
    }

    public static boolean getAccountSign() {
        // The sign flag reads false when never written.
        return prefStore.getBoolean("pref_key_sign", false);
    }

    public static void setAccountSign(boolean sign) {
        // Stored as a boolean, unlike the string-valued account fields around it.
        prefStore.putBoolean("pref_key_sign", sign);
    }

    public static void removeAccountNextPoint() {
        prefStore.remove("point");
    }

    public static void setAccountLevel(String level) {
        prefStore.putString("level", level);
    }

    public static String getAccountLevel(String defaultValue) {
        return prefStore.getString("level", defaultValue);
    }

    public static void removeAccountLevel() {
        prefStore.remove("level");
    }

    public static void setUserId(String userId) {
        // Stored under the literal "userId". The caller-keyed methods such as setGuideByType must
        // not be given this string, or they would overwrite it.
        prefStore.putString("userId", userId);
    }

    public static String getUserId(String defaultValue) {
        return prefStore.getString("userId", defaultValue);
    }

    public static void removeUserId() {
        prefStore.remove("userId");
    }

    public static void setAccountMargin(String margin) {
        // KEY_MARGIN is the plain word "margin", shared by the setter, getter and remover.
        prefStore.putString(KEY_MARGIN, margin);
    }

    public static String getAccountMargin(String defaultValue) {
        return prefStore.getString(KEY_MARGIN, defaultValue);
    }

    public static void removeAccountMargin() {
        prefStore.remove(KEY_MARGIN);
    }

    public static void setAccountTitle(String title) {
        // KEY_TITLE is the bare word "title", so any raw key equal to it, passed through a
        // caller-keyed method, reaches this entry.
        prefStore.putString(KEY_TITLE, title);
    }

    public static String getAccountTitle(String defaultValue) {
        return prefStore.getString(KEY_TITLE, defaultValue);
    }

    public static void removeAccountTitle() {
        prefStore.remove(KEY_TITLE);
    }

    public static void setAccountHeadImg(String headimg) {
        // Head image, sex, birthday and nickname each follow the same set, get and remove pattern,
        // with the caller's fallback.
        prefStore.putString(KEY_HEADIMG, headimg);
    }

    public static String getAccountHeadImg(String defaultValue) {
        return prefStore.getString(KEY_HEADIMG, defaultValue);
    }

    public static void removeAccountHeadImg() {
        prefStore.remove(KEY_HEADIMG);
    }

    public static void setAccountSex(String sex) {
        prefStore.putString(KEY_SEX, sex);
    }

    public static String getAccountSex(String defaultValue) {
        return prefStore.getString(KEY_SEX, defaultValue);
    }

    public static void removeAccountSex() {
        prefStore.remove(KEY_SEX);
    }

    public static void setAccountBirthday(String birthday) {
        prefStore.putString(KEY_BIRTHDAY, birthday);
    }

    public static String getAccountBirthday(String defaultValue) {
        return prefStore.getString(KEY_BIRTHDAY, defaultValue);
    }

    public static void removeAccountBirthday() {
        prefStore.remove(KEY_BIRTHDAY);
    }

    public static void setAccountNickName(String nickname) {
        // This is the account nickname, distinct from the "nickname_enable" setting stored by
        // setSettingNickName.
        prefStore.putString(KEY_NICKNAME, nickname);
    }

    public static String getAccountNickName(String defaultValue) {
        return prefStore.getString(KEY_NICKNAME, defaultValue);
    }

    public static void removeAccountNickName() {
        prefStore.remove(KEY_NICKNAME);
    }

    public static void setAccountInitKey(String initKey) {
        // Init key and init id are plain strings with no remover here, so they survive the
        // account-field removals.
        prefStore.putString("initkey", initKey);
    }

    public static String getAccountInitKey(String defaultValue) {
        return prefStore.getString("initkey", defaultValue);
    }

    public static void setAccountInitD(String initD) {
        prefStore.putString("initid", initD);
    }

    public static String getAccountInitD(String defaultValue) {
        return prefStore.getString("initid", defaultValue);
    }

    public static void setAccountAuthinfo(String authinfo) {
        // Auth info is kept as the raw string given; removeAccountAuthinfo deletes it.
        prefStore.putString("authInfo", authinfo);
    }

    public static String getAccountAuthinfo(String defaultValue) {
        return prefStore.getString("authInfo", defaultValue);
    }

    public static void removeAccountAuthinfo() {
        prefStore.remove("authInfo");
    }

    public static void setAccountVIP(String vipValue) {
        // The VIP value is text, so any numeric or boolean meaning is decoded by callers.
        prefStore.putString("vip", vipValue);
    }

    public static String getAccountVIP(String defaultValue) {
        return prefStore.getString("vip", defaultValue);
    }

    public static void removeAccountVIP() {
        prefStore.remove("vip");
    }

    public static void setAccountBindType(String bindType) {
        // Bind type is stored as text under "bindlogintype", with its own remover.
        prefStore.putString("bindlogintype", bindType);
    }

    public static String getAccountBindType(String defaultValue) {
        return prefStore.getString("bindlogintype", defaultValue);
    }

    public static void removeAccountBindType() {
        prefStore.remove("bindlogintype");
    }

    public static void setAccountToken(String token) {
        // The token is kept as a plain string like every other value. removeAccountToken deletes
        // it, so getAccountToken then yields the caller's default.
        prefStore.putString("token", token);
    }

    public static String getAccountToken(String defaultValue) {
        return prefStore.getString("token", defaultValue);
    }

    public static void removeAccountToken() {
        prefStore.remove("token");
    }

    public static void setAccountHistory(String account) {
        // History account and current account are separate keys. removeAccount clears the current
        // one and leaves the history entry.
        prefStore.putString(KEY_ACCOUNT_HISTORY, account);
    }

    public static String getAccountHistory(String defaultValue) {
        return prefStore.getString(KEY_ACCOUNT_HISTORY, defaultValue);
    }

    public static void setAccount(String account) {
        prefStore.putString(KEY_ACCOUNT, account);
    }

    public static String getAccount(String defaultValue) {
        return prefStore.getString(KEY_ACCOUNT, defaultValue);
    }

    public static void removeAccount() {
        prefStore.remove(KEY_ACCOUNT);
    }

    public static void setAbTestConfig(String configData) {
        // A/B test config is stored as the raw text given; the getter's argument comes back when
        // none is saved.
        prefStore.putString("abtest_config_pref", configData);
    }

    public static String getAbTestConfig(String defaultConfigData) {
        return prefStore.getString("abtest_config_pref", defaultConfigData);
    }

    public static void removeAbTestConfig() {
        prefStore.remove("abtest_config_pref");
    }

    public static void setMobileLogin(boolean isMobile) {
        // The mobile-login flag reads false when unset; removeMobileLogin deletes it, after which
        // isMobileLogin reads false again.
        prefStore.putBoolean("ismobile", isMobile);
    }

    public static boolean isMobileLogin() {
        return prefStore.getBoolean("ismobile", false);
    }

    public static void setGuideShowCountByType(String key, int count) {
        // The caller's key is used verbatim as an int entry, in the same raw namespace as
        // setGuideStatusByType and the boolean setGuideByType. One key name must therefore stay
        // with one value type across these methods.
        prefStore.putInt(key, count);
    }

    public static int getGuideShowCountByType(String key, int defaultCount) {
        // The key must match the one passed to setGuideShowCountByType exactly; otherwise
        // defaultCount comes back.
        return prefStore.getInt(key, defaultCount);
    }

    public static void setWakeupAlarmType(int type) {
        // The wakeup alarm type is an int, while the next wakeup time (setNextWakeupAlarmTime) is
        // a long under its own key.
        prefStore.putInt(KEY_WAKEUP_ALARM_TYPE, type);
    }

    public static int getWakeupAlarmType(int defaultValue) {
        return prefStore.getInt(KEY_WAKEUP_ALARM_TYPE, defaultValue);
    }

    public static void setLocalColumnUpdateVersion(int version) {
        // The version is an int with the caller's fallback; no remover exists here.
        prefStore.putInt(KEY_LOCAL_COLUMN_UPDATE_VERSION, version);
    }

    public static int getLocalColumnUpdateVersion(int defaultValue) {
        return prefStore.getInt(KEY_LOCAL_COLUMN_UPDATE_VERSION, defaultValue);
    }

    public static void setPushNotificationId(int id) {
        // Push and live push notification ids use separate keys, and both return the caller's
        // fallback when unset.
        prefStore.putInt("pref_key_push_notification_id", id);
    }

    public static int getPushNotificationId(int defaultValue) {
        return prefStore.getInt("pref_key_push_notification_id", defaultValue);
    }

    public static void setLivePushNotificationId(int id) {
        prefStore.putInt("pref_key_live_push_notification_id", id);
    }

    public static int getLivePushNotificationId(int defaultValue) {
        return prefStore.getInt("pref_key_live_push_notification_id", defaultValue);
    }

    public static void setPCReadCount(int count) {
        // removePCReadCount further down deletes the count, so the next read gives the caller's
        // fallback.
        prefStore.putInt(KEY_PC_READ_COUNT, count);
    }

    public static int getPCReadCount(int defaultValue) {
        return prefStore.getInt(KEY_PC_READ_COUNT, defaultValue);
    }

    public static void removePCReadCount() {
        prefStore.remove(KEY_PC_READ_COUNT);
    }

    public static void setSettingTextSize(int size) {
        // Text size is saved as the int passed in; nothing here checks its range.
        prefStore.putInt(KEY_SETTING_TEXT_SIZE, size);
    }

    public static int getSettingTextSize(int defaultValue) {
        return prefStore.getInt(KEY_SETTING_TEXT_SIZE, defaultValue);
    }

    public static void setGold(int t) {
        // The parameter t is the value to save here and the fallback in getGold. removeGold makes
        // the next read return that fallback.
        prefStore.putInt(KEY_GOLD, t);
    }

    public static int getGold(int t) {
        return prefStore.getInt(KEY_GOLD, t);
    }

    public static void removeGold() {
        prefStore.remove(KEY_GOLD);
    }

    public static void setHomeLivingCount(int livingCount) {
        // The living count is a plain int snapshot, overwritten by each call.
        prefStore.putInt(KEY_HOME_LIVING_COUNT, livingCount);
    }

    public static int getHomeLivingCount(int defaultValue) {
        return prefStore.getInt(KEY_HOME_LIVING_COUNT, defaultValue);
    }

    public static void setVersionShowPermission(int value) {
        // Reads and writes use versionShowPermissionKey, so the value applies only to the current
        // app version code.
        prefStore.putInt(versionShowPermissionKey, value);
    }

    public static int getVersionShowPermission(int defaultValue) {
        // After an upgrade the key has a new prefix, so this returns defaultValue until the new
        // version writes its own value.
        return prefStore.getInt(versionShowPermissionKey, defaultValue);
    }

    public static void setGuideMoreCount(int count) {
        // The guide-more count and the launch count below each use a fixed key with a caller
        // fallback.
        prefStore.putInt("guide_more_count_key", count);
    }

    public static int getGuideMoreCount(int defaultValue) {
        return prefStore.getInt("guide_more_count_key", defaultValue);
    }

    /**
     * 设置应用启动的次数
     */
    public static void setLaunchAppCount(int count) {
        prefStore.putInt("guide_launch_app_count_key", count);
    }

    /**
     * 获取应用启动的次数
     */
    public static int getLaunchAppCount(int defaultValue) {
        return prefStore.getInt("guide_launch_app_count_key", defaultValue);
    }

    public static void setGuideStatusByType(String type, int count) {
        // Same raw-key int storage as setGuideShowCountByType. Both methods reach the same entry
        // when given the same string: "x" written here with count 3 reads back 3 there.
        prefStore.putInt(type, count);
    }

    public static int getGuideStatusByType(String type, int defaultValue) {
        // Reads the entry named by type directly, with no prefix added.
        return prefStore.getInt(type, defaultValue);
    }

    /**
     * 当前版本打开的次数
     */
    public static void setCurrentVersionOpenTimes(int value) {
        prefStore.putInt(KEY_CURRENT_VERSION_OPEN_TIMES, value);
    }

    public static int getCurrentVersionOpenTimes(int defaultValue) {
        // Returns the stored open count, or defaultValue when it was never saved or was removed.
        return prefStore.getInt(KEY_CURRENT_VERSION_OPEN_TIMES, defaultValue);
    }

    public static void removeCurrentVersionOpenTimes() {
        // Deleting the entry makes the next read return the caller's default, so counting starts
        // over.
        prefStore.remove(KEY_CURRENT_VERSION_OPEN_TIMES);
    }

    public static void setWeatherTime(long weatherTime) {
        // The time is stored as a long exactly as passed; no unit conversion happens here.
        prefStore.putLong(KEY_WEATHER_TIME, weatherTime);
    }

    public static long getWeatherTime(long defaultValue) {
        return prefStore.getLong(KEY_WEATHER_TIME, defaultValue);
    }

    public static void removeWeatherTime() {
        // Clears only the time; the weather text has its own remover.
        prefStore.remove(KEY_WEATHER_TIME);
    }

    public static void setNextWakeupAlarmTime(long time) {
        // A plain long; scheduling any alarm from it is up to callers.
        prefStore.putLong(KEY_NEXT_WAKEUP_ALARM_TIME, time);
    }

    public static long getNextWakeupAlarmTime(long defaultValue) {
        return prefStore.getLong(KEY_NEXT_WAKEUP_ALARM_TIME, defaultValue);
    }

    public static void setTimedPushJson(String json) {
        // The timed push data is stored as JSON text, unparsed, with a remover below.
        prefStore.putString(KEY_TIMED_PUSH_JSON, json);
    }

    public static String getTimedPushJson(String defaultValue) {
        return prefStore.getString(KEY_TIMED_PUSH_JSON, defaultValue);
    }

    public static void removeTimedPushJson() {
        prefStore.remove(KEY_TIMED_PUSH_JSON);
    }

    public static void setLastPlayIn3gTime(long time) {
        // Stored as a long exactly as passed, in whatever unit the caller uses.
        prefStore.putLong(KEY_LAST_PLAY_IN_3G_TIME, time);
    }

    public static long getLastPlayIn3gTime(long defaultValue) {
        return prefStore.getLong(KEY_LAST_PLAY_IN_3G_TIME, defaultValue);
    }

    public static void setUploadInstalledTime(long time) {
        // Upload times for installed apps and official accounts use separate long keys; each
        // getter returns its caller's fallback when none is saved.
        prefStore.putLong("upload_installed_apps_list_time", time);
    }

    public static long getUploadInstalledTime(long defaultValue) {
        return prefStore.getLong("upload_installed_apps_list_time", defaultValue);
    }

    public static void setUploadOfficialAccountsTime(long time) {
        prefStore.putLong("key_upload_wechat_official_accounts_time", time);
    }

    public static long getUploadOfficialAccountsTime(long defaultValue) {
        return prefStore.getLong("key_upload_wechat_official_accounts_time", defaultValue);
    }

    public static void setExchangeLastTime(long value) {
        // Exchange last time and show time are separate longs, each with a remover; the exposed
        // value below is an int.
        prefStore.putLong(KEY_EXCHANGE_LAST_TIME, value);
    }

    public static long getExchangeLastTime(long defaultValue) {
        return prefStore.getLong(KEY_EXCHANGE_LAST_TIME, defaultValue);
    }

    public static void removeExchangeLastTime() {
        prefStore.remove(KEY_EXCHANGE_LAST_TIME);
    }

    public static void setExchangeShowTime(long value) {
        prefStore.putLong(KEY_EXCHANGE_SHOW_TIME, value);
    }

    public static long getExchangeShowTime(long defaultValue) {
        return prefStore.getLong(KEY_EXCHANGE_SHOW_TIME, defaultValue);
    }

    public static void removeExchangeShowTime() {
        prefStore.remove(KEY_EXCHANGE_SHOW_TIME);
    }

    public static void setExchangeExposed(int value) {
        // The exposed value is an int with its own remover, separate from the exchange times.
        prefStore.putInt(KEY_EXCHANGE_EXPOSED, value);
    }

    public static int getExchangeExposed(int defaultValue) {
        return prefStore.getInt(KEY_EXCHANGE_EXPOSED, defaultValue);
    }

    public static void removeExchangeExposed() {
        prefStore.remove(KEY_EXCHANGE_EXPOSED);
    }

    /**
     * 设置应用首次启动的时间
     */
    public static void setAppFirstStartTime(long time) {
        // The first start time has no remover here, so once saved it stays until overwritten.
        prefStore.putLong(KEY_APP_FIRST_START_TIME, time);
    }

    /**
     * 读取应用首次启动的时间
     */
    public static long getAppFirstStartTime(long defaultTime) {
        return prefStore.getLong(KEY_APP_FIRST_START_TIME, defaultTime);
    }

    public static void setRegistInfoTime(long time) {
        // The register info time is a long with the caller's fallback.
        prefStore.putLong(KEY_REGIST_INFO_TIME, time);
    }

    public static long getRegistInfoTime(long defaultTime) {
        return prefStore.getLong(KEY_REGIST_INFO_TIME, defaultTime);
    }

    /**
     * 当前版本首次启动时间
     */
    public static void setVersionFirstStartTime(long time) {
        // The version-level start time is separate from the app-level one, so the two can differ
        // after an upgrade.
        prefStore.putLong(KEY_VERSION_FIRST_START_TIME, time);
    }

    /**
     * 读取当前版本首次启动时间
     */
    public static long getVersionFirstStartTime(long defaultValue) {
        return prefStore.getLong(KEY_VERSION_FIRST_START_TIME, defaultValue);
    }

    public static void setDownloadAPKVersion(float versionName) {
        // The parameter is a float, so callers turn the version into a number before saving, and
        // reads return a float.
        prefStore.putFloat(KEY_DOWNLOADED_APK_VERSION, versionName);
    }

    public static float getDownloadAPKVersion(float defaultValue) {
        return prefStore.getFloat(KEY_DOWNLOADED_APK_VERSION, defaultValue);
    }

    public static void removeDownloadAPKVersion() {
        // Removal makes getDownloadAPKVersion return its fallback.
        prefStore.remove(KEY_DOWNLOADED_APK_VERSION);
    }

    /**
     * 设置从不提醒的版本
     */
    public static void setNeverTipVersionCode(float versionCode) {
        prefStore.putFloat(KEY_NEVER_TIP_VERSION_CODE, versionCode);
    }

    /**
     * 获取从不提醒的版本
     */
    public static float getNeverTipVersionCode(float defaultValue) {
        return prefStore.getFloat(KEY_NEVER_TIP_VERSION_CODE, defaultValue);
    }

    public static void removeNeverTipVersionCode() {
        // Deletes the stored version so that the getter's fallback applies again.
        prefStore.remove(KEY_NEVER_TIP_VERSION_CODE);
    }

    public static void setAdFlowRemind(boolean remind) {
        // The flow remind flag takes its fallback from the caller.
        prefStore.putBoolean(KEY_AD_FLOW_REMIND_FLAG, remind);
    }

    public static boolean getAdFlowRemind(boolean defaultValue) {
        return prefStore.getBoolean(KEY_AD_FLOW_REMIND_FLAG, defaultValue);
    }

    public static void setShowNetLayerInVideo(boolean show) {
        // The setter and the getter, named getShowNetayerInVideo, both use
        // KEY_SHOW_NET_LAYER_IN_LIVE_VIDEO.
        prefStore.putBoolean(KEY_SHOW_NET_LAYER_IN_LIVE_VIDEO, show);
    }

    public static boolean getShowNetayerInVideo(boolean defaultValue) {
        return prefStore.getBoolean(KEY_SHOW_NET_LAYER_IN_LIVE_VIDEO, defaultValue);
    }

    public static void setPCMallFlag(boolean value) {
        // Mall, wallet-list and promo-new are three separate profile flags, each with a
        // caller-supplied fallback.
        prefStore.putBoolean("profile_mall_key", value);
    }

    public static boolean getPCMallFlag(boolean defaultValue) {
        return prefStore.getBoolean("profile_mall_key", defaultValue);
    }

    public static void setPCWalletListFlag(boolean value) {
        prefStore.putBoolean("profile_wallet_new_key", value);
    }

    public static boolean getPCWalletListFlag(boolean defaultValue) {
        return prefStore.getBoolean("profile_wallet_new_key", defaultValue);
    }

    public static void setProfilePromoNew(boolean value) {
        prefStore.putBoolean("profile_promo_new_key", value);
    }

    public static boolean getProfilePromoNew(boolean defaultValue) {
        return prefStore.getBoolean("profile_promo_new_key", defaultValue);
    }

    public static void setPedometer(boolean pre) {
        // The pedometer flag is one boolean with the caller's fallback.
        prefStore.putBoolean(KEY_BIZ_PEDOMETER, pre);
    }

    public static boolean getPedometer(boolean defaultValue) {
        return prefStore.getBoolean(KEY_BIZ_PEDOMETER, defaultValue);
    }

    public static void setFirstLogin(boolean login) {
        // KEY_FIRST_LOGIN is separate from "key_first_login_dialog_status"
        // (setFirstLoginDialogStatus); the two flags are updated independently.
        prefStore.putBoolean(KEY_FIRST_LOGIN, login);
    }

    public static boolean getFirstLogin(boolean defaultValue) {
        return prefStore.getBoolean(KEY_FIRST_LOGIN, defaultValue);
    }

    public static void setSettingNoPicture(boolean pic) {
        // Stored under "downpic" as given; this class never inverts the boolean, so its meaning is
        // whatever the callers agree on.
        prefStore.putBoolean(KEY_SETTING_PREF_NO_PICTURE, pic);
    }

    public static boolean getSettingNoPicture(boolean defaultValue) {
        return prefStore.getBoolean(KEY_SETTING_PREF_NO_PICTURE, defaultValue);
    }

    /**
     * 设置 离线状态
     */
    public static void setOfflineStatus(boolean status) {
        // A plain boolean; the last download time below is kept separately.
        prefStore.putBoolean("key_offline_status", status);
    }

    /**
     * 获取 离线状态
     */
    public static boolean getOfflineStatus(boolean defaultValue) {
        return prefStore.getBoolean("key_offline_status", defaultValue);
    }

    /**
     * 设置上次下载时间
     */
    public static void setOfflineLastDownloadTime(long time) {
        // A long as passed, under its own key.
        prefStore.putLong("key_offline_last_download_time", time);
    }

    /**
     * 获取上次下载时间
     */
    public static long getOfflineLastDownloadTime(long defaultValue) {
        return prefStore.getLong("key_offline_last_download_time", defaultValue);
    }

    public static void setSettingCommentPush(boolean enable) {
        // Comment push and olympic push are separate boolean entries, each with a caller fallback.
        prefStore.putBoolean(KEY_SETTING_PREF_COMMENT_PUSH, enable);
    }

    public static boolean getSettingCommentPush(boolean defaultValue) {
        return prefStore.getBoolean(KEY_SETTING_PREF_COMMENT_PUSH, defaultValue);
    }

    public static void setSettingOlympicPush(boolean enable) {
        prefStore.putBoolean(KEY_SETTING_PREF_OLYMPICS_PUSH, enable);
    }

    public static boolean getSettingOlympicPush(boolean defaultValue) {
        return prefStore.getBoolean(KEY_SETTING_PREF_OLYMPICS_PUSH, defaultValue);
    }

    public static void saveKeyUserBindSsnMainAccount(String ssnMainAccounts) {
        // Bound main account data is stored as one string; the getter returns an empty string when
        // none is saved.
        prefStore.putString("key_user_bind_ssnmainaccount", ssnMainAccounts);
    }

    public static String getKeyUserBindSsnMainAccount() {
        return prefStore.getString("key_user_bind_ssnmainaccount", "");
    }

    public static void removeKeyUserBindSsnMainAccount() {
        // Removes the entry and then writes a log line; the log call runs even when nothing was
        // stored.
        prefStore.remove("key_user_bind_ssnmainaccount");
        Logger.log("login removeKeyUserBindSsnMainAccount", 15, false);
    }

    public static void removeMobileLogin() {
        // Removes the flag that setMobileLogin writes, then logs.
        prefStore.remove("ismobile");
        Logger.log("login removeMobileEmile", 15, false);
    }

    public static void removeSsn() {
        // Deletes the "SSN" entry that setSsn writes, then logs.
        prefStore.remove("SSN");
        Logger.log("login removeMobileEmile", 15, false);
    }

    public static void setSettingPush(boolean enable) {
        // KEY_SETTING_PREF_PUSH ("autopost") is a different entry from the KEY_PUSH used by
        // setPushStatus, so the two push flags can hold different values.
        prefStore.putBoolean(KEY_SETTING_PREF_PUSH, enable);
    }

    public static boolean getSettingPush(boolean defaultValue) {
        return prefStore.getBoolean(KEY_SETTING_PREF_PUSH, defaultValue);
    }

    public static void setAdFont(boolean show) {
        // The ad font flag takes its fallback from the caller.
        prefStore.putBoolean(KEY_AD_FONT, show);
    }

    public static boolean getAdFont(boolean defaultValue) {
        return prefStore.getBoolean(KEY_AD_FONT, defaultValue);
    }

    public static void setAskFirstAttention(boolean flag) {
        // The first-attention flag and the first-ask-question flag (setFirstAskQuestion) use
        // separate keys.
        prefStore.putBoolean(KEY_ASK_DETAIL_IS_FIRST_ATTENTION, flag);
    }

    public static boolean getAskFirstAttention(boolean defaultValue) {
        return prefStore.getBoolean(KEY_ASK_DETAIL_IS_FIRST_ATTENTION, defaultValue);
    }

    public static void setLastSyncFailed(boolean isFailed) {
        // Records whether the last sync failed; its fallback comes from the caller.
        prefStore.putBoolean("last_sync_failed", isFailed);
    }

    public static boolean getLastSyncFailed(boolean defaultValue) {
        return prefStore.getBoolean("last_sync_failed", defaultValue);
    }

    public static void setTopColumnChanged(boolean changed) {
        // The top column change flag stays as written until overwritten; there is no remover.
        prefStore.putBoolean(KEY_TOP_COLUMN_CHANGED, changed);
    }

    public static boolean getTopColumnChanged(boolean defaultValue) {
        return prefStore.getBoolean(KEY_TOP_COLUMN_CHANGED, defaultValue);
    }

    public static void setShowNewsTip(boolean show) {
        // The news tip and pull-refresh guide flags are separate booleans.
        prefStore.putBoolean(KEY_SHOW_NEWS_TIP, show);
    }

    public static boolean getShowNewsTip(boolean defaultValue) {
        return prefStore.getBoolean(KEY_SHOW_NEWS_TIP, defaultValue);
    }

    public static void setShowPullRefreshGuide(boolean show) {
        prefStore.putBoolean(KEY_SHOW_SHOW_PULL_REFRESH_GUIDE, show);
    }

    public static boolean getShowPullRefreshGuide(boolean defaultValue) {
        return prefStore.getBoolean(KEY_SHOW_SHOW_PULL_REFRESH_GUIDE, defaultValue);
    }

    public static void setGuideByType(String type, boolean status) {
        // A raw-key boolean. The key must not be one of the strings used with the int methods
        // setGuideShowCountByType or setGuideStatusByType.
        prefStore.putBoolean(type, status);
    }

    public static boolean getGuideByType(String type, boolean defaultValue) {
        // Reads the boolean stored under type, or defaultValue when there is none.
        return prefStore.getBoolean(type, defaultValue);
    }

    public static void setVideoDanmaku(boolean enable) {
        // The danmaku switch is one boolean with the caller's fallback.
        prefStore.putBoolean(KEY_VIDEO_DANMAKU_SWITCH, enable);
    }

    public static boolean getVideoDanmaku(boolean defaultValue) {
        return prefStore.getBoolean(KEY_VIDEO_DANMAKU_SWITCH, defaultValue);
    }

    public static void setFirstStartCity(boolean first) {
        // The first-start-city flag has no remover, so it keeps its last value.
        prefStore.putBoolean(KEY_FIRST_START_CITY_KEY, first);
    }

    public static boolean getFirstStartCity(boolean defaultValue) {
        return prefStore.getBoolean(KEY_FIRST_START_CITY_KEY, defaultValue);
    }

    public static void setFirstAskQuestion(boolean first) {
        // Uses the public ASK_DETAIL_IS_FIRST_ASK_QUESTION constant, so other code can reach the
        // same entry.
        prefStore.putBoolean(ASK_DETAIL_IS_FIRST_ASK_QUESTION, first);
    }

    public static boolean getFirstAskQuestion(boolean defaultValue) {
        return prefStore.getBoolean(ASK_DETAIL_IS_FIRST_ASK_QUESTION, defaultValue);
    }

    /**
     * 存储 最新版本信息
     */
    public static void setNewVersionInfo(String newVersion) {
        // Stored under KEY_AD_HAS_NEWVERSION ("hasnewversion") as raw text.
        prefStore.putString(KEY_AD_HAS_NEWVERSION, newVersion);
    }

    /**
     * 读取最新版本信息
     */
    public static String getNewVersionInfo(String defaultConfigData) {
        return prefStore.getString(KEY_AD_HAS_NEWVERSION, defaultConfigData);
    }

    public static void setPermissionHeadline(boolean headline) {
        // The headline permission flag and the dialog permission flag below use separate keys.
        prefStore.putBoolean(KEY_BIZ_PERMISSION_HEADLINE, headline);
    }

    public static boolean getPermissionHeadline(boolean defaultValue) {
        return prefStore.getBoolean(KEY_BIZ_PERMISSION_HEADLINE, defaultValue);
    }

    public static void setPermissionDialog(boolean dialog) {
        // Read back by getPermisssionDialog, spelled with three s, under the same
        // KEY_BIZ_PERMISSION_DIALOG.
        prefStore.putBoolean(KEY_BIZ_PERMISSION_DIALOG, dialog);
    }

    public static boolean getPermisssionDialog(boolean defaultValue) {
        return prefStore.getBoolean(KEY_BIZ_PERMISSION_DIALOG, defaultValue);
    }

    public static void setSpEnvelopeDot(boolean dot) {
        // The envelope dot and the lottery dot are separate booleans; the lottery key's constant
        // is Key_SP_LOTTERY_DOT.
        prefStore.putBoolean(KEY_SP_ENVELOPE_DOT, dot);
    }

    public static boolean getSpEnvelopeDot(boolean defaultValue) {
        return prefStore.getBoolean(KEY_SP_ENVELOPE_DOT, defaultValue);
    }

    public static void setSpLotteryDot(boolean dot) {
        prefStore.putBoolean(Key_SP_LOTTERY_DOT, dot);
    }

    public static boolean getSpLotteryDot(boolean defaultValue) {
        return prefStore.getBoolean(Key_SP_LOTTERY_DOT, defaultValue);
    }

    public static void setPushStatus(boolean pushEnable) {
        // The parameter is named pushEnable, but the value is saved under KEY_PUSH, whose string
        // ends in "auto_open_cancelled"; callers must agree on which sense true carries.
        prefStore.putBoolean(KEY_PUSH, pushEnable);
    }

    public static boolean getPushStatus(boolean defaultValue) {
        return prefStore.getBoolean(KEY_PUSH, defaultValue);
    }

    public static void setPopupVersion(int popupVersion) {
        // Saved under the very generic key "pref_key", so any raw key passed to the caller-keyed
        // methods must avoid that string.
        prefStore.putInt("pref_key", popupVersion);
    }

    public static int getPopupVersion(int defaultValue) {
        return prefStore.getInt("pref_key", defaultValue);
    }

    public static String getPushMsgIdHistory(String defaultValue) {
        // This class only reads this key; the value comes back as stored text or the caller's
        // fallback.
        return prefStore.getString(KEY_PREF_PUSH_MSGID_HISTORY, defaultValue);
    }

    public static void setDailyRecommendSubs(String subs) {
        // Daily and gov recommend subscriptions use separate string keys, each with a remover.
        prefStore.putString("pref_key_daily_recommend", subs);
    }

    public static String getDailyRecommendSubs(String defaultValue) {
        return prefStore.getString("pref_key_daily_recommend", defaultValue);
    }

    public static void removeDailyRecommendSubs() {
        prefStore.remove("pref_key_daily_recommend");
    }

    public static void setGovRecommendSubs(String subs) {
        prefStore.putString("pref_key_gov_recommend", subs);
    }

    public static String getGovRecommendSubs(String defaultValue) {
        return prefStore.getString("pref_key_gov_recommend", defaultValue);
    }

    public static void removeGovRecommendSubs() {
        prefStore.remove("pref_key_gov_recommend");
    }

    public static void setGuideSubscribe(int value) {
        // The guide subscribe int and its show flag below are separate entries.
        prefStore.putInt("pref_key_guide_subscribe", value);
    }

    public static int getGuideSubscribe(int defaultValue) {
        return prefStore.getInt("pref_key_guide_subscribe", defaultValue);
    }

    public static void removeGuideSubscribe() {
        prefStore.remove("pref_key_guide_subscribe");
    }

    public static void setGuideSubscribeShowFlag(boolean flag) {
        prefStore.putBoolean("pref_key_guide_subscribe_show_flag", flag);
    }

    public static boolean getGuideSubscribeShowFlag(boolean defaultValue) {
        return prefStore.getBoolean("pref_key_guide_subscribe_show_flag", defaultValue);
    }

    public static void removeuideSubscribeShowFlag() {
        // Deletes the flag written by setGuideSubscribeShowFlag; the method is named
        // removeuideSubscribeShowFlag.
        prefStore.remove("pref_key_guide_subscribe_show_flag");
    }

    public static String getLocationProvince() {
        // Located province and city default to empty strings. Their keys differ from "local_city",
        // so a located city does not change the saved local city.
        return prefStore.getString("location_province", "");
    }

    public static void setLocationProvince(String province) {
        prefStore.putString("location_province", province);
    }

    public static String getLocationCity() {
        return prefStore.getString("location_city", "");
    }

    public static void setLocationCity(String city) {
        prefStore.putString("location_city", city);
    }

    public static void setLiveEggImageUri(String uri) {
        // The egg image URI is a string with a remover below.
        prefStore.putString("key_live_ad_egg_image_local_uri", uri);
    }

    public static String getLiveEggImageUri(String defaultValue) {
        return prefStore.getString("key_live_ad_egg_image_local_uri", defaultValue);
    }

    public static void removeLiveEggImageUri() {
        prefStore.remove("key_live_ad_egg_image_local_uri");
    }

    public static void setFeedbackType(String type) {
        // The feedback type is text with the caller's fallback and its own remover.
        prefStore.putString("pref_key_feedback_type", type);
    }

    public static String getFeedbackType(String defaultValue) {
        return prefStore.getString("pref_key_feedback_type", defaultValue);
    }

    public static void removeFeedbackType() {
        prefStore.remove("pref_key_feedback_type");
    }

    public static void setSettingCollectCard(boolean enable) {
        // Saves first, then posts the new value as a Boolean on EventCenter under
        // "key_seeting_collect_card", so listeners that call getSettingCollectCard during the
        // event already see it. The event name differs from the storage key, so subscribers must
        // use that exact spelling.
        prefStore.putBoolean("key_setting_pref_collect_card", enable);
        EventCenter.getInstance().post("key_seeting_collect_card", Boolean.valueOf(enable));
    }

    public static boolean getSettingCollectCard(boolean defaultValue) {
        return prefStore.getBoolean("key_setting_pref_collect_card", defaultValue);
    }

    public static void setCollectCardGuideInList(boolean shown) {
        // The in-list guide flag takes its fallback from the caller.
        prefStore.putBoolean("key_collect_card_guide_in_list", shown);
    }

    public static boolean getCollectCardGuideInList(boolean defaultValue) {
        return prefStore.getBoolean("key_collect_card_guide_in_list", defaultValue);
    }

    public static String getCollectCardRequestData() {
        // Request data reads back as an empty string when none was saved.
        return prefStore.getString("key_collect_card_request_data", "");
    }

    public static void setCollectCardRequestData(String data) {
        prefStore.putString("key_collect_card_request_data", data);
    }

    public static String getCollectCardIntroductionId() {
        // Returns the id as a string, empty when never saved; callers parse it back to an int.
        return prefStore.getString("key_collect_card_introduction", "");
    }

    public static void setCollectCardIntroductionId(int id) {
        // Converts with String.valueOf, so id 42 is stored as "42".
        prefStore.putString("key_collect_card_introduction", String.valueOf(id));
    }

    public static void setAllowCollectCard(boolean allow) {
        // The allow flag is separate from the collect-card setting flag and posts no event.
        prefStore.putBoolean("key_allow_collect_card", allow);
    }

    public static boolean getAllowCollectCard(boolean defaultValue) {
        return prefStore.getBoolean("key_allow_collect_card", defaultValue);
    }

    public static String getKeyDeviceInfo() {
        // Device info reads back as an empty string when none is saved.
        return prefStore.getString("key_device_info", "");
    }

    public static void setKeyDeviceInfo(String deviceInfo) {
        prefStore.putString("key_device_info", deviceInfo);
    }

    public static String getLiveColumn() {
        // The live column is plain text, empty when unset.
        return prefStore.getString("key_live_column", "");
    }

    public static void setLiveColumn(String column) {
        prefStore.putString("key_live_column", column);
    }

    public static boolean getNeedShowArticle() {
        // Reads true until false has been saved.
        return prefStore.getBoolean("key_need_show_article", true);
    }

    public static void setNeedShowArticle(boolean show) {
        prefStore.putBoolean("key_need_show_article", show);
    }

    public static void saveFloatAdExtraInfo(String adId, FloatAdBean.FloatAdExtraInfo info) {
        // Skips null or empty ids, so no bare "float_ad_" entry is ever written. Otherwise the
        // bean is serialized with JsonUtils and saved under "float_ad_" plus the id; id "77" gives
        // "float_ad_77".
        if (!TextUtils.isEmpty(adId)) {
            prefStore.putString("float_ad_" + adId, JsonUtils.toJson(info));
        }
    }

    public static FloatAdBean.FloatAdExtraInfo readFloatAdExtraInfo(String adId) {
        // Returns null in three cases: a null or empty id, no saved text, or an exception while
        // parsing, which is printed and swallowed.
        try {
            if (!TextUtils.isEmpty(adId)) {
                String data = prefStore.getString("float_ad_" + adId, "");
                if (!TextUtils.isEmpty(data)) {
                    return JsonUtils.fromJson(data, FloatAdBean.FloatAdExtraInfo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getLaunchTimes() {
        // The four action counters below fall back to 1 rather than 0, so a caller that increments
        // from the fallback writes 2 on its first save.
        return prefStore.getInt("key_action_launch_times", 1);
    }

    public static void setLaunchTimes(int times) {
        prefStore.putInt("key_action_launch_times", times);
    }

    public static int getCommentTimes() {
        // The comment counter has its own key and the same fallback of 1.
        return prefStore.getInt("key_action_comment_times", 1);
    }

    public static void setCommentTimes(int times) {
        prefStore.putInt("key_action_comment_times", times);
    }

    public static int getMyMsgTimes() {
        // The my-message counter falls back to 1 as well.
        return prefStore.getInt("key_action_my_msg_times", 1);
    }

    public static void setMyMsgTimes(int times) {
        prefStore.putInt("key_action_my_msg_times", times);
    }

    public static int getSpecialPushDialogTimes() {
        // The special push dialog counter falls back to 1 as well.
        return prefStore.getInt("key_special_push_dialog_times", 1);
    }

    public static void setSpecialPushDialogTimes(int times) {
        prefStore.putInt("key_special_push_dialog_times", times);
    }

    public static void setPopMsgShowd(PCMyNotifyBean.BubbleListBean data, boolean showed) {
        // Ignores null beans and empty ids. The flag is keyed by "popup_msg_" plus the bean id, so
        // each bubble message gets its own entry.
        if (null != data && !TextUtils.isEmpty(data.getId())) {
            prefStore.putBoolean("popup_msg_" + data.getId(), showed);
        }
    }

    public static boolean getPopMsgShowed(PCMyNotifyBean.BubbleListBean data) {
        // Returns false without touching the store when the bean or its id is missing; otherwise
        // it returns the stored flag, false when never set.
        return null != data && !TextUtils.isEmpty(data.getId()) ? prefStore.getBoolean("popup_msg_" + data.getId(), false) : false;
    }

    /**
     * 获取崩溃时间
     */
    public static String getCrashTime() {
        // The fallback is null, so callers must check for null; an empty string comes back only if
        // one was stored.
        return prefStore.getString("key_crash_time", null);
    }

    /**
     * 设置崩溃时间
     */
    public static void setCrashTime(String time) {
        // Stores the time as the text given, with no parsing.
        prefStore.putString("key_crash_time", time);
    }

    /**
     * 清除崩溃时间
     */
    public static void clearCrashTime() {
        // Deleting the entry makes getCrashTime return null again.
        prefStore.remove("key_crash_time");
    }

    public static boolean getExtraADShowed(ExtraAdBean bean) {
        // Same guard as getPopMsgShowed, with the key "extra_ad_showed_" plus the bean id.
        return null != bean && !TextUtils.isEmpty(bean.getId()) ? prefStore.getBoolean("extra_ad_showed_" + bean.getId(), false) : false;
    }

    public static void setExtraADShowed(ExtraAdBean bean, boolean showed) {
        // Writes nothing for a null bean or an empty id, matching the getter's guard.
        if (null != bean && !TextUtils.isEmpty(bean.getId())) {
            prefStore.putBoolean("extra_ad_showed_" + bean.getId(), showed);
        }
    }

    /**
     * 获取额外广告信息
     */
    public static ExtraAdBean getExtraADInfo() {
        try {
            // The null fallback plus the TextUtils.isEmpty check makes a missing entry return
            // null; a parse failure is printed and also yields null.
            String data = prefStore.getString("extra_ad_info", null);
            if (!TextUtils.isEmpty(data)) {
                return JsonUtils.fromJson(data, ExtraAdBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存额外广告信息
     */
    public static void saveExtraADInfo(ExtraAdBean adBean) {
        // A null bean is ignored and an empty serialization is not written, so the previously
        // saved info stays. Serialization errors are printed and likewise leave it unchanged.
        if (null != adBean) {
            try {
                String data = JsonUtils.toJson(adBean);
                if (!TextUtils.isEmpty(data)) {
                    prefStore.putString("extra_ad_info", data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除额外广告信息
     */
    public static void clearExtraADInfo() {
        // Removes only the info entry; the per-id "extra_ad_showed_" flags remain.
        prefStore.remove("extra_ad_info");
    }

    public static String getFeedbackBannerInfo() {
        // The banner info falls back to null, not an empty string.
        return prefStore.getString("key_feedback_banner_info", null);
    }

    public static void setFeedbackBannerInfo(String feedback) {
        prefStore.putString("key_feedback_banner_info", feedback);
    }

    /**
     * 获取默认字体的md5
     */
    public static String getDefaultFontMD5() {
        // Reads back as an empty string when no digest has been saved.
        return prefStore.getString("key_default_font_md5", "");
    }

    /**
     * 设置默认字体的md5
     */
    public static void setDefaultFontMD5(String md5) {
        prefStore.putString("key_default_font_md5", md5);
    }

    public static void setKeyDocNewTemplateVersion(String templateVersion) {
        // The new template version and the default template version use separate keys, and both
        // read back empty when unset.
        prefStore.putString("key_doc_new_template_version", templateVersion);
    }

    public static String getKeyDocNewTemplateVersion() {
        return prefStore.getString("key_doc_new_template_version", "");
    }

    /**
     * 设置详情页模板版本号
     */
    public static void setKeyDocDefaultTemplateVersion(String templateVersion) {
        prefStore.putString("key_doc_default_template_version", templateVersion);
    }

    /**
     * 获取详情页模板版本号
     */
    public static String getKeyDocDefaultTemplateVersion() {
        return prefStore.getString("key_doc_default_template_version", "");
    }

    public static void setShowSignAnimationTime(long time) {
        // The sign animation time is a long and its count below is an int, under separate keys.
        prefStore.putLong("key_pc_sign_need_animation", time);
    }

    public static long getShowSignAnimationTime(long defaultValue) {
        return prefStore.getLong("key_pc_sign_need_animation", defaultValue);
    }

    public static void setShowSignAnimationTimes(int times) {
        // The count takes its fallback from the caller.
        prefStore.putInt("key_pc_sign_animation_times", times);
    }

    public static int getShowSignAnimationTimes(int defaultValue) {
        return prefStore.getInt("key_pc_sign_animation_times", defaultValue);
    }

    public static boolean getNewUserFirstStart() {
        // Reads true until false is saved, so a fresh install counts as a first start.
        return prefStore.getBoolean("recommend_useraction_new_first_start", true);
    }

    public static void setNewUserFirstStart(boolean first) {
        prefStore.putBoolean("recommend_useraction_new_first_start", first);
    }

    public static int getShowCommentPopupCount() {
        // The count reads 0 when unset; removeShowCommentPopupCount brings that back by deleting
        // the entry.
        return prefStore.getInt("show_comment_popup_count", 0);
    }

    public static void setShowCommentPopupCount(int value) {
        prefStore.putInt("show_comment_popup_count", value);
    }

    public static void removeShowCommentPopupCount() {
        prefStore.remove("show_comment_popup_count");
    }

    public static String getKeyDefaultSkin() {
        // The default skin and skin URL read back empty when unset; the URL has a remover and the
        // default skin does not.
        return prefStore.getString("key_default_skin", "");
    }

    public static void setKeyDefaultSkin(String key) {
        prefStore.putString("key_default_skin", key);
    }

    public static String getKeySkinUrl() {
        return prefStore.getString("key_skin_url", "");
    }

    public static void setKeySkinUrl(String key) {
        prefStore.putString("key_skin_url", key);
    }

    public static void removeKeySkinUrl() {
        prefStore.remove("key_skin_url");
    }

    public static void setKeySkinTitle(String key) {
        // Title, mask and URL are separate skin entries, each with its own remover.
        prefStore.putString("key_skin_title", key);
    }

    public static String getKeySkinTitle(String defaultValue) {
        return prefStore.getString("key_skin_title", defaultValue);
    }

    public static void removeKeySkinTitle() {
        prefStore.remove("key_skin_title");
    }

    public static void setKeySkinMask(int key) {
        // The mask is an int with the caller's fallback.
        prefStore.putInt("key_skin_mask", key);
    }

    public static int getKeySkinMask(int defaultValue) {
        return prefStore.getInt("key_skin_mask", defaultValue);
    }

    public static void removeKeySkinMask() {
        prefStore.remove("key_skin_mask");
    }

    public static void setShowPushAlterDialogYaoWen(boolean value) {
        // Reads true until false is saved. Removing the entry through removeShowPushAlterYaoWen
        // makes the getter return true again.
        prefStore.putBoolean("key_push_alter_dialog_yaowen", value);
    }

    public static boolean getShowPushAlterDialogYaoWen() {
        return prefStore.getBoolean("key_push_alter_dialog_yaowen", true);
    }

    public static void removeShowPushAlterYaoWen() {
        prefStore.remove("key_push_alter_dialog_yaowen");
    }

    public static void setShowPushAlterDialogGenTie(boolean value) {
        // Same pattern with its own key: true until false is saved, and removal restores true.
        prefStore.putBoolean("key_push_alter_dialog_gentie", value);
    }

    public static boolean getShowPushAlterDialogGenTie() {
        return prefStore.getBoolean("key_push_alter_dialog_gentie", true);
    }

    public static void removeShowPushAlterGenTie() {
        prefStore.remove("key_push_alter_dialog_gentie");
    }

    public static void setExpertUpdatedRed(boolean value) {
        // The four red-dot flags below each read false until set, under separate keys.
        prefStore.putBoolean("key_expert_updated_red", value);
    }

    public static boolean getExpertUpdatedRed() {
        return prefStore.getBoolean("key_expert_updated_red", false);
    }

    public static void setExpertMsgRed(boolean value) {
        prefStore.putBoolean("key_expert_msg_red", value);
    }

    public static boolean getExpertMsgRed() {
        return prefStore.getBoolean("key_expert_msg_red", false);
    }

    public static void setSubjectUpdatedRed(boolean value) {
        prefStore.putBoolean("key_subject_updated_red", value);
    }

    public static boolean getSubjectUpdatedRed() {
        return prefStore.getBoolean("key_subject_updated_red", false);
    }

    public static void setSubjectMsgRed(boolean value) {
        prefStore.putBoolean("key_subject_msg_red", value);
    }

    public static boolean getSubjectMsgRed() {
        return prefStore.getBoolean("key_subject_msg_red", false);
    }

    /**
     * 读取新闻列表透出上报字段
     */
    public static String getNewsListProgValue() {
        return prefStore.getString("key_news_list_prog", "");
    }

    /**
     * 设置新闻列表透出上报字段
     */
    public static void setNewsListProgValue(String newsListProgValue) {
        // Plain text, empty when unset, overwritten by each call.
        prefStore.putString("key_news_list_prog", newsListProgValue);
    }

    /**
     * 读取视频列表透出上报字段
     */
    public static String getVideoRecommendListProgValue() {
        return prefStore.getString("key_video_recommend_list_prog", "");
    }

    /**
     * 设置视频列表透出上报字段
     */
    public static void setVideoRecommendListProgValue(String videoRecommendListProgValue) {
        // Kept apart from the news list value, so the two report fields never overwrite each
        // other.
        prefStore.putString("key_video_recommend_list_prog", videoRecommendListProgValue);
    }

    public static boolean getKeyFirstExecuteV23() {
        // Reads true until setKeyFirstExecuteV23(false) is saved. The V24 pair below works the
        // same way with its own key, so each pair tracks its own first run.
        return prefStore.getBoolean(firstExecuteV23Key, true);
    }

    public static void setKeyFirstExecuteV23(boolean firstExecuteV23) {
        prefStore.putBoolean(firstExecuteV23Key, firstExecuteV23);
    }

    public static boolean getKeyFirstExecuteV24() {
        return prefStore.getBoolean(firstExecuteV24Key, true);
    }

    public static void setKeyFirstExecuteV24(boolean firstExecuteV24) {
        prefStore.putBoolean(firstExecuteV24Key, firstExecuteV24);
    }

    public static void setEntertainmentMintLiveData(String adInfo) {
        // Uses KEY_ENTERTAINMENT_MINT_LIVE, which has no remover here.
        prefStore.putString(KEY_ENTERTAINMENT_MINT_LIVE, adInfo);
    }

    public static String getEntertainmentMintLiveData(String defaultValue) {
        return prefStore.getString(KEY_ENTERTAINMENT_MINT_LIVE, defaultValue);
    }

    public static void setNewsColumnBeenEdit(boolean flag) {
        // Stored under "pref_key_have_remove_mint_column"; the getter reads false when unset.
        prefStore.putBoolean(KEY_NEWS_COLUMN_BEEN_EDIT, flag);
    }

    public static boolean getNewsColumnBeenEdit() {
        return prefStore.getBoolean(KEY_NEWS_COLUMN_BEEN_EDIT, false);
    }

    public static String getColumnVideoRecommendBannerData() {
        // Banner data reads back as an empty string when none was saved.
        return prefStore.getString(KEY_COLUMN_VIDEO_RECOMMEND_BANNER_DATA, "");
    }

    public static void setColumnVideoRecommendBannerData(String data) {
        prefStore.putString(KEY_COLUMN_VIDEO_RECOMMEND_BANNER_DATA, data);
    }

    public static void setContainOverseaCity(boolean contain) {
        // Reads false until true is saved.
        prefStore.putBoolean(KEY_CITY_LIST_CONTAIN_OVERSEA_CITY, contain);
    }

    public static boolean getContainOverseaCity() {
        return prefStore.getBoolean(KEY_CITY_LIST_CONTAIN_OVERSEA_CITY, false);
    }

    public static void setKeyMintShareType(int type) {
        // The share type reads 0 when unset.
        prefStore.putInt(KEY_MINT_SHARE_TYPE, type);
    }

    public static int getKeyMintShareType() {
        return prefStore.getInt(KEY_MINT_SHARE_TYPE, 0);
    }

    public static void setPreloadWebViewHeight(int height) {
        // Width and height are separate ints that read 0 when unset, so 0 from either getter means
        // no size was saved.
        prefStore.putInt(KEY_NEWS_PAGE_PRELOAD_WEBVIEW_HEIGHT, height);
    }

    public static int getPreLoadWebViewHeight() {
        return prefStore.getInt(KEY_NEWS_PAGE_PRELOAD_WEBVIEW_HEIGHT, 0);
    }

    public static void setPreloadWebViewWidth(int width) {
        prefStore.putInt(KEY_NEWS_PAGE_PRELOAD_WEBVIEW_WIDTH, width);
    }

    public static int getPreLoadWebViewWidth() {
        return prefStore.getInt(KEY_NEWS_PAGE_PRELOAD_WEBVIEW_WIDTH, 0);
    }

    public static String getSearchHistoryKeyWords(String defaultValue) {
        // Search keywords are stored as one string; splitting them is up to callers.
        return prefStore.getString(KEY_SEARCH_HISTORY_KEY_WORDS, defaultValue);
    }

    public static void setSearchHistoryKeyWords(String keyWords) {
        prefStore.putString(KEY_SEARCH_HISTORY_KEY_WORDS, keyWords);
    }

    public static void setShowReadHistoryHintTime(int time) {
        // The hint time is an int that reads 0 when unset.
        prefStore.putInt(KEY_SHOW_READ_HISTORY_HINT_TIME, time);
    }

    public static int getShowReadHistoryHintTime() {
        return prefStore.getInt(KEY_SHOW_READ_HISTORY_HINT_TIME, 0);
    }

    public static void setSsn(String ssn) {
        // Stored under "SSN", the same key removeSsn deletes.
        prefStore.putString("SSN", ssn);
    }

    public static String getSsn(String defaultValue) {
        return prefStore.getString("SSN", defaultValue);
    }

    public static void setDefriendCount(int count) {
        // The defriend count reads 0 when unset and has a remover below.
        prefStore.putInt("key_defriend_count", count);
    }

    public static int getDefriendCount() {
        return prefStore.getInt("key_defriend_count", 0);
    }

    public static void removeDefriendCount() {
        prefStore.remove("key_defriend_count");
    }

    public static void saveCityListLastRefreshTime() {
        // Stamps the current wall-clock time in milliseconds itself, so callers pass nothing. The
        // getter returns 0 when never stamped, which makes a check such as now minus 0 exceed any
        // interval.
        prefStore.putLong("key_city_list_last_refresh_time", System.currentTimeMillis());
    }

    public static long getCityListLastRefreshTime() {
        return prefStore.getLong("key_city_list_last_refresh_time", 0L);
    }

    public static void setShouldShowMainDialog(boolean show) {
        prefStore.putBoolean(KEY_NEW_USER_GIFT_SHOULD_SHOW_MAIN_DIALOG, show);
    }

    public static boolean getShouldShowMainDialog() {
        // Reads true until false is saved.
        return prefStore.getBoolean(KEY_NEW_USER_GIFT_SHOULD_SHOW_MAIN_DIALOG, true);
    }

    public static void setNewUserGiftQualifyResponseCode(int code) {
        prefStore.putInt(KEY_NEW_USER_GIFT_QUALIFY_RESPONSE_CODE, code);
    }

    public static int getNewUserGiftQualifyResponseCode() {
        // The response code reads 0 when unset.
        return prefStore.getInt(KEY_NEW_USER_GIFT_QUALIFY_RESPONSE_CODE, 0);
    }

    public static void setKeyNewUserGiftFirstDropQualify(boolean qualify) {
        // The first-drop and has-drop qualify flags use separate keys, and both read false when
        // unset.
        prefStore.putBoolean(KEY_NEW_USER_GIFT_FIRST_DROP_QUALIFY, qualify);
    }

    public static boolean getKeyNewUserGiftFirstDropQualify() {
        return prefStore.getBoolean(KEY_NEW_USER_GIFT_FIRST_DROP_QUALIFY, false);
    }

    public static void setNewUserGiftHasDropQualify(boolean qualify) {
        prefStore.putBoolean(KEY_NEW_USER_GIFT_HAS_DROP_QUALIFY, qualify);
    }

    public static boolean getNewUserGiftHasDropQualify() {
        return prefStore.getBoolean(KEY_NEW_USER_GIFT_HAS_DROP_QUALIFY, false);
    }

    public static int getKeyCheckNewUserGiftDaysOfYear() {
        // The default -1 cannot equal any day-of-year value (1 to 366), so before the first save a
        // comparison with today never matches.
        return prefStore.getInt(KEY_CHECK_NEW_USER_GIFT_DAYS_OF_YEAR, -1);
    }

    public static void setKeyCheckNewUserGiftDaysOfYear(int day) {
        prefStore.putInt(KEY_CHECK_NEW_USER_GIFT_DAYS_OF_YEAR, day);
    }

    public static int getKeyDetailPageNewUserGiftDaysOfYear() {
        // The detail-page day uses its own key with the same -1 default.
        return prefStore.getInt(KEY_DEDAIL_PAGE_NEW_USER_GIFT_DAYS_OF_YEAR, -1);
    }

    public static void setKeyDetailPageNewUserGiftDaysOfYear(int day) {
        prefStore.putInt(KEY_DEDAIL_PAGE_NEW_USER_GIFT_DAYS_OF_YEAR, day);
    }

    public static int getKeyGetPacketNewUserGiftDaysOfYear() {
        // The get-packet day uses its own key with the same -1 default.
        return prefStore.getInt(KEY_GET_PACKET_NEW_USER_GIFT_DAYS_OF_YEAR, -1);
    }

    public static void setKeyGetPacketNewUserGiftDaysOfYear(int day) {
        prefStore.putInt(KEY_GET_PACKET_NEW_USER_GIFT_DAYS_OF_YEAR, day);
    }

    public static String getKeyPcMainWeMediaInfo(String defaultValue) {
        // We-media info is text with the caller's fallback.
        return prefStore.getString("key_pc_main_wemedia_info", defaultValue);
    }

    public static void setKeyPcMainWeMediaInfo(String info) {
        prefStore.putString("key_pc_main_wemedia_info", info);
    }

    public static void setKeyPcMainShouldShowWeMediaRedDot(boolean show) {
        prefStore.putBoolean("key_pc_main_should_show_wemedia_red_dot", show);
    }

    public static boolean getKeyPcMainShouldShowWeMediaRedDot() {
        // The red dot reads true until false is saved.
        return prefStore.getBoolean("key_pc_main_should_show_wemedia_red_dot", true);
    }

    public static void saveKeyUserBindCertification(int certification) {
        // The certification value is an int and has a remover below.
        prefStore.putInt("key_user_bind_certification", certification);
    }

    public static int getKeyUserBindCertification(int defaultValue) {
        return prefStore.getInt("key_user_bind_certification", defaultValue);
    }

    public static void removeKeyUserBindCertification() {
        prefStore.remove("key_user_bind_certification");
    }

    public static void saveIgnoreBindCertification(int value) {
        // The ignore value is an int under its own key, removable separately from the
        // certification value.
        prefStore.putInt("key_ignore_bind_certification", value);
    }

    public static int getIgnoreBindCertification(int defaultValue) {
        return prefStore.getInt("key_ignore_bind_certification", defaultValue);
    }

    public static void removeIgnoreBindCertification() {
        prefStore.remove("key_ignore_bind_certification");
    }

    public static void setKeyLastLoginStyle(int style) {
        // The last login style is an int with the caller's fallback.
        prefStore.putInt("key_last_login_style", style);
    }

    public static int getKeyLastLoginStyle(int defaultValue) {
        return prefStore.getInt("key_last_login_style", defaultValue);
    }

    public static void setDigitalUnionUdid(String udid) {
        // The udid string is stored under its own key with the caller's fallback.
        prefStore.putString("key_digital_union_udid", udid);
    }

    public static String getDigitalUnionUdid(String defaultValue) {
        return prefStore.getString("key_digital_union_udid", defaultValue);
    }

    public static void setUserInviteCode(String code) {
        // The invite code is stored as text with the caller's fallback.
        prefStore.putString("key_user_invite_code", code);
    }

    public static String getUserInviteCode(String defaultValue) {
        return prefStore.getString("key_user_invite_code", defaultValue);
    }

    public static void setExploreConfigData(String data) {
        // Config data and plist data are two separate text entries.
        prefStore.putString("key_explore_config_data", data);
    }

    public static String getExploreConfigData(String defaultValue) {
        return prefStore.getString("key_explore_config_data", defaultValue);
    }

    public static void setExploreConfigPlistData(String data) {
        prefStore.putString("key_explore_config_plist_data", data);
    }

    public static String getExploreConfigPlistData(String defaultValue) {
        return prefStore.getString("key_explore_config_plist_data", defaultValue);
    }

    public static void setFirstLoginDialogStatus(boolean status) {
        // The dialog status takes its fallback from the caller.
        prefStore.putBoolean("key_first_login_dialog_status", status);
    }

    public static boolean getFirstLoginDialogStatus(boolean defaultValue) {
        return prefStore.getBoolean("key_first_login_dialog_status", defaultValue);
    }

    public static boolean getDownloadManageShow() {
        // Reads false until true is saved.
        return prefStore.getBoolean("key_download_manage_show", false);
    }

    public static void setDownloadManageShow(boolean show) {
        prefStore.putBoolean("key_download_manage_show", show);
    }

    public static boolean getHasFirstAutoPlayShowed() {
        // The auto-play flag reads false until set.
        return prefStore.getBoolean("key_first_auto_play_showed", false);
    }

    public static void setHasFirstAutoPlayShowed(boolean showed) {
        prefStore.putBoolean("key_first_auto_play_showed", showed);
    }

    public static String getTimerTaskResult() {
        // The task result falls back to null when never saved.
        return prefStore.getString("key_timer_task_result", null);
    }

    public static void setTimerTaskResult(String result) {
        prefStore.putString("key_timer_task_result", result);
    }

    public static long getTimerTaskLastTime() {
        // -1 means never saved, which sets it apart from any stored time of 0 or later.
        return prefStore.getLong("key_timer_task_lasttime", -1L);
    }

    public static void setTimerTaskLastTime(long time) {
        prefStore.putLong("key_timer_task_lasttime", time);
    }

    public static boolean isFirstShowTips1() {
        // The five tip flags each read true until false is saved, under keys key_first_show_tips_1
        // to key_first_show_tips_5.
        return prefStore.getBoolean("key_first_show_tips_1", true);
    }

    public static void setFirstShowTips1(boolean first) {
        prefStore.putBoolean("key_first_show_tips_1", first);
    }

    public static boolean isFirstShowTips2() {
        return prefStore.getBoolean("key_first_show_tips_2", true);
    }

    public static void setFirstShowTips2(boolean first) {
        prefStore.putBoolean("key_first_show_tips_2", first);
    }

    public static boolean isFirstShowTips3() {
        return prefStore.getBoolean("key_first_show_tips_3", true);
    }

    public static void setFirstShowTips3(boolean first) {
        prefStore.putBoolean("key_first_show_tips_3", first);
    }

    public static boolean isFirstShowTips4() {
        return prefStore.getBoolean("key_first_show_tips_4", true);
    }

    public static void setFirstShowTips4(boolean first) {
        prefStore.putBoolean("key_first_show_tips_4", first);
    }

    public static boolean isFirstShowTips5() {
        return prefStore.getBoolean("key_first_show_tips_5", true);
    }

    public static void setFirstShowTips5(boolean first) {
        prefStore.putBoolean("key_first_show_tips_5", first);
    }
}
