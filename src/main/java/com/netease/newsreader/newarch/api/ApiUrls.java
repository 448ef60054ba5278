/*
 * Builds, once when the class is first used, the endpoint strings the client reads: a scheme is
 * chosen from server config and switches, host roots are derived from it or from DebugSwitches
 * candidates, and most endpoints append a path to one root. Fields are static and initialized top
 * to bottom, so a root must be declared above every field that reads it, or the forward reference
 * fails to compile. The strings are immutable and all fields are final except the two vote fields.
 * Many entries are templates in java.util.Formatter syntax, whose %s and %d slots must be filled
 * in the order they appear.
 */
package com.netease.newsreader.newarch.api;

import com.netease.newsreader.framework.config.iniconfig.ConfigSwitches;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.nt.topline.debug.DebugSwitches;

/**
 * Has no methods and no instance state, and each field reads a method call or another field rather
 * than a pure literal. The first read of any field therefore runs the whole static initializer,
 * including the config and switch calls.
 */
public class ApiUrls {

    /**
     * All three checks must pass for https: the server config must report an https server, the
     * debug switch must not force http, and ConfigSwitches must allow it (true is its argument).
     * For example, an https server with isUseHttp() true still gives false. It is evaluated only
     * once, so later config changes alter no URL here.
     */
    private static final boolean useHttps = ServerConfigCache.getInstance().isHttpsServer() && !DebugSwitches.isUseHttp()
            && ConfigSwitches.isHttpsEnabled(true);

    public static final String scheme = useHttps ? "https://" : "http://";
    public static final String domain3g = scheme + "portal.example/";
    /**
     * BASE_URL copies domain3g's value at initialization, so it always equals it. Like the other
     * upper-case aliases further down, it must stay below the field it copies.
     */
    public static final String BASE_URL = domain3g;
    public static final String exploreMobile = scheme + "app.example/";
    public static final String gatewayWs = scheme + "edge.example/";

    /**
     * mobileApi comes from DebugSwitches.pickUrl over three candidates: two fixed http addresses
     * and exploreMobile, which follows the scheme. newsApi, userApi, recommendApi, dlistApi and
     * the photo, search and explore API paths hang off this one value. The switch state at load
     * time therefore moves all of them together.
     */
    public static final String mobileApi = DebugSwitches.pickUrl("http://staging.example/", "http://preview.example/", exploreMobile);
    /**
     * mobileApiProd has only two candidates and no preview one. Only userApiProd, dlistApiProd and
     * the endpoints built on dlistApiProd read it.
     */
    public static final String mobileApiProd = DebugSwitches.pickUrl("http://staging.example/", exploreMobile);
    /**
     * Only newListWithHotUrl and livePreviewListUrl are built on testApiGateway. Its other
     * candidate is a fixed http address, while gatewayWs follows the scheme.
     */
    public static final String testApiGateway = DebugSwitches.pickUrl("http://sandbox.example/", gatewayWs);

    /**
     * Each service root is mobileApi or mobileApiProd plus a fixed segment ending in "/". For
     * example, a mobileApi of "X/" gives newsApi "X/nc/", and an endpoint path then follows
     * directly.
     */
    public static final String newsApi = mobileApi + "nc/";
    public static final String userApi = mobileApi + "uc/";
    public static final String userApiProd = mobileApiProd + "uc/";
    public static final String recommendApi = mobileApi + "recommend/";
    public static final String dlistApi = mobileApi + "dlist/";
    public static final String dlistApiProd = mobileApiProd + "dlist/";

    /**
     * Built as mobileApi + "uc/" directly rather than from userApi, which holds the same prefix.
     * The two stay equal only while both read mobileApi.
     */
    public static final String mailBindExistedAccountsUrl = mobileApi + "uc/api/account/yd/bind/mail/existedAccounts";

    /**
     * downloadUrl ends in "/". nelpengineSoPath appends a library file path to it.
     */
    public static final String downloadUrl = scheme + "files.example/3g/client/";

    /**
     * The wallet root has its own switch instead of useHttps: isTestWallet() selects a fixed http
     * test address, otherwise a fixed https host. payItemListUrl, diamondBalanceUrl, payHistoryUrl
     * and the three epay endpoints all hang off it.
     */
    public static final String mPageUrl = DebugSwitches.isTestWallet() ? "http://203.0.113.1/" : "https://wallet.example/";

    public static final String commentApi = scheme + "replies.example/";
    /**
     * commentHost backs the comment, follow, feed, comment-favorite, device-list and report
     * endpoints. isTestComment() swaps in a fixed http test address. Otherwise it is commentApi,
     * which follows the scheme.
     */
    public static final String commentHost = DebugSwitches.isTestComment() ? "http://203.0.113.2/" : commentApi;

    public static final String newsTopicApi = mobileApi + "newstopic/";

    /**
     * newsTopicApiAlt has the same text as newsTopicApi but is a separate expression. The expert
     * and Q&A endpoints read this one, while the subject and talk endpoints read newsTopicApi, so
     * editing one root moves only its own group.
     */
    public static final String newsTopicApiAlt = mobileApi + "newstopic/";

    public static final String liveDataHost = scheme + "streams.example/";
    public static final String chatDataHost = scheme + "talkroom.example/";
    /**
     * Neither candidate ends in "/", unlike the other roots, so each endpoint on exchangeHost adds
     * its path with a leading slash, as in "/m/apps". Both candidates are fixed http strings, so
     * useHttps has no effect here.
     */
    public static final String exchangeHost = DebugSwitches.pickUrl("http://203.0.113.3", "http://trade.example");

