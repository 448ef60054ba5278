/*
 * Formats strings by removing all whitespace and putting spaces back at fixed indices or every few
 * characters.
 */
package com.netease.nr.biz.pc.account;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TextSpacer {

	/**
	 * Indices 3, 7 and 11 of the unspaced text turn eleven digits "12345678901" into "123 4567
	 * 8901".
	 */
	public static String formatDefaultSpacing(String input) {
		List<Integer> spacingIndex = new ArrayList<Integer>();
		spacingIndex.add(3);
		spacingIndex.add(7);
		spacingIndex.add(11);
		return insertSpaces(input, spacingIndex);
	}

	public static String formatAltSpacing(String input) {
		List<Integer> spacingIndex = new ArrayList<Integer>();
		spacingIndex.add(6);
		spacingIndex.add(14);
		return insertSpaces(input, spacingIndex);
	}

	public static String insertSpaces(String input, List<Integer> spacingIndex) {
		String result = "";
		if (!TextUtils.isEmpty(input)) {
			StringBuilder sbInput = new StringBuilder(input.replaceAll("\\s", ""));
			if (spacingIndex != null && spacingIndex.size() > 0) {
				// Inserting from the largest index down keeps each smaller index pointing into the
				// unspaced text; indices at or past the length are skipped.
				for (int i = spacingIndex.size() - 1; i >= 0; i--) {
					Integer spacingIdx = spacingIndex.get(i);
					if (spacingIdx != null && spacingIdx < sbInput.length()) {
						sbInput.insert(spacingIdx, " ");
					}
				}
			}
			result = sbInput.toString().trim();
		}
		return result;
	}

	public static String groupByLength(String input, int cnt) {
		/* remove whitespaces */
		if (input != null) {
			input = input.replaceAll("\\s", "");
		}
		String result = "";
		if (!TextUtils.isEmpty(input)) {
			StringBuilder text = new StringBuilder("");
			for (int i = 0; i < input.length(); i++) {
				// cnt is used as a modulus, so it must be positive; with 4, "123456789" becomes
				// "1234 5678 9".
				if (i % cnt == 0) {
					text.append(input.substring(i, i + cnt > input.length() ? input.length() : i + cnt)).append(" ");
				}
			}
			result = text.toString().trim();
		}
		return result;
	}
}
