/*
 * A catalogue of request builders. Each public method picks an address from ApiUrls, fills its
 * placeholders with String.format where it has them, and passes named values on to RequestFactory.
 * The private helpers get and post turn a flat name, value, name, value list into parameters, and
 * postJson sends a body with RequestFactory's JSON headers. product, passport and timestamp supply
 * the values many calls share: CommentUtils.signKey, the main account and the current time.
 * Several public methods are alternate names that return another method's request unchanged.
 */
package com.netease.nr.base.request;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.nr.base.request.core.RequestDefine;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.request.core.RequestParams;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.fb.FeedBackParamsBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.favorit.newarch.FavoriteBean;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.comment.common.DeviceHelper;

import java.util.List;

import static com.netease.nr.base.request.RequestFactory.params;

/**
 * The app's requests: each method builds the {@link RequestInfo} of one server call from the addresses in
 * {@link ApiUrls} and the values its caller gives. A value a caller leaves null is sent empty.
 */
public class RequestFactory2 {

    private static RequestInfo get(String url, Object... namesAndValues) {
        // Arguments alternate name then value; for example get(u, "offset", 0, "limit", 20) asks
        // for offset 0 and limit 20. Called with no pairs, it hands params an empty array.
        return RequestFactory.get(url, params(namesAndValues));
    }

    private static RequestInfo post(String url, Object... namesAndValues) {
        // Uses the same name, value pairing as get, handed to RequestFactory.post instead.
        return RequestFactory.post(url, params(namesAndValues));
    }

    private static RequestInfo postJson(String url, String json) {
        // The body is the json string as given, sent with RequestFactory.jsonHeaders.
        return RequestFactory.postFull(url, null, RequestFactory.jsonHeaders(), null, json);
    }

    private static String product() {
        // Every comment address is formatted with this key as its first placeholder value.
        return CommentUtils.signKey;
    }

    private static String passport() {
        // The account is read on every call, so a request built before sign-in or after sign-out
        // carries the account as it was at that moment.
        return AccountModel.getMainAccount();
    }

    private static String timestamp() {
        // Milliseconds since the epoch as decimal text, read fresh on each call, so two requests
        // built at different times carry different values.
        return String.valueOf(System.currentTimeMillis());
    }

    // ---- plain addresses ----

    public static RequestInfo createGetRequest(String url) {
        // Fetches the address as given, with no parameters. createRawUrlRequest, createUrlRequest
        // and createFreshRequest build the same request.
        return RequestFactory.get(url, null);
    }

    public static RequestInfo createRawUrlRequest(String url) {
        return RequestFactory.get(url, null);
    }

    public static RequestInfo createUrlRequest(String url) {
        return RequestFactory.get(url, null);
    }

    public static RequestInfo createFreshRequest(String url) {
        return RequestFactory.get(url, null);
    }

    public static RequestInfo createJsonRequest(String json, String url) {
        // Note the argument order: the body comes first and the address second, the reverse of
        // postJson.
        return postJson(url, json);
    }

    public static RequestInfo getSentryUrl() {
        // A POST with JSON headers and no body, sent to a fixed address.
        return RequestFactory.postFull("http://collector.example/sentry/passive", null, RequestFactory.jsonHeaders(), null, null);
    }

    /**
     * The article body of docId in the given form ("full": the whole article); null without a docId.
     */
    public static RequestInfo createDocRequest(String docId, String type) {
        // Both null and empty docId return null, so callers must handle a missing request. type is
        // passed through unchecked.
        if (docId == null || docId.length() == 0) {
            return null;
        }
        // docId fills the first placeholder and type the second, so the address differs for each
        // form of the same article.
        return RequestFactory.get(String.format(ApiUrls.articleDetailUrl, docId, type), null);
    }

    /**
     * The list of column plugins and their columns.
     */
    public static RequestInfo createUserInfoRequest() {
        // Fetches pluginInfoUrl with no parameters; nothing about the user is sent.
        return RequestFactory.get(ApiUrls.pluginInfoUrl, null);
    }

    // ---- comments ----

    public static RequestInfo buildCommentByIdRequest(String docId, String commentId) {
        // The placeholders are filled in order: product key, document id, comment id.
        // createTopRequest(String, String) and createCommentCountRequest return this same request.
        return RequestFactory.get(String.format(ApiUrls.commentDetailUrl, product(), docId, commentId), null);
    }

    public static RequestInfo createTopRequest(String docId, String commentId) {
        return buildCommentByIdRequest(docId, commentId);
    }

    public static RequestInfo createCommentCountRequest(String docId, String commentId) {
        return buildCommentByIdRequest(docId, commentId);
    }

    public static RequestInfo buildHotCommentsRequest(String docId, int offset, int limit, int showLevelThreshold,
                                                      int headLimit, int tailLimit) {
        // The paging values go through DeviceHelper.buildPagingParams instead of the pair helper,
        // while the address carries the product key and docId.
        return RequestFactory.get(String.format(ApiUrls.hotListUrl, product(), docId),
                DeviceHelper.buildPagingParams(offset, limit, showLevelThreshold, headLimit, tailLimit));
    }

    public static RequestInfo createHotRequest(String docId, int offset, int limit, int showLevelThreshold,
                                               int headLimit, int tailLimit) {
        // Returns the hot list request built from the same six values, unchanged.
        return buildHotCommentsRequest(docId, offset, limit, showLevelThreshold, headLimit, tailLimit);
    }

