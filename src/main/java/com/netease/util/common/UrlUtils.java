/*
 * Builds short-link and capture-page URLs from a hash or key and a genre, and resolves them over
 * the network. The build methods fill ApiUrls.shortUrlGetUrl with genre first, then hash or
 * encoded key. resolveShortUrl fetches such a URL through VolleyManager and returns the short URL
 * from a JSON reply, or the raw body for the capture host.
 */
package com.netease.util.common;

import android.content.Context;
import android.text.TextUtils;

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.pc.sync.Encrypt;
import com.netease.nr.biz.sns.bean.ShareShortUrlBean;

import java.net.URLEncoder;

public class UrlUtils {

	/**
	 * No empty check here, so null arguments appear in the URL as the text null.
	 */
	public static String buildWebshotUrl(String genre, String postId, String hash) {
		String wUrl = String.format("http://pagecapture.example/%s/%s/%s.html", genre,
				postId, hash);
		return wUrl;
	}
	
	public static String buildUrl(String hash, String genre) {
		if (TextUtils.isEmpty(hash) || TextUtils.isEmpty(genre)) {
			return "";
		}
		return String.format(ApiUrls.shortUrlGetUrl, genre, hash);
	}
	
	public static String buildUrlReplacingWww(String hash, String genre) {
		if (TextUtils.isEmpty(hash) || TextUtils.isEmpty(genre)) {
			return "";
		}
		// Only the exact genre www is replaced; every other genre passes through.
		if ("www".equals(genre)) {
			genre = "wwwo";
		}
		return String.format(ApiUrls.shortUrlGetUrl, genre, hash);
	}

	public static String buildEncodedUrl(String key, String genre) {
		try {
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(genre)) {
				return "";
			}
			// The key is Base64-encoded by Encrypt, then URL-encoded so characters such as + / =
			// survive in the URL; any failure gives an empty string.
			String encoded = Encrypt.getBase64Str(key);
			return String.format(ApiUrls.shortUrlGetUrl, genre, URLEncoder.encode(encoded, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 请求url并返回结果；非截图地址时从返回的json中取shortURL
	 */
	public static String resolveShortUrl(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		// 对于%%ORIG%%开头的做去头操作
		if (url.startsWith("%%ORIG%%")) {
			return url.replaceFirst("%%ORIG%%", "");
		}

		RequestInfo requestInfo = RequestFactory2.createGetRequest(url);
		ApiRequest<String> webRequest = new ApiRequest<String>(requestInfo,
				new PassThroughParser());

		// The body comes back unparsed through PassThroughParser; an empty body yields an empty
		// string.
		String rsp = VolleyManager.execute(webRequest);

		if (TextUtils.isEmpty(rsp)) {
			return "";
		}

		// Replies from any other host are parsed as ShareShortUrlBean JSON; a null bean gives an
		// empty string.
		if (!url.startsWith("http://pagecapture.example/")) {
			ShareShortUrlBean result = JsonUtils.fromJson(rsp,
					ShareShortUrlBean.class);
			if (result == null) {
				return "";
			}
			return result.getShortURL();
		}
		
		return rsp;
	}

	/**
	 * 判断网址是否以截图地址或ApiUrls.shortUrlBase为前缀
	 */
	public static boolean isWebshotUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		// Both prefix checks are case-sensitive.
		return (url.startsWith("http://pagecapture.example/" ) 
				|| url.startsWith(ApiUrls.shortUrlBase));
	}

	/**
	 * 是否为网络地址(http或https)
	 */
	public static boolean isNetUrl(String url) {
		return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
	}

}