    public static final String newsHost3g = scheme + "notices.example/";
    public static final String photoHost3g = scheme + "pushes.example/";
    public static final String regHost = scheme + "accounts.example/";
    /**
     * Only nosTokenUrl is built on uploadHost. Its production candidate follows the scheme, and
     * its test candidate is fixed http.
     */
    public static final String uploadHost = DebugSwitches.pickUrl("http://203.0.113.4/", scheme + "uploads.example/");

    public static final String moneyHost = scheme + "finance.example/";
    public static final String voteHost = scheme + "polls.example/";
    /**
     * boheLiveHost and boheLiveHostAlt share the switch and the production host but have different
     * test hosts. boheRecommendUrl reads the first, boheToplineUrl the second.
     */
    public static final String boheLiveHost = DebugSwitches.isMintLive() ? "http://lab3.example/" :
        scheme + "showbiz.example/";
    /**
     * sportsHost backs the inbox team and competition endpoints further down. The two HTML pages
     * in that group use mobileNcBase instead.
     */
    public static final String sportsHost = DebugSwitches.pickUrl("http://matchtest.example/", scheme + "matches.example/");
    public static final String boheLiveHostAlt = DebugSwitches.isMintLive() ? "http://lab2.example/" :
            scheme + "showbiz.example/";

    /**
     * Slot order here is tid, from, offset, size, fn, LastStdTime, and a %d slot needs an integral
     * argument or formatting throws. subDocPicListUrl puts size before offset, so arguments cannot
     * be copied between similar templates without reordering them.
     */
    public static final String subDocPicByTidUrl = recommendApi + "getSubDocPic?tid=%s&from=%s&offset=%d&size=%d&fn=%d&LastStdTime=%d";
    public static final String exploreDynamicUrl = dlistApiProd + "article/dynamic/new/explore?from=%s&offset=%d&size=%d&fn=%d&LastStdTime=%d";
    /**
     * Path-style list templates take a string and then two integers. For example, ("T1", 0, 20)
     * gives newsApi + "article/list/T1/0-20.html".
     */
    public static final String articleListUrl = newsApi + "article/list/%s/%d-%d.html";
    public static final String localDynamicUrl = dlistApiProd + "article/local/dynamic/v2?from=%s&offset=%d&size=%d&fn=%d&LastStdTime=%d";
    public static final String districtArticleListUrl = newsApi + "article/districtcode/local/%s/%d-%d.html";
    public static final String houseDynamicUrl = dlistApi + "article/house/dynamic?from=%s&offset=%d&size=%d&fn=%d&LastStdTime=%d";
    public static final String houseDistrictUrl = newsApi + "article/districtcode/house/%s/%d-%d.html";
    /**
     * cityCodeListUrl is the house district template itself, so it takes the same three slots: a
     * string code and two integers.
     */
    public static final String cityCodeListUrl = houseDistrictUrl;
    public static final String autosDynamicUrl = dlistApi + "article/autos/dynamic?from=%s&offset=%d&size=%d&fn=%d&LastStdTime=%d";
    public static final String autoDistrictListUrl = newsApi + "auto/districtcode/list/%s/%d-%d.html";
    /**
     * articleListAltUrl has the same text as articleListUrl, as comRecNewsAltUrl, specialAltUrl,
     * newsShareAltUrl and chatLogAltUrl do with their twins. Each is computed on its own, so
     * editing one leaves its twin as it was.
     */
    public static final String articleListAltUrl = newsApi + "article/list/%s/%d-%d.html";
    public static final String boheRecommendUrl = boheLiveHost + "api/recommend/newsclient/bohe/%s/%d-%d.html";
    public static final String boheToplineUrl = boheLiveHostAlt + "api/recommend/newsclient/v2/topline";
    public static final String subDocPicListUrl = recommendApi + "getSubDocPic?size=%d&offset=%d&fn=%d&LastStdTime=%d";
    public static final String subDocNewsUrl = recommendApi + "getSubDocNews?size=%d&offset=%d&fn=%d&LastStdTime=%d";
    public static final String subDocPicFromUrl = recommendApi + "getSubDocPic?from=%s&size=%d&offset=%d&fn=%d&LastStdTime=%d";
    public static final String subDocNewsFromUrl = recommendApi + "getSubDocNews?from=%s&size=%d&offset=%d&fn=%d&LastStdTime=%d";
    public static final String chanListNewsUrl = recommendApi + "getChanListNews?channel=%s&size=%d&offset=%d&fn=%d&LastStdTime=%d";
    public static final String chanRecomNewsUrl = recommendApi + "getChanRecomNews?channel=%s&size=%d&offset=%d&fn=%d&LastStdTime=%d";
    /**
     * The %s fills a path segment before the "?". Size, offset, fn and LastStdTime follow as query
     * values.
     */
    public static final String comRecNewsUrl = recommendApi + "getComRecNews/%s?size=%d&offset=%d&fn=%d&LastStdTime=%d";
    public static final String comRecNewsAltUrl = recommendApi + "getComRecNews/%s?size=%d&offset=%d&fn=%d&LastStdTime=%d";
    public static final String articleCommentListUrl = newsApi + "article/comment/list/%s/%d-%d.html";
    /**
     * Takes two strings, channel and subtab, then size, offset and fn. It has no LastStdTime slot,
     * unlike the other getChanListNews template.
     */
    public static final String chanListSubtabUrl = recommendApi + "getChanListNews?channel=%s&subtab=%s&size=%d&offset=%d&fn=%d";
    public static final String videoDetailUrl = newsApi + "video/detail/%s.html";
    public static final String specialUrl = newsApi + "special/%s.html";
    public static final String staticPageUrl = domain3g + "ntes/14/0723/18/A1S0TAA10096400O.html";
    public static final String STATIC_PAGE_URL = staticPageUrl;
    public static final String specialAltUrl = newsApi + "special/%s.html";
    /**
     * Seven slots in the order passport, type, devId, deviceType, offset, fn, size. Size comes
     * last here, unlike in the recommend templates.
     */
    public static final String cloudReadUrl = dlistApiProd + "article/dynamic/cloudRead?passport=%s&type=%d&devId=%s&deviceType=%d&offset=%d&fn=%d&size=%d";
    // 本地频道详情页
    public static final String householdCityUrl = newsApi + "household/city/%s/%d-%d.html";
    // 本地频道城市列表
    public static final String localCityUrl = DebugSwitches.pickUrl("http://review" +
            ".example/nc/local/city.html", newsApi + "local/city.html");
    // 视频频道类目
    public static final String videoTabListUrl = recommendApi + "video/tablist";
    public static final String VIDEO_SUB_COLUMNS = videoTabListUrl;

