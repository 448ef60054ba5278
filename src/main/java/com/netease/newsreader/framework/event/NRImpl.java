/*
 * Event bus. register scans a receiver's declared methods for NRReceiverFun and files each one
 * under its event type in a sorted list, while a reverse map records which types the receiver
 * joined. sendEvent packs the varargs into a pooled NRDataSet and queues an NREventInfo on the
 * calling thread's SendingThreadState. The first send on a thread drains that queue, so a send
 * made on the same thread during the drain is queued behind the current event instead of running
 * nested. Each event goes, in list order, to a snapshot of its receivers through
 * ThreadPosterManager, which is told whether the sender is the main thread.
 */
package com.netease.newsreader.framework.event;

import android.content.Context;
import android.os.Looper;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.event.poster.ThreadPosterManager;
import com.netease.newsreader.framework.event.receiver.NRReceiverFun;
import com.netease.newsreader.framework.event.receiver.NRReceiverInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Desc  :事件总线实现类
 */

public class NRImpl extends NR {
    private final String TAG = "NR EVENT";

    /**
     * Maps each event type to its receivers in descending compareTo order through
     * addReversedOrder. The concurrent map and copy-on-write lists let sending iterate while other
     * threads register.
     */
    private Map<String, SortedCopyOnWriteArrayList<NRReceiverInfo>> mReceivers;

    /**
     * Maps each receiver, matched by equals and hashCode, to the event types it registered under;
     * unregister reads it.
     */
    private Map<Object, List<String>> mReceiverTypes;

    private NRDataSetPool mDataSetPool;

    private ThreadPosterManager mThreadPosterManager;

    /**
     * Per-thread queue and flags, created by initialValue on the first get in each thread.
     */
    private ThreadLocal<SendingThreadState> mCurrentSendingThreadState;

    public NRImpl() {
        mReceivers = new ConcurrentHashMap<String, SortedCopyOnWriteArrayList<NRReceiverInfo>>();
        mReceiverTypes = new ConcurrentHashMap<Object, List<String>>();

        mDataSetPool = NRDataSetPool.getInstance();

        mThreadPosterManager = ThreadPosterManager.getInstance();

        mCurrentSendingThreadState = new ThreadLocal<SendingThreadState>() {
            @Override
            protected SendingThreadState initialValue() {
                return new SendingThreadState();
            }
        };
    }

    /**
     * Registering the same receiver twice adds every annotated method again, so it gets each event
     * twice. Two methods with the same type also both receive it.
     */
    private void registerInner(Object receiver) {
        List<String> types;
        boolean foundReceiver = false;
        // getDeclaredMethods returns only methods declared on the receiver's own class, not
        // inherited ones.
        Method[] methods = receiver.getClass().getDeclaredMethods();

        // Keeps appending to an existing types list when the receiver is already known.
        if (mReceiverTypes.containsKey(receiver)) {
            types = mReceiverTypes.get(receiver);
        }
        else {
            types = new CopyOnWriteArrayList<String>();
            mReceiverTypes.put(receiver, types);
        }

        for (Method method : methods) {
            Logger.debug(TAG, "registerInner(NRImpl.java:62)--->>: method=" + method.toString());
            NRReceiverFun receiverFun = method.getAnnotation(NRReceiverFun.class);

            Logger.debug(TAG, "registerInner(NRImpl.java:63)--->>: receiverFun = " + receiverFun);

            if (receiverFun == null) {
                continue;
            }

            if (!foundReceiver) {
                foundReceiver = true;
            }

            String eventType = receiverFun.type();
            int threadMode = receiverFun.threadMode();
            int priority = receiverFun.priority();
            boolean aborted = receiverFun.aborted();

            types.add(eventType);

            // Allows private annotated methods to be invoked later through reflection.
            method.setAccessible(true);

            Logger.debug(TAG, "registerInner(NRImpl.java:75)--->>: mReceivers = " + mReceivers.toString());

            Logger.debug(TAG, "registerInner(NRImpl.java:75)--->>: eventType=" + eventType + ":threadMode="
                    + threadMode + ":priority=" + priority + ":aborted+" + aborted);

            if (mReceivers.containsKey(eventType)) {
                SortedCopyOnWriteArrayList<NRReceiverInfo> receiverInfos = mReceivers.get(eventType);
                NRReceiverInfo info = new NRReceiverInfo(eventType, receiver, method, threadMode, priority, aborted);
                receiverInfos.addReversedOrder(info);
            }
            else {
                SortedCopyOnWriteArrayList<NRReceiverInfo> receiverInfos = new SortedCopyOnWriteArrayList<NRReceiverInfo>();
                NRReceiverInfo info = new NRReceiverInfo(eventType, receiver, method, threadMode, priority, aborted);
                receiverInfos.addReversedOrder(info);
                mReceivers.put(eventType, receiverInfos);
                Logger.debug(TAG, "registerInner(NRImpl.java:83)--->>: ");
            }
        }

        // A receiver with no annotated methods leaves no entry in mReceiverTypes.
        if (!foundReceiver) {
            mReceiverTypes.remove(receiver);
        }
    }

