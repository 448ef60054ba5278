package com.netease.util.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.number.NumberUtils;

public class ClipboardHelper {
	private static ClipboardHelper instance;
	private Context context;
	private ClipboardManager clipboard;

	public static ClipboardHelper getInstance() {
		// Lazy creation is unsynchronized, so concurrent first calls may each build an instance.
		if (instance == null) {
			instance = new ClipboardHelper();
		}
		return instance;
	}

	public ClipboardHelper() {
		context = BaseApplication.getAppContext();
		clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Returns true if there is a clip, whether or not as text, intent or uri.
	 */
	public boolean hasPrimaryClip() {
		return clipboard.hasPrimaryClip();
	}

	/**
	 * Get text at index 0.
	 */
	public String getPrimaryText() {
		return getPrimaryTextAt(0);
	}

	/**
	 * Get text at a given index.
	 * 
	 * @param nIndex
	 *            index of the clip item
	 */
	public String getPrimaryTextAt(int nIndex) {
		String result = null;
		if (hasPrimaryClip()) {
			ClipData data = clipboard.getPrimaryClip();
			// Out-of-range indexes and an empty clip give null rather than throwing; non-text
			// items are coerced to text.
			if (data != null && nIndex >= 0 && nIndex < data.getItemCount()) {
				ClipData.Item item = data.getItemAt(nIndex);
				result = item.coerceToText(context).toString();
			}
		}
		return result;
	}

	/**
	 * Set clipboard string into the user's clipboard.
	 * 
	 * @param label
	 *            User-visible label for the clip data.
	 * @param text
	 *            The actual text in the clip.
	 */
	public void setClipText(String label, String text) {
		ClipData data = ClipData.newPlainText(label, text);
		clipboard.setPrimaryClip(data);
	}

	/**
	 * 复制默认文本至剪切板
	 */
	public void copyDefaultText() {
		setClipText("\u4eca\u65e5\u7206\u70b9", "");

	}

	/**
	 * 从系统粘贴板中提取某段字符
	 * 
	 * @param start
	 *            起始标记
	 * @param end
	 *            结束标记
	 */
	private String extractBetween(String start, String end) {
		if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
			return "";
		}
		String str = getPrimaryText();
		if (!TextUtils.isEmpty(str)) {
			// startIndex points just past the start marker. With "a`{{xy}}`", start is 4 and end
			// is 6, which gives "xy". The end marker is searched from the string's beginning, so
			// it must not occur before the start marker.
			int startIndex = str.indexOf(start) < 0 ? -1 : start.length() + str.indexOf(start);
			int endIndex = str.indexOf(end);
			// endIndex is -1 when the end marker is missing, and then startIndex < endIndex fails,
			// so the result is "".
			if (startIndex >= 0 && endIndex <= str.length() && startIndex < endIndex) {
				return str.substring(startIndex, endIndex);
			}
		}
		return "";

	}

	/**
	 * 系统粘贴板中是否含有此标签
	 */
	public boolean hasTaggedLabel() {
		String str = getPrimaryText();
		if (TextUtils.isEmpty(str) || !str.contains("`{{")) {
			return false;
		}
		// Only text before the first "`{{" is checked for the label; the marker must be preceded
		// by non-empty text.
		String head = str.substring(0, str.indexOf("`{{"));
		return !TextUtils.isEmpty(head) && head.contains("\u4eca\u65e5\u7206\u70b9");
	}

	/**
	 * 从粘贴板中获取String
	 */
	public String extractTaggedText() {
		return extractBetween("`{{", "}}`");
	}

	/**
	 * 从粘贴板中获取Long
	 */
	public long extractTaggedLong() {
		// Numbers use "!{{" and "}}!" markers instead of the text markers; an empty result is
		// passed straight to NumberUtils.parseLong.
		String str = extractBetween("!{{", "}}!");
		return NumberUtils.parseLong(str);
	}
}
