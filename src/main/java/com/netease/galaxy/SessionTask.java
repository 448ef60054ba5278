/*
 * Runs session work as a template: run() holds the shared LOCK, consults hooks that subclasses
 * override, calls the matching callback, and then lets finish() evict the cache. The static
 * helpers keep JSON sessions in a per-key cache of soft references backed by one private file, so
 * every key loads and saves the same file and the key only indexes the cache. loadSession,
 * saveSession and evictCache take LOCK themselves, while the file helpers do not.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class SessionTask implements Runnable {
    private static final Map<String, SoftReference<JSONObject>> sessionCache = new HashMap<String, SoftReference<JSONObject>>();

    public SessionTask() {}

    public final Context getContext(){
        return Analytics.getAppContext();
    }

    @Override
    public final void run(){
        boolean needFinish = false;
        synchronized (LOCK){
            try {
                if (shouldClear()){
                    if (!shouldPersist()){
                        onMissing();
                        needFinish = true;
                    }
                    return;
                }
                if (shouldPersist()){
                    onLoaded();
                    needFinish = true;
                }else if (shouldAbort()){
                    needFinish = false;
                    return;
                }
                if (!TextUtils.isEmpty(getSessionKey())){
                    onSaved();
                    needFinish = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finish runs only after a callback has run, even when a later step threw.
                if (needFinish) {
                    finish();
                }
            }
        }
    }

    protected boolean shouldAbort() {
        return false;
    }

    protected boolean shouldClear() {
        return false;
    }

    protected String getSessionKey(){
        return null;
    }

    protected boolean shouldPersist() {
        return true;
    }

    protected void onLoaded(){}

    protected void onMissing() {}

    protected void onSaved() {}

    /**
     * A null or empty key clears all cached sessions; any other key keeps only that entry.
     */
    protected void finish() {
        evictCache(getSessionKey());
    }

    static final Object LOCK = new Object();

    /**
     * Returns null for an empty key. A cached object is reused while its soft reference survives;
     * once it is collected, the file is read and parsed again, and a missing or unparsable file
     * removes the entry.
     */
    static JSONObject loadSession(Context context, String sessionKey){
        synchronized (LOCK) {
            JSONObject session = null;
            if (TextUtils.isEmpty(sessionKey)){
                return session;
            }
            SoftReference<JSONObject> cached= sessionCache.get(sessionKey);
            if (cached != null) {
                session = cached.get();
            }

            if (session == null){
                try {
                    String jsonString = readSessionFile(context);
                    if (!TextUtils.isEmpty(jsonString)){
                        session = new JSONObject(jsonString);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

                if (session == null){
                    sessionCache.remove(sessionKey);
                }else {
                    sessionCache.put(sessionKey, new SoftReference<JSONObject>(session));
                }
            }

            return session;
        }
    }

    static void saveSession(Context context, String sessionKey, JSONObject session){
        synchronized (LOCK) {
            if (!TextUtils.isEmpty(sessionKey) && session != null){
                SoftReference<JSONObject> cached= sessionCache.get(sessionKey);
                JSONObject origSession = cached != null ? cached.get() : null;
                // The cache entry is replaced only when a different object is saved; the file is
                // overwritten with the whole session every time.
                if (origSession != session){
                    sessionCache.put(sessionKey, new SoftReference<JSONObject>(session));
                }
                try {
                    writeSessionFile(context, sessionKey, session.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes every entry except sessionKey, so at most one session stays cached.
     */
    static void evictCache(String sessionKey) {
        synchronized (LOCK) {
            if (TextUtils.isEmpty(sessionKey)){
                sessionCache.clear();
            }else {
                Iterator<Map.Entry<String,SoftReference<JSONObject>>> iter = sessionCache.entrySet().iterator();
                while (iter.hasNext()) {
                    if (!sessionKey.equals(iter.next().getKey()))
                        iter.remove();
                }
            }
        }
    }

    static String getSessionFileName(){
        return "galaxy_session";
    }

    static boolean sessionFileExists(Context context){
        if (context == null){
            return false;
        }
        // Checks existence by path under getFilesDir, and returns false for a null context.
        String fullName = context.getFilesDir() + "/" + getSessionFileName();
        File file = new File(fullName);
        return file.exists();
    }

    static boolean deleteSessionFile(Context context){
        return context.deleteFile(getSessionFileName());
    }

    /**
     * Returns null when the file is missing; otherwise it returns the non-empty lines joined
     * without separators, or whatever was read before an error, which may be empty.
     */
    static String readSessionFile(Context context) {
        String content = null;
        if (sessionFileExists(context)) {
            StringBuilder strBuilder = new StringBuilder();
            BufferedReader br = null;
            try {
                FileInputStream fin = context.openFileInput(getSessionFileName());
                br = new BufferedReader(new InputStreamReader(fin));
                String temp;
                while ((temp = br.readLine())!= null){
                    if (!TextUtils.isEmpty(temp)){
                        strBuilder.append(temp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            content = strBuilder.toString();
        }
        return content;
    }


    /**
     * Writes nothing for a null context or an empty key or content; MODE_PRIVATE replaces the
     * previous file contents.
     */
    static void writeSessionFile(Context context, String key, String content) {
        if (context == null || TextUtils.isEmpty(content) || TextUtils.isEmpty(key)){
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(getSessionFileName(), Context.MODE_PRIVATE);
            fos.write(content.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
