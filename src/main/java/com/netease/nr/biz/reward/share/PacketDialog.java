/*
 * Shows the prize won from a share gift as a centred popup, based on a LotteryPacketBean.DataBean
 * passed under the argument key "args". onCreate reads the data, removes the dialog when it is
 * missing, and reports a popup event by prize type. onViewCreated then binds either the cash
 * content (type 1) or the image content (type 2), plus the memo text, a button that opens the
 * matching list page, and a five-second auto-dismiss. Destroying the view also finishes the host
 * activity, so removing this dialog in any way closes the screen that launched it.
 */
package com.netease.nr.biz.reward.share;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.view.MyImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.pc.wallet.coupon.CouponListFragment;
import com.netease.nr.biz.reward.bean.LotteryPacketBean;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 分享礼包的弹窗
 */
public class PacketDialog extends BaseDialogFragment2 {

    //具体内容
    private LotteryPacketBean.DataBean data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args=getArguments();
        // Missing arguments, or arguments without the data, remove the dialog. data then stays
        // null, so the event report below and the binding in onViewCreated are both skipped.
        if(args!=null){
            data=(LotteryPacketBean.DataBean)args.getSerializable("args");
            if(data==null){
                removeFromActivity();
            }
        }else{
            removeFromActivity();
        }
        //礼包弹出了以后
        if(data!=null){
            int type=data.getType();//分享领取礼包的类型，1=现金红包，2=优惠券
            // Type 1 is a cash packet and type 2 is a coupon. Any other type reports no event.
            switch (type){
                case 1:
                    GalaxyEventReporter.reportPopup("分享送红包_现金弹窗");
                    break;
                case 2:
                    GalaxyEventReporter.reportPopup("分享送红包_优惠券弹窗");
                    break;
                default:
                    break;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the dialog cancels it, which goes through the same view teardown that
        // finishes the activity.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    protected void applyWindowLayout(@NonNull Window thisWindow) {
        thisWindow.setGravity(Gravity.CENTER);
        // The window wraps its content and is centred, with its background taken from color
        // resource zt.
        thisWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        thisWindow.setBackgroundDrawableResource(R.color.zt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ex, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(data!=null) {
            bindPacket(data);
        }
    }

    /**
     * 根据类型显示对应的内容
     * @param data
     */
    private void bindPacket(LotteryPacketBean.DataBean data){
        int type = data.getType();//分享领取礼包的类型，1=现金红包，2=优惠券
        // Types other than 1 and 2 leave the prize area unbound, but the memo, the button and the
        // timer below are still set up.
        switch (type){
            case 1:
                bindCashPacket(data);
                break;
            case 2:
                bindImagePacket(data);
                break;
        }

        ((MyTextView)(getView().findViewById(R.id.tx))).setText(data.getMemo());

        getView().findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is captured from the enclosing method. Type 1 opens a titled web page whose
                // address is a fixed prefix joined with "/redpacket/". Type 2 starts the coupon
                // list fragment in its own activity.
                if(type==1){
                    GalaxyEventReporter.reportPopup("分享送红包_现金查看");
                    String urlSuffix = "/redpacket/";
                    String urlPrexfix = "https://wallet.example/nc/qa/redpacket/index.html#";
                    String url = urlPrexfix + urlSuffix;
                    NewsRouter.openWebWithTitle(getActivity(),url,"我的红包");
                }else if(type==2){
                    GalaxyEventReporter.reportPopup("分享送红包_优惠券查看");
                    //跳转到优惠券列表页面
                    Intent toSeeList = FragmentIntentFactory.createIntent(getActivity(),
                            CouponListFragment.class.getName(),CouponListFragment.class.getSimpleName(),null);
                    startActivity(toSeeList);
                }
                // The dialog is removed after either navigation. Through onDestroyView this also
                // finishes the host activity.
                removeFromActivity();
            }
        });

        // The Handler posts to the thread that binds the dialog. After 5000 ms the dialog removes
        // itself even if the user never taps the button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeFromActivity();
            }
        },5000L);

    }

    /**
     * 绑定现金红包
     * @param data
     */
    private final void bindCashPacket(LotteryPacketBean.DataBean data){
        String cash = data.getCash();
        // A non-empty cash value replaces the image slot (tr) with the amount text (ts), shown
        // with a "¥ " prefix, and sets the envelope dot flag.
        if(!TextUtils.isEmpty(cash)){
            getView().findViewById(R.id.tr).setVisibility(View.GONE);
            MyTextView consume = (MyTextView)getView().findViewById(R.id.ts);
            consume.setVisibility(View.VISIBLE);
            consume.setText("¥ " + cash);
            ConfigDefault.setSpEnvelopeDot(true);
        }

        String prizeName = data.getPrizeName();
        if(!TextUtils.isEmpty(prizeName)){
            MyTextView prizeNameTv = (MyTextView)getView().findViewById(R.id.tt);
            prizeNameTv.setVisibility(View.VISIBLE);
            // Prize names longer than 10 characters use 13sp text and shorter ones use 18sp, so a
            // 12-character name is drawn at 13sp.
            if(prizeName.length() > 10){
                prizeNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            }else{
                prizeNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            }
            prizeNameTv.setText(prizeName);
        }
    }

    /**
     * 绑定刮奖活动
     * @param data
     */
    private final void bindImagePacket(LotteryPacketBean.DataBean data){
        String image = data.getImage();
        // A non-empty image hides both cash text views and shows the image slot instead, loading
        // it with center crop. It also sets the lottery dot flag.
        if(!TextUtils.isEmpty(image)){
            getView().findViewById(R.id.ts).setVisibility(View.GONE);
            getView().findViewById(R.id.tt).setVisibility(View.GONE);
            MyImageView packetImage = (MyImageView)getView().findViewById(R.id.tr);
            packetImage.setVisibility(View.VISIBLE);
            packetImage.setNightEnable(true);
            packetImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideHelper.loadImage(packetImage, image);
            ConfigDefault.setSpLotteryDot(true);
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager tm, View containerView) {
        super.onApplyTheme(tm, containerView);
        // Every lookup goes through getView(), so theming assumes the view has already been
        // created.
        tm.applyBackground(getView().findViewById(R.id.tq), R.drawable.he);
        tm.applyBackground(getView().findViewById(R.id.tw), R.drawable.tj);
        tm.applyBackground(getView().findViewById(R.id.tu), R.drawable.a3r);
        tm.applyTextColor((MyTextView)(getView().findViewById(R.id.tv)),R.color.ru);
        tm.applyBackground((getView().findViewById(R.id.tv)), R.drawable.hd);
        tm.applyCompoundDrawablesWithPadding((TextView)(getView().findViewById(R.id.tv))
                ,10,0,0,R.drawable.a3q,0);
        tm.applyTextColor((MyTextView) (getView().findViewById(R.id.tt)),R.color.ru);
        tm.applyTextColor((MyTextView)(getView().findViewById(R.id.ts)),R.color.rt);
        tm.applyTextColor((MyTextView)(getView().findViewById(R.id.tx)),R.color.rv);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Ending the dialog's view also ends the activity hosting it.
        if (getActivity() != null) {
            getActivity().finish();
        }

    }
}
