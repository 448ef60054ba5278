/*
 * Starts a system share chooser for a piece of content and tells the live room about it through
 * InvokerNotifyRouter. share sends share_begin before the chooser opens. onActivityResult, which
 * the room forwards for every result, sends weibo_share_compelete when the chooser returns, then
 * share_complete with the channel position when the result carries one. If the chooser cannot
 * start, weibo_share_compelete is sent at once, so the room is told to resume playing.
 */
package com.netease.mint.platform.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.netease.mint.platform.R;
import com.netease.mint.platform.mvp.share.ShareContent;
import com.netease.mint.platform.utils.ErrorReporter;
import com.netease.mint.platform.utils.StringUtils;

import java.io.File;

/**
 * 把分享交给宿主：分享开始时通知暂停播放，回到直播间时通知继续播放；宿主带回分享渠道位置时通知分享完成
 */
public class ShareLauncher {
    /**
     * The request code by which onActivityResult picks the chooser's result out of the room's
     * other activity results.
     */
    public static final int REQUEST_SHARE = 0x5a1;
    /** The channel position the host puts in its result when the share went out. */
    public static final String EXTRA_SHARE_POSITION = "share_position";

    public static void share(Activity activity, ShareContent content) {
        if (activity == null || content == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        // An image path takes precedence: the file is attached as a stream and the description and
        // url are left out, though the subject is still set.
        if (StringUtils.isNotEmpty(content.getImagePath())) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(content.getImagePath())));
        } else {
            send.setType("text/plain");
            // Description and url are joined by a space and trimmed, so either one alone leaves no
            // stray space; with neither, the text is empty.
            StringBuilder text = new StringBuilder();
            if (StringUtils.isNotEmpty(content.getDescription())) {
                text.append(content.getDescription()).append(' ');
            }
            if (StringUtils.isNotEmpty(content.getUrl())) {
                text.append(content.getUrl());
            }
            send.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        }
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        // Share type 1: the room pauses its player while the share screen is up.
        InvokerNotifyRouter.dispatch(InvokerNotifyRouter.NotifyType.share_begin, 1);
        try {
            activity.startActivityForResult(Intent.createChooser(send, activity.getString(R.string.mint_share_to)), REQUEST_SHARE);
        } catch (Exception e) {
            ErrorReporter.report(e);
            InvokerNotifyRouter.dispatch(InvokerNotifyRouter.NotifyType.weibo_share_compelete, null);
        }
    }

    /** Called by the live room for every activity result; only the share's own request is handled. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        InvokerNotifyRouter.dispatch(InvokerNotifyRouter.NotifyType.weibo_share_compelete, null);
        // share_complete needs a RESULT_OK result carrying the position extra; a cancelled share
        // still sent weibo_share_compelete above.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_SHARE_POSITION)) {
            InvokerNotifyRouter.dispatch(InvokerNotifyRouter.NotifyType.share_complete, data.getIntExtra(EXTRA_SHARE_POSITION, 0));
        }
    }
}
