/*
 * Describes the article page template config bundled as the asset doc_template/config.json,
 * holding its version and the app version it requires. getDocPageConfigBean reads that whole file,
 * joins its lines and parses the text into a new instance, while the getters and setters simply
 * store the two strings.
 */
package com.netease.nr.base.config.serverconfig.item.custom;

import android.content.res.AssetManager;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文章页模板配置，从 assets 中的 doc_template/config.json 读取
 *
 */
public class DocPageConfigBean implements IGsonBean,IPatchBean {

    private String requiredAppVersion;
    private String version;

    public String getRequiredAppVersion() {
        return requiredAppVersion;
    }

    public void setRequiredAppVersion(String requiredAppVersion) {
        this.requiredAppVersion = requiredAppVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    /**
     * Lines are joined with no separator, which keeps the text valid JSON because a line break can
     * only be whitespace between tokens.
     */
    public static DocPageConfigBean getDocPageConfigBean(){
        BufferedReader bf = null;
        String jsonContent = "";
        try {
            AssetManager assetManager = BaseApplication.getInstance().getAssets();
            InputStream inputStream =  assetManager.open("doc_template/config.json");
            bf = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = bf.readLine()) != null) {
                content.append(line);
            }
            jsonContent = content.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bf stays null when opening the asset threw; errors while closing are ignored.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException exception) {

                }
            }
        }
        return JsonUtils.fromJson(jsonContent, DocPageConfigBean.class);
    }
}