    public static final String topicSetExploreUrl = newsApi + "topicset/explore/topics.html";
    //图集推荐地址
    public static final String linksUrl = domain3g + "links/6295";
    //文章详情页地址, 新闻或者专题的docid
    public static final String articleDetailUrl = (DebugSwitches.isForceTextOnline() ? exploreMobile + "nc/" : newsApi) + "article/%s/%s.html";
    public static final String articlePreloadUrl = newsApi + "article/preload/%s/full.html";
    /**
     * Has only from, size and offset slots, without the fn and LastStdTime values the other
     * getSubDocNews templates carry.
     */
    public static final String subDocNewsNoDeviceUrl = recommendApi + "getSubDocNews?from=%s&size=%d&offset=%d";

    /**
     * 图集频道接口
     */
    public static final String photoSetUrl = mobileApi + "photo/api/set/%s/%s.json";
    /**
     * Photo templates use only %s slots, so any argument is written through its toString, numbers
     * included.
     */
    public static final String photoListUrl = mobileApi + "photo/api/list/%s/%s.json";
    public static final String photoMoreListUrl = mobileApi + "photo/api/morelist/%s/%s/%s.json";
    public static final String photoRelatedUrl = mobileApi + "photo/api/related/%s/%s.json";
    public static final String commentRankUrl = newsApi + "comment/rank/%s.html";
    /**
     * Comment endpoints share products/%s/threads/%s, filled with the product value first and the
     * thread value second. For example, ("p", "t") gives commentHost +
     * "api/v1/products/p/threads/t/app/comments/hotList".
     */
    public static final String hotListUrl = commentHost + "api/v1/products/%s/threads/%s/app/comments/hotList";
    public static final String hotModuleListUrl = commentHost + "api/v1/products/%s/threads/%s/app/comments/hotModuleList";
    public static final String newListUrl = commentHost + "api/v1/products/%s/threads/%s/app/comments/newList";
    public static final String oneWonderfulBuildingUrl = commentHost + "api/v1/products/%s/threads/%s/app/comments/oneWonderfulBuilding";
    public static final String wonderfulBuildingListUrl = commentHost + "api/v1/products/%s/threads/%s/app/comments/wonderfulBuildingList";
    /**
     * The thread segment sits after app/ here, not before it, and a third slot names the comment.
     */
    public static final String commentDetailUrl = commentHost + "api/v1/products/%s/app/threads/%s/comments/%s";
    public static final String commentsUrl = commentHost + "api/v1/products/%s/threads/%s/app/comments";
    public static final String replyAgainstUrl = commentHost + "reply/against/%s/%s";
    public static final String commentAgainstUrl = commentHost + "api/v1/products/%s/threads/%s/app/comments/%s/action/against";
    public static final String myCommentsUrl = commentHost + "api/v1/products/%s/app/users/%s/myComments";
    public static final String userCommentsUrl = commentHost + "api/v1/products/%s/app/users/%s/comments";
    public static final String commentsToMeUrl = commentHost + "api/v1/products/%s/app/users/%s/commentsToMe";
    public static final String reportUrl = commentHost + "reply/api/report.jsp";
    public static final String updateShareCountUrl = commentHost + "reply/api/updateShareCount.jsp";
    /**
     * Takes eight arguments, all as path segments: three strings first, then five integers.
     */
    public static final String commentExtUrl = commentHost + "api/v1/products/%s/threads/%s/comments/ext/%s/%d/%d/%d/%d/%d";
    public static final String commentUpvoteUrl = commentHost + "api/v1/products/%s/threads/%s/app/comments/%s/action/upvote";
    /**
     * ibc and timestamp are %s slots, so a long timestamp is accepted and written as its decimal
     * text.
     */
    public static final String followUrl = commentHost + "api/v1/products/%s/follow/user/%s/app/follow?ibc=%s&timestamp=%s";
    public static final String unfollowUrl = commentHost + "api/v1/products/%s/follow/user/%s/app/unfollow?ibc=%s&timestamp=%s";
    public static final String myFollowListUrl = commentHost + "api/v1/products/%s/follow/app/myFollowList";
    public static final String myFollowerListUrl = commentHost + "api/v1/products/%s/follow/appMyFollowerList";
    public static final String followListUrl = commentHost + "api/v1/products/%s/follow/user/%s/app/followList";
    public static final String followerListUrl = commentHost + "api/v1/products/%s/follow/user/%s/appFollowerList";
    public static final String talentUsersUrl = commentHost + "api/v1/products/%s/follow/getAppTalentUsers";
    public static final String feedCountUrl = commentHost + "api/v1/products/%s/feed/user/%s/count";
    public static final String feedListUrl = commentHost + "api/v1/products/%s/feed/user/appFeedList";
    public static final String posterUrl = userApi + "api/activity/poster";
    /**
     * Thread-level upvote and against take product, thread and ibc. commentUpvoteUrl instead
     * targets one comment through a third path slot.
     */
    public static final String upvoteUrl = commentHost + "api/v1/products/%s/threads/%s/app/action/upvote?ibc=%s";
    public static final String againstUrl = commentHost + "api/v1/products/%s/threads/%s/app/action/against?ibc=%s";
    public static final String newListWithHotUrl = testApiGateway + "gentie/getNewListWithHotAndWonderfulItem";
    public static final String silenceUrl = newsApi + "qa/newsapp/silence.html";
    public static final String SILENCE_URL = silenceUrl;
    public static final String defriendUrl = commentHost + "/api/v1/products/%s/users/defriend/%s/action/%s?ibc=%s&timestamp=%s";
    /**
     * Built on a scheme-aware host of its own rather than on mobileNcBase, so it follows useHttps.
     */
    public static final String phoneBindUrl = scheme + "client.example/nc/qa/activity/phone-bind/index.html";

