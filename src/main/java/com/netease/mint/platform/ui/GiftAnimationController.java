/*
 * Shows gift banners in at most two lanes. showGift first looks for a lane whose banner shows the
 * same user and gift, and refreshes it. Failing that, it fills the first empty lane with a banner
 * that slides in, and otherwise queues the gift. Each banner keeps its gift and its pending hide
 * task as view tags, and show replaces the task so the timer restarts. When a banner hides, its
 * lane empties and the oldest queued gift goes through showGift again.
 */
package com.netease.mint.platform.ui;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.nim.socketdata.business.GiftData;

import java.util.LinkedList;

/**
 * 普通礼物动画：送礼条从左侧滑入，停留 3 秒后消失。有上下两条跑道；
 * 同一用户连送同一礼物时更新连击数并重新计时；两条跑道都占用时排队等候。
 * 点击送礼条打开送礼用户的卡片。
 */
public class GiftAnimationController {
    /**
     * How long a banner stays after its last update, in milliseconds.
     */
    static final long SHOW_MILLIS = 3000;

    /**
     * Index 0 is the first lane passed and index 1 is laneUp. A null lane is skipped, and lane 0
     * is filled before lane 1.
     */
    private final RelativeLayout[] lanes;
    private final Callback<User> host;
    private final Activity activity;
    /**
     * Has no size limit and drains one gift each time a banner hides.
     */
    private final LinkedList<GiftData> waiting = new LinkedList<>();

    public GiftAnimationController(RelativeLayout lane, RelativeLayout laneUp, Callback<User> host, Activity activity) {
        this.lanes = new RelativeLayout[]{lane, laneUp};
        this.host = host;
        this.activity = activity;
    }

    public void showGift(GiftData gift) {
        // A finishing activity drops the gift, and queued gifts are dropped the same way as they
        // come out.
        if (gift == null || activity == null || activity.isFinishing()) {
            return;
        }
        for (RelativeLayout lane : lanes) {
            // Both lanes are checked for a merge before any empty lane is used, so a combo never
            // opens a second banner.
            if (lane != null && lane.getChildCount() > 0 && sameCombo((GiftData) lane.getChildAt(0).getTag(), gift)) {
                show(lane, lane.getChildAt(0), gift);
                return;
            }
        }
        for (RelativeLayout lane : lanes) {
            if (lane != null && lane.getChildCount() == 0) {
                View banner = View.inflate(activity, R.layout.mint_layout_gift_banner, null);
                lane.addView(banner);
                // The banner starts one lane width to the left and slides to 0 in 300 ms. A lane
                // not yet laid out has width 0, so the banner just appears.
                banner.setTranslationX(-lane.getWidth());
                banner.animate().translationX(0).setDuration(300).start();
                show(lane, banner, gift);
                return;
            }
        }
        waiting.add(gift);
    }

    /**
     * Merges need the same user id and the same gift id; any missing user or gift means no merge.
     */
    private static boolean sameCombo(GiftData shown, GiftData gift) {
        return shown != null && shown.getUser() != null && gift.getUser() != null && shown.getGift() != null && gift.getGift() != null
                && shown.getUser().getUserId().equals(gift.getUser().getUserId())
                && shown.getGift().getGiftId() == gift.getGift().getGiftId();
    }

    private void show(final RelativeLayout lane, final View banner, final GiftData gift) {
        banner.setTag(gift);
        // A missing user or gift shows empty text, and the combo shows at least 1, so a combo of 0
        // shows 1.
        User user = gift.getUser();
        ((TextView) banner.findViewById(R.id.mint_gift_banner_nick)).setText(user == null ? "" : user.getNick());
        ((TextView) banner.findViewById(R.id.mint_gift_banner_gift)).setText(
                activity.getString(R.string.mint_gift_banner_send, gift.getGift() == null ? "" : gift.getGift().getName()));
        ((TextView) banner.findViewById(R.id.mint_gift_banner_combo)).setText(
                activity.getString(R.string.mint_gift_banner_combo, Math.max(1, gift.getCombo())));
        CustomDraweeView avatar = (CustomDraweeView) banner.findViewById(R.id.mint_gift_banner_avatar);
        // The avatar loads only when it is non-empty, as a 36 by 36 thumbnail.
        if (user != null && user.getAvatar().length() > 0) {
            avatar.loadRoundedImage(CustomDraweeView.getThumbnailUrl(user.getAvatar(), 36, 36));
        }
        CustomDraweeView image = (CustomDraweeView) banner.findViewById(R.id.mint_gift_banner_image);
        if (gift.getGift() != null && gift.getGift().getImage() != null) {
            image.loadImageUrl(gift.getGift().getImage());
        }
        // The listener captures this gift's user; a merge sets a new listener with the newer gift.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null && gift.getUser() != null) {
                    host.callBack(gift.getUser());
                }
            }
        });
        Runnable hide = new Runnable() {
            @Override
            public void run() {
                // Removing the banner empties the lane, so the queued gift passed to showGift can
                // take it.
                lane.removeView(banner);
                if (!waiting.isEmpty()) {
                    showGift(waiting.removeFirst());
                }
            }
        };
        // Cancelling the earlier hide task is what restarts the three-second timer on a combo;
        // without it, the first task would remove the banner early.
        Object previous = banner.getTag(R.id.mint_gift_banner_hide);
        if (previous instanceof Runnable) {
            banner.removeCallbacks((Runnable) previous);
        }
        banner.setTag(R.id.mint_gift_banner_hide, hide);
        banner.postDelayed(hide, SHOW_MILLIS);
    }
}
