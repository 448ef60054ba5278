/*
 * Shows a live room's contribution ranking in a dialog with two swipeable pages, the all-time
 * total and the daily rank, each with a score line and a list. Each call to show() sends both rank
 * requests for roomId. bindViews builds the tab titles, both list pages and the pager. Each
 * successful response is stored in totalInfo or dayInfo and copied into totalRanks or dayRanks,
 * which the list adapters display, and the score text is refreshed. selectTab keeps the pager page
 * and the highlighting of titles, indicators and scores in step, whether the user swipes or taps a
 * title. Tapping a row with a user passes that user to the callback if one is set.
 */
package com.netease.mint.platform.mvp.rankinfo;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.listener.ViewLifecycleListener;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomRankInfo;
import com.netease.mint.platform.data.bean.common.Rank;
import com.netease.mint.platform.network.ResponseCallback;
import com.netease.mint.platform.network.NetworkApi;
import com.netease.mint.platform.utils.ToastUtil;
import com.netease.mint.platform.view.BaseDialogFragment;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜布局的工具类
 */
public class RankWindow extends BaseDialogFragment implements View.OnClickListener,ViewLifecycleListener {
    //点击回调
    private Callback callBack;
    /**
     * Clicking this view dismisses the dialog (see onClick).
     */
    private View topEmpty;
    private TextView totalTitle;
    private TextView dayTitle;
    /**
     * Each indicator is visible only under the selected tab's title.
     */
    private TextView totalIndicator;
    private TextView dayIndicator;
    private ViewPager viewPager;
    private ViewPagerAdapter<LinearLayout> pagerAdapter;
    /**
     * Both pages come from the same layout, inflated once each.
     */
    private LinearLayout totalPage;
    private LinearLayout dayPage;
    /**
     * Index 0 is the total page and index 1 the day page; onPageSelected and selectTab depend on
     * this order.
     */
    private List<LinearLayout> pages;
    private TextView totalScore;
    private TextView dayScore;
    private ListView totalList;
    private ListView dayList;
    /**
     * The adapters hold totalRanks and dayRanks, which are final, so updates refill those same
     * lists in place and then notify.
     */
    private RankListAdapter totalAdapter;
    private RankListAdapter dayAdapter;
    /**
     * Holds the last response whose rank list was non-empty; an empty response leaves the earlier
     * value, which is null before any data arrives.
     */
    private LiveRoomRankInfo totalInfo;
    private LiveRoomRankInfo dayInfo;
    private final List<Rank> totalRanks = new ArrayList<>();
    private final List<Rank> dayRanks = new ArrayList<>();
    /**
     * Read from resources in bindViews; it gets the anchor score, as a string, as its single
     * argument.
     */
    String scoreFormat = "";
    /**
     * A roomId of 0 means loadRankData sends no request.
     */
    private int roomId;
    public RankWindow(int roomId){
        this.roomId=roomId;
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Logger.i("dailog,==show");
        loadRankData();
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mint_layout_live_room_rank_popwindow;
    }
    @Override
    public void bindViews(View view) {
        Logger.i("dailog,==show");
        scoreFormat = getActivity().getString(R.string.mint_live_room_contribution_score);
        initViews(view);
        initTotalPage();
        initDayPage();
        initPager();
        selectTab(RankType.TOTAL_RANK);
    }

    private void initViews(View view){
        // Clicks on the two titles and on topEmpty all go to onClick.
        viewPager = (ViewPager) view.findViewById(R.id.mint_live_room_rank_view_pager);
        topEmpty = view.findViewById(R.id.mint_live_room_rank_top_empty);
        totalTitle = (TextView) view.findViewById(R.id.mint_rank_total_title);
        totalIndicator = (TextView) view.findViewById(R.id.mint_rank_total_indicator);
        dayTitle = (TextView) view.findViewById(R.id.mint_rank_day_title);
        dayIndicator = (TextView) view.findViewById(R.id.mint_rank_day_indicator);
        topEmpty.setOnClickListener(this);
        totalTitle.setOnClickListener(this);
        dayTitle.setOnClickListener(this);
    }

