package com.netease.util.clipboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.newsreader.newarch.live.studio.LiveStudioFragment;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.headline.NewarchHeadlineNewsListFragment;
import com.netease.newsreader.newarch.news.special.SpecialNewsListFragment;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.fragment.BaseWebFragment;
import com.netease.nr.biz.ask.subject.SubjectDetailFragment;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.pc.account.AccountLoginFragment;
import com.netease.nr.biz.pc.account.ProfileFragment;
import com.netease.nr.biz.pics.PicShowFragment;
import com.netease.nr.biz.video.detail.VideoDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each topline:// host opens the screen the code routes it to, with the ids of the link as the screen's arguments;
 * a host the app does not know is not handled.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeUtilsTest {

    /** The intent that the callers (pending link, push) start for a link, or null when it is not handled. */
    private static Intent open(String link) {
        // The application context is used, as it is by the callers that start these intents.
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse(link);
        Intent intent = SchemeUtils.createIntentForUri(context, uri);
        // The intent built by createIntentForUri is returned only when handleUri accepts it; its
        // extras are read from this same object afterwards.
        return SchemeUtils.handleUri(context, intent, uri) ? intent : null;
    }

    @Test
    public void eachHostOpensItsScreenWithTheIdsOfTheLink() {
        // Each row holds a link, the fragment class name, an argument key and its expected value;
        // a null value means that only the key's presence is checked.
        String[][] routes = {
                // link, fragment, argument key, argument value
                {"topline://video/V1?videoPage=detail", VideoDetailFragment.class.getName(), "param_video_id", "V1"},
                {"topline://web/http%3A%2F%2Fm.example%2Fa.html?x=1", BaseWebFragment.class.getName(), "param_url", "http://m.example/a.html?x=1"},
                {"topline://live/L7", LiveStudioFragment.class.getName(), "ARGS_KEY_LIVE_ID", "L7"},
                {"topline://topic/S9", SpecialNewsListFragment.class.getName(), "specialId", "S9"},
                {"topline://channel/" + NewsColumnModel.HEADLINE, NewarchHeadlineNewsListFragment.class.getName(), "showActionbarTitle", "true"},
                {"topline://comment/bbs/D2/Title", CommentFragmentRouter.getNewsCommentFragmentName(), "docid", "D2"},
                {"topline://photo/0001/P3", PicShowFragment.class.getName(), "setid", "P3"},
                {"topline://subject/J4", SubjectDetailFragment.class.getName(), "SUBJECT_ID", "J4"},
                {"topline://profile/U5", ProfileFragment.class.getName(), "profile_user_id_key", "U5"},
                // no user id and nobody logged in: the login page
                {"topline://profile", AccountLoginFragment.class.getName(), "params_login_from_click_position", null},
        };
        // Every row is checked on its own, and the link is used as the assertion message so that a
        // failure names the route.
        for (String[] route : routes) {
            Intent intent = open(route[0]);
            // All of these hosts open SingleFragmentActivity, which picks the fragment to show
            // from the "fragment_name" extra.
            assertEquals(route[0], SingleFragmentActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(route[0], route[1], intent.getStringExtra("fragment_name"));
            Bundle args = intent.getBundleExtra("fragment_argu");
            assertTrue(route[0], args.containsKey(route[2]));
            if (route[3] != null) {
                // String.valueOf lets a value that is not a string, such as the headline channel's
                // boolean, match its text form, for example "true".
                assertEquals(route[0], route[3], String.valueOf(args.get(route[2])));
            }
        }
        // the comment page gets the board and the title of the link too
        assertEquals("bbs", open("topline://comment/bbs/D2/Title").getBundleExtra("fragment_argu").getString("boardid"));

        // Documents do not go through SingleFragmentActivity; NewsPageActivity is started
        // directly, with the docid inside the PARAM_NEWS bundle.
        Intent doc = open("topline://doc/C8A1B2");
        assertEquals(NewsPageActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("C8A1B2", doc.getBundleExtra(NewsPageActivity.PARAM_NEWS).getString("docid"));

        // an ad link opens what it wraps
        assertEquals("S9", open("topline://ad/" + Uri.encode("topline://topic/S9"))
                .getBundleExtra("fragment_argu").getString("specialId"));
    }

    @Test
    public void unknownHostsAndLinksWithoutIdsAreNotHandled() {
        // An unknown host is refused outright.
        assertNull(open("topline://nosuchpage/1"));
        // A document link with no id in its path is refused.
        assertNull(open("topline://doc"));
        // Only the first photo segment is present and there is no set id, so the link is refused.
        assertNull(open("topline://photo/0001"));
    }
}
