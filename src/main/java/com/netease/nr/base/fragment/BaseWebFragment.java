/*
 * Hosts a web page that can sit inside a main tab and lets the page upload a picture. An upload
 * request from the page is parsed for a crop size and then asks for the camera or storage
 * permission. A grant opens the image picker, whose result returns through onActivityResult and
 * onPicked, then optional cropping and onCropped, and ends in uploadImageFromUri. The upload
 * callback reports back to the page by calling a JavaScript function. The crop size fields are
 * shared state, set before picking and read after it, and title changes are also forwarded to a
 * parent main-tab fragment.
 */
package com.netease.nr.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.misc.JsBridgeHelper;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.input.nos.NosUploader;
import com.netease.nr.biz.input.nos.bean.NosBean;
import com.netease.nr.biz.plugin.wocao.ImagePicker;
import com.netease.nr.phone.main.MainTaskTabFragment;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.annotation.OrderLevel;
import com.netease.util.annotation.PriorityLevel;
import com.netease.util.system.AppUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;
import com.soundcloud.android.crop.CropUtil;

import java.io.File;

/**
 * 可以嵌入到主tab中的BaseWebFragment
 */
public class BaseWebFragment extends BaseWebFragment2 implements ButtonClickListener, ImagePicker.ImageCallback{

