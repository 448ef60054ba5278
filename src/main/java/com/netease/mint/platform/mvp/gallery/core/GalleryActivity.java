/*
 * Lets the user pick a picture from a device album grid or take a new photo, crops it to a square,
 * uploads it, and returns the uploaded address to the caller. Both a grid pick and a camera shot
 * end in startCrop, which opens PictureEditActivity through UCrop with cropOutputUri as the
 * destination; onActivityResult then routes the outcome to handleCropResult or handleCropError.
 * The presenter fills the grid and performs the upload, then calls onUploadComplete, which posts
 * an EventBus message, sets result 204 and finishes. initListeners relies on the views and
 * fromType that initData sets.
 */
package com.netease.mint.platform.mvp.gallery.core;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kevin.crop.UCrop;
import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.BaseFragmentActivity;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.bussiness.Image;
import com.netease.mint.platform.data.bean.bussiness.NetFileInfo;
import com.netease.mint.platform.data.bean.common.UploadFileType;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.MsgEventType;
import com.netease.mint.platform.mvp.gallery.model.AlbumInfo;
import com.netease.mint.platform.mvp.gallery.model.AlbumPicker;
import com.netease.mint.platform.utils.PermissionUtils;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GalleryActivity extends BaseFragmentActivity implements GalleryContract.View2 {

    private RelativeLayout titleBar;
    private ImageView backButton;
    private GridView gridView;
    //顶部标题栏
    private TextView titleView;
    private GalleryContract.Presenter presenter;

    /**
     * Result code used by onUploadComplete; callers check for 204 before reading the "avatar" and
     * "imagePrivate" extras.
     */
    private final int resultCodeAvatar = 204; //用户头像修改返回码

    /**
     * Static, so the target file of the last camera launch stays set across instances of this
     * activity in the same process; it is the fallback input when the camera returns no Uri and
     * the file deleteCameraFile removes.
     */
    private static Uri cameraOutputUri;
    private MsgEventType fromType; // 启动来源，取自 FROM_KEY

    private int lastPosition = 0;

    private static final String[] cameraPermissions = {Manifest.permission.CAMERA}; // 相机所需要的权限

    /**
     * Request code for the camera permission request made in openCamera.
     */
    private final int permissionRequestCode = 301; //权限请求回调码

    /**
     * Fixed file cropImage.jpeg in the app cache directory; every crop writes here and
     * handleCropResult uploads this path, so each crop overwrites the previous one.
     */
    private Uri cropOutputUri;

    /**
     * Reused as the result intent, so the caller gets its own launch extras back plus "avatar" and
     * "imagePrivate".
     */
    private Intent launchIntent;  //启动时候的intent

    @Override
    protected void initData() {
        setContentView(R.layout.mint_layout_gallery_operate);
        titleBar = (RelativeLayout) findViewById(R.id.mint_title_bar);
        backButton = (ImageView) findViewById(R.id.mint_gallery_back);
        gridView = (GridView) findViewById(R.id.mint_gv_gallery);
        titleView = (TextView) findViewById(R.id.mint_gallery_title);
        titleView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        Uri uri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        this.cropOutputUri = uri;



        // Null when the extra is absent; then the camera cell still shows and onUploadComplete
        // skips the EventBus post.
        this.fromType = (MsgEventType)getIntent().getSerializableExtra("FROM_KEY");


    }

    @Override
    protected void initListeners() {
        // Built here rather than in initData because it needs fromType; start() runs before the
        // first loadAlbum.
        presenter = new GalleryPresenterImpl(this, this, fromType);
        presenter.setCallback(new Callback() {
            @Override
            public void callBack(Object data) {
                showToast((String)data);
            }

            public void showToast(String msg){
                if(StringUtils.isNotEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }


        });
        presenter.start();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera cell in every mode except PREVIEW_UPDATE_COVER, where
                // position 0 is an ordinary grid item.
                if(MsgEventType.PREVIEW_UPDATE_COVER != fromType && position == 0) {
                    //用户点击相机
                    openCamera();
                } else {
                    Object obj = parent.getItemAtPosition(position);
                    // 只处理图片
                    if(obj instanceof Image) {
                        onImageSelected((Image)obj);
                    }
                }
            }
        });
        // First load with no album chosen; updateAlbum later reloads the grid with the album
        // picked in AlbumPicker.
        presenter.loadAlbum(gridView, null);

        this.launchIntent = this.getIntent();

    }

    /**
     * A null pick from the picker is ignored, leaving title and grid unchanged.
     */
    private void updateAlbum(AlbumInfo albumInfo) {
        if(albumInfo != null) {
            this.titleView.setText(albumInfo.getName());
            this.presenter.loadAlbum(gridView, albumInfo);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == this.titleView) {
            // The chosen album returns through albumCallback into updateAlbum.
            AlbumPicker.show(this, this.presenter.getAlbums(), albumCallback);
        } else if(v == this.backButton) {
            this.finish();
        }
    }

    private void openCamera() {

        // The camera launches here only when requestPermissions returns true; otherwise it runs
        // from onRequestPermissionsResult once permission is granted.
        if (PermissionUtils.requestPermissions(this, cameraPermissions, permissionRequestCode)) {
            launchCamera();
        }

    }

    private void launchCamera() {
        // EXTRA_OUTPUT makes the capture go to DCIM/Camera under a timestamp name; request code 1
        // is matched in onActivityResult.
        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
        // Names contain only digits and underscores with no extension, so two captures in the same
        // second get the same file.
        SimpleDateFormat s = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String fileName = s.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        File  f = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        if(!f.exists())
            if(!f.mkdirs()){}
        cameraOutputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", fileName));
        camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
        startActivityForResult(camera, 1);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If any requested permission is not granted a toast is shown; otherwise the camera opens.
        if(!PermissionUtils.isGranted(this, permissions)){
            ToastUtil.show(this, "需要开启相机权限");
        }else{
            launchCamera();
        }
    }


    /**
     * 选择图片后，剪切
     * @param image
     */
    private void onImageSelected(Image image) {
        if (image != null) {
            // Appends the image id to EXTERNAL_CONTENT_URI, e.g. id 42 gives
            // ".../images/media/42", a content Uri the crop screen reads as input.
            StringBuilder builder = new StringBuilder(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
            builder.append("/").append(image.getId());
            startCrop(Uri.parse(builder.toString()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or crop does nothing.
        if (resultCode == RESULT_CANCELED) return;
        if(requestCode == 1){
            // Prefers a Uri returned in data; when none comes back, uses the EXTRA_OUTPUT file set
            // in launchCamera.
            Uri uri = (data == null || data.getData() == null) ? cameraOutputUri : data.getData();
            startCrop(uri);
        } else if (requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        } else if (requestCode == 96) {
            handleCropError(data);
        }

    }

    /**
     * 处理剪切结果
     * @param result
     */
    private void handleCropResult(Intent result) {
        // resultUri is only checked for null; the uploaded file is read from cropOutputUri, the
        // destination startCrop passed to UCrop.of.
        final Uri resultUri = UCrop.getOutput(result);

        if (resultUri != null) {
            try {
                String path = cropOutputUri.getPath();

                if(StringUtils.isNotEmpty(path)) {
                    // A "type" extra equal to "uploadIDCard" uploads as IMAGEPRIVATE, any other or
                    // missing value as IMAGE; onUploadComplete repeats this test to pick which
                    // returned field becomes the result.
                    if (this.launchIntent.getStringExtra("type") != null && this.launchIntent.getStringExtra("type").equals("uploadIDCard")) {
                        //上传身份照
                        presenter.uploadFile(path, UploadFileType.IMAGEPRIVATE);
                    } else {
                        presenter.uploadFile(path, UploadFileType.IMAGE);
                    }
                }


            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show("无法剪切选择图片");
        }
    }

    private void handleCropError(Intent result) {

        deleteCameraFile();
        // Uses the throwable stored in the result intent, falling back to a generic message when
        // there is none.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            ToastUtil.show(cropError.getMessage());
        } else {
            ToastUtil.show("无法剪切选择图片");
        }
    }

    private void startCrop(Uri uri) {
        try {
            // The 1:1 ratio and 1024 cap reach PictureEditActivity as its AspectRatio and MaxSize
            // extras; if starting throws, the exception is printed and no crop screen opens.
            UCrop.of(uri, cropOutputUri)
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(1024, 1024)
                    .withTargetActivity(PictureEditActivity.class)
                    .start(this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void detach() {
        // The null check and reset let detach run more than once, e.g. from onDestroy after an
        // earlier detach.
        if(this.presenter != null) {
            this.presenter.detach();
            this.presenter = null;
        }
    }
    @Override
    protected void onDestroy() {
        this.detach();
        super.onDestroy();
    }

    private Callback<AlbumInfo> albumCallback = new Callback<AlbumInfo>() {
        @Override
        public void callBack(AlbumInfo albumInfo) {
            updateAlbum(albumInfo);
        }
    };

    @Override
    public void onUploadComplete(NetFileInfo info) {

        String avatar = "文件上传失败";
        // avatar keeps the failure text unless info has a public or private image; an ID-card
        // upload then returns getImagePrivateUrl, any other upload getImage.
        if(info != null && (StringUtils.isNotEmpty(info.getImage()) || StringUtils.isNotEmpty(info.getImagePrivate()))) {
            if (this.launchIntent.getStringExtra("type") != null && this.launchIntent.getStringExtra("type").equals("uploadIDCard")) {
                //上传身份照
                avatar = info.getImagePrivateUrl();
            } else {
                avatar = info.getImage();
            }
        }

        // The camera file is removed after every upload, successful or not.
        deleteCameraFile();
        // The EventBus post needs a fromType; the result intent is set either way.
        if(this.fromType != null){
            EventBus.getDefault().post(new EventMessage<>(avatar, fromType));
        }
        this.launchIntent.putExtra("avatar", avatar);
        this.launchIntent.putExtra("imagePrivate", info != null ? info.getImagePrivate() : null);
        this.setResult(resultCodeAvatar, launchIntent);
        finish();
    }

    private void deleteCameraFile() {
        try {
            // Any exception here, including one from a null cameraOutputUri when no photo was
            // taken, is caught and printed.
            File file = new File(cameraOutputUri.getPath());
            boolean isExist = file.exists();
            boolean isFile = file.isFile();
            if(isExist && isFile) {
                file.delete();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