    //推荐订阅
    public static final String subscribeRecommendUrl = newsApi + "topicset/subscribe/recommend.html";

    // 政务号推荐
    public static final String governmentRecommendUrl = newsApi + "subscribe/government/recommend.html";

    /**
     * Everything after "#" is a URL fragment, which browsers keep on the client and leave out of
     * the HTTP request. The %s value therefore reaches only the page's script.
     */
    public static final String rssShareUrl = newsApi + "qa/rss/default.html#/share/%s";

    /**
     * 频道管理
     */
    public static final String encSubsUrl = userApi + "api/visitor/v6/encsubs";
    public static final String encSubsLimitUrl = userApi + "api/visitor/v6/encsubs/limit";
    public static final String subsAddUrl = userApi + "api/visitor/subs/add";
    public static final String subsRemUrl = userApi + "api/visitor/subs/rem";
    //开启频道推送
    public static final String pushOpenUrl = userApi + "api/visitor/subs/push/open";
    //关闭频道推送
    public static final String pushCloseUrl = userApi + "api/visitor/subs/push/close";

    /**
     * 直播频道相关接口地址
     */
    private static final String liveChannelBase = liveDataHost + "livechannel/";
    /**
     * liveChannelBase is private and feeds only liveChannelHost. Every livechannel endpoint goes
     * through liveChannelHost, so the debug choice applies to all of them.
     */
    private static final String liveChannelHost = DebugSwitches.pickUrl("http://203.0.113.5/livechannel/", liveChannelBase);
    /**
     * passport and sign are %s query values, and version=v3 is fixed text.
     */
    public static final String livePreviewListUrl = testApiGateway + "live/previewlist?passport=%s&sign=%s&version=v3";
    /**
     * Only the page slot varies. For example, 2 gives liveChannelHost +
     * "previewlist/2.json?version=v3".
     */
    public static final String previewListPageUrl = liveChannelHost + "previewlist/%d.json?version=v3";
    public static final String classifyListUrl = liveChannelHost + "classifylist.json?version=v3";
    public static final String classifyUrl = liveChannelHost + "classify/%s/%d.json?version=v3";
    public static final String girlClassifyUrl = liveChannelHost + "classify/girl.json?version=v3";
    public static final String liveCountUrl = liveChannelHost + "livecount.json?version=v3";
    public static final String encSubsLiveUrl = userApi + "api/visitor/v5/encsubs/live";
    //准备开通直播的html链接
    public static final String liveHtmlUrl = newsApi + "qa/newsapp/live.html";
    public static final String liveSubUrl = liveChannelHost + "sub/%s.json";
    /**
     * 标签接口
     */
    public static final String topicSearchUrl = newsApi + "topicset/v5/searchByPage/android/%s-20.html";
    public static final String liveSearchUrl = newsApi + "topicset/live/android/search.html";
    public static final String subscribeTopicUrl = newsApi + "subscribe/v1/topic/%s.html";
    /**
     * Two strings, then two integers. For example, ("a", "b", 0, 10) gives newsApi +
     * "subscribe/list/a/b/0-10.html".
     */
    public static final String subscribeListUrl = newsApi + "subscribe/list/%s/%s/%d-%d.html";
    public static final String topicHomeUrl = newsApi + "topicset/home/android/%s.html";
    public static final String subscribeRelatedUrl = newsApi + "subscribe/related/%s.html";
    public static final String subscribeAbstractUrl = newsApi + "subscribe/abstract/%s.html";

    public static final String topicHomeV6Url = newsApi + "topicset/v6/android/home.html";
    public static final String topicRecommendUrl = newsApi + "topicset/v6/recommend/android/%d-%d.html";
    public static final String topicLocalUrl = newsApi + "topicset/v6/local/districtcode/android/%s/%d-%d.html";
    public static final String topicListUrl = newsApi + "topicset/v6/android/%s/%d-%d.html";


