/*
 * Decides, when server config is applied, whether to download a zipped CSS template. It reads the
 * template entry, compares its checksum with the saved MD5 and checks whether the local CSS
 * directory holds files, then downloads the zip into the temp directory. The saved MD5 changes
 * only after a download completes.
 */
package com.netease.nr.base.config.serverconfig.handler;

import android.text.TextUtils;

import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.base.config.serverconfig.item.custom.TemplateCfgItem;
import com.netease.nr.biz.downloader.DownloadManager;
import com.netease.nr.biz.downloader.EmptyDownloadListener;

import java.io.File;

/**
 * Desc: 模板下载配置parser<br>
 */
public class TemplateConfigHandler implements ServerConfigHandler {

    @Override
    public void apply(ServerConfigData data) {
        applyTemplate(data);
    }


    private void applyTemplate(ServerConfigData data) {
        // Stops early when the template item is missing or its raw value is empty.
        if (data.getTemplate() == null || TextUtils.isEmpty(data.getTemplate().getValue())) {
            return;
        }
        TemplateCfgItem.TemplateEntity template = data.getTemplate().getValueBean();
        if (template != null) {
            String css = template.getName();
            final String checksum = template.getChecksum();
            String newsPageCssZIPMD5 = ConfigDefault.getNewsPageCssZIPMD5("");
            File file = new File(FilePathProvider.getCssDir());
            try {
                // Since && binds tighter than ||, this downloads when the CSS directory is missing
                // or empty, or when name and checksum are both set and the checksum differs,
                // ignoring case, from the saved MD5.
                if (!file.exists() || file.listFiles() == null || file.listFiles().length <= 0 ||
                        !TextUtils.isEmpty(css) && !TextUtils.isEmpty(checksum) && !checksum.equalsIgnoreCase(newsPageCssZIPMD5)) {
                    String url = String.format("http://files.example/3g/client/enhance/newsapp_custom/%s.zip", css);
                    DownloadManager.getInstance().download(url, FilePathProvider.getTmpDir() + css + ".zip", new EmptyDownloadListener() {
                        @Override
                        public void onComplete(String result) {
                            // Saving only on completion means an unfinished download leaves the
                            // old MD5, so a later apply tries again.
                            ConfigDefault.setNewsPageCssZIPMD5(checksum);
                        }
                    });
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


}
