package com.netease.util.bitmap;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    static final String className = BitmapUtils.class.getName();

    /**
     * Returns a bitmap scaled by one factor on both axes, or null when the source is null or
     * either bound is zero; isMax picks the larger ratio so the result fits inside both bounds,
     * otherwise the smaller so it covers them.
     */
    public static Bitmap scaleBitmap(Bitmap originBmp, int maxWidth, int maxHeight, boolean isMax) {

        Bitmap scaledBmp = null;

        if (originBmp == null || maxWidth == 0 || maxHeight == 0)
            return scaledBmp;

        try {

            int originBmpWidth = originBmp.getWidth();
            int originBmpHeight = originBmp.getHeight();

            float dx = originBmpWidth;

            float dy = originBmpHeight;

            // the image width and height equal the target Width and Height, it
            // need not scale.
            if (originBmpWidth == maxWidth && originBmpHeight == maxHeight) {
                // Returned as is when both sides already match their bounds; the finally block
                // skips recycling because the result is the source.
                scaledBmp = originBmp;
                return scaledBmp;
            }

            float divide;
            if (isMax)
                divide = Math.max(dx / maxWidth, dy / maxHeight);
            else
                divide = Math.min(dx / maxWidth, dy / maxHeight);

            // Guards the division below; a zero-sized source gives ratios of zero.
            if (divide == 0) {
                return scaledBmp;
            }

            // Example: 400x200 into 100x100 with isMax gives divide 4 and a 100x50 result; without
            // isMax divide is 2 and the result is 200x100.
            scaledBmp = Bitmap.createScaledBitmap(originBmp, Math.round(dx / divide), Math
                    .round(dy / divide), false);

            return scaledBmp;

        } catch (Exception e) {
            return scaledBmp;

        } finally {
            // The source is recycled whenever a different bitmap, or null after a failure, is
            // returned, so callers must not use originBmp afterwards unless it came back as the
            // result.
            if (originBmp != null && originBmp != scaledBmp) {
                originBmp.recycle();
            }
        }
    }

    /**
     * 获取本地图片宽高
     *
     * @param filePath
     *            图片路径
     * @return
     */
    public static int[] getImageSize(String filePath) {
        // Stays null for an empty path, so callers get null both for no path and for a file that
        // is not an image.
        int[] imageSize = null;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                final Options options = new Options();
                // Reads only the header, so no pixel memory is allocated for the size query.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                imageSize = new int[]{options.outWidth, options.outHeight};
                //解码失败或文件不是图片
                if (imageSize[0] == -1 || imageSize[1] == -1) {
                    return null;
                }
            }
        } catch (OutOfMemoryError e) {
            return null;
        }

        return imageSize;
    }

    /**
     * 将bitmap转换成byte[] 默认png图片
     *
     * @param bitmap
     * @return
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final byte[] photoBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoBytes;
    }

    /**
     * 压缩
     *
     * @param bitmap        bitmap
     * @param quality       压缩率
     * @param photoMaxBytes 压缩后的最大字节数
     */
    public static byte[] compressBitmap(Bitmap bitmap, int quality, int photoMaxBytes) {
        // The first pass is PNG, which ignores quality, so only its size drives the quality
        // estimate; every later pass is JPEG.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);

        /*
         * 需要压缩至photoMaxBytes大小，先判断超出几倍，再设置quality，如测试大小是photoMaxBytes的5倍，
         * 那quality就是quality/(5+1)
         */
        int incNum = baos.toByteArray().length / photoMaxBytes;
        if (incNum > 0) {
            quality = quality / (incNum + 1);
        }

        // 如果压缩一遍不够，且还可压缩(quality>0)，就是继续压缩。
        while (baos.toByteArray().length > photoMaxBytes && quality > 0) {
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
            quality -= 5;
        }

        return baos.toByteArray();
    }

    /**
     * 加载本地图片
     *
     * @param photoPath    照片路径
     * @param quality      压缩率
     * @param targetPX     目标边长
     * @param photoMaxSize 最大字节数
     * @return
     */
    public static byte[] compressFileToBytes(String photoPath,
                                             int quality,
                                             int targetPX,
                                             int photoMaxSize) {

        byte[] photoBytes = null;
        Bitmap imageBitmap = null;
        try {
            final Options bitmapOptions = new Options();
            imageBitmap = BitmapFactory.decodeFile(photoPath, bitmapOptions);

            // A null decode makes compressBitmap throw; the catch then returns null.
            photoBytes = compressBitmap(imageBitmap, quality, photoMaxSize);

            int tmpPX = targetPX;
            int bitmapByte = photoBytes.length;

            // 如果压缩一遍不够
            if (bitmapByte > photoMaxSize) {
                while (bitmapByte > photoMaxSize) {
                    // 按采样率重新解码，每次缩小目标边长
                    final Options decodeOptions = new Options();
                    decodeOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photoPath, decodeOptions);
                    // Passing -1 as the minimum side means only the pixel budget tmpPX squared
                    // limits the sample size; tmpPX shrinks by 10 each pass so every pass tries a
                    // smaller budget.
                    decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions, -1, tmpPX * tmpPX, tmpPX);
                    decodeOptions.inJustDecodeBounds = false;
                    imageBitmap = BitmapFactory.decodeFile(photoPath, decodeOptions);

                    if (imageBitmap == null) {
                        break;
                    } else {
                        // Compares the size of the encoded PNG, which is what gets returned, with
                        // photoMaxSize.
                        bitmapByte = bitmapToPngBytes(imageBitmap).length;
                        tmpPX = tmpPX - 10;
                    }
                }

                // A null bitmap after a failed decode yields null here.
                photoBytes = bitmapToPngBytes(imageBitmap);
            }

        } catch (Exception e) {
            // 返回已得到的结果
        } catch (OutOfMemoryError e) {
            // 返回已得到的结果
        } finally {
            if (imageBitmap != null) {
                // Only the last decoded bitmap is recycled; each earlier one is replaced by the
                // next decode without a recycle call.
                imageBitmap.recycle();
            }
        }
        return photoBytes;
    }

    /**
     * 最优比例
     *
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     * @param targetPx
     * @return
     */
    public static int calculateInSampleSize(Options options, int minSideLength, int maxNumOfPixels, int targetPx) {
        // Sizes up to 8 round up to a power of two, larger ones to a multiple of 8; for example 3
        // becomes 4 and 9 becomes 16.
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels, targetPx);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeSampleSize(Options options, int minSideLength, int maxNumOfPixels, int targetPx) {
        double w = options.outWidth;
        double h = options.outHeight;

        // Smallest factor that keeps the pixel count within maxNumOfPixels; for example 4000x3000
        // with a 1,000,000 budget gives ceil(sqrt(12)) = 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // With no minimum side the caller's targetPx acts as the upper bound instead of a
        // side-derived limit.
        int upperBound = (minSideLength == -1) ? targetPx : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static int getBitmapByteCount(Bitmap bitmap) {
        // On API 19 and above the allocation size counts memory of a reused bitmap larger than its
        // current content.
        if (Build.VERSION.SDK_INT >= 19) {
            return bitmap.getAllocationByteCount();
        } else {
            return bitmap.getByteCount();
        }
    }

    /**
     * Gets the drawable cache as a bitmap
     *
     * @param view        target view
     * @param cacheStates previous cache states (only the first 2 elements are used)
     * @return the cache of the given view as a bitmap, null otherwise
     * @see #restoreDrawingCache(android.view.View, boolean[])
     */
    public static Bitmap captureDrawingCache(View view, boolean[] cacheStates) {
        if (view == null)
            return null;
        Bitmap bitmap;
        // A null or short array is allowed; only the slots present are saved, and
        // restoreDrawingCache relies on the same layout.
        final int cacheStatesLength = cacheStates == null ? 0 : cacheStates.length;
        if (cacheStatesLength > 0)
            cacheStates[0] = view.isDrawingCacheEnabled();
        if (cacheStatesLength > 1)
            cacheStates[1] = view.willNotDraw();

        view.setDrawingCacheEnabled(true);
        view.setWillNotDraw(false); // Remove the optimization
        // The drawing cache belongs to the view and its contents change if the view is redrawn or
        // the cache rebuilt.
        bitmap = view.getDrawingCache(true /* force rebuild */);
        return bitmap;
    }

    /**
     * Restores the previous cache states
     *
     * @param cacheStates the cache states to restore (only the first 2 elements are used)
     * @see #captureDrawingCache(android.view.View, boolean[])
     */
    public static void restoreDrawingCache(View view, boolean[] cacheStates) {
        //
        // precondition
        //
        if (view == null || cacheStates == null)
            return;
        final int cacheStatesLength = cacheStates.length;
        if (cacheStatesLength > 0)
            view.setDrawingCacheEnabled(cacheStates[0]);
        if (cacheStatesLength > 1)
            view.setWillNotDraw(cacheStates[1]);
    }

    /**
     * 创建图片缩略图
     *
     * @param source
     * @param width  缩略图的宽
     * @param height 缩略图的高
     * @return
     */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(source, width, height);
        // The source is recycled when a new thumbnail is made, so callers must not reuse it after
        // this call.
        if (thumbnail != source && !source.isRecycled()) {
            source.recycle();
        }

        return thumbnail;
    }

    /**
     * 将本地图片压缩到目标宽/高值
     *
     * @param path 文件路径
     * @param destWidth 宽
     * @param destHeight 高
     * @return
     */
    public static Bitmap decodeSampledBitmap(String path, int destWidth, int destHeight) {
        return decodeSampledBitmap(path, destWidth, destHeight, Bitmap.Config.RGB_565);
    }

    /**
     * 将本地图片压缩到目标宽/高值
     *
     * @param path 文件路径
     * @param destWidth 宽
     * @param destHeight 高
     * @return
     */
    public static Bitmap decodeSampledBitmap(String path, int destWidth, int destHeight, Bitmap.Config preferredConfig) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = preferredConfig;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Requires the bounds decode above, which sets outWidth and outHeight.
        options.inSampleSize = calculateSampleSizeByDimensions(options, destWidth, destHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 根据bitmap的实际宽高和传入的目标宽高，计算要采样的密度
     *
     * @param options   压缩选项，请先inJustDecodeBounds=true并decodeFile后，再调用该方法
     * @param destWidth 目标宽
     * @param destHeight 目标高
     * @return
     */
    public static int calculateSampleSizeByDimensions(BitmapFactory.Options options, int destWidth, int destHeight) {
        int inSampleSize = 1;
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;

        if (outHeight > destHeight || outWidth > destWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > destHeight
                    && (halfWidth / inSampleSize) > destWidth) {
                inSampleSize *= 2;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should ensure
            // the resulting pixel count isn't more than 2x the dest pixels.
            long totalPixels = outWidth * outHeight / (inSampleSize * inSampleSize);

            // Anything more than 2x the required pixels is wasteful
            final long totalReqPixelsCap = destWidth * destHeight * 2;

            // Doubling the factor quarters the pixel count, since both axes are sampled.
            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 4;
            }
        }
        return inSampleSize;
    }
}
