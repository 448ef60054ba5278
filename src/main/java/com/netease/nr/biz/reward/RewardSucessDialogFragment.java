/*
 * Reuses the parent dialog's setup order to show a success message after a reward, with a
 * different layout and its own version of each hook. The argument bundle supplies both the message
 * shown on the action button and the web address that button opens. Without arguments, neither the
 * message nor the click action is set. Theme handling picks night or day backgrounds and colours
 * for the root view and both buttons.
 */
package com.netease.nr.biz.reward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.view.MyTextView;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class RewardSucessDialogFragment extends RewardDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jg, container, false);
    }

    @Override
    protected void setLackDesctext(View view) {
        // The message goes onto the action button itself rather than into a separate description
        // view.
        Bundle bundle = getArguments();
        if (view != null && bundle != null) {
            ((MyTextView) view.findViewById(R.id.adq)).setText(bundle.getString("lottery_msg"));
        }
    }

    @Override
    public void setThemeColor(View view, ThemeManager themeSettingsHelper) {
        // The day and night branches differ only in the resource names they apply.
        if (themeSettingsHelper.isNightMode()) {
            themeSettingsHelper.applyBackground(view, R.drawable.night_vz);
            view.findViewById(R.id.no).setBackgroundResource(R.drawable.night_i7);
            view.findViewById(R.id.adq).setBackgroundResource(R.drawable.night_i8);
            themeSettingsHelper.applyTextColor((MyTextView) view.findViewById(R.id.no), R.color.night_s1);
            themeSettingsHelper.applyTextColor((MyTextView) view.findViewById(R.id.adq), R.color.night_s2);
        } else {
            themeSettingsHelper.applyBackground(view, R.drawable.vz);
            view.findViewById(R.id.no).setBackgroundResource(R.drawable.i7);
            view.findViewById(R.id.adq).setBackgroundResource(R.drawable.i8);
            themeSettingsHelper.applyTextColor((MyTextView) view.findViewById(R.id.no), R.color.s1);
            themeSettingsHelper.applyTextColor((MyTextView) view.findViewById(R.id.adq), R.color.s2);
        }
    }

    @Override
    protected void initOperateClick() {
        // Held as final so the click listener reads lottery_url at tap time from this same bundle.
        final Bundle bundle = getArguments();
        View view = getView();
        if (view != null && bundle != null) {
            ((TextView) view.findViewById(R.id.adq)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsRouter.openWeb(getContext(), bundle.getString("lottery_url"));
                    // Closes through dismissDialog here, whereas the parent's purchase button
                    // calls dismiss.
                    dismissDialog();
                }
            });
        }
    }
}
