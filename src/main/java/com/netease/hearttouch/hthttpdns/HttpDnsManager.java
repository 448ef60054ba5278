/*
 * Resolves domain names over HTTP and caches the results per network type, as a singleton. init
 * must run before getInstance. Callers add domains through getIps or preResolve, which put them in
 * pendingDomains and schedule a QueryTask. That task's runQuery posts all pending domains to a
 * server chosen by ServerSelector, and parseResponse merges the returned records into dnsCache and
 * its ip index ipCache, then persists dnsCache as encrypted JSON under "dns_cache". All cache maps
 * are guarded by the instance monitor and loaded lazily from storage the first time any path needs
 * them.
 */
package com.netease.hearttouch.hthttpdns;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.http.HttpException;
import com.netease.hearttouch.hthttpdns.http.HttpRequester;
import com.netease.hearttouch.hthttpdns.model.CacheStatus;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.hearttouch.hthttpdns.model.HostRecord;
import com.netease.hearttouch.hthttpdns.model.QueryErrorType;
import com.netease.hearttouch.hthttpdns.utils.CryptoUtil;
import org.apache.commons.validator.routines.DomainValidator;
import com.netease.hearttouch.hthttpdns.utils.JsonUtils;
import com.netease.hearttouch.hthttpdns.utils.NetworkMonitor;
import com.netease.hearttouch.hthttpdns.utils.NetworkUtils;
import com.netease.hearttouch.hthttpdns.utils.OperatorProvider;
import com.netease.hearttouch.hthttpdns.utils.QueryErrorListener;
import com.netease.hearttouch.hthttpdns.utils.ServerSelector;
import com.netease.hearttouch.hthttpdns.utils.SpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP DNS 的管理类
 * 
 */
public class HttpDnsManager {

    private static final String TAG = HttpDnsManager.class.getSimpleName();

    /**
     * Set only by init; getInstance throws until it is non-null.
     */
    private static Context appContext = null;
    /**
     * Stays NONE until init; queryDomains and checkAesConfig read it through getEncryptType.
     */
    private static EncryptType encryptType = EncryptType.NONE;

    private static HttpDnsManager instance = null;

    /**
     * Three worker threads, but refreshScheduled lets only one QueryTask be queued or running at a
     * time.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private NetworkMonitor networkMonitor;
    private OperatorProvider carrierProvider;

    private String accountId;
    private String aesKey;
    private String aesIv;
    private QueryErrorListener errorCallback;
    private ResultListener resultListener;

    /**
     * Read only in getIps, where it decides whether an EXPIRED record's ips are still returned.
     */
    private boolean allowExpired = false;

    // 是否已经加载缓存
    private boolean cacheLoaded = false;
    // key: network -> domain
    private Map<String, Map<String, HostRecord>> dnsCache = new HashMap<>();
    // key: network -> ip
    private Map<String, Map<String, List<HostRecord>>> ipCache = new HashMap<>();
    /**
     * Domains to query; entries are added but nowhere in this class removed, so each query sends
     * every domain collected so far.
     */
    private Set<String> pendingDomains = new HashSet<>();

    /**
     * Throttle state for runQuery; queryDomains writes both after an empty response or a failure.
     */
    private String lastNetworkKey;
    private long lastQueryTime = 0;

    public interface ResultListener {

        /**
         * 查询结果的结果回调
         *
         * @param requestId 请求的标记 ID，可以用来和 {@link QueryErrorListener.onQueryError} 对应
         * @param domainIps 解析结果，key -> domain， value -> ips
         */
        void onResolved(String requestId, Map<String, List<String>> domainIps);
    }

    /**
     * Reads appContext, so it only works after init has stored a context.
     */
    private HttpDnsManager() {
        SpHelper.init(appContext);
    }

