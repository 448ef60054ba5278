/*
 * A BitmapDrawable that counts how many holders use it, through setInUse, and recycles its bitmap
 * once that count drops to zero or below.
 */
package com.netease.util.cache.ntescache.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int refCount = 0;
    private int lockCount = 0;
    /**
     * wasAcquired keeps a bitmap that was never marked in use from being recycled.
     */
    private boolean wasAcquired = false;

    /**
     * 跟踪图片使用状态，使用同步保护计数
     * 如果图片不再使用则recycle()
     *
     * @param inUse
     *        正在使用与否.
     */
    public void setInUse(boolean inUse) {
    	synchronized(this) {
	        if (inUse) {
	        	refCount++;
	            wasAcquired = true;
	        } else {
	        	refCount--;
	        }
    	}
        // Check to see if recycle() can be called
        recycleIfUnused();
    }

    private synchronized void recycleIfUnused() {
        // The bitmap is recycled only if it was acquired at least once, the counts are at or below
        // zero, and it is not already recycled. For example, true, true, false leaves refCount at
        // 1, so the bitmap is kept.
        if (lockCount <= 0 && refCount <= 0 && wasAcquired && isBitmapValid()) {
            getBitmap().recycle();
        }
    }

    private synchronized boolean isBitmapValid() {
        final Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
