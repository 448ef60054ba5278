/*
 * Maps bracketed emoji names such as "[微笑]" to PNG assets and turns them into ImageSpans.
 * getEmojis fills a shared static list and a matching regex on its first call. replaceEmoji reads
 * both, so it relies on getEmojis having run first. createSpan and replaceEmoji both go through
 * getPath, loadBitmap and toDrawable to build 20dp-square image spans, and getWebEmojis exports
 * the same list as name/text beans without placeholders or delete keys.
 */
package com.netease.nr.biz.input.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.netease.newsreader.newarch.news.detailpage.bean.SettingBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.system.SystemUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji helper class.
 */

public class EmojiHelper {
    /**
     * getPath fills this with the EmojiInfo fileName field first and directory second, which
     * getEmojis sets to "default" and the PNG name, giving "emoji/default/base_emoji_smile.png".
     */
    public static String PATH_FORMAT = "emoji/%s/%s";
    public static String DEFAULT_GROUP = "default";
    public static String TEXT_FORMAT = "[%s]";
    /**
     * Escapes the brackets so each name is matched literally: "狗" becomes the pattern \[狗\].
     */
    public static String TEXT_PATTERN_FORMAT = "\\[%s\\]";
    public static String DELETE_NAME = "delete";

    /**
     * Computed once at class load from the application's resources, so BaseApplication must have
     * an instance before this class is first touched.
     */
    private static final int ICON_WIDTH = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 20);
    private static final int ICON_HEIGHT = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 20);

    /**
     * Lazily filled cache: getEmojis fills it only while it is empty, and replaceEmoji reads it
     * directly for the text-to-path lookup.
     */
    private static List<EmojiInfo> emojiList = new ArrayList<>();
    /**
     * Alternation of all named emojis, without delete. It stays empty until getEmojis runs, and an
     * empty pattern makes replaceEmoji find only zero-length matches and add no spans.
     */
    private static String emojiRegex = "";

    /**
     * Returns null for a null entry or one missing either field, which covers the blank
     * placeholder entries; otherwise formats the asset path.
     */
    public static String getPath(@NonNull EmojiInfo emojiInfo) {
        if (emojiInfo == null || TextUtils.isEmpty(emojiInfo.getFileName()) || TextUtils.isEmpty(emojiInfo.getDirectory())) {
            return null;
        }
        return String.format(PATH_FORMAT, emojiInfo.getFileName(), emojiInfo.getDirectory());
    }

    /**
     * Builds the list once: 20 named emojis, a delete key, 3 more named emojis, 17 blank entries
     * and a second delete key, 42 entries in all, with delete at indices 20 and 41. Each named
     * emoji also appends its escaped pattern plus "|", except the last, so the regex has no empty
     * trailing alternative.
     */
    public static List<EmojiInfo> getEmojis() {
        if (emojiList == null || emojiList.isEmpty()) {
            // This single instance is added twice. Its text "[delete]" gets no regex alternative,
            // so replaceEmoji never turns that text into an image.
            EmojiInfo deleteEmoji = new EmojiInfo(wrapText(DELETE_NAME), DEFAULT_GROUP, "base_emoji_delete.png");
            StringBuilder regexBuilder = new StringBuilder();

            emojiList.add(new EmojiInfo(wrapText("微笑"), DEFAULT_GROUP, "base_emoji_smile.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "微笑")).append("|");

            emojiList.add(new EmojiInfo(wrapText("可怜"), DEFAULT_GROUP, "base_emoji_poor.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "可怜")).append("|");

            emojiList.add(new EmojiInfo(wrapText("被黑"), DEFAULT_GROUP, "base_emoji_taunt.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "被黑")).append("|");

            emojiList.add(new EmojiInfo(wrapText("色色"), DEFAULT_GROUP, "base_emoji_lewd.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "色色")).append("|");

            emojiList.add(new EmojiInfo(wrapText("羞羞"), DEFAULT_GROUP, "base_emoji_shame.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "羞羞")).append("|");

            emojiList.add(new EmojiInfo(wrapText("窃笑"), DEFAULT_GROUP, "base_emoji_snicker.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "窃笑")).append("|");

            emojiList.add(new EmojiInfo(wrapText("惊讶"), DEFAULT_GROUP, "base_emoji_surprise.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "惊讶")).append("|");

            emojiList.add(new EmojiInfo(wrapText("疑问"), DEFAULT_GROUP, "base_emoji_doubt.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "疑问")).append("|");

            emojiList.add(new EmojiInfo(wrapText("疲惫"), DEFAULT_GROUP, "base_emoji_tired.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "疲惫")).append("|");

            emojiList.add(new EmojiInfo(wrapText("喷水"), DEFAULT_GROUP, "base_emoji_waterspray.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "喷水")).append("|");

            emojiList.add(new EmojiInfo(wrapText("狗"), DEFAULT_GROUP, "base_emoji_dog.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "狗")).append("|");

            emojiList.add(new EmojiInfo(wrapText("鄙视"), DEFAULT_GROUP, "base_emoji_despise.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "鄙视")).append("|");

            emojiList.add(new EmojiInfo(wrapText("挨揍"), DEFAULT_GROUP, "base_emoji_beating.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "挨揍")).append("|");

            emojiList.add(new EmojiInfo(wrapText("骷髅"), DEFAULT_GROUP, "base_emoji_skeleton.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "骷髅")).append("|");

            emojiList.add(new EmojiInfo(wrapText("不屑"), DEFAULT_GROUP, "base_emoji_disdain.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "不屑")).append("|");

            emojiList.add(new EmojiInfo(wrapText("大笑"), DEFAULT_GROUP, "base_emoji_laugh.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "大笑")).append("|");

            emojiList.add(new EmojiInfo(wrapText("晕"), DEFAULT_GROUP, "base_emoji_halo.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "晕")).append("|");

            emojiList.add(new EmojiInfo(wrapText("大哭"), DEFAULT_GROUP, "base_emoji_cry.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "大哭")).append("|");

            emojiList.add(new EmojiInfo(wrapText("暴怒"), DEFAULT_GROUP, "base_emoji_rage.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "暴怒")).append("|");

            emojiList.add(new EmojiInfo(wrapText("石化"), DEFAULT_GROUP, "base_emoji_petrifaction.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "石化")).append("|");

            emojiList.add(deleteEmoji);

            emojiList.add(new EmojiInfo(wrapText("刷卡"), DEFAULT_GROUP, "base_emoji_card.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "刷卡")).append("|");

            emojiList.add(new EmojiInfo(wrapText("车珠子"), DEFAULT_GROUP, "base_emoji_bead.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "车珠子")).append("|");

            emojiList.add(new EmojiInfo(wrapText("报警"), DEFAULT_GROUP, "base_emoji_alarm.png"));
            regexBuilder.append(String.format(TEXT_PATTERN_FORMAT, "报警"));

            // Empty placeholder entries before the trailing delete entry.
            for (int i = 0; i < 17; i++) {
                // Blank entries have null text and fields, so getPath returns null for them and
                // getWebEmojis skips them.
                emojiList.add(new EmojiInfo());
            }

            emojiList.add(deleteEmoji);
            emojiRegex = regexBuilder.toString();
        }

        return emojiList;
    }

    public static String wrapText(String text) {
        return String.format(TEXT_FORMAT, text);
    }

    /**
     * Returns the entry's bracketed text covered over its full length by one bottom-aligned image
     * span, or null when the path is missing or the asset cannot be decoded.
     */
    public static SpannableString createSpan(Context context, @NonNull EmojiInfo emojiInfo) {
        String path = getPath(emojiInfo);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Bitmap bitmap = loadBitmap(context, path);
        if (bitmap == null) {
            return null;
        }

        ImageSpan imageSpan = new ImageSpan(toDrawable(bitmap), ImageSpan.ALIGN_BOTTOM);
        SpannableString spannedText = new SpannableString(emojiInfo.getText());
        spannedText.setSpan(imageSpan, 0, spannedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannedText;
    }

    /**
     * A bracket test, not a lookup: it is true when the first "[" comes before the last "]". For
     * example, "a[b]" gives 1 < 3. With no brackets both indexes are -1 and the result is false.
     */
    public static boolean containsEmoji(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            String value = text.toString();
            return value.indexOf("[") < value.lastIndexOf("]");
        }
        return false;
    }

    /**
     * For each regex match, a linear search finds the list entry with the same text, and a
     * baseline-aligned image span then covers the match range. A bitmap that fails to load makes
     * the whole call return null rather than a partial result.
     */
    public static SpannableString replaceEmoji(Context context, @NonNull CharSequence s) {
        Pattern pattern = Pattern.compile(emojiRegex);
        Matcher matcher = pattern.matcher(s);
        SpannableString spannableString = new SpannableString(s);
        while (matcher.find()) {
            String text = matcher.group(0);
            String path = null;
            for (EmojiInfo emojiInfo : emojiList) {
                if (TextUtils.equals(text, emojiInfo.getText())) {
                    path = getPath(emojiInfo);
                    break;
                }
            }
            if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap = loadBitmap(context, path);
                if (bitmap == null) {
                    return null;
                }
                ImageSpan imageSpan = new ImageSpan(toDrawable(bitmap), ImageSpan.ALIGN_BASELINE);
                spannableString.setSpan(imageSpan, matcher.start(0), matcher.end(0),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * Opens the asset at path and decodes it. An IOException is printed and yields null, and
     * BitmapFactory also returns null for data it cannot decode.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return bitmap;
    }

    public static String getBasePath() {
        return "../emoji";
    }

    /**
     * Returns a map with the single key "default". Each named entry becomes a bean whose name is
     * the image file without ".png" and whose text has its brackets removed, e.g.
     * "base_emoji_smile.png" and "[微笑]" give "base_emoji_smile" and "微笑".
     */
    public static Map<String, List<SettingBean.WebEmojiBean>> getWebEmojis() {
        List<EmojiInfo> emojiInfos = getEmojis();
        Map<String, List<SettingBean.WebEmojiBean>> result = new HashMap<>();

        List<SettingBean.WebEmojiBean> defaultGroup = new ArrayList<>();
        result.put(DEFAULT_GROUP, defaultGroup);
        for (EmojiInfo emojiInfo : emojiInfos) {
            if (TextUtils.isEmpty(emojiInfo.getText()) || TextUtils.equals(wrapText(EmojiHelper.DELETE_NAME), emojiInfo.getText())) {
                continue;
            }
            String name = emojiInfo.getDirectory().replace(".png", "");
            String text = emojiInfo.getText().replace("[", "").replace("]", "");
            SettingBean.WebEmojiBean emoji = new SettingBean.WebEmojiBean();
            emoji.setName(name);
            emoji.setText(text);
            defaultGroup.add(emoji);
        }

        return result;
    }

    /**
     * Sets fixed 20dp bounds whatever the PNG's pixel size, clamping a non-positive size to 0, so
     * every emoji draws at the same size.
     */
    private static Drawable toDrawable(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(bitmap);
        int width = ICON_WIDTH <= 0 ? 0 : ICON_WIDTH;
        int height = ICON_HEIGHT <= 0 ? 0 : ICON_HEIGHT;

        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
