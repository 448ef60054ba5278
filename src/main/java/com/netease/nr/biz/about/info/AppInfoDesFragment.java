/*
 * Shows a detail page chosen by the type argument. The only handled type is the key
 * AppInfoFragment sends: for it, the page renders the cached server config as indented JSON,
 * copies that text to the clipboard and shows a toast. Any other type leaves the content view
 * untouched.
 */
package com.netease.nr.biz.about.info;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.BaseFragment2;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.view.ToastHelper;
import com.nt.topline.R;

public class AppInfoDesFragment extends BaseFragment2 {

    private String infoType;
    private TextView contentView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            // Read in onCreate so it is ready before onViewCreated switches on it; that switch
            // needs a non-null value.
            infoType = getArguments().getString("type");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.d4;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = (TextView) view.findViewById(R.id.dm);
        switch (infoType){
            case "哈雷":
                String configStr = ServerConfigCache.getInstance().getConfig();
                // The config string is serialized by JsonUtils and then indented by JsonFormatter;
                // the same text is displayed and copied.
                String gson = JsonUtils.toJson(configStr);
                String formatStr = JsonFormatter.format(gson);
                contentView.setText(formatStr);
                setActionBarTitle(infoType);
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(formatStr);
                ToastHelper.show(getActivity(),"内容以复制到剪贴板");
                break;
            default:
                break;
        }

    }
}