    public static RequestInfo buildNewCommentsRequest(String docId, int offset, int limit, int showLevelThreshold,
                                                      int headLimit, int tailLimit) {
        // Uses the same parameters as the hot list; only the address differs.
        return RequestFactory.get(String.format(ApiUrls.newListUrl, product(), docId),
                DeviceHelper.buildPagingParams(offset, limit, showLevelThreshold, headLimit, tailLimit));
    }

    public static RequestInfo createLatestRequest(String docId, int offset, int limit, int showLevelThreshold,
                                                  int headLimit, int tailLimit) {
        // Returns the new list request built from the same six values, unchanged.
        return buildNewCommentsRequest(docId, offset, limit, showLevelThreshold, headLimit, tailLimit);
    }

    public static RequestInfo buildTowerCommentsRequest(String docId, int showLevelThreshold, int headLimit,
                                                        int tailLimit) {
        // Unlike the hot and new lists there is no offset or limit here: the three thresholds are
        // the only parameters.
        return get(String.format(ApiUrls.oneWonderfulBuildingUrl, product(), docId),
                "showLevelThreshold", showLevelThreshold, "headLimit", headLimit, "tailLimit", tailLimit);
    }

    public static RequestInfo createTowerRequest(String docId, int showLevelThreshold, int headLimit, int tailLimit) {
        return buildTowerCommentsRequest(docId, showLevelThreshold, headLimit, tailLimit);
    }

    /**
     * One page of the towers (floor lists) of a thread, from offset on.
     */
    public static RequestInfo createTieReplyListRequest(String docId, int offset, int limit, int showLevelThreshold,
                                                        int headLimit, int tailLimit) {
        // Built like buildHotCommentsRequest, but on the building-list address.
        return RequestFactory.get(String.format(ApiUrls.wonderfulBuildingListUrl, product(), docId),
                DeviceHelper.buildPagingParams(offset, limit, showLevelThreshold, headLimit, tailLimit));
    }

    /**
     * One page of the signed-in user's own comments.
     */
    public static RequestInfo createHotTopicRequest(String userId, int offset, int limit) {
        // offset and limit page the list; for example offset 20 with limit 20 asks for items 21 to
        // 40.
        return get(String.format(ApiUrls.myCommentsUrl, product(), userId), "offset", offset, "limit", limit);
    }

    /**
     * One page of another user's comments.
     */
    public static RequestInfo createTopRequest(String userId, int offset, int limit) {
        // createTopRequest is overloaded: two Strings fetch a single comment, while a String and
        // two ints fetch this user list.
        return get(String.format(ApiUrls.userCommentsUrl, product(), userId), "offset", offset, "limit", limit);
    }

    /**
     * One page of the comments that reply to the user.
     */
    public static RequestInfo createBestCommentRequest(String userId, int offset, int limit) {
        // userId fills the address after the product key; offset and limit page the list.
        return get(String.format(ApiUrls.commentsToMeUrl, product(), userId), "offset", offset, "limit", limit);
    }

    /**
     * One page of the latest activity feed after the cursor "docId_commentId_userId" ("0_0_0": the first page).
     */
    public static RequestInfo createFollowPostRequest(String key, int limit, String deviceId, String accountInitD) {
        // key is the feed cursor. deviceId is sent under the name ibc and accountInitD under
        // initd.
        return get(String.format(ApiUrls.feedListUrl, product()), "key", key, "limit", limit, "ibc", deviceId,
                "initd", accountInitD);
    }

    public static RequestInfo buildReportRequest(String boardId, String commentId, String docId, String account,
                                                 String docTitle, String reason, String sign) {
        // All seven values go as POST pairs, with docId sent as threadid and commentId as id. The
        // sign value is sent as given, since nothing here computes it.
        return post(ApiUrls.reportUrl, "board", boardId, "id", commentId, "threadid", docId, "passport", account,
                "title", docTitle, "reason", reason, "sign", sign);
    }

    public static RequestInfo createReportRequest(String boardId, String commentId, String docId, String account,
                                                  String docTitle, String reason, String sign) {
        // Returns buildReportRequest's request, unchanged.
        return buildReportRequest(boardId, commentId, docId, account, docTitle, reason, sign);
    }

    public static RequestInfo createThreadTotalRequest(String boardId, String threadId) {
        // threadId goes into the address, while boardId goes as the board parameter.
        return get(String.format(ApiUrls.commentsUrl, product(), threadId), "board", boardId);
    }

    public static RequestInfo createCommentLikeRequest(String userId, boolean defriend, String deviceId,
                                                       String accountInitD) {
        // Builds the defriend call: defriend true puts "add" in the address and false puts
        // "remove". The device id and a fresh timestamp are also formatted into the address, so
        // only initd is a POST pair.
        return post(String.format(ApiUrls.defriendUrl, product(), userId, defriend ? "add" : "remove", deviceId,
                timestamp()), "initd", accountInitD);
    }

    public static RequestInfo getCommentListRequest(String key, int pageIndex, String deviceId, String token) {
        // Uses the same feed address as createFollowPostRequest, but pages by page number and
        // sends token instead of initd.
        return get(String.format(ApiUrls.feedListUrl, product()), "key", key, "page", pageIndex, "ibc", deviceId,
                "token", token);
    }

    public static RequestInfo getFollowListRequest(int offset, int limit, String deviceId, String token) {
        // Lists the follows of the account the token belongs to. The user-specific variants below
        // add userId to the address.
        return get(String.format(ApiUrls.myFollowListUrl, product()), "offset", offset, "limit", limit,
                "ibc", deviceId, "token", token);
    }

