/*
 * Starts camera, gallery and crop activities from a support Fragment and routes their results back
 * to an ImageCallback through the static onActivityResult. Callers must forward their fragment's
 * results here, because request codes 0, 9162, 6709 and 3333 select the branch. The camera chooser
 * and the crop both use the temp file netease_img_selector_temp.jpg, and its existence is how a
 * result is found. takePhoto instead writes a uniquely named file under the DCIM netease folder
 * and remembers it in the static pendingCapture. The class also serves as a dialog button listener
 * whose positive button opens the app's settings screen.
 */
package com.netease.nr.biz.plugin.wocao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.format.DateFormat;

import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.system.AppUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Date;
import java.util.Random;

/**
 * API fetching bitmap from different sources: the native camera and the photo album, with cropping.
 */
public class ImagePicker implements ButtonClickListener {
    /**
     * onPicked receives camera, gallery and takePhoto results, and onCropped receives crop
     * results; either may be given a null Uri when the temp file or the returned data is missing.
     */
    public interface ImageCallback {
        void onPicked(Uri uri);
        void onCropped(Uri uri);
    }

    /**
     * takePhoto sets this to the fragment's toString and the full path of the file handed to the
     * camera, and the 3333 branch reads it; being static, it holds only the most recent capture.
     */
    private static Pair<String, String> pendingCapture;
    private static final String photoDir;
    static {
        photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/netease/";
    }

    /**
     * Each character is drawn from the 62 letters and digits by a new Random made per call, so a
     * length of 10 allows 62^10 different strings.
     */
    private static String randomString(int length) {
        String base = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder builder = new StringBuilder(base);
        StringBuilder result = new StringBuilder();
        Random rand = new Random();
        final int range = builder.length();
        for (int i = 0; i < length; i++) {
            result.append(builder.charAt(rand.nextInt(range)));
        }
        return result.toString();
    }

    private static String generateFileName() {
        // The name is a 14-digit timestamp, then 10 random characters, then .jpg: 28 characters in
        // all.
        String format = "yyyyMMddhhmmss";
        String time = DateFormat.format(format, new Date()).toString();
        return time + randomString(10) + ".jpg";
    }

    public static void takePhoto(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        File dir = new File(photoDir);
        if (!dir.exists()) {
            // If the folder can't be created, the method returns without starting the camera.
            if (!dir.mkdir()) {
                return;
            }
        }

        String fileName = generateFileName();
        File file = new File(photoDir, fileName);

        // The name is regenerated until it is unused, so an existing photo is never given to the
        // camera as its output.
        while(file.exists()) {
            fileName = generateFileName();
            file = new File(photoDir, fileName);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(file));
        fragment.startActivityForResult(intent, 3333);
        // Recorded after the activity starts; onActivityResult looks it up when request code 3333
        // comes back.
        pendingCapture = new Pair<>(fragment.toString(), photoDir + fileName);
    }

    /**
     * 选择图片
     */
    public static void pickImage(Fragment fragment, int fromWhere) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        // fromWhere 0 opens a camera chooser that writes into the temp file, with request code 0.
        // fromWhere 1 opens a local-only image picker with request code 9162. Any other value does
        // nothing.
        switch (fromWhere) {
            case 0:
                File f = new File(FileUtils.getTempDir().toString(), "netease_img_selector_temp.jpg");
                // The old temp file is deleted first, so onActivityResult can treat its existence
                // as the sign that a new shot was saved.
                if (f.exists()) {
                    f.delete();
                }
                Intent cameraI = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                cameraI.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(f));
                fragment.startActivityForResult(Intent.createChooser(cameraI, (CharSequence) null), 0);
                break;
            case 1:
                Intent gallaryIntent = new Intent(Intent.ACTION_PICK);
                gallaryIntent.setType("image/*");
                Intent gallaryIntentChoose = Intent.createChooser(gallaryIntent, (CharSequence) null);
                gallaryIntentChoose.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                fragment.startActivityForResult(gallaryIntentChoose, 9162);
                break;
        }

    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper helper) {
        // Opens the settings screen for the application context, not for a particular activity.
        AppUtils.openAppSettings(BaseApplication.getInstance());
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper helper) {
        return false;
    }

    public static void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data, ImageCallback callback) {
        // Results for a detached fragment are dropped without calling the callback. So is any
        // result other than RESULT_OK, including a cancel.
        if(fragment == null || !fragment.isAdded()){
            return;
        }

        if(resultCode != Activity.RESULT_OK){
            return;
        }

        if(requestCode == 0){
            // picture taken through the camera chooser
            File f = new File(FileUtils.getTempDir().toString(),"netease_img_selector_temp.jpg");
            Uri mImageCaptureUri = null;
            if (f.exists()) {
                mImageCaptureUri = Uri.fromFile(f);
            }
            if(callback != null){
                callback.onPicked(mImageCaptureUri);
            }
        } else if (9162 == requestCode) {
            // picture picked from the album
            Uri mImageCaptureUri = null;
            if(data != null){
                mImageCaptureUri = data.getData();
            }
            if(callback != null){
                callback.onPicked(mImageCaptureUri);
            }
        } else if (6709 == requestCode) {
            // cropped picture
            File f = new File(FileUtils.getTempDir().toString(), "netease_img_selector_temp.jpg");
            Uri croppedUri = null;
            if (f.exists()) {
                croppedUri = Uri.fromFile(f);
            }
            // Unlike the other branches, this one skips onCropped when the result intent is null.
            if(data != null && callback != null){
                callback.onCropped(croppedUri);
            }
        } else if (3333 == requestCode) {
            // photo saved by takePhoto
            if (callback != null && pendingCapture != null && callback.toString().equals(pendingCapture.first)) {
                callback.onPicked(Uri.fromFile(new File(pendingCapture.second)));
            }
        }
    }

    public static void cropImage(Fragment fragment, Uri source, int minWidth, int minHeight) {
        // The minimum size is also used as the maximum; for example, 200 and 100 give a 2:1 aspect
        // capped at 200x100.
        cropImage(fragment, source, minWidth, minHeight, minWidth, minHeight);
    }

    public static void cropImage(Fragment fragment, Uri source, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        if(fragment == null || !fragment.isAdded()){
            return;
        }

        // The crop writes its output over the temp file, which the 6709 branch of onActivityResult
        // then reads.
        File f = new File(FileUtils.getTempDir().toString(), "netease_img_selector_temp.jpg");
        Crop crop = new Crop(source).output(Uri.fromFile(f)).withAspect(minWidth, minHeight).withMaxSize(maxWidth, maxHeight);
        crop.start(fragment.getActivity(), fragment);
    }
}
