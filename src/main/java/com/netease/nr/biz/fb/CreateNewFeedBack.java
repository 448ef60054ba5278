/*
 * Collects a feedback message, an optional type tag and up to three picked images, then posts them
 * through a fixed chain of steps. First submit checks the network and the text and shows a
 * progress dialog. Next FeedBackHelper sends the current log back to this activity's onSuccess or
 * onError. Then sendFeedbackWithLogs either posts at once or uploads the picked images first.
 * Last, postFeedback sends the request and stores a local detail row. The steps share the
 * loadingDialog, logUrl, selectedType and hasContent fields, and the selected pictures live in the
 * static PicsSelectManager, which onDestroy clears.
 */
package com.netease.nr.biz.fb;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanFeedbackDetail;
import com.netease.nr.base.db.tableManager.FeedbackDetailTable;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.fb.bean.FeedBackLogBean;
import com.netease.nr.biz.fb.bean.FeedBackTypeBean;
import com.netease.nr.biz.fb.bean.SendFeedbackResultBean;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.ImageSelectAdapter;
import com.netease.nr.biz.input.PicsSelectManager;
import com.netease.nr.biz.input.nos.NosUploader;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.thirdsdk.domain.DomainWhitelist;
import com.netease.util.task.TaskExecutor;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *  创建新反馈
 *
 *
 */

