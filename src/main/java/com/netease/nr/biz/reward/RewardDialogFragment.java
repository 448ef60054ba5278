/*
 * Shows a dialog that tells the user how many diamonds they hold and how many they lack, with one
 * button that closes it and one that opens diamond purchase. onViewCreated runs the setup in a
 * fixed order: theme colours, then the description text, then the click listeners. Subclasses
 * override these hooks to change each step while keeping that order. The lacking count arrives in
 * the fragment arguments, while the held count is read from RewardHelper when the dialog is shown.
 */
package com.netease.nr.biz.reward;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class RewardDialogFragment extends BaseDialogFragment2 {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the dialog area cancels it, in addition to the close button.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.j_, container, false);
    }

    @Override
    protected void applyWindowLayout(@NonNull Window window) {
        super.applyWindowLayout(window);
        // Sets the window background after the base layout is applied, so this drawable replaces
        // any background the parent set.
        window.setBackgroundDrawableResource(R.drawable.rh);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setThemeColor(view, getHostManager());
        setLackDesctext(view);

        initClick(view);
    }

    /**
     * Wires the close button, then hands off to initOperateClick, which subclasses replace to give
     * the second button a different action.
     */
    private void initClick(final View view) {
        if (view != null) {
            ((TextView) view.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }

        initOperateClick();
    }

    void initOperateClick() {
        // Reads the view through getView() rather than a parameter, so it depends on the fragment
        // already holding its view; when that is null no listener is attached.
        View view = getView();
        if (view != null) {
            ((TextView) view.findViewById(R.id.adq)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Tags the purchase page with where it was opened from.
                    bundle.putString("key_args_from", "args_from_reward");
                    NewsRouter.openDiamondBuy(getContext(), bundle);
                    // Dismisses after launching so the dialog does not stay behind the purchase
                    // page.
                    dismiss();
                }
            });
        }
    }

    void setLackDesctext(View view) {
        if (view != null) {
            TextView tv_desc = (TextView) view.findViewById(R.id.ie);
            String desc1 = getString(R.string.sh);
            String desc2 = getString(R.string.sl);

            int sum = RewardHelper.getDiamondCount();

            Bundle bundle = getArguments();
            // Without arguments the description keeps whatever text the layout provides.
            if (bundle != null) {
                // A missing key yields 0. For example, a lack of 5 with 20 held gives the
                // held-count text formatted with 20, followed by the lack text formatted with 5.
                int diamond_lack_num = bundle.getInt("diamond_lack_num");
                desc1 = String.format(desc1, diamond_lack_num);

                desc2 = String.format(desc2, sum);

                // current amount first, then the missing amount
                tv_desc.setText(desc2+desc1);
            }
        }
    }

    void setThemeColor(View view, ThemeManager themeSettingsHelper) {
        // Skipped entirely if either is null, leaving the layout's default colours.
        if (themeSettingsHelper != null && view != null){
            TextView no_tv = (TextView) view.findViewById(R.id.no);
            TextView to_tv = (TextView) view.findViewById(R.id.adq);

            TextView title = (TextView) view.findViewById(R.id.title);
            TextView ie = (TextView) view.findViewById(R.id.ie);
            // Title and description share one colour, and the two buttons share another.
            themeSettingsHelper.applyTextColor(title,R.color.ba);
            themeSettingsHelper.applyTextColor(ie,R.color.ba);

            themeSettingsHelper.applyTextColor(no_tv,R.color.rx);
            themeSettingsHelper.applyTextColor(to_tv,R.color.rx);
        }
    }

}
