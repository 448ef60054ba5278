/*
 * Holds debug switches in the "debug_config" group as paired setters and getters, mostly booleans,
 * plus a host-type string and a host-list string. Each boolean getter takes the default used until
 * its setter has run, so the effective value depends on the caller until then. Several keys differ
 * from their method names, so renaming a method must leave its key string alone or saved settings
 * stop being read.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

public class ConfigDebug implements IPatchBean {

	static PreferenceStore prefs = new PreferenceStore(BaseApplication.getInstance(),
			1, "debug_config");

	public static void setCollectCardTest(boolean testHuaTi) {
		prefs.put("collect_card_test", testHuaTi);
	}

	public static boolean getCollectCardTest(boolean def) {
		return prefs.get("collect_card_test",
                def);
	}

    /**
     * Stored under "open_leak_canary"; the getter below reads the same key.
     */
    public static void setOpenLeakCanary(boolean openLeakCanary) {
        prefs.put("open_leak_canary", openLeakCanary);
    }

    public static boolean getOpenLeakCanary(boolean def) {
        return prefs.get("open_leak_canary",
                def);
    }

    public static void setOpenBlockCanary(boolean openBlockCanary) {
        prefs.put("open_block_canary", openBlockCanary);
    }


    public static boolean getOpenBlockCanary(boolean def) {
        return prefs.get("open_block_canary",
                def);
    }
	/**
	 * Shares "simulate_net_not_wifi" with setNetNoWifi.
	 */
	public static boolean getNetNoWifi(boolean def) {
		return prefs.get("simulate_net_not_wifi",
                def);

	}

	public static void setNetNoWifi(boolean b) {
		prefs.put("simulate_net_not_wifi", b);
	}

	/**
	 * getShowNewList and setShowNewsList use the same key "show_test_news_list" despite their
	 * different names.
	 */
	public static boolean getShowNewList(boolean def) {
		return prefs.get("show_test_news_list",
                def);
	}


	public static void setShowNewsList(boolean showNew) {
		prefs.put("show_test_news_list", showNew);
	}

    public static void setAllowWebviewTest(boolean test) {
        prefs.put("allow_webview_test", test);
    }

    /**
     * Returns the caller's default until setAllowWebviewTest has run once.
     */
    public static boolean getAllowWebviewTest(boolean defaultb) {
        return prefs.get("allow_webview_test", defaultb);
    }

	public static void setForceTextOnline(boolean testHuaTi) {
		prefs.put("force_text_online", testHuaTi);
	}

	public static boolean getForceTextOnline(boolean def) {
		return prefs.get("force_text_online",
                def);
	}

	/**
	 * Shares "ad_test" with setAdTest; the default applies only until that setter runs.
	 */
	public static boolean getAdTest(boolean def) {
		return prefs.get("ad_test",
                def);

	}

	public static void setAdTest(boolean b) {
		prefs.put("ad_test", b);
	}

	/**
	 * Falls back to "host_type_release" when never set, so a fresh install reads that type.
	 */
	public static String getHostType() {
		return prefs.get("host_space",
				"host_type_release");
	}

	/**
	 * Any string is stored as given, with no check against known types.
	 */
	public static void setHostType(String tpye) {
		prefs.put("host_space", tpye);
	}


	/**
	 * The key is spelled "ternip_test", and getTurnipTest reads that same spelling, so the two
	 * must change together.
	 */
	public static void setTurnipTest(boolean isTest) {
		prefs.put("ternip_test", isTest);
	}
	public static boolean getTurnipTest(boolean defaulttrue) {
		return prefs.get("ternip_test", defaulttrue);
	}

	/**
	 * Shares "use_http_test" with setUseHttp.
	 */
	public static boolean getUseHttp(boolean defaulttrue) {
		return prefs.get("use_http_test", defaulttrue);
	}
	public static void setUseHttp(boolean isHttp) {
		prefs.put("use_http_test", isHttp);
	}


	public static void setTestComment(boolean test) {
		prefs.put("test_comment", test);
	}
	public static boolean getTestComment(boolean defaulttrue) {
		return prefs.get("test_comment", defaulttrue);
	}
	
	public static void setTestWallet(boolean test) {
		prefs.put("test_wallet", test);
	}
	public static boolean getTestWallet(boolean defaulttrue) {
		return prefs.get("test_wallet", defaulttrue);
	}
	
	public static void setTestImage(boolean test) {
		prefs.put("test_image", test);
	}
	public static boolean getTestImage(boolean defaulttrue) {
		return prefs.get("test_image", defaulttrue);
	}
	
	/**
	 * Both accessors for "video_cache" carry the spelling VideoCahce in their names.
	 */
	public static void setVideoCahce(boolean test) {
		prefs.put("video_cache", test);
	}
	
	public static boolean getVideoCahce(boolean defaulttrue) {
		return  prefs.get("video_cache", defaulttrue);
	}
	
	public static void setTestNePlayer(boolean nepplayer) {
		prefs.put("test_ne_player", nepplayer);
	}
	public static boolean getTestNePlayer(boolean defaulttrue) {
		return prefs.get("test_ne_player", defaulttrue);
	}
	
	/**
	 * Shares "mint_live_test" with setMintLive.
	 */
	public static boolean getMintLive(boolean defaulttrue) {
		return prefs.get(
				"mint_live_test", defaulttrue);
	}

	public static void setMintLive(boolean b) {
		prefs.put("mint_live_test", b);
	}

	/**
	 * Reads "comment_new_disable"; true is whatever setNewCommentDisable last stored.
	 */
	public static boolean isNewCommentDisable(boolean defaultV){
		return prefs.get("comment_new_disable",defaultV);
	}
	public static void setNewCommentDisable(boolean b){
		prefs.put("comment_new_disable", b);
	}
	
	public static void setHostListStr(String hostlistStr){
		prefs.put("host_list", hostlistStr);
	}
	
	/**
	 * Returns "" when no host list has been saved.
	 */
	public static String getHostListStr(){
		return prefs.get("host_list", "");
	}

}