public class CreateNewFeedBack extends BaseActivity implements View.OnClickListener ,
        ResponseListener<FeedBackLogBean>, ImageSelectAdapter.ImageSelectListener, PicsSelectManager.SelectionListener {


    private RecyclerView inputList;
    private ImageSelectAdapter inputAdapter;
    private EditText contentEdit;
    private TextView accountView;

    /**
     * Set only by a successful image upload and null otherwise; sendFeedback puts it in the phone
     * field, and postFeedback copies that field into the saved detail's image URL.
     */
    private String logUrl;
    /**
     * Present only when opened from a detail screen; it becomes the request subject for a reply.
     */
    private String feedbackId;
    private boolean fromDetail;
    /**
     * Tracks whether the trimmed text is non-empty, so the watcher restyles the submit button only
     * when that state flips and applyTheme can restore the matching style.
     */
    private boolean hasContent = false;

    /**
     * Shown by submit and closed by dismissLoading on every result path of the request or the
     * upload.
     */
    private BaseDialogFragment2 loadingDialog;
    /**
     * The single type chosen in the grid, or the one preselected from the "tagCode" extra; its tag
     * code is sent in the email field.
     */
    private FeedBackTypeBean selectedType;


    FeedBackParamsBean.FeedbackSourceEnum feedbackSource;
    private FeedbackTypeAdapter typeAdapter;
    /**
     * Kept so onDestroy can cancel it before its result reaches a closed activity.
     */
    private TypeLoadTask typeTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are read before super.onCreate, so any override that reads them already sees
        // the final values.
        fromDetail = getIntent().getBooleanExtra("from_detail", false);
        if (fromDetail) {
            feedbackId = getIntent().getStringExtra("feedback_id");
            // A detail launch without an id cannot build a reply, so the screen closes.
            // super.onCreate still runs first because Android requires it even when finishing at
            // once.
            if (TextUtils.isEmpty(feedbackId)) {
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        }
        feedbackSource = fromDetail ? FeedBackParamsBean.FeedbackSourceEnum.REPLY : FeedBackParamsBean.FeedbackSourceEnum.NEW;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.el);
        initViews();

        // 打开输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no show flags, toggleSoftInput shows the keyboard when it is hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText(fromDetail ? R.string.a2c :  R.string.a3n);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.su:
                submit(this, feedbackSource);
                break;
        }
    }

    @Override
    protected void applyTheme(ThemeManager manager) {
        super.applyTheme(manager);
        manager.applyBackgroundColor(findViewById(R.id.lx), R.color.ez);
        manager.applyBackgroundColor(findViewById(R.id.sl), R.color.fl);
        manager.applyBackgroundColor(findViewById(R.id.so), R.color.fl);
        manager.applyBackgroundColor(findViewById(R.id.ss), R.color.fl);
        manager.applyBackgroundColor(findViewById(R.id.sq), R.color.f9);
        manager.applyTextColor((EditText) findViewById(R.id.sm), R.color.fh);
        manager.applyHintTextColor((EditText) findViewById(R.id.sm), R.color.f1);
        manager.applyTextColor((EditText) findViewById(R.id.ss), R.color.f1);
        manager.applyHintTextColor((EditText) findViewById(R.id.ss), R.color.f1);
        // Keeps the submit button's enabled or disabled look when the theme is reapplied.
        if (hasContent) {
            manager.applyBackground(findViewById(R.id.su), R.drawable.bg);
            manager.applyTextColor((TextView) findViewById(R.id.su), R.color.fg);
        } else {
            manager.applyBackground(findViewById(R.id.su), R.drawable.bk);
            manager.applyTextColor((TextView) findViewById(R.id.su), R.color.fk);
        }
        manager.applyTextColor((TextView) findViewById(R.id.sp), R.color.fh);
        manager.applyTextColor((TextView) findViewById(R.id.st), R.color.fh);
        manager.applyButtonDrawable((CheckBox) findViewById(R.id.st), R.drawable.gz);
    }

    private void initViews() {
        contentEdit =  (EditText) findViewById(R.id.sm);
        contentEdit.addTextChangedListener(new TextWatcher() {
            String text = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only text count as empty. For example, typing "a" into
                // an empty box flips hasContent to true and applies the active style; deleting
                // back to "  " flips it to false again.
                if(contentEdit != null) {
                    text = contentEdit.getText().toString().trim();
                    if (hasContent) {
                        if (TextUtils.isEmpty(text)) {
                            getThemeManager().applyBackground(findViewById(R.id.su), R.drawable.bk);
                            getThemeManager().applyTextColor((TextView) findViewById(R.id.su), R.color.fk);
                            hasContent = false;
                        }
                    } else {
                        if (!TextUtils.isEmpty(text)) {
                            getThemeManager().applyBackground(findViewById(R.id.su), R.drawable.bg);
                            getThemeManager().applyTextColor((TextView) findViewById(R.id.su), R.color.fg);
                            hasContent = true;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        String fbContent = getIntent().getStringExtra("fb_content");
        if (!TextUtils.isEmpty(fbContent)) {
            // setText already runs through the watcher above; the flag is then also set directly
            // from the untrimmed length.
            contentEdit.setText(fbContent);
            contentEdit.setSelection(fbContent.length());
            hasContent = fbContent.length() >= 1 ;
        }
        accountView = (TextView) findViewById(R.id.ss);
        findViewById(R.id.su).setOnClickListener(this);
        String mainAccount = AccountModel.getMainAccount();
        accountView.setText(mainAccount);
        // The account field shows only for users who are not logged in; its text is set either
        // way, so sendFeedback always reads it as the contact.
        if (!AccountModel.isLoggedIn()) {
            accountView.setVisibility(View.VISIBLE);
        } else {
            accountView.setVisibility(View.GONE);
        }
        // Replies carry no type, so the type section is hidden and no type task is started.
        if (!fromDetail) {
            initTypeList();
        } else {
            findViewById(R.id.so).setVisibility(View.GONE);
        }
        // The same limit of 3 is passed here and to openPicsSelect in onAddClick.
        inputAdapter = new ImageSelectAdapter(3);
        inputAdapter.setListener(this);
        inputList = (RecyclerView) findViewById(R.id.sn);
        inputList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        inputList.setAdapter(inputAdapter);
        // The listener keeps the horizontal thumbnail list in sync with the shared picture
        // selection.
        PicsSelectManager.addSelectionListener(this);
    }

    private void initTypeList() {
        getIntent().getStringExtra("tagCode");
        RecyclerView list = (RecyclerView) findViewById(R.id.sr);
        // A three-column grid, filled later by TypeLoadTask via setFeedbackTypes.
        list.setLayoutManager(new GridLayoutManager(this, 3));
        typeAdapter = new FeedbackTypeAdapter(this, new ArrayList<FeedBackTypeBean>());
        list.setAdapter(typeAdapter);
        typeTask = new TypeLoadTask(this);
        TaskExecutor.getInstance().execute(typeTask);
    }

    public void submit(BaseActivity activity , FeedBackParamsBean.FeedbackSourceEnum source){
        // Both checks return before the dialog is shown, so no dismiss is needed on these paths.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.makeToast(this, R.string.a2h, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastHelper.makeToast(this, R.string.a2i, Toast.LENGTH_LONG).show();
            return;
        }

        loadingDialog = DialogFactory.progress().setContentRes(R.string.a2q).show(activity);

        DomainWhitelist.init();
        // The result comes back to this activity's onSuccess or onError, which continue the chain.
        FeedBackHelper.sendCurrentLogWithCallback(this);
    }

    /**
     * Callers pass the log client id or "uploadLogFailed" as imgUrl, and it goes into the image
     * URL field. The type is always 0, and the subject stays null for new feedback until the
     * response supplies one.
     */
    private void sendFeedback(String imgUrl , FeedBackParamsBean.FeedbackSourceEnum source){
        FeedBackParamsBean params = new FeedBackParamsBean();
        params.setSubject(feedbackId);

        if (contentEdit != null) {
            params.setContent(contentEdit.getText().toString().trim());
        }

        params.setPhone(logUrl);

        if (accountView != null) {
            params.setContact(accountView.getText().toString().trim());
        }

        params.setSource(source);

        params.setImageUrl(imgUrl);

        params.setType(0);

        if(selectedType != null) {
            params.setEmail(selectedType.getTagCode());
        }

        postFeedback(params);
    }

    private void postFeedback(final FeedBackParamsBean params) {
        // Without a source no request endpoint can be chosen, so nothing is sent and the dialog
        // stays open.
        if (params == null || params.getSource() == null) {
            return;
        }
        final FeedBackParamsBean.FeedbackSourceEnum source = params.getSource();
        RequestInfo requestInfo = RequestFactory2.createFeedbackRequest(params, source);
        CommonRequest<SendFeedbackResultBean> request = new CommonRequest<>(requestInfo, new ObjectParser<>(SendFeedbackResultBean.class));
        request.setTransformer(new BaseRequest.Transformer<SendFeedbackResultBean>() {
            @Override
            public SendFeedbackResultBean transform(SendFeedbackResultBean result) {
                // Code 1 is the only value treated as success, both here and in onSuccess below.
                if (result != null && result.getCode() == 1) {
                    if (source == FeedBackParamsBean.FeedbackSourceEnum.NEW) {
                        // New feedback gets its id from the response; for example, item 42 becomes
                        // subject "42". Replies keep the feedbackId set in sendFeedback.
                        int subject = result.getItem();
                        params.setSubject(subject + "");
                    }
                    // A detail row is stored only when a subject exists, keyed by it, with a type
                    // of 0 and the current time.
                    if (!TextUtils.isEmpty(params.getSubject())) {
                        BeanFeedbackDetail detail = new BeanFeedbackDetail();
                        detail.setFid(params.getSubject());
                        detail.setContent(params.getContent());
                        detail.setImgUrl(params.getPhone());
                        detail.setTime(System.currentTimeMillis());
                        detail.setType(0);
                        FeedbackDetailTable.saveFeedbackDetail(detail);
                    }
                }
                return result;
            }
        });
        request.setResponseListener(new ResponseListener<SendFeedbackResultBean>() {
            @Override
            public void onSuccess(int requestID, SendFeedbackResultBean result) {
                dismissLoading();
                // On failure the activity stays open with the text intact, so the user can submit
                // again.
                if (result != null && result.getCode() == 1) {
                    ToastHelper.makeToast(CreateNewFeedBack.this, R.string.a2j, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    ToastHelper.makeToast(CreateNewFeedBack.this, R.string.a2g, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(int requestID, VolleyError error) {
                dismissLoading();
                ToastHelper.makeToast(CreateNewFeedBack.this, R.string.a2g, Toast.LENGTH_SHORT).show();
            }
        });
        sendRequest(request);
    }

    /**
     * Carries the source and the log id across the asynchronous upload so that onSuccess can
     * finish the send.
     */
    public class NosUploadListener implements NosUploader.UploadCallback{
        public FeedBackParamsBean.FeedbackSourceEnum feedbackSource;
        public String content;

        @Override
        public void onStart(Object tag, String oldContext, String newContext) {

        }

        @Override
        public void onProgress(Object tag, long uploadSize, long totalSize) {

        }

        @Override
        public void onSuccess(com.netease.cloud.nos.android.core.CallRet result, String imageUrl) {
            // The uploaded image URL is stored before sendFeedback, which reads it from logUrl.
            logUrl = imageUrl;
            sendFeedback(content , feedbackSource);
        }

        @Override
        public void onFailure(com.netease.cloud.nos.android.core.CallRet result) {
            // A failed upload only closes the dialog; the feedback is not posted.
            dismissLoading();
        }

        @Override
        public void onCancel(com.netease.cloud.nos.android.core.CallRet result) {

        }
    }

    /**
     * Despite the content argument, this uploads the picked images. The selection is read on the
     * calling thread, and only the upload runs on the thread pool.
     */
    private void uploadLog(final String content  , FeedBackParamsBean.FeedbackSourceEnum source){
        final NosUploadListener listener = new NosUploadListener();
        listener.feedbackSource = source;
        listener.content = content;
        final List<ImageItem> items = PicsSelectManager.getSelectedItems();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                FeedBackHelper.uploadImages(CreateNewFeedBack.this, items, listener);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(typeTask != null) {
            // A cancelled AsyncTask does not call onPostExecute, so setFeedbackTypes is not
            // reached after destruction.
            typeTask.cancel(true);
            typeTask = null;
        }
        // The selection is static and shared, so it is cleared here so that the next screen starts
        // empty.
        PicsSelectManager.clearAll();
        super.onDestroy();
    }

    private void setCheckBoxVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.st).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.st).setVisibility(View.GONE);
        }
    }

    public void setFeedbackTypes(List<FeedBackTypeBean> types) {
        // Without an intent, an empty tag code preselects nothing.
        String tagCode = getIntent() != null ? getIntent().getStringExtra("tagCode") : "";
        typeAdapter.setTypes(types, tagCode);
    }

    @Override
    public void onSuccess(int requestID, FeedBackLogBean feedBackLogBean) {
        // Any missing or empty log client id is replaced by the "uploadLogFailed" marker, so the
        // feedback is still sent.
        sendFeedbackWithLogs(feedBackLogBean != null && !TextUtils.isEmpty(feedBackLogBean.getLogClientId()) ? feedBackLogBean.getLogClientId() : "uploadLogFailed");
    }

    @Override
    public void onError(int requestID, VolleyError error) {
        sendFeedbackWithLogs("uploadLogFailed");
    }

    public void sendFeedbackWithLogs(String jsonString) {
        List<ImageItem> items = PicsSelectManager.getSelectedItems();
        // Text-only feedback is posted at once; with pictures, the upload has to finish first, and
        // its callback then posts.
        if(items == null || items.isEmpty()) {
            sendFeedback(jsonString , feedbackSource);
        } else {
            uploadLog(jsonString , feedbackSource);
        }
    }

    /**
     * Single-choice list: tapping a row unchecks all the others and records the tapped type in
     * selectedType.
     */
    class FeedbackTypeAdapter extends RecyclerView.Adapter {
        List<FeedBackTypeBean> types;
        Context context;

        public FeedbackTypeAdapter(Context context, List<FeedBackTypeBean> types) {
            this.context = context;
            this.types = types;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TypeViewHolder)holder,position);
        }

        public TypeViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.cw, parent, false);
            TypeViewHolder holder = new TypeViewHolder(view);
            return holder;
        }

        public void bindHolder(TypeViewHolder holder, final int position) {
            getThemeManager().applyTextColor(holder.checkBox, R.color.fh);
            getThemeManager().applyButtonDrawable(holder.checkBox, R.drawable.be);
            holder.checkBox.setText(types.get(position).getTagName());
            holder.checkBox.setChecked(types.get(position).isChecked());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extra checkbox shows only while the "network" type is selected.
                    setCheckBoxVisible("network".equals(types.get(position).getTagCode()));
                    for(int i = 0 ; i < types.size() ; i++) {
                        FeedBackTypeBean typeBean = types.get(i);
                        if(i == position) {
                            // 选中
                            typeBean.setChecked(true);
                            selectedType = typeBean;
                        } else {
                            // 其它
                            typeBean.setChecked(false);
                        }
                    }
                    // A full refresh redraws every checkbox, because the flags of all rows may
                    // have changed.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * 通过反馈类型的code选中对应的条目
         */
        public void setTypes(List<FeedBackTypeBean> types , String tagCode) {
            // A null list is ignored and the current types stay. Only the first bean whose tag
            // matches is checked, and other flags are left as they came from the list.
            if (types != null) {
                this.types = types;
                if(!TextUtils.isEmpty(tagCode)) {
                    for(FeedBackTypeBean typeBean : this.types) {
                        if(typeBean != null && tagCode.equals(typeBean.getTagCode())) {
                            typeBean.setChecked(true);
                            selectedType = typeBean;
                            break;
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return types == null ? 0 : types.size();
        }

        class TypeViewHolder extends RecyclerView.ViewHolder {
            CheckBox checkBox;
            public TypeViewHolder(View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView.findViewById(R.id.d0);
            }
        }
    }

    static class TypeLoadTask extends AsyncTask<Void, Void, List<FeedBackTypeBean>> {
        /**
         * The weak reference lets the activity be collected if it is gone before the task
         * finishes.
         */
        WeakReference<CreateNewFeedBack> activityRef;

        public TypeLoadTask(CreateNewFeedBack activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<FeedBackTypeBean> doInBackground(Void... voids) {
            // The configured type list is used, with the inline JSON of six tags as the default.
            String typeJson = ConfigDefault.getFeedbackType("[{\"tagCode\":\"bug\",\"tagName\":\"程序bug\"},{\"tagCode\":\"function_suggestion\",\"tagName\":\"功能建议\"},{\"tagCode\":\"content_suggestion\",\"tagName\":\"内容意见\"},{\"tagCode\":\"ad\",\"tagName\":\"广告问题\"},{\"tagCode\":\"network\",\"tagName\":\"网络问题\"},{\"tagCode\":\"other\",\"tagName\":\"其他\"}]");
            List<FeedBackTypeBean> types = JsonUtils.fromJson(typeJson, new TypeToken<List<FeedBackTypeBean>>() {
            });
            return types;
        }

        @Override
        protected void onPostExecute(List<FeedBackTypeBean> types) {
            onTypesLoaded(types);
        }

        protected void onTypesLoaded(List<FeedBackTypeBean> types) {
            // get() is called again instead of holding a local, so a collected activity is skipped
            // only by this null check.
            if(activityRef.get() != null) {
                activityRef.get().setFeedbackTypes(types);
            }
        }

    }

    @Override
    public void onSelectionChanged(List<ImageItem> selectedPics, boolean isSelectFull) {
        // 更新输入框中已经选择的图片列表
        if(inputAdapter != null && selectedPics != null) {
            // A null list is ignored, which keeps the thumbnails already shown.
            inputAdapter.setItems(selectedPics);
        }
    }

    @Override
    public void onCloseClick(View view) {

    }

    @Override
    public void onAddClick(View view) {
        // The same limit of 3 as the ImageSelectAdapter.
        PicsSelectManager.openPicsSelect(this, 3, false);
    }

    private void dismissLoading() {
        // isShowing guards against dismissing a dialog that was never shown or is already closed;
        // loadingDialog is null when no submit started.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
