package cn.jalsario.wifidrone.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The host's part that Robolectric leaves out: a surface for the ControlPanel, a new bitmap for
 * each frame its render loop draws, kept once posted, and the holder's created and changed
 * callbacks with the view's size.
 */
public final class SurfaceHost implements SurfaceHolder {
    /**
     * Written by the render loop's thread and read by the test thread, so it is atomic; the fields
     * below are volatile for the same reason.
     */
    public final AtomicInteger posted = new AtomicInteger();
    private final int width;
    private final int height;
    private volatile Canvas lastPosted;
    private volatile Bitmap locked;
    private volatile Bitmap lastPostedBitmap;

    private SurfaceHost(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static SurfaceHost give(ControlPanel panel) {
        SurfaceHost host = new SurfaceHost(panel.getWidth(), panel.getHeight());
        // addCallback here does nothing, so the panel's created and changed callbacks are called
        // directly, with the panel's own size.
        panel.holder = host;
        panel.surfaceCreated(host);
        panel.surfaceChanged(host, PixelFormat.RGBA_8888, panel.getWidth(), panel.getHeight());
        return host;
    }

    private void awaitNextFrame() throws InterruptedException {
        int seen = posted.get();
        // This waits for two more posts, not one, because a frame posted next may have been begun
        // before the call. There is no time limit: it returns only once the loop posts twice more.
        while (posted.get() < seen + 2) {
            Thread.sleep(5);
        }
    }

    /** What the next frame drew, as Robolectric describes it, and the text it drew. */
    public String nextFrame() throws InterruptedException {
        awaitNextFrame();
        // The field is read once, so the description and the text history below come from the same
        // canvas even if another frame is posted meanwhile.
        Canvas canvas = lastPosted;
        StringBuilder frame = new StringBuilder(ShadowCanvas.visualize(canvas));
        for (int i = 0; i < Shadows.shadowOf(canvas).getTextHistoryCount(); i++) {
            frame.append("\nText ").append(Shadows.shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return frame.toString();
    }

    /** The pixels of the next frame, in native graphics mode. */
    public Bitmap nextFramePixels() throws InterruptedException {
        awaitNextFrame();
        return lastPostedBitmap;
    }

    @Override public Canvas lockCanvas() {
        // Each lock gets a new bitmap, so a bitmap already posted is never drawn over by the next
        // frame.
        locked = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return new Canvas(locked);
    }
    /**
     * The dirty rectangle is ignored; every frame is drawn on a whole new bitmap.
     */
    @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    @Override public void unlockCanvasAndPost(Canvas canvas) {
        lastPosted = canvas;
        // This pairs the canvas with the bitmap of the latest lock, which matches only while each
        // lock is followed by its post.
        lastPostedBitmap = locked;
        posted.incrementAndGet();
    }
    @Override public Rect getSurfaceFrame() { return new Rect(0, 0, width, height); }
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
