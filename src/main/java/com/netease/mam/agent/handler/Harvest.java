/*
 * Uploads stored monitoring records to the agent's data handler one at a time on a background
 * timer. The single instance is created on the first get, from the agent's config. Execute and
 * stop flip the shared uploading flag, so only one schedule runs at a time. On each tick the task
 * takes the oldest database record, builds identifying headers, passes the headers and content to
 * the data handler and then deletes the record. Any failure, including an empty database, cancels
 * the task and clears the flag, so the next execute schedules a fresh one.
 */
package com.netease.mam.agent.handler;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.db.StoredData;
import com.netease.mam.agent.util.DataType;
import com.netease.mam.agent.util.DeviceUtils;
import com.netease.mam.agent.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class Harvest {

    private TimerTask uploaderTimerTask;
    private Timer uploaderTimer = new Timer("upload_timer", true);
    private AgentConfig config;
    
    /**
     * Static flag that execute, stop and a failing task compare-and-set, so a second execute while
     * a task is scheduled does nothing.
     */
    private static AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Only the first schedule in the process uses the configured start delay; later restarts begin
     * almost at once.
     */
    private static boolean firstSend = true;

    private Harvest(AgentConfig config){
        this.config = config;
    }
    
    public static Harvest get(){
        return HolderClass.instance;
    }
    
    public void execute(){
        if(uploading.compareAndSet(false, true)){
            startTimerTask();
        }
    }
    
    public void stop(){
        // Cancelling only the task keeps the Timer usable, so execute can schedule again after stop.
        if(uploading.compareAndSet(true, false)){
            uploaderTimerTask.cancel();
        }
    }
    
    private void stopTimerTask(){
        if(uploading.compareAndSet(true, false)){
            uploaderTimerTask.cancel();
        }
    }
    
    private void startTimerTask(){
        uploaderTimerTask = new UploaderTimerTask();
        
        long delay = 3;
        if (firstSend) {
            // Config values are in seconds: an upload delay of 5 gives 5000 ms before the first
            // run, against 3 ms for every later start.
            delay = config.getUploadDelay() * 1000;
            firstSend = false;
        }
        
        uploaderTimer.schedule(uploaderTimerTask, delay, config.getUploadInterval()*1000);
    }
    
    private void uploadAndDelete(){
        StoredData data = config.getDbManager().getTop();
        // A negative id marks an empty table; throwing here reaches the catch in run, which stops
        // the timer until execute is called again.
        if(data.getId()<0){
            throw new RuntimeException("database is empty now!");
        }
        
        Map<String,String> headers = new HashMap<String,String>();
        headers.put("X-MAM-ProductKey", config.getProductKey());
        
        if (config.getDeviceId() != null) {
            headers.put("X-MAM-DeviceId", config.getDeviceId());
        }
        if (config.getProductDeviceId() != null) {
            headers.put("X-MAM-ProductDeviceId", config.getProductDeviceId());
        }
        if (config.getProductUserId() != null) {
            headers.put("X-MAM-ProductUserId", config.getProductUserId());
        }

        String sdkVersion = AgentConfig.getSdkVersion();
        if (sdkVersion != null) {
            headers.put("X-NAPM-SDKVersion",sdkVersion);
        }
        
        headers.put("X-NAPM-DeviceVersion", DeviceUtils.getDeviceVersion());
        try {
            String appVersion = DeviceUtils.getAppVersion(MamAgent.get().getAgentContext());
            headers.put("X-NAPM-AppVersion", appVersion == null ? "unknown Version" : appVersion);
        } catch (Exception e) {
            LogUtils.logConsole(e.getMessage());
            headers.put("X-NAPM-AppVersion", "unknown Version");
        }
        headers.put("X-NAPM-Platform", DeviceUtils.getPlatform());
        headers.put("X-NAPM-DeviceName", DeviceUtils.getModel());
  
        // Types other than the three below send an empty data type header.
        String type = "";
        if(data.getType().equals(DataType.HTTPDATA.name())){
            type="H";
        } else if(data.getType().equals(DataType.NETDIAGNODATA.name())){
            headers.put("X-MAM-ClientTime", String.valueOf(System.currentTimeMillis()));
            type = "D";
        } else if(data.getType().equals(DataType.TRACINGDATA.name())){
            headers.put("X-MAM-ClientTime", String.valueOf(System.currentTimeMillis()));
            type = "I";
        }

        headers.put("X-NAPM-DataType", type);
        config.getDataHandler().handle(headers,data.getContent());
        // Deletion runs only after handle returns normally, so a record whose upload throws stays
        // at the top and is retried on the next start.
        config.getDbManager().deleteTop(data.getId());
    }
    
    class UploaderTimerTask extends TimerTask{
        @Override
        public void run() {
            try {
                uploadAndDelete();
            } catch (Exception e) {
                LogUtils.logConsole(e.getMessage());
                stopTimerTask();
            }
        }
    }
    
    private static class HolderClass{
        private final static Harvest instance = new Harvest(MamAgent.get().getConfig());
    }
}