    /**
     * The upload in flight; a new upload cancels it before starting.
     */
    private ApiRequest<NosBean> uploadTask;
    /**
     * Crop size parsed from the page's request; 0 in either field means the picked image is
     * uploaded without cropping.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Bridges upload results to the page; only success and failure report anything, while start,
     * progress and cancel are ignored.
     */
    private NosUploader.UploadCallback nosCallback = new NosUploader.UploadCallback(){

        @Override
        public void onStart(Object tag, String oldContext, String newContext) {

        }

        @Override
        public void onProgress(Object tag, long bytesRead, long contentLength) {

        }

        @Override
        public void onSuccess(com.netease.cloud.nos.android.core.CallRet result, String s) {
            // An empty result string counts as a failure, so the page gets the failure call and
            // the user sees a toast.
            if(!TextUtils.isEmpty(s)){
                notifyUploadResult(true, s);
            }else{
                notifyUploadResult(false, null);
            }
        }

        @Override
        public void onFailure(com.netease.cloud.nos.android.core.CallRet result) {
            notifyUploadResult(false, null);
        }

        @Override
        public void onCancel(com.netease.cloud.nos.android.core.CallRet result) {

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With a non-empty "param_url" argument that UrlUtils manages to open, the host activity
        // is finished; super.onCreate still runs in every case afterwards.
        if(showWeixinBindDialog()){
            Bundle arguments = getArguments();
            if(arguments != null){
                String url = arguments.getString("param_url");
                if(!TextUtils.isEmpty(url)){
                    Logger.debug(getClass().getSimpleName(), "url:" + url);
                    if(UrlUtils.openUrl(getContext(), url)){
                        getActivity().finish();
                    }
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Always true here; a subclass can return false to skip the URL hand-off in onCreate.
     */
    public boolean showWeixinBindDialog(){
        return true;
    }

    @Override
    protected void uploadImage(String param) {
        if(!TextUtils.isEmpty(param)){
            if(param.startsWith("uploadimage://camera")){
                // The size is parsed before the permission request because the grant opens the
                // picker, and onPicked reads the size afterwards.
                openNewsPage(param.replace("uploadimage://camera/", ""));
                PermissionUtils.requestCameraPermission(this);
            }else if(param.startsWith("uploadimage://album")){
                openNewsPage(param.replace("uploadimage://album/", ""));
                PermissionUtils.requestStoragePermission(this);
            }
        }
    }

    /**
     * 解析 "宽_高" 形式的裁剪尺寸
     */
    private void openNewsPage(String param){
        // For example, "200_300/" loses its slashes to become "200_300" and splits into width 200
        // and height 300, while "x_300" fails to parse and resets both to 0. With fewer than two
        // parts, as in "200", the fields keep their previous values.
        if(!TextUtils.isEmpty(param)){
            String paramsString = param.replace("/", "");
            String[] paramArray = paramsString.split("_");
            if (paramArray != null && paramArray.length >= 2) {
                try {
                    imageWidth = Integer.valueOf(paramArray[0]);
                    imageHeight = Integer.valueOf(paramArray[1]);
                } catch (Exception e) {
                    imageWidth = 0;
                    imageHeight = 0;
                }
            }
        }
    }

    /**
     * 授权了“拍照”权限
     */
    @OrderLevel(value = 4)
    protected void grantedCameraPermission(String... permissions) {
        // The picked image comes back through onActivityResult and then onPicked.
        ImagePicker.pickImage(this, 0);
    }

    /**
     * 被拒绝了“拍照”权限
     */
    @PriorityLevel(value = 4)
    protected void deniedCameraPermission(String... permissions) {
        // The "camera_permission" tag lets onPositiveClick recognise this dialog and open the app
        // settings.
        PermissionUtils.showPermissionDialog(getActivity(), this,
                null, getActivity().getString(R.string.ge), "camera_permission");
    }

    /**
     * 授权了”存储“权限
     */
    @OrderLevel(value = 3)
    protected void grantedStoragePermission(String... permissions) {
        ImagePicker.pickImage(this, 1);
    }

    /**
     * 被拒绝了”存储“权限
     */
    @PriorityLevel(value = 3)
    protected void deniedStoragePermission(String... permissions) {
        PermissionUtils.showPermissionDialog(getActivity(), this,
                null, getActivity().getString(R.string.gk), "storage_permission");
    }


    @Override
    public boolean onPositiveClick(SimpleDialogHelper dialog) {

        // Returns false in every case; without a view or a dialog nothing else happens.
        if (getView() == null || dialog == null) {
            return false;
        }

        // Each permission dialog leads to the app settings page, where the denied permission can
        // be granted; any other tag does nothing.
        if ("camera_permission".equalsIgnoreCase(dialog.getCallbackTag())) {
            AppUtils.openAppSettings(getActivity());
        }

        if ("storage_permission".equalsIgnoreCase(dialog.getCallbackTag())) {
            AppUtils.openAppSettings(getActivity());
        }
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper dialog) {
        return false;
    }

    /**
     * A null uri does nothing. Without network only a toast is shown and the page is not told; a
     * missing file or a request NosUploader did not build is reported to the page as a failure.
     */
    private void uploadImageFromUri(Uri uri) {
        if (uri != null) {
            // Cancelled first so only the latest pick is uploaded.
            if (uploadTask != null) {
                uploadTask.cancel();
                uploadTask = null;
            }
            if(!NetworkUtils.isNetworkAvailable(getActivity())){
                ToastHelper.showToast(getActivity(), R.string.a3m);
            }else{
                File file = CropUtil.getFromMediaUri(getContext().getContentResolver(), uri);
                if(file != null && file.exists()){
                    // sendRequest tags the request with this fragment if it has no tag yet, so
                    // onDestroy's cancelAll covers it.
                    uploadTask = NosUploader.uploadImageFromFile(getContext(), file, nosCallback, true);
                    if(uploadTask != null){
                        sendRequest(uploadTask);
                    } else{
                        notifyUploadResult(false, null);
                    }
                }else{
                    notifyUploadResult(false, null);
                }
            }
        }
    }

    /**
     * Nothing is sent once the view is gone. The page receives
     * __newsapp_upload_image_done('<data>'); on failure data is null, and Java string
     * concatenation then passes the text 'null'.
     */
    private void notifyUploadResult(boolean success, String data) {
        if (getView() != null) {
            // 转义后再拼入脚本字符串
            String escaped = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'");
            JsBridgeHelper.callJavascript(getWebView(), "javascript:(function(){__newsapp_upload_image_done('" + escaped + "');})()");
            if(!success){
                ToastHelper.showToast(getActivity(), R.string.a1r);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach ImagePicker, so a cancelled pick or crop tells the page
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            ImagePicker.onActivityResult(this, requestCode, resultCode, data, this);
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View v) {
        super.onApplyTheme(tm, v);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(tm.getDrawable(getContext(), R.drawable.q_));
        }
    }

    @Override
    public void onPicked(Uri uri) {
        if (uri != null && getView() != null) {
            // With a size from the page the image is cropped first, and the crop result returns
            // through onCropped.
            if (imageWidth > 0 && imageHeight > 0) {
                ImagePicker.cropImage(this, uri, imageWidth, imageHeight);
            } else {
                uploadImageFromUri(uri);
            }
        }
    }

    @Override
    public void onCropped(Uri uri) {
        if (uri != null && getView() != null) {
            uploadImageFromUri(uri);
        }
    }

    /**
     * Shows the given title for the page (in the action bar, and in the main tab that hosts the page) until the web
     * page tells its own.
     */
    public void configureTitle(boolean showTitle, String title) {
        if (showTitle && !TextUtils.isEmpty(title)) {
            onTitleChanged(title);
        }
    }

    @Override
    protected void onTitleChanged(String title) {
        super.onTitleChanged(title);
        // A main-tab parent shows the same title in its tab.
        if(getParentFragment() instanceof MainTaskTabFragment){
            ((MainTaskTabFragment)getParentFragment()).updateTitle(title);
        }
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }
}
