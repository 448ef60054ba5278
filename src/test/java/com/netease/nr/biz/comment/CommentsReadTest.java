package com.netease.nr.biz.comment;

import android.content.Intent;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Opening the comments of a news shows its hot comments, its tower and its newest comments with their floors.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsReadTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> shown(AbCommentsFragment fragment) {
        List<String> texts = new ArrayList<>();
        HeaderOnlyAdapter<NRBaseCommentBean, Object> adapter = fragment.getAdapter3();
        for (int i = 0; adapter != null && i < adapter.getDataCount(); i++) {
            NRBaseCommentBean row = adapter.getItem(i);
            if (row instanceof NRCommentBean) {
                texts.add(((NRCommentBean) row).getCommentSingleBean().getContent());
            }
        }
        return texts;
    }

    @Test
    public void theCommentPageShowsHotTowerAndNewestComments() {
        Intent intent = NewsRouter.createCommentIntent(RuntimeEnvironment.getApplication(), "news_bbs", "TESTDOC0001", null,
                "测试新闻", null, "列表");
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        final AbCommentsFragment fragment = (AbCommentsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CommentFragmentRouter.getCommentFirstFragmentName());

        Await.until(() -> shown(fragment).contains("最新的一条跟贴"));
        List<String> texts = shown(fragment);
        assertTrue(texts.toString(), texts.contains("最热的一条跟贴"));
        assertTrue(texts.toString(), texts.contains("热门楼层第一层"));
        assertTrue(texts.toString(), texts.contains("盖楼第三层"));
    }
}