    public static RequestInfo getFollowerListRequest(int offset, int limit, String deviceId, String token) {
        // Same parameters as getFollowListRequest; only the address differs.
        return get(String.format(ApiUrls.myFollowerListUrl, product()), "offset", offset, "limit", limit,
                "ibc", deviceId, "token", token);
    }

    public static RequestInfo getUserFollowListRequest(String userId, int offset, int limit, String deviceId,
                                                       String token) {
        // userId is formatted into the address after the product key; paging and identity pairs
        // are the same as the account's own list.
        return get(String.format(ApiUrls.followListUrl, product(), userId), "offset", offset, "limit", limit,
                "ibc", deviceId, "token", token);
    }

    public static RequestInfo getUserFollowerListRequest(String userId, int offset, int limit, String deviceId,
                                                         String token) {
        return get(String.format(ApiUrls.followerListUrl, product(), userId), "offset", offset, "limit", limit,
                "ibc", deviceId, "token", token);
    }

    public static RequestInfo getFollowRequest(String followerId, String deviceId, String token) {
        // The follower id, the device id and a fresh timestamp are formatted into the address, and
        // only the token is a POST pair. getUnfollowRequest differs only in its address.
        return post(String.format(ApiUrls.followUrl, product(), followerId, deviceId, timestamp()), "token", token);
    }

    public static RequestInfo getUnfollowRequest(String followerId, String deviceId, String token) {
        return post(String.format(ApiUrls.unfollowUrl, product(), followerId, deviceId, timestamp()), "token", token);
    }

    public static RequestInfo getMyCommentsRequest(String userId, int pic, int pageIndex) {
        // pic is passed through unchanged and pageIndex goes as page.
        return get(String.format(ApiUrls.myCommentsUrl, product(), userId), "pic", pic, "page", pageIndex);
    }

    public static RequestInfo getUserCommentsRequest(String userId, int pic, int pageIndex) {
        return get(String.format(ApiUrls.userCommentsUrl, product(), userId), "pic", pic, "page", pageIndex);
    }

    public static RequestInfo getTalentCommentsRequest(String userId, int offset, int pageIndex) {
        // Uses the same address as getUserCommentsRequest, but sends offset instead of pic.
        return get(String.format(ApiUrls.userCommentsUrl, product(), userId), "offset", offset, "page", pageIndex);
    }

    public static RequestInfo createFollowTimelineRequest() {
        // Calls get with no pairs, so only the formatted address is sent.
        return get(String.format(ApiUrls.talentUsersUrl, product()));
    }

    public static RequestParams getFeedCountRequest() {
        // The user id placeholder takes AccountModel.getUserId as it is when the request is built.
        return (RequestParams) get(String.format(ApiUrls.feedCountUrl, product(), AccountModel.getUserId()));
    }

    public static RequestInfo createToplineRequest(String productKey) {
        // productKey fills the address here instead of the shared product key.
        return get(String.format(ApiUrls.deviceListUrl, productKey), "passport", passport());
    }

    // ---- favorites ----

    public static RequestInfo createFavoriteAddRequest(FavoriteBean bean) {
        // Five values are read from the bean, so a null bean throws NullPointerException before
        // any request is built.
        return post(ApiUrls.favorAddUrl, "passport", passport(), "docid", bean.getDocId(), "title", bean.getTitle(),
                "skipType", bean.getSkipType(), "skipId", bean.getSkipId(), "url", bean.getWebUrl());
    }

    public static RequestInfo createFavoriteSingleRequest(FavoriteBean bean) {
        // Only the doc id, with the account, identifies what to delete.
        return post(ApiUrls.favorDeleteUrl, "passport", passport(), "docid", bean.getDocId());
    }

    public static RequestInfo createFavoriteListRequest(int offset, int limit) {
        return get(String.format(ApiUrls.myFavCommentsUrl, product()), "offset", offset, "limit", limit);
    }

    public static RequestInfo createFavoriteBatchRequest(List<FavoriteBean> beans) {
        // The whole list is serialised with JsonUtils.toJson and sent as the JSON body.
        return postJson(ApiUrls.favDocInitUrl, JsonUtils.toJson(beans));
    }

    public static RequestInfo createFavoriteCommentsRequest(List<FavoriteBean> beans) {
        // The product key and account are formatted into the address, and the beans go in the
        // body.
        return postJson(String.format(ApiUrls.batchFavUrl, product(), passport()), JsonUtils.toJson(beans));
    }

    public static RequestInfo createFavoriteListAddRequest(List<FavoriteBean> beans) {
        return postJson(ApiUrls.favPostAddUrl, JsonUtils.toJson(beans));
    }

    public static RequestInfo createFavoriteBoardRequest() {
        String passport = passport();
        // Returns null when there is no main account, so callers must check before sending.
        return passport == null ? null : RequestFactory.get(String.format(ApiUrls.favDocInitedUrl, passport), null);
    }

    // ---- ask: experts, answers ----

    public static RequestInfo createNoticeRequest(String expertId) {
        return RequestFactory.get(String.format(ApiUrls.qaDetailUrl, expertId), null);
    }

    public static RequestInfo createTopicPageRequest(String expertId, int offset) {
        // The page size is fixed at 10 as the third placeholder, so offset 20 asks for the third
        // page.
        return RequestFactory.get(String.format(ApiUrls.hotQaUrl, expertId, offset, 10), null);
    }

    public static RequestInfo createTopicListRequest(String expertId, int offset) {
        // Uses the same fixed page size of 10 as the hot list.
        return RequestFactory.get(String.format(ApiUrls.latestQaUrl, expertId, offset, 10), null);
    }

