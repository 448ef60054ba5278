/*
 * Shows a full-width bottom popup that tracks offline downloading and dims the screen behind it
 * with a mask view. show() needs a container and an anchor. It adds the mask to the container,
 * posts the popup onto the anchor, and sets the tip by network type. It then registers for read
 * callbacks and connectivity events, keeps the screen on and starts OfflineService. onReadAction
 * fills in the channel, count and progress. onDismiss undoes each setup step and uses the
 * container that show() stored. A connectivity event ends the run through OfflineManager when the
 * network is lost or is not Wi-Fi.
 */
package com.netease.nr.biz.offline.newarch.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.offline.newarch.OfflineDownloader;
import com.netease.nr.biz.offline.newarch.OfflineManager;
import com.netease.nr.biz.offline.newarch.OfflineService;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.net.NetUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class OfflinePopup extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener,
        EventCenter.EventListener,OfflineManager.ReadActionListener {
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView countView;
    private TextView statusView;
    private TextView tipView;
    private Context context;
    private View maskView;
    private ViewGroup container;


    /**
     * The content view must be set before initViews and applyTheme, because both read it back
     * through getContentView().
     */
    public OfflinePopup(Context context) {
        super(context);
        setContentView(inflateContentView(context));

        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.k3);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initViews(context);
        // Clicks on the view with id asa go to onClick, which handles only that id.
        getContentView().findViewById(R.id.asa).setOnClickListener(this);
        this.setOnDismissListener(this);
        this.applyTheme(ThemeManager.getInstance());

    }

    /**
     * Inflating with a null parent ignores the root's layout params, so the popup's size comes
     * only from the setWidth and setHeight calls in the constructor.
     */
    private View inflateContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.ov,null);
    }

    private void initViews(Context context) {
        View contentView = getContentView();
        if(contentView == null){
            return;
        }
        // The mask is built once per popup and reused on every show; the guard in show() stops it
        // from being added twice.
        maskView = createMaskView(context);
        countView = (TextView) contentView.findViewById(R.id.as5);
        tipView = (TextView) contentView.findViewById(R.id.as7);
        titleView = (TextView) contentView.findViewById(R.id.as9);
        statusView = (TextView) contentView.findViewById(R.id.as_);
        progressBar = (ProgressBar) contentView.findViewById(R.id.as8);
        // A max of 50 matches the "/50" status text, because onReadAction passes its index
        // straight to setProgress.
        progressBar.setMax(50);
        countView.setText(String.valueOf(OfflineDownloader.getChannelIds().size()));

        // The custom progress drawable is applied only in day mode; night mode keeps the drawable
        // from the layout.
        if(context != null && context.getResources() != null){
            if(!ThemeManager.getInstance().isNightMode()){
                progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.fk));
            }
        }

    }

    /**
     * setOnClickListener(null) still marks a View as clickable, so the mask takes touches that
     * would otherwise reach the views under it.
     */
    private View createMaskView(Context context) {
        View mask = new View(context);
        mask.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mask.setBackgroundColor(Color.BLACK);
        mask.setAlpha(0.2f);
        mask.setOnClickListener(null);

        return mask;
    }



    /**
     * An existing mask parent means a show is already in progress. Adding the mask again would
     * make addView throw because the view already has a parent.
     */
    public void show(final ViewGroup container, final View anchor) {
        if(container == null || anchor == null || container.getContext() == null || isShowing()
                || (maskView != null && maskView.getParent() != null)){
            return;
        }

        this.container = container;
        attachMask();

        // Posting to the anchor defers showAtLocation until the UI thread's current work is done,
        // rather than showing at once.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                showAtLocation(anchor, Gravity.BOTTOM,0,0);
            }
        });

        updateTipText();
        OfflineManager.addReadListener(this);
        registerConnectivityListener();

        // The keep-screen-on flag is set only when the context is a FragmentActivity, and
        // onDismiss clears it under the same check.
        if(FragmentActivity.class.isInstance(this.context)) {
            ((FragmentActivity) this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // OfflineService is started on every show that gets past the guards.
        if(context != null){
            Intent intent = new Intent(context,OfflineService.class);
            context.startService(intent);
        }
    }

    /**
     * The tip is qr on Wi-Fi and qq on any other connection or with no connection.
     */
    private void updateTipText() {
        if(tipView == null){
            return;
        }

        if(NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())){

        }

        if(NetUtils.isWifiConnected(BaseApplication.getInstance())){
            tipView.setText(R.string.qr);
        }else {
            tipView.setText(R.string.qq);
        }
    }

    /**
     * Uses the container stored by show(); before any show the container is null, so both
     * attachMask and detachMask do nothing.
     */
    private void attachMask(){
        if(container == null || maskView == null){
            return;
        }

        container.addView(maskView);
    }

    private void detachMask(){
        if(container == null || maskView == null){
            return;
        }

        container.removeView(maskView);
    }

    /**
     * Colours the popup's text and background views by resource id; the constructor calls it once
     * and it can be called again with a ThemeManager.
     */
    public void applyTheme(ThemeManager tm){
        if(tm == null){
            return;
        }

        View contentView = getContentView();

        if(contentView == null){
            return;
        }

        tm.applyTextColor((TextView) contentView.findViewById(R.id.as9), R.color.lp);
        tm.applyTextColor((TextView) contentView.findViewById(R.id.as_), R.color.lp);
        tm.applyTextColor((TextView) contentView.findViewById(R.id.as5), R.color.ll);
        tm.applyTextColor((TextView) contentView.findViewById(R.id.as6), R.color.lm);
        tm.applyTextColor((TextView) contentView.findViewById(R.id.as7), R.color.lj);
        tm.applyTextColor((TextView) contentView.findViewById(R.id.asa),R.color.lq);
        tm.applyBackground(contentView.findViewById(R.id.ee),R.color.lk);
        tm.applyBackground(contentView,R.color.li);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.asa:
                OfflineManager.notifyFinish();
                break;
            default:break;
        }
    }

    /**
     * Runs however the popup is dismissed and reverses show() in turn: screen flag, view text,
     * mask, read listener and connectivity listener.
     */
    @Override
    public void onDismiss() {
        if(FragmentActivity.class.isInstance(this.context)) {
            ((FragmentActivity) this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        resetViews();
        detachMask();
        OfflineManager.removeReadListener(this);
        unregisterConnectivityListener();
    }

    private void resetViews(){
        if(countView != null){
            countView.setText("");
        }

        if(titleView != null){
            titleView.setText("");
        }

        if(statusView != null){
            statusView.setText("");
        }
        if(progressBar != null){
            progressBar.setProgress(0);
        }

    }

    /**
     * Example: with channel ids [a, b, c] and channelId b, indexOf gives 1, so the count shows 3 -
     * 1 = 2. An index of 20 shows "20/50" and fills the bar to 20 of 50. Callbacks with an empty
     * id, or an id that has no channel name, change nothing.
     */
    @Override
    public void onReadAction(String channelId,int index) {
        Logger.info("NR-----Offline----","OfflinePopup ------------- onOneDocDownloaded()");
        if (!TextUtils.isEmpty(channelId) ) {
            String channelName = OfflineDownloader.getChannelName(channelId);
            if (!TextUtils.isEmpty(channelName)) {

                int leftCount = OfflineDownloader.getChannelIds().size() - OfflineDownloader.getChannelIds().indexOf(channelId);
                if (countView != null) {
                    countView.setText(String.valueOf(leftCount));
                }

                if (titleView != null) {
                    titleView.setText(channelName);
                }

                if (statusView != null) {
                    statusView.setText(index  + "/" + "50");
                }

                if (progressBar != null) {
                    progressBar.setProgress(index );
                }
            }
        }
    }

    /**
     * Registered only for "key_connectivity_change", so key, since, until and bundle are not read;
     * the handler checks the current network state directly.
     */
    @Override
    public void onEvent(String key, int since, int until,
            Object bundle) {
        if(!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())){
            // 断网逻辑
            OfflineManager.notifyFinish();
        }else if(!NetUtils.isWifiConnected(BaseApplication.getInstance())){
            // 非WiFi网络
            OfflineManager.notifyStart();
            OfflineManager.notifyFinish();
        }
    }

    /**
     * The same key string must be used in both register and unregister, or the listener stays
     * attached after dismiss.
     */
    private void registerConnectivityListener(){
        EventCenter.getInstance().addListener("key_connectivity_change",this);
    }

    private void unregisterConnectivityListener(){
        EventCenter.getInstance().removeListener("key_connectivity_change",this);
    }
}
