/*
 * Shows a frame bitmap in one of two rectangles and draws an elapsed-time clock over it; a
 * ClockTickTask on a Timer thread advances minutes, seconds and tenths, and draw() reads them.
 * Callers set the recorder and video data, then setRunning(true), then start(), which opens the
 * recorder on the bytes and starts the timer. onUpdate() and release() close the recorder if
 * running, clear the flag and zero the clock.
 */
package cn.jalsario.wifidrone.view.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import cn.jalsario.media.video.StreamDecoder;
import cn.jalsario.wifidrone.util.ScreenConfig;
import cn.jalsario.wifidrone.util.ScreenMath;
import cn.jalsario.wifidrone.view.controls.VideoFrame;
import cn.jalsario.wifidrone.view.widget.ViewItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Video overlay with a running clock drawn as minutes:seconds.tenths, fed by a ClockTickTask on a
 * java.util.Timer.
 */
public final class ClockOverlay
  extends ViewItem
{
  private Timer timer;
  private TimerTask tickTask;
  private byte[] videoData;
  private boolean expanded;
  private Rect defaultBounds;
  private Rect expandedBounds;
  private Bitmap frame;
  /**
   * Package-private so ClockTickTask can read it; while false, the next tick zeroes the clock and
   * cancels the timer.
   */
  boolean running;
  private StreamDecoder recorder;
  private Matrix rotation;
  private float textX;
  private float textY;
  /**
   * Package-private counters written by ClockTickTask on the timer thread: minutes and seconds run
   * 0 to 59, tenths 0 to 9.
   */
  int minutes;
  int seconds;
  int tenths;
  private Paint textPaint;
  
  public ClockOverlay(Context context, VideoFrame frameConfig)
  {
    this.centerX = frameConfig.getCenterX();
    this.centerY = frameConfig.getCenterY();
    this.width = frameConfig.getWidth();
    this.height = frameConfig.getHeight();
    
    this.expanded = false;
    this.defaultBounds = getBounds();
    this.expandedBounds = frameConfig.getBounds();
    
    // The base image is scaled once to the default rectangle; the expanded rectangle stretches the
    // same bitmap at draw time.
    this.bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), frameConfig.getBaseResId()), this.defaultBounds.width(), this.defaultBounds.height(), true);
    
    // frame starts as the base bitmap; setRotatedFrame replaces it and onUpdate points it back.
    this.frame = this.bitmap;
    
    this.running = false;
    this.recorder = null;
    this.rotation = new Matrix();
    // A 180-degree turn, used only by setRotatedFrame to flip incoming frames upside down.
    this.rotation.postRotate(180.0F);
    
    // The label position is converted to pixels plus the screen offset and stays fixed whether or
    // not the frame is expanded.
    this.textX = (ScreenMath.toPixels(frameConfig.getLabelX()) + ScreenConfig.offsetX);
    this.textY = (ScreenMath.toPixels(frameConfig.getLabelY()) + ScreenConfig.offsetY);
    
    this.minutes = 0;
    this.seconds = 0;
    this.tenths = 0;
    

    this.textPaint = new Paint();
    this.textPaint.setAntiAlias(true);
    this.textPaint.setTextSize(35.0F * ScreenConfig.scale);
    // -1 is the ARGB int 0xFFFFFFFF, opaque white.
    this.textPaint.setColor(-1);
    this.textPaint.setTypeface(Typeface.SANS_SERIF);
  }
  
  final void resetClock()
  {
    this.minutes = 0;
    this.seconds = 0;
    this.tenths = 0;
    // A cancelled Timer cannot be scheduled again, so it is dropped and start() builds a fresh
    // one.
    if (this.timer != null)
    {
      this.timer.cancel();
      this.timer = null;
    }
    if (this.tickTask != null)
    {
      this.tickTask = null;
    }
  }
  
  public final void setRotatedFrame(Bitmap source)
  {
    this.frame = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), this.rotation, true);
  }
  
  @Override
  public final void draw(Canvas canvas)
  {
    super.draw(canvas);
    if (this.expanded) {
      // A null source rect draws the whole bitmap, scaled to fill the chosen rectangle.
      canvas.drawBitmap(this.frame, null, this.expandedBounds, null);
    } else {
      canvas.drawBitmap(this.frame, null, this.defaultBounds, null);
    }
    String str1;
    // Pads minutes and seconds to two digits. With 3 min, 7 s and 5 ticks this shows "03:07.5".
    if (this.minutes < 10)
    {
      str1 = "0" + this.minutes + ":";
    }
    else
    {
      str1 = String.valueOf(this.minutes) + ":";
    }
    String str2;
    if (this.seconds < 10)
    {
      str2 = str1 + "0" + this.seconds + ".";
    }
    else
    {
      str2 = str1 + this.seconds + ".";
    }
    // tenths runs from 0 to 9, so it takes a single digit with no padding.
    str1 = str2 + this.tenths;
    canvas.drawText(str1, this.textX, this.textY, this.textPaint);
  }
  
  public final void setExpandedBounds(Rect rect)
  {
    this.expandedBounds = rect;
  }
  
  public final void setRecorder(StreamDecoder recorder)
  {
    this.recorder = recorder;
  }
  
  public final void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }
  
  public final void setVideoData(byte[] videoData)
  {
    this.videoData = videoData;
  }
  
  @Override
  public final void onUpdate()
  {
    this.frame = this.bitmap;
    this.expanded = false;
    // The recorder is closed only while running, since start() opens it only then.
    if (this.running) {
      try
      {
        this.recorder.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    this.running = false;
    
    resetClock();
    
    super.onUpdate();
  }
  
  public final void setRunning(boolean running)
  {
    this.running = running;
  }
  
  @Override
  public final void release()
  {
    if (this.bitmap != null) {
      this.bitmap.recycle();
    }
    if (this.running) {
      try
      {
        this.recorder.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    this.running = false;
    
    resetClock();
    super.release();
  }
  
  public final byte[] getVideoData()
  {
    return this.videoData;
  }
  
  public final StreamDecoder getRecorder()
  {
    return this.recorder;
  }
  
  public final boolean isRunning()
  {
    return this.running;
  }
  
  public final void start()
  {
    // Does nothing unless setRunning(true) came first; the recorder and videoData must already be
    // set.
    if (this.running) {
      try
      {
        this.recorder.open(new ByteArrayInputStream(this.videoData));
        // A timer is created only when none exists, so calling start() again reopens the recorder
        // but never adds a second ticking task.
        if (this.timer == null)
        {
          this.tickTask = new ClockTickTask(this);
          this.timer = new Timer();
          // tick every 100 ms
          this.timer.schedule(this.tickTask, 0L, 100L);
        }
      }
      catch (IOException e)
      {
        // If open throws, the error is only printed and no timer is created on this call.
        e.printStackTrace();
      }
    }
  }
}
