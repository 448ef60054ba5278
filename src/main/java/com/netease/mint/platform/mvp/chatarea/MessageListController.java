/*
 * Keeps the chat area's lines and the RecyclerView adapter over them. addMessage turns each known
 * event data type into the text of a ChatLine. Chat becomes "nick：content", gifts use a format
 * resource, user events become "nick msg", and manage and default data become system lines. Every
 * line goes through add, which inserts at index 0, drops the oldest line past MAX_MESSAGES and
 * scrolls to the newest. LineHolder picks the colour by type and makes lines that carry a user
 * clickable through userCallback.
 */
package com.netease.mint.platform.mvp.chatarea;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.event.CustomAttachmentEvent;
import com.netease.mint.platform.nim.socketdata.business.DefaultCustomData;
import com.netease.mint.platform.nim.socketdata.business.FollowAnchorData;
import com.netease.mint.platform.nim.socketdata.business.GiftData;
import com.netease.mint.platform.nim.socketdata.business.ItemGuardData;
import com.netease.mint.platform.nim.socketdata.business.MessageChatData;
import com.netease.mint.platform.nim.socketdata.business.MsgManageData;
import com.netease.mint.platform.nim.socketdata.business.MsgShareData;
import com.netease.mint.platform.nim.socketdata.business.UserEnterData;
import com.netease.mint.platform.nim.socketdata.business.UserRankChangeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天区的消息列表：最新的消息在最下面（列表倒序排列，位置 0 为最新），最多保留 200 条；
 * 点击带用户的消息打开该用户的卡片
 */
public class MessageListController {
    /**
     * The 201st line pushes out the oldest, so the list never holds more than this.
     */
    private static final int MAX_MESSAGES = 200;

    /** One line of the chat area. */
    public static class ChatLine {
        public final PublicChatMsgType type;
        public final CharSequence text;
        public final User user;

        ChatLine(PublicChatMsgType type, CharSequence text, User user) {
            this.type = type;
            this.text = text;
            this.user = user;
        }
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final Callback<User> userCallback;
    /**
     * The newest line is at index 0, matching adapter positions; getLines returns this same list.
     */
    private final List<ChatLine> lines = new ArrayList<>();
    private final RecyclerView.Adapter<LineHolder> adapter = new RecyclerView.Adapter<LineHolder>() {
        @Override
        public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LineHolder(LayoutInflater.from(context).inflate(R.layout.mint_item_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(LineHolder holder, int position) {
            holder.bind(lines.get(position));
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    };

    public MessageListController(Context context, RecyclerView recyclerView, Callback<User> userCallback) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.userCallback = userCallback;
        recyclerView.setLayoutManager(new ScrollSpeedLinearLayoutManger(context));
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The lines shown, newest first. */
    public List<ChatLine> getLines() {
        return lines;
    }

    /** Adds a room message of any kind that the chat area shows. */
    public void addMessage(CustomAttachmentEvent event) {
        // Events without data are ignored.
        if (event == null || event.getData() == null) {
            return;
        }
        Object data = event.getData();
        if (data instanceof MessageChatData) {
            MessageChatData chat = (MessageChatData) data;
            // Null nick or content become empty strings; for example nick "Ann" with null content
            // gives "Ann：".
            add(PublicChatMsgType.COMMON_MSG, nick(chat.getUser()) + "：" + text(chat.getContent()), chat.getUser());
        } else if (data instanceof GiftData) {
            GiftData gift = (GiftData) data;
            String name = gift.getGift() == null ? "" : text(gift.getGift().getName());
            // The count shown is at least 1; for example num 0 is shown as 1.
            add(PublicChatMsgType.COMMON_MSG, context.getString(R.string.mint_chat_gift, nick(gift.getUser()), name, Math.max(1, gift.getNum())),
                    gift.getUser());
        } else if (data instanceof UserEnterData) {
            addUserMessage(((UserEnterData) data).getUser(), ((UserEnterData) data).getMsg());
        } else if (data instanceof FollowAnchorData) {
            addUserMessage(((FollowAnchorData) data).getUser(), ((FollowAnchorData) data).getMsg());
        } else if (data instanceof MsgShareData) {
            addUserMessage(((MsgShareData) data).getUser(), ((MsgShareData) data).getMsg());
        } else if (data instanceof MsgManageData) {
            addManageMessage((MsgManageData) data);
        } else if (data instanceof ItemGuardData) {
            addUserMessage(((ItemGuardData) data).getUser(), ((ItemGuardData) data).getMsg());
        } else if (data instanceof UserRankChangeData) {
            addUserMessage(((UserRankChangeData) data).getUser(), ((UserRankChangeData) data).getMsg());
        } else if (data instanceof DefaultCustomData) {
            // Default data has no user, so its line is a system line and cannot be clicked. Data
            // of any type not listed above is dropped.
            addSystemMessage(((DefaultCustomData) data).getMsg());
        }
    }

    public void addManageMessage(MsgManageData data) {
        if (data != null) {
            addSystemMessage(data.getMsg());
        }
    }

    /** A notice from the platform, e.g. the room's announcement. */
    public void addSystemMessage(String text) {
        // Null or empty text is dropped, so no blank system lines appear.
        if (text != null && text.length() > 0) {
            add(PublicChatMsgType.SYSTEM_MSG, text, null);
        }
    }

    private void addUserMessage(User user, String msg) {
        // The trim removes the joining space when one side is empty; for example a null user with
        // msg "joined" gives "joined".
        add(PublicChatMsgType.COMMON_MSG, (nick(user) + " " + text(msg)).trim(), user);
    }

    private void add(PublicChatMsgType type, CharSequence text, User user) {
        // The insert is notified before any trim, so the adapter sees the changes in the same
        // order the list made them.
        lines.add(0, new ChatLine(type, text, user));
        adapter.notifyItemInserted(0);
        if (lines.size() > MAX_MESSAGES) {
            // For example, 201 lines after an insert lose index 200, and the removal is reported
            // at 200, the new size.
            lines.remove(lines.size() - 1);
            adapter.notifyItemRemoved(lines.size());
        }
        // Jumps to the newest line on every add, even if the user had scrolled back.
        recyclerView.scrollToPosition(0);
    }

    public void clear() {
        lines.clear();
        // The whole list is gone, so a full refresh is used instead of a ranged removal.
        adapter.notifyDataSetChanged();
    }

    private static String nick(User user) {
        return user == null ? "" : user.getNick();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private class LineHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        LineHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.mint_chat_message_text);
        }

        void bind(final ChatLine line) {
            textView.setText(line.text);
            textView.setTextColor(context.getResources().getColor(
                    line.type == PublicChatMsgType.SYSTEM_MSG ? R.color.mint_chat_system : R.color.mint_text_white));
            if (line.user != null && userCallback != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userCallback.callBack(line.user);
                    }
                });
            } else {
                // Holders are recycled, so the listener is cleared; otherwise a line without a
                // user would keep an earlier line's click.
                textView.setOnClickListener(null);
            }
        }
    }
}
