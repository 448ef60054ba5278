/*
 * Exercises CommentUtils on the comment server's stored newList answer: parsing it into threads,
 * reading the floors of a thread, cutting a thread short, splitting post ids and voting. The parse
 * takes a map, so a second parse can hand back the same comment objects. Votes change the comment
 * in place and send requests that the LocalServer records. BaseApplication is configured as the
 * test application so that BaseApplication.getInstance() is available to the vote calls.
 */
package com.netease.nr.biz.tie.comment.common;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.tie.comment.view.CommentItemView;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The threads of the comment server's answer, their floors, and votes on a comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommentUtilsTest {

    /**
     * Path of the test thread's comment endpoints on the replies host. newList lives under it, and
     * votes go to per-comment paths below it.
     */
    private static final String COMMENTS = "/api/v1/products/topline/threads/TESTDOC0001/app/comments/";

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String newList() throws Exception {
        // Reads the stored answer straight from the server's data directory, so the parsing is
        // tested without any request.
        File file = server.file("replies.example", COMMENTS + "newList");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void threadsListTheirFloorsFromTheFirstAndTruncatingLeavesTheThreadAlone() throws Exception {
        Map<String, CommentSingleBean> cache = new HashMap<>();
        // The cache filled here is passed again to the second parse at the end of the test.
        List<CommentBean> threads = CommentUtils.parseCommentJson(newList(), cache);

        assertEquals(2, threads.size());
        // Thread 1 is the stacked thread with three floors; thread 0's first comment is the one
        // voted on in the test below.
        CommentBean floor = threads.get(1);
        assertEquals(3, CommentUtils.getCommentCount(floor));
        // Floors are counted from 1, the first floor. getLatestComment gives the last floor, here
        // floor 3.
        assertEquals("盖楼第一层", CommentUtils.getCommentAt(floor, 1).getContent());
        assertEquals("盖楼第三层", CommentUtils.getLatestComment(floor).getContent());
        // Indexes outside 1..count give null instead of throwing; for a three-floor thread both 0
        // and 4 fall outside.
        assertNull(CommentUtils.getCommentAt(floor, 0));
        assertNull(CommentUtils.getCommentAt(floor, 4));
        assertEquals("TESTDOC0001", floor.getCommentNewsOrigBean().getDocId());

        // Truncating to 2 keeps floors 1 and 2 in a new thread, so its latest floor is the second
        // one, while the original still counts 3.
        CommentBean reply = CommentUtils.truncateComments(floor, 2);
        assertEquals(2, CommentUtils.getCommentCount(reply));
        assertEquals("盖楼第二层", CommentUtils.getLatestComment(reply).getContent());
        assertEquals(3, CommentUtils.getCommentCount(floor));

        // A second answer reuses the comments already read.
        List<CommentBean> again = CommentUtils.parseCommentJson(newList(), cache);
        // assertSame, not assertEquals: the second parse must return the very object that the
        // first one cached.
        assertSame(CommentUtils.getLatestComment(floor), CommentUtils.getLatestComment(again.get(1)));
    }

    @Test
    public void postIdsSplitIntoDocAndComment() {
        // The id is split at the underscore, with the doc id before it and the comment id after
        // it. With no underscore, the whole string is the doc id and the comment part is empty.
        assertEquals("TESTDOC0001", CommentUtils.getDocIdPart("TESTDOC0001_3001"));
        assertEquals("3001", CommentUtils.getCommentIdPart("TESTDOC0001_3001"));
        assertEquals("TESTDOC0001", CommentUtils.getDocIdPart("TESTDOC0001"));
        assertEquals("", CommentUtils.getCommentIdPart("TESTDOC0001"));
    }

    @Test
    public void aCommentTakesOneVoteForAndOneAgainst() throws Exception {
        // A null cache is accepted here, since this test needs no reuse.
        final CommentSingleBean comment = CommentUtils.parseCommentJson(newList(), null).get(0).getCommentList().get(0);
        // Only getComment is overridden, so supportComment has to reach the comment through it.
        CommentItemView item = new CommentItemView() {
            @Override
            public CommentSingleBean getComment() {
                return comment;
            }
        };

        // The first vote for is taken and returns true. A repeat is refused with false, and the
        // count ends at 3, having risen only once.
        assertTrue(CommentUtils.supportComment(BaseApplication.getInstance(), item));
        assertFalse(CommentUtils.supportComment(BaseApplication.getInstance(), item));
        assertEquals(3, comment.getSupportNum());
        assertTrue(CommentUtils.isSupported(comment));

        // A vote against is likewise taken only once, even after the comment has been voted for.
        assertTrue(CommentUtils.againstComment(BaseApplication.getInstance(), comment));
        assertFalse(CommentUtils.againstComment(BaseApplication.getInstance(), comment));
        assertFalse(CommentUtils.isCommentDeletable(comment));

        // The path prefix matches both actions, so exactly two requests means the refused repeats
        // sent nothing. The next check then singles out the upvote.
        Await.until(() -> server.received("replies.example", COMMENTS + "3001/action/").size() == 2);
        assertEquals(1, server.received("replies.example", COMMENTS + "3001/action/upvote").size());
    }
}