    public static final String liveAllUrl = liveDataHost + "liveAll/%s.json";
    /**
     * liveAllUrl takes one string, and this page variant adds a %d segment after it.
     */
    public static final String liveAllPageUrl = liveDataHost + "liveAll/%s/%d.json";
    // 获取单个直播间信息
    public static final String liveUrl = liveDataHost + "live/%s.json";
    /**
     * 参与直播间人数接口
     */
    public static final String partakeIncrUrl = liveDataHost + "partake/incr";
    public static final String partakeCountUrl = liveDataHost + "partake/usercount/%s.json";
    /**
     * 聊天室接口
     */
    public static final String routeRoomUrl = chatDataHost + "route_room";
    public static final String chatLogUrl = chatDataHost + "chat_log";
    public static final String chatUrl = chatDataHost + "chat";

    public static final String chatLogAltUrl = chatDataHost + "chat_log";
    /**
     * The sticker list has a scheme-aware host of its own, not chatDataHost.
     */
    public static final String stickerListUrl = scheme + "nearby.example/ec/api/sticker/list";

    /**
     * 离线缓存列表地址
     */
    public static final String offlineListUrl = newsApi + "article/offline/list/%s/%d-%d.html";
    /**
     * 收藏接口
     */
    public static final String favorListUrl = userApi + "explore/favor/list/?passport=%s&tabType=newsTab&start=%d&size=%d";
    /**
     * The tabType value is fixed in each favorites list template: specialTab here and newsTab in
     * favorListUrl. Only passport, start and size are filled in.
     */
    public static final String favDocListUrl = userApi + "api/fav/doc/list/?passport=%s&tabType=specialTab&start=%d&size=%d";
    public static final String favDocInitUrl = userApi + "api/fav/doc/init";
    public static final String favDocInitedUrl = userApi + "api/fav/doc/inited?passport=%s";
    /**
     * Comment favorites live on commentHost, while the document and post favorites around them
     * live on userApi.
     */
    public static final String myFavCommentsUrl = commentHost + "api/v1/products/%s/app/users/myFavComments";
    public static final String batchFavUrl = commentHost + "api/v1/products/%s/app/batch/action/fav?ibc=%s";
    public static final String favorAddUrl = userApi + "explore/favor/add";
    public static final String favorDeleteUrl = userApi + "explore/favor/delete";
    public static final String favPostAddUrl = userApi + "api/fav/post/add";
    public static final String favPostDeleteUrl = userApi + "api/fav/post/delete";
    public static final String favSetPushUrl = userApi + "api/fav/set/push";
    /**
     * 积分商城接口
     */
    private static final String creditMarketBase = mobileApi + "CreditMarket/";
    /**
     * creditMarketBase is private and is also read by signUrl in the message group. In
     * creditGoodsUrl, userid and prizeid sit in the fragment after "#", so they reach the page
     * script, not the request.
     */
    public static final String creditMarketUrl = creditMarketBase + "default.html";
    public static final String creditGoodsUrl = creditMarketBase + "default.html#viewid=goodsinfo&userid=%s&prizeid=%s";

    public static final String showNicknameUrl = commentHost + "reply/api/showNickname.jsp";
    //游客个人信息
    public static final String visitorProfileUrl = userApi + "explore/visitor/profile";
    //游客头像更新
    public static final String visitorHeadUrl = userApi + "api/visitor/head";
    //游客昵称接口
    public static final String visitorNickUrl = userApi + "api/visitor/nick";
    //游客生日接口
    public static final String visitorBirthdayUrl = userApi + "api/visitor/birthday";
    //游客性别接口
    public static final String visitorGenderUrl = userApi + "api/visitor/gender";
    //游客任务接口
    public static final String taskV2AccomplishUrl = userApi + "api/task/v2/accomplish";
    public static final String taskAccomplishUrl = userApi + "api/task/accomplish";
    //游客阅读记录接口
    public static final String browsingReportUrl = userApi + "api/browsingreport";
    //游客简单个人信息接口
    public static final String visitorSimpleProfileUrl = userApi + "api/visitor/v2/simple/profile";
    //游客阅读记录百分比接口
    public static final String browsingPercentUrl = userApi + "api/browsingreport/percent";
    //游客推荐有礼接口
    public static final String prizeRecommendUrl = userApi + "api/prize/personal/recommend";
    //打赏提交接口
    public static final String rewardUpUrl = userApi + "api/reward/up";
    //打赏列表接口
    public static final String rewardUrl = userApi + "api/reward";
    //支付商品列表
    public static final String payItemListUrl = mPageUrl + "m-pay/item/list";
    //主播余额
    public static final String diamondBalanceUrl = mPageUrl + "m-pay/diamond/getBalance";
    //查询历史记录
    public static final String payHistoryUrl = mPageUrl + "m-pay/query/gethistory";
    //钱包列表
    public static final String walletListUrl = newsApi + "money/v2/walletList.html";
    // 红包抽奖
    public static final String cardLotteryUrl = userApi + "activity/card/lottery";
    //获取首页封面列表
    public static final String headlineCardUrl = userApi + "api/image/headline/card";

    /**
     * 消息中心接口
     */
    public static final String notifyIndexUrl = newsHost3g + "notify/index";
    public static final String notifyJsonUrl = newsHost3g + "nc/notify/android/notify.json";
    public static final String notifyListUrl = newsHost3g + "notify/list";
    /**
     * The trailing 20 is fixed text. ("abc", 3) gives newsHost3g +
     * "nc/notify/android/abc/notifyList-3-20.json".
     */
    public static final String notifyListPageUrl = newsHost3g + "nc/notify/android/%s/notifyList-%d-20.json";
    /**
     * Built on creditMarketBase, not newsHost3g, and the sign route lies in the fragment.
     */
    public static final String signUrl = creditMarketBase + "default.html#/sign/?from=ucx";
    //等级制度链接
    public static final String levelUrl = domain3g + "ntes/special/00340QR4/mylevel.html";

