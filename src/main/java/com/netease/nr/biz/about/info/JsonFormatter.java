/*
 * Pretty-prints a JSON string by scanning it one character at a time. It breaks lines after
 * opening brackets and commas and before closing brackets, and indents with one tab per nesting
 * level. It does not parse the input, so brackets and commas are handled wherever they appear.
 */
package com.netease.nr.biz.about.info;

import android.text.TextUtils;

public class JsonFormatter {
    public static String format(String json) {
        String result = "";
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        StringBuffer buffer = new StringBuffer();
        int level = 0;// 层级
        for (int i = 0; i < json.length(); i++) {
            char currChar = json.charAt(i);
            //上一个字符为换行符时，补上当前层级的缩进。
            if (level > 0 && '\n' == buffer.charAt(buffer.length() - 1)) {
                buffer.append(buildIndent(level));
            }
            // Example: {"a":[1,2]} becomes five lines: the brace; a tab then "a":[; two tabs then
            // 1,; two tabs then 2; a tab then ]; and finally the closing brace on a line of its
            // own.
            switch (currChar) {
                case '{':
                case '[':
                    buffer.append(currChar + "\n"); //自己带一个，后面要多一个缩进。
                    level++;
                    break;
                case ',':
                    buffer.append(currChar + "\n");
                    break;
                case '}':
                case ']':
                    buffer.append("\n");
                    level--;
                    buffer.append(buildIndent(level));
                    buffer.append(currChar);
                    break;
                default:
                    buffer.append(currChar);
            }
        }
        return buffer.toString();

    }

    private static String buildIndent(int level) {
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < level; j++) {
            buffer.append("\t");
        }
        return buffer.toString();
    }
}
