/*
 * Applies a typeface loaded from a font file to a span of text, for both measuring and drawing,
 * with subpixel text positioning turned on.
 */
package com.netease.nr.biz.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.io.File;

public class FontTypefaceSpan extends MetricAffectingSpan {

    /**
     * Shared by all spans; holds at most 12 typefaces keyed by path, so repeated spans of one file
     * load it once.
     */
    private final static LruCache<String, Typeface> cache = new LruCache<>(12);

    private Typeface typeface;

    public FontTypefaceSpan(String path, File file) {
        typeface = cache.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromFile(file);
            cache.put(path, typeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
