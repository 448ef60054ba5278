/*
 * Shares one comment through the social share dialog. showShareDialog stores the sub comment and
 * opens SnsSelectFragment with a builder that forwards to buildSnsArgs. buildSnsArgs receives the
 * chosen share type and returns the Bundle for that channel. The Bundle always carries wap, www
 * and snapshot-image URLs built from the board id and the two parts of longAddrId, plus a skip
 * type and the short id, and each type adds its own title or content. The Fragment is held until
 * detach clears it; after that both methods do nothing.
 */
package com.netease.newsreader.newarch.news.list.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.newsreader.newarch.bean.CommentColumnSubItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.common.UrlUtils;
import com.nt.topline.R;

public class CommentShareHelper implements SnsSelectFragment.SnsArgsBuilder {
    /**
     * Set by showShareDialog and read later by buildSnsArgs. It is never cleared, so it keeps the
     * last comment shared.
     */
    private CommentColumnSubItemBean shareBean;
    private Fragment fragment;

    public CommentShareHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void showShareDialog(@Nullable CommentColumnSubItemBean subBean) {
        // Needs a comment and an attached activity. The activity is cast to the project's
        // FragmentActivity for show().
        if (subBean != null && fragment != null && fragment.getActivity() != null) {
            this.shareBean = subBean;
            // The anonymous builder sends argument building back to this helper, so the comment
            // stored just above is the one used.
            new SnsSelectFragment.Builder() {
                @Override
                public Bundle buildSnsArgs(DialogFragment dialog, String type) {
                    return CommentShareHelper.this.buildSnsArgs(dialog, type);
                }
            }.withDefaultTypes()
                    .setTitle(fragment.getActivity().getString(R.string.wj))
                    .setTargetFragment(fragment)
                    .show((FragmentActivity) fragment.getActivity());
        }
    }

    @Override
    public Bundle buildSnsArgs(DialogFragment dialog, String type) {
        Bundle args = null;
        // Returns null when no comment has been stored, after detach, or when the fragment has no
        // context.
        if (shareBean != null && fragment != null && fragment.getContext() != null) {
            String skipId = shareBean.getBoradId();
            String longAddrId = shareBean.getLongAddrId();
            // CommentUtils splits longAddrId into a doc part and a comment part. Together with the
            // board id, they make up both the page path and the webshot image address.
            String docId = CommentUtils.getDocIdPart(longAddrId);
            String commentId = CommentUtils.getCommentIdPart(longAddrId);
            String title = shareBean.getTitle();

            String targetUrl = String.format("http://comment.news.example/%s/%s/%s.html", skipId, docId, commentId);
            String wapUrl = UrlUtils.buildUrlReplacingWww(targetUrl, "wap");
            String wwwUrl = UrlUtils.buildUrlReplacingWww(targetUrl, "www");
            String imgUrl = UrlUtils.buildWebshotUrl(skipId, docId, commentId);
            BaseApplication app = BaseApplication.getInstance();

            // Runs on every call, that is, for every type chosen: it sends a comment operation
            // request and, when longAddrId is non-empty, a share event tagged with the type.
            CommentUtils.requestCommentOperation(skipId, longAddrId);
            if (!TextUtils.isEmpty(longAddrId) && fragment != null) {
                GalaxyEventReporter.reportShare("post", longAddrId, type);
            }

            args = new Bundle();
            args.putString("share_wap_url", wapUrl);
            args.putString("share_www_url", wwwUrl);
            args.putString("share_pic", imgUrl);

            // The sms content keeps %%wap%% and %%www%% as literal tokens. The built URLs are
            // passed separately under share_wap_url and share_www_url.
            if ("sms".equals(type)) {
                StringBuilder superContent = new StringBuilder();
                superContent.append(app.getString(R.string.x7)).append("《").append(title).append("》")
                        .append(app.getString(R.string.xh)).append(":")
                        .append(app.getString(R.string.xf)).append(" ")
                        .append("%%wap%%").append(" ")
                        .append(app.getString(R.string.xg)).append(" ")
                        .append("%%www%%");
                args.putString("share_content", superContent.toString());
            } else if (SnsManager.isWeixinType(type) || SnsManager.isYixinType(type)) {
                args.putString("share_title", app.getString(R.string.x_));
                args.putString("share_content", title + app.getString(R.string.xb));
                args.putBoolean("force_img", true);
            } else {
                // QQ types send req_type 5 along with the snapshot image. qzone also gets a fixed
                // title and points targetUrl at that image.
                if (SnsManager.isQqType(type)) {
                    args.putInt("req_type", 5);
                    args.putString("imageUrl", imgUrl);
                    args.putBoolean("force_img", true);
                    if ("qzone".equals(type)) {
                        args.putString("title", app.getString(R.string.xa));
                        args.putString("targetUrl", imgUrl);
                    }
                } else if ("email".equals(type)) {
                    // The email body is HTML. It uses %%www%% and %%img%% tokens in place of the
                    // actual links.
                    StringBuilder emailContent = new StringBuilder();
                    emailContent.append(app.getString(R.string.x7))
                            .append("：")
                            .append("<html><head></head><body style=\"margin:0px; padding:0px;\">")
                            .append("<center><div style=\"color:#464646;font-size:18px;font-weight:bold;\" >")
                            .append(title).append("</div>");

                    emailContent.append("<p>")
                            .append(app.getString(R.string.xd))
                            .append("<a href=\"").append("%%www%%").append("\">").append("%%www%%").append("</a></p>");
                    emailContent.append("<p>").append(app.getString(R.string.xc)).append("<a href=\"").append("%%img%%").append("\">").append("%%img%%").append("</a></p>");
                    emailContent.append("</div>")
                            .append("</body></html>");
                    args.putString("share_title", app.getString(R.string.xa));
                    args.putString("share_content", emailContent.toString());
                } else if ("ydnote".equals(type)) {
                    StringBuilder builder = new StringBuilder("");
                    builder.append(app.getString(R.string.xa)).append(" 《").append(title).append("》");
                    args.putString("share_title", builder.toString());
                } else if ("more".equals(type)) {
                    args.putBoolean("force_img", true);
                } else {
                    // Any other type gets a "//"-prefixed line with a fixed label and the title in
                    // 《》.
                    String content = "//" + app.getString(R.string.xa) + " 《" + title + "》";
                    args.putString("share_content", content);
                }
            }
            // Every branch ends with these two keys, which tie the share back to the comment's
            // short id.
            args.putString("share_action_skiptype", "comment");
            args.putString("share_action_skipid", shareBean.getShortAddrId());
        }
        return args;
    }

    public void detach() {
        // Once the fragment is cleared, later showShareDialog calls do nothing and buildSnsArgs
        // returns null, and the helper no longer holds the fragment.
        fragment = null;
    }
}
