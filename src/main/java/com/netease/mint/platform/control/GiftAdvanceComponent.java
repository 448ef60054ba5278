/*
 * Plays queued "advance" gift animations frame by frame inside a RelativeLayout. Gifts enter the
 * queue from loadAdvanceGiftByUrl, after GiftLoader succeeds, or straight from enqueueGift, and
 * each enqueue sends message 1 to a handler on a worker thread. That handler plays one gift at a
 * time with blocking decodes and sleeps, then sends itself another message while the queue is not
 * empty. Frame bitmaps and layout params are posted to mainHandler, and the image view is changed
 * only there. The attached flag, set and cleared by the window callbacks, stops playback between
 * frames, and the sizes set by updateConfiguration place each gift.
 */
package com.netease.mint.platform.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.mint.platform.callback.AppConfig;
import com.netease.mint.platform.data.bean.bussiness.AdvanceGiftBean;
import com.netease.mint.platform.utils.ActivityUtils;
import com.netease.mint.platform.utils.UIUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 高级礼物动画显示逻辑 队列管理，动画绘制显示
 */
public class GiftAdvanceComponent extends RelativeLayout {
  // 队列管理器
  public GiftQueue giftQueue = new GiftQueue();
  // 当前动画
  private AdvanceGiftBean currentGift;
  //动画显示的画面
  private AdvanceImageView advanceImageView;
  /**
   * Bound to the looper of the thread that builds the view, so every posted frame and layout
   * change runs there, in the order it was posted.
   */
  Handler mainHandler = new Handler();
  /**
   * Created in the constructor, quit and nulled on detach, and rebuilt on the next attach;
   * workerHandler runs on its looper.
   */
  WorkerThread workerThread;
  Handler workerHandler;
  //自身是否显示
  volatile boolean attached = false;
  //屏幕大小
  public int screenWidth;
  /**
   * Together with screenWidth, this is the size of the animation area, not of the device, and it
   * stays 0 until updateConfiguration runs; buildLayoutParams scales margins and full-width or
   * full-height sizes by these values.
   */
  public int screenHeight;

  //是否是横屏
  private boolean landscape;

  public GiftAdvanceComponent(Context context) {
    super(context);
    // Each constructor starts the thread at once, so enqueueGift can send messages before the view
    // is attached.
    initWorkerThread();
  }

  public GiftAdvanceComponent(Context context, AttributeSet attrs) {
    super(context, attrs);
    initWorkerThread();
  }

  public GiftAdvanceComponent(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initWorkerThread();
  }

