/*
 * Shows a preview animation frame by frame at a fixed 12 frames per second. loadPreviewAnimation
 * fetches the frame file names through GiftLoader, and setDownloadStart sets a flag. Playback
 * begins once both have happened, or on attach if the flag is already set. start sends message 0
 * to a PlayHandler on a worker thread, which decodes and sleeps for each frame and posts bitmaps
 * to mainHandler; when looping, it sends itself the next message. The result callback gets true
 * after the first frame and false when playback ends, is cancelled or the load fails. stop and
 * detach cancel through the handler's cancelled flag, and detach also quits the thread.
 */
package com.netease.mint.platform.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.netease.mint.platform.callback.Callback;
import com.netease.mint.platform.data.bean.bussiness.GiftConfigBean;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 礼物预览帧动画显示控件，逐帧解码并显示图片
 */
public class PreViewImageView extends AdvanceImageView {

  /**
   * Called on the main thread: true once the first frame is shown, false when playback ends, stops
   * or cannot load.
   */
  private Callback<Boolean> resultCallback;
  /**
   * Written by the load callback and read on the worker thread; when it is null or empty,
   * playFrames returns false at once.
   */
  private List<String> frameNames;
  WorkerThread workerThread;
  //运行在后台的线程handler
  PlayHandler frameHandler;
  /**
   * Created on the thread that builds the view; all frame bitmaps and callbacks are posted through
   * it.
   */
  Handler mainHandler = new Handler();
  //是否循环动画
  private boolean loop = false;
  //是否下载任务开始，如果下载任务开始了，那么如果View被attch了，则在展示动画了
  private boolean downloadStarted = false;
  //attach时置为true
  public boolean playing = false;
  //view在不在屏幕中
  private boolean attached = true;

  public PreViewImageView(Context context) {
    super(context);
    initView();
  }

  public PreViewImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public PreViewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * 设置下载是否开始的标志
   *
   * @param downloadStart 是否开始标志
   */
  public void setDownloadStart(boolean downloadStart) {
    Logger.d(PreViewImageView.class.getSimpleName(),
        "setDownloadStart() called with: downloadStart = [" + downloadStart + "]");
    this.downloadStarted = downloadStart;
    // The view starts out as attached, so this can begin playback before the first attach, once
    // the frames are loaded.
    if (downloadStart && attached && frameNames != null) {
      start();
    }
  }

