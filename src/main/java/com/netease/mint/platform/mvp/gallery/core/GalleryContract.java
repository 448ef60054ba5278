/*
 * Declares the two sides of the picture picker. The page, View2, receives upload results, and the
 * Presenter reads the device albums, fills a grid with one album, builds the camera intent and
 * uploads a chosen file. Both sides have detach to end their link.
 */
package com.netease.mint.platform.mvp.gallery.core;

import android.content.Intent;
import android.widget.GridView;

import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.bussiness.NetFileInfo;
import com.netease.mint.platform.data.bean.common.UploadFileType;
import com.netease.mint.platform.mvp.gallery.model.AlbumInfo;

import java.util.List;

/**
 * 选图页：页面与其 presenter
 */
public class GalleryContract {

    public interface View2 {
        /** The upload finished; info is null when it failed. */
        void onUploadComplete(NetFileInfo info);

        void detach();
    }

    public interface Presenter {
        /** Hears the messages to show the user. */
        void setCallback(Callback callback);

        /** Reads the albums of the device. */
        void start();

        /** Shows the album's pictures in the grid; null is the album of all pictures. */
        void loadAlbum(GridView gridView, AlbumInfo album);

        List<AlbumInfo> getAlbums();

        Intent getCameraIntent();

        /**
         * The result comes back through View2.onUploadComplete, not as a return value.
         */
        void uploadFile(String path, UploadFileType type);

        void detach();
    }
}
