/*
 * Holds the server configuration as one Gson-mapped object. Each private field receives the JSON
 * value whose key matches its name, or its SerializedName where one is given, and the getters and
 * setters pass those items to the rest of the app. A key missing from the JSON leaves its field at
 * its initial value. That is null for every item field and an empty map for the two map fields, so
 * callers must null-check the items they read. Some accessors carry a different name from the
 * field they return, and several fields have no setter, so within this class only deserialization
 * fills them.
 */
package com.netease.nr.base.config.serverconfig;

import com.google.gson.annotations.SerializedName;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.config.serverconfig.item.BooleanCfgItem;
import com.netease.nr.base.config.serverconfig.item.IntCfgItem;
import com.netease.nr.base.config.serverconfig.item.StringCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.CharityCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.CollectCardCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.CommentTagItem;
import com.netease.nr.base.config.serverconfig.item.custom.DefaultFontCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.DocPagerTemplateCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.ExtraAdCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.FloatAdCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.GoldMarketDefaultCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.HttpDNSCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.PopupCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.PromoCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.TemplateCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.UnicomCfgItem;
import com.netease.nr.base.config.serverconfig.item.custom.VideoDomainCfgItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Java serialization writes every non-transient field, so each item type held here and every value
 * placed in the two maps must itself be serializable, or writing this object throws
 * NotSerializableException.
 */
public class ServerConfigData implements IGsonBean, IPatchBean, Serializable {

    /**
     * font is typed BooleanCfgItem while most switches here are IntCfgItem, so the JSON under this
     * key must fit BooleanCfgItem's shape rather than an integer item's.
     */
    private BooleanCfgItem font;
    private TemplateCfgItem template;
    private PopupCfgItem popup;
    private CollectCardCfgItem collectCard;
    private CharityCfgItem charity;
    /**
     * Field names double as JSON keys, so these snake_case and mixed-case names cannot be changed
     * to Java style unless a SerializedName annotation keeps the old key, as videoDomainRules
     * does.
     */
    private IntCfgItem dingyuepush;
    private IntCfgItem newUser_gift;
    private IntCfgItem hongbao;
    private IntCfgItem hongbaoguide;
    private IntCfgItem video_listplay;
    /**
     * wallet_text, videoplay, videotab, pusharticle and tie_hotlist use StringCfgItem, so their
     * JSON must fit that item's shape and not the integer item used by most neighbours.
     */
    private StringCfgItem wallet_text;
    private StringCfgItem videoplay;
    private StringCfgItem videotab;
    private StringCfgItem pusharticle;
    private StringCfgItem tie_hotlist;
    /**
     * mint, mint_all and mint_plug are reached through getMintColumnEnable, getMintAll and
     * getMintPluginEnable, so searching by key name finds the field but not its accessors.
     */
    private IntCfgItem mint;
    private IntCfgItem mint_all;
    private IntCfgItem mint_plug;
    private IntCfgItem mint_position;
    /**
     * The three prefetch items have getters but no setters, so their values change only when a new
     * config is deserialized into a fresh object.
     */
    private IntCfgItem prefetchNewsPage;
    private IntCfgItem prefetchVideoSize;
    private IntCfgItem prefetchDownload;
    private IntCfgItem column_video_play;
    private UnicomCfgItem unicom;
    private IntCfgItem unicom_flow_enable;
    /**
     * Read and written through getFixedResizeWidth and setFixedResizeWidth, while the JSON key
     * stays fixed_resize_width because the field name decides it.
     */
    private IntCfgItem fixed_resize_width;
    /**
     * Capitalised to match the JSON key, which is also why the setter assigns it without this.
     */
    private GoldMarketDefaultCfgItem GoldMarket;
    /**
     * Exposed only as getVideoCache, with no setter.
     */
    private IntCfgItem video_cache;
    private IntCfgItem video_related;
    private IntCfgItem m3u8Prior;
    private IntCfgItem nePlayer;
    private IntCfgItem playerBufferMs;
    private IntCfgItem hwPushTest;
    private IntCfgItem gif_resize;
    private IntCfgItem httpsserver;
    private IntCfgItem resize_usehttp;
    private IntCfgItem resize_https_img;
    private IntCfgItem resize_img;
    /**
     * Maps the snake_case key onto a camelCase field; the other fields keep the JSON spelling as
     * their names.
     */
    @SerializedName("video_domain_rules")
    private VideoDomainCfgItem videoDomainRules;
    private IntCfgItem tie_pao;
    private IntCfgItem webview_forbid_preload;
    private IntCfgItem starbillboard;
    private IntCfgItem segment_enable;
    private IntCfgItem news_page_gesture_protocol;
    private IntCfgItem tie_bind_cert;
    private IntCfgItem docpage_screenshot;
    private IntCfgItem ucx_skin;
    private IntCfgItem newCommentsDisabled;
    private IntCfgItem hookVolleyOOM;
    private IntCfgItem forbidPicCacheOptimize;
    /**
     * httpdnsserver and startpage use their own custom item types, so the JSON under these keys
     * must fit HttpDNSCfgItem and ExtraAdCfgItem respectively.
     */
    private HttpDNSCfgItem httpdnsserver;
    private ExtraAdCfgItem startpage;

