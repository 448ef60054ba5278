/*
 * Shows the phone's local images in a four-column grid and lets the user select up to maxCount of
 * them, numbering selections 1, 2, 3 in the order picked. The fragment asks for storage permission
 * when its view is created. Once permission is granted, LoadImagesTask reads MediaStore on a
 * background thread and fills PicsSelectManager's list of all items. Back on the main thread it
 * restores earlier selection numbers and builds the adapter. Selection state lives in
 * PicsSelectManager's shared lists, and the fragment is registered as an item listener there so
 * onItemChanged can toggle and renumber items. A camera cell asks for camera permission and then
 * takes a photo. That photo opens in the preview screen, which comes back with result 10 to retake
 * or 11 after adding the photo to the selection.
 */
package com.netease.nr.biz.input;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.plugin.wocao.ImagePicker;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.annotation.OrderLevel;
import com.netease.util.annotation.PriorityLevel;
import com.netease.util.system.AppUtils;
import com.netease.util.task.TaskExecutor;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PicsSelectGridFragment extends BaseFragment implements ButtonClickListener,
        PicsSelectManager.ItemChangeListener, ImagePicker.ImageCallback, FragmentActivity.DestroyListener {
    private RecyclerView recyclerView;
    /**
     * Null until setupAdapter runs after the images have loaded.
     */
    private PreviewAdapter adapter;
    // 最大图片数量
    private int maxCount;
    /**
     * Set when the storage-permission dialog sends the user to app settings. The next onResume
     * then reloads images once, if permission has been granted by then.
     */
    private boolean reloadOnResume;
    // 是否已选中表情
    private boolean emojiSelected;
    /**
     * Counts cursor rows across every load and is never reset, so it is zero only if no image has
     * ever been read.
     */
    private int imageCount;
    // 全部图片和选中的图片
    private List<ImageItem> images = PicsSelectManager.getAllItems(),
            selectedImages = PicsSelectManager.getSelectedItems();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        enableThemeTracking();
        PicsSelectManager.addItemListener(this);
        Bundle args = getArguments();
        if (args != null) {
            maxCount = args.getInt("PicsSelectMaxCount", 1);
            emojiSelected = args.getBoolean("EmojiSelected", false);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f2, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.u3);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        PermissionUtils.requestStoragePermission(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the check, so a later resume does not reload again. If
        // permission is still missing, nothing is loaded.
        if (reloadOnResume) {
            reloadOnResume = false;
            if (PermissionUtils.hasStoragePermission()) {
                TaskExecutor.getInstance().execute(new LoadImagesTask(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no selection callback reaches a fragment that is being
        // destroyed.
        PicsSelectManager.removeItemListener(this);
        super.onDestroy();
    }

    /**
     * Called from LoadImagesTask.onPostExecute once the images are in place. Each call builds a
     * new adapter, and it returns without one when the fragment has no context.
     */
    public void setupAdapter() {
        if (getContext() == null) {
            return;
        }
        adapter = new PreviewAdapter(getImageLoader());
        adapter.setListener(new PreviewAdapter.PreviewListener() {
                                @Override
                                public void onCameraClick() {
                                    // With maxCount 1 and one image already selected, this shows
                                    // the limit toast instead of opening the camera.
                                    if (selectedImages.size() >= maxCount) {
                                        String tip = String.format("目前只支持发送%d张图片噢", maxCount);
                                        ToastHelper.showToast(getContext(), tip);
                                        return;
                                    }
                                    // If permission is granted, the photo is taken in
                                    // grantedCameraPermission.
                                    PermissionUtils.requestCameraPermission(PicsSelectGridFragment.this);
                                }

                                @Override
                                public void onItemSelect(int position) {
                                    // Cell 0 of the grid is the camera, so grid positions are one
                                    // ahead of the list: tapping cell 3 toggles images[2].
                                    PicsSelectManager.notifyItemChanged(images.get(position - 1));
                                }
                            });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 10 is set by the preview's retake button in PicsSelectPreviewFragment.onClick.
        if (requestCode == 1 && resultCode == 10) {
            // 从拍照预览返回，重新拍照
            PermissionUtils.requestCameraPermission(this);
        }
        // Result 11 is set by the preview after it has already appended the camera photo to the
        // selected list, so only the notification is left to do here.
        if (requestCode == 1 && resultCode == 11) {
            // 从预览界面发送返回
            PicsSelectManager.notifySelectionChanged();
        }
        // Other successful results go to ImagePicker, with this fragment as the callback for
        // onPicked and onCropped.
        if (resultCode == Activity.RESULT_OK) {
            ImagePicker.onActivityResult(this, requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onPicked(Uri path) {
        // Opens the captured photo in the preview screen, passing its file path and the current
        // emoji flag.
        String targetPath = path.getPath();
        PicsSelectManager.openPicsPreviewForResult(getContext(), 0,
                2, targetPath, emojiSelected);
    }

    @Override
    public void onCropped(Uri outputFile) {
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.g, menu);
        MenuItem itemSend = menu.findItem(R.id.awy);
        if (itemSend != null && getActivity() != null) {
            MenuItemCompat.setActionProvider(itemSend, new ClickActionProvider(getActivity(), R.id.awy,
                                                                               new ClickActionProvider.ActionCallback() {
                                                         @Override
                                                         public void onActionSelected(int actionId) {
                                                             // Sending needs at least one selected image.
                                                             if (PicsSelectManager.getSelectedItems().isEmpty()) {
                                                                 ToastHelper.showToast(getContext(), "请选择一张图片");
                                                                 return;
                                                             }
                                                             // With an emoji already chosen, a confirmation
                                                             // dialog comes first. Confirming clears the flag and
                                                             // hands the selection on; cancelling sends nothing.
                                                             if (emojiSelected) {
                                                                 DialogFactory.simple().setTitleRes(R.string.zq).
                                                                         setContent(BaseApplication
                                                                                   .getInstance()
                                                                                   .getString(R.string.zs))
                                                                         .setListener(new ButtonClickListener() {
                                                                             @Override
                                                                             public boolean onPositiveClick(
                                                                                     SimpleDialogHelper dialogHelper) {
                                                                                 emojiSelected = false;
                                                                                 PicsSelectManager.notifySelectionChanged();
                                                                                 return false;
                                                                             }

                                                                             @Override
                                                                             public boolean onNegativeClick(
                                                                                     SimpleDialogHelper dialogHelper) {
                                                                                 return false;
                                                                             }
                                                                         }).show(getActivity());
                                                                 return;
                                                             }
                                                             // Without an emoji, the selection is handed on at
                                                             // once through notifySelectionChanged.
                                                             PicsSelectManager
                                                                     .notifySelectionChanged();
                                                         }
                                                     }) {
                @Override
                public View createContentView() {
                    View view = LayoutInflater
                                        .from(getContext())
                                        .inflate(R.layout.ez, null);
                    ThemeManager helper = ThemeManager.getInstance();
                    helper.applyBackground(view, R.drawable.dr);
                    TextView textView = (TextView) view.findViewById(R.id.lb);
                    helper.applyTextColor(textView, android.R.color.holo_red_dark);
                    return view;
                }
            });
        }
    }

    /**
     * 加载本地相册的图片
     *
     * @return 总是返回true
     */
    private boolean loadLocalImages(Context ctx) {
        // Runs on the background thread of LoadImagesTask. It queries every external-storage
        // image, newest first by DATE_ADDED, and appends the results to the manager's list without
        // clearing it first.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = ctx.getContentResolver();
        Cursor mCursor = mContentResolver.query(mImageUri,
                                                null,
                                                null,
                                                null,
                                                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the lists untouched but still returns true, so the caller builds an
        // empty grid instead of showing the no-images tip.
        if (mCursor != null) {
            List<ImageItem> imageList = new ArrayList<>();
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                // 封装信息
                ImageItem item = new ImageItem();
                item.setPath(path);
                // The url field is the session id followed by the MediaStore row id; for example,
                // session "abc" and row 42 give "abc42".
                item.setUrl(PicsSelectManager.getSessionId() + id);
                imageList.add(item);
                // Counted for showNoImagesTip.
                imageCount++;
            }
            // The rows are added in one step after the loop, so the shared list changes only once
            // the cursor has been read in full.
            PicsSelectManager.getAllItems().addAll(imageList);
            mCursor.close();
        }
        return true;
    }

    @Override
    public void onItemChanged(ImageItem item) {
        if (!images.contains(item)) {
            return;
        }
        if (item.getSelectedIndex() > 0) {
            // 取消选中
            item.setSelectedIndex(0);
            // getPosition() is the item's adapter position, that is its index in images plus one
            // for the camera cell.
            adapter.notifyItemChanged(item.getPosition());
            selectedImages.remove(item);
            // 依次重新排列序号
            for (int i = 0; i < selectedImages.size(); i++) {
                // 取消选中了，选中集合进行排列
                ImageItem other = selectedImages.get(i);
                // Renumbers the remaining selections to close the gap. For example, unselecting B
                // from [A1, B2, C3] leaves A1 and C2.
                other.setSelectedIndex(i + 1);
                // 全部图片集合也进行排列
                int index = other.getPosition() - 1;
                // Skips entries whose position does not map to an index in images.
                if (index < 0 || index >= images.size()) {
                    continue;
                }
                ImageItem allPicsItem = images.get(index);
                allPicsItem.setSelectedIndex(i + 1);
                adapter.notifyItemChanged(other.getPosition());
            }
        } else {
            // 选中，这里要判断一下数量，是否超出最大值了
            if (selectedImages.size() >= maxCount) {
                String tip = String.format("目前只支持发送%d张图片噢", maxCount);
                ToastHelper.showToast(getContext(), tip);
                return;
            }
            // A new selection takes the next number: with two items already selected, this one
            // becomes 3.
            item.setSelectedIndex(selectedImages.size() + 1);
            selectedImages.add(item);
            adapter.notifyItemChanged(item.getPosition());
        }
    }

    public void showNoImagesTip() {
        // Called from LoadImagesTask only when the load result is false, and shown only if no
        // image was ever read.
        if (imageCount == 0 && getContext() != null) {
            ToastHelper.showToast(getContext(), "手机中还没有图片");
        }
    }

    private void restoreSelection() {
        // Matches the manager's selection snapshot against the loaded images by file path and
        // copies each match's number. Items with a null path never match. Matches are appended to
        // selectedImages without clearing it first.
        List<ImageItem> selecteds = PicsSelectManager.getSelectedSnapshot();
        for (ImageItem item : images) {
            for (ImageItem selected : selecteds) {
                if (item.getPath() != null && item.getPath().equals(selected.getPath())) {
                    item.setSelectedIndex(selected.getSelectedIndex());
                    selectedImages.add(item);
                }
            }
        }
    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper dialogHelper) {
        // Ignores clicks once the view is gone or when no dialog helper is given.
        if (getView() == null || dialogHelper == null) {
            return false;
        }
        // The tag is the one passed in deniedCameraPermission.
        if ("camera_permission".equalsIgnoreCase(dialogHelper.getCallbackTag())) {
            AppUtils.openAppSettings(getActivity());
        }
        // The tag is the one passed in deniedStoragePermission.
        if ("storage_permission".equalsIgnoreCase(dialogHelper.getCallbackTag())) {
            AppUtils.openAppSettings(getActivity());
            // 设置完后返回，就重新加载一次数据
            reloadOnResume = true;
        }
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper dialogHelper) {
        return false;
    }

    @PriorityLevel(value = 4)
    protected void deniedCameraPermission(String... permission) {
        PermissionUtils.showPermissionDialog(getActivity(),
                                            this,
                                            null,
                                            getActivity().getString(R.string.ge),
                                            "camera_permission");
    }

    @OrderLevel(value = 4)
    protected void grantedCameraPermission(String... permission) {
        // Starts the camera; the result comes back through onActivityResult.
        ImagePicker.takePhoto(this);
    }

    @PriorityLevel(value = 3)
    protected void deniedStoragePermission(String... permission) {
        PermissionUtils.showPermissionDialog(getActivity(),
                                            this,
                                            null,
                                            getActivity().getString(R.string.gk),
                                            "storage_permission");
    }

    @OrderLevel(value = 3)
    protected void grantedStoragePermission(String... permission) {
        // Loads the images off the main thread.
        TaskExecutor.getInstance().execute(new LoadImagesTask(this));
    }

    @Override
    public void onActivityDestroy(FragmentActivity activity) {
        // Sets the transition animation used when the host activity is destroyed.
        activity.overridePendingTransition(R.anim.u, R.anim.n);
    }

    // 加载本地图片的AsyncTask。防止页面销毁后，还有回调
    private static class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * A weak reference, so the running query does not keep the fragment alive. Both
         * doInBackground and onPostExecute check it again.
         */
        final WeakReference<PicsSelectGridFragment> fragmentRef;
        /**
         * Keeps the application context so the background query holds no activity.
         */
        final Context appContext;

        public LoadImagesTask(PicsSelectGridFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            // The task must be built while the fragment is attached, because getContext() is
            // dereferenced here.
            this.appContext = fragment.getContext().getApplicationContext();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Returns false when the fragment was already collected before the query started.
            return fragmentRef.get() != null && fragmentRef.get().loadLocalImages(appContext);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // 加载完成的时候，如果Fragment已经销毁，则取消
            PicsSelectGridFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The selection is restored before setupAdapter so the new adapter binds items
                // that already carry their restored numbers.
                if (result) {
                    // 恢复选中
                    fragment.restoreSelection();
                    fragment.setupAdapter();
                } else {
                    fragment.showNoImagesTip();
                }
            } else {
                cancel(true);
            }
        }
    }

}
