/*
 * Shows a system list dialog of albums and passes the tapped one to the callback. Nothing is shown
 * for a missing or finishing activity or for an empty list.
 */
package com.netease.mint.platform.mvp.gallery.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.netease.mint.platform.callback.Callback;

import java.util.List;

/**
 * 选择相册的列表，选中的相册交给回调
 */
public class AlbumPicker {

    public static void show(Activity activity, final List<AlbumInfo> albums, final Callback<AlbumInfo> callback) {
        if (activity == null || activity.isFinishing() || albums == null || albums.isEmpty()) {
            return;
        }
        String[] names = new String[albums.size()];
        for (int i = 0; i < names.length; i++) {
            // Each entry shows the name followed by the count, e.g. "Camera (12)".
            names[i] = albums.get(i).getName() + " (" + albums.get(i).getImages().size() + ")";
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, and it matches the albums order because the
                        // names were built from that list.
                        callback.callBack(albums.get(which));
                    }
                })
                .show();
    }
}
