/*
 * Shows images full screen in a swipeable pager, in one of three modes chosen by the
 * "BundleArgsPreviewMode" argument. Mode 0 pages through all gallery items, with a check button
 * that toggles the current image's selection. Mode 1 pages through the selected images and offers
 * a delete item. Mode 2 shows a single camera photo with retake and send buttons. Modes 0 and 2
 * inflate a bottom bar from a ViewStub. The pager's setPrimaryItem keeps currentIndex on the page
 * that is showing, and the options menu reads it to show that image's selection number. Leaving
 * the screen either notifies PicsSelectManager or finishes the activity with result 10 (retake) or
 * 11 (photo sent), which PicsSelectGridFragment handles.
 */
package com.netease.nr.biz.input;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.adapter.BasePagerAdapter;
import com.netease.nr.base.fragment.BaseLoaderContentFragment;
import com.netease.nr.base.view.MenuIconHelper;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pics.HackyViewPager;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PicsSelectPreviewFragment extends BaseLoaderContentFragment implements View.OnClickListener,
        ButtonClickListener, PicsSelectManager.ItemChangeListener, HackyViewPager.OnScrollChangedListener,
        ClickActionProvider.ActionCallback {
    // 目前这个页面支持三种模式：1.所有相册图片的预览与选择、2.已选择的图片的预览、3.拍照后的预览
    private int stubLayoutId = -1;
    // 预览Adapter
    private BasePagerAdapter adapter;
    // 预览条目的集合，初始是全部图片或者已选择的图片
    private List<ImageItem> items = new ArrayList<>();
    // 当前图片
    private int currentIndex = 0;
    // 预览的模式
    private int previewMode = 0;
    // 拍的时候的Uri
    private String cameraUri;
    // 是否已选中表情
    private boolean emojiSelected;

    @Override
    protected int getLayoutId() {
        return R.layout.f_;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        enableThemeTracking();
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.black);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys give 0, so a bundle without a mode opens mode 0 at the first page.
            currentIndex = args.getInt("BundleArgsCurrentIndex");
            previewMode = args.getInt("BundleArgsPreviewMode");
            cameraUri = args.getString("BundleArgsCameraResultUri", "");
            emojiSelected = args.getBoolean("EmojiSelected", false);
        }
        switch (previewMode) {
        case 0:
            stubLayoutId = R.layout.f8;
            items = PicsSelectManager.getAllItems();
            // Only mode 0 listens for item changes, so toggles made from the check button refresh
            // the menu.
            PicsSelectManager.addItemListener(this);
            break;
        case 1:
            items = PicsSelectManager.getSelectedSnapshot();
            break;
        case 2:
            stubLayoutId = R.layout.f7;
            // In mode 2, the photo becomes items[0], which pickCurrentAndFinish later selects.
            if (!TextUtils.isEmpty(cameraUri)) {
                ImageItem imageItem = new ImageItem();
                imageItem.setPath(cameraUri);
                items.add(imageItem);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f6, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order is needed: the adapter must exist before setupPager attaches it, and the menu
        // is rebuilt last so it reflects the starting page.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapter();
        setupPager();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        PicsSelectManager.removeItemListener(this);
        super.onDestroyView();
    }

    /**
     * Jumps to the starting page and listens for scrolls so pages that leave the screen have their
     * zoom reset.
     */
    private void setupPager() {
        if (getView() == null) {
            return;
        }
        HackyViewPager viewPager = (HackyViewPager) getView().findViewById(R.id.u9);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnScrollChangedListener(this);
        onUpdateUi();
    }

    /**
     * Each page reuses the view it is given when there is one, loads the image file through
     * GlideHelper, and tags the page view with its ImageItem.
     */
    private void initAdapter() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int windowW = metrics.widthPixels;
        int windowH = metrics.heightPixels;
        adapter = new BasePagerAdapter() {
            @Override
            public View getView(int position, View view, ViewGroup container) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.f9, container, false);
                }
                ImageItem item;
                // Positions outside the list and null items leave the page blank.
                if (position >= 0 && position < items.size() && (item = items.get(position)) != null) {
                    String path = item.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        // The path goes through Uri parsing and is then opened as a local File.
                        path = Uri.parse(path).toString();
                        ImageView imageView = (ImageView) view.findViewById(R.id.u8);
                        GlideHelper.load(getImageLoader(), imageView, new File(path), true, true);
                    }
                    view.setTag(item);
                }
                return view;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                currentIndex = position;
                if (previewMode == 0) {
                    // 更新当前Item的Checkbox
                    getActivity().invalidateOptionsMenu();
                }
            }

        };
    }

    private void initViews(View rootView) {
        // Every bottom-bar button is optional, because each mode's layout holds only some of them,
        // which is why each one is null-checked.
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.u_);
        if (stubLayoutId > 0) {
            viewStub.setLayoutResource(stubLayoutId);
            View stubResult = viewStub.inflate();
            View tvPositive = stubResult.findViewById(R.id.u7);
            View tvCancel = stubResult.findViewById(R.id.u4);
            View tvSend = stubResult.findViewById(R.id.u5);
            if (tvPositive != null) {
                tvPositive.setOnClickListener(this);
            }
            if (tvCancel != null) {
                tvCancel.setOnClickListener(this);
            }
            if (tvSend != null) {
                tvSend.setOnClickListener(this);
            }
        }
    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper dialogHelper) {
        // Confirms a deletion in mode 1. It removes the selected item at currentIndex, clears its
        // number and renumbers the rest from 1; deleting index 1 of [A1, B2, C3] leaves A1 and C2.
        // The activity finishes even when the index is out of range.
        List<ImageItem> selecteds = PicsSelectManager.getSelectedItems();
        if (currentIndex >= 0 && currentIndex < selecteds.size()) {
            ImageItem removed = selecteds.remove(currentIndex);
            removed.setSelectedIndex(0);
            // 预览界面删除选中了图片之后重排序列号
            for (int i = 0; i < selecteds.size(); i++) {
                ImageItem item = selecteds.get(i);
                item.setSelectedIndex(i + 1);
            }
            // 删除之后通知出去
            PicsSelectManager.notifySelectionChanged();
        }

        getActivity().finish();
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper dialogHelper) {
        return false;
    }

    private void showDeleteDialog() {
        // The dialog has an empty title and the delete label on its positive button. It is tagged
        // "delete_image" and targets this fragment.
        DialogFactory.simple().setTitle((CharSequence) "").setPositiveTitle(getString(R.string
                                                                        .jk)).setCallbackTag("delete_image").setTarget(this, 0)
                .show(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.h, menu);
        MenuItem itemOk = menu.findItem(R.id.awz);
        if (itemOk != null) {
            MenuItemCompat.setActionProvider(itemOk, new ClickActionProvider(getActivity(), R.id.awz, this) {
                @Override
                public View createContentView() {
                    return LayoutInflater.from(getContext()).inflate(R.layout.f5, null, false);
                }
            });
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem itemOk = menu.findItem(R.id.awz);
        if (itemOk != null) {
            if (MenuItemCompat.getActionView(itemOk) != null) {
                MyTextView tvNumber = (MyTextView) MenuItemCompat.getActionView(itemOk).findViewById(R.id.le);
                ThemeManager helper = getThemeHelper();
                if (tvNumber != null && helper != null) {
                    int selectedIndex = getSelectionIndex(currentIndex);
                    if (selectedIndex > 0) {
                        tvNumber.setText(String.valueOf(selectedIndex));
                        helper.applyBackground(tvNumber, R.drawable.dv);
                    } else {
                        tvNumber.setText("");
                        helper.applyBackground(tvNumber, R.drawable.du);
                    }
                }
            }
            // 图片已选择出现的界面，需要隐藏掉右上角的勾选效果
            itemOk.setVisible(previewMode == 0);
        }
        final MenuItem itemDelete = menu.findItem(R.id.ax0);
        if (itemDelete != null) {
            MenuIconHelper.setMenuIcon(getActivity(), getThemeHelper(),
                                       menu,
                                       R.id.ax0,
                                       R.drawable.tu);
            // Delete appears only in mode 1 and the check button only in mode 0, so mode 2 shows
            // neither.
            itemDelete.setVisible(1 == previewMode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onActionSelected(item.getItemId());
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return items.isEmpty();
    }

    private int getSelectionIndex(int currentIndex) {
        // Returns 0 for an index outside items or for a null item, which makes the badge empty.
        int selectedIndex = 0;
        if (currentIndex >= 0 && currentIndex < items.size()) {
            ImageItem item = items.get(currentIndex);
            selectedIndex = item == null ? 0 : item.getSelectedIndex();
        }
        return selectedIndex;
    }

    @Override
    public void onActionSelected(int id) {
        switch (id) {
        case R.id.awz:
            // 点了右上角的选择按钮：如果没有选中，则选中当前图片，否则取消选中
            if (currentIndex < 0 || currentIndex >= PicsSelectManager.getAllItems().size()) {
                break;
            }
            // Indexes the manager's all-items list directly, which matches items in mode 0, the
            // only mode where the check button is visible.
            ImageItem item = PicsSelectManager.getAllItems().get(currentIndex);
            // The toggle itself is done by the listener registered with PicsSelectManager, such as
            // PicsSelectGridFragment.onItemChanged.
            PicsSelectManager.notifyItemChanged(item);
            break;
        case R.id.ax0: // 点了右上角删除按钮
            showDeleteDialog();
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.u4:
            // 返回列表页并重新拍照
            getActivity().setResult(10);
            getActivity().finish();
            break;
        case R.id.u5: // 点击了发送-单张预览
            // 单张预览时点击了发送
            //如果设置了表情，就弹出一个提示框必须选择其中一个
            if (emojiSelected) {
                // Confirming clears the flag and sends the photo; cancelling keeps this screen
                // open.
                DialogFactory.simple().setTitleRes(R.string.zq).
                        setContent(BaseApplication.getInstance().getString(R.string.zs))
                        .setListener(new ButtonClickListener() {
                            @Override
                            public boolean onPositiveClick(SimpleDialogHelper dialogHelper) {
                                emojiSelected = false;
                                pickCurrentAndFinish();
                                return false;
                            }

                            @Override
                            public boolean onNegativeClick(SimpleDialogHelper dialogHelper) {
                                return false;
                            }
                        }).show(getActivity());
            } else {
                pickCurrentAndFinish();
            }
            break;
        case R.id.u7: // 点击了完成

            // Done needs at least one selection. After that the manager is notified and this
            // screen stays open.
            if (PicsSelectManager.getSelectedItems().isEmpty()) {
                ToastHelper.showToast(getContext(), "请先选择图片");
                break;
            }
            PicsSelectManager.notifySelectionChanged();
            break;
        default:
            break;
        }
    }

    //拍照回来，选中并返回
    private void pickCurrentAndFinish() {
        //通知媒体库更新图片
        final Uri data = Uri.fromFile(new File(cameraUri));
        // Broadcasts a media scan for the photo file so later MediaStore queries include it.
        if (data != null) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
        }
        List<ImageItem> selecteds = PicsSelectManager.getSelectedItems();
        // Adds the camera photo with the next selection number, third after two picks for example.
        // Result 11 then makes the grid notify the selection.
        items.get(0).setSelectedIndex(selecteds.size() + 1);
        selecteds.add(items.get(0));
        getActivity().setResult(11);
        getActivity().finish();
    }

    @Override
    protected void onApplyTheme(ThemeManager helper, View rootView) {
        // Colors the pager, the action bar and the bottom-bar buttons.
        super.onApplyTheme(helper, rootView);
        if (rootView == null) {
            return;
        }
        helper.applyBackgroundColor(rootView.findViewById(R.id.u9), R.color.t);
        ActionBar actionBar = getActionBarFlat();
        if (actionBar != null) {
            Drawable bg = helper.getDrawable(getContext(), R.color.oi);
            actionBar.setBackgroundDrawable(bg);
        }
        helper.applyTextColor((TextView) rootView.findViewById(R.id.u7), R.color.oj);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.u4), R.color.oj);
        helper.applyTextColor((TextView) rootView.findViewById(R.id.u5), R.color.oj);
        helper.applyBackgroundColor(rootView.findViewById(R.id.u6), R.color.ok);
    }

    @Override
    protected void applyEmptyTheme(ThemeManager helper, View rootView) {
        helper.applyImageDrawable((ImageView) rootView.findViewById(android.R.id.empty), R.drawable
                                          .night_qg);
    }

    @Override
    protected void applyContentTheme(ThemeManager helper, View rootView) {

    }

    @Override
    public void onScrollChanged(ViewPager view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Position is a child index of the pager, not an adapter position.
        if (view != null) {
            // 找到当前停留的页，重置其他页的PhotoView
            int position = -1;
            for (int i = view.getChildCount() - 1; i >= 0; i--) {
                // Only an exact match counts, so scrolls in the middle of a swipe change nothing.
                if (view.getChildAt(i).getLeft() == scrollX) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                for (int i = view.getChildCount() - 1; i >= 0; i--) {
                    if (position == i) {
                        continue;
                    }
                    PhotoView photoView = (PhotoView) view.getChildAt(i).findViewById(R.id.u8);
                    if (photoView != null) {
                        // Setting the same drawable again is what resets this page's view.
                        photoView.setImageDrawable(photoView.getDrawable());
                    }
                }
            }
        }
    }

    @Override
    public void onItemChanged(ImageItem item) {
        getActivity().supportInvalidateOptionsMenu();
    }
}
