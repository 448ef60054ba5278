package com.netease.mint.platform.mvp.audience;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.netease.mint.platform.data.bean.common.Room;

import java.util.List;

/**
 * 上下滑动切换的直播间：页数足够多，第 n 页是列表中第 n % size 个房间，从中间页开始，两个方向都可滑动
 */
public class LiveRoomPagerAdapter extends FragmentStatePagerAdapter {
    /** The page the pager starts at; the state adapter keeps a slot for each page up to the ones it shows. */
    public static final int MIDDLE_PAGE = 1000;
    private final List<Room> rooms;
    private final SparseArray<LiveRoomFragment> fragments = new SparseArray<>();
    private int currentPosition;

    public LiveRoomPagerAdapter(FragmentManager fm, int currentPosition, List<Room> rooms) {
        super(fm);
        this.currentPosition = currentPosition;
        this.rooms = rooms;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    private Room roomAt(int position) {
        return rooms.get(position % rooms.size());
    }

    @Override
    public Fragment getItem(int position) {
        Room room = roomAt(position);
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", room.getRoomId());
        LiveRoomFragment fragment = LiveRoomFragment.newInstance(bundle);
        fragment.setCoverUrl(room.getLiveCoverUrl());
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LiveRoomFragment fragment = (LiveRoomFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page's fragment while it exists, or null. */
    public LiveRoomFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return rooms.isEmpty() ? 0 : 2 * MIDDLE_PAGE;
    }

    /** The room list changed: the pages that exist show the rooms now at their positions. */
    public void refresh() {
        for (int i = 0; i < fragments.size(); i++) {
            Room room = roomAt(fragments.keyAt(i));
            fragments.valueAt(i).initVideoView(room.getRoomId(), room.getLiveCoverUrl());
        }
        notifyDataSetChanged();
    }
}
