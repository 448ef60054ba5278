/*
 * Keeps the current session id and start time in memory, mirrors them in the "galaxy_pref"
 * preferences along with a pause time, and counts active resumes. Tracker uses the counter to spot
 * the first resume and the last pause; SessionTask2 reads the saved values to close a session a
 * previous run left paused.
 */
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;

class Session {

    private String sessionId;
    private long startTime;
    private Integer counter = new Integer(0);

    /**
     * Never drops below 0, so extra pause calls cannot keep the next resume from reaching 1, the
     * value Tracker treats as a start.
     */
    int decrementCounter() {
        synchronized (counter) {
            if (counter > 0) {
                counter--;
            }
            return counter;
        }
    }

    int incrementCounter() {
        synchronized (counter) {
            return ++counter;
        }
    }

    synchronized boolean isEmpty() {
        return TextUtils.isEmpty(sessionId);
    }

    synchronized String getSessionId() {
        return this.sessionId;
    }

    synchronized long getStartTime() {
        return this.startTime;
    }

    synchronized void startSession(Context context) {
        this.sessionId = generateSessionId();
        this.startTime = DeviceInfo2.getCurrentTime();
        // Saving also resets the stored pause time to 0, so a freshly started session is not taken
        // for a paused one.
        saveSession(context, sessionId, startTime);
        GalaxyLogger.logInfo("Start session, sessionId:" + sessionId + "; session start time:" + startTime);
    }

    synchronized void savePauseTime(Context context, long pauseTime) {
        PrefsHelper.putLong(context, "galaxy_pref", PrefKeys.prefKey3, pauseTime);
    }

    synchronized String loadSessionId(Context context) {
        return PrefsHelper.getString(context, "galaxy_pref", PrefKeys.prefKey1, "");
    }

    synchronized long loadStartTime(Context context) {
        return PrefsHelper.getLong(context, "galaxy_pref", PrefKeys.prefKey2, 0);
    }

    synchronized long loadPauseTime(Context context) {
        return PrefsHelper.getLong(context, "galaxy_pref", PrefKeys.prefKey3, 0);
    }

    synchronized void clearSession(Context context) {
        GalaxyLogger.logInfo("clear session, sessionId:" + sessionId + "; session start time:" + startTime);
        sessionId = "";
        startTime = 0;
        // The resume counter restarts as well, so the next resumeSession counts from 1.
        counter =  new Integer(0);
        saveSession(context, sessionId, startTime);
    }

    private void saveSession(Context context, String sessionId, long sessionStartTime) {
        SharedPreferences preferences = PrefsHelper.getPreferences(context, "galaxy_pref");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PrefKeys.prefKey1, sessionId);
        editor.putLong(PrefKeys.prefKey2, sessionStartTime);
        editor.putLong(PrefKeys.prefKey3, 0);
        // commit writes synchronously, so the values are stored before the caller goes on.
        editor.commit();
    }

    private String generateSessionId() {
        long cTime = DeviceInfo2.getCurrentTime();
        // Six random letters followed by the current time in decimal, such as "abcdef" then the
        // time digits.
        return randomString(6) + String.valueOf(cTime);
    }

    private String randomString(int lenght) {
        char[] data = new char[lenght];
        Random random = new Random();
        for (int i = 0; i < lenght; i++) {
            // 97 is 'a' and nextInt(9) yields 0 to 8, so each character is one of 'a' through 'i'.
            data[i] = (char) (97 + random.nextInt(9));
        }
        return new String(data);
    }
}
