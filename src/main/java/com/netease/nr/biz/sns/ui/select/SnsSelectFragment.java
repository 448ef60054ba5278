/*
 * Presents a bottom-anchored dialog with a four-column grid of share channels and routes each tap.
 * Channel types come from the "param_sns_types" argument and are filtered by availability in
 * onCreate, before the adapter is built. The title and the screenshot flag are read from other
 * arguments in onViewCreated. A tap opens face-to-face invite, hands the screenshot entry to the
 * action listener, or calls SnsManager.doShare with either a stored Bundle or an SnsArgsBuilder.
 * The nested Builder collects the options, writes the arguments and shows the fragment. Its choice
 * of argument source also decides whether the activity is finished on dismiss.
 */
package com.netease.nr.biz.sns.ui.select;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.view.MyImageView;
import com.netease.nr.biz.invite.FaceToFaceInviteLauncher;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.sns.bean.ShareEventBean;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.util.data.JsonUtils;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SnsSelectFragment extends BaseDialogFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Built in onCreate and attached to the grid in onViewCreated, so onCreate must run before the
     * view is created.
     */
    private SnsSelectAdapter adapter;
    private ThemeManager themeHelper;
    private SnsArgsBuilder argsBuilder;
    /**
     * When set, it takes priority over argsBuilder in onItemClick.
     */
    private Bundle shareArgs;
    private ActionListener actionListener;
    private DismissListener dismissListener2;
    private ShareEventBean shareEvent;
    /**
     * Grid position of the last tapped item, or -1 when nothing is selected; it is reset to -1 on
     * every dismiss.
     */
    private int selectedIndex = -1;
    /**
     * Builder.show sets this when fragmentArgs are given. Together with finishOnDismiss, it makes
     * onDismiss finish the host activity.
     */
    private boolean finishActivity = false;
    /**
     * Defaults to true, so finishActivity alone is enough to finish the activity unless a caller
     * turns this off.
     */
    private boolean finishOnDismiss = true;

    public void setShareEvent(ShareEventBean event) {
        shareEvent = event;
    }

    public void setFinishOnDismiss(boolean finish) {
        finishOnDismiss = finish;
    }

    public boolean shouldFinishActivity() {
        return finishActivity;
    }

    public void setFinishActivity(boolean finish) {
        finishActivity = finish;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SnsShareHelper helper = new SnsShareHelper(getActivity());
        ArrayList<String> supportTypes = null;
        Bundle args = getArguments();
        if (args != null) {
            supportTypes = args.getStringArrayList("param_sns_types");
        }
        // Unavailable channels are removed in place before the list goes to getShareItems, so the
        // grid only shows channels that pass isChannelAvailable.
        filterSupportedTypes(supportTypes);
        adapter = new SnsSelectAdapter(getActivity(), helper.getShareItems(supportTypes));
        Logger.info("SnsSelectFragment", getClass().getSimpleName() + "-----onCreate");
    }

    private void filterSupportedTypes(List<String> supportTypes) {
        // A null or empty list is returned unchanged and passed on as it is.
        if (supportTypes == null || supportTypes.isEmpty()) {
            return;
        }

        // An Iterator is used so entries can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<String> iterator = supportTypes.iterator();
        while (iterator.hasNext()) {
            String ergType = iterator.next();
            if (!SnsShareHelper.isChannelAvailable(ergType)) {
                iterator.remove();
            }
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);// touch outside true消失，false不消失
        return dialog;
    }

    @Override
    protected void applyWindowLayout(@NonNull Window window) {
        // The dim amount is set on the live attributes object, and FLAG_DIM_BEHIND makes the 0.5
        // value take effect.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Full screen width and content height; combined with bottom gravity, this gives a sheet
        // along the lower edge.
        window.setLayout(SystemUtils.readScreenWidth(true), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.k3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = null;
        boolean showScreenshot = false;
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("param_sns_title");
            showScreenshot = args.getBoolean("param_screenshot", false);
        }
        if (!TextUtils.isEmpty(title)) {
            TextView titleLabel = (TextView) view.findViewById(R.id.acr);
            // When share promotion is enabled, a fixed string replaces the supplied title; with no
            // title passed, the label keeps its layout text.
            titleLabel.setText(SnsShareHelper.isShareEnabled() ? getContext().getString(R.string.wk) : title);
        }
        // The help icon is shown and opens a web page titled for share reward help. Otherwise it
        // becomes INVISIBLE, which keeps its space in the layout.
        if (SnsShareHelper.isShareEnabled()) {
            MyImageView specialIcon = (MyImageView) view.findViewById(R.id.acs);
            specialIcon.setVisibility(View.VISIBLE);
            specialIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ApiUrls.linksPromoUrl;
                    NewsRouter.openWebWithTitle(getActivity(), url, "分享领红包帮助");
                }
            });
        } else {
            View specialIcon = view.findViewById(R.id.acs);
            specialIcon.setVisibility(View.INVISIBLE);
        }
        FrameLayout outside = (FrameLayout) view.findViewById(R.id.lx);
        // Any touch down on the outer frame closes the dialog; returning false lets the event
        // reach other handlers.
        outside.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissDialog();
                }
                return false;
            }
        });
        GridView gridView = (GridView) view.findViewById(R.id.act);
        // The column count is forced to four here, whatever the layout declares.
        gridView.setNumColumns(4);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
        view.findViewById(R.id.aco).setOnClickListener(this);
        // The screenshot view is only ever made visible here, so when the flag is false its state
        // comes from the layout.
        if (showScreenshot) {
            view.findViewById(R.id.acm).setVisibility(View.VISIBLE);
        }
        themeHelper = ThemeManager.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared together with the view; onViewCreated sets it again when the view is rebuilt.
        themeHelper = null;
    }

    @Override
    protected void onApplyTheme(ThemeManager host, View container) {
        super.onApplyTheme(host, container);
        Dialog dialog = getDialog();
        // The window background is applied only when the dialog and its window exist; otherwise
        // this step is skipped.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.color.zt);
            }
        }

        // With promotion on, the title takes the rw color and view dn is shown. With promotion
        // off, dn is removed with GONE and the title color is left alone.
        if (SnsShareHelper.isShareEnabled()) {
            ColorStateList tCsl = host.getColorStateList(getActivity(), R.color.rw);
            int textColor = tCsl.getDefaultColor();
            TextView snsTitleTv = (TextView) container.findViewById(R.id.acr);
            snsTitleTv.setTextColor(textColor);
            View dn = container.findViewById(R.id.dn);
            dn.setVisibility(View.VISIBLE);
        } else {
            View dn = container.findViewById(R.id.dn);
            dn.setVisibility(View.GONE);
        }

        // Both labels share one color, taken from the default state of the sb list.
        ColorStateList numCsl = host.getColorStateList(getActivity(), R.color.sb);
        int tColor = numCsl.getDefaultColor();
        ((TextView) container.findViewById(R.id.acn)).setTextColor(tColor);
        ((TextView) container.findViewById(R.id.acq)).setTextColor(tColor);

        ColorStateList deCsl = host.getColorStateList(getActivity(), R.color.sa);
        int deColor = deCsl.getDefaultColor();
        container.findViewById(R.id.ee).setBackgroundColor(deColor);

        LinearLayout layout = (LinearLayout) container.findViewById(R.id.l_);
        host.applyBackground(layout, R.color.rn);

        if (SnsShareHelper.isShareEnabled()) {
            // The promotion icons get themed backgrounds only while promotion is enabled, matching
            // the visibility set in onViewCreated.
            host.applyBackground((MyImageView) container.findViewById(R.id.acl), R.drawable.a3t);
            host.applyBackground((MyImageView) container.findViewById(R.id.acs), R.drawable.a3s);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the aco button is handled; it reports the action and then closes the dialog.
        switch (v.getId()) {
            case R.id.aco:
                notifyActionAndDismiss();
                break;
        }
    }

    /**
     * The listener is optional; the dialog is closed either way, after the listener has run.
     */
    private void notifyActionAndDismiss() {
        if (actionListener != null) {
            actionListener.onActionConfirmed();
        }
        dismissDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before any checks, so the position is recorded even when no activity is attached.
        selectedIndex = position;
        FragmentActivity context = (FragmentActivity) getActivity();
        if (context != null) {
            // The adapter item is the channel map; its "type" value chooses the branch below.
            String type = JsonUtils.getString((Map) parent.getAdapter().getItem(position), "type");
            if ("face_to_face_invite".equals(type)) {
                // A logged-out user is sent to login and the dialog stays open; nothing else
                // happens until the next tap.
                if (!AccountModel.isLoggedIn()) {
                    AccountModel.launchLogin(getActivity(), "面对面邀请");
                } else {
                    inviteAndDismiss();
                    GalaxyEventReporter.reportBarClick("面对面邀请分享点击");
                }
            } else if ("screenshot".equals(type)) {
                notifyActionAndDismiss();
            } else {
                try {
                    // A stored Bundle takes priority, and getArgsByType derives that channel's
                    // arguments from it. Otherwise the SnsArgsBuilder is handed to SnsManager. Any
                    // exception from the share is logged and not rethrown.
                    if (shareArgs != null) {
                        SnsManager.doShare(context, type, this,
                                SnsManager.getArgsByType(shareArgs, type), shareEvent);
                    } else {
                        SnsManager.doShare(context, type, this, argsBuilder, shareEvent);
                    }
                } catch (Exception e) {
                    Logger.error("SnsSelectFragment onItemClike Exception:", e.toString());
                }
            }
        }
    }

    private void inviteAndDismiss() {
        FaceToFaceInviteLauncher.showFaceToFaceInvite("");
        dismissDialog();
    }

    /**
     * Stores the SnsArgsBuilder that onItemClick uses when no shareArgs Bundle has been set.
     */
    public void setEventListener(SnsArgsBuilder builder) {
        argsBuilder = builder;
    }

    /**
     * This listener is notified by both the aco button and the screenshot grid entry.
     */
    public void setCancelListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener2 = listener;
    }

    public void setShareArgs(Bundle args) {
        shareArgs = args;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss listener runs after the parent's dismiss handling and before the selection
        // is reset.
        if (dismissListener2 != null) {
            dismissListener2.onDismissed();
        }
        selectedIndex = -1;
        // The activity finishes only when both flags are true and the fragment is still attached.
        // For example, show with fragmentArgs sets finishActivity, and with the default
        // finishOnDismiss of true the activity finishes.
        if (finishActivity && finishOnDismiss && getActivity() != null) {
            getActivity().finish();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Abstract because subclasses supply buildSnsArgs. When no fragmentArgs are set, show passes
     * the builder itself as the source of share arguments.
     */
    public static abstract class Builder implements SnsArgsBuilder {
        private Fragment targetFragment;
        private Bundle args;
        private String title;
        private ArrayList<String> shareTypes;
        private ActionListener actionListener;
        private DismissListener dismissListener;
        private boolean screenshotEnabled;
        private Bundle fragmentArgs;
        private ShareEventBean shareEvent;

        public Builder setTargetFragment(Fragment fragment) {
            targetFragment = fragment;
            return this;
        }

        public Builder setArgs(Bundle args) {
            this.args = args;
            return this;
        }

        /**
         * Fills the list only while it is empty, so a mask or an earlier preset is kept and
         * repeated calls do not stack.
         */
        public Builder withDefaultTypes() {
            if (shareTypes == null) {
                shareTypes = new ArrayList<String>();
            }
            if (shareTypes.isEmpty()) {
                shareTypes.add("weixin");
                shareTypes.add("weixin_timeline");
                shareTypes.add("qq");
                shareTypes.add("qzone");
                shareTypes.add("sina");
                shareTypes.add("face_to_face_invite");
                shareTypes.add("yixin");
                shareTypes.add("yixin_timeline");
                shareTypes.add("ydnote");
                shareTypes.add("email");
                shareTypes.add("more");
            }
            return this;
        }

        /**
         * Same as the default set but without "email".
         */
        public Builder withCompactTypes() {
            if (shareTypes == null) {
                shareTypes = new ArrayList<String>();
            }
            if (shareTypes.isEmpty()) {
                shareTypes.add("weixin");
                shareTypes.add("weixin_timeline");
                shareTypes.add("qq");
                shareTypes.add("qzone");
                shareTypes.add("sina");
                shareTypes.add("face_to_face_invite");
                shareTypes.add("yixin");
                shareTypes.add("yixin_timeline");
                shareTypes.add("ydnote");
                shareTypes.add("more");
            }
            return this;
        }

        /**
         * Same as the compact set but without "ydnote".
         */
        public Builder withMinimalTypes() {
            if (shareTypes == null) {
                shareTypes = new ArrayList<String>();
            }
            if (shareTypes.isEmpty()) {
                shareTypes.add("weixin");
                shareTypes.add("weixin_timeline");
                shareTypes.add("qq");
                shareTypes.add("qzone");
                shareTypes.add("sina");
                shareTypes.add("face_to_face_invite");
                shareTypes.add("yixin");
                shareTypes.add("yixin_timeline");
                shareTypes.add("more");
            }
            return this;
        }

        /**
         * Adds each channel whose bit is set in the mask; for example, mask 5 (1 | 4) adds
         * "weixin" and "qq". Entries are appended in the map's iteration order, so a second call
         * adds duplicates. face_to_face_invite has no bit and cannot be chosen this way.
         */
        public Builder withShareTypeMask(int mask) {
            if (shareTypes == null) {
                shareTypes = new ArrayList<String>();
            }
            for (Integer key : SHARE_CHANNELS.keySet()) {
                if ((key & mask) != 0) {
                    this.shareTypes.add(SHARE_CHANNELS.get(key));
                }
            }
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setActionListener(ActionListener listener) {
            actionListener = listener;
            return this;
        }

        public Builder setDismissListener(DismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setShareEvent(ShareEventBean shareEvent) {
            this.shareEvent = shareEvent;
            return this;
        }

        public Builder setFragmentArgs(Bundle fragmentArgs) {
            this.fragmentArgs = fragmentArgs;
            return this;
        }

        /**
         * Builds a new fragment from this builder's state and adds it to the activity. The
         * builder's own Bundle and type list are written into the fragment's arguments, so showing
         * twice from one builder reuses and changes them.
         */
        public SnsSelectFragment show(FragmentActivity activity) {
            SnsSelectFragment fragment = new SnsSelectFragment();
            if (targetFragment != null) {
                fragment.setTargetFragment(targetFragment, 0);
            }
            if (actionListener != null) {
                fragment.setCancelListener(actionListener);
            }
            if (dismissListener != null) {
                fragment.setDismissListener(dismissListener);
            }
            // fragmentArgs switch the fragment to Bundle-based share arguments and make it finish
            // the activity on dismiss; without them this builder acts as the SnsArgsBuilder.
            if (fragmentArgs != null) {
                fragment.setShareArgs(fragmentArgs);
                fragment.finishActivity = true;
            } else {
                fragment.setEventListener(this);
            }
            if (shareEvent != null) {
                fragment.setShareEvent(shareEvent);
            }
            if (args == null) {
                args = new Bundle();
            }
            // Falls back to the default channel set when no types were chosen.
            if (shareTypes == null || shareTypes.isEmpty()) {
                withDefaultTypes();
            }
            // A screenshot entry is appended whenever an action listener exists; calling show
            // again on the same builder appends it once more.
            if (actionListener != null) {
                shareTypes.add("screenshot");
            }
            args.putStringArrayList("param_sns_types", shareTypes);
            args.putString("param_sns_title", title);
            // Becomes the param_screenshot flag that onViewCreated reads to show the screenshot
            // view.
            args.putBoolean("param_screenshot", screenshotEnabled);
            fragment.setArguments(args);
            fragment.addToActivity(activity);
            return fragment;
        }
    }

    /**
     * 传递分享参数时候用
     */
    public interface SnsArgsBuilder {
        /**
         * Called with the dialog and a channel type to produce the share arguments for that
         * channel.
         */
        Bundle buildSnsArgs(DialogFragment fragment, String type);
    }

    public interface ActionListener {
        void onActionConfirmed();
    }

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Single-bit flags, each a distinct power of two, mapped to channel type strings for
     * withShareTypeMask; for example, 1024 selects "more" and 512 selects "sms".
     */
    public static final Map<Integer, String> SHARE_CHANNELS = new HashMap<Integer, String>() {{
        put(1, "weixin");
        put(2, "weixin_timeline");
        put(4, "qq");
        put(8, "qzone");
        put(16, "sina");
        put(32, "yixin");
        put(64, "yixin_timeline");
        put(128, "ydnote");
        put(256, "email");
        put(512, "sms");
        put(1024, "more");
    }};
}
