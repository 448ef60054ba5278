/*
 * Shows the detail page for one score task, built from the fragment arguments. onCreate reads the
 * task id and the detail lines, looks up the id's counterpart in ScoreTaskMapping.taskKeyMap, and
 * turns each line into a row map whose title is the line, with an icon on one index chosen per
 * task tag. bindViews fills the header (name, coin bonus, experience, completion text) from the
 * same arguments and asks ItemListBinder to build the rows, and ItemListBinder calls back into
 * bind for each one. For the local-news task a go-to button may appear, and its click opens
 * MainActivity on a fixed column. onApplyTheme recolors the header and rebuilds the rows so they
 * take the current theme.
 */
package com.netease.nr.biz.pc.score;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.view.ItemListBinder;
import com.netease.nr.phone.main.MainActivity;
import com.netease.util.data.JsonUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreTaskFragment extends BaseFragment implements View.OnClickListener, ItemListBinder.ItemBinderCallback {

    /**
     * The raw "id" argument, looked up in taskKeyMap again by bindViews and onClick.
     */
    private String taskKey;  //task key
    private final List<Map<String, Object>> detailItems = new ArrayList<Map<String, Object>>();
    private final ItemListBinder itemBinder = new ItemListBinder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();
        Bundle bundle = getArguments();
        // Cleared first so rows cannot pile up if onCreate runs again on this instance.
        detailItems.clear();
        if (bundle != null) {
            taskKey = bundle.getString("id");  //task key
            String[] detail = bundle.getStringArray("detail");
            // taskKeyMap holds both directions, so an id of "task_share" yields
            // "score_sharenews_key", while an id of "score_sharenews_key" yields "task_share",
            // which passes isTaskName below but matches none of the tags checked, giving rows with
            // titles and no icons.
            String taskTag = JsonUtils.getString(ScoreTaskMapping.taskKeyMap, taskKey);
            if (ScoreTaskMapping.isTaskName(taskTag) && detail != null) {
                for (int i = 0, size = detail.length; i < size; ++i) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("internal_detail_title", detail[i]);
                    // Only the line at one index per tag gets an icon. Example: three detail lines
                    // under "score_sharenews_key" give three rows, and only row 1 carries
                    // "internal_detail_img".
                    if ("score_sharenews_key".equals(taskTag)) {
                        //分享文章
                        if (i == 1) {
                            item.put("internal_detail_img", R.drawable.p9);
                        }
                    } else if ("score_post_key".equals(taskTag)) {
                        //发表跟帖
                        if (i == 1) {
                            item.put("internal_detail_img", R.drawable.pc);
                        }
                    } else if ("score_vote_key".equals(taskTag)) {
                        //投票
                        if (i == 1) {
                            item.put("internal_detail_img", R.drawable.pb);
                        }
                    } else if ("score_local_key".equals(taskTag)) {
                        //订阅本地新闻
                        if (i == 0) {
                            item.put("internal_detail_img", R.drawable.p8);
                        }
                    } else if ("score_subject_key".equals(taskTag)) {
                        //回答问题
                        if (i == 2) {
                            item.put("internal_detail_img", R.drawable.a1c);
                        }
                    } else if ("score_subject_write_key".equals(taskTag)) {
                        //发表回答
                        if (i == 0) {
                            item.put("internal_detail_img", R.drawable.p_);

                        }
                    } else if ("score_qa_read_key".equals(taskTag)) {
                        //阅读问答
                        if (i == 0) {
                            item.put("internal_detail_img", R.drawable.p6);
                        }

                    } else if ("score_task_video_read_key".equals(taskTag)) {
                        //视频阅读
                        if (i == 0) {
                            item.put("internal_detail_img", R.drawable.pa);
                        }
                    }
                    // Every detail line becomes a row, whether or not it got an icon.
                    detailItems.add(item);
                }
            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.h0, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onCreate, after the hosting activity is created.
        setTitleRes(R.string.rk);
    }

    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        TextView tvAlreadyCompleted = (TextView) view.findViewById(R.id.tg);
        TextView tvTaskName = (TextView) view.findViewById(R.id.a47);
        TextView tvDailyBonusScore = (TextView) view.findViewById(R.id.a4a);
        TextView tvDailyExp = (TextView) view.findViewById(R.id.a4c);
        TextView tvExplaination = (TextView) view.findViewById(R.id.a49);

        Bundle arguments = getArguments();
        if (arguments != null && !arguments.isEmpty()) {
            String taskName = arguments.getString("name");
            // Bundle.getInt returns 0 for a missing key, so an absent bonus or experience shows as
            // 0.
            int bonus = arguments.getInt("addcoin");
            int exp = arguments.getInt("addpoint");
            tvTaskName.setText(taskName);
            tvDailyBonusScore.setText(String.format(getString(R.string.ri), Integer.valueOf(bonus)));
            tvDailyExp.setText(String.format(getString(R.string.rh), Integer.valueOf(exp)));
            tvExplaination.setText(getString(R.string.rj));
            boolean accomplish = arguments.getBoolean("accomplish");
            if (accomplish) {
                // The completed text is formatted with the same "addcoin" value as the daily bonus
                // line.
                tvAlreadyCompleted.setText(String.format(getString(R.string.rf), Integer.valueOf(arguments.getInt("addcoin"))));
            } else {
                tvAlreadyCompleted.setText(getString(R.string.rg));
            }
        }

        TextView tvGotoTask = (TextView) view.findViewById(R.id.a4g);
        // The button stays in its layout-defined state unless this is the local-news task and that
        // column id is a top column.
        if ("score_local_key".equals(JsonUtils.getString(ScoreTaskMapping.taskKeyMap, taskKey))) {
            if (NewsColumnModel.isTopColumn("T1351840906470")) {
                tvGotoTask.setVisibility(View.VISIBLE);
                tvGotoTask.setOnClickListener(this);
                tvGotoTask.setText(R.string.ru);
            }
        }

        ViewGroup detailLayout = (ViewGroup) view.findViewById(R.id.a4f);
        // ItemListBinder inflates the h1 layout for each row map and calls bind on this fragment
        // to fill it.
        itemBinder.fillViews(detailLayout, detailItems, R.layout.h1, this);
    }

    @Override
    public void bind(int position, Map<String, Object> data, ViewGroup parent, View view) {
        TextView tvDetail = (TextView) view.findViewById(R.id.h5);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.hc);
        tvDetail.setText(JsonUtils.getString(data, "internal_detail_title"));
        // 0 is both the default for a missing key and the "no icon" marker; drawable ids set in
        // onCreate are never 0.
        int imgId = JsonUtils.getInt(data, "internal_detail_img", 0);

        //set theme
        ThemeManager t = getThemeHelper();
        t.applyTextColor(tvDetail, R.color.o8);
        // Hiding alone would keep any earlier drawable, so it is also cleared.
        if (imgId == 0) {
            imgIcon.setVisibility(View.GONE);
            imgIcon.setImageDrawable(null);
        } else {
            imgIcon.setVisibility(View.VISIBLE);
            t.applyImageDrawable(imgIcon, imgId);
        }
    }

    @Override
    public void onClick(View v) {
        // Only tvGotoTask gets this listener here, and it is only wired for the local-news task;
        // the same check guards the navigation.
        if ("score_local_key".equals(JsonUtils.getString(ScoreTaskMapping.taskKeyMap, taskKey))) {
            MainActivity.start(getActivity(), "navi_news", "T1351840906470");
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager t, View stateContainer) {
        super.onApplyTheme(t, stateContainer);
        t.applyBackground(stateContainer.findViewById(R.id.a46), R.drawable.fl);
        t.applyTextColor((TextView) stateContainer.findViewById(R.id.a47), R.color.o8);
        t.applyTextColor((TextView) stateContainer.findViewById(R.id.tg), R.color.ng);
        t.applyTextColor((TextView) stateContainer.findViewById(R.id.a48), R.color.o8);
        t.applyTextColor((TextView) stateContainer.findViewById(R.id.a49), R.color.o8);
        t.applyTextColor((TextView) stateContainer.findViewById(R.id.a4_), R.color.o8);
        t.applyTextColor((TextView) stateContainer.findViewById(R.id.a4a), R.color.o8);
        t.applyTextColor((TextView) stateContainer.findViewById(R.id.a4b), R.color.o8);
        t.applyTextColor((TextView) stateContainer.findViewById(R.id.a4c), R.color.o8);
        t.applyImageDrawable((ImageView) stateContainer.findViewById(R.id.a4d), R.drawable.oe);
        t.applyTextColor((TextView) stateContainer.findViewById(R.id.a4e), R.color.o8);
        t.applyCompoundDrawables((TextView) stateContainer.findViewById(R.id.a4a), R.drawable.ow, 0, 0, 0);
        t.applyCompoundDrawables((TextView) stateContainer.findViewById(R.id.a4c), R.drawable.p7, 0, 0, 0);

        // Rebuilt so that bind reapplies the text color and icons with the current theme.
        ViewGroup detailLayout = (ViewGroup) stateContainer.findViewById(R.id.a4f);
        itemBinder.fillViews(detailLayout, detailItems, R.layout.h1, this);
    }
}
