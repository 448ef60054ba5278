/*
 * Queues analytics records as lines of a private file and uploads them in batches. appendSendData
 * appends one line and, if the write worked, asks SendTask to start. A SendTask reads up to five
 * lines, sends them as one bracketed list, and on a non-empty reply drops those lines from the
 * file and starts again, so the queue drains batch by batch. LOCK guards every file access and is
 * taken before SEND_LOCK, which together with the sending flag keeps at most one SendTask queued
 * or running.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import com.netease.galaxy.request.base.ConfiguredGalaxyRequester;
import com.netease.newsreader.framework.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class DataSender {

    static void appendSendData(Context context, String data, long sessionDelta) {
        appendToSendFile(context, data, sessionDelta);
    }

    /**
     * Empty content is dropped. Each record ends with a newline so it reads back as exactly one
     * line; the send is scheduled only after a successful write, delayed by sessionDelta
     * milliseconds when that is positive.
     */
    private static void appendToSendFile(Context context, String content, long sessionDelta){
        synchronized (LOCK){
            if (TextUtils.isEmpty(content)){
                return;
            }

            FileOutputStream fos = null;
            boolean success;
            try {
                GalaxyLogger.logInfo("Append data to send file: " + content);
                fos = context.openFileOutput(getSendFileName(), Context.MODE_APPEND);
                fos.write(content.getBytes());
                fos.write("\n".getBytes());
                fos.flush();
                success = true;
            } catch (Exception e) {
                GalaxyLogger.logDebug("Append data to send file exception: " + e.getMessage());
                success = false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (success){
                SendTask.scheduleSendDelayed(context, 0, sessionDelta);
            }
        }
    }

    /**
     * Returns up to maxCount non-empty lines whose running character total stays below 65504, or
     * null when maxCount is not positive or the file cannot be read. Example: lines of 40000 and
     * 30000 characters reach a total of 70000 at the second line, so only the first is returned.
     */
    private static List<String> readSendLines(Context context, int maxCount){
        synchronized (LOCK){
            if (maxCount <= 0) {
                return null;
            }
            List<String> content = new ArrayList<String>();
            BufferedReader br = null;
            try {
                String sendFileName = getSendFileName();
                br = new BufferedReader(new InputStreamReader(context.openFileInput(sendFileName)));
                String temp;
                int dataSize = 0;
                while ((temp = br.readLine())!= null && content.size() < maxCount){
                    if (!TextUtils.isEmpty(temp)){
                        dataSize += temp.length();
                        if (dataSize < 65504){
                            content.add(temp);
                        }else {
                            // A single line over the limit is still returned alone, so it cannot
                            // block the queue forever.
                            if (content.size() == 0){
                                content.add(temp);
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                content = null;
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return content;
        }
    }

    /**
     * Rewrites the file without its first discardedCount non-empty lines by copying the rest to a
     * temp file, deleting the original and renaming the temp into place. It skips empty lines
     * exactly as readSendLines does, so the lines removed match the lines read; lines appended
     * between the read and this call sit at the end and survive.
     */
    private static boolean trimSendFile(Context context, int discardedCount) {
        synchronized (LOCK){
            String sendFileName = getSendFileName();
            String tmpFileName = getTempSendFileName();
            BufferedReader br = null;
            FileOutputStream tmpStream = null;
            try {
                context.deleteFile(tmpFileName);
                tmpStream = context.openFileOutput(tmpFileName, Context.MODE_APPEND);
                br = new BufferedReader(new InputStreamReader(context.openFileInput(sendFileName)));
                String temp;
                int index = 0;
                while ((temp = br.readLine()) != null) {
                    if (!TextUtils.isEmpty(temp)) {
                        if (index >= discardedCount) {
                            tmpStream.write(temp.getBytes());
                            tmpStream.write("\n".getBytes());
                        }
                        index ++ ;
                    }
                }
                tmpStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (tmpStream != null) {
                        tmpStream.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // If the original cannot be deleted, the temp copy is removed and false is returned,
            // leaving the file untouched so the same lines are sent again.
            if (context.deleteFile(sendFileName)) {
                File tmpFile = context.getFileStreamPath(tmpFileName);
                if (tmpFile != null && tmpFile.exists()) {
                    return tmpFile.renameTo(context.getFileStreamPath(sendFileName));
                }
            } else {
                context.deleteFile(tmpFileName);
            }
            return false;
        }
    }

    private static String getSendFileName(){
        return "galaxy_galaxy_ps_body";
    }

    private static String getTempSendFileName(){
        return "galaxy_galaxy_ps_tmp_body";
    }

    static long getCurrentTime(){
        return Tracker.getSessionTimeout();
    }

    /**
     * Returns zero when no send time has been saved yet.
     */
    static long getLastSendTime(Context context){
        return PrefsHelper.getLong(context, "galaxy_pref", PrefKeys.prefKey0, 0L);
    }

    private static void saveLastSendTime(Context context){
        PrefsHelper.putLong(context, "galaxy_pref", PrefKeys.prefKey0, DeviceInfo2.getCurrentTime());
    }

    /**
     * Makes one upload attempt; retryCount counts the failed attempts before this one.
     */
    static class SendTask implements Runnable {

        private Context context;
        private int retryCount;

        SendTask(Context context, int retryCount) {
            this.context = context;
            this.retryCount = retryCount;
        }

        /**
         * True while a task is queued or running; it is read and written only under SEND_LOCK.
         */
        private static Boolean sending = new Boolean(false);
        private static final Object SEND_LOCK = new Object();

        @Override
        public void run() {
            // Without network the flag is cleared and nothing is rescheduled; the next appended
            // record starts sending again.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                synchronized (SEND_LOCK){
                    sending = false;
                }
                return;
            }

            List<String> list = readSendLines(context,5);
            int validCount = list != null ? list.size() : 0;
            GalaxyLogger.logInfo("Send data line count: " + validCount);
            if(validCount == 0) {
                synchronized (SEND_LOCK){
                    sending = false;
                }
                GalaxyLogger.logInfo("Send data content is null, stop.");
                return;
            }

            // Lines are joined in file order; for example, A and B become [A,B].
            StringBuilder strBuilder = new StringBuilder();
            for (int index = 0; index < validCount; index++){
                if (index == 0){
                    strBuilder.append("[");
                }else {
                    strBuilder.append(",");
                }
                strBuilder.append(list.get(index));
            }
            strBuilder.append("]");

            String data = strBuilder.toString();
            GalaxyLogger.logInfo("Send data content: " + data);

            // A batch of 65536 characters or more is not sent, but the non-empty "discard" result
            // makes it count as sent, so its lines are trimmed.
            String result = "discard";
            if (data.length() < 65536){
                result = (String) new ConfiguredGalaxyRequester(data).fetch();
                GalaxyLogger.logInfo("Send data result: " + result);
            }else {
                GalaxyLogger.logInfo("Send data > 64k, discard send.");
            }

            // Any non-empty reply counts as success.
            if(!TextUtils.isEmpty(result)) {
                GalaxyLogger.logInfo("Send data success, retryCount: " + retryCount);
                saveLastSendTime(context);
                trimSendFile(context, validCount);
                // Clearing the flag and scheduling in one block lets the next batch start at once,
                // with no other caller slipping in between; the loop ends when readSendLines finds
                // no lines.
                synchronized (SEND_LOCK){
                    sending = false;
                    scheduleSend(context);
                }
            } else {
                GalaxyLogger.logInfo("Send data failed, retryCount: " + retryCount);
                synchronized (SEND_LOCK){
                    sending = false;
                    // Retries run at once with retryCount 1 and then 2, so a batch gets at most
                    // three tries in a row; after that it stays in the file until another
                    // schedule.
                    if (retryCount < 2) {
                        scheduleSendRetry(context, retryCount + 1);
                    }
                }
            }
        }

        static void scheduleSend(Context context) {
            scheduleSendRetry(context, 0);
        }

        static void scheduleSendRetry(Context context, int retryCount){
            scheduleSendDelayed(context, retryCount, 0);
        }

        /**
         * Does nothing while a task is already pending, since that task reschedules itself after
         * each success and will reach newly appended lines. A positive sessionDelta delays the
         * start by that many milliseconds; if submitting fails, the flag is reset so later calls
         * can try again.
         */
        static void scheduleSendDelayed(Context context, int retryCount, long sessionDelta){
            synchronized (SEND_LOCK){
                if (!sending) {
                    sending = true;
                    try {
                        SendTask task = new SendTask(context, retryCount);
                        if (sessionDelta > 0){
                            GalaxyLogger.logInfo("Start send data with session delayTime: " + sessionDelta);
                            EXECUTOR.schedule(task, sessionDelta, TimeUnit.MILLISECONDS);
                        }else {
                            GalaxyLogger.logInfo("Start send data.");
                            EXECUTOR.execute(task);
                        }
                    } catch (Exception e) {
                        sending = false;
                        e.printStackTrace();
                    }
                }
            }
        }

        private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable command) {
                return new Thread(command, "SendData #" + counter.getAndIncrement());
            }
        };

        /**
         * Has one worker thread, so sends never overlap.
         */
        private static final ScheduledThreadPoolExecutor EXECUTOR = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1, THREAD_FACTORY);

    }

    private static final Object LOCK = new Object();
}
