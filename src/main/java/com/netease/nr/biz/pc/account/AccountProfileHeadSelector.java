/*
 * Shows a dialog with a grid of head-image choices: two fixed entries followed by whatever
 * AccountModel.buildShareList returns, rebuilt on every resume and after an SNS login reports
 * success. Tapping entry 0 or 1 asks for camera or storage permission, and the granted callbacks
 * start ImagePicker. The picked image is cropped, uploaded through NosUploader, and the returned
 * URL is then sent as a passport "head" update. A non-null update result stores the URL in
 * AccountModel and closes the dialog. Other entries apply their SNS head at once when that SNS is
 * logged in, or start a Sina login whose activity result is forwarded through onActivityResult.
 */
package com.netease.nr.biz.pc.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.dialog.base.DialogBuilder;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.input.nos.NosUploader;
import com.netease.nr.biz.input.nos.bean.NosBean;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.ProfileChangeResultBean;
import com.netease.nr.biz.plugin.wocao.ImagePicker;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.nr.biz.sns.util.sina.SinaAuthManager;
import com.netease.util.data.JsonUtils;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.annotation.OrderLevel;
import com.netease.util.annotation.PriorityLevel;
import com.netease.util.system.AppUtils;
import com.netease.util.task.TaskExecutor;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的界面更换头像对话框界面
 */
