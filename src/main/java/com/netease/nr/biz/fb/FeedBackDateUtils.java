/*
 * Formats feedback timestamps relative to the current day and loads the feedback state off the
 * main thread. formatFeedbackTime picks which date and time fields to show by comparing the
 * timestamp with now. LoadStateTask reads the state through FeedBackHelper.getFeedbackState in
 * doInBackground and passes it to a weakly held StateCallback from onPostExecute.
 */
package com.netease.nr.biz.fb;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.lang.ref.WeakReference;

public final class FeedBackDateUtils {

    public static String formatFeedbackTime(Context context, long date, boolean needTime) {
        Time time = new Time();
        time.set(date);

        Time now = new Time();
        now.setToNow();

        int format = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT
                | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_CAP_AMPM;
        // A different year shows the date with its year, the same year but another day of the year
        // shows only the date, and today shows only the time.
        if (time.year != now.year) {
            format = format | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else if (time.yearDay != now.yearDay) {
            format = format | DateUtils.FORMAT_SHOW_DATE;
        } else {
            format = format | DateUtils.FORMAT_SHOW_TIME;
        }

        // needTime adds both date and time on top of that choice, so even a timestamp from today
        // then shows its date.
        if (needTime) {
            format |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }

        return DateUtils.formatDateTime(context, date, format);
    }

    public static class FeedBackState {
        public boolean hasFeedback;
        public boolean hasUnread;

    }

    public interface StateCallback {
        public void onStateLoaded(FeedBackState state);
    }

    public static class LoadStateTask extends AsyncTask<Void, Void, FeedBackState> {

        private Context context;
        /**
         * Held weakly so the task does not keep the callback alive; if the callback has been
         * collected by the time the result arrives, the result is dropped.
         */
        private WeakReference<StateCallback> stateCallbackRef;

        public LoadStateTask(Context context, StateCallback callback) {
            this.context = context;
            this.stateCallbackRef = new WeakReference<StateCallback>(callback);
        }

        @Override
        protected FeedBackState doInBackground(Void... params) {
            return loadState(params);
        }

        @Override
        protected void onPostExecute(FeedBackState feedBackState) {
            onStateLoaded(feedBackState);
        }

        /**
         * Protected hooks, so a subclass can replace where the state comes from or how it is
         * delivered.
         */
        protected FeedBackState loadState(Void... params) {
            return FeedBackHelper.getFeedbackState(context);
        }

        protected void onStateLoaded(FeedBackState feedBackState) {

            StateCallback callback = stateCallbackRef.get();
            if (null != callback) {
                callback.onStateLoaded(feedBackState);
            }
        }
    }

}
