/*
 * Shows a preview dialog for one skin, received in the "args" bundle entry. onViewCreated fills
 * the picture from Glide's disk cache when the image is there. It shows a mask view for skin_mask
 * 1 in day mode, and sets the bottom button either to a passive R.string.w7 state without a click
 * handler or to an active R.string.w8 state wired to onClick. applySkin requires login and
 * network, sends the choice to the server, and on success runs SkinApplyTask on a new thread. That
 * task's callback posts "key_skin_changed", closes the dialog and saves the skin's title, url and
 * mask in ConfigDefault.
 */
package com.netease.nr.biz.pc.skin;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.glide.GlideCacheUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.skin.bean.SkinBean;
import com.netease.util.number.NumberUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.File;

public class SkinPreviewDialogFragment extends BaseDialogFragment2 implements View.OnClickListener {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width is 70% of the screen, for example 756 px on a 1080 px screen; the height
            // wraps the content.
            if (dialog.getWindow() != null)
                dialog.getWindow().setLayout((int) (SystemUtils.getScreenWidth() * 0.7f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    protected void applyWindowLayout(@NonNull Window window) {
        super.applyWindowLayout(window);
        window.setDimAmount(0.8f);
    }

    /**
     * This stays null when the fragment has no arguments. Later steps check it before most uses.
     */
    private SkinBean.SkinDataEntity skinEntity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            skinEntity = (SkinBean.SkinDataEntity) getArguments().getSerializable("args");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.jb, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RatioByWidthImageView picView = (RatioByWidthImageView) view.findViewById(R.id.ac9);
        picView.setPlaceholderSrc(-1);

        String url;
        // The picture is drawn only from the Glide disk cache, so an uncached image leaves it
        // empty. Any error while reading or decoding the file is swallowed and the view is left
        // unchanged.
        if (skinEntity != null && !TextUtils.isEmpty(skinEntity.getImgsrc())) {
            url = skinEntity.getImgsrc();
            try {
                if (GlideCacheUtils.isCached(url)) {
                    File file = GlideCacheUtils.getCachedFile(url);
                    if (file != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bitmap != null) {
                            BitmapDrawable bmp = new BitmapDrawable(bitmap);
                            picView.setImageDrawable(bmp);
                        }
                    }
                }
            }catch (Exception e) {}

        }
        // The mask view shows only for skin_mask 1, and only outside night mode. In every other
        // case it is hidden.
        if (skinEntity != null && skinEntity.getSkin_mask() == 1) {
            if(!getHostManager().isNightMode()){
                (view.findViewById(R.id.ac_)).setVisibility(View.VISIBLE);
            }else{
                (view.findViewById(R.id.ac_)).setVisibility(View.GONE);
            }
            getHostManager().applyBackground(view.findViewById(R.id.ac_), R.drawable.hh);
        } else
            (view.findViewById(R.id.ac_)).setVisibility(View.GONE);
        String title = "";
        String defaultUrl = ConfigDefault.getKeyDefaultSkin();
        if (skinEntity != null) {
            title = skinEntity.getTitle();
        }
        final TextView btText = (TextView) view.findViewById(R.id.acd);
        // The button takes the passive state in three cases. A logged-in user gets it when the
        // encoded image url equals the stored default skin url. A logged-out user gets it when the
        // title equals R.string.vw. A logged-in user with no stored default also gets it when the
        // title equals R.string.vw. Every other case gets the active state.
        if ((AccountModel.isLoggedIn() && NumberUtils.encode(skinEntity.getImgsrc(), "UTF-8").equals(defaultUrl)) || (!AccountModel.isLoggedIn() && getString(R.string.vw).equals(title))
                || (AccountModel.isLoggedIn() && TextUtils.isEmpty(defaultUrl) && getString(R.string.vw).equals(title))) {
            btText.setText(getActivity().getResources().getString(R.string.w7));
            if (getHostManager() != null) {
                getHostManager().applyBackground(view.findViewById(R.id.acc), R.drawable.hi);
                getHostManager().applyTextColor((TextView) view.findViewById(R.id.acd), R.color.s6);
            }
        } else {
            // Only the active state registers a click listener on acc, so tapping the passive
            // button does nothing.
            view.findViewById(R.id.acc).setOnClickListener(this);
            btText.setText(getActivity().getResources().getString(R.string.w8));
            if (getHostManager() != null) {
                getHostManager().applyBackground(view.findViewById(R.id.acc), R.drawable.hj);
                getHostManager().applyTextColor((TextView) view.findViewById(R.id.acd), R.color.s7);
            }
        }

        //关闭按钮点击事件
        view.findViewById(R.id.ac7).setOnClickListener(this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onApplyTheme(ThemeManager manager, View root) {
        super.onApplyTheme(manager, root);
        manager.applyImageDrawable((ImageView) root.findViewById(R.id.ac7), R.drawable.a3x);
        manager.applyTextColor((TextView) root.findViewById(R.id.ac6), R.color.s8);
    }


    @Override
    public void onClick(View v) {
        // ac7 closes the dialog and acc starts applying the skin; any other view id is ignored.
        switch (v.getId()) {
            case R.id.ac7:
                removeFromActivity();
                break;
            case R.id.acc:
                applySkin();
                break;
        }
    }

    private void applySkin() {
        // Checks run in order: login first, which opens the login screen and stops, then network,
        // which shows a toast and stops. Only then is a request built for a skin that has an image
        // url.
        if (!AccountModel.isLoggedIn()) {
            AccountModel.launchLogin(getContext(), "换肤");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showToast(getContext(), R.string.a3m);
            return;
        }
        View root = getView();
        // The button switches to R.string.w9 while the request runs. Error handling and an empty
        // response restore R.string.w8.
        if (root != null && skinEntity != null && !TextUtils.isEmpty(skinEntity.getImgsrc())) {
            ((TextView) root.findViewById(R.id.acd)).setText(getActivity().getResources().getString(R.string.w9));
            ApiRequest<BaseCodeMsgBean> request = new ApiRequest<BaseCodeMsgBean>(
                    RequestFactory2.createSkinRequest(skinEntity.getTitle(), skinEntity.getImgsrc(), skinEntity.getSkin_mask()), new ResponseParser<BaseCodeMsgBean>() {
                @Override
                public BaseCodeMsgBean parse(String response) {
                    return JsonUtils.fromJson(response, BaseCodeMsgBean.class);
                }
            });
            request.setResponseListener(new ResponseListener<BaseCodeMsgBean>() {
                @Override
                public void onError(int requestId, VolleyError error) {
                    // The text is reset only while the view still exists, so a dialog closed
                    // during the request is left alone.
                    if (getView() != null) {
                        ((TextView) getView().findViewById(R.id.acd)).setText(getActivity().getResources().getString(R.string.w8));
                    }
                }

                @Override
                public void onSuccess(int i, BaseCodeMsgBean bean) {
                    // Any non-null parsed body counts as success here. A null body is handled like
                    // an error.
                    if (bean != null) {
                        // SkinApplyTask runs on a plain new thread. Its callback does nothing when
                        // the dialog's view is already gone, so the event, the toast and the saved
                        // skin keys are skipped in that case.
                        Thread thd = new Thread(new SkinApplyTask(skinEntity.getImgsrc(), new SkinApplyTask.SkinApplyListener() {
                            @Override
                            public void onSkinApplied() {
                                if (getView() != null) {
                                    // The event lets SkinListFragment redraw its rows. The title,
                                    // url and mask saved in ConfigDefault are the values this
                                    // dialog's button check reads on its next opening.
                                    EventCenter.getInstance().post("key_skin_changed", skinEntity.getImgsrc());
                                    ToastHelper.showToast(getContext(), "设置成功");
                                    removeFromActivity();
                                    ConfigDefault.setKeySkinTitle(skinEntity.getTitle());
                                    ConfigDefault.setKeySkinUrl(skinEntity.getImgsrc());
                                    ConfigDefault.setKeySkinMask(skinEntity.getSkin_mask());
                                    ((TextView) getView().findViewById(R.id.acd)).setText(getActivity().getResources().getString(R.string.w7));
                                }
                            }
                        }));
                        thd.start();
                    } else if (getView() != null) {
                        ((TextView) getView().findViewById(R.id.acd)).setText(getActivity().getResources().getString(R.string.w8));
                    }
                }
            });
            VolleyManager.addRequest(request);
        }
    }
}
