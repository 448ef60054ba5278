package com.netease.mam.agent.tracer;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.collector.DataCollector;
import com.netease.mam.agent.util.SampleUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * collect tracing information
 */
public class Tracer {

    private static final String DNS_START_TIME_CACHE = "dns_start_time";
    
    /**
     * start requesting phase information. Expired messages are cleaned up here.
     */
    public static void requestStart() {
        // Flushes any state left on this thread before a new request begins.
        mayAddState();
        ThreadLocalVar.resetState();
        ThreadLocalVar.state().setRequestStartTime(System.currentTimeMillis());
        // The no-argument and hash-code variants set different SDK versions, which Harvest later
        // sends as a header.
        AgentConfig.setSdkVersion(AgentConfig.getOldSDKVersion());
    }
    
    /**
     * start requesting phase information. Expired messages are cleaned up here.
     * If a new request hashCode is different than the existant one, successively request and we MUST 
     * do some clean up work in here.
     * @param hashCode hashCode of corresponding request object
     * @return if a new request hashCode is different than the existant one then return true, else false
     */
    public static boolean requestStart(final int hashCode) {
        
        // A repeated call for the same request object keeps the current state instead of
        // restarting timing.
        if(!checkNullState()){
            if(ThreadLocalVar.state().getHashCode()==hashCode){
            	// it is the same request, so we stay the same tracing context.
            	return false;
            }
            
            //last transaction when there is an exception
            mayAddState();
        }

        ThreadLocalVar.resetState();
        ThreadLocalVar.state().setHashCode(hashCode);
        ThreadLocalVar.state().setRequestStartTime(System.currentTimeMillis());

        AgentConfig.setSdkVersion(AgentConfig.getNewSDKVersion());
    	
        return true;
    }

    /**
     * end sending phase information
     */
    public static void requestEnd() {

        // Each recorder below is a no-op when no request has started on this thread.
        if(checkNullState()){
            return;
        }
        
        ThreadLocalVar.state().setRequestEndTime(System.currentTimeMillis());
    }

    /**
     * start responding phase information
     */
    public static void responseStart() {

        if(checkNullState()){
            return;
        }
        
        ThreadLocalVar.state().setResponseStartTime(System.currentTimeMillis());
    }

    /**
     * end responding phase information
     */
    public static void responseEnd() {
        if(checkNullState()){
            return;
        }
        
        ThreadLocalVar.state().setResponseEndTime(System.currentTimeMillis());
        // Read end is also set here so a response without an explicit readEnd still has an end
        // time.
        ThreadLocalVar.state().setReadEndTime(System.currentTimeMillis());
    }
    
    public static void packageArrived() {
        if(checkNullState()){
            return;
        }
        
        ThreadLocalVar.state().setFirstPackageTime(System.currentTimeMillis());
    }
    
    public static void headersFinished() {
        if(checkNullState()){
            return;
        }
        
        ThreadLocalVar.state().setFinishHeadersTime(System.currentTimeMillis());
    }

    public static void readEnd(){
        if(checkNullState()){
            return;
        }
        
        ThreadLocalVar.state().setReadEndTime(System.currentTimeMillis());
        // Reading finished ends the transaction: the state is handed off and cleared from the
        // thread.
        mayAddState();
    }
    
    /**
     * start resolving Domain information
     */
    public static void dnsStart() {
        
        if (checkNullState()) {
            return;
        }
        
        long startTime = System.currentTimeMillis();

        // Start time is kept in the thread cache until dnsEnd pairs with it.
        ThreadLocalVar.cache().put(DNS_START_TIME_CACHE, startTime);
        int dnsNumber = ThreadLocalVar.state().getDnsNumber();
        ThreadLocalVar.state().setDnsNumber(dnsNumber + 1);
    }
    
    /**
     * end resolving Domain information
     */
    public static void dnsEnd() {
        
        if (checkNullState()) {
            return;
        }
        
        // Without a matching dnsStart there is nothing to measure.
        if (!ThreadLocalVar.cache().containsKey(DNS_START_TIME_CACHE)) {
        	return;
        }

        long startTime = (Long) ThreadLocalVar.cache().get(DNS_START_TIME_CACHE);
        long endTime = System.currentTimeMillis();
        long dnsTime = ThreadLocalVar.state().getDnsTime();
        // DNS time accumulates across lookups, for example 20 ms plus 15 ms gives 35 ms.
        ThreadLocalVar.state().setDnsTime(endTime - startTime + dnsTime);
        ThreadLocalVar.cache().remove(DNS_START_TIME_CACHE);
    }
    
    /**
     * current request URL
     * @param url current request URL
     */
    public static void url(final String url) {
        if (checkNullState()) {
            return;
        }
        ThreadLocalVar.state().setUrl(url);
    }
    
