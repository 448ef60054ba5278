/*
 * Feeds hand-built comment-server answers to CommentListBuilder.parseNewsComments and checks the
 * rows it returns by their item type codes and contents. comment() and answer() assemble the JSON:
 * every entry of commentIds is a comma-separated thread of comment ids, and each id has a matching
 * entry in the comments map. The tests cover a single comment next to a three-comment floor, a
 * seven-comment floor that gets folded, a floor with a blocked writer, and an error answer for a
 * locked thread. The builder also writes flags into the ParamsCommentsArgsBean it is given, so a
 * test that checks those flags keeps its own args.
 */
package com.netease.nr.biz.comment.common;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsArgsBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How an answer of the comment server becomes the rows of the comment list: a single comment, a floor
 * with its head and tail, a long floor folded, a blocked writer left out, a locked thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CommentListBuilderTest {

    /**
     * One entry of the comments map, keyed by the id; for comment("2", "u2") the content is "c2",
     * the postId is "DOC1_2" and the user is u2 with nickname "n2".
     */
    private static String comment(String id, String userId) {
        return "\"" + id + "\": {\"commentId\": \"" + id + "\", \"postId\": \"DOC1_" + id + "\", \"content\": \"c" + id
                + "\", \"user\": {\"userId\": \"" + userId + "\", \"nickname\": \"n" + id + "\"}}";
    }

    /**
     * threads is pasted verbatim inside the commentIds array, so "\"1\", \"2,3,4\"" gives two
     * threads: comment 1 alone, and the floor 2, 3, 4.
     */
    private static String answer(String threads, String... comments) {
        return "{\"commentIds\": [" + threads + "], \"comments\": {" + String.join(", ", comments) + "},"
                + " \"threadInfo\": {\"docId\": \"DOC1\", \"boardId\": \"b\", \"againstLock\": \"0\"}}";
    }

    private static ParamsCommentsArgsBean args() {
        ParamsCommentsArgsBean args = new ParamsCommentsArgsBean();
        args.setDocId("DOC1");
        return args;
    }

    private static List<Integer> types(List<NRBaseCommentBean> rows) {
        List<Integer> types = new ArrayList<>();
        for (NRBaseCommentBean row : rows) {
            types.add(row.getItemType());
        }
        return types;
    }

    /**
     * Parses as the NEW list kind with a fresh, empty comment map, so only the comments in the
     * given JSON can be used.
     */
    private static List<NRBaseCommentBean> parse(String json, ParamsCommentsArgsBean args, List<String> blocked) {
        return CommentListBuilder.parseNewsComments(json, CommentsConfigs.Kind.NEW, false, args,
                new HashMap<String, CommentSingleBean>(), blocked);
    }

    @Test
    public void aFloorShowsItsLatestCommentFirstThenEveryFloorToTheTail() {
        String json = answer("\"1\", \"2,3,4\"", comment("1", "u1"), comment("2", "u2"), comment("3", "u3"), comment("4", "u4"));
        List<NRBaseCommentBean> rows = parse(json, args(), Collections.<String>emptyList());

        // Comment 1 alone yields a single row, and the floor yields four: its head, then floors 2
        // and 3, and floor 4 as the last row.
        assertEquals(Arrays.asList(302, 303, 305, 305, 304), types(rows));
        // The head row shows the floor's latest comment, 4, the last id in the thread string.
        assertEquals("c4", ((NRCommentBean) rows.get(1)).getCommentSingleBean().getContent());
        assertEquals("c2", ((NRCommentBean) rows.get(2)).getCommentSingleBean().getContent());
        assertTrue(((NRCommentBean) rows.get(2)).isFloorFirst());
        // DOC1 is both the args doc id and the threadInfo docId, so either one may be the source
        // of this value.
        assertEquals("DOC1", rows.get(0).getDocId());
    }

    @Test
    public void aLongFloorIsFoldedBetweenItsFirstAndLastFloors() {
        String json = answer("\"1,2,3,4,5,6,7\"", comment("1", "u1"), comment("2", "u2"), comment("3", "u3"), comment("4", "u4"),
                comment("5", "u5"), comment("6", "u6"), comment("7", "u7"));
        List<NRBaseCommentBean> rows = parse(json, args(), Collections.<String>emptyList());

        // head (7), floors 1 and 2, the fold, floors 6 and 7
        assertEquals(Arrays.asList(303, 305, 305, 306, 305, 304), types(rows));
    }

    @Test
    public void aBlockedWriterIsLeftOutAndNoted() {
        ParamsCommentsArgsBean args = args();
        String json = answer("\"2,3,4\"", comment("2", "u2"), comment("3", "u3"), comment("4", "u4"));
        // u3 wrote comment 3, the middle floor of the thread.
        List<NRBaseCommentBean> rows = parse(json, args, Collections.singletonList("u3"));

        // Still four rows, as without a block, but the middle slot holds a different row type
        // instead of comment 3's floor row.
        assertEquals(Arrays.asList(303, 305, 307, 304), types(rows));
        // The builder records on the args that a blocked writer was met.
        assertTrue(args.isHasDefriend());
    }

    @Test
    public void aLockedThreadClosesTheListAndItsEmoji() {
        ParamsCommentsArgsBean args = args();
        assertFalse(args.isClosed());

        // An error answer with that code and no comments yields null instead of rows, and the
        // builder changes the args in place.
        assertNull(parse("{\"code\": \"40303\", \"message\": \"locked\"}", args, Collections.<String>emptyList()));
        assertTrue(args.isClosed());
        assertEquals("1", args.getLockBean().getAgainstLock());
        // A locked thread also switches emoji off in the args' params.
        assertFalse(args.getParams().isEmojiEnable());
    }
}
