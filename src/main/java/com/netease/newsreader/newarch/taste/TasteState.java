/*
 * Keeps the taste test's state for one page. loadData fetches the label data, setGender and
 * setChanged record the user's choices, getCategories and isMale read the result, and upload
 * submits the selection. The label request is tagged with this object, so release cancels it; the
 * upload is untagged and keeps running after release.
 */
package com.netease.newsreader.newarch.taste;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.request.CommonRequest;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.request.core.BaseCodeBean;
import com.netease.nr.biz.pc.account.AccountModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口味测试的状态：是否新用户、所选性别、服务端下发的标签，以及选择的提交
 */
public class TasteState {

    static final String TASTE_URL = ApiUrls.recommendApi + "taste/categories";
    static final String TASTE_UPLOAD_URL = ApiUrls.recommendApi + "taste/submit";

    private final boolean newUser;
    // 1男 2女，0表示还未选择
    private int gender;
    /**
     * Set by the page; together with newUser it decides whether upload sends anything.
     */
    private boolean changed;
    /**
     * Null until the label request succeeds, and it stays null after a failure, since onError does
     * nothing.
     */
    private TasteData data;

    public TasteState(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * 未选择性别时，用服务端保存的性别
     */
    private int getGender() {
        // Example: with no choice made (0) and server gender 2 this gives 2; once setGender(1) is
        // called, 1 wins over the server value.
        if (gender == 0 && data != null) {
            return data.getGender();
        }
        return gender;
    }

    public boolean isMale() {
        return getGender() == 1;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * 当前性别对应的标签；数据未到时为null
     */
    public List<TasteData.Category> getCategories() {
        if (data == null) {
            return null;
        }
        // Only 2 picks the female list, so an unknown gender (0) falls back to the male list.
        return getGender() == 2 ? data.getFemale() : data.getMale();
    }

    /**
     * 请求标签数据，结果在主线程保存
     */
    public void loadData() {
        List<RequestParam> params = new ArrayList<>();
        // The passport is sent only for a logged-in account, so anonymous users get labels without
        // it.
        if (AccountModel.isLoggedIn()) {
            params.add(new RequestParam("passport", AccountModel.getMainAccount()));
        }
        CommonRequest<TasteData> request = new CommonRequest<>(RequestFactory.get(TASTE_URL, params),
                new ObjectParser<>(TasteData.class), new ResponseListener<TasteData>() {
            @Override
            public void onSuccess(int sequence, TasteData result) {
                data = result;
            }

            @Override
            public void onError(int sequence, VolleyError error) {
            }
        });
        // Tagging with this object lets release cancel the request through
        // VolleyManager.cancelAll(this).
        request.attachTag(this);
        VolleyManager.addRequest(request);
    }

    /**
     * 提交选中的标签。老用户没有改动时不提交；请求不随页面关闭取消
     */
    public void upload(List<TasteData.Category> selected) {
        if (!newUser && !changed) {
            return;
        }
        // Ids keep the order of the given list; a null list uploads an empty category array.
        List<String> ids = new ArrayList<>();
        if (selected != null) {
            for (TasteData.Category category : selected) {
                ids.add(category.getId());
            }
        }
        Map<String, Object> body = new HashMap<>();
        // getGender applies the same server fallback, so a user who never picked a gender here
        // resubmits the saved one.
        body.put("gender", getGender());
        body.put("categories", ids);
        if (AccountModel.isLoggedIn()) {
            body.put("passport", AccountModel.getMainAccount());
        }
        VolleyManager.addRequest(new CommonRequest<>(RequestFactory.postBody(TASTE_UPLOAD_URL, JsonUtils.toJson(body)),
                new ObjectParser<>(BaseCodeBean.class)));
    }

    /**
     * 页面销毁时取消还未返回的标签请求
     */
    public void release() {
        VolleyManager.cancelAll(this);
    }
}
