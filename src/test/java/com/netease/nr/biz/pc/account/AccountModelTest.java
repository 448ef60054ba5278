/*
 * Checks AccountModel's static sign-in state as other pages use it. The tests cover where
 * openProfile and openLoginPage send an id, which listeners hear a logout, and when a pending SDK
 * login request is answered. The state is process-wide, so the @After method clears the account
 * after each test. The listener test also removes the listener it kept, so later tests don't hear
 * it.
 */
package com.netease.nr.biz.pc.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.newsreader.sdkevent.schema.LoginSchema;
import com.netease.util.fragment.FragmentIntentFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in account as the other pages use it: a user's page, and who hears of the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountModelTest {

    @After
    public void signOut() {
        // Clears the static account, so the next test starts signed out.
        AccountModel.clearAccountData(false);
    }

    @Test
    public void theOwnIdOpensTheOwnPageAndAnotherIdThatUsersProfile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountModel.onLoginSuccess(activity, "Reader@163.com", "TOKEN-1", "");
        AccountModel.setUserId("user-reader");
        assertTrue(AccountModel.isLoggedIn());
        assertEquals("reader@163.com", AccountModel.getMainAccount());

        // This id differs from the set user id only in case, and it still opens MyProfileFragment,
        // so the comparison ignores case.
        AccountModel.openProfile(activity, "USER-READER", "test", false);
        Intent own = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.netease.nr.biz.pc.account.MyProfileFragment", own.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));

        // comments open the writer's page under the name openLoginPage; an anonymous writer's too
        AccountModel.openLoginPage(activity, "user-other", "comment", true);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.netease.nr.biz.pc.account.ProfileFragment", other.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME));
        Bundle args = other.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS);
        assertEquals("user-other", args.getString("profile_user_id_key"));
        // The last argument, true, arrives as profile_anonymous_key in the fragment arguments.
        assertTrue(args.getBoolean("profile_anonymous_key"));
    }

    @Test
    public void aSignOutReachesTheListenersAndARemovedOneNoMore() {
        final StringBuilder heard = new StringBuilder();
        AccountModel.AccountListener stays = new AccountModel.AccountListener() {
            @Override
            public void onLogout() {
                heard.append("stays ");
            }
        };
        AccountModel.AccountListener removed = new AccountModel.AccountListener() {
            @Override
            public void onLogout() {
                heard.append("removed ");
            }
        };
        // Two listeners are added and one is removed before any logout, so only stays may append.
        AccountModel.addAccountListener(stays);
        AccountModel.addAccountListener(removed);
        AccountModel.removeAccountListener(removed);
        // The test passes null as the activity here.
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-1", "");

        AccountModel.logout(true);

        assertFalse(AccountModel.isLoggedIn());
        assertEquals("stays ", heard.toString());
        AccountModel.removeAccountListener(stays);
    }

    @Test
    public void anSdkLoginAskedWhileSignedOutIsAnsweredAtTheNextLoginOnly() {
        final StringBuilder answers = new StringBuilder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The login link is handled while signed out. answers records each type its callback
        // receives.
        new LoginSchema().handle(activity, Uri.parse("nenews://news.netease/login"), (type, data) -> answers.append(type).append(' '));
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-1", "");
        AccountModel.logout(true);
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-2", "");

        // Only one answer, "login ", though two logins follow: the request is answered at the
        // first login after it, and the second login adds nothing.
        assertEquals("login ", answers.toString());
    }
}
