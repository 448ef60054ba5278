/*
 * Static table from SDK event action names to the schema classes that handle them; SdkEventHandler
 * looks up each URI's action here.
 */
package com.netease.newsreader.sdkevent;

import com.netease.newsreader.sdkevent.schema.AddOrRemoveSubsSchema;
import com.netease.newsreader.sdkevent.schema.GetSubsInfoSchema;
import com.netease.newsreader.sdkevent.schema.IsSubsSchema;
import com.netease.newsreader.sdkevent.schema.LoginSchema;
import com.netease.newsreader.sdkevent.schema.OpenSubsHomeSchema;
import com.netease.newsreader.sdkevent.schema.SdkEventSchema;
import com.netease.newsreader.sdkevent.schema.ShareSchema;
import com.netease.newsreader.sdkevent.schema.UserInfoSchema;

import java.util.HashMap;
import java.util.Map;

/**
 * Register schema to map
 */

public class SchemaRegistry {

    /**
     * Keys must match the URI action exactly, and each class needs a public no-argument
     * constructor since the handler builds one instance per event by reflection; a second put with
     * the same key would replace the first class.
     */
    protected static Map<String, Class<? extends SdkEventSchema>> schemaClasses = new HashMap<>();

    static {
        schemaClasses.put("login", LoginSchema.class);
        schemaClasses.put("share", ShareSchema.class);
        schemaClasses.put("userInfo", UserInfoSchema.class);
        // 转发栏目
        schemaClasses.put("openSubsHome", OpenSubsHomeSchema.class);
        schemaClasses.put("isSubs", IsSubsSchema.class);
        schemaClasses.put("getSubsInfo", GetSubsInfoSchema.class);
        schemaClasses.put("addOrRemoveSubs", AddOrRemoveSubsSchema.class);
    }
}
