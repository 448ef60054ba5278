/*
 * Adapts a list of rooms to list rows that show each room's name and online user count. It keeps
 * the caller's list itself rather than a copy, so changes to that list show once the list view
 * refreshes.
 */
package com.netease.mint.platform.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.data.bean.common.Room;

import java.util.List;

/**
 * 测试页的直播间列表：房间名与在线人数
 */
public class RoomAdapter extends BaseAdapter {
    private final Context context;
    private final List<Room> rooms;

    public RoomAdapter(Context context, List<Room> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the room's own id, not its position.
        return rooms.get(position).getRoomId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both texts are set on every call, so no earlier room's
        // values remain.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.mint_item_test_room, null);
        Room room = rooms.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(room.getName());
        ((TextView) view.findViewById(R.id.tv_number)).setText(String.valueOf(room.getOnlineUserCount()));
        return view;
    }
}
