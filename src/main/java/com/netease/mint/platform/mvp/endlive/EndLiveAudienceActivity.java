/*
 * Shows a viewer the end screen of a finished broadcast: the anchor's nickname and avatar with a
 * follow toggle, and up to two recommended rooms that can be entered. initData builds the views
 * and registers a callback with the recommendation presenter. initListeners then either asks the
 * presenter to load recommendations by room id, or passes recommendation data from the Intent
 * straight to that callback. Leaving the screen reports the user's exit from the ended room,
 * whether by a close button, by entering a recommended room or by destruction. The exitReported
 * flag limits that request to one send.
 */
package com.netease.mint.platform.mvp.endlive;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.BaseFragmentActivity;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.config.Constants;
import com.netease.mint.platform.control.AccessTokenManager;
import com.netease.mint.platform.follow.FollowManager;
import com.netease.mint.platform.data.bean.bussiness.LiveEndRecommend;
import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.liveroombean.response.FollowAnchorResponse;
import com.netease.mint.platform.report.RoomExitReporter;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.mvp.endlive.contract.EndLiveContract.EndLiveRecommendCallback;
import com.netease.mint.platform.mvp.endlive.presenter.EndLiveRecommendPresenter;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.utils.LiveRoomNavigator;
import com.netease.mint.platform.utils.UIUtil;
import com.netease.mint.platform.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class EndLiveAudienceActivity extends BaseFragmentActivity implements View.OnClickListener {
  private ImageView closeView;
  private ImageView sdkCloseView;
  private CustomDraweeView avatarView;
  private ImageView avatarBgView;
  private TextView nickView;
  private TextView subscribeView;
  private FrameLayout leftContainer;
  private FrameLayout rightContainer;
  private RoomItemHolder leftHolder;
  private RoomItemHolder rightHolder;
  /**
   * Read from the Intent only when END_TYPE is 0, with -1 as the default. It is the fallback id
   * for the channel exit report.
   */
  private long roomId;
  private List<Room> recommendRooms;
  EndLiveRecommendPresenter exitPresenter;
  EndLiveRecommendCallback exitCallback;
  public LiveEndRecommend recommend;

  public User anchor;

  private int endType; //0：按房间号请求推荐，1：直接使用 Intent 中的推荐数据
  /**
   * Id of the room that ended. 0 means the extra was absent, and reportUserExit then sends
   * nothing.
   */
  private int endRoomId;
  private boolean exitReported = false;

  @Override
  protected void initData() {
    setContentView(R.layout.mint_activity_user_exit);
    initButtons();
    avatarView = (CustomDraweeView) findViewById(R.id.cdv_avatar);
    avatarBgView = (ImageView) findViewById(R.id.cdv_avatar_bg);
    nickView = (TextView) findViewById(R.id.tv_nick);
    leftContainer = (FrameLayout) findViewById(R.id.fl_left);
    rightContainer = (FrameLayout) findViewById(R.id.fl_right);

    avatarView.setOnClickListener(this);
    nickView.setOnClickListener(this);
    exitPresenter = new EndLiveRecommendPresenter();
    exitCallback = new EndLiveRecommendCallback() {
      @Override
      public void onLoadFailed(String errorMsg) {
        ToastUtil.show(errorMsg);
      }

      @Override
      public void onRecommendLoaded(LiveEndRecommend data) {
        if (data != null) {
          recommend = data;
          User anchor = data.getAnchor();
          // A recommendation without an anchor gets the fallback anchor written into it. The
          // subscribe button reads recommend.getAnchor(), so it then works on this same object.
          if (anchor == null) {
            anchor = EndLiveAudienceActivity.this.anchor;
            data.setAnchor(anchor);
          }
          bindAnchor(anchor);
          recommendRooms = data.getRecommendList();
          if (recommendRooms != null) {
            // Zero rooms hide both cards, one room shows only the left card, and two or more show
            // both. Rooms after the second are not shown.
            if (recommendRooms.size() == 0) {
              leftHolder.itemView.setVisibility(View.INVISIBLE);
              rightHolder.itemView.setVisibility(View.INVISIBLE);
            } else if (recommendRooms.size() == 1) {
              leftHolder.itemView.setVisibility(View.VISIBLE);
              rightHolder.itemView.setVisibility(View.INVISIBLE);
              bindRoomItem(leftHolder, recommendRooms.get(0));
            } else {
              leftHolder.itemView.setVisibility(View.VISIBLE);
              rightHolder.itemView.setVisibility(View.VISIBLE);
              bindRoomItem(leftHolder, recommendRooms.get(0));
              bindRoomItem(rightHolder, recommendRooms.get(1));
            }

            // These listeners replace the ones bindRoomItem set, since a view keeps a single click
            // listener. The left card enters with the list in its original order.
            leftHolder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (recommendRooms != null && recommendRooms.size() >= 1) {
                  Room room = recommendRooms.get(0);
                  if (room != null) {
                    jumpToRoom(room.getRoomId(), room.getYxRoomId(), recommendRooms);
                  }
                }
              }
            });

            rightHolder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (recommendRooms != null) {
                  //左右倒置
                  List<Room> fakePageModeRooms = new ArrayList<>();
                  int size = recommendRooms.size();
                  // Reverses the whole list, so [A, B, C] becomes [C, B, A], while the room
                  // entered is still the second one, B.
                  for (int index = size - 1; index >= 0; index--) {
                    fakePageModeRooms.add(recommendRooms.get(index));
                  }
                  if (size >= 2) {
                    Room room = recommendRooms.get(1);
                    if (room != null) {
                      jumpToRoom(room.getRoomId(), room.getYxRoomId(), fakePageModeRooms);
                    }
                  }
                }
              }
            });
          }
        }
      }
    };
    // Registered before initListeners can start a load. onDestroy unregisters it.
    exitPresenter.register(exitCallback);
    //add the hot fragment item
    int width = (UIUtil.getScreenWidth(AppConfig.getContext()) - UIUtil.dip2px(AppConfig.getContext(), 42)) / 2;
    leftContainer.getLayoutParams().width = width;
    leftContainer.getLayoutParams().height = width + UIUtil.dip2px(AppConfig.getContext(), 40);
    rightContainer.getLayoutParams().width = width;
    rightContainer.getLayoutParams().height = width + UIUtil.dip2px(AppConfig.getContext(), 40);

    LayoutInflater inflater = LayoutInflater.from(this);
    View itemRoomLeft = inflater.inflate(R.layout.mint_item_hotfragment_origin, null);
    // The holders must exist before exitCallback runs, since it reads them. With endType 1,
    // initListeners calls the callback right away.
    leftHolder = new RoomItemHolder(itemRoomLeft);
    leftContainer.addView(itemRoomLeft);

    View itemRoomRight = inflater.inflate(R.layout.mint_item_hotfragment_origin, null);
    rightHolder = new RoomItemHolder(itemRoomRight);
    rightContainer.addView(itemRoomRight);
  }

  private void initButtons() {
    closeView = (ImageView) findViewById(R.id.mint_iv_close);
    sdkCloseView = (ImageView) findViewById(R.id.mint_iv_sdk_close);
    subscribeView = (TextView) findViewById(R.id.btn_subscribe);
    closeView.setOnClickListener(this);
    sdkCloseView.setOnClickListener(this);
    subscribeView.setOnClickListener(this);

    // The standalone app channel shows the plain close button and the subscribe button. Every
    // other channel shows only the SDK close button.
    if (ChannelType.MINT_APP == AppConfig.getChannelType()) {
      closeView.setVisibility(View.VISIBLE);
      sdkCloseView.setVisibility(View.GONE);
      subscribeView.setVisibility(View.VISIBLE);
    } else {
      closeView.setVisibility(View.GONE);
      sdkCloseView.setVisibility(View.VISIBLE);
      subscribeView.setVisibility(View.GONE);
    }
  }


  @Override
  protected void initListeners() {
    Intent intent = getIntent();
    if (intent != null) {
      endType = intent.getIntExtra("END_TYPE", 0);
      endRoomId = intent.getIntExtra("END_ROOM_ID", 0);
      if (endType == 0) {
        roomId = intent.getLongExtra("roomId", -1);
        //推荐数据中没有主播时使用
        anchor = ((LiveEndRecommend) intent.getSerializableExtra(Constants.LIVE_END_RECOMMEND_KEY)).getAnchor();
        exitPresenter.loadRecommend(roomId);
      } else if (endType == 1) {
        recommend = (LiveEndRecommend) intent.getSerializableExtra(Constants.LIVE_END_RECOMMEND_KEY);
        // Intent data skips the network and is bound through the same callback as loaded data.
        exitCallback.onRecommendLoaded(recommend);
      }
    }
  }


  private void jumpToRoom(final int roomId, final int yxRoomId, final List<Room> recommendRooms) {
    // 用户跳转上报，告诉服务器用户退出当前直播间
    reportUserExit(endRoomId);
    LiveRoomNavigator.enterRoom(EndLiveAudienceActivity.this, recommendRooms, roomId);
    // Finishing also leads to onDestroy, where the second reportUserExit call is skipped because
    // of the exitReported flag.
    finish();
  }


  /**
   * Created when the activity is constructed, so posted work runs on that thread's looper rather
   * than inline in the caller.
   */
  Handler uiHandler = new Handler();

  public void bindRoomItem(final RoomItemHolder holder, final Room room) {

    if (room != null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          jumpToRoom(room.getRoomId(), room.getYxRoomId(), recommendRooms);
        }
      });

      // View contents are updated on a later turn of the message loop, while the click listener
      // above is set immediately.
      uiHandler.post(new Runnable() {
        @Override
        public void run() {
          if (room.isLiving()) {
            holder.tagView.setImageResource(R.drawable.mint_tag_live_homeactivity);
          } else {
            holder.tagView.setImageResource(R.drawable.mint_tag_nolive_homeactivity);
          }

          // Thumbnail side in dp is half of the screen width in dp minus 45. A 360dp screen gives
          // (360 - 45) / 2 = 157.
          int radius = (UIUtil.px2dip(AppConfig.getContext(), UIUtil.getScreenWidth(AppConfig.getContext())) - 45) / 2;
          String url = CustomDraweeView.getThumbnailUrl(room.getLiveCoverUrl(), radius, radius);
          holder.coverView.loadBlurredImage(url, 4);
          holder.nameView.setText(room.getName());
          holder.numberView.setText(room.getOnlineUserCount() + "");
          holder.addressView.setText(room.getCity());
        }
      });

    }
  }

  public void bindAnchor(final User anchor) {
    if (anchor != null) {
      uiHandler.post(new Runnable() {
        @Override
        public void run() {
          nickView.setText(anchor.getNick());
          // Requests a 103 by 103 thumbnail of the avatar and draws it rounded.
          avatarView.loadRoundedImage(CustomDraweeView.getThumbnailUrl(anchor.getAvatar(), 103, 103));
          updateFollowButton(anchor);
        }
      });
    }
  }

  /**
   * Holds the views of one recommended-room card, looked up once from the inflated item layout.
   */
  public static class RoomItemHolder {
    public View itemView;
    public CustomDraweeView coverView;
    public ImageView tagView;
    public ImageView addressIcon;
    public TextView addressView;
    public TextView nameView;
    public TextView numberView;

    public RoomItemHolder(View itemView) {
      this.itemView = itemView;

      coverView = (CustomDraweeView) itemView.findViewById(R.id.customview);
      addressIcon = (ImageView) itemView.findViewById(R.id.icon_iv_adress);
      addressView = (TextView) itemView.findViewById(R.id.tv_adress);
      nameView = (TextView) itemView.findViewById(R.id.tv_name);
      numberView = (TextView) itemView.findViewById(R.id.tv_number);
      tagView = (ImageView) itemView.findViewById(R.id.iv_tagbg);
    }
  }

  @Override
  protected void onDestroy() {
    // Covers leaving by back or any other finish. If a close button or a room jump already
    // reported, the flag makes this call do nothing.
    reportUserExit(endRoomId);
    if (ChannelType.MINT_NEWS_SDK == AppConfig.getChannelType()
        || ChannelType.MINT_TOP_LINE == AppConfig.getChannelType()) {
      // These channels also get a separate exit report. It uses the ended room id, or the
      // requested room id narrowed to int when that id is 0.
      if (endRoomId != 0) {
        RoomExitReporter.report(endRoomId);
      } else {
        RoomExitReporter.report((int) roomId);
      }
    }

    // Pairs with the register call in initData.
    exitPresenter.unregister(exitCallback);

    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_subscribe) {
      // Uses the recommendation's anchor, which has the fallback filled in. Nothing happens until
      // a recommendation has been bound.
      toggleFollow(recommend != null ? recommend.getAnchor() : null);
    } else if (id == R.id.mint_iv_close || id == R.id.mint_iv_sdk_close) {

      reportUserExit(endRoomId);
      if (id == R.id.mint_iv_sdk_close) {
      }

      finish();
    } else if (id == R.id.cdv_avatar) {
    }
  }

  private void toggleFollow(final User anchor) {
    if (anchor != null) {
      // The current follow flag picks the request: not following sends a follow, following sends
      // an unfollow. The flag changes only after a 200 reply, so a failed request leaves the
      // button as it was.
      if (!anchor.isIsFollowing()) {
        NetworkApi.followAnchor(anchor.getUserId(), new ResponseCallback<FollowAnchorResponse>() {
          @Override
          public void onSuccess(FollowAnchorResponse result) {
            if (result.getCode() == 200) {
              anchor.setIsFollowing(true);
              if (anchor != null) {
                FollowManager.addFollowing(anchor);
                updateFollowButton(anchor);
              }
            } else {
              ToastUtil.show(AppConfig.getContext().getString(R.string.mint_subscribe_fail));
            }
          }

          @Override
          public void onError(String msg, int code) {
            ToastUtil.show(AppConfig.getContext().getString(R.string.mint_subscribe_fail));
          }
        });
      } else {
        NetworkApi.unfollowAnchor(anchor.getUserId(), new ResponseCallback<BaseBean>() {
          @Override
          public void onSuccess(BaseBean baseBean) {
            if (baseBean.getCode() == 200) {
              anchor.setIsFollowing(false);
              FollowManager.removeFollowing(anchor);
              updateFollowButton(anchor);
            } else {
              ToastUtil.show(getResources().getString(R.string.mint_cancel_subscribe_fail));
            }
          }

          @Override
          public void onError(String msg, int code) {
            ToastUtil.show(getResources().getString(R.string.mint_cancel_subscribe_fail));
          }
        });
      }
    }
  }

  /**
   * The anchor must be non-null. Only the subscribe button's text, color and background change.
   */
  private void updateFollowButton(User anchor) {
    if (anchor.isIsFollowing()) {
      subscribeView.setText(AppConfig.getContext().getString(R.string.mint_subscribed));
      subscribeView.setTextColor(getResources().getColor(R.color.mint_common_blue));
      subscribeView.setBackgroundResource(R.drawable.mint_selector_bg_subscripted);
    } else {
      subscribeView.setText(AppConfig.getContext().getString(R.string.mint_subscribe));
      subscribeView.setBackgroundResource(R.drawable.mint_selector_btn_finish);
      subscribeView.setTextColor(getResources().getColor(R.color.mint_text_white));
    }
  }


  //调用退出当前房间的接口
  public void reportUserExit(final int roomId) {
    // Does nothing when roomId is 0, or when the exit has already been reported.
    if (roomId != 0 && !exitReported) {
      // The flag is set before the request goes out, so a failed request is not retried by later
      // calls.
      exitReported = true;
      NetworkApi.userExitRoom(AccessTokenManager.getInstance().getAccessToken(), roomId + "", new ResponseCallback<BaseBean>() {
        @Override
        public void onSuccess(BaseBean baseBean) {
          Logger.i("liveRoomUserExit，success===" + baseBean.getMsg());
        }

        @Override
        public void onError(String msg, int code) {
          Logger.i("liveRoomUserExit,onError===" + msg);
        }
      });
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
    }
    return super.onKeyDown(keyCode, event);
  }
}
