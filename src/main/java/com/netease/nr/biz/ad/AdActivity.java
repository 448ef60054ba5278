/*
 * Hosts AdFragment as a single-fragment activity for the ad screen. onCreate puts the fragment
 * into the intent before the base onCreate runs, and handleIntent copies invite links to the
 * clipboard before the shared intent handling. An instance that is not the task root and was
 * started with FLAG_ACTIVITY_BROUGHT_TO_FRONT counts as a duplicate and finishes at once. The back
 * key is swallowed.
 */
package com.netease.nr.biz.ad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.util.clipboard.ClipboardHelper;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

/*
 * 广告页面
 *
 */
public class AdActivity extends SingleFragmentActivity {

    @Override  //SingleFragmentActivity
    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getData() != null) {
                Uri data = intent.getData();
                String host = data.getEncodedAuthority();
                String path = data.getLastPathSegment();
                // Only a URI with authority "user" and last path segment "inviteuser" is copied,
                // whole, to the clipboard.
                if ("user".equals(host)) {
                    //邀请处理
                    if ("inviteuser".equals(path)) {
                        ClipboardHelper.getInstance().setClipText("", data.toString());
                    }
                }
            }
        }
        //公用处理
        super.handleIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(tag, "onCreate!" + getIntent());
        setTheme(R.style.ct);
        boolean isDuplicated = false;
        // A non-root instance whose intent carries the brought-to-front flag means an existing
        // task was brought forward, so this copy is a duplicate.
        if (!isTaskRoot()) {
            if (getIntent() != null) {
                if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                    isDuplicated = true;
                }
            }
        }
        // The fragment is registered before super.onCreate runs. A duplicate skips this step since
        // it finishes right after.
        if (!isDuplicated) {
            FragmentIntentFactory.putFragment(getIntent(), AdFragment.class.getName(), "AdFragment", null);
        }
        super.onCreate(savedInstanceState);
        // afterCreate and the creation report run only for the instance that stays.
        if (isDuplicated) {
            finish();
        } else {
            afterCreate();
            GalaxyUtils.onAdActivityCreated();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
