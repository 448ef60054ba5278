/*
 * Gift panel for the audience. showGiftWindow builds a PopupWindow, shows the balance from the
 * gift list and fills a grid through GiftAdapter; tapping a cell selects that gift. The send
 * button checks the selection against the locally kept balance and either opens the recharge page
 * or calls send. send counts combos and calls NetworkApi.sendGift. On success it lowers the local
 * balance, updates the label if the panel is still up and posts the server's GiftData on EventBus.
 * The fields selected, balance and combo are shared by the panel's listeners and the network
 * callbacks.
 */
package com.netease.mint.platform.mvp.audience;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomInfo;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.liveroombean.GiftListBean;
import com.netease.mint.platform.data.bean.liveroombean.response.GiftResponse;
import com.netease.mint.platform.data.event.CustomAttachmentEvent;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.network.UrlConstants;
import com.netease.mint.platform.nim.socketdata.base.CustomAttachmentType;
import com.netease.mint.platform.nim.socketdata.business.GiftData;
import com.netease.mint.platform.utils.LiveRoomNavigator;
import com.netease.mint.platform.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼面板：列出礼物与余额，选中礼物后送出；余额不足时去充值。
 * 送出的礼物由服务器返回，作为一条送礼消息交给直播间显示（聊天区与礼物动画）。
 */
public class GiftSender {
    /**
     * The panel currently or last shown; while it is showing, showGiftWindow does nothing.
     */
    private PopupWindow window;
    private TextView balanceView;
    /**
     * Set from the gift list each time the panel opens and lowered after each successful send;
     * nothing else here refreshes it.
     */
    private double balance;
    /**
     * Read by the send button and by GiftAdapter to highlight the chosen cell; reset on every
     * opening unless pendingGiftId matches.
     */
    private GiftListBean.GiftBean selected;
    /** Repeated sends of the same gift count up as a combo. */
    private long comboGiftId = -1;
    /**
     * Running count for comboGiftId; for example sending A, A, B gives combos 1, 2, 1.
     */
    private int combo;

    public TextView getBalanceView() {
        return balanceView;
    }

    /**
     * Shows the panel at the bottom of the page. pendingGiftId preselects a gift (-1 for none);
     * the gift button shows as pressed while the panel is up.
     */
    public void showGiftWindow(final Activity activity, View anchorView, GiftListBean gifts, final Room room, LiveRoomInfo roomDetail,
                               final User anchor, long pendingGiftId, final ImageView giftButton, boolean landscape) {
        // A finishing activity or a missing gift list shows nothing.
        if (activity == null || activity.isFinishing() || gifts == null) {
            return;
        }
        if (window != null && window.isShowing()) {
            return;
        }
        View content = View.inflate(activity, R.layout.mint_layout_gift_window, null);
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touches lets a tap outside the panel
        // dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(true);

        balance = gifts.getcCurrency();
        balanceView = (TextView) content.findViewById(R.id.mint_gift_balance);
        // The balance is shown truncated to a whole number; for example 12.8 shows as 12.
        balanceView.setText(String.valueOf((int) balance));

        // A null gift list is treated as empty, so the grid is simply blank.
        final List<GiftListBean.GiftBean> list = gifts.getGiftList() == null ? new ArrayList<GiftListBean.GiftBean>() : gifts.getGiftList();
        selected = null;
        // The loop does not break, so with duplicate ids the last match wins; -1 matches only a
        // gift whose id is -1.
        for (GiftListBean.GiftBean gift : list) {
            if (gift.getGiftId() == pendingGiftId) {
                selected = gift;
            }
        }
        final GiftAdapter adapter = new GiftAdapter(activity, list);
        GridView grid = (GridView) content.findViewById(R.id.mint_gift_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = list.get(position);
                // Rebinding every cell clears the old highlight and draws the new one.
                adapter.notifyDataSetChanged();
            }
        });

        content.findViewById(R.id.mint_gift_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                LiveRoomNavigator.open(activity, UrlConstants.RECHARGE_URL);
            }
        });
        content.findViewById(R.id.mint_gift_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected == null) {
                    ToastUtil.showRes(R.string.mint_gift_choose);
                } else if (selected.getPrice() > balance) {
                    ToastUtil.showRes(R.string.mint_gift_balance_low);
                    window.dismiss();
                    LiveRoomNavigator.open(activity, UrlConstants.RECHARGE_URL);
                } else if (room != null) {
                    send(activity, room.getRoomId(), selected);
                }
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dropping the label lets network callbacks that arrive after the panel closes
                // skip updating a detached view.
                balanceView = null;
                if (giftButton != null) {
                    giftButton.setSelected(false);
                }
            }
        });
        if (giftButton != null) {
            // The gift button shows as pressed for as long as the panel is up; the dismiss
            // listener clears it.
            giftButton.setSelected(true);
        }
        window.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    private void send(final Activity activity, final int roomId, final GiftListBean.GiftBean gift) {
        // The combo continues only when the id matches the previous send, and it is counted before
        // the request. Because it lives on the sender and not on the window, it carries over when
        // the panel is closed and reopened. Each request sends a quantity of 1.
        combo = gift.getGiftId() == comboGiftId ? combo + 1 : 1;
        comboGiftId = gift.getGiftId();
        NetworkApi.sendGift(roomId, gift.getGiftId(), 1, combo, new ResponseCallback<GiftResponse>() {
            @Override
            public void onSuccess(GiftResponse response) {
                // A null response is ignored and the balance is left as it was.
                if (response == null) {
                    return;
                }
                if (response.getCode() != 200) {
                    ToastUtil.show(response.getMsg());
                    return;
                }
                // The balance is deducted locally instead of being reloaded; for example 100 with
                // a 30 price shows 70.
                balance -= gift.getPrice();
                if (balanceView != null) {
                    balanceView.setText(String.valueOf((int) balance));
                }
                GiftData data = response.getEventData();
                if (data != null) {
                    // The message is stamped with the room it was sent to before it is posted as a
                    // gift event.
                    data.setMsgRoomId(roomId);
                    EventBus.getDefault().post(new CustomAttachmentEvent(data, CustomAttachmentType.msg_gift));
                }
            }

            @Override
            public void onFailure(String message, int code) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * Reads the outer selected field, so selection changes need only a notifyDataSetChanged.
     */
    private class GiftAdapter extends BaseAdapter {
        private final Activity activity;
        private final List<GiftListBean.GiftBean> gifts;

        GiftAdapter(Activity activity, List<GiftListBean.GiftBean> gifts) {
            this.activity = activity;
            this.gifts = gifts;
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return gifts.get(position).getGiftId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused; every field is set again below, so nothing stale remains.
            View view = convertView != null ? convertView : View.inflate(activity, R.layout.mint_item_gift, null);
            GiftListBean.GiftBean gift = gifts.get(position);
            ((TextView) view.findViewById(R.id.mint_gift_name)).setText(gift.getName());
            ((TextView) view.findViewById(R.id.mint_gift_price)).setText(String.valueOf(gift.getPrice()));
            CustomDraweeView image = (CustomDraweeView) view.findViewById(R.id.mint_gift_image);
            if (gift.getImage() != null) {
                image.loadImageUrl(gift.getImage());
            }
            // An identity comparison, so only the exact object taken from this list is
            // highlighted.
            view.setSelected(gift == selected);
            return view;
        }
    }
}