    public static final String staticReadUrl = domain3g + "ntes/13/1025/11/9C1FONCN00964JJM.html";
    public static final String STATIC_READ_URL = staticReadUrl;

    // 充值下单地址
    public static final String epayOrderUrl = mPageUrl + "secure/pay/recharge/order/epay/sdk/v2";
    //  初始化epay sdk
    public static final String epayInitUrl = mPageUrl + "secure/pay/recharge/init/epay/sdk";
    // wallet account of the signed-in user
    public static final String WALLET_ACCOUNT_URL = mPageUrl + "secure/pay/recharge/account/epay/sdk";

    //优惠券
    public static final String couponUrl = mobileApi + "uc/coupon/my";

    //登录注册
    public static final String regResetPwUrl = regHost + "reg/reg_mob2_retake_pw.jsp";
    public static final String regMobUrl = regHost + "reg/reg_mob2.jsp?product=baodian";
    public static final String exchangeLoginTokenUrl = regHost + "outerLogin/oauth2/exchageMobLoginToken.do";
    public static final String exchangeTicketUrl = regHost + "interfaces/mobileapp/exchangeTicketByMobToken.do";
    public static final String initMobAppUrl = regHost + "services/initMobApp";
    public static final String checkMobTokenUrl = regHost + "services/checkMobToken";
    public static final String checkTokenUrl = regHost + "interfaces/yd/checkToken.do";
    public static final String removeMobTokenUrl = regHost + "services/safeRemoveMobToken";
    /**
     * id and params go into the query as they are, because Formatter does no URL encoding. A value
     * holding & or = changes the query unless it is encoded before formatting.
     */
    public static final String ydLogin1Url = regHost + "interfaces/yd/login1.do?id=%s&params=%s";
    public static final String ydLogin2Url = regHost + "interfaces/yd/login2.do?id=%s&params=%s";

    //用户反馈
    public static final String feedbackLogUrl = userApi + "feedback/api/explore/log/add";
    public static final String feedbackTagListUrl = userApi + "feedback/api/explore/tag/list";
    public static final String feedbackVideoUrl = userApi + "feedback/api/explore/video/add";
    public static final String feedbackAddUrl = userApi + "feedback/api/explore/add";
    public static final String feedbackReplyListUrl = userApi + "feedback/api/explore/reply/list";
    public static final String helpFeedbackUrl = domain3g + "ntes/special/00962QP9/Android_helpfeedback.html";
    public static final String ACCOUNT_HELP_URL = helpFeedbackUrl;

    //控制红包与分享相关的接口
    public static final String redpacketShareUrl = userApi + "redpacket/activity/share/accomplish";
    public static final String redpacketOpenUrl = userApi + "redpacket/activity/share/openpacket";
    public static final String linksPromoUrl = domain3g + "links/6618";

    //搜索相关接口
    public static final String hotWordUrl = newsApi + "search/hotWord.html";
    public static final String searchCompUrl = mobileApi + "search/comp2/%s/%d/%s.html";
    /**
     * The 20 is fixed path text, so only the two strings vary.
     */
    public static final String searchSubjectUrl = mobileApi + "search/subject/%s/20/%s.html";
    /**
     * "search/as" is appended to whichever candidate pickUrl returns. The result is well formed
     * only if that candidate ends in "/".
     */
    public static final String searchAsUrl = DebugSwitches.pickUrl("http://recotest.example/netease/news/", mobileApi) + "search/as";

    //Talk&Follow相关接口
    public static final String expertListUrl = newsTopicApiAlt + "list/expert/%s/%d-%d.html";
    public static final String myFollowExpertUrl = newsTopicApiAlt + "list/myfollowexpert.html";
    public static final String myQuestionUrl = newsTopicApiAlt + "question/myquestion.html";
    public static final String expertFollowUrl = newsTopicApiAlt + "follow.html";
    public static final String expertUnfollowUrl = newsTopicApiAlt + "unfollow.html";
    public static final String qaDetailUrl = newsTopicApiAlt + "qa/%s.html";
    public static final String hotQaUrl = newsTopicApiAlt + "list/hotqa/%s/%d-%d.html";
    public static final String latestQaUrl = newsTopicApiAlt + "list/latestqa/%s/%d-%d.html";
    public static final String askQuestionUrl = newsTopicApiAlt + "askQuestion.html";
    public static final String supportAnswerUrl = newsTopicApiAlt + "support/answer.html";
    public static final String expertMessageUrl = newsTopicApiAlt + "message/expert.html";
    public static final String expertAnswerUrl = newsTopicApiAlt + "answer/%s.html";
    public static final String recommendExpertUrl = newsTopicApiAlt + "recommendExpert.html";

    /**
     * Built on newsApi rather than the topic roots, and expertid is its only slot.
     */
    public static final String expertQuestionUrl = newsApi + "qa/newsapp/question_expert.html?expertid=%s";
    public static final String subjectListUrl = newsTopicApi + "list/subject/%d-%d.html";
    public static final String myTalkUrl = newsTopicApi + "subject/mytalk.html";
    public static final String myFollowSubjectUrl = newsTopicApi + "list/myfollowsubject.html";
    public static final String subjectDetailUrl = newsTopicApi + "subject/details/%s.html";
    public static final String talkUrl = newsTopicApi + "talk.html";
    public static final String hotTalkUrl = newsTopicApi + "list/talk/hot.html";
    public static final String latestTalkUrl = newsTopicApi + "list/talk/latest.html";
    /**
     * This has the same text as expertFollowUrl, because newsTopicApi and newsTopicApiAlt hold the
     * same value. The unfollow pair matches in the same way.
     */
    public static final String subjectFollowUrl = newsTopicApi + "follow.html";
    public static final String subjectUnfollowUrl = newsTopicApi + "unfollow.html";
    public static final String talkSupportUrl = newsTopicApi + "talk/support.html";
    public static final String subjectMessageUrl = newsTopicApi + "message/subject.html";
    public static final String discussListUrl = newsTopicApi + "list/talk/discuss.html";
    public static final String talkDiscussUrl = newsTopicApi + "talk/discuss.html";
    public static final String talkDetailUrl = newsTopicApi + "talk/%s.html";
    public static final String recommendSubjectUrl = newsTopicApi + "recommendSubject.html";
    public static final String isSpecialistUrl = newsTopicApi + "user/isSpecialist.html";


