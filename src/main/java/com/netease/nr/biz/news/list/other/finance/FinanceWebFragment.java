/*
 * Shows a web page for stock content and adds a search action that opens another instance of this
 * same fragment on the stock search URL. The "param_from_search" argument marks that second
 * instance, and onPrepareOptionsMenu hides the search item there, so a search page never offers a
 * further search. onTitleChanged cuts each page title at the first underscore before showing it in
 * the action bar.
 */
package com.netease.nr.biz.news.list.other.finance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.nr.base.fragment.BaseWebFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

public class FinanceWebFragment extends BaseWebFragment {

    private boolean fromSearch = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The flag is read before super.onViewCreated, so it is set before the base class
        // continues its setup. Missing arguments count as not coming from search.
        fromSearch = getArguments() != null && getArguments().getBoolean("param_from_search", false);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 只有股票首页才显示搜索按钮
     * */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.v, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem search = menu.findItem(R.id.axl);
        if (search != null) {
            // The search item is visible on stock pages and hidden on the search page itself.
            search.setVisible(!fromSearch);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.axl:
                //弹开股票搜索界面
                Bundle bundle = new Bundle();
                bundle.putString("param_url", ApiUrls.stockSearchUrl);
                bundle.putBoolean("menu_browser", false);
                bundle.putString("param_title", getString(R.string.n5));
                bundle.putBoolean("param_from_search", true);
                Intent intent = FragmentIntentFactory.createIntent(getActivity(), FinanceWebFragment.class.getName(), "FinanceWebFragment", bundle);
                startActivity(intent);
                break;
            default:
                // Other items go to the base class, and its result is returned unchanged.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * 每一个股票页面标题格式是这样的： "大盘_上证综合指数"
     * 我们需要对此种格式的标题进行分割，只显示前半部分
     * 以下条件中我们只需要显示 “大盘”
     * */
    @Override
    protected void onTitleChanged(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!TextUtils.isEmpty(title)) {
                // split takes a regex, but "_" matches literally. "A_B" gives "A". A title made
                // only of underscores, such as "__", splits into an empty array, so the length
                // check leaves the action bar title as it was.
                String[] items = title.split("_");
                if (items != null && items.length > 0) {
                    showMessage(items[0], actionBar);
                }
            } else {
                // A null or empty title falls back to R.string.n5, the same string the search page
                // uses as its title.
                showMessage(getString(R.string.n5), actionBar);
            }
        }
    }
}