    public static RequestInfo createAskQuestionRequest(Context context, String expertId, String content) {
        // Sends the expert id, the question text and the current account as POST pairs.
        return post(ApiUrls.askQuestionUrl, "expertId", expertId, "content", content, "passport", passport());
    }

    public static RequestInfo createSearchRequest(String answerId) {
        // Fetches one answer by id. The overload with eight arguments builds the composite search
        // instead.
        return RequestFactory.get(String.format(ApiUrls.expertAnswerUrl, answerId), null);
    }

    public static RequestInfo createSupportRequest(String id) {
        // createAnswerRequest and createChannelRequest return this same support request.
        return post(ApiUrls.supportAnswerUrl, "id", id, "passport", passport());
    }

    public static RequestInfo createAnswerRequest(String answerId) {
        return createSupportRequest(answerId);
    }

    public static RequestInfo createChannelRequest(String answerId) {
        return createSupportRequest(answerId);
    }

    public static RequestInfo createFollowExpertRequest(String expertId) {
        // Follow and unfollow for experts and subjects share one shape: the id goes as id and the
        // account as passport, and only the address differs.
        return post(ApiUrls.expertFollowUrl, "id", expertId, "passport", passport());
    }

    public static RequestInfo createUnfollowExpertRequest(String expertId) {
        return post(ApiUrls.expertUnfollowUrl, "id", expertId, "passport", passport());
    }

    public static RequestInfo createFollowSubjectRequest(String subjectId) {
        return post(ApiUrls.subjectFollowUrl, "id", subjectId, "passport", passport());
    }

    public static RequestInfo createUnfollowSubjectRequest(String subjectId) {
        return post(ApiUrls.subjectUnfollowUrl, "id", subjectId, "passport", passport());
    }

    public static RequestInfo createItemByIdRequest(String expertId) {
        // Returns the expert follow request. createCommentByIdRequest, createSubjectByIdRequest
        // and createTopicByIdRequest map in the same way to expert unfollow, subject follow and
        // subject unfollow.
        return createFollowExpertRequest(expertId);
    }

    public static RequestInfo createCommentByIdRequest(String expertId) {
        return createUnfollowExpertRequest(expertId);
    }

    public static RequestInfo createSubjectByIdRequest(String subjectId) {
        return createFollowSubjectRequest(subjectId);
    }

    public static RequestInfo createTopicByIdRequest(String subjectId) {
        return createUnfollowSubjectRequest(subjectId);
    }

    public static RequestInfo createAskRecommendRequest() {
        // No parameters; createConfigRequest below does the same for recommendSubjectUrl.
        return get(ApiUrls.recommendExpertUrl);
    }

    public static RequestInfo createConfigRequest() {
        return get(ApiUrls.recommendSubjectUrl);
    }

    /**
     * A page of a search among experts (type 1) or subjects (type 2), from the cursor given.
     */
    public static RequestInfo createFlagRequest(String cursor, String keyword, int type) {
        // keyword and cursor are URI-encoded before being formatted into the address, so spaces or
        // & in them do not split it. type stays a parameter.
        return get(String.format(ApiUrls.searchSubjectUrl, Uri.encode(keyword), Uri.encode(cursor)), "type", type);
    }

    public static RequestDefine createJudgeSpecialistRequest(String accountId) {
        // The account here comes from the caller, not from passport().
        return (RequestDefine) get(ApiUrls.isSpecialistUrl, "passport", accountId);
    }

    public static RequestInfo createMyAskRequest(int offset, int size) {
        // Paged by offset and size, with the current account; the three methods that follow share
        // this shape on other addresses.
        return get(ApiUrls.myQuestionUrl, "passport", passport(), "offset", offset, "size", size);
    }

    public static RequestInfo createMyFollowAskRequest(int offset, int size) {
        return get(ApiUrls.myFollowExpertUrl, "passport", passport(), "offset", offset, "size", size);
    }

    public static RequestInfo createMyFollowSubjectRequest(int offset, int size) {
        return get(ApiUrls.myFollowSubjectUrl, "passport", passport(), "offset", offset, "size", size);
    }

    public static RequestInfo createMySubjectTalkRequest(int offset, int size) {
        return get(ApiUrls.myTalkUrl, "passport", passport(), "offset", offset, "size", size);
    }

    public static RequestInfo createPagedRequest(int offset, int size) {
        // Same offset, size and account shape, on the expert message address; createPageRequest
        // uses the subject message address.
        return get(ApiUrls.expertMessageUrl, "passport", passport(), "offset", offset, "size", size);
    }

    public static RequestInfo createPageRequest(int offset, int size) {
        return get(ApiUrls.subjectMessageUrl, "passport", passport(), "offset", offset, "size", size);
    }

    // ---- ask: subjects, talks ----

    public static RequestInfo createHotTalksRequest(String subjectId, String cursor) {
        // Delegates to BaseSubjectHelper, which builds the same request; createLatestTalksRequest
        // does the same for the latest list.
        return BaseSubjectHelper.createHotTalkListRequest(subjectId, cursor);
    }

    public static RequestInfo createLatestTalksRequest(String subjectId, String cursor) {
        return BaseSubjectHelper.createLatestTalkListRequest(subjectId, cursor);
    }

    public static RequestInfo createFormattedGetRequest(String talkId) {
        // talkId fills the address, and there are no parameters.
        return RequestFactory.get(String.format(ApiUrls.talkDetailUrl, talkId), null);
    }

    public static RequestInfo createTalkDetailRequest(String talkId) {
        // Posts a support for the talk with the current account; the detail fetch is
        // createFormattedGetRequest.
        return post(ApiUrls.talkSupportUrl, "id", talkId, "passport", passport());
    }

