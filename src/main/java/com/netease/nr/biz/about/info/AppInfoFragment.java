/*
 * Lists diagnostic menu entries. A tap either shows a dialog with the requested values or opens
 * AppInfoDesFragment for the server config. Every dialog path goes through showCopyDialog, which
 * copies the raw text to the clipboard before showing it with an added notice. The menu labels
 * double as dispatch keys, so the array and the switch cases must stay identical.
 */
package com.netease.nr.biz.about.info;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.base.BaseFragment2;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

public class AppInfoFragment extends BaseFragment2 {

    /**
     * Array order sets list order. Each label is matched exactly in onItemClick, so editing a
     * label needs the matching case edited too.
     */
    private String[] menuItems = new String[]{"查看deviceId","推荐策略","哈雷","正文模板"};
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("系统信息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.d6;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lv = (ListView) view.findViewById(R.id.lh);
        // Each label is bound into the text view cl of row layout d5, in array order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),R.layout.d5,R.id.cl, CollectionUtils.asList(menuItems));
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the label up by position in menuItems; this matches the adapter because
                // both come from the same array. A label without a case does nothing.
                switch (menuItems[position]){
                    case "查看deviceId":
                        showDeviceIds();
                        break;
                    case "哈雷":
                        openInfoDetail();
                        break;
                    case "正文模板":
                        showTemplateVersion();
                        break;
                    case "推荐策略":
                        showRecommendStrategy();
                        break;
                }
            }
        });
    }

    private void showRecommendStrategy(){
        String info = NewsListHelper.getProgram();
        showCopyDialog(info);
    }

    private void showTemplateVersion(){
        String info = "默认版本 : "+ ConfigDefault.getKeyDocDefaultTemplateVersion()+"\n"+
                "当前使用最新版本 ："+ConfigDefault.getKeyDocNewTemplateVersion();
        showCopyDialog(info);
    }

    private void openInfoDetail() {
        Bundle bundle = new Bundle();
        // The key must equal the case AppInfoDesFragment switches on; any other value leaves the
        // detail page empty.
        bundle.putString("type","哈雷");
        Intent intent = FragmentIntentFactory.createIntent(getActivity(),AppInfoDesFragment.class.getName(),null,bundle);
        startActivity(intent);
    }

    private void showDeviceIds() {
        // Joins the device id and both push ids on separate lines; a null from any getter appears
        // as the text null through string concatenation.
        String info = "DeviceId : "+SystemUtils.getGalaxyId()+"\n"+
                "个推PushId ："+PushManager.getGTPushId()+"\n"+
                "小米PushId : "+PushManager.getXMPushId();
        showCopyDialog(info);
    }

    private void showCopyDialog(String info){
        // The clipboard receives the text before the notice is appended, so only the raw values
        // are copied.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(info);
        info += "\n\n内容以复制到剪贴板";
        DialogFactory.simple()
                .setContent(info)
                .setListener(new ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(SimpleDialogHelper helper) {
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(SimpleDialogHelper helper) {
                        return false;
                    }
                })
                .show(getActivity());
    }
}
