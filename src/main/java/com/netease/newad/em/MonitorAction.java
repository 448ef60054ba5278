/*
 * Lists tracked ad events, each with a distinct integer code and a lowercase name. A code is
 * turned back into its constant by scanning all values, with NONE as the fallback.
 */
package com.netease.newad.em;

public enum MonitorAction {
    SHOW(0, "show"),
    CLICK(1, "click"),
    PLAY_START(2,"play_start"),
    PLAY_PAUSE(3,"play_pause"),
    PLAY_END(4,"play_end"),
    DOWNLOAD(5,"download"),
    VIDEO_QUIT_INTERVAL(6,"video_quit_interval"),
    SKIP_INTERVAL(7,"skip_interval"),
    CLICK_DETAIL(8,"click_detail"),
    SEEN(9,"seen"),
    CONTINUE(10,"continue"),
    CLICK_FORM(11,"click_form"),
    CLICK_CALL(12,"click_call"),
    DOWNLOAD_PAUSE(13,"download_pause"),
    DOWNLOAD_CONTINUE(14,"download_continue"),
    DOWNLOAD_SETUP(15,"download_setup"),
    DOWNLOAD_RESTART(16,"download_restart"),
    DOWNLOAD_OPEN(17,"download_open"),
    DOWNLOAD_FINISH(18,"download_finish"),
    /**
     * Integer.MAX_VALUE keeps NONE's code well away from the event codes 0 to 18.
     */
    NONE(Integer.MAX_VALUE,"none");


    private int action;
    private String name;

    private MonitorAction(int action, String name) {
        this.action = action;
        this.name = name;
    }

    public int getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches. An
     * unknown code such as 42 yields NONE, and so does Integer.MAX_VALUE.
     */
    public static MonitorAction getMonitorAction(int action){
        for(MonitorAction action1 : MonitorAction.values()){
            if(action == action1.getAction()){
                return action1;
            }
        }
        return NONE;
    }

}