    public static RequestInfo createTalkListRequest(String talkId, int offset, int size) {
        // The discussions of one talk, paged by offset and size.
        return get(ApiUrls.discussListUrl, "talkId", talkId, "offset", offset, "size", size);
    }

    public static RequestInfo createTalkReplyRequest(Context context, String talkId, String discussId, String content) {
        // discussId is sent together with talkId, the text and the current account.
        return post(ApiUrls.talkDiscussUrl, "talkId", talkId, "discussId", discussId, "content", content,
                "passport", passport());
    }

    // ---- subscriptions ----

    public static RequestInfo createMySubscriptionRequest(String passport) {
        // passport is supplied by the caller here rather than read from passport().
        return get(ApiUrls.encSubsUrl, "passport", passport);
    }

    public static RequestInfo createMySubscriptionPageRequest(String passport, int pageIndex, int pageSize) {
        // pageIndex goes as page and pageSize as size.
        return get(ApiUrls.encSubsLimitUrl, "passport", passport, "page", pageIndex, "size", pageSize);
    }

    public static RequestInfo createRecommendRequest() {
        return get(ApiUrls.subscribeRecommendUrl);
    }

    public static RequestInfo createTopicRecommendRequest() {
        return get(ApiUrls.governmentRecommendUrl);
    }

    public static RequestInfo createRecommendRequest(String tid) {
        // An overload of createRecommendRequest(). It and createDetailRequest build the same
        // request for a topic id.
        return RequestFactory.get(String.format(ApiUrls.subscribeTopicUrl, tid), null);
    }

    public static RequestInfo createDetailRequest(String tid) {
        return RequestFactory.get(String.format(ApiUrls.subscribeTopicUrl, tid), null);
    }

    public static RequestInfo createPassiveRequest(String tid) {
        return RequestFactory.get(String.format(ApiUrls.subscribeRelatedUrl, tid), null);
    }

    public static RequestInfo createTagRequest(String tid) {
        return RequestFactory.get(String.format(ApiUrls.subscribeAbstractUrl, tid), null);
    }

    public static RequestInfo createLoginTokenRequest(String tid, String tabType, int offset, int size) {
        // tid, tabType, offset and size fill the address in that order. createPagedSearchRequest
        // returns the same request.
        return RequestFactory.get(String.format(ApiUrls.subscribeListUrl, tid, tabType, offset, size), null);
    }

    public static RequestInfo createPagedSearchRequest(String tid, String tabType, int offset, int size) {
        return createLoginTokenRequest(tid, tabType, offset, size);
    }

    public static RequestInfo createCategoryRequest(String topicId) {
        return RequestFactory.get(String.format(ApiUrls.topicHomeUrl, topicId), null);
    }

    public static RequestInfo createRecommendCategoryRequest() {
        return get(ApiUrls.topicHomeV6Url);
    }

    public static RequestInfo createRecommendColumnRequest(int offset, int size) {
        // offset and size fill the address; there are no parameters.
        return RequestFactory.get(String.format(ApiUrls.topicRecommendUrl, offset, size), null);
    }

    public static RequestInfo createLocalColumnRequest(int offset, int size) {
        // The city code is read from CityManager when the request is built, so a request built
        // before the city changes keeps the old code.
        return RequestFactory.get(String.format(ApiUrls.topicLocalUrl, CityManager.getCurrentCityCode(), offset, size), null);
    }

    public static RequestInfo createColumnRequest(String topicId, int offset, int size) {
        return RequestFactory.get(String.format(ApiUrls.topicListUrl, topicId, offset, size), null);
    }

    public static RequestInfo createKeywordRequest(String keyword) {
        return get(ApiUrls.liveSearchUrl, "keyword", keyword);
    }

    public static RequestInfo createKeywordSearchRequest(String keyword, int offset, int size) {
        // offset goes into the address, while the keyword and size go as parameters.
        return get(String.format(ApiUrls.topicSearchUrl, offset), "keyword", keyword, "size", size);
    }

    public static RequestInfo createSubscribeRequest(String passport, String ename) {
        // ename names the column to add. createUnsubscribeRequest has the same pairs on the
        // removal address.
        return post(ApiUrls.subsAddUrl, "passport", passport, "ename", ename);
    }

    public static RequestInfo createUnsubscribeRequest(String passport, String ename) {
        return post(ApiUrls.subsRemUrl, "passport", passport, "ename", ename);
    }

    public static RequestInfo createColumnListRequest() {
        // The current account is formatted into the address.
        return RequestFactory.get(String.format(ApiUrls.ucFavSubsUrl, passport()), null);
    }

    // ---- cities ----

    public static RequestInfo createHomeRequest() {
        return get(ApiUrls.localCityUrl);
    }

    // ---- live ----

    public static RequestInfo createKeyPointRequest(String liveId) {
        // The address is built by concatenation: host, "keypoint/", the live id and ".json".
        return RequestFactory.get(ApiUrls.liveDataHost + "keypoint/" + liveId + ".json", null);
    }

    public static RequestInfo createCityRequest(String title) {
        return get(ApiUrls.stickerListUrl, "title", title);
    }

    public static RequestInfo createVoteInfoRequest(String liveId) {
        return get(ApiUrls.voteJsonpUrl, "liveId", liveId);
    }

    public static RequestInfo createRoomRequest(String liveId) {
        // A POST with the live id as its only pair.
        return post(ApiUrls.partakeIncrUrl, "liveId", liveId);
    }

