/*
 * Copies an already-cached large skin image into the skin folder and records it as the default
 * skin. It looks up the cache file for the skin URL, copies it under an encoded file name, and
 * stores that name as the default-skin key. It then posts message 0 to a main-looper handler,
 * which calls the listener. If the cache file is missing, no copy, config change or callback
 * happens.
 */
package com.netease.nr.biz.pc.skin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.newsreader.newarch.image.ImageUrlBuilder;
import com.netease.newsreader.newarch.glide.GlideCacheUtils;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.number.NumberUtils;

import java.io.File;

public class SkinApplyTask implements Runnable {

    public interface SkinApplyListener {
        void onSkinApplied();
    }

    private String skinUrl;

    public SkinApplyListener listener;

    public SkinApplyTask(String skinUrl, SkinApplyListener listener) {
        this.listener = listener;
        this.skinUrl = skinUrl;
    }

    /**
     * The handler is bound to the main looper, so onSkinApplied runs on the main thread whichever
     * thread executes run(). Only message 0 triggers the callback.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        listener.onSkinApplied();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void run() {
        File rsDir = null;
        // 大图
        rsDir = GlideCacheUtils.getCacheFile(ImageUrlBuilder.build(skinUrl, Integer.MIN_VALUE, Integer.MIN_VALUE));
        // This encoded name is used both as the copied file's name and as the stored default-skin
        // key. SkinListAdapter compares the encoded imgsrc of each skin against this key to place
        // the check mark.
        String fileName = NumberUtils.encode(skinUrl, "UTF-8");
        // skinDir already ends with a separator, so the name can be appended directly.
        String skinPath = SkinPaths.skinDir + fileName;
        if (rsDir != null && rsDir.exists()) {
            FileUtils.copyFile(rsDir.getAbsolutePath(), skinPath);
            ConfigDefault.setKeyDefaultSkin(fileName);
            uiHandler.obtainMessage(0).sendToTarget();
        }
    }

}
