/*
 * Hosts a single fragment described by intent extras: class name, tag, argument bundle, theme,
 * action bar type and transition type. onCreate plays the transition's enter animation and runs
 * the base setup, then onSetup and initFragment. initFragment adds the fragment into containerId
 * unless a fragment with the same tag already exists, as happens after the activity is recreated.
 * containerId starts as android.R.id.content, and the two layouts in setupActionBar switch it to
 * R.id.dm. Slide-back gestures are offered to the fragment first whenever it implements
 * SlideCallback.
 */
package com.netease.nr.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.netease.newsreader.base.slide.SlideCallback;
import com.netease.newsreader.newarch.view.actionbar.NTESActionBar;
import com.netease.util.deeplink.PendingLinkModel;
import com.nt.topline.R;

public class SingleFragmentActivity extends BaseActivity {

    private int containerId;
    private Fragment currentFragment;
    private TransitionFactory.ActivityTransition transition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (getIntent() == null) {
            finish();
        } else {
            // default container, replaced when setupActionBar inflates its own layout
            containerId = android.R.id.content;
            // Type 1 gives the slide animations; any other value, including 0 when the extra is
            // missing, gives no animation. The same transition object plays the exit animation in
            // finish.
            transition = TransitionFactory.createTransition(getIntent().getIntExtra("fragment_transition_type", 0));
            transition.onEnter(this);
            super.onCreate(savedInstanceState);
            onSetup();
            initFragment();
        }
    }

    /**
     * Called once the window and the action bar are set up, before the fragment is attached.
     */
    protected void onSetup() {
    }

    /**
     * For subclasses that finish creating themselves: handles the intent that started the activity.
     */
    protected void afterCreate() {
        handleIntent();
    }

    /**
     * Common handling of the intent that reached this activity: a link in its data becomes the pending link, which
     * the main screen opens once the start reaches it.
     */
    protected void handleIntent() {
        Intent intent = getIntent();
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null) {
            return;
        }
        PendingLinkModel.getInstance().setPendingLink(uri.toString(), 0);
    }

    protected final int getContainerId() {
        return containerId;
    }


    private void initFragment() {
        if (getIntent() != null) {
            String tag = getIntent().getStringExtra("fragment_tag");
            // Looking up the tag first lets a recreated activity keep the fragment that the
            // FragmentManager restored, instead of adding a second copy.
            currentFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (currentFragment == null) {
                String fragmentName = getIntent().getStringExtra("fragment_name");
                // With no fragment_name extra nothing is attached and currentFragment stays null,
                // so the slide methods fall back to the base class.
                if (!TextUtils.isEmpty(fragmentName)) {
                    Bundle args = getIntent().getBundleExtra("fragment_argu");
                    currentFragment = attachFragment(getContainerId(), fragmentName, tag, args);
                }
            }
        }

    }

    @Override
    protected boolean canSlideBack(MotionEvent event) {
        // Both checks must agree: a SlideCallback fragment can veto sliding for this event, while
        // a plain fragment or no fragment leaves the decision to the base check.
        return (currentFragment instanceof SlideCallback ? ((SlideCallback) currentFragment).canPageSlide(event) : true)
                && super.canSlideBack(event);
    }

    @Override
    protected boolean interceptLeftFling() {
        // The fragment's onLeftGestureFling is asked first. The base class is asked only when the
        // fragment returns false or does not implement SlideCallback.
        return currentFragment instanceof SlideCallback && ((SlideCallback) currentFragment).onLeftGestureFling() || super.interceptLeftFling();
    }

    @Override
    public void onPageSlide(int mLeft, int mTop) {
        if (currentFragment instanceof SlideCallback) {
            ((SlideCallback) currentFragment).onPageSlide(mLeft, mTop);
        }

        super.onPageSlide(mLeft, mTop);
    }

    private Fragment attachFragment(int containerId, String className, String uniqueTag, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment newFragment = fm.findFragmentByTag(uniqueTag);
        // There are three outcomes: a new fragment is instantiated from className and added under
        // the tag, a detached fragment is reattached, or an attached fragment is returned
        // unchanged.
        if (newFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            newFragment = Fragment.instantiate(this, className, args);
            ft.add(containerId, newFragment, uniqueTag);
            ft.commit();
        } else if (newFragment.isDetached()) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.attach(newFragment);
            ft.commit();
        }
        return newFragment;
    }

    @Override
    protected void applyTheme() {
        if (getIntent() != null) {
            // A value of -1 means the extra is missing, and the current theme is kept; any other
            // value is resolved through getThemeResId.
            int theme = getIntent().getIntExtra("theme", -1);
            if (theme != -1) {
                setTheme(getThemeResId(theme));
            }
        }
    }

    @Override
    protected void setupActionBar() {
        // Types 2 and 3 inflate a layout holding an NTESActionBar and move the container to
        // R.id.dm, and type 2 also calls initBackStyle on the bar. Any other type keeps
        // android.R.id.content and inflates nothing here.
        switch (getIntent().getIntExtra("fragment_actionbar_type", 0)) {
            case 2:
                setContentView(R.layout.z);
                NTESActionBar cBack = (NTESActionBar) findViewById(R.id.d8);
                cBack.initBackStyle();
                bindActionBar(cBack);
                containerId = R.id.dm;
                break;
            case 3:
                setContentView(R.layout.a0);
                NTESActionBar cTitle = (NTESActionBar) findViewById(R.id.d8);
                bindActionBar(cTitle);
                containerId = R.id.dm;
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish, since overridePendingTransition applies to
        // a finish only when it is called right after it.
        super.finish();
        if (transition != null) {
            transition.onExit(this);
        }
    }
}