    public static RequestInfo createUploadRequest(String subject, int duration) {
        // duration is sent as a number next to the subject.
        return get(ApiUrls.nosTokenUrl, "subject", subject, "duration", duration);
    }

    // ---- sports ----

    public static RequestInfo createUserIdRequest() {
        return get(ApiUrls.inboxDataboxTopUrl);
    }

    public static RequestInfo createUserIdFormatRequest(String tid) {
        // The team id goes into the address and the account as a POST pair; the Alt variant uses
        // unfollowTeamUrl.
        return post(String.format(ApiUrls.followTeamUrl, tid), "passport", passport());
    }

    public static RequestInfo createUserIdFormatAltRequest(String tid) {
        return post(String.format(ApiUrls.unfollowTeamUrl, tid), "passport", passport());
    }

    public static RequestInfo createUserIdBase64Request() {
        return get(ApiUrls.allTeamListUrl);
    }

    public static RequestInfo createUserStatusRequest(String tid) {
        // The basketball and football variants differ only in their address.
        return RequestFactory.get(String.format(ApiUrls.basketballCompUrl, tid), null);
    }

    public static RequestInfo createUserStatusAltRequest(String tid) {
        return RequestFactory.get(String.format(ApiUrls.footballCompUrl, tid), null);
    }

    public static RequestInfo createBasketballTeamRequest(String tid) {
        return RequestFactory.get(String.format(ApiUrls.basketballTeamUrl, tid), null);
    }

    public static RequestInfo createFootballTeamRequest(String tid) {
        return RequestFactory.get(String.format(ApiUrls.footballTeamUrl, tid), null);
    }

    public static RequestInfo createSportsDateListRequest() {
        // The sports addresses are built by concatenation onto ApiUrls.sportsHost.
        return get(ApiUrls.sportsHost + "api/csl/dates");
    }

    public static RequestInfo createSportsDataRequest(String date) {
        // date is sent unchanged, so its format is up to the caller.
        return get(ApiUrls.sportsHost + "api/csl/matches", "date", date);
    }

    public static RequestInfo createSportsStandingsRequest() {
        return get(ApiUrls.sportsHost + "api/csl/standings");
    }

    // ---- pictures ----

    /**
     * The pictures of the set setId in the picture channel.
     */
    public static RequestInfo createCommentPageRequest(Context context, String channel, String setId) {
        // channel fills the first placeholder and setId the second.
        return RequestFactory.get(String.format(ApiUrls.photoSetUrl, channel, setId), null);
    }

    public static RequestInfo createSpecialRequest(String setId, String channelId) {
        // The argument order differs from the address order: channelId is formatted first, then
        // setId.
        return RequestFactory.get(String.format(ApiUrls.photoRelatedUrl, channelId, setId), null);
    }

    // ---- rewards, coins, tasks ----

    public static RequestInfo createRewardEpayListRequest() {
        return get(ApiUrls.payItemListUrl, "passport", passport());
    }

    public static RequestInfo createDiamondBalanceRequest() {
        return get(ApiUrls.diamondBalanceUrl, "passport", passport());
    }

    /**
     * One page of the diamond transaction records, after the record with the given id (-1 for
     * the first page).
     */
    public static RequestInfo createOffsetRequest(int lastId, int size) {
        // lastId is sent as id next to size, so this list is paged by record id, not by offset.
        return get(ApiUrls.payHistoryUrl, "passport", passport(), "id", lastId, "size", size);
    }

    public static RequestInfo createDataRequest(String json) {
        // The json body is sent as given.
        return postJson(ApiUrls.rewardUpUrl, json);
    }

    public static RequestInfo createHotCommentRequest(String docId, int consumptionSize, int goodSize) {
        // type is fixed at "diamond" here and at "gold" in createGoodCommentRequest; otherwise the
        // two requests are the same.
        return get(ApiUrls.rewardUrl, "docid", docId, "type", "diamond", "consumptionSize", consumptionSize,
                "goodSize", goodSize);
    }

    public static RequestInfo createGoodCommentRequest(String docId, int consumptionSize, int goodSize) {
        return get(ApiUrls.rewardUrl, "docid", docId, "type", "gold", "consumptionSize", consumptionSize,
                "goodSize", goodSize);
    }

    public static RequestInfo createLotteryRequest(Context context) {
        // The current account is the only pair.
        return post(ApiUrls.redpacketOpenUrl, "passport", passport());
    }

    public static RequestInfo createLotteryEnableRequest(Context context, String source, int sourceId, String title) {
        // sourceId is sent as a number next to the source name and the title.
        return post(ApiUrls.redpacketShareUrl, "passport", passport(), "source", source, "sourceId", sourceId,
                "title", title);
    }

    public static RequestInfo createCountRequest(int count) {
        return get(ApiUrls.browsingPercentUrl, "passport", passport(), "count", count);
    }

    public static RequestInfo createCoinInfoRequest(String passport) {
        return get(ApiUrls.coinStatisticsUrl, "passport", passport);
    }

    public static RequestInfo createLoginAwardRequest(String accountId, String userToken, String deviceId, String channel,
                                                      String mobile, String snsToken) {
        // Six values go as POST pairs, with userToken sent as token and deviceId as devId.
        return post(ApiUrls.loginAwardUrl, "passport", accountId, "token", userToken, "devId", deviceId,
                "channel", channel, "mobile", mobile, "snsToken", snsToken);
    }

