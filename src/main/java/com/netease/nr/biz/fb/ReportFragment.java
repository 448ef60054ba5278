/*
 * Builds a report screen as a RecyclerView made of a header row, one check box row per option
 * except the last, and a final row holding an "other" check box, a text box and a submit button.
 * onCreate picks the option list from the push flag and the type. A parallel checked array records
 * each option's state, and both the adapter's listeners and submit read and write it. Submitting
 * shows a progress dialog, then runs submit on a pool thread; submit may resolve a short URL,
 * joins the ticked options and sends a feedback request. A success code stores the built detail
 * text locally and then shows an exit dialog; any other result shows a failure toast.
 */
package com.netease.nr.biz.fb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.progress.NRProgressDialog;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.db.tableManager.BeanFeedbackDetail;
import com.netease.nr.base.db.tableManager.FeedbackDetailTable;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.view.MyCheckBox;
import com.netease.nr.base.view.MyEditText;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.fb.bean.SendFeedbackResultBean;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.theme.ThemeManager;
import com.netease.util.common.UrlUtils;
import com.nt.topline.R;

/**
 * 举报Fragment
 */
public class ReportFragment extends BaseFragment implements TextWatcher, View.OnClickListener
        , View.OnFocusChangeListener, View.OnTouchListener
{

    private ReportAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Column id passed by the caller; buildDetail fills it from the current column when it is
     * empty, and submit sends it in the user-id slot of the extra info.
     */
    private String column;
    private String title;
    /**
     * When true, submit replaces url with a resolved short URL once and then clears this flag, so
     * a later submit skips the lookup.
     */
    private boolean needShortUrl;
    private String url;
    private String type;
    private String docId;
    private String tid;
    /**
     * Option labels read from a string array resource; the last entry labels the "other" check box
     * inside the content row, and each earlier entry gets its own check box row.
     */
    private String[] options;
    /**
     * Parallel to options and sized in onCreate after options is final; slot i is true when option
     * i is ticked, and the last slot belongs to the "other" check box.
     */
    private boolean[] checked;

    /** 内容ViewHolder */
    @Nullable
    private ContentHolder contentHolder;
    /** 文本框是否是多行模式 */
    private boolean multiline;
    /** 文本框高度，测量一次 */
    private int editHeight;
    private ThemeManager themeHelper;
    private InputMethodManager inputMethodManager;
    /**
     * Set for reports that come from a push; it selects another option set, title, hints and exit
     * dialog, and adds "_推送" to the channel that is sent.
     */
    private boolean push;
    private Task task;
    /**
     * Detail text stored locally after a successful submit; buildDetail appends a block to it each
     * time submit runs.
     */
    private StringBuilder detailBuilder = new StringBuilder();

    /**
     * Opens the screen only when context is non-null, url is non-empty and type is one of the four
     * accepted kinds; otherwise it does nothing and logs no entrance. The arguments are put into a
     * Bundle under the keys that onCreate reads back, and newTask adds FLAG_ACTIVITY_NEW_TASK,
     * which Android requires when context is not an Activity.
     */
    public static void startReport(Context context, String columnId, String title, String type, String url
            , String docId, String tid, boolean newTask, boolean needShortUrl, boolean isPush){
        if(context != null && TextUtils.isEmpty(url) == false && TextUtils.isEmpty(type) == false &&
                ("文章".equals(type) || "视频".equals(type) || "网页".equals(type) || "图集".equals(type)))
        {
            Bundle bundle = new Bundle();
            bundle.putString("column", columnId);
            bundle.putString("title", title);
            bundle.putString("type", type);
            bundle.putString("url", url);
            bundle.putBoolean("need_get_short_url", needShortUrl);
            bundle.putString("docId", docId);
            bundle.putString("tid", tid);
            bundle.putBoolean("push", isPush);
            Intent intent = FragmentIntentFactory.createIntent(context, ReportFragment.class.getName(), ReportFragment.class.getSimpleName(), bundle);
            if(newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            GalaxyEventReporter.reportEntrance("投诉举报");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.enableThemeTracking();
        // Default option set. It is replaced below for push reports or, failing that, for video
        // reports, so push wins when both apply.
        options = getContext().getResources().getStringArray(R.array.t);
        themeHelper = getThemeHelper();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Without arguments every field keeps its null or false default and the default option set
        // stays in use.
        Bundle bundle = getArguments();
        if(bundle != null){
            column = bundle.getString("column");
            title = bundle.getString("title");
            type = bundle.getString("type");
            url = bundle.getString("url");
            tid = bundle.getString("tid");
            docId = bundle.getString("docId");
            needShortUrl = bundle.getBoolean("need_get_short_url");
            push = bundle.getBoolean("push", false);

            if(push) {
                options = getContext().getResources().getStringArray(R.array.s);
            }else if("视频".equals(type)) {
                options = getContext().getResources().getStringArray(R.array.u);
            }
        }
        // checked is sized only after options is final, so the two arrays always have the same
        // length.
        checked = new boolean[options.length];
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(push){
            // The screen title follows the push flag, matching the option set chosen in onCreate.
            setTitleRes(R.string.tp);
        }else{
            setTitleRes(R.string.ty);
        }
        // 输入法弹出时调整布局大小
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ie, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.a9e);
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        // The adapter reads options and checked, and both are set in onCreate before the view
        // exists.
        adapter = new ReportAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the text box and the submit button register this listener, through ContentHolder.
        switch (v.getId()){
            case R.id.a9g:
                // 打开输入法
                reportOpen();
                break;
            case R.id.a9h:
                // 提交
                if (!NetworkUtils.isConnected(getContext())) {
                    ToastHelper.makeToast(getContext(), R.string.a2h, Toast.LENGTH_SHORT).show();
                } else {
                    // contentHolder exists only after the content row has been created; without it
                    // the click does nothing.
                    if (contentHolder != null) {
                        // When the progress dialog is dismissed, this callback cancels any task
                        // still referenced and clears the field.
                        DialogFactory.progress().setContentRes(R.string.ts).setDismissListener(new DialogCallbacks.ActionCallback() {
                            @Override
                            public void onAction() {
                                if(task != null) {
                                    task.cancel();
                                }
                                task = null;
                            }
                        }).show(getActivity());
                        // Submission runs on a pool thread, started after the dialog is added so that
                        // an early answer finds it to close; the progress dialog's cancel callback
                        // and onDestroy both cancel this task, so the field must stay assigned
                        // until then.
                        task = ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                submit();
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 输入框有焦点时滚动到底部
        if(contentHolder != null && contentHolder.contentEdit.hasFocus()){
            scrollToBottom();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 隐藏输入法
        if (contentHolder != null && inputMethodManager != null && inputMethodManager.isActive() )
        {
            inputMethodManager.hideSoftInputFromWindow(contentHolder.contentEdit.getWindowToken(), 0);
        }
    }

    /**
     * 展开输入法
     */
    private void reportOpen() {
        // 强行打开输入法
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.SHOW_IMPLICIT);
        }
        scrollToBottom();
    }

    /**
     * 滚动输入内容到底部
     */
    private void scrollToBottom() {
        // The scroll is posted so that it runs after pending layout, including the resize caused
        // by the keyboard. The last position is always the content row: for example, 5 options
        // give 6 rows, and the scroll goes to position 5.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if(recyclerView != null) {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
    }

    /**
     * 根据checkBox状态更新edit_text颜色
     * @param checked 其他选项checkBox是否选中
     */
    private void updateEditColor(boolean checked){
        // A ticked "other" box uses R.color.pw for the typed text. An unticked box uses
        // R.color.pv, the same colour onBindViewHolder gives the hint.
        int colorId = checked ? R.color.pw : R.color.pv;
        if(contentHolder != null) {
            themeHelper.applyTextColor(contentHolder.contentEdit, colorId);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any submit task still pending before the base teardown runs.
        if(task != null) {
            task.cancel();
            task = null;
        }
        super.onDestroy();
    }

    /**
     * 主题切换接口回调
     *
     * @param manager 用于读取当前的主题的主题属性
     * @param view 当前的根View实例
     */
    @Override
    @SuppressLint("ResourceAsColor")
    protected void onApplyTheme(ThemeManager manager, View view) {
        super.onApplyTheme(manager, view);
        // Rebinding every row runs onBindViewHolder again, which reapplies the theme colours and
        // drawables. adapter is null before onViewCreated.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showPushExitDialog() {
        if (getActivity() != null){
            // For a push report with the first option ticked, the change-city dialog replaces the
            // plain exit dialog. The length check keeps an empty option set from being indexed.
            if (push && checked.length > 0 && checked[0]) {
                showChangeCityDialog();
            } else {
                showExitDialog();
            }
        }
    }

    private void showChangeCityDialog() {
        hideKeyboard();
        // Both buttons leave the screen through onBackPressed, and the positive button first opens
        // the city picker.
        DialogFactory.simple().setTitle((CharSequence) getString(R.string.to)).setPositiveTitle(getString(R.string.tn)).setListener(new ButtonClickListener() {
            @Override
            public boolean onPositiveClick(SimpleDialogHelper helper) {
                if (getActivity() != null) {
                    NewsRouter.openCity(getActivity());
                }
                getActivity().onBackPressed();
                return false;
            }

            @Override
            public boolean onNegativeClick(SimpleDialogHelper helper) {
                getActivity().onBackPressed();
                return false;
            }
        }).show(getActivity());
    }

    private void showExitDialog() {
        hideKeyboard();
        // The dialog is not cancelable, so the user must press a button, and either button closes
        // the screen.
        DialogFactory.simple().setTitleRes(R.string.tv).setContentRes(R.string.tu).setNegativeTitle(getResources().getString(R.string.tt)).setCancelable(false)
                .setListener(new ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(SimpleDialogHelper helper) {
                        getActivity().onBackPressed();
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(SimpleDialogHelper helper) {
                        getActivity().onBackPressed();
                        return false;
                    }
                }).show(getActivity());
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        if(contentHolder != null && contentHolder.contentEdit != null && getActivity() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(contentHolder.contentEdit.getWindowToken(), 0);
            }
        }
    }

    private void showSaveFailed() {
        // The toast is shown only while the fragment is still attached to an activity, because
        // responses can arrive after it has detached.
        if (getActivity() != null) {
            ToastHelper.makeToast(getActivity(), R.string.a2g, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            // Gaining focus on the text box, even without a click, opens the keyboard and scrolls
            // the content row into view.
            case R.id.a9g:
                if(hasFocus) {
                    reportOpen();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit first re-checks the submit button and multiline mode and then ticks "other".
        // Ticking it fires the other box's listener, which sets the last slot and re-checks the
        // button again, so typing alone is enough to enable submit.
        if(contentHolder != null){
            updateSubmitButton();
            updateMultiline();
            contentHolder.otherCheckBox.setChecked(true);
        }
    }

    /**
     * 刷新输入框是否是多行模式
     */
    private void updateMultiline() {
        // The text box height is captured at the first edit and reused afterwards. multiline
        // becomes true when the lines need more height than that: a height of 120 px with 3 lines
        // of 48 px gives 144, which is more than 120.
        if(editHeight == 0 && contentHolder != null) {
            editHeight = contentHolder.contentEdit.getHeight();
        }
        multiline = editHeight < contentHolder.contentEdit.getLineCount() * contentHolder.contentEdit.getLineHeight();
    }

    /**
     * Runs on a pool thread started from onClick. It gathers the report fields, sends the request,
     * and leaves the outcome to the response listener.
     */
    private void submit() {
        if(TextUtils.isEmpty(title)){
            title = "";
        }

        // If a short URL is needed but resolves to an empty string, the method returns without
        // building or sending anything.
        if (needShortUrl) {
            String shortUrl = UrlUtils.resolveShortUrl(getActivity(), url);
            if (TextUtils.isEmpty(shortUrl))
            {
                return ;
            }
            needShortUrl = false;
            url = shortUrl;
        }
        buildDetail();
        // Joins the labels of the ticked options with commas. For example, options {A,B,C} with
        // checked {true,false,true} give "A,C"; appendSection only decides whether a comma goes
        // first.
        StringBuilder appVersionBuilder = new StringBuilder();
        int appendSection = 0;
        for(int i=0; i<options.length; i++){
            if(checked[i]){
                if(appendSection == 0) {
                    appVersionBuilder.append(options[i]);
                }else {
                    appVersionBuilder.append(",").append(options[i]);
                }
                appendSection++;
            }
        }
        // An empty tid falls back to the home column id.
        if (TextUtils.isEmpty(tid)) {
            tid = NewsColumnModel.getHomeColumnId();
        }

        FeedBackParamsBean feedBackParamsBean = new FeedBackParamsBean();
        feedBackParamsBean.setSource(FeedBackParamsBean.FeedbackSourceEnum.REPORT);
        feedBackParamsBean.setType(0);
        feedBackParamsBean.setContent(contentHolder.contentEdit.getText().toString());
        // The extra info bean carries the report fields in slots named after device data: docId,
        // title, url, the joined options and column go in the OS version, device model, network
        // type, app version and user id slots.
        FeedBackParamsBean.DeviceInfo2 deviceInfoBean = new FeedBackParamsBean.DeviceInfo2();
        deviceInfoBean.setOsVersion(docId);
        deviceInfoBean.setDeviceModel(title);
        deviceInfoBean.setNetworkType(url);
        deviceInfoBean.setAppVersion(appVersionBuilder.toString());
        deviceInfoBean.setUserId(column);
        // The channel is the content type, with the push suffix added for push reports.
        if (push)
        {
            deviceInfoBean.setChannelId(type + "_推送");
        }
        else
        {
            deviceInfoBean.setChannelId(type);
        }

        feedBackParamsBean.setExtra(deviceInfoBean);

        // The parser maps the body to SendFeedbackResultBean. onSuccess accepts only code 1; any
        // other code, or a null parse, goes to onError, which closes the progress dialog and shows
        // the failure toast.
        ApiRequest request = new ApiRequest(RequestFactory2.createFeedbackRequest(feedBackParamsBean, FeedBackParamsBean.FeedbackSourceEnum.REPORT), new ResponseParser() {
            @Override
            public Object parse(String response_str) {
                return parseResult(response_str);
            }

            public SendFeedbackResultBean parseResult(String response_str)
            {
                return JsonUtils.fromJson(response_str, SendFeedbackResultBean.class);
            }
        }, new ResponseListener<SendFeedbackResultBean>() {
            @Override
            public void onSuccess(int tag, SendFeedbackResultBean data) {
                if (data != null && data.getCode() == 1) {
                    int fid = data.getItem();
                    // The numeric item id returned by the server becomes the string fid of the
                    // local record.
                    saveFeedbackDetail(fid + "");
                } else {
                    onError(tag, null);
                }
            }

            @Override
            public void onError(int tag, VolleyError volleyError) {
                DialogFactory.dismiss(getActivity(), NRProgressDialog.class);
                showSaveFailed();
            }
        });
        this.sendRequest(request);
    }

    /**
     * 缓存内容
     */
    private void buildDetail() {
        // Appends a header, the title, the url and section labels, then numbers the ticked options
        // other than the last. It ends with the "other" label and the typed text when the last box
        // is ticked.
        if(TextUtils.isEmpty(column)){
            column = GalaxyUtils.getCurrentColumn();
        }

        Resources resources = getResources();
        detailBuilder.append(getString(R.string.ty)).append(":").append("\n")
                .append(resources.getString(R.string.tx)).append("\n")
                .append(title).append("\n")
                .append(getString(R.string.tk)).append("\n")
                .append(url).append("\n")
                .append(getString(R.string.tw)).append("\n")
        ;

        // Numbering counts only ticked entries: with checked {false,true,true,x}, option 1 is
        // written as "1." and option 2 as "2.".
        int liNumber = 1;
        for(int i=0; i<checked.length - 1; i++){
            if(checked[i]){
                detailBuilder.append(liNumber).append(".").append(options[i]).append("\n");
                liNumber++;
            }
        }
        // The last slot is read separately because its text comes from the text box, not from a
        // numbered option row.
        if(checked[checked.length - 1]){
            detailBuilder.append(getString(R.string.tj)).append("\n").append(contentHolder.contentEdit.getText().toString());
        }
    }

    /**
     * 保存反馈内容到本地
     */
    private void saveFeedbackDetail(String fid) {
        // The progress dialog closes before the save result dialog or the failure toast; an empty
        // fid is treated as a failed save.
        DialogFactory.dismiss(getActivity(), NRProgressDialog.class);

        if (!TextUtils.isEmpty(fid)) {
            BeanFeedbackDetail feedbackDetail = new BeanFeedbackDetail();
            feedbackDetail.setFid(fid);
            feedbackDetail.setContent(detailBuilder.toString());
            feedbackDetail.setTime(System.currentTimeMillis());
            feedbackDetail.setImgUrl("");
            feedbackDetail.setType(0);
            // Only a successful insert leads to the exit dialog; a failed insert shows the failure
            // toast and keeps the screen open.
            boolean isSaved = FeedbackDetailTable.insert(feedbackDetail);

            if (isSaved) {
                // 保存成功，显示弹窗
                showPushExitDialog();
            } else {
                showSaveFailed();
            }
        } else {
            showSaveFailed();
        }
    }

    /**
     * 刷新提交按钮
     */
    private void updateSubmitButton(){
        // Submit is enabled when at least one slot, including "other", is ticked; the content of
        // the text box itself is not checked here.
        if(contentHolder != null){
            for(boolean b : checked){
                if(b) {
                    contentHolder.submitButton.setEnabled(true);
                    return;
                }
            }
            contentHolder.submitButton.setEnabled(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In multiline mode the text box stops the RecyclerView from intercepting its touches
        // while the finger is down, so the box can scroll its own text. On ACTION_UP the parent
        // may intercept again, and returning false lets the text box still handle every event.
        switch (v.getId()){
            case R.id.a9g:
                if(multiline){
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction()){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    return false;
                }
                break;
        }
        return false;
    }

    /**
     * Row layout: position 0 is the header, positions 1 to options.length-1 are check boxes for
     * options 0 to length-2, and position options.length is the content row. For example, 5
     * options give a header, 4 boxes and the content row.
     */
    private class ReportAdapter extends RecyclerView.Adapter{

        /** 输入框holder */
        private static final int VIEW_TYPE_CONTENT = 2;
        /** 多选框holder */
        private static final int VIEW_TYPE_SELECT = 1;
        /** 标题holder */
        private static final int VIEW_TYPE_HEAD = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType){
                case VIEW_TYPE_CONTENT:
                    // The new content holder is also stored in the fragment field so that other
                    // callbacks can reach its views; it is replaced if the row is created again.
                    contentHolder = new ContentHolder(LayoutInflater.from(getContext()).inflate(2130903378, parent, false));
                    holder = contentHolder;
                    break;
                case VIEW_TYPE_SELECT:
                    holder = new CheckBoxHolder(LayoutInflater.from(getContext()).inflate(R.layout.ih, parent, false));
                    break;
                case VIEW_TYPE_HEAD:
                    holder = new TextHolder(LayoutInflater.from(getContext()).inflate(R.layout.ig, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(getItemCount() == 0){
                return;
            }
            switch (getItemViewType(position)){
                case VIEW_TYPE_CONTENT:
                    themeHelper.applyTextColor(contentHolder.submitButton,R.color.a0g);
                    themeHelper.applyBackground((View) contentHolder.submitButton, R.drawable.gy);

                    themeHelper.applyHintTextColor(contentHolder.contentEdit,R.color.pv);
                    themeHelper.applyBackground((View) contentHolder.contentEdit, R.drawable.h0);
                    String edHint = getString(R.string.tr);
                    if(push){
                        edHint = getString(R.string.tm);
                    }
                    contentHolder.contentEdit.setHint(edHint);

                    // The last option's label and ticked state belong to this row's check box, not
                    // to a separate row.
                    contentHolder.otherCheckBox.setText(options[options.length - 1]);
                    themeHelper.applyTextColor(contentHolder.otherCheckBox,R.color.pu);
                    contentHolder.otherCheckBox.setChecked(checked[checked.length-1]);
                    contentHolder.otherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Changes that already match the stored slot are ignored, so a rebind
                            // or a repeated setChecked never toggles the slot a second time.
                            if(isChecked == checked[checked.length-1]) {
                                return;
                            }
                            checked[checked.length-1] = !checked[checked.length-1];
                            updateSubmitButton();
                            updateEditColor(isChecked);
                            // Ticking "other" moves focus to the text box and opens the keyboard.
                            if(isChecked){
                                contentHolder.contentEdit.requestFocus();
                                reportOpen();
                            }
                        }
                    });
                    themeHelper.applyButtonDrawable(contentHolder.otherCheckBox,R.drawable.gz);

                    // The text colour and the submit state are synced from the stored array on
                    // every bind.
                    updateEditColor(checked[checked.length-1]);
                    updateSubmitButton();
                    break;
                case VIEW_TYPE_SELECT:
                    // Row position p shows option p-1; the bound keeps the last option, which
                    // lives in the content row, out of these rows.
                    int index = position - 1;
                    if(index < options.length - 1) {
                        CheckBoxHolder cb = (CheckBoxHolder) holder;
                        cb.checkBox.setText(options[index]);
                        themeHelper.applyTextColor(cb.checkBox,R.color.pu);
                        // The index is kept in the view's tag, and the listener reads it back from
                        // the tag rather than from the bind position.
                        cb.checkBox.setTag(index);
                        cb.checkBox.setChecked(checked[index]);
                        cb.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                int i = (int) buttonView.getTag();
                                // The bound check and the state check keep a box from flipping the
                                // "other" slot or toggling a slot that already matches.
                                if (i < options.length - 1 && isChecked != checked[i]) {
                                    checked[i] = !checked[i];
                                    updateSubmitButton();
                                }
                            }
                        });
                        themeHelper.applyButtonDrawable(cb.checkBox,R.drawable.gz);
                    }
                    break;
                case VIEW_TYPE_HEAD:
                    TextHolder head = (TextHolder) holder;
                    // The header text follows the push flag, like the hint and the title.
                    String headText = getString(R.string.tq);
                    if(push){
                        headText = getString(R.string.tl);
                    }
                    head.label.setText(headText);
                    themeHelper.applyTextColor(head.label,R.color.px);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Counts one row per option plus the header. The last option has no row of its own
            // because the content row stands in for it.
            return options == null? 0 : options.length + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps positions to row types; position options.length is the content row, so the
            // content row is always last.
            return position == 0 ? VIEW_TYPE_HEAD :
                    (position == options.length? VIEW_TYPE_CONTENT : VIEW_TYPE_SELECT);
        }
    }

    /**
     * Holds the label of the header row.
     */
    private class TextHolder extends RecyclerView.ViewHolder{
        TextView label;
        public TextHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.a9i);
        }
    }

    /**
     * Holds the check box of one option row.
     */
    private class CheckBoxHolder extends RecyclerView.ViewHolder{

        MyCheckBox checkBox;

        public CheckBoxHolder(View itemView) {
            super(itemView);
            checkBox = (MyCheckBox) itemView.findViewById(R.id.a9j);
        }
    }

    /**
     * Connects the content row's views to the fragment: clicks on submit and on the text box go to
     * onClick, and the text box also reports focus, text changes and touches to the fragment.
     */
    private class ContentHolder extends RecyclerView.ViewHolder {
        /** 确认按钮 */
        private MyTextView submitButton;
        /** 输入框 */
        private MyEditText contentEdit;
        /** 其他checkBox */
        private MyCheckBox otherCheckBox;

        public ContentHolder(View itemView) {
            super(itemView);
            submitButton = (MyTextView) itemView.findViewById(R.id.a9h);
            submitButton.setOnClickListener(ReportFragment.this);
            contentEdit = (MyEditText) itemView.findViewById(R.id.a9g);
            contentEdit.setOnClickListener(ReportFragment.this);
            contentEdit.setOnFocusChangeListener(ReportFragment.this);
            contentEdit.addTextChangedListener(ReportFragment.this);
            contentEdit.setOnTouchListener(ReportFragment.this);
            otherCheckBox = (MyCheckBox) itemView.findViewById(R.id.a9f);
        }
    }

}