    private void unregisterInner(Object receiver) {
        // An unknown receiver yields null, and nothing is changed.
        List<String> types = mReceiverTypes.get(receiver);

        if (types != null) {
            for (int i = 0, size = types.size(); i < size; i++) {
                String type = types.get(i);
                SortedCopyOnWriteArrayList<NRReceiverInfo> receiverInfos = mReceivers.get(type);

                Iterator<NRReceiverInfo> iterator = receiverInfos.listIterator();

                while (iterator.hasNext()) {
                    NRReceiverInfo info = iterator.next();
                    if (info.getReceiver() == receiver) {
                        iterator.remove();
                    }
                }

            }
            mReceiverTypes.remove(receiver);
        }
    }

    @Override
    public void register(Object receiver) {
        registerInner(receiver);
    }

    @Override
    public void unregister(Object receiver) {
        unregisterInner(receiver);
    }

    /**
     * A single datum becomes the default object, readable with getObj. Otherwise datas must be
     * key/value pairs, so (k1, v1, k2, v2) puts two entries. Null datas or an empty array sends an
     * empty set, and an odd length of three or more throws before anything is queued.
     */
    @Override
    public void sendEvent(Context context, String type, INRCallback callback, Object... datas) {
        NRDataSet dataSet = mDataSetPool.obtain();

        if (datas != null) {
            if (datas.length == 1) {
                dataSet.putObj(datas[0]);
            }
            else if (datas.length % 2 != 0) {
                throw new IllegalArgumentException("sendEvent data must be pairs. eg: sendEvent(1, callback, key1, value1, key2, value2)");
            }
            else {
                int length = datas.length;
                for (int i = 0; i < length; i = i + 2) {
                    dataSet.put(datas[i], datas[i + 1]);
                }
            }
        }

        Logger.debug(TAG, "type=" + type + ":callback=" + callback + ":dataSet" + dataSet.toString());

        sendEventInner(context, type, dataSet, callback);
    }

    @Override
    public void sendEvent(Context context, String type, Object... datas) {
        sendEvent(context, type, null, datas);
    }

    public void sendEventInner(Context context, String type, NRDataSet dataSet, INRCallback callback) {
        //通过sendingThreadState来保证同一个线程里发送消息的顺序性
        SendingThreadState sendingThreadState = mCurrentSendingThreadState.get();
        // The event is always queued first. If this thread is already draining, the loop below
        // picks it up after the current event.
        NREventInfo info = new NREventInfo(context, type, dataSet, callback);
        sendingThreadState.enqueue(info);

        Logger.debug(TAG, "sendingThreadState.isSending = " + sendingThreadState.isSending);
        //发送事件只能在当前线程一个一个的处理
        if (!sendingThreadState.isSending) {
            // Set once per drain. A thread without a Looper compares unequal with the main looper
            // and counts as non-main.
            sendingThreadState.isMainThread = (Looper.getMainLooper() == Looper.myLooper());
            sendingThreadState.isSending = true;
            if (sendingThreadState.isCanceled) {
                //取消后不可再发送事件
                Logger.debug(TAG, "sendingThreadState.isCanceled = true");
                return;
            }
            List<NREventInfo> eventQueue = sendingThreadState.eventQueue;
            // The finally block resets the flags even when a receiver throws, so a later send on
            // this thread starts a new drain. Events still left in the queue stay there and go out
            // with that next drain.
            try {
                while (!eventQueue.isEmpty()) {
                    sendSingleEventBy(eventQueue.remove(0), sendingThreadState);
                }
            } finally {
                sendingThreadState.isMainThread = false;
                sendingThreadState.isSending = false;
            }
        }
    }

    private void sendSingleEventBy(NREventInfo eventInfo, SendingThreadState postingState) {
        if (eventInfo == null || postingState == null) {
            return;
        }
        Logger.debug(TAG, "sendSingleEventBy(NRImpl.java:172)--->>: " + eventInfo.toString());
        // Copying the receivers means registrations that change during delivery do not affect this
        // event.
        List<NRReceiverInfo> registerReceivers = new ArrayList<NRReceiverInfo>();

        //得到这个事件type关联的接收者
        SortedCopyOnWriteArrayList<NRReceiverInfo> receiverInfos = mReceivers.get(eventInfo.type);

        if (receiverInfos != null && !receiverInfos.isEmpty()) {
            registerReceivers.addAll(receiverInfos);
        }

        Logger.debug(TAG, "sendSingleEventBy(NRImpl.java:180)--->>: registerReceivers = " + registerReceivers.toString());

        if (registerReceivers != null && !registerReceivers.isEmpty()) {

            for (int i = 0, size = registerReceivers.size(); i < size; i++) {
                NRReceiverInfo info = registerReceivers.get(i);
                // Each receiver is handed to the poster with the sender's main-thread flag, and
                // the poster decides how it is delivered.
                mThreadPosterManager.dsipatchEventToReceiver(info, eventInfo, postingState.isMainThread);
                // The abort flag comes from the receiver's registration and is checked after
                // dispatch. With receivers A, B and C where B is registered aborted, A and B get
                // the event and C never does.
                boolean aborted = info.isAborted() || postingState.isCanceled;

                if (aborted) {
                    break;
                }
            }
        }
    }

    /**
     * There is one instance per thread through the ThreadLocal, so only the owning thread touches
     * these fields and they need no locking.
     */
    class SendingThreadState {
        final List<NREventInfo> eventQueue = new ArrayList<NREventInfo>();
        boolean isSending;
        boolean isMainThread;
        boolean isCanceled = false;

        public void enqueue(NREventInfo info) {
            eventQueue.add(info);
        }
    }


}
