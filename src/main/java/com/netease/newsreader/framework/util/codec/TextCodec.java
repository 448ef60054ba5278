/*
 * Static, stateless text helpers built on two precompiled patterns. ENTITY finds decimal, hex and
 * named character references, and TAG finds any run from "<" to the next ">". toPlainText chains
 * tag removal with decode, so both follow the same reference rules.
 */
package com.netease.newsreader.framework.util.codec;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text conversions: HTML character references in server and page text, url encoding of values
 * sent on, plain text out of HTML, and md5 names.
 */
public class TextCodec {

    /**
     * group(1) is the reference without its "&" and ";", for example "#x41", "#65" or "amp".
     */
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
    /**
     * Matches any tag, attributes included; a "<" with no later ">" is left alone.
     */
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    /**
     * Resolves HTML character references ("&amp;lt;" gives "&lt;", "&amp;#20013;" a Chinese
     * character); unknown references stay as they are. Null gives null.
     */
    public static String decode(String text) {
        // Text with no "&" cannot hold a reference, so it is returned without running the regex.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        Matcher matcher = ENTITY.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement = resolveEntity(matcher.group(1));
            // quoteReplacement keeps "$" and "\" literal: "&#36;" resolves to "$", which
            // appendReplacement would otherwise read as a group reference. An unresolved reference
            // goes back in as its whole match.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement != null ? replacement : matcher.group()));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The text as a UTF-8 url-encoded value. Null or empty gives an empty string.
     */
    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Uses form encoding: a space becomes "+" and "&" becomes "%26", so "a b&c" gives
            // "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The text of a UTF-8 url-encoded value (JsonUtils.toMap's urlDecode); text that is not a
     * valid encoding stays as it is. Null gives null.
     */
    public static String convert(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            // The reverse of encode: "a+b%26c" gives "a b&c". A malformed escape such as "%zz"
            // throws IllegalArgumentException, and the input is returned unchanged.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * The text of an HTML fragment: tags dropped, line breaks kept as new lines, character
     * references resolved.
     */
    public static String toPlainText(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        // Breaks become new lines before tags are stripped, because the tag pattern would remove
        // them too; "(?i)" also catches "<BR>" and "</P>".
        String text = html.replaceAll("(?i)<br\\s*/?>|</p>", "\n");
        text = TAG.matcher(text).replaceAll("");
        // Decoding after stripping keeps "&lt;b&gt;" as visible "<b>" text instead of removing it
        // as a tag. The no-break space becomes a plain space before trim, because trim drops only
        // characters up to the space. Trace: "<p>a&nbsp;b</p><br/>c" gives "a b\n\nc".
        return decode(text).replace('\u00a0', ' ').trim();
    }

    /**
     * Lower-case hex md5 of the UTF-8 bytes. Null gives an empty string.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Writes two hex digits per byte. The & 0xf drops the sign bits that b >> 4 brings
                // in, so byte -1 gives "ff" and the result is always 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String resolveEntity(String name) {
        try {
            // Hex and decimal code points go through Character.toChars, so values above 0xFFFF
            // become a surrogate pair; "&#x41;" gives "A".
            if (name.startsWith("#x") || name.startsWith("#X")) {
                return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            }
            if (name.startsWith("#")) {
                return new String(Character.toChars(Integer.parseInt(name.substring(1))));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Named references are case-sensitive and limited to these six, so "&AMP;" or "&copy;"
        // stay as written.
        switch (name) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return "\u00a0";
            default:
                return null;
        }
    }
}
