/*
 * Shows one favorites list chosen by a list type argument: type 1 uses favorListUrl and type 2
 * uses favDocListUrl. The request URL carries the main account, AES-encrypted, Base64-encoded and
 * URL-encoded, together with the offset and a page size of 10. Gson parses the response straight
 * into FavoriteBean objects. Loaded pages go to the adapter and, when not empty, into the local
 * favorites store on a pool thread.
 */
package com.netease.nr.biz.pc.favorit.newarch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.GsonUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.request.BaseNetRequest;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.favorit.newarch.provider.FavoriteDao;
import com.netease.nr.biz.pc.sync.Encrypt;
import com.netease.util.encrypt.AesUtils;

import java.net.URLEncoder;
import java.util.List;

/**
 * 收藏列表
 */
public class FavoriteNormalListFragment extends FavoriteListFragment {
    /**
     * Read from the arguments in onCreate. It is 0 when absent, which yields no URL and therefore
     * no request.
     */
    private int listType;

    public static FavoriteNormalListFragment newInstance(int listType) {
        Bundle args = new Bundle();
        args.putInt("ARG_KEY_LIST_TYPE", listType);

        FavoriteNormalListFragment fragment = new FavoriteNormalListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType = getArguments().getInt("ARG_KEY_LIST_TYPE", 0);
    }

    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter<FavoriteBean, Void> adapter, final List<FavoriteBean> list, boolean isRefresh, boolean isLocal) {
        super.onAdapterDataReady(adapter, list, isRefresh, isLocal);

        if (null != adapter && null != list) {
            if (listType == 1) {
                setSkipIdsFromDocId(list);
            }

            adapter.setItems(list, isRefresh);

            if (!list.isEmpty()) {
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        FavoriteDao.insertAll(list);
                    }
                });
            }
        }
    }

    private void setSkipIdsFromDocId(List<FavoriteBean> list) {
        for (FavoriteBean favoriteBean : list) {
            if ("doc".equals(favoriteBean.getSkipType())) {
                favoriteBean.setSkipId(favoriteBean.getDocId());
            }
        }
    }

    @Override
    protected BaseRequest<List<FavoriteBean>> createRequest(boolean isRefresh) {
        String url = buildUrl(isRefresh);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        BaseRequest<List<FavoriteBean>> request;
        request = new BaseNetRequest<List<FavoriteBean>>(url).setParser(new ResponseParser() {
            @Override
            public Object parse(String data) {
                return parseFavorites(data);
            }

            public List<FavoriteBean> parseFavorites(String data) {
                return GsonUtils.fromJson(data, new TypeToken<List<FavoriteBean>>() {
                });
            }
        });

        return request;
    }

    /**
     * Formats baseUrl with the encrypted account, the offset and the page size 10; a load-more at
     * page index 2 passes the token, 20 and 10. Any exception during encryption is printed and
     * leaves the URL null.
     */
    private String buildUrl(boolean isRefresh) {
        String url = null;

        String baseUrl = null;
        if (listType == 1) {
            baseUrl = ApiUrls.favorListUrl;
        } else if (listType == 2) {
            baseUrl = ApiUrls.favDocListUrl;
        }

        if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(AccountModel.getMainAccount())) {
            String crypt = null;
            try {
                crypt = URLEncoder.encode(Encrypt.getBase64Str(AesUtils.encrypt(AccountModel.getMainAccount().getBytes("UTF-8"), "REPLACE_WITH_KEY".getBytes("UTF-8"))));
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (!TextUtils.isEmpty(crypt)) {
                int offset = isRefresh ? 0 : getPageIndex() * 10;
                url = String.format(baseUrl, crypt, offset, 10);
            }
        }

        return url;
    }
}
