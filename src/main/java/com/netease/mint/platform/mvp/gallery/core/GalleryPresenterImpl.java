/*
 * Reads the device's media store pictures into an all-pictures album followed by one album per
 * bucket, and shows one album at a time in a GridView through ImageAdapter. start fills the shared
 * albums list, so loadAlbum and getAlbums reflect only the last start. Upload results go to the
 * page and error messages to the Callback, and detach clears both so later results are dropped.
 */
package com.netease.mint.platform.mvp.gallery.core;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.bussiness.Image;
import com.netease.mint.platform.data.bean.bussiness.NetFileInfo;
import com.netease.mint.platform.data.bean.common.UploadFileType;
import com.netease.mint.platform.data.event.MsgEventType;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.mvp.gallery.model.AlbumInfo;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选图页的 presenter：从媒体库读出相册与图片，网格的第一格是相机（换直播封面时没有相机格），
 * 上传选好的图片并把结果交给页面
 */
public class GalleryPresenterImpl implements GalleryContract.Presenter {
    private Context context;
    private GalleryContract.View2 view;
    private final MsgEventType fromType;
    private Callback callback;
    /**
     * After start this list always begins with allPictures, and the same Image objects are shared
     * between it and the bucket albums.
     */
    private final List<AlbumInfo> albums = new ArrayList<>();
    private AlbumInfo allPictures;

    public GalleryPresenterImpl(Context context, GalleryContract.View2 view, MsgEventType fromType) {
        this.context = context;
        this.view = view;
        this.fromType = fromType;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        albums.clear();
        allPictures = new AlbumInfo(context.getString(R.string.mint_gallery_title));
        albums.add(allPictures);
        // LinkedHashMap keeps buckets in the order first met, so with the newest-first query the
        // album holding the latest picture comes first. For example, A in Camera, B in Screenshots
        // and C in Camera, newest first, gives All [A, B, C], Camera [A, C], Screenshots [B].
        Map<String, AlbumInfo> buckets = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor the page gets only the empty all-pictures album.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Indices 0, 1 and 2 follow the projection order: id, file path, bucket name. A
                // picture with no bucket name lands only in the all-pictures album.
                Image image = new Image(cursor.getLong(0), cursor.getString(1));
                allPictures.getImages().add(image);
                String bucket = cursor.getString(2);
                if (bucket != null) {
                    AlbumInfo album = buckets.get(bucket);
                    if (album == null) {
                        album = new AlbumInfo(bucket);
                        buckets.put(bucket, album);
                    }
                    album.getImages().add(image);
                }
            }
        } finally {
            cursor.close();
        }
        albums.addAll(buckets.values());
    }

    @Override
    public void loadAlbum(GridView gridView, AlbumInfo album) {
        AlbumInfo shown = album != null ? album : allPictures;
        // Builds a new adapter on each call; the camera cell is shown for every caller except the
        // cover-update preview, and before start the grid is empty.
        gridView.setAdapter(new ImageAdapter(shown == null ? new ArrayList<Image>() : shown.getImages(),
                MsgEventType.PREVIEW_UPDATE_COVER != fromType));
    }

    @Override
    public List<AlbumInfo> getAlbums() {
        // Returns the list itself, not a copy, so a later start changes what the caller holds.
        return albums;
    }

    @Override
    public Intent getCameraIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Override
    public void uploadFile(String path, UploadFileType type) {
        NetworkApi.uploadFile(path, type, new ResponseCallback<NetFileInfo>() {
            @Override
            public void onSuccess(NetFileInfo info) {
                // After detach the whole result is dropped, error message included.
                if (view == null) {
                    return;
                }
                // A code other than 200 sends the server's message to the callback and the page
                // gets null; a null answer also gives the page null, but with no message.
                if (info != null && info.getCode() != 200 && callback != null) {
                    callback.callBack(info.getMsg());
                }
                view.onUploadComplete(info != null && info.getCode() == 200 ? info : null);
            }

            @Override
            public void onFailure(String message, int code) {
                // The callback and the page are checked separately, since setCallback may never
                // have been called.
                if (callback != null) {
                    callback.callBack(message);
                }
                if (view != null) {
                    view.onUploadComplete(null);
                }
            }
        });
    }

    @Override
    public void detach() {
        view = null;
        callback = null;
    }

    /** The grid: with a camera cell the pictures start at position 1. */
    private class ImageAdapter extends BaseAdapter {
        private final List<Image> images;
        private final boolean cameraCell;

        ImageAdapter(List<Image> images, boolean cameraCell) {
            this.images = images;
            this.cameraCell = cameraCell;
        }

        @Override
        public int getCount() {
            return images.size() + (cameraCell ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Shifts by one for the camera cell: position 0 maps to index -1 and is returned as
            // null, and position 3 maps to picture 2.
            int index = cameraCell ? position - 1 : position;
            return index < 0 ? null : images.get(index);
        }

        @Override
        public long getItemId(int position) {
            Object item = getItem(position);
            // The camera cell gets id -1, and pictures use their media store id.
            return item == null ? -1 : ((Image) item).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomDraweeView cell = convertView instanceof CustomDraweeView ? (CustomDraweeView) convertView : new CustomDraweeView(context);
            // Cell height is a third of the grid width, so 1080 pixels gives 360; before layout
            // the width is 0 and WRAP_CONTENT is used instead.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
            cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Object item = getItem(position);
            if (item == null) {
                cell.setImageResource(android.R.drawable.ic_menu_camera);
            } else {
                cell.loadImage(android.net.Uri.fromFile(new File(((Image) item).getPath())));
            }
            return cell;
        }
    }
}