    // 插件信息
    public static final String pluginInfoUrl = newsApi + "wap/pluginfo.html";

    // 获取最新天气
    public static final String weatherUrl = newsApi + "weather/districtcode/%s.html";

    // 获取字体文件list
    public static final String fontUrl = newsApi + "font.html";

    public static final String nosTokenUrl = uploadHost + "nos/upload/token";

    // 推送注册url
    public static final String pushRegisterUrl = photoHost3g + "nc/push/explore/register/";
    //绑定token url
    public static final String pushBindUrl = photoHost3g + "nc/push/message/bind";

    //降级地址
    public static final String glPtUrl = newsApi + "gl/explore/pt"; //降级心跳地址
    /**
     * The three gl endpoints share newsApi + "gl/explore/" and differ only in the last segment.
     */
    public static final String glFtUrl = newsApi + "gl/explore/ft"; //降级配置地址
    public static final String glUpUrl = newsApi + "gl/explore/up"; //降级上报地址

    //短域名地址接口
    public static final String shortUrlBase = newsApi + "shorturl/";
    /**
     * Repeats the shortUrlBase prefix as literal text instead of building on it. The two must be
     * edited together to stay aligned.
     */
    public static final String shortUrlGetUrl = newsApi + "shorturl/getShort/%s/%s.html";

    //分享接口
    public static final String shareUrl = newsApi + "newsapp/explore/shareurl/%s/%s/%s.html";
    /**
     * Share links carry a fixed f=1 query. newsBUrl differs only in its b path segment.
     */
    public static final String newsShareUrl = mobileApi + "news/a/%s.html?f=1";
    public static final String newsShareAltUrl = mobileApi + "news/a/%s.html?f=1";
    public static final String newsBUrl = mobileApi + "news/b/%s.html?f=1";
    /**
     * setid, then channelid, both as %s query values.
     */
    public static final String photoShareUrl = domain3g + "ntes/special/0034073A/photoshare.html?f=1&setid=%s&channelid=%s";

    public static final String userActionUrl = recommendApi + "useraction";
    public static final String ucUpUrl = newsApi + "uc/up/";
    public static final String ucFavSubsUrl = newsApi + "uc/fav/subs/%s.html";
    /**
     * Not final, unlike the rest, so an assignment anywhere replaces the value for every later
     * reader. voteJsonpUrl behaves the same way.
     */
    public static String voteMobileUrl = voteHost + "vote2/mobileVote.do";
    public static String voteJsonpUrl = voteHost + "vote2/jsonpItem.do";

    //股市接口
    public static final String stockUrl = moneyHost + "stock/";
    /**
     * The stock roots end in "/", so financeEntranceUrl can append a file name to stockUrl.
     * stockSearchUrl is a complete path with no trailing slash.
     */
    public static final String hkStockUrl = moneyHost + "hkstock/";
    public static final String usStockUrl = moneyHost + "usstock/";
    public static final String stockSearchUrl = moneyHost + "search";
    // market quotes above the finance column
    public static final String financeEntranceUrl = stockUrl + "entrance.json";

    // 动态下载
    public static final String appsUrl = exchangeHost + "/m/apps";
    public static final String downloadedReportUrl = exchangeHost + "/m/report/downloaded";
    public static final String installedReportUrl = exchangeHost + "/m/report/installed";
    public static final String activedReportUrl = exchangeHost + "/m/report/actived";
    public static final String locUrl = exchangeHost + "/m/getLoc";

    //设备列表接口地址
    public static final String deviceListUrl = commentHost + "api/v1/products/%s/app/android/devicelist";
    //唤醒接口地址
    public static final String wakeupUrl = userApi + "api/wakeup/message";
    //皮肤列表接口地址
    public static final String skinListUrl = newsApi + "skinlist/%d-%d.html";
    //个人皮肤选择接口
    public static final String visitorSkinUrl = userApi + "api/visitor/skin";

    //爱心榜webview地址
    public static final String activity20161130Url = newsApi + "qa/activity/20161130/index.html?from=%s";
    //爱心榜搜索webview地址
    public static final String starSearchUrl = newsApi + "qa/activity/20161130/index.html?from=search#/star/default?starId=%s";
    //皮肤入口webview地址
    public static final String skinActivityUrl = newsApi + "qa/activity/20161130/index.html?from=skin";
    //爱心榜接口
    public static final String topStarUrl = userApi + "activity/entstar/topstar";

    //nelpengine native库下载地址
    public static final String nelpengineSoPath = downloadUrl + "jnilib/libnelpengine_1.2.5.so";