    private PromoCfgItem promo;
    private DefaultFontCfgItem default_font;
    private DocPagerTemplateCfgItem docpage_template;
    private IntCfgItem tie_jump;
    /**
     * Starts empty rather than null, but Gson can overwrite it with null if the JSON carries an
     * explicit null for this key.
     */
    private Map<String, Object> uploadFeedbackData = new HashMap<>();
    /**
     * Same as uploadFeedbackData: empty by default, and the getter returns the live map rather
     * than a copy.
     */
    private Map<String, String> galaxyProgData = new HashMap<>();
    private StringCfgItem sentryserver; // for crash

    private FloatAdCfgItem float_ads;//浮窗广告

    /**
     * post_tag maps onto CommentTagItem, a custom item type, so the post_tag JSON must fit that
     * type's shape.
     */
    private CommentTagItem post_tag;

    /**
     * The field name must keep this spelling to match the JSON key; correcting it would stop the
     * value from loading.
     */
    private StringCfgItem shiled;//屏蔽

    /**
     * Getters return the field as it is, so each one returns null when the server omitted its key;
     * no default is substituted at this level.
     */
    public IntCfgItem getForbidPicCacheOptimize() {
        return forbidPicCacheOptimize;
    }

    public StringCfgItem getPusharticle() {
        return pusharticle;
    }

    /**
     * Setters replace the whole item and do not merge it with a value loaded earlier.
     */
    public void setPusharticle(StringCfgItem pusharticle) {
        this.pusharticle = pusharticle;
    }

    public IntCfgItem getNews_page_gesture_protocol() {
        return news_page_gesture_protocol;
    }

    public IntCfgItem getVideo_listplay() {
        return video_listplay;
    }

    public void setVideo_listplay(IntCfgItem video_listplay) {
        this.video_listplay = video_listplay;
    }

    public StringCfgItem getTie_hotlist() {
        return tie_hotlist;
    }

    public void setTie_hotlist(StringCfgItem tie_hotlist) {
        this.tie_hotlist = tie_hotlist;
    }

    public IntCfgItem getDingyuepush() {
        return dingyuepush;
    }

    public void setDingyuepush(IntCfgItem dingyuepush) {
        this.dingyuepush = dingyuepush;
    }

    public IntCfgItem getHongbao() {
        return hongbao;
    }

    public void setHongbao(IntCfgItem hongbao) {
        this.hongbao = hongbao;
    }

    public IntCfgItem getHongbaoguide() {
        return hongbaoguide;
    }

    public void setHongbaoguide(IntCfgItem hongbaoguide) {
        this.hongbaoguide = hongbaoguide;
    }

    public BooleanCfgItem getFont() {
        return font;
    }

    public void setFont(BooleanCfgItem font) {
        this.font = font;
    }

    public PromoCfgItem getPromo() {
        return promo;
    }

    public void setPromo(PromoCfgItem promo) {
        this.promo = promo;
    }

    public StringCfgItem getWallet_text() {
        return wallet_text;
    }

    public void setWallet_text(StringCfgItem wallet_text) {
        this.wallet_text = wallet_text;
    }

    public IntCfgItem getGif_resize() {
        return gif_resize;
    }

    public void setGif_resize(IntCfgItem gif_resize) {
        this.gif_resize = gif_resize;
    }

    public IntCfgItem getHttpsserver() {
        return httpsserver;
    }

    public void setHttpsserver(IntCfgItem httpsserver) {
        this.httpsserver = httpsserver;
    }

    public HttpDNSCfgItem getHttpdnsserver() {
        return httpdnsserver;
    }

    /**
     * The parameter is named item, but it is stored in httpdnsserver like any other setter's
     * value.
     */
    public void setHttpdnsserver(HttpDNSCfgItem item) {
        this.httpdnsserver = item;
    }

    public StringCfgItem getSentryserver() {
        return sentryserver;
    }

    public void setSentryserver(StringCfgItem sentryserver) {
        this.sentryserver = sentryserver;
    }

    public ExtraAdCfgItem getStartpage() {
        return startpage;
    }

    public void setStartpage(ExtraAdCfgItem startpage) {
        this.startpage = startpage;
    }