    /**
     * A null context keeps the previously stored context, but the encryption type is replaced
     * either way.
     */
    public static void init(Context context, EncryptType type) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        encryptType = type;
    }

    /**
     * Double-checked locking creates the instance once, and the network monitor is registered only
     * at that creation.
     */
    public static HttpDnsManager getInstance() {
        if (appContext == null) {
            throw new RuntimeException("must init the HTHttpDNS before use...");
        }

        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                    // 初始化网络变化监听器
                    instance.initNetworkMonitor();
                }
            }
        }

        return instance;
    }

    public void setAesConfig(String accountId, String aesKey, String aesIv) {
        this.accountId = accountId;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
    }

    public void setUserId(String userId) {
        ServerSelector.setServer(userId);
    }

    public void setCarrierProvider(OperatorProvider provider) {
        this.carrierProvider = provider;
    }

    /**
     * EXPIRING is reported as CACHED, and no record for the current network type gives NOCACHE.
     */
    public CacheStatus getCacheStatus(String domain) {
        CacheStatus cacheStatus = CacheStatus.NOCACHE;
        HostRecord record = getRecord(domain);
        if (record != null) {
            switch (record.getCacheStatus()) {
                case EXPIRING:
                case CACHED:
                    cacheStatus = CacheStatus.CACHED;
                    break;
                case EXPIRED:
                    cacheStatus = CacheStatus.EXPIRED;
                    break;
                default:
                    break;
            }
        }
        return cacheStatus;
    }

    /**
     * 预解析（内部先过滤无效域名）
     *
     * @param domains 域名列表
     */
    public void preResolve(List<String> domains) {
        // Null and invalid names are dropped; if none remain, nothing is scheduled.
        List<String> list = new ArrayList<String>();
        if (domains != null && !domains.isEmpty()) {
            for (String domain : domains) {
                if (isValidDomain(domain)) {
                    list.add(domain);
                }
            }
        }
        if (list.size() > 0) {
            addAllPending(list);
            scheduleRefresh();
        }
    }

    /**
     * 传入一个域名，返回该域名的 Ip 列表
     *
     * @param domain 域名
     * @return Ip 列表，失败返回 null
     */
    public List<String> getIps(String domain) {
        // Every valid domain joins the pending set, so later refreshes keep it up to date.
        // EXPIRING returns cached ips and refreshes in the background. CACHED returns them without
        // a refresh. EXPIRED returns null unless allowExpired is set, and NOCACHE returns null;
        // both schedule a refresh.
        List<String> result = null;
        if (isValidDomain(domain)) {
            addPending(domain);
            HostRecord record = getRecord(domain);
            CacheStatus cacheStatus = record == null ?
                    CacheStatus.NOCACHE : record.getCacheStatus();
            switch (cacheStatus) {
                case EXPIRING:
                    result = record.resolveIps();
                    scheduleRefresh();
                    break;
                case CACHED:
                    result = record.resolveIps();
                    break;
                case EXPIRED:
                    result = allowExpired ? record.resolveIps() : null;
                    scheduleRefresh();
                    break;
                case NOCACHE:
                    scheduleRefresh();
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    private boolean isValidDomain(String domain) {
        return domain != null ? DomainValidator.getInstance().isValid(domain) : false;
    }

    private void addPending(String domain) {
        if (isValidDomain(domain)) {
            synchronized (this) {
                pendingDomains.add(domain);
            }
        }
    }

    private void addAllPending(List<String> domainList) {
        if (domainList != null && !domainList.isEmpty()) {
            for (String domain : domainList) {
                addPending(domain);
            }
        }
    }

    /**
     * 触发一次后台刷新
     */
    public void refresh() {
        scheduleRefresh();
    }

    /**
     * Runs on the executor thread. It loads the cache once, adds every domain cached for the
     * current network to the pending set and then decides whether to query.
     */
    private void runQuery() {
        String networkKey = NetworkUtils.getNetworkType();
        Set<String> requestSet = null;

        synchronized (this) {
            if (!cacheLoaded) {
                loadCache();
                cacheLoaded = true;
            }

            if (dnsCache.containsKey(networkKey)) {
                Map<String, HostRecord> cacheMap = dnsCache.get(networkKey);
                // Cached domains of this network rejoin the pending set so their records get
                // refreshed too.
                addAllPending(new ArrayList<String>(cacheMap.keySet()));
            }

            if (pendingDomains.isEmpty()) {
                return;
            }
        }

        // An empty network type means no connection; pending domains are kept for a later run.
        if (TextUtils.equals(networkKey, "")) {
            // 网络不可用
            return;
        }

        // A query runs on the first call, when the network type changed, or when at least 300000
        // ms (5 × 60 × 1000) have passed. For example, with lastQueryTime at 1000000, a call at
        // 1200000 on the same network is skipped.
        if (lastNetworkKey == null ||
                !lastNetworkKey.equals(networkKey) ||
                (System.currentTimeMillis() >= lastQueryTime + 5 * 60 * 1000)) {

            synchronized (this) {
                // A copy is taken under the lock so addPending can keep running while the HTTP
                // call is in flight.
                requestSet = new HashSet<>(pendingDomains);
            }

            queryDomains(requestSet);
        }
    }

    /**
     * IOException maps to a network error, HttpException and JSONException map to a server error,
     * and anything else maps to unknown; the first matching instanceof wins.
     */
    private QueryErrorType classifyError(Exception e) {

        if (e instanceof IOException) {
            return QueryErrorType.NDQueryIPErrorNetwork;
        } else if (e instanceof HttpException) {
            return QueryErrorType.NDQueryIPErrorServerError;
        } else if (e instanceof JSONException) {
            return QueryErrorType.NDQueryIPErrorServerError;
        } else {
            return QueryErrorType.NDQueryIPErrorUnknown;
        }
    }


    private void queryDomains(Set<String> requestSet) {
        // Throws outside the try below, so a missing AES setup ends the QueryTask run without
        // reaching errorCallback.
        checkAesConfig();
        String contentBody = JsonUtils.join(requestSet);
        // The same id goes to the HTTP request, the error callback and the result listener, so
        // callers can match them.
        String requestId = UUID.randomUUID().toString().toUpperCase();
        String responseBody = null;
        if (!TextUtils.isEmpty(contentBody)) {
            try {
                String serverIp = ServerSelector.getServerAddress();
                responseBody = HttpRequester.post(contentBody, serverIp, getEncryptType(), requestId);
                if (!TextUtils.isEmpty(responseBody)) {
                    // A JSONException from parseResponse is caught below, reported as a server
                    // error, and switches the server.
                    parseResponse(serverIp, responseBody, requestId);
                } else {
                    lastQueryTime = System.currentTimeMillis();
                    lastNetworkKey = NetworkUtils.getNetworkType();
                }
            } catch (Exception e) {
                if (errorCallback != null) {
                    QueryErrorType errorCode = classifyError(e);
                    errorCallback.onQueryError(requestId, requestSet, errorCode, e);
                }
                lastQueryTime = System.currentTimeMillis();
                lastNetworkKey = NetworkUtils.getNetworkType();
                // Any failure also asks ServerSelector to switch before the next attempt.
                ServerSelector.switchServer();
            }
        }
    }

    private void checkAesConfig() {
        if (getEncryptType().equals(EncryptType.AES)) {
            if (TextUtils.isEmpty(accountId)
                    || TextUtils.isEmpty(aesKey)
                    || TextUtils.isEmpty(aesIv)) {
                throw new RuntimeException("must init the AES before use...");
            }
        }
    }

    public void parseResponse(String ip, String content, String requestId)
            throws JSONException {
        // Records are stored under the network type current when the response is parsed.
        String networkKey = NetworkUtils.getNetworkType();
        if (!TextUtils.isEmpty(content)) {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray records = jsonObject.getJSONArray("dns");
            // An empty "dns" array leaves the cache as it is and does not call the result
            // listener.
            if (records.length() == 0) {
                return;
            }

            Map<String, HostRecord> recordMap = new HashMap<>();
            for (int i = 0; i < records.length(); i++) {
                HostRecord hostRecord = HostRecord.fromJson(records.getJSONObject(i));
                if (hostRecord != null) {
                    hostRecord.setDnsServerIp(ip);
                    // If one response lists the same host twice, the later record replaces the
                    // earlier one.
                    recordMap.put(hostRecord.getHost(), hostRecord);
                }
            }

            String json = null;
            synchronized (this) {
                if (!cacheLoaded) {
                    loadCache();
                    cacheLoaded = true;
                }

                // 合并旧的记录
                if (dnsCache.containsKey(networkKey)) {
                    Map<String, HostRecord> oldMap = dnsCache.get(networkKey);
                    for (String host : recordMap.keySet()) {
                        // New records replace old ones for the same host; cached hosts absent from
                        // this response keep their old records.
                        oldMap.put(host, recordMap.get(host));
                    }
                    // recordMap now points at the live cache map, so the listener below receives
                    // every host cached for this network, not just those in the response.
                    recordMap = oldMap;
                }

                dnsCache.put(networkKey, recordMap);
                // 更新 ip2domain map
                Map<String, List<HostRecord>> ipMap = buildIpIndex(recordMap);
                if (ipCache == null) {
                    ipCache = new HashMap<>();
                }
                // The ip index of this network is rebuilt from scratch from the merged records.
                ipCache.put(networkKey, ipMap);
                // The JSON snapshot is taken under the lock; the slower encryption and write
                // happen outside it.
                json = JsonUtils.toJson(dnsCache);
            }

            if (resultListener != null) {
                Map<String, List<String>> domainMap = new HashMap<>();
                for (String key : recordMap.keySet()) {
                    HostRecord record = recordMap.get(key);
                    domainMap.put(key, record.getIps());
                }
                // Runs on the query thread, after the cache has been updated.
                resultListener.onResolved(requestId, domainMap);
            }

            // 永久缓存
            if (json != null) {
                saveCache(json);
            }
        }
    }

    /**
     * Builds an inverted index from ip to records. If a.com has ips X and Y and b.com has X, the
     * result is X → [a, b] and Y → [a].
     */
    private Map<String, List<HostRecord>> buildIpIndex(Map<String, HostRecord> newMap) {
        Map<String, List<HostRecord>> ipMap = new HashMap<>();

        for (String host : newMap.keySet()) {
            HostRecord record = newMap.get(host);
            List<String> ips = record.getIps();
            for (String ip : ips) {
                List<HostRecord> records = ipMap.get(ip);
                if (records == null) {
                    records = new ArrayList<>();
                }
                records.add(record);
                ipMap.put(ip, records);
            }
        }

        return ipMap;
    }

    /**
     * Callers hold the instance lock. It merges the stored per-network records into dnsCache and
     * replaces ipCache.
     */
    private void loadCache() {
        String cache = SpHelper.getInstance().getString("dns_cache");
        if (!TextUtils.isEmpty(cache)) {
            String decrypted;
            try {
                decrypted = CryptoUtil.getInstance().decrypt(cache);
            } catch (CryptoUtil.CryptoException e) {
                // 解密失败，直接从最新的内存数据来存储...
                String json;
                // When decryption fails, the stored value is overwritten with the current
                // in-memory cache.
                synchronized (this) {
                    json = JsonUtils.toJson(dnsCache);
                }
                saveCache(json);
                return;
            }

            // The stored layout is an object keyed by network type, each holding an object keyed
            // by host whose values are record JSON strings.
            try {
                JSONObject jsonObject = new JSONObject(decrypted);
                Iterator<String> keys = jsonObject.keys();
                Map<String, Map<String, HostRecord>> map = new HashMap<>();
                while (keys.hasNext()) {
                    String networkKey = keys.next();
                    JSONObject networkObj = new JSONObject(jsonObject.getString(networkKey));
                    Iterator<String> networkKeys = networkObj.keys();
                    Map<String, HostRecord> networkMap = new HashMap<>();
                    while (networkKeys.hasNext()) {
                        String host = networkKeys.next();
                        // Hosts that fail domain validation and records that fail to parse are
                        // skipped.
                        if (DomainValidator.getInstance().isValid(host)) {
                            HostRecord hostRecord = HostRecord.fromJsonString(networkObj.getString(host));
                            if (hostRecord != null) {
                                networkMap.put(host, hostRecord);
                            }
                        }
                    }
                    map.put(networkKey, networkMap);
                }

                // Nothing is applied until the whole stored JSON has parsed, so a JSONException
                // leaves the in-memory cache untouched.
                if (!map.isEmpty()) {
                    Map<String, Map<String, List<HostRecord>>> ipMap = new HashMap<>();
                    for (String networkKey : map.keySet()) {
                        Map<String, HostRecord> networkMap = map.get(networkKey);
                        dnsCache.put(networkKey, networkMap);

                        // 该网络下的 ip 反查 map
                        Map<String, List<HostRecord>> networkIpMap = buildIpIndex(networkMap);
                        ipMap.put(networkKey, networkIpMap);
                    }
                    // ipCache is replaced wholesale, while dnsCache entries are put over the
                    // existing ones.
                    ipCache = ipMap;
                }
            } catch (JSONException e) {
                // do nothing
            }
        }
    }

    /**
     * The JSON is encrypted before storage; if the JSON is empty or encryption fails, null is
     * written under "dns_cache" instead.
     */
    private void saveCache(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                String encrypted = CryptoUtil.getInstance().encrypt(json);
                SpHelper.getInstance().putString("dns_cache", encrypted);
            } catch (CryptoUtil.CryptoException e) {
                SpHelper.getInstance().putString("dns_cache", null);
            }
        } else {
            SpHelper.getInstance().putString("dns_cache", null);
        }
    }

    /**
     * On a wifi network not yet cached, the first cached wifi entry found is dropped and a refresh
     * runs only if one was dropped. "mobile_cellphone" always drops its cache and refreshes. Any
     * other network already cached skips the refresh, and the remaining cases refresh.
     */
    public void onNetworkChanged() {
        String networkKey = NetworkUtils.getNetworkType();
        boolean needToRefresh = true;
        String json = null;

        synchronized (this) {
            if (!cacheLoaded) {
                loadCache();
                cacheLoaded = true;
            }

            if (networkKey.startsWith("wifi_") && !dnsCache.keySet().contains(networkKey)) {
                needToRefresh = false;
                for (String key : dnsCache.keySet()) {
                    if (key.startsWith("wifi_")) {
                        // 切换到新的 wifi 时，清除一个旧 wifi 网络的缓存
                        dnsCache.remove(key);
                        ipCache.remove(key);
                        json = JsonUtils.toJson(dnsCache);
                        needToRefresh = true;
                        break;
                    }
                }
            } else if (networkKey.equals("mobile_cellphone") || dnsCache.containsKey(networkKey)) {
                if (networkKey.equals("mobile_cellphone")) {
                    dnsCache.remove(networkKey);
                    // Cellular records are dropped on every change to that network, so they are
                    // always fetched anew.
                    ipCache.remove(networkKey);
                    json = JsonUtils.toJson(dnsCache);
                } else {
                    needToRefresh = false;
                }
            }
        }

        if (needToRefresh) {
            scheduleRefresh();
        }

        if (json != null) {
            saveCache(json);
        }

    }

    private void initNetworkMonitor() {
        // Installs the default SIM-based carrier provider; setCarrierProvider can replace it
        // afterwards.
        carrierProvider = new SimCarrierProvider();
        networkMonitor = new NetworkMonitor();
        networkMonitor.register(appContext);
    }

    /**
     * Returns null for an empty domain, when there is no network, or when the current network type
     * has no record for the domain. Otherwise it returns the cached record after a one-time cache
     * load.
     */
    public HostRecord getRecord(String domain) {
        String networkKey = NetworkUtils.getNetworkType();

        if (TextUtils.isEmpty(domain)) {
            return null;
        }

        if (TextUtils.equals(networkKey, "")) {
            return null;
        }

        synchronized (this) {
            if (!cacheLoaded) {
                loadCache();
                cacheLoaded = true;
            }

            if (dnsCache.containsKey(networkKey)) {
                Map<String, HostRecord> cache = dnsCache.get(networkKey);
                if (cache == null) {
                    return null;
                }

                if (cache.containsKey(domain)) {
                    return cache.get(domain);
                }
            }
        }

        return null;
    }

    /**
     * True while a QueryTask is queued or running; it is set under the lock in scheduleRefresh and
     * cleared in QueryTask.
     */
    private boolean refreshScheduled = false;

    private class QueryTask implements Runnable {

        @Override
        public void run() {
            try {
                HttpDnsManager.this.runQuery();
            } finally {
                // Reset only after runQuery finishes, so requests made during a query do not start
                // another run.
                HttpDnsManager.this.refreshScheduled = false;
            }
        }
    }

    /**
     * Each call made while a task is pending is absorbed by the flag, so a burst of getIps calls
     * triggers a single query.
     */
    private void scheduleRefresh() {
        synchronized (this) {
            if (!refreshScheduled) {
                refreshScheduled = true;
                QueryTask task = new QueryTask();
                executor.execute(task);
            }
        }
    }

    /**
     * Maps the SIM operator code from TelephonyManager to a carrier name. The codes listed below
     * become short names, any other code is returned unchanged, and a missing TelephonyManager
     * gives an empty string.
     */
    private class SimCarrierProvider implements OperatorProvider {

        @Override
        public String getOperatorName() {
            String carrierName = "";
            String mobileOperator = "";
            TelephonyManager manager = (TelephonyManager)
                    appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                mobileOperator = manager.getSimOperator();
                carrierName = mobileOperator;
            }

            if (mobileOperator.equals("46000") ||
                    mobileOperator.equals("46002") ||
                    mobileOperator.equals("46007")) {
                carrierName = "mobile";
            } else if (mobileOperator.equals("46001")) {
                carrierName = "unicom";
            } else if (mobileOperator.equals("46003")) {
                carrierName = "telecom";
            }

            return carrierName;
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }

    public OperatorProvider getCarrierProvider() {
        return carrierProvider;
    }

    public void setErrorCallback(QueryErrorListener errorCallback) {
        this.errorCallback = errorCallback;
    }

    public QueryErrorListener getErrorCallback() {
        return errorCallback;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Static because the encryption type is set by the static init before any instance exists.
     */
    public static EncryptType getEncryptType() {
        return encryptType;
    }

}