    public static RequestInfo createThirdAccountSyncRequest(String accountId, String deviceId, String openId,
                                                            String nickName, String headImage, String unionId) {
        // Posts to the same address as createLoginAwardRequest, but with third-party account
        // fields instead of token, channel and mobile.
        return post(ApiUrls.loginAwardUrl, "passport", accountId, "devId", deviceId, "openId", openId,
                "nickName", nickName, "headImage", headImage, "unionId", unionId);
    }

    public static RequestInfo createCoinAddRequest(String type, String accountId, String value) {
        // value is text, so the caller formats any amount.
        return post(ApiUrls.coinAddUrl, "type", type, "passport", accountId, "value", value);
    }

    public static RequestInfo createTimestampOnlyRequest() {
        // A fresh timestamp is sent with the account, so each request carries the time it was
        // built.
        return post(ApiUrls.timingDrawUrl, "passport", passport(), "timestamp", timestamp());
    }

    public static RequestInfo createTaskStatusRequest() {
        // Only the current account is sent; the next two methods share this shape on other
        // addresses.
        return get(ApiUrls.timingListUrl, "passport", passport());
    }

    public static RequestInfo createTaskRequest() {
        return get(ApiUrls.signBoxUrl, "passport", passport());
    }

    public static RequestInfo createTaskRewardRequest() {
        return get(ApiUrls.userInfoUrl, "passport", passport());
    }

    public static RequestInfo createOpenIdLoginRequest(String openId, String nickName, String headImage, String unionId) {
        // Sends the current account with the caller's open id, nickname, head image and union id.
        return post(ApiUrls.saveWxInfoUrl, "passport", passport(), "openId", openId, "nickName", nickName,
                "headImage", headImage, "unionId", unionId);
    }

    public static RequestInfo createInviteRequest(String inviteCode) {
        // The invite code is sent unchanged with the current account.
        return post(ApiUrls.inviteCodeValidUrl, "passport", passport(), "inviteCode", inviteCode);
    }

    public static RequestInfo createBroadcastRequest() {
        return get(ApiUrls.prizeRecommendUrl, "passport", passport());
    }

    public static RequestInfo createAccountRequest(String body) {
        // The body is sent as given. createAccountInfoRequest posts to taskAccomplishUrl instead
        // of the v2 address.
        return postJson(ApiUrls.taskV2AccomplishUrl, body);
    }

    public static RequestInfo createAccountInfoRequest(String body) {
        return postJson(ApiUrls.taskAccomplishUrl, body);
    }

    public static RequestInfo createDevPassportRequest() {
        return get(ApiUrls.browsingReportUrl, "passport", passport());
    }

    // ---- profile, account ----

    public static RequestInfo createProfileRequest(String userId) {
        // userId is the only parameter.
        return get(ApiUrls.visitorProfileUrl, "userId", userId);
    }

    public static RequestInfo createEncryptedRequest(String passport) {
        return get(ApiUrls.visitorSimpleProfileUrl, "passport", passport);
    }

    public static RequestInfo createPassportFieldRequest(String passport, String field, String value, boolean sync) {
        // The field name is itself an argument, so field and value become one pair; for example
        // field "nick" with value "x" sends nick=x, and sync goes as a boolean.
        return post(ApiUrls.visitorNickUrl, "passport", passport, field, value, "sync", sync);
    }

    public static RequestInfo createPassportUpdateRequest(String passport, String field, String value) {
        // Uses the same caller-named field pair as the nick request; this one and the two after it
        // differ only in their address.
        return post(ApiUrls.visitorHeadUrl, "passport", passport, field, value);
    }

    public static RequestInfo createPassportBindRequest(String passport, String field, String value) {
        return post(ApiUrls.visitorBirthdayUrl, "passport", passport, field, value);
    }

    public static RequestInfo createPassportUnbindRequest(String passport, String field, String value) {
        return post(ApiUrls.visitorGenderUrl, "passport", passport, field, value);
    }

    public static RequestInfo createSuggestRequest(String type, String userId, String signature) {
        // signature is sent under the name sign.
        return post(ApiUrls.showNicknameUrl, "type", type, "userId", userId, "sign", signature);
    }

    public static RequestInfo createSkinRequest(String title, String imageSrc, int skinMask) {
        // imageSrc goes as imgsrc and skinMask as skin_mask.
        return post(ApiUrls.visitorSkinUrl, "passport", passport(), "title", title, "imgsrc", imageSrc,
                "skin_mask", skinMask);
    }

    public static RequestInfo createCouponListRequest(int page, int pageSize) {
        // pageSize is sent as page_size.
        return get(ApiUrls.couponUrl, "page", page, "page_size", pageSize);
    }

    public static RequestInfo createHistoryRequest(int offset, int size) {
        // offset and size fill the address.
        return RequestFactory.get(String.format(ApiUrls.skinListUrl, offset, size), null);
    }

    public static RequestInfo createSkinListRequest() {
        return get(ApiUrls.topStarUrl);
    }

    public static RequestInfo createSendSmsRequest(String lvlId, String lvlKey, String phone) {
        // The phone number is formatted into the address after lvlId as the URI-encoded text
        // "mobile=" followed by the number.
        return RequestFactory.get(String.format(ApiUrls.ydLogin1Url, lvlId, Uri.encode("mobile=" + phone)), null);
    }

    public static RequestInfo createSmsLoginRequest(String lvlId, String lvlKey, String phone, String code) {
        // Phone and code are joined as mobile=...&code=... and URI-encoded as one value, so the &
        // is escaped inside the address.
        return RequestFactory.get(String.format(ApiUrls.ydLogin2Url, lvlId,
                Uri.encode("mobile=" + phone + "&code=" + code)), null);
    }

