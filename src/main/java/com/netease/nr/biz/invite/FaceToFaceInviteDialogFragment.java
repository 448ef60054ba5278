/*
 * Shows a QR code for the user's invite link inside a popup. The link is the share-invite URL
 * template filled with the URL-encoded invite code, with a timestamp appended by SystemUtils, and
 * it is rendered as a 197dp square bitmap. Tapping the cancel view finishes the hosting activity.
 */
package com.netease.nr.biz.invite;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.view.FitImageView;
import com.netease.util.qrcode.QrCodeGenerator;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FaceToFaceInviteDialogFragment extends BaseFragment implements View.OnClickListener {

    private String imagePath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // The key must match the one FaceToFaceInviteLauncher writes; a missing key leaves an
            // empty string.
            imagePath = bundle.getString("image_local_path", "");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ej, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        FitImageView imgv_code = (FitImageView) view.findViewById(R.id.sh);

        String uid = ConfigDefault.getUserInviteCode("");

        // If encoding throws, the bitmap stays null and the image view is given null.
        Bitmap bitmap = null;
        try {
            bitmap = QrCodeGenerator.createQrCode(SystemUtils.appendTimestamp(String.format(ApiUrls.shareInviteUrl,
                    URLEncoder.encode(uid, "UTF-8"))), (int) SystemUtils.dipToPx(getResources(), 197), (int) SystemUtils.dipToPx(getResources(), 197));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        imgv_code.setImageBitmap(bitmap);
        View view_cancel = view.findViewById(R.id.si);
        view_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.si: {
                // Finishing the activity closes the whole popup, because the fragment is its
                // content.
                getActivity().finish();
            }
            break;
            default:
                break;
        }
    }
}