    //球赛接口
    private static final String mobileNcBase = DebugSwitches.pickUrl("http://client.example/", "https://client.example/") + "nc/";
    /**
     * mobileNcBase is private. Its two candidates differ only in scheme, so the candidate picked,
     * not useHttps, decides http or https for the sports pages.
     */
    public static final String inboxDataboxTopUrl = sportsHost + "api/inbox/userview/databox/top";
    public static final String sportsScheduleUrl = mobileNcBase + "qa/newsapp/sports-schedule.html";
    public static final String allTeamListUrl = sportsHost + "api/inbox/userview/allTeamList";
    public static final String followTeamUrl = sportsHost + "api/inbox/useraction/followTeam/%s";
    public static final String unfollowTeamUrl = sportsHost + "api/inbox/useraction/unfollowTeam/%s";
    public static final String basketballTeamUrl = sportsHost + "api/inbox/userview/team/basketball/%s";
    public static final String footballTeamUrl = sportsHost + "api/inbox/userview/team/football/%s";
    public static final String basketballCompUrl = sportsHost + "api/inbox/userview/competition/basketball/%s";
    public static final String footballCompUrl = sportsHost + "api/inbox/userview/competition/football/%s";
    public static final String teamNewsUrl = sportsHost + "api/inbox/userview/team/news/%s/%s/%s";
    public static final String compNewsUrl = sportsHost + "api/inbox/userview/competition/news/%s/%s/%s";
    /**
     * Three query slots, in the order type, project, mid.
     */
    public static final String matchStatUrl = mobileNcBase + "qa/newsapp/match-stat.html?type=%s&project=%s&mid=%s";

    //设备红包
    private static final String ucBase = DebugSwitches.pickUrl("http://staging.example/", mobileApi) + "uc/";
    /**
     * ucBase is pickUrl over a staging root and mobileApi, plus "uc/". When mobileApi is returned,
     * the packet endpoints share userApi's prefix.
     */
    public static final String packetCheckUrl = ucBase + "activity/device/packet/check";
    public static final String packetDropUrl = ucBase + "activity/device/packet/drop";
    public static final String packetIssueUrl = ucBase + "activity/device/packet/issue";

    /**
     * Both candidates are complete addresses with no slots. The staging one has no file name, and
     * the production one ends in index.html.
     */
    public static final String activity20170724Url = DebugSwitches.pickUrl("http://staging.example/activity/20170724", newsApi + "qa/activity/20170724/index.html");

    /**
     * Four slots: product, thread, an integer in the type segment, then ibc as a query value.
     */
    public static final String jokeThreadTypeUrl = commentHost + "/api/v1/products/%s/threads/%s/app/jokethread/type/%d?ibc=%s";

    /**
     * exploreApiBase hangs off mobileApi, while exploreNcBase is built on exploreMobile directly.
     * The JSON endpoints therefore follow the mobileApi switch, and the HTML pages follow
     * exploreAdminBase.
     */
    public static final String exploreApiBase = mobileApi  + "explore/api/";
    public static final String exploreNcBase = exploreMobile + "nc/qa/explore/";
    /**
     * Picks among two fixed http candidates and exploreNcBase. The share, apprentice, profit,
     * task, question, redpacket and weixin pages all hang off it.
     */
    public static final String exploreAdminBase = DebugSwitches.pickUrl("http://staging.example/adminHtml/explore/", "http://preview.example/nc/qa/explore/",
            exploreNcBase);

    public static final String cfgListUrl = exploreApiBase + "cfg/list";
    public static final String coinStatisticsUrl = exploreApiBase + "coin/statistics";
    public static final String coinAddUrl = exploreApiBase + "coin/add";
    public static final String loginAwardUrl = exploreApiBase + "user/login/award";
    public static final String inviteCodeSelectUrl = exploreApiBase + "invitecode/select";
    public static final String shareInviteUrl = exploreAdminBase + "share.html?inviteCode=%s";
    public static final String apprenticeUrl = exploreAdminBase + "apprentice.html";
    public static final String profitUrl = exploreAdminBase + "profit.html";
    public static final String taskMenuUrl = exploreApiBase + "task/menu";
    public static final String taskHtmlUrl = exploreAdminBase + "task.html";
    /**
     * TASK_HTML_URL, TASK_URL and RESUME_RELOAD_URL all hold taskHtmlUrl's value and differ only
     * in name.
     */
    public static final String TASK_HTML_URL = taskHtmlUrl;
    public static final String TASK_URL = taskHtmlUrl;
    /**
     * The task page is loaded again whenever its page comes back, so tasks done elsewhere show.
     */
    public static final String RESUME_RELOAD_URL = taskHtmlUrl;
    public static final String questionHtmlUrl = exploreAdminBase + "question.html";
    public static final String signBoxUrl = exploreApiBase + "signBox";
    public static final String inviteCodeValidUrl = exploreApiBase + "invitecode/valid";
    public static final String userInfoUrl = exploreApiBase + "user/info";
    public static final String saveWxInfoUrl =  exploreApiBase + "user/savewxinfo";
    /**
     * id fills the query value, and weixin=true is fixed.
     */
    public static final String redpacketHtmlUrl = exploreAdminBase + "redpacket.html?id=%s&weixin=true";

    /**
     * The %s fills the page name itself. For example, "profit" gives exploreAdminBase +
     * "profit.html?weixin=true".
     */
    public static final String weixinHtmlUrl = exploreAdminBase + "%s.html?weixin=true";
    /**
     * Both timing endpoints sit under exploreApiBase + "coin/", beside coinStatisticsUrl and
     * coinAddUrl.
     */
    public static final String timingListUrl = exploreApiBase + "coin/getTimingList";
    public static final String timingDrawUrl = exploreApiBase + "coin/timingDraw";



}
