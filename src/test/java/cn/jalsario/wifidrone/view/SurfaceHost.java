package cn.jalsario.wifidrone.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part that Robolectric leaves out: a surface for the ControlPanel, a bitmap that its
 * render loop draws on, and the holder's created and changed callbacks with the view's size.
 */
public final class SurfaceHost implements SurfaceHolder {
    public final Bitmap bitmap;
    public final AtomicInteger posted = new AtomicInteger();
    public volatile Canvas lastPosted;

    private SurfaceHost(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static SurfaceHost give(ControlPanel panel) {
        SurfaceHost host = new SurfaceHost(panel.getWidth(), panel.getHeight());
        panel.holder = host;
        panel.surfaceCreated(host);
        panel.surfaceChanged(host, PixelFormat.RGBA_8888, panel.getWidth(), panel.getHeight());
        return host;
    }

    @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
    @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    @Override public void unlockCanvasAndPost(Canvas canvas) {
        lastPosted = canvas;
        posted.incrementAndGet();
    }
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }
    @Override public Surface getSurface() { return null; }
    @Override public void addCallback(Callback callback) {}
    @Override public void removeCallback(Callback callback) {}
    @Override public boolean isCreating() { return false; }
    @Override public void setType(int type) {}
    @Override public void setFixedSize(int width, int height) {}
    @Override public void setSizeFromLayout() {}
    @Override public void setFormat(int format) {}
    @Override public void setKeepScreenOn(boolean screenOn) {}
}