    public DefaultFontCfgItem getDefault_font() {
        return default_font;
    }

    public void setDefault_font(DefaultFontCfgItem default_font) {
        this.default_font = default_font;
    }


    public DocPagerTemplateCfgItem getDocpage_template() {
        return docpage_template;
    }

    public void setDocpage_template(DocPagerTemplateCfgItem docpage_template) {
        this.docpage_template = docpage_template;
    }

    public IntCfgItem getResize_usehttp() {
        return resize_usehttp;
    }

    public void setResize_usehttp(IntCfgItem resize_usehttp) {
        this.resize_usehttp = resize_usehttp;
    }

    public IntCfgItem getResize_https_img() {
        return resize_https_img;
    }

    public void setResize_https_img(IntCfgItem resize_https_img) {
        this.resize_https_img = resize_https_img;
    }

    public IntCfgItem getResize_img() {
        return resize_img;
    }

    public void setResize_img(IntCfgItem resize_img) {
        this.resize_img = resize_img;
    }

    public FloatAdCfgItem getFloat_ads() {
        return float_ads;
    }

    public void setFloat_ads(FloatAdCfgItem float_ads) {
        this.float_ads = float_ads;
    }

    public IntCfgItem getTie_pao() {
        return tie_pao;
    }

    public void setTie_pao(IntCfgItem tie_pao) {
        this.tie_pao = tie_pao;
    }

    /**
     * No setter exists for webview_forbid_preload, so it changes only through deserialization.
     */
    public IntCfgItem getWebview_forbid_preload() {
        return webview_forbid_preload;
    }

    public IntCfgItem getTie_jump() {
        return tie_jump;
    }

    public void setTie_jump(IntCfgItem tie_jump) {
        this.tie_jump = tie_jump;
    }

    public IntCfgItem getUcx_skin() {
        return ucx_skin;
    }

    public void setUcx_skin(IntCfgItem ucx_skin) {
        this.ucx_skin = ucx_skin;
    }


    public IntCfgItem getStarbillboard() {
        return starbillboard;
    }

    public void setStarbillboard(IntCfgItem starbillboard) {
        this.starbillboard = starbillboard;
    }

    public IntCfgItem getHookVolleyOOM() {
        return hookVolleyOOM;
    }

    public void setHookVolleyOOM(IntCfgItem hookVolleyOOM) {
        this.hookVolleyOOM = hookVolleyOOM;
    }

    /**
     * The getter name drops the underscore of video_cache; the JSON key is still taken from the
     * field.
     */
    public IntCfgItem getVideoCache() {
        return video_cache;
    }

    /**
     * The getter name differs from the field; it returns the video_related item.
     */
    public IntCfgItem getRelativeVideoTime() {
        return video_related;
    }

    public IntCfgItem getNePlayer() {
        return nePlayer;
    }

    public void setNePlayer(IntCfgItem nePlayer) {
        this.nePlayer = nePlayer;
    }

    public IntCfgItem getPlayerBufferMs() {
        return playerBufferMs;
    }

    public void setPlayerBufferMs(IntCfgItem playerBufferMs) {
        this.playerBufferMs = playerBufferMs;
    }

    /**
     * Code uses the camelCase accessors while Gson uses the video_domain_rules key, so renaming
     * the field or these accessors leaves the JSON key unchanged as long as the annotation stays.
     */
    public VideoDomainCfgItem getVideoDomainRules() {
        return videoDomainRules;
    }

    public void setVideoDomainRules(VideoDomainCfgItem videoDomainRules) {
        this.videoDomainRules = videoDomainRules;
    }

    public IntCfgItem getDocpage_screenshot() {
        return docpage_screenshot;
    }

    public void setDocpage_screenshot(IntCfgItem docpage_screenshot) {
        this.docpage_screenshot = docpage_screenshot;
    }

    public IntCfgItem getM3u8Prior() {
        return m3u8Prior;
    }

    public void setM3u8Prior(IntCfgItem m3u8Prior) {
        this.m3u8Prior = m3u8Prior;
    }

    public CollectCardCfgItem getCollectCard() {
        return collectCard;
    }

    public void setCollectCard(CollectCardCfgItem collectCard) {
        this.collectCard = collectCard;
    }


    public PopupCfgItem getPopup() {
        return popup;
    }

    public void setPopup(PopupCfgItem popup) {
        this.popup = popup;
    }

    public TemplateCfgItem getTemplate() {
        return template;
    }

    public void setTemplate(TemplateCfgItem template) {
        this.template = template;
    }

    public UnicomCfgItem getUnicom() {
        return unicom;
    }

    public void setUnicom(UnicomCfgItem unicom) {
        this.unicom = unicom;
    }

    public CharityCfgItem getCharity() {
        return charity;
    }

