/*
 * Static helpers for comment requests: paging query parameters, removal of server comments that
 * match locally stored ones, the device id, and an encrypted device token built from account data.
 */
package com.netease.nr.biz.tie.comment.common;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.encrypt.AesUtils;
import com.netease.util.system.SystemUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceHelper {
    /**
     * Each value is added as a string, in the fixed order offset, limit, showLevelThreshold,
     * headLimit, tailLimit.
     */
    public static List<RequestParam> buildPagingParams(int offset, int limit, int showLevelThreshold, int headLimit, int tailLimit) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new RequestParam("offset", String.valueOf(offset)));
        arrayList.add(new RequestParam("limit", String.valueOf(limit)));
        arrayList.add(new RequestParam("showLevelThreshold", String.valueOf(showLevelThreshold)));
        arrayList.add(new RequestParam("headLimit", String.valueOf(headLimit)));
        arrayList.add(new RequestParam("tailLimit", String.valueOf(tailLimit)));
        return arrayList;
    }

    /**
     * Filters only the first page (offset 0), and only when local comments exist. A server comment
     * is removed from the given list, which is changed in place and returned, when its latest post
     * id is non-empty and equals the latest post id of any local comment. A comment with no latest
     * comment gets an empty id and is kept.
     */
    public static List<CommentBean> mergeFakeComments(List<CommentBean> list, int offset, List<CommentBean> localComments) {
        if (localComments != null && !localComments.isEmpty() && offset == 0) {
            Iterator<CommentBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                CommentBean next = iterator.next();
                if (next != null) {
                    CommentSingleBean latestComment = CommentUtils.getLatestComment(next);
                    String postId = latestComment != null ? latestComment.getPostId() : "";
                    for (CommentBean commentBean : localComments) {
                        CommentSingleBean otherLatestComment = CommentUtils.getLatestComment(commentBean);
                        String otherPostId = otherLatestComment != null ? otherLatestComment.getPostId() : "";
                        if (!TextUtils.isEmpty(postId) && postId.equals(otherPostId)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * The id of this device that the comment server takes with the account.
     */
    public static String getDeviceId() {
        return SystemUtils.getDeviceId();
    }

    @NonNull
    public static String getDeviceToken() {
        // The plain text is token=<account token>&userip=<URL-encoded local IP>&encryptResult=0 in
        // UTF-8. It is encrypted with AesUtils under the hex-decoded account init key and returned
        // as hex. If any step throws, the stack trace is printed and null is returned.
        String accountToken = AccountModel.getAccountToken();
        String localIpAddress = SystemUtils.getLocalIpAddress();
        String accountInitKey = AccountModel.getAccountInitKey();
        String encrypted = null;
        try {
            encrypted = AesUtils.toHex(AesUtils.encrypt(("token=" + accountToken + "&userip="
                    + URLEncoder.encode(localIpAddress, "UTF-8") + "&encryptResult=0").getBytes("UTF-8"),
                    AesUtils.fromHex(accountInitKey)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }
}
