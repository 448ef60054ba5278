/*
 * Holds the oauth_list content URIs under com.nt.topline, one plain and one with notify=false.
 */
package com.netease.nr.base.db.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class OauthListContract implements BaseColumns {

	public static final Uri oauthListUri =Uri.parse("content://com.nt.topline/oauth_list");
	public static final Uri oauthListUriNoNotify =Uri.parse("content://com.nt.topline/oauth_list?notify=false");

}
