/*
 * A test screen that lists live rooms. onCreate initializes AppConfig, inflates the layout, wires
 * the list and the title, then dispatches a logout_complete notification with no payload. Tapping
 * the title asks NetworkApi for the room list, and a non-empty result replaces the contents of the
 * shared rooms list that the adapter reads. Tapping a room shows a toast with its name and opens
 * it through LiveRoomNavigator.
 */
package com.netease.mint.platform.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.control.InvokerNotifyRouter;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomList;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.utils.LiveRoomNavigator;
import com.netease.mint.platform.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView listView;
    private TextView titleView;
    private RoomAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place and never reassigned; otherwise
     * the adapter would keep showing the old list.
     */
    private final List<Room> rooms = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not a BaseFragmentActivity, so it starts the module itself.
        AppConfig.init(this);
        setContentView(R.layout.mint_activity_aar_test);
        initViews();

        // Sent after the views are set up, with null as the payload.
        InvokerNotifyRouter.dispatch(InvokerNotifyRouter.NotifyType.logout_complete, null);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_room_list);
        adapter = new RoomAdapter(this,rooms);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Anything that is not a Room, including null, is ignored, so the click then does
                // nothing.
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof Room) {
                    Room r = (Room) obj;
                    ToastUtil.showToast("进入直播间：" + r.getName());
                    LiveRoomNavigator.openLiveRoom(TestActivity.this,r.getRoomId());
                }
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == titleView){
            loadRoomList();
        }
    }

    private void loadRoomList(){
        NetworkApi.getLiveRoomList(1, 10, new ResponseCallback<LiveRoomList>() {
            @Override
            public void onSuccess(LiveRoomList liveRoomList) {
                // A null response, a null list, or an empty list returns early, so the rooms
                // already shown stay on screen instead of being cleared.
                if(null ==liveRoomList || liveRoomList.getDataList() == null || liveRoomList.getDataList().size() == 0){
                    return;
                }
                // The list is cleared and refilled first, and only then is the adapter notified,
                // so it redraws from the finished data.
                rooms.clear();
                rooms.addAll(liveRoomList.getDataList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String err, int code) {

            }
        });
    }
}
