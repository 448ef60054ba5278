/*
 * Runs downloads on a bounded thread pool and reports their status to per-URL listeners on the
 * main thread. download() stores a bean in the download table, registers the listener, records the
 * bean in taskMap and hands a DownloadTask to the executor. The task reports progress only by
 * writing the bean back to the table. A ContentObserver on the table URI, running on its own
 * HandlerThread, reloads the rows for URLs with listeners or running tasks and posts a
 * ProgressNotifier to the main thread. That notifier calls the callbacks and drops finished URLs
 * from taskMap, which is the in-progress set that isDownloading checks.
 */
package com.netease.nr.biz.downloader;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.contract.DownloadTableContract;
import com.netease.nr.base.db.tableManager.DownloadTable;
import com.netease.nr.base.util.FileNameUtils;
import com.netease.nr.base.util.FilePathProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载管理，处理以下功能：
 * 1、多线程下载
 * 2、下载之后，可回调
 * 3、下载中，可以获取状态
 */
public final class DownloadManager {
    private final static String TAG = DownloadManager.class.getSimpleName();
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * With a bounded LinkedBlockingQueue, ThreadPoolExecutor keeps 2 threads until the 56-slot
     * queue is full and only then grows to 6. At most 62 tasks are accepted at once; beyond that
     * the default policy makes execute throw RejectedExecutionException.
     */
    private static final int MAXIMUM_POOL_SIZE = 6; // 最大线程数
    private static final int CORE_POOL_SIZE = 2;
    private static final int TASK_QUEUE_SIZE = 56; // 任务队列的个数
    /**
     * In seconds: threads above the core count that stay idle this long are stopped.
     */
    private static final int KEEP_ALIVE = 3;
    private static final Object LOCK = new Object();
    private static DownloadManager instance = null;
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(
            TASK_QUEUE_SIZE);
    /**
     * Names pool threads "DLTask #1", "DLTask #2" and so on, in creation order.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "DLTask #" + threadCounter.getAndIncrement());
        }
    };
    private static final ExecutorService executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, taskQueue, threadFactory) {

        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
        }
    };
    /**
     * Everything posted here runs on the main looper, so all listener callbacks and
     * ListenerRegistrar additions happen on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a URL to its listeners. Every access is synchronized on the map itself, and the
     * observer iterates a clone so it does not hold the lock while notifying.
     */
    private HashMap<String, List<DownloadListener>> listenerMap = new HashMap<String, List<DownloadListener>>();
    /**
     * 控制任务是否在MAP中
     */
    private volatile Map<String, DLBean> taskMap = new HashMap<String, DLBean>();

    /**
     * Its looper runs the observer's onChange, so the table reloads stay off the main thread.
     */
    private HandlerThread handlerThread = new HandlerThread("DownloadHandlerThread");
    private ContentObserver contentObserver;

    private DownloadManager() {
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        handlerThread.start();
        contentObserver = new ContentObserver(new Handler(handlerThread.getLooper())) {
            @SuppressWarnings("unchecked")
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                HashMap<String, List<DownloadListener>> mapClone = null;

                synchronized (listenerMap) {
                    // HashMap.clone copies only the map; the lists are the same objects, so
                    // ProgressNotifier's removal of finished listeners also takes them out of
                    // listenerMap.
                    mapClone = (HashMap<String, List<DownloadListener>>) listenerMap.clone();
                }

                // Builds the union of listener URLs and running-task URLs without duplicates. For
                // example, listeners for A plus tasks A and B give [A, B].
                List<String> urls = new ArrayList<>();
                if (mapClone != null) {
                    Set<String> keys = mapClone.keySet();
                    for (String url : keys) {
                        urls.add(url);
                    }
                }
                // The keys are copied into an array before the loop rather than iterated in place.
                for (String url : taskMap.keySet().toArray(new String[0])) {
                    if (!urls.contains(url)) {
                        urls.add(url);
                    }
                }

                // URLs that have listeners or running tasks are reloaded, so finished tasks leave
                // taskMap even without listeners.
                List<DLBean> list = DownloadTable.loadDownloadsByUrls(urls);
                // When the load returns null, nothing is posted and no callback fires for this
                // change.
                if (list != null) {
                    mainHandler.post(new ProgressNotifier(taskMap, list, mapClone));
                }
            }
        };

