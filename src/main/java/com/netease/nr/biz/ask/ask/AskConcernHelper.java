/*
 * Keeps a process-wide record of which expert and subject ids the user follows, backed by
 * AskSupportTable and read from it lazily on first use, next to a separate in-memory set of ids
 * marked as selected. Server expert and subject beans are converted into BeanAsk rows, which are
 * written to or deleted from AskTable on the thread pool. The class also formats counts,
 * highlights keywords wrapped in em tags, and builds category wrappers. It plays a popup animation
 * for a support tap and builds follow/unfollow requests whose callbacks update the followed set
 * and clear the id's selection. All state lives in static fields shared by every caller.
 */
package com.netease.nr.biz.ask.ask;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.news.list.ask.bean.NewarchAskBean;
import com.netease.newsreader.newarch.news.list.ask.bean.NewarchSubjectBean;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.AskSupportTable;
import com.netease.nr.base.db.tableManager.AskTable;
import com.netease.nr.base.db.tableManager.BeanAsk;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.ask.bean.AnswerBean;
import com.netease.nr.biz.ask.search.bean.AskSubjectCategoryBean;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryLeftListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryWrapper;
import com.netease.util.theme.ThemeManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nt.topline.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AskConcernHelper {
    /**
     * In-memory copy of the followed ids; reach it through getConcernedIds() so the first read
     * loads it from AskSupportTable.
     */
    private static Set<String> concernedIds = new HashSet<>();
    /**
     * Set once the table has been read or the set has been replaced; it is never reset to false.
     */
    private static boolean idsLoaded = false;

    public static boolean isSelected(String key) {
        return selectedIds.contains(key);
    }

    /**
     * Ids marked through setSelected; the request callbacks in requestConcern clear an id once its
     * response or error arrives.
     */
    public static Set<String> selectedIds = new HashSet<>();

    public static void setSelected(String expertId, boolean selected) {
        if (selected) {
            selectedIds.add(expertId);
        } else {
            selectedIds.remove(expertId);
        }
    }

    public static boolean isConcerned(String expertId) {
        return getConcernedIds().contains(expertId);
    }

    public static List<BeanAsk> getBeansByColumn(String column) {
        return AskTable.queryAsksByColumn(column);
    }

    /**
     * Only a non-empty list replaces the followed set and rewrites the table; a null or empty list
     * leaves both as they were.
     */
    public static void saveConcernedIds(List<String> concernIds) {
        if (concernIds != null && !concernIds.isEmpty()) {
            AskConcernHelper.setConcernedIds(concernIds);
            AskSupportTable.clearSupports();
            AskSupportTable.saveSupports(concernIds);
        }
    }

    /**
     * Returns the state as "1" for followed and "0" otherwise, and triggers the lazy load on first
     * use.
     */
    public static String getConcernState(String id) {
        return getConcernedIds().contains(id) ? "1" : "0";
    }

    /**
     * Updates memory and the table together, so the followed state still holds after the in-memory
     * set is reloaded.
     */
    public static void setConcerned(String id, boolean concerned) {
        if (concerned) {
            getConcernedIds().add(id);
        } else {
            getConcernedIds().remove(id);
        }
        AskSupportTable.setSupport(id, concerned);
    }

    /**
     * Runs on the thread pool and returns at once; the only table work is deleting the rows for
     * this column and expert.
     */
    public static void saveColumnAsync(final String expertId, final String column) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AskTable.deleteAskByColumnAndExpert(column, expertId);
            }
        });
    }

    public static void addSupport(AnswerBean answer) {
        applySupport(answer, true);
    }

    /**
     * A VIP support adds 9 and any other adds 1, so a count of 5 becomes 14 or 6; CountAnimator
     * counts up over the same 9 steps. A null answer is ignored.
     */
    public static void applySupport(AnswerBean answer, boolean animate) {
        if (answer != null) {
            int newCount = answer.getSupportCount();
            newCount += AccountModel.isVip() ? 9 : 1;
            answer.setSupportCount(newCount);
            answer.setSupportAnimate(animate);
        }
    }

    /**
     * Null, empty or non-numeric input is returned unchanged, and so is any value below 10000. For
     * "12345", 12345 / 10000 = 1.2345 is formatted with one decimal as "1.2", giving "1.2万".
     */
    public static String formatCount(String count) {
        if (!TextUtils.isEmpty(count)) {
            try {
                float rc = Float.parseFloat(count);
                // Counts of 10000 and above are shown in units of 万
                if (rc >= 10000) {
                    DecimalFormat df = new DecimalFormat("##0.0");
                    count = df.format(rc / 10000) + "万";
                }
            } catch (Exception e) {
            }
        }
        return count;
    }

    /**
     * The delete and the save run in the same task, so with clear set the column is emptied before
     * the new rows go in and a reader never sees both. Nothing is queued for an empty column or an
     * empty list.
     */
    public static void saveBeansAsync(final List<BeanAsk> beanAsks, final String column, final boolean clear) {
        if (!TextUtils.isEmpty(column) && beanAsks != null && !beanAsks.isEmpty()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (clear) {
                        AskTable.deleteAskByColumn(column, false);
                    }
                    AskTable.saveAsks(beanAsks);
                }
            });
        }
    }

    /**
     * The list itself must not be null; null elements are skipped, and each other element becomes
     * one row tagged with the column.
     */
    public static List<BeanAsk> toExpertBeans(List<NewarchAskBean.DataBean.ExpertBean> list, String column) {
        List<BeanAsk> beans = new ArrayList<>();
        for (NewarchAskBean.DataBean.ExpertBean bean : list) {
            BeanAsk ask = bean == null ? null : toExpertBeanAsk(column, bean);
            if (ask != null) {
                beans.add(ask);
            }
        }
        return beans;
    }

    public static void replaceBeans(List<BeanAsk> beanAsks, String column, boolean clear) {
        saveBeansAsync(beanAsks, column, clear);
    }

    public static List<BeanAsk> toSubjectBeans(List<NewarchSubjectBean.DataBean.SubjectBean> list, String column) {
        List<BeanAsk> beans = new ArrayList<>();
        for (NewarchSubjectBean.DataBean.SubjectBean bean : list) {
            BeanAsk ask = bean == null ? null : toSubjectBeanAsk(column, bean);
            if (ask != null) {
                beans.add(ask);
            }
        }
        return beans;
    }

    /**
     * Numeric fields are stored as strings through String.valueOf. A null bean still yields an
     * empty BeanAsk, so in practice only toExpertBeans' own null check drops elements.
     */
    private static BeanAsk toExpertBeanAsk(String column, NewarchAskBean.DataBean.ExpertBean bean) {
        BeanAsk beanAsk = new BeanAsk();
        if (bean != null) {
            beanAsk.setExpertID(bean.getExpertId());
            beanAsk.setColumn(column);
            beanAsk.setDescription(bean.getDescription());
            beanAsk.setAlias(bean.getAlias());
            beanAsk.setName(bean.getName());
            beanAsk.setCreateTime(String.valueOf(bean.getCreateTime()));
            beanAsk.setHeadPicURL(bean.getHeadpicurl());
            beanAsk.setPicURL(bean.getPicurl());
            beanAsk.setState(String.valueOf(bean.getExpertState()));
            beanAsk.setConcernCount(String.valueOf(bean.getConcernCount()));
            beanAsk.setClassification(bean.getClassification());
            beanAsk.setTitle(bean.getTitle());
            beanAsk.setQuestionCount(String.valueOf(bean.getQuestionCount()));
            beanAsk.setTags(bean.getTags());
        }

        return beanAsk;
    }

    /**
     * Subject ids go into the same expert-id field as expert ids, which is why requestConcern
     * tells them apart by prefix.
     */
    private static BeanAsk toSubjectBeanAsk(String column, NewarchSubjectBean.DataBean.SubjectBean bean) {
        if (bean == null) {
            return null;
        }
        BeanAsk ask = new BeanAsk();
        ask.setColumn(column);
        ask.setExpertID(bean.getSubjectId());
        ask.setName(bean.getName());
        ask.setAlias(bean.getAlias());
        ask.setTalkCount(String.valueOf(bean.getTalkCount()));
        ask.setConcernCount(String.valueOf(bean.getConcernCount()));
        ask.setClassification(bean.getClassification());
        ask.setType(String.valueOf(bean.getType()));
        ask.setCreateTime(String.valueOf(bean.getCreateTime()));
        ask.setUpdateTime(bean.getUpdateTime());
        List<String> pictures = bean.getTalkPicture();
        // Non-empty URLs are joined, each followed by a comma, so ["a", "", "b"] is stored as
        // "a,b,". If every URL is empty the field is left unset.
        if (pictures != null && !pictures.isEmpty()) {
            String urls = "";
            for (String url : pictures) {
                if (!TextUtils.isEmpty(url)) {
                    urls += url + ",";
                }
            }
            if (!TextUtils.isEmpty(urls)) {
                ask.setSubjectPicURL(urls);
            }
        }

        // The related expert and the talk content are stored as JSON strings, since a row holds
        // only flat string fields.
        NewarchSubjectBean.DataBean.SubjectBean.RelateExpertBean expert = bean.getRelateExpert();
        if (expert != null) {
            String expertJson = JsonUtils.toJson(expert);
            ask.setRelativeExpert(expertJson);
        }

        List<NewarchSubjectBean.DataBean.SubjectBean.TalkContentBean> content = bean.getTalkContent();
        if (content != null && !content.isEmpty()) {
            String contentJson = JsonUtils.toJson(content);
            ask.setContent(contentJson);
        }

        return ask;
    }

    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so removing from it inside the loop is
     * allowed. While the followed set is empty, every ask is returned. Asks with an empty id are
     * always kept.
     */
    public static List<BeanAsk> filterConcerned(List<BeanAsk> allAsks) {
        CopyOnWriteArrayList<BeanAsk> askList = new CopyOnWriteArrayList<>(allAsks);
        if (!getConcernedIds().isEmpty()) {
            for (BeanAsk ask : askList) {
                String id = ask.getExpertID();
                if (!TextUtils.isEmpty(id)) {
                    if (!isConcerned(id)) {
                        askList.remove(ask);
                    }
                }
            }
        }
        return askList;
    }

    /**
     * Adds the ids only to the in-memory set and not to AskSupportTable. Elements must not be
     * null.
     */
    public static void addConcernedExperts(List<NewarchAskBean.DataBean.ExpertBean> experts) {
        if (experts != null && !experts.isEmpty()) {
            for (NewarchAskBean.DataBean.ExpertBean expertBean : experts) {
                String id = expertBean.getExpertId();
                if (!TextUtils.isEmpty(id)) {
                    if (!isConcerned(id)) {
                        getConcernedIds().add(id);
                    }
                }
            }
        }
    }

    /**
     * Same as addConcernedExperts but keyed by subject id, and it also writes to memory only.
     */
    public static void addConcernedSubjects(List<NewarchSubjectBean.DataBean.SubjectBean> beanList) {
        if (beanList != null && !beanList.isEmpty()) {
            for (NewarchSubjectBean.DataBean.SubjectBean expertBean : beanList) {
                String id = expertBean.getSubjectId();
                if (!TextUtils.isEmpty(id)) {
                    if (!isConcerned(id)) {
                        getConcernedIds().add(id);
                    }
                }
            }
        }
    }

    /**
     * The first call reads the table; after that, the returned set is the live one, so a caller
     * that changes it changes the shared state.
     */
    public static Set<String> getConcernedIds() {
        if (!idsLoaded) {
            setConcernedIds(AskSupportTable.getSupportedExpertIds());
            idsLoaded = true;
        }
        return concernedIds;
    }

    private static void setConcernedIds(List<String> concernedIds) {
        // The list is copied into a new HashSet, so later changes to the caller's list do not
        // reach the followed set.
        AskConcernHelper.concernedIds = new HashSet<>(concernedIds);
        idsLoaded = true;
    }

    /**
     * Null or empty content leaves the text view untouched. The tags are stripped and the text
     * between each pair is colored in the remaining string.
     */
    public static void highlightKeywords(TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            Pattern pattern = Pattern.compile("<em>(.*?)</em>");
            Matcher matcher = pattern.matcher(content);
            ArrayList<int[]> marks = new ArrayList<>();
            // Each matched pair removes 4 + 5 = 9 characters from the shown text.
            int start = "<em>".length();
            int end = "</em>".length();
            int removeLength = start + end;
            int c = 0;
            // Shift each match back by the tag characters removed before it
            while (matcher.find()) {
                // For "a<em>bc</em>d<em>e</em>", the first match spans 1 to 12 and maps to 1 to 3,
                // which is "bc" in "abcde". The second match spans 13 to 23, and with c = 1 it
                // maps to 4 to 5, which is "e". The non-greedy group keeps adjacent pairs
                // separate.
                int realStart = (matcher.start()) - c * (removeLength);
                int realEnd = (matcher.end()) - start - end - c * (removeLength);
                marks.add(new int[]{realStart, realEnd});
                c += 1;
            }
            String realContent = content.replaceAll("<em>", "");
            realContent = realContent.replaceAll("</em>", "");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(realContent);
            for (int[] mark : marks) {
                ForegroundColorSpan span = new ForegroundColorSpan(
                        textView.getContext().getResources().getColor(R.color.c8)
                );
                builder.setSpan(span, mark[0], mark[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(builder);
        }
    }

    /**
     * Returns null for a null or empty list. Categories missing an id or a name are skipped. Each
     * kept category adds one left entry with its name and id, and files its list under that id on
     * the right.
     */
    public static CategoryWrapper<AskSubjectCategoryBean.DataBean.ListBean> buildCategoryWrapper(List<AskSubjectCategoryBean.DataBean> dataList) {
        CategoryWrapper cw = null;
        if ((dataList != null) && (dataList.size() != 0)) {
            cw = new CategoryWrapper();
            cw.setLeftList(new ArrayList<CategoryLeftListBean>());
            cw.setRightList(new HashMap<String, List<AskSubjectCategoryBean.DataBean.ListBean>>());
            for (AskSubjectCategoryBean.DataBean dataBean : dataList) {
                if (!TextUtils.isEmpty(dataBean.getId()) && !TextUtils.isEmpty(dataBean.getName())) {
                    cw.getLeftList().add(new CategoryLeftListBean(dataBean.getName(), dataBean.getId()));
                    cw.addRightListBean(dataBean.getId(), dataBean.getList());
                }
            }
        }
        return cw;
    }

    /**
     * Call bind to schedule the effect. On the next pre-draw pass the listener removes itself, so
     * the effect runs once per bind. It then hides the anchor and shows a popup copy of the
     * support icon that animates and restores the anchor when it ends or is cancelled.
     */
    public static class SupportAnimator implements ViewTreeObserver.OnPreDrawListener {
        private View anchorView;
        private TextView countView;
        private int count;
        private PopupWindow popup;
        private ViewTreeObserver observer;
        private final int[] location = new int[2];
        private boolean isVip;

        /**
         * Any earlier binding is undone first, which also dismisses a popup still on screen.
         * countView must be a TextView or the cast throws. The VIP flag is read here, once, and is
         * false when there is no anchor.
         */
        public void bind(ViewTreeObserver observer, View anchorView, View countView, int count) {
            unbind();
            this.observer = observer;
            if (this.observer != null) {
                this.observer.addOnPreDrawListener(this);
            }
            this.anchorView = anchorView;
            this.countView = (TextView) countView;
            this.count = count;
            this.isVip = this.anchorView == null ? false : AccountModel.isVip();
        }

        /**
         * Clears the views and popup but keeps count and the VIP flag.
         */
        public void unbind() {
            if (observer != null) {
                observer.removeOnPreDrawListener(this);
                observer = null;
            }
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
            anchorView = null;
            countView = null;
        }

        @Override
        public boolean onPreDraw() {
            // The views are copied into locals before unbind clears the fields; the animator
            // callbacks use these locals.
            final View anchor = anchorView;
            final TextView countView = this.countView;
            unbind();
            if (anchor == null || countView == null) {
                // Returning true lets the frame draw whether or not the effect runs.
                return true;
            }
            anchor.setVisibility(View.INVISIBLE);
            View contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.le, null, true);
            ImageView image = (ImageView) contentView.findViewById(R.id.eh);
            ThemeManager.getInstance().applyImageDrawable(image, R.drawable.t2);
            anchor.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int anchorWidth = anchor.getWidth();
            // Half the anchor width of padding on each side makes the content as much wider than
            // the image as the anchor is wide, for example a 20-pixel image on a 40-pixel anchor
            // gives 60 pixels.
            int padding = anchorWidth / 2;
            contentView.setPadding(padding, contentView.getPaddingTop(), padding, contentView.getPaddingBottom());
            // Measuring with no constraints gives the popup's natural size, which the offsets
            // below rely on.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            ViewHelper.setScaleX(image, 1f);
            ViewHelper.setScaleY(image, 1f);
            // Over 800 ms the icon tilts to 35 degrees by 120 ms, swings back to -15 degrees by
            // 400 ms, holds until 640 ms and is level again by 680 ms.
            PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(
                    "rotation",
                    Keyframe.ofFloat(0f, 0),
                    Keyframe.ofFloat(0.12f, 25),
                    Keyframe.ofFloat(0.15f, 35),
                    Keyframe.ofFloat(0.50f, -15),
                    Keyframe.ofFloat(0.8f, -15),
                    Keyframe.ofFloat(0.85f, 0),
                    Keyframe.ofFloat(1f, 0));
            ViewHelper.setPivotX(image, image.getMeasuredWidth());
            ViewHelper.setPivotX(image, image.getMeasuredHeight());

            // The icon grows to 1.3 times its size, or 1.8 for VIP, between 120 and 240 ms, holds
            // until 640 ms and shrinks back by 680 ms.
            float scale = 1.3f;
            if (isVip) {
                scale = 1.8f;
            }
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX",
                    Keyframe.ofFloat(0, 1f),
                    Keyframe.ofFloat(0.15f, 1f),
                    Keyframe.ofFloat(0.3f, scale),
                    Keyframe.ofFloat(0.80f, scale),
                    Keyframe.ofFloat(0.85f, 1f),
                    Keyframe.ofFloat(1f, 1f));
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY",
                    Keyframe.ofFloat(0, 1f),
                    Keyframe.ofFloat(0.15f, 1f),
                    Keyframe.ofFloat(0.3f, scale),
                    Keyframe.ofFloat(0.80f, scale),
                    Keyframe.ofFloat(0.85f, 1f),
                    Keyframe.ofFloat(1f, 1f));

            // The icon rises 16 dp, converted to pixels through the display density, by 160 ms,
            // and holds until 640 ms.
            PropertyValuesHolder translateY = PropertyValuesHolder.ofKeyframe("translationY",
                    Keyframe.ofFloat(0, 0),
                    Keyframe.ofFloat(0.2f, -16 * image.getContext().getResources().getDisplayMetrics().density),
                    Keyframe.ofFloat(0.8f, -16 * image.getContext().getResources().getDisplayMetrics().density),
                    Keyframe.ofFloat(1f, 0));

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(image, rotate, scaleX, scaleY, translateY);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Both end and cancel show the anchor again and dismiss the popup through
                        // unbind, so a cancelled animation does not leave the button hidden.
                        anchor.setVisibility(View.VISIBLE);
                        unbind();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    try {
                        anchor.setVisibility(View.VISIBLE);
                        unbind();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(800);

            // For VIP the count text runs from count - 9 up to count alongside the icon, both over
            // 800 ms.
            if (isVip) {
                CountAnimator countAnimator = new CountAnimator(countView, count);
                AnimatorSet set = new AnimatorSet();
                set.play(animator).with(countAnimator.getAnimator());
                set.start();
            } else {
                animator.start();
            }

            popup = new PopupWindow(contentView);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // With focus and touch turned off, the popup does not take input from the screen
            // below.
            popup.setFocusable(false);
            popup.setTouchable(false);
            // With the anchor at x = 100 and 40 wide and the content 100 wide, xOff is 30 and the
            // popup starts at 70, so both are centered at 120. yOff puts the popup's bottom edge
            // on the anchor's bottom edge.
            int xOff = (contentView.getMeasuredWidth() - anchor.getWidth()) / 2;
            int yOff = anchor.getHeight() + y - contentView.getMeasuredHeight();
            popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x - xOff, yOff);
            return true;
        }
    }

    private static class CountAnimator {
        private final ValueAnimator animator;

        public CountAnimator(final TextView view, int value) {
            // Starts 9 below the final value, matching the VIP step in applySupport, and never
            // below 0: a value of 5 counts from 0 to 5.
            animator = ValueAnimator.ofInt(Math.max(value - 9, 0), value);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    view.setText(valueAnimator.getAnimatedValue().toString());
                }
            });
            animator.setDuration(800);
            // A linear pace makes each shown number last about the same time.
            animator.setInterpolator(new LinearInterpolator());
        }

        public Animator getAnimator() {
            return animator;
        }
    }

    /**
     * The request is only built here and the caller has to send it. Ids starting with "EX" are
     * treated as experts and ids starting with "SJ" as subjects; any other id returns null, and a
     * null id throws. The concern flag picks which of the two factory requests is used.
     */
    public static BaseRequest<BaseCodeMsgBean> requestConcern(final String id, final boolean concern) {
        RequestInfo info;
        if (id.startsWith("EX")) {
            info = concern ? RequestFactory2.createItemByIdRequest(id) :
                    RequestFactory2.createCommentByIdRequest(id);
        } else if (id.startsWith("SJ")) {
            info = concern ? RequestFactory2.createSubjectByIdRequest(id) :
                    RequestFactory2.createTopicByIdRequest(id);
        } else {
            return null;
        }

        return new ApiRequest<BaseCodeMsgBean>(
                info,
                new ResponseParser<BaseCodeMsgBean>() {

                    @Override
                    public BaseCodeMsgBean parse(String body) {
                        return JsonUtils.fromJson(body, BaseCodeMsgBean.class);
                    }
                }
        )
                .setResponseListener(new ResponseListener<BaseCodeMsgBean>() {
                    @Override
                    public void onSuccess(int i, BaseCodeMsgBean rs) {
                        if (rs == null) {
                            ToastHelper.showToast(BaseApplication.getInstance(),
                                    "操作失败");
                        } else {
                            String code = rs.getCode();
                            // Codes "1" and "2" count as success and update memory and the table
                            // together. Any other code leaves the followed state as it was, and no
                            // toast is shown.
                            if ("1".equals(code) || "2".equals(code)) {
                                if (concern) {
                                    AskConcernHelper.setConcerned(id, true);
                                } else {
                                    AskConcernHelper.setConcerned(id, false);
                                }
                            }
                            // The selection is cleared for every parsed response, whatever the
                            // code.
                            AskConcernHelper.setSelected(id, false);
                        }
                    }

                    @Override
                    public void onError(int i, VolleyError volleyError) {
                        // On a network or parse error, a failure toast is shown, the followed
                        // state stays unchanged and the selection is cleared.
                        ToastHelper.showToast(BaseApplication.getInstance(),
                                "操作失败");
                        AskConcernHelper.setSelected(id, false);
                    }
                });
    }
}
