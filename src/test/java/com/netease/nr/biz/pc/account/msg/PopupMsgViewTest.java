/*
 * Inflates the pop-up layout without attaching it and fills it from a bubble parsed out of a
 * message-centre JSON answer. It then checks the bubble text and the arrow's right margin.
 */
package com.netease.nr.biz.pc.account.msg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.biz.pc.account.msg.bean.PCMyNotifyBean;
import com.nt.topline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The message pop-up over the tab bar shows the bubble the message centre sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupMsgViewTest {

    @Test
    public void theBubbleOfTheMessageCentreShowsWithItsArrowOverTheTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // Inflated against the FrameLayout with attachToRoot false, so the root gets layout params
        // while staying detached.
        PopupMsgView popup = (PopupMsgView) LayoutInflater.from(activity).inflate(R.layout.pc_popup_msg, parent, false);
        PCMyNotifyBean notify = JsonUtils.fromJson(
                "{\"unreadCount\":3,\"bubbleList\":[{\"id\":\"bubble-1\",\"content\":\"你有3条新消息\"}]}", PCMyNotifyBean.class);

        popup.setData(notify.getBubbleList().get(0));
        popup.setArrowRightMargin(125);

        assertEquals("你有3条新消息", ((TextView) popup.findViewById(R.id.pc_popup_text)).getText().toString());
        // The 125 passed to setArrowRightMargin must be read back from the arrow's layout params.
        assertEquals(125, ((ViewGroup.MarginLayoutParams) popup.findViewById(R.id.pc_popup_arrow).getLayoutParams()).rightMargin);
    }
}
