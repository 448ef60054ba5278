/*
 * Profile page built on ProfileFragment. An empty userId falls back to the current account, and
 * isSelf treats an empty or case-insensitively matching id as the own page. For the own page it
 * shows the stored nickname and head image, binds the cached profile and requests a fresh one, and
 * follows AccountModel changes to nickname, head and profile. The view aj3 opens
 * AccountProfileHeadSelector.
 */
package com.netease.nr.biz.pc.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.nr.base.db.tableManager.BeanCommentFollow;
import com.netease.nr.biz.pc.main.ProfileLoader;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 我的主页
 */
public class MyProfileFragment extends ProfileFragment implements
        View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (TextUtils.isEmpty(userId)) {
            // After this fallback isSelf() is true, because userId is then empty or equal to
            // AccountModel.getUserId().
            userId = AccountModel.getUserId();
        }

        // Account listener is added only for the own page; onDestroy removes it under the
        // same isSelf check.
        if (isSelf()) {
            AccountModel.addAccountListener(profileCallback);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isSelf()) {
            //初始化头像、昵称。到时再获取最新的
            setNickName(AccountModel.getNickName(getContext()));
            setHeadImage(AccountModel.getHeadImg());

            BeanProfile profile = ProfileManager.getCachedProfile();
            // The request goes out before the cached profile is bound. profileListener binds the
            // fresh profile when it arrives, replacing the cached one.
            sendRequest(ProfileLoader.requestProfile(AccountModel.getMainAccount(), profileListener, false));
            bindProfile(profile);

            view.findViewById(R.id.aj3).setOnClickListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with both request code and result code equal to 1 closes the host activity.
        if (requestCode == 1 && resultCode == 1) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        loadProfile();

        // The null cast selects the BeanCommentFollow overload of updateFollowCount.
        updateFollowCount((BeanCommentFollow) null);
    }

    @Override
    protected boolean isSelf() {
        // For example, userId "ABC" with current account "abc" counts as the own page.
        return TextUtils.isEmpty(userId)
                || userId.equalsIgnoreCase(AccountModel.getUserId());
    }

    @Override
    public void onDestroy() {
        if (isSelf()) {
            AccountModel.removeAccountListener(profileCallback);
        }

        super.onDestroy();
    }

    private void loadProfile() {
    }

    @Override
    protected void onApplyTheme(ThemeManager manager, View view) {
        super.onApplyTheme(manager, view);
        if (isSelf()) {
        }
    }

    private void resetPendingTask() {
        // Opens the head-image selector dialog.
        AccountProfileHeadSelector.newBuilder().show(getActivity());
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; only aj3 is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.aj3:
                resetPendingTask();
                break;
            default:
                break;
        }
    }

    private ProfileLoader.ProfileCallback profileListener = new ProfileLoader.ProfileCallback() {
        @Override
        public void onProfileLoaded(BeanProfile profile) {
            bindProfile(profile);
        }
    };

    private AccountModel.AccountListener profileCallback = new AccountModel.AccountListener() {
        @Override
        public void onNickNameChanged(String nickName) {
            // Changes that arrive while the fragment has no activity are ignored.
            if (getActivity() != null) {
                MyProfileFragment.this.setNickName(nickName);
            }
        }

        @Override
        public void onHeadImgChanged(String headImg) {
            if (getActivity() != null) {
                MyProfileFragment.this.setHeadImage(headImg);
            }
        }

        @Override
        public void onProfileChanged(BeanProfile profile) {
            // A null profile is ignored.
            if (profile != null && getActivity() != null) {
                MyProfileFragment.this.bindProfile(profile);
            }
        }
    };

}
