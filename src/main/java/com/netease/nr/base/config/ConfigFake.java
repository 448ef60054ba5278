/*
 * Uses doc ids directly as keys, so every entry in the group belongs to a doc id. getStringByDocId
 * returns the caller's default for an unknown id, getAll returns every entry, and removeAll
 * empties the group.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

import java.util.Map;

/**
 * 保存本地假评论数据，按docId存取
 */
public class ConfigFake implements IPatchBean {

	static PreferenceStore prefs = new PreferenceStore(BaseApplication.getInstance(),
			1, "fake_comment_preferences");

	public static String getStringByDocId(String docId, String defaultV){
		return prefs.get(docId, defaultV);
	}
	
	public static void setStringByDocId(String docId, String s){
		prefs.put(docId, s);
	}
	
	public static void removeByDocId(String docId){
		prefs.remove(docId);
	}
	
	public static Map<String, ?> getAll(){
		return prefs.getAll();
	}
	
	public static void removeAll(){
		prefs.clear();
	}
}
