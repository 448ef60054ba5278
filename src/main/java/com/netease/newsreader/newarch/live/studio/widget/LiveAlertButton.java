/*
 * Shows a button that turns on a reminder for a live room, keyed by the title of the
 * RoomBannerInfo given through setAlertData. refreshState reads the stored alarm for that title
 * and sets the label, background and icon to the on or off look. A click goes to a replaceable
 * AlertClickListener. The default listener asks for confirmation when the alarm is already set,
 * opens the push-permission guide when system push is off, and otherwise shows a toast, calls
 * scheduleAlert and reports the event. scheduleAlert calls AlarmUtils.switchAlarm, refreshes the
 * look from storage and notifies the state listener.
 */
package com.netease.newsreader.newarch.live.studio.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomBannerInfo;
import com.netease.nr.base.config.ConfigAlarm;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pushpermission.PushPermissionGuide;
import com.netease.nr.biz.push.timed.AlarmUtils;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveAlertButton extends MyTextView implements View.OnClickListener {


    public interface AlertStateListener {
        void onStateChanged();
    }




    /**
     * Replacing this through setOnAlertClickListener drops the default dialog and permission
     * handling completely. Passing null turns clicks off.
     */
    private AlertClickListener clickListener = new DefaultAlertClickListener();
    /**
     * Called after each scheduleAlert that had data, once the look has been refreshed.
     */
    private AlertStateListener stateListener;
    private RoomBannerInfo alertData;

    public LiveAlertButton(Context context) {
        super(context);
        initStyle();
    }

    public LiveAlertButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public LiveAlertButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    /**
     * Runs in every constructor while alertData is still null, so the button starts in the off
     * look.
     */
    private void initStyle() {
        refreshState();
        setOnClickListener(this);
    }

    /**
     * Shows the on look only when the data, its title and a stored alarm for that title all exist.
     * Otherwise, including with no data, it shows the off look. The icon, background and label are
     * always chosen together from the same flag.
     */
    private void refreshState() {
        boolean open = false;
        if (LiveValueUtils.isNotNull(alertData)) {
            if (LiveValueUtils.isNotNull(alertData.getTitle())) {
                open = ConfigAlarm.getAlarm(alertData.getTitle());
            }
        }
        int iconId = open ? R.drawable.ty : R.drawable.tx;
        int backgroundId = open ? R.drawable.dw : R.drawable.dx;
        setText(open ? "提醒已开" : "开启提醒");
        ThemeManager.getInstance().applyTextColor(this, R.color.h8);
        ThemeManager.getInstance().applyBackground((View) this, backgroundId);
        ThemeManager.getInstance().applyCompoundDrawablesWithPadding(this, 10, iconId, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (this == v && clickListener != null) {
            clickListener.onAlertClick();
        }
    }

    public interface AlertClickListener {
        void onAlertClick();
    }

    private class DefaultAlertClickListener implements AlertClickListener {

        @Override
        public void onAlertClick() {
            if (LiveValueUtils.isNotNull(alertData)) {
                // Clicks are ignored when there is no data or when the context is not a
                // FragmentActivity, because the dialog needs that activity.
                if (getContext() instanceof FragmentActivity) {
                    boolean isSet = ConfigAlarm.getAlarm(alertData.getTitle());
                    if (isSet) {
                        FragmentActivity activity = (FragmentActivity) getContext();
                        DialogFactory.simple().setContent(getContext().getString(R.string.k7))
                                .setListener(new ButtonClickListener() {
                                    @Override
                                    public boolean onPositiveClick(SimpleDialogHelper helper) {
                                        // Confirming calls the same scheduleAlert as the enable
                                        // path. The look afterwards follows whatever switchAlarm
                                        // stored.
                                        scheduleAlert();
                                        return false;
                                    }

                                    @Override
                                    public boolean onNegativeClick(SimpleDialogHelper helper) {
                                        return false;
                                    }
                                }).show(activity);
                    } else if (!PushPermissionGuide.getInstance().isSystemPushEnabled()) {
                        PushPermissionGuide.getInstance().onLiveReminder(getContext());
                    } else {
                        ToastHelper.showToast(getContext(), R.string.k6);
                        scheduleAlert();
                        GalaxyEventReporter.reportEntrance("开启提醒");
                    }
                }
            }
        }
    }

    public void setAlertData(RoomBannerInfo alertData) {
        this.alertData = alertData;
        refreshState();
    }

    public void setOnAlertClickListener(AlertClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnAlertStateChangedCallBack(AlertStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Can be called from outside as well as from the default listener. It does nothing without
     * data. TextUtils.isEmpty treats both null and empty image URLs as missing, and in that case
     * the subtitle is passed in their place.
     */
    public void scheduleAlert() {
        if (LiveValueUtils.isNotNull(alertData)) {
            AlarmUtils.switchAlarm(getContext(),
                    alertData.getTitle(), alertData.getLinkUrl(),
                    alertData.getSubtitle(),
                    TextUtils.isEmpty(alertData.getImageUrl()) ?
                            alertData.getSubtitle() : alertData.getImageUrl(),
                    0);
            refreshState();
            if (stateListener != null) {
                stateListener.onStateChanged();
            }
        }
    }
}
