/*
 * An activity shown as a full-screen overlay that offers a share gift, with optional ad text and
 * image passed in the intent. The user can either abandon or open the gift. Opening needs a login:
 * when signed out the login screen is launched, and the account listener registered in onCreate
 * calls requestLottery once a login happens. requestLottery shows a spinner in place of the open
 * button and sends a Volley request tagged with this activity, which onDestroy cancels.
 * handleLotteryResult then either finishes the activity or adds PacketDialog and hides the gift
 * card; when that dialog's view is destroyed, this activity finishes.
 */
package com.netease.nr.biz.reward.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.reward.bean.LotteryPacketBean;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.task.TaskExecutor;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 打开刮奖的界面
 */
public class ShareRewardDialog extends FragmentActivity implements View.OnClickListener {

    @Override
    public int getStatusBarColorRes() {
        // The status bar is made transparent so the overlay covers the whole screen.
        return android.R.color.transparent;
    }

    private MyTextView abandonView;
    private MyTextView openView;
    private View containerView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im);
        enableActionBarInit();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.zt);
        // The listener is registered before any click can launch the login screen, so a login that
        // finishes while this activity is alive triggers the lottery request. onDestroy removes it
        // again.
        AccountModel.addAccountListener(loginListener);
        initViews();
        // Must run after initViews, which assigns the buttons it attaches listeners to.
        bindListeners();
        fillContent();

        GalaxyEventReporter.reportPopup("分享送红包_礼包弹窗");
    }

    @Override
    public void onDestroy() {
        // Cancels every request registered under this activity as its tag, which requestLottery
        // sets when the request has no tag.
        VolleyManager.cancelRequests(this);
        AccountModel.removeAccountListener(loginListener);
        super.onDestroy();
    }

    private void initViews() {
        containerView = findViewById(R.id.a_c);
        abandonView = (MyTextView) findViewById(R.id.a_l);
        openView = (MyTextView) findViewById(R.id.a_m);
        progressBar = (ProgressBar) findViewById(R.id.a_n);
    }

    private void bindListeners() {
        abandonView.setOnClickListener(this);
        openView.setOnClickListener(this);
    }

    private void fillContent() {
        Intent intent = getIntent();
        // The ad content comes from the "params" bundle under the keys ad_text, ad_image and
        // adsize. If the bundle is missing, the ad area is left as the layout defines it.
        Bundle bundle = intent.getBundleExtra("params");
        if (bundle != null) {
//          <image>，就把正文分成两段展示，图片放到正文中间
            String adText = bundle.getString("ad_text");
            String adImageUrl = bundle.getString("ad_image");
            String adImageSize = bundle.getString("adsize");
            if (!TextUtils.isEmpty(adText)) {
                View adLayout = findViewById(R.id.a_e);
                adLayout.setVisibility(View.VISIBLE);
                MyTextView textView;
                // A "<image>" marker in the text means the text is split into two parts with the
                // image placed between them.
                if (adText.contains("<image>")) {
                    // adsize must look like "WxH". Each part is halved with integer division and
                    // read as dp, so "300x200" becomes 150x100 dp, or 300x200 px at density 2.0.
                    // Any other number of parts returns with the text views left empty.
                    String size[] = adImageSize.split("x");
                    if (size.length != 2) {
                        return;
                    } else {
                        if (!TextUtils.isEmpty(adImageUrl)) {
                            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,Integer.parseInt(size[0])/2,getResources().getDisplayMetrics());
                            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,Integer.parseInt(size[1])/2,getResources().getDisplayMetrics());
                            NTESImageView2 imageView = (NTESImageView2) findViewById(R.id.a_i);
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            if (null != layoutParams) {
                                layoutParams.width = (int) width;
                                layoutParams.height = (int) height;
                            }
                            RelativeLayout layout = (RelativeLayout) findViewById(R.id.a_g);
                            layout.setVisibility(View.VISIBLE);
                            if (null != layout.getLayoutParams()) {
                                layoutParams.width = (int) width;
                                layoutParams.height = (int) height;
                                // The progress bar shown here is hidden again by loadAdImage,
                                // which is called just below.
                                ProgressBar pb = (ProgressBar) findViewById(R.id.a_h);
                                if (pb != null) {
                                    pb.setVisibility(View.VISIBLE);
                                }
                            }
                            imageView.setNightType(1);
                            loadAdImage(adImageUrl);
                        }
                        // String.split removes trailing empty parts, so "foo<image>bar" gives two
                        // texts and fills both views. "foo<image>" gives one part and more than
                        // one marker gives three, and in both cases neither view is filled.
                        String[] texts = adText.split("<image>");
                        if (texts.length == 2) {
                            textView = (MyTextView) findViewById(R.id.a_f);
                            textView.setText(texts[0]);
                            textView = (MyTextView) findViewById(R.id.a_j);
                            textView.setText(texts[1]);
                        }
                    }
                } else {
                    // Without a marker, the whole text goes into the first text view.
                    textView = (MyTextView) findViewById(R.id.a_f);
                    textView.setText(adText);
                }
            }
        }
    }

    /**
     * The bar is set to INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void loadAdImage(String imageUrl) {
        NTESImageView2 imageView = (NTESImageView2) findViewById(R.id.a_i);
        if (null != imageView) {
            imageView.loadImage(imageUrl);
            imageView.setVisibility(View.VISIBLE);
        }
        ProgressBar pb = (ProgressBar) findViewById(R.id.a_h);
        if (null != pb) {
            pb.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a_l:
                GalaxyEventReporter.reportPopup("分享送红包_放弃礼包");
                finish();
                break;
            case R.id.a_m:
                GalaxyEventReporter.reportPopup("分享送红包_拆开礼包");
                // When signed in, the request is sent at once. Otherwise only the login is
                // launched, and loginListener.onLogin sends the request after sign-in.
                if(AccountModel.isLoggedIn()){
                    requestLottery();
                }else{
                    //登录成功后 执行requestLotter()操作
                    AccountModel.launchLogin(this,"分享礼包");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理抽奖结果
     *
     * @param lotteryPacketBean 抽奖结果
     */
    public void handleLotteryResult(LotteryPacketBean lotteryPacketBean) {
        // The checks run in order. A non-empty errmsg shows a toast and finishes. After that, ret
        // false, a nonzero errcode or missing data each finish without a message. For example, ret
        // true with errcode 5 and no errmsg closes silently, and only ret true, errcode 0, no
        // errmsg and present data open the prize dialog.
        boolean ret=lotteryPacketBean.isRet();
        int errcode=lotteryPacketBean.getErrcode();
        String errmsg=lotteryPacketBean.getErrmsg();
        LotteryPacketBean.DataBean data=lotteryPacketBean.getData();
        if(!TextUtils.isEmpty(errmsg)){
            ToastHelper.showToast(this,errmsg);
            finish();
        }else if(!ret){
            finish();
        }else if(errcode!=0){
            finish();
        }else if(data==null){
            finish();
        }else{
            Bundle bundle=new Bundle();
            // The key "args" is the one PacketDialog.onCreate reads the prize from.
            bundle.putSerializable("args",data);
            PacketDialog packetView=new PacketDialog();
            packetView.setArguments(bundle);
            packetView.addToActivity(this);
            if(containerView!=null){
                // INVISIBLE hides the gift card but keeps its space in the layout while
                // PacketDialog is on top.
                containerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 主要是登录后，都更新一些数据
     */
    private final AccountModel.AccountListener loginListener = new AccountModel.AccountListener() {
        @Override
        public void onLogin(String email) {
            // Any login reported while this activity is registered starts a lottery request.
            requestLottery();
        }
    };


    @Override
    protected void applyTheme(ThemeManager tm) {
        super.applyTheme(tm);
        TaskExecutor.getInstance().setBackground(findViewById(R.id.a__), tm.getDrawable(this, R.drawable.he));
        TaskExecutor.getInstance().setBackground(findViewById(R.id.j), tm.getDrawable(this, R.drawable.hf));
        TaskExecutor.getInstance().setBackground(findViewById(R.id.a_o), tm.getDrawable(this, R.drawable.ti));
        ((MyTextView) findViewById(R.id.a_d)).setTextColor(tm.getColorStateList(this, R.color.rx));
        ((MyTextView) findViewById(R.id.a_f)).setTextColor(tm.getColorStateList(this, R.color.rp));
        ((MyTextView) findViewById(R.id.a_j)).setTextColor(tm.getColorStateList(this, R.color.rp));
        ((LinearLayoutCompat) findViewById(R.id.a_k)).setDividerDrawable(tm.getDrawable(this, R.drawable.hf));
        // These two calls rely on the fields assigned by initViews.
        abandonView.setTextColor(tm.getColorStateList(this, R.color.ro));
        openView.setTextColor(tm.getColorStateList(this, R.color.rs));
    }

    public void setLoading(boolean isLoading) {
        // The call returns quietly if the views have not been looked up yet.
        if (progressBar == null || openView == null) {
            return;
        }
        // While loading, the spinner takes the open button's place, so the button cannot be
        // pressed twice.
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            openView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            openView.setVisibility(View.VISIBLE);
        }
    }


    public void requestLottery(){
        // The spinner replaces the open button until a response arrives.
        setLoading(true);
        RequestInfo request = RequestFactory2.createLotteryRequest(this);
        // A null request info means nothing is sent.
        if (null != request) {
            ObjectParser parser = new ObjectParser(LotteryPacketBean.class);
            CommonRequest lReq = new CommonRequest(request, parser);
            lReq.setResponseListener(new ResponseListener<LotteryPacketBean>() {
                @Override
                public void onSuccess(int statusCode, LotteryPacketBean obj) {
                    setLoading(false);
                    // A null parsed result only clears the spinner and leaves the screen as it is.
                    if (null != obj) {
                        handleLotteryResult(obj);
                    }
                }

                @Override
                public void onError(int statusCode, VolleyError error) {
                    // A network error shows a toast and ends the loading state so the open
                    // button can be pressed again.
                    setLoading(false);
                    ToastHelper.makeToast(ShareRewardDialog.this, R.string.eh, Toast.LENGTH_SHORT).show();
                }
            });
            // An untagged request is tagged with this activity so that the cancel call in
            // onDestroy reaches it.
            if (lReq.getTag() == null) {
                lReq.setRequestTag(this);
            }
            VolleyManager.addRequest(lReq);
        }
    }
}