    public static RequestInfo createNeedAccountBindRequest() {
        return get(ApiUrls.mailBindExistedAccountsUrl, "passport", passport());
    }

    public static RequestInfo getRequestShareShortUrl(String sourceName, String key, String shareId) {
        // The three caller values fill the address in order.
        return RequestFactory.get(String.format(ApiUrls.shareUrl, sourceName, key, shareId), null);
    }

    // ---- feedback, reports ----

    public static RequestInfo createFeedbackRequest(FeedBackParamsBean params, FeedBackParamsBean.FeedbackSourceEnum source) {
        // A null bean returns null, so callers must check.
        if (params == null) {
            return null;
        }
        if (source != null) {
            // The source's mType overwrites the type on the caller's own bean, and the change
            // remains after this call returns.
            params.setType(source.mType);
        }
        // The bean is serialised after its type is set, so the body carries the source's type.
        return postJson(ApiUrls.feedbackAddUrl, JsonUtils.toJson(params));
    }

    public static RequestInfo createFeedbackFidsRequest(String feedbackIds) {
        // feedbackIds is sent as one string under fids.
        return get(ApiUrls.feedbackReplyListUrl, "fids", feedbackIds);
    }

    public static RequestInfo createAdConfigRequest() {
        return get(ApiUrls.feedbackTagListUrl);
    }

    public static RequestInfo createFeedbackListRequest() {
        // The address is built by concatenation onto ApiUrls.userApi.
        return get(ApiUrls.userApi + "feedback/api/explore/problem/list");
    }

    public static RequestInfo createLogUploadRequest(String clientId, String logFile, String logContent, int logLevel,
                                                     String logType) {
        // logLevel is sent as a number, and logContent goes under content.
        return post(ApiUrls.feedbackLogUrl, "clientId", clientId, "logFile", logFile, "content", logContent,
                "level", logLevel, "type", logType);
    }

    public static RequestInfo createVideoProgressRequest(String postId, String title, long watchTime) {
        // watchTime is a long passed through unchanged.
        return post(ApiUrls.feedbackVideoUrl, "postId", postId, "title", title, "watchTime", watchTime);
    }

    public static RequestInfo createSyncBeanRequest(int requestType, String postStr, String args, String act, String act2,
                                                    String extra, String uid) {
        // postStr is sent as data and requestType as type.
        return post(ApiUrls.userActionUrl, "type", requestType, "args", args, "act", act, "act2", act2,
                "extra", extra, "uid", uid, "data", postStr);
    }

    public static RequestInfo createSyncRequest(int type, String data) {
        return post(ApiUrls.ucUpUrl, "type", type, "data", data);
    }

    public static RequestInfo buildShareCardRequest(String cardImage, String cardName, String shareUrl) {
        // cardImage goes as image, cardName as name and shareUrl as url, with the current account.
        return post(ApiUrls.posterUrl, "passport", passport(), "image", cardImage, "name", cardName, "url", shareUrl);
    }

    // ---- search ----

    public static RequestInfo createHotWordRequest() {
        return get(ApiUrls.hotWordUrl);
    }

    /**
     * Suggestions for the words typed so far.
     */
    public static RequestInfo createSearchRecommendRequest(String keyword, String requestId, String sessionId) {
        // requestId and sessionId are passed through unchanged.
        return get(ApiUrls.searchAsUrl, "keyword", keyword, "requestId", requestId, "sessionId", sessionId);
    }

    public static RequestInfo createNewsListRequest(String deviceId, String appVersion, String columnId, String cursor,
                                                    String keyword, String from, String qid, String flag) {
        // keyword and cursor are URI-encoded into the address, with a fixed page size of 20
        // between them; the rest are parameters.
        return get(String.format(ApiUrls.searchCompUrl, Uri.encode(keyword), 20, Uri.encode(cursor)),
                "deviceId", deviceId, "version", appVersion, "channel", columnId, "from", from, "qid", qid,
                "flag", flag);
    }

    public static RequestInfo createSearchRequest(String deviceId, String param, String columnId, String cursor,
                                                  String keyword, String from, String qid, String flag) {
        // Uses the same address as createNewsListRequest, with param sent in place of version.
        return get(String.format(ApiUrls.searchCompUrl, Uri.encode(keyword), 20, Uri.encode(cursor)),
                "deviceId", deviceId, "param", param, "channel", columnId, "from", from, "qid", qid, "flag", flag);
    }

    // ---- app ----

    public static RequestInfo createAboutRequest() {
        // The address is built by concatenation onto ApiUrls.newsApi.
        return get(ApiUrls.newsApi + "about.html");
    }

    public static RequestInfo createAppIdCheckRequest() {
        return get(ApiUrls.appsUrl);
    }

    public static RequestInfo createShareRequest() {
        return get(ApiUrls.fontUrl);
    }

    public static RequestInfo createSecondaryConfigRequest() {
        // The address is built by concatenation onto ApiUrls.downloadUrl.
        return get(ApiUrls.downloadUrl + "version.json");
    }

    public static RequestInfo createTimestampRequest() {
        // A fresh timestamp is read for each request.
        return get(ApiUrls.wakeupUrl, "timestamp", timestamp());
    }

    public static RequestInfo createDeviceInfoRequest(Context context) {
        String version = "";
        try {
            // Any exception while reading the version, including one from a null context, leaves
            // version empty instead of failing the request.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        // Build.MODEL and Build.VERSION.RELEASE come from the device, and the account is read at
        // build time.
        return post(ApiUrls.pushRegisterUrl, "model", Build.MODEL, "os", Build.VERSION.RELEASE, "version", version,
                "passport", passport());
    }
}