    public void initTotalPage() {
        // Inflated with no parent; the pager attaches the page through its adapter.
        totalPage = (LinearLayout) View.inflate(getContext(), R.layout.mint_live_room_rank_pager_list, null);
        totalScore = (TextView) totalPage.findViewById(R.id.mint_rank_total_score);
        // Both pages inflate the same layout, so this gives the total page's score and list views
        // ids different from those of the day page's copies.
        totalScore.setId(R.id.mint_tv_live_room_rank_total_score);
        totalList=(ListView) totalPage.findViewById(R.id.mint_live_room_rank_list);
        totalList.setId(R.id.mint_rc_live_room_rank_total_list);
        totalAdapter = new RankListAdapter(getActivity(), totalRanks);
        totalList.setAdapter(totalAdapter);
        totalList.setDivider(null);
        totalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击条目的回调
                if (callBack != null && parent.getItemAtPosition(position) instanceof Rank) {
                    // Only a Rank row with a non-null user reaches the callback; other rows are
                    // ignored.
                    Rank itemAtPosition = (Rank) parent.getItemAtPosition(position);
                    if (itemAtPosition != null && itemAtPosition.getUser() != null){
                        callBack.callBack(itemAtPosition.getUser());
                    }
                }
            }
        });
    }

    public void initDayPage() {
        dayPage = (LinearLayout) View.inflate(getContext(), R.layout.mint_live_room_rank_pager_list, null);
        // The lookup uses the layout's own id, which is the same in both copies; it is replaced
        // just below.
        dayScore = (TextView) dayPage.findViewById(R.id.mint_rank_total_score);
        dayScore.setId(R.id.mint_tv_live_room_rank_day_score);
        dayList= (ListView) dayPage.findViewById(R.id.mint_live_room_rank_list);
        dayList.setId(R.id.mint_rc_live_room_rank_day_list);
        dayAdapter = new RankListAdapter(getActivity(), dayRanks);
        dayList.setAdapter(dayAdapter);
        dayList.setDivider(null);
        dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击条目的回调
                if (callBack != null && parent.getItemAtPosition(position) instanceof Rank) {
                    Rank itemAtPosition = (Rank) parent.getItemAtPosition(position);
                    if (itemAtPosition != null && itemAtPosition.getUser() != null){
                        callBack.callBack(itemAtPosition.getUser());
                    }
                }
            }
        });
    }

    private void initPager(){
        // Clearing first keeps the list at exactly two pages if initPager runs again.
        if(pages==null)pages= new ArrayList<>();
        pages.clear();
        pages.add(totalPage);
        pages.add(dayPage);
        pagerAdapter= new ViewPagerAdapter<>(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 change nothing.
                if(position==0){
                    selectTab(RankType.TOTAL_RANK);
                }else if(position==1){
                    selectTab(RankType.DAY_RANK);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 加载数据
     */
    public void loadRankData(){
        //如果设置了房间id，直接发送请求
        if (roomId!=0){
            // Asks for the total rank with code 1 (TOTAL_RANK).
            NetworkApi.getLiveRoomRank(RankType.TOTAL_RANK.getCode(),roomId, new ResponseCallback<LiveRoomRankInfo>() {
                @Override
                public void onSuccess(LiveRoomRankInfo info) {
                    if (info != null) {
                        // A missing or empty list shows the server message as a toast unless it is
                        // "success", and totalInfo is not replaced. For example, if the first
                        // response has an empty list and message "success", there is no toast,
                        // totalInfo stays null and updateTotalRank shows an empty list and a score
                        // of "0".
                        if(info.getRankList()==null||info.getRankList().size()==0){
                            if(!"success".equals(info.getMsg())){
                                ToastUtil.show(info.getMsg());
                            }
                        }else{
                            totalInfo = info;
                        }
                        // updateTotalRank touches views, so it runs only while the fragment is
                        // added and not being removed.
                        if(isAdded() &&!isRemoving()){
                            updateTotalRank();
                        }
                    }

                }
                @Override
                public void onFailure(String message, int code) {
                    // The list keeps whatever it showed before; only the total tab is reselected.
                    ToastUtil.show(message);
                    if(isAdded() &&!isRemoving()){
                        selectTab(RankType.TOTAL_RANK);
                    }
                }
            });

            // Asks for the daily rank with code 2 (DAY_RANK).
            NetworkApi.getLiveRoomRank( RankType.DAY_RANK.getCode(),roomId, new ResponseCallback<LiveRoomRankInfo>() {
                @Override
                public void onSuccess(LiveRoomRankInfo info) {
                    if (info != null) {
                        if(info.getRankList()==null||info.getRankList().size()==0){
                            if(!"success".equals(info.getMsg())){
                                ToastUtil.show(info.getMsg());
                            }
                        }else{
                            dayInfo = info;
                        }
                        // Unlike updateTotalRank, updateDayRank does not change the selected tab,
                        // so the user stays on the page they are viewing.
                        updateDayRank();
                    }
                }
                @Override
                public void onFailure(String message, int code) {
                    ToastUtil.show(message);
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the three views registered in initViews.
        if(v==topEmpty){
            dismiss();
        }else if(v==totalTitle){
            selectTab(RankType.TOTAL_RANK);
        }else if(v==dayTitle){
            selectTab(RankType.DAY_RANK);
        }
    }

    /**
     * 刷新当前页面的总榜
     */
    public void updateTotalRank(){
        // The adapter's own list is cleared and refilled, so notifyDataSetChanged then shows the
        // new rows.
        totalRanks.clear();
        if (totalInfo != null && totalInfo.getRankList() != null) {
            totalRanks.addAll(totalInfo.getRankList());
            // The score is turned into a string before formatting; an anchor score of 1200 is
            // passed as "1200".
            totalScore.setText(String.format(scoreFormat, totalInfo.getAnchorScore() + ""));
        } else {
            totalScore.setText(String.format(scoreFormat,"0"));
        }
        totalAdapter.notifyDataSetChanged();
        // Every total refresh returns the pager to page 0, even if the day page was showing.
        selectTab(RankType.TOTAL_RANK);
    }

    /**
     * 刷新日榜
     */
    public void updateDayRank(){
        dayRanks.clear();
        if (dayInfo != null && dayInfo.getRankList() != null) {
            dayRanks.addAll(dayInfo.getRankList());
            dayScore.setText(String.format(scoreFormat, dayInfo.getAnchorScore() + ""));
        } else {
            dayScore.setText(String.format(scoreFormat,"0"));
        }
        dayAdapter.notifyDataSetChanged();
    }

    public void selectTab(RankType type){
        // When the page changes, setCurrentItem fires onPageSelected, which calls here again with
        // the same type; that nested call finds the pager already on the page, so it goes no
        // deeper.
        switch (type){
            case TOTAL_RANK:
                viewPager.setCurrentItem(0);
                highlightTotal(true);
                highlightDay(false);
                break;
            case DAY_RANK:
                viewPager.setCurrentItem(1);
                highlightTotal(false);
                highlightDay(true);
                break;
        }
    }

    /**
     * 设置高亮
     */
    public void highlightTotal(boolean heightLight) {
        // Selected means blue title, visible indicator and highlighted score colour; unselected
        // uses the plain text colour for title and score, and GONE hides the indicator without
        // keeping its space.
        if (heightLight) {
            totalTitle.setTextColor(getResources().getColor(R.color.mint_common_blue));
            totalIndicator.setVisibility(View.VISIBLE);
            totalScore.setTextColor(getResources().getColor(R.color.mint_live_room_rank_sore_ffc550));
        } else {
            totalTitle.setTextColor(getResources().getColor(R.color.mint_c333333));
            totalIndicator.setVisibility(View.GONE);
            totalScore.setTextColor(getResources().getColor(R.color.mint_c333333));
        }
    }

    /**
     * 设置高亮
     */
    public void highlightDay(boolean heightLight) {
        // Mirrors highlightTotal for the day title, indicator and score.
        if (heightLight) {
            dayTitle.setTextColor(getResources().getColor(R.color.mint_common_blue));
            dayIndicator.setVisibility(View.VISIBLE);
            dayScore.setTextColor(getResources().getColor(R.color.mint_live_room_rank_sore_ffc550));
        } else {
            dayTitle.setTextColor(getResources().getColor(R.color.mint_c333333));
            dayIndicator.setVisibility(View.GONE);
            dayScore.setTextColor(getResources().getColor(R.color.mint_c333333));
        }
    }

    @Override
    public void onDialogReady(Dialog dialog) {
        super.onDialogReady(dialog);
        // A tap outside the dialog window cancels it as well, in addition to the topEmpty view.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void release() {
        // Clears the response lists themselves as well as dropping the references, then empties
        // the lists the adapters show.
        if (totalInfo != null) {
            if (totalInfo.getRankList() != null) {
                totalInfo.getRankList().clear();
            }
            totalInfo = null;
        }
        if (dayInfo != null) {
            if (dayInfo.getRankList() != null) {
                dayInfo.getRankList().clear();
            }
            dayInfo = null;
        }
        if(totalRanks!=null){
            totalRanks.clear();
        }
        if(dayRanks!=null){
            dayRanks.clear();
        }
    }
}