    /**
     * remote address of the current request
     * @param ip ip address
     */
    public static void ip(final String ip) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().getIps().add(ip);
    }
    
    /**
     * server status code
     * @param statusCode status code
     */
    public static void status(final int statusCode) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().setStatusCode(statusCode);
    }
    
    /**
     * if the current request is redirecting to a new place, then this URL is also ok.
     * @param url current request redirect URL
     */
    public static void redirect(final String url) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().getRedirectUrls().add(url);
    }
    
    /**
     * HTTP head information from Client to Server.
     * @param key
     * @param value
     */
    public static void requestHeader(final String key, final String value) {
        if (checkNullState()) {
            return;
        }

        if (MamAgent.get() != null) {
            // Headers are kept only when the configured filter accepts this URL and key.
            if (MamAgent.get().getConfig().passFilter(ThreadLocalVar.state().getUrl(), key)) {
                ThreadLocalVar.state().getRequestHeaders().put(key, value);
            }
        }
    }
    
    /**
     * HTTP head information from Server to Client.
     * @param key
     * @param value
     */
    public static void responseHeader(final String key, final String value) {
        if (checkNullState()) {
            return;
        }

        if (MamAgent.get() != null) {
            if (MamAgent.get().getConfig().passFilter(ThreadLocalVar.state().getUrl(), key)) {
                ThreadLocalVar.state().getResponseHeaders().put(key, value);
            }
        }
    }

    public static void bytesSend(long len) {
        if (checkNullState()) {
            return;
        }
        long beforeLen = ThreadLocalVar.state().getSendBytes();
        ThreadLocalVar.state().setSendBytes(beforeLen + len);
    }

    public static void bytesReceived(long len) {
        if (checkNullState()) {
            return;
        }
        long beforeLen = ThreadLocalVar.state().getReceivedBytes();
        ThreadLocalVar.state().setReceivedBytes(beforeLen + len);
    }
    
    /**
     * if IOException or other exception happens, this method will be invoked.
     * @param e exception info
     */
    public static void exception(final Exception e) {
        if (checkNullState()) {
            return;
        }

        // Stored as class name and message joined by a pipe.
        ThreadLocalVar.state().setErrorMsg(e.getClass().getName() + "|" + e.getMessage());
        if (e instanceof UnknownHostException) {
            // Closes any open DNS timing before counting the failure.
            dnsEnd();
            int dnsFailNumber = ThreadLocalVar.state().getDnsFailNumber();
            ThreadLocalVar.state().setDnsFailNumber(dnsFailNumber + 1);
            ThreadLocalVar.state().setErrorCode(-1001);
        } else {
            ThreadLocalVar.state().setErrorCode(-1000);
        }
        checkHttpDnsFailed(e);
        responseEnd();
        // readEnd completes and removes the state, so it must come after the error fields are set.
        readEnd();
    }
    
    private static void checkHttpDnsFailed(final Exception e){
        int errorCode = getErrorCode(e);
        // The DNS callback fires only for HTTP DNS requests with a recognised error code,
        // reporting the first recorded IP or null.
        if (errorCode != 0 && ThreadLocalVar.state().isHttpDns() && MamAgent.get().getConfig().getDns() != null) {
            String host = AgentConfig.getHost(ThreadLocalVar.state().getUrl());
            String ip = null;
            List<String> ips = ThreadLocalVar.state().getIps();
            if (ips != null && ips.size() > 0) {
                ip = ips.get(0);
            }
            MamAgent.get().getConfig().getDns().onConnectFailed(host, ip, errorCode, e);
        }
    }

    public static void httpDns(final boolean httpDns) {
        if (checkNullState()) {
            return;
        }

        ThreadLocalVar.state().setHttpDns(httpDns);
    }
    
    public static void addState(final TransactionState state) {
        addState(state, null);
    }
    
    public static void addState(final TransactionState state, final Exception e) {
        
        if(DataCollector.get()==null || state==null){
            return;
        }

        if (MamAgent.get() != null) {
            if (SampleUtils.passFilter(MamAgent.get().getConfig().getSamplingRate(), state)) {
                DataCollector.get().addData(state);
            }
        }
        
        // Unlike mayAddState, this path does not touch the thread-local state.
        if (e != null) {
            int errorCode = getErrorCode(e);
            if (errorCode != 0 && state.isHttpDns() && MamAgent.get().getConfig().getDns() != null) {
                String host = AgentConfig.getHost(state.getUrl());
                String ip = null;
                List<String> ips = state.getIps();
                if (ips != null && ips.size() > 0) {
                    ip = ips.get(0);
                }
                MamAgent.get().getConfig().getDns().onConnectFailed(host, ip, errorCode, e);
            }
        }
    }
    
    /**
     * Returns 0 for exceptions outside the mapped kinds; timeouts are matched by simple class
     * name.
     */
    public static int getErrorCode(final Exception e) {
        int errorCode = 0;
        if (e instanceof UnknownHostException) {
            errorCode = -1001;
        } else if (e instanceof SocketException) {
            errorCode = -1005;
        } else {
            String name = e.getClass().getName();
            name = name.substring(name.lastIndexOf(".") + 1);
            if (name.equals("ConnectTimeoutException") || name.equals("ConnectionPoolTimeoutException")) {
                errorCode = -1002;
            }
        }
        return errorCode;
    }
    
    private static boolean checkNullState(){
        return ThreadLocalVar.state()==null;
    }
    
    private static void mayAddState(){
        
        if(DataCollector.get()==null||ThreadLocalVar.state()==null){
            return;
        }
        
        if (MamAgent.get() != null) {
            if (SampleUtils.passFilter(MamAgent.get().getConfig().getSamplingRate(), ThreadLocalVar.state())) {
                DataCollector.get().addData(ThreadLocalVar.state());
            }
        }
        
        // Thread state is removed even when sampling drops it.
        ThreadLocalVar.remove();
    }
}