  public void setLoop(boolean loop) {
    this.loop = loop;
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
    playing = true;
    // This does not check frameNames; if they have not loaded yet, playFrames returns false and
    // the loaded callback starts playback later.
    if (downloadStarted) {
      start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // The download flag is cleared, so a reattach does not replay until setDownloadStart(true) is
    // called again.
    downloadStarted = false;
    attached = false;
    stop();
    if (frameHandler != null) {
      frameHandler.removeMessages(0);
    }
    if (workerThread != null) {
      // The thread is nulled so start builds a new thread and handler after a reattach.
      workerThread.quit();
      workerThread = null;
    }

    super.onDetachedFromWindow();
  }

  private void initView() {

  }

  private void startWorkerThread() {
    //工作线程
    workerThread = new WorkerThread("PreViewImageView");
    workerThread.start();
    frameHandler = new PlayHandler(workerThread.getLooper());
  }

  /**
   * 开始播放帧动画
   */
  public void start() {
    Logger.d("start() called with: ");
    // After a detach the thread is null, so a new thread and handler replace the old ones.
    if (workerThread == null) {
      startWorkerThread();
    }
    // Resets a cancel from an earlier stop so the new message is not treated as stopped.
    frameHandler.cancelled = false;
    scheduleFrame(true);
  }

  /**
   * 停止播放帧动画
   */
  public void stop() {
    Logger.d("stop() called with: ");
    if (frameHandler != null) {
      frameHandler.removeMessages(0);
      // Removing the pending message stops the next loop, and the flag ends a loop in progress at
      // its next frame; that path reports false through notifyFinishPlay.
      frameHandler.cancelled = true;
    }
  }

  /**
   * 通知回调播放结束
   */
  private void notifyFinishPlay() {
    Logger.d(PreViewImageView.class.getSimpleName(), "notifyFinishPlay() called with: ");
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (resultCallback != null) {
          resultCallback.callBack(false);
        }
      }
    });
  }

  /**
   * 发送给frameHandler
   */
  private void scheduleFrame(boolean isFirstFrame) {
    // At most one play message waits at a time, so repeated start calls do not queue up extra
    // runs.
    if (!frameHandler.hasMessages(0)) {
      frameHandler.sendMessage(frameHandler.obtainMessage(0, isFirstFrame ? 1 : 0, 0));
    }
  }

  /**
   * Runs on the worker thread and blocks for the whole pass. It returns true only after a full
   * pass, which PlayHandler takes as the signal to loop.
   */
  private boolean playFrames(boolean isFirstFrame) {
    if (this.frameNames == null || this.frameNames.size() == 0) {
      return false;
    }
    for (int i = 0; i < this.frameNames.size(); i++) {
      if (frameHandler == null) {
        return false;
      }
      // Checked before each frame, so a stop takes effect within one frame time.
      if (frameHandler.cancelled) {
        notifyFinishPlay();
        return false;
      }

      long t = System.currentTimeMillis();
      String frameSingle = this.frameNames.get(i);
      // A frame that fails to decode is skipped and the previous image stays on screen.
      Bitmap bitmap = decodeFrame(frameSingle);
      if (bitmap != null) {
        setBitmapToImageView(bitmap);
      }
      /**
       * 第一帧显示后通知回调
       */
      if (i == 0 && isFirstFrame) {
        // Only the first frame of the first pass reports true; looped passes send isFirstFrame
        // false.
        notifyFirstFramePlay();
      }

      long decodeCost = System.currentTimeMillis() - t;

      // The frame time is 1000/12 = 83 ms in integer maths. A 20 ms decode sleeps 63 ms, and a
      // decode over 83 ms gets no sleep.
      long sleep = 1000 / 12 - decodeCost;
      if (sleep > 0) {
        try {
          Thread.sleep(sleep);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    // A looping view keeps its last frame and sends no finish callback.
    if (!loop) {
      //最后一帧需要清理掉
      setBitmapToImageView(null);
      notifyFinishPlay();
    }
    return true;
  }

  public Bitmap decodeFrame(String frameSingle) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // ARGB_4444 takes 2 bytes per pixel against 4 for ARGB_8888, which halves the memory used by
    // each frame.
    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
    return BitmapFactory.decodeFile(frameSingle, options);
  }

  private void notifyFirstFramePlay() {
    Logger.d(PreViewImageView.class.getSimpleName(), "notifyFirstFramePlay() called with: ");
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (resultCallback != null) {
          resultCallback.callBack(true);
        }
      }
    });
  }

  /**
   * 显示每一帧图像
   */
  private void setBitmapToImageView(final Bitmap bitmap) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        setFrameBitmap(bitmap);
      }
    });
  }

  //################## 播放特定Handler ########################
  public class PlayHandler extends Handler {

    //帧动画绘制是否被取消
    public boolean cancelled = false;

    public PlayHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0: {
          // A message that arrives after stop clears the image and reports the end instead of
          // playing.
          if (cancelled) {
            notifyFinishPlay();
            setBitmapToImageView(null);
            return;
          }
          /**
           * 只要是第一次调用start()的时候，就算是第一帧，所以要传true为第一帧标志位
           */
          boolean continuePlay = playFrames(msg.arg1 == 1);
          // Looping continues only after a full pass; an empty frame list or a cancel ends the
          // loop.
          if (continuePlay && loop) {
            scheduleFrame(false);
          }
          break;
        }

      }
    }
  }


  /**
   * A null or empty url returns without calling the callback.
   */
  public void loadPreviewAnimation(String url, final Callback<Boolean> resultCallback) {
    if (url == null || TextUtils.isEmpty(url)) {
      return;
    }

    this.resultCallback = resultCallback;

    GiftLoader.getInstance().loadPreviewAnimation(url, new GiftLoader.GiftLoadCallback<GiftConfigBean.PreviewAnimateImgBean>() {
      @Override
      public void onLoadSuccess(GiftConfigBean.PreviewAnimateImgBean advanceGiftBean) {
        if (advanceGiftBean != null) {
          // Playback starts here only if the download flag is already set; otherwise
          // setDownloadStart starts it later.
          frameNames = advanceGiftBean.getNames();
          /**
           * 如果下载开始标志已设置，则加载完成之后直接播放
           */
          if (downloadStarted) {
            start();
          }
        }
      }

      @Override
      public void onLoadFail(String msg) {
        // A failed load reports false, the same as a finished playback.
        notifyFinishPlay();
        Logger.d("loadFail() called with: msg = [" + msg + "]");
      }
    });

  }

}