    public void setCharity(CharityCfgItem charity) {
        this.charity = charity;
    }

    /**
     * The accessors keep the field's spelling, so getShiled and setShiled must be searched for
     * exactly as written.
     */
    public StringCfgItem getShiled() {
        return shiled;
    }

    public void setShiled(StringCfgItem shiled) {
        this.shiled = shiled;
    }


    /**
     * Changes made through the returned map alter this object and are carried along if it is
     * serialized again.
     */
    public Map<String, Object> getUploadFeedbackData() {
        return uploadFeedbackData;
    }

    public Map<String, String> getGalaxyProgData() {
        return galaxyProgData;
    }

    public IntCfgItem getUnicom_flow_enable() {
        return unicom_flow_enable;
    }

    public void setUnicom_flow_enable(IntCfgItem unicom_flow_enable) {
        this.unicom_flow_enable = unicom_flow_enable;
    }

    public IntCfgItem getFixedResizeWidth() {
        return fixed_resize_width;
    }

    public void setFixedResizeWidth(IntCfgItem fixed_resize_width) {
        this.fixed_resize_width = fixed_resize_width;
    }

    public CommentTagItem getPost_tag() {
        return post_tag;
    }

    public void setPost_tag(CommentTagItem post_tag) {
        this.post_tag = post_tag;
    }

    //######### 支持mint start ##################
    public IntCfgItem getMintColumnEnable() {
        // Returns the item stored under the plain mint key, not mint_all; getMintAll below returns
        // that one.
        return mint;
    }

    public void setMintColumnEnable(IntCfgItem mint) {
        this.mint = mint;
    }

    public IntCfgItem getMintAll() {
        return mint_all;
    }

    public void setMintAll(IntCfgItem mint_all) {
        this.mint_all = mint_all;
    }

    /**
     * Returns the mint_plug item, whose key is shorter than the plugin wording in the accessor
     * name.
     */
    public IntCfgItem getMintPluginEnable() {
        return mint_plug;
    }

    public void setMintPluginEnable(IntCfgItem mint_plug) {
        this.mint_plug = mint_plug;
    }
    //######### 支持mint end ##################


    public StringCfgItem getVideoplay() {
        return videoplay;
    }

    /**
     * column_video_play is read-only here, like videoplay above it.
     */
    public IntCfgItem getColumn_video_play() {
        return column_video_play;
    }

    //######### 新闻列表预解析 start ##################
    public IntCfgItem getPrefetchNewsPage() {
        return prefetchNewsPage;
    }

    public IntCfgItem getPrefetchVideoSize() {
        return prefetchVideoSize;
    }

    public IntCfgItem getPrefetchDownload() {
        return prefetchDownload;
    }
    //######### 新闻列表预解析 end ##################


    public GoldMarketDefaultCfgItem getGoldMarket() {
        // Gson maps this pair to the capitalised GoldMarket key and not to goldMarket, because the
        // field name decides the key, not the accessor names.
        return GoldMarket;
    }

    public void setGoldMarket(GoldMarketDefaultCfgItem goldMarket) {
        GoldMarket = goldMarket;
    }


    public IntCfgItem getHwPushTest() {
        return hwPushTest;
    }

    public void setHwPushTest(IntCfgItem hwPushTest) {
        this.hwPushTest = hwPushTest;
    }

    /**
     * videotab, like videoplay, has a getter but no setter.
     */
    public StringCfgItem getVideotab() {
        return videotab;
    }

    /**
     * newCommentsDisabled keeps its mixed-case name because that name is the JSON key.
     */
    public IntCfgItem getNewCommentsDisabled() {
        return newCommentsDisabled;
    }

    public void setNewCommentsDisabled(IntCfgItem newCommentsDisabled) {
        this.newCommentsDisabled = newCommentsDisabled;
    }

    /**
     * Backed by the newUser_gift key despite the setter's parameter name.
     */
    public IntCfgItem getNewUserGift() {
        return newUser_gift;
    }

    public void setNewUserGift(IntCfgItem titleLeftDefault) {
        this.newUser_gift = titleLeftDefault;
    }

    /**
     * segment_enable follows the same pattern: the snake_case getter and setter mirror the key one
     * to one.
     */
    public IntCfgItem getSegment_enable() {
        return segment_enable;
    }

    public void setSegment_enable(IntCfgItem segment_enable) {
        this.segment_enable = segment_enable;
    }


    public IntCfgItem getTie_bind_cert() {
        return tie_bind_cert;
    }

    public void setTie_bind_cert(IntCfgItem tie_bind_cert) {
        // Like every setter here, no check is made, so a null passed in is stored and later
        // returned by the getter.
        this.tie_bind_cert = tie_bind_cert;
    }
}
