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
 * Video overlay with a running clock drawn as hours:minutes.tenths, fed by a ClockTickTask on a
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
  boolean running;
  private StreamDecoder recorder;
  private Matrix rotation;
  private float textX;
  private float textY;
  int hours;
  int minutes;
  int seconds;
  private Paint textPaint;
  
  public ClockOverlay(Context paramContext, VideoFrame paramVideoFrame)
  {
    this.centerX = paramVideoFrame.getCenterX();
    this.centerY = paramVideoFrame.getCenterY();
    this.width = paramVideoFrame.getWidth();
    this.height = paramVideoFrame.getHeight();
    
    this.expanded = false;
    this.defaultBounds = getBounds();
    this.expandedBounds = paramVideoFrame.getBounds();
    
    // The base image is scaled to the default bounds, so the expanded view stretches it when
    // drawing.
    this.bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(paramContext.getResources(), paramVideoFrame.getBaseResId()), this.defaultBounds.width(), this.defaultBounds.height(), true);
    
    // frame is what draw() shows; onUpdate() points it back at this base bitmap.
    this.frame = this.bitmap;
    
    this.running = false;
    this.recorder = null;
    this.rotation = new Matrix();
    // Frames passed to setRotatedFrame() are turned 180 degrees before they are shown.
    this.rotation.postRotate(180.0F);
    
    this.textX = (ScreenMath.toPixels(paramVideoFrame.getIndexX()) + ScreenConfig.offsetX);
    this.textY = (ScreenMath.toPixels(paramVideoFrame.getIndexY()) + ScreenConfig.offsetY);
    
    this.hours = 0;
    this.minutes = 0;
    this.seconds = 0;
    

    this.textPaint = new Paint();
    this.textPaint.setAntiAlias(true);
    this.textPaint.setTextSize(35.0F * ScreenConfig.scale);
    this.textPaint.setColor(-1);
    this.textPaint.setTypeface(Typeface.SANS_SERIF);
  }
  
  /**
   * Cancels the timer and clears the task so that the next start() schedules a fresh one. The
   * digits go back to zero.
   */
  final void resetClock()
  {
    this.hours = 0;
    this.minutes = 0;
    this.seconds = 0;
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
  
  public final void setRotatedFrame(Bitmap paramBitmap)
  {
    // Builds a new rotated copy on every call. The source bitmap is left unchanged.
    this.frame = Bitmap.createBitmap(paramBitmap, 0, 0, paramBitmap.getWidth(), paramBitmap.getHeight(), this.rotation, true);
  }
  
  @Override
  public final void draw(Canvas paramCanvas)
  {
    super.draw(paramCanvas);
    if (this.expanded) {
      paramCanvas.drawBitmap(this.frame, null, this.expandedBounds, null);
    } else {
      paramCanvas.drawBitmap(this.frame, null, this.defaultBounds, null);
    }
    String str1;
    // Pads hours and minutes to two digits. With 3 h, 7 min and 5 ticks this shows "03:07.5".
    if (this.hours < 10)
    {
      str1 = "0" + this.hours + ":";
    }
    else
    {
      str1 = String.valueOf(this.hours) + ":";
    }
    String str2;
    if (this.minutes < 10)
    {
      str2 = str1 + "0" + this.minutes + ".";
    }
    else
    {
      str2 = str1 + this.minutes + ".";
    }
    // seconds holds tenths, from 0 to 9, so it takes a single digit with no padding.
    str1 = str2 + this.seconds;
    paramCanvas.drawText(str1, this.textX, this.textY, this.textPaint);
  }
  
  public final void setExpandedBounds(Rect paramRect)
  {
    this.expandedBounds = paramRect;
  }
  
  public final void setRecorder(StreamDecoder paramStreamDecoder)
  {
    this.recorder = paramStreamDecoder;
  }
  
  public final void setExpanded(boolean paramBoolean)
  {
    this.expanded = paramBoolean;
  }
  
  public final void setVideoData(byte[] paramArrayOfByte)
  {
    this.videoData = paramArrayOfByte;
  }
  
  @Override
  public final void onUpdate()
  {
    // Returns to the base image and the default bounds. If the decoder is running, it is closed
    // before the clock resets.
    this.frame = this.bitmap;
    this.expanded = false;
    if (this.running) {
      try
      {
        this.recorder.close();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
    this.running = false;
    
    resetClock();
    
    super.onUpdate();
  }
  
  public final void setRunning(boolean paramBoolean)
  {
    this.running = paramBoolean;
  }
  
  @Override
  public final void release()
  {
    // Recycling the base bitmap leaves it unusable. draw() after release() fails while frame still
    // points to it.
    if (this.bitmap != null) {
      this.bitmap.recycle();
    }
    if (this.running) {
      try
      {
        this.recorder.close();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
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
  
  /**
   * Does nothing unless setRunning(true) came first. The decoder reopens on every call, but the
   * timer is only created when none exists.
   */
  public final void start()
  {
    if (this.running) {
      try
      {
        // videoData must be set first, or the ByteArrayInputStream constructor throws on null.
        this.recorder.open(new ByteArrayInputStream(this.videoData));
        if (this.timer == null)
        {
          this.tickTask = new ClockTickTask(this);
          this.timer = new Timer();
          // tick every 100 ms
          this.timer.schedule(this.tickTask, 0L, 100L);
        }
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
    }
  }
}