  /**
   * 初始化工作线程，这个工作线程用来实现礼物动图显示
   */
  private void initWorkerThread() {
    //工作线程
    workerThread = new WorkerThread("advance_gift");
    workerThread.start();
    //线程handler
    workerHandler = new Handler(workerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          // Message 1 plays one polled gift to its end on this thread, so gifts never overlap; the
          // next one is queued only after this returns.
          case 1: {
            showAdvanceAnimation();
            //播放完成之后如果队列中有动画则再次播放
            if (giftQueue.getQueue().size() > 0) {
              scheduleShowAnimation();
            }
            break;
          }

        }
      }
    };
  }

  @Override
  protected void onAttachedToWindow() {
    Logger.d("onAttachedToWindow() called with: ");
    super.onAttachedToWindow();
    attached = true;
    //线程已停止时重新创建
    if (workerThread == null) {
      initWorkerThread();
    }
    // Plays anything enqueued while detached; with an empty queue the message returns at once.
    scheduleShowAnimation();
  }

  /**
   * 调度播放动画
   */
  private void scheduleShowAnimation() {
    // Messages pile up on the worker looper and run one after another, and extra ones find an
    // empty queue and return, so scheduling more than once is harmless.
    workerHandler.sendEmptyMessage(1);
  }

  @Override
  protected void onDetachedFromWindow() {
    Logger.d("onDetachedFromWindow() called with: ");
    //自身标识未attach
    attached = false;
    //清空队列
    giftQueue.getQueue().clear();
    //停止线程
    workerThread.quit();
    // The null is the signal onAttachedToWindow checks to build a new thread and handler.
    workerThread = null;
    super.onDetachedFromWindow();
  }

  /**
   * 根据礼物的合图名字加载合图的图片与配置
   *
   * @param url 礼物的url，即礼物名称
   */
  public void loadAdvanceGiftByUrl(String url) {
    Logger.d("loadAdvanceGiftByUrl() called with: url = [" + url + "]");
    //请求下载服务器来的礼物资源文件
    GiftLoader.getInstance().loadAdvanceGift(url, new GiftLoader.GiftLoadCallback<AdvanceGiftBean>() {
      @Override
      public void onLoadSuccess(AdvanceGiftBean advanceGiftBean) {
        //保证自身Attach的情况下，再将礼物信息加入队列
        if (attached) {
          Logger.d("loadSuccess() called with: advanceGiftBean = [" + advanceGiftBean + "]");
          enqueueGift(advanceGiftBean);
        }
      }

      @Override
      public void onLoadFail(String msg) {
        Logger.d("loadFail() called with: msg = [" + msg + "]");
      }
    });
  }

  /**
   * 把礼物实体对象加入队列中，并调度显示
   * @param advanceGiftBean 礼物实体对象
   */
  public void enqueueGift(AdvanceGiftBean advanceGiftBean) {
    // Callers may run on any thread; playback happens on the worker thread either way.
    giftQueue.getQueue().add(advanceGiftBean);
    scheduleShowAnimation();
  }

  /**
   * 逐帧显示礼物动图，每帧是一张普通图片
   */
  private boolean showAdvanceAnimation() {
    Logger.d("showAdvanceAnimation() called with: ");
    if (giftQueue.getQueue().size() <= 0) {
      return false;
    }
    AdvanceGiftBean polledGift = giftQueue.getQueue().poll();
    if (polledGift == null) {
      return false;
    }
    // currentGift is kept even when the view is detached, so a later orientation change can
    // reposition it.
    currentGift = polledGift;

    if (!attached) {
      return false;
    }

    setImagePosition(currentGift);
    AdvanceGiftBean.AnimationBean animationBean = currentGift.getAnimation();
    int from = animationBean.getFrom();
    int end = animationBean.getEnd();
    int repeatNum = animationBean.getRepeatNum();
    List<String> fullFrames = currentGift.getPaths();
    List<String> frames = new ArrayList<>();
    //截取帧区间
    if (from >= 0 && end <= fullFrames.size()) {
      fullFrames = fullFrames.subList(from, end);
    }

    //按循环次数重复帧
    for (int i = 0; i < repeatNum; i++) {
      frames.addAll(fullFrames);
    }

    // A repeatNum of 0 or less leaves frames empty, so the range is played once.
    if (frames.size() == 0) {
      frames = fullFrames;
    }

    //根据总时长与循环次数计算每帧时长
    float durationPerFrame = animationBean.getDuration() * 1000.0F * repeatNum / frames.size();
    for (int i = 0; i < frames.size(); i++) {
      //被detach时退出播放
      if (!attached) {
        return false;
      }

      long t = System.currentTimeMillis();
      String frameSingle = frames.get(i);
      Logger.d("showAdvanceAnimation end called with: " + frameSingle);
      Bitmap bitmap = null;
      try {
        // Glide's get() blocks this worker thread until the file is decoded, with no disk cache.
        // Integer.MIN_VALUE is Glide's original size value.
        bitmap = Glide.with(getContext()).load(new File(frameSingle))
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.NONE).
                into(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .get();
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }

      // A failed decode leaves bitmap null, which clears the view for that frame's slot.
      setBitMapToImageView(bitmap);
      long decodeCost = System.currentTimeMillis() - t;

      // The frame's time budget includes decoding. A 200 ms frame that took 70 ms to decode sleeps
      // 130 ms, and a decode longer than the budget gets no sleep.
      long sleep = (long) (durationPerFrame - decodeCost);
      if (sleep > 0) {
        try {
          Thread.sleep(sleep);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    //最后一帧需要清理掉
    setBitMapToImageView(null);
    Logger.d("showAdvanceAnimation end called with: ");
    return true;
  }

  /**
   * 设置动画形象在父容器中的位置与大小
   *
   * @param currentGift 当前礼物
   */
  private void setImagePosition(AdvanceGiftBean currentGift) {
    if (currentGift != null) {
      final RelativeLayout.LayoutParams params = buildLayoutParams(currentGift);
      // The image view is created lazily, on the main thread, by the first gift; later gifts only
      // change its params.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (advanceImageView == null) {
            advanceImageView = new AdvanceImageView(getContext());
            advanceImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            advanceImageView.setLayoutParams(params);
            addView(advanceImageView);
          } else {
            advanceImageView.setLayoutParams(params);
            advanceImageView.setScaleType(ImageView.ScaleType.FIT_XY);
          }
        }
      });
    }
  }

  /**
   * 显示每一帧图像
   */
  private void setBitMapToImageView(final Bitmap bitmap) {
    // This relies on the post from setImagePosition having run first, which mainHandler's order
    // ensures, so advanceImageView is not null here.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        advanceImageView.setFrameBitmap(bitmap);
      }
    });
  }

  /**
   * 根据当前礼物动图配置构建布局参数
   *
   * @return 布局参数
   */
  @NonNull
  private RelativeLayout.LayoutParams buildLayoutParams(AdvanceGiftBean currentGift) {
    int gW = currentGift.getWidth();
    int gH = currentGift.getHeight();
    // In landscape the gift is shrunk by short side / long side of the area. With a 562x1000 area
    // the ratio is 0.562, so a 720x1280 gift becomes 404x719.
    if (landscape) {
      double ratio = Math.min(screenWidth, screenHeight) * 1.0 / Math.max(screenWidth, screenHeight);
      gW = (int) (gW * ratio);
      gH = (int) (ratio * gH);
    }
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gW, gH);
    String align = currentGift.getAlign();
    // Flag order is left, right, top, bottom. A null string or a length other than 4 leaves the
    // view at the top left with no rules.
    if (align != null && align.length() == 4) {
      //0000 左右居中，上下居中
      //1010 左对齐，上对齐
      //0110 右对齐，上对齐
      //0101 右对齐，下对齐
      //1001 左对齐，下对齐
      boolean[] aligns = new boolean[4];
      for (int i = 0; i < align.length(); i++) {
        // Only the character '1' sets a flag; any other character counts as 0.
        aligns[i] = align.charAt(i) - '0' == 1;
      }
      //左对齐
      if (aligns[0]) {
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = (int) (currentGift.getOffsetX() * screenWidth);
      }
      //右对齐
      if (aligns[1]) {
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A negative offsetX moves a right-aligned view in from the edge: offsetX -0.1 on a 1080
        // px area gives rightMargin 108.
        params.rightMargin = (int) (-currentGift.getOffsetX() * screenWidth);
      }
      //上对齐
      if (aligns[2]) {
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = (int) (currentGift.getOffsetY() * screenHeight);
      }

      //下对齐
      if (aligns[3]) {
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = (int) (-currentGift.getOffsetY() * screenHeight);
      }

      // With all four flags the gift fills the whole area, whatever its own size.
      if (aligns[0] && aligns[1] & aligns[2] && aligns[3]) {
        params.width = screenWidth;
        params.height = screenHeight;
      } else {
        //左右贴边
        if (aligns[0] && aligns[1]) {
          // The height keeps the aspect ratio. A 720x1280 gift on a 1080 px wide area gets height
          // 1280*1080/720 = 1920.
          params.width = screenWidth;
          if (screenWidth != 0) {
            params.height = gH * screenWidth / gW;
          }
        }

        //上下贴边
        if (aligns[2] && aligns[3]) {
          params.height = screenHeight;
          if (screenHeight != 0) {
            params.width = gW * screenHeight / gH;
          }
        }

        // With neither horizontal flag the gift is centred on the horizontal axis and then shifted
        // by offsetX: area 1080, width 720 and offsetX 0.1 give leftMargin 180 + 108 = 288.
        if (!aligns[0] && !aligns[1]) {
          params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          params.leftMargin = (int) ((screenWidth - params.width) / 2 + (currentGift.getOffsetX() * screenWidth));
        }

        if (!aligns[2] && !aligns[3]) {
          params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          params.topMargin = (int) ((screenHeight - params.height) / 2 + currentGift.getOffsetY() * screenHeight);
        }

      }
    }
    return params;
  }

  //#################### Layout方面逻辑 #####################

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateConfiguration(newConfig);
  }

  public void updateConfiguration(Configuration newConfig) {
    // Any orientation other than portrait, undefined included, takes the landscape layout.
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      landscape = false;
      applyPortraitLayout();
    } else {
      landscape = true;
      applyLandscapeLayout();
    }
  }

  protected void applyPortraitLayout() {
    // In portrait the area spans the full screen width with no side margins, and the current gift
    // is placed again at the new size.
    getLayoutParams().width = UIUtil.getScreenWidth(AppConfig.getAppContext());
    screenWidth = getLayoutParams().width;
    updateHeight();
    ActivityUtils.setLeftMargin(getLayoutParams(), 0);
    ActivityUtils.setRightMargin(getLayoutParams(), 0);
    setImagePosition(currentGift);
  }

  /**
   * 动态设置礼物动画区域宽高比为9:16，并水平居中
   */
  protected void applyLandscapeLayout() {
    updateHeight();
    int screenWidth = UIUtil.getScreenWidth(AppConfig.getAppContext());
    // The width is 9/16 of the height, and the same margin is set on both sides to centre it.
    // Height 1000 on a 1920 px wide screen gives w 562 and margins of 679.
    int w = screenHeight * 9 / 16;
    int margin = (screenWidth - w) / 2;
    ActivityUtils.setLeftMargin(getLayoutParams(), margin);
    ActivityUtils.setRightMargin(getLayoutParams(), margin);
    getLayoutParams().width = w;
    this.screenWidth = w;
    setImagePosition(currentGift);
  }

  /**
   * 动态设置高度
   */
  public void updateHeight() {
    int statusBarHeight = -1;
    // The status bar height is read from the system dimension resource. If it is not found, the
    // value stays -1.
    int resourceId = AppConfig.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = AppConfig.getAppContext().getResources().getDimensionPixelSize(resourceId);
    }
    if (this != null) {
      // The height is the screen height minus the status bar, minus the navigation bar when not in
      // landscape, and it is written to both the layout params and screenHeight.
      int height = UIUtil.getScreenHeight(AppConfig.getAppContext()) - statusBarHeight;
      if (!UIUtil.isLandscape(AppConfig.getAppContext())) {
        height -= UIUtil.getNavBarHeight(AppConfig.getAppContext());
      }
      getLayoutParams().height = height;
      screenHeight = height;
    }
  }
}
