/*
 * Shows an update prompt built from an UpBean stored in the fragment arguments under
 * "update_info". newInstance hands out a builder for this class. When the builder is attached,
 * initBuilder copies the title and message into it and registers this dialog as the button
 * listener. The content view repeats the message in its own TextView, and onApplyTheme colours it.
 * Both buttons pass the same updateInfo to UpdateHelper.startUpdateService, each with a different
 * flag.
 */
package com.netease.nr.biz.update.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.base.DialogBuilder;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.nr.biz.update.UpdateHelper;
import com.netease.nr.biz.update.bean.VersionUpdateBean.UpBean;
import com.netease.util.config.SwitchConfig;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class AppUpdateDialog extends NRSimpleDialog implements ButtonClickListener {
    /**
     * Reassigned from the arguments in initBuilder and again each time a content view is built, so
     * the click handlers use the most recently read value.
     */
    private UpBean updateInfo;

    @Override
    protected void onBuilderAttached(SimpleDialogBuilder builder) {
        initBuilder(builder);
    }

    public static SimpleDialogBuilder newInstance(){
        return new SimpleDialogBuilder(AppUpdateDialog.class);
    }

    protected void initBuilder(SimpleDialogBuilder builder){
        // getArguments() is dereferenced without a check, so arguments must be set before the
        // builder is attached. If "update_info" is missing, the builder gets no title, content,
        // button labels or listener from this method.
        updateInfo = (UpBean) getArguments().getSerializable("update_info");
        if (updateInfo != null) {
            builder.setTitle(updateInfo.getUpgradeTitle())
                    .setContent(updateInfo.getUpgradeMsg())
                    .setPositiveTitle(getString(R.string.gb))
                    .setNegativeTitle(getString(R.string.gc))
                    .setListener(this);
        }
    }

    @Override
    public View getContentView() {
        // Unlike initBuilder, this path tolerates missing arguments. In that case it returns the
        // layout with the message view left as inflated.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dm, null, false);
        Bundle ags = getArguments();
        if (ags != null) {
            updateInfo = (UpBean) ags.getSerializable("update_info");
            if (updateInfo != null) {

                // 更新内容
                String updateMsg = updateInfo.getUpgradeMsg();
                TextView updateMsgView = (TextView) v.findViewById(R.id.og);
                updateMsgView.setText(updateMsg);

            }
        }
        return v;
    }

    @Override
    protected View createCustomView(LayoutInflater inflater, ViewGroup container) {
        // Fills the view the same way as getContentView, but inflates against the container so
        // layout params come from the parent. attachToRoot is false because the caller adds the
        // view itself.
        View v = inflater.inflate(R.layout.dm, container, false);
        Bundle ags = getArguments();
        if (ags != null) {
            updateInfo = (UpBean) ags.getSerializable("update_info");
            if (updateInfo != null) {

                // 更新内容
                String updateMsg = updateInfo.getUpgradeMsg();
                TextView updateMsgView = (TextView) v.findViewById(R.id.og);
                updateMsgView.setText(updateMsg);

            }
        }
        return v;
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View contentView) {
        super.onApplyTheme(tm, contentView);
        // The colour is applied to the message inside the displayed content view.
        View content = contentView;
        if (content != null) {
            TextView msg = (TextView) content.findViewById(R.id.og);
            if (msg != null) {
                msg.setTextColor(tm.getColorStateList(getActivity(), R.color.q));
            }
        }
    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper helper) {
        // Passes false as the last flag, while the negative button passes true. Both handlers
        // return false to the dialog helper.
        UpdateHelper.startUpdateService(getActivity(), updateInfo, false);
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper helper) {
        // With the Google Play verification switch on, declining does nothing beyond the return.
        // With it off, the update service is still started, with the flag set to true.
        if(!SwitchConfig.isGooglePlayVerifyEnabled(getActivity())){
            UpdateHelper.startUpdateService(getActivity(), updateInfo, true);
        }
        return false;
    }
}
