/*
 * Composes a share screenshot in a new ARGB bitmap on a black background. The video frame is
 * stretched to fill it, the gift layer is stretched over that, and the room id bitmap is placed
 * near the bottom-left corner.
 */
package com.netease.mint.platform.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * 截图合成：视频画面铺满，礼物动画层盖在上面，房间号贴在左下角
 */
public class SnapshotUtil {

    public static Bitmap mergeSnapshot(Context context, Bitmap video, Bitmap gift, Bitmap roomId) {
        // The size comes from the video if present, else the gift layer, else the screen.
        int width = UIUtil.getScreenWidth(context);
        int height = UIUtil.getScreenHeight(context);
        if (video != null) {
            width = video.getWidth();
            height = video.getHeight();
        } else if (gift != null) {
            width = gift.getWidth();
            height = gift.getHeight();
        }
        // A zero or negative size returns null, because createBitmap cannot make such a bitmap.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Black fill, so parts that no layer covers are not transparent in the shared image.
        canvas.drawColor(Color.BLACK);
        Rect full = new Rect(0, 0, width, height);
        if (video != null) {
            // A null source rect draws the whole bitmap, scaled into the full area whatever its
            // own size.
            canvas.drawBitmap(video, null, full, null);
        }
        if (gift != null) {
            canvas.drawBitmap(gift, null, full, null);
        }
        if (roomId != null) {
            // Example: a height of 1920, a room id bitmap 40 high and a margin of 30 px put its
            // top at 1920 - 40 - 30 = 1850, 30 px from the left.
            int margin = UIUtil.dip2px(context, 10);
            canvas.drawBitmap(roomId, margin, height - roomId.getHeight() - margin, null);
        }
        return result;
    }
}
