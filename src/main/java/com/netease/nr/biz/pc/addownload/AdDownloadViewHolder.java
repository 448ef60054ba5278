/*
 * Renders one row of the ad download list from the model's AdDlBean for the row's URL. Payload
 * codes select how much to redraw: 4 and 5 draw the whole row and start live updates via
 * AdDownloadViewRefresher, 6 redraws progress, 7 redraws status and size, and 8 redraws only the
 * check box. The refresher re-enters bindData with payload 6 or 7 as progress events arrive.
 * Clicks are forwarded to the pager as codes 4002 (row) and 4001 (status view).
 */
package com.netease.nr.biz.pc.addownload;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.view.ViewUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class AdDownloadViewHolder extends BaseHolder<AdDownloadManageBean> implements View.OnClickListener {

    private CheckBox checkBox;
    private TextView titleView;
    private TextView sizeView;
    private ProgressBar progressBar;
    private TextView statusView;
    private Space space;

    private AdDownloadManageModel.AdDlBean downloadBean;

    private AdDownloadViewRefresher refresher;

    AdDownloadViewHolder(GlideRequestManager rm, ViewGroup parent) {
        super(rm, parent, R.layout.pd);
        refresher = new AdDownloadViewRefresher(this);
    }

    @Override
    public void bindData(AdDownloadManageBean data) {
        super.bindData(data);
    }

    @Override
    public void bindData(AdDownloadManageBean data, @NonNull List<Object> payload) {
        super.bindData(data, payload);
        this.downloadBean = AdDownloadManageModel.getAllDownloads().get(data.getDownloadUrl());
        if (this.downloadBean != null) {
            int type = (int) payload.get(0);
            switch (type) {
                case 4:
                    showDownloading();
                    refresher.registerListener(data.getDownloadUrl());
                    break;
                case 5:
                    showPaused();
                    refresher.registerListener(data.getDownloadUrl());
                    break;
                case 6:
                    refreshProgress();
                    refreshSize();
                    refreshProgressDrawable();
                    break;
                case 7:
                    refreshStatus();
                    refreshSize();
                    break;
                case 8:
                    refreshCheckBox();
                    break;
            }
        }
    }

    private void refreshFileName() {
        ViewUtils.setText(titleView, downloadBean.extra.fileName);
    }

    @SuppressLint("SwitchIntDef")
    private void refreshStatus() {
        switch (downloadBean.extra.status) {
            case 1003:
            case 1006:
            case 1007:
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                progressBar.setVisibility(View.VISIBLE);
                break;
        }

        refreshProgressDrawable();

        int resId = 0;
        switch (downloadBean.extra.status) {
            case 1001:
            case 1002:
                resId = R.string.ly;
                break;
            case 1004:
            case 1005:
                resId = R.string.m1;
                break;
            case 1006:
                resId = R.string.lv;
                break;
            case 1003:
                resId = R.string.m6;
                break;
            case 1007:
                resId = R.string.m7;
                break;
            case 1008:
                resId = R.string.m0;
                break;
        }
        if (resId != 0) {
            ViewUtils.setText(statusView, getContext().getString(resId));
        }

        applyStatusColor();

    }

    private void refreshProgress() {
        // Max and progress are raw byte counts, so 512 of 1024 bytes fills half the bar.
        progressBar.setMax(downloadBean.dlBean.totalBytes);
        progressBar.setProgress(downloadBean.dlBean.currentBytes);
    }

    @SuppressLint("SwitchIntDef")
    private void refreshSize() {
        StringBuilder builder = new StringBuilder();
        if (downloadBean.extra.status == 1003 || downloadBean.extra.status == 1007) {
            builder.append(AdDownloadManageModel.formatSize(downloadBean.dlBean.totalBytes))
                    .append(' ').append(getContext().getString(R.string.m3));
        } else {
            builder.append(AdDownloadManageModel.formatSize((downloadBean.extra.status == 1006) ? 0 : downloadBean.dlBean.currentBytes))
                    .append('/').append(AdDownloadManageModel.formatSize(downloadBean.dlBean.totalBytes));
            switch (downloadBean.extra.status) {
                case 1004:
                case 1005:
                    builder.append(' ').append(getContext().getString(R.string.lz));
                    break;
            }
        }
        ViewUtils.setText(sizeView, builder.toString());
        applySizeColor();
    }

    private void refreshCheckBox() {
        // The box is checked only while visible and the data is selected, so in the paused layout,
        // where it is hidden, it always ends up unchecked.
        checkBox.setChecked(checkBox.getVisibility() == View.VISIBLE && getData().isSelected());
    }

    private void bindViews() {
        // checkBox serves as the marker that views were already looked up, so lookup and listener
        // setup run once per holder.
        if (checkBox == null) {
            checkBox = findCachedView(R.id.at_);
            titleView = findCachedView(R.id.atb);
            sizeView = findCachedView(R.id.ata);
            progressBar = findCachedView(R.id.atc);
            statusView = findCachedView(R.id.atd);
            space = findCachedView(R.id.ate);

            getItemView().setOnClickListener(this);
            statusView.setOnClickListener(this);

            // The check box is not clickable, so taps on it reach the row's click handler instead.
            checkBox.setClickable(false);
        }
    }

    private void showDownloading() {
        // bindViews must run before the refresh methods, since they dereference the view fields.
        // showPaused mirrors this layout with the check box and space hidden and the status view
        // shown.
        bindViews();
        ViewUtils.show(checkBox);
        ViewUtils.hide(statusView);
        ViewUtils.show(space);

        refreshFileName();
        refreshCheckBox();
        refreshProgress();
        refreshSize();
        refreshStatus();
        applyTheme();
    }

    private void showPaused() {
        bindViews();
        // The check box is hidden before refreshCheckBox runs, which makes that call clear the
        // check.
        ViewUtils.hide(checkBox);
        ViewUtils.show(statusView);
        ViewUtils.hide(space);

        refreshFileName();
        refreshCheckBox();
        refreshProgress();
        refreshSize();
        refreshStatus();
        applyTheme();
    }

    private void applyTheme() {
        ThemeManager.getInstance().applyButtonDrawable(checkBox, R.drawable.jl);
        ThemeManager.getInstance().applyTextColor(titleView, R.color.yd);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.ee), R.color.yg);
    }

    private void applySizeColor() {
        ThemeManager.getInstance().applyTextColor(sizeView, R.color.ye);
    }

    @SuppressLint("SwitchIntDef")
    private void refreshProgressDrawable() {
        // The null check lets this run from refreshStatus before views are bound. Statuses 1004,
        // 1005 and 1006 get the ji drawable, and all others get jh.
        if (progressBar != null) {
            switch (downloadBean.extra.status) {
                case 1004:
                case 1005:
                case 1006:
                    progressBar.setProgressDrawable(ThemeManager.getInstance().getThemedDrawable(getContext(), R.drawable.ji));
                    break;
                default:
                    progressBar.setProgressDrawable(ThemeManager.getInstance().getThemedDrawable(getContext(), R.drawable.jh));
                    break;
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    private void applyStatusColor() {
        // Only 1003 and 1007 get their own text color and background; every other status shares
        // the default style.
        switch (downloadBean.extra.status) {
            case 1003:
                ThemeManager.getInstance().applyTextColor(statusView, R.color.yc);
                ThemeManager.getInstance().applyBackground((View) statusView, R.drawable.je);
                break;
            case 1007:
                ThemeManager.getInstance().applyTextColor(statusView, R.color.ye);
                ThemeManager.getInstance().applyBackground((View) statusView, R.drawable.jf);
                break;
            default:
                ThemeManager.getInstance().applyTextColor(statusView, R.color.ya);
                ThemeManager.getInstance().applyBackground((View) statusView, R.drawable.jg);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The row view sends 4002 and the status view sends 4001; other views are ignored.
        if (v == getItemView()) {
            getPrimaryPager().onItemBind(this, 4002);
        } else {
            switch (v.getId()) {
                case R.id.atd:
                    getPrimaryPager().onItemBind(this, 4001);
                    break;
            }
        }
    }
}