public class AccountProfileHeadSelector extends NRSimpleDialog implements AdapterView.OnItemClickListener
        , ButtonClickListener, ImagePicker.ImageCallback, OnSuccessListener {

    /**
     * Created in createCustomView and nulled in onDestroyView, so refreshItems must check it
     * before notifying.
     */
    private AccountAdapter adapter;
    /**
     * Backing list shared with the adapter and mutated in place. Indexes 0 and 1 are the fixed
     * entries; later maps are SNS entries read by the "snshead" and "snstype" keys.
     */
    private final List<Map<String, Object>> items = new ArrayList<>();
    /**
     * Set only when a Sina login starts; onActivityResult forwards results to it by casting to
     * SinaAuthManager.
     */
    private SnsTaskBase snsHandle;
    /**
     * The current NOS upload, kept so that starting a new upload can cancel the previous one.
     */
    private ApiRequest<NosBean> avatarUploadTask;

    @Override
    protected void onBuilderAttached(SimpleDialogBuilder builder) {
        configureBuilder(builder);
    }

    protected void configureBuilder(SimpleDialogBuilder builder) {
        // Both buttons are hidden, so a choice can only be made by tapping the grid.
        builder.setCancelable(true).setPositiveShown(false).setNegativeShown(false).setListener(this);
    }

    public static NRSimpleDialog.SimpleDialogBuilder newBuilder() {
        // The builder is bound to this class, so its show() creates this dialog type;
        // MyProfileFragment opens it this way.
        return new NRSimpleDialog.SimpleDialogBuilder(AccountProfileHeadSelector.class);
    }

    @Override
    protected View createCustomView(LayoutInflater inflater, ViewGroup container) {
        // The grid may be empty here; onResume fills items through refreshItems.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.df, null, false);
        GridView gridview = (GridView) view.findViewById(R.id.nc);
        adapter = new AccountAdapter(getActivity(), items);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View-bound references are dropped; refreshItems also returns early once getView() is
        // null.
        snsHandle = null;
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that arrive after the dialog is detached are ignored.
        if (!isAdded()) {
            return;
        }

        // Guards against a position outside the current items, for example after the list was
        // rebuilt.
        if (position < 0 || position >= items.size()) {
            return;
        }

        if (position == 0) {
            PermissionUtils.requestCameraPermission(this);
        } else if (position == 1) {
            PermissionUtils.requestStoragePermission(this);
        } else {
            Map<String, Object> item = items.get(position);
            String head = JsonUtils.getString(item, "snshead");
            String type = JsonUtils.getString(item, "snstype");
            // A logged-in SNS applies its head immediately and closes. Otherwise only the "sina"
            // type starts a login, and other types do nothing.
            if (SnsManager.isLoggedIn(getActivity(), type)) {
                AccountModel.setHeadImg(head);
                dismiss();
            } else {
                if ("sina".equals(type)) {
                    snsHandle = SnsManager.createHandler(getActivity(), "sina", this).login();
                }
            }
        }
    }

    @OrderLevel(4)
    protected void grantedCameraPermission(String... permissions) {
        // Request code 0 asks ImagePicker for a camera picture; the result comes back through
        // onActivityResult to onPicked.
        ImagePicker.pickImage(this, 0);
    }

    @PriorityLevel(4)
    protected void deniedCameraPermission(String... permissions) {
        // The tag "camera_permission" is what onPositiveClick later matches to open the app
        // settings.
        PermissionUtils.showPermissionDialog(getActivity(), this, null, getActivity().getString(R.string.ge), "camera_permission");
    }


    @OrderLevel(3)
    protected void grantedStoragePermission(String... permissions) {
        // Request code 1 asks ImagePicker for an image from storage.
        ImagePicker.pickImage(this, 1);
    }

    @PriorityLevel(3)
    protected void deniedStoragePermission(String... permissions) {
        PermissionUtils.showPermissionDialog(getActivity(), this, null, getActivity().getString(R.string.gk), "storage_permission");
    }


    @Override
    public boolean onPositiveClick(SimpleDialogHelper dialog) {
        // Returns false in every path, including when either tag matches and the app settings are
        // opened.
        if (null == getView() || null == dialog) {
            return false;
        }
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


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on resume makes the grid reflect changes made while away, such as in the app
        // settings or an SNS login screen.
        refreshItems();
    }

    private void refreshItems() {
        if (getView() == null) {
            return;
        }
        // Cleared and rebuilt each time. With N share entries the list holds N+2 items, so grid
        // position p ≥ 2 maps to share entry p−2.
        items.clear();
        Map<String, Object> local = new HashMap<>();
        local.put("snstitle", R.string.qu);
        local.put("snshead_bg", R.drawable.r9);
        items.add(local);

        Map<String, Object> cam = new HashMap<>();
        cam.put("snstitle", R.string.qv);
        cam.put("snshead_bg", R.drawable.r_);
        items.add(cam);

        items.addAll(AccountModel.buildShareList(getActivity()));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager manager, View view) {
        super.onApplyTheme(manager, view);

        // ColorDrawable(0) makes this view fully transparent.
        TaskExecutor.getInstance().setBackground(view.findViewById(R.id.ka),
                new ColorDrawable(0));

        Drawable bg = manager.getDrawable(getActivity(), R.drawable.as);
        View content = view.findViewById(R.id.na);
        if (content != null) {
            TaskExecutor.getInstance().setBackground(content, bg);
        }

        TextView title = (TextView) view.findViewById(R.id.nb);
        int textColor = manager.getColorStateList(getActivity(), R.color.bb).getDefaultColor();
        if (title != null) {
            title.setTextColor(textColor);
        }

        GridView gridView = (GridView) view.findViewById(R.id.nc);
        if (gridView != null) {
            gridView.setSelector(manager.getDrawable(getActivity(), R.drawable.hk));
        }
    }

    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
        // Always reports the event as handled after forwarding it.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK stop here, so neither ImagePicker nor the Sina handler sees
        // them. A toast appears only for request code 6709.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 6709) {
                ToastHelper.makeToast(getActivity(), R.string.vg, 0).show();
            }
            return;
        }

        // ImagePicker calls back onPicked or onCropped on this object; the same result is then
        // also passed to the Sina handler if one exists.
        ImagePicker.onActivityResult(this, requestCode, resultCode, data, this);
        if (snsHandle != null) {
            ((SinaAuthManager) snsHandle).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 开始上传头像
     *
     * @param uri 图片路径
     */
    private void uploadAvatar(Uri uri) {
        // Returns quietly on a null uri, shows a network toast when offline, and reports a failed
        // upload when the file does not exist.
        if (uri == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastHelper.showToast(getActivity(), R.string.a3m);
            return;
        }
        // The uri path is used directly as a local file path.
        File avatarFile = new File(uri.getPath());
        if (!avatarFile.exists()) {
            onUploadResult(false);
            return;
        }
        if (avatarUploadTask != null) {
            avatarUploadTask.cancel();
        }
        // A null task counts as a failed upload; otherwise the task is queued through Volley.
        avatarUploadTask = NosUploader.uploadImageFromFile(getContext(), avatarFile, nosUploadListener, true);
        if (avatarUploadTask != null) {
            addRequest(avatarUploadTask);
        } else {
            onUploadResult(false);
        }
    }

    private void onUploadResult(boolean success) {
        // Results that arrive after the dialog is detached are dropped, so no toast or dismiss
        // happens.
        if (isAdded()) {
            if (success) {
                onUploadSuccess();
            } else {
                ToastHelper.showToast(getActivity(), R.string.pe);
            }
        }
    }

    /**
     * The new head image is already kept: the selector closes.
     */
    private void onUploadSuccess() {
        dismiss();
    }

    private void addRequest(Request<?> request) {
        VolleyManager.addRequest(request);
    }

    @Override
    public void onSuccess(String msg) {
        // Called when an SNS login succeeds; rebuilding the list lets that entry's tap apply its
        // head directly next time.
        refreshItems();
    }

    @Override
    public void onPicked(Uri uri) {
        if (uri == null || getView() == null) {
            return;
        }
        // Crops the picked image with the four values 100, 100, 100, 100; the result arrives in
        // onCropped.
        ImagePicker.cropImage(this, uri, 100, 100, 100, 100);
    }

    @Override
    public void onCropped(Uri uri) {
        if (uri == null || getView() == null) {
            return;
        }
        // Only a cropped image is uploaded; the raw pick is never sent.
        uploadAvatar(uri);
    }

    // 上传头像的回调
    private NosUploader.UploadCallback nosUploadListener = new NosUploader.UploadCallback() {

        @Override
        public void onStart(Object tag, String oldContext, String newContext) {

        }

        @Override
        public void onProgress(Object tag, long current, long total) {
        }

        @Override
        public void onSuccess(com.netease.cloud.nos.android.core.CallRet callResult, final String url) {
            // An empty URL or a missing main account ends here without calling onUploadResult, so
            // no toast is shown.
            final String userId = AccountModel.getMainAccount();
            if (TextUtils.isEmpty(url) || null == userId) {
                return;
            }

            // Asks the passport to set the account's "head" field to the uploaded image URL.
            RequestInfo request = RequestFactory2.createPassportUpdateRequest(userId, "head", url);
            if (request == null) {
                return;
            }
            ApiRequest<ProfileChangeResultBean> task = new ApiRequest<>(request, new ResponseParser() {
                @Override
                public Object parse(String result) {
                    return parseProfile(result);
                }

                public ProfileChangeResultBean parseProfile(String result) {
                    return com.netease.newsreader.framework.util.JsonUtils.parseObject(result, ProfileChangeResultBean.class);
                }
            });

            task.setTransformer(new BaseRequest.Transformer<ProfileChangeResultBean>() {
                @Override
                public ProfileChangeResultBean transform(ProfileChangeResultBean result) {
                    // The value that handleUpdateResult returns becomes the data given to
                    // onSuccess below.
                    return ProfileManager.handleUpdateResult(AccountProfileHeadSelector.this.getContext(), result,
                            "head", url);
                }
            });

            task.setResponseListener(new ResponseListener<ProfileChangeResultBean>() {

                @Override
                public void onSuccess(int tag, ProfileChangeResultBean data) {
                    // A null result counts as failure. On success the head URL is stored before
                    // onUploadResult dismisses the dialog.
                    boolean success = data != null;
                    if (success) {
                        AccountModel.setHeadImg(url);
                    }
                    onUploadResult(success);
                }

                @Override
                public void onError(int tag, VolleyError error) {
                    onUploadResult(false);
                }
            });
            addRequest(task);
        }

        @Override
        public void onFailure(com.netease.cloud.nos.android.core.CallRet callResult) {
            // A failed NOS upload shows the failure toast; a cancel does nothing.
            onUploadResult(false);
        }

        @Override
        public void onCancel(com.netease.cloud.nos.android.core.CallRet callResult) {

        }
    };
}
