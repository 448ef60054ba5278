/*
 * Builds the requests of the subject pages: the detail, the hot and latest talk lists, follow and
 * unfollow for experts and subjects, and publishing a talk. The lists are paged by a cursor string
 * passed through as a parameter. Follow calls go to RequestFactory2, whose methods send the id
 * together with the signed-in account.
 */
package com.netease.nr.base.request;

import android.content.Context;

import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.pc.account.AccountModel;

import static com.netease.nr.base.request.RequestFactory.params;

/**
 * The requests of the subject (talk) pages.
 */
public class BaseSubjectHelper {

    public static RequestInfo createSubjectDetailRequest(String subjectId) {
        // The subject id is formatted into the address rather than sent as a parameter.
        return RequestFactory.get(String.format(ApiUrls.subjectDetailUrl, subjectId), null);
    }

    public static RequestInfo createHotTalkListRequest(String subjectId, String cursor) {
        // The cursor is sent exactly as given; nothing here defines a first-page value.
        return RequestFactory.get(ApiUrls.hotTalkUrl, params("subjectId", subjectId, "cursor", cursor));
    }

    public static RequestInfo createLatestTalkListRequest(String subjectId, String cursor) {
        return RequestFactory.get(ApiUrls.latestTalkUrl, params("subjectId", subjectId, "cursor", cursor));
    }

    public static RequestInfo createExFollowRequest(String expertId) {
        return RequestFactory2.createFollowExpertRequest(expertId);
    }

    public static RequestInfo createExUnfollowRequest(String expertId) {
        return RequestFactory2.createUnfollowExpertRequest(expertId);
    }

    public static RequestInfo createSjFollowRequest(String subjectId) {
        return RequestFactory2.createFollowSubjectRequest(subjectId);
    }

    public static RequestInfo createSjUnfollowRequest(String subjectId) {
        return RequestFactory2.createUnfollowSubjectRequest(subjectId);
    }

    public static RequestInfo createTalkPublishRequest(Context context, String subjectId, String subjectName,
                                                       String parentId, String content) {
        // The account is read when the request is built, so a publish built before sign-in carries
        // whatever getMainAccount returned at that time.
        return RequestFactory.post(ApiUrls.talkUrl, params("subjectId", subjectId, "subjectName", subjectName,
                "parentId", parentId, "content", content, "passport", AccountModel.getMainAccount()));
    }
}
