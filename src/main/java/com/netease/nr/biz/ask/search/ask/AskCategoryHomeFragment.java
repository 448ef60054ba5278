/*
 * Builds a category home screen from a search pane and a list pane, and adds a toolbar action
 * whose label and target depend on a server check of the current account. Once the activity
 * exists, it sends one judge request with the account id. A reply with code "1" stores its data
 * value, and any other reply or an error stores 0. Either way the flag is saved and the menu is
 * rebuilt, so the action appears only after the first reply. Tapping the action opens one of two
 * web pages, chosen by whether the flag is 1, and reports a matching event.
 */
package com.netease.nr.biz.ask.search.ask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestDefine;
import com.netease.nr.biz.ask.ask.AskEmptyItem;
import com.netease.nr.biz.ask.bean.AskJudgeSpecialistBean;
import com.netease.nr.biz.pc.account.AccountHelper;
import com.netease.nr.biz.plugin.mail.MailWebFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategoryHomeFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategoryListFragment;
import com.netease.nr.biz.subscribe.base.fragment.category.BaseCategorySearchFragment;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

public class AskCategoryHomeFragment extends BaseCategoryHomeFragment implements ClickActionProvider.ActionCallback {
    /**
     * Kept so that a repeated call can cancel the request still held before it starts a new one.
     */
    private ApiRequest<AskJudgeSpecialistBean> mJudgeRequest;
    // 1 when the current user is already a specialist
    private int mSpecialistFlag = 0;
    /**
     * Stays false until a judge reply has been handled, so the action item is not inflated while
     * the flag is still unknown.
     */
    private boolean mShowMenu = false;
    @Override
    protected BaseCategorySearchFragment createSearchFragment() {
        return newSearchFragment();
    }

    @Override
    protected BaseCategoryListFragment createListFragment() {
        return newListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both child fragments are instantiated with the same arguments bundle this fragment received,
     * passed on unchanged.
     */
    protected AskCategoryListFragment newListFragment() {
        return (AskCategoryListFragment) AskCategoryListFragment.instantiate(getActivity(), AskCategoryListFragment.class.getName(), getArguments());
    }

    protected AskCategorySearchFragment newSearchFragment() {
        return (AskCategorySearchFragment) AskCategorySearchFragment.instantiate(getActivity(), AskCategorySearchFragment.class.getName(), getArguments());
    }

    @Override
    protected String getCategoryTitle() {
        return getString(R.string.h5);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so getActivity is set, and runs again whenever the activity is
        // recreated.
        requestJudgeSpecialist();
    }

    private void requestJudgeSpecialist() {
        // Cancels and drops any earlier request first, so this fragment holds at most one judge
        // request at a time.
        if (mJudgeRequest != null) {
            mJudgeRequest.cancel();
            mJudgeRequest = null;
        }
        RequestDefine judgeSpecialist = RequestFactory2.createJudgeSpecialistRequest(AccountHelper.getAccountId());
        mJudgeRequest = new ApiRequest<AskJudgeSpecialistBean>(judgeSpecialist, new ResponseParser<AskJudgeSpecialistBean>() {
            @Override
            public AskJudgeSpecialistBean parse(String response) {
                return JsonUtils.parseObject(response, AskJudgeSpecialistBean.class);
            }
        });
        mJudgeRequest.setResponseListener(new ResponseListener<AskJudgeSpecialistBean>() {
            @Override
            public void onSuccess(int requestID, AskJudgeSpecialistBean pojo) {
                // Example: code "1" with data 1 gives a flag of 1. Code "0", or a null bean, gives
                // 0 whatever the data holds.
                int result = 0;
                if (pojo != null && "1".equals(pojo.getCode())) {
                    result = pojo.getData();
                }
                onJudgeResult(result);
            }

            @Override
            public void onError(int requestID, VolleyError error) {
                // A failed request is treated like a non-specialist, so the action still appears,
                // showing the other label.
                onJudgeResult(0);
            }
        });
        sendRequest(mJudgeRequest);
    }

    public void onJudgeResult(int result) {
        // A reply that arrives while the fragment is detached is dropped, so the flag is not
        // stored and the menu stays hidden.
        if (getActivity() != null) {
            mSpecialistFlag = result;
            mShowMenu = true;
            // Rebuilding the menu calls onCreateOptionsMenu again, now with mShowMenu true, which
            // inflates the action item.
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if(mShowMenu) {
            inflater.inflate(R.menu.d,menu);
            MenuItem item = menu.findItem(R.id.awv);
            // If the inflated menu has no item with this id, no provider is attached and the
            // action is not set up.
            if(item != null) {
                // This fragment is passed as the action callback, and onActionSelected checks the
                // same item id.
                MenuItemCompat.setActionProvider(item, new AskEmptyItem(getContext(),R.id.awv,this){
                    @Override
                    public View createContentView() {
                        final View v = super.createContentView();
                        TextView textView;
                        if(v == null){
                            textView = null;
                        }else{
                            textView = (TextView)v.findViewById(R.id.le);
                        }
                        if(textView != null){
                            // The label is chosen when the view is created, from the flag at that
                            // moment. A value of 1 shows 答复, and anything else, including 0, shows
                            // 入驻.
                            if(mSpecialistFlag == 1){
                                textView.setText("答复");
                            }else{
                                textView.setText("入驻");
                            }
                        }
                        return v;
                    }
                });
            }
        }
    }

    @Override
    public void onActionSelected(int id) {
        // Selections with any other id are ignored.
        if (id == R.id.awv) {
            Bundle bundle = new Bundle();
            // Flag 1 opens the specialist page in an in-app web fragment. Otherwise a page under
            // the API base URL opens through the router. Each branch reports its own event label.
            if (mSpecialistFlag == 1) {
                bundle.putString("param_url", "http://m.portal.example/wenba/admin/specialist/index.html");
                getContext().startActivity(FragmentIntentFactory.createIntent(getContext(), MailWebFragment.class.getName(), "", bundle));
                GalaxyEventReporter.reportUcx("问吧答复");
            } else {
                NewsRouter.openWeb(getContext(),ApiUrls.BASE_URL + "links/6671");
                GalaxyEventReporter.reportUcx("问吧入驻");
            }
        }
    }
}
