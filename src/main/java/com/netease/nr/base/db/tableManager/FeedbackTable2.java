/*
 * Reads and writes feedback question rows through the app's content resolver and groups them by
 * topic name. saveFeedbacks flattens each topic into one row per answer, and each row carries the
 * topic name. loadFeedbacks scans every row and merges rows that share a name into one topic,
 * keeping topics in the order they are first seen. Rows with an empty name, or with a name or
 * description in a fixed exclusion list, are dropped only when loading, so they stay stored.
 * saveFeedbacks only inserts and never removes rows; clearFeedbacks deletes every row.
 */
package com.netease.nr.base.db.tableManager;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.FeedbackProblemContract;
import com.netease.nr.biz.fb.bean.FeedBackProblemsBean;

import java.util.ArrayList;
import java.util.List;

public class FeedbackTable2 {
    final  static  String []  feedbackColumns = {"_id", "description", "answer_url", "name"};

    public static  List<FeedBackProblemsBean.FeedbackBean> loadFeedbacks() {
        List<FeedBackProblemsBean.FeedbackBean> problems = new ArrayList<FeedBackProblemsBean.FeedbackBean>();

        Uri uri = FeedbackProblemContract.feedbackProblemUri;
        String selection = null;
        Cursor cursor = null;

        // The null projection, selection and sort order fetch every column of every row in the
        // provider's default order, and that order decides the order of topics in the result.
        cursor = BaseApplication.getInstance().getContentResolver().query(uri, null, selection, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String description = CursorUtil.getStringColumn(cursor, "description");
                String answerurl = CursorUtil.getStringColumn(cursor, "answer_url");
                String name = CursorUtil.getStringColumn(cursor, "name");
                addProblem(problems, name, description, answerurl);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return problems;
    }

    /**
     * Folds one row into problems. The answer goes to the first topic with the same name, or a new
     * topic is appended at the end. For example, rows (A,q1), (B,q2), (A,q3) give [A:[q1,q3],
     * B:[q2]].
     */
    private static  void addProblem(List<FeedBackProblemsBean.FeedbackBean> problems, String name, String description, String answerUrl) {
        if (problems == null) {
            return;
        }

        // Matching rows are skipped silently: three topic names are excluded by name, and three
        // single questions are excluded by description.
        if (TextUtils.isEmpty(name) || "账号相关".equals(name) || "广告相关".equals(name) || "其他".equals(name)
                || "跟贴小尾巴怎么设置呀？".equals(description) || "如何关闭/打开要闻推送？".equals(description)
                || "个性化头条不喜欢？".equals(description)) {
            return;
        }

        // This is a linear scan over topics built so far, so loading n rows into t topics costs
        // about n times t comparisons.
        for (int i = 0, size = problems.size(); i < size; i++) {
            FeedBackProblemsBean.FeedbackBean p = problems.get(i);
            if (p == null) {
                continue;
            }
            String topicName = p.getName();
            if (!TextUtils.isEmpty(topicName) && topicName.equals(name)) {
                addAnswer(p, description, answerUrl);
                return;
            }
        }

        FeedBackProblemsBean.FeedbackBean p = new FeedBackProblemsBean.FeedbackBean();
        p.setName(name);
        // addAnswer returns the list it appended to, and setList attaches that list to the new
        // topic before the topic is added.
        p.setList(addAnswer(p, description, answerUrl));
        problems.add(p);
    }

    /**
     * Appends a description and URL pair to the topic's current list and returns that list. When
     * the topic has no list yet, it returns a new one-element list that the caller must attach
     * itself.
     */
    private static  List<FeedBackProblemsBean.FeedbackBean.ListBean> addAnswer(FeedBackProblemsBean.FeedbackBean problem, String description, String answerUrl) {
        if (problem == null) {
            return null;
        }

        FeedBackProblemsBean.FeedbackBean.ListBean answer = new FeedBackProblemsBean.FeedbackBean.ListBean();
        answer.setDescription(description);
        answer.setAnswerurl(answerUrl);

        List<FeedBackProblemsBean.FeedbackBean.ListBean> answerList = problem.getList();
        if (answerList == null) {
            answerList = new ArrayList<FeedBackProblemsBean.FeedbackBean.ListBean>();
        }
        answerList.add(answer);

        return answerList;
    }

    public static  void clearFeedbacks() {
        Uri uri = FeedbackProblemContract.feedbackProblemUri;
        String selection = null;
        BaseApplication.getInstance().getContentResolver().delete(uri, selection, null);
    }

    /**
     * Issues one bulk insert per non-null topic; topics with a null or empty answer list write
     * nothing.
     */
    public static void saveFeedbacks(List<FeedBackProblemsBean.FeedbackBean> feedbacks) {
        if (feedbacks == null || feedbacks.isEmpty()) {
            return;
        }
        for (int i = 0; i < feedbacks.size(); i++) {
            FeedBackProblemsBean.FeedbackBean topic = feedbacks.get(i);
            if (topic != null) {
                saveAnswers(topic.getList(), topic.getName());
            }
        }
    }

    private static void saveAnswers(List<FeedBackProblemsBean.FeedbackBean.ListBean> answers, String name) {
        if (answers == null || answers.isEmpty()) {
            return;
        }
        // There is one ContentValues per answer, and every entry carries the same topic name.
        ContentValues[] ca = new ContentValues[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            ca[i] = answerValues(answers.get(i), name);
        }
        BaseApplication.getInstance().getContentResolver().bulkInsert(FeedbackProblemContract.feedbackProblemUri, ca);
    }

    /**
     * A null answer yields empty ContentValues, and that empty entry still takes its slot in the
     * bulk insert.
     */
    private static ContentValues answerValues(FeedBackProblemsBean.FeedbackBean.ListBean answer, String name) {
        ContentValues cv = new ContentValues();
        if (answer != null) {
            cv.put("description", answer.getDescription());
            cv.put("answer_url", answer.getAnswerurl());
            cv.put("name", name);
        }
        return cv;
    }
}
