/*
 * Decides once per process whether the doc-page template is current. The constructor runs
 * checkTemplateVersion, so the answer is fixed at the first getInstance call. The check records
 * the bundled config's version as the default, may reset the stored new version to it, then
 * compares the two through DetailPageHelper.
 */
package com.netease.newsreader.newarch.news.detailpage.model;

import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.news.detailpage.DetailPageHelper;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.item.custom.DocPageConfigBean;

public class DocTemplateManager {

    private static DocTemplateManager instance;

    /**
     * The constructor always overwrites this initial value.
     */
    private boolean templateUpToDate = true;//模版版本是否已是最新

    private DocTemplateManager() {
        checkTemplateVersion();
    }

    public synchronized static DocTemplateManager getInstance() {
        if (instance == null) {
            instance = new DocTemplateManager();
        }
        return instance;
    }

    private void checkTemplateVersion() {
        DocPageConfigBean configBean = DocPageConfigBean.getDocPageConfigBean();
        String localTemplateVersion = configBean.getVersion();
        //默认本地版本号(置为兜底版本的版本号)
        ConfigDefault.setKeyDocDefaultTemplateVersion(localTemplateVersion);
        String newTemplateVersion = ConfigDefault.getKeyDocNewTemplateVersion();
        // Resets the stored new version to the local one when none exists or when the stored one
        // is not above local, so the stored value is never left empty.
        if (TextUtils.isEmpty(newTemplateVersion) || DetailPageHelper.isVersionNotBelow(newTemplateVersion, localTemplateVersion)) {
            ConfigDefault.setKeyDocNewTemplateVersion(localTemplateVersion);
        }
        //检查模板版本是否是最新的
        templateUpToDate = DetailPageHelper.isVersionCompatible(configBean.getVersion(), ConfigDefault.getKeyDocNewTemplateVersion());
        // newTemplateVersion here is the value read before any reset above, so the log can differ
        // from what is now stored.
        Logger.debug("NewspageVersion", "localVersion" + localTemplateVersion + "newTemplateVersion" + newTemplateVersion);
    }

    public boolean isTemplateUpToDate() {
        return templateUpToDate;
    }
}
