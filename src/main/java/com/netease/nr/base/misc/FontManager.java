/*
 * Manages the app's custom font. A lazily created singleton loads regular and bold typefaces from
 * font files, applies them to registered TextViews, tells registered listeners after each load,
 * and writes a CSS file so web content uses the same files. setFont stores the chosen paths and
 * name, reloads the typefaces and rewrites the CSS; resetFont falls back to the default name with
 * empty files. Views and listeners are held in weak maps, so a view that is otherwise unreachable
 * drops out without an unregister call. buildStyledText wraps text in font, color and size spans,
 * and TypefaceCache separately caches typefaces built from assets.
 */
package com.netease.nr.base.misc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.view.BoldTextView;
import com.netease.nr.biz.font.FontHelper;
import com.netease.nr.biz.font.FontTypefaceSpan;
import com.netease.util.bitmap.FileUtils;
import com.nt.topline.R;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FontManager {

    public interface FontChangeListener {
        void onFontChanged();
    }

    /**
     * These paths are built once when the class loads, from the application's files directory, so
     * BaseApplication must already exist before this class is first touched.
     */
    public static final String FONT_DIR = BaseApplication.getInstance().getFilesDir() + "/";
    public static final String FONT_REGULAR_PATH = FONT_DIR + "HYQiHei.ttf";
    public static final String FONT_BOLD_PATH = FONT_DIR + "HYQiHei_Bold.ttf";
    public static final String FONT_CSS_PATH = FONT_DIR + "Font.css";

    /**
     * Null until the first getInstance call and again after release; buildStyledText adds spans
     * only while it is set.
     */
    private static FontManager sInstance = null;

    /**
     * Null when the matching font file is missing, in which case applyTypeface falls back to the
     * other face or to the system face.
     */
    private Typeface regularTypeface;
    private Typeface boldTypeface;

    /**
     * Set from stored paths in init, from setFont, or to empty paths in resetFont; loadTypefaces,
     * writeFontCss and buildStyledText read them.
     */
    private File regularFontFile;
    private File boldFontFile;


    /**
     * Used as weak sets: the values are always null and only the key sets are read.
     */
    private final WeakHashMap<TextView, Object> textViews = new WeakHashMap<TextView, Object>();
    private final WeakHashMap<FontChangeListener, Object> fontListeners = new WeakHashMap<FontChangeListener, Object>();

    private FontManager() {
        init(BaseApplication.getInstance());
    }

    /**
     * Double-checked creation under the class lock. The constructor runs init, which reads stored
     * paths and loads the typefaces, so the first call does file I/O.
     */
    public static FontManager getInstance() {
        if (sInstance == null) {
            synchronized (FontManager.class) {
                if (sInstance == null) {
                    sInstance = new FontManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * 释放单例对象，并在下次调用{@link #getInstance()}时重新创建实例
     */
    public void release() {
        // Only the static reference is cleared. The next getInstance builds a new instance with
        // empty registries, so views and listeners registered on this one stop receiving updates.
        sInstance = null;
    }

    public void init(Context ctx) {
        // The result of mkdir is ignored, and mkdir creates only the last path level, so a missing
        // parent leaves the directory uncreated.
        File file = new File(FilePathProvider.getDownFontDir());
        if (!file.exists()) {
            file.mkdir();
        }

        // The configured font name is set to the default only when none has been chosen before.
        if (TextUtils.isEmpty(ConfigDefault.getFontUsing(""))) {
            applyDefaultFont();
        }

        // On a new instance the font files come from the stored font paths; with none stored they
        // are empty, so this load clears the typefaces without going to the reset and retry path.
        String[] paths = FontHelper.getUsingFontPaths();
        // paths[0] must exist. With a one-element array the bold file is the empty path, which
        // never exists, so bold views get the regular face.
        regularFontFile = new File(paths[0]);
        boldFontFile = new File(paths.length > 1 ? paths[1] : "");
        reloadTypefaces(ctx);
    }

    private void applyDefaultFont() {
        // 使用默认字体
        ConfigDefault.setFontUsing(BaseApplication.getInstance().getString(R.string.font_default));
    }

    public void setFont(Context ctx, String fontName, String fontRegular, String fontBold) {
        // fontRegular is a file name under FONT_DIR: for example "A.ttf" gives FONT_DIR + "A.ttf".
        String regularFace = FONT_DIR + fontRegular;
        String boldFace = "";
        // A bold face path is set only when the font has a bold file of its own; otherwise the
        // bold path is left empty.
        if (!TextUtils.isEmpty(fontBold) && !fontBold.equals(fontRegular)) {
            boldFace = FONT_DIR + fontBold;
        }

        // The paths and the name are stored before the load, so they persist even if loading
        // throws; the retry path then sets the name back to the default.
        FontHelper.setUsingFontPath(regularFace, boldFace);
        regularFontFile = new File(regularFace);
        boldFontFile = new File(boldFace);

        ConfigDefault.setFontUsing(fontName);

        reloadTypefaces(ctx);

        // Runs after the reload so the CSS reflects the same file fields as the typefaces.
        writeFontCss();
    }

    public void writeFontCss() {
        // The Runnable is invoked directly with run(), so the file work happens on the calling
        // thread.
        new Runnable() {

            @Override
            public void run() {
                try {
                    File cssFile = new File(FONT_CSS_PATH);
                    if (cssFile.exists()) {
                        cssFile.delete();
                    }

                    // 写入css
                    if (cssFile.createNewFile()) {
                        StringBuilder css = new StringBuilder();

                        // With no regular file the CSS stays empty, so web content keeps its own
                        // fonts. Bold elements get a face of their own only when the bold file
                        // exists; otherwise they are styled with plain bold weight.
                        if (regularFontFile.exists()) {
                            css.append("@font-face{font-family:'normal';src:url('").append(regularFontFile.getPath()).append("')}body {font-family: 'normal', 'sans-serif';}");
                            if (boldFontFile.exists()) {
                                css.append("@font-face{font-family:'bold';src:url('").append(boldFontFile.getPath()).append("')}b,strong,.bold{font-family:'bold','sans-serif';font-weight:normal}");
                            } else {
                                css.append("b,strong,.bold{font-weight:bold}");
                            }
                        }

                        FileWriter fw = new FileWriter(FONT_CSS_PATH);
                        fw.write(css.toString());
                        fw.flush();
                        fw.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.run();
    }

    /**
     * With empty font files, loadTypefaces nulls both typefaces and forces registered views back
     * to the system faces. The CSS file and the using-path setting are cleared only after that
     * load.
     */
    public void resetFont(Context ctx, int retryCount) {
        // 使用默认字体
        ConfigDefault.setFontUsing(ctx.getString(R.string.font_default));

        regularFontFile = new File("");
        boldFontFile = new File("");

        loadTypefaces(ctx, retryCount);

        FileUtils.deleteFile(FontManager.FONT_CSS_PATH);
        ConfigDefault.setFontUsingPath("");
    }

    /**
     * Applies without force, so a view keeps its current typeface when no custom typeface is
     * loaded.
     */
    public void applyFont(TextView textView) {
        applyTypeface(textView, false);
    }

    /**
     * Bold is read from the view's current typeface, or from isBoldStyle for a BoldTextView. A
     * bold view gets boldTypeface when it is loaded, else regularTypeface. With neither loaded and
     * force set, the view goes back to the system bold face or to null, the default.
     */
    private void applyTypeface(TextView textView, boolean force) {
        if (!(textView instanceof BoldTextView)) {
            boolean bold = false;
            Typeface typeface = textView.getTypeface();
            if (typeface != null) {
                bold = typeface.isBold();
            }

            if (bold && boldTypeface != null) {
                textView.setTypeface(boldTypeface);
            } else if (regularTypeface != null) {
                textView.setTypeface(regularTypeface);
            } else if (force) {
                if (bold) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    textView.setTypeface(null);
                }
            }

        } else {
            BoldTextView bodyTextView = (BoldTextView) textView;
            if (bodyTextView.isBoldStyle() && boldTypeface != null) {
                textView.setTypeface(boldTypeface);
            } else if (regularTypeface != null) {
                textView.setTypeface(regularTypeface);
            } else if (force) {
                if (bodyTextView.isBoldStyle()) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    textView.setTypeface(null);
                }
            }
        }
    }

    private void reloadTypefaces(Context ctx) {
        loadTypefaces(ctx, 0);
    }

    /**
     * Both typefaces are replaced before views and listeners are told, so listeners read the new
     * ones. Views are forced so that a cleared font also resets them. Any exception, whether from
     * a file, a view or a listener, leads to a reset to the default font.
     */
    private void loadTypefaces(Context ctx, int retryCount) {
        try {
            if (regularFontFile.exists()) {
                regularTypeface = Typeface.createFromFile(regularFontFile);
            } else {
                regularTypeface = null;
            }

            if (boldFontFile.exists()) {
                boldTypeface = Typeface.createFromFile(boldFontFile);
            } else {
                boldTypeface = null;
            }

            for (TextView view : textViews.keySet()) {
                applyTypeface(view, true);
            }
            for (FontChangeListener listener : fontListeners.keySet()) {
                listener.onFontChanged();
            }
        } catch (Exception e) {
            // 重试
            if (retryCount + 1 < 3) {
                // Retries are bounded by retryCount. reloadTypefaces loads with 0; a failure
                // resets with 1 and loads again; a further failure resets with 2. A third failure
                // finds 2+1 < 3 false and stops, so there are at most three loads.
                resetFont(ctx, retryCount + 1);
            }
        }
    }




    // Text Views //////////////////////////////////////////////////////////////

    public void registerTextView(TextView view) {
        // Registration alone does not restyle the view; it changes on the next load, so callers
        // use applyFont to show the current font now.
        textViews.put(view, null);
    }

    public void unregisterTextView(TextView view) {
        textViews.remove(view);
    }

    public void registerListener(FontChangeListener listener) {
        fontListeners.put(listener, null);
    }
    public void unregisterListener(FontChangeListener listener) {
        fontListeners.remove(listener);
    }

    /**
     * Each of these helpers ends in buildStyledText. Color.TRANSPARENT as the color and 0 as the
     * size mean that no span of that kind is added.
     */
    public CharSequence getStyledTextById(Context ctx, int resId) {
        return getStyledText(ctx, ctx.getString(resId));
    }

    public CharSequence getStyledText(Context ctx, String text) {
        return getStyledTextWithColor(ctx, text, Color.TRANSPARENT);
    }

    private CharSequence getStyledTextWithColor(Context ctx, String text, int textColor) {
        return getStyledTextWithSize(ctx, text, textColor, 0);
    }

    public CharSequence getStyledTextWithSize(Context ctx, String text, int textColor, int textSize) {
        return buildStyledText(ctx, text, textColor, textSize);
    }

    public CharSequence getStyledTextPlain(Context ctx, String text) {
        return getStyledTextColored(ctx, text, Color.TRANSPARENT);
    }

    public CharSequence getStyledTextColored(Context ctx, String text, int textColor) {
        return buildStyledText(ctx, text, textColor, 0);
    }

    /**
     * Empty or null text gives "". Spans are added only while the singleton exists and a font name
     * is configured; otherwise the text comes back with no spans, not even color or size. The
     * typeface span also needs the regular file to exist.
     */
    public CharSequence buildStyledText(Context ctx, String text, int textColor, int textSize) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Spannable spannable = new SpannableString(text);

        if (sInstance != null) {
            String fontName = ConfigDefault.getFontUsing(ctx.getString(R.string.font_default));
            if (!TextUtils.isEmpty(fontName)) {
                if (regularFontFile.exists()) {
                    spannable.setSpan(new FontTypefaceSpan(fontName, regularFontFile), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (textColor != Color.TRANSPARENT) {
                    spannable.setSpan(new ForegroundColorSpan(textColor), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (textSize != 0) {
                    spannable.setSpan(new AbsoluteSizeSpan(textSize), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                return spannable;
            }
        }
        return spannable;
    }

    public static class TypefaceCache {

        /**
         * Keyed by the asset path and guarded by its own lock; entries are only added, never
         * removed.
         */
        private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

        /**
         * Only Typeface.NORMAL builds a typeface. Because the key ignores the style, any other
         * style returns whatever was already cached for that file, or null.
         */
        public static Typeface loadCachedTypeface(Context context, int tf_style, String tf_file) {
            if (TextUtils.isEmpty(tf_file)) {
                return null;
            }

            Typeface tf = null;
            synchronized (CACHE) {
                tf = CACHE.get(tf_file);
                if (tf == null) {
                    switch (tf_style) {
                        case Typeface.NORMAL:
                            tf = Typeface.createFromAsset(context.getApplicationContext().getAssets(), tf_file);
                            break;
                    }
                    if (tf != null) {
                        CACHE.put(tf_file, tf);
                    }
                }
            }
            return tf;
        }
    }
}