        // notifyForDescendants is true, so changes to any URI under downloadTableUri also trigger
        // onChange.
        BaseApplication.getInstance().getContentResolver().registerContentObserver(
                DownloadTableContract.downloadTableUri, true, contentObserver);
    }

    /**
     * 启动下载管理器
     */
    public static DownloadManager getInstance() {
        // Lazily creates the single instance with double-checked locking. The first call starts
        // the HandlerThread and registers the observer, which needs BaseApplication.getInstance()
        // to be available.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * Used when the URL is already downloading: the listener is added later, on the main thread.
     */
    private void registerListenerAsync(String url, DownloadListener listener) {
        mainHandler.post(new ListenerRegistrar(url, listener));
    }

    /**
     * Ignores an empty URL or a null listener. The same listener is not added twice for one URL,
     * because contains compares with equals.
     */
    private void addListener(String url, DownloadListener listener) {
        if (TextUtils.isEmpty(url) || listener == null) {
            return;
        }

        synchronized (listenerMap) {
            if (listenerMap.get(url) != null) {
                List<DownloadListener> list = listenerMap.get(url);
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            } else {
                List<DownloadListener> listeners = new ArrayList<DownloadListener>();
                listeners.add(listener);
                listenerMap.put(url, listeners);
            }
        }
    }

    /**
     * 用户不再关心这个任务，移除监听
     *
     * @param listener 监听
     */
    public void removeListener(DownloadListener listener) {
        // Removes the listener by identity from every URL's list, then drops any URL whose list
        // became empty. For example, removing L from {A: [L], B: [L, M]} leaves {B: [M]}.
        if (listener == null) {
            return;
        }

        synchronized (listenerMap) {
            Iterator<Map.Entry<String, List<DownloadListener>>> iter = listenerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, List<DownloadListener>> entry = iter.next();
                Iterator<DownloadListener> iterListener = entry.getValue().iterator();
                while (iterListener.hasNext()) {
                    DownloadListener l = iterListener.next();
                    if (l == listener) { // 移除监听
                        iterListener.remove();
                    }
                }

                if (entry.getValue().size() == 0) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * 下载一个链接，默认下载到tmp文件夹
     *
     * @param url     下载的链接
     * @param dirPath 下载目录
     * @return DLBean
     */
    public DLBean download(String url, String dirPath) {
        // 101 is the default type used by the overloads that take none.
        return download(url, dirPath, 101);
    }

    /**
     * 下载一个链接，默认下载到tmp文件夹
     *
     * @param url     下载的链接
     * @param dirPath 下载目录
     * @param type    下载类型
     * @return DLBean
     */
    public DLBean download(String url, String dirPath, int type) {
        return download(url, dirPath, type, null);
    }

    /**
     * 下载一个链接，默认下载到tmp文件夹
     *
     * @param url      下载的链接
     * @param dirPath  下载目录
     * @param listener 监听
     * @return DLBean
     */
    public DLBean download(String url, String dirPath, DownloadListener listener) {
        return download(url, dirPath, 101, listener);
    }

    /**
     * 下载一个链接，默认下载到tmp文件夹
     *
     * @param url      下载的链接
     * @param dirPath  下载目录
     * @param listener 监听
     * @return DLBean
     */
    public DLBean download(String url, String dirPath, int type, DownloadListener listener) {
        // saveTmpDir defaults to true; every overload ends in the five-argument method.
        return download(url, dirPath, type, listener, true);
    }

    /**
     * 下载一个链接，默认下载到tmp文件夹
     *
     * @param url        下载的链接
     * @param dirPath    下载目录
     * @param listener   监听
     * @param saveTmpDir 是否保存临时目录
     * @return DLBean
     */
    public DLBean download(String url, String dirPath, int type, DownloadListener listener, boolean saveTmpDir) {
        // Returns one of three beans: a new or reloaded bean that has been started, the live bean
        // from taskMap if the URL is already running, or a bean set to 1005 that is never stored
        // or started when url or dirPath is empty.
        DLBean bean = null;

        /*
         * 1、如果任务正在下载，并且主动设置了监听，那么添加监听
         * 2、如果任务正在下载，并且没有设置监听，不允许覆盖其它的监听
         */
        if (!isDownloading(url)) {
            // hasListener only records whether a listener was passed in.
            boolean hasListener = false;
            if (listener != null) {
                hasListener = true;
            }

            // Reusing the stored row keeps its totalBytes from an earlier run. DownloadTask
            // compares that value with the local file length to decide whether to resume with a
            // Range request.
            bean = DownloadTable.loadDownloadByUrl(url);
            if (bean == null) {
                bean = new DLBean();
                bean.setRealUrl(url);
                bean.setType(type);
            }

            // These fields are reset on every start, whatever a reloaded row held.
            bean.setFilePath(dirPath);
            bean.setStatus(1001);
            bean.hasListener = hasListener;
            bean.cancelled = false;
            bean.saveTmpDir = saveTmpDir;

            // 判断url是否为空
            // 判断url格式是否合法
            // 判断dirPath是否为空
            // 判断是否是磁盘路径，如果不是，保存到tmpFileDir中
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(dirPath)) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                    bean.setRealUrl(url);
                }

                // A relative dirPath is replaced by the temp directory plus a file name that
                // FileNameUtils derives from that dirPath.
                if (!dirPath.startsWith("/")) {
                    bean.setFilePath(FilePathProvider.getTempFileDir() + FileNameUtils.getFileNameFromUrl(dirPath));
                }

                DownloadTable.insertDownload(bean);

                // Registered before the task starts: a quick download must not end before its listener is known.
                addListener(url, listener);
                // Put into taskMap before execute, so isDownloading is true before the worker
                // starts.
                taskMap.put(url, bean);
                executor.execute(new DownloadTask(bean));
            } else {
                // This bean is not inserted into the table or taskMap, so the observer never
                // reports it.
                bean.setStatus(1005);

                if (hasListener) {
                    // Called synchronously with code 1001 and an empty message. Errors from a
                    // running task instead arrive through ProgressNotifier with code 1005.
                    listener.onError(url, 1001, "");
                }
            }
        } else {
            // A null listener is passed through here and then ignored by addListener.
            registerListenerAsync(url, listener);

            // This is the same object the worker thread is still updating.
            bean = taskMap.get(url);
        }

        return bean;
    }

    /**
     * 取消正在下载的
     *
     * @param url
     */
    public void cancel(String url) {
        // Setting cancelled stops DownloadTask's read loop before its next read, and the task then
        // also writes status 1004. Removing the URL right away makes isDownloading false at once;
        // for an unknown URL only the no-op removal runs.
        DLBean bean = taskMap.get(url);
        if (bean != null) {
            bean.cancelled = true;
            bean.setStatus(1004);

            DownloadTable.insertDownload(bean);
        }

        taskMap.remove(url);
    }

    /**
     * 判断是否正在下载
     *
     * @param url 下载的链接
     * @return true : 正在下载
     */
    public boolean isDownloading(String url) {
        // True from download() until cancel, or until ProgressNotifier sees a 1003, 1004 or 1005
        // row for the URL.
        return taskMap.containsKey(url);
    }

    /**
     * 主线程中进行监听
     */
    private final class ListenerRegistrar implements Runnable {
        /**
         * The URL and listener are captured so addListener runs later on the main thread.
         */
        private String url; // 参数
        private DownloadListener listener;

        public ListenerRegistrar(String url, DownloadListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void run() {
            addListener(url, listener);
        }
    }

    /**
     * 主线程通知任务变化、进度更新
     */
    private static class ProgressNotifier implements Runnable {
        /**
         * The loaded beans, the listener map clone and the manager's live taskMap are all held for
         * one notification pass.
         */
        private List<DLBean> beans;
        private HashMap<String, List<DownloadListener>> listenerMap;
        private Map<String, DLBean> taskMap;

        public ProgressNotifier(Map<String, DLBean> taskMap, List<DLBean> beans,
                                HashMap<String, List<DownloadListener>> listeners) {
            this.beans = beans;
            listenerMap = listeners;
            this.taskMap = taskMap;
        }

        @Override
        public void run() {
            // Guards against a null bean list, although the observer only posts a non-null list.
            if (beans == null) {
                return;
            }

            for (DLBean bean : beans) {
                String url = bean.getRealUrl();
                int status = bean.getStatus();
                int currentSize = bean.getCurrentBytes();
                int totalSize = bean.getTotalBytes();
                // Terminal statuses leave taskMap here, on the main thread, even when the URL has
                // no listeners.
                switch (status) {
                    case 1001:
                        break;
                    case 1002:
                        break;
                    case 1003: // 下载完成
                    case 1004: // 取消下载
                    case 1005: // 下载错误
                        taskMap.remove(url);
                        break;
                    default:
                        break;
                }

                if (listenerMap != null) {
                    List<DownloadListener> listeners = listenerMap.get(url);
                    if (listeners == null || listeners.isEmpty()) {
                        continue;
                    }

                    // Each listener gets one callback per loaded row. On 1003 it gets onProgress
                    // and then onComplete, and on 1003, 1004 or 1005 it is then removed, so
                    // terminal callbacks fire once per listener.
                    Iterator<DownloadListener> iter = listeners.iterator();
                    while (iter.hasNext()) {
                        DownloadListener listener = iter.next();
                        switch (status) {
                            case 1001: // 准备下载
                                listener.onStart(url);
                                break;
                            case 1002: // 下载中
                                listener.onProgress(url, currentSize, totalSize);
                                break;
                            case 1003: // 下载完成
                                listener.onProgress(url, currentSize, totalSize);
                                listener.onComplete(url);
                                iter.remove();
                                break;
                            case 1005: // 下载错误
                                // The code passed is the status value 1005, and the message is
                                // always empty.
                                listener.onError(url, status, "");
                                iter.remove();
                                break;
                            case 1004: // 取消下载
                                listener.onCancel(url, currentSize, totalSize);
                                iter.remove();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
