/*
 * Tests of the app's local database through its content provider, with BaseApplication as the
 * Robolectric application. The first two tests use the ContentResolver directly: one queries each
 * contract's table, one inserts, updates, queries and deletes a font row. The rest go through the
 * table managers and read-status classes, and check what they return or leave in the tables,
 * sometimes with a raw query through the same resolver. The last test counts the provider's change
 * notices on the read-status table to see that a repeated vote still writes.
 */
package com.netease.nr.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.AskListContract;
import com.netease.nr.base.db.contract.AskSupportContract;
import com.netease.nr.base.db.contract.CityListContract;
import com.netease.nr.base.db.contract.CommentFollowContract;
import com.netease.nr.base.db.contract.DownloadTableContract;
import com.netease.nr.base.db.contract.ExploreScoreTaskContract;
import com.netease.nr.base.db.contract.FeedbackDetailsContract;
import com.netease.nr.base.db.contract.FeedbackProblemContract;
import com.netease.nr.base.db.contract.FeedbacksContract;
import com.netease.nr.base.db.contract.FontListContract;
import com.netease.nr.base.db.contract.LiveVideoAdContract;
import com.netease.nr.base.db.contract.MediaColumnsContract;
import com.netease.nr.base.db.contract.MediaRecommendContract;
import com.netease.nr.base.db.contract.MediaSubscribedContract;
import com.netease.nr.base.db.contract.MediaSubscribedLatestContract;
import com.netease.nr.base.db.contract.NewTopColumnsContract;
import com.netease.nr.base.db.contract.NewUserTaskStatusContract;
import com.netease.nr.base.db.contract.NewsSelectedColumnsContract;
import com.netease.nr.base.db.contract.OauthListContract;
import com.netease.nr.base.db.contract.PhotoListContract;
import com.netease.nr.base.db.contract.PhotoRelativeListContract;
import com.netease.nr.base.db.contract.PicContract;
import com.netease.nr.base.db.contract.PopupTableContract;
import com.netease.nr.base.db.contract.PushTableContract;
import com.netease.nr.base.db.contract.ReadCalendarListContract;
import com.netease.nr.base.db.contract.RequestFailTableContract;
import com.netease.nr.base.db.contract.ScoreTaskContract;
import com.netease.nr.base.db.contract.SubsLiveListContract;
import com.netease.nr.base.db.contract.VideoNewsListContract;
import com.netease.nr.base.db.tableManager.AskTable;
import com.netease.nr.base.db.tableManager.BeanAsk;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.base.db.tableManager.BeanFeedback;
import com.netease.nr.base.db.tableManager.BeanFeedbackDetail;
import com.netease.nr.base.db.tableManager.BeanNewsReaderCalendar;
import com.netease.nr.base.db.tableManager.CityTable;
import com.netease.nr.base.db.tableManager.FeedbackDetailTable;
import com.netease.nr.base.db.tableManager.FeedbackTable;
import com.netease.nr.base.db.tableManager.NewsReaderCalendarTable;
import com.netease.nr.base.read.ReadStatusDb;
import com.netease.nr.base.read.ReadStatusManager;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's local database, reached through its content provider (authority com.nt.topline) as
 * the table managers reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LocalDatabaseTest {

    /**
     * Every raw query, write and observer in these tests goes through this one resolver.
     */
    private ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void everyContractTableExists() {
        // collect_table is left out: only databases of old versions have it, until the favourites
        // move its rows to the server and drop it.
        List<Uri> uris = Arrays.asList(AskListContract.askListUri, AskSupportContract.askSupportUri,
                CityListContract.cityListUri, CommentFollowContract.commentFollowUri, DownloadTableContract.downloadTableUri,
                ExploreScoreTaskContract.exploreScoreTaskUri, FeedbackDetailsContract.feedbackDetailsUri,
                FeedbackProblemContract.feedbackProblemUri, FeedbacksContract.feedbacksUri, FontListContract.fontListUri,
                LiveVideoAdContract.liveVideoAdUri, MediaColumnsContract.mediaColumnsUri, MediaRecommendContract.mediaRecommendUri,
                MediaSubscribedContract.mediaSubscribedUri, MediaSubscribedLatestContract.mediaSubscribedLatestUri,
                NewTopColumnsContract.newTopColumnsUri, NewUserTaskStatusContract.newUserTaskStatusUri,
                NewsSelectedColumnsContract.newsSelectedColumnsUri, OauthListContract.oauthListUri, PhotoListContract.photoListUri,
                PhotoRelativeListContract.photoRelativeListUri, PicContract.picUri, PopupTableContract.popupTableUri,
                PushTableContract.pushTableUri, ReadCalendarListContract.readCalendarListUri,
                RequestFailTableContract.requestFailTableUri, ScoreTaskContract.scoreTaskUri, SubsLiveListContract.subsLiveListUri,
                VideoNewsListContract.videoNewsListUri);
        // A null projection asks for every column; a non-null cursor for each uri is taken as the
        // table being there, and the uri's text is the failure message.
        for (Uri uri : uris) {
            Cursor cursor = resolver().query(uri, null, null, null, null);
            assertNotNull(uri.toString(), cursor);
            cursor.close();
        }
    }

    @Test
    public void insertQueryUpdateAndDeleteReachTheTable() {
        ContentValues values = new ContentValues();
        values.put("font_title", "Song");
        values.put("font_url", "http://fonts.example/song.zip");
        // insert returns a non-null uri when the row was added.
        assertNotNull(resolver().insert(FontListContract.fontListUri, values));

        ContentValues change = new ContentValues();
        change.put("font_title", "Song Bold");
        // The update matches by url, not title, so it finds the row inserted above and reports one
        // row changed.
        assertEquals(1, resolver().update(FontListContract.fontListUri, change, "font_url = ?", new String[]{"http://fonts.example/song.zip"}));

        // Only font_title is projected, so it is column 0 of the cursor.
        Cursor cursor = resolver().query(FontListContract.fontListUri, new String[]{"font_title"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Song Bold", cursor.getString(0));
        // A count of 1 shows the update changed the row in place instead of adding a second one.
        assertEquals(1, cursor.getCount());
        cursor.close();

        // The delete matches the new title, so it can succeed only if the update above took
        // effect.
        assertEquals(1, resolver().delete(FontListContract.fontListUri, "font_title = ?", new String[]{"Song Bold"}));
        cursor = resolver().query(FontListContract.fontListUri, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void citiesAreStoredAndFound() {
        BeanCity hangzhou = new BeanCity("浙江", "杭州", "330100");
        hangzhou.setPinyin("hangzhou");
        CityTable.saveCities(Collections.singletonList(hangzhou));

        // Looked up by city name first and province second.
        BeanCity found = CityTable.getCityByNameAndProvince("杭州", "浙江");
        assertEquals("330100", found.getAdCode());
        assertEquals("330100", CityTable.getAdCodeByName("杭州"));
        // This name gives 000000 though no such city was saved, while the unsaved name below gives
        // an empty string.
        assertEquals("000000", CityTable.getAdCodeByName("全国"));
        assertEquals("", CityTable.getAdCodeByName("上海"));
        // The fuzzy search also takes a province the stored one is part of.
        assertEquals("杭州", CityTable.getCityByNameLike("杭", "浙江省").getName());
    }

    @Test
    public void readHistoryIsKeptPerDay() {
        BeanNewsReaderCalendar read = new BeanNewsReaderCalendar();
        read.setOBJID("D1");
        read.setTitle("A story");
        read.setType("type_doc");
        read.setCreateAt("2017-03-01");
        // Both a day string and a month value in milliseconds are stored, and the lookups below
        // use one each.
        read.setCreateAtMonthMillis(1488326400000L);
        NewsReaderCalendarTable.insertCalendar(read);

        assertTrue(NewsReaderCalendarTable.existsCalendar("D1", "2017-03-01"));
        // existsCalendar matches on both id and day: the same id on another day is not found.
        assertFalse(NewsReaderCalendarTable.existsCalendar("D1", "2017-03-02"));
        List<BeanNewsReaderCalendar> day = NewsReaderCalendarTable.loadCalendarsByDate("2017-03-01");
        assertEquals(1, day.size());
        assertEquals("A story", day.get(0).getTitle());
        // One row per day for the month.
        assertEquals(1, NewsReaderCalendarTable.loadCalendarsByMonth(1488326399999L).size());
    }

    @Test
    public void aFeedbackAndItsReplyUpdateTheSummary() {
        BeanFeedbackDetail sent = new BeanFeedbackDetail();
        sent.setFid("F1");
        // Type 0 is the sent message and type 1, below, the reply; both share the feedback id F1.
        sent.setType(0);
        sent.setTime(1000L);
        sent.setContent("The app is slow");
        assertTrue(FeedbackDetailTable.saveFeedbackDetail(sent));

        BeanFeedbackDetail reply = new BeanFeedbackDetail();
        reply.setFid("F1");
        reply.setType(1);
        reply.setTime(2000L);
        reply.setContent("Fixed in the next version");
        assertTrue(FeedbackDetailTable.saveFeedbackDetail(reply));

        // Two details of one id give one summary row, whose content is the reply saved later and
        // whose read flag is 1.
        List<BeanFeedback> feedbacks = FeedbackTable.loadAllFeedbacks();
        assertEquals(1, feedbacks.size());
        assertEquals("Fixed in the next version", feedbacks.get(0).getContent());
        assertEquals(1, feedbacks.get(0).getRead());

        // Deleting the feedback also empties the detail table, as the raw query below shows.
        FeedbackTable.deleteFeedback("F1");
        assertTrue(FeedbackTable.loadAllFeedbacks().isEmpty());
        Cursor details = resolver().query(FeedbackDetailsContract.feedbackDetailsUri, null, null, null, null);
        assertEquals(0, details.getCount());
        details.close();
    }

    @Test
    public void savingAsksAgainReplacesTheStoredOnes() {
        AskTable.saveAsks(Collections.singletonList(ask("E1", "old title")));
        // The second save has the same expert id and a new title.
        AskTable.saveAsks(Collections.singletonList(ask("E1", "new title")));

        List<BeanAsk> asks = AskTable.queryAsksByColumn("col");
        assertEquals(1, asks.size());
        assertEquals("new title", asks.get(0).getTitle());
        // A column with no rows gives null, not an empty list.
        assertNull(AskTable.queryAsksByColumn("other"));
    }

    @Test
    public void aSegmentMarkedReadAgainStaysReadInTheTable() {
        final AtomicInteger writes = new AtomicInteger();
        // Registered before the votes, with descendants included, so every write to the table
        // counts; a null Handler has onChange called directly.
        resolver().registerContentObserver(BaseContentProvider.toTableUri("article_read_status_list"), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        writes.incrementAndGet();
                    }
                });
        ReadStatusManager.voteSegment("D1", true, 1);
        // Waits for the first write before voting again, so each count belongs to one vote.
        Await.until(() -> writes.get() == 1);
        ReadStatusManager.voteSegment("D1", true, 1);
        // The second identical vote still writes, and afterwards the row still reads as voted with
        // status 1.
        Await.until(() -> writes.get() == 2);
        assertTrue(ReadStatusManager.isLaughVoted("D1"));
        assertEquals("1", ReadStatusDb.queryByDocid("D1").getLaughVoteStatus());
    }

    /**
     * Every ask made here is in column col, which the ask test queries.
     */
    private static BeanAsk ask(String expertId, String title) {
        BeanAsk ask = new BeanAsk();
        ask.setColumn("col");
        ask.setExpertID(expertId);
        ask.setTitle(title);
        return ask;
    }
}
